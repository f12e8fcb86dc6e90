/*
 * Fetches user/getuser by GET with the token. The listener receives the {at, all} envelope as text
 * to parse itself.
 */
package com.lanvilor.app.Volley;

import com.android.volley.Response;

/**
 * GETs the signed-in user's profile.
 */
public class GetUserRequest extends ApiRequest.Text {

    public GetUserRequest(String token, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, BASE_URL + "user/getuser", null, token, listener, errorListener);
    }
}
