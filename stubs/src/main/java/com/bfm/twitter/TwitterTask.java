// Stand-in for the com.bfm SDK's tweet task (not served anywhere): sends a tweet off the main thread
// and tells the outcome in a notification.
package com.bfm.twitter;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalmevex.android.todovision.fragments.DialogTask;

import twitter4j.TwitterException;

public class TwitterTask extends AsyncTask<Object, Void, String> {

    private final String text;
    private final Activity activity;
    private final TwitterApplication twitterApplication;
    private final DialogTask dialogTask;

    public TwitterTask(String text, Activity activity, TwitterApplication twitterApplication, DialogTask dialogTask) {
        this.text = text;
        this.activity = activity;
        this.twitterApplication = twitterApplication;
        this.dialogTask = dialogTask;
    }

    @Override
    protected void onPreExecute() {
        dialogTask.showDialog("Posting on Twitter");
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            twitterApplication.sendTweet(text);
            return "Tweeted successfully!!";
        } catch (TwitterException e) {
            return e.getErrorCode() == 187 ? "You already tweeted this" : "Something went wrong, Please try again";
        }
    }

    @Override
    protected void onPostExecute(String message) {
        dialogTask.hideDialog();
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
