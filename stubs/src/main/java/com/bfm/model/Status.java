// Stand-in for the com.bfm SDK (not served anywhere): a Gson model of the backend's data.
package com.bfm.model;

public enum Status {
    ENABLED, DISABLED
}
