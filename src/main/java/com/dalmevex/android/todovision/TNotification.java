/*
 * Runnable that shows one notification on the given activity when it runs, using the stored
 * drawable and message and a text size read from an integer resource.
 */
package com.dalmevex.android.todovision;

import android.app.Activity;

import com.dalmevex.common.AndroidUtils;

public class TNotification implements Runnable {

  String message;
  
  Activity activity;
  
  int drawable;
  
  public TNotification(String message, Activity activity, int drawable) {
    this.message = message;
    this.activity = activity;
    this.drawable = drawable;
  }

  @Override
  public void run() {
    // The text size is read from resources at run time, not stored when the object is constructed.
    AndroidUtils.showNotification(drawable, message, activity, activity.getResources().getInteger(R.integer.toastnotification_text_size));
  }
    
}
