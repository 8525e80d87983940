package com.dalmevex.common.FaceBook;

/**
 * An error reply of the Graph API.
 */
public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
