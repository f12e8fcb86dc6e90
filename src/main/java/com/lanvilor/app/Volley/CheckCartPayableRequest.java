/*
 * Fetches the caller's full URL by GET with the token header. The {at, all} envelope reaches the
 * listener as text to parse.
 */
package com.lanvilor.app.Volley;

import com.android.volley.Response;

/**
 * GETs the given URL with the token.
 */
public class CheckCartPayableRequest extends ApiRequest.Text {

    public CheckCartPayableRequest(String token, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, token, listener, errorListener);
    }
}
