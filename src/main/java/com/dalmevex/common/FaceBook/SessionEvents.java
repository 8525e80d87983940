package com.dalmevex.common.FaceBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the listeners added for a login how it ended. Each listener is added for the one login that
 * follows, so it is told once and then forgotten.
 */
public class SessionEvents {

    private static final List<AuthListener> authListeners = new ArrayList<AuthListener>();

    public interface AuthListener {

        public void onAuthSucceed();

        public void onAuthFail(String error);
    }

    public static void addAuthListener(AuthListener listener) {
        authListeners.add(listener);
    }

    public static void onLoginSuccess() {
        for (AuthListener listener : takeListeners()) {
            listener.onAuthSucceed();
        }
    }

    public static void onLoginError(String error) {
        for (AuthListener listener : takeListeners()) {
            listener.onAuthFail(error);
        }
    }

    private static List<AuthListener> takeListeners() {
        List<AuthListener> listeners = new ArrayList<AuthListener>(authListeners);
        authListeners.clear();
        return listeners;
    }
}
