package com.lanvilor.app.Volley;

import com.android.volley.Response;

/**
 * GETs whether a store is temporarily closed; no token is needed.
 */
public class TempCloseStoreRequest extends ApiRequest.Text {

    public TempCloseStoreRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, null, listener, errorListener);
    }
}
