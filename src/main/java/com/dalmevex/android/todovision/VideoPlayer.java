/*
 * Activity that streams the video URL from the intent into a VideoView and starts it at once. The
 * play_pause button calls the inherited pause or resume helper, and destroying the activity stops
 * playback through the inherited stopVideo.
 */
package com.dalmevex.android.todovision;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.bfm.common.Constants;

/**
 * Plays the video URL passed under Constants.YT_INTENT; play_pause pauses and resumes it.
 */
public class VideoPlayer extends DalmeVexActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        String url = getIntent().getStringExtra(Constants.YT_INTENT);
        // Without a URL, the activity closes before any view is wired or any playback starts.
        if (url == null) {
            finish();
            return;
        }
        findViewById(R.id.play_pause).setOnClickListener(this);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        // The inherited running flag is set together with the start of playback.
        runningVideo = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_pause) {
            // isPlaying decides the direction: a tap during playback pauses, and a tap in any
            // other state resumes.
            if (videoView.isPlaying()) {
                pauseVideo();
            } else {
                resumeVideo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the base teardown runs.
        stopVideo();
        super.onDestroy();
    }
}
