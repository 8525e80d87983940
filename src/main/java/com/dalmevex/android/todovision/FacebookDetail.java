/*
 * Shows one Facebook post, passed in as JSON in the launch intent, above a paged list of its
 * comments, and lets the user like, unlike, share or comment through Facebook. onCreate parses the
 * post and sets up views, then asks VideoSDK for the first comment page; onResponse fills the
 * shared comments list, and onScroll and pull-to-refresh request further pages through the same
 * callback. Post and comment actions run as FacebookMiscTask when a Facebook token exists;
 * otherwise facebookLoginDialog starts login, which ends in onSuccesslogin, then
 * FaceBookLoginTask, then VideoSDK.login and finally onLoginResponse. Leaving the screen hands the
 * possibly changed post back through SocialCache.
 */
package com.dalmevex.android.todovision;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bfm.common.Constants;
import com.bfm.dialogs.ProgressDialogFragment;
import com.bfm.listeners.SocialCommentListener;
import com.bfm.model.AdClientResponse;
import com.bfm.model.AppInfo;
import com.bfm.model.BooleanResponse;
import com.bfm.model.UserApiResponse;
import com.bfm.model.UserRegisterRequest;
import com.bfm.model.social.MediaSourceType;
import com.bfm.model.social.MediaType;
import com.bfm.model.social.Social;
import com.bfm.model.social.SocialComment;
import com.bfm.model.social.SocialCommentsResponse;
import com.bfm.model.social.SocialMedia;
import com.bfm.sdk.VideoSDK;
import com.bfm.util.ParseUtil;
import com.bfm.util.Utils;
import com.blundell.tutorial.ui.widget.ValidationEditText;
import com.facebook.Session;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmevex.android.todovision.fragments.FacebookFragment;
import com.dalmevex.cache.SocialCache;
import com.dalmevex.common.AndroidUtils;
import com.dalmevex.common.FaceBook.FacebookInfo;
import com.dalmevex.common.FaceBook.FacebookListner;
import com.dalmevex.common.FaceBook.FacebookSingleton;
import com.dalmevex.common.FaceBook.SessionEvents;
import com.mopub.mobileads.MoPubView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own listener for clicks, comment-page results (onResponse), list scrolling
 * (onScroll), Facebook login (onSuccesslogin) and SDK login (onLoginResponse), so all these
 * callbacks share the fields below.
 */
