// Stand-in for the com.bfm SDK (not served anywhere): a Gson model of the backend's data.
package com.bfm.model;

public class RssContent {
    private String title;
    private String url;
    private String description;
    private String content;
    private String publishdate;
    private RSSSettings settings;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public RSSSettings getSettings() {
        return settings;
    }

    public void setSettings(RSSSettings settings) {
        this.settings = settings;
    }
}
