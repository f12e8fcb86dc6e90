/*
 * Lets a signed-in user change their password on an Android screen. The user's email comes from
 * the launching intent. The three password fields are checked locally, and then the email, old
 * password and new password are sent as a JSON body through ChangePasswordRequest on the app-wide
 * Volley queue. An access token is kept in the default SharedPreferences under "Token". It is read
 * to build the request and is overwritten from the success body's "at" field or from the error
 * response's "a_t" header. Both network callbacks dismiss the same progress dialog before doing
 * anything else, so a finished request always closes it.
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
import com.lanvilor.app.Volley.ChangePasswordRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that runs the password change. All of its work happens in onCreate and in the click
 * listener that onCreate installs.
 */
public class ChangePasswordPage extends AppCompatActivity {
    /**
     * Labels and the header that only receive the heavy font; they are bound in onCreate.
     */
    private TextView pageheader_id,oldpasstext,newpasstext,newpassconftext;
    /**
     * Input fields read on each submit. The two new-password fields are cleared by the OK buttons
     * of the length and mismatch dialogs.
     */
    private EditText oldpassedit,newpasssconedit,newpassedit;
    private Button changepassBtn;
    /**
     * Email taken from the "EmailId" intent extra. It stays null when the intent has no extras,
     * and in that case the later JSONObject.put drops the "email" key from the request body.
     */
    private String useremail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated here, because every findViewById below returns views from
        // it.
        setContentView(R.layout.activity_change_password_page);

        pageheader_id =  findViewById(R.id.changepassword_id);
        oldpasstext = findViewById(R.id.oldpass_text);
        newpasstext = findViewById(R.id.newpass_text);
        newpassconftext = findViewById(R.id.newpassconfirm_text);
        oldpassedit = findViewById(R.id.oldpass_edit);
        newpasssconedit = findViewById(R.id.newpassconfirm_edit);
        newpassedit = findViewById(R.id.newpass_edit);
        changepassBtn = findViewById(R.id.changepass_submit);

