/*
 * Sends the gift body to user/sendgiftwithcredit by POST with the token, and hands the listener
 * the {at, all} envelope as a JSONObject.
 */
package com.lanvilor.app.Volley;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * POSTs a gift paid with a card.
 */
public class SendGiftWithCreditRequest extends ApiRequest.Json {

    public SendGiftWithCreditRequest(JSONObject body, String token, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, BASE_URL + "user/sendgiftwithcredit", body, token, listener, errorListener);
    }
}
