/*
 * Shows a saved payment card, lets the user keep it, edit it or (from settings) delete it, and
 * hands the chosen card back to the calling activity through a result code. onCreate reads the
 * user and card ids, builds per-card preference keys from them, and fills the card fields in one
 * of two ways: it decrypts the stored AES card string, or it restores temporary unsaved values. It
 * then shows a display fragment, and a tap on the frame swaps in an entry fragment. The proceed
 * button asks whichever fragment is showing to send its data; the replies arrive in
 * passDataToActivity or passDataToActivityEnter, which store the card and finish through
 * onBackPressed. Almost all state lives in static fields, so values outlive a single instance of
 * the activity until they are reset.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braintreepayments.cardform.view.CardForm;
import com.lanvilor.app.Classes.ActivityCommunicator;
import com.lanvilor.app.Classes.ActivityCommunicatorEnter;
import com.lanvilor.app.Classes.FragmentCommunicator;
import com.lanvilor.app.Classes.FragmentCommunicatorEnter;
import com.lanvilor.app.Fragments.FragEnterCreditDetails;
import com.lanvilor.app.Fragments.FragShowCreditDetails;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.GetUserRequest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardSaved2Page extends FragmentActivity implements ActivityCommunicatorEnter, ActivityCommunicator {

    /**
     * Created fresh on each tap of the card frame while the display fragment is showing, and
     * prefilled from the current static card and address fields.
     */
    private FragEnterCreditDetails fragEnterCreditDetails;
    private FrameLayout showcreditcardframe;
    private FragShowCreditDetails fragShowCreditDetails;
    private ImageView showcreditimage;
    private Button deleteBtnCCS2P;
    private LinearLayout btnLayoutCCS2P;
    /**
     * Set to 1 by both data callbacks once card details are ready to return; onBackPressed reads
     * it to choose result 12 over 13 and then puts it back to 0.
     */
    private static int value = 0;
    private TextView headerTxtCCSP;
    private Button proceedCCSP;
    private CheckBox saveCardCCEP;
    private CardForm cardForm;
    /**
     * Becomes 1 only after the delete confirmation; onBackPressed then returns 222 instead of 212
     * and clears it back to 0.
     */
    private static int fromdelete = 0;
    private TextView editcreditcardtxt, encryptedTxt;
    private LinearLayout creditcardsaved2fulllayout;
    /**
     * Set when the intent's FromPage extra is "Settings"; because it is static, it is cleared only
     * in the settings branch of onBackPressed.
     */
    private static boolean fromSettings = false;
    /**
     * Card fields shared by onCreate, the fragments' callbacks and onBackPressed; cardyear holds
     * two digits after decryption but may hold four when it comes from the entry fragment.
     */
    private static String cardNum = "";
    private static String cardMonth = "";
    private static String cardyear = "";
    private static String cardcvv = "";
    /**
     * userCard and userid are appended, in that order after userid, to every per-card preference
     * key, so changing either one points at a different stored card.
     */
    private static String userCard = "";
    private static String userid = "";
    private static String addressOne = "";
    private static String addressTwo = "";
    /**
     * Card type string; it is passed to the display fragment, stored with the card, and sent back
     * in the result intent.
     */
    private static String isDataCNStr = "";
    private static String city = "";
    private static String state = "";
    private static String zip = "";
    private static String name = "";
    private static String zipCode = "";
    private static boolean fromUpdate = false;
    /**
     * AES key rebuilt in onCreate from the Base64 text stored under the GetDataPoss per-card key,
     * then reused by passDataToActivityEnter to encrypt a newly saved card.
     */
    private static SecretKeySpec key;
    /**
     * Callbacks into the display and entry fragments; they are not assigned in this class, and the
     * proceed button checks them for null before calling.
     */
    public FragmentCommunicator fragmentCommunicator;
    public FragmentCommunicatorEnter fragmentCommunicatorEnter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_saved2_page);

        proceedCCSP = findViewById(R.id.proceedbtn2_creditcardsavepage);
        headerTxtCCSP = findViewById(R.id.creditcardsavedpage_header_id);
        creditcardsaved2fulllayout = findViewById(R.id.content_credit_card_saved2_page_layout);
        showcreditcardframe = findViewById(R.id.savedcreditcard_framelayout);

        btnLayoutCCS2P = findViewById(R.id.btn_layout_ccs2p);
        deleteBtnCCS2P = findViewById(R.id.deletebtn2_creditcardsavepage);

        // Heavy font applied to the proceed button and the header.
        Typeface AvenirHeavy = Typeface.createFromAsset(getAssets(),
                "AvenirLTStd-Heavy.otf");

        Intent iCC = getIntent();

        // The UserId and UserCard extras are expected; an empty value in either one triggers the
        // preference fallback below.
        userid = iCC.getExtras().getString("UserId");
        userCard = iCC.getExtras().getString("UserCard");

        // An optional CVC from the caller overrides the static cardcvv; a null or empty extra
        // leaves the previous value in place.
        if (getIntent().hasExtra("EnterCvc")) {
            String entCvc = getIntent().getExtras().getString("EnterCvc");

            if (entCvc != null && !entCvc.equals("")) {

                cardcvv = entCvc;
            }
        }

        // Falls back to the ids saved under CustomerId_CC and CardNumber_CC when the intent gave
        // an empty id.
        if (userid.equals("") || userCard.equals("")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            userid = prefs.getString("CustomerId_CC", "");
            userCard = prefs.getString("CardNumber_CC", "");
        }

        // Each per-card key is a fixed prefix plus userid plus userCard; for example, prefix
        // GetDataInfo with userid "u1" and userCard "c9" gives "GetDataInfou1c9". The delete
        // handler and passDataToActivityEnter build the same keys, so all three must stay in step.
        String getInfo = "GetDataInfo".concat(userid).concat(userCard);
        String getPos = "GetDataPos".concat(userid).concat(userCard);
        String getPoss = "GetDataPoss".concat(userid).concat(userCard);
        String getCardname = "GetDataCardName".concat(userid).concat(userCard);
        String getAddr1 = "GetDataAdd1".concat(userid).concat(userCard);
        String getAddr2 = "GetDataAdd2".concat(userid).concat(userCard);
        String getCity = "GetDataCity".concat(userid).concat(userCard);
        String getState = "GetDataState".concat(userid).concat(userCard);
        String getZip = "GetDataZip".concat(userid).concat(userCard);


        proceedCCSP.setTypeface(AvenirHeavy);
        headerTxtCCSP.setTypeface(AvenirHeavy);

        Typeface AvenirHeavy20 = Typeface.createFromAsset(getAssets(),"AvenirLTStd-Medium.otf");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // isCardStr is the Base64 ciphertext, posCode is the zip stored next to it, and posMaKe is
        // the Base64 key text.
        String isCardStr = prefs.getString(getInfo, "");
        String posCode = prefs.getString(getPos, "");
        String posMaKe = prefs.getString(getPoss, "");
        // A non-empty CardNumTemp means an earlier visit kept an unsaved card in the temporary
        // preferences written by passDataToActivityEnter.
        String localCard = prefs.getString("CardNumTemp","");

        // Only an entry from settings turns proceed into "OK" and wires the delete button; on
        // every other path the delete button is taken out of the layout.
        if (getIntent().hasExtra("FromPage")) {
            if (getIntent().getStringExtra("FromPage").equals("Settings")) {

                fromSettings = true;

                proceedCCSP.setText("OK");

                deleteBtnCCS2P.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AlertDialog alertDialog;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            alertDialog = new AlertDialog.Builder(CreditCardSaved2Page.this, R.style.AppCompatAlertCreditDialogStyle).create();
                        } else {
                            alertDialog = new AlertDialog.Builder(CreditCardSaved2Page.this).create();
                        }

                        alertDialog.setTitle("Confirm !!");
                        alertDialog.setMessage("Do you want to remove your saved Credit Card details ??");

                        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The keys are rebuilt from the static ids at click time, so they
                                // match whatever ids were loaded in onCreate.
                                String getInfo = "GetDataInfo".concat(userid).concat(userCard);
                                String getPos = "GetDataPos".concat(userid).concat(userCard);
                                String getPoss = "GetDataPoss".concat(userid).concat(userCard);
                                String getCard = "GetDataCardName".concat(userid).concat(userCard);

                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = prefs.edit();
                                // Removes the per-card ciphertext, zip, key and card type,
                                // together with the shared address copies that carry the CCS
                                // suffix.
                                editor.remove(getInfo);
                                editor.remove(getPos);
                                editor.remove(getPoss);
                                editor.remove(getCard);

                                editor.remove("AddressOneCCS");
                                editor.remove("AddressSecCCS");
                                editor.remove("CityCCS");
                                editor.remove("StateCCS");
                                editor.remove("ZipCCS");

                                editor.apply();

                                // Marks the deletion so onBackPressed returns 222, which lets the
                                // caller tell a removed card from a plain close.
                                fromdelete = 1;

                                onBackPressed();

                            }
                        });

                        alertDialog.setButton2("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        alertDialog.show();
                    }
                });

            } else {
                btnLayoutCCS2P.removeView(deleteBtnCCS2P);
            }
        } else {
            btnLayoutCCS2P.removeView(deleteBtnCCS2P);
        }

        // There are three loading paths. Outside settings with no temporary card, the stored card
        // is decrypted. Outside settings with a temporary card, the temporary values are used.
        // From settings, the stored card is always decrypted and temporary values are ignored.
        if (!fromSettings) {
            if(localCard.equals("")) {
                isDataCNStr = prefs.getString(getCardname, "");
                addressOne = prefs.getString(getAddr1, "");
                addressTwo = prefs.getString(getAddr2, "");
                city = prefs.getString(getCity, "");
                state = prefs.getString(getState, "");
                zip = prefs.getString(getZip, "");
                zipCode = zip;

                Log.d("AddressOne11", addressOne);

                // The stored key text is decoded back to raw bytes and wrapped as an AES key for
                // decryption here and for encryption on a later save.
                byte[] decodedKey = Base64.decode(posMaKe, Base64.DEFAULT);
                // Decode the encoded String.
                key = new SecretKeySpec(decodedKey, "AES");

                String mainCard = isCardStr;

                Log.d("isCardStr", mainCard);

                // decryption returns null on a cipher failure; in that case the card fields keep
                // their previous static values.
                byte[] decrpt = decryption(key, mainCard);

                Log.d("decrpt", String.valueOf(decrpt));

                String cardDetails = "";

                if (decrpt != null && decrpt.length > 0) {

                    cardDetails = new String(decrpt);

                    // The plaintext is two month digits, four year digits, then the card number,
                    // as passDataToActivityEnter writes it. For example, "0720271234" gives month
                    // "07", year "27" (characters 4 to 5) and number "1234".
                    cardMonth = cardDetails.substring(0, 2);
                    cardyear = cardDetails.substring(4, 6);
                    cardNum = cardDetails.substring(6);

                    // zipCode takes the zip saved under the GetDataPos key, replacing the value
                    // copied from GetDataZip above.
                    zipCode = posCode;

                    Log.d("cardMonth", cardMonth);
                    Log.d("cardyear", cardyear);

                    int length1 = cardNum.length();
                }
            }else{

                // Restores the whole unsaved card, including CVC and holder name, from the Temp
                // keys.
                cardNum = localCard;
                cardMonth = prefs.getString("CardMonthTemp","");
                cardyear = prefs.getString("CardYearTemp","");
                cardcvv = prefs.getString("CardCvcTemp","");
                name = prefs.getString("CardNameTemp","");
                addressOne = prefs.getString("AddressOneTemp", "");
                addressTwo = prefs.getString("AddressSecTemp", "");
                city = prefs.getString("CityTemp", "");
                state = prefs.getString("StateTemp", "");
                zip = prefs.getString("ZipTemp", "");
                zipCode = zip;
                isDataCNStr = prefs.getString("isDataCNStrTemp", "");
            }
        } else {

            // Settings path: same decryption as the first path, but reached even when a temporary
            // card exists.
            isDataCNStr = prefs.getString(getCardname, "");
            addressOne = prefs.getString(getAddr1, "");
            addressTwo = prefs.getString(getAddr2, "");
            city = prefs.getString(getCity, "");
            state = prefs.getString(getState, "");
            zip = prefs.getString(getZip, "");
            zipCode = zip;

            Log.d("AddressOne11", addressOne);

            byte[] decodedKey = Base64.decode(posMaKe, Base64.DEFAULT);
            // Decode the encoded String.
            key = new SecretKeySpec(decodedKey, "AES");

            String mainCard = isCardStr;

            Log.d("isCardStr", mainCard);

            byte[] decrpt = decryption(key, mainCard);

            Log.d("decrpt", String.valueOf(decrpt));

            String cardDetails = "";

            if (decrpt != null && decrpt.length > 0) {

                cardDetails = new String(decrpt);

                cardMonth = cardDetails.substring(0, 2);
                cardyear = cardDetails.substring(4, 6);
                cardNum = cardDetails.substring(6);

                zipCode = posCode;

                Log.d("cardMonth", cardMonth);
                Log.d("cardyear", cardyear);

            }

        }

        // The display fragment gets the card number, type, CVC and address under these exact
        // bundle keys.
        fragShowCreditDetails = new FragShowCreditDetails();
        // Bundle to send data...
        Bundle bundle = new Bundle();
        bundle.putString("CardNum", cardNum);
        bundle.putString("isDataCNStr", isDataCNStr);
        bundle.putString("CvvEntered", cardcvv);
        bundle.putString("addressOne",addressOne );
        bundle.putString("addresstwo",addressTwo);
        bundle.putString("city", city);
        bundle.putString("state",state);
        bundle.putString("zip", zip);
        fragShowCreditDetails.setArguments(bundle);

        FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
        fragTrans.replace(R.id.savedcreditcard_framelayout, fragShowCreditDetails);
        fragTrans.commit();


        // A tap only acts while the display fragment is in the frame; once the entry fragment has
        // replaced it, further taps do nothing.
        showcreditcardframe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.savedcreditcard_framelayout);

                if (fragment instanceof FragShowCreditDetails) {

                    creditcardsaved2fulllayout.setBackgroundColor(getResources().getColor(R.color.white));
                    // Rebuilds a four-digit-year date for the entry form; for example, month "07"
                    // and year "27" give "072027".
                    String fullCardDate = cardMonth.concat("20").concat(cardyear);

                    fragEnterCreditDetails = new FragEnterCreditDetails();

                    Bundle bundle = new Bundle();

                    bundle.putString("cardNum", cardNum);
                    bundle.putString("cardDate", fullCardDate);
                    bundle.putString("cardMonth", cardMonth);
                    bundle.putString("cardYear", cardyear);
                    bundle.putString("cardCvv", cardcvv);
                    bundle.putString("userId", userid);
                    bundle.putString("userCard", userCard);
                    bundle.putString("addressOne",addressOne );
                    bundle.putString("addresstwo",addressTwo);
                    bundle.putString("city", city);
                    bundle.putString("state",state);
                    bundle.putString("zip", zip);

                    fragEnterCreditDetails.setArguments(bundle);

                    FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
                    fragTrans.replace(R.id.savedcreditcard_framelayout, fragEnterCreditDetails);
                    fragTrans.setCustomAnimations(R.anim.slide_out_down, 0);
                    fragTrans.commit();
                    }
                }
            });



        // Runs after the UI is built; the request is asynchronous and only fills name and the
        // stored token and phone when it returns.
        getUser_2();

    }


    /**
     * Fetches the signed-in user with the stored token. On success it saves a refreshed token and
     * the phone number and keeps the name for the result intent. On error it saves any token sent
     * in the headers and shows the server's error. Error T002 signs the user out and opens
     * MainActivity.
     */
    private void getUser_2() {

        // Create Response Error Listener....

        Response.ErrorListener responseErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A null error or no network response at all (for example, no connection) falls
                // through to the "Server Down" toast.
                if (error != null && error.networkResponse != null) {

                    if (error.networkResponse != null) {

                        String copyToken = null;

                        if (error.networkResponse.headers != null) {
                            NetworkResponse response = error.networkResponse;
                            // The server can send a fresh token in the a_t header even on failure;
                            // saving it lets the next request use it.
                            copyToken = response.headers.get("a_t");

                            if (copyToken != null) {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = prefs.edit();

                                editor.putString("Token", copyToken);
                                editor.apply();
                            }
                        }

                        if (error.networkResponse.data != null) {

                            String body = "";

                            try {
                                NetworkResponse networkResponse = error.networkResponse;
                                body = new String(networkResponse.data);
                                byte[] data = error.networkResponse.data;
                                String bodyAsString;

                                try {

                                    bodyAsString = new String(error.networkResponse.data, "UTF-8");

                                    Log.d("boddy", bodyAsString);
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(data));


                                    // The error body must be JSON with errorCode and errorMessage;
                                    // if either is missing, a JSONException is printed and no
                                    // dialog appears.
                                    JSONObject resMsg = new JSONObject(body);

                                    String errorMsg = resMsg.getString("errorMessage");

                                    Log.d("Error Message", errorMsg);

                                    String errCode = resMsg.getString("errorCode");

                                    String errOutMsg = errCode.concat("\n").concat(errorMsg);


                                    // T002 clears the SignIn and Remember flags before returning
                                    // to MainActivity, and finish keeps this page out of the back
                                    // stack.
                                    if (errCode.equals("T002")) {

                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor editor = prefs.edit();

                                        editor.putBoolean("SignIn", false);
                                        editor.putBoolean("Remember", false);

                                        editor.apply();

                                        startActivity(new Intent(CreditCardSaved2Page.this, MainActivity.class));
                                        finish();
                                    } else {
                                        AlertDialog alertDialog;

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new AlertDialog.Builder(CreditCardSaved2Page.this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(CreditCardSaved2Page.this).create();
                                        }

                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(errOutMsg);

                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alertDialog.show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }
                } else {
                    Toast.makeText(CreditCardSaved2Page.this, "Server Down", Toast.LENGTH_LONG).show();

                }

            }
        };

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {

                    try {
                        JSONObject resp = new JSONObject(response);

                        String atToken = resp.getString("at");

                        SharedPreferences SetTokenVal = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String getToken = SetTokenVal.getString("Token", "Setit");
                        // The "at" token replaces the stored one only when it is longer than four
                        // characters and differs from it.
                        if (atToken.length() > 4) {
                            if (!getToken.equals(atToken)) {
                                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = settings.edit();

                                editor.putString("Token", atToken);
                                editor.apply();
                            }
                        }

                        JSONObject allMsg = resp.getJSONObject("all");

                        int statCode = allMsg.getInt("statusCode");

                        // Only statusCode 0 is handled; any other status leaves name and the saved
                        // phone unchanged.
                        if (statCode == 0) {

                            JSONObject dataMsg = allMsg.getJSONObject("data");

                            JSONObject userData = dataMsg.getJSONObject("user");

                            // This name is sent back as NameCC when a card is returned.
                            name = userData.getString("name");

                            String phonenum = userData.getString("phone");

                            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = settings.edit();

                            editor.putString("UserPhone", phonenum);
                            editor.apply();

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
        // "Setup" is sent as the token when none has been stored yet.
        String getToken = prefs.getString("Token", "Setup");


        // Create the get user request...

        GetUserRequest getUserRequest = new GetUserRequest(getToken, listener, responseErrorListener);

        // Caching is turned off so each visit asks the server again. The retry policy uses an
        // initial timeout of 0 ms with Volley's default retry count and backoff multiplier.
        getUserRequest.setShouldCache(false);
        getUserRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Send the request to the queue...

        MyApplication.getInstance().addToRequestQueue(getUserRequest, "CreditCardEnterPage");


    }


    @Override
    protected void onResume() {
        super.onResume();

        // The listener checks the fragment in the frame at click time, so proceed talks to
        // whichever of the two fragments is currently shown.
        proceedCCSP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.savedcreditcard_framelayout);

                if (fragment instanceof FragShowCreditDetails) {

                    if (fragmentCommunicator != null) {

                        Log.d("fragmentCommunicator:", "Not Null");
                        // Asks the display fragment to send its data; this activity receives the
                        // other side of that interface in passDataToActivity.
                        fragmentCommunicator.passDataToFragment("sendData");

                    } else {
                        Log.d("fragmentCommunicator:", "Null");
                    }

                } else {

                    if (fragment instanceof FragEnterCreditDetails) {

                        if (fragmentCommunicatorEnter != null) {

                            Log.d("fragmentCommunEnter:", "Not Null");
                            // Asks the entry fragment to send its data; this activity receives the
                            // other side of that interface in passDataToActivityEnter.
                            fragmentCommunicatorEnter.passDataToFragmentEnter("sendData");

                        } else {
                            Log.d("fragmentCommunEnter:", "Null");
                        }
                    }

                }

            }
        });

    }


    // Creating the method for encoding the data...


    public byte[] encryption(SecretKeySpec key, String parsedStr) {

        try {

            // The "AES" transformation uses the provider's default mode and padding, so decryption
            // must use the same string. The plaintext is turned into bytes with the platform
            // default charset.
            Cipher c = Cipher.getInstance("AES");

            c.init(Cipher.ENCRYPT_MODE, key);

            byte[] encodedBytes = c.doFinal(parsedStr.getBytes());

            return encodedBytes;

        } catch (Exception error) {
            // Any failure, such as a null key or a bad key length, is logged and null is returned.
            Log.e("Secret Key", "AES encryption error");
        }

        return null;

    }

    /**
     * Reverses the stored format: the input is Base64 text, which is decoded and then
     * AES-decrypted with the given key into the plaintext bytes.
     */
    public byte[] decryption(SecretKeySpec key, String decrpStr) {

        // The Base64 decode runs outside the try, so malformed Base64 throws to the caller instead
        // of returning null.
        byte[] cihperData = Base64.decode(decrpStr, Base64.NO_PADDING);

        try {

            Cipher c = Cipher.getInstance("AES");

            c.init(Cipher.DECRYPT_MODE, key);

            byte[] decodedBytes = c.doFinal(cihperData);

            // Wrong key or corrupt ciphertext makes doFinal throw; the catch below logs the
            // message and returns null.
            return decodedBytes;

        } catch (Exception error) {
            Log.e("Error", error.getMessage());
        }

        return null;

    }


    /**
     * Finishes with one of four result codes: 12 with the card extras when a card is ready, 13
     * when none is, and from settings 222 after a delete or 212 otherwise.
     */
    @Override
    public void onBackPressed() {

        if (!fromSettings) {

            if (value == 1) {

                String pushCvc = cardcvv;
                String cardTypStr = isDataCNStr;

                // Only the last four digits are shown to the caller; for example,
                // "1234567890123456" gives PutCreditTxt "  •• 3456".
                String cardNumSub = cardNum.substring(cardNum.length() - 4);
                String bulletTxt = "  \u2022\u2022 ".concat(cardNumSub);
                String passCardYear;

                // A four-digit year from the entry form is cut to two digits, so "2027" becomes
                // "27", to match the decrypted format.
                if (cardyear.length() == 4) {

                    passCardYear = cardyear.substring(2);

                } else {
                    passCardYear = cardyear;
                }

                Intent intent = new Intent();
                intent.putExtra("CardNum", cardNum);
                intent.putExtra("CardMonth", cardMonth);
                intent.putExtra("CardYear", passCardYear);
                intent.putExtra("CardCvv", pushCvc);
                intent.putExtra("PutCreditTxt", bulletTxt);
                intent.putExtra("isDataCNStr", cardTypStr);
                //Address Sending....
                intent.putExtra("AddressOneCC",addressOne);
                intent.putExtra("AddressTwoCC",addressTwo);
                intent.putExtra("StateCC",state);
                intent.putExtra("CityCC", city);
                intent.putExtra("ZipCC",zip);
                intent.putExtra("NameCC", name);
                Log.d("Intent", "yes");
                // CVC and card type are cleared after being copied into the intent so they don't
                // leak into the next visit through the static fields.
                cardcvv = "";
                isDataCNStr = "";
                setResult(12, intent);
                value = 0;
                finish();
            } else {
                Intent intent = new Intent();
                setResult(13, intent);
                Log.d("Intent", "No");

                finish();
            }
        } else {

            // Clearing fromSettings here is what lets a later non-settings visit take the normal
            // return path.
            fromSettings = false;

            if (fromdelete == 1) {
                fromdelete = 0;

                Intent intent = new Intent();
                setResult(222, intent);

                Log.d("Intent", "No");

                finish();


            } else if (fromdelete == 0) {

                Intent intent = new Intent();
                setResult(212, intent);

                Log.d("Intent", "No");
                finish();
            }
        }
    }


    /**
     * Result codes 121, 122 and 123 from the address page are handled the same way, and
     * requestCode is not checked. A non-empty AddressOneCC updates the address fields and pushes
     * them into the entry fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 121) {

            if (!data.getStringExtra("AddressOneCC").equals("")) {

                addressOne = data.getStringExtra("AddressOneCC");
                addressTwo = data.getStringExtra("AddressSecCC");
                city = data.getStringExtra("CityCC");
                state = data.getStringExtra("StateCC");
                zip = data.getStringExtra("ZipCC");


                fragmentCommunicatorEnter.passAddressToFragmentEnter(addressOne,addressTwo,city,state,zip);

            }

        }
        else if (resultCode == 122){

            if (!data.getStringExtra("AddressOneCC").equals("")) {

                addressOne = data.getStringExtra("AddressOneCC");
                addressTwo = data.getStringExtra("AddressSecCC");
                city = data.getStringExtra("CityCC");
                state = data.getStringExtra("StateCC");
                zip = data.getStringExtra("ZipCC");


                fragmentCommunicatorEnter.passAddressToFragmentEnter(addressOne,addressTwo,city,state,zip);

            }

        }
        else if (resultCode == 123){

            if (!data.getStringExtra("AddressOneCC").equals("")) {

                addressOne = data.getStringExtra("AddressOneCC");
                addressTwo = data.getStringExtra("AddressSecCC");
                city = data.getStringExtra("CityCC");
                state = data.getStringExtra("StateCC");
                zip = data.getStringExtra("ZipCC");


                fragmentCommunicatorEnter.passAddressToFragmentEnter(addressOne,addressTwo,city,state,zip);

            }

        }

    }


    /**
     * Opens the delivery address page for request 120 with the current address, flagged as coming
     * from card entry; its answer is handled in onActivityResult.
     */
    @Override
    public void passAddressToFragment(String AddressOne, String AddressTwo, String City, String State, String Zip) {

        Intent intent = new Intent(CreditCardSaved2Page.this, DeliveryAddressPage.class);
        intent.putExtra("fromcredit", true);
        intent.putExtra("Address1FromCredit", addressOne);
        intent.putExtra("Address2FromCredit", addressTwo);
        intent.putExtra("CityFromCredit", City);
        intent.putExtra("StateFromCredit", State);
        intent.putExtra("ZipFromCredit", Zip);
        intent.putExtra("FromEnterCredit",true);
        startActivityForResult(intent, 120);
    }


    // Sending back credit data to main activity...

    @Override
    public void passDataToActivity(int status, String msgToMain) {

        // Status 0 means the display fragment confirmed the saved card and msgToMain carries the
        // CVC; the page then returns result 12. Status 1 shows a toast, and any other status is
        // ignored.
        if (status == 0) {

            cardcvv = msgToMain;

            value = 1;
            onBackPressed();

        } else if (status == 1) {
            Toast.makeText(this, "Please enter all details of credit card.", Toast.LENGTH_SHORT).show();
        }
    }


    // Sending back credit data to main activity...

    @Override
    public void passDataToActivityEnter(boolean CardSave, int status, String enNum, String enMon, String enYr, String enCvc, String cardtypStr) {

        Log.d("fragmentCommunicator:", "Comes 1");


        if (status == 0) {

            cardNum = enNum;
            cardMonth = enMon;
            cardyear = enYr;
            cardcvv = enCvc;
            isDataCNStr = cardtypStr;

            Log.d("CardTypeEnter", cardtypStr);

            if(CardSave) {

                // Saving needs first address line, city, state and zip; if any is empty, nothing
                // is stored and the page stays open without a message.
                if (!addressOne.equals("") && !city.equals("") && !state.equals("") && !zip.equals("")) {

                    Log.d("fragmentCommunicator:", "Comes 2");

                    // Builds the plaintext that onCreate parses: month + four-digit year + number.
                    // For example, "07", "27" and "1234" give "0720271234", while a year already
                    // given as "2027" is kept unchanged.
                    String cardString = cardMonth.concat(cardyear.length() == 2 ? "20".concat(cardyear) : cardyear).concat(cardNum);
                    String encryptedString;

                    // Uses the key loaded in onCreate, and the ciphertext is stored as Base64 with
                    // DEFAULT flags.
                    encryptedString = Base64.encodeToString(encryption(key, cardString), Base64.DEFAULT);

                    String getInfo = "GetDataInfo".concat(userid).concat(userCard);
                    String getPos = "GetDataPos".concat(userid).concat(userCard);
                    String getCardname = "GetDataCardName".concat(userid).concat(userCard);
                    String getAddr1 = "GetDataAdd1".concat(userid).concat(userCard);
                    String getAddr2 = "GetDataAdd2".concat(userid).concat(userCard);
                    String getCity = "GetDataCity".concat(userid).concat(userCard);
                    String getState = "GetDataState".concat(userid).concat(userCard);
                    String getZip = "GetDataZip".concat(userid).concat(userCard);

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = prefs.edit();

                    // Writes the per-card entries that onCreate and the delete handler read, plus
                    // the shared CCS address copies.
                    editor.putString(getInfo, encryptedString);
                    editor.putString(getPos, zip);
                    editor.putString(getCardname, cardtypStr);
                    editor.putString(getAddr1, addressOne);
                    editor.putString(getAddr2, addressTwo);
                    editor.putString(getCity, city);
                    editor.putString(getState, state);
                    editor.putString(getZip, zip);

                    editor.putString("AddressOneCCS", addressOne);
                    editor.putString("AddressSecCCS", addressTwo);
                    editor.putString("CityCCS", city);
                    editor.putString("StateCCS", state);
                    editor.putString("ZipCCS", zip);
                    editor.putString("GetDataPoss", String.valueOf(key));

                    Log.d("ToChangedStores", encryptedString);
                    editor.apply();

                    value = 1;
                    onBackPressed();

                }

            } else{

                // Unsaved cards are kept under fixed Temp keys; onCreate restores them on the next
                // visit while CardNumTemp is non-empty.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();

                editor.putString("AddressOneTemp", addressOne);
                editor.putString("AddressSecTemp", addressTwo);
                editor.putString("CityTemp", city);
                editor.putString("StateTemp", state);
                editor.putString("ZipTemp", zip);

                editor.putString("CardNumTemp", cardNum);
                editor.putString("CardMonthTemp", cardMonth);
                editor.putString("CardYearTemp", cardyear);
                editor.putString("CardCvcTemp", cardcvv);
                editor.putString("CardNameTemp", name);
                editor.putString("isDataCNStrTemp", isDataCNStr);
                editor.apply();

                value = 1;
                onBackPressed();

            }

        } else if (status == 1) {
            Toast.makeText(this, "Please enter all details of credit card.", Toast.LENGTH_SHORT).show();
        }
    }

}
