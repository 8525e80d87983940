// Stand-in for the com.bfm SDK (not served anywhere): a Gson model of the backend's data.
package com.bfm.model;

public class GroupChild {
    private String name;
    private String type;
    private Long contentId;
    private String handle;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Long getContentId() {
        return contentId;
    }

    public String getHandle() {
        return handle;
    }
}
