/*
 * Shows a pull-to-refresh, paged list of social posts for the group child selected in
 * baseActivity, under a header with the page's images, like and talking-about counts and a like
 * button. refresh starts two VideoSDK requests, one for the first page of posts and one for the
 * page info, and the two onResponse overloads fill content and socialInfo. Scrolling near the end
 * asks for the next page, using minId as the cursor and guarded by loading and complete. Rows tag
 * each clickable view with their Social, which onClickFragment reads to open detail screens, media
 * or the browser, or to like, unlike, share or comment. Those actions run in FacebookMiscTask,
 * which patches the matching post in content on success instead of refetching. When the user is
 * not logged in, a login dialog comes first.
 */
package com.dalmevex.android.todovision.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bfm.common.Constants;
import com.bfm.dialogs.ProgressDialogFragment;
import com.bfm.listeners.SocialContentListener;
import com.bfm.listeners.SocialInfoListener;
import com.bfm.model.AdClientResponse;
import com.bfm.model.BooleanResponse;
import com.bfm.model.social.MediaSourceType;
import com.bfm.model.social.MediaType;
import com.bfm.model.social.Social;
import com.bfm.model.social.SocialFeedListResponse;
import com.bfm.model.social.SocialInfo;
import com.bfm.model.social.SocialInfoResponse;
import com.bfm.model.social.SocialMedia;
import com.bfm.sdk.VideoSDK;
import com.bfm.util.ParseUtil;
import com.bfm.util.Utils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmevex.android.todovision.FacebookDetail;
import com.dalmevex.android.todovision.ImageDetail;
import com.dalmevex.android.todovision.R;
import com.dalmevex.android.todovision.VideoPlayer;
import com.dalmevex.android.todovision.YouTubeDetail;
import com.dalmevex.cache.SocialCache;
import com.dalmevex.common.AndroidUtils;
import com.dalmevex.common.FaceBook.FacebookListner;
import com.dalmevex.common.FaceBook.SessionEvents;
import com.mopub.mobileads.MoPubView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the callback target for both VideoSDK requests (content list and page info), as the
 * list's scroll listener and as the Facebook login listener, so one instance holds all paging and
 * list state.
 */
public class FacebookFragment extends GenericFragment implements AbsListView.OnScrollListener,SocialContentListener,SocialInfoListener, FacebookListner{

    /**
     * Shown only when the first page comes back empty, and hidden again by refresh or by any
     * non-empty page.
     */
    private RelativeLayout emptyLayout = null;
    private TextView emptyLayout_textview = null;
    private PullToRefreshListView listView;
    private ProgressBar infoProgressBar, contentProgressBar;
    /**
     * Page size sent with every content request. onScroll also uses it as a threshold: with 10,
     * paging starts only once content holds more than 5 posts.
     */
    private int rpp = 10; //Result per page
    /**
     * Row with the "Loading more posts" text. It is added to the list only while a later page
     * loads and is removed in the feed onResponse.
     */
    View footerView = null;
    /**
     * One-based page counter. refresh and pull-to-refresh reset it to 1, and onScroll raises it
     * before each next-page request. The feed onResponse reads it to decide whether to replace or
     * append.
     */
    private int currentPage  = 1;
    /**
     * True from the moment onScroll sends a next-page request until the feed onResponse arrives,
     * so fast scrolling cannot send the same page twice.
     */
    private boolean loading = false;
    /**
     * Set once a later page returns no posts. It stops onScroll from paging until a refresh clears
     * it.
     */
    private boolean complete = false;
    /**
     * Holds this fragment so anonymous listeners can pass it as callback or click listener, where
     * a bare this would mean the inner object.
     */
    private FacebookFragment instance;
    /**
     * Cursor for the next page: one less than the min id of the last response that carried one,
     * sent as a string with every onScroll request.
     */
    private Long minId;
    /**
     * Given to the connector just before login so that onSuccesslogin here is called back.
     */
    private FacebookListner facebookListner = null;
    private Button followButton;
    private ImageView infoThumb;
    private ImageView social_listing_fragment_info_full_image;
    private View infoContainer;
    private TextView header_title = null;
    private MoPubView mAdView;
    private VideoListingAdaptor videoListingAdaptor = null;
    private SocialInfo socialInfo;
    private View list_header;
    /**
     * Backing list of the adapter, shared by paging, onResume's cache merge and FacebookMiscTask's
     * result handling. It is cleared on refresh and when a first page arrives, and appended to by
     * later pages.
     */
    private List<Social> content = new ArrayList<Social>();


    /**
     * Image options used by every image load here: loading placeholder, memory and disk caching,
     * and a 100 ms fade-in.
     */
    DisplayImageOptions options;
    /**
     * Builds the views once. mView must be inflated before the list is looked up, and the header
     * and footer are inflated before setupViews, which attaches the header and wires all
     * listeners.
     */
    @Override
    public void initFragment(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

        instance = this;
        hasHeader = true;
        facebookListner = this;

        mView = inflater.inflate(R.layout.facebook_listing_fragment, null);
        listView = (PullToRefreshListView) findViewById(R.id.video_listing_list);
        // Footer and header are inflated against the inner ListView with attachToRoot false, so
        // their layout params resolve without adding them yet. The header is added in setupViews,
        // the footer only while a page loads.
        footerView = inflater.inflate(R.layout.footer, listView.getRefreshableView(),false);
        list_header = inflater.inflate(R.layout.facebook_list_header, listView.getRefreshableView(), false);
        ((TextView)footerView.findViewById(R.id.footer_textView)).setText("Loading more posts");
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.loading)
        .resetViewBeforeLoading(false)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .resetViewBeforeLoading(false)
        .displayer(new FadeInBitmapDisplayer(100))
        .build();

