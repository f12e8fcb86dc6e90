/*
 * Shows a full-screen launch screen with the app's version, then decides where the user goes next
 * based on saved preferences and two server calls. When an active network exists, onResume starts
 * a background thread that waits about 1500 ms. The thread then checks the "Remember" flag and a
 * stored process id to call getCompanySettings with 1 or 2. Path 1 saves the company settings and
 * chains into getUser_2 to load the remembered user's profile before opening MainActivity; path 2
 * saves the settings and opens MainActivity directly. Both requests send the token stored under
 * "Token" in the default SharedPreferences, and both replace it when the server returns a new one,
 * either as the "at" body field or as the "a_t" header on an error. Settings are written to
 * preferences as feature flags, and the profile is copied into static fields and
 * AllConstants.userDetails before this screen finishes.
 */
package com.lanvilor.app.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.onesignal.OneSignal;
import com.lanvilor.app.AllConstants;
import com.lanvilor.app.Classes.UserDetails;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.GetUserRequest;
import com.lanvilor.app.Volley.JsonObjectRequestVolleyGET;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 Splash Time is 1500ms.
 */
public class SplashScreen extends AppCompatActivity {
    private Activity myactivity;

    /**
     * Shows "V: " followed by the package versionName, set once in onCreate.
     */
    private TextView VersionTxt;

    /**
     * Profile values filled by getUser_2 from the server's "user" object. Because they are static,
     * they outlive this activity instance and keep values from an earlier load until they are
     * overwritten. The empty-string defaults feed the all-empty check that decides whether a real
     * user was returned.
     */
    private static String userFirstName = "";
    private static String userLastName = "";
    private static String userEmail = "";
    private static String userAddress1 = "";
    private static String userAddress2 = "";
    private static String userCardNumber = "";
    private static String userCity = "";
    private static String userState = "";
    private static String userZip = "";
    private static String userPhone = "";
    private static String userDateOfBirth = "";
    private static String userRewardBalance = "";
    private static String userGiftBalance = "";
    private static String userId = "";

    /**
     * Read on every 100 ms tick of the wait loop, where clearing it stops the wait early. Nothing
     * in this class ever clears it, so here the wait always runs its full length.
     */
    protected boolean active = true;
    /**
     * The wait loop advances in 100 ms steps, so 1500 gives 15 ticks. A value that is not a
     * multiple of 100 rounds up: 1550 keeps looping while 1500 < 1550 and stops at 1600.
     */
    protected int splashTime = 1500; // time to display the splash screen in ms

    /**
     * True from the start of the wait until the settings or profile answer arrives, so a resume in
     * between starts no second wait; an answer that leaves the user here lets the next resume try
     * again.
     */
    private boolean splashStarted = false;

    private UserDetails userDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the layout is first drawn without
        // the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Portrait is forced only below API 26; on Android O and later the orientation is left to
        // the manifest and the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        myactivity = this;
        Log.d("Splacsh Screen", "Called");
        setContentView(R.layout.activity_splash_screen);

        VersionTxt = (TextView) findViewById(R.id.versionanme_splash_screen);

