// Stand-in for the Facebook SDK's sign-in (not rebuilt): the states a session passes through.
package com.facebook;

public enum SessionState {
    OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
