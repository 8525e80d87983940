// Stand-in for the com.bfm SDK (not served anywhere): the backend's answer to a login.
package com.bfm.model;

public class UserApiResponse {
    private final int responseCode;

    public UserApiResponse(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
