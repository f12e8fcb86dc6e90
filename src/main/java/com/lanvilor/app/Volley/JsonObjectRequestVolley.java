package com.lanvilor.app.Volley;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * POSTs a JSON body (or none) to the given URL.
 */
public class JsonObjectRequestVolley extends ApiRequest.Json {

    public JsonObjectRequestVolley(String url, JSONObject body, String token, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, body, token, listener, errorListener);
    }
}
