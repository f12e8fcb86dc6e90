/*
 * Shows a card entry page in a WebView and, once the card is tokenized, fetches and stores the
 * card's details. The HTML page is built inline and loads the WePay tokenization script, and it
 * calls back into Java through the bridge registered as AndroidFunction. showToast moves each
 * result onto the main thread, and showResult parses it. A successful token id goes to
 * getCreditDetails, which requests the card info with the stored session token and saves the
 * returned token and card details in default SharedPreferences. It then sets the static enter flag
 * and calls onBackPressed, which finishes with result 99. The static checkbox flag is written by
 * the page's Save Card box and read when a token arrives.
 */
package com.lanvilor.app.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.WePayRequest;

import java.security.SecureRandom;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are static, so values written by one instance are still there for the next instance
 * unless they are reset; onCreate resets checkbox, and onBackPressed resets enter.
 */
public class CreditWePayActivity extends AppCompatActivity {

    /**
     * Hosts the inline card form; the JavaScript bridge and the page's script both live in this
     * view.
     */
    private WebView webView;
    /**
     * Holds the "at" token from the most recent successful card info response.
     */
    private String storetoken;
    private static int value;
    /**
     * Read from preferences in onCreate before the HTML is built, because it is spliced into the
     * page script as client_id; it is also the prefix of the per-card preference keys.
     */
    private static String wePayCilentId = "";
    /**
     * Taken from the starting intent's extras; together with the client id they make the per-card
     * preference keys and the key under which the AES key is stored.
     */
    private static String cusId = "", cusCardId = "";
    /**
     * enter is set to true only after card details are saved and decides the result code in
     * onBackPressed; checkbox mirrors the page's Save Card box.
     */
    private static boolean enter = false, checkbox = false;

