/*
 * Drives the Twitter sharing paths of the app from a post row on Start, from the RSSDetail screen
 * and from the video ShareDialog. Each test opens Start on sample or edited data, taps a share
 * control and waits on the main looper. It then checks the toasts shown and the tweet texts
 * recorded in the TwitterPrefs preferences. RSS posts are expected as title, newline, URL, and
 * videos as title, spaced dash, URL.
 */
package com.dalmevex.android.todovision;

import static com.dalmevex.android.todovision.TestSupport.texts;
import static com.dalmevex.android.todovision.TestSupport.toasts;
import static com.dalmevex.android.todovision.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.bfm.common.Constants;
import com.bfm.model.VideoEntity;
import com.bfm.util.Utils;
import com.dalmevex.android.todovision.dialog.ShareDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Tweeting RSS posts and videos through the Twitter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    private Start start;
    /**
     * The tweets key holds a string set of the texts posted so far, and token holds the
     * authorisation; the tests read and edit both directly.
     */
    private final SharedPreferences twitter = RuntimeEnvironment.getApplication()
            .getSharedPreferences("TwitterPrefs", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        TestSupport.reset(TestSupport.SAMPLE);
    }

    /**
     * The texts call is made only for its side effect: it lays out the list so that getChildAt
     * finds a row view, and the titles it returns are dropped. Row indexes count the list's child
     * views, and row 1 holds the first post, as the first test shows.
     */
    private void tapRowTwitter(int row) {
        ListView list = ((PullToRefreshListView) start.findViewById(R.id.video_listing_list)).getRefreshableView();
        texts(list, R.id.feed_item_title);
        list.getChildAt(row).findViewById(R.id.share_feed_twitter).performClick();
    }

    private Set<String> tweets() {
        // Returns an empty set when nothing has been tweeted yet, so size and isEmpty checks work
        // before the first tweet.
        return twitter.getStringSet("tweets", new HashSet<String>());
    }

    /**
     * The first tap has to authorise before the saved post goes out. The second row then tweets at
     * once, and tapping it again is refused as a duplicate with a toast.
     */
    @Test
    public void rssRowAuthorisesAndTweetsTheSavedPostThenTweetsDirectly() throws Exception {
        start = TestSupport.start(TestSupport.SAMPLE);
        tapRowTwitter(1);
        waitFor(() -> ShadowToast.showedToast("Tweeted successfully!!"));
        assertEquals(Set.of("Planting garlic in winter\nhttps://example.com/garlic"), tweets());

        tapRowTwitter(2);
        waitFor(() -> tweets().size() == 2);
        assertTrue(tweets().contains("Pruning apple trees\nhttps://example.com/apples"));
        tapRowTwitter(2);
        waitFor(() -> ShadowToast.showedToast("You already tweeted this"));
    }

    @Test
    public void anAuthorisationErrorIsTold() throws Exception {
        // An empty twitterShareInfo key in the data makes authorisation fail, which must end in
        // the generic error toast and no recorded tweet.
        start = TestSupport.start(TestSupport.data(json -> json.getAsJsonObject("appInfo").getAsJsonObject("twitterShareInfo")
                .addProperty("key", "")));
        tapRowTwitter(1);
        // toasts counts only toasts whose view is a TextView, so this checks that the error is the
        // only such toast.
        assertEquals(Arrays.asList("Something went wrong, Please try again"), toasts());
        assertTrue(tweets().isEmpty());
    }

    @Test
    public void postScreenAuthorisesThenTweets() throws Exception {
        start = TestSupport.start(TestSupport.SAMPLE);
        Intent intent = new Intent().putExtra(Constants.RSS_INTENT,
                "{\"title\":\"Garlic\",\"url\":\"https://example.com/garlic\",\"content\":\"<p>x</p>\"}");
        // The post reaches RSSDetail as JSON under Constants.RSS_INTENT, and its title and url
        // make up the tweet text.
        RSSDetail detail = Robolectric.buildActivity(RSSDetail.class, intent).setup().get();
        detail.findViewById(R.id.share_feed_twitter).performClick();
        // The first click only logs in: the user is logged in, but nothing is tweeted until the
        // second click.
        assertTrue(detail.twitterApplication.isLoggedIn());
        assertTrue(tweets().isEmpty());
        detail.findViewById(R.id.share_feed_twitter).performClick();
        waitFor(() -> tweets().equals(Set.of("Garlic\nhttps://example.com/garlic")));
    }

    @Test
    public void shareDialogTweetsAndHandlesEachErrorCode() throws Exception {
        start = TestSupport.start(TestSupport.SAMPLE);
        VideoEntity video = new Gson().fromJson("{\"title\":\"Clip\",\"url\":\"https://v.com/clip\"}", VideoEntity.class);
        ShareDialog dialog = new ShareDialog(start, video);
        dialog.show();
        dialog.findViewById(R.id.twitter).performClick();
        // A successful tweet closes the dialog, so its dismissal marks the end of the send.
        waitFor(() -> !dialog.isShowing());
        assertEquals(Set.of("Clip - https://v.com/clip"), tweets());
        assertTrue(ShadowToast.showedToast(start.getString(R.string.tweet_success)));
        // The share is also logged under the VideoSDK tag, naming the network and the video title.
        assertTrue(ShadowLog.getLogsForTag("VideoSDK").stream().anyMatch(l -> l.msg.equals("video shared TWITTER Clip")));

        ShareDialog again = new ShareDialog(start, video);
        again.show();
        again.findViewById(R.id.twitter).performClick();
        // A second dialog for the same video finds its text already in the tweets set and shows
        // the duplicate message instead of posting.
        waitFor(() -> toasts().contains(start.getString(R.string.tweet_duplicate)));

        // Error 89: the token is cleared, authorisation runs again and the tweet goes out.
        twitter.edit().remove("token").remove("tweets").commit();
        // Removing tweets along with the token keeps the earlier text from being refused as a
        // duplicate, so the check below sees that text posted once more.
        ShareDialog loggedOut = new ShareDialog(start, video);
        loggedOut.show();
        // The send task is run directly through Utils.execute rather than through a click. As an
        // inner class it is created on this dialog, whose dismissal the next wait watches.
        Utils.execute(loggedOut.new TwitterSendTask());
        waitFor(() -> !loggedOut.isShowing());
        assertEquals(Set.of("Clip - https://v.com/clip"), tweets());

        // A plain string stored where a string set is expected cannot be read back as a set, so
        // the send fails with the generic error toast and the dialog still closes.
        twitter.edit().putString("tweets", "unreadable").commit();
        ShareDialog broken = new ShareDialog(start, video);
        broken.show();
        broken.findViewById(R.id.twitter).performClick();
        waitFor(() -> toasts().contains("Some error occured, Please try again"));
        assertFalse(broken.isShowing());
    }
}
