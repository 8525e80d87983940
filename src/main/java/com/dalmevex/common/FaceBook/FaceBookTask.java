/*
 * Posts a message, with an optional link, to the user's Facebook wall on a background thread. A
 * progress dialog is shown first, and a notification is shown when the post finishes.
 * doInBackground sends the post through FacebookSingleton and parses the JSON reply into
 * FacebookPostResponse. It marks the result ok only when the reply carries no error; a reply with
 * an error logs the user out instead.
 */
package com.dalmevex.common.FaceBook;

import android.app.Activity;
import android.os.AsyncTask;

import com.bfm.model.BooleanResponse;
import com.google.gson.Gson;
import com.dalmevex.android.todovision.fragments.DialogTask;
import com.dalmevex.common.AndroidUtils;

public class FaceBookTask extends AsyncTask<Object, Void, BooleanResponse> {

    private String message;
    private String url;
    private final FacebookSingleton facebookConnector;

    private final Activity baseActivity;

    private final DialogTask dialogTask;

    public FaceBookTask(String message, String url, FacebookSingleton facebookConnector, Activity baseActivity, DialogTask dialogTask) {
        this.message = message;
        this.dialogTask = dialogTask;
        this.url = url;
        this.facebookConnector = facebookConnector;
        this.baseActivity = baseActivity;
    }

    @Override
    protected void onPreExecute() {
        dialogTask.showDialog("Posting on Facebook");
        super.onPreExecute();
    }

    @Override
    protected BooleanResponse doInBackground(Object... params) {
        BooleanResponse booleanResponse = new BooleanResponse();
        try {
            String response = facebookConnector.postMessageOnWall(message,url);
            // If the reply is null, Gson returns null, and the getError call below throws; the
            // catch block then takes over.
            FacebookPostResponse postResponse = new Gson().fromJson(response, FacebookPostResponse.class);
            if(postResponse.getError()==null){
                booleanResponse.ok();
            }
            else{
                facebookConnector.logout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return booleanResponse;
    }

    @Override
    protected void onPostExecute(BooleanResponse result)
    {
        // The dialog is closed before either notification is shown, so the notification never
        // appears under it.
        dialogTask.hideDialog();
        if (result.getStatus()){
            AndroidUtils.showNotification("Successfully posted on facebook!!",baseActivity);
        }else {
            AndroidUtils.showNotification("Failed",baseActivity);
        }
        super.onPostExecute(result);
    }
}
