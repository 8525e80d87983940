package com.dalmevex.common.FaceBook;

/**
 * Told by FacebookSingleton when a Facebook login has opened a session.
 */
public interface FacebookListner {

    public void onSuccesslogin();
}
