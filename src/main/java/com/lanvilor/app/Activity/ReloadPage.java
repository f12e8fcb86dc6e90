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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.Constants;
import com.lanvilor.app.Fragments.FragCreditCardRelaod;
import com.lanvilor.app.Fragments.FragReloadAmount;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.GetReLoadParameters;
import com.lanvilor.app.Volley.JsonObjectRequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reloads the account (gift) balance: the amount step, then the card step, each a fragment in
 * reload_frame; RELOAD charges the card and shows the new balance.
 */
public class ReloadPage extends AppCompatActivity implements FragReloadAmount.onSendData, FragCreditCardRelaod.onSendCreditCardData {

    private static final String RELOAD_URL = "https://api.rewards.example:7293/api/mobile/user/reload";

    private TextView balanceText, amountText, cardText;
    private final FragCreditCardRelaod fragCreditCard = new FragCreditCardRelaod();
    private double amountToReload = 0.00;
    private double giftBalance;
    private double minBalance = 0.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reload_page);
        balanceText = (TextView) findViewById(R.id.reload_balance);
        amountText = (TextView) findViewById(R.id.reload_amount_text);
        cardText = (TextView) findViewById(R.id.reload_card_text);

        // -1 means no gift account yet
        giftBalance = Math.max(0.00, getIntent().getDoubleExtra("RewardBalance", 0.00));
        balanceText.setText("$".concat(Constants.df.format(giftBalance)));

        amountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction().replace(R.id.reload_frame, new FragReloadAmount()).commit();
            }
        });
        findViewById(R.id.reload_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountToReload == 0.00) {
                    Toast.makeText(ReloadPage.this, "Enter the Amount to Reload", Toast.LENGTH_LONG).show();
                } else if (giftBalance + amountToReload < minBalance) {
                    Toast.makeText(ReloadPage.this, "Your Balance after Reload must be at least $ ".concat(Constants.df.format(minBalance)), Toast.LENGTH_LONG).show();
                } else if (fragCreditCard.getCardInfo() == null) {
                    Toast.makeText(ReloadPage.this, "Select a Payment Method", Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog alert = new AlertDialog.Builder(ReloadPage.this, R.style.AppCompatAlertDialogStyle).create();
                    alert.setTitle("Please Confirm Transaction");
                    alert.setMessage("Your Credit card will be charged $ " + Constants.df.format(amountToReload));
                    alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reload();
                        }
                    });
                    alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
                    alert.show();
                }
            }
        });

        getSupportFragmentManager().beginTransaction().replace(R.id.reload_frame, new FragReloadAmount()).commit();
        getReloadParameters();
    }

    @Override
    public void sendData(String amount) {
        amountToReload = Double.valueOf(amount.substring(1));
        amountText.setText(amount);
        getSupportFragmentManager().beginTransaction().replace(R.id.reload_frame, fragCreditCard).commit();
    }

    @Override
    public void sendData(String name, int zipPos, int rowPos, String zipP) {
        cardText.setText(name);
    }

    private void getReloadParameters() {
        final ProgressDialog progressbar = progress("Loading");
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressbar.dismiss();
                try {
                    JSONObject all = answer(new JSONObject(response));
                    if (all.getInt("statusCode") == 0) {
                        JSONObject data = all.getJSONObject("data");
                        minBalance = data.optDouble("min_balance_for_reload", 0.00);
                        prefs().edit().putString("WePayCilentId", data.optString("wepay_client_id")).apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        GetReLoadParameters request = new GetReLoadParameters(prefs().getString("Token", "Setup"), listener, errorListener(progressbar));
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "ReloadPage");
    }

    private void reload() {
        final ProgressDialog progressbar = progress("Reloading");
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressbar.dismiss();
                try {
                    JSONObject all = answer(response);
                    if (all.getInt("statusCode") == 0) {
                        JSONObject data = all.getJSONObject("data");
                        giftBalance = data.getDouble("gift_balance");
                        balanceText.setText("$".concat(Constants.df.format(giftBalance)));
                        double rewardBalance = Double.valueOf(prefs().getString("RewardBalance", "0"));
                        prefs().edit().putString("GiftBalance", String.valueOf(giftBalance))
                                .putString("FullBalance", Constants.df.format(rewardBalance + giftBalance)).apply();

                        AlertDialog alert = new AlertDialog.Builder(ReloadPage.this, R.style.AppCompatAlertDialogStyle).create();
                        alert.setTitle("Transaction Approved !!");
                        alert.setMessage("Transaction Id: " + data.optString("transactionId") + ".\nAuthorization Code: " + data.optString("authCode") + ".");
                        alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
                        alert.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        try {
            JSONObject body = new JSONObject();
            body.put("amount", String.valueOf(amountToReload));
            body.put("card_info", fragCreditCard.getCardInfo());
            JsonObjectRequestVolley request = new JsonObjectRequestVolley(RELOAD_URL, body, prefs().getString("Token", "Setup"), listener, errorListener(progressbar));
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getInstance().addToRequestQueue(request, "ReloadPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    private ProgressDialog progress(String message) {
        ProgressDialog progressbar = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage(message);
        progressbar.setCancelable(false);
        progressbar.show();
        return progressbar;
    }

    /** Keeps the reply's new token and returns the reply. */
    private JSONObject answer(JSONObject response) throws JSONException {
        saveToken(response.optString("at"));
        return response.getJSONObject("all");
    }

    private void saveToken(String token) {
        if (token != null && token.length() > 4 && !token.equals(prefs().getString("Token", ""))) {
            prefs().edit().putString("Token", token).apply();
        }
    }

    /** Keeps the error's token; T002 goes to LoginPage, other errors to LoginPage's dialog. */
    private Response.ErrorListener errorListener(final ProgressDialog progressbar) {
        final Response.ErrorListener shown = LoginPage.errorListener(this, progressbar);
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse.headers != null) {
                        saveToken(error.networkResponse.headers.get("a_t"));
                    }
                    try {
                        if (new JSONObject(new String(error.networkResponse.data, "UTF-8")).optString("errorCode").equals("T002")) {
                            progressbar.dismiss();
                            Toast.makeText(ReloadPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ReloadPage.this, LoginPage.class));
                            finish();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                shown.onErrorResponse(error);
            }
        };
    }
}
