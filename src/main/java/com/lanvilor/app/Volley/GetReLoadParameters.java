package com.lanvilor.app.Volley;

import com.android.volley.Response;

/**
 * GETs the reload and send-gift limits and the payment gateway settings.
 */
public class GetReLoadParameters extends ApiRequest.Text {

    public GetReLoadParameters(String token, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, BASE_URL + "user/getreloadparameters", null, token, listener, errorListener);
    }
}
