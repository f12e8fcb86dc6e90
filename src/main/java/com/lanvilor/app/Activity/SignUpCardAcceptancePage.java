/*
 * Takes a typed card number, asks the server through CheckAccountCardRequest whether it is already
 * in use, and for a free card opens SignUpFullCusAccPage with the number and a "FromCardSignUp"
 * flag. A progress dialog covers the request and is dismissed when the reply arrives. Network
 * errors go to LoginPage's shared error listener along with that same dialog.
 */
package com.lanvilor.app.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.CheckAccountCardRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Join with a rewards card first: the card number is checked on the server (read as
 * FragTabAddUserCard reads it), and a card no one holds goes on to SignUpFullCusAccPage.
 */
public class SignUpCardAcceptancePage extends AppCompatActivity {

    private EditText cardNumberEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_card_acceptance_page);

        TextView header = (TextView) findViewById(R.id.signup_card_header_id);
        cardNumberEdit = (EditText) findViewById(R.id.signup_card_number_edit);
        Button nextBtn = (Button) findViewById(R.id.signup_card_next_btn);

        Typeface heavy = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Heavy.otf");
        header.setTypeface(heavy);
        nextBtn.setTypeface(heavy);
        cardNumberEdit.setTypeface(Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf"));

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Surrounding spaces are trimmed, so a field of only spaces counts as empty and
                // nothing is sent.
                String cardNumber = cardNumberEdit.getText().toString().trim();
                if (cardNumber.isEmpty()) {
                    Toast.makeText(SignUpCardAcceptancePage.this, " Please enter the Card Number ", Toast.LENGTH_LONG).show();
                } else {
                    checkCard(cardNumber);
                }
            }
        });
    }

    private void checkCard(final String cardNumber) {
        // Final so that both the reply listener and the error listener can reach it.
        final ProgressDialog progressbar = Calls.progress(this, "Checking Card Details..");

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                progressbar.dismiss();
                try {
                    JSONObject reply = new JSONObject(s);
                    // A nonzero statusCode shows the error dialog; a missing statusCode, data or
                    // flag field throws JSONException, so neither case reaches the next screen.
                    if (reply.getInt("statusCode") == 0) {
                        JSONObject data = reply.getJSONObject("data");
                        // isFoundCustomer is tested first, so a reply with both flags true shows
                        // the duplicate-card message; only both false continues.
                        if (data.getBoolean("isFoundCustomer")) {
                            showDialog("Card Number Already Exists!!", null);
                        } else if (data.getBoolean("isHasAccount")) {
                            showDialog("Server Error", "Something Went Wrong");
                        } else {
                            Intent intent = new Intent(SignUpCardAcceptancePage.this, SignUpFullCusAccPage.class);
                            intent.putExtra("FromCardSignUp", true);
                            // The trimmed number, as sent to the server, becomes the new account's
                            // customer_card_number.
                            intent.putExtra("CardNumber", cardNumber);
                            startActivity(intent);
                        }
                    } else {
                        showDialog("Server Error", "Something Went Wrong");
                    }
                } catch (JSONException e) {
                    // On an unreadable reply the progress dialog is already gone and the user
                    // stays on this page.
                    e.printStackTrace();
                }
            }
        };

        Calls.queue(new CheckAccountCardRequest(cardNumber, listener, LoginPage.errorListener(this, progressbar)), "SignUpCardAcceptancePage");
    }

    /**
     * A null message shows the title alone; "Try Again" has no listener, so it only closes the
     * dialog and the typed number stays in the field.
     */
    private void showDialog(String title, String message) {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setTitle(title).setMessage(message)
                .setPositiveButton("Try Again", null).show();
    }
}
