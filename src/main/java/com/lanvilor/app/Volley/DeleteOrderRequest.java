/*
 * Sends the caller's JSON body by POST to the given full URL with the token, and delivers the {at,
 * all} envelope as a JSONObject.
 */
package com.lanvilor.app.Volley;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * POSTs the cart lines to delete.
 */
public class DeleteOrderRequest extends ApiRequest.Json {

    public DeleteOrderRequest(String url, JSONObject body, String token, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, body, token, listener, errorListener);
    }
}
