/*
 * POSTs the given body to user/resetpassword and sends the token header only when one is given.
 * The {at, all} envelope is delivered as a JSONObject.
 */
package com.lanvilor.app.Volley;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * POSTs {email}; the server sends the reset link.
 */
public class ResetPassRequest extends ApiRequest.Json {

    public ResetPassRequest(String token, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, BASE_URL + "user/resetpassword", body, token, listener, errorListener);
    }
}
