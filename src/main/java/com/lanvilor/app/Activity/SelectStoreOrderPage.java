/*
 * Resolves which store the order is for, then getBusinessInfo loads that store's settings into
 * fields and decides whether the pickup and delivery options are shown. ASAP calls goOn(true)
 * directly. Later opens SelectPickUpTimePage, and goOn(false) runs on return only if that page
 * wrote delivery_time_asap = 2. goOn writes the order preferences and branches: delivery leaves
 * for AddTempDeliveryAddress, while a pickup re-order or reward goes through send(), which chains
 * createCart, then applyOffer for a reward, then the menu. Shared state lives in the default
 * SharedPreferences and in AllConstants.
 */
package com.lanvilor.app.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.lanvilor.app.AllConstants;
import com.lanvilor.app.List.RewardsRedeemAvailableItemList;
import com.lanvilor.app.List.RewardsRedeemChildItemList;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.BusinessInfoRequest;
import com.lanvilor.app.Volley.CreateCart;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Start of every order: shows the store, lets the user pick pickup or delivery (as the store's
 * business info offers them) and ASAP or a later pickup time, writes the order preferences and
 * opens the menu (pickup) or the delivery address page. A re-order gets its cart from the old
 * order first; a reward picked in OffersRewardPage gets an empty cart with the reward applied, as
 * AddTempDeliveryAddress does for delivery. Without extras (after a cleared or expired cart) the
 * store comes from StoreId_Order.
 */
public class SelectStoreOrderPage extends AppCompatActivity {

