// Stand-in for the com.bfm SDK (not served anywhere): a Gson model of the backend's data.
package com.bfm.model;

import java.util.List;

public class Group {
    private List<GroupChild> children;

    public List<GroupChild> getChildren() {
        return children;
    }
}
