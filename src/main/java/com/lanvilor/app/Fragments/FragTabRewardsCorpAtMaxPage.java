/*
 * Shows a signed-in user's reward point balance and a list of reward offers on a tab, loading both
 * from a loyalty server with a Volley GET. onCreateView binds the views and an adapter to a list
 * field, then starts a fetch if the tab is already visible. setUserVisibleHint starts a new fetch
 * each time the tab becomes visible after its view exists. Each fetch sends the saved "Token"
 * preference, saves a newer token from the response body or the error header, refills the offer
 * list and refreshes the adapter. The two fetch methods call the same endpoint but read different
 * keys of its data.
 */
package com.lanvilor.app.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.Activity.LoginPage;
import com.lanvilor.app.Activity.OffersRewardPage;
import com.lanvilor.app.Adapters.RewardsRedeemLineAdapter;
import com.lanvilor.app.AllConstants;
import com.lanvilor.app.List.RewardsRedeemAvailableItemList;
import com.lanvilor.app.List.RewardsRedeemChildItemList;
import com.lanvilor.app.List.RewardsRedeemItemList;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.JsonObjectRequestVolleyGET;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab fragment that needs a "fname" argument and the host activity captured in onCreate. Every
 * network callback uses that activity for preferences, toasts, dialogs and navigation.
 */
public class FragTabRewardsCorpAtMaxPage extends Fragment {

    private TextView availableOffersTxtFTRCP;
    private LinearLayout avaialbleOffersLayout;
    /**
     * Greeting line that holds the user's first name and point balance, rewritten on each
     * successful load.
     */
    private TextView nameWPointsTVFTRCP;
    private TextView locNameTVFTRCP;
    /**
     * Offer list view. Its layout manager, animator and adapter are attached once in onCreateView,
     * before any fetch can fill the list.
     */
    private RecyclerView recyclerViewFTRCP;
    /**
     * Built over the rewardsRedeemItemLists instance itself, so the fetch callbacks change that
     * list in place and then call notifyDataSetChanged. Assigning a new list to the field would
     * leave the adapter showing the old one.
     */
    private RewardsRedeemLineAdapter rewardsRedeemAdapter;
    /**
     * The first name is static, so all instances share it, and each onCreateView overwrites it.
     * The activity is held per instance and set in onCreate.
     */
    private Activity myActivity;
    private static String userFName = "";
    /**
     * Written only by getPointBalanceOffers from point_info, and copied there into
     * AllConstants.rewardpoint.
     */
    private int rewardPoints = 0;
    /**
     * Backing list shared with the adapter. Each element is one offer with its child items and its
     * availability flags.
     */
    private List<RewardsRedeemItemList> rewardsRedeemItemLists = new ArrayList<>();
    private List<RewardsRedeemAvailableItemList> rewardsRedeemAvailableItemLists = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // myActivity is taken here, before onCreateView, so the view setup and any later callback
        // can use it.
        super.onCreate(savedInstanceState);
        Log.d("FragCropRewards","onCreate");
        myActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("FragCorpRewards","onCreateView");
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View v = inflater.inflate(R.layout.frag_tab_rewards_corp_at_max_page,container,false);
        nameWPointsTVFTRCP = (TextView) v.findViewById(R.id.name_with_points_ftrcmp);
        recyclerViewFTRCP = (RecyclerView) v.findViewById(R.id.recycler_view_rewards_corp_max);
        avaialbleOffersLayout = (LinearLayout) v.findViewById(R.id.available_offers_layout_ftrcamp);
        availableOffersTxtFTRCP = (TextView) v.findViewById(R.id.avaialble_offers_txt_ftcatmp);

        // The adapter gets the field list, which may still hold offers from an earlier view. They
        // show until the next fetch replaces them.
        rewardsRedeemAdapter = new RewardsRedeemLineAdapter(rewardsRedeemItemLists);
        // The layout manager uses the application context rather than the activity, so it keeps no
        // reference to the activity.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(myActivity.getApplicationContext());
        recyclerViewFTRCP.setLayoutManager(mLayoutManager);
        recyclerViewFTRCP.setItemAnimator(new DefaultItemAnimator());
        recyclerViewFTRCP.setAdapter(rewardsRedeemAdapter);

