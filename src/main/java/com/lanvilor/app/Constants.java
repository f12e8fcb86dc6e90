package com.lanvilor.app;

import java.text.DecimalFormat;

import okhttp3.OkHttpClient;

/**
 * Values shared by many screens: the money format and the HTTP client behind the image loads.
 */
public class Constants {

    public static DecimalFormat df = new DecimalFormat("#0.00");

    public static OkHttpClient client = new OkHttpClient();

    public Constants() {
    }
}
