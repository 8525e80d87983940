/*
 * Robolectric tests of the Facebook login and posting flows through Start, RSSDetail and
 * ShareDialog, run against a local Graph server whose recorded calls show what was sent. The login
 * token comes from the "facebook.login.token" property, and tests change or clear it to make the
 * login fail. Each flow test launches Start first, so its Facebook listener is set before any
 * other screen logs in.
 */
package com.dalmevex.android.todovision;

import static com.dalmevex.android.todovision.TestSupport.texts;
import static com.dalmevex.android.todovision.TestSupport.toasts;
import static com.dalmevex.android.todovision.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bfm.common.Constants;
import com.bfm.model.UserApiResponse;
import com.bfm.model.VideoEntity;
import com.dalmevex.android.todovision.dialog.ShareDialog;
import com.dalmevex.common.FaceBook.FacebookError;
import com.dalmevex.common.FaceBook.Util;
import com.facebook.Session;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import graph.GraphServer;

/** Facebook login, posting through the Graph stand-in, and the backend login that follows. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    private GraphServer graph;
    private Start start;

    @Before
    public void setUp() throws Exception {
        // Sample content is restored for each test, and a fresh Graph server records only this
        // test's calls.
        TestSupport.reset(TestSupport.SAMPLE);
        graph = TestSupport.graph();
    }

    @After
    public void tearDown() {
        graph.stop();
    }

    /**
     * texts is called here only for laying out the list's rows, so that getChildAt(1) has a view
     * to return.
     */
    private View firstRow() {
        ListView list = ((PullToRefreshListView) start.findViewById(R.id.video_listing_list)).getRefreshableView();
        texts(list, R.id.feed_item_title);
        return list.getChildAt(1);
    }

    private RSSDetail openPost() {
        // A minimal RSS item with title, url and HTML content, passed under RSS_INTENT.
        Intent intent = new Intent().putExtra(Constants.RSS_INTENT,
                "{\"title\":\"Garlic\",\"url\":\"https://example.com/garlic\",\"content\":\"<p>x</p>\"}");
        return Robolectric.buildActivity(RSSDetail.class, intent).setup().get();
    }

    private long count(String toast) {
        // Counts the exact matches of one toast text, which lets a test check a message appeared
        // only once.
        return toasts().stream().filter(toast::equals).count();
    }

    @Test
    public void rssRowLogsInThenPostsTitleAndUrlToTheFeed() throws Exception {
        start = TestSupport.start(TestSupport.SAMPLE);
        // With no session yet, the first tap logs in; the checks cover the login toast, the single
        // success toast and the name read from Graph.
        firstRow().findViewById(R.id.share_feed_facebook).performClick();
        waitFor(() -> ShadowToast.showedToast("Login Successfully"));
        assertEquals(1, count("Login successfull !!"));
        assertEquals("Sam Graph", start.facebookConnector.getNameLogin());

        // Now logged in, the second tap posts the row's title and link, and the last recorded call
        // is that POST to me/feed.
        firstRow().findViewById(R.id.share_feed_facebook).performClick();
        waitFor(() -> ShadowToast.showedToast("Successfully posted on facebook!!"));
        GraphServer.Call post = graph.calls().get(graph.calls().size() - 1);
        assertEquals("POST me/feed", post.method + " " + post.path);
        assertEquals(Map.of("message", "Planting garlic in winter", "link", "https://example.com/garlic"), post.params);
    }

    @Test
    public void anErrorReplyLogsOutAndFails() throws Exception {
        // With this token the post ends in "Failed" and a logout, and the server records no call.
        System.setProperty("facebook.login.token", "refused-token");
        start = TestSupport.start(TestSupport.SAMPLE);
        firstRow().findViewById(R.id.share_feed_facebook).performClick();
        waitFor(() -> ShadowToast.showedToast("Login Successfully"));
        firstRow().findViewById(R.id.share_feed_facebook).performClick();
        waitFor(() -> ShadowToast.showedToast("Failed"));
        assertFalse(start.facebookConnector.isLoggedIn());
        assertTrue(graph.calls().isEmpty());
    }

    @Test
    public void postScreenLoginAsksPublishPermissionThenLogsInToTheBackend() throws Exception {
        start = TestSupport.start(TestSupport.SAMPLE);
        // Start's listener receives this login, so publish permission is requested before the
        // backend login; the first Graph call is the GET of me that reads the profile.
        openPost().findViewById(R.id.share_feed_facebook).performClick();
        waitFor(() -> ShadowToast.showedToast("Login Successful"));
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
        assertEquals("GET me", graph.calls().get(0).method + " " + graph.calls().get(0).path);
        assertEquals(1, count("Login successfull !!"));
    }

    @Test
    public void withLoginDisabledOnlySuccessIsTold() throws Exception {
        // With loginDisabled, Start only shows the success toast. The pause gives a stray
        // pool-thread call time to appear before the check that the server saw none.
        start = TestSupport.start(TestSupport.data(json -> json.getAsJsonObject("appInfo").addProperty("loginDisabled", true)));
        openPost().findViewById(R.id.share_feed_facebook).performClick();
        waitFor(() -> ShadowToast.showedToast("Login Successful"));
        Thread.sleep(200);
        assertTrue(graph.calls().isEmpty());
    }

    @Test
    public void withoutALoginTokenTheLoginFails() throws Exception {
        // Without a token property, the login fails at once, with a single toast and no active
        // session.
        System.clearProperty("facebook.login.token");
        start = TestSupport.start(TestSupport.SAMPLE);
        openPost().findViewById(R.id.share_feed_facebook).performClick();
        assertEquals(Collections.singletonList("Login failed"), toasts());
        assertNull(Session.getActiveSession());
    }

    @Test
    public void backendLoginCodesTellTheirMessages() throws Exception {
        // An id added to blockedUsers makes the first backend login end in the blocked message.
        start = TestSupport.start(TestSupport.data(json -> json.getAsJsonArray("blockedUsers").add("1000001")));
        openPost().findViewById(R.id.share_feed_facebook).performClick();
        String blocked = "Your account has been de-activated or blocked. Please contact the administrator";
        waitFor(() -> toasts().contains(blocked));

        // Each code goes straight to Start.onLoginResponse in this order: 10004 and 10014 are
        // successes, 10005 is the wrong-password message, 10015 is blocked, and 99 gets the
        // generic warning.
        int[] codes = {10004, 10014, 10005, 10015, 99};
        for (int code : codes) {
            start.onLoginResponse(null, new UserApiResponse(code));
        }
        assertEquals(2, ShadowToast.shownToastCount() - toasts().size());
        assertEquals(java.util.Arrays.asList("Login successfull !!", blocked,
                "Invalid email or password, please try again", blocked, "Something went wrong, please try again"), toasts());
    }

    @Test
    public void parseJsonThrowsOnAnErrorBody() throws Exception {
        // A reply without an error object parses normally, while one with an error throws
        // FacebookError carrying the error's message.
        assertEquals("1", Util.parseJson("{\"id\":\"1\"}").getString("id"));
        try {
            Util.parseJson("{\"error\":{\"message\":\"Invalid OAuth access token.\",\"code\":190}}");
            fail();
        } catch (FacebookError e) {
            assertEquals("Invalid OAuth access token.", e.getMessage());
        }
    }

    @Test
    public void shareDialogPostsTheVideoOnceLoggedIn() throws Exception {
        start = TestSupport.start(TestSupport.SAMPLE);
        // A video with a shareUrl is posted with its title as the message and the shareUrl as the
        // link.
        VideoEntity video = new Gson().fromJson(
                "{\"title\":\"Clip\",\"url\":\"https://v.com/clip\",\"shareUrl\":\"https://s.com/clip\"}", VideoEntity.class);
        ShareDialog dialog = new ShareDialog(start, video);
        dialog.show();
        dialog.findViewById(R.id.facebook).performClick();
        waitFor(() -> ShadowToast.showedToast("Successfully shared on facebook!!"));
        assertEquals(Map.of("message", "Clip", "link", "https://s.com/clip"), graph.calls().stream()
                .filter(c -> c.path.equals("me/feed")).findFirst().get().params);
        // The share is also logged under the VideoSDK tag with its network and title.
        assertTrue(ShadowLog.getLogsForTag("VideoSDK").stream().anyMatch(l -> l.msg.equals("video shared FACEBOOK Clip")));

        // Without a shareUrl, the plain url is posted as the link.
        dialog = new ShareDialog(start, new Gson().fromJson("{\"title\":\"Raw\",\"url\":\"https://v.com/raw\"}", VideoEntity.class));
        dialog.show();
        dialog.findViewById(R.id.facebook).performClick();
        waitFor(() -> graph.calls().stream().anyMatch(c -> "https://v.com/raw".equals(c.params.get("link"))));

        // A token the server rejects ends in the missing-permissions dialog instead of a post.
        start.facebookConnector.getFacebook().setAccessToken("stale-token");
        dialog.findViewById(R.id.facebook).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Facebook post permissions are missing...",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
