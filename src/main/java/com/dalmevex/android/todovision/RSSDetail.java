/*
 * Activity that shows one RSS item, passed in as JSON, and lets the user share it or open its
 * source. onCreate binds the views, reads AppInfo from VideoSDK and creates the Facebook and
 * Twitter connectors when AppInfo is present. It then decodes the RssContent with Gson, applies
 * the header settings and colours, and loads the HTML body into a WebView, calling finish when the
 * content or AppInfo is missing. A banner ad loads when the ad config and its banner are both
 * enabled, and onDestroy destroys it. onClick dispatches back, share and open-source actions.
 */
package com.dalmevex.android.todovision;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bfm.common.Constants;
import com.bfm.model.AdClientResponse;
import com.bfm.model.AppInfo;
import com.bfm.model.RSSSettings;
import com.bfm.model.RssContent;
import com.bfm.model.Status;
import com.bfm.sdk.VideoSDK;
import com.bfm.twitter.TwitterApplication;
import com.bfm.twitter.TwitterTask;
import com.bfm.util.Utils;
import com.google.gson.Gson;
import com.dalmevex.android.todovision.fragments.DialogTask;
import com.dalmevex.common.AndroidUtils;
import com.dalmevex.common.FaceBook.FaceBookTask;
import com.dalmevex.common.FaceBook.FacebookSingleton;
import com.dalmevex.common.FaceBook.SessionEvents;
import com.mopub.mobileads.MoPubView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * This class will show the details related with RSS-News.
 */
@SuppressLint("SetJavaScriptEnabled")
public class RSSDetail extends FragmentActivity implements View.OnClickListener,DialogTask,SessionEvents.AuthListener {

  
  private WebView webView;

  private TextView title;
  
  private TextView feed_item_title;
  
  public AppInfo appInfo = null;
  
  /**
   * Passed as the context and listener to the SDK, share tasks and notifications.
   */
  RSSDetail instance;
  
  SharedPreferences prefs = null;
  
  View header_container=null;
  
  RssContent content = null;

  public FacebookSingleton facebookConnector = null;

  private MoPubView mAdView;
  
  private TextView rss_header_text;
  private View top_layout;
  private View rss_header_main;
  private ImageView rss_header_place;
  private ImageView header_image;
  RSSSettings rssSettings;
  DisplayImageOptions options;
  public TwitterApplication twitterApplication;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.news_detail_layout);
    
    findViewById(R.id.header_back).setOnClickListener(this);
    findViewById(R.id.rss_source).setOnClickListener(this);
    header_container = findViewById(R.id.header_container);
    webView = (WebView) findViewById(R.id.webView);
    prefs = getSharedPreferences("UserPrefs",Context.MODE_PRIVATE);
    title = (TextView) findViewById(R.id.header_title);
    findViewById(R.id.share_feed_twitter).setOnClickListener(this);
    findViewById(R.id.share_feed_facebook).setOnClickListener(this);
    feed_item_title = (TextView) findViewById(R.id.feed_item_title);
    instance = this;
    rss_header_text = (TextView)findViewById(R.id.rss_header_text);
    top_layout=findViewById(R.id.top_layout);
    rss_header_main=findViewById(R.id.rss_header_main);
    rss_header_place=(ImageView)findViewById(R.id.rss_header_place);
    header_image=(ImageView)findViewById(R.id.rss_header_image);
    appInfo = VideoSDK.getInstance(instance).getAppInfo();
    // Configured the same way as DalmeVexApplication.getOptions, but built separately for this
    // activity.
    options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
        .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(false)
        .displayer(new FadeInBitmapDisplayer(100)).build();
    // facebookConnector and twitterApplication are assigned only here, so they stay null when
    // VideoSDK has no AppInfo.
    if(appInfo!=null){
      AndroidUtils.setBackgroud(appInfo.getAndroidUI().get("header_background"), rss_header_main);
      this.facebookConnector = FacebookSingleton.getInstance(R.string.app_id, this);
      twitterApplication = TwitterApplication.getInstance(this,appInfo.getTwitterShareInfo().getKey(),appInfo.getTwitterShareInfo().getSecret());
    }
    Bundle extras = getIntent().getExtras();
    // The extras must hold a JSON string under Constants.RSS_INTENT, which is decoded into an
    // RssContent.
    if ((extras != null) && (extras.getString(Constants.RSS_INTENT) != null)) {

      content = new Gson().fromJson(extras.getString(Constants.RSS_INTENT), RssContent.class);

      // The item is displayed only if both content and appInfo are present. Otherwise the activity
      // finishes, although the ad block below still runs in this call.
      if ((content != null) && (appInfo != null)) {
        rssSettings=content.getSettings();
        handleRssSettings();
        loadColors();
        // The title is rendered as HTML in the body title but set as raw text in the header. A
        // null title gives empty body text.
        feed_item_title.setText(content.getTitle() != null ? Html.fromHtml(content.getTitle()) : "");
        title.setText(content.getTitle());
        // JavaScript and zoom are enabled before loadData, so they apply to this load of the
        // item's HTML.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadData(content.getContent(), "text/html; charset=UTF-8", "UTF-8");
      }else{
        finish();
      }
    }else{
      finish();
    }
    
    AdClientResponse adClientResponse = VideoSDK.getInstance(this).getADConfig();
    // Both the overall ad status and the banner's own status must be ENABLED before the ad view is
    // looked up and loaded.
    if(adClientResponse!=null && adClientResponse.getAdStatus() == Status.ENABLED){
      if(adClientResponse.getBanner()!=null && adClientResponse.getBanner().getStatus() == Status.ENABLED){
        mAdView = (MoPubView) findViewById(R.id.ad_view);
        mAdView.setAdUnitId(adClientResponse.getBanner().getId());
        mAdView.loadAd();
      }
    }
  }

