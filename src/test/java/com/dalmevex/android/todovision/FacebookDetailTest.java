/*
 * Robolectric tests of FacebookDetail, run against a local Graph server and a JSON content file
 * named by the "videosdk.content" property. Tests rewrite that file to change what the screen
 * loads. Each test opens the screen on a post and waits for the progress bar to disappear. It then
 * checks the header, list rows, actions, dialogs and toasts, and the calls recorded by the Graph
 * server. setUp restores the sample data and starts the server, and tearDown stops it.
 */
package com.dalmevex.android.todovision;

import static com.dalmevex.android.todovision.TestSupport.texts;
import static com.dalmevex.android.todovision.TestSupport.toasts;
import static com.dalmevex.android.todovision.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bfm.api.Error;
import com.bfm.common.Constants;
import com.bfm.model.UserApiResponse;
import com.dalmevex.cache.SocialCache;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import graph.GraphServer;

/** The Facebook post screen: the post, its comments, actions, the comment box, media, back. */
@RunWith(RobolectricTestRunner.class)
public class FacebookDetailTest {

    /**
     * Records each call the screen makes; tests inspect these through graph.calls().
     */
    private GraphServer graph;
    private FacebookDetail detail;
    /**
     * The list inside the pull-to-refresh view: row 0 is the post itself and the comments follow
     * it.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Each test starts from the sample content, so changes another test wrote don't carry
        // over.
        TestSupport.reset(TestSupport.SAMPLE);
        graph = TestSupport.graph();
    }

    @After
    public void tearDown() {
        graph.stop();
    }

    /** Opens the screen on post index of the sample page, as the page list hands it on. */
    private void open(int index) throws Exception {
        // Reads the post straight from the content file, taking the "posts" array of social page
        // "21" and picking one post by index.
        JsonObject post = JsonParser.parseString(new String(Files.readAllBytes(new File(System.getProperty("videosdk.content")).toPath())))
                .getAsJsonObject().getAsJsonObject("social").getAsJsonObject("21").getAsJsonArray("posts")
                .get(index).getAsJsonObject();
        // The page list adds the page title before handing a post on, and the screen's header
        // shows it.
        post.addProperty("headerTitle", "Todo Club");
        open(new Intent().putExtra(Constants.VIDEO_INTENT, post.toString()));
    }