        // The steps below colour the status bar. setStatusBarColor only takes effect when the
        // translucent-status flag is cleared and the window draws system bar backgrounds.
        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= 19) {
            // FLAG_TRANSLUCENT_STATUS exists from API 19, so it is only cleared on those versions.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // finally change the color
        if (Build.VERSION.SDK_INT >= 21) {
            // Without this flag, the colour set on the next API 21+ step would not be drawn.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryMain));
        }
        // Both fonts are loaded from assets on every onCreate. The heavy font styles the header,
        // the labels and the button, and the medium font styles the three edit fields.
        Typeface headETCFont = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Heavy.otf");
        pageheader_id.setTypeface(headETCFont);
        oldpasstext.setTypeface(headETCFont);
        newpasstext.setTypeface(headETCFont);
        newpassconftext.setTypeface(headETCFont);
        changepassBtn.setTypeface(headETCFont);

        Typeface edtETCFont = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
        oldpassedit.setTypeface(edtETCFont);
        newpassedit.setTypeface(edtETCFont);
        newpasssconedit.setTypeface(edtETCFont);

        // Only the "EmailId" extra is used. Any other extras are ignored.
        final Intent intent = getIntent();
        if (intent.getExtras() != null) {
            useremail = intent.getExtras().getString("EmailId");
        }

        // For these two package names the submit button text turns black, while every other build
        // keeps the layout's colour.
        if (getPackageName().equals("com.lanvilor.app.enticeeats") || getPackageName().equals("com.lanvilor.app.ritzfoods")) {
            changepassBtn.setTextColor(getResources().getColor(R.color.colorBlack));
        }

        // Validation runs in a fixed order: any empty field first, then equality of the two
        // new-password fields, then the length of the new password. A request is sent only when
        // all three checks pass.
        changepassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so each tap validates and sends what is
                // currently typed.
                final String oldpass = oldpassedit.getText().toString();
                final String newpass = newpassedit.getText().toString();
                final String newpassconfirm = newpasssconedit.getText().toString();
                // Check if any of the fields is empty
                if (oldpass.isEmpty() || newpass.isEmpty() || newpassconfirm.isEmpty()){
                    // On Lollipop and above, every dialog on this screen uses
                    // AppCompatAlertDialogStyle; older versions fall back to the default theme.
                    // This dialog's OK button does nothing, so what the user typed is kept.
                    AlertDialog alertDialog;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alertDialog = new AlertDialog.Builder(ChangePasswordPage.this, R.style.AppCompatAlertDialogStyle).create();
                    } else {
                        alertDialog = new AlertDialog.Builder(ChangePasswordPage.this).create();
                    }                    alertDialog.setTitle("Missing Details");
                    alertDialog.setMessage("Enter All the fields");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();

                }

                // Check if both the passed password fields are same
                else if (newpass.equals(newpassconfirm)){
                    //Check for the length of new password
                    if (newpass.length() < 6 || newpassconfirm.length() < 6){

                        // This branch runs only when the two new passwords match. For example,
                        // "abc12" typed twice has length 5, which is below 6, so this dialog
                        // appears and no request is sent; "abc123" passes.
                        AlertDialog alertDialog;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            alertDialog = new AlertDialog.Builder(ChangePasswordPage.this, R.style.AppCompatAlertDialogStyle).create();
                        } else {
                            alertDialog = new AlertDialog.Builder(ChangePasswordPage.this).create();
                        }
                        alertDialog.setTitle("Error !!");
                        alertDialog.setMessage("New Password should be minimum 6 chars");
                        // The OK button empties both new-password fields but keeps the old
                        // password.
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //Do cancel action
                                newpassedit.setText("");
                                newpasssconedit.setText("");
                            }
                        });
                        alertDialog.show();
                    }
                    else {
                        // Non-cancelable dialog shown while the request is in flight. Each
                        // listener captures it and dismisses it as its first step.
                        final ProgressDialog progressbar;
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                            progressbar = new ProgressDialog(ChangePasswordPage.this);
                        }
                        else{
                            progressbar = new ProgressDialog(ChangePasswordPage.this, R.style.AppCompatAlertDialogStyle);
                        }                        progressbar.setTitle("Please Wait!!");
                        progressbar.setMessage("Changing Password");
                        progressbar.setCancelable(false); // disable dismiss by tapping outside of the dialog
                        // Style 0 is ProgressDialog.STYLE_SPINNER, an indeterminate spinner.
                        progressbar.setProgressStyle(0);
                        progressbar.show();
                        // Handles a failed request. A null error, or a response body that is null,
                        // shows nothing after the dialog closes. A missing network response shows
                        // the generic retry toast.
                        Response.ErrorListener errorListener = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The dialog is dismissed first, so it closes even when the error
                                // has no body or the body is not the expected JSON. In those cases
                                // a short message is shown to the user.
                                progressbar.dismiss();
                                if (error != null) {
                                    NetworkResponse errorResponse = error.networkResponse;
                                    Log.d("ErrorRes", String.valueOf(errorResponse));
                                    if (errorResponse != null) {
                                        //get the token and save it to the default shared pref
                                        if (error.networkResponse.headers != null) {
                                            // A refreshed token can arrive in the "a_t" header
                                            // even on failure. It replaces the stored "Token"
                                            // without comparing it to the stored value first.
                                            String tokenget = null;
                                            tokenget = error.networkResponse.headers.get("a_t");
                                            if (tokenget != null) {
                                                SharedPreferences settoken = PreferenceManager.getDefaultSharedPreferences(ChangePasswordPage.this.getApplicationContext());
                                                SharedPreferences.Editor tokeneditor = settoken.edit();
                                                tokeneditor.putString("Token", tokenget);
                                                tokeneditor.apply();
                                            }
                                        }
                                        if (error.networkResponse.data != null) {
                                            try {
                                                // The body is decoded twice: once with the platform
                                                // default charset, which is the string actually
                                                // parsed, and once as UTF-8, which is only logged.
                                                String status = new String(error.networkResponse.data);
                                                byte[] htmlBody = error.networkResponse.data;
                                                String body = new String(error.networkResponse.data, "UTF-8");
                                                Map<String, String> Get_HeadError = errorResponse.headers;
                                                try {
                                                    Log.d("boddy", body);
                                                    Log.d("Map ", String.valueOf(Get_HeadError));
                                                    Log.d("Boby:::::::::", status);
                                                    Log.d("Body Error", String.valueOf(htmlBody));
                                                    // The error body is expected to be JSON holding both
                                                    // "errorMessage" and "errorCode". If either is
                                                    // missing, a JSONException is thrown and a short
                                                    // message is shown instead of the dialog.
                                                    JSONObject responseObj1 = new JSONObject(status);
                                                    // getString throws JSONException when the key is
                                                    // absent, which sends control to the catch below.
                                                    String halfError = responseObj1.getString("errorMessage");
                                                    Log.d("Error Message", halfError);
                                                    String Errcode = responseObj1.getString("errorCode");
                                                    // The dialog text puts the code above the message.
                                                    // For example, errorCode "E10" with errorMessage
                                                    // "Wrong password" gives two lines: "E10", then
                                                    // "Wrong password".
                                                    String Errror = Errcode + "\n" + halfError;

                                                    // Error code T002 ends the session on this screen:
                                                    // LoginPage is started, a toast is shown, and this
                                                    // activity finishes, so no error dialog appears.
                                                    if(Errcode.equals("T002")){
                                                        Intent intent = new Intent(ChangePasswordPage.this, LoginPage.class);
                                                        startActivity(intent);
                                                        Toast.makeText(ChangePasswordPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                                        finish();
                                                    }
                                                    else {
                                                        // Both branches build the same dialog and differ
                                                        // only in the theme passed to the builder.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                                            AlertDialog alertDialog = new AlertDialog.Builder(ChangePasswordPage.this, R.style.AppCompatAlertDialogStyle).create();
                                                            alertDialog.setTitle("Error !!");
                                                            alertDialog.setMessage(Errror);
                                                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                }
                                                            });
                                                            alertDialog.show();
                                                        } else {

                                                            AlertDialog alertDialog = new AlertDialog.Builder(ChangePasswordPage.this).create();
                                                            alertDialog.setTitle("Error !!");
                                                            alertDialog.setMessage(Errror);
                                                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                }
                                                            });
                                                            alertDialog.show();
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    // Reached when the body is not JSON or lacks either
                                                    // key. The user gets the generic toast instead of a
                                                    // dialog.
                                                    e.printStackTrace();
                                                    Toast.makeText(ChangePasswordPage.this, "Could not change password, please try again", Toast.LENGTH_LONG).show();
                                                }
                                            } catch (Exception e1) {
                                                // Catches failures outside JSON parsing, such as
                                                // decoding the body. These are only printed, so the
                                                // user sees no message.
                                                e1.printStackTrace();
                                            }
                                        }
                                    } else {
                                        // Reached when the error carries no network response. The
                                        // progress dialog is already closed at this point.
                                        Toast.makeText(ChangePasswordPage.this, "Could not change password, please try again", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        };

                        // Handles a successful response. The body must contain "at" and an "all"
                        // object. If either is missing, the JSONException is only printed, so no
                        // toast appears and the screen stays open.
                        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                progressbar.dismiss();
                                if (response != null) {
                                    try {
                                        Log.d("Editinfo_Look:::", response.toString());

                                        // "at" is read before "all", so a body without "at" skips
                                        // the status handling entirely.
                                        String tokenGet = response.getString("at");
                                        String tokenfound = null;
                                        SharedPreferences oTs = PreferenceManager.getDefaultSharedPreferences(ChangePasswordPage.this.getApplicationContext());
                                        // "Setit" is only the fallback when no token is stored
                                        // yet, so any real token differs from it and gets saved.
                                        tokenfound = oTs.getString("Token", "Setit");

                                        // Tokens of four characters or fewer are ignored. For
                                        // example, "abcd" is skipped, while "abcde" replaces the
                                        // stored value unless it is already equal to it.
                                        if (tokenGet.length() > 4) {
                                            if (!tokenfound.equals(tokenGet)) {
                                                SharedPreferences setT = PreferenceManager.getDefaultSharedPreferences(ChangePasswordPage.this.getApplicationContext());
                                                SharedPreferences.Editor t_Edit = setT.edit();
                                                t_Edit.putString("Token", tokenGet);
                                                t_Edit.apply();
                                            }
                                        }

                                        // statusCode decides the outcome: 0 means success, and
                                        // every other value is only logged.
                                        JSONObject all = response.getJSONObject("all");
                                        int statuscode = all.getInt("statusCode");
                                        // On success, the "data" string from "all" is shown as the
                                        // toast text.
                                        if (statuscode == 0) {
                                            String SucRes = all.getString("data");
                                            Toast.makeText(ChangePasswordPage.this, SucRes, Toast.LENGTH_LONG).show();
                                            // Leaves this screen the same way the back button
                                            // would, once the password has been changed.
                                            onBackPressed();
                                        }
                                        else if (statuscode == 1) {
                                            // Status 1 and every other non-zero status only log
                                            // the response, so the user sees no message and stays
                                            // on the screen.
                                            Log.d("Response Value:::::::", response.toString());
                                        }
                                        else {
                                            Log.d("Response Value:::::::", response.toString());
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    Log.d("Response is Null::::", "Response is Null");
                                }
                            }
                        };
                        try{
                            String tok = "";
                            // The token saved by earlier responses is read here. "Setup" is sent
                            // when none has been stored yet.
                            SharedPreferences getTokenReload = PreferenceManager.getDefaultSharedPreferences(ChangePasswordPage.this.getApplicationContext());
                            tok = getTokenReload.getString("Token","Setup");
                            JSONObject object = new JSONObject();
                            // The server receives these three keys. The confirmation field is not
                            // sent because it already equals newPw.
                            object.put("email",useremail);
                            object.put("oldPw", oldpass);
                            object.put("newPw", newpass);
                            ChangePasswordRequest logrequest = new ChangePasswordRequest(tok,object,listener,errorListener);
                            // The initial timeout is 0 milliseconds, while Volley's default retry
                            // count and backoff multiplier are kept.
                            logrequest.setRetryPolicy(new DefaultRetryPolicy(0,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            // Caching is turned off, so each submit goes to the network rather
                            // than returning a stored reply.
                            logrequest.setShouldCache(false);
                            // Adding request to request queue
                            MyApplication.getInstance().addToRequestQueue(logrequest, "ChangePasswordPage");


                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }
                else {
                    AlertDialog alertDialog;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alertDialog = new AlertDialog.Builder(ChangePasswordPage.this, R.style.AppCompatAlertDialogStyle).create();
                    } else {
                        alertDialog = new AlertDialog.Builder(ChangePasswordPage.this).create();
                    }
                    alertDialog.setTitle("Error !!");
                    alertDialog.setMessage("Password fields does not match, Please Verify");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //Do cancel action
                            newpassedit.setText("");
                            newpasssconedit.setText("");
                        }
                    });
                    alertDialog.show();
                }
            }
        });
    }
}
