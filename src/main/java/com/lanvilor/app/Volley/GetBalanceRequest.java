package com.lanvilor.app.Volley;

import com.android.volley.Response;

/**
 * GETs the reward and gift balances of a card.
 */
public class GetBalanceRequest extends ApiRequest.Text {

    public GetBalanceRequest(String url, String token, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, token, listener, errorListener);
    }
}
