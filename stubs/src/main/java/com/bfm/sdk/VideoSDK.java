// Stand-in for the com.bfm SDK's backend client and the content server behind it (neither is served
// anywhere). It reads the JSON data file named by the setting "videosdk.content" at every call; the
// list calls run off the main thread and call their listener back on it.
package com.bfm.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bfm.api.Error;
import com.bfm.api.Error.ErrorType;
import com.bfm.listeners.RssFetchListener;
import com.bfm.listeners.SocialCommentListener;
import com.bfm.listeners.SocialContentListener;
import com.bfm.listeners.SocialInfoListener;
import com.bfm.model.AdClientResponse;
import com.bfm.model.AppInfo;
import com.bfm.model.RSSListingResponse;
import com.bfm.model.RSSSettings;
import com.bfm.model.RssContent;
import com.bfm.model.SocialType;
import com.bfm.model.UserApiResponse;
import com.bfm.model.UserRegisterRequest;
import com.bfm.model.VideoEntity;
import com.bfm.model.social.Social;
import com.bfm.model.social.SocialComment;
import com.bfm.model.social.SocialCommentsResponse;
import com.bfm.model.social.SocialFeedListResponse;
import com.bfm.model.social.SocialInfo;
import com.bfm.model.social.SocialInfoResponse;
import com.bfm.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class VideoSDK {

    public interface LoginListener {
        void onLoginResponse(Error error, UserApiResponse loginResponse);
    }

    private static final String TAG = "VideoSDK";
    private final Context context;
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VideoSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The client holds no state of its own: the data file is read at every call. */
    public static VideoSDK getInstance(Context context) {
        return new VideoSDK(context);
    }

    public AppInfo getAppInfo() {
        JsonObject data = readQuietly();
        return data == null ? null : gson.fromJson(data.get("appInfo"), AppInfo.class);
    }

    public AdClientResponse getADConfig() {
        JsonObject data = readQuietly();
        return data == null ? null : gson.fromJson(data.get("ads"), AdClientResponse.class);
    }

    public void getRSSContent(final RssFetchListener listener, final int page, final int rpp, final String contentId) {
        background(new Runnable() {
            public void run() {
                final RSSListingResponse reply = new RSSListingResponse();
                try {
                    JsonObject feed = lookup("rss", contentId).getAsJsonObject();
                    reply.setRssSettings(gson.fromJson(feed.get("settings"), RSSSettings.class));
                    reply.setContent(page(list(feed.get("content"), RssContent.class), page, rpp));
                } catch (Failure failure) {
                    reply.setError(failure.error);
                }
                onMain(new Runnable() {
                    public void run() {
                        listener.onFetch(reply);
                    }
                });
            }
        });
    }

    public void getSocialContentList(SocialContentListener listener, String minId, String maxId, int page, int rpp,
            Long contentId) {
        getSocialContentList(listener, minId, maxId, page, rpp, contentId, null, null);
    }

    /**
     * With a minId, the first rpp posts whose numeric id is at most minId; else page p. The reply's
     * minId is the smallest id in it.
     */
    public void getSocialContentList(final SocialContentListener listener, final String minId, String maxId,
            final int page, final int rpp, final Long contentId, String uuid, String token) {
        background(new Runnable() {
            public void run() {
                final SocialFeedListResponse reply = new SocialFeedListResponse();
                Error error = null;
                try {
                    List<Social> posts = list(lookup("social", String.valueOf(contentId)).getAsJsonObject().get("posts"),
                            Social.class);
                    if (minId != null) {
                        List<Social> older = new ArrayList<Social>();
                        for (Social post : posts) {
                            if (older.size() < rpp && Long.parseLong(post.getId()) <= Long.parseLong(minId)) {
                                older.add(post);
                            }
                        }
                        posts = older;
                    } else {
                        posts = page(posts, page, rpp);
                    }
                    reply.setResult(posts);
                    for (Social post : posts) {
                        if (reply.getMinId() == null || Long.parseLong(post.getId()) < Long.parseLong(reply.getMinId())) {
                            reply.setMinId(post.getId());
                        }
                    }
                } catch (Failure failure) {
                    error = failure.error;
                }
                respond(listener, error, reply);
            }
        });
    }

    public void getSocialInfo(SocialInfoListener listener, Long contentId) {
        getSocialInfo(listener, contentId, null, null);
    }

    public void getSocialInfo(final SocialInfoListener listener, final Long contentId, String uuid, String token) {
        background(new Runnable() {
            public void run() {
                final SocialInfoResponse reply = new SocialInfoResponse();
                Error error = null;
                try {
                    JsonElement info = lookup("social", String.valueOf(contentId)).getAsJsonObject().get("info");
                    reply.setInfo(gson.fromJson(info, SocialInfo.class));
                } catch (Failure failure) {
                    error = failure.error;
                }
                respond(listener, error, reply);
            }
        });
    }

    public void getSocialComments(final SocialCommentListener listener, final int page, final int rpp,
            final String postId, String type, String uuid, String token) {
        background(new Runnable() {
            public void run() {
                final SocialCommentsResponse reply = new SocialCommentsResponse();
                Error error = null;
                try {
                    reply.setResult(page(list(lookup("comments", postId), SocialComment.class), page, rpp));
                } catch (Failure failure) {
                    error = failure.error;
                }
                respond(listener, error, reply);
            }
        });
    }

    /** 10005 without a Facebook id or token, 10020 for a blocked user, else 10001. */
    public void login(final LoginListener listener, final UserRegisterRequest request) {
        background(new Runnable() {
            public void run() {
                Error error = null;
                int code = 10001;
                try {
                    JsonObject data = read(true);
                    if (!Utils.isNotEmpty(request.getFacebookId()) || !Utils.isNotEmpty(request.getToken())) {
                        code = 10005;
                    } else if (data.has("blockedUsers")
                            && list(data.get("blockedUsers"), String.class).contains(request.getFacebookId())) {
                        code = 10020;
                    }
                } catch (Failure failure) {
                    error = failure.error;
                }
                final Error loginError = error;
                final UserApiResponse reply = loginError == null ? new UserApiResponse(code) : null;
                onMain(new Runnable() {
                    public void run() {
                        listener.onLoginResponse(loginError, reply);
                    }
                });
            }
        });
    }

    public void eventPageTracker(String type, String name) {
        Log.i(TAG, "page view " + type + " " + name);
    }

    public void videoSharedTracker(VideoEntity video, SocialType socialType) {
        Log.i(TAG, "video shared " + socialType + " " + video.getTitle());
    }

    private static class Failure extends Exception {
        final Error error;

        Failure(ErrorType type) {
            error = new Error(type);
        }
    }

    private static String path() {
        return System.getProperty("videosdk.content", "stubs/videosdk/content.json");
    }

    /** Throws NOT_COONECTED without a network (when asked to check) and NETWORK_FAIL for a bad data file. */
    private JsonObject read(boolean needsNetwork) throws Failure {
        if (needsNetwork) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                throw new Failure(ErrorType.NOT_COONECTED);
            }
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(path()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new Failure(ErrorType.NETWORK_FAIL);
        }
    }

    private JsonObject readQuietly() {
        try {
            return read(false);
        } catch (Failure failure) {
            return null;
        }
    }

    /** The entry under key in a section of the data, or INFO_NOT_RECEIVED. */
    private JsonElement lookup(String section, String key) throws Failure {
        JsonObject entries = read(true).getAsJsonObject(section);
        if (entries == null || !entries.has(key)) {
            throw new Failure(ErrorType.INFO_NOT_RECEIVED);
        }
        return entries.get(key);
    }

    private <T> List<T> list(JsonElement json, Class<T> type) {
        List<T> items = gson.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        return items == null ? new ArrayList<T>() : items;
    }

    /** Page p (1-based; p < 1 is the first page) of rpp items. */
    private static <T> List<T> page(List<T> items, int page, int rpp) {
        int from = (Math.max(page, 1) - 1) * rpp;
        return new ArrayList<T>(items.subList(Math.min(from, items.size()), Math.min(items.size(), from + rpp)));
    }

    private void background(Runnable work) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(work);
    }

    private void onMain(Runnable work) {
        mainHandler.post(work);
    }

    private void respond(final SocialContentListener listener, final Error error, final SocialFeedListResponse reply) {
        onMain(new Runnable() {
            public void run() {
                listener.onResponse(error, reply);
            }
        });
    }

    private void respond(final SocialInfoListener listener, final Error error, final SocialInfoResponse reply) {
        onMain(new Runnable() {
            public void run() {
                listener.onResponse(error, reply);
            }
        });
    }

    private void respond(final SocialCommentListener listener, final Error error, final SocialCommentsResponse reply) {
        onMain(new Runnable() {
            public void run() {
                listener.onResponse(error, reply);
            }
        });
    }
}