        Bundle args = getArguments();
        // Overwrites the static first name on every view creation. The greeting built later in the
        // response callback reads the value current at that time.
        userFName = args.getString("fname");
        // Covers the case where the tab is already visible when its view is made.
        // setUserVisibleHint cannot fetch then, because getView() is still null.
        if (getUserVisibleHint()) {
            getCheckPointBalanceOffers();
        }
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null before onCreateView and after the view is destroyed. The check keeps a
        // fetch from touching the unbound TextViews and adapter at those times.
        if (isVisibleToUser && getView() != null) {
            getCheckPointBalanceOffers();
        }
    }

    /**
     * Loads the balance and the full offer list. Each offer's availability is computed here by
     * comparing the balance with its required points. The fetch only queues the request; every
     * effect happens later in one of the two listeners.
     */
    private void getCheckPointBalanceOffers() {
        Log.d("Downloading it","Again");

        // Error handling has three cases. A rotated token in the "a_t" header is saved first.
        // Error code T002 sends the user to login and closes the host activity. Any other error
        // code appears in a dialog. A null error, or one without a network response, shows
        // "Server Down".
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With an error and a network response, the header and body are handled below.
                // Otherwise (no response, such as a timeout or no connection) only the Server Down
                // toast appears.
                if(error!=null && error.networkResponse!=null){
                    if(error.networkResponse!=null) {
                        if (error.networkResponse.headers != null) {
                            // A token sent in the "a_t" header is saved even on failure, so the
                            // next request goes out with it.
                            String atError = error.networkResponse.headers.get("a_t");
                            if (atError != null) {
                                SharedPreferences.Editor vtdp = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext()).edit();
                                vtdp.putString("Token", atError);
                                vtdp.apply();

                            }
                        }
                        // With no body bytes nothing is shown, though a token from the header may
                        // still have been saved.
                        if (error.networkResponse.data != null) {
                            try {

                                NetworkResponse vi = error.networkResponse;
                                String body = new String(vi.data);
                                byte[] body2 = error.networkResponse.data;
                                // Decoding as UTF-8 can throw UnsupportedEncodingException, which
                                // the outer catch takes. The JSON itself is parsed from the
                                // platform-default decoding in body.
                                String body3 = new String(error.networkResponse.data, "UTF-8");
                                try {
                                    Log.d("boddy", body3);

                                    //Printing response data to a string
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(body2));
                                    // The body must be a JSON object with both errorMessage and
                                    // errorCode strings. If either is missing, the JSONException
                                    // is only printed and the user sees nothing.
                                    JSONObject objectBody = new JSONObject(body);
                                    String bodyErrorMessage = objectBody.getString("errorMessage");
                                    Log.d("Error Message", bodyErrorMessage);
                                    String bodyErrorCode = objectBody.getString("errorCode");
                                    String bodyError_ErrorMessage = bodyErrorCode + "\n" + bodyErrorMessage;

                                    // T002 opens the login screen and finishes the host activity,
                                    // so the user cannot go back to this tab without signing in
                                    // again.
                                    if (bodyErrorCode.equals("T002")) {
                                        Intent intent = new Intent(myActivity, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(myActivity, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        myActivity.finish();

                                    } else {
                                        AlertDialog alertDialog;
                                        // The custom AppCompat dialog theme is applied only from
                                        // API 21 upward. Older devices use the default dialog
                                        // theme.
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog = new AlertDialog.Builder(myActivity, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(myActivity).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        // The message is the code and the text on two lines. For
                                        // example, code E10 with text Bad input shows "E10" over
                                        // "Bad input".
                                        alertDialog.setMessage(bodyError_ErrorMessage);
                                        // The OK listener is empty, so pressing OK only dismisses
                                        // the dialog.
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alertDialog.show();
                                    }

                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }else {
                    Toast.makeText(myActivity, "Server Down",Toast.LENGTH_LONG).show();
                }
            }
        };

        // Parses a body of the form {at, all:{statusCode, data}}. Any missing key or wrong type
        // throws a JSONException that stops parsing at that point, leaving the views and list
        // partly updated.
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                    if (response != null) {

                        try {
                            // A missing "at" key throws here, before any other field is read.
                            String ATValue = response.getString("at");
                            // "Setit" is only a fallback for the comparison below. When no token
                            // is saved, any returned token longer than four characters differs
                            // from it and gets stored.
                            String atValue_Stores = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext()).getString("Token", "Setit");

                            // A token of four characters or fewer, including an empty one, is
                            // ignored and the saved token is kept. A longer one is written only if
                            // it differs from the saved one.
                            if (ATValue.length() > 4) {
                                if (!atValue_Stores.equals(ATValue)){
                                    SharedPreferences.Editor vtdp = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext()).edit();
                                    vtdp.putString("Token", ATValue);
                                    vtdp.apply();
                                }

                            }

                            JSONObject allResp = response.getJSONObject("all");
                            int statusCode = allResp.getInt("statusCode");
                            Log.d("All Data", allResp.toString());
                            // Only statusCode 0 updates the screen. Any other value is logged and
                            // the earlier content stays.
                            if (statusCode == 0) {
                                Log.d("ReCome","2");
                                JSONObject dataObject = allResp.getJSONObject("data");
                                Log.d("CompanySettingsData :", dataObject.toString());
                                // Everything else in this method, offers included, is read only
                                // when point_info is present. Without it neither the greeting nor
                                // the list changes.
                                if(dataObject.has("point_info")) {
                                    Log.d("ReCome","3");
                                    JSONObject point_infoObject = dataObject.getJSONObject("point_info");
                                    // The balance is read as a string for the greeting text and as
                                    // an int for the availability checks. A non-numeric value
                                    // makes getInt throw.
                                    String rewardPointBalance = point_infoObject.getString("reward_point_balance");
                                    int userReward_point_balance = point_infoObject.getInt("reward_point_balance");
                                    String maxRewardPoint = point_infoObject.getString("max_reward_point");
                                    int max_Reward_point = point_infoObject.getInt("max_reward_point");
                                    int reward_points_balance = point_infoObject.getInt("reward_point_balance");

                                    // For example, first name Ana with balance 120 gives "Hi Ana,
                                    // You have 120 points".
                                    String yourName = "Hi ".concat(userFName).concat(", You have ").concat(rewardPointBalance).concat(" points");
                                    nameWPointsTVFTRCP.setText(yourName);

                                    // If reward_offers is missing, the list is neither cleared nor
                                    // refreshed, and the earlier offers stay on screen.
                                    if(dataObject.has("reward_offers")) {
                                        Log.d("ReCome","4");
                                        JSONArray rewardsOffersArray = dataObject.getJSONArray("reward_offers");
                                        int rewardsOffersArraySize = rewardsOffersArray.length();
                                        // An empty offers array clears the list, so offers from
                                        // an earlier load do not stay on screen.
                                        if (rewardsOffersArraySize == 0) {
                                            rewardsRedeemItemLists.clear();
                                            rewardsRedeemAdapter.notifyDataSetChanged();
                                        }else {
                                            // Cleared before the loop so a reload replaces the
                                            // offers instead of adding to them.
                                            rewardsRedeemItemLists.clear();
                                            for (int i = 0; i < rewardsOffersArraySize; i++) {

                                                JSONObject offersObject = rewardsOffersArray.getJSONObject(i);
                                                Log.d("OffersValue ".concat(String.valueOf(i)).concat(":::"), String.valueOf(offersObject));
                                                // Every field below is required. One offer missing
                                                // any of them throws and ends the parse. The list
                                                // has then been cleared and partly refilled, and
                                                // notifyDataSetChanged is never called.
                                                String id = offersObject.getString("_id");
                                                String companyId = offersObject.getString("company_id");
                                                String storeId = offersObject.getString("store_id");
                                                String offer_id = offersObject.getString("offer_id");
                                                String offer_detail = offersObject.getString("offer_detail");
                                                int required_reward_point = offersObject.getInt("required_reward_point");
                                                String time = offersObject.getString("time");
                                                boolean isLastPos = false;
                                                // Only the final element of the array is flagged as
                                                // last.
                                                if (i == (rewardsOffersArraySize - 1)) {
                                                    isLastPos = true;
                                                }
                                                // An offer is available when the balance covers its required points
                                                boolean isAv = false;
                                                // For example, with a balance of 150, an offer
                                                // needing 100 or 150 is available and one needing
                                                // 200 is not.
                                                if (reward_points_balance >= required_reward_point) {
                                                    isAv = true;
                                                }
                                                // offer_items is required, but it may be empty,
                                                // which gives an offer with no child items.
                                                JSONArray offerItemsArray = offersObject.getJSONArray("offer_items");
                                                List<RewardsRedeemChildItemList> offersItemsArray = new ArrayList<>();
                                                int offerItemsArraySize = offerItemsArray.length();
                                                for (int j = 0; j < offerItemsArraySize; j++) {
                                                    JSONObject offerItems = offerItemsArray.getJSONObject(j);
                                                    String upcCodeItem = offerItems.getString("upccode");
                                                    String descItem = offerItems.getString("description");
                                                    // Each child item starts with its third flag false.
                                                    RewardsRedeemChildItemList rewardsRedeemChildItemList = new RewardsRedeemChildItemList(upcCodeItem, descItem,false);
                                                    offersItemsArray.add(rewardsRedeemChildItemList);
                                                }
                                                // This source sends no expiry or activation id, so
                                                // both are null. The flag after availability starts
                                                // false and is set by the pass below.
                                                RewardsRedeemItemList rewardsRedeemItemList = new RewardsRedeemItemList(id, companyId, storeId, offer_id, offer_detail, offersItemsArray, required_reward_point, time,null,null, isAv, false, isLastPos);
                                                rewardsRedeemItemLists.add(rewardsRedeemItemList);

                                            }
                                            // Each entry records whether the following entry is available
                                            int listSize = rewardsRedeemItemLists.size();
                                            // With availabilities true, true, false the first
                                            // entry gets true and the second gets false. The last
                                            // keeps false from the constructor.
                                            for (int i = 0; i < listSize; i++) {
                                                if (i != (listSize - 1)) {
                                                    boolean previousAvial = rewardsRedeemItemLists.get(i + 1).isAvailable();
                                                    rewardsRedeemItemLists.get(i).setPrevoiusAvailable(previousAvial);
                                                }
                                            }
                                            Log.d("ReCome","5");

                                            rewardsRedeemAdapter.notifyDataSetChanged();
                                            Log.d("ReCome","6");
                                        }

                                    }
                                    // The count of available offers is read even when
                                    // reward_offers was absent. It sets only the summary text and
                                    // what tapping the summary does.
                                    if(dataObject.has("available_reward_offers")){
                                        Log.d("ReCome","7");
                                        JSONArray availableOffersArray = dataObject.getJSONArray("available_reward_offers");
                                        int availableOffersArraySize = availableOffersArray.length();
                                        String availableOffersString = String.valueOf(availableOffersArraySize);
                                        // Each branch sets a new click listener, replacing the one
                                        // from the earlier load.
                                        if(availableOffersArraySize==0){
                                            availableOffersTxtFTRCP.setText("No Offers Available");
                                            avaialbleOffersLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Toast.makeText(myActivity, "No Offers Available", Toast.LENGTH_LONG).show();
                                                }
                                            });

                                        }else if(availableOffersArraySize==1){
                                            // Singular wording for exactly one offer. Tapping
                                            // opens OffersRewardPage, as it does for more offers.
                                            availableOffersTxtFTRCP.setText("1 Available Offer");
                                            avaialbleOffersLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(myActivity, OffersRewardPage.class);
                                                    startActivity(intent);
                                                }
                                            });
                                        }else{
                                            // For example, 3 offers give "3 Available Offers".
                                            String avilableOffers = availableOffersString.concat(" Available Offers");
                                            availableOffersTxtFTRCP.setText(avilableOffers);
                                            avaialbleOffersLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(myActivity, OffersRewardPage.class);
                                                    startActivity(intent);
                                                }
                                            });                                            }
                                    }else{
                                        // A missing key is treated the same as an empty array: the
                                        // same text and the same toast on tap.
                                        availableOffersTxtFTRCP.setText("No Offers Available");
                                        avaialbleOffersLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Toast.makeText(myActivity, "No Offers Available", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                    String pointsString = rewardPointBalance.concat(" / ").concat(maxRewardPoint);

                                }

                            } else {
                                // A nonzero status also skips the balance, so the greeting keeps
                                // its earlier value.
                                Log.d("Response Value:::::::", allResp.toString());
                            }

                        } catch (JSONException e) {
                            // Parse failures are only printed. The user sees no message, and
                            // whatever was updated before the failure stays.
                            e.printStackTrace();
                        }


                    } else {
                        Log.d("Response is Null::::", "Response is Null");
                    }

            }

        };

        // "Null" is a literal fallback string sent when no token was ever saved. How the request
        // uses it is up to JsonObjectRequestVolleyGET.
        String tokenStores = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext()).getString("Token", "Null");

        // Client time in the form yyyy-MM-ddTHHmmss
        String clientTime = new SimpleDateFormat("yyyy-MM-ddHHmmss").format(Calendar.getInstance().getTime());
        // The formatted time has 16 characters: ten of date and six of time. Splitting at index 10
        // puts the T between them, which the single pattern could not produce directly.
        String part1 = clientTime.substring(0,10);
        String part2 = clientTime.substring(10);
        String fullBuild = part1.concat("T").concat(part2);
        Log.d("TimeFullPrint:",fullBuild);

        // The client time comes from the device clock in its default time zone, since
        // SimpleDateFormat is built without a zone.
        String url = "https://api.loyalty-service.example:7293/api/mobile/".concat("reward_point/point_balance_and_offers?client_time=").concat(fullBuild);

        Log.d("Url",url);

        // The null argument is the request body, and tokenStores is passed for the request to
        // send. Both listeners are bound to this one request.
        JsonObjectRequestVolleyGET jsObjectRequestVolleyGET = new JsonObjectRequestVolleyGET(url,null,tokenStores, responseListener,
                errorListener);
        // With caching off, every visit reaches the server instead of reusing a stored copy of an
        // earlier balance.
        jsObjectRequestVolleyGET.setShouldCache(false);
        // Both fetch methods queue their requests under this same tag.
        MyApplication.getInstance().addToRequestQueue(jsObjectRequestVolleyGET, "FragTabRewardsCorpPage");
    }

    /**
     * Fetches the same endpoint but reads available_offers, where the server sets each offer's
     * availability and sends expiry and activation ids. It also stores the balance in the
     * rewardPoints field and in AllConstants.rewardpoint.
     */
    private void getPointBalanceOffers() {
        Log.d("Downloading it","Again");

        // Same handling as in getCheckPointBalanceOffers, except the token header is saved through
        // getActivity(), which is null once the fragment is detached.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error!=null && error.networkResponse!=null){
                    if(error.networkResponse!=null) {
                        if (error.networkResponse.headers != null) {
                            String atError = error.networkResponse.headers.get("a_t");
                            if (atError != null) {
                                SharedPreferences.Editor vtdp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                vtdp.putString("Token", atError);
                                vtdp.apply();

                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {

                                NetworkResponse vi = error.networkResponse;
                                String body = new String(vi.data);
                                byte[] body2 = error.networkResponse.data;
                                String body3 = new String(error.networkResponse.data, "UTF-8");
                                try {
                                    Log.d("boddy", body3);

                                    //Printing response data to a string
                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(body2));
                                    JSONObject objectBody = new JSONObject(body);
                                    String bodyErrorMessage = objectBody.getString("errorMessage");
                                    Log.d("Error Message", bodyErrorMessage);
                                    String bodyErrorCode = objectBody.getString("errorCode");
                                    String bodyError_ErrorMessage = bodyErrorCode + "\n" + bodyErrorMessage;

                                    if (bodyErrorCode.equals("T002")) {
                                        Intent intent = new Intent(myActivity, LoginPage.class);
                                        startActivity(intent);
                                        Toast.makeText(myActivity, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        myActivity.finish();

                                    } else {
                                        AlertDialog alertDialog;
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            alertDialog = new AlertDialog.Builder(myActivity, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            alertDialog = new AlertDialog.Builder(myActivity).create();
                                        }
                                        alertDialog.setTitle("Error !!");
                                        alertDialog.setMessage(bodyError_ErrorMessage);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        alertDialog.show();
                                    }

                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }else {
                    Toast.makeText(myActivity, "Server Down",Toast.LENGTH_LONG).show();
                }
            }
        };

        // Same token step and status check as the other fetch. Here point_info and
        // available_offers are handled independently, so either can be updated without the other.
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {

                    try {
                        // A missing "at" throws, and then neither the balance nor the offers are
                        // read.
                        String ATValue = response.getString("at");
                        String atValue_Stores = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext()).getString("Token", "Setit");

                        if (ATValue.length() > 4) {
                            if (!atValue_Stores.equals(ATValue)){
                                SharedPreferences.Editor vtdp = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext()).edit();
                                vtdp.putString("Token", ATValue);
                                vtdp.apply();
                            }

                        }

                        JSONObject allResp = response.getJSONObject("all");
                        int statusCode = allResp.getInt("statusCode");
                        Log.d("All Data", allResp.toString());
                        if (statusCode == 0) {
                            JSONObject dataObject = allResp.getJSONObject("data");
                            Log.d("CompanySettingsData :", dataObject.toString());
                            if(dataObject.has("point_info")) {
                                JSONObject point_infoObject = dataObject.getJSONObject("point_info");
                                String rewardPointBalance = point_infoObject.getString("reward_point_balance");
                                String maxRewardPoint = point_infoObject.getString("max_reward_point");
                                int max_Reward_point = point_infoObject.getInt("max_reward_point");
                                // The balance is read only as an int. A non-numeric value throws
                                // here, before the greeting and the shared constant are set.
                                rewardPoints = point_infoObject.getInt("reward_point_balance");
                                // Writes the balance to a static field that other screens can
                                // read, before the greeting is updated.
                                AllConstants.rewardpoint = rewardPoints;

                                String yourName = "Hi ".concat(userFName).concat(", You have ").concat(rewardPointBalance).concat(" points");
                                nameWPointsTVFTRCP.setText(yourName);
                                String pointsString = rewardPointBalance.concat(" / ").concat(maxRewardPoint);
                            }

                            // A missing available_offers key, or an empty array, leaves the list
                            // and adapter as they were.
                            if(dataObject.has("available_offers")){
                                JSONArray availableOffersArray = dataObject.getJSONArray("available_offers");
                                int availableOffersArraySize = availableOffersArray.length();
                                if(availableOffersArraySize==0){

                                }
                                else {
                                    // Each element is added to the end of the shared list.
                                    for (int i = 0; i < availableOffersArraySize; i++) {
                                        JSONObject availableOffersObject = availableOffersArray.getJSONObject(i);
                                        Log.d("OffersValue ".concat(String.valueOf(i)).concat(":::"), String.valueOf(availableOffersObject));
                                        String id = availableOffersObject.getString("_id");
                                        String companyId = availableOffersObject.getString("company_id");
                                        String storeId = availableOffersObject.getString("store_id");
                                        String offer_id = availableOffersObject.getString("offer_id");
                                        String offer_detail = availableOffersObject.getString("offer_detail");
                                        int required_reward_point = availableOffersObject.getInt("required_reward_point");
                                        String time = availableOffersObject.getString("time");
                                        // expired_at and activated_reward_offer_doc_id are
                                        // required strings here. A missing one throws and ends
                                        // parsing of the rest.
                                        String expired_At = availableOffersObject.getString("expired_at");
                                        String activated_reward_offer_doc_ID = availableOffersObject.getString("activated_reward_offer_doc_id");
                                        // Availability comes from the server's isAvailable boolean
                                        // rather than from comparing the balance with
                                        // required_reward_point.
                                        boolean isReqFullFilled = availableOffersObject.getBoolean("isAvailable");
                                        boolean isLastPos = false;
                                        if (i == (availableOffersArraySize - 1)) {
                                            isLastPos = true;
                                        }
                                        JSONArray offerItemsArray = availableOffersObject.getJSONArray("offer_items");
                                        List<RewardsRedeemChildItemList> offersItemsArray = new ArrayList<>();
                                        int offerItemsArraySize = offerItemsArray.length();
                                        for (int j = 0; j < offerItemsArraySize; j++) {
                                            JSONObject offerItems = offerItemsArray.getJSONObject(j);
                                            String upcCodeItem = offerItems.getString("upccode");
                                            String descItem = offerItems.getString("description");
                                            RewardsRedeemChildItemList rewardsRedeemChildItemList = new RewardsRedeemChildItemList(upcCodeItem, descItem,false);
                                            offersItemsArray.add(rewardsRedeemChildItemList);
                                        }
                                        // Unlike the other fetch, this passes the expiry and
                                        // activation id into the item.
                                        RewardsRedeemItemList rewardsRedeemItemList = new RewardsRedeemItemList(id, companyId, storeId, offer_id, offer_detail, offersItemsArray, required_reward_point, time, expired_At, activated_reward_offer_doc_ID, isReqFullFilled, false, isLastPos);
                                        rewardsRedeemItemLists.add(rewardsRedeemItemList);
                                    }

                                    // Each entry records whether the following entry is available
                                    int listSize = rewardsRedeemItemLists.size();
                                    // This pass covers the whole list, so it also covers entries
                                    // that were already there before this response.
                                    for (int i = 0; i < listSize; i++) {
                                        if (i != (listSize - 1)) {
                                            boolean previousAvial = rewardsRedeemItemLists.get(i + 1).isAvailable();
                                            rewardsRedeemItemLists.get(i).setPrevoiusAvailable(previousAvial);
                                        }
                                    }

                                    // Runs only after the linked-availability pass, so every row
                                    // binds with both flags already set.
                                    rewardsRedeemAdapter.notifyDataSetChanged();
                                    }
                            }

                        } else {
                            // A nonzero status leaves the balance, the shared constant and the
                            // list unchanged.
                            Log.d("Response Value:::::::", allResp.toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    Log.d("Response is Null::::", "Response is Null");
                }

            }

        };

        // Reads the saved token at call time, so a token saved by an earlier response is used
        // here.
        String tokenStores = PreferenceManager.getDefaultSharedPreferences(myActivity.getApplicationContext()).getString("Token", "Null");

        // Client time in the form yyyy-MM-ddTHHmmss
        String clientTime = new SimpleDateFormat("yyyy-MM-ddHHmmss").format(Calendar.getInstance().getTime());
        String part1 = clientTime.substring(0,10);
        String part2 = clientTime.substring(10);
        String fullBuild = part1.concat("T").concat(part2);
        Log.d("TimeFullPrint:",fullBuild);

        String url = "https://api.loyalty-service.example:7293/api/mobile/".concat("reward_point/point_balance_and_offers?client_time=").concat(fullBuild);

        Log.d("Url",url);

        // Queued with the same tag and caching setting as getCheckPointBalanceOffers.
        JsonObjectRequestVolleyGET jsObjectRequestVolleyGET = new JsonObjectRequestVolleyGET(url,null,tokenStores, responseListener,
                errorListener);
        jsObjectRequestVolleyGET.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsObjectRequestVolleyGET, "FragTabRewardsCorpPage");
    }

}
