/*
 * Makes the running application reachable through getInstance, which onCreate sets. It builds the
 * shared Volley queue and Picasso lazily on first use. Callers add requests through
 * addToRequestQueue so that every request carries a tag.
 */
package com.lanvilor.app;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.lanvilor.app.Classes.Config;
import com.squareup.picasso.Picasso;

/**
 * The application singleton: one Volley queue for every screen and one Picasso for the images.
 * It extends Config, so MultiDex is still installed in attachBaseContext.
 */
public class MyApplication extends Config {

    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;
    private Picasso picasso;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment has run.
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from the application context, so the queue does not keep a screen alive after
            // the screen closes.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to "MyApplication". That way every request has a tag that
        // can be cancelled as a group.
        req.setTag(TextUtils.isEmpty(tag) ? "MyApplication" : tag);
        getRequestQueue().add(req);
    }

    public Picasso getPicasso() {
        if (picasso == null) {
            // Images are fetched through Constants.client via the OkHttp3 downloader, so that
            // client's settings apply to them as well.
            picasso = new Picasso.Builder(this).downloader(new OkHttp3Downloader(Constants.client)).build();
        }
        return picasso;
    }
}
