// Stand-in for the com.bfm SDK's Twitter sign-in and posting (Twitter itself can't be reached here):
// the token and the tweets sent live in SharedPreferences, and errors come as Twitter's error replies.
package com.bfm.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import twitter4j.TwitterException;

public class TwitterApplication {

    private static TwitterApplication instance;
    private SharedPreferences prefs;
    private String key;
    private String secret;
    private TwitterAuthListener listener;

    /** One client for the app; the listener set last is told of the next authorisation. */
    public static TwitterApplication getInstance(Context context, String key, String secret) {
        if (instance == null) {
            instance = new TwitterApplication();
        }
        instance.prefs = context.getSharedPreferences("TwitterPrefs", Context.MODE_PRIVATE);
        instance.key = key;
        instance.secret = secret;
        return instance;
    }

    public void setListener(TwitterAuthListener listener) {
        this.listener = listener;
    }

    /** Stores a token and calls onSuccess, or onError when the app's key or secret is empty. */
    public void authorize() {
        if (key == null || key.isEmpty() || secret == null || secret.isEmpty()) {
            if (listener != null) {
                listener.onError("The Twitter key or secret is missing");
            }
            return;
        }
        String token = key + "-" + System.currentTimeMillis();
        prefs.edit().putString("token", token).commit();
        if (listener != null) {
            listener.onSuccess(token);
        }
    }

    public boolean isLoggedIn() {
        return prefs.getString("token", null) != null;
    }

    public void resetAccessToken() {
        prefs.edit().remove("token").commit();
    }

    /** Throws error 89 when not logged in and 187 for a text already sent. */
    public synchronized void sendTweet(String text) throws TwitterException {
        if (!isLoggedIn()) {
            throw error("Invalid or expired token.", 89);
        }
        Set<String> sent = new HashSet<String>(prefs.getStringSet("tweets", new HashSet<String>()));
        if (!sent.add(text)) {
            throw error("Status is a duplicate.", 187);
        }
        prefs.edit().putStringSet("tweets", sent).commit();
    }

    private static TwitterException error(String message, int code) {
        return new TwitterException("{\"errors\":[{\"message\":\"" + message + "\",\"code\":" + code + "}]}");
    }
}
