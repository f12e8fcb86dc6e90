package com.lanvilor.app.Volley;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * POSTs {customer_card_number} to add a rewards card to the signed-in user's account.
 */
public class AddCardRequest extends ApiRequest.Text {

    public AddCardRequest(String token, JSONObject body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, BASE_URL + "user/addcard", body, token, listener, errorListener);
    }
}
