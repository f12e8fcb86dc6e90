/*
 * Runs the send-a-gift tab. The user picks an amount from a horizontal list and adds a recipient
 * on another screen. The user then turns on one of two mutually exclusive payment switches (gift
 * balance or credit card) and confirms, and one of three send methods posts the gift through
 * Volley. onCreateView reads the arguments and starts two fetches: the balance, and the reload
 * parameters, whose reply stores the card-provider settings in default SharedPreferences and fills
 * the amount list through setlist. onStart then wires most listeners. Card details arrive from
 * child activities through onActivityResult, from temporary or encrypted saved preference entries,
 * and live in static fields shared by every instance. onResume, setUserVisibleHint and
 * onActivityResult each redraw the card row, and the static onActivityRes flag stops onResume from
 * redoing that right after a child activity returns.
 */
package com.lanvilor.app.Fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.lanvilor.app.Activity.AddRecipient;
import com.lanvilor.app.Activity.CreditCardEnterPage;
import com.lanvilor.app.Activity.CreditCardSaved2Page;
import com.lanvilor.app.Activity.CreditWePayActivity;
import com.lanvilor.app.Activity.EvopaymentActivity;
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Activity.MainActivity;
import com.lanvilor.app.Activity.SelectStoreOrderPage;
import com.lanvilor.app.AllConstants;
import com.lanvilor.app.Constants;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.EVORequest;
import com.lanvilor.app.Volley.GetBalanceRequest;
import com.lanvilor.app.Volley.GetReLoadParameters;
import com.lanvilor.app.Volley.SendGiftWithBalanceRequest;
import com.lanvilor.app.Volley.SendGiftWithCreditRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

/**
 * Registers as the receiver of the FragReloadAmount and FragCreditCardRelaod callbacks. Of the two
 * sendData overrides below, the single-string one hides the reload fragment, and the four-argument
 * one has an empty body.
 */
public class FragTabGiftPage extends Fragment implements FragReloadAmount.onSendData, FragCreditCardRelaod.onSendCreditCardData {

    /**
     * The host activity, captured in onCreate. The card-row listeners, the postal-code dialog and
     * the applyEVOpayment callbacks use it for contexts, default preferences and finishing the
     * screen, without calling getActivity again at that point.
     */
    private Activity myactivity;
    /**
     * Layouts and labels looked up once in onCreateView. The handlers wired in onStart and the
     * send callbacks change them directly, so those handlers rely on onCreateView having run
     * first, which the fragment lifecycle guarantees for onStart.
     */
    private LinearLayout addRecipientLayout, amountGiftlayout, paymentmethodlayout,giftFullLayout,paymentFulllayout,creditcardlayoutmove,reloadamountlayoutmove,removeCardView,clickforCreditLayout;
    private TextView creditcardTxt,creditcardUpdate,giftcardTxt,giftAmountTextView;
    /**
     * Static, so every instance of this fragment shares it and the value outlives a recreated
     * fragment. onCreateView overwrites it from the Customer_id argument and falls back to the
     * CustomerId_CC preference when that argument is empty. Together with giftRewardNumber it
     * forms the saved-card and provider-card preference keys.
     */
    private static String customer_id = "";
    private static String giftRewardNumber = "";
    private String gifttoken = "";
    private String userNameGift = "";
    private String userEmailGift = "";
    private String userGiftBalance = "";
    /**
     * Ceiling for the amount list, parsed from max_amount_for_sendgift in the reload-parameter
     * reply. The value 0.00 is both the field default and the reply's fallback, and setlist reads
     * it as "no ceiling" and offers twenty $5 steps instead.
     */
    private static Double maxithreshold = 0.00;
    private String userPhoneGift = "";
    /**
     * userFNameGift, userLNameGift, userEmailGift and userPhoneGift come from the arguments
     * bundle. Each send method copies them into the "from" object of its request body, beside the
     * custom message.
     */
    private String userFNameGift = "";
    private String userLNameGift = "";
    /**
     * Rows of giftTable. Row3 (the amount picker) and Row5 (the payment panel) are detached in
     * onCreateView. The amount and payment-method click handlers re-insert them at child indexes 2
     * and 4 and keep at most one of them attached.
     */
    private TableRow Row1,Row2,Row3,Row4,Row5,Row6,Row7;
    private TextView Row1Text,Row2Text,Row3Text;
    /**
     * Child-screen instances created in onCreateView. fragGiftDeduction is placed into the
     * draw_creditcardgift container through the child FragmentManager when the gift-balance switch
     * turns on, and it is hidden rather than removed when the switch or the payment row closes.
     */
    private FragReloadAmount fragReloadAmountGift;
    private Button sendGift;
    private FragGiftDeduction fragGiftDeduction;
    private FragCreditCardRelaod fragCreditCardGift;
    /**
     * Mutually exclusive payment switches. Each one's listener unchecks itself with a toast when
     * the other is already on. On a send tap, the credit switch is checked first and the gift
     * switch only when the credit switch is off.
     */
    private SwitchCompat paybyGiftCard,paybyCreditCard;
    private ImageView creditcardgiftpage;
    /**
     * Horizontal list of amount labels backed by items. setlist rebuilds its adapter when the
     * reload parameters arrive, and a tap copies the tapped label into giftAmountTextView.
     */
    TwoWayView lvTest;
    private EditText postcode;
    ArrayAdapter<String> aItems;
    /**
     * Amount labels such as "$5" and "$10". setlist fills the list only while it is empty, so a
     * later reload-parameter reply reuses the existing labels instead of appending duplicates.
     */
    ArrayList<String> items = new ArrayList<>();
    private ImageView imagegiftpage;
    /**
     * Values from the latest successful send reply. They are kept in fields so that the approval
     * dialog built in the same callback can show them.
     */
    private String giftbalanceShow,transactionIdShow,authCodeShow;
    private String packagename;
    private TableLayout giftTable;
    /**
     * Card details shared by every instance. They are filled from a child activity result, from
     * the temporary Card*Temp preferences, or from the decrypted saved entry. The typed-card send
     * path validates and sends them, and the entry page receives them back as extras so it can
     * prefill its form. The card-payment callbacks reset the number, month, year and CVC to "".
     */
    private static String creditCardNumber = "", monthcc = "",yearcc = "", cvccc = "", nameCC = "",addressOneCC = "",addressTwoCC = "", stateCC = "", cityCC = "", zipCC = "";
    /**
     * Postal code sent with card payments. It is set alongside zipCC by onActivityResult and by
     * the saved or temporary branches of setUserVisibleHint. The typed-card send path checks it by
     * length and with checkziplogic before anything is charged.
     */
    private static String zip;
    /**
     * Amount parsed from giftAmountTextView on each send tap. It is static, so the confirmation
     * dialogs' OK handlers send the value parsed on the tap that opened them.
     */
    private static Double amountToReload= 0.00;
    /**
     * onActivityResult sets this flag so that the onResume which follows a returning child
     * activity skips its card-row refresh and only clears the flag. onStop, the hidden branch of
     * setUserVisibleHint and several send callbacks also reset it to false.
     */
    private static boolean onActivityRes = false;
    /**
     * Read from the EnabledSendGiftWithBal preference, default false, on every onCreateView. When
     * it is false, the payment-method tap first removes giftFullLayout from paymentFulllayout
     * before toggling the payment row.
     */
    private static boolean needGift = true;
    /**
     * Gift balance as text from the getbalance reply, for example "12.5". It stays null until that
     * reply is handled, and the send path then treats the balance as 0.00, so any amount is
     * refused for insufficient funds.
     */
    private static String GiftValueinAccount;
    /**
     * AES key rebuilt from the GetDataPoss entry each time setUserVisibleHint decrypts the saved
     * card.
     */
    private static SecretKeySpec key;
    private ObjectAnimator moveDownAnim,moveUpAnim, moveUpFirst;
    private SharedPreferences pref;
    /**
     * Request bodies rebuilt on each send. jsonBody is the recipient object ("to") and
     * jsonBodyuser the sender object ("from"). jsonBodycredit is the card_info object of the two
     * card methods.
     */
    private JSONObject jsonBody;
    private JSONObject jsonBodyuser;
    private JSONObject jsonBodycredit;
    /** What the I037/I038 error paths clear: the recipient (balance), also the temporary card (card). */
    private static final String[] RECIPIENT_KEYS = {"RecipientEmail", "RecipientFName", "RecipientLName", "RecipientMessage"};
    /**
     * For the recipient part, removing a key is equivalent to putting a null string in
     * SharedPreferences.Editor, and readers here use getString with a null default, so both forms
     * read back as null. For the temporary-card keys, readers here use a "" default, so removing
     * them reads the same as storing "".
     */
    private static final String[] RECIPIENT_AND_TEMP_CARD_KEYS = {"RecipientEmail", "RecipientFName", "RecipientLName", "RecipientMessage",
            "AddressOneTemp", "AddressSecTemp", "CityTemp", "StateTemp", "ZipTemp", "CardNumTemp", "CardMonthTemp", "CardYearTemp",
            "CardCvcTemp", "CardNameTemp", "isDataCNStrTemp"};




