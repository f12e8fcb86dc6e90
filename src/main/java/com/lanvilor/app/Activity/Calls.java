package com.lanvilor.app.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Volley plumbing of the screens written for this build, done the first-commit screens' way:
 * the waiting dialog, queueing, the reply's token and the session's error handling.
 */
final class Calls {

    /** What a successful call does with its "data". */
    interface Step {
        void run(JSONObject data) throws JSONException;
    }

    private Calls() {
    }

    /** A "Please Wait!!" dialog that cannot be cancelled, not shown yet. */
    static ProgressDialog dialog(Context context, String message) {
        ProgressDialog progressbar = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage(message);
        progressbar.setCancelable(false);
        return progressbar;
    }

    /** Shows a "Please Wait!!" dialog that cannot be cancelled. */
    static ProgressDialog progress(Context context, String message) {
        ProgressDialog progressbar = dialog(context, message);
        progressbar.show();
        return progressbar;
    }

    /** Clears what an expired cart (MS040) leaves in the preferences; the caller applies it. */
    static SharedPreferences.Editor clearCart(SharedPreferences prefs) {
        return prefs.edit().putString("CartId", "").putString("PostmanId", "").putBoolean("PostmanIdConfirm", false)
                .putBoolean("EnabledPostMates", false).putString("EvoMid", "").putString("EVOCardToken", "")
                .putBoolean("tip_applied", false).putBoolean("CartNew", true).putString("FullDateToPickUp", "")
                .putString("TimeToSendToPickUp", "").putBoolean("DiscountApplied", false).putString("DiscountAppliedAmt", "")
                .putBoolean("GiftApplied", false).putString("GiftAppliedAmt", "").putString("AppliedRewards", "")
                .putString("ShowTotaltoPayCheckOut", "");
    }

    /** Queues the request uncached, with no timeout. */
    static void queue(Request<?> request, String tag) {
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(request, tag);
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** Keeps the reply's token (when longer than 4 characters and new) and returns its "all". */
    static JSONObject reply(Context context, JSONObject response) throws JSONException {
        String at = response.optString("at");
        SharedPreferences prefs = prefs(context);
        if (at.length() > 4 && !at.equals(prefs.getString("Token", "Setit"))) {
            prefs.edit().putString("Token", at).apply();
        }
        return response.getJSONObject("all");
    }

    /** Closes the dialog, keeps the reply's token and runs the step on statusCode 0. */
    static Response.Listener<JSONObject> listener(final Context context, final ProgressDialog progressbar, final Step step) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressbar.dismiss();
                try {
                    JSONObject all = reply(context, response);
                    if (all.getInt("statusCode") == 0) {
                        step.run(all.getJSONObject("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /** The listener for a call that hands its reply over as text; text that is no JSON closes the dialog. */
    static Response.Listener<String> text(final ProgressDialog progressbar, final Response.Listener<JSONObject> listener) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    listener.onResponse(new JSONObject(response));
                } catch (JSONException e) {
                    progressbar.dismiss();
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Keeps the error's a_t header; T002 opens LoginPage and closes the screen, MS040 runs
     * cartExpired where the screen has one; anything else as LoginPage.errorListener shows it.
     */
    static Response.ErrorListener errors(final AppCompatActivity activity, final ProgressDialog progressbar, final Runnable cartExpired) {
        final Response.ErrorListener shown = LoginPage.errorListener(activity, progressbar);
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    String at = error.networkResponse.headers == null ? null : error.networkResponse.headers.get("a_t");
                    if (at != null) {
                        prefs(activity).edit().putString("Token", at).apply();
                    }
                    String code = "";
                    try {
                        code = new JSONObject(new String(error.networkResponse.data, "UTF-8")).optString("errorCode");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (code.equals("T002")) {
                        progressbar.dismiss();
                        activity.startActivity(new Intent(activity, LoginPage.class));
                        Toast.makeText(activity, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                        activity.finish();
                        return;
                    }
                    if (code.equals("MS040") && cartExpired != null) {
                        progressbar.dismiss();
                        cartExpired.run();
                        return;
                    }
                }
                shown.onErrorResponse(error);
            }
        };
    }
}
