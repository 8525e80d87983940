/*
 * Shows a full-screen translucent dialog that shares one VideoEntity by email, SMS, Facebook or
 * Twitter. onClick routes each tapped row. Email and SMS hand an intent to another app and close
 * the dialog, while Facebook and Twitter post from AsyncTasks and first run a login flow when no
 * session exists. Login results come back through the Twitter listener set in the constructor and
 * through onAuthSucceed, and both start the same posting task that a direct tap would.
 * messageToPost builds the text for both networks, and each task reports its outcome in
 * onPostExecute and records successful shares with VideoSDK.
 */
package com.dalmevex.android.todovision.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bfm.model.BooleanResponse;
import com.bfm.model.ShareInfo;
import com.bfm.model.ShareModel;
import com.bfm.model.SocialType;
import com.bfm.model.VideoEntity;
import com.bfm.sdk.VideoSDK;
import com.bfm.twitter.TwitterApplication;
import com.bfm.twitter.TwitterAuthListener;
import com.bfm.util.Utils;
import com.google.gson.Gson;
import com.dalmevex.android.todovision.R;
import com.dalmevex.common.AndroidUtils;
import com.dalmevex.common.FaceBook.FacebookPostResponse;
import com.dalmevex.common.FaceBook.FacebookSingleton;
import com.dalmevex.common.FaceBook.SessionEvents;

import twitter4j.TwitterException;

/**
 * The dialog is both the click listener for every row and the Facebook auth listener that is
 * registered before a login starts.
 */
public class ShareDialog extends Dialog implements android.view.View.OnClickListener, SessionEvents.AuthListener {

    RelativeLayout  twitter = null;
    RelativeLayout  facebook = null;
    RelativeLayout  email = null;
    RelativeLayout  sms = null;
    Button cancelButton = null;
    TwitterApplication twitterApplication;
    public FacebookSingleton facebookConnector = null;
    /**
     * Holds the dialog for anonymous listeners, where this means the listener, so they can
     * register the dialog with SessionEvents.
     */
    private ShareDialog instance;
    private Activity baseActivity;
    /**
     * The video being shared; its title, share URL and plain URL feed every message built here.
     */
    private VideoEntity ve;


