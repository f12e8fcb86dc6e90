/*
 * Collects a payment card and a billing address, keeps them in static fields, and hands them back
 * to the calling activity as result extras. onCreate sets up the card form and refills it from the
 * "Temp" preference keys that an earlier unchecked proceed wrote. It then starts getUser_2, whose
 * reply fills userId, userCardNumber and name; the first two are the suffix of the per-user
 * preference keys written when a card is saved. onResume wires the listeners: tapping the address
 * opens DeliveryAddressPage, whose reply lands in onActivityResult and replaces the address
 * fields. The proceed button validates and stores the data, sets value to 1 and calls
 * onBackPressed, which returns result 2 with the card extras, or result 3 when nothing was
 * accepted.
 */
package com.lanvilor.app.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braintreepayments.cardform.utils.CardType;
import com.braintreepayments.cardform.view.CardEditText;
import com.braintreepayments.cardform.view.CardForm;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.GetUserRequest;

import java.security.SecureRandom;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in static fields, so it outlives any one instance and is shared with the next
 * one opened; onCreate and resetData clear it at the points where stale values would leak in.
 */
public class CreditCardEnterPage extends AppCompatActivity {

    private CardForm cardForm;
    /**
     * Card values are read from the form when proceed is pressed, or restored from the Temp
     * preferences in onCreate, and onBackPressed reads them to build the result.
     */
    private static String cardCvv = "", cardMonth = "", cardyear = "", cardZipcode = "", cardNumber = "";
    /**
     * Holds the AES key made by setthekey for the latest saved-card proceed; it stays null if key
     * generation failed.
     */
    private static SecretKeySpec key;
    private Button proceedCardCCEP;
    private TextView addressCCEP, encryptedTxtCCEP;
    /**
     * userId and userCardNumber stay empty until the user fetch succeeds, and a per-user key
     * written before then is just its prefix, e.g. "GetDataInfo" + "" + "" = "GetDataInfo".
     * cardname comes from the card type listener or the Temp preferences.
     */
    private static String userId = "", userCardNumber = "", name = "", addressOne = "", addressTwo = "", state = "", city = "", zip = "", cardname;
    /**
     * Set to 1 only after a proceed passes validation, so onBackPressed returns the card data; it
     * is put back to 0 once that result is set.
     */
    private static int value=0;
    /**
     * The checkbox chooses between the Temp branch (unchecked) and the per-user encrypted branch
     * (checked) of the proceed handler.
     */
    private CheckBox saveCardCCEP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_enter_page);
        cardForm = (CardForm) findViewById(R.id.card_form);
        saveCardCCEP = findViewById(R.id.savebtn_creditcardenterpage);
        proceedCardCCEP = findViewById(R.id.proceedbtn_creditcardenterpage);
        addressCCEP = findViewById(R.id.address_txt_creditcardenterpage);
        encryptedTxtCCEP = findViewById(R.id.encrypted_txt_ccep);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
        encryptedTxtCCEP.setTypeface(typeface);
        Typeface typeface_ = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Light.otf");
        addressCCEP.setTypeface(typeface_);
        // Only card number, expiry and CVV count toward isValid(); the postal code is not
        // required, because the zip used on proceed comes from the chosen address instead.
        cardForm.cardRequired(true)
                .expirationRequired(true)
                .cvvRequired(true)
                .postalCodeRequired(false)
                .mobileNumberRequired(false)
                .setup(CreditCardEnterPage.this);
        // Makes the keyboard's action on the CVV field a Done action.
        cardForm.getCvvEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The statics survive from a previous instance, so they are cleared before restoring;
        // without this an old address could pass the non-empty check on proceed while the label
        // shows nothing.
        addressOne = "";
        addressTwo = "";
        city = "";
        state = "";
        zip = "";
        cardNumber= "";
        cardMonth = "";
        cardyear = "";
        cardCvv= "";
        cardZipcode= "";
        cardForm.getExpirationDateEditText().setFieldHint("Expiry Date");
        cardForm.getPostalCodeEditText().setHighlightColor(getResources().getColor(R.color.credittheme));
        cardForm.getPostalCodeEditText().setHintTextColor(getResources().getColor(R.color.credittheme));
        cardForm.getCardEditText().setLinkTextColor(getResources().getColor(R.color.credittheme));
        cardForm.getCvvEditText().setHintTextColor(Color.parseColor("#5127C8"));
        saveCardCCEP.setChecked(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // CardNumTemp is written only by the unchecked proceed branch; when it is non-empty, the
        // form and address are refilled from the matching Temp keys.
        String getCardtemp = prefs.getString("CardNumTemp", "");
        String getAddressstemp = prefs.getString("AddressOneCCS", "");
        if (!getCardtemp.equals("")){
            String getCardMon = prefs.getString("CardMonthTemp", "");
            String getCardYr = prefs.getString("CardYearTemp", "");
            String getCardCvv = prefs.getString("CardCvcTemp", "");
            String getCardName = prefs.getString("CardNameTemp", "");
            String getAddOne =  prefs.getString("AddressOneTemp", "");
            String getAddTwo =  prefs.getString("AddressSecTemp", "");
            String getCityTemp =  prefs.getString("CityTemp", "");
            String getStateTemp =  prefs.getString("StateTemp", "");
            String getZipTemp =  prefs.getString("ZipTemp", "");
            String getEncryStrg = prefs.getString("isDataCNStrTemp", "");
            // The expiry field receives month + "20" + stored year, so if the stored year is two
            // digits, month "07" and year "25" become "072025".
            String getcardYear = getCardMon.concat("20").concat(getCardYr);
            cardForm.getCardEditText().setText(getCardtemp);
            cardNumber = getCardtemp;
            cardForm.getExpirationDateEditText().setText(getcardYear);
            cardMonth = getCardMon;
            cardyear = getCardYr;
            cardForm.getCvvEditText().setText(getCardCvv);
            cardCvv = getCardCvv;
            addressOne = getAddOne;
            addressTwo = getAddTwo;
            city = getCityTemp;
            state = getStateTemp;
            zip = getZipTemp;
            cardZipcode = getZipTemp;
            // isDataCNStrTemp holds the card type name written on the unchecked proceed, so
            // cardname takes that value here.
            cardname = getEncryStrg;
            // The label joins the address parts with commas and leaves out addressTwo when it is
            // empty, e.g. "1 Main St,Springfield,IL,62701".
            if (addressTwo.equals("")){
                String getAddByconcat = addressOne.concat(",").concat(city).concat(",").concat(state).concat(",").concat(zip);
                addressCCEP.setText(getAddByconcat);
            }else {
                String getAddByconcat = addressOne.concat(",").concat(addressTwo).concat(",").concat(city).concat(",").concat(state).concat(",").concat(zip);
                addressCCEP.setText(getAddByconcat);
            }
        }
        // The fetch is asynchronous, so the user fields are filled some time after onCreate
        // returns.
        getUser_2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set in onResume, so each resume replaces the previous ones with equivalent
        // handlers.
        addressCCEP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent deliveryaddress = new Intent(CreditCardEnterPage.this, DeliveryAddressPage.class);
                // The current address is passed along so the address page can show it. Request
                // code 120 is sent, but onActivityResult branches only on the result code.
                deliveryaddress.putExtra("fromcredit", true);
                deliveryaddress.putExtra("Address1FromCredit", addressOne);
                deliveryaddress.putExtra("Address2FromCredit", addressTwo);
                deliveryaddress.putExtra("CityFromCredit", city);
                deliveryaddress.putExtra("StateFromCredit", state);
                deliveryaddress.putExtra("ZipFromCredit", zip);
                deliveryaddress.putExtra("FromEnterCredit", true);
                startActivityForResult(deliveryaddress, 120);
            }
        });
        // On Enter or Done in the country code field, the soft keyboard is shown rather than
        // hidden, and returning true consumes the event.
        cardForm.getCountryCodeEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(cardForm.getCountryCodeEditText(), InputMethodManager.SHOW_IMPLICIT);
                    return true;
                }
                return false;
            }
        });
        // Each detected card type is stored under the per-user GetDataCardName key; a checked
        // proceed overwrites the same key with the type read from the form.
        cardForm.setOnCardTypeChangedListener(new CardEditText.OnCardTypeChangedListener() {
            @Override
            public void onCardTypeChanged(CardType cardType) {
                cardname = cardType.name();
                Log.d("CardName", cardname);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editorz = prefs.edit();
                editorz.putString("GetDataCardName".concat(userId).concat(userCardNumber), cardname);
                editorz.apply();
            }
        });
        proceedCardCCEP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Checking", "1");
                // Unchecked stores plain values under Temp keys, which onCreate restores next
                // time; checked stores an encrypted string and the address under keys suffixed
                // with the user ids.
                boolean checkIsChecked = saveCardCCEP.isChecked();
                Log.d("Checking", "2");
                if (checkIsChecked != true) {
                    // Values are read fresh from the form before validation, and cardZipcode is
                    // taken from the address zip, not from the form's postal field.
                    cardNumber = cardForm.getCardNumber();
                    cardMonth = cardForm.getExpirationMonth();
                    cardyear = cardForm.getExpirationYear();
                    cardCvv = cardForm.getCvv();
                    cardZipcode = zip;
                    boolean isSt = cardForm.isValid();
                    if (isSt == true) {
                        // isValid() covers only the card fields, so the address line and zip are
                        // checked here separately; an empty address leads to the "Enter all
                        // details" toast.
                        if (!cardNumber.isEmpty() && !cardMonth.isEmpty() && !cardyear.isEmpty() && !cardCvv.isEmpty() && !addressOne.isEmpty() && !cardZipcode.isEmpty()) {
                            String isCardStringEncrpt = cardForm.getCardEditText().getCardType().name();
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("AddressOneTemp", addressOne);
                            editor.putString("AddressSecTemp", addressTwo);
                            editor.putString("CityTemp", city);
                            editor.putString("StateTemp", state);
                            editor.putString("ZipTemp", zip);
                            editor.putString("CardNumTemp", cardNumber);
                            editor.putString("CardMonthTemp", cardMonth);
                            editor.putString("CardYearTemp", cardyear);
                            editor.putString("CardCvcTemp", cardCvv);
                            // name comes from the user fetch and is still empty if that reply has
                            // not arrived.
                            editor.putString("CardNameTemp", name);
                            editor.putString("isDataCNStrTemp", isCardStringEncrpt);
                            editor.apply();
                            // value must be 1 before onBackPressed, otherwise the cancel branch
                            // runs and the entered card is not returned.
                            value = 1;
                            onBackPressed();
                        } else {
                            Toast.makeText(CreditCardEnterPage.this, "Enter all details of credit card", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CreditCardEnterPage.this, "Invalid Creditcard", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d("Checking", "22");
                    cardNumber = cardForm.getCardNumber();
                    cardMonth = cardForm.getExpirationMonth();
                    cardyear = cardForm.getExpirationYear();
                    cardCvv = cardForm.getCvv();
                    cardZipcode = zip;
                    Log.d("Checking", "23");
                    boolean isSt = cardForm.isValid();
                    if (isSt == true) {
                        if (!cardNumber.isEmpty() && !cardMonth.isEmpty() && !cardyear.isEmpty() && !cardCvv.isEmpty() && !addressOne.isEmpty() && !cardZipcode.isEmpty()) {
                            String passintent;
                            String isaESKeyNull = null;
                            // The finally block runs whether or not setthekey throws, so the
                            // record is written in either case.
                            try {
                                key = setthekey();
                            } catch (Exception d) {
                                Log.d("Exception", d.getMessage());
                            } finally {
                                String isCardStringEncrpt = cardForm.getCardEditText().getCardType().name();
                                // The plaintext is month + four-digit year + card number; a
                                // two-digit year gets "20" in front, e.g. month "07", year "25"
                                // and number "4111111111111111" give "0720254111111111111111".
                                isaESKeyNull = cardMonth.concat(cardyear.length() == 2 ? "20".concat(cardyear) : cardyear).concat(cardNumber);
                                // The encrypted bytes are Base64-encoded so they can be stored as
                                // a preference string; Base64.DEFAULT output can contain line
                                // breaks.
                                passintent = Base64.encodeToString(encryption(key, isaESKeyNull), Base64.DEFAULT);
                                // Each key carries the userId + userCardNumber suffix, so records
                                // of different users sit under different keys; setthekey stores
                                // the matching key bytes under "GetDataPoss" with the same suffix.
                                String getDataInfo = "GetDataInfo".concat(userId).concat(userCardNumber);
                                String getDataPost = "GetDataPos".concat(userId).concat(userCardNumber);
                                String getDataAdd1 = "GetDataAdd1".concat(userId).concat(userCardNumber);
                                String getDataAdd2 = "GetDataAdd2".concat(userId).concat(userCardNumber);
                                String getDataCity = "GetDataCity".concat(userId).concat(userCardNumber);
                                String getDataState = "GetDataState".concat(userId).concat(userCardNumber);
                                String getDataZip = "GetDataZip".concat(userId).concat(userCardNumber);
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(getDataInfo, passintent);
                                editor.putString(getDataPost, cardZipcode);
                                editor.putString("GetDataCardName".concat(userId).concat(userCardNumber), isCardStringEncrpt);
                                editor.putString(getDataAdd1, addressOne);
                                editor.putString(getDataAdd2, addressTwo);
                                editor.putString(getDataCity, city);
                                editor.putString(getDataState, state);
                                editor.putString(getDataZip, zip);
                                editor.putString("GetDataPoss", String.valueOf(key));
                                // The CCS keys keep the last saved address without a user suffix.
                                editor.putString("AddressOneCCS", addressOne);
                                editor.putString("AddressSecCCS", addressTwo);
                                editor.putString("CityCCS", city);
                                editor.putString("StateCCS", state);
                                editor.putString("ZipCCS", zip);
                                Log.d("ToChangedStores", passintent);
                                editor.apply();
                                value = 1;
                                onBackPressed();
                            }
                        } else {
                            Toast.makeText(CreditCardEnterPage.this, "Enter all details of credir card", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.d("Checking", "24");
                        Toast.makeText(CreditCardEnterPage.this, "Invalid Creditcard", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Makes a new 128-bit AES key on every call and stores its Base64 bytes under the suffixed
     * GetDataPoss key. It returns the key, or null if generation failed, in which case nothing is
     * stored. Each saved proceed therefore replaces the stored key along with the encrypted string
     * it belongs to.
     */
    private SecretKeySpec setthekey() {
        SecretKeySpec skeySpec = null;
        try {
            // The key is generated from the platform's random source
            SecureRandom sr = new SecureRandom();
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            // 128 bits gives 16 key bytes, which Base64 turns into 24 characters before any line
            // break.
            kgen.init(128, sr);
            SecretKey skey = kgen.generateKey();
            byte[] raw = skey.getEncoded();
            skeySpec = new SecretKeySpec(raw, "AES");
        } catch (Exception m) {
            Log.e("AES Error", "AES secret key spec error");
        }
        // The key is persisted only when generation succeeded.
        if (skeySpec != null) {
            String ise = Base64.encodeToString(skeySpec.getEncoded(), Base64.DEFAULT);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor edito = prefs.edit();
            edito.putString("GetDataPoss".concat(userId).concat(userCardNumber), ise);
            edito.apply();
        }
        return skeySpec;
    }

    /**
     * Encrypts the string's bytes in the platform default charset, using the provider's default
     * mode and padding for "AES". Any failure is logged and null is returned.
     */
    public byte[] encryption(SecretKeySpec sks, String stringData) {
        Cipher cipher = null;
        byte[] encrypted = null;
        try {
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            encrypted = cipher.doFinal(stringData.getBytes());
        } catch (Exception e) {
            Log.e("Secret Key", "AES encryption error");
        }
        return encrypted;
    }

    /**
     * Queues a GetUserRequest carrying the stored token, or "Setup" if none is stored. The success
     * listener refreshes the token and fills userId, userCardNumber, name and the stored phone.
     * The error listener refreshes the token from a header, signs out on error code T002, and
     * otherwise shows the server's error in a dialog.
     */
    private void getUser_2() {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No network response, e.g. no connection, leads to the "Server Down" toast; a
                // response without a body shows nothing.
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            // The server can send a new token in the "a_t" header even on an
                            // error, so it is saved before the body is parsed.
                            String at = error.networkResponse.headers.get("a_t");
                            if (at != null) {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor edito = prefs.edit();
                                edito.putString("Token", at);
                                edito.apply();
                            }
                        }
                        String body;
                        if (error.networkResponse.data != null) {
                            try {
                                body = new String(error.networkResponse.data);
                                byte[] da = error.networkResponse.data;
                                String bodyError = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> boy = error.networkResponse.headers;
                                try {
                                    JSONObject jsonBody = null;
                                    Log.d("boddy", bodyError);
                                    Log.d("Map ", String.valueOf(boy));
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(da));
                                    // The body must be JSON with errorMessage and errorCode; if
                                    // either is missing, the JSONException is caught and no dialog
                                    // appears.
                                    jsonBody = new JSONObject(body);
                                    String errorMessage = jsonBody.getString("errorMessage");
                                    Log.d("Error Message", errorMessage);
                                    String errorCode = jsonBody.getString("errorCode");
                                    String cdemesg = errorCode + "\n" + errorMessage;
                                    // T002 clears the SignIn and Remember flags, opens
                                    // MainActivity and finishes this page.
                                    if (errorCode.equals("T002")) {
                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor editpr = prefs.edit();
                                        editpr.putBoolean("SignIn", false);
                                        editpr.putBoolean("Remember", false);
                                        editpr.apply();
                                        startActivity(new Intent(CreditCardEnterPage.this, MainActivity.class));
                                        finish();
                                    } else {
                                        AlertDialog alertDialog = null;
                                        // On Lollipop and later the dialog uses the app's
                                        // AppCompat alert style.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new AlertDialog.Builder(CreditCardEnterPage.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(CreditCardEnterPage.this).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(cdemesg);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alertDialog.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception error_) {
                                error_.printStackTrace();
                            }
                        }
                    }
                } else {
                    Toast.makeText(CreditCardEnterPage.this, "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        Log.d("Editinfo_Look:::", response.toString());
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing "at" field throws and aborts the whole parse, leaving the user
                        // fields empty.
                        String at = jsonObject.getString("at");
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String getToken = prefs.getString("Token", "Setit");
                        // Only a token longer than 4 characters that differs from the stored one
                        // replaces it; "abc" is ignored.
                        if (at.length() > 4) {
                            boolean chechctk = getToken.equals(at);
                            boolean isure = true;
                            if (chechctk != isure) {
                                SharedPreferences prefs_ = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editpr = prefs_.edit();
                                editpr.putString("Token", at);
                                editpr.apply();
                            }
                        }
                        JSONObject jsonObject_ = jsonObject.getJSONObject("all");
                        // statusCode 0 means success; any other value is only logged.
                        if (jsonObject_.getInt("statusCode") == 0) {
                            JSONObject data = jsonObject_.getJSONObject("data");
                            JSONObject users = data.getJSONObject("user");
                            userId = users.getString("_id");
                            SharedPreferences prefs_1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editpr_1 = prefs_1.edit();
                            // Together with userId, this forms the suffix of every per-user card
                            // key.
                            userCardNumber = users.getString("customer_card_number");
                            name = users.getString("name");
                            String phone = users.getString("phone");
                            editpr_1.putString("UserPhone", phone);
                            editpr_1.apply();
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
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String getToken = prefs.getString("Token", "Setup");
        GetUserRequest getUserRequest = new GetUserRequest(getToken, listener, errorListener);
        getUserRequest.setShouldCache(false);
        // Volley's retry policy here has an initial timeout of 0 ms and at most one retry.
        getUserRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(getUserRequest, "CreditCardEnterPage");
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        if (value == 1){
            // The card type is read again from the form, not from cardname.
            String isCardStringEncrpt = cardForm.getCardEditText().getCardType().name();
            // Builds the masked label from the last four digits, e.g. "4111111111111111" gives "
            // ** 1111"; value is 1 only after isValid passed, so the number is long enough.
            String getCardString = cardNumber.substring(cardNumber.length() - 4);
            getCardString = "  ** ".concat(getCardString);
            // The last two characters of the year are sent, so "2025" and "25" both become "25".
            String getres = cardyear.substring(cardyear.length() - 2);
            intent = new Intent();
            intent.putExtra("CardNum", cardNumber);
            intent.putExtra("CardMonth", cardMonth);
            intent.putExtra("CardYear", getres);
            intent.putExtra("CardCvv", cardCvv);
            intent.putExtra("PutCreditTxt", getCardString);
            intent.putExtra("isDataCNStr", isCardStringEncrpt);
            intent.putExtra("AddressOneCC", addressOne);
            intent.putExtra("AddressTwoCC", addressTwo);
            intent.putExtra("StateCC", state);
            intent.putExtra("CityCC", city);
            intent.putExtra("ZipCC", zip);
            intent.putExtra("NameCC", name);
            Log.d("Intent", "yes");
            // The extras already hold the values, so clearing the statics here only affects the
            // next instance.
            resetData();
            setResult(2, intent);
            value = 0;
            finish();
        }else {
            intent = new Intent();
            Log.d("Intent", "No");
            setResult(3, intent);
            finish();
        }
    }

    /**
     * Clears the card, address, name and card type statics; userId and userCardNumber are kept.
     */
    private void resetData() {
        cardNumber = "";
        addressOne = "";
        cardMonth = "";
        addressTwo = "";
        cardCvv = "";
        state = "";
        cardname = "";
        city = "";
        zip = "";
        name = "";
    }

    /**
     * Accepts either five digits, e.g. "12345", or six characters alternating letter and digit
     * from fixed letter sets with no space, e.g. "K1A0B1"; any other length returns false.
     */
    private boolean checkziplogic(String s) {
        boolean correzip = false;
        int l = s.length();
        if (l == 5) {
            boolean checkAmerican = s.matches("[0-9]+");
            correzip = checkAmerican;
        } else if (l == 6) {
            correzip = s.matches("[ABCEGHJKLMNPRSTVXY][0-9][ABCEGHJKLMNPRSTVWXYZ][0-9][ABCEGHJKLMNPRSTVWXYZ][0-9]");
        }
        return correzip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 121){
            if (!data.getStringExtra("AddressOneCC").equals("")){
                addressOne = data.getStringExtra("AddressOneCC");
                addressTwo = data.getStringExtra("AddressSecCC");
                city = data.getStringExtra("CityCC");
                state = data.getStringExtra("StateCC");
                zip = data.getStringExtra("ZipCC");
                cardZipcode = zip;
                if (addressTwo.equals("")){
                    String getAddByconcat = addressOne.concat(",").concat(city).concat(",").concat(state).concat(",").concat(zip);
                    addressCCEP.setText(getAddByconcat);
                }else {
                    String getAddByconcat = addressOne.concat(",").concat(addressTwo).concat(",").concat(city).concat(",").concat(state).concat(",").concat(zip);
                    addressCCEP.setText(getAddByconcat);
                }
            }
        }else if (resultCode == 122){
            // Result 122 replaces every address field, even empty ones, and keeps cardZipcode
            // equal to the new zip.
            addressOne = data.getStringExtra("AddressOneCC");
            addressTwo = data.getStringExtra("AddressSecCC");
            city = data.getStringExtra("CityCC");
            state = data.getStringExtra("StateCC");
            zip = data.getStringExtra("ZipCC");
            cardZipcode = zip;
            if (addressTwo.equals("")){
                String getAddByconcat = addressOne.concat(",").concat(city).concat(",").concat(state).concat(",").concat(zip);
                addressCCEP.setText(getAddByconcat);
            }else {
                String getAddByconcat = addressOne.concat(",").concat(addressTwo).concat(",").concat(city).concat(",").concat(state).concat(",").concat(zip);
                addressCCEP.setText(getAddByconcat);
            }
        }else if (resultCode == 123){
            // Result 123 does the same as 122 and rebuilds the label from the returned fields.
            addressOne = data.getStringExtra("AddressOneCC");
            addressTwo = data.getStringExtra("AddressSecCC");
            city = data.getStringExtra("CityCC");
            state = data.getStringExtra("StateCC");
            zip = data.getStringExtra("ZipCC");
            cardZipcode = zip;
            if (addressTwo.equals("")){
                String getAddByconcat = addressOne.concat(",").concat(city).concat(",").concat(state).concat(",").concat(zip);
                addressCCEP.setText(getAddByconcat);
            }else {
                String getAddByconcat = addressOne.concat(",").concat(addressTwo).concat(",").concat(city).concat(",").concat(state).concat(",").concat(zip);
                addressCCEP.setText(getAddByconcat);
            }
        }
    }
}
