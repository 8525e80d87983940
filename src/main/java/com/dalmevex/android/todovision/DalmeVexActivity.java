/*
 * Abstract base activity that keeps shared video playback state and small helpers for its
 * subclasses. onCreate records the display metrics and opens the "UserPrefs" preferences before
 * calling super, so both are ready for subclass code that runs afterwards. resumeVideo and
 * pauseVideo act on videoView only when its playing state allows the change, and they swap the
 * play_pause button background to match. stopVideo acts only while runningVideo is set.
 * messageToPost turns a VideoEntity into a ShareModel holding the link and the text to share.
 */
package com.dalmevex.android.todovision;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.VideoView;

import com.bfm.model.VideoEntity;

public abstract class DalmeVexActivity extends FragmentActivity implements View.OnClickListener {

  protected VideoView videoView;
  public DalmeVexActivity instance;
  /**
   * stopVideo acts only while this is true, and it clears the flag before stopping playback.
   */
  public boolean runningVideo=false;
  public DisplayMetrics displaymetrics = new DisplayMetrics();
  protected final Handler handler = new Handler();  
  protected boolean isPaused = false;
  protected SharedPreferences prefs = null;
  protected Dialog shareDialog = null;  
  public VideoEntity ve = null;

  /**
   * Stores the flag under the key "AUTOPLAY". It needs prefs, which is assigned in onCreate, so it
   * must not be called before then.
   */
  protected void updateAutoplay(boolean autoPlay ){
    SharedPreferences.Editor ed = prefs.edit();
    ed.putBoolean("AUTOPLAY",autoPlay);
    ed.commit();
  }
  
  public VideoEntity getVe() {
    return ve;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    instance = this;
    // Fills displaymetrics with the default display's measurements, so subclasses can read it once
    // onCreate has run.
    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    prefs = getSharedPreferences("UserPrefs",Context.MODE_PRIVATE);    
    super.onCreate(savedInstanceState);
  }
  
  /**
   * Resume video if it is not playing
   */
  protected void resumeVideo(){
    // A null videoView or one that is already playing leaves the button drawable unchanged.
    // isPaused is not reset here.
    if(videoView!=null){
      if(!videoView.isPlaying()) {
       videoView.start();
       findViewById(R.id.play_pause).setBackgroundDrawable(getResources().getDrawable(R.drawable.video_bar_pause));
      } 
    }
  }
  
  /**
   * Pause video if is playing
   */
  protected void pauseVideo(){
    try{
      if(videoView!=null){
        if(videoView.isPlaying()) {
          videoView.pause();
          findViewById(R.id.play_pause).setBackgroundDrawable(getResources().getDrawable(R.drawable.video_bar_play));
          // isPaused is set only when a playing video was actually paused. stopVideo sets it back
          // to false.
          isPaused = true;
        }
      }
    }catch(Exception e){}
  }

  /**
   * Stop video running
   */
  protected void stopVideo(){
    try{
      if(runningVideo){
        runningVideo = false;
        videoView.stopPlayback();
        isPaused = false;
      }
    }catch(Exception e){}
  }
  
  /**
   * The share URL is used when it is non-null and not empty, otherwise the plain URL. The title is
   * always the message. When face is false the URL is appended, so a title "News" with URL "u"
   * becomes "News - u".
   */
  private ShareModel messageToPost(VideoEntity selectedVideo,boolean face){
    String url="";
    String msg="";
    if((selectedVideo.getShareUrl()!=null) && (!selectedVideo.getShareUrl().equalsIgnoreCase(""))){
      msg=selectedVideo.getTitle();
      url=selectedVideo.getShareUrl();
    }else{
      url=selectedVideo.getUrl();
      msg=selectedVideo.getTitle();
    }
    if(face==false)
      msg = msg + " - " + url;   
    return new ShareModel(url, msg);   
  }
   
  /**
   * Immutable pair of the link and the text to post, built only by messageToPost.
   */
  class ShareModel{
    
    String url;
    String message;
    
    public ShareModel(String url,String message){
      this.url=url;
      this.message=message;
    }

    public String getUrl() {
      return url;
    }

    public String getMessage() {
      return message;
    }  
   
  }
  
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
  
}
