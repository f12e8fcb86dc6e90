package com.lanvilor.app.Volley;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * GETs whether a rewards card number is issued and whether an account holds it. No token is sent,
 * and the reply's body reaches the listener as it is.
 */
public class CheckAccountCardRequest extends StringRequest {

    public CheckAccountCardRequest(String cardNumber, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, ApiRequest.BASE_URL + "user/checkaccountcard?customer_card_number=" + cardNumber, listener, errorListener);
    }
}