    /**
     * Data arrives through setArguments before the fragment is shown. onCreateView reads
     * Customer_id, CardNumber, Token, UserName, Email, GiftBalance, phone, fname and lname from
     * that bundle.
     */
    public FragTabGiftPage() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("GiftTab","onCreate");
        // Captured before any view exists, so the listeners and network callbacks created later
        // share one reference to the host.
        myactivity = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.d("GiftTab","onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing true would attach it twice.
        View rootview = inflater.inflate(R.layout.frag_tab_gift_page, container, false);
        // With pan mode the window slides to keep the focused field visible when the keyboard
        // opens, instead of resizing the tab's layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        addRecipientLayout = (LinearLayout)rootview.findViewById(R.id.add_recipient_gift);
        amountGiftlayout = (LinearLayout)rootview.findViewById(R.id.reload_amount_click_gift);
        paymentmethodlayout = (LinearLayout)rootview.findViewById(R.id.click_for_creditcard_gift);
        giftFullLayout = (LinearLayout)rootview.findViewById(R.id.gift_full_layout);
        paymentFulllayout = (LinearLayout)rootview.findViewById(R.id.payment_full_layout);
        creditcardlayoutmove = (LinearLayout)rootview.findViewById(R.id.credit_card_layoutgift);
        reloadamountlayoutmove = (LinearLayout)rootview.findViewById(R.id.amount_reload_layoutgiftmove);
        giftAmountTextView = (TextView)rootview.findViewById(R.id.gift_amount_setdata);

        sendGift = (Button) rootview.findViewById(R.id.send_gift_button);
        Row1 = (TableRow) rootview.findViewById(R.id.row_id1);
        Row2 = (TableRow) rootview.findViewById(R.id.row_id2);
        Row3 = (TableRow) rootview.findViewById(R.id.row_id3);
        Row4 = (TableRow) rootview.findViewById(R.id.row_id4);
        Row5 = (TableRow) rootview.findViewById(R.id.row_id5);
        Row6 = (TableRow) rootview.findViewById(R.id.row_id6);
        Row7 = (TableRow) rootview.findViewById(R.id.row_id7);
        lvTest = (TwoWayView) rootview.findViewById(R.id.reloadamount_itemsgift);
        giftTable = (TableLayout)rootview.findViewById(R.id.table_layout_gift);

        Row1Text = (TextView) rootview.findViewById(R.id.row_id1_text_gift);
        Row2Text = (TextView) rootview.findViewById(R.id.row_id2_text_gift);
        Row3Text = (TextView) rootview.findViewById(R.id.row_id3_text);

        paybyCreditCard = (SwitchCompat)rootview.findViewById(R.id.switch_creditcard);
        paybyGiftCard = (SwitchCompat)rootview.findViewById(R.id.switch_giftcard);
        imagegiftpage = (ImageView)rootview.findViewById(R.id.image_in_giftpage);
        creditcardTxt = (TextView)rootview.findViewById(R.id.creditcard_switch_id);
        giftcardTxt = (TextView)rootview.findViewById(R.id.giftcard_switch_id);
        creditcardgiftpage = (ImageView)rootview.findViewById(R.id.imageview_creditcard_giftpage);
        creditcardUpdate = (TextView)rootview.findViewById(R.id.creditcard_switch_update);
        clickforCreditLayout = (LinearLayout)rootview.findViewById(R.id.click_for_credit_card_giftpayment);

        // Loaded from the app's assets on every onCreateView. Typeface.createFromAsset throws when
        // the file is missing, so the font must ship in assets under exactly this name.
        Typeface fontImp = Typeface.createFromAsset(getActivity().getAssets(), "AvenirLTStd-Heavy.otf");

        Row1Text.setTypeface(fontImp);
        Row2Text.setTypeface(fontImp);
        Row3Text.setTypeface(fontImp);
        sendGift.setTypeface(fontImp);


        // Returning true consumes every touch that reaches the root view. Taps on empty parts of
        // this tab therefore do not fall through to views layered behind it.
        rootview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Branding tweak keyed on the running package name. One package crops the banner image to
        // fill its view, and every other package shows it centred without scaling.
        packagename = getActivity().getPackageName();
        if(packagename.equals("com.lanvilor.app.phillypretzel")) {
            imagegiftpage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        else
            imagegiftpage.setScaleType(ImageView.ScaleType.CENTER);


        // For two specific packages the send button's text is switched to black.
        if(packagename.equals("com.lanvilor.app.enticeeats") || packagename.equals("com.lanvilor.app.ritzfoods")){
            sendGift.setTextColor(getResources().getColor(R.color.colorBlack));
        }

        moveDownAnim = ObjectAnimator.ofFloat(paymentmethodlayout, "translationY", 0f, -70f);
        moveUpAnim = ObjectAnimator.ofFloat(paymentmethodlayout, "translationY", 100f, 100f);
        moveUpFirst = ObjectAnimator.ofFloat(paymentmethodlayout, "translationY", 0f, -125f);


        // Each onCreateView creates new child-screen instances, so the fragments used below belong
        // to the current view.
        fragReloadAmountGift = new FragReloadAmount();
        fragCreditCardGift = new FragCreditCardRelaod();

        // Customer_id and CardNumber must be present in the arguments, even as "", because equals
        // is called on them below. The remaining keys may be absent and then read as null.
        customer_id = getArguments().getString("Customer_id");
        giftRewardNumber = getArguments().getString("CardNumber");
        gifttoken = getArguments().getString("Token");
        userNameGift = getArguments().getString("UserName");
        userEmailGift = getArguments().getString("Email");
        userGiftBalance = getArguments().getString("GiftBalance");
        userPhoneGift = getArguments().getString("phone");
        userFNameGift = getArguments().getString("fname");
        userLNameGift = getArguments().getString("lname");



        // When an argument id is empty, the id saved under CustomerId_CC or CardNumber_CC is used
        // instead. For example, an empty CardNumber argument with CardNumber_CC "777" gives
        // giftRewardNumber "777".
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
        final String cusIdPref = preferences.getString("CustomerId_CC","");
        final String cardNumPref = preferences.getString("CardNumber_CC","");
        needGift = preferences.getBoolean("EnabledSendGiftWithBal",false);

        if(customer_id.equals("")){
            customer_id = cusIdPref;
        }
        if(giftRewardNumber.equals("")){
            giftRewardNumber = cardNumPref;
        }

        Log.d("customer_id",customer_id);
        Log.d("giftRewardNumber",giftRewardNumber);

        // Starts the asynchronous balance fetch. GiftValueinAccount keeps its previous value (null
        // on the first run) until Volley delivers the reply on the main thread.
        getGiftValue();
        // Both switches start off. Their change listeners are attached later in onStart, so these
        // two calls run no handler.
        paybyCreditCard.setChecked(false);
        paybyGiftCard.setChecked(false);
        // Row3 and Row5 start detached. amountGiftlayout and paymentmethodlayout re-insert them at
        // child indexes 2 and 4 when tapped.
        giftTable.removeView(Row3);
        giftTable.removeView(Row5);
        // Created here, before onStart wires the gift switch whose listener places this instance
        // into draw_creditcardgift.
        fragGiftDeduction = new FragGiftDeduction();
        // Second asynchronous fetch. Its reply stores the card-provider settings in preferences
        // and fills the amount list through setlist, so the list stays empty until that reply
        // arrives.
        getreloadparams();

        return rootview;
    }

    /**
     * Replaces the click listener of clickforCreditLayout with a two-way choice between the card
     * entry page and the saved-card page. A view keeps a single click listener, so whichever of
     * onStart and this method ran last decides what a tap on the card row does. Callers are
     * onResume, setUserVisibleHint and onActivityResult, each when a typed or saved card is shown.
     */
    private void setUpdateCredit(){
        clickforCreditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Ids come from the CustomerId_CC and CardNumber_CC preferences here, not from the
                // static fields. The saved-card keys therefore match the ones written under those
                // preference ids.
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
                final String cusIdPref = preferences.getString("CustomerId_CC","");
                final String cardNumPref = preferences.getString("CardNumber_CC","");

                // Saved-card keys are a fixed prefix followed by the customer id and the card
                // number. For example, customer "42" and card "777" give "GetDataInfo42777" and
                // "GetDataPos42777".
                final String saveDataInfo = "GetDataInfo".concat(cusIdPref).concat(cardNumPref);
                final String saveDataPos = "GetDataPos".concat(cusIdPref).concat(cardNumPref);
                final String saveDataPoss = "GetDataPoss".concat(cusIdPref).concat(cardNumPref);
                final String saveDataCardName = "GetDataCardName".concat(cusIdPref).concat(cardNumPref);

                Boolean hasDataInfo = preferences.contains(saveDataInfo);
                Boolean hasDataPos = preferences.contains(saveDataPos);

                // A non-empty CardNumTemp means a card was typed in this session and has not yet
                // been cleared by a payment callback.
                String firstSave = preferences.getString("CardNumTemp","");

                // The entry page (request 1) opens when a typed card exists or either saved entry
                // is missing, prefilled from the static card fields. The else-if below is the
                // exact complement of this condition, so every tap opens one of the two screens.
                if(!firstSave.equals("") || (!hasDataInfo || !hasDataPos)){  // if it is not saved data of credit card then...
                    Intent intent = new Intent(getActivity(),CreditCardEnterPage.class);
                    intent.putExtra("CreditNum",creditCardNumber);
                    intent.putExtra("CreditMonth",monthcc);
                    intent.putExtra("CreditYear",yearcc);
                    intent.putExtra("CreditCvv",cvccc);
                    intent.putExtra("Address1",addressOneCC);
                    intent.putExtra("Address2",addressTwoCC);
                    intent.putExtra("City",cityCC);
                    intent.putExtra("State",stateCC);
                    intent.putExtra("zip",zipCC);
                    startActivityForResult(intent,1);
                }
                else if(firstSave.equals("") && (hasDataInfo && hasDataPos)){  // if it is saved data for credit card  then...
                    // Request code 1101. onActivityResult loads the returned card for result 12
                    // and only logs result 13.
                    Intent intent = new Intent(myactivity,CreditCardSaved2Page.class);
                    intent.putExtra("UserId",customer_id);
                    intent.putExtra("UserCard",giftRewardNumber);
                    intent.putExtra("EnterCvc", cvccc);
                    startActivityForResult(intent,1101);
                }

            }
        });
    }

    /**
     * Asks the server for the balances of giftRewardNumber and keeps only the gift balance, as
     * text, in GiftValueinAccount. Errors show a dialog or, for an expired session, send the user
     * to the login page. giftRewardNumber must be resolved before this call, as onCreateView does.
     */
    private void getGiftValue() {
        try {

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A VolleyError with no networkResponse means no HTTP reply came back at all,
                    // and that case is reported as a "Server Down" toast.
                    if (error != null && error.networkResponse != null) {
                        if (error.networkResponse != null) {
                            if (error.networkResponse.headers != null) {

                                // The server can send a fresh session token in the a_t header even
                                // on failure. It replaces the stored Token, so the next request
                                // sends the new one.
                                String ErrorToken = error.networkResponse.headers.get("a_t");


                                if (ErrorToken != null) {
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("Token", ErrorToken);
                                    editor.apply();

                                }


                            }
                            if (error.networkResponse.data != null) {

                                try {
                                    VolleyError volleyError = error;

                                    // The error body is decoded twice, once with the platform
                                    // default charset (UTF-8 on Android) and once with explicit
                                    // UTF-8, so both strings match. It must be JSON with
                                    // errorMessage and errorCode. Otherwise the JSONException is
                                    // printed and the user sees nothing.
                                    String Boody = new String(volleyError.networkResponse.data);

                                    byte[] Brror = error.networkResponse.data;
                                    String Boddy = new String(error.networkResponse.data, "UTF-8");
                                    Map<String, String> Booddy = volleyError.networkResponse.headers;

                                    try {
                                        Log.d("boddy", Boddy);
                                        Log.d("Map ", String.valueOf(Booddy));
                                        Log.d("Boby:::::::::", Boody);
                                        Log.d("Body Error", String.valueOf(Brror));

                                        JSONObject jsonObject = new JSONObject(Boody);
                                        String errorMessage = jsonObject.getString("errorMessage");

                                        Log.d("Error Message", errorMessage);

                                        String errorCode = jsonObject.getString("errorCode");
                                        String errorCodeErrorMessage = errorCode + "\n" + errorMessage;


                                        // T002 is handled as an expired session: the login page
                                        // opens, a toast explains it, and the host activity
                                        // finishes.
                                        if (errorCode.equals("T002")) {
                                            Intent mainIntent = new Intent(getActivity(), LoginPage.class);
                                            startActivity(mainIntent);
                                            Toast.makeText(getActivity(), "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                            getActivity().finish();
                                        }
                                        else {
                                            // Most dialogs in this class use the
                                            // AppCompatAlertDialogStyle theme from API 21 upward
                                            // and the default theme below it. The OK button only
                                            // closes the dialog.
                                            AlertDialog alert11;
                                            if (Build.VERSION.SDK_INT >= 21)
                                                alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                            else
                                                alert11 = new AlertDialog.Builder(getActivity()).create();
                                            alert11.setTitle("Error !!");
                                            alert11.setMessage(errorCodeErrorMessage);
                                            alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            alert11.show();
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
                        Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();

                    }
                }
            };

            Response.Listener<String> successListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        try {

                            Log.d("ResponseatFragReward:::", response.toString());
                            JSONObject workerObject = null;
                            workerObject = new JSONObject(response);

                            // A successful reply carries the session token in at. If that key is
                            // missing, getString throws JSONException, which skips the rest of the
                            // handling and leaves the balance unchanged.
                            String ServingAT = workerObject.getString("at");

                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                            // With the "Setit" default, a device with no stored token always
                            // differs from the reply, so the first token is saved. Tokens of four
                            // characters or fewer are ignored: "abcd" is not stored, "abcde" is.
                            String Setting = preferences.getString("Token", "Setit");

                            if (ServingAT.length() > 4)
                                if (!Setting.equals(ServingAT)) {
                                    SharedPreferences tokenize = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                    SharedPreferences.Editor tokenEdit = tokenize.edit();
                                    tokenEdit.putString("Token", ServingAT);
                                    tokenEdit.apply();

                                }

                            // The payload sits under all. A statusCode of 0 means success, and any
                            // other code is only logged, leaving GiftValueinAccount as it was.
                            JSONObject Responses = workerObject.getJSONObject("all");
                            int statusCode = Responses.getInt("statusCode");


                            if (statusCode == 0) {
                                JSONObject data = Responses.getJSONObject("data");

                                String AvailableReward = null;
                                AvailableReward = data.optString("reward_balance", "0");
                                double RewardinAccount = Double.valueOf(AvailableReward);

                                String GiftBalance = null;
                                // gift_balance falls back to "0" when absent. The value -1.0 is
                                // stored as "0.0", and any other number as its Double text, so
                                // 12.5 becomes "12.5".
                                GiftBalance = data.optString("gift_balance", "0");
                                double GiftinAccount = Double.valueOf(GiftBalance);
                                if (GiftinAccount != -1.0)
                                    GiftValueinAccount =String.valueOf(GiftinAccount);
                                else
                                    GiftValueinAccount = String.valueOf(Double.valueOf(0));

                            }
                            else {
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

            // The card number is appended as the cardnum query parameter exactly as stored.
            String url = "https://api.rewards.example:7293/api/mobile/" + "user/getbalance?cardnum=".concat(giftRewardNumber);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            // The stored session token, or "Setup" when none exists, is handed to
            // GetBalanceRequest together with the URL.
            String Tokken = preferences.getString("Token", "Setup");

            GetBalanceRequest jsonObjReq = new GetBalanceRequest(url, Tokken, successListener,errorListener);

            // Caching is off, so every call reads the live balance instead of a cached reply.
            jsonObjReq.setShouldCache(false);
            // Queued on the app-wide request queue under the FragTabGiftPage tag, which
            // getreloadparams uses too.
            MyApplication.getInstance().addToRequestQueue(jsonObjReq, "FragTabGiftPage");

        } catch (Exception e) {

        }

    }

    /**
     * Redraws the card row and its update link from preferences. When this resume directly follows
     * onActivityResult, that handler has already drawn the row, so only the flag is cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("GiftTab","onResume");

        if(!onActivityRes) {

            Log.d("GiftTab","onResume");

            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
            final String cusIdPref = preferences.getString("CustomerId_CC","");
            final String cardNumPref = preferences.getString("CardNumber_CC","");

            // Repeats the id fallback from onCreateView in case either static id is still empty at
            // this point.
            if(customer_id.equals("")){
                customer_id = cusIdPref;
            }
            if(giftRewardNumber.equals("")){
                giftRewardNumber = cardNumPref;
            }

            // GetDataInfo and GetDataPos are keyed here by the static ids, while the other two
            // keys use the preference ids. The two pairs therefore name the same saved card only
            // when those ids agree.
            final String saveDataInfo = "GetDataInfo".concat(customer_id).concat(giftRewardNumber);
            final String saveDataPos = "GetDataPos".concat(customer_id).concat(giftRewardNumber);
            final String saveDataPoss = "GetDataPoss".concat(cusIdPref).concat(cardNumPref);
            final String saveDataCardName = "GetDataCardName".concat(cusIdPref).concat(cardNumPref);

            Boolean hasDataInfo = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).contains(saveDataInfo);
            Boolean hasDataPos = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).contains(saveDataPos);

            final String temporaryStoreCreditNumber = preferences.getString("CardNumTemp","");
            // WePayCilentId is written by the reload-parameter reply: the provider's client id, or
            // "" when the reply has none.
            final String payCilentId = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("WePayCilentId","");

            // Per-card provider keys are the client id, customer id, card number and a suffix
            // joined together. For example, "C", "42" and "777" give "C42777CreditCardID" and
            // "C42777LastFour".
            final String getCreditCardId = payCilentId.concat(customer_id).concat(giftRewardNumber).concat("CreditCardID");
            final String getLastFour = payCilentId.concat(customer_id).concat(giftRewardNumber).concat("LastFour");
            final String getSwitchCredit = payCilentId.concat(customer_id).concat(giftRewardNumber).concat("Checked");

            final String creditCardId = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString(getCreditCardId, "");


            // With a client id and a stored card id, the row shows "**" with the stored last four
            // digits, and CHANGE CARD reopens the provider page. With a client id but no card id,
            // the row stays as it is. Without a client id, the link shows UPDATE when no card was
            // typed and both saved entries exist, and is emptied and disabled otherwise.
            if(!payCilentId.equals("")) {   // if the client id of WePay is available then this
                if (!creditCardId.equals("")) { // if the credit card id is available
                    creditcardUpdate.setText(Html.fromHtml("<u>CHANGE CARD</u>"));
                    String cardInString = "**".concat(PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString(getLastFour, ""));
                    creditcardTxt.setText(cardInString);
                    creditcardUpdate.setText(Html.fromHtml("<u>CHANGE CARD</u>"));
                    creditcardTxt.setText(cardInString);
                    // when click on update button and it should change if there is credit card id available
                    creditcardUpdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {


                            Log.d("WePayCredit", "10");

                            // Request 9. Result 99 from CreditWePayActivity makes onActivityResult
                            // reload the last four digits and re-wire this link.
                            Intent intentEnterCard = new Intent(getActivity(), CreditWePayActivity.class);
                            intentEnterCard.putExtra("CusCardId", giftRewardNumber);
                            intentEnterCard.putExtra("CusId", customer_id);
                            startActivityForResult(intentEnterCard,9);// enter card details

                        }

                    });


                }
            }
            else if (temporaryStoreCreditNumber.equals("")){  // else check temporarily stored
                // A complete saved card shows UPDATE, and setUpdateCredit takes over taps on the
                // card row, choosing between the saved-card and entry pages.
                if(hasDataInfo && hasDataPos){
                    creditcardUpdate.setText(Html.fromHtml("<u>UPDATE</u>"));
                    setUpdateCredit();

                }
                else{
                    // With no saved card there is nothing to update, so the link is emptied and
                    // disabled.
                    creditcardUpdate.setText("");
                    creditcardUpdate.setEnabled(false);
                }
            }
            else{
                // A typed card is present. The link is emptied and disabled here, and
                // setUserVisibleHint or onActivityResult sets it to UPDATE when they draw that
                // card.
                creditcardUpdate.setText("");
                creditcardUpdate.setEnabled(false);
            }
        }
        else{
            onActivityRes = false;
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("GiftTab","onActivityCreated");


    }

    /**
     * Decodes encryp as Base64 without padding and decrypts it with eky using the "AES" Cipher
     * transformation. Returns the plain bytes, or null after logging when cipher setup or
     * decryption throws, so callers must check for null before using the result.
     */
    public byte[] decryption(SecretKeySpec eky, String encryp){
        byte[] raw = Base64.decode(encryp,Base64.NO_PADDING);
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, eky);
            byte[] encrypted = cipher.doFinal(raw);
            return encrypted;
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return null;
    }


    /**
     * Wires the listeners each time the fragment starts. The setOn…Listener calls replace any
     * earlier listener, so repeated starts do not stack click, check or item handlers.
     */
    @Override
    public void onStart() {
        super.onStart();

        // The watcher's three callbacks are empty, so amount changes take effect only when the
        // send and payment handlers read the text.
        giftAmountTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Chooses how to collect a card, in this order. A provider client id opens
        // CreditWePayActivity (request 9). Otherwise a non-empty EvoMid opens a postal-code dialog
        // that leads to applyEVOpayment. Otherwise a complete saved card with no typed card opens
        // the saved-card page (1101). Otherwise the entry page (1) opens. setUpdateCredit later
        // replaces this listener.
        clickforCreditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                final SharedPreferences preferencecc = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
                final String cusIdPref = preferencecc.getString("CustomerId_CC","");
                final String cardNumPref = preferencecc.getString("CardNumber_CC","");

                // Keys are built from the preference ids, the same way as in setUpdateCredit.
                String saveDataInfo = "GetDataInfo".concat(cusIdPref).concat(cardNumPref);
                String saveDataPos = "GetDataPos".concat(cusIdPref).concat(cardNumPref);
                String saveDataPoss = "GetDataPoss".concat(cusIdPref).concat(cardNumPref);
                String saveDataCardName = "GetDataCardName".concat(cusIdPref).concat(cardNumPref);

                Boolean hasDataInfo = preferencecc.contains(saveDataInfo);
                Boolean hasDataPos = preferencecc.contains(saveDataPos);

                String firstSave = preferencecc.getString("CardNumTemp","");

                final String payCilentId = preferencecc.getString("WePayCilentId","");

                final String getCreditCardId = payCilentId.concat(cusIdPref).concat(cardNumPref).concat("CreditCardID");
                final String getLastFour = payCilentId.concat(cusIdPref).concat(cardNumPref).concat("LastFour");
                final String getSwitchCredit = payCilentId.concat(cusIdPref).concat(cardNumPref).concat("Checked");

                final String creditCardId = preferencecc.getString(getCreditCardId, "");

                final String evoMID = preferencecc.getString("EvoMid","");
                final String evoCardToken = preferencecc.getString("EVOCardToken","");

                Log.d("payCilentId",payCilentId);
                Log.d("WePayCredit",creditCardId);

                // Both inner branches start the same page with the same extras. The stored card id
                // only changes which debug line is logged.
                if(!payCilentId.equals("")) {

                    if (!creditCardId.equals("")) { // if the credit card id is available
                        Log.d("WePayCredit", "2");
                        Log.d("WePayCredit", "10");

                        Intent intentEnterCard = new Intent(getActivity(), CreditWePayActivity.class);
                        intentEnterCard.putExtra("CusCardId", giftRewardNumber);
                        intentEnterCard.putExtra("CusId", customer_id);
                        startActivityForResult(intentEnterCard,9);// enter card details
                    }
                    else{ //else if credit card is null then

                        Log.d("WePayCredit","7");
                        Log.d("WePayCredit","10");

                        Intent intentEnterCard = new Intent(getActivity(),CreditWePayActivity.class);
                        intentEnterCard.putExtra("CusCardId",giftRewardNumber);
                        intentEnterCard.putExtra("CusId",customer_id);
                        startActivityForResult(intentEnterCard,9);// enter card details

                    }
                }
                else if (!evoMID.equals("")){
                    // The dialog view holds the postal-code field and a checkbox and is styled
                    // with CustomDialogTrans.
                    android.support.v7.app.AlertDialog.Builder alertDialogDT2 = new android.support.v7.app.AlertDialog.Builder(myactivity, R.style.CustomDialogTrans);
                    LayoutInflater mInflaterDT2 = getActivity().getLayoutInflater();
                    View dialogLayout = mInflaterDT2.inflate(R.layout.custom_one_edit_text, null);

                    EditText editzippos = (EditText)dialogLayout.findViewById(R.id.editzippos);
                    CheckBox checkbox = (CheckBox)dialogLayout.findViewById(R.id.checkevocard);
                    alertDialogDT2.setView(dialogLayout);

                    alertDialogDT2.setTitle("Enter Billing Address ZipCode/PostalCode");

                    alertDialogDT2.setPositiveButton("Set", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The postal code is saved under EVOCardZip before the token request
                            // starts. The send path later reads it back for evo_card_token
                            // payments.
                            String zippos = editzippos.getText().toString();

                            // The millisecond clock as decimal text serves as the transaction
                            // timestamp. applyEVOpayment puts it at the end of the notification
                            // URL and passes it to EvopaymentActivity.
                            String fileToSaveSoft = String.valueOf(System.currentTimeMillis());
                            // The checkbox state travels unchanged to EvopaymentActivity as its
                            // checked extra.
                            Boolean checkIt = checkbox.isChecked();
                            SharedPreferences prefSp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                            SharedPreferences.Editor edit = prefSp.edit();
                            edit.putString("EVOCardZip", zippos);
                            Log.d("EVOCardZip",zippos);
                            edit.apply();

                            applyEVOpayment(zippos,fileToSaveSoft,checkIt);

                        }
                    });
                    // Cancel only closes the dialog. No request is made and no postal code is
                    // stored.
                    alertDialogDT2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    android.support.v7.app.AlertDialog dialogHolidayDT2 = alertDialogDT2.create();
                    dialogHolidayDT2.show();

                }
                else if(firstSave.equals("") && (hasDataInfo && hasDataPos)){  // if it is saved data for credit card  then...
                    Intent intent = new Intent(myactivity,CreditCardSaved2Page.class);
                    intent.putExtra("UserId",customer_id);
                    intent.putExtra("UserCard",giftRewardNumber);
                    intent.putExtra("EnterCvc",cvccc);
                    startActivityForResult(intent,1101);
                }
                else {

                    Intent intent = new Intent(getActivity(), CreditCardEnterPage.class);
                    intent.putExtra("CreditNum", creditCardNumber);
                    intent.putExtra("CreditMonth", monthcc);
                    intent.putExtra("CreditYear", yearcc);
                    intent.putExtra("CreditCvv", cvccc);
                    intent.putExtra("Address1", addressOneCC);
                    intent.putExtra("Address2", addressTwoCC);
                    intent.putExtra("City", cityCC);
                    intent.putExtra("State", stateCC);
                    intent.putExtra("zip", zipCC);
                    startActivityForResult(intent,1);
                }

            }
        });
        // Turning the credit switch on decides where the card comes from. Turning it off does
        // nothing here, and the switch turns itself back off while the gift switch is on.
        paybyCreditCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                       @Override
                                                       public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                                                           final boolean paybygiftcard = paybyGiftCard.isChecked();
                                                           Log.d("paybyGiftCard", String.valueOf(paybygiftcard));

                                                           if (!paybygiftcard){

                                                                       if (isChecked) {

                                                                           // Keys here use the static ids, unlike the card-row
                                                                           // listener above, which uses the preference ids.
                                                                           String saveDataInfo = "GetDataInfo".concat(customer_id).concat(giftRewardNumber);
                                                                           String saveDataPos = "GetDataPos".concat(customer_id).concat(giftRewardNumber);

                                                                           Boolean hasDataInfo = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).contains(saveDataInfo);
                                                                           Boolean hasDataPos = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).contains(saveDataPos);

                                                                           final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                                                           final String payCilentId = preferences.getString("WePayCilentId", "");

                                                                           final String getCreditCardId = payCilentId.concat(customer_id).concat(giftRewardNumber).concat("CreditCardID");
                                                                           final String getLastFour = payCilentId.concat(customer_id).concat(giftRewardNumber).concat("LastFour");
                                                                           final String getSwitchCredit = payCilentId.concat(customer_id).concat(giftRewardNumber).concat("Checked");

                                                                           final String creditCardId = preferences.getString(getCreditCardId, "");

                                                                           Log.d("payCilentId", payCilentId);
                                                                           Log.d("WePayCredit", creditCardId);

                                                                           // With a client id, a stored card id means the card
                                                                           // is already held and nothing opens. Without a card
                                                                           // id, CreditWePayActivity starts to take one.
                                                                           if (!payCilentId.equals("")) {

                                                                               Log.d("WePayCredit", "2");

                                                                               if (!creditCardId.equals("")) { // if the credit card id is available
                                                                                   Log.d("WePayCredit", "10");


                                                                               } else { //else if credit card is null then

                                                                                   Log.d("WePayCredit", "7");

                                                                                   Intent intentEnterCard = new Intent(getActivity(), CreditWePayActivity.class);
                                                                                   intentEnterCard.putExtra("CusCardId", giftRewardNumber);
                                                                                   intentEnterCard.putExtra("CusId", customer_id);
                                                                                   startActivityForResult(intentEnterCard, 9);// enter card details

                                                                               }
                                                                           } else if (!preferences.getString("EvoMid", "").equals("")) { // EVO takes the card on its own page
                                                                               // Only when no EVOCardToken is stored. performClick
                                                                               // runs whatever listener clickforCreditLayout holds
                                                                               // at that moment: the postal-code chooser from
                                                                               // onStart, unless setUpdateCredit has replaced it
                                                                               // since.
                                                                               if (preferences.getString("EVOCardToken", "").equals(""))
                                                                                   clickforCreditLayout.performClick();
                                                                           } else if (hasDataInfo && hasDataPos) {

                                                                               // Saved-card page under request 11. onActivityResult
                                                                               // loads the card for result 12 and turns this switch
                                                                               // off for result 13.
                                                                               Intent intent = new Intent(getActivity(),CreditCardSaved2Page.class);
                                                                               intent.putExtra("UserId",customer_id);
                                                                               intent.putExtra("UserCard",giftRewardNumber);
                                                                               intent.putExtra("EnterCvc",cvccc);

                                                                               startActivityForResult(intent,11);

                                                                           } else {
                                                                               // Entry page under request 1. Result 2 loads the
                                                                               // typed card, and result 3 turns this switch off.
                                                                               Intent intent = new Intent(getActivity(), CreditCardEnterPage.class);
                                                                               intent.putExtra("CreditNum", creditCardNumber);
                                                                               intent.putExtra("CreditMonth", monthcc);
                                                                               intent.putExtra("CreditYear", yearcc);
                                                                               intent.putExtra("CreditCvv", cvccc);
                                                                               intent.putExtra("Address1", addressOneCC);
                                                                               intent.putExtra("Address2", addressTwoCC);
                                                                               intent.putExtra("City", cityCC);
                                                                               intent.putExtra("State", stateCC);
                                                                               intent.putExtra("zip", zipCC);
                                                                               startActivityForResult(intent, 1);

                                                                           }


                                                                       }

                                                           }
                                                           else{

                                                               // Undoes the user's tap so that the two payment
                                                               // switches are not on together.
                                                               paybyCreditCard.setChecked(false);
                                                               Toast.makeText(getActivity(),"Use either Credit Card or Gift Card",Toast.LENGTH_SHORT).show();

                                                           }
                                                       }
                                                   });


        // While checked, the deduction screen is shown inside draw_creditcardgift; when unchecked,
        // it is hidden. The child FragmentManager ties that fragment to this tab rather than to
        // the host activity.
        paybyGiftCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                boolean paybycreditcard = paybyCreditCard.isChecked();

                if(!paybycreditcard) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    if (isChecked) {
                        Log.d("Loglog", "1");
                        // replace puts fragGiftDeduction into the container, removing any other
                        // fragment there, and show reverses an earlier hide of the same instance.
                        fragmentManager.beginTransaction().replace(R.id.draw_creditcardgift, fragGiftDeduction).show(fragGiftDeduction).commit();

                    } else {
                        // Hiding keeps the fragment and its state in the container for the next
                        // time the switch turns on.
                        fragmentManager.beginTransaction().hide(fragGiftDeduction).commit();

                    }
                }
                else {
                    // Refuses the gift switch while the credit switch is on.
                    paybyGiftCard.setChecked(false);
                    Toast.makeText(getActivity(),"Use either Credit Card or Gift Card",Toast.LENGTH_SHORT).show();

                }
            }
        });


        lvTest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
                // Items are labels such as "$25", and the label itself becomes the amount text.
                // sendGift later drops the first character to read 25.
                String valueInItem = items.get(position);
                String reloadAmount = String.valueOf(valueInItem);
                Log.d("SentData:::", reloadAmount);
                Log.d("Parent Count", String.valueOf(parent.getAdapter().getCount()));

                giftAmountTextView.setText(reloadAmount);
                String giftamount = giftAmountTextView.getText().toString();

                // The same label, for example "$25", is also saved under giftdedect.
                pref = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
                SharedPreferences.Editor edit = pref.edit();
                edit.putString("giftdedect", giftamount);
                Log.d("New Token Login", giftamount);
                edit.apply();



            }
        });


        Log.d("GiftTab","onCStart");
        addRecipientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without a result. The recipient reaches this tab only through the
                // RecipientEmail, RecipientFName, RecipientLName and RecipientMessage preferences,
                // which are read at send time.
                Intent addRecipient = new Intent(getActivity(), AddRecipient.class);
                startActivity(addRecipient);
            }
        });
        sendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validates in order: amount, payment switch, card source or balance, and
                // recipient. It then asks for confirmation, and only the dialog's OK starts a
                // request.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

                // Recipient entries default to null. Successful and I037/I038 callbacks clear
                // them, so the next gift needs a recipient entered again.
                String setMailTemp = preferences.getString("RecipientEmail", null);
                String setFNameTemp = preferences.getString("RecipientFName", null);
                String setLNameTemp = preferences.getString("RecipientLName", null);
                String setMessageTemp = preferences.getString("RecipientMessage", null);

                final String payCilentId = preferences.getString("WePayCilentId","");

                // The provider card id is looked up with the static ids, the same key format as in
                // onResume.
                final String getCreditCardId = payCilentId.concat(customer_id).concat(giftRewardNumber).concat("CreditCardID");
                final String getLastFour = payCilentId.concat(customer_id).concat(giftRewardNumber).concat("LastFour");
                final String getSwitchCredit = payCilentId.concat(customer_id).concat(giftRewardNumber).concat("Checked");

                final String creditCardId = preferences.getString(getCreditCardId, "");

                // An empty amount text stops here. A text of only "$" passes this check and is
                // read as 0 below.
                if (giftAmountTextView.getText().toString().equals(""))
                    Toast.makeText(getActivity(), "Enter the Gift amount", Toast.LENGTH_SHORT).show();
                else {

                    // The first character is dropped as the "$" prefix, so "$25" gives 25.0. A
                    // bare "$" leaves an empty string, which is read as 0 and then refused with
                    // the amount toast.
                    String amoToReload = giftAmountTextView.getText().toString().substring(1);
                    if (amoToReload.length() > 0)
                        amountToReload = Double.valueOf(amoToReload);
                    else
                        amountToReload = Double.valueOf(0);

                    boolean paybycreditcard = paybyCreditCard.isChecked();
                    // The credit switch takes precedence. The gift switch is checked only when the
                    // credit switch is off.
                    if (paybycreditcard) { // if pay by credit card is switched on then

                        // A zero amount is refused with a toast.
                        if (amountToReload!=0.00) { // if amount to reload is not zero

                            // Same provider order as the card-row listener: a client id first,
                            // then EvoMid together with a stored EVOCardToken, then the typed or
                            // saved card fields.
                            if(!payCilentId.equals("")) {

                                // Continues only when a provider card id is stored for these ids.
                                if (!creditCardId.equals("")) { // if the credit card id is available

                                    // The card paths stop only when both email and first name are
                                    // missing. The gift-balance path below requires both.
                                    if (setMailTemp == null && setFNameTemp == null) { // if the credit card id is available but recipient data is not available
                                        Toast.makeText(getActivity(), " Enter the Details of Recipient", Toast.LENGTH_LONG).show();
                                    } else { // recipient data is also available


                                        Log.d("Recipient Name Send", setFNameTemp);
                                        Log.d("Recipient Email Send", setMailTemp);


                                        // The two dialogs differ only in theme. OK sends the
                                        // stored card id under the wepay_credit_card_id key, with
                                        // the static zip as postcode.
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            AlertDialog alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                            alert11.setTitle("Please Confirm Transaction");

                                            alert11.setMessage("Your Credit card will be charged $ " + Constants.df.format(amountToReload));
                                            alert11.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    SendGiftWithWePayCreditData("wepay_credit_card_id", creditCardId, amountToReload, setLNameTemp, setFNameTemp, setMailTemp, setMessageTemp, zip);
                                                }
                                            });
                                            alert11.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });

                                            // Back presses and outside taps do not close this
                                            // dialog, so only OK or Cancel does.
                                            alert11.setCancelable(false);
                                            alert11.show();
                                        } else {
                                            AlertDialog alert11 = new AlertDialog.Builder(getActivity()).create();
                                            alert11.setTitle("Please Confirm Transaction");

                                            alert11.setMessage("Your Credit card will be charged $ " + Constants.df.format(amountToReload));
                                            alert11.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    SendGiftWithWePayCreditData("wepay_credit_card_id", creditCardId, amountToReload, setLNameTemp, setFNameTemp, setMailTemp, setMessageTemp, zip);
                                                }
                                            });
                                            alert11.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });

                                            alert11.setCancelable(false);
                                            alert11.show();
                                        }
                                    }

                                }
                            }
                            else if (!preferences.getString("EvoMid", "").equals("") && !preferences.getString("EVOCardToken", "").equals("")) { // card taken on EVO's page
                                // Same recipient rule as the other card paths.
                                if (setMailTemp == null && setFNameTemp == null) {
                                    Toast.makeText(getActivity(), " Enter the Details of Recipient", Toast.LENGTH_LONG).show();
                                } else {
                                    // The stored token and the postal code saved by the dialog in
                                    // onStart are sent under evo_card_token. This dialog uses the
                                    // API 21 theme on every version.
                                    final String evoCardToken = preferences.getString("EVOCardToken", "");
                                    final String evoZip = preferences.getString("EVOCardZip", "");
                                    AlertDialog alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                    alert11.setTitle("Please Confirm Transaction");
                                    alert11.setMessage("Your Credit card will be charged $ " + Constants.df.format(amountToReload));
                                    alert11.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog, which) ->
                                            SendGiftWithWePayCreditData("evo_card_token", evoCardToken, amountToReload, setLNameTemp, setFNameTemp, setMailTemp, setMessageTemp, evoZip));
                                    alert11.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> { });
                                    alert11.setCancelable(false);
                                    alert11.show();
                                }
                            }
                            else {
                                // The card number, CVC, month, year and zip must all be non-empty
                                // before any format check runs.
                                if ((!creditCardNumber.equals("")) && (!cvccc.equals("")) && (!monthcc.equals("")) && (!yearcc.equals("")) && (!zip.equals(""))) { // if credit card and cvv are available

                                    // Only lengths 5, 6 and 10 reach checkziplogic. Any other
                                    // length gives the same invalid-code toast.
                                    if(zip.length() == 6 || zip.length() ==5 || zip.length() == 10){

                                        boolean check = checkziplogic(zip);

                                        if (check) {

                                            // Whitespace is removed before the length check, and
                                            // the cleaned number is written back to the static
                                            // field. For example, "4242 4242 4242 4242" becomes 16
                                            // digits.
                                            creditCardNumber = creditCardNumber.replaceAll("\\s", "");

                                            int test = creditCardNumber.length();
                                            // Accepted card lengths are 14, 15 and 16 characters.
                                            if (test == 14 || test == 15 || test == 16) {
                                                int cvclength = cvccc.length();
                                                // A 3-character CVC passes for any accepted length,
                                                // and a 4-character CVC only for a 15-character
                                                // number. A 16-character number with CVC "1234" is
                                                // therefore rejected.
                                                if (cvclength == 3 || (cvclength == 4 && test == 15)) {

                                                    if (setMailTemp == null && setFNameTemp == null)
                                                        Toast.makeText(getActivity(), " Enter the Details of Recipient", Toast.LENGTH_LONG).show();

                                                    else {


                                                        Log.d("Recipient Name Send", setFNameTemp);
                                                        Log.d("Recipient Email Send", setMailTemp);


                                                        if (Build.VERSION.SDK_INT >= 21) {
                                                            AlertDialog alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                                            alert11.setTitle("Please Confirm Transaction");

                                                            alert11.setMessage("Your Credit card will be charged $ " + Constants.df.format(amountToReload));
                                                            alert11.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface arg0, int arg1) {
                                                                    // The static card fields and zip are read when OK is
                                                                    // tapped and passed as the request values.
                                                                    SendGiftWithCreditData(creditCardNumber, cvccc, monthcc, yearcc, amountToReload, setLNameTemp, setFNameTemp, setMailTemp, setMessageTemp, zip);
                                                                }
                                                            });
                                                            alert11.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                }
                                                            });

                                                            alert11.setCancelable(false);
                                                            alert11.show();
                                                        } else {
                                                            AlertDialog alert11 = new AlertDialog.Builder(getActivity()).create();
                                                            alert11.setTitle("Please Confirm Transaction");

                                                            alert11.setMessage("Your Credit card will be charged $ " + Constants.df.format(amountToReload));
                                                            alert11.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface arg0, int arg1) {
                                                                    SendGiftWithCreditData(creditCardNumber, cvccc, monthcc, yearcc, amountToReload, setLNameTemp, setFNameTemp, setMailTemp, setMessageTemp, zip);
                                                                }
                                                            });
                                                            alert11.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                }
                                                            });

                                                            alert11.setCancelable(false);
                                                            alert11.show();
                                                        }

                                                    }
                                                } else {
                                                    Toast.makeText(getActivity(), " Error !! Check your CVC Number", Toast.LENGTH_LONG).show();
                                                }

                                            } else {
                                                Toast.makeText(getActivity(), " Error !! Check your Card Number", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), " Error !! Invalid ZipCode", Toast.LENGTH_LONG).show();

                                        }

                                    }
                                    else {
                                        Toast.makeText(getActivity(), " Error !! Invalid ZipCode", Toast.LENGTH_LONG).show();

                                    }

                                } else {
                                    Toast.makeText(getActivity(), " Enter All the Details of the Credit Card", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        else{
                            Toast.makeText(getActivity()," Enter the Amount to Gift",Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // With neither switch on, the user is asked to pick a payment method.
                        boolean paybygiftcard = paybyGiftCard.isChecked();
                        if (paybygiftcard) { // if pay by gift card is on then

                            // A balance not yet fetched counts as 0.00, so any amount then fails
                            // the funds check below.
                            Double giftCardBalance = GiftValueinAccount != null ? Double.valueOf(GiftValueinAccount) : 0.00;

                            if(amountToReload!=0.00) { // if amount to reload is not zero

                                // The amount may equal the balance: 20.0 against 20.0 passes,
                                // while 25.0 against 20.0 is refused.
                                if (amountToReload > giftCardBalance) // check for available balance of gift card
                                    Toast.makeText(getActivity(), "Insufficient funds in your Gift Account", Toast.LENGTH_LONG).show();
                                else {
                                    // This path requires both email and first name.
                                    if ((setMailTemp != null) && (setFNameTemp != null)) {


                                        if(Build.VERSION.SDK_INT >= 21){
                                            AlertDialog alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                            alert11.setTitle("Please Confirm Transaction");
                                            alert11.setMessage(" $ " + Constants.df.format(amountToReload) + " will be deducted from your balance");
                                            alert11.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    // Only the amount and recipient are passed.
                                                    // SendGiftWithBalanceData adds the sender from the
                                                    // user fields.
                                                    SendGiftWithBalanceData(amountToReload, setLNameTemp, setFNameTemp,setMailTemp, setMessageTemp);
                                                }
                                            });
                                            alert11.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                            // Unlike the card dialogs, this one stays cancellable,
                                            // so a back press or an outside tap closes it without
                                            // sending.
                                            alert11.show();
                                        }
                                        else {
                                            AlertDialog alert11 = new AlertDialog.Builder(getActivity()).create();
                                            alert11.setTitle("Please Confirm Transaction");
                                            alert11.setMessage(" $ " + Constants.df.format(amountToReload) + " will be deducted from your balance");
                                            alert11.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    SendGiftWithBalanceData(amountToReload, setLNameTemp, setFNameTemp, setMailTemp, setMessageTemp);
                                                }
                                            });
                                            alert11.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                            alert11.show();
                                        }
                                    }
                                    else{
                                        Toast.makeText(getActivity(),"Enter the Details of Recipient",Toast.LENGTH_LONG).show();
                                    }

                                }
                            }
                            else {
                                Toast.makeText(getActivity()," Enter the Amount to Gift", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), " Select a Payment Method", Toast.LENGTH_LONG).show();
                        }
                    }
                }

            }
        });
        // Toggles the amount row. Row3 is inserted with a slide-in animation when it is not
        // showing and removed otherwise, and the payment row Row5 is closed if it is open.
        amountGiftlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isShown is false for a detached row, because a view without a parent is never
                // drawn.
                if(!Row3.isShown()) {
                    reloadamountlayoutmove.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.slide_in_up));

                    // Index 2 places the amount row after the first two children of giftTable.
                    giftTable.addView(Row3, 2);



                }

                else
                {
                    giftTable.removeView(Row3);
                }

                if(Row5.isShown()) {
                    giftTable.removeView(Row5);
                }


            }
        });
        // Toggles the payment row once an amount is chosen. The two needGift branches differ only
        // in that the false branch first removes giftFullLayout from paymentFulllayout, which has
        // no effect once that layout is already gone.
        paymentmethodlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(needGift){

                    Log.d("Length of Value", String.valueOf(giftAmountTextView.getText()));
                    // A one-character text, the bare "$", counts as no amount and shows the Amount
                    // Required dialog.
                    if(!(giftAmountTextView.getText().length() ==1)){
                        if(!Row5.isShown())
                        {

                            // addView throws IllegalStateException when the row already has a
                            // parent, as happens when Row5 is attached but hidden by an ancestor.
                            // The catch absorbs that, and the finally block still runs.
                            try {
                                creditcardlayoutmove.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.slide_in_up));
                                giftTable.addView(Row5, 4);

                            } catch(Exception e){

                            }
                            finally {
                                {
                                    // When the gift switch is on and the container holds the
                                    // deduction screen, that screen is hidden and then replaced
                                    // and shown again, so it reappears under the reopened row.
                                    boolean paymnetgift = paybyGiftCard.isChecked();
                                    if (paymnetgift) {
                                        Log.d("Show", "FragDect");
                                        Fragment newFragment = getChildFragmentManager().findFragmentById(R.id.draw_creditcardgift);

                                        if (newFragment instanceof FragGiftDeduction) {

                                            FragmentManager fragmentManager = getChildFragmentManager();

                                            fragmentManager.beginTransaction().hide(fragGiftDeduction).commit();
                                            fragmentManager.beginTransaction().replace(R.id.draw_creditcardgift, fragGiftDeduction).show(fragGiftDeduction).commit();
                                        }
                                    }
                                }
                            }

                        }
                        else {
                            // Closing the row also hides the deduction screen.
                            giftTable.removeView(Row5);
                            getChildFragmentManager().beginTransaction().hide(fragGiftDeduction).commit();
                        }
                        // Opening or closing the payment row closes the amount row, so at most one
                        // of the two stays open.
                        if(Row3.isShown()){
                            giftTable.removeView(Row3);
                        }

                    }
                    else{
                        AlertDialog alert11;
                        if(Build.VERSION.SDK_INT >= 21)
                            alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                        else
                            alert11 = new AlertDialog.Builder(getActivity()).create();

                        alert11.setTitle("Amount Required");
                        alert11.setMessage("Select amount before adding payments");
                        alert11.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alert11.show();
                    }

                }
                else {

                    // Without the send-with-balance setting, this layout is removed before the row
                    // toggles.
                    paymentFulllayout.removeView(giftFullLayout);
                    Log.d("Length of Value", String.valueOf(giftAmountTextView.getText()));
                    if(!(giftAmountTextView.getText().length() ==1)){
                        if(!Row5.isShown())
                        {

                            try {
                                creditcardlayoutmove.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.slide_in_up));
                                giftTable.addView(Row5, 4);

                            } catch(Exception e){

                            }
                            finally {
                                {
                                    boolean paymnetgift = paybyGiftCard.isChecked();
                                    if (paymnetgift) {
                                        Log.d("Show", "FragDect");
                                        Fragment newFragment = getChildFragmentManager().findFragmentById(R.id.draw_creditcardgift);

                                        if (newFragment instanceof FragGiftDeduction) {

                                            FragmentManager fragmentManager = getChildFragmentManager();

                                            fragmentManager.beginTransaction().hide(fragGiftDeduction).commit();
                                            fragmentManager.beginTransaction().replace(R.id.draw_creditcardgift, fragGiftDeduction).show(fragGiftDeduction).commit();
                                        }
                                    }
                                }
                            }

                        }
                        else {
                            giftTable.removeView(Row5);
                            getChildFragmentManager().beginTransaction().hide(fragGiftDeduction).commit();
                        }
                        if(Row3.isShown()){
                            giftTable.removeView(Row3);
                        }

                    }
                    else{
                        AlertDialog alert11;
                        if(Build.VERSION.SDK_INT >= 21)
                            alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                        else
                            alert11 = new AlertDialog.Builder(getActivity()).create();

                        alert11.setTitle("Amount Required");
                        alert11.setMessage("Select amount before adding payments");
                        alert11.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alert11.show();
                    }


                }

            }
        });


    }

    /**
     * Accepts three postal formats chosen by length: 5 digits; a 6-character uppercase
     * letter-digit pattern; or 5 digits, a hyphen and 4 digits. Any other length returns false.
     * "12345", "12345-6789" and "K1A0B1" pass, while "k1a0b1" fails because only uppercase letters
     * are listed.
     */
    private boolean checkziplogic(String zip) {

        int length = zip.length();

        if(length == 5) {

            boolean check = zip.matches("[0-9]+");
            return check;
        }
        else if(length == 6) {

            // The first letter class lacks W and Z, which the two later letter classes allow.
            boolean check = zip.matches("[ABCEGHJKLMNPRSTVXY][0-9][ABCEGHJKLMNPRSTVWXYZ][0-9][ABCEGHJKLMNPRSTVWXYZ][0-9]");

            return check;
        }
        else if( length == 10) {

            boolean check = zip.matches("[0-9][0-9][0-9][0-9][0-9][-][0-9][0-9][0-9][0-9]");
            return check;
        }
        else {
            return false;
        }

    }

    /**
     * Requests a hosted-payment token with the merchant settings stored by getreloadparams. On
     * success it opens EvopaymentActivity (request 99) with the returned token and merchant id,
     * the timestamp tiempo and the checkbox value checkVuy. zipposs goes into the token request.
     */
    private void applyEVOpayment(final String zipposs, final String tiempo, final Boolean checkVuy) {

        Log.d("Downloading it","Again");

        ProgressDialog progressbar;

        if(Build.VERSION.SDK_INT < 21)
            progressbar = new ProgressDialog(myactivity);
        else
            progressbar = new ProgressDialog(myactivity,R.style.AppCompatAlertDialogStyle);

        // The spinner cannot be cancelled. Both listeners dismiss it first, so it stays up exactly
        // until the request ends.
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressbar.show();

        final ProgressDialog finalProgressbar = progressbar;
        // Same error handling as the balance fetch, with MS040 handled as an extra case.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finalProgressbar.dismiss();

                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if(error.networkResponse.headers != null){

                            String ErrorToken = error.networkResponse.headers.get("a_t");


                            if(ErrorToken != null) {
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("Token", ErrorToken);
                                editor.apply();

                            }


                        }
                        if (error.networkResponse.data != null) {

                            try {
                                VolleyError volleyError = error;

                                String Boody = new String(volleyError.networkResponse.data);

                                byte[] Brror = error.networkResponse.data;
                                String Boddy = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> Booddy = volleyError.networkResponse.headers;

                                try {
                                    Log.d("boddy", Boddy);
                                    Log.d("Map ", String.valueOf(Booddy));
                                    Log.d("Boby:::::::::", Boody);
                                    Log.d("Body Error", String.valueOf(Brror));

                                    JSONObject jsonObject = new JSONObject(Boody);
                                    String errorMessage = jsonObject.getString("errorMessage");

                                    Log.d("Error Message", errorMessage);

                                    String errorCode = jsonObject.getString("errorCode");
                                    String errorCodeErrorMessage = errorCode+"\n"+errorMessage;

                                    if (errorCode.equals("T002")) {
                                        Intent mainIntent = new Intent(myactivity, LoginPage.class);
                                        startActivity(mainIntent);
                                        Toast.makeText(myactivity, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        myactivity.finish();
                                    }
                                    else if(errorCode.equals("MS040")){

                                        // MS040 clears the cart, pickup, discount, gift, delivery
                                        // and merchant-token entries. The user then returns to
                                        // MainActivity when AllConstants.ToMain is set (clearing
                                        // that flag) or to SelectStoreOrderPage otherwise, and the
                                        // host finishes in both cases.
                                        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("CartId", "");
                                        editor.putString("EvoMid","");
                                        editor.putString("EVOCardToken","");
                                        editor.putBoolean("tip_applied",false);
                                        editor.putBoolean("CartNew",true);
                                        editor.putString("FullDateToPickUp","");
                                        editor.putString("TimeToSendToPickUp","");
                                        editor.putBoolean("DiscountApplied", false);
                                        editor.putString("DiscountAppliedAmt", "");
                                        editor.putBoolean("GiftApplied",false);
                                        editor.putString("AppliedRewards","");
                                        editor.putString("GiftAppliedAmt","");
                                        editor.putString("ShowTotaltoPayCheckOut","");
                                        editor.putString("DeliveryAddressOne","");
                                        editor.putString("DeliveryAddressSec","");
                                        editor.putString("DeliveryCity","");
                                        editor.putString("DeliveryState","");
                                        editor.putString("DeliveryZip","");
                                        editor.apply();

                                        if(AllConstants.ToMain){

                                            AllConstants.ToMain = false;

                                            Intent intent = new Intent(myactivity, MainActivity.class);
                                            // CLEAR_TOP with SINGLE_TOP reuses an existing
                                            // instance of the target on the task stack and removes
                                            // the activities above it.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(intent);
                                            myactivity.finish();

                                        }
                                        else{

                                            Intent intent = new Intent(myactivity, SelectStoreOrderPage.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(intent);
                                            myactivity.finish();

                                        }

                                    }
                                    else {
                                        AlertDialog alert11;
                                        if(Build.VERSION.SDK_INT >= 21)
                                            alert11 = new AlertDialog.Builder(myactivity, R.style.AppCompatAlertDialogStyle).create();
                                        else
                                            alert11 = new AlertDialog.Builder(myactivity).create();
                                        alert11.setTitle("Error !!");
                                        alert11.setMessage(errorCodeErrorMessage);
                                        alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alert11.show();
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
                    Toast.makeText(myactivity, "Server Down", Toast.LENGTH_LONG).show();

                }
            }
        };

        // The reply is a flat JSON object with result, merchantId and token. A missing field
        // throws JSONException, which is only printed.
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                finalProgressbar.dismiss();
                if (response != null) {

                    try {

                        Log.d("Response Looking:::", response.toString());

                        JSONObject data_object = new JSONObject(response);

                        String resultevo = data_object.getString("result");
                        // Only a result of "success" opens the payment page. Anything else shows a
                        // retry toast.
                        if(resultevo.equals("success")) {
                            String merchantid = data_object.getString("merchantId");
                            String evoToken = data_object.getString("token");


                            Intent intent = new Intent(myactivity, EvopaymentActivity.class);
                            intent.putExtra("token", evoToken);
                            intent.putExtra("merchantid", merchantid);
                            intent.putExtra("timestamp", tiempo);
                            intent.putExtra("checked", checkVuy);
                            // Request 99. onActivityResult shows the returned last four digits for
                            // result 1.
                            startActivityForResult(intent,99);
                        }
                        else {
                            Toast.makeText(myactivity,"EVO Payment Error. Try Again.",Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    Log.d("Response is Null::::", "Response is Null");

                }
            }
        };

        // All merchant settings come from the preferences written by getreloadparams, and a
        // missing entry reads as "".
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext());
        String Tokken = preferences.getString("Token", "");
        String evoMID = preferences.getString("EvoMid", "");
        String evoPasss = preferences.getString("EvoPass", "");
        String evoBrandsId = preferences.getString("EvoBrandId", "");
        String evoSolutionId = preferences.getString("EvoPaySolId", "");

        String evoNotiUrl = preferences.getString("EvoMercNotiUrl","");
        String evoLandingUrl = preferences.getString("EvoMercLandUrl","");
        String country = preferences.getString("EvoCountry","");

        String customerIdCC = preferences.getString("CustomerId_CC", "");
        String CompanyId = preferences.getString("CompanyID","");
        String SetCurrency = "";



        // Any country other than "US", including "", is billed in CAD.
        if(country.equals("US"))
            SetCurrency = "USD";
        else
            SetCurrency = "CAD";

        String url = "https://api-evousaqa.test.myriadpayments.com/token";

        Log.d("Url",url);

        // The notification URL is the stored base, then "2/", CompanyID, "/", the customer id, "/"
        // and tiempo. For example, base "N/", company "7", customer "42" and tiempo "T" give
        // "N/2/7/42/T".
        String MerchantUrl = evoNotiUrl.concat("2").concat("/").concat(CompanyId).concat("/").concat(customerIdCC).concat("/").concat(tiempo);

        // EVORequest receives the session token, URL, merchant id and password, tiempo, brand id,
        // currency, country, notification URL, solution id, customer id, a null argument, landing
        // URL and zipposs.
        EVORequest jsonObjReq = new EVORequest(Tokken,url,evoMID,evoPasss,tiempo,evoBrandsId,SetCurrency,country,MerchantUrl,evoSolutionId,customerIdCC,null,evoLandingUrl, zipposs, successListener, errorListener);
        jsonObjReq.setShouldCache(false);
        // Queued under the CheckoutPage tag with caching off.
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "CheckoutPage");
    }

    /**
     * Posts a gift paid from the user's gift balance, with the amount, sender and recipient in one
     * JSON body. Success and I037/I038 replies clear the recipient entries. The success path also
     * replaces the stored GiftBalance with the server's figure and shows the authorization code.
     */
    private void SendGiftWithBalanceData(Double amton, String lStName, String fstName, String trueEmailData, String theMessage) {

        ProgressDialog progressbar;

        if(Build.VERSION.SDK_INT < 21)
            progressbar = new ProgressDialog(getActivity());
        else
            progressbar = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);

        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading...");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressbar.show();

        final ProgressDialog finalProgressbar = progressbar;
        // Dismisses the spinner first, so every error leaves the screen usable, then handles the
        // token header and error body as getGiftValue does.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finalProgressbar.dismiss();

                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if(error.networkResponse.headers != null){

                            String ErrorToken = error.networkResponse.headers.get("a_t");


                            if(ErrorToken != null) {
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("Token", ErrorToken);
                                editor.apply();

                            }


                        }
                        if (error.networkResponse.data != null) {

                            try {
                                VolleyError volleyError = error;

                                String Boody = new String(volleyError.networkResponse.data);

                                byte[] Brror = error.networkResponse.data;
                                String Boddy = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> Booddy = volleyError.networkResponse.headers;

                                try {
                                    Log.d("boddy", Boddy);
                                    Log.d("Map ", String.valueOf(Booddy));
                                    Log.d("Boby:::::::::", Boody);
                                    Log.d("Body Error", String.valueOf(Brror));

                                    JSONObject jsonObject = new JSONObject(Boody);
                                    String errorMessage = jsonObject.getString("errorMessage");

                                    Log.d("Error Message", errorMessage);

                                    String errorCode = jsonObject.getString("errorCode");
                                    String errorCodeErrorMessage = errorCode+"\n"+errorMessage;

                                    if (errorCode.equals("T002")) {
                                        Intent mainIntent = new Intent(getActivity(), LoginPage.class);
                                        startActivity(mainIntent);
                                        Toast.makeText(getActivity(), "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }
                                    else if(errorCode.equals("I038")){
                                        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                        SharedPreferences.Editor editorih = share.edit();
                                        editorih.putString("RecipientEmail", null);
                                        editorih.putString("RecipientFName", null);
                                        editorih.putString("RecipientLName", null);
                                        editorih.putString("RecipientMessage", null);
                                        editorih.apply();
                                        onActivityRes = false;
                                        giftAmountTextView.setText("");
                                        sendGift.setText("SEND GIFT");

                                        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                        // GiftBalance becomes FullBalance minus the amount,
                                        // formatted as #0.00. For example, FullBalance "40" and
                                        // 15.0 give "25.00". Without a FullBalance entry nothing
                                        // changes.
                                        String total = preferences.getString("FullBalance",null);
                                        if(total!=null) {
                                            Double totalAmo = Double.valueOf(total);
                                            Double newtotalAmo = totalAmo - amton;

                                            DecimalFormat df = new DecimalFormat("#0.00");
                                            String angleFormated = df.format(newtotalAmo);



                                            String setFullAmo = "$".concat(df.format(newtotalAmo));
                                            SharedPreferences perference = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                            SharedPreferences.Editor edit = perference.edit();
                                            edit.putString("GiftBalance", angleFormated);

                                            edit.apply();
                                        }



                                        String errorMessge = errorCode+": To claim the gift ask the Recipient to Sign up with the same email";
                                        AlertDialog alert11;
                                        if (Build.VERSION.SDK_INT >= 21)
                                            alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        else
                                            alert11 = new AlertDialog.Builder(getActivity()).create();
                                        alert11.setTitle("Payment Approved !!");
                                        alert11.setMessage(errorMessge);
                                        alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alert11.show();

                                    }
                                    else if(errorCode.equals("I037")){
                                        // I037 in the error path is also shown as approved, with
                                        // the server's code and message. Recipient entries are
                                        // cleared and the amount text reset.
                                        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                        SharedPreferences.Editor editorih = share.edit();
                                        editorih.putString("RecipientEmail", null);
                                        editorih.putString("RecipientFName", null);
                                        editorih.putString("RecipientLName", null);
                                        editorih.putString("RecipientMessage", null);
                                        editorih.apply();
                                        giftAmountTextView.setText("");
                                        onActivityRes = false;
                                        sendGift.setText("SEND GIFT");


                                        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                        String total = preferences.getString("FullBalance",null);
                                        if(total!=null) {
                                            Double totalAmo = Double.valueOf(total);
                                            Double newtotalAmo = totalAmo - amton;

                                            DecimalFormat df = new DecimalFormat("#0.00");
                                            String angleFormated = df.format(newtotalAmo);


                                            String setFullAmo = "$".concat(df.format(newtotalAmo));
                                        }

                                        AlertDialog alert11;
                                        if(Build.VERSION.SDK_INT >= 21)
                                            alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        else
                                            alert11 = new AlertDialog.Builder(getActivity()).create();
                                        alert11.setTitle("Payment Approved !!");
                                        alert11.setMessage(errorCodeErrorMessage);
                                        alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alert11.show();

                                    }


                                    else {
                                        // Any other error code shows the code and message under an
                                        // error title.
                                        AlertDialog alert11;
                                        if(Build.VERSION.SDK_INT >= 21)
                                            alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        else
                                            alert11 = new AlertDialog.Builder(getActivity()).create();
                                        alert11.setTitle("Error !!");
                                        alert11.setMessage(errorCodeErrorMessage);
                                        alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alert11.show();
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
                    Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        // Parses the reply as the balance fetch does: the session token in at, the result under
        // all with a statusCode.
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                finalProgressbar.dismiss();

                if (response != null) {
                    try {

                        Log.d("Editinfo_Look:::", response.toString());


                        String ServingAT = response.getString("at");
                        JSONObject Responses=null;

                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        String Setting = preferences.getString("Token", "Setit");

                        if (ServingAT.length() > 4)
                            if(!Setting.equals(ServingAT)){
                                SharedPreferences tokenize = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor tokenEdit = tokenize.edit();
                                tokenEdit.putString("Token", ServingAT);
                                tokenEdit.apply();

                            }

                        Responses = response.getJSONObject("all");
                        int returnerror = Responses.getInt("statusCode");

                        // A statusCode of 0 needs gift_balance, transactionId and authCode in
                        // data. A missing one throws JSONException, which skips the clearing and
                        // dialog below.
                        if(returnerror==0) {
                            JSONObject data = Responses.getJSONObject("data");


                            giftbalanceShow = data.getString("gift_balance");
                            transactionIdShow = data.getString("transactionId");
                            authCodeShow = data.getString("authCode");


                            // Clears the recipient and the temporary card entries, so the next
                            // gift starts empty and onResume and setUserVisibleHint no longer see
                            // a typed card.
                            SharedPreferences shit = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                            SharedPreferences.Editor shithole = shit.edit();
                            shithole.putString("RecipientEmail", null);
                            shithole.putString("RecipientFName", null);
                            shithole.putString("RecipientLName", null);
                            shithole.putString("RecipientMessage", null);
                            shithole.putString("AddressOneTemp", "");
                            shithole.putString("AddressSecTemp", "");
                            shithole.putString("CityTemp", "");
                            shithole.putString("StateTemp", "");
                            shithole.putString("ZipTemp", "");
                            shithole.putString("CardNumTemp", "");
                            shithole.putString("CardMonthTemp", "");
                            shithole.putString("CardYearTemp", "");
                            shithole.putString("CardCvcTemp", "");
                            shithole.putString("CardNameTemp", "");
                            shithole.putString("isDataCNStrTemp", "");
                            shithole.apply();

                            giftAmountTextView.setText("");

                            sendGift.setText("SEND GIFT");

                            onActivityRes = false;


                            final SharedPreferences preferencesc = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                            // Only an existing GiftBalance entry is updated, and it takes the
                            // reply's gift_balance text. Its old value is parsed after dropping
                            // the first character, as in "$30.00" giving 30.0, so it must have
                            // that shape.
                            String totals = preferencesc.getString("GiftBalance",null);
                            if(totals!=null) {
                                Double totalAmos = Double.valueOf(totals.substring(1));
                                Double newtotalAmos = totalAmos - amton;

                                String setFullAmos = "$".concat(Constants.df.format(newtotalAmos));
                                SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor dit = perferences.edit();
                                dit.putString("GiftBalance", giftbalanceShow);
                                dit.apply();
                            }

                            AlertDialog alert11;
                            if(Build.VERSION.SDK_INT >= 21)
                                alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                            else
                                alert11 = new AlertDialog.Builder(getActivity()).create();
                            alert11.setTitle("Transaction Approved !!");
                            // The approval shows the new balance and the authorization code.
                            alert11.setMessage("Cash Balance: $ "+giftbalanceShow+".\nAuthorization Code: "+ authCodeShow +".");
                            alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alert11.show();
                        }


                        else if(returnerror == 1) {

                            // statusCode 1 with I037 or I038 still means an approved transfer.
                            // data must be present for getString, or JSONException skips both
                            // branches below.
                            String errorCode = Responses.getString("errorCode");
                            String errormess = Responses.getString("errorMessage");

                            String datafe = Responses.getString("data");

                            if(errorCode.equals("I037")){

                                AlertDialog alert11;
                                if(Build.VERSION.SDK_INT >= 21)
                                    alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                else
                                    alert11 = new AlertDialog.Builder(getActivity()).create();
                                alert11.setTitle("Transaction Approved !!");

                                SharedPreferences shitus = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor shitdile = shitus.edit();
                                // I037 removes the recipient entries and shows a title-only
                                // dialog.
                                for (String key : RECIPIENT_KEYS) shitdile.remove(key);


                                shitdile.apply();
                                alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alert11.show();


                            }
                            else if(errorCode.equals("I038")){

                                // I038 removes the recipient entries, clears the amount text and
                                // explains that the recipient must sign up with the same email.
                                SharedPreferences.Editor recipientEdit = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                for (String key : RECIPIENT_KEYS) recipientEdit.remove(key);
                                recipientEdit.apply();
                                giftAmountTextView.setText("");

                                AlertDialog alert11;
                                if(Build.VERSION.SDK_INT >= 21)
                                    alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                else
                                    alert11 = new AlertDialog.Builder(getActivity()).create();
                                alert11.setTitle("Transaction Approved !!");
                                alert11.setMessage("The Recipient whom the gift was sent doesn't have Card.\nTo use the gift, ask the Recipient to signup with the same Email to which the gift was sent");
                                alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alert11.show();

                            }


                            // Every statusCode-1 reply is logged in full, whatever its code.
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


        JSONObject sendMyToken = new JSONObject();

        try {
            // The amount travels as Double text, so 25 becomes "25.0".
            String amontValue = String.valueOf(amton);

            JSONObject jso2 = new JSONObject();
            jso2.put("firstname", String.valueOf(userFNameGift));
            jso2.put("lastname", String.valueOf(userLNameGift));
            jso2.put("email", String.valueOf(userEmailGift));
            jso2.put("phone", String.valueOf(userPhoneGift));
            // String.valueOf turns a missing message into the text "null".
            jso2.put("custom_message", String.valueOf(theMessage));
            jsonBodyuser = jso2;

            JSONObject jso1 = new JSONObject();
            jso1.put("firstname", String.valueOf(fstName));
            jso1.put("email", String.valueOf(trueEmailData));
            jso1.put("lastname", String.valueOf(lStName));
            // The recipient's phone is sent as the literal text "null".
            jso1.put("phone", "null");
            jsonBody = jso1;

            sendMyToken.put("amount", amontValue);
            sendMyToken.put("from", jsonBodyuser);
            sendMyToken.put("to", jsonBody);

            JSONObject loginObject = new JSONObject();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            String Tokken = preferences.getString("Token", "Setup");

            // The stored session token, or "Setup" when none exists, is passed with the body.
            SendGiftWithBalanceRequest jsonObjReq = new SendGiftWithBalanceRequest(sendMyToken, Tokken, successListener, errorListener);
            jsonObjReq.setShouldCache(false);

            // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
            int socketTimeout = 0;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);

            // Queued under the AddOrderPage tag, which all three send methods share.
            MyApplication.getInstance().addToRequestQueue(jsonObjReq,"AddOrderPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public void setGiftValue(){

        FragmentManager getDectSupport = getActivity().getSupportFragmentManager();

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("GiftTab","onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so that the next resume after a stop without a child result redraws the card
        // row.
        onActivityRes = false;
        Log.d("GiftTab","onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("GiftTab","onDestroy");
    }

    @Override
    public void sendData(String amount) {
        // Callback from FragReloadAmount. It hides fragReloadAmountGift through the host
        // activity's FragmentManager.
        getActivity().getSupportFragmentManager().beginTransaction().hide(fragReloadAmountGift).commit();
        String sendInfo = "SEND "+amount+" GIFT";
    }
    @Override
    public void sendData(String name, int zipPos, int rowPos, String zipP) {


    }
    /**
     * Charges a card the provider already holds. cardKey names the field (wepay_credit_card_id or
     * evo_card_token) and creditCardId carries its value; both go into card_info with the postcode
     * and amount, beside the sender and recipient. Success and I037/I038 replies clear the
     * recipient and temporary card entries, and most of those branches also reset the static card
     * fields.
     */
    private void SendGiftWithWePayCreditData(String cardKey, final String creditCardId, Double amontToSend, String lastName, String firstName, String emailSend, String messageSend, String nameOfZip) {

        ProgressDialog progressbar;

        if(Build.VERSION.SDK_INT < 21)
            progressbar = new ProgressDialog(getActivity());
        else
            progressbar = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);

        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading...");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressbar.show();


        final ProgressDialog finalProgressbar = progressbar;
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismisses the spinner, then applies the same token and error-body handling as
                // the other requests.
                finalProgressbar.dismiss();

                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if(error.networkResponse.headers != null){

                            String ErrorToken = error.networkResponse.headers.get("a_t");


                            if(ErrorToken != null) {
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("Token", ErrorToken);
                                editor.apply();

                            }


                        }
                        if (error.networkResponse.data != null) {

                            try {
                                VolleyError volleyError = error;

                                String Boody = new String(volleyError.networkResponse.data);

                                byte[] Brror = error.networkResponse.data;
                                String Boddy = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> Booddy = volleyError.networkResponse.headers;

                                try {
                                    Log.d("boddy", Boddy);
                                    Log.d("Map ", String.valueOf(Booddy));
                                    Log.d("Boby:::::::::", Boody);
                                    Log.d("Body Error", String.valueOf(Brror));

                                    JSONObject jsonObject = new JSONObject(Boody);
                                    String errorMessage = jsonObject.getString("errorMessage");

                                    Log.d("Error Message", errorMessage);

                                    String errorCode = jsonObject.getString("errorCode");
                                    String errorCodeErrorMessage = errorCode+"\n"+errorMessage;

                                    if (errorCode.equals("T002")) {
                                        Intent mainIntent = new Intent(getActivity(), LoginPage.class);
                                        startActivity(mainIntent);
                                        Toast.makeText(getActivity(), "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }
                                    else if(errorCode.equals("I038")){
                                        // I038 in the error path is reported as approved. The
                                        // recipient and temporary card entries are cleared, the
                                        // card statics reset and the credit switch turned off.
                                        // Turning the switch off does nothing in its listener,
                                        // which acts only on turning on.
                                        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                        SharedPreferences.Editor editorih = share.edit();
                                        editorih.putString("RecipientEmail", null);
                                        editorih.putString("RecipientFName", null);
                                        editorih.putString("RecipientLName", null);
                                        editorih.putString("RecipientMessage", null);
                                        editorih.putString("AddressOneTemp", "");
                                        editorih.putString("AddressSecTemp", "");
                                        editorih.putString("CityTemp", "");
                                        editorih.putString("StateTemp", "");
                                        editorih.putString("ZipTemp", "");
                                        editorih.putString("CardNumTemp", "");
                                        editorih.putString("CardMonthTemp", "");
                                        editorih.putString("CardYearTemp", "");
                                        editorih.putString("CardCvcTemp", "");
                                        editorih.putString("CardNameTemp", "");
                                        editorih.putString("isDataCNStrTemp", "");
                                        editorih.apply();
                                        giftAmountTextView.setText("");
                                        onActivityRes = false;
                                        monthcc = "";
                                        yearcc = "";
                                        creditCardNumber = "";
                                        cvccc = "";
                                        paybyCreditCard.setChecked(false);

                                        final String saveDataInfo = "GetDataInfo".concat(customer_id).concat(giftRewardNumber);
                                        final String saveDataPos = "GetDataPos".concat(customer_id).concat(giftRewardNumber);

                                        final SharedPreferences preferencecc = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

                                        Boolean hasDataInfo = preferencecc.contains(saveDataInfo);
                                        final Boolean hasDataPos = preferencecc.contains(saveDataPos);

                                        // The generic card label and icon return only when neither
                                        // saved entry exists, so a saved card keeps its label.
                                        if (!hasDataInfo && !hasDataPos) {
                                            creditcardTxt.setText("Credit Card");
                                            creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                                        }

                                        String errorMessge = errorCode + ": To claim the gift ask the Recipient to Sign up with the same email";
                                        AlertDialog alert11;
                                        if (Build.VERSION.SDK_INT >= 21)
                                            alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        else
                                            alert11 = new AlertDialog.Builder(getActivity()).create();
                                        alert11.setTitle("Payment Approved !!");
                                        alert11.setMessage(errorMessge);
                                        alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alert11.show();

                                    }
                                    else if(errorCode.equals("I037")){
                                        // I037 does the same clearing and shows the server's code
                                        // and message under an approved title.
                                        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                        SharedPreferences.Editor editorih = share.edit();
                                        editorih.putString("RecipientEmail", null);
                                        editorih.putString("RecipientFName", null);
                                        editorih.putString("RecipientLName", null);
                                        editorih.putString("RecipientMessage", null);
                                        editorih.putString("AddressOneTemp", "");
                                        editorih.putString("AddressSecTemp", "");
                                        editorih.putString("CityTemp", "");
                                        editorih.putString("StateTemp", "");
                                        editorih.putString("ZipTemp", "");
                                        editorih.putString("CardNumTemp", "");
                                        editorih.putString("CardMonthTemp", "");
                                        editorih.putString("CardYearTemp", "");
                                        editorih.putString("CardCvcTemp", "");
                                        editorih.putString("CardNameTemp", "");
                                        editorih.putString("isDataCNStrTemp", "");
                                        editorih.apply();
                                        giftAmountTextView.setText("");
                                        paybyCreditCard.setChecked(false);
                                        onActivityRes = false;
                                        monthcc = "";
                                        yearcc = "";
                                        creditCardNumber = "";
                                        cvccc = "";


                                        final String saveDataInfo = "GetDataInfo".concat(customer_id).concat(giftRewardNumber);
                                        final String saveDataPos = "GetDataPos".concat(customer_id).concat(giftRewardNumber);

                                        final SharedPreferences preferencecc = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

                                        Boolean hasDataInfo = preferencecc.contains(saveDataInfo);
                                        final Boolean hasDataPos = preferencecc.contains(saveDataPos);

                                        if (!hasDataInfo && !hasDataPos) {
                                            creditcardTxt.setText("Credit Card");
                                            creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                                        }

                                        AlertDialog alert11;
                                        if(Build.VERSION.SDK_INT >= 21)
                                            alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        else
                                            alert11 = new AlertDialog.Builder(getActivity()).create();
                                        alert11.setTitle("Payment Approved !!");
                                        alert11.setMessage(errorCodeErrorMessage);
                                        alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alert11.show();

                                    }


                                    else {
                                        AlertDialog alert11;
                                        if(Build.VERSION.SDK_INT >= 21)
                                            alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        else
                                            alert11 = new AlertDialog.Builder(getActivity()).create();
                                        alert11.setTitle("Error !!");
                                        alert11.setMessage(errorCodeErrorMessage);
                                        alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alert11.show();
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
                    Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                finalProgressbar.dismiss();

                if (response != null) {
                    try {

                        Log.d("Editinfo_Look:::", response.toString());


                        String ServingAT = response.getString("at");

                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        String Setting = preferences.getString("Token", "Setit");

                        if (ServingAT.length() > 4)
                            if(!Setting.equals(ServingAT)){
                                SharedPreferences tokenize = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor tokenEdit = tokenize.edit();
                                tokenEdit.putString("Token", ServingAT);
                                tokenEdit.apply();

                            }

                        JSONObject Responses = response.getJSONObject("all");

                        int returnerror = Responses.getInt("statusCode");

                        // A statusCode of 0 needs transactionId and authCode in data, and both
                        // appear in the approval dialog.
                        if(returnerror==0) {
                            JSONObject data = Responses.getJSONObject("data");


                            transactionIdShow = data.getString("transactionId");
                            authCodeShow = data.getString("authCode");


                            // Clears the recipient and the temporary card entries, so the next
                            // gift starts with neither.
                            SharedPreferences shit = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                            SharedPreferences.Editor shithole = shit.edit();
                            shithole.putString("RecipientEmail", null);
                            shithole.putString("RecipientFName", null);
                            shithole.putString("RecipientLName", null);
                            shithole.putString("RecipientMessage", null);
                            shithole.putString("AddressOneTemp", "");
                            shithole.putString("AddressSecTemp", "");
                            shithole.putString("CityTemp", "");
                            shithole.putString("StateTemp", "");
                            shithole.putString("ZipTemp", "");
                            shithole.putString("CardNumTemp", "");
                            shithole.putString("CardMonthTemp", "");
                            shithole.putString("CardYearTemp", "");
                            shithole.putString("CardCvcTemp", "");
                            shithole.putString("CardNameTemp", "");
                            shithole.putString("isDataCNStrTemp", "");
                            shithole.apply();

                            giftAmountTextView.setText("");

                            onActivityRes = false;
                            paybyCreditCard.setChecked(false);
                            monthcc = "";
                            yearcc = "";
                            creditCardNumber = "";
                            cvccc = "";

                            final String saveDataInfo1 = "GetDataInfo".concat(customer_id).concat(giftRewardNumber);
                            final String saveDataPos1 = "GetDataPos".concat(customer_id).concat(giftRewardNumber);

                            Boolean hasDataInfo = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).contains(saveDataInfo1);
                            Boolean hasDataPos = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).contains(saveDataPos1);


                            // The label, link and icon reset only when no saved card exists.
                            if (!hasDataInfo && !hasDataPos) {
                                creditcardTxt.setText("Credit Card");
                                creditcardUpdate.setText("");
                                creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                            }


                            AlertDialog alert11;
                            if(Build.VERSION.SDK_INT >= 21)
                                alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                            else
                                alert11 = new AlertDialog.Builder(getActivity()).create();
                            alert11.setTitle("Transaction Approved !!");
                            alert11.setMessage("Transaction Id: " + transactionIdShow + ".\nAuthorization Code: " + authCodeShow + ".");
                            alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alert11.show();
                        }
                        else if(returnerror == 1) {

                            String errorCode = Responses.getString("errorCode");
                            String errormess = Responses.getString("errorMessage");

                            String datafe = Responses.getString("data");

                            if(errorCode.equals("I037")){

                                AlertDialog alert11;
                                if(Build.VERSION.SDK_INT >= 21)
                                    alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                else
                                    alert11 = new AlertDialog.Builder(getActivity()).create();
                                alert11.setTitle("Transaction Approved !!");

                                SharedPreferences shit = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor shithole = shit.edit();
                                // I037 removes the recipient and temporary card keys in one loop
                                // and shows a title-only dialog.
                                for (String key : RECIPIENT_AND_TEMP_CARD_KEYS) shithole.remove(key);
                                shithole.apply();

                                alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alert11.show();


                            }
                            else if(errorCode.equals("I038")){

                                // For I038, the saved-card keys use the preference ids. The label
                                // resets when neither saved entry exists, and then the temporary
                                // entries and card statics are cleared.
                                final SharedPreferences preferencec = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

                                final String cusIdPrefs = preferencec.getString("CustomerId_CC","");
                                final String cardNumPrefs = preferencec.getString("CardNumber_CC","");

                                final String saveDataInfos = "GetDataInfo".concat(cusIdPrefs).concat(cardNumPrefs);
                                final String saveDataPoss = "GetDataPos".concat(cusIdPrefs).concat(cardNumPrefs);
                                final String saveDataPossTest = "GetDataPoss".concat(cusIdPrefs).concat(cardNumPrefs);
                                final String saveDataCardName = "GetDataCardName".concat(cusIdPrefs).concat(cardNumPrefs);

                                Boolean hasDataInfo = preferencec.contains(saveDataInfos);
                                Boolean hasDataPoss = preferencec.contains(saveDataPoss);

                                if(!hasDataInfo && !hasDataPoss){
                                    creditcardTxt.setText("Credit Card");
                                    creditcardUpdate.setText("");
                                    creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                                }

                                SharedPreferences.Editor shitile = preferencec.edit();
                                shitile.putString("RecipientEmail", null);
                                shitile.putString("RecipientFName", null);
                                shitile.putString("RecipientLName", null);
                                shitile.putString("RecipientMessage", null);
                                shitile.putString("AddressOneTemp", "");
                                shitile.putString("AddressSecTemp", "");
                                shitile.putString("CityTemp", "");
                                shitile.putString("StateTemp", "");
                                shitile.putString("ZipTemp", "");
                                shitile.putString("CardNumTemp", "");
                                shitile.putString("CardMonthTemp", "");
                                shitile.putString("CardYearTemp", "");
                                shitile.putString("CardCvcTemp", "");
                                shitile.putString("CardNameTemp", "");
                                shitile.putString("isDataCNStrTemp", "");
                                shitile.apply();
                                onActivityRes = false;
                                monthcc = "";
                                yearcc = "";
                                creditCardNumber = "";
                                cvccc = "";

                                creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                                AlertDialog alert11;
                                if(Build.VERSION.SDK_INT >= 21)
                                    alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                else
                                    alert11 = new AlertDialog.Builder(getActivity()).create();
                                alert11.setTitle("Transaction Approved !!");
                                alert11.setMessage("The Recipient whom the gift was sent doesn't have Card.\nTo use the gift, ask the Recipient to signup with the same Email to which the gift was sent");
                                alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alert11.show();

                            }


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



        JSONObject sendMyToken = new JSONObject();


        try {

            jsonBodycredit = new JSONObject();
            // card_info holds the id under cardKey, then postcode and amount. For example:
            // {"evo_card_token": token, "postcode": "12345", "amount": "25.0"}.
            jsonBodycredit.put(cardKey, String.valueOf(creditCardId));
            jsonBodycredit.put("postcode", String.valueOf(nameOfZip));
            jsonBodycredit.put("amount", String.valueOf(amontToSend));

            JSONObject jso2 = new JSONObject();
            jso2.put("firstname", String.valueOf(userFNameGift));
            jso2.put("lastname", String.valueOf(userLNameGift));
            jso2.put("email", String.valueOf(userEmailGift));
            jso2.put("phone", String.valueOf(userPhoneGift));
            jso2.put("custom_message", String.valueOf(messageSend));
            jsonBodyuser = jso2;

            JSONObject jso1 = new JSONObject();
            jso1.put("firstname", String.valueOf(firstName));
            jso1.put("email", String.valueOf(emailSend));
            jso1.put("lastname", String.valueOf(lastName));
            jso1.put("phone", "null");
            jsonBody = jso1;

            sendMyToken.put("card_info", jsonBodycredit);
            sendMyToken.put("from", jsonBodyuser);
            sendMyToken.put("to", jsonBody);

            Log.d("JSON Object", sendMyToken.toString());

            JSONObject loginObject = new JSONObject();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            String Tokken = preferences.getString("Token", "Setup");

            // Same request type and retry settings as SendGiftWithCreditData, with only card_info
            // differing.
            SendGiftWithCreditRequest jsonObjReq = new SendGiftWithCreditRequest(sendMyToken, Tokken, successListener, errorListener);
            jsonObjReq.setShouldCache(false);

            int socketTimeout = 0;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);

            MyApplication.getInstance().addToRequestQueue(jsonObjReq,"AddOrderPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow and reply handling as SendGiftWithWePayCreditData, but card_info carries the full
     * card: number, CVC, expiry month and year, postcode and amount.
     */
    private void SendGiftWithCreditData(String trueCreditCardNumber, String trueCvc, String credditMonthData, String creditYearData, Double amountToSend, String lastName, String firstName, String emailSend, String messageSend, String nameOfZip) {
        ProgressDialog progressbar;

        if(Build.VERSION.SDK_INT < 21)
            progressbar = new ProgressDialog(getActivity());
        else
            progressbar = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);

        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading...");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressbar.show();

        final ProgressDialog finalProgressbar = progressbar;
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finalProgressbar.dismiss();

                // Error handling identical to SendGiftWithWePayCreditData, including treating I037
                // and I038 as approved.
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse != null) {
                        if(error.networkResponse.headers != null){

                            String ErrorToken = error.networkResponse.headers.get("a_t");


                            if(ErrorToken != null) {
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("Token", ErrorToken);
                                editor.apply();

                            }


                        }
                        if (error.networkResponse.data != null) {

                            try {
                                VolleyError volleyError = error;

                                String Boody = new String(volleyError.networkResponse.data);

                                byte[] Brror = error.networkResponse.data;
                                String Boddy = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> Booddy = volleyError.networkResponse.headers;

                                try {
                                    Log.d("boddy", Boddy);
                                    Log.d("Map ", String.valueOf(Booddy));
                                    Log.d("Boby:::::::::", Boody);
                                    Log.d("Body Error", String.valueOf(Brror));

                                    JSONObject jsonObject = new JSONObject(Boody);
                                    String errorMessage = jsonObject.getString("errorMessage");

                                    Log.d("Error Message", errorMessage);

                                    String errorCode = jsonObject.getString("errorCode");
                                    String errorCodeErrorMessage = errorCode+"\n"+errorMessage;

                                    if (errorCode.equals("T002")) {
                                        Intent mainIntent = new Intent(getActivity(), LoginPage.class);
                                        startActivity(mainIntent);
                                        Toast.makeText(getActivity(), "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        getActivity().finish();
                                    }
                                    else if(errorCode.equals("I038")){
                                        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                        SharedPreferences.Editor editorih = share.edit();
                                        editorih.putString("RecipientEmail", null);
                                        editorih.putString("RecipientFName", null);
                                        editorih.putString("RecipientLName", null);
                                        editorih.putString("RecipientMessage", null);
                                        editorih.putString("AddressOneTemp", "");
                                        editorih.putString("AddressSecTemp", "");
                                        editorih.putString("CityTemp", "");
                                        editorih.putString("StateTemp", "");
                                        editorih.putString("ZipTemp", "");
                                        editorih.putString("CardNumTemp", "");
                                        editorih.putString("CardMonthTemp", "");
                                        editorih.putString("CardYearTemp", "");
                                        editorih.putString("CardCvcTemp", "");
                                        editorih.putString("CardNameTemp", "");
                                        editorih.putString("isDataCNStrTemp", "");
                                        editorih.apply();
                                        giftAmountTextView.setText("");
                                        onActivityRes = false;
                                        monthcc = "";
                                        yearcc = "";
                                        creditCardNumber = "";
                                        cvccc = "";
                                        paybyCreditCard.setChecked(false);

                                        final String saveDataInfo = "GetDataInfo".concat(customer_id).concat(giftRewardNumber);
                                        final String saveDataPos = "GetDataPos".concat(customer_id).concat(giftRewardNumber);

                                        final SharedPreferences preferencecc = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

                                        Boolean hasDataInfo = preferencecc.contains(saveDataInfo);
                                        final Boolean hasDataPos = preferencecc.contains(saveDataPos);

                                        if (!hasDataInfo && !hasDataPos) {
                                            creditcardTxt.setText("Credit Card");
                                            creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                                        }

                                        String errorMessge = errorCode + ": To claim the gift ask the Recipient to Sign up with the same email";
                                        AlertDialog alert11;
                                        if (Build.VERSION.SDK_INT >= 21)
                                            alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        else
                                            alert11 = new AlertDialog.Builder(getActivity()).create();
                                        alert11.setTitle("Payment Approved !!");
                                        alert11.setMessage(errorMessge);
                                        alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alert11.show();

                                    }
                                    else if(errorCode.equals("I037")){
                                        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                        SharedPreferences.Editor editorih = share.edit();
                                        editorih.putString("RecipientEmail", null);
                                        editorih.putString("RecipientFName", null);
                                        editorih.putString("RecipientLName", null);
                                        editorih.putString("RecipientMessage", null);
                                        editorih.putString("AddressOneTemp", "");
                                        editorih.putString("AddressSecTemp", "");
                                        editorih.putString("CityTemp", "");
                                        editorih.putString("StateTemp", "");
                                        editorih.putString("ZipTemp", "");
                                        editorih.putString("CardNumTemp", "");
                                        editorih.putString("CardMonthTemp", "");
                                        editorih.putString("CardYearTemp", "");
                                        editorih.putString("CardCvcTemp", "");
                                        editorih.putString("CardNameTemp", "");
                                        editorih.putString("isDataCNStrTemp", "");
                                        editorih.apply();
                                        giftAmountTextView.setText("");
                                        paybyCreditCard.setChecked(false);
                                        onActivityRes = false;
                                        monthcc = "";
                                        yearcc = "";
                                        creditCardNumber = "";
                                        cvccc = "";



                                        final String saveDataInfo = "GetDataInfo".concat(customer_id).concat(giftRewardNumber);
                                        final String saveDataPos = "GetDataPos".concat(customer_id).concat(giftRewardNumber);

                                        final SharedPreferences preferencecc = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

                                        Boolean hasDataInfo = preferencecc.contains(saveDataInfo);
                                        final Boolean hasDataPos = preferencecc.contains(saveDataPos);

                                        if (!hasDataInfo && !hasDataPos) {
                                            creditcardTxt.setText("Credit Card");
                                            creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                                        }

                                        AlertDialog alert11;
                                        if(Build.VERSION.SDK_INT >= 21)
                                            alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        else
                                            alert11 = new AlertDialog.Builder(getActivity()).create();
                                        alert11.setTitle("Payment Approved !!");
                                        alert11.setMessage(errorCodeErrorMessage);
                                        alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alert11.show();

                                    }


                                    else {
                                        AlertDialog alert11;
                                        if(Build.VERSION.SDK_INT >= 21)
                                            alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                        else
                                            alert11 = new AlertDialog.Builder(getActivity()).create();
                                        alert11.setTitle("Error !!");
                                        alert11.setMessage(errorCodeErrorMessage);
                                        alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alert11.show();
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
                    Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
                }
            }
        };

        // Success handling identical to SendGiftWithWePayCreditData: clearing, unchecking, and the
        // transaction id and authorization code in the dialog.
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                finalProgressbar.dismiss();

                if (response != null) {
                    try {

                        Log.d("Editinfo_Look:::", response.toString());


                        String ServingAT = response.getString("at");

                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                        String Setting = preferences.getString("Token", "Setit");

                        if (ServingAT.length() > 4)
                            if(!Setting.equals(ServingAT)){
                                SharedPreferences tokenize = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor tokenEdit = tokenize.edit();
                                tokenEdit.putString("Token", ServingAT);
                                tokenEdit.apply();

                            }

                        JSONObject Responses = response.getJSONObject("all");

                        int returnerror = Responses.getInt("statusCode");

                        if(returnerror==0) {
                            JSONObject data = Responses.getJSONObject("data");


                            transactionIdShow = data.getString("transactionId");
                            authCodeShow = data.getString("authCode");


                            SharedPreferences shit = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                            SharedPreferences.Editor shithole = shit.edit();
                            shithole.putString("RecipientEmail", null);
                            shithole.putString("RecipientFName", null);
                            shithole.putString("RecipientLName", null);
                            shithole.putString("RecipientMessage", null);
                            shithole.putString("AddressOneTemp", "");
                            shithole.putString("AddressSecTemp", "");
                            shithole.putString("CityTemp", "");
                            shithole.putString("StateTemp", "");
                            shithole.putString("ZipTemp", "");
                            shithole.putString("CardNumTemp", "");
                            shithole.putString("CardMonthTemp", "");
                            shithole.putString("CardYearTemp", "");
                            shithole.putString("CardCvcTemp", "");
                            shithole.putString("CardNameTemp", "");
                            shithole.putString("isDataCNStrTemp", "");
                            shithole.apply();

                            giftAmountTextView.setText("");
                            onActivityRes = false;
                            paybyCreditCard.setChecked(false);
                            monthcc = "";
                            yearcc = "";
                            creditCardNumber = "";
                            cvccc = "";

                            final String saveDataInfo1 = "GetDataInfo".concat(customer_id).concat(giftRewardNumber);
                            final String saveDataPos1 = "GetDataPos".concat(customer_id).concat(giftRewardNumber);

                            Boolean hasDataInfo = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).contains(saveDataInfo1);
                            Boolean hasDataPos = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).contains(saveDataPos1);


                            if (!hasDataInfo && !hasDataPos) {
                                creditcardTxt.setText("Credit Card");
                                creditcardUpdate.setText("");
                                creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                            }


                            AlertDialog alert11;
                            if(Build.VERSION.SDK_INT >= 21)
                                alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                            else
                                alert11 = new AlertDialog.Builder(getActivity()).create();
                            alert11.setTitle("Transaction Approved !!");
                            alert11.setMessage("Transaction Id: " + transactionIdShow + ".\nAuthorization Code: " + authCodeShow + ".");
                            alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alert11.show();
                        }
                        else if(returnerror == 1) {

                            String errorCode = Responses.getString("errorCode");
                            String errormess = Responses.getString("errorMessage");

                            String datafe = Responses.getString("data");

                            if(errorCode.equals("I037")){

                                AlertDialog alert11;
                                if(Build.VERSION.SDK_INT >= 21)
                                    alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                else
                                    alert11 = new AlertDialog.Builder(getActivity()).create();
                                alert11.setTitle("Transaction Approved !!");

                                SharedPreferences shitus = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                SharedPreferences.Editor shitdile = shitus.edit();
                                for (String key : RECIPIENT_AND_TEMP_CARD_KEYS) shitdile.remove(key);


                                shitdile.apply();
                                alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alert11.show();


                            }
                            else if(errorCode.equals("I038")){


                                final SharedPreferences preferencec = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                final String cusIdPrefs = preferencec.getString("CustomerId_CC","");
                                final String cardNumPrefs = preferencec.getString("CardNumber_CC","");

                                final String saveDataInfos = "GetDataInfo".concat(cusIdPrefs).concat(cardNumPrefs);
                                final String saveDataPoss = "GetDataPos".concat(cusIdPrefs).concat(cardNumPrefs);
                                final String saveDataPossTest = "GetDataPoss".concat(cusIdPrefs).concat(cardNumPrefs);
                                final String saveDataCardName = "GetDataCardName".concat(cusIdPrefs).concat(cardNumPrefs);

                                Boolean hasDataInfo = preferencec.contains(saveDataInfos);
                                Boolean hasDataPoss = preferencec.contains(saveDataPoss);

                                if(!hasDataInfo && !hasDataPoss){
                                    creditcardTxt.setText("Credit Card");
                                    creditcardUpdate.setText("");
                                    creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                                }

                                SharedPreferences.Editor shitile = preferencec.edit();
                                shitile.putString("RecipientEmail", null);
                                shitile.putString("RecipientFName", null);
                                shitile.putString("RecipientLName", null);
                                shitile.putString("RecipientMessage", null);
                                shitile.putString("AddressOneTemp", "");
                                shitile.putString("AddressSecTemp", "");
                                shitile.putString("CityTemp", "");
                                shitile.putString("StateTemp", "");
                                shitile.putString("ZipTemp", "");
                                shitile.putString("CardNumTemp", "");
                                shitile.putString("CardMonthTemp", "");
                                shitile.putString("CardYearTemp", "");
                                shitile.putString("CardCvcTemp", "");
                                shitile.putString("CardNameTemp", "");
                                shitile.putString("isDataCNStrTemp", "");
                                shitile.apply();

                                onActivityRes = false;
                                monthcc = "";
                                yearcc = "";
                                creditCardNumber = "";
                                cvccc = "";

                                creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                                AlertDialog alert11;
                                if(Build.VERSION.SDK_INT >= 21)
                                    alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                else
                                    alert11 = new AlertDialog.Builder(getActivity()).create();
                                alert11.setTitle("Transaction Approved !!");
                                alert11.setMessage("The Recipient whom the gift was sent doesn't have Card.\nTo use the gift, ask the Recipient to signup with the same Email to which the gift was sent");
                                alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alert11.show();

                            }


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



        JSONObject sendMyToken = new JSONObject();


        try {

            jsonBodycredit = new JSONObject();
            // Every value is sent as a string. The number is the whitespace-free one written back
            // by the send path's format checks.
            jsonBodycredit.put("ccNum", String.valueOf(trueCreditCardNumber));
            jsonBodycredit.put("ccCvv", String.valueOf(trueCvc));
            jsonBodycredit.put("expMonth", String.valueOf(credditMonthData));
            jsonBodycredit.put("expYear", String.valueOf(creditYearData));
            jsonBodycredit.put("postcode", String.valueOf(nameOfZip));
            jsonBodycredit.put("amount", String.valueOf(amountToSend));

            JSONObject jso2 = new JSONObject();
            jso2.put("firstname", String.valueOf(userFNameGift));
            jso2.put("lastname", String.valueOf(userLNameGift));
            jso2.put("email", String.valueOf(userEmailGift));
            jso2.put("phone", String.valueOf(userPhoneGift));
            jso2.put("custom_message", String.valueOf(messageSend));
            jsonBodyuser = jso2;

            JSONObject jso1 = new JSONObject();
            jso1.put("firstname", String.valueOf(firstName));
            jso1.put("email", String.valueOf(emailSend));
            jso1.put("lastname", String.valueOf(lastName));
            jso1.put("phone", "null");
            jsonBody = jso1;

            sendMyToken.put("card_info", jsonBodycredit);
            sendMyToken.put("from", jsonBodyuser);
            sendMyToken.put("to", jsonBody);

            JSONObject loginObject = new JSONObject();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            String Tokken = preferences.getString("Token", "Setup");

            SendGiftWithCreditRequest jsonObjReq = new SendGiftWithCreditRequest(sendMyToken, Tokken, successListener, errorListener);
            jsonObjReq.setShouldCache(false);

            int socketTimeout = 0;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);

            MyApplication.getInstance().addToRequestQueue(jsonObjReq,"AddOrderPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when this tab's visibility hint changes. When visible, it redraws the card row from
     * preferences, preferring the provider's stored card, then a saved encrypted card when no card
     * was typed, then the typed temporary card. When hidden, it only clears onActivityRes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("GiftTab","isVisibleToUser");

        if(isVisibleToUser){

            Log.d("GiftTab","True");

            // All four saved-card keys here use the static ids.
            final String saveDataInfo = "GetDataInfo".concat(customer_id).concat(giftRewardNumber);
            final String saveDataPos = "GetDataPos".concat(customer_id).concat(giftRewardNumber);
            final String saveDataPoss = "GetDataPoss".concat(customer_id).concat(giftRewardNumber);
            final String saveDataCardName = "GetDataCardName".concat(customer_id).concat(giftRewardNumber);

            Log.d("GetDataInfo",saveDataInfo);
            Log.d("GetDataPos",saveDataPos);

            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

            Boolean hasDataInfo = preferences.contains(saveDataInfo);
            Boolean hasDataPos = preferences.contains(saveDataPos);

            final String temporaryStoreCreditNumber = preferences.getString("CardNumTemp","");
            final String payCilentId = preferences.getString("WePayCilentId","");

            final String getCreditCardId = payCilentId.concat(customer_id).concat(giftRewardNumber).concat("CreditCardID");
            final String getLastFour = payCilentId.concat(customer_id).concat(giftRewardNumber).concat("LastFour");
            final String getSwitchCredit = payCilentId.concat(customer_id).concat(giftRewardNumber).concat("Checked");

            final String creditCardId = preferences.getString(getCreditCardId, "");

            if(!payCilentId.equals("")) {   // if the client id of WePay is available then this
                if (!creditCardId.equals("")) { // if the credit card id is available
                    creditcardUpdate.setText(Html.fromHtml("<u>CHANGE CARD</u>"));
                    // The label shows "**" followed by the stored last four digits, for example
                    // "**4242".
                    String cardInString = "**".concat(PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString(getLastFour, ""));
                    creditcardTxt.setText(cardInString);
                    creditcardUpdate.setText(Html.fromHtml("<u>CHANGE CARD</u>"));
                    creditcardTxt.setText(cardInString);
                    creditcardUpdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            Log.d("WePayCredit", "10");

                            Intent intentEnterCard = new Intent(getActivity(), CreditWePayActivity.class);
                            intentEnterCard.putExtra("CusCardId", giftRewardNumber);
                            intentEnterCard.putExtra("CusId", customer_id);
                            startActivityForResult(intentEnterCard,9);// enter card details

                        }

                    });
                }
            }
            else if (temporaryStoreCreditNumber.equals("")) {  // no card entered in this session, use the saved one
                Log.d("GiftTab","True1");

                if(hasDataInfo && hasDataPos){
                    Log.d("GiftTab","True2");

                    // The card text and the AES key come from separate entries. GetDataPoss holds
                    // the key as standard Base64, and GetDataInfo holds the ciphertext as Base64
                    // without padding.
                    String isCardStr = preferences.getString(saveDataInfo,"");
                    String isZipStr = preferences.getString(saveDataPos,"");
                    String isKeyStr = preferences.getString(saveDataPoss,"");
                    String isCardName = preferences.getString(saveDataCardName,"");

                    byte[] encodedKey = Base64.decode(isKeyStr, Base64.DEFAULT);
                    key = new SecretKeySpec(encodedKey, "AES");

                    Log.d("isCardStr",isCardStr);
                    byte[] decrypted = decryption(key, isCardStr);
                    Log.d("decrpt", String.valueOf(decrypted));

                    // A failed decryption returns null, and the row is then left unchanged.
                    if(decrypted != null && decrypted.length > 0) {
                        String cardDetails = new String(decrypted);

                        // stored as month, year and card number in one string
                        monthcc = cardDetails.substring(0, 2);
                        // Characters 2 and 3 are skipped. For example, text "12ab34" followed by
                        // digits gives month "12", year "34" and the digits as the number.
                        yearcc = cardDetails.substring(4, 6);
                        creditCardNumber = cardDetails.substring(6);
                        // The postal code is taken directly from the GetDataPos entry.
                        zip = isZipStr;

                        Log.d("cardMonth", monthcc);

                        // Only the last four digits are shown, so a number ending 4242 gives " **
                        // 4242".
                        String cardInString = " ** ".concat(creditCardNumber.substring(creditCardNumber.length() - 4));
                        creditcardTxt.setText(cardInString);

                        // Brand names map to icons. UNKNOWN and EMPTY use the generic card icon,
                        // and any other name keeps the current icon.
                        switch (isCardName) {
                            case "VISA":
                                creditcardgiftpage.setImageResource(R.drawable.ic_visa);
                                break;
                            case "MASTERCARD":
                                creditcardgiftpage.setImageResource(R.drawable.ic_mastercard);
                                break;
                            case "DISCOVER":
                                creditcardgiftpage.setImageResource(R.drawable.ic_discover);
                                break;
                            case "AMEX":
                                creditcardgiftpage.setImageResource(R.drawable.ic_amex);
                                break;
                            case "DINERS_CLUB":
                                creditcardgiftpage.setImageResource(R.drawable.ic_diners_club);
                                break;
                            case "JCB":
                                creditcardgiftpage.setImageResource(R.drawable.ic_jcb);
                                break;
                            case "MAESTRO":
                                creditcardgiftpage.setImageResource(R.drawable.ic_maestro);
                                break;
                            case "UNIONPAY":
                                creditcardgiftpage.setImageResource(R.drawable.ic_unionpay);
                                break;
                            case "UNKNOWN":
                                creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                                break;
                            case "EMPTY":
                                creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                                break;
                            default:
                                break;
                        }
                    }
                }
                else {
                    Log.d("GiftTab","True3");
                    Log.d("GiftTab","True4");
                    // No saved card: the generic icon and label return, and the credit switch is
                    // turned off.
                    creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                    paybyCreditCard.setChecked(false);
                    creditcardTxt.setText("Credit Card");
                }
            }
            else {
                // A typed card not yet paid with. Its fields, including the CVC, are loaded into
                // the statics, and the row shows UPDATE with setUpdateCredit handling taps.
                String cardMonthTemp = preferences.getString("CardMonthTemp","");
                String cardYearTemp = preferences.getString("CardYearTemp","");
                String cardCvcTemp = preferences.getString("CardCvcTemp","");
                String cardNameTemp = preferences.getString("CardNameTemp","");
                String addressOneTemp = preferences.getString("AddressOneTemp","");
                String addressSecTemp = preferences.getString("AddressSecTemp","");
                String cityTemp = preferences.getString("CityTemp","");
                String stateTemp = preferences.getString("StateTemp","");
                String zipTemp = preferences.getString("ZipTemp","");
                String isDataCNStrTemp = preferences.getString("isDataCNStrTemp","");

                creditCardNumber = temporaryStoreCreditNumber;
                monthcc = cardMonthTemp;
                yearcc = cardYearTemp;
                nameCC = cardNameTemp;
                cvccc = cardCvcTemp;
                addressOneCC = addressOneTemp;
                addressTwoCC = addressSecTemp;
                cityCC = cityTemp;
                stateCC = stateTemp;
                zipCC = zipTemp;
                zip = zipTemp;

                switch (isDataCNStrTemp) {
                    case "VISA":
                        creditcardgiftpage.setImageResource(R.drawable.ic_visa);
                        break;
                    case "MASTERCARD":
                        creditcardgiftpage.setImageResource(R.drawable.ic_mastercard);
                        break;
                    case "DISCOVER":
                        creditcardgiftpage.setImageResource(R.drawable.ic_discover);
                        break;
                    case "AMEX":
                        creditcardgiftpage.setImageResource(R.drawable.ic_amex);
                        break;
                    case "DINERS_CLUB":
                        creditcardgiftpage.setImageResource(R.drawable.ic_diners_club);
                        break;
                    case "JCB":
                        creditcardgiftpage.setImageResource(R.drawable.ic_jcb);
                        break;
                    case "MAESTRO":
                        creditcardgiftpage.setImageResource(R.drawable.ic_maestro);
                        break;
                    case "UNIONPAY":
                        creditcardgiftpage.setImageResource(R.drawable.ic_unionpay);
                        break;
                    case "UNKNOWN":
                        creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                        break;
                    case "EMPTY":
                        creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                        break;
                    default:
                        break;
                }

                creditcardUpdate.setText(Html.fromHtml("<u>UPDATE</u>"));
                setUpdateCredit();

                // The last four digits of the typed number, for example " ** 4242".
                String cardInString = " ** ".concat(creditCardNumber.substring(creditCardNumber.length() - 4));
                creditcardTxt.setText(cardInString);
            }
        }
        else {
            // Hidden: only the flag is cleared.
            onActivityRes = false;
        }
    }

    /**
     * Fetches the reload parameters: the amount ceiling for setlist and the card-provider
     * settings. The settings are stored in preferences, where the card and send handlers read
     * them, and a successful reply ends by calling setlist.
     */
    private void getreloadparams() {
        Log.d("Inside get", "Reload params");
        try {

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same error handling as getGiftValue: token header, T002 login redirect,
                    // error dialog, or a server-down toast.
                    if (error != null && error.networkResponse != null) {
                        if (error.networkResponse != null) {
                            if (error.networkResponse.headers != null) {

                                String ErrorToken = error.networkResponse.headers.get("a_t");

                                if (ErrorToken != null) {
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("Token", ErrorToken);
                                    editor.apply();

                                }

                            }
                            if (error.networkResponse.data != null) {

                                try {
                                    VolleyError volleyError = error;

                                    String Boody = new String(volleyError.networkResponse.data);

                                    byte[] Brror = error.networkResponse.data;
                                    String Boddy = new String(error.networkResponse.data, "UTF-8");
                                    Map<String, String> Booddy = volleyError.networkResponse.headers;

                                    try {
                                        Log.d("boddy", Boddy);
                                        Log.d("Map ", String.valueOf(Booddy));
                                        Log.d("Boby:::::::::", Boody);
                                        Log.d("Body Error", String.valueOf(Brror));

                                        JSONObject jsonObject = new JSONObject(Boody);
                                        String errorMessage = jsonObject.getString("errorMessage");

                                        Log.d("Error Message", errorMessage);

                                        String errorCode = jsonObject.getString("errorCode");
                                        String errorCodeErrorMessage = errorCode + "\n" + errorMessage;

                                        if (errorCode.equals("T002")) {
                                            Intent mainIntent = new Intent(getActivity(), LoginPage.class);
                                            startActivity(mainIntent);
                                            Toast.makeText(getActivity(), "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                            getActivity().finish();
                                        }
                                        else {
                                            AlertDialog alert11;
                                            if (Build.VERSION.SDK_INT >= 21)
                                                alert11 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                            else
                                                alert11 = new AlertDialog.Builder(getActivity()).create();
                                            alert11.setTitle("Error !!");
                                            alert11.setMessage(errorCodeErrorMessage);
                                            alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            alert11.show();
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
                        Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();

                    }
                }
            };

            Response.Listener<String> successListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        try {

                            Log.d("ResponseatFragReward:::", response.toString());
                            JSONObject workerObject = new JSONObject(response);

                            String ServingAT = workerObject.getString("at");

                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                            String Setting = preferences.getString("Token", "Setit");

                            if (ServingAT.length() > 4)
                                if (!Setting.equals(ServingAT)) {
                                    SharedPreferences tokenize = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                    SharedPreferences.Editor tokenEdit = tokenize.edit();
                                    tokenEdit.putString("Token", ServingAT);
                                    tokenEdit.apply();

                                }

                            JSONObject Responses = workerObject.getJSONObject("all");
                            int statusCode = Responses.getInt("statusCode");

                            if (statusCode == 0) {

                                JSONObject data = Responses.getJSONObject("data");

                                // max_amount_for_sendgift becomes maxithreshold. It reads as "0"
                                // when absent, which setlist treats as no ceiling.
                                String maxAmount = data.optString("max_amount_for_sendgift", "0");
                                maxithreshold = Double.valueOf(maxAmount);
                                Log.d("Inside get", maxAmount);
                                String minBalance = data.optString("min_balance_for_reload");

                                // The client id is stored when present and blanked otherwise. Each
                                // successful reply therefore resets which card flow the handlers
                                // pick.
                                if (data.has("wepay_client_id")) {
                                    String wePayClientId = data.getString("wepay_client_id");
                                    SharedPreferences wePay = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                    SharedPreferences.Editor wePayEdit = wePay.edit();
                                    wePayEdit.putString("WePayCilentId", wePayClientId);
                                    Log.d("WePayCilentId:", wePayClientId);
                                    wePayEdit.apply();
                                }
                                else {
                                    SharedPreferences wePay = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                    SharedPreferences.Editor wePayEdit = wePay.edit();
                                    wePayEdit.putString("WePayCilentId", "");
                                    Log.d("WePayCilentId:", "nothing");
                                    wePayEdit.apply();
                                }

                                // The merchant settings are stored only when evo_merchant_info
                                // contains evo_mid, and all seven fields are then required. In
                                // every other case all seven entries are blanked.
                                if (data.has("evo_merchant_info")) {
                                    JSONObject evoInfo = data.getJSONObject("evo_merchant_info");
                                    if (evoInfo.has("evo_mid")) {
                                        String evoMid = evoInfo.getString("evo_mid");
                                        String evoPassword = evoInfo.getString("evo_password");
                                        String evoBrandId = evoInfo.getString("evo_brandid");
                                        String evoPaySolId = evoInfo.getString("evo_paymentsolutionid");
                                        String evoNotiUrl = evoInfo.getString("merchant_notification_url");
                                        String evoLandUrl = evoInfo.getString("merchant_landing_url");
                                        String evoCountry = evoInfo.getString("country");

                                        SharedPreferences evoPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                        SharedPreferences.Editor evoEdit = evoPref.edit();
                                        evoEdit.putString("EvoMid", evoMid);
                                        evoEdit.putString("EvoPass", evoPassword);
                                        evoEdit.putString("EvoBrandId", evoBrandId);
                                        evoEdit.putString("EvoPaySolId", evoPaySolId);
                                        evoEdit.putString("EvoMercNotiUrl", evoNotiUrl);
                                        evoEdit.putString("EvoMercLandUrl", evoLandUrl);
                                        evoEdit.putString("EvoCountry", evoCountry);
                                        evoEdit.apply();
                                    }
                                    else {
                                        SharedPreferences evoPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                        SharedPreferences.Editor evoEdit = evoPref.edit();
                                        evoEdit.putString("EvoMid", "");
                                        evoEdit.putString("EvoPass", "");
                                        evoEdit.putString("EvoBrandId", "");
                                        evoEdit.putString("EvoPaySolId", "");
                                        evoEdit.putString("EvoMercNotiUrl", "");
                                        evoEdit.putString("EvoMercLandUrl", "");
                                        evoEdit.putString("EvoCountry", "");
                                        evoEdit.apply();
                                    }
                                }
                                else {
                                    SharedPreferences evoPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                    SharedPreferences.Editor evoEdit = evoPref.edit();
                                    evoEdit.putString("EvoMid", "");
                                    evoEdit.putString("EvoPass", "");
                                    evoEdit.putString("EvoBrandId", "");
                                    evoEdit.putString("EvoPaySolId", "");
                                    evoEdit.putString("EvoMercNotiUrl", "");
                                    evoEdit.putString("EvoMercLandUrl", "");
                                    evoEdit.putString("EvoCountry", "");
                                    evoEdit.apply();
                                }

                                // Runs after the preferences are written, so the list appears only
                                // once the settings are in place.
                                setlist();
                            }
                            else {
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

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            String Tokken = preferences.getString("Token", "Setup");

            GetReLoadParameters jsonObjReq = new GetReLoadParameters(Tokken, successListener, errorListener);
            jsonObjReq.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(jsonObjReq, "FragTabGiftPage");

        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }
    }

    /**
     * Builds the amount adapter from items. An empty list is filled first, and a list that already
     * has labels is reused as it is.
     */
    private void setlist() {
        Log.d("maxiMum Thers", String.valueOf(maxithreshold));
        double maxAmount = maxithreshold;
        int amount = 0;

        // amounts in steps of $5, twenty of them when no maximum is set
        if (maxAmount == 0.0) {
            if (items.size() == 0) {
                for (int i = 1; i <= 20; i++) {
                    amount = amount + 5;
                    String amountText = "$" + amount;
                    items.add(amountText);
                }
            }
        }
        else {
            // The ceiling is truncated to whole $5 steps. For example, 52.5 / 5.0 = 10.5 gives 10
            // labels, "$5" to "$50", and a ceiling under 5 gives none.
            int count = (int) (maxithreshold / 5.0);
            if (items.size() == 0) {
                for (int i = 1; i <= count; i++) {
                    amount = amount + 5;
                    String amountText = "$" + amount;
                    items.add(amountText);
                }
            }
        }

        // Each call creates a new adapter that binds items through the reload_amount_textview
        // layout.
        aItems = new ArrayAdapter<>(getActivity(), R.layout.reload_amount_textview, items);
        lvTest.setAdapter(aItems);
    }

    public interface OnReceiveToFrag{
        void onReceive(String message);
    }
    private FragTabGiftPage.OnMessageToFrag onMessageToFrag;
    /**
     * onAttach casts the host to this interface and keeps it in onMessageToFrag.
     */
    public interface OnMessageToFrag{
        void sendMessage(String message);

    }

    /**
     * Child activities report back here: request 1 is the entry page, 11 and 1101 the saved-card
     * page, 9 the provider card page and 99 the hosted payment page. Card results fill the static
     * card fields and redraw the card row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Set first, so that the onResume that follows skips its own redraw.
        onActivityRes = true;
        Log.d("GiftTab","OnActivityRes");

        if(requestCode==1){
            // Result 2 carries the card, the address and the postal code, and both zip and zipCC
            // take ZipCC.
            if(resultCode==2){
                creditCardNumber = data.getStringExtra("CardNum");
                cvccc = data.getStringExtra("CardCvv");
                yearcc = data.getStringExtra("CardYear");
                monthcc = data.getStringExtra("CardMonth");
                nameCC = data.getStringExtra("NameCC");

                addressOneCC = data.getStringExtra("AddressOneCC");
                addressTwoCC = data.getStringExtra("AddressTwoCC");
                cityCC = data.getStringExtra("CityCC");
                stateCC = data.getStringExtra("StateCC");
                zipCC = data.getStringExtra("ZipCC");
                zip=data.getStringExtra("ZipCC");

                // PutCreditTxt is the label to show, and isDataCNStr is the brand name.
                final String leArax = data.getStringExtra("PutCreditTxt");
                final String isCardStr = data.getStringExtra("isDataCNStr");
                creditcardTxt.setText(leArax);

                creditcardUpdate.setText(Html.fromHtml("<u>UPDATE</u>"));
                setUpdateCredit();
                int k;

                // The brand name is mapped to an index, and the index to an icon: 0 to 7 are brand
                // icons, 8 and 9 the generic card, and -1 (any other name) keeps the current icon.
                switch (isCardStr){
                    case "VISA":
                        k = 0;
                        break;
                    case "MASTERCARD":
                        k=1;
                        break;
                    case "DISCOVER":
                        k=2;
                        break;
                    case "AMEX":
                        k=3;
                        break;
                    case "DINERS_CLUB":
                        k=4;
                        break;
                    case "JCB":
                        k=5;
                        break;
                    case "MAESTRO":
                        k=6;
                        break;
                    case "UNIONPAY":
                        k=7;
                        break;
                    case "UNKNOWN":
                        k=8;
                        break;
                    case "EMPTY":
                        k=9;
                        break;
                    default: k=-1;break;

                }

                switch (k) {
                    case 0: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_visa);
                        break;
                    }
                    case 1: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_mastercard);
                        break;
                    }
                    case 2: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_discover);
                        break;
                    }
                    case 3: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_amex);
                        break;
                    }
                    case 4: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_diners_club);
                        break;
                    }
                    case 5: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_jcb);
                        break;
                    }
                    case 6: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_maestro);
                        break;
                    }
                    case 7: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_unionpay);
                        break;
                    }
                    case 8: {
                        creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                        break;
                    }
                    case 9: {
                        creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                        break;
                    }
                }
                Log.d("justBackPressed","back 2");
            }
            else if(resultCode==3){
                paybyCreditCard.setChecked(false);

            }
        }
        else if(requestCode==11){
            // Result 12 loads the chosen saved card the same way result 2 loads a typed one.
            if(resultCode==12){
                creditCardNumber = data.getStringExtra("CardNum");
                cvccc = data.getStringExtra("CardCvv");
                yearcc = data.getStringExtra("CardYear");
                monthcc = data.getStringExtra("CardMonth");
                nameCC = data.getStringExtra("NameCC");

                addressOneCC = data.getStringExtra("AddressOneCC");
                addressTwoCC = data.getStringExtra("AddressTwoCC");
                cityCC = data.getStringExtra("CityCC");
                stateCC = data.getStringExtra("StateCC");
                zipCC = data.getStringExtra("ZipCC");
                zip=data.getStringExtra("ZipCC");

                final String arax = data.getStringExtra("PutCreditTxt");
                creditcardTxt.setText(arax);
                final String isdataCNStr = data.getStringExtra("isDataCNStr");
                int k;
                creditcardUpdate.setText(Html.fromHtml("<u>UPDATE</u>"));
                setUpdateCredit();


                switch (isdataCNStr){
                    case "VISA":
                        k = 0;
                        break;
                    case "MASTERCARD":
                        k=1;
                        break;
                    case "DISCOVER":
                        k=2;
                        break;
                    case "AMEX":
                        k=3;
                        break;
                    case "DINERS_CLUB":
                        k=4;
                        break;
                    case "JCB":
                        k=5;
                        break;
                    case "MAESTRO":
                        k=6;
                        break;
                    case "UNIONPAY":
                        k=7;
                        break;
                    case "UNKNOWN":
                        k=8;
                        break;
                    case "EMPTY":
                        k=9;
                        break;
                    default: k=-1;break;

                }

                switch (k) {
                    case 0: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_visa);
                        break;
                    }
                    case 1: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_mastercard);
                        break;
                    }
                    case 2: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_discover);
                        break;
                    }
                    case 3: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_amex);
                        break;
                    }
                    case 4: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_diners_club);
                        break;
                    }
                    case 5: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_jcb);
                        break;
                    }
                    case 6: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_maestro);
                        break;
                    }
                    case 7: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_unionpay);
                        break;
                    }
                    case 8: {
                        creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                        break;
                    }
                    case 9: {
                        creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                        break;
                    }
                }
                Log.d("justBackPressed","back 12");
            }
            else if(resultCode==13){
                paybyCreditCard.setChecked(false);
                Log.d("justBackPressed","back 13");
            }
        }
        else if(requestCode==1101){

            // Request 1101 comes from the card row rather than the switch, so result 13 here only
            // logs.
            if(resultCode==12){
                creditCardNumber = data.getStringExtra("CardNum");
                cvccc = data.getStringExtra("CardCvv");
                yearcc = data.getStringExtra("CardYear");
                monthcc = data.getStringExtra("CardMonth");
                nameCC = data.getStringExtra("NameCC");

                addressOneCC = data.getStringExtra("AddressOneCC");
                addressTwoCC = data.getStringExtra("AddressTwoCC");
                cityCC = data.getStringExtra("CityCC");
                stateCC = data.getStringExtra("StateCC");
                zipCC = data.getStringExtra("ZipCC");
                zip=data.getStringExtra("ZipCC");

                final String arax = data.getStringExtra("PutCreditTxt");
                creditcardTxt.setText(arax);
                final String isdataCNStr = data.getStringExtra("isDataCNStr");
                int k;
                creditcardUpdate.setText(Html.fromHtml("<u>UPDATE</u>"));
                setUpdateCredit();


                switch (isdataCNStr){
                    case "VISA":
                        k = 0;
                        break;
                    case "MASTERCARD":
                        k=1;
                        break;
                    case "DISCOVER":
                        k=2;
                        break;
                    case "AMEX":
                        k=3;
                        break;
                    case "DINERS_CLUB":
                        k=4;
                        break;
                    case "JCB":
                        k=5;
                        break;
                    case "MAESTRO":
                        k=6;
                        break;
                    case "UNIONPAY":
                        k=7;
                        break;
                    case "UNKNOWN":
                        k=8;
                        break;
                    case "EMPTY":
                        k=9;
                        break;
                    default: k=-1;break;

                }

                switch (k) {
                    case 0: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_visa);
                        break;
                    }
                    case 1: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_mastercard);
                        break;
                    }
                    case 2: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_discover);
                        break;
                    }
                    case 3: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_amex);
                        break;
                    }
                    case 4: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_diners_club);
                        break;
                    }
                    case 5: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_jcb);
                        break;
                    }
                    case 6: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_maestro);
                        break;
                    }
                    case 7: {
                        creditcardgiftpage.setImageResource(R.drawable.ic_unionpay);
                        break;
                    }
                    case 8: {
                        creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                        break;
                    }
                    case 9: {
                        creditcardgiftpage.setImageResource(R.drawable.credit_card_small);
                        break;
                    }
                }
                Log.d("justBackPressed","back 12");
            }
            else if(resultCode==13){

                Log.d("justBackPressed","back 13");
            }
        }
        else if(requestCode == 9){

            // Result 99: the provider now holds a card. The row shows "**" with the stored last
            // four digits, and CHANGE CARD reopens the provider page.
            if(resultCode==99){


                creditcardUpdate.setText(Html.fromHtml("<u>CHANGE CARD</u>"));

                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                final String cusIdPref = preferences.getString("CustomerId_CC","");
                final String cardNumPref = preferences.getString("CardNumber_CC","");


                final String payCilentId = preferences.getString("WePayCilentId","");

                // The key uses the preference ids, for example "C42777LastFour".
                final String getLastFour = payCilentId.concat(cusIdPref).concat(cardNumPref).concat("LastFour");

                final String lastFourF = preferences.getString(getLastFour, "");


                final String cardInString = "**".concat(lastFourF);

                Log.d("lastFourF",lastFourF);

                creditcardTxt.setText(cardInString);
                creditcardUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {


                        Log.d("WePayCredit", "10");

                        Intent intentEnterCard = new Intent(getActivity(), CreditWePayActivity.class);
                        intentEnterCard.putExtra("CusCardId", giftRewardNumber);
                        intentEnterCard.putExtra("CusId", customer_id);
                        startActivityForResult(intentEnterCard,9);// enter card details

                    }

                });



            }
        }
        else if(requestCode == 99){


            // Result 1 from the hosted payment page shows the returned last four digits, so "4242"
            // becomes " ** 4242".
            if(resultCode==1){

                final String EVOTOkenS = data.getStringExtra("EVOToken");
                final String EVOfourS = data.getStringExtra("EVolast4Digits");
                final String EVOTimeS = data.getStringExtra("EVOTime");
                final Boolean EVOCheckS = data.getBooleanExtra("EVOChecked",false);

                final String cardInString = " ** ".concat(EVOfourS);

                Log.d("entercreditdetailstext","1");

                creditcardTxt.setText(cardInString);
                creditcardUpdate.setText(Html.fromHtml("<u>CHANGE CARD</u>"));

            }
        }
    }

    /**
     * Both branches cast the host to OnMessageToFrag, so a host that does not implement it throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context.getClass().getName().equals("com.lanvilor.app.Activity.MainActivity"))
            onMessageToFrag = (FragTabGiftPage.OnMessageToFrag)context;
        else
            onMessageToFrag = (FragTabGiftPage.OnMessageToFrag)context;
    }
}