    /**
     * Steps must run in this order: the preference value and extras are read before the HTML
     * string is built, since the string captures wePayCilentId at build time, and the bridge is
     * registered before the page loads so its script can find AndroidFunction.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_we_pay);


        webView = (WebView) findViewById(R.id.webview_credit);
        // A 1 percent initial scale, combined with overview mode and the wide viewport set below,
        // lets the WebView choose the scale that fits the page to the screen.
        webView.setInitialScale(1);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.setWebViewClient(new WebViewClient());  // to accept the url,instead of asking by default web view ask for default
        // Needed because the tokenization script and the page's submitToken and saveCardCheckBox
        // handlers are JavaScript.
        webView.getSettings().setJavaScriptEnabled(true); //very imp
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        SharedPreferences creditcardIdWePay = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        wePayCilentId = creditcardIdWePay.getString("WePayCilentId", "");
        // Each new form starts with Save Card unticked, matching the unchecked box in the page;
        // otherwise a value from an earlier instance would carry over through the static field.
        checkbox = false;
        // The activity must be started with extras; getExtras() returns null without them and this
        // line would throw.
        cusCardId = getIntent().getExtras().getString("CusCardId");
        cusId = getIntent().getExtras().getString("CusId");


        // The name AndroidFunction must match the calls in the page script: showToast for
        // tokenization results and checkbox for the Save Card box.
        MyJavaScriptInterface mjsi = new MyJavaScriptInterface(this);
        webView.addJavascriptInterface(mjsi, "AndroidFunction");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // The page mounts WePay's card iframe into the credit-card-iframe div. submitToken sends
        // the name, email and zipcode fields with the client id, and passes either the response or
        // the error, serialized with JSON.stringify, to AndroidFunction.showToast. Clicking Save
        // Card sends, for example, {"isChecked":true} to AndroidFunction.checkbox. The endpoint is
        // set to "stage".
        String data = "<!DOCTYPE html>\n" +
                "\t<html>\n" +
                "\t  <head>\n" +
                "\t    <script src=\"https://static.wepay.com/min/js/tokenization.3.latest.js\"></script>\n" +
                "        <meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>\n" +
                "        <style>\n" +
                "        .custom-text-input {\n" +
                "            border : 1px solid #c1c1c1;\n" +
                "            border-radius: 6px;\n" +
                "            width: 100%;\n" +
                "            height: 33px;\n" +
                "            box-sizing: border-box;\n" +
                "            margin-top: 8px;\n" +
                "            letter-spacing: .5em;\n" +
                "            font-size:14px;\n" +
                "        }\n" +
                "        .custom-text-div {\n" +
                "            display: block;\n" +
                "            margin: 14px;\n" +
                "            box-sizing: border-box;\n" +
                "        }\n" +
                "        .submit-button {\n" +
                "            background-color:#44c767;\n" +
                "            -webkit-border-radius:12px;\n" +
                "            border-radius:12px;\n" +
                "            border:1px solid #18ab29;\n" +
                "            display:block;\n" +
                "            color:#ffffff;\n" +
                "            font-size:14px;\n" +
                "            padding:10px 15px;\n" +
                "            text-decoration:none;\n" +
                "            text-shadow:0px 1px 0px #2f6627;\n" +
                "            margin:0 auto;\n" +
                "            width: 50%\n" +
                "        }\n" +
                "        .custom-paragraph {\n" +
                "            font-size:14px;\n" +
                "            margin:0 auto;\n" +
                "        }\n" +
                "        </style>\n" +
                "\t  </head>\n" +
                "\t<body>\n" +
                "<!--        <p class=\"custom-paragraph\"> Credit Card Information </p>-->\n" +
                "        <div style=\"margin-top: 50px;\">\n" +
                "            <div class=\"custom-text-div\">\n" +
                "                <input type=\"text\" id=\"name\" placeholder=\"Name\" class=\"custom-text-input\"/>\n" +
                "                <input type=\"text\" id=\"email\" placeholder=\"Email\" class=\"custom-text-input\"/>\n" +
                "                <input type=\"text\" id=\"zipcode\" placeholder=\"Zipcode\" class=\"custom-text-input\"/>\n" +
                "            </div>\n" +
                "            <div id=\"credit-card-iframe\" width=\"320\"></div>\n" +
                "            <!-- this button will attach an onclick event to trigger submitToken function -->\n" +
                " <div style=\"margin-left: 16px;\">\n" +
                "<label><input type='checkbox' onclick='saveCardCheckBox(this);'>&nbsp; Save Card</label><div/>\n" +
                "<div style=\"text-align:center; margin-top: 16px;\">\n" +
                "<button id=\"submit-credit-card-button\" class=\"submit-button\"  onclick=\"submitToken()\">Submit</button>\n" +
                "        </div>\n" +
                "        <script>\n" +
                "            // stage or production\n" +
                "            WePay.set_endpoint(\"stage\");\n" +
                "\n" +
                "            var iframe_container_id = \"credit-card-iframe\";\n" +
                "            var custom_style = \"\"; // default view\n" +
                "\n" +
                "            // examples for custome style (increase font size and border-radius)\n" +
                "            var custom_style = \"#credit-card-wrapper { padding: 10px; } #credit-card-wrapper input { border-radius: 6px; letter-spacing: .5em; } #expiration .validator { max-width: 70px;} #credit-card-wrapper .validator.invalid input { border: 1px solid #780909;} .validator input:focus { box-shadow: none;}\";\n" +
                "\n" +
                "            var creditCard = WePay.createCreditCardIframe('credit-card-iframe', custom_style);\n" +
                "\n" +
                "            if (creditCard.error_code) {\n" +
                "                console.log('error', creditCard);\n" +
                "            }\n" +
                "            function submitToken() {\n" +
                "                let params = {\n" +
                "                    \"client_id\": \"" + wePayCilentId + "\",       // merchant client id\n" +
                "                    \"user_name\": document.getElementById(\"name\").value,  // customer name\n" +
                "                    \"email\": document.getElementById(\"email\").value    // customer email\n" +
                "                    ,\n" +
                "                    \"address\": {                // customer address\n" +
                "                        \"postal_code\":document.getElementById(\"zipcode\").value\n" +
                "                    }\n" +
                "                }\n" +
                "                creditCard.submitToken(params, function(error, response) {\n" +
                "                                           if(!error) {\n" +
                "                                              AndroidFunction.showToast((JSON.stringify(response)));\n" +
                "                                           } else {\n" +
                "                                               AndroidFunction.showToast((JSON.stringify(error)));\n" +
                "                                           }\n" +
                "                                });\n" +
                "            }\n" +
                "function saveCardCheckBox(checkBox) {\n" +
                "  AndroidFunction.checkbox(JSON.stringify({isChecked: checkBox.checked}));}\n" +
                "        </script>\n" +
                "\t</html>\n";
        // With a null base URL the page's origin is about:blank, so the script has to be loaded by
        // its absolute https address.
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

    }

    /**
     * A non-static inner class, so its methods can call runOnUiThread and getCreditDetails and
     * write the activity's static checkbox flag.
     */
    public class MyJavaScriptInterface {

        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        MyJavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * Handles the tokenization result posted by the web page
         */
        @JavascriptInterface
        public void showToast(final String toast) {
            // Called on the WebView's JavaBridge thread; the dialogs below need the main thread
            runOnUiThread(new Runnable() {
                public void run() {
                    showResult(toast);
                }
            });
        }

