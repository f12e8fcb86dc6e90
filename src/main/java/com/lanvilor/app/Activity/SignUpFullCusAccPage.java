/*
 * Collects the new account's profile, checks it in a fixed order on submit and, once every check
 * passes, sends it as one JSON object for sign-up. The state comes from a spinner whose choice
 * lands in the static field state. The optional card number arrives from SignUpCardAcceptancePage.
 * Success and error replies are handled by LoginPage's listeners, so a created account is signed
 * in the same way as a login. statesAdapter and zipValid are package-level static helpers.
 */
package com.lanvilor.app.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvilor.app.R;
import com.lanvilor.app.Volley.JsonObjectRequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Join: the profile a new account holds. With "FromCardSignUp" the account takes the rewards card
 * number SignUpCardAcceptancePage checked ("CardNumber"). A new account is signed in as LoginPage
 * signs in.
 */
public class SignUpFullCusAccPage extends AppCompatActivity {

    /**
     * The address the sign-up request is sent to.
     */
    static final String SIGNUP_URL = "https://api.rewards.example:7293/api/mobile/user/signup";

    /** The state picked in the spinner; "" until one is shown. */
    public static String state = "";

    private EditText fnameEdit, lnameEdit, emailEdit, passwordEdit, confirmEdit, phoneEdit, address1Edit, address2Edit, cityEdit, zipEdit, dobEdit;
    /**
     * Stays "" unless the card extras are present, and is sent as customer_card_number either way.
     */
    private String cardNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_full_cus_acc_page);

        TextView header = (TextView) findViewById(R.id.signup_header_id);
        TextView cardTxt = (TextView) findViewById(R.id.signup_card_txt);
        fnameEdit = (EditText) findViewById(R.id.signup_fname_edit);
        lnameEdit = (EditText) findViewById(R.id.signup_lname_edit);
        emailEdit = (EditText) findViewById(R.id.signup_email_edit);
        passwordEdit = (EditText) findViewById(R.id.signup_password_edit);
        confirmEdit = (EditText) findViewById(R.id.signup_confirm_password_edit);
        phoneEdit = (EditText) findViewById(R.id.signup_phone_edit);
        address1Edit = (EditText) findViewById(R.id.signup_address1_edit);
        address2Edit = (EditText) findViewById(R.id.signup_address2_edit);
        cityEdit = (EditText) findViewById(R.id.signup_city_edit);
        zipEdit = (EditText) findViewById(R.id.signup_zip_edit);
        dobEdit = (EditText) findViewById(R.id.signup_dob_edit);
        Spinner stateSpinner = (Spinner) findViewById(R.id.signup_state_spinner);
        Button submitBtn = (Button) findViewById(R.id.signup_submit_btn);

        Typeface heavy = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Heavy.otf");
        Typeface medium = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
        header.setTypeface(heavy);
        cardTxt.setTypeface(heavy);
        submitBtn.setTypeface(heavy);
        for (EditText edit : new EditText[]{fnameEdit, lnameEdit, emailEdit, passwordEdit, confirmEdit, phoneEdit, address1Edit, address2Edit, cityEdit, zipEdit, dobEdit}) {
            edit.setTypeface(medium);
        }

        // Both the flag and a non-null number are needed; otherwise the card line is hidden and
        // the account is created without a card.
        if (getIntent().getBooleanExtra("FromCardSignUp", false) && getIntent().getStringExtra("CardNumber") != null) {
            cardNumber = getIntent().getStringExtra("CardNumber");
            cardTxt.setText("Rewards Card: ".concat(cardNumber));
        } else {
            cardTxt.setVisibility(View.GONE);
        }

        stateSpinner.setAdapter(statesAdapter(this));
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // The selected row's text is stored, so a "SELECT" row stores "SELECT", which
                // submit rejects just as it rejects the empty starting value. Being static, the
                // value outlives this activity and holds an earlier visit's pick until the spinner
                // reports a new one.
                state = parent.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailEdit.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces are part of it and
                // count toward the six-character minimum.
                String password = passwordEdit.getText().toString();
                String zip = zipEdit.getText().toString().trim();
                String dob = dobEdit.getText().toString().trim();
                if (text(fnameEdit).isEmpty() || text(lnameEdit).isEmpty() || email.isEmpty() || password.isEmpty()
                        || text(phoneEdit).isEmpty() || text(address1Edit).isEmpty() || text(cityEdit).isEmpty()
                        || zip.isEmpty() || state.equals("") || state.equals("SELECT")) {
                    Toast.makeText(SignUpFullCusAccPage.this, "Enter all the Mandatory Values", Toast.LENGTH_LONG).show();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    showError("Enter a valid Email Address", false);
                } else if (!password.equals(confirmEdit.getText().toString())) {
                    // The mismatch and length errors clear both password fields when OK is tapped;
                    // the email error leaves them as they are.
                    showError("Password fields does not match, Please Verify", true);
                } else if (password.length() < 6) {
                    showError("Password should be minimum 6 chars", true);
                } else if (!zipValid(zip)) {
                    Toast.makeText(SignUpFullCusAccPage.this, "Enter Valid Zip or Postal code", Toast.LENGTH_LONG).show();
                } else if (!dob.isEmpty() && !dob.matches("^(0[1-9]|1[0-2])/(0[1-9]|[12][0-9]|3[01])/[0-9]{4}$")) {
                    Toast.makeText(SignUpFullCusAccPage.this, "Enter Date of Birth as MM/DD/YYYY", Toast.LENGTH_LONG).show();
                } else {
                    signUp(email, password, zip, dob);
                }
            }
        });
    }

    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    private void showError(String message, final boolean clearPasswords) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).create();
        alertDialog.setTitle("Error !!");
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (clearPasswords) {
                    passwordEdit.setText("");
                    confirmEdit.setText("");
                }
            }
        });
        alertDialog.show();
    }

    private void signUp(String email, String password, String zip, String dob) {
        // Handed to both LoginPage listeners along with this activity.
        ProgressDialog progressbar = Calls.progress(this, "Creating Account");
        try {
            // Trimmed field values go in as typed; empty optional fields are sent as "".
            JSONObject user = new JSONObject();
            user.put("firstname", text(fnameEdit));
            user.put("lastname", text(lnameEdit));
            user.put("email", email);
            user.put("password", password);
            user.put("phone", text(phoneEdit));
            user.put("address1", text(address1Edit));
            user.put("address2", text(address2Edit));
            user.put("city", text(cityEdit));
            user.put("state", state);
            user.put("zip", zip);
            user.put("date_of_birth", dob);
            user.put("customer_card_number", cardNumber);
            JSONObject body = new JSONObject();
            // The server receives {"user": {...}} with these twelve fields nested inside.
            body.put("user", user);
            // Without a stored token, the string "Null" is passed in its place.
            String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("Token", "Null");
            // The sign-in page's "Remember me" is ticked by default; a new account keeps it (no box).
            Calls.queue(new JsonObjectRequestVolley(SIGNUP_URL, body, token, LoginPage.signedIn(this, progressbar, null),
                    LoginPage.errorListener(this, progressbar)), "SignUpFullCusAccPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** R.array.states, where "SELECT" and the two country headers (1, 51) cannot be picked. */
    static ArrayAdapter<String> statesAdapter(Context context) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.states)) {
            @Override
            public boolean isEnabled(int position) {
                // Positions 0, 1 and 51 still show in the open list but report disabled, so
                // tapping them does not select them.
                return position != 0 && position != 1 && position != 51;
            }
        };
        // The closed spinner uses the simple item layout and the open list uses the dropdown
        // layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /** The zip forms DeliveryAddressPage takes: 5 or 6 characters, or 12345-6789. */
    static boolean zipValid(String zip) {
        // Any 5 or 6 characters pass by length alone, e.g. "12345" or "K1A0B1"; longer input
        // passes only as five digits, a hyphen and four digits, e.g. "12345-6789".
        return zip.length() == 5 || zip.length() == 6 || zip.matches("^[0-9]{5}(?:-[0-9]{4})?$");
    }
}
