/*
 * Robolectric tests that drive the Start activity into its Facebook channel and check what
 * FacebookFragment shows and does. setUp resets the shared test state to TestSupport.SAMPLE and
 * starts a GraphServer, and tearDown stops it. openPage points the app at a data file through the
 * "videosdk.content" system property, builds Start, clicks the Facebook row of the menu, and waits
 * until both progress bars are gone before taking the list. Data variants come from
 * TestSupport.data. Later changes go through TestSupport.write and then a menu click or a pull, so
 * the fragment reloads. The graph server's recorded calls show which requests the post actions
 * sent.
 */
package com.dalmevex.android.todovision;

import static com.dalmevex.android.todovision.TestSupport.data;
import static com.dalmevex.android.todovision.TestSupport.texts;
import static com.dalmevex.android.todovision.TestSupport.toasts;
import static com.dalmevex.android.todovision.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bfm.common.Constants;
import com.bfm.model.social.Social;
import com.dalmevex.android.todovision.fragments.FacebookFragment;
import com.dalmevex.cache.SocialCache;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import graph.GraphServer;

/** The Facebook page screen: page info, posts by type, paging, post actions, media, follow. */
@RunWith(RobolectricTestRunner.class)
public class FacebookPageTest {

    /**
     * Test Graph server from TestSupport.graph(). Its calls() list records the method, path and
     * params of each request, and the action test reads the last entry to check what was sent.
     */
    private GraphServer graph;
    /**
     * Kept beyond openPage so that comingBackFromThePostTakesItsStateAndLogin can pause and resume
     * the same activity.
     */
    private ActivityController<Start> controller;
    private Start start;
    /**
     * The inner ListView of the pull-to-refresh widget, on which rows are read and clicked.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the sample data whatever an earlier
        // test changed.
        TestSupport.reset(TestSupport.SAMPLE);
        graph = TestSupport.graph();
    }

    @After
    public void tearDown() {
        graph.stop();
    }

    /** Opens Start on the data and chooses the Facebook channel. */
    private void openPage(String path) throws Exception {
        // Must be set before the activity is built, because Start loads its content while it is
        // set up.
        System.setProperty("videosdk.content", path);
        controller = Robolectric.buildActivity(Start.class).setup();
        start = controller.get();
        ((android.view.ViewGroup) start.findViewById(R.id.container_home)).getChildAt(1).performClick();
        // Both bars must be hidden, the page-info bar and the content bar. Otherwise the stats and
        // rows asserted next may not be filled yet.
        waitFor(() -> start.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FacebookFragment
                && start.findViewById(R.id.twitter_content_progressbar).getVisibility() == View.GONE
                && start.findViewById(R.id.twitter_info_progressbar).getVisibility() == View.GONE);
        list = ((PullToRefreshListView) start.findViewById(R.id.video_listing_list)).getRefreshableView();
    }

    private List<String> rows(int id) {
        return texts(list, id);
    }

    /** The view with this id in the row of the post with this description. */
    private View inRow(String description, int id) {
        // indexOf counts only rows that have a description, while getChildAt counts the list's
        // children, so the +1 moves past child 0. For example, the first post gives index 0 and
        // child 1. A description that is not found gives -1, which becomes child 0.
        int row = rows(R.id.social_listing_item_desc).indexOf(description) + 1;
        return list.getChildAt(row).findViewById(id);
    }

