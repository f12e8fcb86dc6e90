/*
 * Every cart call shares this POST. The caller supplies the full URL and the JSON body, and the
 * reply arrives as the {at, all} JSONObject.
 */
package com.lanvilor.app.Volley;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * POSTs a cart call (createcart, addorders, apply_promo, apply_reward_point_offer ...).
 */
public class CreateCart extends ApiRequest.Json {

    public CreateCart(String url, JSONObject body, String token, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, body, token, listener, errorListener);
    }
}
