/*
 * Full-screen image viewer. onCreate turns the JSON string in the intent extras into a SocialMedia
 * object. It then hands that object's full-image URL to the application's shared image loader,
 * which fills the full_image view using the application's display options.
 */
package com.dalmevex.android.todovision;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bfm.common.Constants;
import com.bfm.model.social.SocialMedia;
import com.google.gson.Gson;

/**
 * Shows the full image of a post's picture, passed as Gson JSON under Constants.VIDEO_INTENT.
 */
public class ImageDetail extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail);
        Bundle extras = getIntent().getExtras();
        SocialMedia media = extras == null ? null
                : new Gson().fromJson(extras.getString(Constants.VIDEO_INTENT), SocialMedia.class);
        // With no extras, or a missing extra string, Gson gives a null media, so the activity
        // closes instead of asking the loader for nothing.
        if (media == null) {
            finish();
            return;
        }
        DalmeVexApplication application = (DalmeVexApplication) getApplication();
        application.getImageLoader().displayImage(media.getFullImage(), (ImageView) findViewById(R.id.full_image),
                application.getOptions());
    }
}
