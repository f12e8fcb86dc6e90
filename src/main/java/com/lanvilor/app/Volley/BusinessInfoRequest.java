package com.lanvilor.app.Volley;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * GETs a store's business info (hours, prep time, payment settings). The brackets and quotes of
 * its store_ids list are percent-encoded on the way out, as a URL must carry them.
 */
public class BusinessInfoRequest extends ApiRequest.Json {

    public BusinessInfoRequest(String url, JSONObject body, String token, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url.replace("[", "%5B").replace("]", "%5D").replace("\"", "%22"), body, token, listener, errorListener);
    }
}
