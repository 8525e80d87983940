package com.dalmevex.common.FaceBook;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Parses a Graph API reply. A reply with an "error" object throws FacebookError with its message.
     */
    public static JSONObject parseJson(String response) throws JSONException, FacebookError {
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            throw new FacebookError(json.getJSONObject("error").optString("message"));
        }
        return json;
    }
}
