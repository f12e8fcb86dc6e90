/*
 * Shows a rewards screen. When its view is created it combines the passed-in reward and gift
 * balances into one dollar total. It then asks the rewards API, through Volley, for fresh balances
 * and point progress, and repaints the balance, the progress bar, the stage text and the stage
 * image. Every response handler follows one pattern: it saves any new auth token to the default
 * SharedPreferences, treats all.statusCode 0 as success, and on an error body either sends the
 * user to LoginPage for code T002 or shows the code and message in a dialog. The pay text opens
 * BarcodePage or starts a chain of store, holiday and menu requests. A Handler loop measures the
 * time since the last refresh.
 */
package com.lanvilor.app.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lanvilor.app.Activity.BarcodePage;
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Activity.OrdersHistoryPage;
import com.lanvilor.app.Activity.RewardsFirstLevelActivity;
import com.lanvilor.app.Activity.SelectStoreOrderPage;
import com.lanvilor.app.Classes.HolidayClass;
import com.lanvilor.app.List.GetStoreList;
import com.lanvilor.app.List.HolidayListClass;
import com.lanvilor.app.List.HolidayShortClass;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.GetBalanceRequest;
import com.lanvilor.app.Volley.GetLastTransRequest;
import com.lanvilor.app.Volley.GetMenuHeaders;
import com.lanvilor.app.Volley.HolidayRequest;
import com.lanvilor.app.Volley.JsonObjectRequestVolleyGET;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs an arguments Bundle holding the keys read in onCreateView. The host activity must
 * implement moveToOrdersPPF, movetoPlaceOrderPPF and movetoFrameLayoutPPF, because onAttach casts
 * it to all three. Every network request goes through MyApplication's shared request queue with
 * its cache switched off.
 */
public class FragTabPPFRewardsPage extends Fragment{

    static final String GET_ACTIVE_CAMPAIGN_URL = "https://api.rewards-host.example:7293/api/mobile/".concat("campaign/getimage?docid=");
    /**
     * Set from getActivity() in onCreate and used as the Context by most listeners and dialogs
     * here. Because it is static, all instances of this fragment share it, and the last instance
     * whose onCreate ran decides which activity it holds.
     */
    private static Activity myActivity;
    /**
     * Filled in onCreateView and read in onStart, which the fragment lifecycle runs after
     * onCreateView. Its value decides whether the SCAN/PAY text opens the barcode screen or the
     * ordering chain.
     */
    private static String packagename = "";
    private JSONObject jsonstore_menu;
    private ImageView ppfimageView, drawerLayout;
    private TextView Balance, myCard, rewardsRedeem, rewardsShowPPF, paynowtext, showName, lastUpdate, Time,
            textBelowProgressbar, TaptoViewOffer, startDineInTxt;
    private Button Reload, Settings, Refresh;
    /**
     * Host callbacks that onAttach casts from the attached activity. MovetoPlaceOrder is called
     * from getStoreList when the app should not go straight to a single store's menu.
     */
    private moveToOrdersPPF MoveToOrders;
    private movetoPlaceOrderPPF MovetoPlaceOrder;
    private movetoFrameLayoutPPF MoveToFrameLayout;
    private ImageView paynowIconImg;
    private TextView showBarcode;
    private ProgressBar progressBarPPF;
    private LinearLayout bottomLayout, botOfBotLayout;
    /**
     * Card number from the CardNumber argument. It is appended to the balance URL and passed to
     * the redeem, drawer and barcode screens. The pay click checks it for null before opening
     * BarcodePage.
     */
    private String rewardCardNumber = "";
    private String rewardtoken = "";
    private String userNameRewards = "";
    private String userEmailRewards = "";
    private String userGiftBalance = "";
    private String userPhone = "";
    private String userLName = "";
    /**
     * Starts as the raw RewardsBalance argument string. After a successful balance reply it
     * becomes the formatted total, such as "14.50". Being static, it is shared by every instance
     * of the fragment.
     */
    private static String rewardBalance = "";
    /**
     * showrewardBalance is "$" followed by the total with two decimals, for example "$14.50", and
     * is passed as BalanceValue to other screens. Only userFName gets the "" initialiser in this
     * declaration; showrewardBalance is null until onCreateView assigns it.
     */
    private static String showrewardBalance, userFName = "";
    /**
     * Last known gift and reward amounts, set from the arguments and then from each balance reply.
     * A giftFloat of -1 means there is no gift balance: reloadPoints then totals the reward alone,
     * and the Balance click shows the account balance as 0.00.
     */
    private static Double giftFloat = 0.0, rewardFloat = 0.0;
    /**
     * Stays false until getCheckPointBalanceOffers first runs from onCreateView. So
     * setUserVisibleHint refreshes only after the views have been found and the balance URL built.
     */
    private boolean reloadPPF = false;
    /**
     * Built in onCreateView from the card number. reloadPoints reads it, so any call to
     * reloadPoints must come after that assignment.
     */
    private static String GET_BALANCE_REQUEST_URL = "";
    private TextView rewardUrselfTxt;
    /**
     * Both holders are created in onCreateView. checkforholidayanddownloadMenuData gives
     * holidayListClass every holiday of the store, and checkHoliday gives holidayShortClass only
     * the ones that fall in the current week.
     */
    private HolidayListClass holidayListClass;
    private HolidayShortClass holidayShortClass;

    String image_id = "", image_rev = "", image_timestart = "", image_timeend = "", image_url = "", image_revpos = "", imagetoken = "";
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * fragment. The timer loop is posted and removed only through this handler, which is why
     * onDestroy removes callbacks here.
     */
    Handler handler = new Handler();
    /**
     * Total computed from the arguments in onCreateView, then formatted into showrewardBalance. It
     * stays 0.00 when the arguments hold neither RewardsBalance nor GiftBalance.
     */
    Double balanceValueforRewards = 0.00;
    private List<Bitmap> bitmaplist = new ArrayList<>();

    //For Time
    String timeValue = "";
    private RequestQueue requestQueue = null;


    public FragTabPPFRewardsPage() {
        // Required empty public constructor
    }


    /**
     * Timer state for updateTimeThread. startTime is the SystemClock.uptimeMillis() reading taken
     * at each refresh, timeInMilliSec is the time elapsed since then, and updateTime adds
     * timeSwapBuff to it. uptimeMillis stops while the device is in deep sleep, so that time is
     * left out of the count.
     */
    long startTime = 0L;
    long timeSwapBuff = 0L;
    long updateTime = 0L;
    long timeInMilliSec = 0L;

    private List<String> namelistimage = new ArrayList<>();
    /**
     * Holidays from the latest holiday reply for one store. It is cleared before each fill, and
     * checkHoliday reads this field directly rather than taking it as a parameter.
     */
    private List<HolidayClass> holidayClasses = new ArrayList<>();
    /**
     * Copies of the holidays that match a day of the current week, added by checkHoliday and
     * handed on to holidayShortClass.
     */
    private List<HolidayClass> holidayShortList = new ArrayList<>();

    /**
     * Reposts itself every second until the handler's callbacks are removed; each call to
     * handler.postDelayed(updateTimeThread, 0) adds another copy of the loop.
     */
    Runnable updateTimeThread = new Runnable() {

        @Override
        public void run() {

            // Example: 3,725,000 ms since startTime gives secs 3725, min 62 and hours 1, then secs
            // 5, so the hours branch builds "Last updated 1h ago". Under 60 seconds both min and
            // hours are 0, so no text is built on that tick.
            timeInMilliSec = SystemClock.uptimeMillis() - startTime;
            updateTime = timeSwapBuff + timeInMilliSec;
            int secs = (int) (updateTime / 1000);
            int min = secs / 60;
            int hours = min / 60;
            secs = secs % 60;


            if (hours > 0 || min > 0) {
                if (hours <= 0 && min > 0) {
                    String button = "Last updated " + Integer.toString(min) + "m ago";
                } else if (hours > 0) {
                    String button = "Last updated " + Integer.toString(hours) + "h ago";
                }
            }
            handler.postDelayed(this, 1000);
        }

    };

