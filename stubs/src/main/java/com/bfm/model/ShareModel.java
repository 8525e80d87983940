// Stand-in for the com.bfm SDK (not served anywhere): a message and the link it shares.
package com.bfm.model;

public class ShareModel {
    private final String url;
    private final String message;

    public ShareModel(String url, String message) {
        this.url = url;
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }
}
