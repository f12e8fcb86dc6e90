package com.lanvilor.app.Volley;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Asks the directions service for the route between two points; its JSON reaches the listener as
 * it is.
 */
public class GoogleDistanceRequest extends JsonObjectRequest {

    public GoogleDistanceRequest(String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }
}
