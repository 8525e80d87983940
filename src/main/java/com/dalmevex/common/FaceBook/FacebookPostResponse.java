package com.dalmevex.common.FaceBook;

import java.util.Map;

/**
 * The Graph API's reply to a post: the new post's id, or an error.
 */
public class FacebookPostResponse {

    private String id;
    private Map<String, Object> error;

    public Map<String, Object> getError() {
        return error;
    }
}
