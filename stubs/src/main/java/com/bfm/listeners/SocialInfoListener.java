// Stand-in for the com.bfm SDK (not served anywhere): called back on the main thread with a reply.
package com.bfm.listeners;

import com.bfm.api.Error;
import com.bfm.model.social.SocialInfoResponse;

public interface SocialInfoListener {
    void onResponse(Error error, SocialInfoResponse response);
}
