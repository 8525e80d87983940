// Stand-in for face4j (not served): a Graph API call that failed.
package com.face4j.facebook.exception;

public class FacebookException extends Exception {
    public FacebookException(String message) {
        super(message);
    }
}
