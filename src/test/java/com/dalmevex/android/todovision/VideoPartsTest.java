/*
 * Tests the app parts that other screens use directly, each against a fresh Start built after
 * TestSupport.reset. The share dialog test follows the email, SMS and cancel paths through the
 * activities Start is asked to launch. The row test feeds Gson-parsed VideoEntity values into
 * ListVideoView and reads its views and layout height. The player test drives VideoView through
 * the play/pause button and the activity lifecycle. The last two tests cover toast notifications,
 * the NotificationModel intent round trip, the image disc cache, the cache directory fallback and
 * creation of the cast manager.
 */
package com.dalmevex.android.todovision;

import static com.dalmevex.android.todovision.TestSupport.toasts;
import static com.dalmevex.android.todovision.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bfm.common.Constants;
import com.bfm.model.VideoEntity;
import com.dalmevex.android.todovision.dialog.ShareDialog;
import com.dalmevex.view.ListVideoView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/** The parts that screens outside this code call: ShareDialog, ListVideoView, VideoPlayer, notifications, the application. */
@RunWith(RobolectricTestRunner.class)
public class VideoPartsTest {

    /**
     * A file URI to a drawable in the source tree lets the image loader finish without a network;
     * the relative path resolves against the directory the tests run from.
     */
    private static final String IMAGE = "file://" + new File("src/main/res/drawable/rss_icon.png").getAbsolutePath();
    /**
     * The cast holds because the test application is the app's DalmeVexApplication, which supplies
     * the image loader and its options.
     */
    private final DalmeVexApplication application = (DalmeVexApplication) RuntimeEnvironment.getApplication();
    private Start start;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset(TestSupport.SAMPLE);
        // Each test gets a new Start on the sample data. It serves as the context for dialogs and
        // inflation, and its started intents are read back.
        start = Robolectric.buildActivity(Start.class).setup().get();
    }

    private static VideoEntity video(String json) {
        return new Gson().fromJson(json, VideoEntity.class);
    }

    private ShareDialog shareDialog(VideoEntity video) {
        ShareDialog dialog = new ShareDialog(start, video);
        dialog.show();
        return dialog;
    }

    @Test
    public void shareDialogEmailsTextsAndCancels() {
        VideoEntity clip = video("{\"title\":\"Clip\",\"url\":\"https://v.com/clip\",\"shareUrl\":\"https://s.com/clip\"}");
        ShareDialog dialog = shareDialog(clip);
        assertEquals("Email", ((TextView) ((android.view.ViewGroup) dialog.findViewById(R.id.email)).getChildAt(0)).getText());
        dialog.findViewById(R.id.email).performClick();
        // The email goes out wrapped in a chooser, so the send intent is read from its
        // EXTRA_INTENT extra. getNextStartedActivity removes the intent it returns, which is why
        // the last check can expect null.
        Intent email = shadowOf(start).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Checkout this video", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Clip - https://s.com/clip", email.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());

        // The SMS choice depends on the phone type. With GSM it starts an activity whose sms_body
        // is the subject, a dash and the title-and-link text; with PHONE_TYPE_NONE the sms view is
        // hidden.
        shadowOf((TelephonyManager) start.getSystemService(Context.TELEPHONY_SERVICE))
                .setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        dialog = shareDialog(clip);
        dialog.findViewById(R.id.sms).performClick();
        assertEquals("Checkout this video - Clip - https://s.com/clip",
                shadowOf(start).getNextStartedActivity().getStringExtra("sms_body"));
        assertFalse(dialog.isShowing());

        shadowOf((TelephonyManager) start.getSystemService(Context.TELEPHONY_SERVICE))
                .setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        dialog = shareDialog(clip);
        assertEquals(View.GONE, dialog.findViewById(R.id.sms).getVisibility());
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        // Null here means cancel started nothing, since the email and SMS intents were already
        // taken off the queue.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /**
     * Inflates a row with no parent and shows the video for a screen of the given width; only
     * widthPixels is set in the metrics, and the other fields stay zero.
     */
    private ListVideoView row(VideoEntity video, boolean xLarge, int width) {
        ListVideoView row = (ListVideoView) LayoutInflater.from(start).inflate(R.layout.list_item_video, null);
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.widthPixels = width;
        row.showList(video, application.getImageLoader(), application.getOptions(), start, xLarge, metrics);
        return row;
    }

    @Test
    public void listVideoViewShowsTheVideoAndSizesTheRow() throws Exception {
        // The title holds markup that must be shown as plain text, and watchLater true selects the
        // active watch-later drawable.
        VideoEntity later = video("{\"title\":\"<b>Clip</b>\",\"imageUrl\":\"" + IMAGE
                + "\",\"lengthonImage\":\"3:10\",\"friendlyTime\":\"2 days ago\",\"watchLater\":true}");
        ListVideoView row = row(later, false, 1080);
        assertEquals("Clip", row.title.getText().toString());
        assertEquals("3:10", row.duration.getText().toString());
        assertEquals(View.VISIBLE, row.updated.getVisibility());
        assertEquals(R.drawable.slider_menu_watchlater, shadowOf(row.watch_later_button.getDrawable()).getCreatedFromResId());
        // Expected heights for a 1080-pixel width are 610 normally, 305 (half of 610) for xLarge,
        // and 203 (610 / 3, rounded down) for xLarge in landscape.
        assertEquals(610, row.getLayoutParams().height);
        // The image loads asynchronously, so the wait ends only once the loader has set a
        // drawable.
        waitFor(() -> row.image.getDrawable() != null);
        // Without a video the row keeps the one it shows.
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.widthPixels = 1080;
        // A null video leaves the row as it was: the title stays, and the watch-later button keeps
        // the earlier entity as its tag.
        row.showList(null, application.getImageLoader(), application.getOptions(), start, false, metrics);
        assertEquals("Clip", row.title.getText().toString());
        assertSame(later, row.watch_later_button.getTag());

        // A video without watchLater gets the inactive drawable.
        assertEquals(R.drawable.watch_later_inactive,
                shadowOf(row(video("{\"title\":\"x\"}"), true, 1080).watch_later_button.getDrawable()).getCreatedFromResId());
        assertEquals(305, row(later, true, 1080).getLayoutParams().height);
        // The +land qualifier applies to rows inflated after this call, which is why a new row is
        // built to see the landscape height.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(203, row(later, true, 1080).getLayoutParams().height);

        // Points the data at a copy of the sample with watch later turned off; a row built after
        // that, on the same Start, must hide the button.
        System.setProperty("videosdk.content", TestSupport.data(json -> json.getAsJsonObject("appInfo")
                .addProperty("watchLaterEnabled", false)));
        assertEquals(View.GONE, row(later, false, 1080).watch_later_button.getVisibility());
    }

    @Test
    public void videoPlayerPlaysPausesResumesAndStops() {
        // The video URL travels in the YT_INTENT extra. setup() takes the activity through create,
        // start and resume, after which the video is already playing.
        ActivityController<VideoPlayer> controller = Robolectric.buildActivity(VideoPlayer.class,
                new Intent().putExtra(Constants.YT_INTENT, "https://example.com/setup.mp4")).setup();
        ShadowVideoView video = shadowOf((VideoView) controller.get().findViewById(R.id.video_view));
        View button = controller.get().findViewById(R.id.play_pause);
        assertEquals("https://example.com/setup.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Each click toggles the video, and the button background then shows the action of the
        // next click: play while paused, pause while playing.
        button.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(R.drawable.video_bar_play, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(R.drawable.video_bar_pause, shadowOf(button.getBackground()).getCreatedFromResId());
        // Leaving the activity through pause, stop and destroy must leave the video stopped.
        controller.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void notificationsAndTheirModel() {
        // A TNotification shows its message as a toast whose view is a TextView, with 16 as the
        // text size in the pixels getTextSize reports and the given icon as its left compound
        // drawable.
        new TNotification("Saved", start, R.drawable.rss_icon).run();
        assertEquals("Saved", toasts().get(0));
        TextView shown = (TextView) shadowOf(application).getShownToasts().get(0).getView();
        assertEquals(16f, shown.getTextSize(), 0.01f);
        assertNotNull(shown.getCompoundDrawables()[0]);

        Intent source = new Intent();
        // These eight extras are filled with distinct values, copied through a model into a new
        // intent and compared key by key. cleanIntent must then leave the copy with no extras,
        // either null or an empty bundle.
        String[] keys = {NotificationModel.MESSAGE, NotificationModel.REDIRECT_ACTION, NotificationModel.NOTIFICATION_ID,
            NotificationModel.ACTION_ID, NotificationModel.TITLE, NotificationModel.DIALOG_TITLE,
            NotificationModel.DIALOG_BUTTON_OK, NotificationModel.DIALOG_BUTTON_CANCEL};
        for (String key : keys) {
            source.putExtra(key, "value of " + key);
        }
        Intent copy = new Intent();
        NotificationModel.putValues(copy, new NotificationModel(source));
        for (String key : keys) {
            assertEquals("value of " + key, copy.getStringExtra(key));
        }
        NotificationModel.cleanIntent(copy);
        assertTrue(copy.getExtras() == null || copy.getExtras().isEmpty());
    }

    @Test
    public void applicationCachesImagesOnDiscAndSetsUpCasting() throws Exception {
        ImageView view = new ImageView(start);
        application.getImageLoader().displayImage(IMAGE, view, application.getOptions());
        // The image on disc is written under a 32-character lowercase hex name that
        // URLFileNameGenerator derives from the URI, in the image_cache directory that
        // getBestCacheDir picks.
        waitFor(() -> view.getDrawable() != null);
        String name = new URLFileNameGenerator().generate(IMAGE);
        assertTrue(name.matches("[0-9a-f]{32}"));
        assertTrue(new File(DalmeVexApplication.getBestCacheDir(application, "image_cache"), name).exists());

        // A context whose external cache directory is null makes getBestCacheDir fall back to a
        // subdirectory of the internal cache dir with the requested name.
        Context noExternal = new ContextWrapper(application) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };
        assertEquals(new File(application.getCacheDir(), "images"), DalmeVexApplication.getBestCacheDir(noExternal, "images"));

        // mCastMgr is static, so clearing it first makes getCastManager build a manager in this
        // test rather than return one made earlier; the VideoCastManager log line is looked for
        // after that.
        TestSupport.setStatic(DalmeVexApplication.class, "mCastMgr", null);
        DalmeVexApplication.setChromeStoreId(" ");
        assertNotNull(DalmeVexApplication.getCastManager(start));
        assertTrue(ShadowLog.getLogsForTag("VideoCastManager").stream().anyMatch(l -> l.msg.equals("cast application CAST_APP_ID")));
    }
}
