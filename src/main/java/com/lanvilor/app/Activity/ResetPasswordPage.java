/*
 * Lets a user request a password reset by email. A button tap reads the address field and checks
 * it against the platform email pattern. An invalid address gets an error dialog; a valid one is
 * sent by sendMessage as a JSON request carrying the stored token. sendMessage shows a blocking
 * spinner and queues a ResetPassRequest on the application-wide Volley queue, and whichever
 * listener Volley calls dismisses the spinner. Both listeners share the "Token" entry in default
 * SharedPreferences: a new token from a success body or an error header replaces the stored one,
 * so later requests send the refreshed value.
 */
package com.lanvilor.app.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.ResetPassRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordPage extends AppCompatActivity {

    private TextView pageheader;
    private TextView emailaddtext;
    private EditText emailaddedit;
    private Button submitbtn;
    private TextView text1;
    private TextView text2;
    /**
     * Static, so the last entered address is shared by every instance of this activity and
     * outlives it; only the submit click handler writes it.
     */
    private static String emailstr;

    /**
     * Inflates the layout, applies the font, tints the status bar and wires the submit button; no
     * network work happens until the button is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_page);

        pageheader = (TextView) findViewById(R.id.resetpasswordpage_id);
        emailaddtext = (TextView) findViewById(R.id.reset_emailtextrelaodpage);
        emailaddedit = (EditText) findViewById(R.id.reset_emaileditrelaodpage);
        submitbtn = (Button) findViewById(R.id.resetpage_submit);
        text1 = (TextView) findViewById(R.id.resetpage_text1);
        text2 = (TextView) findViewById(R.id.resetpage_text2);


        // One Typeface from assets is shared by all six views on this page.
        Typeface mFont = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Heavy.otf");

        pageheader.setTypeface(mFont);
        emailaddedit.setTypeface(mFont);
        emailaddtext.setTypeface(mFont);
        submitbtn.setTypeface(mFont);
        text1.setTypeface(mFont);
        text2.setTypeface(mFont);

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryMain));
        }

        // getPackageName returns the build's application id, so these two ids get black button
        // text while other builds keep the layout's colour.
        if (getPackageName().equals("com.lanvilor.app.enticeeats") || getPackageName().equals("com.lanvilor.app.ritzfoods")) {
            submitbtn.setTextColor(getResources().getColor(R.color.colorBlack));
        }
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so the latest text is checked; an empty field
                // fails the pattern and shows the error dialog.
                emailstr = emailaddedit.getText().toString();
                if (isEmailValid(emailstr))
                    sendMessage(emailstr);
                else {
                    // On API 21 and up the dialog uses the AppCompat alert style, and below that
                    // the default theme; in both cases the OK button only closes it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                ResetPasswordPage.this, R.style.AppCompatAlertDialogStyle).create();
                        alertDialog.setTitle("Error !!");
                        alertDialog.setMessage("Enter a valid Email Address");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                ResetPasswordPage.this).create();
                        alertDialog.setTitle("Error !!");
                        alertDialog.setMessage("Enter a valid Email Address");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }
                }
            }
        });
    }
    /**
     * Builds the body {"email": email}, attaches the stored token and queues the request. Results
     * arrive later on one of the two listeners, which Volley runs on the main thread, so they can
     * show dialogs and toasts.
     */
    private void sendMessage(String email) {
        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(ResetPasswordPage.this);
        } else {
            progressbar = new ProgressDialog(ResetPasswordPage.this, R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage(" Loading...");
        // Not cancelable, so the user cannot close the spinner; only the response or error
        // listener closes it.
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();


        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed first, so every branch below runs with the spinner already closed.
                progressbar.dismiss();
                /**
                 * Display the error dialogue giving the description about the error
                 */

                if (error != null && error.networkResponse != null) {
                    // An error response can still carry a refreshed token in the a_t header; it
                    // replaces the stored "Token" before the body is parsed.
                    if (error.networkResponse.headers != null) {
                        String NewAt = error.networkResponse.headers.get("a_t");
                        if (NewAt != null) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("Token", NewAt);
                            editor.apply();
                        }
                    }
                    // The body is expected to be JSON with errorCode and errorMessage. If either
                    // key is missing, getString throws JSONException and the generic toast is
                    // shown instead of a dialog.
                    if (error.networkResponse.data != null) {
                        try {
                            NetworkResponse response = error.networkResponse;
                            // On Android the default charset is UTF-8, so body and boddy hold the
                            // same text; the JSON parse reads body.
                            String body = new String(response.data);
                            byte[] htmlBodyBytes = error.networkResponse.data;
                            String boddy = new String(error.networkResponse.data, "UTF-8");
                            Map<String, String> mapResponse = response.headers;
                            try {
                                Log.d("boddy", boddy);
                                Log.d("Map ", String.valueOf(mapResponse));
                                Log.d("Boby:::::::::", body);
                                Log.d("Body Error", String.valueOf(htmlBodyBytes));
                                JSONObject obj = new JSONObject(body);
                                String errorMessage = obj.getString("errorMessage");
                                Log.d("Error Message", errorMessage);
                                String errorCode = obj.getString("errorCode");
                                // The dialog puts the code on its own line above the message; for
                                // example, code E1 with message Bad email gives "E1\nBad email".
                                String errormessage = errorCode + "\n" + errorMessage;
                                // T002 is treated as an expired session: the login page opens, a
                                // toast explains why, and finish removes this screen so Back does
                                // not return to it.
                                if (errorCode.equals("T002")) {
                                    Intent intent = new Intent(ResetPasswordPage.this, LoginPage.class);
                                    startActivity(intent);
                                    Toast.makeText(ResetPasswordPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    AlertDialog alertDialog;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        alertDialog = new AlertDialog.Builder(
                                                ResetPasswordPage.this, R.style.AppCompatAlertDialogStyle).create();
                                    } else {
                                        alertDialog = new AlertDialog.Builder(
                                                ResetPasswordPage.this).create();
                                    }
                                    alertDialog.setTitle("Error !!");
                                    alertDialog.setMessage(errormessage);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    alertDialog.show();
                                }
                            } catch (JSONException e) {
                                //Handle a malformed json response
                                e.printStackTrace();
                                Toast.makeText(ResetPasswordPage.this, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Reached for the checked UnsupportedEncodingException from the UTF-8
                            // decode or anything else thrown while handling the body; the error is
                            // only printed and no message is shown.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Reached when there is no error object or it has no network response, such as
                    // with no connection or a timeout, so nothing from the server can be shown.
                    Toast.makeText(ResetPasswordPage.this, "Unable to reach the server, please try again", Toast.LENGTH_LONG).show();
                }
            }
        };
        Response.Listener<JSONObject> listener = new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressbar.dismiss();
                if (response != null) {
                    try {
                        Log.d("Editinfo_Look:::", "Reset response received");
                        // The success body carries a token under "at". It is saved only when it is
                        // longer than four characters and differs from the stored one, so a short
                        // or unchanged value leaves the stored token alone. If "at" is absent,
                        // getString throws, and the status handling below is skipped.
                        String AT_value = response.getString("at");
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String getToken = preferences.getString("Token", "Setit");
                        if ((AT_value.length() > 4) && !getToken.equals(AT_value)) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("Token", AT_value);
                            editor.apply();
                        }
                        // The result sits in the nested "all" object, whose integer statusCode
                        // selects the branch below.
                        JSONObject all = response.getJSONObject("all");
                        int responseStatus = all.getInt("statusCode");
                        // A statusCode of 0 means success: the server's "data" text is shown and
                        // the user goes back. Any other status is logged and a failure message is
                        // shown, and the user stays on this screen.
                        if (responseStatus == 0) {
                            String data = all.getString("data");
                            Toast.makeText(ResetPasswordPage.this, data, Toast.LENGTH_LONG).show();
                            onBackPressed();
                        }
                        else if (responseStatus == 1) {
                            Log.d("Response Value:::::::", all.toString());
                            Toast.makeText(ResetPasswordPage.this, "Password reset failed, please try again", Toast.LENGTH_LONG).show();
                        } else {
                            Log.d("Response Value:::::::", all.toString());
                            Toast.makeText(ResetPasswordPage.this, "Password reset failed, please try again", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        //Handle a malformed json response
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Sends whatever token is stored, or the default text when none has been saved yet.
            String getToken = preferences.getString("Token", "Setup");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", email);
            ResetPassRequest resetPassRequest = new ResetPassRequest(getToken, jsonObject, listener, errorListener);
            // With caching off, Volley neither stores nor serves a cached reply, so each tap
            // reaches the server.
            resetPassRequest.setShouldCache(false);
            // DefaultRetryPolicy takes the initial timeout in milliseconds, the maximum retry
            // count and the backoff multiplier; here the timeout is 0 and the other two are
            // Volley's defaults.
            resetPassRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued on the shared queue held by the application singleton, together with a string
            // tag.
            MyApplication.getInstance().addToRequestQueue(resetPassRequest, "AddOrderPage");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the whole string to match the platform EMAIL_ADDRESS pattern, so leading or
     * trailing spaces make a valid-looking address fail.
     */
    public boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
