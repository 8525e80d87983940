/*
 * Plays a YouTube video by loading the embed HTML from the intent straight into a WebView with
 * JavaScript enabled. A missing extra closes the activity instead.
 */
package com.dalmevex.android.todovision;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.bfm.common.Constants;

/**
 * Plays a YouTube video from the embed HTML passed under Constants.YT_INTENT.
 */
@SuppressLint("SetJavaScriptEnabled")
public class YouTubeDetail extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_detail);
        String embed = getIntent().getStringExtra(Constants.YT_INTENT);
        if (embed == null) {
            finish();
            return;
        }
        WebView webView = (WebView) findViewById(R.id.webView);
        // JavaScript is switched on before loadData, because the embedded player's scripts would
        // not run otherwise.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadData(embed, "text/html; charset=UTF-8", "UTF-8");
    }
}
