/*
 * Application subclass that installs MultiDex as soon as its base context is attached and holds
 * one process-wide static token string.
 */
package com.lanvilor.app.Classes;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class Config extends Application {

    public static String tokenApp;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
