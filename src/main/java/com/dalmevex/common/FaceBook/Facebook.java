/*
 * Minimal Graph API client. Callers set an access token; request then builds a query string from
 * the parameters plus the token, opens an HttpURLConnection to the base URL and path, and returns
 * the raw body text. Parsing and error detection are left to the caller, as Util.parseJson does.
 */
package com.dalmevex.common.FaceBook;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Graph API client holding the user's access token. The base URL is the setting "facebook.graph.url",
 * read at each request.
 */
public class Facebook {

    private final String appId;
    private String accessToken;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Any non-null token counts as a valid session; the server is not asked.
     */
    public boolean isSessionValid() {
        return accessToken != null;
    }

    public String request(String path) throws MalformedURLException, IOException {
        return request(path, new Bundle(), "GET");
    }

    /**
     * Sends the params and the access token to the Graph base URL + path and returns the body, error
     * bodies included.
     */
    public String request(String path, Bundle params, String method) throws MalformedURLException, IOException {
        // The token is put into the caller's own Bundle, which still holds it after the call.
        if (accessToken != null) {
            params.putString("access_token", accessToken);
        }
        StringBuilder query = new StringBuilder();
        // Each value is URL-encoded as UTF-8 and keys are not, joined in the Bundle's key order.
        // For example, message "a b" with token t gives message=a+b&access_token=t, or the reverse
        // order.
        for (String key : params.keySet()) {
            query.append(query.length() == 0 ? "" : "&").append(key).append('=')
                    .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }
        // The system property can redirect requests to another host. The default base ends in a
        // slash, so path should not begin with one.
        String base = System.getProperty("facebook.graph.url", "https://graph.facebook.com/");
        // Parameters travel in the URL query for every method, POST included; nothing is written
        // to a request body.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path + "?" + query).openConnection();
        connection.setRequestMethod(method);
        // For status 400 and above the error stream is read, so the Graph error JSON comes back as
        // the body instead of an IOException. If getErrorStream returns null, the body is empty.
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4096-byte chunks until read returns -1; a null stream skips the loop.
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }
}
