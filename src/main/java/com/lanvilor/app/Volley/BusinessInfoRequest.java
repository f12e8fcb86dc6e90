package com.lanvilor.app.Volley;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * GETs a store's business info (hours, prep time, payment settings).
 */
public class BusinessInfoRequest extends ApiRequest.Json {

    public BusinessInfoRequest(String url, JSONObject body, String token, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, body, token, listener, errorListener);
    }
}
