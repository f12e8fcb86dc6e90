/*
 * Hosts a card-entry cashier page in a WebView, then asks the backend for the stored card token
 * and returns it to the calling activity as a result. onCreate copies the merchant id, session
 * token, timestamp and checked flag from the intent into static fields, builds an inline HTML page
 * that loads the cashier script, and calls paynow() each time a page finishes loading. The page's
 * cancel callback reaches Java through the AndroidFunction bridge and finishes the screen with
 * RESULT_CANCELED. When the WebView starts loading a fixed success URL, callRT7Server issues a GET
 * with the saved auth token; on statusCode 0 it stores the card token, sets from to 1 and calls
 * onBackPressed, which returns RESULT_FIRST_USER with card extras only when from is 1. Both
 * response paths may overwrite the "Token" preference with a token the server sends back.
 */
package com.lanvilor.app.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.JsonObjectRequestVolleyGET;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvopaymentActivity extends AppCompatActivity
{

    private ProgressDialog progressBar;
    private String storetoken;
    /**
     * Result switch for onBackPressed: 0 means no card was saved, 1 means a lookup succeeded. It
     * is static, so it is shared by every instance of this activity, which is why onCreate resets
     * it.
     */
    private static int from=0;
    /**
     * Card token and last four digits from the latest successful lookup. They are returned in the
     * result intent and, being static, keep their values across instances until the next
     * successful lookup overwrites them.
     */
    private static String EVOCardToken="";
    private static String EVolast4digits="";
    /**
     * Timestamp from the intent, used both as the lookup's timestamp query parameter and as the
     * EVOTime result extra. onCreate does not reset it, so without the extra it keeps whatever an
     * earlier instance stored.
     */
    private static String time;
    private static String mercid;
    private static String token;
    /**
     * Not read by this class except to pass it back unchanged as the EVOChecked extra.
     */
    private static boolean checked = false;

    private WebView webViewEVO;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evopayment);

        // Resets the shared flag so that a card saved in an earlier run does not make this run
        // return a card result.
        from = 0;
        //GetData from intent
        if(getIntent().hasExtra("token")){
            token = getIntent().getStringExtra("token");
        }
        if(getIntent().hasExtra("merchantid")){
            mercid = getIntent().getStringExtra("merchantid");
            Log.d("mercid:", mercid);
        }

        if(getIntent().hasExtra("timestamp")){
            time = getIntent().getStringExtra("timestamp");
            Log.d("time:", time);
        }

        if(getIntent().hasExtra("checked")){
            checked = getIntent().getBooleanExtra("checked",false);
            Log.d("time:", time);
        }

        // The first script uses document.write with Date.now() as a query parameter, so each load
        // requests the cashier script under a new URL instead of reusing a cached copy.
        // JSONObject.quote turns mercid and token into quoted, escaped JavaScript string literals.
        // The success callback only reaches checkbox(), which logs; the card is picked up when the
        // success URL loads. The cancel callback reaches showToast(), which closes the screen.
        String html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "  <head>\n" +
                "    <meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>\n" +
                "    <style>\n" +
                "      #ipgCashierDiv {\n" +
                "          position: absolute;\n" +
                "          top: 0; right: 0; bottom: 0; left: 0;\n" +
                "      }\n" +
                "      label {\n" +
                "        width: 10em;\n" +
                "        display: inline-block;\n" +
                "        margin: 0 0 0.5em 0;\n" +
                "      }\n" +
                "      input {\n" +
                "        width: 15em;\n" +
                "      }\n" +
                "    </style>\n" +
                " <script>\n" +
                "      document.write(\n" +
                "        '<script src=\"https://cashierui-evousaqa.test.myriadpayments.com/js/api.js?ts=' +\n" +
                "          Date.now() +\n" +
                "          '\"\\><\\/script>'\n" +
                "      );\n" +
                "    </script>" +
                "    <script type=\"text/javascript\">\n" +
                "        var cashier = com.myriadpayments.api.cashier();\n" +
                "        cashier.init({baseUrl: \"https://cashierui-evousaqa.test.myriadpayments.com/ui/\"});\n" +
                "        function handleResult(data) {\n" +
                "            alert(JSON.stringify(data));\n" +
                "        }\n" +
                "        function paynow() {\n" +
                "            cashier.show({\n" +
                "                         containerId: \"ipgCashierDiv\",\n" +
                "                         merchantId: " + JSONObject.quote(mercid) + ",\n" +
                "                         token: " + JSONObject.quote(token) + ",\n" +
                "                         successCallback: function() { AndroidFunction.checkbox(); },\n" +
                "                         failureCallback: handleResult,\n" +
                "                         cancelCallback:  function() { AndroidFunction.showToast(); },\n" +
                "                         styleSheetUrl: \"/cashier/css/optional-customisation.css\"\n" +
                "                         });\n" +
                "        }\n" +
                "    </script>\n" +
                "    </head>\n" +
                "  <body>\n" +
                "    <div id=\"ipgCashierDiv\"></div>\n" +
                "  </body>\n" +
                "</html>";
        String mimeTyp = "text/html";
        String encod = "UTF-8";
        webViewEVO = (WebView) findViewById(R.id.webview_evopayment);
        // Together with overview mode and wide viewport below, this lets the WebView fit the page
        // to the screen width.
        webViewEVO.setInitialScale(1);
        webViewEVO.getSettings().setDomStorageEnabled(true);
        webViewEVO.setWebChromeClient(new WebChromeClient());
        webViewEVO.getSettings().setAllowFileAccess(true);
        webViewEVO.getSettings().setPluginState(WebSettings.PluginState.ON);
        webViewEVO.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webViewEVO.getSettings().setJavaScriptEnabled(true);
        webViewEVO.getSettings().setLoadWithOverviewMode(true);
        webViewEVO.getSettings().setUseWideViewPort(true);
        MyJavaScriptInterfaceEVO jSInterfaceEVO = new MyJavaScriptInterfaceEVO(this);
        // The name "AndroidFunction" must match the object the page's callbacks call; if either
        // side is renamed alone, the cancel callback stops reaching Java.
        webViewEVO.addJavascriptInterface(jSInterfaceEVO, "AndroidFunction");
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int pxHeight = metrics.heightPixels;
        int pxWidth = metrics.widthPixels;
        // The base URL gives the inline page the script host's origin, so relative URLs in the
        // page resolve against that host. It carries a millisecond timestamp just as the script
        // tag does.
        String url_api = "https://cashierui-evousaqa.test.myriadpayments.com/js/api.js?ts="
                .concat(String.valueOf(System.currentTimeMillis()));
        webViewEVO.loadDataWithBaseURL(url_api, html,mimeTyp , encod, "");

        // API 21 and above get the app's AppCompat dialog theme; older versions use the default
        // theme.
        if(Build.VERSION.SDK_INT < 21) {
            progressBar = new ProgressDialog(this);
        } else {
            progressBar = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);
        }
        progressBar.setTitle("Please Wait!!");
        progressBar.setMessage("Loading ..");
        // Not cancelable, so the user cannot dismiss it; only onPageFinished or onReceivedError
        // closes it.
        progressBar.setCancelable(false);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.show();

        webViewEVO.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView viewPage, String url, Bitmap favicon) {
                // The payment page redirects here once the card has been stored
                if(url.equals("http://devorder.rewards.example/evo/successful.php")){
                    callRT7Server();
                }
                else{
                    super.onPageStarted(viewPage, url, favicon);
                }

            }


            @Override
            public void onPageFinished(WebView view, String url) {

                Log.d("UrlonFinish::",url);
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                // Runs after every finished page load, including the success page, so paynow() is
                // invoked again on each load. The first call happens after the inline page, with
                // its written-in cashier script, has loaded.
                webViewEVO.loadUrl("javascript:paynow()");

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Also fires for failing subresources, not just the main page; either way the
                // blocking spinner is dismissed so the screen stays usable.
                super.onReceivedError(view, request, error);
                Log.d("onReceivedError", "onReceivedError");
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }
        });
    }

    /**
     * Methods marked with JavascriptInterface are called from page script on a WebView background
     * thread, not the main thread.
     */
    public class MyJavaScriptInterfaceEVO {

        Context mContext;

        /** Instantiate the interface and set the context */
        MyJavaScriptInterfaceEVO(Context c) {
            mContext = c;
        }

        /** Cancel the payment and close the screen */
        @JavascriptInterface
        public void showToast() {
            Log.d("ToastValue:", "CameHere");


            // The caller receives RESULT_CANCELED with an empty intent, the same result
            // onBackPressed gives when from is 0.
            Intent intent = new Intent ();
            setResult(RESULT_CANCELED, intent);
            finish();

        }

        /**
         * Only logs; the page shown here never calls it.
         */
        @JavascriptInterface
        public void showToastError() {
            Log.d("ToastValueE:", "CameHere");
        }
        /**
         * Called by the cashier success callback but only logs; saving the card depends on the
         * success URL loading.
         */
        @JavascriptInterface
        public void checkbox() {
            Log.d("CheckB0x:", "CameHere");
        }
    }

    /**
     * Fetches the stored card token for the current customer and either returns it to the caller
     * or reports the server's error. A non-cancelable spinner covers the screen until one of the
     * two listeners dismisses it.
     */
    private void callRT7Server() {

        Log.d("Downloading it","Again");

        // Initialize a new ProgressDialog instance
        ProgressDialog progressbar;
        if(Build.VERSION.SDK_INT < 21) {
            progressbar = new ProgressDialog(this);
        } else {
            progressbar = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);
        }

        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();

                // No network response, such as a timeout or no connection, falls through to the
                // generic "Server Down" toast.
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        // Store the refreshed token sent back in the error headers
                        if (error.networkResponse.headers != null) {
                            // A refreshed auth token in the "a_t" header replaces the saved
                            // "Token", so later requests use it even though this one failed.
                            String cust_idExt = error.networkResponse.headers.get("a_t");
                            if (cust_idExt != null) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor;
                                editor = sharedPreferences.edit();
                                editor.putString("Token", cust_idExt);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            String body = null;
                            try {
                                body = new String(error.networkResponse.data);
                                String bd = new String(error.networkResponse.data, "UTF-8");
                                byte[] baBad = error.networkResponse.data;
                                Map<String, String> boddd = error.networkResponse.headers;

                                try {
                                    Log.d("boddy",bd);

                                    Log.d("Map ",String.valueOf(boddd));
                                    Log.d("Boby:::::::::",body);
                                    Log.d("Body Error",String.valueOf(baBad));
                                    // The error body must be JSON with both errorCode and
                                    // errorMessage. A body that is not JSON, or lacks either key,
                                    // throws JSONException and shows "Server Down" instead.
                                    JSONObject jsonError = new JSONObject(body);
                                    String messsage = jsonError.getString("errorMessage");
                                    Log.d("Error Message",messsage);
                                    // Code and message are shown on two lines; errorCode "X1" with
                                    // errorMessage "Bad request" gives "X1\nBad request".
                                    String messages = jsonError.getString("errorCode") + "\n" + messsage;
                                    // The code treats "T002" as an expired session: it opens
                                    // LoginPage, shows a toast and closes this screen without
                                    // setting a result.
                                    if(jsonError.getString("errorCode").equals("T002")) {
                                        Intent cusIntent = new Intent(EvopaymentActivity.this, LoginPage.class);
                                        startActivity(cusIntent);
                                        Toast.makeText(EvopaymentActivity.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        AlertDialog alertDialog;
                                        if(Build.VERSION.SDK_INT >= 21) {
                                            alertDialog = new AlertDialog.Builder(EvopaymentActivity.this,R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(EvopaymentActivity.this).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(messages);
                                        // The OK listener is empty; the dialog's own button
                                        // handling dismisses it.
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(EvopaymentActivity.this, "Server Down", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Toast.makeText(EvopaymentActivity.this, "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        Response.Listener<JSONObject> rspnslstnr = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressbar.dismiss();
                if(response !=null){

                    Log.d("Response Looking:::",response.toString());
                    try {
                        // "at" is required; if it is missing, the JSONException skips everything
                        // below, shows a toast and does not save the card. The token is stored
                        // only when it is longer than four characters and differs from the saved
                        // one: "abcd" is ignored, "abcde" replaces a different stored value. With
                        // no stored token the default "Setit" never equals the new one, so it is
                        // saved.
                        storetoken = response.getString("at");
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String TinsitialStore = sharedPreferences.getString("Token", "Setit");
                        if (storetoken.length()>4) {
                            if (!TinsitialStore.equals(storetoken)) {
                                SharedPreferences.Editor editor;
                                editor = sharedPreferences.edit();
                                editor.putString("Token", storetoken);
                                editor.apply();
                            }
                        }
                    // A statusCode other than 0 only logs the response. The activity stays open
                    // and from stays 0, so pressing back returns RESULT_CANCELED.
                    JSONObject allData = response.getJSONObject("all");
                        int statusCode = allData.getInt("statusCode");
                        Log.d("All Data",allData.toString());
                        if(statusCode == 0){
                            // Both values are cleared first, so if reading a key throws, the card
                            // token and the digits stay empty or partly filled and from stays 0.
                            EVOCardToken = "";EVolast4digits ="";
                             JSONObject data = allData.getJSONObject("data");
                            EVOCardToken = data.getString("credit_card_token");
                            EVolast4digits = data.getString("last4digits");
                            SharedPreferences sharedPreferenceEVO = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor;
                            editor = sharedPreferenceEVO.edit();
                            // Only the card token is persisted; the last four digits reach the
                            // caller only through the result intent.
                            editor.putString("EVOCardToken", EVOCardToken);
                            editor.apply();
                            // Must be set before onBackPressed so it takes the branch that returns
                            // the card extras.
                            from = 1;
                            onBackPressed();
                        } else {
                            Log.d("Response Value:::::::", response.toString());
                        }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EvopaymentActivity.this, "Unable to save card, please try again", Toast.LENGTH_LONG).show();
                }

                }else
                {
                    Log.d("Response is Null::::","Response is Null");
                }
            }
        };

        // Missing preferences default to "", and the values are joined into the query unencoded.
        // With company "7", customer "42" and time "1700" the query reads
        // company_id=7&customer_doc_id=42&timestamp=1700.
        SharedPreferences defValue = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String Tin = defValue.getString("Token","");
        String CompanyName = defValue.getString("CompanyID","");
        String CustomerId = defValue.getString("CustomerId_CC","");
        String url11 = "https://api.rewards.example:7293/api/mobile/".concat("evocc/cardtokeninfo?company_id=").concat(CompanyName).concat("&customer_doc_id=").concat(CustomerId).concat("&timestamp=").concat(time);
        Log.d("Url",url11);
        JsonObjectRequestVolleyGET jsonObjectRequest = new JsonObjectRequestVolleyGET(url11, null, Tin, rspnslstnr, errorListener);
        // Caching is off so each lookup reaches the server and gets the current token.
        jsonObjectRequest.setShouldCache(false);
        // Access the RequestQueue through your singleton class.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, "CheckoutPage");
    }

    @Override
    public void onBackPressed() {


        // from is 0 unless a lookup succeeded in this run, so a plain back press, or back after a
        // failed lookup, reports a cancel to the caller.
        if (from == 0) {
            Intent intent = new Intent ();
            setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            // Success result: the timestamp, card token, last four digits and checked flag go back
            // under the EVO keys with RESULT_FIRST_USER.
            Intent intent = new Intent ();
            intent.putExtra("EVOTime", time);
            intent.putExtra("EVOToken", EVOCardToken);
            intent.putExtra("EVolast4Digits", EVolast4digits);
            intent.putExtra("EVOChecked", checked);
            setResult(RESULT_FIRST_USER, intent);
            finish();
        }



        super.onBackPressed();

    }
}
