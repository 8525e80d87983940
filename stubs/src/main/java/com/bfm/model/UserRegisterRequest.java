// Stand-in for the com.bfm SDK (not served anywhere): a backend login with a Facebook account.
package com.bfm.model;

public class UserRegisterRequest {
    private String email, gender, firstName, lastName, facebookId, token, location, username;

    public static UserRegisterRequest buildForFacebook(String email, String gender, String firstName, String lastName,
            String facebookId, String token, String location, String username) {
        UserRegisterRequest request = new UserRegisterRequest();
        request.email = email;
        request.gender = gender;
        request.firstName = firstName;
        request.lastName = lastName;
        request.facebookId = facebookId;
        request.token = token;
        request.location = location;
        request.username = username;
        return request;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getToken() {
        return token;
    }
}
