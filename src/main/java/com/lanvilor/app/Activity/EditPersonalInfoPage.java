/*
 * Shows the signed-in user's profile from the shared AllConstants.userDetails, refreshes it with a
 * GetUserRequest and saves edits with an UpdateUserRequest2. onCreate fills the form from the
 * cached copy at once, then fills it again when the server's user arrives, so both the cache and
 * the form end up with the server's values. The save button validates the form, and saveProfile
 * sends the trimmed fields as {"user": {...}}. Only a statusCode of 0 copies them into userDetails
 * and two preference keys before closing the screen. One ProgressDialog field serves both the load
 * and the save.
 */
package com.lanvilor.app.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.lanvilor.app.AllConstants;
import com.lanvilor.app.Classes.UserDetails;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.GetUserRequest;
import com.lanvilor.app.Volley.UpdateUserRequest2;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's profile (AllConstants.userDetails, refreshed from the server); name, phone
 * and address can be changed and saved.
 */
public class EditPersonalInfoPage extends AppCompatActivity {

    /** A spinner index handed from the address screens to their delayed setSelection. */
    public static int num;

    private TextView emailTxt;
    private EditText fnameEdit, lnameEdit, phoneEdit, address1Edit, address2Edit, cityEdit, zipEdit;
    private Spinner stateSpinner;
    /**
     * Created in onCreate and reused by saveProfile with a new message; each call hands it to its
     * listeners.
     */
    private ProgressDialog progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personal_info_page);

        TextView header = (TextView) findViewById(R.id.edit_info_header_id);
        emailTxt = (TextView) findViewById(R.id.edit_info_email_txt);
        fnameEdit = (EditText) findViewById(R.id.edit_info_fname_edit);
        lnameEdit = (EditText) findViewById(R.id.edit_info_lname_edit);
        phoneEdit = (EditText) findViewById(R.id.edit_info_phone_edit);
        address1Edit = (EditText) findViewById(R.id.edit_info_address1_edit);
        address2Edit = (EditText) findViewById(R.id.edit_info_address2_edit);
        cityEdit = (EditText) findViewById(R.id.edit_info_city_edit);
        zipEdit = (EditText) findViewById(R.id.edit_info_zip_edit);
        stateSpinner = (Spinner) findViewById(R.id.edit_info_state_spinner);
        Button saveBtn = (Button) findViewById(R.id.edit_info_save_btn);

        Typeface heavy = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Heavy.otf");
        Typeface medium = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
        header.setTypeface(heavy);
        emailTxt.setTypeface(heavy);
        saveBtn.setTypeface(heavy);
        for (EditText edit : new EditText[]{fnameEdit, lnameEdit, phoneEdit, address1Edit, address2Edit, cityEdit, zipEdit}) {
            edit.setTypeface(medium);
        }

        // showProfile looks the state up in R.array.states, so the index it picks assumes this
        // adapter lists the states in that same order.
        stateSpinner.setAdapter(SignUpFullCusAccPage.statesAdapter(this));
        // Fills the form from the cached profile straight away so it is not blank while the
        // refresh below is in flight.
        showProfile();

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String state = stateSpinner.getSelectedItem().toString();
                String zip = text(zipEdit);
                if (text(fnameEdit).isEmpty() || text(lnameEdit).isEmpty() || text(phoneEdit).isEmpty() || text(address1Edit).isEmpty()
                        || text(cityEdit).isEmpty() || zip.isEmpty() || state.equals("SELECT")) {
                    Toast.makeText(EditPersonalInfoPage.this, "Enter all the Mandatory Values", Toast.LENGTH_LONG).show();
                } else if (!SignUpFullCusAccPage.zipValid(zip)) {
                    Toast.makeText(EditPersonalInfoPage.this, "Enter Valid Zip or Postal code", Toast.LENGTH_LONG).show();
                } else {
                    saveProfile(state, zip);
                }
            }
        });

        progressbar = Calls.progress(this, "Loading Profile");
        Response.Listener<JSONObject> listener = Calls.listener(this, progressbar, new Calls.Step() {
            public void run(JSONObject data) throws JSONException {
                JSONObject user = data.getJSONObject("user");
                // All getString calls run as arguments before setUserDetails, so one missing key
                // throws JSONException and leaves the cache wholly unchanged rather than half
                // updated.
                AllConstants.userDetails.setUserDetails(user.getString("firstname"), user.getString("lastname"), user.getString("email"),
                        user.getString("address1"), user.getString("address2"), user.getString("customer_card_number"), user.getString("state"),
                        user.getString("city"), user.getString("zip"), user.getString("phone"), user.getString("date_of_birth"), user.getString("_id"));
                // Re-fills the form with the server's values, replacing anything typed before the
                // reply arrived.
                showProfile();
            }
        });
        Calls.queue(new GetUserRequest(token(), Calls.text(progressbar, listener), Calls.errors(this, progressbar, null)), "EditPersonalInfoPage");
    }

    private static String text(EditText edit) {
        // Trimmed, so a field of only spaces counts as empty in the click check and is sent
        // without its outer spaces.
        return edit.getText().toString().trim();
    }

    private void showProfile() {
        UserDetails user = AllConstants.userDetails;
        emailTxt.setText(user.getUserEmailAddress());
        fnameEdit.setText(user.getUserFirstName());
        lnameEdit.setText(user.getUserLastName());
        phoneEdit.setText(user.getUserPhone());
        address1Edit.setText(user.getUserPhysicalAddressOne());
        address2Edit.setText(user.getUserPhysicalAddressSec());
        cityEdit.setText(user.getUserCity());
        zipEdit.setText(user.getUserZip());
        // indexOf gives -1 for a state not in the array, for example an empty saved state, and
        // Math.max turns that into 0, the first entry.
        num = Math.max(0, Arrays.asList(getResources().getStringArray(R.array.states)).indexOf(user.getUserState()));
        stateSpinner.setSelection(num);
    }

    private void saveProfile(final String state, final String zip) {
        // Final so the listener below can copy exactly the values that were sent into the cache
        // once the server accepts them.
        final String firstName = text(fnameEdit);
        final String lastName = text(lnameEdit);
        final String phone = text(phoneEdit);
        final String address1 = text(address1Edit);
        final String address2 = text(address2Edit);
        final String city = text(cityEdit);

        // data is the text "Updated", so not a Calls.listener step
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressbar.dismiss();
                try {
                    // A non-zero statusCode leaves the cache, the preferences and the screen as
                    // they were, so the user can edit and save again.
                    if (Calls.reply(EditPersonalInfoPage.this, response).getInt("statusCode") == 0) {
                        UserDetails user = AllConstants.userDetails;
                        user.setUserFirstName(firstName);
                        user.setUserLastName(lastName);
                        user.setUserPhone(phone);
                        user.setAddressDetails(address1, address2, city, state, zip);
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putString("UserPhone", phone);
                        // The click handler rejects an empty last name, so substring(0, 1) has a
                        // character to take: "Ana" and "Lopez" give "Ana L".
                        editor.putString("UserNameRecp", firstName.concat(" ").concat(lastName.substring(0, 1)));
                        editor.apply();
                        Toast.makeText(EditPersonalInfoPage.this, "Updated Successfully!!", Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the dialog is already dismissed and the
                    // screen stays open.
                    e.printStackTrace();
                }
            }
        };

        try {
            JSONObject user = new JSONObject();
            user.put("firstname", firstName);
            user.put("lastname", lastName);
            user.put("phone", phone);
            user.put("address1", address1);
            user.put("address2", address2);
            user.put("city", city);
            user.put("state", state);
            user.put("zip", zip);
            JSONObject body = new JSONObject();
            body.put("user", user);
            // The same dialog that showed the load is relabelled and shown again for the save.
            progressbar.setMessage("Saving Details..");
            progressbar.show();
            Calls.queue(new UpdateUserRequest2(token(), body, listener, Calls.errors(this, progressbar, null)), "EditPersonalInfoPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String token() {
        // Returns the literal "Null" when no token has been saved; LoginPage.saveSignIn writes
        // this key.
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("Token", "Null");
    }
}
