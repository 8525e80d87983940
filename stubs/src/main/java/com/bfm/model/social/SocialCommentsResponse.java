// Stand-in for the com.bfm SDK (not served anywhere): a page of a post's comments.
package com.bfm.model.social;

import java.util.ArrayList;
import java.util.List;

public class SocialCommentsResponse {
    private List<SocialComment> result = new ArrayList<SocialComment>();

    public List<SocialComment> getResult() {
        return result;
    }

    public void setResult(List<SocialComment> result) {
        this.result = result;
    }
}
