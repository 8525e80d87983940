// Stand-in for the com.bfm SDK (not served anywhere): a Gson model of the backend's data.
package com.bfm.model;

import java.util.List;
import java.util.Map;

public class AppInfo {
    private Map<String, String> androidUI;
    private ShareInfo twitterShareInfo;
    private boolean watchLaterEnabled;
    private boolean loginDisabled;
    private List<Group> groups;

    public Map<String, String> getAndroidUI() {
        return androidUI;
    }

    public ShareInfo getTwitterShareInfo() {
        return twitterShareInfo;
    }

    public boolean isWatchLaterEnabled() {
        return watchLaterEnabled;
    }

    public boolean isLoginDisabled() {
        return loginDisabled;
    }

    public List<Group> getGroups() {
        return groups;
    }
}
