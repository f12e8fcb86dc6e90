package com.lanvilor.app.Volley;

import com.android.volley.Response;

/**
 * GETs the given URL with the token.
 */
public class HolidayRequest extends ApiRequest.Text {

    public HolidayRequest(String token, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, token, listener, errorListener);
    }
}
