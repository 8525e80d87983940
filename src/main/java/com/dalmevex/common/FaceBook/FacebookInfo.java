/*
 * Data holder for the Graph "me" reply. It has no setters or constructor, so it is filled by
 * name-based JSON mapping, which is why first_name and last_name keep the reply's underscored
 * keys. error carries the reply's error object when there is one.
 */
package com.dalmevex.common.FaceBook;

import java.util.Map;

/**
 * The Graph API's "me" reply, or an error.
 */
public class FacebookInfo {

    private String id;
    private String email;
    private String gender;
    private String first_name;
    private String last_name;
    private String username;
    private String location;
    private Map<String, Object> error;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getUsername() {
        return username;
    }

    public String getLocation() {
        return location;
    }

    public Map<String, Object> getError() {
        return error;
    }
}