    /**
     * Base path; getBusinessInfo and send append the endpoint path to it.
     */
    private static final String URL = "https://api.rewards.example:7293/api/mobile/";
    /**
     * Request code that onActivityResult matches to recognise the pickup-time page.
     */
    private static final int PICK_TIME = 1;
    private RadioButton pickupRb, deliveryRb;
    private Button laterBtn;
    private String storeId, reOrderId, storeName, storeAddress;
    /**
     * reOrder comes from the "re_order" extra and selects which extras and cart call are used
     * throughout.
     */
    private boolean signedIn, reOrder;
    private SharedPreferences prefs;
    /** From the business info: prep_time, delivery_time_window and the delivery settings. */
    private int prepTime, deliveryWindow;
    /**
     * All zero until the business info answers; goOn copies them into preferences and extras only
     * for delivery.
     */
    private double deliveryFee, minAmtDelivery, minAmtFreeDelivery;
    private float deliveryRadius;
    /**
     * Empty until the business info answers.
     */
    private String deliveryUnit = "";
    private boolean enabledPostMates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_store_order_page);
        pickupRb = (RadioButton) findViewById(R.id.select_store_order_pickup);
        deliveryRb = (RadioButton) findViewById(R.id.select_store_order_delivery);
        laterBtn = (Button) findViewById(R.id.select_store_order_later);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        Intent intent = getIntent();
        reOrder = intent.getBooleanExtra("re_order", false);
        reOrderId = intent.getStringExtra("doc_id");
        // The extra key depends on the kind of order: a re-order reads Store_id_re_order, anything
        // else reads StoreIdMenu1.
        storeId = intent.getStringExtra(reOrder ? "Store_id_re_order" : "StoreIdMenu1");
        if (storeId == null) {
            // Without either extra, the last ordered store is used, or "" if none was stored.
            storeId = prefs.getString("StoreId_Order", "");
        }
        // The SignedIn extra wins; without it, the stored SignIn flag is used.
        signedIn = intent.getBooleanExtra("SignedIn", prefs.getBoolean("SignIn", false));

        // The store's name and address: from the old order, from LocationPage's store or from the
        // orders tab's store.
        int from = prefs.getInt("ToStorePage", 1);
        // ToStorePage 2 selects the LocStore keys; any other value, including the default 1,
        // selects storenameorder and storeaddorder.
        storeName = prefs.getString(from == 2 ? "LocStoreName" : "storenameorder", "");
        storeAddress = prefs.getString(from == 2 ? "LocStoreAddress" : "storeaddorder", "");
        if (reOrder) {
            try {
                // Any failure reading re_order_items, a missing extra included, is caught and
                // leaves the values from preferences in place.
                JSONObject oldOrder = new JSONObject(intent.getStringExtra("re_order_items"));
                // optString falls back to the preference value, so a field missing from the old
                // order keeps what was already shown.
                storeName = oldOrder.optString("store_name", storeName);
                storeAddress = oldOrder.optString("store_address", storeAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((TextView) findViewById(R.id.select_store_order_name)).setText(storeName);
        ((TextView) findViewById(R.id.select_store_order_address)).setText(storeAddress);

        // A later time is offered for pickup only: AddTempDeliveryAddress orders delivery ASAP.
        pickupRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The later button follows the pickup button, so checking delivery hides it.
                laterBtn.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.select_store_order_asap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ASAP skips the time page and clears any stored pickup time in goOn.
                goOn(true);
            }
        });
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SelectPickUpTimePage reads these and writes delivery_time_asap = 2 when a time
                // is accepted.
                prefs.edit().putString("StoreId_Order", storeId).putInt("product_dispatch_opt", 2).putInt("delivery_time_asap", 1).apply();
                // The result code is not checked; onActivityResult relies only on the preference
                // written here and by the time page.
                startActivityForResult(new Intent(SelectStoreOrderPage.this, SelectPickUpTimePage.class), PICK_TIME);
            }
        });
        getBusinessInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user leaves the time page without accepting, delivery_time_asap is still the 1
        // written above, so nothing happens.
        if (requestCode == PICK_TIME && prefs.getInt("delivery_time_asap", 1) == 2) {
            goOn(false);
        }
    }

    /**
     * Reads stores[0] of store/businessinfo. pickup_delivery_option lists the dispatch values the
     * store takes ("2" pickup, "3" delivery, e.g. "2,3"); without either only pickup is offered.
     */
    private void getBusinessInfo() {
        final ProgressDialog progressbar = Calls.progress(this, "Loading ..");
        Response.Listener<JSONObject> listener = Calls.listener(this, progressbar, new Calls.Step() {
            public void run(JSONObject data) throws JSONException {
                // Only the first store is read; a reply without a stores array throws before any
                // field is set.
                JSONObject store = data.getJSONArray("stores").getJSONObject(0);
                // optInt leaves 0 when the key is absent.
                prepTime = store.optInt("prep_time");
                deliveryWindow = store.optInt("delivery_time_window");
                deliveryFee = store.optDouble("delivery_fee", 0);
                minAmtDelivery = store.optDouble("minimum_amount_delivery", 0);
                minAmtFreeDelivery = store.optDouble("minimum_amount_free_delivery", 0);
                deliveryRadius = (float) store.optDouble("delivery_radius", 0);
                deliveryUnit = store.optString("delivery_radius_unit", "");
                enabledPostMates = store.optBoolean("enabled_postmates", false);
                prefs.edit().putString("OrderDisclaimer", store.optString("confirm_order_disclaimer", "")).apply();
                JSONObject location = store.optJSONObject("location");
                if (location != null) {
                    // Inside a location object, lat and lng are required: a missing one throws
                    // before either is saved.
                    prefs.edit().putString("LocStoreLat", String.valueOf(location.getDouble("lat")))
                            .putString("LocStoreLng", String.valueOf(location.getDouble("lng"))).apply();
                }
                // Worked cases: "2,3" shows both, "3" shows only delivery, "2" shows only pickup,
                // and "" or any value without 2 or 3 shows only pickup. contains() matches
                // substrings, so "23" also counts as both.
                String option = store.optString("pickup_delivery_option", "");
                boolean delivery = option.contains("3");
                boolean pickup = option.contains("2") || !delivery;
                deliveryRb.setVisibility(delivery ? View.VISIBLE : View.GONE);
                pickupRb.setVisibility(pickup ? View.VISIBLE : View.GONE);
                (pickup ? pickupRb : deliveryRb).setChecked(true);
            }
        });
        // The store id is placed in a JSON-array literal in the query string without URL encoding.
        String url = URL + "store/businessinfo?store_ids=[\"" + storeId + "\"]";
        Calls.queue(new BusinessInfoRequest(url, new JSONObject(), prefs.getString("Token", "Setup"), listener, Calls.errors(this, progressbar, null)), "SelectStoreOrderPage");
    }

    /**
     * Writes the order preferences and goes on: delivery to AddTempDeliveryAddress, a pickup
     * re-order or reward through its new cart, any other pickup to the menu (the first item makes
     * the cart).
     */
    private void goOn(boolean asap) {
        int from = prefs.getInt("ToStorePage", 1);
        // ToMain is true only when ToStorePage is 1, the default; menuIntent passes it on as
        // MoveToMain.
        AllConstants.ToMain = from == 1;
        boolean delivery = deliveryRb.isChecked();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("StoreId_Order", storeId);
        editor.putInt("product_dispatch_opt", delivery ? 3 : 2);
        // Clears any table number left from an earlier order.
        editor.putString("TableNumber", "");
        editor.putString("storenameorder", storeName);
        editor.putString("storeaddorder", storeAddress);
        // Only ASAP clears the pickup time; a later pickup keeps the values SelectPickUpTimePage
        // stored.
        if (asap) {
            editor.putInt("delivery_time_asap", 1);
            editor.putString("FullDateToPickUp", "");
            editor.putString("TimeToSendToPickUp", "");
        }
        if (delivery) {
            // These delivery settings come from the business info fields, so they are zero if that
            // call failed.
            editor.putFloat("DeliveryValue", deliveryRadius);
            editor.putString("DeliveryUnit", deliveryUnit);
            editor.putString("DeliveryFeeDAP", String.valueOf(deliveryFee));
            editor.putString("MinAmtDeliDAP", String.valueOf(minAmtDelivery));
            editor.putString("MinAmtFreeDeliDAP", String.valueOf(minAmtFreeDelivery));
            editor.putBoolean("EnabledPostMates", enabledPostMates);
            editor.apply();
            Intent intent = new Intent(this, AddTempDeliveryAddress.class);
            intent.putExtra("FromDel", true);
            intent.putExtra("Signin", signedIn);
            intent.putExtra("DeliveryFee", deliveryFee);
            intent.putExtra("minimumamtdelivery", minAmtDelivery);
            intent.putExtra("minimumamtfreedelivery", minAmtFreeDelivery);
            intent.putExtra("reorderBol", reOrder);
            intent.putExtra("re_order_store_id", storeId);
            intent.putExtra("re_order_id", reOrderId);
            intent.putExtra("st_id", storeId);
            intent.putExtra("product_dispatch_opt", 3);
            // The time passed is prep time plus the delivery window, e.g. 15 + 30 = 45.
            intent.putExtra("PrepTime", prepTime + deliveryWindow);
            startActivity(intent);
        } else if (reOrder || AllConstants.rewardsRedeemItemList != null) {
            editor.apply();
            createCart();
        } else {
            // A plain pickup starts with no cart and zero items, so nothing from an earlier cart
            // carries over.
            editor.putString("CartId", null);
            editor.putBoolean("CartNew", true);
            editor.putInt("NoofOrders", 0);
            editor.apply();
            startActivity(menuIntent(false));
        }
    }

    /**
     * addItem is true only after a cart was made on the server here.
     */
    private Intent menuIntent(boolean addItem) {
        Intent intent = new Intent(this, MenuBtnHeaderPage.class);
        intent.putExtra("SignedIn", signedIn);
        intent.putExtra("StoreIdMenu1", storeId);
        intent.putExtra("ClearCart", false);
        intent.putExtra("AddItem", addItem);
        intent.putExtra("DeleteItem", false);
        intent.putExtra("MoveToMain", AllConstants.ToMain);
        return intent;
    }

    /** cart/createcart for pickup: from the old order, or empty for the reward. */
    private void createCart() {
        JSONObject body = new JSONObject();
        try {
            body.put("store_id", storeId);
            // Key and value are chosen together: a re-order sends the old order's id, a reward
            // sends an empty orders array.
            body.put(reOrder ? "online_order_doc_id" : "orders", reOrder ? reOrderId : new JSONArray());
            body.put("product_dispatch_opt", 2);
            body.put("use_reward_for_tip", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // thenOffer is true for a reward, so applyOffer runs once the new cart exists.
        send("cart/createcart", body, !reOrder);
    }

    /** cart/apply_reward_point_offer with the chosen offer and item, as AddTempDeliveryAddress sends it. */
    private void applyOffer() {
        RewardsRedeemAvailableItemList offer = AllConstants.rewardsRedeemItemList;
        String upc = "";
        for (RewardsRedeemChildItemList item : offer.getRewardsRedeemChildItemLists()) {
            // With one child item, that item is taken; otherwise it is the first with
            // getOfferClicked() true. If none is clicked, upccode stays "".
            if (offer.getRewardsRedeemChildItemLists().size() == 1 || item.getOfferClicked()) {
                upc = item.getUpcode();
                break;
            }
        }
        JSONObject body = new JSONObject();
        try {
            // The device's local time in that pattern, e.g. 2024/03/05 14:07:09 style.
            body.put("client_time", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
            body.put("activated_reward_offer_doc_id", offer.getActivatedRewardOfferDocId());
            body.put("reward_point_offer_id", offer.getOfferId());
            body.put("upccode", upc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // CartId must already hold the id that send() just saved from createcart; calling
        // applyOffer earlier would send an empty or stale id.
        send("cart/apply_reward_point_offer?cart_id=" + prefs.getString("CartId", ""), body, false);
    }

    /** Posts a cart call, saves the cart it answers, then applies the reward or opens the menu. */
    private void send(String path, JSONObject body, final boolean thenOffer) {
        final ProgressDialog progressbar = Calls.progress(this, "Loading ..");
        Response.Listener<JSONObject> listener = Calls.listener(this, progressbar, new Calls.Step() {
            public void run(JSONObject data) throws JSONException {
                // getString and getInt throw if cart_id, orders_added or amount_due.subTotal is
                // missing, which stops the chain before the offer or the menu.
                prefs.edit().putString("CartId", data.getString("cart_id"))
                        .putBoolean("CartNew", false)
                        .putInt("NoofOrders", data.getInt("orders_added"))
                        .putString("subTotal", String.valueOf(data.getJSONObject("amount_due").getDouble("subTotal")))
                        .apply();
                // Chain for a reward: the createcart reply calls applyOffer, whose reply comes
                // back here with thenOffer false and opens the menu.
                if (thenOffer) {
                    applyOffer();
                    return;
                }
                // The reward is dropped once it has been applied, so a later order does not apply
                // it again; a re-order leaves it untouched.
                if (!reOrder) {
                    AllConstants.rewardsRedeemItemList = null;
                }
                startActivity(menuIntent(true));
            }
        });
        // "Null" is sent as the token when none is stored.
        Calls.queue(new CreateCart(URL + path, body, prefs.getString("Token", "Null"), listener, Calls.errors(this, progressbar, null)), "SelectStoreOrderPage");
    }
}