    public ShareDialog(Activity context, VideoEntity ve) {
        // The translucent no-title theme lets the layout draw its own panel over the activity.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // Keeps the keyboard hidden when the dialog opens, and pans rather than resizes the window
        // if the keyboard appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        instance = this;
        this.baseActivity =  context;
        this.ve = ve;
        
        // The Twitter key and secret are read from VideoSDK app info at construction time, before
        // any view exists.
        ShareInfo twitterShare = VideoSDK.getInstance(baseActivity).getAppInfo().getTwitterShareInfo();
        twitterApplication = TwitterApplication.getInstance(baseActivity, twitterShare.getKey(), twitterShare.getSecret());
        facebookConnector = FacebookSingleton.getInstance(R.string.app_id, baseActivity);

        // Runs when authorize() finishes, whether a tap or a LOGIN error in TwitterSendTask
        // started it; on success the tweet is sent right away.
        twitterApplication.setListener(new TwitterAuthListener() {

            @Override
            public void onSuccess(String value) {
                Utils.execute(new TwitterSendTask());
            }

            @Override
            public void onError(String value) {
                AndroidUtils.showNotification("Login Unsucessful", baseActivity);
                twitterApplication.resetAccessToken();
            }
            
            @Override
            public void onDialogClose() {
            }
        });
        
    }
    /**
     * Finds a view in the content view and makes this dialog its click listener; the id must exist
     * there, because the result is used without a null check.
     */
    public View findViewByIdOnClick(int id) {
        View v = findViewById(id);
        v.setOnClickListener(this);
        return v;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setupViews, because setupViews looks up its views in this
        // layout.
        setContentView(R.layout.share_dialog);
        setupViews();
    }
    public void setupViews() {
        twitter = (RelativeLayout) findViewByIdOnClick(R.id.twitter);
        facebook = (RelativeLayout) findViewByIdOnClick(R.id.facebook);
        email = (RelativeLayout) findViewByIdOnClick(R.id.email);
        sms = (RelativeLayout) findViewByIdOnClick(R.id.sms);
        cancelButton = (Button) findViewByIdOnClick(R.id.cancel_button);
        
        // The SMS row is offered only on devices with a phone radio; PHONE_TYPE_NONE hides it.
        TelephonyManager telephonyManager = (TelephonyManager)baseActivity.getSystemService(Context.TELEPHONY_SERVICE); 
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            sms.setVisibility(RelativeLayout.GONE);
        }else {
            sms.setVisibility(RelativeLayout.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email:
                // The rfc822 type limits the chooser to mail apps; the body joins the title and
                // the share URL with a dash.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_SUBJECT, "Checkout this video");
                i.putExtra(Intent.EXTRA_TEXT   , ve.getTitle() + " - " +ve.getShareUrl());

                try {
                    baseActivity.startActivity(Intent.createChooser(i, "Checkout this video"));
                    // The dialog closes only once an app has launched; an
                    // ActivityNotFoundException skips dismiss, so the user can pick another
                    // option.
                    dismiss();
                } catch (ActivityNotFoundException ex) {
                    // no app can handle the intent; keep the dialog open
                }
                break;
            case R.id.facebook:
                // With a valid session the post goes out at once; otherwise the dialog registers
                // for the auth callback, and onAuthSucceed posts after the login.
                if (facebookConnector.getFacebook().isSessionValid()) {
                    Utils.execute(new FaceBookPostMessageTask(messageToPost(true)));
                }else {
                    SessionEvents.addAuthListener(this);
                    facebookConnector.login(baseActivity);
                }
                break;
            case R.id.twitter:
                // When not logged in, authorize() starts, and the listener set in the constructor
                // sends the tweet on success.
                if (twitterApplication.isLoggedIn()) {
                    Utils.execute(new TwitterSendTask());
                }else {
                    twitterApplication.authorize();
                }
                break;
            case R.id.sms:
                // The sms_body extra combined with the mms-sms directory type opens the messaging
                // app with the text already filled in.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
                sendIntent.putExtra("sms_body", "Checkout this video - " + ve.getTitle() + " - " + ve.getShareUrl());
                sendIntent.setType("vnd.android-dir/mms-sms");
                try {
                    baseActivity.startActivity(sendIntent);
                    dismiss();
                } catch (ActivityNotFoundException ex) {
                    // no app can handle the intent; keep the dialog open
                }
                break;
            case R.id.cancel_button:
                    dismiss();
                break;
            default:
                break;
        }

    }
    
    /**
     * Builds the text and link for a post. A null or empty share URL falls back to the video's
     * plain URL. Facebook gets the title alone with the link passed separately, while Twitter gets
     * the link appended: title Demo, no share URL and URL X give "Demo - X" for Twitter, and Demo
     * plus link X for Facebook.
     */
    private ShareModel messageToPost(boolean facebook) {
        String messageToPost;
        String url;
        if (ve.getShareUrl() == null || ve.getShareUrl().equalsIgnoreCase("")) {
            url = ve.getUrl();
            messageToPost = ve.getTitle();
        }else {
            messageToPost = ve.getTitle();
            url = ve.getShareUrl();
        }
        
        if (!facebook) {
            messageToPost += " - " + url; 
        }
        return new ShareModel(url, messageToPost);
    }
    /**
     * Sends the tweet off the UI thread and turns the outcome into a BooleanResponse for
     * onPostExecute.
     */
    public class TwitterSendTask extends AsyncTask<Object, Void, BooleanResponse> {

        public TwitterSendTask() {
        }

        @Override
        protected BooleanResponse doInBackground(Object... params) {
            BooleanResponse booleanResponse = new BooleanResponse();
            try {
                // messageToPost(false) appends the link, since the tweet is sent as a single
                // message string.
                twitterApplication.sendTweet(messageToPost(false).getMessage());
                booleanResponse.ok();
            } catch (TwitterException ste) {
                // Code 187 maps to DUPLICATE_TWEET, while -1 and 89 map to LOGIN and clear the
                // token so the retry authorizes again. Any other Twitter code sets no error, so
                // onPostExecute falls through to the status check with ok() never called.
                if (ste.getErrorCode() == 187) {
                    booleanResponse.setError(new com.bfm.api.Error(com.bfm.api.Error.ErrorType.DUPLICATE_TWEET));
                } else if (ste.getErrorCode() == -1 || ste.getErrorCode() == 89) {
                    booleanResponse.setError(new com.bfm.api.Error(com.bfm.api.Error.ErrorType.LOGIN));
                    twitterApplication.resetAccessToken();
                }
            }catch (Exception e) {
                booleanResponse.setError(new com.bfm.api.Error(com.bfm.api.Error.ErrorType.NETWORK_FAIL));
            }
            return booleanResponse;
        }

