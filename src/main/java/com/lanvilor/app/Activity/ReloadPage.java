/*
 * Reloads the gift balance in two steps shown in reload_frame: FragReloadAmount reports an amount
 * through sendData(String), which stores it and swaps in the shared card fragment, whose own
 * sendData callback only shows the chosen card's name. On start, getReloadParameters fetches the
 * minimum balance allowed after a reload and saves a payment client id to preferences. RELOAD
 * checks the amount, the minimum and the card, asks for confirmation, then reload() posts amount
 * and card info. The reply's gift_balance updates the label and the GiftBalance and FullBalance
 * preferences.
 */
package com.lanvilor.app.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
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

    /**
     * Endpoint that reload() posts the JSON body to, along with the stored token.
     */
    private static final String RELOAD_URL = "https://api.rewards.example:7293/api/mobile/user/reload";

    private TextView balanceText, amountText, cardText;
    /**
     * One instance for the whole screen: sendData(String) shows it in reload_frame, and both the
     * RELOAD check and reload() read its getCardInfo(), so they must see the same object.
     */
    private final FragCreditCardRelaod fragCreditCard = new FragCreditCardRelaod();
    /**
     * Stays 0.00 until the amount step reports a value, and RELOAD refuses to go on while it is
     * exactly zero.
     */
    private double amountToReload = 0.00;
    private double giftBalance;
    /**
     * Set from min_balance_for_reload once the parameters call answers; until then the minimum
     * check compares against zero.
     */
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
        // The clamp above turns the -1 marker into 0, so both the label and the minimum check
        // start from zero rather than a negative balance.
        balanceText.setText("$".concat(Constants.df.format(giftBalance)));

        // Tapping the amount label brings the amount step back, replacing the card step if it is
        // showing.
        amountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction().replace(R.id.reload_frame, new FragReloadAmount()).commit();
            }
        });
        findViewById(R.id.reload_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: amount, then the balance after reload, then the card.
                // Example: balance 5, amount 10, minimum 20 gives 15 < 20, so the minimum toast
                // shows and no card check happens.
                if (amountToReload == 0.00) {
                    Toast.makeText(ReloadPage.this, "Enter the Amount to Reload", Toast.LENGTH_LONG).show();
                } else if (giftBalance + amountToReload < minBalance) {
                    Toast.makeText(ReloadPage.this, "Your Balance after Reload must be at least $ ".concat(Constants.df.format(minBalance)), Toast.LENGTH_LONG).show();
                } else if (fragCreditCard.getCardInfo() == null) {
                    Toast.makeText(ReloadPage.this, "Select a Payment Method", Toast.LENGTH_LONG).show();
                } else {
                    // Only OK goes on to reload(); Cancel has no listener and just closes the
                    // dialog.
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

        // The amount step is shown first while the parameters load alongside it.
        getSupportFragmentManager().beginTransaction().replace(R.id.reload_frame, new FragReloadAmount()).commit();
        getReloadParameters();
    }

    @Override
    public void sendData(String amount) {
        // The first character of the amount text is dropped before parsing, e.g. "$25" gives 25.0;
        // text that is not numeric after that makes Double.valueOf throw.
        amountToReload = Double.valueOf(amount.substring(1));
        amountText.setText(amount);
        // Once an amount is known, the card step takes over the frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.reload_frame, fragCreditCard).commit();
    }

    /**
     * Only the card's display name is used; the other arguments are ignored here.
     */
    @Override
    public void sendData(String name, int zipPos, int rowPos, String zipP) {
        cardText.setText(name);
    }

    private void getReloadParameters() {
        final ProgressDialog progressbar = Calls.progress(this, "Loading");
        Response.Listener<JSONObject> listener = Calls.listener(this, progressbar, new Calls.Step() {
            public void run(JSONObject data) {
                // Falls back to 0.00 when the reply has no minimum.
                minBalance = data.optDouble("min_balance_for_reload", 0.00);
                prefs().edit().putString("WePayCilentId", data.optString("wepay_client_id")).apply();
            }
        });
        // "Setup" is sent as the token when none is stored.
        GetReLoadParameters request = new GetReLoadParameters(prefs().getString("Token", "Setup"), Calls.text(progressbar, listener), Calls.errors(this, progressbar, null));
        // Caching is turned off so each visit fetches fresh parameters.
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "ReloadPage");
    }

    private void reload() {
        final ProgressDialog progressbar = Calls.progress(this, "Reloading");
        Response.Listener<JSONObject> listener = Calls.listener(this, progressbar, new Calls.Step() {
            public void run(JSONObject data) throws JSONException {
                // Unlike the opt reads, getDouble throws when gift_balance is missing, so the
                // balance and preferences are left unchanged.
                giftBalance = data.getDouble("gift_balance");
                balanceText.setText("$".concat(Constants.df.format(giftBalance)));
                // FullBalance is the stored reward balance plus the new gift balance; e.g. a
                // reward balance of 3.5 and a gift balance of 20 give 23.5, formatted with
                // Constants.df.
                double rewardBalance = Double.valueOf(prefs().getString("RewardBalance", "0"));
                prefs().edit().putString("GiftBalance", String.valueOf(giftBalance))
                        .putString("FullBalance", Constants.df.format(rewardBalance + giftBalance)).apply();

                AlertDialog alert = new AlertDialog.Builder(ReloadPage.this, R.style.AppCompatAlertDialogStyle).create();
                alert.setTitle("Transaction Approved !!");
                alert.setMessage("Transaction Id: " + data.optString("transactionId") + ".\nAuthorization Code: " + data.optString("authCode") + ".");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
                alert.show();
            }
        });
        try {
            JSONObject body = new JSONObject();
            // The amount is sent as a string, e.g. 25.0 becomes "25.0".
            body.put("amount", String.valueOf(amountToReload));
            body.put("card_info", fragCreditCard.getCardInfo());
            Calls.queue(new JsonObjectRequestVolley(RELOAD_URL, body, prefs().getString("Token", "Setup"), listener, Calls.errors(this, progressbar, null)), "ReloadPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }
}
