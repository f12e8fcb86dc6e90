package com.lanvilor.app.List;

import com.android.volley.Response;
import com.lanvilor.app.Volley.ApiRequest;

/**
 * GETs a store list (store/list, store/menu_available_list) with the token.
 */
public class GetStoreList extends ApiRequest.Text {

    public GetStoreList(String token, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, token, listener, errorListener);
    }
}
