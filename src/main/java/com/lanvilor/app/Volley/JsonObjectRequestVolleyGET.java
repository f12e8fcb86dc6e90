package com.lanvilor.app.Volley;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * GETs the given URL; a body is not sent with a GET.
 */
public class JsonObjectRequestVolleyGET extends ApiRequest.Json {

    public JsonObjectRequestVolleyGET(String url, JSONObject body, String token, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, body, token, listener, errorListener);
    }
}
