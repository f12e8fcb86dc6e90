package com.lanvilor.app.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.AllConstants;
import com.lanvilor.app.Classes.UserDetails;
import com.lanvilor.app.MyApplication;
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

        stateSpinner.setAdapter(SignUpFullCusAccPage.statesAdapter(this));
        showProfile();

        progressbar = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressbar.setTitle("Please Wait!!");
        progressbar.setCancelable(false);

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

        progressbar.setMessage("Loading Profile");
        progressbar.show();
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                progressbar.dismiss();
                try {
                    JSONObject all = readReply(new JSONObject(s));
                    if (all.getInt("statusCode") == 0) {
                        JSONObject user = all.getJSONObject("data").getJSONObject("user");
                        AllConstants.userDetails.setUserDetails(user.getString("firstname"), user.getString("lastname"), user.getString("email"),
                                user.getString("address1"), user.getString("address2"), user.getString("customer_card_number"), user.getString("state"),
                                user.getString("city"), user.getString("zip"), user.getString("phone"), user.getString("date_of_birth"), user.getString("_id"));
                        showProfile();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        GetUserRequest request = new GetUserRequest(token(), listener, errorListener());
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(request, "EditPersonalInfoPage");
    }

    private static String text(EditText edit) {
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
        num = Math.max(0, Arrays.asList(getResources().getStringArray(R.array.states)).indexOf(user.getUserState()));
        stateSpinner.setSelection(num);
    }

    private void saveProfile(final String state, final String zip) {
        final String firstName = text(fnameEdit);
        final String lastName = text(lnameEdit);
        final String phone = text(phoneEdit);
        final String address1 = text(address1Edit);
        final String address2 = text(address2Edit);
        final String city = text(cityEdit);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressbar.dismiss();
                try {
                    if (readReply(response).getInt("statusCode") == 0) {
                        UserDetails user = AllConstants.userDetails;
                        user.setUserFirstName(firstName);
                        user.setUserLastName(lastName);
                        user.setUserPhone(phone);
                        user.setAddressDetails(address1, address2, city, state, zip);
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putString("UserPhone", phone);
                        editor.putString("UserNameRecp", firstName.concat(" ").concat(lastName.substring(0, 1)));
                        editor.apply();
                        Toast.makeText(EditPersonalInfoPage.this, "Updated Successfully!!", Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (JSONException e) {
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
            progressbar.setMessage("Saving Details..");
            progressbar.show();
            UpdateUserRequest2 request = new UpdateUserRequest2(token(), body, listener, errorListener());
            request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getInstance().addToRequestQueue(request, "EditPersonalInfoPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String token() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("Token", "Null");
    }

    /** Keeps the reply's token (when longer than 4 characters and new) and returns its "all". */
    private JSONObject readReply(JSONObject response) throws JSONException {
        String tokenGet = response.optString("at");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (tokenGet.length() > 4 && !prefs.getString("Token", "Setit").equals(tokenGet)) {
            prefs.edit().putString("Token", tokenGet).apply();
        }
        return response.getJSONObject("all");
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                NetworkResponse networkResponse = error == null ? null : error.networkResponse;
                if (networkResponse == null || networkResponse.data == null) {
                    Toast.makeText(EditPersonalInfoPage.this, "Server Down", Toast.LENGTH_LONG).show();
                    return;
                }
                if (networkResponse.headers != null && networkResponse.headers.get("a_t") != null) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Token", networkResponse.headers.get("a_t")).apply();
                }
                try {
                    JSONObject body = new JSONObject(new String(networkResponse.data, "UTF-8"));
                    String errorCode = body.getString("errorCode");
                    if (errorCode.equals("T002")) {
                        startActivity(new Intent(EditPersonalInfoPage.this, LoginPage.class));
                        Toast.makeText(EditPersonalInfoPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        new AlertDialog.Builder(EditPersonalInfoPage.this, R.style.AppCompatAlertDialogStyle).setTitle("Error !!")
                                .setMessage(errorCode + "\n" + body.getString("errorMessage")).setPositiveButton("OK", null).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
