/*
 * Signs the user in by posting e-mail and password as JSON and, on a statusCode of 0, hands the
 * reply to saveSignIn and replaces itself with MainActivity. signedIn, saveSignIn and
 * errorListener are static and take the activity as a parameter, so another screen can reuse the
 * same success and error path. A null checkbox means the session is remembered. saveSignIn fills
 * AllConstants.userDetails and writes preference keys such as "Token" and "UserPhone" that
 * EditPersonalInfoPage also reads or updates.
 */
package com.lanvilor.app.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.AllConstants;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.JsonObjectRequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen: e-mail and password, checked against the server. A sign-in saves the token, the
 * profile and the ids the other screens read, then opens MainActivity. Every screen whose session
 * expires (T002) comes here.
 */
public class LoginPage extends AppCompatActivity {

    static final String LOGIN_URL = "https://api.rewards.example:7293/api/mobile/user/login";

    private EditText emailEdit;
    private EditText passwordEdit;
    /**
     * Read only when the reply arrives, so ticking it after tapping Sign In still counts.
     */
    private CheckBox rememberBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page);

        emailEdit = (EditText) findViewById(R.id.login_email_edit);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        rememberBox = (CheckBox) findViewById(R.id.login_remember_check);
        Button signInBtn = (Button) findViewById(R.id.login_sign_in_btn);
        TextView forgotPassword = (TextView) findViewById(R.id.login_forgot_password);

        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailEdit.getText().toString().trim();
                // Unlike the e-mail, the password is not trimmed, so leading or trailing spaces
                // are sent as typed.
                String password = passwordEdit.getText().toString();
                if (email.isEmpty() || password.isEmpty()) {
                    Toast.makeText(LoginPage.this, "Enter both Email and Password", Toast.LENGTH_LONG).show();
                } else {
                    signIn(email, password);
                }
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginPage.this, ResetPasswordPage.class));
            }
        });
    }

    private void signIn(String email, String password) {
        // Both listeners below dismiss this dialog first thing, whether the call succeeds or
        // fails.
        ProgressDialog progressbar = Calls.progress(this, "Signing In");
        try {
            JSONObject body = new JSONObject();
            body.put("email", email);
            body.put("password", password);
            // The stored token, or "Null" on a first sign-in, is sent with the request even though
            // a new one comes back.
            String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("Token", "Null");
            Calls.queue(new JsonObjectRequestVolley(LOGIN_URL, body, token, signedIn(this, progressbar, rememberBox), errorListener(this, progressbar)), "LoginPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply of a sign-in or sign-up: saves it (saveSignIn; remembered when the box is ticked,
     * or always without one) and opens MainActivity in place of the screen.
     */
    static Response.Listener<JSONObject> signedIn(final AppCompatActivity activity, final ProgressDialog progressbar, final CheckBox remember) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing, so the dialog closes even when the reply is malformed.
                progressbar.dismiss();
                try {
                    // The reply carries the token under "at" and the status and user under "all".
                    JSONObject all = response.getJSONObject("all");
                    if (all.getInt("statusCode") == 0) {
                        // A null checkbox, as in a flow without one, counts as ticked, so Remember
                        // is saved as true.
                        saveSignIn(activity, response.getString("at"), all.getJSONObject("data").getJSONObject("user"), remember == null || remember.isChecked());
                        Intent intent = new Intent(activity, MainActivity.class);
                        // If MainActivity is already in the back stack, the screens above it are
                        // cleared and that instance gets the intent instead of a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                        // Finishing removes this screen, so Back from MainActivity does not return
                        // to it.
                        activity.finish();
                    }
                } catch (JSONException e) {
                    // A non-zero statusCode or a malformed reply leaves the user on this screen
                    // with no message.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Saves what a sign-in gives: the token, the profile (AllConstants.userDetails and the
     * preferences other screens read) and the signed-in flags.
     */
    static void saveSignIn(AppCompatActivity activity, String token, JSONObject user, boolean remember) throws JSONException {
        // Any missing key throws before editor.apply(), so no preference is written; a missing
        // "_id" or balance key is read after setUserDetails, which leaves userDetails already
        // updated.
        String firstName = user.getString("firstname");
        String lastName = user.getString("lastname");
        String cardNumber = user.getString("customer_card_number");
        AllConstants.userDetails.setUserDetails(firstName, lastName, user.getString("email"), user.getString("address1"),
                user.getString("address2"), cardNumber, user.getString("state"), user.getString("city"),
                user.getString("zip"), user.getString("phone"), user.getString("date_of_birth"), user.getString("_id"));

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
        editor.putString("Token", token);
        editor.putBoolean("SignIn", true);
        editor.putBoolean("Remember", remember);
        // Records the id of the process that completed the sign-in alongside the signed-in flags.
        editor.putInt("ProcessId", android.os.Process.myPid());
        editor.putString("CustomerId_CC", user.getString("_id"));
        editor.putString("CardNumber_CC", cardNumber);
        // The card number goes under two keys, both holding the same value.
        editor.putString("CustomerCardNumber", cardNumber);
        editor.putString("UserPhone", user.getString("phone"));
        // An empty last name adds no initial: "Ana" and "" give "Ana ", while "Ana" and "Lopez"
        // give "Ana L".
        editor.putString("UserNameRecp", firstName.concat(" ").concat(lastName.isEmpty() ? "" : lastName.substring(0, 1)));
        editor.putString("RewardBalance", user.getString("reward_balance"));
        editor.putString("GiftBalance", user.getString("gift_balance"));
        // apply() writes to disk in the background, but readers of the default preferences see the
        // new values at once.
        editor.apply();
    }

    /**
     * The error handling of a sign-in or sign-up call: the server's code and message in a dialog,
     * or "Server Down" when no reply came.
     */
    static Response.ErrorListener errorListener(final AppCompatActivity activity, final ProgressDialog progressbar) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                // A timeout or lost connection gives no networkResponse, so there is no body to
                // read and a toast is shown instead of a dialog.
                if (error == null || error.networkResponse == null || error.networkResponse.data == null) {
                    Toast.makeText(activity, "Server Down", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // The error body is decoded as UTF-8 JSON and must hold "errorCode" and
                    // "errorMessage".
                    JSONObject body = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                    AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle).create();
                    alertDialog.setTitle("Error !!");
                    alertDialog.setMessage(body.getString("errorCode") + "\n" + body.getString("errorMessage"));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
