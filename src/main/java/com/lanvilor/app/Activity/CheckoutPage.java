/*
 * onCreate reads the cart id, validity, gift balance and cart total from the extras, wires the
 * views, shows the dialog and calls loadCart. loadCart's summary fills the list and the amounts,
 * then sends a non-empty promo code through applyPromo. showAmounts keeps balanceDue from each
 * amount_due the server returns, the tip field keeps tip, and showToPay shows and stores their
 * sum. Reward, gift and promo calls change the cart on the server; every reply and every error
 * resets the two checkboxes from the DiscountApplied and GiftApplied preferences. chooseCard opens
 * one of four card steps, onActivityResult turns the result into cardInfo, and pay checks the
 * state and posts cart/checkout.
 */
package com.lanvilor.app.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lanvilor.app.Adapters.CheckoutitemRecentAdapter;
import com.lanvilor.app.AllConstants;
import com.lanvilor.app.Constants;
import com.lanvilor.app.List.CartItemList;
import com.lanvilor.app.List.ModiferCart;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.EVORequest;
import com.lanvilor.app.Volley.GetCartItems;
import com.lanvilor.app.Volley.JsonObjectRequestVolley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The payment screen: the cart, its amounts, the pickup or delivery time, tip, promo code, reward
 * discount and gift balance, and the payment (in store/at the door, or a card: new, saved, WePay or
 * EVO as the store's settings name them). Paying checks the cart out and opens CheckOutSuccessPage.
 */
public class CheckoutPage extends AppCompatActivity {
    /**
     * Base for every cart endpoint on this screen.
     */
    private static final String URL = "https://api.rewards.example:7293/api/mobile/";

    private SharedPreferences sp;
    /**
     * From the Cart_Id extra; each endpoint takes it as the cart_id query parameter.
     */
    private String cartId;
    /**
     * From the isValid extra; pay refuses when it is false, as it does for an empty list.
     */
    private boolean isValid;
    /**
     * giftBalance caps the gift amount. balanceDue starts as cart_total and is replaced by every
     * amount_due reply. tip comes from the tip field and is 0 when that text does not parse.
     */
    private double giftBalance, balanceDue, tip;
    /**
     * Filled only by loadCart; pay treats an empty list as an empty cart.
     */
    private final List<CartItemList> cartItemList = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView subTotalTxt, taxTxt, deliveryFeeTxt, regularDisTxt, rewardDisTxt, orderTotalTxt, giftUsedTxt, toPayTxt, timeTxt, cardTxt;
    private ImageView cardIcon;
    private EditText promoEdit;
    private CheckBox rewardCheck, giftCheck;
    private RadioGroup paymentGroup;
    private RadioButton cashRadio, cardRadio;
    private ProgressDialog progressbar;
    // card_info of the chosen card as the server takes it; null until a card is chosen
    private JSONObject cardInfo;
    /**
     * Wraps Calls.errors so the checkboxes are reset from the preferences before the error is
     * handled.
     */
    private Response.ErrorListener errors;
    // the promo code the cart holds (cart/apply_promo answered for it)
    private String appliedPromo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_page);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryMain));
        }
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        // cartId must be present because every request puts it in its query.
        cartId = extras.getString("Cart_Id");
        isValid = extras.getBoolean("isValid");
        giftBalance = extras.getDouble("gift_balance");
        balanceDue = extras.getDouble("cart_total");

        recyclerView = (RecyclerView) findViewById(R.id.checkout_item_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list scrolls with the rest of the page.
        recyclerView.setNestedScrollingEnabled(false);
        subTotalTxt = (TextView) findViewById(R.id.checkout_sub_total);
        taxTxt = (TextView) findViewById(R.id.checkout_tax);
        deliveryFeeTxt = (TextView) findViewById(R.id.checkout_delivery_fee);
        regularDisTxt = (TextView) findViewById(R.id.checkout_regular_discount);
        rewardDisTxt = (TextView) findViewById(R.id.checkout_reward_discount);
        orderTotalTxt = (TextView) findViewById(R.id.checkout_order_total);
        giftUsedTxt = (TextView) findViewById(R.id.checkout_gift_used);
        toPayTxt = (TextView) findViewById(R.id.checkout_total_to_pay);
        timeTxt = (TextView) findViewById(R.id.checkout_time_text);
        cardTxt = (TextView) findViewById(R.id.checkout_card_text);
        cardIcon = (ImageView) findViewById(R.id.checkout_card_icon);
        promoEdit = (EditText) findViewById(R.id.checkout_promo_edit);
        rewardCheck = (CheckBox) findViewById(R.id.checkout_reward_check);
        giftCheck = (CheckBox) findViewById(R.id.checkout_gift_check);
        paymentGroup = (RadioGroup) findViewById(R.id.checkout_payment_group);
        cashRadio = (RadioButton) findViewById(R.id.checkout_pay_cash);
        cardRadio = (RadioButton) findViewById(R.id.checkout_pay_card);

        // dispatch option 3 is the delivery case, which only relabels the time row here.
        if (delivery()) {
            ((TextView) findViewById(R.id.checkout_time_label)).setText("DELIVERY TIME: ");
        }
        // The field is prefilled from PromoCode; loadCart sends it once the cart summary has
        // arrived.
        promoEdit.setText(sp.getString("PromoCode", ""));
        // Any editor action sends the code, and returning true consumes the action.
        promoEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                applyPromo();
                return true;
            }
        });
        // tip starts at 0 on each new screen, so the flag is reset to match.
        sp.edit().putBoolean("tip_applied", false).apply();
        // Shows cart_total from the extras until the first amount_due reply replaces it.
        showToPay();

        // The balance is stored as a string, "0" when absent.
        final double rewardBalance = Double.valueOf(sp.getString("RewardBalance", "0"));
        rewardCheck.setText("USE REWARDS ($ " + Constants.df.format(rewardBalance) + ")");
        // The box also shows with a zero balance while a discount is applied, so the discount can
        // still be removed.
        rewardCheck.setVisibility(rewardBalance > 0 || sp.getBoolean("DiscountApplied", false) ? View.VISIBLE : View.GONE);
        // The label floors a negative gift balance at 0.
        giftCheck.setText("USE GIFT BALANCE ($ " + Constants.df.format(Math.max(0, giftBalance)) + ")");
        giftCheck.setVisibility(giftBalance > 0 || sp.getBoolean("GiftApplied", false) ? View.VISIBLE : View.GONE);
        // Setting the state programmatically fires no OnClickListener, so no request is sent here.
        syncChecks();

        rewardCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already holds the new state when onClick runs.
                if (rewardCheck.isChecked()) {
                    // The amount is the smaller of the reward balance and the balance due: a
                    // balance of 15 with 9.4 due sends "9.4".
                    final String amount = String.valueOf(Math.min(rewardBalance, balanceDue));
                    try {
                        send(new JsonObjectRequestVolley(URL + "cart/apply_reward_discount?cart_id=" + cartId, new JSONObject().put("amount", amount), token(), listener(new Calls.Step() {
                            public void run(JSONObject data) throws JSONException {
                                // DiscountApplied follows the server's reward_applied rather than
                                // being set to true, and AppliedRewards holds redeemed_amount.
                                sp.edit().putBoolean("DiscountApplied", data.getBoolean("reward_applied")).putString("DiscountAppliedAmt", amount)
                                        .putString("AppliedRewards", String.valueOf(data.getDouble("redeemed_amount"))).apply();
                                // In this reply the amounts sit under cart_summary, unlike in the
                                // gift and promo replies.
                                showAmounts(data.getJSONObject("cart_summary").getJSONObject("amount_due"));
                            }
                        }), errors));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The delete has no body; the cart id in the query is enough.
                    send(new JsonObjectRequestVolley(URL + "cart/delete_reward_discount?cart_id=" + cartId, null, token(), listener(new Calls.Step() {
                        public void run(JSONObject data) throws JSONException {
                            sp.edit().putBoolean("DiscountApplied", false).putString("DiscountAppliedAmt", "").putString("AppliedRewards", "").apply();
                            showAmounts(data.getJSONObject("cart_summary").getJSONObject("amount_due"));
                        }
                    }), errors));
                }
            }
        });

        giftCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured so the success step stores the same state the request asked for.
                final boolean apply = giftCheck.isChecked();
                // Applying sends the smaller of the gift balance and the balance due. Deleting
                // sends back the amount stored when it was applied.
                final String amount = apply ? String.valueOf(Math.min(giftBalance, balanceDue)) : sp.getString("GiftAppliedAmt", "");
                try {
                    JSONObject body = new JSONObject().put("gift_card_number", sp.getString("CustomerCardNumber", "")).put("amount", amount);
                    send(new JsonObjectRequestVolley(URL + (apply ? "cart/apply_gift_payment?cart_id=" : "cart/delete_gift_payment?cart_id=") + cartId, body, token(), listener(new Calls.Step() {
                        public void run(JSONObject data) throws JSONException {
                            // GiftAppliedAmt holds an amount only while a gift is applied, so any
                            // later delete, here or in AddOrderPage, sends the right figure.
                            sp.edit().putBoolean("GiftApplied", apply).putString("GiftAppliedAmt", apply ? amount : "").apply();
                            showAmounts(data.getJSONObject("amount_due"));
                        }
                    }), errors));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        ((EditText) findViewById(R.id.checkout_tip_edit)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each edit parses the whole text: "2." gives 2.0, while empty or non-numeric text
            // gives 0.
            public void afterTextChanged(Editable s) {
                try {
                    tip = Double.parseDouble(s.toString());
                } catch (NumberFormatException e) {
                    tip = 0;
                }
                // The flag is true only for a positive tip; showToPay then adds the tip to
                // balanceDue.
                sp.edit().putBoolean("tip_applied", tip > 0).apply();
                showToPay();
            }
        });

        findViewById(R.id.checkout_time_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time is picked on that screen and read back in onResume.
                startActivity(new Intent(CheckoutPage.this, SelectPickUpTimePage.class));
            }
        });

        cardRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio opens the chooser only while no card is held; the card row opens it
                // every time.
                if (cardInfo == null) {
                    chooseCard();
                }
            }
        });
        findViewById(R.id.checkout_card_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardRadio.setChecked(true);
                chooseCard();
            }
        });

        findViewById(R.id.checkout_pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        // Shown at once because loadCart queues the first request at the end of onCreate.
        progressbar = Calls.progress(this, "Loading ..");
        final Response.ErrorListener shown = Calls.errors(this, progressbar, this::cartExpired);
        // The reset comes first, so a box the user ticked but the server refused goes back to the
        // stored state.
        errors = error -> {
            syncChecks();
            shown.onErrorResponse(error);
        };

        loadCart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SelectPickUpTimePage saves the picked time and delivery_time_asap = 2
        timeTxt.setText(asap() ? "ASAP" : sp.getString("FullDateToPickUp", ""));
    }

    private boolean delivery() {
        // Unset means 0, which is not delivery.
        return sp.getInt("product_dispatch_opt", 0) == 3;
    }

    private boolean asap() {
        // A set time is used only when delivery_time_asap is 2 and a time string is stored. Flag 2
        // with an empty time still counts as ASAP, and an unset flag defaults to 1.
        return sp.getInt("delivery_time_asap", 1) != 2 || sp.getString("TimeToSendToPickUp", "").isEmpty();
    }

    private void loadCart() {
        final Response.Listener<JSONObject> json = listener(new Calls.Step() {
            public void run(JSONObject data) throws JSONException {
                // The list is cleared first so a reload does not repeat items.
                cartItemList.clear();
                JSONArray orders = data.getJSONArray("orders_summary");
                for (int k = 0; k < orders.length(); k++) {
                    JSONObject order = orders.getJSONObject(k);
                    List<ModiferCart> modifiers = new ArrayList<>();
                    JSONArray mods = order.optJSONArray("modifiers");
                    // The modifiers key may be missing; the null check in the loop condition then
                    // skips the loop.
                    for (int i = 0; mods != null && i < mods.length(); i++) {
                        JSONObject mod = mods.getJSONObject(i);
                        modifiers.add(new ModiferCart(mod.getString("description"), mod.getInt("quantity"), mod.getDouble("price")));
                    }
                    // The isNull check turns a JSON null into an empty string.
                    String instruction = order.isNull("instruction") ? "" : order.optString("instruction");
                    cartItemList.add(new CartItemList(order.getString("description"), order.optInt("screen"), order.optInt("position"),
                            order.optInt("quantity"), order.getDouble("orderSubTotal"), "", null, order.getString("item_index_id"),
                            order.optString("button_img_doc_id"), order.optString("menu_id"), modifiers, order.getDouble("price"), instruction));
                }
                // A new adapter is set on each load, over the refilled list.
                recyclerView.setAdapter(new CheckoutitemRecentAdapter(cartItemList));
                showAmounts(data.getJSONObject("amount_due"));
                // a campaign's promotion (PromoCode) goes to the cart as a typed code does
                if (!promo().isEmpty()) {
                    applyPromo();
                }
            }
        });
        // This request hands its reply over as text. Calls.text parses it for the JSON listener,
        // and closes the dialog if the text is not JSON.
        send(new GetCartItems(token(), URL + "cart/cartsummary?cart_id=" + cartId, Calls.text(progressbar, json), errors));
    }

    /** cart/apply_promo, as AddTempDeliveryAddress applies a promotion: the page shows the server's amounts with it. */
    private void applyPromo() {
        // Read once, so the code sent is the one recorded on success.
        final String promo = promo();
        try {
            send(new JsonObjectRequestVolley(URL + "cart/apply_promo?cart_id=" + cartId, new JSONObject().put("promo_doc_id", promo), token(), listener(new Calls.Step() {
                public void run(JSONObject data) throws JSONException {
                    // Set only when the server accepts the code, which lets pay tell a typed code
                    // from an applied one.
                    appliedPromo = promo;
                    showAmounts(data.getJSONObject("amount_due"));
                }
            }), errors));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * subTotal, tax1and2, balance_due and total are required. The others default to 0.
     */
    private void showAmounts(JSONObject amountDue) throws JSONException {
        subTotalTxt.setText("$ " + Constants.df.format(amountDue.getDouble("subTotal")));
        taxTxt.setText("$ " + Constants.df.format(amountDue.getDouble("tax1and2")));
        deliveryFeeTxt.setText("$ " + Constants.df.format(amountDue.optDouble("delivery_fee", 0)));
        regularDisTxt.setText("-$ " + Constants.df.format(amountDue.optDouble("regular_discount", 0)));
        rewardDisTxt.setText("-$ " + Constants.df.format(amountDue.optDouble("reward_discount", 0)));
        // total is read as the fallback argument before optDouble runs, so it must be present even
        // when total_before_payment is.
        double total = amountDue.optDouble("total_before_payment", amountDue.getDouble("total"));
        balanceDue = amountDue.getDouble("balance_due");
        orderTotalTxt.setText("$ " + Constants.df.format(total));
        // Shows whatever lies between the order total and the balance due, floored at 0: a total
        // of 30 with 18 due shows 12.
        giftUsedTxt.setText("-$ " + Constants.df.format(Math.max(0, total - balanceDue)));
        showToPay();
    }

    private void showToPay() {
        // With 18 due and a tip of 2.5 this shows 20.5, formatted by Constants.df; the same
        // formatted string is stored for other screens.
        String toPay = Constants.df.format(balanceDue + tip);
        toPayTxt.setText("$ " + toPay);
        sp.edit().putString("ShowTotaltoPayCheckOut", toPay).apply();
    }

    private void syncChecks() {
        // setChecked fires no OnClickListener, so syncing never sends a request.
        rewardCheck.setChecked(sp.getBoolean("DiscountApplied", false));
        giftCheck.setChecked(sp.getBoolean("GiftApplied", false));
    }

    /** The card step as the store's settings name it: WePay, EVO, the saved card or a new one. */
    private void chooseCard() {
        // The saved card's keys are built from the customer id and card number joined together.
        String cusId = sp.getString("CustomerId_CC", "");
        String cardNum = sp.getString("CardNumber_CC", "");
        // A card counts as saved only when both its GetDataInfo and GetDataPos keys exist.
        boolean saved = sp.contains("GetDataInfo" + cusId + cardNum) && sp.contains("GetDataPos" + cusId + cardNum);
        // The steps are tried in order: a stored client id opens request 9, a stored merchant id
        // opens the zip dialog, a saved card with no temporary card opens request 1101, and
        // anything else opens request 1 to enter a new card.
        if (!sp.getString("WePayCilentId", "").isEmpty()) {
            Intent intent = new Intent(this, CreditWePayActivity.class);
            intent.putExtra("CusCardId", cardNum);
            intent.putExtra("CusId", cusId);
            startActivityForResult(intent, 9);
        } else if (!sp.getString("EvoMid", "").isEmpty()) {
            final View dialogLayout = getLayoutInflater().inflate(R.layout.custom_one_edit_text, null);
            AlertDialog.Builder zipDialog = new AlertDialog.Builder(this, R.style.CustomDialogTrans);
            zipDialog.setView(dialogLayout);
            zipDialog.setTitle("Enter Billing Address ZipCode/PostalCode");
            zipDialog.setPositiveButton("Set", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The zip is stored so the result for request 99 can send it as the postcode.
                    String zip = ((EditText) dialogLayout.findViewById(R.id.editzippos)).getText().toString();
                    sp.edit().putString("EVOCardZip", zip).apply();
                    // The dialog's checkbox state is passed to the payment screen as "checked".
                    applyEVOpayment(zip, ((CheckBox) dialogLayout.findViewById(R.id.checkevocard)).isChecked());
                }
            });
            // Cancel leaves cardInfo unchanged; while it is null, pay refuses a card payment.
            zipDialog.setNegativeButton("Cancel", null);
            zipDialog.show();
        } else if (sp.getString("CardNumTemp", "").isEmpty() && saved) {
            Intent intent = new Intent(this, CreditCardSaved2Page.class);
            intent.putExtra("UserId", cusId);
            intent.putExtra("UserCard", cardNum);
            startActivityForResult(intent, 1101);
        } else {
            startActivityForResult(new Intent(this, CreditCardEnterPage.class), 1);
        }
    }

    private void applyEVOpayment(final String zip, final boolean checked) {
        // The same timestamp goes into the notification URL and to the payment screen, so both
        // carry one value.
        final String time = String.valueOf(System.currentTimeMillis());
        String customerId = sp.getString("CustomerId_CC", "");
        String country = sp.getString("EvoCountry", "");
        // The notification URL is the stored base plus "2/", company id, customer id and the
        // timestamp, joined by slashes.
        String notificationUrl = sp.getString("EvoMercNotiUrl", "") + "2/" + sp.getString("CompanyID", "") + "/" + customerId + "/" + time;
        // Country US pays in USD; any other country pays in CAD.
        EVORequest request = new EVORequest(sp.getString("Token", ""), "https://api-evousaqa.test.myriadpayments.com/token", sp.getString("EvoMid", ""),
                sp.getString("EvoPass", ""), time, sp.getString("EvoBrandId", ""), country.equals("US") ? "USD" : "CAD", country, notificationUrl,
                sp.getString("EvoPaySolId", ""), customerId, null, sp.getString("EvoMercLandUrl", ""), zip, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This listener bypasses Calls.listener, so it closes the dialog itself.
                progressbar.dismiss();
                try {
                    JSONObject evo = new JSONObject(response);
                    // Only result "success" opens the payment screen, as request 99.
                    if (evo.getString("result").equals("success")) {
                        Intent intent = new Intent(CheckoutPage.this, EvopaymentActivity.class);
                        intent.putExtra("token", evo.getString("token"));
                        intent.putExtra("merchantid", evo.getString("merchantId"));
                        intent.putExtra("timestamp", time);
                        intent.putExtra("checked", checked);
                        startActivityForResult(intent, 99);
                    } else {
                        Toast.makeText(CheckoutPage.this, "EVO Payment Error. Try Again.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, errors);
        send(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request 1 with result 2 and request 1101 with result 12 bring raw card fields.
            // Request 9 with result 99 uses a stored card id. Request 99 with RESULT_FIRST_USER
            // brings a token.
            if ((requestCode == 1 && resultCode == 2) || (requestCode == 1101 && resultCode == 12)) {
                cardInfo = new JSONObject().put("ccNum", data.getStringExtra("CardNum")).put("ccCvv", data.getStringExtra("CardCvv"))
                        .put("expMonth", data.getStringExtra("CardMonth")).put("expYear", data.getStringExtra("CardYear"))
                        .put("postcode", data.getStringExtra("ZipCC"));
                cardTxt.setText(data.getStringExtra("PutCreditTxt"));
                cardIcon.setImageResource(cardIcon(data.getStringExtra("isDataCNStr")));
            } else if (requestCode == 9 && resultCode == 99) {
                // The stored card id and last four digits sit under client id, customer id and
                // card number joined together.
                String wePay = sp.getString("WePayCilentId", "") + sp.getString("CustomerId_CC", "") + sp.getString("CardNumber_CC", "");
                cardInfo = new JSONObject().put("wepay_credit_card_id", sp.getString(wePay + "CreditCardID", ""));
                cardTxt.setText("**" + sp.getString(wePay + "LastFour", ""));
            } else if (requestCode == 99 && resultCode == RESULT_FIRST_USER) {
                cardInfo = new JSONObject().put("evo_card_token", data.getStringExtra("EVOToken")).put("postcode", sp.getString("EVOCardZip", ""));
                cardTxt.setText(" ** " + data.getStringExtra("EVolast4Digits"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When no card came back, the card radio is cleared so pay asks for a method again. A card
        // chosen earlier stays in cardInfo.
        if (cardInfo == null && cardRadio.isChecked()) {
            paymentGroup.clearCheck();
        }
    }

    private int cardIcon(String type) {
        // A switch on a null String throws, so null is mapped to "" and gets the default icon.
        switch (type == null ? "" : type) {
            case "VISA": return R.drawable.ic_visa;
            case "MASTERCARD": return R.drawable.ic_mastercard;
            case "DISCOVER": return R.drawable.ic_discover;
            case "AMEX": return R.drawable.ic_amex;
            case "DINERS_CLUB": return R.drawable.ic_diners_club;
            case "JCB": return R.drawable.ic_jcb;
            case "MAESTRO": return R.drawable.ic_maestro;
            case "UNIONPAY": return R.drawable.ic_unionpay;
            default: return R.drawable.credit_card_small;
        }
    }

    private void pay() {
        if (!isValid || cartItemList.isEmpty()) {
            Toast.makeText(this, "Cart is Empty", Toast.LENGTH_SHORT).show();
            return;
        }
        // With nothing to pay, for example a gift covering the balance and no tip, no method is
        // needed and the payment goes as cash.
        boolean toPay = balanceDue + tip > 0;
        if (toPay && !cashRadio.isChecked() && !cardRadio.isChecked()) {
            Toast.makeText(this, " Select a Payment Method", Toast.LENGTH_LONG).show();
            return;
        }
        // A card is used only when something is due.
        final boolean card = toPay && cardRadio.isChecked();
        // Every key in cardInfo must have a non-empty value, so a card whose cvv came back empty
        // is refused.
        if (card && !complete(cardInfo)) {
            Toast.makeText(this, " Enter All the Details of the Credit Card", Toast.LENGTH_LONG).show();
            return;
        }
        // A typed code the server has not yet accepted is sent first and pay stops. A later press
        // goes through once appliedPromo matches.
        if (!promo().isEmpty() && !promo().equals(appliedPromo)) {
            // the code goes to the cart first, so that the total shown is the one charged
            applyPromo();
            return;
        }
        // Read once so pickup_time and delivery_time agree.
        final boolean asap = asap();
        JSONObject body = new JSONObject();
        try {
            body.put("cart_id", cartId);
            body.put("tip", tip);
            if (!asap) {
                // "yyyy/MM/dd HH:mm:ss"; with none the server takes the earliest time
                body.put("pickup_time", sp.getString("TimeToSendToPickUp", ""));
            }
            if (delivery()) {
                // the fields of AddTempDeliveryAddress's delivery quote
                body.put("delivery_info", new JSONObject().put("address1", sp.getString("DeliveryAddressOne", ""))
                        .put("address2", sp.getString("DeliveryAddressSec", "")).put("city", sp.getString("DeliveryCity", ""))
                        .put("province", sp.getString("DeliveryState", "")).put("postal_code", sp.getString("DeliveryZip", ""))
                        .put("delivery_time", asap ? "" : sp.getString("TimeToSendToPickUp", "")));
            }
            // type is "cash" also when nothing is due.
            JSONObject payment = new JSONObject().put("type", card ? "card" : "cash");
            if (card) {
                payment.put("card_info", cardInfo);
            }
            body.put("payment", payment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(new JsonObjectRequestVolley(URL + "cart/checkout?cart_id=" + cartId, body, token(), listener(new Calls.Step() {
            public void run(JSONObject data) throws JSONException {
                // The charge message is stored only for a card payment with a positive
                // credit_amount.
                double credit = data.optDouble("credit_amount", 0);
                String pickup = data.getString("pickup_time");
                // Discount, gift, tip, time, token and order count are reset so the next cart
                // starts fresh; CartNew marks that a new cart is needed.
                sp.edit().putString("CreditConfirmMessage", card && credit > 0 ? "Your Credit card was charged $ " + Constants.df.format(credit) : "")
                        .putBoolean("DiscountApplied", false).putString("DiscountAppliedAmt", "").putString("AppliedRewards", "")
                        .putBoolean("GiftApplied", false).putString("GiftAppliedAmt", "").putBoolean("tip_applied", false)
                        .putString("ShowTotaltoPayCheckOut", "").putString("FullDateToPickUp", "").putString("TimeToSendToPickUp", "")
                        .putString("EVOCardToken", "").putBoolean("CartNew", true).putInt("NoofOrders", 0).apply();

                Intent success = new Intent(CheckoutPage.this, CheckOutSuccessPage.class);
                success.putExtra("transactionnumber", data.getString("online_transaction_number"));
                success.putExtra("pick_up_time", pickup);
                success.putExtra("accumulate_reward_amount", data.optDouble("accumulate_reward_amount", 0));
                success.putExtra("total", data.optDouble("total", 0));
                success.putExtra("rewards_redeemed", data.optDouble("rewards_redeemed", 0));
                success.putExtra("cash_amount", data.optDouble("cash_amount", 0));
                success.putExtra("credit_amount", credit);
                success.putExtra("regular_discount", data.optDouble("regular_discount", 0));
                success.putExtra("trackingUrl", data.optString("tracking_url"));
                success.putExtra("cashpay", !card);
                if (delivery()) {
                    String city = sp.getString("DeliveryCity", "") + ", " + sp.getString("DeliveryState", "") + " " + sp.getString("DeliveryZip", "");
                    success.putExtra("delivery", true);
                    success.putExtra("address1", (sp.getString("DeliveryAddressOne", "") + " " + sp.getString("DeliveryAddressSec", "")).trim());
                    success.putExtra("address2", city);
                    // Uses the same 1 and 2 encoding as the delivery_time_asap preference.
                    success.putExtra("delivery_asap", asap ? 1 : 2);
                    // The minutes until the server's pickup_time, used as the preparation time.
                    success.putExtra("delivery_prep", minutesUntil(pickup));
                }
                startActivity(success);
                finish();
            }
        }), errors));
    }

    private static boolean complete(JSONObject info) {
        if (info == null) {
            return false;
        }
        // Any key whose value is empty fails the check.
        Iterator<String> keys = info.keys();
        while (keys.hasNext()) {
            if (info.optString(keys.next()).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Minutes from now to a "yyyy/MM/dd HH:mm..." time (the server's pickup_time). */
    private static int minutesUntil(String time) {
        try {
            // The first 16 characters are taken, and dashes and 'T' are turned into the
            // slash-and-space pattern, then parsed in the default time zone. Adding 59999 before
            // dividing rounds up partial minutes: 61 seconds gives 2, and a past time gives 0. Any
            // parse or length failure also gives 0.
            long at = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(time.substring(0, 16).replace('-', '/').replace('T', ' ')).getTime();
            return (int) Math.max(0, (at - System.currentTimeMillis() + 59999) / 60000);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The promo code as typed (or as a campaign left it). */
    private String promo() {
        // Trimmed, so a code of spaces alone counts as empty and is never sent.
        return promoEdit.getText().toString().trim();
    }

    private String token() {
        // With no token stored, the literal "Null" is sent.
        return sp.getString("Token", "Null");
    }

    private void send(Request<?> request) {
        // Shown before queueing; the listener or the error handler dismisses it.
        progressbar.show();
        Calls.queue(request, "CheckoutPage");
    }

    /** Calls.listener, then the two checks show what the server holds. */
    private Response.Listener<JSONObject> listener(Calls.Step step) {
        // syncChecks runs after every reply, including one whose statusCode is not 0, so the boxes
        // match the stored state.
        final Response.Listener<JSONObject> done = Calls.listener(this, progressbar, step);
        return response -> {
            done.onResponse(response);
            syncChecks();
        };
    }

    /** MS040: the cart expired; its state is cleared and the order starts again where it began. */
    private void cartExpired() {
        // Besides the cart state, this also clears the delivery address fields.
        Calls.clearCart(sp).putString("DeliveryAddressOne", "").putString("DeliveryAddressSec", "")
                .putString("DeliveryCity", "").putString("DeliveryState", "").putString("DeliveryZip", "").apply();
        Toast.makeText(this, "Your Cart Expired !!", Toast.LENGTH_SHORT).show();
        // AllConstants.ToMain picks where the order restarts, and is reset after being read.
        Intent back = new Intent(this, AllConstants.ToMain ? MainActivity.class : SelectStoreOrderPage.class);
        AllConstants.ToMain = false;
        // CLEAR_TOP with SINGLE_TOP brings an existing instance forward and drops the screens
        // above it.
        back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(back);
        finish();
    }
}
