/*
 * Gives every back-end call the same headers, JSON body and reply handling. A request class then
 * only picks the method, URL, body and token. Subclasses extend Json or Text, which differ only in
 * how the parsed envelope is handed over: as an object or as its text. Volley calls getHeaders,
 * getBodyContentType and getBody when sending, then parseNetworkResponse off the main thread, then
 * deliverResponse with the result.
 */
package com.lanvilor.app.Volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A call to the app's back end. The token goes out in the header "a_t"; the reply reaches the
 * listener as {"at": <the reply's a_t header>, "all": <the reply's body>}, the form every listener
 * reads. Error replies reach the error listener as Volley hands them on.
 */
public abstract class ApiRequest<T> extends Request<T> {

    /**
     * This is package-private. Request classes in this package append an endpoint path to it,
     * while classes elsewhere pass a full URL.
     */
    static final String BASE_URL = "https://api.rewards.example:7293/api/mobile/";

    private final String token;
    private final JSONObject body;
    private final Response.Listener<T> listener;

    /**
     * Also package-private, so outside this package a request extends Json or Text, whose
     * protected constructors pass through here.
     */
    ApiRequest(int method, String url, JSONObject body, String token, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.token = token;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // With a null token the map stays empty and no a_t header is sent, which is what
        // TempCloseStoreRequest relies on.
        if (token != null) {
            headers.put("a_t", token);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body means no request body is written.
        return body == null ? null : body.toString().getBytes();
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on the main thread, and only after parseNetworkResponse returned a
        // success.
        listener.onResponse(response);
    }

    static String text(NetworkResponse response) throws UnsupportedEncodingException {
        // Decodes the raw bytes with the charset named in the reply's Content-Type, or with UTF-8
        // when none is named.
        return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
    }

    static JSONObject envelope(NetworkResponse response) throws UnsupportedEncodingException, JSONException {
        // If the reply has no a_t header, put with a null value leaves "at" out. A body that is
        // not a JSON object throws JSONException, for example an array such as [1] or an empty
        // reply.
        return new JSONObject().put("at", response.headers.get("a_t")).put("all", new JSONObject(text(response)));
    }

    /** A reply delivered as the envelope's JSONObject. */
    public abstract static class Json extends ApiRequest<JSONObject> {
        protected Json(int method, String url, JSONObject body, String token, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(method, url, body, token, listener, errorListener);
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                return Response.success(envelope(response), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JSONException e) {
                // A reply that cannot be decoded or parsed becomes a ParseError, so it reaches the
                // error listener instead of the listener.
                return Response.error(new ParseError(e));
            }
        }
    }

    /** A reply delivered as the envelope's text, which the listener parses itself. */
    public abstract static class Text extends ApiRequest<String> {
        protected Text(int method, String url, JSONObject body, String token, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, body, token, listener, errorListener);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            try {
                // The envelope is turned back into text, so the listener must rebuild it with new
                // JSONObject(...) before it can read at or all.
                return Response.success(envelope(response).toString(), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JSONException e) {
                return Response.error(new ParseError(e));
            }
        }
    }
}