    private void open(Intent intent) throws Exception {
        // setup runs create, start and resume. Loading continues off the main thread, so the
        // helper then waits until the progress bar is GONE.
        detail = Robolectric.buildActivity(FacebookDetail.class, intent).setup().get();
        list = ((PullToRefreshListView) detail.findViewById(R.id.video_comments_list)).getRefreshableView();
        waitFor(() -> detail.findViewById(R.id.facebook_detail_progressbar).getVisibility() == View.GONE);
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Builds count comments whose ids and names run from prefix1 to prefixN; for example,
     * comments(3, "new") gives new1, new2 and new3.
     */
    private static JsonArray comments(int count, String prefix) {
        JsonArray comments = new JsonArray();
        for (int i = 1; i <= count; i++) {
            comments.add(JsonParser.parseString("{\"id\":\"" + prefix + i + "\",\"userName\":\"" + prefix + i
                    + "\",\"message\":\"m\",\"createdTime\":\"2026-12-17T10:00:00+0000\"}"));
        }
        return comments;
    }

    @Test
    public void tappingCommentsInThePageListShowsThePostAndItsComments() throws Exception {
        // Start reads the same content; its second menu row opens a page whose list shows social
        // items with a comments field.
        System.setProperty("videosdk.content", TestSupport.SAMPLE);
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        ((android.view.ViewGroup) start.findViewById(R.id.container_home)).getChildAt(1).performClick();
        ListView[] page = new ListView[1];
        // A one-element array lets the lambda store the list it finds; the wait lasts until five
        // rows show a comments field.
        waitFor(() -> texts(page[0] = ((PullToRefreshListView) start.findViewById(R.id.video_listing_list))
                .getRefreshableView(), R.id.social_listing_item_comments).size() == 5);
        // Tapping the comments field of child 1 starts FacebookDetail, and open then builds that
        // started intent.
        page[0].getChildAt(1).findViewById(R.id.social_listing_item_comments).performClick();
        open(shadowOf(start).getNextStartedActivity());

        assertEquals("Todo Club", text(R.id.header_title));
        assertEquals("12 Likes", text(R.id.social_listing_item_like));
        // The trailing space is part of the comments label as the screen writes it.
        assertEquals("2 Comments ", text(R.id.social_listing_item_comments));
        assertEquals(Arrays.asList("Todo Club", "Ana", "Rui"), texts(list, R.id.social_listing_item_name));
        // The post row shows its like count, while the comment rows show Like or Unlike instead of
        // a count.
        assertEquals(Arrays.asList("12 Likes", "Like", "Unlike"), texts(list, R.id.social_listing_item_like));
        assertTrue(texts(list, R.id.social_listing_item_created).get(1).endsWith(" ago"));

        // Without the intent extra, the screen finishes at once.
        assertTrue(Robolectric.buildActivity(FacebookDetail.class).setup().get().isFinishing());
    }

    @Test
    public void commentsPageFromPageZeroAndPullReloadsPageOne() throws Exception {
        // Post 0, whose comments path is 1005/comments, gets 40 comments, c1 to c40.
        String path = TestSupport.data(json -> json.getAsJsonObject("comments").add("1005", comments(40, "c")));
        System.setProperty("videosdk.content", path);
        open(0);
        // texts() lays every row out, the last one included: that is the scroll to the end.
        waitFor(() -> texts(list, R.id.social_listing_item_name).size() == 41);
        // Index 21 holds c21 because row 0 is the post.
        assertEquals("c21", texts(list, R.id.social_listing_item_name).get(21));

        // After the content is rewritten, a pull has to replace the list rather than extend it:
        // only the post row and new1 to new3 remain.
        TestSupport.write(path, json -> json.getAsJsonObject("comments").add("1005", comments(3, "new")));
        TestSupport.pull((View) list.getParent());
        waitFor(() -> texts(list, R.id.social_listing_item_name).equals(Arrays.asList("Todo Club", "new1", "new2", "new3")));
    }

    @Test
    public void errorsShowTheirDialogs() throws Exception {
        // With post 0's comments removed, the first load fails with the generic dialog.
        String path = TestSupport.data(json -> json.getAsJsonObject("comments").remove("1005"));
        System.setProperty("videosdk.content", path);
        open(0);
        assertEquals("Oops...There is something went wrong, Please try again", TestSupport.dialogMessage());
        // Deleting the content file brings the server-error dialog on the next pull, and removing
        // the network info then brings the reconnect dialog.
        new File(path).delete();
        TestSupport.pull((View) list.getParent());
        waitFor(() -> TestSupport.dialogMessage().startsWith("Oops...There is something wrong at our servers"));
        shadowOf((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestSupport.pull((View) list.getParent());
        waitFor(() -> TestSupport.dialogMessage().equals("Please reconnect to the internet to use this application"));
    }

    @Test
    public void commentBoxLogsInThenPostsAndActionsChangeThePost() throws Exception {
        open(0);
        EditText box = (EditText) detail.findViewById(R.id.comment_edit_box);
        box.setText("Lovely");
        // The GO action submits the box; with no Facebook session yet, it first shows the login
        // dialog.
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Facebook login required", shadowOf(login).getTitle().toString());
        // Confirming the dialog logs in and posts the comment. The wait also covers
        // SocialCache.login turning true.
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast("Commented successfully!!") && SocialCache.login);
        // The count went from 2 to 3 once the comment was posted, and the message sent to
        // 1005/comments is checked below.
        assertEquals("3 Comments ", text(R.id.social_listing_item_comments));
        assertEquals("Lovely", graph.calls().stream().filter(c -> c.path.equals("1005/comments")).findFirst().get()
                .params.get("message"));

        box.setText(" ");
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        // A blank comment is refused with a toast.
        assertTrue(toasts().contains("Invalid comment. Please enter the valid comment"));

        // Liking the post raises its likes from 12 to 13 and swaps the icon to the unlike
        // drawable.
        detail.findViewById(R.id.facebook_action_like_image).performClick();
        waitFor(() -> ShadowToast.showedToast("Liked!!"));
        assertEquals("13 Likes", text(R.id.social_listing_item_like));
        assertEquals(R.drawable.facebook_action_unlike,
                shadowOf(((ImageView) detail.findViewById(R.id.facebook_action_like_image)).getDrawable()).getCreatedFromResId());

        // Liking the first comment calls the likes path of that comment's id, c1, and its row
        // turns to Unlike.
        list.getChildAt(1).findViewById(R.id.social_listing_item_like).performClick();
        waitFor(() -> texts(list, R.id.social_listing_item_like).get(1).equals("Unlike"));
        assertTrue(graph.calls().stream().anyMatch(c -> c.path.equals("c1/likes")));

        detail.findViewById(R.id.facebook_action_share).performClick();
        waitFor(() -> ShadowToast.showedToast("Shared on your timeline!!"));

        // Back finishes the screen and leaves the post in SocialCache as it was left: liked, with
        // 13 likes and 3 comments.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertTrue(SocialCache.social.isLiked());
        assertEquals(13, SocialCache.social.getStats().getLikes());
        assertEquals(3, SocialCache.social.getStats().getComments());
    }

    @Test
    public void loginResponseCodesTellTheirMessages() throws Exception {
        open(0);
        // Each code shows one toast, in order: wrong password for 10005, blocked for 10020, and
        // the generic message for the unknown 42.
        for (int code : new int[] {10005, 10020, 42}) {
            detail.onLoginResponse(null, new UserApiResponse(code));
        }
        assertEquals(Arrays.asList("Invalid email or password, please try again",
                "Your account has been de-activated or blocked. Please contact the administrator",
                "Something went wrong, please try again"), toasts());
        // A network error shows a Connection Error dialog instead of a toast.
        detail.onLoginResponse(new Error(Error.ErrorType.NETWORK_FAIL), null);
        assertEquals("Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void mediaCardsOpenAsInTheList() throws Exception {
        // Post 1 has a link card whose intent carries its URL, post 3 an image that opens
        // ImageDetail, and post 4 a video that opens VideoPlayer.
        open(1);
        detail.findViewById(R.id.facebook_media_link).performClick();
        assertEquals("https://example.com/habits", shadowOf(detail).getNextStartedActivity().getDataString());
        open(3);
        detail.findViewById(R.id.social_listing_item_media).performClick();
        assertEquals(ImageDetail.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        open(4);
        detail.findViewById(R.id.social_listing_item_media).performClick();
        assertEquals(VideoPlayer.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // The first media of post 2 is switched to sourceType WEB, so its web button starts an
        // intent carrying the talk URL.
        System.setProperty("videosdk.content", TestSupport.data(json -> json.getAsJsonObject("social")
                .getAsJsonObject("21").getAsJsonArray("posts").get(2).getAsJsonObject().getAsJsonArray("media").get(0)
                .getAsJsonObject().addProperty("sourceType", "WEB")));
        open(2);
        detail.findViewById(R.id.facebook_video_web).performClick();
        assertEquals("https://example.com/talk", shadowOf(detail).getNextStartedActivity().getDataString());
    }
}
