package com.lanvilor.app.Volley;

import com.android.volley.Response;

/**
 * GETs the given URL with the token.
 */
public class GetMenuItems extends ApiRequest.Text {

    public GetMenuItems(String token, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, token, listener, errorListener);
    }
}
