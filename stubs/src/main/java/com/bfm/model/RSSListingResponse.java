// Stand-in for the com.bfm SDK (not served anywhere): a Gson model of the backend's data.
package com.bfm.model;

import com.bfm.api.Error;

import java.util.ArrayList;
import java.util.List;

public class RSSListingResponse {
    private List<RssContent> content = new ArrayList<RssContent>();
    private RSSSettings rssSettings;
    private Error error;

    public List<RssContent> getContent() {
        return content;
    }

    public void setContent(List<RssContent> content) {
        this.content = content;
    }

    public RSSSettings getRssSettings() {
        return rssSettings;
    }

    public void setRssSettings(RSSSettings rssSettings) {
        this.rssSettings = rssSettings;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }
}
