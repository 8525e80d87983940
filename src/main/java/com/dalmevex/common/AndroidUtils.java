/*
 * Static helpers for screens and pool threads. The notification methods build and show their
 * toasts inside runOnUiThread, so they may be called off the main thread. The colour setters take
 * colour strings, such as those from the app info, and ignore null or unparseable input. The
 * remaining methods read the screen size class and keep the Facebook name in the private
 * "UserPrefs" preferences.
 */
package com.dalmevex.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Notifications, colours from the app info, screen size and the locally saved Facebook name.
 */
public class AndroidUtils {

    /**
     * Plain short toast with the system look, unlike the custom-view variants below.
     */
    public static void showNotification(final String message, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A warning shows white text on red.
     */
    public static void showNotificationWarning(final String message, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                TextView view = notificationView(message, activity);
                // Replaces the dark grey that notificationView sets with red.
                view.setBackgroundColor(Color.rgb(198, 40, 40));
                view.setTextColor(Color.WHITE);
                show(view, message, activity);
            }
        });
    }

    /**
     * Icon variant: the drawable resource id is placed left of the text, and the zeros leave the
     * other sides without a drawable. textSize uses TextView's default unit, scaled pixels.
     */
    public static void showNotification(final int drawable, final String message, final Activity activity,
            final int textSize) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                TextView view = notificationView(message, activity);
                view.setTextSize(textSize);
                view.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
                show(view, message, activity);
            }
        });
    }

    /**
     * Shared look of the custom notifications: white text on dark grey, with padding given in
     * pixels.
     */
    private static TextView notificationView(String message, Activity activity) {
        TextView view = new TextView(activity);
        view.setText(message);
        view.setPadding(24, 16, 24, 16);
        view.setBackgroundColor(Color.DKGRAY);
        view.setTextColor(Color.WHITE);
        return view;
    }

    private static void show(View view, String message, Activity activity) {
        // makeText still receives the message, but setView replaces its layout, so the custom view
        // is what appears, for the long duration.
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * Does nothing for a null view or colour, and keeps the old look for a colour it can't parse.
     */
    public static void setBackgroud(String color, View view) {
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and some colour names;
        // for example, "#FF0000" gives red. Any other form throws IllegalArgumentException, which
        // the empty catch absorbs so the old colour stays.
        if (color != null && view != null) {
            try {
                view.setBackgroundColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
            }
        }
    }

    public static void setTextColor(String color, TextView view) {
        if (color != null && view != null) {
            try {
                view.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
            }
        }
    }

    public static void setDrawableBackground(String color, Drawable drawable) {
        if (color != null && drawable != null) {
            try {
                // MULTIPLY tints the drawable: each pixel is multiplied by the colour, so white
                // parts take the colour and black parts stay black.
                drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    public static boolean isXtralarge(Context context) {
        // Keeps only the size bits of screenLayout and matches the extra-large class alone, so
        // large screens return false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static String getFaceBookNameFromLocal(Context context) {
        // Null when no name has been saved yet.
        return context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).getString("facebook_name", null);
    }

    public static void saveFaceBookName(Context context, String name) {
        // commit writes synchronously and returns once the preferences are stored, blocking the
        // calling thread until then.
        context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit().putString("facebook_name", name).commit();
    }
}