        /**
         * Runs on the main thread, posted by showToast. For a result such as
         * {"credit_card_id":12345}, getString coerces the number to "12345", and that id is passed
         * to getCreditDetails together with the current checkbox value.
         */
        private void showResult(String toast) {
            Log.d("ToastValue:", "CameHere");
            Log.d("ToastValue:", toast);
            JSONObject json = null;
            try {
                Log.d("ToastValue:", toast);
                // If the page passes text that is not a JSON object, this throws and the catch
                // below shows "Card submission failed".
                json = new JSONObject(toast);
                // A result that has credit_card_id is a successful token. Anything else is treated
                // as an error object.
                if (json.has("credit_card_id")) {
                    String creditcardId = json.getString("credit_card_id");
                    Log.d("creditcardId", creditcardId);
                    Log.d("Checkbix", String.valueOf(checkbox));
                    Log.d("ToastValue:", toast);
                    // The Save Card state used is the one at the moment the token arrives, not at
                    // the moment Submit was pressed.
                    getCreditDetails(creditcardId, checkbox);
                } else {
                    String error = json.optString("error");
                    // An alert is shown only when error_description is present. Otherwise a
                    // general message is shown.
                    if (json.has("error_description")) {
                        String error_description = json.getString("error_description");
                        AlertDialog alertDialog;
                        if (Build.VERSION.SDK_INT >= 21) {
                            alertDialog = new AlertDialog.Builder(CreditWePayActivity.this).create();
                        } else {
                            alertDialog = new AlertDialog.Builder(CreditWePayActivity.this).create();
                        }
                        alertDialog.setTitle("Error !!");
                        alertDialog.setMessage(error_description);
                        // The listener does nothing; an AlertDialog button dismisses the dialog by
                        // itself.
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    } else {
                        Toast.makeText(CreditWePayActivity.this, "Card submission failed", Toast.LENGTH_LONG).show();
                    }
                }
                Log.d("ToastValue:", toast);
            } catch (JSONException e) {
                Log.d("JSONException", e.getMessage());
                Toast.makeText(CreditWePayActivity.this, "Card submission failed", Toast.LENGTH_LONG).show();
            }
        }

        @JavascriptInterface
        public void checkbox(String toast) {
            Log.d("CheckB0x:", "CameHere");
            Log.d("CheckB0x:", toast);
            JSONObject json = null;
            try {
                Log.d("ToastValue:", toast);
                json = new JSONObject(toast);
                boolean creditcardId = json.getBoolean("isChecked");
                Log.d("creditcardId", String.valueOf(creditcardId));
                checkbox = creditcardId;
            } catch (JSONException e) {
                Log.d("JSONException", e.getMessage());
            }
        }

        @JavascriptInterface
        public void showToastError(String toast) {
            Log.d("ToastValueE:", "CameHere");
            Log.d("ToastValueE:", toast);
        }

    }

