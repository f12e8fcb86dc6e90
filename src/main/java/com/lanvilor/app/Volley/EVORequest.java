/*
 * Sends the gateway's session fields as a form POST and hands the raw reply body to the listener,
 * outside ApiRequest's envelope. The fields are gathered once in the constructor into params.
 * Volley reads them through getParams when it encodes the body.
 */
package com.lanvilor.app.Volley;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the merchant's session fields as a form to the EVO payment gateway, which answers with a
 * session token for its cashier page. The reply's body reaches the listener as it is.
 */
public class EVORequest extends StringRequest {

    private final String token;
    private final Map<String, String> params = new HashMap<>();

    public EVORequest(String token, String url, String merchantId, String password, String timestamp, String brandId,
                      String currency, String country, String merchantNotificationUrl, String paymentSolutionId,
                      String customerId, String language, String merchantLandingPageUrl, String zip,
                      Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.token = token;
        put("merchantId", merchantId);
        put("password", password);
        put("timestamp", timestamp);
        put("brandId", brandId);
        put("currency", currency);
        put("country", country);
        put("merchantNotificationUrl", merchantNotificationUrl);
        put("paymentSolutionId", paymentSolutionId);
        put("customerId", customerId);
        put("language", language);
        put("merchantLandingPageUrl", merchantLandingPageUrl);
        // The zip goes out under the gateway's field name customerAddressPostalCode.
        put("customerAddressPostalCode", zip);
    }

    private void put(String name, String value) {
        // Null values are dropped rather than sent, so any field the caller passes as null is
        // absent from the form.
        if (value != null) {
            params.put(name, value);
        }
    }

    /**
     * Only the a_t header is set here. The form's content type comes from Volley's default,
     * application/x-www-form-urlencoded.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("a_t", token);
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns the map built in the constructor, which Volley URL-encodes into the request
        // body.
        return params;
    }
}
