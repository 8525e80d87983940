// Stand-in for the com.bfm SDK (not served anywhere): a Gson model of the backend's data.
package com.bfm.model.social;

public class SocialInfo {
    private String id;
    private String thumbnailBig;
    private String coverImage;
    private long likes;
    private long talkingaboutcount;
    private boolean following;

    public String getId() {
        return id;
    }

    public String getThumbnailBig() {
        return thumbnailBig;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public long getLikes() {
        return likes;
    }

    public long getTalkingaboutcount() {
        return talkingaboutcount;
    }

    public boolean isFollowing() {
        return following;
    }
}
