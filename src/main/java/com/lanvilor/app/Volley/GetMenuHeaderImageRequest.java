/*
 * Decodes a menu button image the same way a plain ImageRequest does, scaled to the given maximum
 * width and height. It replaces the request headers with just the a_t token.
 */
package com.lanvilor.app.Volley;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a menu button image with the token in the header "a_t".
 */
public class GetMenuHeaderImageRequest extends ImageRequest {

    private final String token;

    public GetMenuHeaderImageRequest(String url, String token, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                                     ImageView.ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, scaleType, decodeConfig, errorListener);
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("a_t", token);
        return headers;
    }
}
