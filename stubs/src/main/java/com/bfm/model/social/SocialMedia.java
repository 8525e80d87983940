// Stand-in for the com.bfm SDK (not served anywhere): a Gson model of the backend's data.
package com.bfm.model.social;

public class SocialMedia {
    private MediaType mediaType;
    private MediaSourceType sourceType;
    private String url;
    private String sourceURL;
    private String fullImage;
    private String thumb;
    private String title;
    private String caption;
    private String description;
    private String embed;

    public MediaType getMediaType() {
        return mediaType;
    }

    public MediaSourceType getSourceType() {
        return sourceType;
    }

    public String getUrl() {
        return url;
    }

    public String getSourceURL() {
        return sourceURL;
    }

    public String getFullImage() {
        return fullImage;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public String getDescription() {
        return description;
    }

    public String getEmbed() {
        return embed;
    }
}