public class FacebookDetail extends FragmentActivity implements View.OnClickListener, SocialCommentListener,
        AbsListView.OnScrollListener, FacebookListner, VideoSDK.LoginListener {
    /**
     * Set to this in onCreate so that anonymous listeners and the inner AsyncTasks can reach the
     * activity, where a bare this would mean the inner object.
     */
    FacebookDetail instance;
    /**
     * Taken from VideoSDK in onCreate; if it is null the activity finishes at once. Its Android UI
     * map supplies the header colours and the comment like-link colour.
     */
    AppInfo appInfo;
    /**
     * The post being shown, deserialized from the intent extra. Likes and counts are changed on it
     * in place, and it is handed to SocialCache.social on back or header-back.
     */
    private Social social;
    /**
     * These and the image and container fields below belong to the list header inflated in
     * setupViews, not to the activity layout, so they scroll with the comments.
     */
    public TextView name, desc, created, social_listing_item_comments, social_listing_item_like,
            video_web_name, video_web_desc, video_web_caption, link_web_name, link_web_caption, link_web_desc;
    public ImageView image, media, social_video_media, video_web_image, facebook_action_like_image, link_web_image;
    private PullToRefreshListView listView;
    public View social_listing_media, video_web, link_web;
    private MoPubView mAdView;
    /**
     * Holds this activity as a FacebookListner; the login dialog hands it to the connector so
     * login results come back to onSuccesslogin.
     */
    private FacebookListner facebookListner = null;

    // /////////////////---------Pagination------------/////////////////
    private int currentPage = 1;
    /**
     * Attached to the list in onScroll while a later page loads and removed again in onResponse;
     * it is inflated once and reused.
     */
    View footerView = null;
    /**
     * Page size for every comment request. It also sets the paging threshold in onScroll: with 20,
     * more pages are asked for only once more than 15 comments are held.
     */
    private int rpp = 20;
    /**
     * Set true when onScroll sends a page request and cleared in onResponse, so further scroll
     * events cannot send a second request while one is pending.
     */
    boolean loading = false;
    // ////////////////-------------Pagination-------------/////////////////

    private VideoListingAdaptor videoListingAdaptor = null;
    /**
     * Visible from the first request in setupViews until the first onResponse hides it.
     */
    private ProgressBar facebook_detail_progressbar;

    /**
     * The post must be parsed and appInfo present before anything else, since setupViews and
     * initDetails read both; if either is missing the activity closes without building any views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.instance = this;
        facebookListner = this;
        setContentView(R.layout.facebook_detail);
        getResources().getDrawable(R.drawable.header_watch_back).mutate()
                .setColorFilter(0x99FF00, PorterDuff.Mode.MULTIPLY);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only a present extra is parsed; a missing one leaves social null and leads to finish
            // below.
            if (extras.getString(Constants.VIDEO_INTENT) != null)
                social = new Gson().fromJson(extras.getString(Constants.VIDEO_INTENT), Social.class);
        }
        appInfo = VideoSDK.getInstance(this).getAppInfo();
        if (social != null && appInfo != null) {
            // All login checks and Facebook calls on this screen go through this connector, so it
            // must exist before setupViews wires the comment box and the first request.
            facebookConnector = FacebookSingleton.getInstance(R.string.app_id, this);
            // Shared by the header avatar and media images and by every comment row: shows the
            // loading drawable while fetching, caches in memory and on disc, and fades images in
            // over 100 ms.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading)
                    .resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisc(true)
                    .resetViewBeforeLoading(false).displayer(new FadeInBitmapDisplayer(100)).build();
            loadColors();
            setupViews();
        } else {
            finish();
        }
    }

    /**
     * Forwards the result to the active Facebook Session so a login or permission request started
     * by the connector can complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Session.getActiveSession().onActivityResult(this, requestCode,
                resultCode, data);
    }

    /**
     * Reads the header_background and header_text entries of the app's Android UI map and applies
     * them to the header bar, its title and the back drawable.
     */
    private void loadColors() {
        if (appInfo != null) {
            AndroidUtils.setBackgroud(appInfo.getAndroidUI().get("header_background"), findViewById(R.id.header));
            AndroidUtils.setTextColor(appInfo.getAndroidUI().get("header_text"),
                    (TextView) findViewById(R.id.header_title));
            AndroidUtils.setDrawableBackground(appInfo.getAndroidUI().get("header_text"), getResources()
                    .getDrawable(R.drawable.header_watch_back));
        }
    }

    /**
     * Builds the list with the post as its header, wires the comment box and pull-to-refresh,
     * sends the first comment request, sets up the banner, and ends by filling the header in
     * initDetails.
     */
    private void setupViews() {
        listView = (PullToRefreshListView) findViewById(R.id.video_comments_list);
        // Inflated against the list's inner ListView for layout parameters but not attached;
        // onScroll attaches it only when a later page is requested.
        footerView = getLayoutInflater().inflate(R.layout.footer, listView.getRefreshableView(),
                false);
        ((TextView) footerView.findViewById(R.id.footer_textView)).setText("Loading more comments");
        ((TextView) findViewById(R.id.header_title)).setText(social.getHeaderTitle());
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) footerView.findViewById(R.id.footer_textView)).setTextColor(Color.TRANSPARENT);
        facebook_detail_progressbar = (ProgressBar) findViewById(R.id.facebook_detail_progressbar);
        // The post header is a list header rather than a fixed view, so it scrolls away as the
        // user reads the comments.
        list_header = getLayoutInflater().inflate(R.layout.facebook_detail_list_header, listView.getRefreshableView(), false);

        name = (TextView) list_header.findViewById(R.id.social_listing_item_name);
        social_listing_media = list_header.findViewById(R.id.social_listing_media);
        desc = (TextView) list_header.findViewById(R.id.social_listing_item_desc);
        created = (TextView) list_header.findViewById(R.id.social_listing_item_created);
        image = (ImageView) list_header.findViewById(R.id.social_listing_item_image);
        facebook_action_like_image = (ImageView) list_header.findViewById(R.id.facebook_action_like_image);
        media = (ImageView) list_header.findViewById(R.id.social_listing_item_media);
        social_video_media = (ImageView) list_header.findViewById(R.id.social_video_media);
        social_listing_item_like = (TextView) list_header.findViewById(R.id.social_listing_item_like);
        social_listing_item_comments = (TextView) list_header.findViewById(R.id.social_listing_item_comments);
        video_web = list_header.findViewById(R.id.facebook_video_web);
        video_web_name = (TextView) list_header.findViewById(R.id.facebook_video_web_title);
        video_web_caption = (TextView) list_header.findViewById(R.id.facebook_video_web_caption);
        video_web_desc = (TextView) list_header.findViewById(R.id.facebook_video_web_desc);
        video_web_image = (ImageView) list_header.findViewById(R.id.facebook_video_web_thumb);
        list_header.findViewById(R.id.facebook_action_share).setOnClickListener(this);
        link_web = list_header.findViewById(R.id.facebook_media_link);
        link_web_name = (TextView) list_header.findViewById(R.id.facebook_media_link_title);
        link_web_caption = (TextView) list_header.findViewById(R.id.facebook_media_link_caption);
        link_web_desc = (TextView) list_header.findViewById(R.id.facebook_media_link_desc);
        link_web_image = (ImageView) list_header.findViewById(R.id.facebook_media_link_thumb);
        // The header is added before the adapter is set further down; on older Android releases
        // ListView refuses header views added after setAdapter.
        listView.addHeaderView(list_header);
        videoListingAdaptor = new VideoListingAdaptor();
        comment_edit = (ValidationEditText) findViewById(R.id.comment_edit_box);
        // On the IME Go action a valid comment is posted at once if a Facebook token exists;
        // otherwise the login dialog is shown and the same text is posted when auth succeeds. An
        // invalid entry only shows a warning.
        comment_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (comment_edit.hasValidInput()) {
                        // Both a logged-in state and a non-null token are required; either one
                        // alone sends the user through the login dialog.
                        if (facebookConnector.isLoggedIn() && facebookConnector.getAccessToken() != null) {
                            Utils.execute(new FacebookMiscTask(FacebookFragment.FacebookAction.comment, social.getId(), comment_edit
                                    .getText().toString()));
                        } else {
                            // The comment text is read again when auth succeeds, so edits made
                            // while the login ran are what gets posted.
                            facebookLoginDialog(new SessionEvents.AuthListener() {
                                public void onAuthSucceed() {
                                    AndroidUtils.showNotification("Login SuccessFull!!", instance);
                                    Utils.execute(new FacebookMiscTask(FacebookFragment.FacebookAction.comment, social.getId(),
                                            comment_edit.getText().toString()));
                                }

                                public void onAuthFail(String error) {
                                    AndroidUtils.showNotification("Login Failed, Please try again", instance);
                                }
                            });
                        }
                    } else {
                        AndroidUtils.showNotificationWarning("Invalid comment. Please enter the valid comment", instance);
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        listView.setAdapter(videoListingAdaptor);
        listView.setOnScrollListener(this);
        listView.dividerHeight(10);
        // Pull-to-refresh always restarts from page 1, so onResponse clears the list and replaces
        // it with the fresh first page rather than appending.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                String accessToken = facebookConnector.getAccessToken();
                // The same token is passed for both token arguments; a null token is passed as is.
                VideoSDK.getInstance(instance).getSocialComments(instance, currentPage, rpp, social.getId(),
                        "FACEBOOK", accessToken, accessToken);
            }
        });
        // Shown only for this first load; later pages show the footer instead.
        facebook_detail_progressbar.setVisibility(View.VISIBLE);
        if (facebookConnector.getAccessToken() != null) {
            // This first request asks for page 0 with rpp per page. currentPage stays 1, so
            // onResponse treats the result as page 1 and removes no footer. A null token still
            // loads comments.
            VideoSDK.getInstance(this).getSocialComments(instance, 0, rpp, social.getId(), "FACEBOOK",
                    facebookConnector.getAccessToken(), facebookConnector.getAccessToken());
        } else {
            VideoSDK.getInstance(this).getSocialComments(instance, 0, rpp, social.getId(), "FACEBOOK",
                    null, null);
        }
        // Banner ad initialization
        AdClientResponse adClientResponse = VideoSDK.getInstance(this).getADConfig();
        // The banner is loaded only when the ad config, its overall status and the banner status
        // are all ENABLED; otherwise mAdView stays null, which onDestroy checks.
        if (adClientResponse != null && adClientResponse.getAdStatus() == com.bfm.model.Status.ENABLED
                && adClientResponse.getBanner() != null
                && adClientResponse.getBanner().getStatus() == com.bfm.model.Status.ENABLED) {
            mAdView = (MoPubView) findViewById(R.id.ad_view);
            mAdView.setAdUnitId(VideoSDK.getInstance(this).getADConfig().getBanner().getId());
            mAdView.loadAd();
        }
        // Called last because it uses the header views looked up above and the image options set
        // in onCreate.
        initDetails();
    }

    /**
     * Fills the post header: click targets, like and comment counts, author, relative time,
     * description, like icon, avatar, and then the media area chosen by the post's subtype.
     */
    private void initDetails() {
        media.setOnClickListener(this);
        image.setOnClickListener(this);
        desc.setOnClickListener(this);
        video_web.setOnClickListener(this);
        link_web.setOnClickListener(this);
        // The same "N Likes" and "N Comments " formats are rebuilt in FacebookMiscTask after a
        // like, unlike or comment, so the counters stay consistent.
        social_listing_item_like.setText(social.getStats().getLikes() + " Likes");
        social_listing_item_comments.setText(social.getStats().getComments() + " Comments ");
        name.setText(Html.fromHtml(social.getUser().getUser()));
        created.setText(ParseUtil.getDatedifferenceSocial(social.getCreatedAt(), new Date()));
        if (social.getDescription() != null) {
            desc.setText(Html.fromHtml(social.getDescription()));
        }
        // A liked post shows the unlike drawable and an unliked post the like drawable;
        // FacebookMiscTask swaps them after a successful action.
        if (social.isLiked()) {
            facebook_action_like_image.setImageDrawable(getResources().getDrawable(R.drawable.facebook_action_unlike));
        } else {
            facebook_action_like_image.setImageDrawable(getResources().getDrawable(R.drawable.facebook_action_like));
        }
        facebook_action_like_image.setOnClickListener(this);
        ((DalmeVexApplication) getApplication()).getImageLoader().displayImage(
                social.getUser().getProfile_thumbnail(), image, options);

        // Every non-TEXT post is read as carrying at least one media item, and only the first one
        // is used here and in onClick.
        if (social.getSubType() != MediaType.TEXT) {
            // The image views are cleared before the subtype is chosen, so no earlier picture
            // stays visible while new images load.
            link_web_image.setImageDrawable(null);
            media.setImageDrawable(null);
            video_web_image.setImageDrawable(null);
            social_listing_media.setVisibility(View.VISIBLE);
            SocialMedia mediaObject = social.getMedia().get(0);
            // PICTURE shows the full image, LINK shows the link card with title, caption and
            // description, VIDEO depends on its source, and any other subtype hides the whole
            // media block.
            switch (social.getSubType()) {
                case PICTURE:
                    // Image
                    ((DalmeVexApplication) getApplication()).getImageLoader().displayImage(
                            social.getMedia().get(0).getFullImage(), media, options, null);
                    name.setText(Html.fromHtml(social.getUser().getUser()) + " shared a picture");
                    media.setVisibility(View.VISIBLE);
                    social_video_media.setVisibility(View.GONE);
                    video_web.setVisibility(View.GONE);
                    link_web.setVisibility(View.GONE);
                    video_web_image.setVisibility(View.GONE);
                    break;
                case LINK:
                    name.setText(Html.fromHtml(social.getUser().getUser()) + " shared a link");
                    link_web.setVisibility(View.VISIBLE);
                    media.setVisibility(View.GONE);
                    social_video_media.setVisibility(View.GONE);
                    video_web.setVisibility(View.GONE);
                    link_web_name.setText(mediaObject.getTitle());
                    link_web_caption.setText(mediaObject.getCaption());
                    link_web_desc.setText(mediaObject.getDescription());
                    break;
                case VIDEO:
                    // Preparing media
                    ((DalmeVexApplication) getApplication()).getImageLoader().displayImage(
                            social.getMedia().get(0).getThumb(), media, options, null);
                    name.setText(Html.fromHtml(social.getUser().getUser()) + " shared a video");
                    // Facebook and YouTube videos show the thumbnail in media together with
                    // social_video_media; WEB videos use the separate web card with its own
                    // thumbnail and text; any other source drops the "shared a video" suffix and
                    // hides the media block.
                    switch (mediaObject.getSourceType()) {
                        case FACEBOOK:
                        case YOUTUBE:
                            media.setVisibility(View.VISIBLE);
                            social_video_media.setVisibility(View.VISIBLE);
                            video_web.setVisibility(View.GONE);
                            link_web.setVisibility(View.GONE);
                            video_web_image.setVisibility(View.GONE);
                            break;
                        case WEB:
                            ((DalmeVexApplication) getApplication()).getImageLoader().displayImage(mediaObject.getThumb(),
                                    video_web_image, options, null);
                            media.setVisibility(View.GONE);
                            social_video_media.setVisibility(View.GONE);
                            link_web.setVisibility(View.GONE);
                            video_web_image.setVisibility(View.VISIBLE);
                            video_web.setVisibility(View.VISIBLE);
                            video_web_name.setText(mediaObject.getTitle());
                            video_web_caption.setText(mediaObject.getCaption());
                            video_web_desc.setText(mediaObject.getDescription());
                            break;
                        default:
                            name.setText(Html.fromHtml(social.getUser().getUser()));
                            social_listing_media.setVisibility(View.GONE);
                            break;
                    }
                    break;
                default:
                    social_listing_media.setVisibility(View.GONE);
                    break;
            }
        } else {
            social_listing_media.setVisibility(View.GONE);
        }
    }

    /**
     * The banner view is destroyed before the activity is torn down; it is null when ads were not
     * enabled.
     */
    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Hands the post, with any like or count changes made here, to SocialCache before closing; the
     * header back button does the same.
     */
    @Override
    public void onBackPressed() {
        SocialCache.social = social;
        finish();
    }

    /**
     * Dispatches by view id. The three media targets open the first media item by its type, the
     * comment like label acts on one comment, the post like icon and share act on the post, and
     * header back leaves the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.social_listing_item_media:
            case R.id.facebook_video_web:
            case R.id.facebook_media_link:
                // For LINK and for WEB videos the URL goes to the system browser; pictures go to
                // ImageDetail as JSON; Facebook videos go to VideoPlayer with the URL; YouTube
                // videos go to YouTubeDetail with the embed value. Other combinations do nothing.
                Intent intent = new Intent();
                // Preparing media
                SocialMedia socialMedia = social.getMedia().get(0);
                if (socialMedia.getMediaType() == MediaType.LINK) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialMedia.getUrl()));
                    startActivity(browserIntent);
                } else if (socialMedia.getMediaType() == MediaType.PICTURE) {
                    Bundle b = new Bundle();
                    b.putString(Constants.VIDEO_INTENT, new Gson().toJson(socialMedia));
                    intent.putExtras(b);
                    intent.setClass(instance, ImageDetail.class);
                    startActivity(intent);
                } else if (socialMedia.getMediaType() == MediaType.VIDEO) {
                    if (socialMedia.getSourceType() == MediaSourceType.FACEBOOK) {
                        Bundle b = new Bundle();
                        b.putString(Constants.YT_INTENT, socialMedia.getUrl());
                        intent.putExtras(b);
                        intent.setClass(instance, VideoPlayer.class);
                        startActivity(intent);
                    } else if (socialMedia.getSourceType() == MediaSourceType.YOUTUBE) {
                        Bundle b = new Bundle();
                        b.putString(Constants.YT_INTENT, socialMedia.getEmbed());
                        intent.putExtras(b);
                        intent.setClass(instance, YouTubeDetail.class);
                        startActivity(intent);
                    } else if (socialMedia.getSourceType() == MediaSourceType.WEB) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialMedia.getUrl()));
                        startActivity(browserIntent);
                    }
                }
                break;
            // The label's tag is the SocialComment set in getView. The three-argument task leaves
            // isPost false, so a success updates the comment list rather than the post header.
            case R.id.social_listing_item_like:
                if (facebookConnector.isLoggedIn() && facebookConnector.getAccessToken() != null) {
                    SocialComment socialComment = (SocialComment) v.getTag();
                    if (socialComment.isUserLikes()) {
                        Utils.execute(new FacebookMiscTask(FacebookFragment.FacebookAction.unlikePost, socialComment.getId(), null));
                    } else {
                        Utils.execute(new FacebookMiscTask(FacebookFragment.FacebookAction.likePost, socialComment.getId(), null));
                    }
                } else {
                    // A successful login from this dialog only shows a notice; the like itself has
                    // to be tapped again.
                    facebookLoginDialog(new SessionEvents.AuthListener() {
                        public void onAuthSucceed() {
                            AndroidUtils.showNotification("Login SuccessFull!!", instance);
                        }

                        public void onAuthFail(String error) {
                            AndroidUtils.showNotification("Login Failed, Please try again", instance);
                        }
                    });
                }
                break;
            // like and unlike mark the task as a post action, so on success the post's liked flag,
            // icon and like count change.
            case R.id.facebook_action_like_image:
                if (facebookConnector.isLoggedIn() && facebookConnector.getAccessToken() != null) {
                    if (social.isLiked()) {
                        unlike(social);
                    } else {
                        like(social);
                    }
                } else {
                    facebookLoginDialog(new SessionEvents.AuthListener() {
                        public void onAuthSucceed() {
                            AndroidUtils.showNotification("Login SuccessFull!!", instance);
                        }

                        public void onAuthFail(String error) {
                            AndroidUtils.showNotification("Login Failed, Please try again", instance);
                        }
                    });
                }
                break;
            case R.id.facebook_action_share:
                if (facebookConnector.isLoggedIn() && facebookConnector.getAccessToken() != null) {
                    share(social);
                } else {
                    facebookLoginDialog(new SessionEvents.AuthListener() {
                        public void onAuthSucceed() {
                            AndroidUtils.showNotification("Login SuccessFull!!", instance);
                        }

                        public void onAuthFail(String error) {
                            AndroidUtils.showNotification("Login Failed, Please try again", instance);
                        }
                    });
                }
                break;
            case R.id.header_back:
                SocialCache.social = social;
                finish();
                break;
        }
    }

    /**
     * The true flag marks the action as on the post itself, so onPostExecute updates social and
     * the header instead of searching the comment list.
     */
    public void like(final Social social) {
        Utils.execute(new FacebookMiscTask(FacebookFragment.FacebookAction.likePost, true, social.getId(), null));
    }

    public void unlike(final Social social) {
        Utils.execute(new FacebookMiscTask(FacebookFragment.FacebookAction.unlikePost, true, social.getId(), null));
    }

    /**
     * The share task carries no id; when it runs it shares the activity's social field.
     */
    public void share(final Social social) {
        Utils.execute(new FacebookMiscTask(FacebookFragment.FacebookAction.share, true));
    }

    /**
     * Cancel only closes the dialog. Login registers authListener with SessionEvents and attaches
     * this activity as the connector's listener before login starts, so both are in place when the
     * result arrives.
     */
    private void facebookLoginDialog(final SessionEvents.AuthListener authListener) {
        AlertDialog.Builder adb = new AlertDialog.Builder(instance);
        adb.setTitle("Facebook login required");
        adb.setMessage("Press login to continue");
        adb.setNegativeButton("Cancel", null);
        adb.setPositiveButton("Login", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SessionEvents.addAuthListener(authListener);
                instance.facebookConnector.setFacebookListner(facebookListner);
                instance.facebookConnector.login(instance);
            }
        });
        adb.show();
    }

    ProgressBar twitter_detail_reply_progressbar;
    DisplayImageOptions options;
    /**
     * Backs the adapter. onResponse clears and fills it, FacebookMiscTask flips like flags on its
     * entries, and onScroll compares its size with rpp.
     */
    private List<SocialComment> comments = new ArrayList<SocialComment>();
    private ValidationEditText comment_edit;
    private View list_header;

    /**
     * Adapter over comments; each row is inflated once from list_item_facebook_comment and its
     * child views are kept in a ViewHolder stored as the row's tag.
     */
    public class VideoListingAdaptor extends BaseAdapter implements ListAdapter {
        int progressInterval;
        LayoutInflater inflater = getLayoutInflater();

        public int getCount() {
            return comments.size();
        }

        /**
         * A position outside the list returns null instead of throwing.
         */
        public Object getItem(int position) {
            try {
                return comments.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse the cached ViewHolder, so every field of the row is set again below
         * for the comment now at this position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final SocialComment t = (SocialComment) getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_facebook_comment, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.social_listing_item_name);
                holder.desc = (TextView) convertView.findViewById(R.id.social_listing_item_desc);
                holder.created = (TextView) convertView.findViewById(R.id.social_listing_item_created);
                holder.image = (ImageView) convertView.findViewById(R.id.social_listing_item_image);
                holder.like = (TextView) convertView.findViewById(R.id.social_listing_item_like);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The like label carries its comment as a tag, which onClick reads to know which
            // comment to like or unlike.
            holder.like.setTag(t);
            // Both branches set the colour as well as the text, so a recycled row never keeps the
            // colour of the comment it showed before.
            if (t.isUserLikes()) {
                holder.like.setTextColor(getResources().getColor(R.color.v2_comment_like_selected));
                holder.like.setText("Unlike");
            } else {
                AndroidUtils.setTextColor(appInfo.getAndroidUI().get("video_detail_link"), holder.like);
                holder.like.setText("Like");
            }
            holder.like.setOnClickListener(instance);
            ((DalmeVexApplication) getApplication()).getImageLoader().displayImage(t.getUserThumb(), holder.image, options,
                    null);
            holder.name.setText(Html.fromHtml(t.getUserName()));
            String date = ParseUtil.getDatedifferenceSocial(t.getCreatedTime(), new Date());
            // A null date yields "Few seconds ago".
            if (date == null) {
                date = "Few seconds";
            }
            holder.created.setText(date + " ago");
            holder.desc.setText(Html.fromHtml(t.getMessage()));
            return convertView;
        }

        public class ViewHolder {
            public TextView name, desc, created, like;
            public ImageView image;
        }
    }

    /**
     * Handles every comment page, whether first load, refresh or scroll. Example: the first load
     * keeps currentPage 1, so the list is cleared and filled with up to 20 comments; scrolling to
     * the end raises it to 2 and adds the footer, and this call removes the footer and appends,
     * giving up to 40.
     */
    @Override
    public void onResponse(com.bfm.api.Error error, SocialCommentsResponse socialCommentsResponse) {
        try {
            facebook_detail_progressbar.setVisibility(View.GONE);
            listView.onRefreshComplete();
            // Cleared before the result is checked, so a failed or empty page still lets onScroll
            // send another request.
            loading = false;

            // Only pages after the first ever had the footer attached in onScroll, so only they
            // remove it.
            if (currentPage != 1) {
                listView.removeFooterView(footerView);
            }
            if (error == null) {
                // An empty result leaves the list untouched, and the page number already raised in
                // onScroll stays raised.
                if (!socialCommentsResponse.getResult().isEmpty()) {
                    if (currentPage == 1)
                        comments.clear();
                    comments.addAll(socialCommentsResponse.getResult());
                    videoListingAdaptor.notifyDataSetChanged();
                }
            } else {
                // Only these three error types show a dialog; any other error type leaves the
                // screen as it is.
                if (error.getErrorType() == com.bfm.api.Error.ErrorType.NOT_COONECTED) {
                    new AlertDialog.Builder(instance)
                            .setMessage("Please reconnect to the internet to use this application")
                            .setTitle("Connection Error")
                            .setCancelable(false)
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else if (error.getErrorType() == com.bfm.api.Error.ErrorType.NETWORK_FAIL) {
                    new AlertDialog.Builder(instance)
                            .setMessage("Oops...There is something wrong at our servers, Please try after some time..")
                            .setTitle(getString(R.string.app_name))
                            .setCancelable(false)
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else if (error.getErrorType() == com.bfm.api.Error.ErrorType.INFO_NOT_RECEIVED) {
                    new AlertDialog.Builder(instance)
                            .setMessage("Oops...There is something went wrong, Please try again")
                            .setTitle(getString(R.string.app_name))
                            .setCancelable(false)
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
            videoListingAdaptor.notifyDataSetChanged();
            listView.onRefreshComplete();
        } catch (Exception e) {

        }
    }

    /**
     * A new page is requested when no request is pending, the last visible item reaches the end of
     * the list and more than rpp - 5 comments are held. Example: with rpp 20, a first page of 15
     * or fewer comments never starts paging, while a full page of 20 does.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            if (loading == false && totalItemCount != 2 && totalItemCount <= firstVisibleItem + visibleItemCount
                    && comments.size() > rpp - 5) {
                // The page number is advanced before the request is sent, so onResponse sees a
                // page above 1 and appends and removes the footer.
                currentPage++;
                loading = true;
                if (currentPage > 1) {
                    listView.addFooterView(footerView);
                }
                String accessToken = facebookConnector.getAccessToken();
                VideoSDK.getInstance(instance).getSocialComments(instance, currentPage, rpp, social.getId(),
                        "FACEBOOK", accessToken, accessToken);
            }
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Shows a progress dialog fragment under the tag "dialog", which hideDialog looks up;
     * FacebookMiscTask calls the two as a pair around each action.
     */
    void showDialog(String message) {
        ProgressDialogFragment newFragment = ProgressDialogFragment.newInstance(message);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Any failure, such as no fragment under the tag, is swallowed, so hiding is harmless when
     * nothing is shown.
     */
    void hideDialog() {
        try {
            ProgressDialogFragment frag = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
            frag.getDialog().dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Called by the connector after a Facebook login. Without publish permission it requests that
     * first; with it, it registers with the app backend through FaceBookLoginTask unless login is
     * disabled in appInfo, in which case it only shows a notice.
     */
    @Override
    public void onSuccesslogin() {
        if (!instance.facebookConnector.hasPublishPermission()) {
            instance.facebookConnector.getPublishPermission(instance);
        } else if (!appInfo.isLoginDisabled())
            loginTaskLoader();
        else
            AndroidUtils.showNotification("Login Successful", this);
    }

    public void loginTaskLoader() {
        Utils.execute(new FaceBookLoginTask());
    }

    /**
     * Receives the answer to VideoSDK.login sent from FaceBookLoginTask. NETWORK_FAIL shows a
     * dialog whose Retry runs the whole Facebook lookup and login again; every other error type is
     * ignored.
     */
    @Override
    public void onLoginResponse(com.bfm.api.Error error, UserApiResponse loginResponse) {
        if (error != null) {
            switch (error.getErrorType()) {
                case NETWORK_FAIL:
                    // Showing connection lost dialog
                    new AlertDialog.Builder(instance)
                            .setMessage("Please reconnect to the internet to use this application")
                            .setTitle("Connection Error")
                            .setCancelable(false)
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    Utils.execute(new FaceBookLoginTask());
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
                default:
                    break;
            }
        } else {
            // The response code is compared exactly against the listed values; any code not listed
            // ends in the generic warning at the end.
            if (loginResponse.getResponseCode() == 10004
                    || loginResponse.getResponseCode() == 10014
                    || loginResponse.getResponseCode() == 10001) {
                // Logged in
                onLoginSuccess();
            } else if (loginResponse.getResponseCode() == 10005) {
                // Wrong email password
                AndroidUtils.showNotificationWarning("Invalid email or password, please try again", instance);
            } else if (loginResponse.getResponseCode() == 10015
                    || loginResponse.getResponseCode() == 10020) {
                // De - activated or blacklisted
                AndroidUtils.showNotificationWarning(
                        "Your account has been de-activated or blocked. Please contact the administrator", instance);

            } else {
                // Show oops please re-try dialog
                AndroidUtils.showNotificationWarning("Something went wrong, please try again", instance);
            }
        }
    }

    /**
     * Besides the notice, sets the static login flag in SocialCache, where other screens can read
     * it.
     */
    private void onLoginSuccess() {
        AndroidUtils.showNotification("Login Successful", this);
        SocialCache.login = true;
    }

    /**
     * Assigned in onCreate only when the post and appInfo are present; every login check, Facebook
     * call and both AsyncTasks use it.
     */
    private FacebookSingleton facebookConnector = null;

    /**
     * Looks up the logged-in Facebook user in the background, then registers that user with the
     * app through VideoSDK.login, whose answer arrives in onLoginResponse.
     */
    public class FaceBookLoginTask extends AsyncTask<Object, Void, BooleanResponse> {
        @Override
        protected BooleanResponse doInBackground(Object... params) {
            BooleanResponse booleanResponse = new BooleanResponse();
            try {
                // This is a network request for the current user's profile, which is why it runs
                // in doInBackground.
                String facebookResponse = getFacebookConnector().getFacebook().request("me");
                FacebookInfo facebookInfo = new Gson().fromJson(facebookResponse, FacebookInfo.class);
                // A Facebook error in the reply logs the user out and leaves the response not ok;
                // IO failures are only printed and also leave it not ok.
                if (facebookInfo.getError() == null) {
                    booleanResponse.setResult(facebookInfo);
                    booleanResponse.ok();
                } else {
                    getFacebookConnector().logout();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return booleanResponse;
        }

        @Override
        protected void onPostExecute(BooleanResponse result) {
            // Any not-ok result, from a Facebook error or an IO failure, starts the Facebook login
            // again instead of registering.
            if (result.getStatus() == false) {
                getFacebookConnector().login(instance);
            } else {
                String token = getFacebookConnector().getFacebook().getAccessToken();
                FacebookInfo facebookInfo = (FacebookInfo) result.getResult();
                // The profile fields and the current Facebook token go into a Facebook
                // registration request; the id is turned into a String by appending an empty
                // string.
                UserRegisterRequest userRegisterRequest = UserRegisterRequest.buildForFacebook(facebookInfo.getEmail(),
                        facebookInfo.getGender(), facebookInfo.getFirst_name(), facebookInfo.getLast_name(),
                        facebookInfo.getId() + "", token, facebookInfo.getLocation(), facebookInfo.getUsername());
                VideoSDK.getInstance(instance).login(instance, userRegisterRequest);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Lets the inner login task reach the connector set up in onCreate.
     */
    public FacebookSingleton getFacebookConnector() {
        return facebookConnector;
    }

    /**
     * Runs one like, unlike, share or comment call off the main thread, with a progress dialog
     * around it. objectId is the post or comment id; message is the comment text, used only for
     * comment.
     */
    private class FacebookMiscTask extends AsyncTask<Object, String, BooleanResponse> {

        /**
         * action selects the dialog text, the Facebook call and the UI update; objectId is the
         * post or comment id; isPost decides whether a like or unlike updates the post header or
         * the comment list.
         */
        FacebookFragment.FacebookAction action;
        String objectId, message;
        boolean isPost = false;

        public FacebookMiscTask(FacebookFragment.FacebookAction action, String objectId, String message) {
            this.action = action;
            this.objectId = objectId;
            this.message = message;
        }

        /**
         * Used for share only, which needs neither an id nor a message.
         */
        public FacebookMiscTask(FacebookFragment.FacebookAction action, boolean isPost) {
            this.action = action;
            this.isPost = isPost;
        }

        public FacebookMiscTask(FacebookFragment.FacebookAction action, boolean isPost, String objectId, String message) {
            this.action = action;
            this.isPost = isPost;
            this.objectId = objectId;
            this.message = message;
        }

        /**
         * Each of the four actions has its own progress text; the dialog is closed again first
         * thing in onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            switch (action) {
                case likePost:
                    showDialog("Liking");
                    break;
                case unlikePost:
                    showDialog("Un-like");
                    break;
                case share:
                    showDialog("Sharing on your timeline");
                    break;
                case comment:
                    showDialog("Posting comment on Facebook");
                    break;
            }
        }

        /**
         * Any exception from the call is turned into a NETWORK_FAIL error and leaves the status
         * not ok. Like and unlike store objectId as the result so onPostExecute can find the
         * matching comment.
         */
        @Override
        protected BooleanResponse doInBackground(Object... params) {
            BooleanResponse booleanResponse = new BooleanResponse();
            try {
                switch (action) {
                    case likePost:
                        facebookConnector.like(objectId);
                        booleanResponse.setResult(objectId);
                        break;
                    case unlikePost:
                        facebookConnector.unlike(objectId);
                        booleanResponse.setResult(objectId);
                        break;
                    case share:
                        facebookConnector.share(social);
                        break;
                    case comment:
                        facebookConnector.comment(objectId, message);
                        break;
                }
                // Reached only if the Facebook call returned without throwing.
                booleanResponse.ok();
            } catch (Exception e) {
                booleanResponse.setError(new com.bfm.api.Error(com.bfm.api.Error.ErrorType.NETWORK_FAIL));
            }
            return booleanResponse;
        }

        /**
         * On success, a post like sets liked, swaps the icon and adds one to the likes, for
         * example 5 becomes "6 Likes"; a comment like marks the first comment with the same id.
         * Unlike is the mirror image. Any failure shows one generic warning.
         */
        @Override
        protected void onPostExecute(BooleanResponse result) {
            hideDialog();
            if (result.getStatus()) {
                switch (action) {
                    case likePost:
                        AndroidUtils.showNotification("Liked!!", instance);
                        if (isPost) {
                            social.setLiked(true);
                            facebook_action_like_image.setImageDrawable(getResources().getDrawable(
                                    R.drawable.facebook_action_unlike));
                            social.getStats().setLikes(social.getStats().getLikes() + 1);
                            social_listing_item_like.setText(social.getStats().getLikes() + " Likes");
                        } else {
                            videoListingAdaptor.notifyDataSetChanged();
                            for (SocialComment comment : comments) {
                                // The id is compared with the stored result by equals, and the
                                // loop stops at the first match.
                                if (comment.getId().equals(result.getResult())) {
                                    comment.setUserLikes(true);
                                    break;
                                }
                            }
                        }
                        break;
                    case unlikePost:
                        // Only comment unlikes show the "Un-Liked!!" notice; a post unlike updates
                        // the icon and count without a notice.
                        if (isPost == false) {
                            AndroidUtils.showNotification("Un-Liked!!", instance);
                            for (SocialComment comment : comments) {
                                if (comment.getId().equals(result.getResult())) {
                                    comment.setUserLikes(false);
                                    break;
                                }
                            }
                        } else {
                            social.setLiked(false);
                            facebook_action_like_image.setImageDrawable(getResources().getDrawable(
                                    R.drawable.facebook_action_like));
                            // The like count goes down by one, for example 6 becomes "5 Likes".
                            social.getStats().setLikes(social.getStats().getLikes() - 1);
                            social_listing_item_like.setText(social.getStats().getLikes() + " Likes");
                        }
                        videoListingAdaptor.notifyDataSetChanged();
                        break;
                    case share:
                        AndroidUtils.showNotification("Shared on your timeline!!", instance);
                        break;
                    case comment:
                        AndroidUtils.showNotification("Commented successfully!!", instance);
                        // Only the header counter changes here; the comment list is not fetched
                        // again after posting.
                        social.getStats().setComments(social.getStats().getComments() + 1);
                        social_listing_item_comments.setText(social.getStats().getComments() + " Comments ");
                        break;
                }
            } else {
                AndroidUtils.showNotificationWarning("Some error occured, Please try again", instance);
            }
        }
    }
}
