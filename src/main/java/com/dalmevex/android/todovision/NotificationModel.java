/*
 * Carries the eight string fields of a notification through Intent extras. The public key
 * constants name the extras. putValues writes a model's fields into an intent, the constructor
 * reads them back from the intent's extras bundle, and cleanIntent removes them again. All three
 * use the same keys, so a field travels only if it is handled in each of them.
 */
package com.dalmevex.android.todovision;

import android.content.Intent;
import android.os.Bundle;

public class NotificationModel {

  /**
   * Key constants used by putValues, the constructor and cleanIntent. They are non-final, so
   * reassigning one changes the key for all three.
   */
  public static String MESSAGE="message";
  public static String REDIRECT_ACTION="redirect_action";
  public static String NOTIFICATION_ID="notification_id";
  public static String ACTION_ID="action_id";
  public static String TITLE="title";
  public static String DIALOG_TITLE="dialog_title";
  public static String DIALOG_BUTTON_OK="dialog_button_ok";
  public static String DIALOG_BUTTON_CANCEL="dialog_button_cancel";
  private String message;
  private String redirect_action;
  private String action_id;
  private String notification_id;
  private String title;
  private String dialog_title;
  private String dialog_button_ok;
  private String dialog_button_cancel;
  
  /**
   * Removes each key from the intent, then from the bundle returned by getExtras. That second pass
   * is skipped when the intent has no extras.
   */
  public static void cleanIntent(Intent intent) {
    intent.removeExtra(MESSAGE); 
    intent.removeExtra(REDIRECT_ACTION);
    intent.removeExtra(NOTIFICATION_ID); 
    intent.removeExtra(ACTION_ID); 
    intent.removeExtra(TITLE);
    intent.removeExtra(DIALOG_TITLE);
    intent.removeExtra(DIALOG_BUTTON_OK); 
    intent.removeExtra(DIALOG_BUTTON_CANCEL);
    Bundle b = intent.getExtras();
    if(b!=null){
      b.remove(MESSAGE); 
      b.remove(REDIRECT_ACTION);
      b.remove(NOTIFICATION_ID); 
      b.remove(ACTION_ID); 
      b.remove(TITLE);
      b.remove(DIALOG_TITLE);
      b.remove(DIALOG_BUTTON_OK); 
      b.remove(DIALOG_BUTTON_CANCEL);
    }
  }
  
  /**
   * Writes all eight fields, including nulls, so a reader sees the key present with a null value.
   * value must not be null.
   */
  public static void putValues(Intent notificationIntent, NotificationModel value) {
    notificationIntent.putExtra(MESSAGE,value.getMessage()); 
    notificationIntent.putExtra(REDIRECT_ACTION,value.getRedirect_action());
    notificationIntent.putExtra(NOTIFICATION_ID,value.getNotification_id()); 
    notificationIntent.putExtra(ACTION_ID,value.getAction_id()); 
    notificationIntent.putExtra(TITLE,value.getTitle());
    notificationIntent.putExtra(DIALOG_TITLE,value.getDialog_title());
    notificationIntent.putExtra(DIALOG_BUTTON_OK,value.getDialog_button_ok()); 
    notificationIntent.putExtra(DIALOG_BUTTON_CANCEL,value.getDialog_button_cancel());
  }
  
  /**
   * The intent must carry extras, because getExtras is dereferenced for every field. A key that is
   * absent leaves its field null.
   */
  public NotificationModel(Intent intent) {
    super();
    this.message = intent.getExtras().getString(MESSAGE);
    this.redirect_action = intent.getExtras().getString(REDIRECT_ACTION);
    this.action_id = intent.getExtras().getString(ACTION_ID);
    this.notification_id = intent.getExtras().getString(NOTIFICATION_ID);
    this.title = intent.getExtras().getString(TITLE);
    this.dialog_title = intent.getExtras().getString(DIALOG_TITLE);
    this.dialog_button_ok = intent.getExtras().getString(DIALOG_BUTTON_OK);
    this.dialog_button_cancel = intent.getExtras().getString(DIALOG_BUTTON_CANCEL);
  }
  
  /**
   * Plain accessors. Field names mirror the extra keys and are used as they stand.
   */
  public String getRedirect_action() {
    return redirect_action;
  }
  public void setRedirect_action(String redirect_action) {
    this.redirect_action = redirect_action;
  }
  public String getNotification_id() {
    return notification_id;
  }
  public void setNotification_id(String notification_id) {
    this.notification_id = notification_id;
  }
  public String getAction_id() {
    return action_id;
  }
  public void setAction_id(String action_id) {
    this.action_id = action_id;
  }
  public String getMessage() {
    return message;
  }
  public void setMessage(String message) {
    this.message = message;
  }
  public String getTitle() {
    return title;
  }
  public void setTitle(String title) {
    this.title = title;
  }
  public String getDialog_title() {
    return dialog_title;
  }
  public void setDialog_title(String dialog_title) {
    this.dialog_title = dialog_title;
  }
  public String getDialog_button_ok() {
    return dialog_button_ok;
  }
  public void setDialog_button_ok(String dialog_button_ok) {
    this.dialog_button_ok = dialog_button_ok;
  }
  public String getDialog_button_cancel() {
    return dialog_button_cancel;
  }
  public void setDialog_button_cancel(String dialog_button_cancel) {
    this.dialog_button_cancel = dialog_button_cancel;
  }
  
}