    /**
     * Repaints the name and the balance from state that outlives the view: the static userFName
     * and the FullBalance preference that reloadPoints writes. With no saved balance it shows
     * $0.00. A saved "14.50" shows as $14.50, with no space after the sign, while reloadPoints
     * writes "$ 14.50".
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("OnResume", "Rewards");
        SharedPreferences PPFPrefs = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
        String userFullname = PPFPrefs.getString("FullName", null);
        String Balancerewards = PPFPrefs.getString("FullBalance", null);
        showName.setText(userFName);

        if (Balancerewards != null) {
            Balance.setText("$".concat(Balancerewards));
        } else {
            Balance.setText("$0.00");
        }
        Log.d("Bal Wrote", "5");
    }

    /**
     * Keeps the activity from the start, because most of the network listeners below use
     * myActivity as their Context rather than calling getActivity() when the reply arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = getActivity();

    }

    /**
     * Reads all user data from the arguments, so getArguments() must not be null; a missing key
     * gives null for that field. It then binds the views and fonts, computes the first total,
     * starts the refresh timer and sends the points and balance requests. Each font is loaded from
     * a named file in assets, so that file must be present or createFromAsset throws.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rewardBalance = getArguments().getString("RewardsBalance"); //getting RewardsBalance.
        rewardCardNumber = getArguments().getString("CardNumber"); //getting Card Number
        rewardtoken = getArguments().getString("Token"); // Token
        userNameRewards = getArguments().getString("UserName");
        userEmailRewards = getArguments().getString("Email");
        userGiftBalance = getArguments().getString("GiftBalance");
        userPhone = getArguments().getString("phone");
        userFName = getArguments().getString("fname"); // First Name
        userLName = getArguments().getString("lname"); // Last Name
        Log.d("onCreateView", "Rewards");
        View rootView = inflater.inflate(R.layout.frag_tab_rewards_ppf_page, container, false);
        progressBarPPF = rootView.findViewById(R.id.progress_bar_ftrppfp);

        textBelowProgressbar = rootView.findViewById(R.id.txt_accordingly_ppf_ftrppfp);
        rewardsShowPPF = rootView.findViewById(R.id.reward_points_ftrppfp);
        Drawable draw = myActivity.getResources().getDrawable(R.drawable.progress_white);
        Drawable draw1 = myActivity.getResources().getDrawable(R.drawable.progress);
        packagename = myActivity.getPackageName();
        // Saves the full name and email for use by other screens. apply() writes to disk in the
        // background, but the in-memory preferences change at once.
        SharedPreferences PPFPrefs = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
        SharedPreferences.Editor FullName = PPFPrefs.edit();
        FullName.putString("FullName", userNameRewards);
        FullName.putString("EmailUserSet", userEmailRewards);
        Boolean HasTableServiceEnabledStores = PPFPrefs.getBoolean("HasTableServiceEnabledStores", false);
        FullName.apply();

        Balance = rootView.findViewById(R.id.rewards_bal_ppf_ftrpptp);
        myCard = rootView.findViewById(R.id.my_card_rewards_ppf);
        paynowtext = rootView.findViewById(R.id.rewards_reload_text_ppf);
        showName = rootView.findViewById(R.id.my_card_rewards_name_ppf);
        drawerLayout = rootView.findViewById(R.id.navi_rewards_pageppf);
        ppfimageView = rootView.findViewById(R.id.pretzel_change_imageview);
        rewardsRedeem = rootView.findViewById(R.id.rewards_last_order_ppf);
        Typeface font = Typeface.createFromAsset(myActivity.getAssets(), "AvenirLTStd-Heavy.otf");
        paynowtext.setText("SCAN/PAY");
        // Sets the bar's maximum to 500, the same fixed scale used by the "/500" label and the
        // clamp in getCheckPointBalanceOffers.
        progressBarPPF.setMax(500);
        Balance.setTypeface(font);

        Typeface font1 = Typeface.createFromAsset(myActivity.getAssets(), "Gotham-Book.ttf");
        myCard.setTypeface(font1);

        Typeface font3 = Typeface.createFromAsset(myActivity.getAssets(), "LeagueGothic-Regular.otf");
        showName.setTypeface(font3);

        Typeface font2 = Typeface.createFromAsset(myActivity.getAssets(), "Gotham-Bold.ttf");
        paynowtext.setTypeface(font2);

        //Getting Balance with GiftBalance.
        if (getArguments().containsKey("RewardsBalance") || getArguments().containsKey("GiftBalance")) {

            // The branches are tested in order and the first match wins. Reward "0" with gift "-1"
            // gives a zero total; -1 is the no-gift marker, as in reloadPoints. Every test calls a
            // method on userGiftBalance, so the GiftBalance argument must be present whenever this
            // block runs.
            if ("0".equals(rewardBalance) && userGiftBalance.equals("-1")) {
                balanceValueforRewards = 0.00;
                DecimalFormat df = new DecimalFormat("#0.00");
                df.format(rewardFloat);
                df.format(giftFloat);
                rewardFloat = giftFloat = 0.00;
            }
            else if ("0".equals(rewardBalance) && !userGiftBalance.isEmpty()) {
                balanceValueforRewards = Double.valueOf(userGiftBalance);
                DecimalFormat df = new DecimalFormat("#0.00");
                df.format(rewardFloat);
                df.format(giftFloat);
                rewardFloat = giftFloat = 0.00;
            }


            else if (rewardBalance != "0" && userGiftBalance.isEmpty()) {
                Log.d("RewardBalance", rewardBalance);
                Log.d("Giftbalance", userGiftBalance);
                // An empty gift string totals the reward alone: reward "7.25" gives 7.25 and
                // rewardFloat 7.25. The reward string must parse as a double, or Double.valueOf
                // throws NumberFormatException.
                balanceValueforRewards = Double.valueOf(rewardBalance);
                DecimalFormat df = new DecimalFormat("#0.00");
                rewardFloat = Double.valueOf(rewardBalance);
                df.format(rewardFloat);
                giftFloat = 0.00;
            }
            else if ("0".equals(rewardBalance) && userGiftBalance.equals("-1")) {
                Log.d("RewardBalance", rewardBalance);
                Log.d("Giftbalance", userGiftBalance);
                balanceValueforRewards = Double.valueOf(userGiftBalance);
                DecimalFormat df = new DecimalFormat("#0.00");
                df.format(rewardFloat);
                df.format(giftFloat);
                rewardFloat = giftFloat = 0.00;
            } else if (rewardBalance == null && userGiftBalance.equals("-1")){
                Log.d("RewardBalance", String.valueOf(rewardBalance));
                Log.d("Giftbalance", userGiftBalance);
                balanceValueforRewards = 0.00;
                DecimalFormat df = new DecimalFormat("#0.00");
                rewardFloat = 0.00;
                df.format(rewardFloat);
                giftFloat = 0.00;
            }
            else if (rewardBalance == "" && userGiftBalance.equals("-1")){
                Log.d("Giftbalance", userGiftBalance);
                balanceValueforRewards = 0.00;
                DecimalFormat df = new DecimalFormat("#0.00");
                rewardFloat = 0.00;
                df.format(rewardFloat);
                giftFloat = 0.00;
            }
            else {
                Log.d("Reward Bal", rewardBalance);
                Log.d("UserGift", userGiftBalance);
                // This last branch adds both strings: reward "3.25" and gift "10.00" give 13.25,
                // with rewardFloat 3.25 and giftFloat 10.0. Both strings must parse as doubles, or
                // Double.valueOf throws.
                balanceValueforRewards = Double.valueOf(rewardBalance) + Double.valueOf(userGiftBalance);
                DecimalFormat df = new DecimalFormat("#0.00");
                giftFloat = Double.valueOf(userGiftBalance);
                rewardFloat = Double.valueOf(rewardBalance);
                df.format(giftFloat);
                df.format(rewardFloat);
            }
        }


        // String.format follows the default locale, so the decimal separator may be a comma on
        // some devices. A total of 13.25 becomes "13.25" here and "$13.25" in showrewardBalance.
        String showBalance = String.format("%.2f", balanceValueforRewards);
        showrewardBalance = "$".concat(showBalance);

        String userFullnameBalance = PPFPrefs.getString("FullBalance", null);
        //Time

        startTime = SystemClock.uptimeMillis();
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // Stamps the refresh time as yyyy/MM/dd HH:mm:ss, the exact layout that updateTimehere
        // slices by character position.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String fromTime = df.format(c.getTime());
        updateTimehere(fromTime);
        Log.d("startTime", String.valueOf(startTime));
        // Removing pending runs before posting keeps a single timer loop. A delay of 0 runs the
        // first tick on the next pass of the handler's queue, not inside this method.
        handler.removeCallbacks(updateTimeThread);
        handler.postDelayed(updateTimeThread, 0);

        // Built before reloadPoints reads it below. The card number is appended exactly as it is,
        // with no URL encoding.
        GET_BALANCE_REQUEST_URL = "https://api.rewards-host.example:7293/api/mobile/".concat("/user/getbalance?cardnum=").concat(rewardCardNumber);
        // The extras are read when the user clicks, not when the listener is created, so a balance
        // or time refreshed after onCreateView is what the redeem screen receives.
        rewardsRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent redeemintent = new Intent(getActivity(), RewardsFirstLevelActivity.class);
                redeemintent.putExtra("fname", userFName);
                redeemintent.putExtra("BalanceValue", showrewardBalance);
                redeemintent.putExtra("Time", timeValue);
                redeemintent.putExtra("RewardCardNumber", rewardCardNumber);
                startActivity(redeemintent);
            }
        });

        // Created here, before any pay click can start the holiday request whose listener fills
        // them.
        holidayListClass = new HolidayListClass();
        holidayShortClass = new HolidayShortClass();

        // Replaces whatever is in container R.id.frag_rewardsppf with FragNaviRewardsPage, sliding
        // in from the left. It passes the account values as they are when the user clicks. The
        // transaction is not added to the back stack.
        drawerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
                Bundle accountBundle = new Bundle();
                FragNaviRewardsPage fragNaviRewardsPage = new FragNaviRewardsPage();
                accountBundle.putString("rewardtoken", rewardtoken);
                accountBundle.putString("rewardCardNumber", rewardCardNumber);
                accountBundle.putString("showrewardBalance", showrewardBalance);
                accountBundle.putString("timeValue", timeValue);
                accountBundle.putString("rewardCardNumber", rewardCardNumber);
                accountBundle.putString("userPhone", userPhone);
                accountBundle.putString("userEmailRewards", userEmailRewards);
                accountBundle.putString("userNameRewards", userNameRewards);
                accountBundle.putString("userFName", userFName);
                accountBundle.putString("userLName", userLName);
                // giftFloat may be -1, the no-gift marker, when it reaches the drawer page.
                accountBundle.putDouble("giftFloat", giftFloat);
                fragNaviRewardsPage.setArguments(accountBundle);
                fragTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left);
                fragTransaction.replace(R.id.frag_rewardsppf, fragNaviRewardsPage);
                fragTransaction.commit();
            }
        });
        // The "1" argument only tags a log line. This call also sets reloadPPF, so later
        // visibility changes trigger refreshes. The points request and the balance request are
        // independent, and their replies may arrive in either order.
        getCheckPointBalanceOffers("1");
        reloadPoints();

        return rootView;
    }

    /**
     * When the hint turns true after the first load, it refreshes points and balance again. Before
     * onCreateView has run, reloadPPF is false, so no request starts before the views it updates
     * exist.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (reloadPPF) {
                getCheckPointBalanceOffers("2");
                reloadPoints();
            }
        }

    }


    /**
     * Fetches the reward and gift balances for the card, shows their sum, and saves GiftBalance,
     * RewardBalance and FullBalance to preferences for onResume. The try covers only building and
     * queuing the request. Its finally block restarts the last-updated clock at once, so that
     * clock counts from when the request is sent, not from when the reply comes.
     */
    private void reloadPoints() {
        GetBalanceRequest trackerrequest;
        try {

            Response.ErrorListener errorlistener_tracker = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // No network response means the request failed before any HTTP reply arrived,
                    // such as a timeout or a lost connection, and is shown as Server Down. When a
                    // reply exists, a token in its a_t header replaces the stored Token before the
                    // body is read.
                    if (error == null || error.networkResponse == null) {
                        Toast.makeText(getActivity(), "Server Down", Toast.LENGTH_LONG).show();
                    } else if (error != null) {
                        if (error.networkResponse != null) {
                            if (error.networkResponse.headers != null) {
                                String tokenerror = error.networkResponse.headers.get("a_t");
                                if (tokenerror != null) {
                                    //error token
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("Token", tokenerror);
                                    editor.apply();
                                }
                            }
                            if (error.networkResponse.data != null) {
                                try {
                                    byte[] htmlBodyBytes = error.networkResponse.data;
                                    // The parse below uses errorbody, which is decoded with the
                                    // platform default charset; on Android that default is UTF-8,
                                    // so both decoded strings match.
                                    final String errorbody = new String(error.networkResponse.data);
                                    String mybody = new String(error.networkResponse.data, "UTF-8");
                                    final Map<String, String> errormap = error.networkResponse.headers;


                                    try {
                                        Log.d("boddy", mybody);
                                        Log.d("Map ", String.valueOf(errormap));
                                        Log.d("Boby:::::::::", errorbody);
                                        Log.d("Body Error", String.valueOf(htmlBodyBytes));
                                        // The body must be a JSON object with the string fields
                                        // errorCode and errorMessage. If it is not, for example an
                                        // HTML error page, the JSONException is caught below and
                                        // only a stack trace is printed, with nothing shown to the
                                        // user.
                                        JSONObject jsonobject_error = new JSONObject(errorbody);

                                        String errormessage = jsonobject_error.getString("errorMessage");
                                        Log.d("Error Message", errormessage);
                                        String errorcode = jsonobject_error.getString("errorCode");
                                        String error_code_mesg = errorcode + "\n" + errormessage;


                                        // Code T002 means the session has expired: LoginPage is
                                        // started and the host activity is finished. Any other
                                        // code shows a dialog with the code on the first line and
                                        // the message on the second.
                                        if (errorcode.equals("T002")) {
                                            Intent loginIntent = new Intent(getActivity(), LoginPage.class);
                                            startActivity(loginIntent);
                                            Toast.makeText(getActivity(), "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                            getActivity().finish();
                                        } else {

                                            AlertDialog alertDialog;
                                            // From Lollipop on, the dialog uses the
                                            // AppCompatAlertDialogStyle theme; older devices get
                                            // the default dialog theme.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                                alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).create();
                                            else
                                                alertDialog = new AlertDialog.Builder(getActivity()).create();
                                            alertDialog.setTitle("Error !!");
                                            alertDialog.setMessage(error_code_mesg);
                                            // The OK handler is empty because an AlertDialog
                                            // button closes its dialog after the handler runs.
                                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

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
                    }
                }
            };

            Response.Listener<String> listener_tracker = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    if (response != null) {
                        try {
                            Log.d("ResponseatFragReward:::", response.toString());
                            JSONObject jsonObject = new JSONObject(response);
                            // The at field is required: if it is missing, getString throws and the
                            // catch drops the whole reply. A new token replaces the stored one
                            // only when it is longer than 4 characters and different, so an empty
                            // or short value keeps the old token.
                            String gettoken = jsonObject.getString("at");
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
                            String oldtoken = sharedPreferences.getString("Token", "Setit");
                            if (gettoken.length() > 4 && !oldtoken.equals(gettoken)) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", gettoken);
                                editor.apply();
                            }
                            JSONObject alldata = jsonObject.getJSONObject("all");
                            int statuscode = alldata.getInt("statusCode");
                            // Any statusCode other than 0 is only logged, and the balance on
                            // screen and in preferences stays as it was.
                            if (statuscode == 0) {
                                Log.d("Response", String.valueOf(alldata));
                                JSONObject jsondata = alldata.getJSONObject("data");
                                // optString returns "0" when a key is missing, so a reply without
                                // gift_balance gives a gift of 0, not the -1 marker. Both values
                                // must be numeric strings for Double.valueOf.
                                String rewardsBalances = jsondata.optString("reward_balance", "0");
                                String giftBalances = jsondata.optString("gift_balance", "0");

                                rewardFloat = Double.valueOf(rewardsBalances);
                                giftFloat = Double.valueOf(giftBalances);

                                // giftFloat unboxes to a double here, so a gift of -1.0 takes the
                                // else branch. Example: reward 4.5 and gift 10 give 14.5, shown as
                                // "$ 14.50" and saved as FullBalance "14.50". With gift -1, only
                                // the reward counts and GiftBalance is saved as "0.00".
                                if (giftFloat != -1) {
                                    Double calculateTotal = rewardFloat + giftFloat;
                                    DecimalFormat df = new DecimalFormat("#0.00");
                                    // The pattern "#0.00" always gives at least one integer digit
                                    // and exactly two decimals, so 0.0 becomes "0.00" and 14.5
                                    // becomes "14.50".
                                    rewardBalance = df.format(calculateTotal);
                                    Balance.setText("$ ".concat(rewardBalance));

                                    SharedPreferences.Editor balanceEditor = sharedPreferences.edit();
                                    balanceEditor.putString("GiftBalance", String.valueOf(giftFloat));
                                    balanceEditor.putString("RewardBalance", String.valueOf(rewardFloat));
                                    balanceEditor.putString("FullBalance", rewardBalance);
                                    balanceEditor.apply();
                                    Log.d("Bal Wrote", "3");
                                    Log.d("bal Wrote", rewardBalance);
                                } else {
                                    Double calculateTotal = rewardFloat + 0.00;
                                    DecimalFormat df = new DecimalFormat("#0.00");
                                    rewardBalance = df.format(calculateTotal);
                                    Balance.setText("$ ".concat(rewardBalance));

                                    SharedPreferences.Editor balanceEditor = sharedPreferences.edit();
                                    balanceEditor.putString("GiftBalance", "0.00");
                                    balanceEditor.putString("RewardBalance", String.valueOf(rewardFloat));
                                    balanceEditor.putString("FullBalance", rewardBalance);
                                    balanceEditor.apply();
                                    Log.d("Bal Wrote", "4");
                                    Log.d("bal Wrote", rewardBalance);
                                }
                                // showrewardBalance has no space after the dollar sign, unlike the
                                // Balance text. Later clicks pass this value to the redeem, drawer
                                // and barcode screens.
                                showrewardBalance = "$".concat(rewardBalance);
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
            SharedPreferences sharedPreferences_reward = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            // "Setup" is sent as the token when no Token has been saved yet.
            String gettoken = sharedPreferences_reward.getString("Token", "Setup");
            trackerrequest = new GetBalanceRequest(GET_BALANCE_REQUEST_URL, gettoken, listener_tracker, errorlistener_tracker);
            // Switching the cache off stops Volley from answering with a stored reply, so each
            // refresh reaches the server.
            trackerrequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(trackerrequest, "FragTabRewardsPage");

        } catch (Exception e) {
            // failures while queuing the request are ignored; the timer is restarted below either way
        } finally {
            // Resetting startTime before posting again makes the elapsed count start from zero.
            // updateTimehere puts the formatted wall-clock time into timeValue for the next
            // screens.
            startTime = SystemClock.uptimeMillis();
            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String fromTime = df.format(c.getTime());
            updateTimehere(fromTime);
            handler.removeCallbacks(updateTimeThread);
            handler.postDelayed(updateTimeThread, 0);
        }
    }

    /**
     * Requests the point balance and offers, sending the device's local time. It uses
     * reward_point_balance to drive the points label, the progress bar, the stage text and the
     * stage image. deadmessage is only logged. reloadPPF is set before the request, so later
     * visibility changes refresh even if this request fails.
     */
    private void getCheckPointBalanceOffers(String deadmessage) {
        reloadPPF = true;
        Log.d("DeadM::", deadmessage);

        Log.d("Downloading it", "Again");

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handles errors as reloadPoints does, but with myActivity as the Context: Server
                // Down when there is no reply, the a_t header token is saved, T002 leads to
                // LoginPage, and other codes appear in a dialog.
                if (error == null || error.networkResponse == null) {
                    Toast.makeText(myActivity, "Server Down", Toast.LENGTH_LONG).show();
                } else if (error != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String tokenerror = error.networkResponse.headers.get("a_t");
                            if (tokenerror != null) {
                                //error token
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", tokenerror);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                byte[] htmlBodyBytes = error.networkResponse.data;
                                final String errorbody = new String(error.networkResponse.data);
                                String mybody = new String(error.networkResponse.data, "UTF-8");
                                final Map<String, String> errormap = error.networkResponse.headers;


                                try {
                                    Log.d("boddy", mybody);
                                    Log.d("Map ", String.valueOf(errormap));
                                    Log.d("Boby:::::::::", errorbody);
                                    Log.d("Body Error", String.valueOf(htmlBodyBytes));
                                    JSONObject jsonobject_error = new JSONObject(errorbody);

                                    String errormessage = jsonobject_error.getString("errorMessage");
                                    Log.d("Error Message", errormessage);
                                    String errorcode = jsonobject_error.getString("errorCode");
                                    String error_code_mesg = errorcode + "\n" + errormessage;


                                    if (errorcode.equals("T002")) {
                                        Intent loginIntent = new Intent(myActivity, LoginPage.class);
                                        startActivity(loginIntent);
                                        Toast.makeText(myActivity, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        myActivity.finish();
                                    } else {

                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                            alertDialog = new AlertDialog.Builder(myActivity, R.style.AppCompatAlertDialogStyle).create();
                                        else
                                            alertDialog = new AlertDialog.Builder(myActivity).create();
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(error_code_mesg);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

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
                }
            }
        };


        //SUCCESS LISTENER
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        String gettoken = response.getString("at");
                        SharedPreferences sharedPreferences_menu = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
                        String oldtoken = sharedPreferences_menu.getString("Token", "Setit");
                        // Same rule as for the balance reply: a new token is stored only when it
                        // is longer than 4 characters and differs from the saved one.
                        if (gettoken.length() > 4 && !oldtoken.equals(gettoken)) {
                            SharedPreferences.Editor editortoken = sharedPreferences_menu.edit();
                            editortoken.putString("Token", gettoken);
                            editortoken.apply();
                        }

                        JSONObject jsonObject = response.getJSONObject("all");
                        int statusmessage = jsonObject.getInt("statusCode");
                        Log.d("All Data", jsonObject.toString());

                        if (statusmessage == 0) {
                            Log.d("ReCome", "2");
                            JSONObject jsondata = jsonObject.getJSONObject("data");

                            Log.d("CompanySettingsData :", jsondata.toString());

                            // Without point_info the reply changes nothing on screen, and the
                            // label, bar and image keep their earlier state.
                            if (jsondata.has("point_info")) {

                                Log.d("ReCome", "3");
                                JSONObject jsonpointobject = jsondata.getJSONObject("point_info");

                                // The balance is read as a string for the label and as an int for
                                // the bar. getInt cuts off any fraction, so 120.9 gives 120 on the
                                // bar while the label shows 120.9.
                                String rewardpoints = jsonpointobject.getString("reward_point_balance");
                                int rewardprogresspoints = jsonpointobject.getInt("reward_point_balance");

                                String maxrewards = jsonpointobject.getString("max_reward_point");
                                int maxrewardprogress = jsonpointobject.getInt("max_reward_point");
                                int maxrewardpointprogress = jsonpointobject.getInt("reward_point_balance");

                                // The label always uses the literal 500 after the slash, matching
                                // the bar's maximum, so 300 points read "300/500".
                                String pertagerewardpoints = rewardpoints.concat("/500");
                                rewardsShowPPF.setText(pertagerewardpoints);
                                // Points above 500 fill the bar completely. On API 24 and later
                                // the change is animated.
                                if (rewardprogresspoints <= 500) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        progressBarPPF.setProgress(rewardprogresspoints, true);
                                    } else {
                                        progressBarPPF.setProgress(rewardprogresspoints);
                                    }
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        progressBarPPF.setProgress(500, true);
                                    } else {
                                        progressBarPPF.setProgress(500);
                                    }
                                }
                                // Stages: under 125 points is the first image, 125 to 249 the
                                // second, 250 to 374 the third, and 375 to 499 the fourth. At 500
                                // or more no branch matches, so the text and image keep whatever
                                // was set before. For example, 300 points picks the third stage.
                                if (rewardprogresspoints < 125) {

                                    textBelowProgressbar.setText("Start Twisting for Rewards");
                                    ppfimageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_twist1));

                                } else if (rewardprogresspoints >= 125 && rewardprogresspoints < 250) {
                                    textBelowProgressbar.setText("Your Twisting Up Rewards");
                                    ppfimageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_twist2));
                                } else if (rewardprogresspoints >= 250 && rewardprogresspoints < 375) {
                                    textBelowProgressbar.setText("Time to Bake Your Rewards");
                                    ppfimageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_twist3));
                                } else if (rewardprogresspoints >= 375 && rewardprogresspoints < 500) {
                                    textBelowProgressbar.setText("Enjoy Your Preztel Dough");
                                    ppfimageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_twist4));
                                }

                            }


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

        String gettoken = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext()).getString("Token", "Null");
        // Formats local time as yyyy-MM-ddHHmmss, then puts "T" after the ten-character date part
        // to give yyyy-MM-ddTHHmmss with no colons. The server receives the device's local time
        // without a time zone offset.
        String timestamp = new SimpleDateFormat("yyyy-MM-ddHHmmss").format(Calendar.getInstance().getTime());
        timestamp = timestamp.substring(0, 10).concat("T").concat(timestamp.substring(10));
        Log.d("TimeFullPrint:", timestamp);
        String url = "https://api.rewards-host.example:7293/api/mobile/".concat("reward_point/point_balance_and_offers?client_time=").concat(timestamp);

        Log.d("Url", url);
        JsonObjectRequestVolleyGET trackerrequest = new JsonObjectRequestVolleyGET(url, null, gettoken, listener, errorListener);
        trackerrequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(trackerrequest, "FragTabRewardsCorpPage");
    }

    //region Get Last Transaction
    private void getlastTransaction() {
        // Shows a progress dialog that cannot be cancelled and asks for the user's last
        // transaction. If the last_transaction object has entries, it opens OrdersHistoryPage with
        // that object as a JSON string; an empty object shows No recent order instead. Both
        // listeners close the dialog as their first step.
        Log.d("Downloading it", "Again");
        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            progressbar = new ProgressDialog(myActivity);

        else
            progressbar = new ProgressDialog(myActivity, R.style.AppCompatAlertDialogStyle);

        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response String", response);
                progressbar.dismiss();
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response);
                        JSONObject lastTransJson = new JSONObject(response);
                        String jsonobject = lastTransJson.getString("at");
                        SharedPreferences sharedPreferences_menu = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
                        String oldtoken = sharedPreferences_menu.getString("Token", "Setit");
                        if (jsonobject.length() > 4 && !oldtoken.equals(jsonobject)) {
                            SharedPreferences.Editor editortoken = sharedPreferences_menu.edit();
                            editortoken.putString("Token", jsonobject);
                            editortoken.apply();
                        }

                        JSONObject jsonObject_data = lastTransJson.getJSONObject("all");
                        int statusCode = jsonObject_data.getInt("statusCode");
                        Log.d("All Data", jsonObject_data.toString());

                        if (statusCode == 0) {

                            JSONObject data_json = jsonObject_data.getJSONObject("data");
                            Log.d("JSON Store Menu", data_json.toString());

                            // getJSONObject throws if last_transaction is missing or JSON null,
                            // and the catch then only prints the error. Only an object that is
                            // present but empty leads to the toast.
                            JSONObject jsonOrdersObject = data_json.getJSONObject("last_transaction");
                            if (jsonOrdersObject.length() != 0) {
                                Log.d("Last_Order", jsonOrdersObject.toString());
                                Intent intent = new Intent(myActivity, OrdersHistoryPage.class);
                                intent.putExtra("JSONbodyOrder", jsonOrdersObject.toString());
                                intent.putExtra("From", "FragTabRewardsPage");
                                startActivity(intent);
                            } else {
                                Toast.makeText(myActivity, "No recent order", Toast.LENGTH_LONG).show();
                            }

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

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                if (error == null || error.networkResponse == null) {
                    Toast.makeText(myActivity, "Server Down", Toast.LENGTH_LONG).show();
                } else if (error != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String tokenerror = error.networkResponse.headers.get("a_t");
                            if (tokenerror != null) {
                                //error token
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", tokenerror);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                byte[] htmlBodyBytes = error.networkResponse.data;
                                final String errorbody = new String(error.networkResponse.data);
                                String mybody = new String(error.networkResponse.data, "UTF-8");
                                final Map<String, String> errormap = error.networkResponse.headers;


                                try {
                                    Log.d("boddy", mybody);
                                    Log.d("Map ", String.valueOf(errormap));
                                    Log.d("Boby:::::::::", errorbody);
                                    Log.d("Body Error", String.valueOf(htmlBodyBytes));
                                    JSONObject jsonobject_error = new JSONObject(errorbody);

                                    String errormessage = jsonobject_error.getString("errorMessage");
                                    Log.d("Error Message", errormessage);
                                    String errorcode = jsonobject_error.getString("errorCode");
                                    String error_code_mesg = errorcode + "\n" + errormessage;


                                    if (errorcode.equals("T002")) {
                                        Intent loginIntent = new Intent(myActivity, LoginPage.class);
                                        startActivity(loginIntent);
                                        Toast.makeText(myActivity, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        myActivity.finish();
                                    } else {

                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                            alertDialog = new AlertDialog.Builder(myActivity, R.style.AppCompatAlertDialogStyle).create();
                                        else
                                            alertDialog = new AlertDialog.Builder(myActivity).create();
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(error_code_mesg);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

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
                }
            }
        };

        SharedPreferences sharedPreferences_menu = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
        String gettoken = sharedPreferences_menu.getString("Token", "Null");
        String url = ("https://api.rewards-host.example:7293/api/mobile/".concat("user/getlasttransaction"));


        Log.d("Url", url);
        //Orders List Request
        GetLastTransRequest orderList = new GetLastTransRequest(gettoken, url, responseListener, errorListener);
        orderList.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(orderList, "FragtabOrdersPage");
    }
    //endregion

    //Time Updater
    private void updateTimehere(String s) {
        // Turns "yyyy/MM/dd HH:mm:ss" into "MMM dd, hh:mm a" by fixed character positions and
        // stores the result in timeValue. For example, month "03" becomes "MAR", and time "14:05"
        // becomes "02:05 PM", with the AM/PM marker following the default locale. The input must
        // have at least 16 characters in that layout, or substring throws.
        Log.d("updateTimehere: ", s);
        String Date_time = s.substring(0, 10);
        String time = s.substring(11, 16);
        String fromTime = "";
        String days = Date_time.substring(8);
        String month = Date_time.substring(5, 7);
        fromTime = getMonth(month).concat(" ").concat(days);

        String updatedTime = "";
        // df1 parses only the HH:mm part, so the parsed Date falls on the epoch's first day. df2
        // uses only its time of day.
        SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat df2 = new SimpleDateFormat("hh:mm a");
        Date date = null;
        try {
            date = df1.parse(time);
            String changedTime = df2.format(date);
            Log.d("Day and mon", days + "  " + month);
            updatedTime = fromTime + ", " + changedTime;
            timeValue = updatedTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(date);
        System.out.println(df2.format(date));
    }


    /**
     * Turns a two-digit month from "01" to "12" into an upper-case three-letter English
     * abbreviation. Any other string, such as "1" without its leading zero, gives an empty string.
     */
    private String getMonth(String month) {
        String get_month = "";
        switch (month) {
            case "01":
                get_month = "JAN";
                break;
            case "02":
                get_month = "FEB";
                break;
            case "03":
                get_month = "MAR";
                break;
            case "04":
                get_month = "APR";
                break;
            case "05":
                get_month = "MAY";
                break;
            case "06":
                get_month = "JUN";
                break;
            case "07":
                get_month = "JUL";
                break;
            case "08":
                get_month = "AUG";
                break;
            case "09":
                get_month = "SEP";
                break;
            case "10":
                get_month = "OCT";
                break;
            case "11":
                get_month = "NOV";
                break;
            case "12":
                get_month = "DEC";
                break;

        }

        return get_month;
    }


    /**
     * Compresses the bitmap to JPEG at quality 90 and writes it to an app-private file named
     * filename through openFileOutput. JPEG has no alpha channel, so transparent pixels are lost.
     * openFileOutput refuses names that contain a path separator. Every exception is printed or
     * dropped, so the caller gets no sign that the write failed.
     */
    public void saveImage(Bitmap image, String filename) {
        try {
            File file = new File(filename);
            if (!file.exists()) {
                try {
                    FileOutputStream out = myActivity.getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);
                    Log.d("Output Stream", String.valueOf(out.getChannel()));
                    image.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Reads the named file back from app-private storage and decodes it. It returns null when the
     * file is missing or unreadable, because every exception is swallowed, and also when the data
     * is not an image, because decodeStream returns null for undecodable data.
     */
    public Bitmap getImageBitmap(String filename) {
        Bitmap bitmap;
        try {
            FileInputStream fis = myActivity.getApplicationContext().openFileInput(filename);
            Log.d("Input Stream", String.valueOf(fis.getFD()));
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            return bitmap;
        } catch (Exception e) {
        }
        return null;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Attaches the click handlers each time the fragment starts. setOnClickListener replaces any
     * earlier listener, so repeated starts do not pile up handlers. Two package names send the pay
     * text to the barcode screen; every other package starts the store and menu chain.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("OnStart", "Rewards");
        if (packagename.equals("com.lanvilor.app.phillypretzel") || packagename.equals("com.lanvilor.app.benspretzel")) {
            paynowtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // rewardCardNumber is null only when the CardNumber argument was missing, and
                    // then the card-not-found dialog appears instead. The points text is copied
                    // from the label as it is shown, for example "300/500".
                    if (rewardCardNumber != null) {
                        Intent barcodeintent = new Intent(myActivity, BarcodePage.class);
                        String showpoints = rewardsShowPPF.getText().toString();
                        barcodeintent.putExtra("BalanceValue", showrewardBalance);
                        barcodeintent.putExtra("Time", timeValue);
                        barcodeintent.putExtra("RewardsValues", showpoints);
                        barcodeintent.putExtra("RewardCardNumber", rewardCardNumber);
                        barcodeintent.putExtra("From", true);
                        startActivity(barcodeintent);
                    } else {
                        AlertDialog alertDialog;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            alertDialog = new AlertDialog.Builder(myActivity, R.style.AppCompatAlertDialogStyle).create();
                        else
                            alertDialog = new AlertDialog.Builder(myActivity).create();
                        alertDialog.setTitle("Error");
                        alertDialog.setMessage("Your Card\ndoesn't exist");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        alertDialog.show();
                    }
                }
            });
        } else {

            paynowtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Starts the store, then holiday, then menu chain; each step shows its own
                    // progress dialog that cannot be cancelled.
                    getStoreList();

                }
            });
        }
        Balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog lines use %.2f, so a reward of 4.5 shows "Reward Balance : $ 4.50". A
                // giftFloat of -1 is shown as an account balance of 0.00.
                String getRewIn = "Reward Balance : $ ".concat(String.format("%.2f", rewardFloat));
                String getGiftIn = "";
                if (giftFloat == -1f) {
                    getGiftIn = "Account Balance : $ 0.00";
                } else {
                    getGiftIn = "Account Balance : $ ".concat(String.format("%.2f", giftFloat));
                }

                // If rewardFloat is exactly 0 the click does nothing, even when a gift balance
                // exists. The two branches differ only in their title: "Balances" from Lollipop on
                // and "Balance" before it.
                if (rewardFloat != 0.00f) {


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AlertDialog alertDialog;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            alertDialog = new AlertDialog.Builder(myActivity, R.style.AppCompatAlertDialogStyle).create();
                        else
                            alertDialog = new AlertDialog.Builder(myActivity).create();
                        alertDialog.setTitle("Balances");
                        alertDialog.setMessage(getRewIn + "\n" + getGiftIn);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        alertDialog.show();
                    } else {
                        AlertDialog alertDialog;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            alertDialog = new AlertDialog.Builder(myActivity, R.style.AppCompatAlertDialogStyle).create();
                        else
                            alertDialog = new AlertDialog.Builder(myActivity).create();
                        alertDialog.setTitle("Balance");
                        alertDialog.setMessage(getRewIn + "\n" + getGiftIn);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        alertDialog.show();
                    }
                }
            }
        });


    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("OnStop Called", "Frag");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("OnDestroy Called", "Frag");
        // Stops the timer loop. updateTimeThread is an inner class that holds this fragment, and
        // without this removal the handler would go on posting it after the fragment is destroyed.
        handler.removeCallbacks(updateTimeThread);

    }

    /**
     * Casts the host activity to all three callback interfaces, whichever branch runs. A host that
     * lacks any one of them throws ClassCastException here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        String checkActivity = activity.getClass().getName();

        if (checkActivity.equals("com.lanvilor.app.Activity.MainActivity")) {
            MoveToOrders = (FragTabPPFRewardsPage.moveToOrdersPPF) activity;
            MovetoPlaceOrder = (FragTabPPFRewardsPage.movetoPlaceOrderPPF) activity;
            MoveToFrameLayout = (FragTabPPFRewardsPage.movetoFrameLayoutPPF) activity;
        } else {
            MoveToOrders = (FragTabPPFRewardsPage.moveToOrdersPPF) activity;
            MovetoPlaceOrder = (FragTabPPFRewardsPage.movetoPlaceOrderPPF) activity;
            MoveToFrameLayout = (FragTabPPFRewardsPage.movetoFrameLayoutPPF) activity;
        }

    }

    /**
     * Fetches the stores that have a menu available. With exactly one store and no saved CartId,
     * it saves that store's name, address and coordinates and goes straight to the holiday check.
     * In every other case it hands the ordering flow to the host through
     * movetoPlaceOrderDataPPF("move").
     */
    private void getStoreList() {
        GetStoreList getStoreList;

        Log.d("Downloading it", "Again");
        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            progressbar = new ProgressDialog(myActivity);

        else
            progressbar = new ProgressDialog(myActivity, R.style.AppCompatAlertDialogStyle);

        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading Stores ");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                // The dialog is closed before the error is reported, so it closes on every error
                // this listener receives.
                if (error == null || error.networkResponse == null) {
                    Toast.makeText(myActivity, "Server Down", Toast.LENGTH_LONG).show();
                } else if (error != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String tokenerror = error.networkResponse.headers.get("a_t");
                            if (tokenerror != null) {
                                //error token
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", tokenerror);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                byte[] htmlBodyBytes = error.networkResponse.data;
                                final String errorbody = new String(error.networkResponse.data);
                                String mybody = new String(error.networkResponse.data, "UTF-8");
                                final Map<String, String> errormap = error.networkResponse.headers;


                                try {
                                    Log.d("boddy", mybody);
                                    Log.d("Map ", String.valueOf(errormap));
                                    Log.d("Boby:::::::::", errorbody);
                                    Log.d("Body Error", String.valueOf(htmlBodyBytes));
                                    JSONObject jsonobject_error = new JSONObject(errorbody);

                                    String errormessage = jsonobject_error.getString("errorMessage");
                                    Log.d("Error Message", errormessage);
                                    String errorcode = jsonobject_error.getString("errorCode");
                                    String error_code_mesg = errorcode + "\n" + errormessage;


                                    if (errorcode.equals("T002")) {
                                        Intent loginIntent = new Intent(myActivity, LoginPage.class);
                                        startActivity(loginIntent);
                                        Toast.makeText(myActivity, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        myActivity.finish();
                                    } else {

                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                            alertDialog = new AlertDialog.Builder(myActivity, R.style.AppCompatAlertDialogStyle).create();
                                        else
                                            alertDialog = new AlertDialog.Builder(myActivity).create();
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(error_code_mesg);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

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
                }
            }
        };


        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        JSONObject getmenuheaders = new JSONObject(response);
                        String gettoken = getmenuheaders.getString("at");
                        SharedPreferences sharedPreferences_menu = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
                        String oldtoken = sharedPreferences_menu.getString("Token", "Setit");
                        if (gettoken.length() > 4 && !oldtoken.equals(gettoken)) {
                            SharedPreferences.Editor editortoken = sharedPreferences_menu.edit();
                            editortoken.putString("Token", gettoken);
                            editortoken.apply();
                        }

                        JSONObject jsonobject_Store = getmenuheaders.getJSONObject("all");
                        int status_message = jsonobject_Store.getInt("statusCode");

                        if (status_message == 0) {

                            JSONObject data_object = jsonobject_Store.getJSONObject("data");
                            JSONArray stores_array = data_object.getJSONArray("stores");
                            //region IsLocal
                            int storesSize = stores_array.length();
                            String getCartId = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext()).getString("CartId", "");
                            // Examples: 3 stores go to the host callback; 1 store with CartId ""
                            // takes the direct path; 1 store with a saved cart goes to the host
                            // callback. An empty stores array also goes to the host callback,
                            // since 0 is not 1.
                            if (storesSize != 1 || getCartId.length() != 0) {
                                MovetoPlaceOrder.movetoPlaceOrderDataPPF("move");
                            } else if (storesSize == 1 && getCartId.length() == 0) {

                                // The loop body runs once, for index 0, which is the only store on
                                // this path.
                                for (int i = 0; i <= 0; i++) {
                                    JSONObject jsonobjectstore = stores_array.getJSONObject(i);
                                    final String store_idG = jsonobjectstore.getString("store_id");
                                    String locstorename = jsonobjectstore.getString("store_name");
                                    String locstoreaddress = jsonobjectstore.getString("store_address");
                                    JSONObject locationobject = jsonobjectstore.getJSONObject("location");
                                    // lat and lng must be numbers. They are saved as decimal
                                    // strings because SharedPreferences has no double type.
                                    Double loclat = locationobject.getDouble("lat");
                                    Double loclng = locationobject.getDouble("lng");

                                    SharedPreferences FullName = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
                                    SharedPreferences.Editor storename = FullName.edit();
                                    storename.putString("storenameorder", locstorename); //Storenameorder
                                    storename.putString("storeaddorder", locstoreaddress);
                                    storename.putString("LocStoreLat", String.valueOf(loclat));
                                    storename.putString("LocStoreLng", String.valueOf(loclng));
                                    storename.apply();

                                    // The holiday request is queued before this listener closes
                                    // its own dialog, so the holiday check's progress dialog opens
                                    // while this one is still on screen.
                                    checkforholidayanddownloadMenuData(store_idG);
                                    break;
                                }
                            }
                            // The progress dialog is closed here on status 0, and below on a
                            // non-zero status or a JSON parse failure.
                            progressbar.dismiss();
                            //endregion
                        } else {
                            progressbar.dismiss();
                            Log.d("Response Value:::::::", response.toString());
                        }

                    } catch (JSONException e) {
                        progressbar.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                    return;
                }
            }
        };

        //Getting Shared Preferences data

        String gettoken = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext()).getString("Token", "Null");
        String url = "https://api.rewards-host.example:7293/api/mobile/".concat("store/menu_available_list");
        getStoreList = new GetStoreList(gettoken, url, listener, errorlistener);
        getStoreList.setShouldCache(false);
        Log.d("FragOrdersPage", "231");
        // This request goes to the shared application queue used by the other requests here.
        MyApplication.getInstance().addToRequestQueue(getStoreList, "FragTabRewardsPage");

    }

    /**
     * Loads the store's holidays, records whether today is one in TodayHoliday and
     * TodayHolidayDate, then calls downloadMenuData. Only a reply with status 0 goes on to the
     * menu. Errors, other status codes and parse failures end the chain once the dialog has
     * closed.
     */
    private void checkforholidayanddownloadMenuData(final String st_id) {
        HolidayRequest getHolidayRequest = null;

        Log.d("Downloading it", "Again");
        ProgressDialog progressbar;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            progressbar = new ProgressDialog(myActivity);

        else
            progressbar = new ProgressDialog(myActivity, R.style.AppCompatAlertDialogStyle);

        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                if (error == null || error.networkResponse == null) {
                    Toast.makeText(myActivity, "Server Down", Toast.LENGTH_LONG).show();
                } else if (error != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String tokenerror = error.networkResponse.headers.get("a_t");
                            if (tokenerror != null) {
                                //error token
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", tokenerror);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                byte[] htmlBodyBytes = error.networkResponse.data;
                                final String errorbody = new String(error.networkResponse.data);
                                String mybody = new String(error.networkResponse.data, "UTF-8");
                                final Map<String, String> errormap = error.networkResponse.headers;


                                try {
                                    Log.d("boddy", mybody);
                                    Log.d("Map ", String.valueOf(errormap));
                                    Log.d("Boby:::::::::", errorbody);
                                    Log.d("Body Error", String.valueOf(htmlBodyBytes));
                                    JSONObject jsonobject_error = new JSONObject(errorbody);

                                    String errormessage = jsonobject_error.getString("errorMessage");
                                    Log.d("Error Message", errormessage);
                                    String errorcode = jsonobject_error.getString("errorCode");
                                    String error_code_mesg = errorcode + "\n" + errormessage;


                                    if (errorcode.equals("T002")) {
                                        Intent loginIntent = new Intent(myActivity, LoginPage.class);
                                        startActivity(loginIntent);
                                        Toast.makeText(myActivity, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        myActivity.finish();
                                    } else {

                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                            alertDialog = new AlertDialog.Builder(myActivity, R.style.AppCompatAlertDialogStyle).create();
                                        else
                                            alertDialog = new AlertDialog.Builder(myActivity).create();
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(error_code_mesg);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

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
                }
            }
        };


        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog closes as soon as any non-error reply arrives, before parsing, so the
                // menu step's dialog opens only after this one has gone.
                progressbar.dismiss();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String gettoken = jsonObject.getString("at");
                        SharedPreferences sharedPreferences_menu = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
                        String oldtoken = sharedPreferences_menu.getString("Token", "Setit");
                        if (gettoken.length() > 4 && !oldtoken.equals(gettoken)) {
                            SharedPreferences.Editor editortoken = sharedPreferences_menu.edit();
                            editortoken.putString("Token", gettoken);
                            editortoken.apply();
                        }
                        JSONObject objectdata = jsonObject.getJSONObject("all");
                        int statusCode = objectdata.getInt("statusCode");
                        Log.d("All Data", objectdata.toString());
                        if (statusCode == 0) {
                            JSONObject datajob = objectdata.getJSONObject("data");
                            Log.d("JSON Store Menu", datajob.toString());
                            // The store_id from the reply goes into each HolidayClass, while the
                            // menu request below uses st_id, the id passed into this method.
                            String store_id = datajob.getString("store_id");
                            JSONArray holidayarray = datajob.getJSONArray("holidays");
                            holidayClasses.clear();
                            holidayShortList.clear();
                            int holidayarraysize = holidayarray.length();
                            for (int h = 0; h < holidayarraysize; h++) {
                                JSONObject holidayobject = holidayarray.getJSONObject(h);
                                // Every entry must have date, description and repeat, or the catch
                                // drops the whole reply. name is optional and defaults to "".
                                // Dates must be written as yyyy/MM/dd to match the week's dates in
                                // checkHoliday.
                                String date_holiday = holidayobject.getString("date");
                                String description = holidayobject.getString("description");
                                boolean repeat = holidayobject.getBoolean("repeat");
                                String getName = "";
                                if (holidayobject.has("name")) {
                                    getName = holidayobject.getString("name");
                                } else {
                                    getName = "";
                                }

                                HolidayClass holidayClass = new HolidayClass(store_id, description, date_holiday, repeat, getName);
                                // holidayClasses is cleared before this loop, so checkHoliday
                                // scans only the holidays of this response.
                                holidayClasses.add(holidayClass);
                                Log.d("holiday:", date_holiday.concat("  ").concat(description).concat("  ").concat(String.valueOf(repeat)));
                            }
                            holidayListClass.setHolidayClasses(holidayClasses);
                            // getNoofDaysForWeek and checkHoliday must run after holidayClasses
                            // has been filled, because checkHoliday reads that field rather than a
                            // parameter.
                            List<Date> dates = getNoofDaysForWeek();
                            List<String> checkHoliday = checkHoliday(dates);
                            // Today is formatted as yyyy/MM/dd, the same pattern checkHoliday
                            // uses, so a plain string comparison finds today among the matched
                            // dates.
                            Date c = Calendar.getInstance().getTime();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
                            String formattedDate = df.format(c);
                            // Every date that does not match today writes TodayHoliday as false,
                            // and the loop breaks on the first match, so the final stored flag is
                            // true only when a match is found; the flag is set false first, so an
                            // empty checkHoliday leaves it false.
                            PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).edit().putBoolean("TodayHoliday", false).apply();
                            for (int i = 0; i < checkHoliday.size(); i++) {

                                if (formattedDate.equals(checkHoliday.get(i))) {
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putBoolean("TodayHoliday", true);
                                    editor.putString("TodayHolidayDate", checkHoliday.get(i));
                                    editor.apply();
                                    break;
                                } else {
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putBoolean("TodayHoliday", false);
                                    editor.apply();
                                }
                            }
                            //Downloading Menu after Holidays
                            downloadMenuData(st_id);

                        } else {
                            Log.d("Response Value:::::::", response.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                    return;
                }

            }

        };

        //Getting Shared Preferences data

        String gettoken = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).getString("Token", "Null");
        String url = "https://api.rewards-host.example:7293/api/mobile/".concat("store/").concat("holidays/info?store_id=").concat(st_id);
        Log.d("Url", url);
        getHolidayRequest = new HolidayRequest(gettoken, url, listener, errorlistener);
        getHolidayRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(getHolidayRequest, "LocationPage");
    }

    /**
     * Requests the menu headers for st_id, sending the device's local time. On status 0 it saves
     * StoreId_Order and ToStorePage 1, then opens SelectStoreOrderPage with the menu JSON and the
     * SignIn flag. The request runs asynchronously, so the return value is jsonstore_menu as it
     * was before this call: null the first time, and the previous store's menu after that.
     */
    private JSONObject downloadMenuData(final String st_id) {
        GetMenuHeaders getMenuRequest = null;

        Log.d("Downloading it", "Again");
        Log.d("Downloading it", st_id);
        ProgressDialog progressbar;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            progressbar = new ProgressDialog(myActivity);

        else
            progressbar = new ProgressDialog(myActivity, R.style.AppCompatAlertDialogStyle);

        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Loading ..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();

        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                if (error == null || error.networkResponse == null) {
                    Toast.makeText(myActivity, "Server Down", Toast.LENGTH_LONG).show();
                } else if (error != null) {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            String tokenerror = error.networkResponse.headers.get("a_t");
                            if (tokenerror != null) {
                                //error token
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", tokenerror);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                byte[] htmlBodyBytes = error.networkResponse.data;
                                final String errorbody = new String(error.networkResponse.data);
                                String mybody = new String(error.networkResponse.data, "UTF-8");
                                final Map<String, String> errormap = error.networkResponse.headers;


                                try {
                                    Log.d("boddy", mybody);
                                    Log.d("Map ", String.valueOf(errormap));
                                    Log.d("Boby:::::::::", errorbody);
                                    Log.d("Body Error", String.valueOf(htmlBodyBytes));
                                    JSONObject jsonobject_error = new JSONObject(errorbody);

                                    String errormessage = jsonobject_error.getString("errorMessage");
                                    Log.d("Error Message", errormessage);
                                    String errorcode = jsonobject_error.getString("errorCode");
                                    String error_code_mesg = errorcode + "\n" + errormessage;


                                    if (errorcode.equals("T002")) {
                                        Intent loginIntent = new Intent(myActivity, LoginPage.class);
                                        startActivity(loginIntent);
                                        Toast.makeText(myActivity, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        myActivity.finish();
                                    } else {

                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                            alertDialog = new AlertDialog.Builder(myActivity, R.style.AppCompatAlertDialogStyle).create();
                                        else
                                            alertDialog = new AlertDialog.Builder(myActivity).create();
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(error_code_mesg);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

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
                }
            }
        };


        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        Log.d("Response Looking:::", response.toString());
                        JSONObject getmenuheaders = new JSONObject(response);
                        String gettoken = getmenuheaders.getString("at");
                        SharedPreferences sharedPreferences_menu = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
                        String oldtoken = sharedPreferences_menu.getString("Token", "Setit");
                        if (gettoken.length() > 4 && !oldtoken.equals(gettoken)) {
                            SharedPreferences.Editor editortoken = sharedPreferences_menu.edit();
                            editortoken.putString("Token", gettoken);
                            editortoken.apply();
                        }

                        JSONObject jsonobject_Store = getmenuheaders.getJSONObject("all");
                        int status_message = jsonobject_Store.getInt("statusCode");

                        if (status_message == 0) {

                            // jsonstore_menu keeps this menu after the reply, so it is what the
                            // next call to downloadMenuData returns.
                            jsonstore_menu = jsonobject_Store.getJSONObject("data");
                            Log.d("JSON Store Menu", jsonstore_menu.toString());

                            // The dialog closes here on status 0, and below on other status codes
                            // or a JSON parse failure.
                            progressbar.dismiss();
                            SharedPreferences FullName = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext());
                            // SignIn is false when it has never been saved.
                            Boolean signin = FullName.getBoolean("SignIn", false);
                            SharedPreferences.Editor storeidOrders = FullName.edit();
                            storeidOrders.putString("StoreId_Order", st_id);
                            storeidOrders.putInt("ToStorePage", 1);
                            storeidOrders.apply();
                            Intent intent = new Intent(myActivity, SelectStoreOrderPage.class);
                            intent.putExtra("MenuHeaderList", jsonstore_menu.toString());
                            intent.putExtra("SignedIn", signin);
                            intent.putExtra("StoreIdMenu1", st_id);
                            startActivity(intent);

                        } else {
                            progressbar.dismiss();
                            Log.d("Response Value:::::::", response.toString());
                        }

                    } catch (JSONException e) {
                        progressbar.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    Log.d("Response is Null::::", "Response is Null");
                    return;

                }

            }

        };
        //Getting HeaderMenu Request

        //Getting Shared Preferences data

        String gettoken = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext()).getString("Token", "Null");
        String rawTimestamp = new SimpleDateFormat("yyyy-MM-ddHHmmss").format(Calendar.getInstance().getTime());
        // Same timestamp shape as in the points request: yyyy-MM-ddTHHmmss in local time, made by
        // putting "T" after the ten-character date part.
        String timestamp = rawTimestamp.substring(0, 10).concat("T").concat(rawTimestamp.substring(10));
        Log.d("timeFF::", rawTimestamp);
        Log.d("TimeAll::", timestamp);
        String url = "https://api.rewards-host.example:7293/api/mobile/".concat("menu/").concat("menuheaders?store_id=").concat(st_id.concat("&client_time=").concat(timestamp));
        Log.d("Url", url);
        getMenuRequest = new GetMenuHeaders(gettoken, url, listener, errorlistener);
        getMenuRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(getMenuRequest, "FragTabOrdersPage");
        return jsonstore_menu;
    }

    /**
     * Returns today and each following day up to and including Sunday, one Date per day, each
     * carrying the current time of day. Calendar numbers the days from Sunday 1 to Saturday 7, so
     * Sunday gives 1 date, Monday 7, Wednesday 5 (Wednesday through Sunday) and Saturday 2. The
     * week therefore ends on Sunday whatever the locale's first day of the week is.
     */
    private List<Date> getNoofDaysForWeek() {
        {
            Calendar calendar = Calendar.getInstance();
            int RequiredDaysUntilEndOfWeek = 0;
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            Log.d("DayofWeek", String.valueOf(weekDay));
            switch (weekDay) {
                case 1:
                    RequiredDaysUntilEndOfWeek = 1;
                    break;
                case 2:
                    RequiredDaysUntilEndOfWeek = 7;
                    break;
                case 3:
                    RequiredDaysUntilEndOfWeek = 6;
                    break;
                case 4:
                    RequiredDaysUntilEndOfWeek = 5;
                    break;
                case 5:
                    RequiredDaysUntilEndOfWeek = 4;
                    break;
                case 6:
                    RequiredDaysUntilEndOfWeek = 3;
                    break;
                case 7:
                    RequiredDaysUntilEndOfWeek = 2;
                    break;
                default:
                    break;
            }
            List<Date> dates = new ArrayList<Date>();
            Calendar date = Calendar.getInstance();
            for (int faintsloop = 0; faintsloop < RequiredDaysUntilEndOfWeek; faintsloop++) {

                // getTime is read before add, so the first entry is today and each later entry is
                // one calendar day on. Calendar.add handles the ends of months and years.
                Date result = date.getTime();
                date.add(Calendar.DATE, 1);
                dates.add(result);
            }
            return dates;
        }
    }

    /**
     * Formats the week's dates as yyyy/MM/dd and matches every stored holiday against them. A
     * repeating holiday matches on its MM/dd part alone, any other holiday on the full date. It
     * returns this week's matching dates, adds a copy of each matched holiday to holidayShortList,
     * and hands that list to holidayShortClass. Two holidays on the same day add that date twice.
     */
    private List<String> checkHoliday(List<Date> dates) {

        List<String> getDates = new ArrayList<>();
        List<String> checkHolidaySize = new ArrayList<>();
        int datessize = dates.size();
        Log.d("SizeOfWeek", String.valueOf(datessize));
        for (int i = 0; i < datessize; i++) {
            Log.d("dates:::::", String.valueOf(dates.get(i)));
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            String formattedDate = df.format(dates.get(i));
            checkHolidaySize.add(formattedDate);
        }

        int daysInWeek = checkHolidaySize.size();
        int holidayclassesize = holidayClasses.size();

        for (int i = 0; i < holidayclassesize; i++) {
            String c_dateholiday = holidayClasses.get(i).getDateHoliday();
            Boolean c_repeat = holidayClasses.get(i).getRepeatHoliday();
            String checkForRepeatYear = "";
            // substring(5) removes the yyyy/ prefix and leaves MM/dd for the yearly comparison. A
            // date string shorter than 5 characters throws here. For example, a repeating entry
            // saved with an earlier year still matches a day of this week when the MM/dd parts
            // agree.
            String checkHolidaysWithYear = c_dateholiday.substring(5);
            if (c_repeat) {

                for (int j = 0; j < daysInWeek; j++) {
                    checkForRepeatYear = checkHolidaySize.get(j).substring(5);
                    if (checkHolidaysWithYear.equals(checkForRepeatYear)) {
                        Log.d("HolidaysEqual1", c_dateholiday);
                        Log.d("HolidaysEqual2", checkHolidaySize.get(j));
                        Log.d("HolidayCutDate1", checkHolidaysWithYear);
                        Log.d("HolidayCutDate2", checkForRepeatYear);
                        // The matching day of this week is what gets added, so a repeating holiday
                        // is returned with this week's year and can equal today's formatted date.
                        getDates.add(checkHolidaySize.get(j));
                        HolidayClass holidayClass = new HolidayClass(holidayClasses.get(i).getStoreIdHoliday(),
                                holidayClasses.get(i).getDescriptionHoliday(),
                                holidayClasses.get(i).getDateHoliday(),
                                holidayClasses.get(i).getRepeatHoliday(),
                                holidayClasses.get(i).getNameHoliday());
                        // holidayShortList is emptied with holidayClasses on each holiday answer,
                        // so it holds only this store's entries when handed to holidayShortClass.
                        holidayShortList.add(holidayClass);
                    }
                }

            } else {

                for (int j = 0; j < daysInWeek; j++) {

                    // A holiday that does not repeat must equal a week date exactly, year
                    // included, so an entry from a past year never matches.
                    if (c_dateholiday.equals(checkHolidaySize.get(j))) {
                        Log.d("HolidaysEqual1", c_dateholiday);
                        Log.d("HolidaysEqual2", checkHolidaySize.get(j));

                        getDates.add(c_dateholiday);
                        HolidayClass holidayClass = new HolidayClass(holidayClasses.get(i).getStoreIdHoliday(),
                                holidayClasses.get(i).getDescriptionHoliday(),
                                holidayClasses.get(i).getDateHoliday(),
                                holidayClasses.get(i).getRepeatHoliday(),
                                holidayClasses.get(i).getNameHoliday());
                        holidayShortList.add(holidayClass);
                    }
                }
            }

        }

        // holidayShortClass is set even when nothing matched, in which case it receives an empty
        // list.
        holidayShortClass.setHolidayClasses(holidayShortList);
        return getDates;
    }


    /**
     * Host callback; onAttach casts the activity to this interface and stores it in MoveToOrders.
     */
    public interface moveToOrdersPPF {
        void moveToOrdersDataPPF(String moveTo);
    }

    /**
     * Called by getStoreList with "move" when the store count is not one or a cart already exists,
     * which hands the ordering flow to the host.
     */
    public interface movetoPlaceOrderPPF {
        void movetoPlaceOrderDataPPF(String placeOrder);
    }

    /**
     * Host callback that takes an account Bundle; onAttach stores the cast host in
     * MoveToFrameLayout.
     */
    public interface movetoFrameLayoutPPF {

        void moveToFramePPF(Bundle accountBundle);
    }
}
