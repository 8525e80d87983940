// Stand-in for the com.bfm SDK (not served anywhere): a Gson model of the backend's data.
package com.bfm.model.social;

public class SocialComment {
    private String id;
    private String userName;
    private String userThumb;
    private String message;
    private String createdTime;
    private boolean userLikes;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserThumb() {
        return userThumb;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public boolean isUserLikes() {
        return userLikes;
    }

    public void setUserLikes(boolean userLikes) {
        this.userLikes = userLikes;
    }
}
