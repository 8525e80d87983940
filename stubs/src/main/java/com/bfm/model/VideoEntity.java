// Stand-in for the com.bfm SDK (not served anywhere): a Gson model of the backend's data.
package com.bfm.model;

public class VideoEntity {
    private String title;
    private String url;
    private String shareUrl;
    private String imageUrl;
    private String lengthonImage;
    private String friendlyTime;
    private boolean watchLater;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLengthonImage() {
        return lengthonImage;
    }

    public String getFriendlyTime() {
        return friendlyTime;
    }

    public boolean isWatchLater() {
        return watchLater;
    }
}
