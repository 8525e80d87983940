// Stand-in for the com.bfm SDK (not served anywhere): a page of a Facebook page's posts.
package com.bfm.model.social;

import java.util.ArrayList;
import java.util.List;

public class SocialFeedListResponse {
    private List<Social> result = new ArrayList<Social>();
    private String minId;

    public List<Social> getResult() {
        return result;
    }

    public void setResult(List<Social> result) {
        this.result = result;
    }

    public String getMinId() {
        return minId;
    }

    public void setMinId(String minId) {
        this.minId = minId;
    }
}
