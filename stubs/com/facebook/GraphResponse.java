/*
 * Stand-in for the Facebook SDK (see GraphRequest): the body of a Graph API reply.
 */
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {
    private final String body;

    GraphResponse(String body) {
        this.body = body;
    }

    /** The reply as JSON, or null when the request failed. */
    public JSONObject getJSONObject() {
        try {
            return body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }
}
