/*
 * Shows the signed-in user's name and a list of account rows, each routed by its id in onClick to
 * its own screen. The saved-card row appears only when a card record is stored in shared
 * preferences under a key built from the stored customer id and card number. It hides itself again
 * when CreditCardSaved2Page reports the card removed. Sign out wipes the stored session and cart
 * values, the image database and the shared profile, then returns to MainActivity.
 */
package com.lanvilor.app.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvilor.app.AllConstants;
import com.lanvilor.app.Database.ImageDatabase;
import com.lanvilor.app.R;

/**
 * The account menu of the rewards side menu: password, personal info, the saved credit card, the
 * legal pages and sign out.
 */
public class SettingsPage extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the saved-card screen; onActivityResult acts only on results tagged with
     * it.
     */
    private static final int SAVED_CARD = 2;

    private TextView savedCardBtn;
    private String userEmail, userId, userCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_page);

        TextView header = (TextView) findViewById(R.id.settings_header_id);
        TextView userTxt = (TextView) findViewById(R.id.settings_user_txt);
        savedCardBtn = (TextView) findViewById(R.id.settings_saved_card);

        // Kept for ChangePasswordPage, which receives it as "EmailId"; both extras are null when
        // the launching intent does not carry them.
        userEmail = getIntent().getStringExtra("userEmailRewards");
        userTxt.setText(getIntent().getStringExtra("usernameRewards"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        userId = prefs.getString("CustomerId_CC", "");
        userCard = prefs.getString("CardNumber_CC", "");
        // The record key joins three strings, e.g. customer id "17" and card "4455" give
        // "GetDataInfo174455"; with nothing or an empty value stored there, the row is removed
        // from the layout.
        if (prefs.getString("GetDataInfo".concat(userId).concat(userCard), "").isEmpty()) {
            savedCardBtn.setVisibility(View.GONE);
        }

        Typeface heavy = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Heavy.otf");
        header.setTypeface(heavy);
        userTxt.setTypeface(heavy);
        // Every row gets the heavy font and this activity as its click listener; a row id added
        // here needs a matching branch in onClick or its taps do nothing.
        for (int id : new int[]{R.id.settings_change_password, R.id.settings_edit_info, R.id.settings_saved_card,
                R.id.settings_terms, R.id.settings_privacy, R.id.settings_sign_out}) {
            TextView row = (TextView) findViewById(id);
            row.setTypeface(heavy);
            row.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.settings_change_password) {
            startActivity(new Intent(this, ChangePasswordPage.class).putExtra("EmailId", userEmail));
        } else if (id == R.id.settings_edit_info) {
            startActivity(new Intent(this, EditPersonalInfoPage.class));
        } else if (id == R.id.settings_saved_card) {
            Intent intent = new Intent(this, CreditCardSaved2Page.class);
            intent.putExtra("FromPage", "Settings");
            intent.putExtra("UserId", userId);
            intent.putExtra("UserCard", userCard);
            // Started for a result so the row can be hidden when the card is deleted on that
            // screen; the user id and card let it find the same record checked in onCreate.
            startActivityForResult(intent, SAVED_CARD);
        } else if (id == R.id.settings_terms) {
            startActivity(new Intent(this, TermsOfUse.class));
        } else if (id == R.id.settings_privacy) {
            startActivity(new Intent(this, PrivacyStatement.class));
        } else if (id == R.id.settings_sign_out) {
            signOut();
        }
    }

    /** 222: the saved card was removed; 212: it was kept. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as 212, leaves the row visible.
        if (requestCode == SAVED_CARD && resultCode == 222) {
            Toast.makeText(this, "Saved Card Removed", Toast.LENGTH_LONG).show();
            savedCardBtn.setVisibility(View.GONE);
        }
    }

    /** Drops what the sign-in saved and the cart in progress (as CartPage clears it). */
    private void signOut() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putBoolean("SignIn", false);
        editor.putBoolean("Remember", false);
        // Removed keys read back as each caller's own default value, while the cart keys below are
        // set to "" so callers get an empty string instead.
        for (String key : new String[]{"Token", "ProcessId", "CustomerId_CC", "CardNumber_CC", "CustomerCardNumber", "UserPhone",
                "UserNameRecp", "RewardBalance", "GiftBalance"}) {
            editor.remove(key);
        }
        for (String key : new String[]{"CartId", "PromoCode", "PostmanId", "EvoMid", "EVOCardToken", "FullDateToPickUp", "TimeToSendToPickUp",
                "DiscountAppliedAmt", "GiftAppliedAmt", "AppliedRewards", "ShowTotaltoPayCheckOut", "DeliveryAddressOne", "DeliveryAddressSec",
                "DeliveryCity", "DeliveryState", "DeliveryZip", "AddressOneTemp", "AddressSecTemp", "CityTemp", "StateTemp", "ZipTemp",
                "CardNumTemp", "CardMonthTemp", "CardYearTemp", "CardCvcTemp", "CardNameTemp", "isDataCNStrTemp"}) {
            editor.putString(key, "");
        }
        for (String key : new String[]{"tip_applied", "PostmanIdConfirm", "EnabledPostMates", "DiscountApplied", "GiftApplied"}) {
            editor.putBoolean(key, false);
        }
        // Marks the next cart as new; apply updates the in-memory preferences at once and writes
        // to disk in the background.
        editor.putBoolean("CartNew", true);
        editor.apply();
        new ImageDatabase(this).deleteAll();

        AllConstants.userDetails.setUserDetails("", "", "", "", "", "", "", "", "", "", "", "");

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and closes
        // everything above it, so back cannot return to the signed-in screens; finish ends this
        // page in either case.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
