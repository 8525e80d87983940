// Stand-in for the com.bfm SDK (not served anywhere): task and text helpers.
package com.bfm.util;

import android.os.AsyncTask;

public class Utils {

    /** Runs the task on the thread pool executor, so several tasks run at once. */
    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.trim().length() > 0;
    }
}