        PackageInfo pInfo = null;
        // Looks up the app's own package. If the lookup throws, the version label keeps whatever
        // text the layout gives it.
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // For example, a versionName of "2.1" is shown as "V: 2.1". The versionCode is only
            // logged.
            String version_txt = "V: ".concat(version);
            int verCode = pInfo.versionCode;
            Log.d("Version",version_txt);
            Log.d("VerCode",String.valueOf(verCode));
            VersionTxt.setText(version_txt);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        userDetails = new UserDetails();

    }

    /**
     * Runs on every resume, not only at first launch. Coming back from the wireless settings
     * screen repeats the network check, and a resume that finds a network starts a timer thread
     * and a settings request unless one is already under way.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The network state is sampled once per resume. A false result shows a blocking dialog
        // instead of starting the timer.
        if (splashStarted) {
            return;
        }
        final boolean isCon = isInternetAvailable();
        if (isCon) {
            splashStarted = true;
            // The wait runs on its own thread so the main thread keeps drawing the screen. The
            // routing is in finally, so it still runs if sleep is interrupted.
            Thread splashTread = new Thread() {
                @Override
                public void run() {
                    try {

                        int waited = 0;
                        while (active && (waited < splashTime)) {
                            sleep(100);
                            // waited only advances while active is true, so clearing active
                            // mid-wait ends the loop at its next check instead of after the full
                            // time.
                            if (active) {
                                waited += 100;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Clears any OneSignal notifications from the tray before routing.
                        OneSignal.clearOneSignalNotifications();

                        // Remember defaults to false and ProcessId defaults to 0. A missing
                        // ProcessId therefore never equals a real running pid, and that case falls
                        // into the branch that clears SignIn.
                        SharedPreferences tokenpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        boolean remember = tokenpref.getBoolean("Remember",false);
                        int PID = tokenpref.getInt("ProcessId", 0); // process id saved in prefs
                        int _pid = android.os.Process.myPid();
                        Log.d("ProcessId", String.valueOf(android.R.attr.id));
                        // Three outcomes. If Remember is true, settings are loaded and then the
                        // profile (mode 1). If ProcessId equals the current pid, the id was saved
                        // during this same process, so settings are loaded and SignIn is left
                        // alone (mode 2). Otherwise the process has changed since the id was
                        // saved, so SignIn is set to false first and then settings are loaded
                        // (mode 2).
                        if(remember){
                            Log.d("Splacsh Screen","Called 1");
                            // Only queues the request; navigation happens later in the Volley
                            // listeners, not on this thread.
                            getCompanySettings(1);
                        }else {
                            if(PID == _pid){
                                Log.d("Splacsh Screen","Called 2");
                                getCompanySettings(2);
                            }else {
                                Log.d("Splacsh Screen","Called 3");
                                SharedPreferences rem_pro_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                // Writes through tokenpref, which is the same default preference
                                // file. apply updates the in-memory values at once, so later reads
                                // in this process already see SignIn as false.
                                SharedPreferences.Editor remeditor = tokenpref.edit();
                                remeditor.putBoolean("SignIn",false);
                                remeditor.apply();
                                getCompanySettings(2);
                            }

                        }
                    }
                }
            };
            splashTread.start();
        } else {
            // Offline path: no timer and no request start until a later resume finds a network.
            AlertDialog.Builder builder;
            // On API 21 and later the dialog uses the app's AppCompat dialog style; older versions
            // use the default theme.
            if (Build.VERSION.SDK_INT >= 21) {
                builder = new AlertDialog.Builder(SplashScreen.this, R.style.AppCompatAlertDialogStyle);
            } else {
                builder = new AlertDialog.Builder(SplashScreen.this);
            }
            builder.setTitle("No Internet Connection!!");
            builder.setMessage("Please connect to internet");
            // Sends the user to the system wireless settings. Returning from there triggers
            // onResume again, which rechecks the connection.
            builder.setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            });
            // Not cancelable, so back presses and outside touches do not dismiss it; the settings
            // button is the only way forward.
            builder.setCancelable(false);
            builder.create();
            builder.show();

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only logs focus changes; it has no effect on routing.
        Log.d("Called onWindow", String.valueOf(hasFocus));
    }

    /**
     * Fetches company settings and stores them in preferences, then routes by from. A value of 1
     * chains into getUser_2, a value of 2 opens MainActivity, and any other value stays on this
     * screen. Routing happens only when statusCode is 0 and an app_setting object is present;
     * every other outcome leaves the user on this screen.
     */
    public void getCompanySettings(final int from) {
        Log.d("Downloading it", "Again");
        Response.ErrorListener responselistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                splashStarted = false;
                // A null error or a missing network response leaves nothing to inspect, so only a
                // "Server Down" toast is shown and the next resume tries again.
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            // Even a failed call can carry a refreshed token in the "a_t" header.
                            // It is stored so the next request sends the newer value.
                            String token = error.networkResponse.headers.get("a_t");
                            if (token != null) {
                                Log.d("ErrorToken:", String.valueOf(token.length()));
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("Token", token);
                                Log.d("ToChangeRewardTab:", String.valueOf(token.length()));
                                editor.apply();
                            }
                        }

                        // The error body must be JSON with both errorMessage and errorCode. If
                        // either is missing, the JSONException is caught and nothing is shown, so
                        // the screen stays as it is.
                        if (error.networkResponse.data != null) {
                            try {
                                NetworkResponse err = error.networkResponse;
                                // body uses the platform default charset and is what gets parsed.
                                // boddy is decoded as UTF-8 and is only logged.
                                String body = new String(err.data);
                                byte[] body_error = error.networkResponse.data;
                                String boddy = new String(error.networkResponse.data, "UTF-8");

                                Map<String, String> checkHeader = err.headers;
                                try {
                                    Log.d("boddy", boddy);
                                    Log.d("Map ", String.valueOf(checkHeader));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(body_error));
                                    JSONObject obj = new JSONObject(body);
                                    String errorMessage = obj.getString("errorMessage");
                                    Log.d("Error Message", errorMessage);
                                    String errorCode = obj.getString("errorCode");
                                    String errorcodemes = errorCode + "\n" + errorMessage;
                                    // T002 is handled as an expired session: the login screen
                                    // opens with a toast and this screen finishes.
                                    if (errorCode.equals("T002")) {
                                        Intent enqIntent_lo = new Intent(SplashScreen.this, LoginPage.class);
                                        startActivity(enqIntent_lo);
                                        Toast.makeText(SplashScreen.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        // Any other code shows a framework AlertDialog with the
                                        // code and message on separate lines; for example, code
                                        // "X1" with message "Bad" shows "X1\nBad". The OK button
                                        // only dismisses it, and nothing retries or navigates
                                        // afterwards.
                                        android.app.AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog = new android.app.AlertDialog.Builder(SplashScreen.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new android.app.AlertDialog.Builder(SplashScreen.this).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        String text = "" + errorcodemes;
                                        alertDialog.setMessage(text);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                                        alertDialog.show();
                                    }

                                } catch (JSONException jsonerror) {
                                    jsonerror.printStackTrace();
                                }

                            } catch (Exception Err) {
                                Err.printStackTrace();
                            }

                        }
                    }

                } else {
                    Toast.makeText(SplashScreen.this, "Server Down", Toast.LENGTH_LONG).show();
                }

            }
        };

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                splashStarted = false;
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        // "at" is required. If it is absent, getString throws, and the whole
                        // handler stops before any setting is saved or any navigation happens.
                        String at = response.getString("at");
                        Log.d("AT::::::::::", String.valueOf(at.length()));
                        SharedPreferences mytokenpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // The "Setit" default gives the comparison below a non-null value when no
                        // token has been stored yet.
                        String str_token = mytokenpref.getString("Token", "Setit");
                        Log.d("Token StoresTab", String.valueOf(str_token.length()));
                        // The stored token is replaced only by a value longer than 4 characters
                        // that differs from it. For example, "abc" is ignored, while a new
                        // 20-character token overwrites the old one.
                        if (at.length() > 4 && !str_token.equals(at)) {

                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("Token", at);
                            Log.d("ToChangedStores", String.valueOf(at.length()));
                            editor.apply();
                        }

                        // The real payload sits under "all", and a statusCode of 0 marks success.
                        // Any other code is only logged.
                        JSONObject jsonObject = response.getJSONObject("all");
                        int statuscode = jsonObject.getInt("statusCode");
                        Log.d("All Data", jsonObject.toString());
                        if (statuscode == 0) {
                            // All settings go into one editor committed by a single apply at the
                            // end. If a JSONException occurs partway, for example getBoolean on a
                            // value that is not a boolean, none of the settings from this response
                            // are stored.
                            SharedPreferences sharedPref_Numb = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor_main = sharedPref_Numb.edit();
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            Log.d("CompanySettingsData :", dataObject.toString());
                            // Without app_setting nothing is written and no navigation happens,
                            // even though statusCode was 0.
                            if (dataObject.has("app_setting")) {
                                JSONObject app_setting = dataObject.getJSONObject("app_setting");
                                // Each boolean flag follows the same rule: a missing key or a JSON
                                // null is stored as false, otherwise the server's value is stored.
                                if (app_setting.has("enabled_referral")) {
                                    if (!app_setting.isNull("enabled_referral")) {
                                        boolean referralStatus = app_setting.getBoolean("enabled_referral");
                                        editor_main.putBoolean("EnabledReferral", referralStatus);
                                    } else {
                                        editor_main.putBoolean("EnabledReferral", false);

                                    }
                                } else {
                                    editor_main.putBoolean("EnabledReferral", false);

                                }

                                if(app_setting.has("enabled_send_gift_with_balance")){
                                    if(!app_setting.isNull("enabled_send_gift_with_balance")){
                                        boolean sendgiftwithbal = app_setting.getBoolean("enabled_send_gift_with_balance");
                                        editor_main.putBoolean("EnabledSendGiftWithBal",sendgiftwithbal);
                                    }else {
                                        editor_main.putBoolean("EnabledSendGiftWithBal",false);
                                    }

                                }else {
                                    editor_main.putBoolean("EnabledSendGiftWithBal",false);
                                }

                                if(app_setting.has("enabled_reward_point_program")){
                                    if(!app_setting.isNull("enabled_reward_point_program")){
                                        boolean rewardpointProgram = app_setting.getBoolean("enabled_reward_point_program");
                                        editor_main.putBoolean("EnabledRewardPointProgram",rewardpointProgram);
                                    }else {
                                        editor_main.putBoolean("EnabledRewardPointProgram",false);
                                    }

                                }else {
                                    editor_main.putBoolean("EnabledRewardPointProgram",false);
                                }

                                // reward point distribution type, empty when missing
                                if(app_setting.has("reward_point_distribution_type")){
                                    if(!app_setting.isNull("reward_point_distribution_type")){
                                        String rewardpointdistribution = app_setting.getString("reward_point_distribution_type");
                                        editor_main.putString("RewardPointDisType",rewardpointdistribution);
                                    }else {
                                        editor_main.putString("RewardPointDisType","");
                                    }

                                }else {
                                    editor_main.putString("RewardPointDisType","");
                                }
                                // reward point redeem type, empty when missing
                                if(app_setting.has("reward_point_redeem_type")){
                                    if(!app_setting.isNull("reward_point_redeem_type")){
                                        String rewardpointremdistri = app_setting.getString("reward_point_redeem_type");
                                        editor_main.putString("RewardPointRemType",rewardpointremdistri);
                                    }else {
                                        editor_main.putString("RewardPointRemType","");
                                    }

                                }else {
                                    editor_main.putString("RewardPointRemType","");
                                }

                                // getString turns a numeric JSON value into text, so a company_id
                                // of 42 is stored as "42". A missing key stores an empty string.
                                if(app_setting.has("company_id")){
                                    if(!app_setting.isNull("company_id")){
                                        String company_id = app_setting.getString("company_id");
                                        editor_main.putString("CompanyID",company_id);
                                    }else {
                                        editor_main.putString("CompanyID","");
                                    }
                                }else {
                                    editor_main.putString("CompanyID","");
                                }

                                if(app_setting.has("has_table_service_enabled_stores")){
                                    if(!app_setting.isNull("has_table_service_enabled_stores")){
                                        boolean table_service = app_setting.getBoolean("has_table_service_enabled_stores");
                                        editor_main.putBoolean("HasTableServiceEnabledStores",table_service);
                                    }else{
                                        editor_main.putBoolean("HasTableServiceEnabledStores",false);
                                    }
                                }else {
                                    editor_main.putBoolean("HasTableServiceEnabledStores",false);
                                }

                                // The single commit point for every value written above.
                                editor_main.apply();

                                // Navigation happens only after the settings are applied, so the
                                // next screen reads the fresh flags.
                                if (from == 1) {
                                    getUser_2();
                                } else if (from == 2) {
                                    startActivity(new Intent(SplashScreen.this, MainActivity.class));
                                    finish();
                                }

                            }
                        } else {

                            // A non-zero statusCode is only logged, and the user remains on this
                            // screen.
                            Log.d("Response Value:::::::", response.toString());
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }

            }
        };
        SharedPreferences sharedPrefences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The "Null" default is passed through as the token when none has been saved yet.
        String str_tokenpref = sharedPrefences.getString("Token", "Null");
        Log.d("TokenStoresTab", String.valueOf(str_tokenpref.length()));
        // The endpoint is the mobile API base with "company/settings" appended.
        String fullurl = "https://api.loyalty-app.example:7293/api/mobile/".concat("company/settings");

        Log.d("Url", fullurl);
        JsonObjectRequestVolleyGET getstore = new JsonObjectRequestVolleyGET(fullurl, null, str_tokenpref, listener, responselistener);
        // Caching is disabled so each launch reads current settings and a current token instead of
        // a stored response.
        getstore.setShouldCache(false);
        // Queued under the tag "SplashScreen", the same tag used for the profile request.
        MyApplication.getInstance().addToRequestQueue(getstore, "SplashScreen");


    }

    /**
     * Returns true when the system reports any active network. It does not check that network's
     * connected state and does not contact the server.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the remembered user's profile with the stored token. Any error whose body parses as
     * JSON clears SignIn and Remember and opens MainActivity signed out. A success copies the
     * profile into the static fields, preferences and AllConstants.userDetails before opening
     * MainActivity. Every path that navigates also finishes this screen.
     */
    private void getUser_2() {
        splashStarted = true;

        Response.ErrorListener responseerrorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                splashStarted = false;
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {

                        if (error.networkResponse.headers != null) {
                            // Same token rotation as the settings error handler: a new "a_t"
                            // header value is saved even though the call failed.
                            String token = error.networkResponse.headers.get("a_t");
                            if (token != null) {
                                Log.d("ErrorToken:", String.valueOf(token.length()));

                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("Token", token);
                                Log.d("TokCgnEditPers", String.valueOf(token.length()));
                                editor.apply();
                            }


                        }

                        if (error.networkResponse.data != null) {
                            try {
                                NetworkResponse err = error.networkResponse;
                                String body = new String(err.data);
                                byte[] body_error = error.networkResponse.data;
                                String boddy = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> checkHeader = err.headers;
                                try {
                                    Log.d("boddy", boddy);
                                    Log.d("Map ", String.valueOf(checkHeader));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(body_error));
                                    JSONObject obj = new JSONObject(body);
                                    String errorMessage = obj.getString("errorMessage");
                                    Log.d("Error Message", errorMessage);
                                    String errorCode = obj.getString("errorCode");
                                    String errorcodemes = errorCode + "\n" + errorMessage;
                                    // Both branches do the same thing: sign-in state is cleared
                                    // and MainActivity opens. So T002 and any other code end
                                    // identically, unlike the settings call, which sends T002 to
                                    // the login screen.
                                    if (errorCode.equals("T002")) {
                                        SharedPreferences savedCreditCard_Pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor editCard = savedCreditCard_Pref.edit();
                                        editCard.putBoolean("SignIn", false);
                                        editCard.putBoolean("Remember", false);
                                        editCard.apply();

                                        startActivity(new Intent(SplashScreen.this, MainActivity.class));
                                        finish();

                                    } else {

                                        SharedPreferences savedCreditCard_Pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor editCard = savedCreditCard_Pref.edit();
                                        editCard.putBoolean("SignIn", false);
                                        editCard.putBoolean("Remember", false);
                                        editCard.apply();
                                        startActivity(new Intent(SplashScreen.this, MainActivity.class));
                                        finish();

                                    }


                                } catch (JSONException jsonerror) {
                                    jsonerror.printStackTrace();
                                }

                            } catch (Exception Err) {
                                Err.printStackTrace();

                            }

                        }
                    }

                } else {
                    // A null error, or one without a network response, only shows a toast, so the
                    // user stays on this screen with no further navigation.
                    Toast.makeText(SplashScreen.this, "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        // This request returns a raw string, so the listener parses it into JSON itself before
        // reading "at" and "all".
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                splashStarted = false;
                if (response != null) {
                    try {
                        Log.d("Editinfo_Look:::", String.valueOf(response.length()));
                        JSONObject jsonObject_info = new JSONObject(response);
                        String at = jsonObject_info.getString("at");
                        Log.d("AT::::::::::", String.valueOf(at.length()));
                        SharedPreferences mytokenpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String str_token = mytokenpref.getString("Token", "Setit");
                        Log.d("Token RewardsTab", String.valueOf(str_token.length()));
                        // Uses the same rule as the settings response: adopt "at" only if it is
                        // longer than 4 characters and differs from the stored token.
                        if (at.length() > 4 && !str_token.equals(at)) {

                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("Token", at);
                            Log.d("ToChangeRewardTab:", String.valueOf(at.length()));
                            editor.apply();
                        }

                        JSONObject jsonObject = jsonObject_info.getJSONObject("all");
                        int statuscode = jsonObject.getInt("statusCode");
                        if (statuscode == 0) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // Every user field is read with getString, which requires the key. If
                            // one is missing, the handler stops in the catch without updating
                            // preferences or navigating, and the fields read before it keep their
                            // new values.
                            JSONObject userObject = dataObject.getJSONObject("user");
                            String Firstname = userObject.getString("firstname");
                            userFirstName = Firstname;

                            String Last_name = userObject.getString("lastname");
                            userLastName = Last_name;
                            String e_mail = userObject.getString("email");
                            userEmail = e_mail;
                            String Address1 = userObject.getString("address1");
                            userAddress1 = Address1;
                            String Address2 = userObject.getString("address2");
                            userAddress2 = Address2;
                            String card_number = userObject.getString("customer_card_number");
                            userCardNumber = card_number;
                            String City = userObject.getString("city");
                            userCity = City;
                            String State = userObject.getString("state");
                            userState = State;
                            String zip = userObject.getString("zip");
                            userZip = zip;
                            String Phone = userObject.getString("phone");
                            userPhone = Phone;
                            String dateofbirth = userObject.getString("date_of_birth");
                            userDateOfBirth = dateofbirth;
                            String reward_bal = userObject.getString("reward_balance");
                            userRewardBalance = reward_bal;
                            String gift_bal = userObject.getString("gift_balance");
                            userGiftBalance = gift_bal;
                            String _id = userObject.getString("_id");
                            userId = _id;

                            // first name plus the initial of the last name
                            String lastInitial = userLastName.isEmpty() ? "" : userLastName.substring(0, 1);
                            // For example, first name "A" and last name "Bc" give "A B". An empty
                            // last name gives "A " with a trailing space.
                            String nameOfUser = userFirstName.concat(" ").concat(lastInitial);
                            // Reads the same phone field again; the value equals userPhone.
                            String phoneOnUser = userObject.getString("phone");

                            // Stored under UserPhone and UserNameRecp for other screens to read.
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editored = sharedPreferences.edit();
                            editored.putString("UserPhone", phoneOnUser);
                            editored.putString("UserNameRecp", nameOfUser);
                            editored.apply();


                            // Only these eight fields are tested; address2, city, state, zip and
                            // both balances are ignored. If all eight are empty, the response is
                            // treated as having no user: Remember and SignIn are cleared. Both
                            // branches still open MainActivity.
                            if (userFirstName.equals("") && userLastName.equals("") && userEmail.equals("") && userAddress1.equals("") && userCardNumber.equals("") && userPhone.equals("") && userDateOfBirth.equals("") && userId.equals("")){
                                SharedPreferences savedCreditCard_Pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editCard = savedCreditCard_Pref.edit();
                                editCard.putBoolean("Remember", false);
                                editCard.putBoolean("SignIn", false);
                                editCard.apply();

                                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                                finish();
                            }else {
                                // Note the argument order: state is passed before city. Reward and
                                // gift balances are not passed and stay only in the static fields.
                                AllConstants.userDetails.setUserDetails(userFirstName, userLastName, userEmail
                                        , userAddress1, userAddress2, userCardNumber, userState,
                                        userCity, userZip, userPhone, userDateOfBirth, userId);

                                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                                finish();
                            }

                        } else {
                            // A non-zero statusCode is only logged, and the user remains on this
                            // screen.
                            Log.d("Response Value:::::::", response.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        SharedPreferences mytokenpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The "Setup" default is passed through as the token when none is stored.
        String str_token = mytokenpref.getString("Token", "Setup");
        Log.d("TokgetEditper", String.valueOf(str_token.length()));
        GetUserRequest getUserRequest = new GetUserRequest(str_token, responseListener, responseerrorlistener);

        getUserRequest.setShouldCache(false);
        // Sets an initial timeout of 0 ms, with Volley's default retry count and backoff
        // multiplier. The policy is attached before the request is queued.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        getUserRequest.setRetryPolicy(defaultRetryPolicy);
        MyApplication.getInstance().addToRequestQueue(getUserRequest, "SplashScreen");


    }

}
