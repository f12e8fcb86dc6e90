package com.lanvilor.app.Volley;

import com.android.volley.Response;

/**
 * GETs the given URL with the token.
 */
public class GetCartItems extends ApiRequest.Text {

    public GetCartItems(String token, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, token, listener, errorListener);
    }
}