        // setupViews needs listView, list_header and footerView from the lines above. loadColors
        // comes after the views exist.
        setupViews();
        loadColors();
    }

    /**
     * Finds the header and list widgets, attaches the header, sets the adapter and the scroll and
     * refresh listeners, and loads a banner ad when the ad config allows it.
     */
    private void setupViews() {


        infoProgressBar = (ProgressBar) list_header.findViewById(R.id.twitter_info_progressbar);
        contentProgressBar = (ProgressBar)findViewById(R.id.twitter_content_progressbar);
        // The header is added before setAdapter, the order older ListView versions require for
        // header views.
        listView.addHeaderView(list_header);
        
        infoContainer = list_header.findViewById(R.id.twitter_info_layout);
        videoListingAdaptor = new VideoListingAdaptor();
        emptyLayout = (RelativeLayout)findViewById(R.id.video_listing_fragment_empty);
        emptyLayout_textview = (TextView)findViewById(R.id.video_listing_fragment_empty_text);

        listView.setAdapter(videoListingAdaptor);
        listView.setOnScrollListener(this);
        // Pull-to-refresh reloads only page 1 of the posts. It does not clear content, since the
        // first-page response replaces it, and it does not reload the header info.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                currentPage = 1;
                complete = false;
                // With a token, the token-taking overload is used, with the token passed in both
                // token arguments. Without one, the plain request is sent.
                String accessToken = baseActivity.facebookConnector.getAccessToken();
                if(accessToken != null){
                    VideoSDK.getInstance(baseActivity).getSocialContentList(instance , null, null, currentPage,
                            rpp, baseActivity.selectedGroupChild.getContentId(),accessToken, accessToken);
                }
                else{
                    VideoSDK.getInstance(baseActivity).getSocialContentList(instance , null, null, currentPage,
                            rpp, baseActivity.selectedGroupChild.getContentId());
                }
            }
        });

        header_title = (TextView)findViewById(R.id.header_title);
        followButton = (Button) list_header.findViewById(R.id.social_listing_fragment_info_follow_button);
        followButton.setOnClickListener(this);
        infoThumb = (ImageView) list_header.findViewById(R.id.social_listing_fragment_info_thumb);
        social_listing_fragment_info_full_image = (ImageView)list_header.findViewById(R.id.social_listing_fragment_info_full_image);
        
        // Loading mopub ads
        AdClientResponse adClientResponse = VideoSDK.getInstance(baseActivity).getADConfig();
        // An ad loads only if the config exists, ads are enabled, and a banner entry exists and is
        // enabled. Otherwise mAdView stays null, which onDestroyView checks.
        if(adClientResponse != null && adClientResponse.getAdStatus() == com.bfm.model.Status.ENABLED && adClientResponse.getBanner() != null  && adClientResponse.getBanner().getStatus() == com.bfm.model.Status.ENABLED){
            mAdView = (MoPubView) findViewById(R.id.ad_view);
            mAdView.setAdUnitId(adClientResponse.getBanner().getId());
            mAdView.loadAd();
        }
    }
    /**
     * Copies socialInfo into the header: both images, the two counters and the follow button text.
     * socialInfo must be non-null; both callers check this first.
     */
    private void updateSocialInfo(){
        infoContainer.setVisibility(View.VISIBLE);
        dalmeVexApplication.getImageLoader().displayImage(socialInfo.getThumbnailBig(),infoThumb, options, null);
        dalmeVexApplication.getImageLoader().displayImage(socialInfo.getCoverImage(),social_listing_fragment_info_full_image, options, null);
        // stats update
        ((TextView)list_header.findViewById(R.id.social_listing_fragment_stats_likes)).setText(""+socialInfo.getLikes());
        ((TextView)list_header.findViewById(R.id.social_listing_fragment_stats_talking)).setText(""+socialInfo.getTalkingaboutcount());
        
        // The follow button reads "Liked" when the page is already followed and "Like" otherwise.
        if(socialInfo.isFollowing()){
            followButton.setText("Liked");
        }
        else{
            followButton.setText("Like");
        }
    }

    /**
     * Destroys the banner before the view goes away, so the ad view is released with the
     * fragment's views.
     */
    @Override
    public void onDestroyView() {
        if(mAdView != null){
            mAdView.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Comes back to the screen in one of three ways. Without groups, the splash is shown. With
     * both posts and page info loaded, the list is reused. Otherwise a full refresh runs.
     */
    @Override
    public void onResume() {
        // The login flag in SocialCache is consumed once here: the menu is reset and the flag
        // cleared, so later resumes skip this.
        if(SocialCache.login){
            baseActivity.resetMenu();
            SocialCache.login = false;
        }
        
        
        if(baseActivity.groups != null){

            header_title.setText(baseActivity.selectedGroupChild.getName()); 
            
            // Reuse needs both content and socialInfo. After clean empties them, the next resume
            // takes the refresh path.
            if(!content.isEmpty() && socialInfo != null){
                // A post left in SocialCache is merged into the matching post by id, copying its
                // liked flag and like and comment counts. The cache is then cleared so the merge
                // happens once. The adapter is notified only when a match is found.
                if(SocialCache.social != null){
                    for (Social social : content) {
                        if(social.getId().equals(SocialCache.social.getId())){
                            social.setLiked(SocialCache.social.isLiked());
                            social.getStats().setLikes(SocialCache.social.getStats().getLikes());
                            social.getStats().setComments(SocialCache.social.getStats().getComments());
                            videoListingAdaptor.notifyDataSetChanged();
                            break;
                        }
                    }
                    SocialCache.social = null;
                }
                // No request is sent on this path, so both spinners are hidden here instead of in
                // the callbacks.
                infoProgressBar.setVisibility(View.GONE);
                contentProgressBar.setVisibility(View.GONE);
                updateSocialInfo();    
            }
            else{
                refresh();
            }
        }
        else{
            baseActivity.showSplash();
        }
        super.onResume();
    }

    /**
     * Drops the loaded posts and page info, so the next onResume refreshes instead of reusing the
     * list.
     */
    public void clean() {

        content.clear();
        socialInfo=null;
    }

    /**
     * Reloads everything for the selected group child: it resets paging and clears the list, then
     * requests page 1 and the page info together and logs a "SOCIAL" page event. It does nothing
     * when no child is selected.
     */
    @Override
    public void refresh() {
        loadColors();

        if(baseActivity.selectedGroupChild  != null){

            // The header is made invisible rather than gone, keeping its space, until the info
            // response calls updateSocialInfo.
            infoContainer.setVisibility(View.INVISIBLE);
            currentPage = 1;
            complete = false;
            updateChannelName();
            emptyLayout.setVisibility(View.GONE);
            infoProgressBar.setVisibility(View.VISIBLE);
            contentProgressBar.setVisibility(View.VISIBLE);
            // The list is cleared and the adapter notified before the requests go out, so rows
            // from the previous child disappear at once.
            content.clear();
            videoListingAdaptor.notifyDataSetChanged();
            // The token is read through getFacebook() here, while pull-to-refresh and onScroll
            // call getAccessToken on the connector directly.
            String accessToken = baseActivity.facebookConnector.getFacebook().getAccessToken();
            if(accessToken != null){
                VideoSDK.getInstance(baseActivity).getSocialContentList(instance , null, null, currentPage,
                        rpp, baseActivity.selectedGroupChild.getContentId(),accessToken, accessToken);

                VideoSDK.getInstance(baseActivity).getSocialInfo(instance, baseActivity.selectedGroupChild.getContentId(),accessToken, accessToken);

            }
            else{

                VideoSDK.getInstance(baseActivity).getSocialContentList(instance , null, null, currentPage,
                        rpp, baseActivity.selectedGroupChild.getContentId());

                VideoSDK.getInstance(baseActivity).getSocialInfo(instance, baseActivity.selectedGroupChild.getContentId());
            }

            VideoSDK.getInstance(baseActivity).eventPageTracker("SOCIAL", baseActivity.selectedGroupChild.getName());
        }

    }

    /**
     * Puts the selected group child's name in the header title. It needs selectedGroupChild to be
     * non-null.
     */
    public void updateChannelName(){

        header_title.setText(baseActivity.selectedGroupChild.getName()); 
    }

    /**
     * Dispatches on the clicked view's id. Every row view handled here carries its Social as a
     * tag, set in the adapter's getView. The follow button is the only case that uses socialInfo
     * instead.
     */
    @Override
    public void onClickFragment(View v){

        switch (v.getId()) {
            case R.id.social_listing_item_comments:
            case R.id.facebook_action_arrow:
                // Before being serialized to JSON for FacebookDetail, the post is given the
                // selected child's handle and name. This changes the same object that sits in
                // content.
                Social social = (Social) v.getTag();
                social.setHandle(baseActivity.selectedGroupChild.getHandle());
                social.setHeaderTitle(baseActivity.selectedGroupChild.getName());
                String data = new Gson().toJson(social);
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString(Constants.VIDEO_INTENT, data);
                intent.putExtras(b);
                intent.setClass(baseActivity, FacebookDetail.class);
                baseActivity.startActivity(intent);
                break;

            case R.id.social_listing_item_media:
            case R.id.facebook_video_web:
            case R.id.facebook_media_link:
                Social mediaSocial = (Social) v.getTag();
                // Only the first media entry is read, so the tagged post must carry at least one.
                SocialMedia socialMedia = mediaSocial.getMedia().get(0);
                Intent mediaIntent = new Intent();
                // Routing: a LINK opens the browser. A PICTURE goes to ImageDetail as JSON. A
                // VIDEO goes by source: a Facebook one plays its url in VideoPlayer, a YouTube one
                // passes its embed value to YouTubeDetail, and a web one opens the browser. Other
                // types do nothing.
                if(socialMedia.getMediaType() == MediaType.LINK){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialMedia.getUrl()));
                    baseActivity.startActivity(browserIntent);
                }
                else if(socialMedia.getMediaType() == MediaType.PICTURE){
                    Bundle mediaBundle = new Bundle();
                    mediaBundle.putString(Constants.VIDEO_INTENT, new Gson().toJson(socialMedia));
                    mediaIntent.putExtras(mediaBundle);
                    mediaIntent.setClass(baseActivity, ImageDetail.class);
                    baseActivity.startActivity(mediaIntent);
                }
                else if(socialMedia.getMediaType() == MediaType.VIDEO){

                    // FB video play within app.
                    if(socialMedia.getSourceType() == MediaSourceType.FACEBOOK){
                        Bundle mediaBundle = new Bundle();
                        mediaBundle.putString(Constants.YT_INTENT, socialMedia.getUrl());
                        mediaIntent.putExtras(mediaBundle);
                        mediaIntent.setClass(baseActivity, VideoPlayer.class);
                        baseActivity.startActivity(mediaIntent);
                    }
                    // youtube videos in app
                    else if(socialMedia.getSourceType() == MediaSourceType.YOUTUBE){
                        Bundle mediaBundle = new Bundle();
                        mediaBundle.putString(Constants.YT_INTENT, socialMedia.getEmbed());
                        mediaIntent.putExtras(mediaBundle);
                        mediaIntent.setClass(baseActivity, YouTubeDetail.class);
                        baseActivity.startActivity(mediaIntent);
                    }
                    else if(socialMedia.getSourceType() == MediaSourceType.WEB){
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialMedia.getUrl()));
                        baseActivity.startActivity(browserIntent);
                    }

                }

                break;
            case R.id.facebook_action_like_image:
                Social likeSocial = (Social) v.getTag();

                // A like needs both a logged-in connector and a token. Otherwise a login dialog is
                // shown, and its auth listener carries the post and the action matching its
                // current liked state.
                if(baseActivity.facebookConnector.isLoggedIn() && baseActivity.facebookConnector.getAccessToken() != null){
                    if(likeSocial.isLiked()){
                        // unlike
                        unlike(likeSocial);
                    }
                    else{
                        like(likeSocial);
                        //like
                    }
                }
                else{
                    if(likeSocial.isLiked()){
                        facebookLoginDialog(new FacebookSessionAuthListener(likeSocial, instance, FacebookAction.unlikePost));
                    }
                    else{
                        facebookLoginDialog(new FacebookSessionAuthListener(likeSocial, instance, FacebookAction.likePost));
                    }
                }

                break;
            case R.id.facebook_action_share:
                Social shareSocial = (Social) v.getTag();
                if(baseActivity.facebookConnector.isLoggedIn() && baseActivity.facebookConnector.getAccessToken() != null){
                    share(shareSocial);
                }else{
                    facebookLoginDialog(new FacebookSessionAuthListener(shareSocial, instance, FacebookAction.share));
                }
                break;
            // In this dialog the positive button is labelled "Close" and does nothing, while the
            // negative button, labelled "Ok", opens the page in Facebook. Keep this pairing in
            // mind when changing the labels.
            case R.id.social_listing_fragment_info_follow_button:
                AlertDialog.Builder d = new AlertDialog.Builder(baseActivity);
            d.setMessage("Facebook restricts this feature from external apps, Please tap on OK to go to facebook").setTitle("Go to facebook")
            .setCancelable(false)
            .setPositiveButton("Close", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }

            })
            .setNegativeButton("Ok", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Uses socialInfo's id, so this needs the info response to have arrived.
                    goToFacebook(socialInfo.getId());

                }

            })
            .show();

                break;
            // Comments follow the same login rule as likes and shares. When logged in, the comment
            // text is asked for first.
            case R.id.facebook_action_comment:
                Social commentSocial = (Social) v.getTag();

                if(baseActivity.facebookConnector.isLoggedIn() && baseActivity.facebookConnector.getAccessToken() != null){
                    showCommentsDialog(commentSocial);
                }else{
                    facebookLoginDialog(new FacebookSessionAuthListener(commentSocial, instance, FacebookAction.comment));
                }
                break;

            default:
                break;
        }


    }

    /**
     * Each action wraps a FacebookMiscTask and passes it to Utils.execute. Like, unlike and
     * comment pass the post id, so the task can find the post in content afterwards. Share passes
     * the whole post.
     */
    public void like(Social social){
        Utils.execute(new FacebookMiscTask(FacebookAction.likePost, social.getId(), null));
    }
    public void unlike(Social social){
        Utils.execute(new FacebookMiscTask(FacebookAction.unlikePost, social.getId(), null));
    }
    public void share(Social social){
        Utils.execute(new FacebookMiscTask(FacebookAction.share, social));
    }
    public void comment(Social social, String message){
        Utils.execute(new FacebookMiscTask(FacebookAction.comment, social.getId(), message));
    }

    /**
     * Names the four Facebook actions. FacebookMiscTask switches on it, and
     * FacebookSessionAuthListener receives it together with the post when login is needed first.
     */
    public enum FacebookAction {
        likePost, unlikePost, share, comment;
    }

    /**
     * Asks the user to log in. Only the Login button registers the auth listener, sets this
     * fragment as the connector's listener and starts login. Cancel leaves everything untouched.
     */
    private void facebookLoginDialog(final SessionEvents.AuthListener listener) {
        AlertDialog.Builder adb = new AlertDialog.Builder(instance.getActivity());
        adb
        .setTitle("Facebook login required");
        adb.setMessage("Press login to continue");
        adb.setNegativeButton("Cancel", null);
        adb.setPositiveButton("Login", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SessionEvents.addAuthListener(listener);
                baseActivity.facebookConnector.setFacebookListner(facebookListner); 
                baseActivity.facebookConnector.login(baseActivity);
            } });

        adb.show();
    }


    /**
     * Requests the next page when all of these hold: no page is loading, the list does not report
     * exactly two items, the end has not been reached, the last item is visible, and content holds
     * more than rpp-5 posts. For example, with first 8 and visible 4 against a total of 12, 8+4
     * reaches 12 and a request is sent.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        try{
            if(!loading && !(totalItemCount==2) && !complete && totalItemCount <= (firstVisibleItem + visibleItemCount) && content.size() > (rpp-5)){
                // The page is raised before the request, so the check below is always true and the
                // footer is shown for every next page.
                currentPage++;
                loading = true;
                if(currentPage > 1){
                    listView.addFooterView(footerView);
                }
                String accessToken = baseActivity.facebookConnector.getAccessToken();
                if(accessToken != null ){
                    // minId from the last response, already decremented, is sent as the cursor
                    // string. With a token, the token-taking overload is used.
                    VideoSDK.getInstance(baseActivity).getSocialContentList(instance, minId.toString(), null, currentPage, rpp,baseActivity.selectedGroupChild.getContentId(), accessToken, accessToken);
                }
                else{
                    VideoSDK.getInstance(baseActivity).getSocialContentList(instance, minId.toString(), null, currentPage, rpp,baseActivity.selectedGroupChild.getContentId());
                }
            }

        }catch(IndexOutOfBoundsException e){
            //Cannot find in the list
        }

    }

    /**
     * Empty on purpose: paging is decided in onScroll alone.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    /**
     * Handles every content-list response, for first and later pages. It updates the cursor and
     * clears the paging flag, then either merges the posts or shows an error dialog. It always
     * ends by notifying the adapter and closing the pull-to-refresh indicator. Any exception in
     * the body is caught and ignored.
     */
    @Override
    public void onResponse(com.bfm.api.Error error,SocialFeedListResponse response) {
        try{
            contentProgressBar.setVisibility(View.GONE);
        // The cursor is the response's min id minus one. For example, "1200" becomes 1199, which
        // the next onScroll request sends.
        if(response.getMinId()!=null ){
            minId = Long.parseLong(response.getMinId());
            --minId;
        }

        loading = false;

        // Only later pages added the footer, so only then is it removed.
        if(currentPage != 1){
            listView.removeFooterView(footerView);
        }

        updateChannelName();
        baseActivity.updateMenu();

        if(error == null ){

            // An empty first page shows the empty-state text. An empty later page marks the end,
            // which stops onScroll from asking for more.
            if(!response.getResult().isEmpty()){  

                // A refreshed first page replaces what is shown. A later page is appended behind
                // the existing posts.
                if (currentPage == 1) {
                    content.clear();
                }
                content.addAll(response.getResult());
                emptyLayout.setVisibility(View.GONE);
                videoListingAdaptor.notifyDataSetChanged();
            }
            else if(currentPage == 1){
                content.clear();
                emptyLayout_textview.setText(getResources().getString(R.string.video_listing_empty_text));
                emptyLayout.setVisibility(View.VISIBLE);
            }
            else{
                complete = true;
            }
        }
        else if(error.getErrorType() == com.bfm.api.Error.ErrorType.NOT_COONECTED){
            AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
            d.setMessage("Please reconnect to the internet to use this application").setTitle("Connection Error")
            .setCancelable(false)
            .setPositiveButton("Retry", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }

            })
            .show();



        }
        else if(error.getErrorType() == com.bfm.api.Error.ErrorType.NETWORK_FAIL){
            AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
            d.setMessage("Oops...There is something wrong at our servers, Please try after some time..").setTitle(getString(R.string.app_name))
            .setCancelable(false)
            .setPositiveButton("Retry", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }

            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }

            })
            .show();
        }
        else if(error.getErrorType() == com.bfm.api.Error.ErrorType.INFO_NOT_RECEIVED){
            AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
            d.setMessage("Oops...There is something went wrong, Please try again").setTitle(getString(R.string.app_name))
            .setCancelable(false)
            .setPositiveButton("Retry", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }

            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            })
            .show();
        }
        videoListingAdaptor.notifyDataSetChanged();

        // Ends the pull-to-refresh spinner for both a pull and a scroll request.
        listView.onRefreshComplete();

        }catch(Exception e){
            
        }
    }

    /**
     * Adapter over content. It reads the fragment's list directly, so every change must be
     * followed by notifyDataSetChanged. Each row view gets this fragment as its click listener and
     * its post as the tag.
     */
    public class VideoListingAdaptor extends BaseAdapter implements ListAdapter {

        /**
         * Taken from the activity when the adapter is created in setupViews, so the fragment must
         * already be attached then.
         */
        LayoutInflater inflater =getActivity().getLayoutInflater();
        int progressInterval;



        @Override
        public int getCount() {

            return content.size();
        }

        /**
         * Returns null instead of throwing when the position is out of range.
         */
        @Override
        public Object getItem(int position) {
            Object o = null;

            try{
                o = content.get(position);
            }catch(Exception e){

            }

            return o;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one post to a row and reuses views through ViewHolder. Because rows are recycled,
         * every media branch sets the visibility of all four media views and clears old images.
         * Otherwise a reused row would show the previous post's media.
         */
        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {

            final Social t = (Social) getItem(position);

            final ViewHolder holder;
            // A new row looks up all its child views once and stores them in a ViewHolder tag. A
            // recycled row reads them back.
            if(convertView==null){
                convertView = inflater.inflate(R.layout.list_item_facebook, parent,false); 
                holder=new ViewHolder();
                holder.name = (TextView)convertView.findViewById(R.id.social_listing_item_name);
                holder.social_listing_media = convertView.findViewById(R.id.social_listing_media);
                holder.desc = (TextView)convertView.findViewById(R.id.social_listing_item_desc);
                holder.created = (TextView)convertView.findViewById(R.id.social_listing_item_created);
                holder.image = (ImageView)convertView.findViewById(R.id.social_listing_item_image);
                holder.media = (ImageView)convertView.findViewById(R.id.social_listing_item_media);
                holder.social_video_media = (ImageView) convertView.findViewById(R.id.social_video_media);
                holder.social_listing_item_like = (TextView)convertView.findViewById(R.id.social_listing_item_like);
                holder.social_listing_item_comments = (TextView)convertView.findViewById(R.id.social_listing_item_comments);
                holder.video_web = convertView.findViewById(R.id.facebook_video_web);
                holder.video_web_name = (TextView)convertView.findViewById(R.id.facebook_video_web_title);
                holder.video_web_caption = (TextView)convertView.findViewById(R.id.facebook_video_web_caption);
                holder.video_web_desc = (TextView)convertView.findViewById(R.id.facebook_video_web_desc);
                holder.video_web_image = (ImageView)convertView.findViewById(R.id.facebook_video_web_thumb);
                holder.link_web = convertView.findViewById(R.id.facebook_media_link);
                holder.link_web_name = (TextView)convertView.findViewById(R.id.facebook_media_link_title);
                holder.link_web_caption = (TextView)convertView.findViewById(R.id.facebook_media_link_caption);
                holder.link_web_desc = (TextView)convertView.findViewById(R.id.facebook_media_link_desc);
                holder.link_web_image = (ImageView)convertView.findViewById(R.id.facebook_media_link_thumb);
                holder.action_like = (ImageView)convertView.findViewById(R.id.facebook_action_like_image);
                holder.action_arrow = (ImageView)convertView.findViewById(R.id.facebook_action_arrow);
                holder.action_share = (ImageView)convertView.findViewById(R.id.facebook_action_share);
                holder.action_comment = (ImageView)convertView.findViewById(R.id.facebook_action_comment);

                convertView.setTag(holder);
            }
            else{
                holder=(ViewHolder)convertView.getTag();
            }


            // The like icon shows the unlike image when the post is already liked, matching the
            // toggle in onClickFragment.
            if(t.isLiked()){
                holder.action_like.setImageDrawable(FacebookFragment.this.getResources().getDrawable(R.drawable.facebook_action_unlike));
            }
            else{
                holder.action_like.setImageDrawable(FacebookFragment.this.getResources().getDrawable(R.drawable.facebook_action_like));
            }

            // Listeners and tags are set on every bind, not only when the row is created, because
            // a recycled row must point at its new post.
            holder.action_arrow.setOnClickListener(instance);
            holder.action_arrow.setTag(t);
            holder.action_comment.setOnClickListener(instance);
            holder.action_comment.setTag(t);
            holder.social_listing_item_comments.setOnClickListener(instance);
            holder.social_listing_item_comments.setTag(t);
            holder.media.setOnClickListener(instance);
            holder.media.setTag(t);
            holder.image.setOnClickListener(instance);
            holder.image.setTag(t);
            holder.desc.setOnClickListener(instance);
            holder.desc.setTag(t);
            holder.action_like.setOnClickListener(instance);
            holder.action_like.setTag(t);
            holder.action_share.setOnClickListener(instance);
            holder.action_share.setTag(t);
            holder.video_web.setOnClickListener(instance);
            holder.video_web.setTag(t);
            holder.link_web.setOnClickListener(instance);
            holder.link_web.setTag(t);

            // Counts are built as text with a trailing space, for example 3 likes gives "3 Likes
            // ".
            holder.social_listing_item_like.setText(t.getStats().getLikes()+" Likes ");
            holder.social_listing_item_comments.setText(t.getStats().getComments()+" Comments ");
            holder.name.setText(Html.fromHtml(t.getUser().getUser()));
            holder.created.setText(ParseUtil.getDatedifferenceSocial(t.getCreatedAt(), new Date()));
            if(t.getDescription()!=null ){
                holder.desc.setText(Html.fromHtml(t.getDescription()));
            }
            else{
                holder.desc.setText("");
            }
            dalmeVexApplication.getImageLoader().displayImage(t.getUser().getProfile_thumbnail(),holder.image, options, null);
            
            
                // Handling media
                if(t.getSubType() != MediaType.TEXT){
                    // Images from a recycled row are cleared before the new media load, so a slow
                    // load does not show the old picture.
                    holder.link_web_image.setImageDrawable(null);
                    holder.media.setImageDrawable(null);
                    holder.video_web_image.setImageDrawable(null);
                    holder.social_listing_media.setVisibility(View.VISIBLE);
                    final SocialMedia media = t.getMedia().get(0);
                    switch (t.getSubType()){
                        case LINK:
                            // Adding a String to the Spanned from Html.fromHtml turns it into
                            // plain text, so markup styling in the user name is lost in these
                            // labels.
                            holder.name.setText(Html.fromHtml(t.getUser().getUser()) +" shared a link");
                            // The link thumbnail is shown only when the thumb value is not empty.
                            // Otherwise its view is removed from the layout.
                            if(Utils.isNotEmpty(media.getThumb())){
                                holder.link_web_image.setVisibility(View.VISIBLE);
                                dalmeVexApplication.getImageLoader().displayImage(media.getThumb(),holder.link_web_image, options, null);
                            }
                            else{
                                holder.link_web_image.setVisibility(View.GONE);
                            }

                            holder.link_web.setVisibility(View.VISIBLE);
                            holder.media.setVisibility(View.GONE);
                            holder.social_video_media.setVisibility(View.GONE);
                            holder.video_web.setVisibility(View.GONE);
                            holder.link_web_name.setText(media.getTitle());
                            holder.link_web_caption.setText(media.getCaption());
                            holder.link_web_desc.setText(media.getDescription());

                            break;
                        case PICTURE:
                            holder.name.setText(Html.fromHtml(t.getUser().getUser()) + " shared a picture");

                            holder.media.setVisibility(View.VISIBLE);
                            holder.social_video_media.setVisibility(View.GONE);
                            holder.video_web.setVisibility(View.GONE);
                            holder.link_web.setVisibility(View.GONE);

                            dalmeVexApplication.getImageLoader().displayImage(media.getFullImage(),holder.media, options, null);
                            break;
                        case VIDEO:

                            holder.name.setText(Html.fromHtml(t.getUser().getUser()) + " shared a video");

                            switch (media.getSourceType()){
                                // YouTube and Facebook videos show their thumb in the main media
                                // image with the social_video_media view visible. Web videos use
                                // the link-style card instead.
                                case YOUTUBE:
                                case FACEBOOK:

                                    dalmeVexApplication.getImageLoader().displayImage(media.getThumb(),holder.media, options, null);

                                    holder.media.setVisibility(View.VISIBLE);
                                    holder.social_video_media.setVisibility(View.VISIBLE);
                                    holder.video_web.setVisibility(View.GONE);
                                    holder.link_web.setVisibility(View.GONE);
                                    break;
                                case WEB:

                                    dalmeVexApplication.getImageLoader().displayImage(media.getThumb(),holder.video_web_image, options, null);

                                    holder.media.setVisibility(View.GONE);
                                    holder.social_video_media.setVisibility(View.GONE);
                                    holder.link_web.setVisibility(View.GONE);
                                    holder.video_web.setVisibility(View.VISIBLE);
                                    holder.video_web_name.setText(media.getTitle());
                                    holder.video_web_caption.setText(media.getCaption());
                                    holder.video_web_desc.setText(media.getDescription());
                                    break;
                                // A video from any other source gets back its plain name and has
                                // its whole media area hidden.
                                default:

                                    holder.name.setText(Html.fromHtml(t.getUser().getUser()));
                                    holder.social_listing_media.setVisibility(View.GONE);
                                    break;
                            }
                            break;

                        default:
                            holder.social_listing_media.setVisibility(View.GONE);
                            break;
                    }

                }
                else{
                    holder.social_listing_media.setVisibility(View.GONE);
                }
            

            return convertView;
        }

        /**
         * Holds the row's child views, found once per inflated row, so rebinding does not search
         * the view tree again.
         */
        public class ViewHolder {

            public TextView name;
            public View social_listing_media;
            public TextView desc;
            public TextView created;
            public ImageView image;
            public ImageView media;
            public ImageView social_video_media;
            public TextView social_listing_item_like;
            public TextView social_listing_item_comments;
            public View video_web;
            public TextView video_web_name;
            public TextView video_web_caption;
            public TextView video_web_desc;
            public ImageView video_web_image;
            public View link_web;
            public TextView link_web_name;
            public TextView link_web_caption;
            public TextView link_web_desc;
            public ImageView link_web_image;
            public ImageView action_like;
            public ImageView action_arrow;
            public ImageView action_share;
            public ImageView action_comment;
        }

    }

    /**
     * Shows the progress dialog under the tag "dialog". hideDialog finds it with the same tag, so
     * the two must match.
     */
    void showDialog(String message) {
        ProgressDialogFragment newFragment = ProgressDialogFragment.newInstance(message);
        newFragment.show(getFragmentManager(), "dialog");
    }

    /**
     * Dismisses the dialog found under the "dialog" tag. It does nothing if no such fragment is
     * present.
     */
    void hideDialog() {
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ProgressDialogFragment df = (ProgressDialogFragment) prev;
            df.getDialog().dismiss();
        }
    }

    /**
     * Runs one Facebook action off the main thread. A progress dialog shows before the call, and
     * the list is updated after it. The first constructor is for id-based actions, with message
     * holding comment text. The second is for share.
     */
    private class FacebookMiscTask extends AsyncTask<Object, String, BooleanResponse> {

        /**
         * objectId is used by like, unlike and comment. social is set only by the share
         * constructor.
         */
        FacebookAction action;
        String objectId, message;
        Social social;
        public FacebookMiscTask(FacebookAction action, String objectId, String message) {
            this.action = action;
            this.objectId = objectId;
            this.message = message;
        }

        public FacebookMiscTask(FacebookAction action, Social social) {
            this.action = action;
            this.social = social;
        }

        /**
         * Runs on the main thread before the background call and shows a progress message for the
         * action.
         */
        @Override
        protected void onPreExecute(){
            switch (action) {
                case likePost:
                    showDialog("Liking");
                    break;
                case share:
                    showDialog("Sharing on your timeline");
                    break;
                case unlikePost:
                    showDialog("Un-like");
                    break;
                case comment:
                    showDialog("Posting comment on Facebook");
                    break;
                default:
                    break;
            }
        }

        @Override
        protected BooleanResponse doInBackground(Object... params) {
            BooleanResponse response = new BooleanResponse();
            try {
                switch (action) {
                    case likePost:
                        baseActivity.facebookConnector.like(objectId);
                        response.setResult(objectId);
                        break;
                    case share:
                        baseActivity.facebookConnector.share(social);
                        break;
                    case unlikePost:
                        baseActivity.facebookConnector.unlike(objectId);
                        response.setResult(objectId);
                        break;
                    case comment:
                        baseActivity.facebookConnector.comment(objectId, message);
                        response.setResult(objectId);
                        break;
                    default:
                        break;
                }
                response.ok();
            } catch (Exception e) {
                response.setError(new com.bfm.api.Error(com.bfm.api.Error.ErrorType.NETWORK_FAIL));
            }
            return response;
        }

        /**
         * Hides the dialog, then updates the local post on success instead of reloading. A like
         * sets liked and raises the count, for example 4 to 5. An unlike lowers it, and a comment
         * raises the comment count. Login errors show nothing, and any other failure shows a
         * warning.
         */
        @Override
        protected void onPostExecute(BooleanResponse result) {
            hideDialog();
            if (result.getStatus()) {
                switch (action) {
                    case likePost:
                        AndroidUtils.showNotification("Liked!!", baseActivity);

                        for (Social social : content) {
                            if(social.getId().equals(result.getResult())){
                                social.setLiked(true);
                                social.getStats().setLikes(social.getStats().getLikes()+1);
                                break;
                            }
                        }
                        videoListingAdaptor.notifyDataSetChanged();
                        break;
                    case share:
                        AndroidUtils.showNotification("Shared on your timeline!!", baseActivity);
                        break;
                    case unlikePost:
                        AndroidUtils.showNotification("Un-Liked!!", baseActivity);

                        for (Social social : content) {
                            if(social.getId().equals(result.getResult())){
                                social.setLiked(false);
                                social.getStats().setLikes(social.getStats().getLikes()-1);
                                break;
                            }
                        }
                        videoListingAdaptor.notifyDataSetChanged();
                        break;
                    case comment:
                        AndroidUtils.showNotification("Commented successfully!!", baseActivity);

                        for (Social social : content) {
                            if(social.getId().equals(result.getResult())){
                                social.getStats().setComments(social.getStats().getComments()+1);
                                break;
                            }
                        }
                        videoListingAdaptor.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            } else {
                switch (result.getError().getErrorType()) {
                    case LOGIN:

                        break;

                    default:
                        AndroidUtils.showNotificationWarning("Some error occured, Please try again", baseActivity);
                        break;
                }
            }
        }

    }

    private void goToFacebook(String postId) {
        Intent intent=null;
        try{
            getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/"+postId)); 
        }
        catch(Exception e){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+postId)); 
        }
        startActivity(intent);        
    }

    /**
     * Asks for comment text in a dialog that only its buttons can close. Text that is empty after
     * trimming is refused with a warning. Otherwise the text as entered, untrimmed, is posted.
     */
    public void showCommentsDialog(final Social social){
        LayoutInflater li = LayoutInflater.from(baseActivity);
        View promptsView = li.inflate(R.layout.comment_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(baseActivity);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setMessage("Please enter the comment");
        final EditText userInput = (EditText) promptsView.findViewById(R.id.comment_input);

        // set dialog message
        alertDialogBuilder
        .setCancelable(false)
        .setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                if(!userInput.getText().toString().trim().equalsIgnoreCase("")){
                    instance.comment(social, userInput.getText().toString());
                }
                else{
                    AndroidUtils.showNotificationWarning("Invalid comment. Please enter the valid comment", baseActivity);
                }
            }
        })
        .setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.cancel();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Handles the page-info response. It hides the header spinner and, when info is present,
     * stores it and fills the header. The error argument is not checked, and a missing info leaves
     * the old socialInfo in place.
     */
    @Override
    public void onResponse(com.bfm.api.Error error, SocialInfoResponse response) {
        infoProgressBar.setVisibility(View.GONE);

        if (response.getInfo() != null) {
            socialInfo = response.getInfo();
            updateSocialInfo();
        }

    }

    /**
     * Called by the connector after a login. Publish permission is requested first if it is
     * missing. Once granted, the app's login task runs unless app login is disabled, in which case
     * only a success notice is shown.
     */
    @Override
    public void onSuccesslogin() {
        if(!baseActivity.facebookConnector.hasPublishPermission()){
            baseActivity.facebookConnector.getPublishPermission(baseActivity);
        }
        else{
            if(!baseActivity.appInfo.isLoginDisabled()){
                baseActivity.loginTaskLoader();
            }else{
                AndroidUtils.showNotification("Login Successful", baseActivity);
            }
        }

    }

}