private void loadColors() {
  if(appInfo!=null){
    AndroidUtils.setBackgroud(appInfo.getAndroidUI().get("header_background"), findViewById(R.id.header));
    AndroidUtils.setTextColor(appInfo.getAndroidUI().get("header_text"), (TextView)findViewById(R.id.header_title));
    // The header_text colour is also applied to the back-button drawable.
    AndroidUtils.setDrawableBackground(appInfo.getAndroidUI().get("header_text"), getResources().getDrawable(R.drawable.header_watch_back));
  }
}

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    if(mAdView!=null){
      mAdView.destroy();
    }
    super.onDestroy();
  }
  
  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.header_back: {
        finish();
        break;
      }
      case R.id.share_feed_facebook:
        // If logged in, a FaceBookTask posts the title and URL. Otherwise this activity registers
        // as an auth listener and login starts; onAuthSucceed then only shows a notice.
        if(facebookConnector.isLoggedIn()){
        Utils.execute(new FaceBookTask(content.getTitle(),content.getUrl(), facebookConnector, instance, instance));
        }else{
          SessionEvents.addAuthListener(this);
          facebookConnector.login(instance);
        }
        break;
        
        case R.id.share_feed_twitter:
         if(twitterApplication.isLoggedIn()){
          // The tweet text is the title, a newline, then the URL.
          Utils.execute(new TwitterTask(content.getTitle()+"\n"+content.getUrl(), instance,twitterApplication, instance));
        }else{
          twitterApplication.authorize();
        }
          break;

        case R.id.rss_source:
          // Opens the item URL in whatever app handles ACTION_VIEW.
          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(content.getUrl()));
          startActivity(browserIntent);
          break;
          
      default:
        break;
    }

  }
  
  /**
   * Both DialogTask callbacks are empty, so share tasks show no progress UI on this screen.
   */
  @Override
  public void showDialog(String message) {
  }

  @Override
  public void hideDialog() {
  }
  /**
   * Uses the icon URL when it is non-empty, otherwise the bundled rss_icon, and the settings title
   * or empty text. A background type equal to "color" paints top_layout; any other value loads the
   * header image into rss_header_place. getRss_background_type must be non-null for that
   * comparison. Without settings, only the default icon is set.
   */
  private void handleRssSettings() {
    
    if (rssSettings != null){
      if (Utils.isNotEmpty(rssSettings.getIcon_rss()))
        ((DalmeVexApplication) getApplication()).getImageLoader().displayImage(
            rssSettings.getIcon_rss(), header_image, options, null);
      else
        header_image.setImageDrawable(getResources().getDrawable(R.drawable.rss_icon));
      
      if (Utils.isNotEmpty(rssSettings.getTitle_rss()))
        rss_header_text.setText(rssSettings.getTitle_rss());
      else
        rss_header_text.setText("");
      
      if (rssSettings.getRss_background_type().equals("color"))
        AndroidUtils.setBackgroud(rssSettings.getRss_background_color(), top_layout);
      else
        ((DalmeVexApplication) getApplication()).getImageLoader().displayImage(rssSettings.getRss_header_background(), rss_header_place, options, null);
    }else{
      header_image.setImageDrawable(getResources().getDrawable(R.drawable.rss_icon));
    }

  }

  @Override
  public void onAuthSucceed() {
    // Both auth callbacks only display a notice through AndroidUtils. No share is resumed.
    AndroidUtils.showNotificationWarning("Login successfull !!", instance);
  }

  @Override
  public void onAuthFail(String error) {
    AndroidUtils.showNotificationWarning("Login failed", instance);
  }
  
  

}
