// Plain stand-in for the cast companion library's manager (a cast device, not rebuilt): it keeps the
// application id, features and context that it is given, and casts nothing.
package com.google.sample.castcompanionlibrary.cast;

import android.content.Context;
import android.util.Log;

public class VideoCastManager {

    private final String applicationId;
    private int features;
    private Context context;

    private VideoCastManager(String applicationId) {
        this.applicationId = applicationId;
    }

    public static VideoCastManager initialize(Context context, String applicationId, Class<?> targetActivity,
            String dataNamespace) {
        Log.i("VideoCastManager", "cast application " + applicationId);
        VideoCastManager manager = new VideoCastManager(applicationId);
        manager.context = context;
        return manager;
    }

    public void enableFeatures(int features) {
        this.features = features;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
