// Plain stand-in for the MoPub ad view (an ad service, not rebuilt): it takes its ad unit and shows no ad.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    private String adUnitId;

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        Log.i("MoPubView", "no ad shown for unit " + adUnitId);
    }

    /** No ad was loaded, so there is nothing to release. */
    public void destroy() {
    }
}
