// Stand-in for the com.bfm SDK's Twitter sign-in (not served anywhere): told how an authorisation ended.
package com.bfm.twitter;

public interface TwitterAuthListener {
    void onSuccess(String value);

    void onError(String value);

    void onDialogClose();
}
