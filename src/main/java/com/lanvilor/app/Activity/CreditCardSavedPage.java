/*
 * Shows a saved payment card and billing address so the user can confirm it with a CVV, then hands
 * the card details back to the calling screen. onCreate takes the user id and card from intent
 * extras or default preferences, builds preference keys from them, decrypts the stored card with
 * decryption and fills in the masked number, brand icon and address. It also calls getUser_2 to
 * fetch the user's name and phone and to keep the stored token current. Tapping the address opens
 * DeliveryAddressPage, and its result code in onActivityResult replaces or clears the address. The
 * proceed button set in onResume checks the CVV and goes through onBackPressed, which returns
 * result 12 with the details or 13 with none, using static fields that every instance shares.
 */
package com.lanvilor.app.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.GetUserRequest;

import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardSavedPage extends AppCompatActivity {

    /**
     * Views bound once in onCreate; the proceed listener in onResume and the result handling in
     * onActivityResult rely on them already being set.
     */
    private TextView showCreditCardCCSP, enterCvvTxtCCSP;

    private EditText enterCvvEditCCSP;
    private ImageView showcreditimage;

    private TextView addressTxtCCSP;

    private TextView encryptedTxt, headerTxtCCSP;

    private Button proceedCCSP;

    /**
     * AES key rebuilt in onCreate from the Base64 value stored under the per-user "GetDataPoss"
     * key.
     */
    private static SecretKeySpec key;

    /**
     * Card and address values are static, so they outlive one instance of this page; if decryption
     * fails they still hold whatever an earlier run left in them, and onBackPressed sends these
     * values back.
     */
    private static String cardNum = "", cardMonth = "", cardyear = "", cardcvv = "", zipCode, isDataCNStr, city = "", state = "", zip = "", addressOne = "", addressTwo = "", userid, userCard, name = "";

    /**
     * Set to 1 only by a valid proceed click; onBackPressed reads it to choose between result 12
     * with data and result 13 without, then resets it.
     */
    private static int value;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_saved_page);

        showCreditCardCCSP = (TextView) findViewById(R.id.showcardshort_creditcardsavepage);

        enterCvvTxtCCSP = (TextView) findViewById(R.id.showcardcvv_txt_creditcardsavepage);

        enterCvvEditCCSP = (EditText) findViewById(R.id.showcardcvv_edit_creditcardsavepage);

        proceedCCSP = (Button) findViewById(R.id.proceedbtn_creditcardsavepage);

        headerTxtCCSP = (TextView) findViewById(R.id.creditcardsavedpage_header_id);

        showcreditimage = (ImageView) findViewById(R.id.credit_image_creditcardsavepage);

        addressTxtCCSP = (TextView) findViewById(R.id.aadress_creditcard_saved_page);

        encryptedTxt = (TextView) findViewById(R.id.encryted_txt_ccsp);

        // Both values come from the launching intent; when either is empty, the pair saved under
        // the "_CC" preference keys is used instead.
        userid = getIntent().getExtras().getString("UserId");

        userCard = getIntent().getExtras().getString("UserCard");

        if (userid.equals("") || userCard.equals("")) {

            SharedPreferences CcDetails = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            userid = CcDetails.getString("CustomerId_CC", "");

            userCard = CcDetails.getString("CardNumber_CC", "");

        }


        // Each stored item's key is a fixed prefix plus the user id plus the card value, so every
        // user and card pair has its own set of entries.
        String GetDataInfo = "GetDataInfo".concat(userid).concat(userCard);

        String GetDataPos = "GetDataPos".concat(userid).concat(userCard);

        String GetDataPoss = "GetDataPoss".concat(userid).concat(userCard);

        String GetDataCardName = "GetDataCardName".concat(userid).concat(userCard);

        Typeface myCustomFontHead = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Heavy.otf");

        showCreditCardCCSP.setTypeface(myCustomFontHead);

        enterCvvTxtCCSP.setTypeface(myCustomFontHead);

        proceedCCSP.setTypeface(myCustomFontHead);

        headerTxtCCSP.setTypeface(myCustomFontHead);

        addressTxtCCSP.setTypeface(myCustomFontHead);

        myCustomFontHead = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");

        enterCvvEditCCSP.setTypeface(myCustomFontHead);

        encryptedTxt.setTypeface(myCustomFontHead);


        // The four entries hold, in order, the encrypted card text, a value copied to zipCode, the
        // Base64 AES key and the card brand name.
        SharedPreferences CCCount = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String isCardStr = CCCount.getString(GetDataInfo, "");

        String PosCard = CCCount.getString(GetDataPos, "");

        String PossCard = CCCount.getString(GetDataPoss, "");

        isDataCNStr = CCCount.getString(GetDataCardName, "");

        byte[] impossCard = Base64.decode(PossCard, 0);

        key = new SecretKeySpec(impossCard, "AES");

        Log.d("isCardStr", isCardStr);

        SecretKeySpec secretKeySpec = key;

        // decryption returns null on any failure, so the block below runs only when a non-empty
        // plaintext comes back.
        byte[] decrpt = decryption(secretKeySpec, isCardStr);

        Log.d("decrpt", String.valueOf(decrpt));

        if (decrpt != null && decrpt.length > 0) {

            String datas = new String(decrpt);

            // The plaintext holds the month in characters 0-1, the year in 4-5 and the card number
            // from index 6 on; characters 2-3 are skipped. For example "05xx271234567812345678"
            // gives month "05", year "27" and number "1234567812345678".
            cardMonth = datas.substring(0, 2);

            cardyear = datas.substring(4, 6);

            cardNum = datas.substring(6);

            zipCode = PosCard;


            Log.d("cardMonth", cardMonth);

            Log.d("cardyear", cardyear);


            Integer pos = cardNum.length();

            // Shows only the last four digits, so the number above becomes " ** 5678".
            String statStr = " ** ".concat(cardNum.substring(pos - 4));

            showCreditCardCCSP.setText(statStr);


            // Picks the brand icon from the stored brand name; "UNKNOWN" and "EMPTY" both use the
            // generic card image, and any other value leaves the image set by the layout.
            switch (isDataCNStr) {

                case "VISA":

                    showcreditimage.setImageResource(R.drawable.ic_visa);

                    break;

                case "MASTERCARD":

                    showcreditimage.setImageResource(R.drawable.ic_mastercard);

                    break;

                case "MAESTRO":

                    showcreditimage.setImageResource(R.drawable.ic_maestro);

                    break;

                case "UNIONPAY":

                    showcreditimage.setImageResource(R.drawable.ic_unionpay);

                    break;

                case "AMEX":

                    showcreditimage.setImageResource(R.drawable.ic_amex);

                    break;

                case "DINERS_CLUB":

                    showcreditimage.setImageResource(R.drawable.ic_diners_club);

                    break;

                case "DISCOVER":

                    showcreditimage.setImageResource(R.drawable.ic_discover);

                    break;

                case "JCB":

                    showcreditimage.setImageResource(R.drawable.ic_jcb);

                    break;

                case "UNKNOWN":

                    showcreditimage.setImageResource(R.drawable.credit_card_small);

                    break;

                case "EMPTY":

                    showcreditimage.setImageResource(R.drawable.credit_card_small);

                    break;


            } //switch case End of isDataCNStr

        }


        SharedPreferences addressSetCredit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String addressOneCC = addressSetCredit.getString("AddressOneCCS", "");

        // The saved billing address is loaded only when its first line is non-empty; the statics
        // keep it so onBackPressed can return it.
        if (!addressOneCC.equals("")) {

            String addressSecondCC = addressSetCredit.getString("AddressTwoCCS", "");

            String cityCC = addressSetCredit.getString("CityCCS", "");

            String stateCC = addressSetCredit.getString("StateCCS", "");

            String zipCC = addressSetCredit.getString("ZipCCS", "");


            addressOne = addressOneCC;

            addressTwo = addressSecondCC;

            city = cityCC;

            state = stateCC;

            zip = zipCC;


            // Parts are joined with commas and an empty second line is left out, so "A1", "", "C",
            // "S", "Z" shows as "A1,C,S,Z".
            if (addressSecondCC.equals("")) {

                String putAddress = addressOneCC.concat(",").concat(cityCC).concat(",")
                        .concat(stateCC).concat(",").concat(zipCC);

                addressTxtCCSP.setText(putAddress);

            } else {

                String putAddress = addressOneCC.concat(",")

                        .concat(addressSecondCC).concat(",")

                        .concat(cityCC).concat(",").concat(stateCC).concat(",").concat(zipCC);

                addressTxtCCSP.setText(putAddress);

            }

        }


        // Starts the profile request at once; its success handler fills the static name that
        // onBackPressed later returns as "NameCC".
        getUser_2();


        addressTxtCCSP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent deliveryAddressIntent = new Intent(CreditCardSavedPage.this, DeliveryAddressPage.class);

                deliveryAddressIntent.putExtra("fromcredit", true);

                // Request code 120 with the "fromcredit" flag; the address page's answer comes
                // back by result code in onActivityResult.
                startActivityForResult(deliveryAddressIntent, 120);


            }//On Click End

        });


    }//On Create Ends


    /**
     * Sends a GetUserRequest with the stored token; on success it keeps any new token and saves
     * the user's name and phone, and on error it keeps any token from the error headers and shows
     * or acts on the server error.
     */
    private void getUser_2() {

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Without a network response there is no server reply to read, so the user only
                // gets a "Server Down" toast.
                if (error != null && error.networkResponse != null) {

                    if (error.networkResponse != null) {

                        if (error.networkResponse.headers != null) {

                            // A token sent back in the "a_t" header of an error response still
                            // replaces the stored "Token".
                            String getToken = error.networkResponse.headers.get("a_t");

                            if (getToken != null) {

                                SharedPreferences tokenChangeEdit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                                SharedPreferences.Editor tokenChangeEditEdit = tokenChangeEdit.edit();

                                tokenChangeEditEdit.putString("Token", getToken);

                                tokenChangeEditEdit.apply();

                            }

                        }

                        if (error.networkResponse.data != null) {

                            try {

                                NetworkResponse networkResponse = error.networkResponse;

                                String error_body = new String(networkResponse.data);

                                byte[] error_data = error.networkResponse.data;

                                String boddy = new String(error.networkResponse.data, "UTF-8");

                                Map<String, String> map = networkResponse.headers;


                                try {

                                    Log.d("boddy", boddy);

                                    Log.d("Map ", String.valueOf(map));

                                    Log.d("Boby:::::::::", error_body);

                                    Log.d("Body Error", String.valueOf(error_data));

                                    // The error body is expected to be JSON with "errorCode" and
                                    // "errorMessage"; if parsing fails the JSONException is only
                                    // printed and no dialog appears.
                                    JSONObject mainobjectErr_3 = new JSONObject(error_body);

                                    String getErrorMsg = mainobjectErr_3.getString("errorMessage");

                                    Log.d("Error Message", getErrorMsg);

                                    String errorDetils_3 = mainobjectErr_3.getString("errorCode");

                                    String showErrors = errorDetils_3 + "\n" + getErrorMsg;


                                    // Code "T002" clears the "SignIn" and "Remember" flags, opens
                                    // MainActivity and closes this page instead of showing a
                                    // dialog.
                                    if (errorDetils_3.equals("T002")) {


                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                                        SharedPreferences.Editor editor = sharedPreferences.edit();

                                        editor.putBoolean("SignIn", false);

                                        editor.putBoolean("Remember", false);

                                        editor.apply();

                                        Intent mainActivity = new Intent(CreditCardSavedPage.this, MainActivity.class);

                                        startActivity(mainActivity);

                                        finish();


                                    } else {


                                        AlertDialog alertDialog;

                                        // On Lollipop and later the dialog uses the app's
                                        // AppCompatAlertDialogStyle theme; older versions get the
                                        // default look.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                            alertDialog = new AlertDialog.Builder(CreditCardSavedPage.this, R.style.AppCompatAlertDialogStyle).create();


                                        } else {

                                            alertDialog = new AlertDialog.Builder(CreditCardSavedPage.this).create();

                                        }

                                        alertDialog.setTitle("Error !!");

                                        alertDialog.setMessage(showErrors);

                                        // The OK handler is empty because pressing an AlertDialog
                                        // button already closes the dialog.
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int id) {

                                            }

                                        });

                                        alertDialog.show();
                                    }


                                } catch (JSONException e) {

                                    e.printStackTrace();

                                }


                            } catch (Exception e) {

                                e.printStackTrace();

                            }

                        }

                    }

                } else {

                    Toast.makeText(CreditCardSavedPage.this, "Server Down", Toast.LENGTH_LONG).show();

                }

            }

        };


        Response.Listener<String> SUCCESSListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if (response != null) {

                    try {

                        JSONObject responseJSONPer = new JSONObject(response);

                        // A missing "at" field throws a JSONException here, so nothing below runs,
                        // including the user data.
                        String at = responseJSONPer.getString("at");

                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                        String TokenRewardTab = sharedPreferences.getString("Token", "Setit");

                        // Only a token longer than four characters that differs from the stored
                        // one is written back; a missing stored value is compared as "Setit".
                        if (at.length() > 4) {

                            if (!TokenRewardTab.equals(at)) {

                                SharedPreferences tokenChangePers = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                                SharedPreferences.Editor editor = tokenChangePers.edit();

                                editor.putString("Token", at); //IT OVERRIDE THE TOKEN WITH NEW ONE

                                editor.apply();

                            }

                        }


                        JSONObject alljsonObject = responseJSONPer.getJSONObject("all");

                        int sc = alljsonObject.getInt("statusCode");

                        // User data is read only when "all.statusCode" is 0; any other status just
                        // logs the raw response.
                        if (sc == 0) {

                            JSONObject jsonObject_data_1 = alljsonObject.getJSONObject("data");

                            JSONObject jsonObject_user_1 = jsonObject_data_1.getJSONObject("user");

                            String nameSTR = jsonObject_user_1.getString("name");

                            // Kept in the static field so onBackPressed can return it.
                            name = nameSTR;

                            String phoneNo = jsonObject_user_1.getString("phone");

                            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                            SharedPreferences.Editor editor = sharedPreferences.edit();

                            editor.putString("UserPhone", phoneNo);

                            editor.apply();


                        } else {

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


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // "Setup" is sent when no token has been stored yet.
        String Token = sharedPreferences.getString("Token", "Setup");//No I18N


        GetUserRequest getUserRequest = new GetUserRequest(Token, SUCCESSListener, errorListener);

        getUserRequest.setShouldCache(false);

        // Initial timeout 0 ms, one retry and backoff multiplier 1.0.
        getUserRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        // The tag lets requests queued from here be found or cancelled together in the app-wide
        // queue.
        MyApplication.getInstance().addToRequestQueue(getUserRequest, "CreditCardEnterPage");


    }


    @Override
    protected void onResume() {

        super.onResume();

        // The listener is set again on each resume and replaces the previous one, so only one
        // handler is ever attached.
        proceedCCSP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String enterTxtStr = enterCvvEditCCSP.getText().toString();

                String addressTxtStr = addressTxtCCSP.getText().toString();

                int lengthcvv = enterTxtStr.length();

                Log.d("Length of Cvv", String.valueOf(lengthcvv));

                // Both the CVV and the displayed address must be non-empty before the length
                // check, so clearing the address blocks proceeding.
                if (!enterTxtStr.equals("") && !addressTxtStr.equals("")) {

                    // Accepts 3 or 4 characters only: "12" shows the "Enter Full CVV number"
                    // toast, "123" or "1234" is accepted.
                    if (lengthcvv == 3 || lengthcvv == 4) {

                        cardcvv = enterTxtStr;

                        value = 1;

                        // value is set to 1 first so that onBackPressed returns the card data
                        // instead of cancelling.
                        onBackPressed();

                    } else {

                        Toast.makeText(CreditCardSavedPage.this, "Enter Full CVV number", Toast.LENGTH_SHORT).show();

                    }

                } else {

                    Toast.makeText(CreditCardSavedPage.this, "Enter All mandatory values", Toast.LENGTH_SHORT).show();

                }

            }

        });


    }//On Resume Ends


    /**
     * Decodes the text as Base64 without padding and decrypts it with the plain "AES"
     * transformation, so the provider's default mode and padding apply. Any failure, such as a
     * wrong key or bad data, is logged and gives null, which onCreate treats as no card.
     */
    public byte[] decryption(SecretKeySpec skeyspec, String encryptedData) {

        byte[] getd = Base64.decode(encryptedData, Base64.NO_PADDING);

        try {

            Cipher cipher = Cipher.getInstance("AES");

            cipher.init(Cipher.DECRYPT_MODE, skeyspec);

            byte[] decryptedBytes = cipher.doFinal(getd);

            return decryptedBytes;

        } catch (Exception ex) {

            Log.e("Error", ex.getMessage());

            return null;
        }

    }


    @Override
    public void onBackPressed() {

        String progressButToo = "";

        // Builds the masked label from the last four digits with four bullet characters in front,
        // for example "  •••• 5678"; numbers shorter than four digits give an empty label.
        if (cardNum.length() >= 4) {

            progressButToo = progressButToo.concat("  \u2022\u2022\u2022\u2022 ").concat(cardNum.substring(cardNum.length() - 4));

        }

        // A plain back press leaves value at 0 and returns result 13 with an empty intent; only a
        // valid proceed click returns result 12 with all the card and address extras.
        if (value == 1) {//The 1 should only go when the pay button click only

            Intent backFromEditCard = new Intent();

            backFromEditCard.putExtra("CardNum", cardNum);

            backFromEditCard.putExtra("CardMonth", cardMonth);

            backFromEditCard.putExtra("CardYear", cardyear);

            backFromEditCard.putExtra("CardCvv", cardcvv);

            backFromEditCard.putExtra("PutCreditTxt", progressButToo);

            backFromEditCard.putExtra("isDataCNStr", isDataCNStr);

            backFromEditCard.putExtra("AddressOneCC", addressOne);

            backFromEditCard.putExtra("AddressTwoCC", addressTwo);

            backFromEditCard.putExtra("StateCC", state);

            backFromEditCard.putExtra("CityCC", city);

            backFromEditCard.putExtra("ZipCC", zip);

            backFromEditCard.putExtra("NameCC", name);

            Log.d("Intent", "yes");

            setResult(12, backFromEditCard);

            // Resetting the shared static matters: without it, a later instance of this page would
            // return the card data on an ordinary back press.
            value = 0;

            finish();

        } else {

            Intent backFromEditCard = new Intent();

            setResult(13, backFromEditCard);

            Log.d("Intent", "No");

            finish();

        }


    }//Back Button Press Ends


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked; result 121 clears the stored address and the displayed text,
        // which then blocks proceeding until a new address is chosen.
        if (resultCode == 121) {

            addressOne = "";

            addressTwo = "";

            state = "";

            city = "";

            zip = "";

            addressTxtCCSP.setText("");

        }else if(resultCode == 122) {

            // On return the second line is read from "AddressSecCC", while onBackPressed sends it
            // out as "AddressTwoCC".
            addressOne = data.getStringExtra("AddressOneCC");

            addressTwo = data.getStringExtra("AddressSecCC");

            state = data.getStringExtra("StateCC");

            city = data.getStringExtra("CityCC");

            zip = data.getStringExtra("ZipCC");

            // Same comma-joined format as in onCreate, with an empty second line left out.
            if (addressTwo.equals("")) {

                String putAddress = addressOne.concat(",").concat(city).concat(",")
                        .concat(state).concat(",").concat(zip);

                addressTxtCCSP.setText(putAddress);

            } else {

                String putAddress = addressOne.concat(",")

                        .concat(addressTwo).concat(",")

                        .concat(city).concat(",").concat(state).concat(",").concat(zip);

                addressTxtCCSP.setText(putAddress);

            }

        } else if (resultCode == 123) {

            // Result 123 is handled the same way as 122: it reads the same extras and rebuilds the
            // same text.
            addressOne = data.getStringExtra("AddressOneCC");

            addressTwo = data.getStringExtra("AddressSecCC");

            state = data.getStringExtra("StateCC");

            city = data.getStringExtra("CityCC");

            zip = data.getStringExtra("ZipCC");

            if (addressTwo.equals("")) {

                String putAddress = addressOne.concat(",").concat(city).concat(",")
                        .concat(state).concat(",").concat(zip);

                addressTxtCCSP.setText(putAddress);

            } else {

                String putAddress = addressOne.concat(",")

                        .concat(addressTwo).concat(",")

                        .concat(city).concat(",").concat(state).concat(",").concat(zip);

                addressTxtCCSP.setText(putAddress);

            }

        }


    }//On Activity Result Function Ends


}//Main End
