// Stand-in for the Facebook SDK's sign-in (not rebuilt): a login opens a session with the token of the
// setting "facebook.login.token"; without it the login fails.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Login shows no screen here: the token comes from a system property and the callback runs before
 * openActiveSession or requestNewPublishPermissions returns, while the Facebook SDK shows its
 * login activity and reports the result later.
 */
public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    private static Session activeSession;
    private final StatusCallback callback;
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CLOSED;
    private String accessToken = "";

    private Session(StatusCallback callback) {
        this.callback = callback;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** Opens the active session and calls back OPENED, or CLOSED_LOGIN_FAILED without a login token. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
            StatusCallback callback) {
        Session session = new Session(callback);
        String token = System.getProperty("facebook.login.token", "");
        if (token.isEmpty()) {
            session.state = SessionState.CLOSED_LOGIN_FAILED;
            callback.call(session, session.state, new Exception("Facebook login failed"));
            return null;
        }
        session.accessToken = token;
        session.permissions.addAll(permissions);
        session.state = SessionState.OPENED;
        activeSession = session;
        callback.call(session, session.state, null);
        return session;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        permissions.addAll(request.permissions);
        state = SessionState.OPENED_TOKEN_UPDATED;
        callback.call(this, state, null);
    }

    public void closeAndClearTokenInformation() {
        accessToken = "";
        permissions.clear();
        state = SessionState.CLOSED;
    }

    /**
     * This is empty because login has already ended; in the SDK, this call completes a pending
     * login.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
