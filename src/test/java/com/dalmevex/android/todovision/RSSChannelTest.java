/*
 * Robolectric tests for Start's menu and its RSS channel in RSSFragment, as well as the RSSDetail
 * post screen and the share chooser. setUp resets the shared test state to the sample data. open
 * builds Start on a data file through TestSupport.start and keeps the inner list of the
 * pull-to-refresh widget. Data variants come from TestSupport.data. Later changes are written with
 * TestSupport.write and picked up by a pull or by paging, and titles() reads the title of every
 * row.
 */
package com.dalmevex.android.todovision;

import static com.dalmevex.android.todovision.TestSupport.data;
import static com.dalmevex.android.todovision.TestSupport.rssPosts;
import static com.dalmevex.android.todovision.TestSupport.texts;
import static com.dalmevex.android.todovision.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bfm.model.RssContent;
import com.dalmevex.android.todovision.fragments.FacebookFragment;
import com.dalmevex.android.todovision.fragments.RSSFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Start's menu and the RSS channel: list, paging, refresh, errors, post screen, chooser share. */
@RunWith(RobolectricTestRunner.class)
public class RSSChannelTest {

    /**
     * Replaced by each call to open, so a test that opens several times always works on the latest
     * activity.
     */
    private Start start;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset(TestSupport.SAMPLE);
    }

    /** Opens Start on the data and waits for the first reply of the RSS channel. */
    private void open(String path) throws Exception {
        start = TestSupport.start(path);
        list = ((PullToRefreshListView) start.findViewById(R.id.video_listing_list)).getRefreshableView();
    }

    /**
     * Laying the rows out to read them also scrolls the list to its end, which can trigger paging.
     */
    private List<String> titles() {
        return texts(list, R.id.feed_item_title);
    }

    @Test
    public void menuTogglesAndSwitchesChannels() throws Exception {
        open(data(json -> {
            // Adds a third channel, "Orchard Notes", with contentId 12. Its feed 12 is a copy of
            // feed 11 with two posts, "Orchard 1" and "Orchard 2".
            JsonObject orchard = new JsonObject();
            orchard.addProperty("name", "Orchard Notes");
            orchard.addProperty("type", "RSS");
            orchard.addProperty("contentId", 12);
            json.getAsJsonObject("appInfo").getAsJsonArray("groups").get(0).getAsJsonObject()
                    .getAsJsonArray("children").add(orchard);
            JsonObject feed = json.getAsJsonObject("rss").getAsJsonObject("11").deepCopy();
            feed.add("content", rssPosts(2, "Orchard "));
            json.getAsJsonObject("rss").add("12", feed);
        }));
        View menu = start.findViewById(R.id.menu);
        ViewGroup rows = (ViewGroup) start.findViewById(R.id.container_home);
        // The sample menu has two rows, and the added channel makes three.
        assertEquals(3, rows.getChildCount());
        // Each click on the header toggle flips the menu between visible and gone.
        start.findViewById(R.id.header_toggle).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        start.findViewById(R.id.header_toggle).performClick();
        assertEquals(View.GONE, menu.getVisibility());

        RSSFragment shown = (RSSFragment) start.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        rows.getChildAt(2).performClick();
        waitFor(() -> titles().contains("Orchard 1"));
        // Switching from one RSS channel to another keeps the same fragment and only reloads its
        // content and header title.
        assertSame(shown, start.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        assertEquals("Orchard Notes", ((TextView) start.findViewById(R.id.header_title)).getText().toString());
        assertEquals(Arrays.asList("Orchard 1", "Orchard 2"), titles());
        assertTrue(rows.getChildAt(2).isSelected());

        // A Facebook row replaces the RSS fragment with a FacebookFragment.
        rows.getChildAt(1).performClick();
        waitFor(() -> start.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FacebookFragment);
    }

    @Test
    public void withoutAppInfoTheSplashShows() throws Exception {
        // Without appInfo the app cannot build its menu, so the splash stays visible and the
        // content frame stays hidden.
        System.setProperty("videosdk.content", data(json -> json.remove("appInfo")));
        start = Robolectric.buildActivity(Start.class).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.splash).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.content_frame).getVisibility());
    }

    @Test
    public void listShowsHeaderFromSettingsAndTracksPageView() throws Exception {
        open(TestSupport.SAMPLE);
        // The regex strips a trailing "<number> <word>" age, for example "Posted in 3 days"
        // becomes "Posted in ", because the age depends on the current time.
        assertEquals("Posted in ", texts(list, R.id.feed_item_posted).get(0).replaceAll("\\d+ \\w+$", ""));
        assertEquals("Why December is not too late.", texts(list, R.id.feed_item_desc).get(0));
        assertEquals("Garden News", ((TextView) start.findViewById(R.id.rss_header_text)).getText().toString());
        assertNotNull(((ImageView) start.findViewById(R.id.rss_header_image)).getDrawable());
        // The header background colour comes from the channel settings.
        assertEquals(Color.parseColor("#C5E1A5"),
                ((ColorDrawable) start.findViewById(R.id.top_layout).getBackground()).getColor());
        // Opening the channel logs a page view under the VideoSDK tag.
        assertTrue(ShadowLog.getLogsForTag("VideoSDK").stream().anyMatch(l -> l.msg.equals("page view RSS Garden News")));
    }

    @Test
    public void headerImageSettingLoadsTheImageAndKeepsTheGreyHeader() throws Exception {
        String image = "file://" + new File("src/main/res/drawable/rss_icon.png").getAbsolutePath();
        open(data(json -> {
            JsonObject settings = json.getAsJsonObject("rss").getAsJsonObject("11").getAsJsonObject("settings");
            // With an image background type the header stays grey and the image loads into
            // rss_header_place.
            settings.addProperty("rss_background_type", "image");
            settings.addProperty("rss_header_background", image);
        }));
        assertEquals(Color.parseColor("#b7b6b6"),
                ((ColorDrawable) start.findViewById(R.id.top_layout).getBackground()).getColor());
        ImageView place = (ImageView) start.findViewById(R.id.rss_header_place);
        waitFor(() -> place.getDrawable() != null);
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilAnEmptyOne() throws Exception {
        // The channel gets 12 posts, "Post 1" to "Post 12".
        final String path = data(json -> json.getAsJsonObject("rss").getAsJsonObject("11").add("content",
                rssPosts(12, "Post ")));
        open(path);
        // texts() lays every row out, the last one included: that is the scroll to the end.
        waitFor(() -> titles().size() == 12 && list.getFooterViewsCount() == 0);
        // Index 10 holds "Post 11", so the appended pages keep the order of the data.
        assertEquals("Post 11", titles().get(10));
        // Page 3 came back empty, so paging has stopped: posts added now are not asked for.
        TestSupport.write(path, json -> json.getAsJsonObject("rss").getAsJsonObject("11").add("content",
                rssPosts(30, "Post ")));
        // For about 200 ms the count stays at 12, although the data now has 30 posts.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            assertEquals(12, titles().size());
        }
    }

    @Test
    public void pullToRefreshReplacesTheListWithPageOne() throws Exception {
        // An empty edit gives a copy of the sample data, whose channel has three posts.
        String path = data(json -> { });
        open(path);
        assertEquals(3, titles().size());
        TestSupport.write(path, json -> json.getAsJsonObject("rss").getAsJsonObject("11").add("content",
                rssPosts(2, "Fresh ")));
        // A pull loads page one again and replaces the old rows with it.
        TestSupport.pull((View) list.getParent());
        waitFor(() -> titles().equals(Arrays.asList("Fresh 1", "Fresh 2")));
    }

    @Test
    public void aPostWithoutTitleOrDescriptionShowsThemBlank() throws Exception {
        String path = data(json -> { });
        open(path);
        // Lays the rows out before the data file is rewritten.
        titles();
        TestSupport.write(path, json -> {
            JsonArray posts = rssPosts(1, "");
            posts.get(0).getAsJsonObject().remove("title");
            posts.get(0).getAsJsonObject().remove("description");
            json.getAsJsonObject("rss").getAsJsonObject("11").add("content", posts);
        });
        TestSupport.pull((View) list.getParent());
        waitFor(() -> titles().equals(Arrays.asList("")));
        assertEquals(Arrays.asList(""), texts(list, R.id.feed_item_desc));
        // Child 1 is the first post row. Its missing title also reaches RSSDetail as an empty
        // title.
        list.getChildAt(1).findViewById(R.id.feed_item_title).performClick();
        RSSDetail detail = Robolectric.buildActivity(RSSDetail.class, shadowOf(start).getNextStartedActivity()).setup().get();
        assertEquals("", ((TextView) detail.findViewById(R.id.feed_item_title)).getText().toString());
    }

    @Test
    public void emptyChannelAndErrorsShowTheirMessages() throws Exception {
        // Zero posts show the empty view with the RSS empty text.
        open(data(json -> json.getAsJsonObject("rss").getAsJsonObject("11").add("content", rssPosts(0, ""))));
        assertEquals(View.VISIBLE, start.findViewById(R.id.video_listing_fragment_empty).getVisibility());
        assertEquals(start.getString(R.string.rss_listing_empty_text),
                ((TextView) start.findViewById(R.id.video_listing_fragment_empty_text)).getText().toString());

        // A missing feed makes the first load fail with the generic error dialog.
        open(data(json -> json.getAsJsonObject("rss").remove("11")));
        assertEquals("Oops...There is something went wrong, Please try again", TestSupport.dialogMessage());

        String path = data(json -> { });
        open(path);
        // Deleting the data file makes the next refresh fail with the server error message.
        new File(path).delete();
        TestSupport.pull((View) list.getParent());
        waitFor(() -> TestSupport.dialogMessage().startsWith("Oops...There is something wrong at our servers"));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is gone before opening, so the first load shows the reconnect message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open(TestSupport.SAMPLE);
        assertEquals("Please reconnect to the internet to use this application", TestSupport.dialogMessage());
    }

    @Test
    public void tappingAPostOpensItsScreen() throws Exception {
        open(TestSupport.SAMPLE);
        titles();
        ((View) list.getChildAt(1).findViewById(R.id.feed_item_title)).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(RSSDetail.class.getName(), intent.getComponent().getClassName());

        RSSDetail detail = Robolectric.buildActivity(RSSDetail.class, intent).setup().get();
        // The header shows the post title and the channel name, and the web view loads the post's
        // HTML description.
        assertEquals("Planting garlic in winter", ((TextView) detail.findViewById(R.id.header_title)).getText().toString());
        assertEquals("Garden News", ((TextView) detail.findViewById(R.id.rss_header_text)).getText().toString());
        ShadowWebView web = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView));
        assertEquals("<p>Cloves go in pointy end up.</p>", web.getLastLoadData().data);
        // The source link opens the post's URL.
        detail.findViewById(R.id.rss_source).performClick();
        assertEquals("https://example.com/garlic", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.header_back).performClick();
        assertTrue(detail.isFinishing());

        // Started with no post in its intent, RSSDetail finishes at once.
        assertTrue(Robolectric.buildActivity(RSSDetail.class).setup().get().isFinishing());
    }

    @Test
    public void shareStartsTheChooserWithSubjectAndText() throws Exception {
        open(TestSupport.SAMPLE);
        RSSFragment fragment = (RSSFragment) start.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        fragment.share(new Gson().fromJson("{\"title\":\"<b>Garlic</b>\",\"url\":\"https://e.com/g\"}", RssContent.class));
        // share starts a chooser. Its EXTRA_INTENT holds the send intent, whose text is the title
        // without HTML tags, a newline, and the URL.
        Intent send = shadowOf(start).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check this out", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Garlic\nhttps://e.com/g", send.getStringExtra(Intent.EXTRA_TEXT));

        // Without a title, the text is the URL alone.
        fragment.share(new Gson().fromJson("{\"url\":\"https://e.com/g\"}", RssContent.class));
        send = shadowOf(start).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://e.com/g", send.getStringExtra(Intent.EXTRA_TEXT));
        // Each share started exactly one activity, so nothing else is queued.
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
