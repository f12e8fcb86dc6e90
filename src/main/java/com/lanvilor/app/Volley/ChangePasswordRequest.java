/*
 * Sends the password change to user/changepassword with the token. The listener gets the {at, all}
 * envelope as a JSONObject.
 */
package com.lanvilor.app.Volley;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * POSTs {email, oldPw, newPw}.
 */
public class ChangePasswordRequest extends ApiRequest.Json {

    public ChangePasswordRequest(String token, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, BASE_URL + "user/changepassword", body, token, listener, errorListener);
    }
}
