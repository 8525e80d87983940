package com.dalmevex.android.todovision;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevex.cache.SocialCache;
import com.dalmevex.common.FaceBook.FacebookSingleton;
import com.dalmevex.common.FaceBook.SessionEvents;
import com.facebook.Session;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import graph.GraphServer;

/** Shared steps of the tests: static state reset, waiting on the main looper, data files, reading a list. */
public class TestSupport {

    public static final String SAMPLE = "stubs/videosdk/content.json";

    /** Points the backend at the data and clears what lives on between tests. */
    public static void reset(String contentPath) throws Exception {
        System.setProperty("videosdk.content", contentPath);
        System.clearProperty("facebook.login.token");
        System.clearProperty("facebook.graph.url");
        Session.setActiveSession(null);
        setStatic(FacebookSingleton.class, "instance", null);
        ((List<?>) getStatic(SessionEvents.class, "authListeners")).clear();
        SocialCache.social = null;
        SocialCache.login = false;
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Starts the Graph stand-in and points the Graph URL and the login token at it. */
    public static GraphServer graph() throws IOException {
        GraphServer graph = GraphServer.start(0, "good-token");
        System.setProperty("facebook.graph.url", graph.url());
        System.setProperty("facebook.login.token", "good-token");
        return graph;
    }

    /** Opens Start on the data and waits for the first channel's first reply. */
    public static Start start(String path) throws Exception {
        System.setProperty("videosdk.content", path);
        final Start start = Robolectric.buildActivity(Start.class).setup().get();
        waitFor(() -> start.findViewById(R.id.twitter_content_progressbar).getVisibility() == View.GONE);
        return start;
    }

    /** A downward drag from the top of the view. */
    public static void pull(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
    }

    public static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Runs the main looper until the condition holds, for up to 10 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A data file made from the sample, changed by edit. */
    public static String data(Consumer<JsonObject> edit) throws IOException {
        File file = File.createTempFile("content", ".json");
        file.deleteOnExit();
        write(file.getPath(), edit);
        return file.getPath();
    }

    /** Writes the sample, changed by edit, to path. */
    public static void write(String path, Consumer<JsonObject> edit) throws IOException {
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(new File(SAMPLE).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(json);
        Files.write(new File(path).toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** count RSS posts titled prefix + number. */
    public static JsonArray rssPosts(int count, String prefix) {
        JsonArray posts = new JsonArray();
        for (int i = 1; i <= count; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("title", prefix + i);
            post.addProperty("url", "https://example.com/" + i);
            post.addProperty("description", "About " + prefix + i);
            post.addProperty("content", "<p>" + prefix + i + "</p>");
            post.addProperty("publishdate", "Tue, 15 Dec 2026 10:00:00 +0000");
            posts.add(post);
        }
        return posts;
    }

    /** The texts of the TextViews with this id in the list's laid-out rows. */
    public static List<String> texts(ListView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The texts of the notifications shown with a view of their own (warnings and icon notifications). */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<String>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() instanceof TextView) {
                texts.add(((TextView) toast.getView()).getText().toString());
            }
        }
        return texts;
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

}
