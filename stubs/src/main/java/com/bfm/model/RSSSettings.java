// Stand-in for the com.bfm SDK (not served anywhere): a Gson model of the backend's data.
package com.bfm.model;

public class RSSSettings {
    private String icon_rss;
    private String title_rss;
    private String rss_background_type;
    private String rss_background_color;
    private String rss_header_background;

    public String getIcon_rss() {
        return icon_rss;
    }

    public String getTitle_rss() {
        return title_rss;
    }

    public String getRss_background_type() {
        return rss_background_type;
    }

    public String getRss_background_color() {
        return rss_background_color;
    }

    public String getRss_header_background() {
        return rss_header_background;
    }
}
