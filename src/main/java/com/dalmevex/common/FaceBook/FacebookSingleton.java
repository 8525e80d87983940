/*
 * Wraps the Facebook SDK Session and a Facebook client object in one shared, lazily created
 * instance. login opens the active session with read permission. Once the session opens, the
 * status callback fetches the user profile, stores it, tells the registered listener, and copies
 * the session token into the Facebook client. Publish permissions are asked for in a separate step
 * after login. Each like, comment, unlike and share builds a new FacebookAPI from the current
 * session token. Wall posts and profile reads go through the Facebook client, which relies on the
 * token copied in the callback.
 */
package com.dalmevex.common.FaceBook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.bfm.model.social.Social;
import com.face4j.facebook.FacebookAPI;
import com.face4j.facebook.exception.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.dalmevex.common.AndroidUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSingleton {
    private Facebook facebook = null;
    private static FacebookSingleton instance = null;
    private GraphUser graphUser = null;
    /**
     * The read permission asked for when the session is first opened.
     */
    List<String> permission = Arrays.asList("user_likes");
    /**
     * Asked for only through getPublishPermission, and only once the session is open.
     */
    List<String> permissionAfterLogin = Arrays.asList("publish_actions", "read_stream", "email");

    private Context context;

    /**
     * This must be set before a login completes, because the profile callback calls it without a
     * null check.
     */
    private FacebookListner facebookListner;

    public void setFacebookListner(FacebookListner facebookListner) {
        this.facebookListner = facebookListner;
    }

    private Session.StatusCallback callback = new Session.StatusCallback() {

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // An opened session triggers the profile request. A failed login tells the auth
            // listeners.
            if (session.isOpened()) {
                Request.newMeRequest(session, new Request.GraphUserCallback() {
                    @Override
                    public void onCompleted(GraphUser user, Response response) {
                        if (user != null) {
                            // The user is stored before the listener is called, so the listener
                            // can read getGraphUser. The token reaches the Facebook client only
                            // after the listener returns.
                            FacebookSingleton.this.graphUser = user;
                            facebookListner.onSuccesslogin();
                            setAccessToken();
                            SessionEvents.onLoginSuccess();
                        }
                    }
                }).executeAsync();
            } else if (exception != null) {
                SessionEvents.onLoginError(exception.getMessage());
            }
        }
    };

    private void setAccessToken() {
        facebook.setAccessToken(Session.getActiveSession().getAccessToken());
    }

    private Handler mHandler;

    private FacebookSingleton(int appId, Context context) {
        // The numeric app id is passed to the client as its decimal string. The Handler binds to
        // the Looper of the thread that creates the instance.
        facebook = new Facebook(String.valueOf(appId));
        this.context = context;
        mHandler = new Handler();
    }

    /**
     * Only the first call's appId and context are used; later calls return that same instance and
     * ignore their arguments.
     */
    public static FacebookSingleton getInstance(int appId, Context context) {
        if (instance == null) {
            instance = new FacebookSingleton(appId, context);
        }
        return instance;
    }

    public void login(Activity activity) {
        // get the active session
        Session session = Session.getActiveSession();
        // An existing session that has a token is left as it is, so no new callback fires in that
        // case.
        if (session == null || session.getAccessToken().isEmpty()) {
            Session.openActiveSession(activity, true, permission, callback);
        }
    }

    public boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        return session != null && session.getPermissions().contains("publish_actions");
    }

    public void like(String objectId) throws FacebookException {
        FacebookAPI facebookAPI = new FacebookAPI(Session.getActiveSession().getAccessToken());
        facebookAPI.like(objectId);
    }

    public void getPublishPermission(Activity activity) {
        Session session = Session.getActiveSession();
        // If the session is not open, nothing is requested.
        if (session.isOpened() ) {
            session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, permissionAfterLogin));
        }
    }

    public void comment(String objectId,String comment) throws FacebookException {
        FacebookAPI facebookAPI = new FacebookAPI(Session.getActiveSession().getAccessToken());
        facebookAPI.comment(comment, objectId);
    }

    public void unlike(String objectId) throws FacebookException {
        FacebookAPI facebookAPI = new FacebookAPI(Session.getActiveSession().getAccessToken());
        facebookAPI.unlike(objectId);
    }

    public void share(Social social) throws FacebookException {
        FacebookAPI facebookAPI = new FacebookAPI(Session.getActiveSession().getAccessToken());
        // TEXT shares the item's URL, while PICTURE and VIDEO share the source URL of the first
        // media entry. The media list must therefore be non-empty for those types, and any other
        // subtype shares nothing.
        switch (social.getSubType()){
            case TEXT:
                facebookAPI.shareLink(social.getUrl(),null,null,null,null,null,null);
                break;
            case PICTURE:
                facebookAPI.shareLink(social.getMedia().get(0).getSourceURL(),null,null,null,null,null,null);
                break;
            case VIDEO:
                facebookAPI.shareLink(social.getMedia().get(0).getSourceURL(),null,null,null,null,null,null);
                break;
        }
    }

    public void logout() {
        if (Session.getActiveSession() != null)
            Session.getActiveSession().closeAndClearTokenInformation();
        // Clearing the active session makes isLoggedIn return false and lets the next login open a
        // new session.
        Session.setActiveSession(null);
    }

    public boolean isLoggedIn() {
        Session session = Session.getActiveSession();
        // True for any session object, even one that is closed or has no token.
        return (session != null);
    }

    public String postMessageOnWall(String msg, String link) throws FileNotFoundException, MalformedURLException, IOException {

        // Send a POST request to me/feed
        Bundle parameters = new Bundle();
        parameters.putString("message", msg);
        // With a null link the post carries only the message.
        if (link != null) {
            parameters.putString("link", link);
        }
        // The raw response text is returned; FaceBookTask parses it to check for an error.
        return facebook.request("me/feed", parameters, "POST");
    }

    public String getNameLogin() throws JSONException, FacebookError, MalformedURLException, IOException {
        // Only the first call with no stored name makes a network request; the name is saved
        // locally and reused after that.
        String facebookname = AndroidUtils.getFaceBookNameFromLocal(context);
        if (facebookname == null) {
            String facebookResponse = facebook.request("me");
            facebookname = Util.parseJson(facebookResponse).getString("name");
            AndroidUtils.saveFaceBookName(context, facebookname);
        }
        return facebookname;
    }

    public String getAccessToken() {
        Session session = Session.getActiveSession();
        // Returns null both when there is no session and when its token is empty.
        return (session != null && !session.getAccessToken().isEmpty()) ? session.getAccessToken() : null;
    }


    public JSONObject getInfo() throws JSONException, FacebookError, MalformedURLException, IOException {
            String facebookResponse = facebook.request("me");
            return Util.parseJson(facebookResponse);

    }


    public Facebook getFacebook() {
        return facebook;
    }

    public GraphUser getGraphUser() {
        return graphUser;
    }

    public void setGraphUser(GraphUser graphUser) {
        this.graphUser = graphUser;
    }
}