        /**
         * Runs on the UI thread. On success it shows a notice, records the share with VideoSDK and
         * closes the dialog. A LOGIN error keeps the dialog open and calls authorize(), whose
         * success listener starts a new TwitterSendTask.
         */
        protected void onPostExecute(BooleanResponse result) {

            if (result.getError() == null) {
                if (result.getStatus()) {
                    AndroidUtils.showNotification(baseActivity.getString(R.string.tweet_success), baseActivity);
                    VideoSDK.getInstance(baseActivity).videoSharedTracker(ve, SocialType.TWITTER);
                    dismiss();
                }else {
                    AndroidUtils.showNotificationWarning(baseActivity.getString(R.string.tweet_error), baseActivity);
                    dismiss();
                }
            } else {
                switch (result.getError().getErrorType()) {
                    case DUPLICATE_TWEET:
                        AndroidUtils.showNotificationWarning(baseActivity.getString(R.string.tweet_duplicate), baseActivity);
                        dismiss();
                    break;
                    case LOGIN:
                        twitterApplication.authorize();
                    break;
                    default:
                        AndroidUtils.showNotificationWarning("Some error occured, Please try again", baseActivity);
                        dismiss();
                    break;
                }
            }
        }
    }
    
    /**
     * Posts the message and link to the Facebook wall off the UI thread and parses the JSON reply
     * with Gson.
     */
    public class FaceBookPostMessageTask extends AsyncTask<Object, Void, BooleanResponse> {

        private ShareModel shareModel = null;
        
        public FaceBookPostMessageTask(ShareModel shareModel) {
            this.shareModel = shareModel;
        }
        @Override
        protected BooleanResponse doInBackground(Object... params) {
            BooleanResponse booleanResponse = new BooleanResponse();
            try {
                String response = facebookConnector.postMessageOnWall(shareModel.getMessage(), shareModel.getUrl());
                FacebookPostResponse postResponse =  new Gson().fromJson(response, FacebookPostResponse.class);
                // A reply that carries an error logs out without calling ok(); an exception is
                // printed and also skips ok().
                if (postResponse.getError() == null) {
                    booleanResponse.ok();
                    // The share is tracked here, on the background thread, only when the reply has
                    // no error.
                    VideoSDK.getInstance(baseActivity).videoSharedTracker(ve, SocialType.FACEBOOK);
                }else {
                    facebookConnector.logout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return booleanResponse;
        }
        /**
         * Any result whose status is not true, from an error reply or an exception, shows a login
         * prompt instead of a failure notice.
         */
        protected void onPostExecute(BooleanResponse result) {
            if (result.getStatus()) {
                AndroidUtils.showNotification("Successfully shared on facebook!!", baseActivity);
                dismiss();
            }else {
                AlertDialog.Builder adb = new AlertDialog.Builder(baseActivity);
                adb.setTitle("Facebook post permissions are missing...");
                adb.setMessage("Post permessions are missing, Please yes to log in to Facebook?");
                adb.setNegativeButton("Cancel", null);
                adb.setPositiveButton("Log In", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // instance stands in for the dialog because this here is the button
                        // listener; after login, onAuthSucceed retries the post.
                        SessionEvents.addAuthListener(instance);
                        facebookConnector.login(baseActivity);
                    }
                });
                adb.show();
            }
            super.onPostExecute(result);
        }
    }
    /**
     * Called after a login started from this dialog succeeds; it rebuilds the Facebook message and
     * posts it.
     */
    @Override
    public void onAuthSucceed() {
        Utils.execute(new FaceBookPostMessageTask(messageToPost(true)));
    }
    @Override
    public void onAuthFail(String error) {
        
    }
}
