// Stand-in for face4j (not served): likes, comments and links over HTTP to the Graph base URL of the
// setting "facebook.graph.url", with the user's token; an error reply throws FacebookException.
package com.face4j.facebook;

import com.face4j.facebook.exception.FacebookException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Only the link and token are sent, and the other six arguments are ignored here, while face4j
 * posts them as fields of the feed entry.
 */
public class FacebookAPI {

    private final String accessToken;

    public FacebookAPI(String accessToken) {
        this.accessToken = accessToken;
    }

    public void like(String objectId) throws FacebookException {
        call("POST", objectId + "/likes");
    }

    public void unlike(String objectId) throws FacebookException {
        call("DELETE", objectId + "/likes");
    }

    public void comment(String message, String objectId) throws FacebookException {
        call("POST", objectId + "/comments", "message", message);
    }

    /** Shares the link on the user's timeline; the other details are left to Facebook. */
    public void shareLink(String link, String name, String caption, String description, String picture,
            String message, String source) throws FacebookException {
        call("POST", "me/feed", "link", link);
    }

    private void call(String method, String path, String... params) throws FacebookException {
        try {
            StringBuilder query = new StringBuilder("access_token=").append(URLEncoder.encode(accessToken, "UTF-8"));
            for (int i = 0; i < params.length; i += 2) {
                query.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            String base = System.getProperty("facebook.graph.url", "https://graph.facebook.com/");
            HttpURLConnection connection = (HttpURLConnection) new URL(base + path + "?" + query).openConnection();
            connection.setRequestMethod(method);
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            if (status >= 400 || body.toString("UTF-8").contains("\"error\"")) {
                throw new FacebookException(body.toString("UTF-8"));
            }
        } catch (java.io.IOException e) {
            throw new FacebookException(e.getMessage());
        }
    }
}
