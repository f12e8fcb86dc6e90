package com.lanvilor.app.Volley;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * POSTs a gift paid from the sender's gift balance.
 */
public class SendGiftWithBalanceRequest extends ApiRequest.Json {

    public SendGiftWithBalanceRequest(JSONObject body, String token, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, BASE_URL + "user/sendgiftwithbalance", body, token, listener, errorListener);
    }
}
