// Stand-in for the com.bfm SDK (not served anywhere): a Facebook page's info.
package com.bfm.model.social;

public class SocialInfoResponse {
    private SocialInfo info;

    public SocialInfo getInfo() {
        return info;
    }

    public void setInfo(SocialInfo info) {
        this.info = info;
    }
}