    /**
     * Must run on the main thread because it shows a dialog; showResult calls it from there. It
     * shows a spinner that cannot be cancelled, then queues one request for the token's card info.
     * Each listener dismisses the spinner before it handles the outcome.
     */
    public void getCreditDetails(final String creditcardId, final boolean checkbox) {
        Log.d("Downloading it", "Again");
        ProgressDialog progressDialog;
        // The AppCompat dialog style is applied only on API 21 and above.
        if (Build.VERSION.SDK_INT < 21) {
            progressDialog = new ProgressDialog(CreditWePayActivity.this);
        } else {
            progressDialog = new ProgressDialog(CreditWePayActivity.this, R.style.AppCompatAlertDialogStyle);
        }
        progressDialog.setTitle("Please Wait!!");
        progressDialog.setMessage("Loading ..");
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        final ProgressDialog progressbar = progressDialog;
        // Handles failed requests. It first saves any refreshed token sent in the a_t header. It
        // then reads errorCode and errorMessage from the JSON body; for example, E5 and Bad card
        // become an alert showing E5 on one line and Bad card on the next.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            // Writing the header value to "Token" means the next request reads the
                            // refreshed token from preferences.
                            String errortoken = error.networkResponse.headers.get("a_t");
                            if (errortoken != null) {
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putString("Token", errortoken);
                                editor.apply();
                            }
                        }
                        // If the response has no body, the spinner is dismissed and nothing else
                        // is shown.
                        if (error.networkResponse.data != null) {
                            try {
                                String body;
                                //get response body and parse with appropriate encoding
                                NetworkResponse networkResponse = error.networkResponse;
                                // The body used for parsing is decoded with the platform default
                                // charset; page is a UTF-8 decoding that is only logged.
                                body = new String(networkResponse.data);
                                byte[] htmlBodyBytes = error.networkResponse.data;
                                String page = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> map = networkResponse.headers;
                                try {
                                    Log.d("boddy", page);
                                    Log.d("Map ", String.valueOf(map));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(htmlBodyBytes));
                                    // A body that is not JSON, or that lacks errorMessage or
                                    // errorCode, lands in the JSONException catch and shows "Card
                                    // details could not be loaded".
                                    JSONObject jsonObject = new JSONObject(body);
                                    String errormessage = jsonObject.getString("errorMessage");
                                    Log.d("Error Message", errormessage);
                                    String errorcode = jsonObject.getString("errorCode");
                                    String message = errorcode + "\n" + errormessage;
                                    // T002 is handled as an expired session: the login page is
                                    // opened and this activity finishes without calling setResult,
                                    // so the caller receives RESULT_CANCELED.
                                    if (errorcode.equals("T002")) {
                                        Intent logoutin = new Intent(CreditWePayActivity.this, LoginPage.class);
                                        startActivity(logoutin);
                                        Toast.makeText(CreditWePayActivity.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        final AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog = new AlertDialog.Builder(CreditWePayActivity.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(CreditWePayActivity.this).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(message);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alertDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(CreditWePayActivity.this, "Card details could not be loaded", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // A null error, or one without a network response, is reported as "Server
                    // Down".
                    Toast.makeText(CreditWePayActivity.this, "Server Down", Toast.LENGTH_LONG).show();
                }

            }
        };

        // Expects a body shaped like {"at":..., "all":{"statusCode":0,
        // "data":{"card_info":{"credit_card_name":..., "last_four":...}}}}. If any required key is
        // missing, the catch only prints the stack trace and the activity stays open.
        Response.Listener stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        progressbar.dismiss();
                        Log.d("Response Looking:::", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // "at" is read before anything else, so a response without it saves
                        // nothing at all.
                        storetoken = jsonObject.getString("at");
                        SharedPreferences storestabs1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String checkstabs = storestabs1.getString("Token", "Setit");
                        // The token is written only if it is longer than 4 characters and differs
                        // from the stored one ("Setit" when none is stored). With "abc123" stored,
                        // an "at" of "abc123" is skipped, "xyz7890" is saved, and "abcd" is
                        // ignored.
                        if (storetoken.length() > 4 && !checkstabs.equals(storetoken)) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putString("Token", storetoken);
                            editor.apply();
                        }
                        JSONObject jsonObjectInside = jsonObject.getJSONObject("all");
                        int totalKey = jsonObjectInside.getInt("statusCode");
                        // Only a statusCode of 0 saves the card; any other value is just logged,
                        // so the activity stays open with no message to the user.
                        if (totalKey == 0) {
                            JSONObject jsonData = jsonObjectInside.getJSONObject("data");
                            JSONObject creditcardInfo = jsonData.getJSONObject("card_info");
                            String creditCardname = creditcardInfo.getString("credit_card_name");
                            String lastFour = creditcardInfo.getString("last_four");
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            // This unscoped key keeps only the most recently saved card id; the
                            // scoped keys below keep one entry per client, customer and card.
                            editor.putString("CreditCardID", creditcardId);
                            // The keys are plain concatenations: client id C, customer 7 and card
                            // 3 give C73CreditCardID, C73LastFour and C73Checked.
                            String creditCardID = wePayCilentId.concat(cusId).concat(cusCardId).concat("CreditCardID");
                            String creditCardLatFour = wePayCilentId.concat(cusId).concat(cusCardId).concat("LastFour");
                            String creditCardChecked = wePayCilentId.concat(cusId).concat(cusCardId).concat("Checked");
                            editor.putString(creditCardID, creditcardId);
                            editor.putString(creditCardLatFour, lastFour);
                            // This checkbox is the method parameter, which shadows the static
                            // field, so the value stored is the one captured when the token
                            // arrived.
                            editor.putBoolean(creditCardChecked, checkbox);
                            Log.d("CreditCardID", creditcardId);
                            Log.d("LastFour", lastFour);
                            editor.apply();
                            // Setting enter before onBackPressed makes it finish with result 99
                            // instead of 98.
                            enter = true;
                            onBackPressed();
                        } else {
                            Log.d("Response Value:::::::", response.toString());   //All it is getting from web service
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };
        String rewardToken;
        SharedPreferences tabs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // If no token has been saved yet, the literal string "Null" is sent.
        rewardToken = tabs.getString("Token", "Null");
        // The card id from tokenization becomes the last path segment of the request URL.
        String Url = "https://api.cardservice.example:7293/api/wepay/card/info/".concat(creditcardId);
        Log.d("Url", Url);
        WePayRequest stringRequest = new WePayRequest(rewardToken, Url, stringListener, errorListener);   //For String Response
        // The request is sent with caching turned off.
        stringRequest.setShouldCache(false); // disable cache and take to the server
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(stringRequest, "LocationPage");

    }

    /**
     * Reached both from the system back action and from the success listener. Result 99 means card
     * details were saved, and 98 means they were not. enter is reset because it is static, so a
     * later instance that the user backs out of returns 98.
     */
    @Override
    public void onBackPressed() {
        if (enter) {
            Intent intent = new Intent();
            setResult(99, intent);
            enter = false;
            finish();
        } else {
            Intent intent = new Intent();
            Log.d("Intent", "No");
            setResult(98, intent);
            finish();
        }

    }

    /**
     * Generates a 128-bit AES key from SecureRandom and saves it Base64-encoded under
     * "GetDataWePay" followed by cusId and cusCardId. If generation throws, it returns null and
     * stores nothing.
     */
    private SecretKeySpec setthekeywepay() {
        SecretKeySpec key = null;
        try {
            SecureRandom secureRandom = new SecureRandom();

            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(128, secureRandom);

            // The generated key's raw bytes are wrapped in a new SecretKeySpec labelled AES.
            key = new SecretKeySpec(keyGenerator.generateKey().getEncoded(), "AES");

        } catch (Exception e) {
            Log.e("AES Error", "AES secret key spec error");
        }

        if (key != null) {
            // Base64.DEFAULT wraps lines and ends the string with a newline, so the stored value
            // should be decoded with android.util.Base64.
            String encodedKey = Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putString("GetDataWePay".concat(cusId).concat(cusCardId), encodedKey);
            editor.apply();

        }

        return key;
    }

    /**
     * Encrypts the message's bytes, encoded with the platform default charset, using the "AES"
     * transformation, so the mode and padding are the provider's defaults. On any failure it logs
     * and returns null, so callers must check for null; skeySpec must be an AES key such as one
     * returned by setthekeywepay.
     */
    public byte[] encryptionWePay(SecretKeySpec skeySpec, String message) {
        byte[] encrypted = null;
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            encrypted = cipher.doFinal(message.getBytes());
        } catch (Exception e) {
            Log.e("Secret Key", "AES encryption error");
        }
        return encrypted;
    }



}
