// Stand-in for the com.bfm SDK (not served anywhere): an error of a backend call.
package com.bfm.api;

public class Error {

    public enum ErrorType {
        NOT_COONECTED, NETWORK_FAIL, INFO_NOT_RECEIVED, DUPLICATE_TWEET, LOGIN
    }

    private final ErrorType errorType;

    public Error(ErrorType errorType) {
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