    private int iconOf(View view) {
        // The shadow keeps the resource id the drawable was created from, so the icon can be
        // compared with R.drawable constants.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Counts down from `from` to `to` inclusive: posts(3012, 3001) gives 12 TEXT posts, "Post
     * 3012" first and "Post 3001" last, and from < to gives an empty array. Each post goes through
     * the Social model so the JSON holds the fields Social serializes.
     */
    private static JsonArray posts(int from, int to) {
        JsonArray posts = new JsonArray();
        for (int id = from; id >= to; id--) {
            posts.add(new Gson().toJsonTree(new Gson().fromJson("{\"id\":\"" + id + "\",\"subType\":\"TEXT\",\"description\":\"Post "
                    + id + "\",\"stats\":{\"likes\":0,\"comments\":0},\"user\":{\"user\":\"Club\"}}", Social.class)));
        }
        return posts;
    }

    @Test
    public void pageInfoAndPostsByType() throws Exception {
        openPage(TestSupport.SAMPLE);
        // Page info comes from the sample page: likes count, talking-about count, and a follow
        // button labelled "Like".
        assertEquals("1520", ((TextView) start.findViewById(R.id.social_listing_fragment_stats_likes)).getText().toString());
        assertEquals("87", ((TextView) start.findViewById(R.id.social_listing_fragment_stats_talking)).getText().toString());
        assertEquals("Like", ((TextView) start.findViewById(R.id.social_listing_fragment_info_follow_button)).getText().toString());
        assertEquals(Arrays.asList("Todo Club", "Todo Club shared a link", "Todo Club shared a video",
                "Todo Club shared a picture", "Todo Club shared a video"), rows(R.id.social_listing_item_name));
        // Like labels keep a trailing space after "Likes".
        assertEquals(Arrays.asList("12 Likes ", "30 Likes ", "5 Likes ", "8 Likes ", "3 Likes "), rows(R.id.social_listing_item_like));
        assertEquals("2 Comments ", rows(R.id.social_listing_item_comments).get(0));
        assertEquals("Tiny habits", rows(R.id.facebook_media_link_title).get(1));
        // A text-only post hides the media block, a video post shows its video overlay, and a
        // picture post hides it.
        assertEquals(View.GONE, inRow("Our meet-up is on Saturday.", R.id.social_listing_media).getVisibility());
        assertEquals(View.VISIBLE, inRow("Last week's talk.", R.id.social_video_media).getVisibility());
        assertEquals(View.GONE, inRow("The new board.", R.id.social_video_media).getVisibility());
        // The unlike icon marks a post that is shown as already liked.
        assertEquals(R.drawable.facebook_action_unlike, iconOf(inRow("A good read on habits.", R.id.facebook_action_like_image)));
    }

    @Test
    public void scrollingPagesByTheMinIdCursorAndAnotherPageOrAPullStartsAtPageOne() throws Exception {
        // Channel 21 gets 12 posts. A copy of it with 3 posts is stored as channel 22, and a copy
        // of menu entry 1 pointing at contentId 22 is appended, so the menu gets a third row.
        String path = data(json -> {
            json.getAsJsonObject("social").getAsJsonObject("21").add("posts", posts(3012, 3001));
            JsonObject other = json.getAsJsonObject("social").getAsJsonObject("21").deepCopy();
            other.add("posts", posts(5003, 5001));
            json.getAsJsonObject("social").add("22", other);
            JsonObject channel = json.getAsJsonObject("appInfo").getAsJsonArray("groups").get(0).getAsJsonObject()
                    .getAsJsonArray("children").get(1).getAsJsonObject().deepCopy();
            channel.addProperty("contentId", 22);
            json.getAsJsonObject("appInfo").getAsJsonArray("groups").get(0).getAsJsonObject()
                    .getAsJsonArray("children").add(channel);
        });
        openPage(path);
        // texts() lays every row out, the last one included: that is the scroll to the end.
        waitFor(() -> rows(R.id.social_listing_item_desc).size() == 12);
        List<String> expected = new ArrayList<String>();
        for (int id = 3012; id >= 3001; id--) {
            expected.add("Post " + id);
        }
        // Posts keep the order of the data, highest id first.
        assertEquals(expected, rows(R.id.social_listing_item_desc));
        // Scrolling on asks below 3001 and gets nothing: that is the end, and no more is asked for.
        waitFor(() -> list.getFooterViewsCount() == 0);
        assertEquals(12, rows(R.id.social_listing_item_desc).size());
        assertEquals(0, list.getFooterViewsCount());
        // The empty view stays hidden because the list has posts.
        assertEquals(View.GONE, start.findViewById(R.id.video_listing_fragment_empty).getVisibility());

        ((android.view.ViewGroup) start.findViewById(R.id.container_home)).getChildAt(2).performClick();
        waitFor(() -> rows(R.id.social_listing_item_desc).equals(Arrays.asList("Post 5003", "Post 5002", "Post 5001")));
        // Channel 21 now holds two new posts. Going back to it must show only these, not append
        // them to the 12 shown before.
        TestSupport.write(path, json -> json.getAsJsonObject("social").getAsJsonObject("21").add("posts", posts(7002, 7001)));
        ((android.view.ViewGroup) start.findViewById(R.id.container_home)).getChildAt(1).performClick();
        waitFor(() -> rows(R.id.social_listing_item_desc).equals(Arrays.asList("Post 7002", "Post 7001")));
        // A single post with no description, loaded by a pull, must show as one empty description
        // and not break the row.
        TestSupport.write(path, json -> {
            JsonArray posts = posts(6001, 6001);
            posts.get(0).getAsJsonObject().remove("description");
            json.getAsJsonObject("social").getAsJsonObject("21").add("posts", posts);
        });
        TestSupport.pull((View) list.getParent());
        waitFor(() -> rows(R.id.social_listing_item_desc).equals(Arrays.asList("")));
    }

    @Test
    public void errorsShowTheirDialogs() throws Exception {
        // With channel 21 missing from the data, the first load fails and shows the generic error
        // dialog.
        String path = data(json -> json.getAsJsonObject("social").remove("21"));
        openPage(path);
        assertEquals("Oops...There is something went wrong, Please try again", TestSupport.dialogMessage());
        // Deleting the data file makes the next refresh fail with the server error message.
        new File(path).delete();
        TestSupport.pull((View) list.getParent());
        waitFor(() -> TestSupport.dialogMessage().startsWith("Oops...There is something wrong at our servers"));
        // With no active network, a pull shows the reconnect message.
        shadowOf((android.net.ConnectivityManager) start.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        TestSupport.pull((View) list.getParent());
        waitFor(() -> TestSupport.dialogMessage().equals("Please reconnect to the internet to use this application"));
    }

    @Test
    public void anEmptyPageShowsTheEmptyText() throws Exception {
        // An empty posts array gives a list with no rows and the Facebook empty text.
        openPage(data(json -> json.getAsJsonObject("social").getAsJsonObject("21").add("posts", new JsonArray())));
        assertEquals(start.getString(R.string.video_listing_empty_text),
                ((TextView) start.findViewById(R.id.video_listing_fragment_empty_text)).getText().toString());
    }

    @Test
    public void loggedOutActionRunsOnceAfterLoginThenActionsChangeCounts() throws Exception {
        openPage(TestSupport.SAMPLE);
        String post = "Our meet-up is on Saturday.";
        // The first like while logged out opens a login dialog instead of liking.
        inRow(post, R.id.facebook_action_like_image).performClick();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Facebook login required", shadowOf(login).getTitle().toString());
        // Accepting the login runs the pending like. The count goes from 12 to 13, and exactly one
        // call reaches 1005/likes, so the action is not repeated after login.
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast("Liked!!"));
        assertEquals("13 Likes ", ((TextView) inRow(post, R.id.social_listing_item_like)).getText().toString());
        assertEquals(R.drawable.facebook_action_unlike, iconOf(inRow(post, R.id.facebook_action_like_image)));
        assertEquals(1, graph.calls().stream().filter(c -> c.path.equals("1005/likes")).count());

        // A second click on the now-liked post sends a DELETE and brings the count back from 13 to
        // 12.
        inRow(post, R.id.facebook_action_like_image).performClick();
        waitFor(() -> ShadowToast.showedToast("Un-Liked!!"));
        assertEquals("12 Likes ", ((TextView) inRow(post, R.id.social_listing_item_like)).getText().toString());
        assertEquals("DELETE", graph.calls().get(graph.calls().size() - 1).method);

        inRow(post, R.id.facebook_action_share).performClick();
        waitFor(() -> ShadowToast.showedToast("Shared on your timeline!!"));
        // Sharing posts the post's link, read from the params of the last recorded call.
        assertEquals("https://example.com/posts/1005", graph.calls().get(graph.calls().size() - 1).params.get("link"));

        inRow(post, R.id.facebook_action_comment).performClick();
        AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) comment.findViewById(R.id.comment_input)).setText("   ");
        comment.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> toasts().contains("Invalid comment. Please enter the valid comment"));
        inRow(post, R.id.facebook_action_comment).performClick();
        comment = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) comment.findViewById(R.id.comment_input)).setText("Count me in");
        comment.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast("Commented successfully!!"));
        assertEquals("Count me in", graph.calls().get(graph.calls().size() - 1).params.get("message"));
        // A successful comment raises the count from 2 to 3.
        assertEquals("3 Comments ", ((TextView) inRow(post, R.id.social_listing_item_comments)).getText().toString());
    }

    @Test
    public void mediaOpensByTypeAndSource() throws Exception {
        // A local file URL, so the picture can load without a network.
        String image = "file://" + new File("src/main/res/drawable/loading.png").getAbsolutePath();
        openPage(data(json -> {
            JsonArray posts = json.getAsJsonObject("social").getAsJsonObject("21").getAsJsonArray("posts");
            // A copy of post 1, the link post, is turned into a video whose media is VIDEO and put
            // first. Its web-video view must open the same link as the link post.
            JsonObject web = posts.get(1).getAsJsonObject().deepCopy();
            web.addProperty("subType", "VIDEO");
            web.addProperty("description", "Web video.");
            web.getAsJsonArray("media").get(0).getAsJsonObject().addProperty("mediaType", "VIDEO");
            posts.set(0, web);
            // Post 3's full image points at the local file, so ImageDetail has something it can
            // load.
            posts.get(3).getAsJsonObject().getAsJsonArray("media").get(0).getAsJsonObject().addProperty("fullImage", image);
        }));
        inRow("A good read on habits.", R.id.facebook_media_link).performClick();
        assertEquals("https://example.com/habits", shadowOf(start).getNextStartedActivity().getDataString());
        inRow("Web video.", R.id.facebook_video_web).performClick();
        assertEquals("https://example.com/habits", shadowOf(start).getNextStartedActivity().getDataString());

        // A video with an mp4 source starts VideoPlayer with the URL in the YT_INTENT extra.
        inRow("Setting up the board.", R.id.social_listing_item_media).performClick();
        Intent video = shadowOf(start).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals("https://example.com/setup.mp4", video.getStringExtra(Constants.YT_INTENT));

        // The talk video starts YouTubeDetail, which loads an iframe of the embed URL into its web
        // view.
        inRow("Last week's talk.", R.id.social_listing_item_media).performClick();
        Intent youtube = shadowOf(start).getNextStartedActivity();
        YouTubeDetail player = Robolectric.buildActivity(YouTubeDetail.class, youtube).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) player.findViewById(R.id.webView));
        assertEquals("<iframe src=\"https://example.com/embed/talk\"></iframe>", web.getLastLoadData().data);

        // A picture starts ImageDetail, and the test waits until the full image has been loaded.
        inRow("The new board.", R.id.social_listing_item_media).performClick();
        ImageDetail picture = Robolectric.buildActivity(ImageDetail.class, shadowOf(start).getNextStartedActivity()).setup().get();
        waitFor(() -> ((ImageView) picture.findViewById(R.id.full_image)).getDrawable() != null);
    }

    @Test
    public void followOpensThePageInTheAppOrOnTheWeb() throws Exception {
        openPage(TestSupport.SAMPLE);
        View follow = start.findViewById(R.id.social_listing_fragment_info_follow_button);
        follow.performClick();
        // The negative button of the follow dialog opens the page. Idling the main looper lets the
        // posted start of the activity run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Without the Facebook app installed, the page opens as a web URL.
        assertEquals("https://www.facebook.com/todoclub", shadowOf(start).getNextStartedActivity().getDataString());

        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(start.getPackageManager()).installPackage(facebookApp);
        follow.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("fb://profile/todoclub", shadowOf(start).getNextStartedActivity().getDataString());
    }

    @Test
    public void comingBackFromThePostTakesItsStateAndLogin() throws Exception {
        openPage(TestSupport.SAMPLE);
        // Simulates returning from the post screen: the cached post 1005 now has liked true, 40
        // likes and 9 comments, and the login flag is set.
        SocialCache.social = new Gson().fromJson(
                "{\"id\":\"1005\",\"liked\":true,\"stats\":{\"likes\":40,\"comments\":9}}", Social.class);
        SocialCache.login = true;
        ((android.view.ViewGroup) start.findViewById(R.id.container_home)).getChildAt(1).setSelected(false);
        // Pausing and resuming makes the fragment apply the cached state.
        controller.pause().resume();
        String post = "Our meet-up is on Saturday.";
        assertEquals("40 Likes ", ((TextView) inRow(post, R.id.social_listing_item_like)).getText().toString());
        assertEquals("9 Comments ", ((TextView) inRow(post, R.id.social_listing_item_comments)).getText().toString());
        assertEquals(R.drawable.facebook_action_unlike, iconOf(inRow(post, R.id.facebook_action_like_image)));
        // Once applied, the cache is cleared and the login flag is reset, so the state is taken
        // only once.
        assertNull(SocialCache.social);
        assertFalse(SocialCache.login);
        assertTrue(((android.view.ViewGroup) start.findViewById(R.id.container_home)).getChildAt(1).isSelected());
    }
}
