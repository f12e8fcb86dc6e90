/*
 * Posts the profile changes to user/updateuser with the token. The body is sent as given, and the
 * reply arrives as the {at, all} JSONObject.
 */
package com.lanvilor.app.Volley;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * POSTs changes to the signed-in user's profile: {"user": {...}}.
 */
public class UpdateUserRequest2 extends ApiRequest.Json {

    public UpdateUserRequest2(String token, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, BASE_URL + "user/updateuser", body, token, listener, errorListener);
    }
}
