/*
 * Renders the receipt for one order: the ordered items and their modifiers in an expandable list,
 * then the subtotal, discounts, taxes, tip, delivery fee, payments, balances, store details and
 * pickup time. onCreate binds and styles the views and fills the customer name, phone and credit
 * message from default SharedPreferences. It then takes one of two paths: an order JSON passed in
 * the intent extra "JSONbodyOrder" is rendered by getOrdertoShow; otherwise getOrderHistory
 * fetches the last transaction with Volley and renders it inside its success listener. Both paths
 * append to the same list fields and static totals, and both end by giving parentListItems to a
 * new ExpandableCartAdapter on the recycler. Rows whose amount is zero are hidden by removing
 * their layout from its parent layout.
 */
package com.lanvilor.app.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.lanvilor.app.Adapters.ExpandableCartAdapter;
import com.lanvilor.app.Adapters.OrderItemAdapter;
import com.lanvilor.app.Constants;
import com.lanvilor.app.List.DescriptionCart;
import com.lanvilor.app.List.ModiferCart;
import com.lanvilor.app.List.OrderdItemList;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.GetLastTransRequest;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds references to every receipt view, plus the lists and totals that either
 * render path fills. The paths differ in detail, so a change to how one field is shown usually has
 * to be made in getOrdertoShow and in the success listener of getOrderHistory.
 */
public class OrdersHistoryPage extends AppCompatActivity {

    private TextView pickupTimetxtohp;
    private TextView headerTitlePage;
    private TextView subTotaltxt;
    private TextView taxestxt;
    private TextView cashBalancetxt;
    private TextView cardBalancetxt;
    private TextView rewardsAccumOhpTxt;
    private TextView rewardAccumOhp;
    private TextView creditcardmessage;
    private TextView tipAmtTxt;
    private TextView delifeeAmtTxt;

    /**
     * Heavy-font labels for the order number and the pickup caption; the pickup time text itself
     * goes into pickupTimetxtohp.
     */
    private TextView orderNumtxtohp,yourpickupTimetxtohp;

    private TextView storeName,storeAddress;

    /**
     * Parent layouts of the optional rows. Zero-amount rows are removed from these, so every row
     * layout passed to removeView must be a direct child of the parent it is removed from.
     */
    private LinearLayout layouttoremove1ohp,layouttoremove2ohp;

    /**
     * expandableCartAdapter is notified after rendering, but the recycler is given a separate
     * ExpandableCartAdapter instance built over the same parentListItems.
     */
    private ExpandableCartAdapter expandableCartAdapter;
    private OrderItemAdapter orderItemAdapter;

    private TextView Thankyoutxtohp;
    private TextView rewardsRedeemed1Txt;

    private TextView rewardsRedeemed2Txt;
    private TextView orderTotaltxt;

    /**
     * Flat rows, one OrderdItemList per order line. getOrdertoShow adds only non-tip lines, while
     * the download path adds every line, tip lines included. This list backs orderItemAdapter.
     */
    private List<OrderdItemList> orderdItemListList = new ArrayList<>();

    /**
     * Scratch field that is overwritten for every modifier. Each instance is also added to the
     * line's own modiferCartList, so after rendering the field holds only the last modifier built.
     */
    private ModiferCart modiferCart;
    private List<DescriptionCart> descriptionCartList = new ArrayList<>();
    /**
     * Top-level rows of the expandable list, one DescriptionCart per non-tip order line, in JSON
     * array order. No code here clears it, so each render appends to whatever an earlier render
     * left.
     */
    private List<ParentListItem> parentListItems = new ArrayList<>();
    private RecyclerView orderhistoryrecyclerview;

    /**
     * Token taken from the "at" field of the last successful response. The field is static, so it
     * is shared by every instance of this activity.
     */
    private static String storetoken;
    /**
     * Loading dialog of the running download, kept so onDestroy can dismiss it if the activity is
     * destroyed while the dialog is still on screen.
     */
    private ProgressDialog progressbarHistory;
    /**
     * Row containers for accumulated rewards (two rows), redeemed rewards, and the whole page.
     */
    private LinearLayout orderHistorypageohp,rewardsaccumulayout1,rewardsaccumulayout2,rewardsRedemmedLayout;
    /**
     * fulllayoutohp is the parent of the credit message row; the row is removed when no message is
     * stored.
     */
    private LinearLayout fulllayoutohp,layoutcreditmessohp;
    private TextView userNametxtOHP,userphonetxtOHP;
    private DescriptionCart descriptionCart;
    /**
     * Optional tip and delivery fee rows, both children of layouttoremove1ohp.
     */
    private LinearLayout tiplayout,delifeelayout;
    private TextView delifeeShowtxt;
    private TextView tipShowtxt;
    /**
     * Static running sums. subTotalall adds price times quantity for each item and modifier, and
     * totalAll adds the payment amounts. Being static, they outlive the instance, so they are
     * reset before each accumulation: subTotalall in each render path, and totalAll in onCreate
     * and again in the download path.
     */
    private static double subTotalall,totalAll;
    private TextView subTotalshowTxt;
    /**
     * Caption views paired with the amount views above; onCreate only sets their fonts.
     */
    private TextView rewardsRedeemed1showTxt,taxesshowtxt,orderTotalshowtxt,cashBalanceshowtxt,cardBalanceshowtxt,rewardsRedeemed2showTxt;


    /**
     * Binds the views, applies fonts, fills the customer details from preferences, then either
     * renders an order passed in the intent or starts the download. Rendering always happens after
     * every view is bound, because both render paths write to these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_history_page);

        headerTitlePage = (TextView) findViewById( R.id.order_history_header_id );
        creditcardmessage = (TextView) findViewById(R.id.creditmessage_ohp);
        orderhistoryrecyclerview = (RecyclerView) findViewById( R.id.order_history_cart_recycler_view);
        subTotalshowTxt = (TextView) findViewById( R.id.subtotal_ohp_txt);
        subTotaltxt = (TextView) findViewById( R.id.subtotal_ohp);
        rewardsRedeemed1showTxt = (TextView) findViewById( R.id.rewards_redeemed_1_ohp_txt);
        rewardsRedeemed1Txt = (TextView) findViewById( R.id.rewards_redeemed_1_ohp);
        taxesshowtxt = (TextView) findViewById( R.id.taxes_ohp_txt);
        taxestxt = (TextView) findViewById( R.id.taxes_ohp);
        orderTotalshowtxt = (TextView) findViewById( R.id.order_total_ohp_txt);
        orderTotaltxt = (TextView) findViewById( R.id.order_total_ohp);
        cashBalanceshowtxt = (TextView) findViewById( R.id.cash_balance_ohp_txt);
        cashBalancetxt = (TextView) findViewById( R.id.cash_balance_ohp);
        cardBalancetxt = (TextView) findViewById(R.id.card_balance_ohp);
        cardBalanceshowtxt = (TextView) findViewById(R.id.card_balance_ohp_txt);
        rewardsRedeemed2showTxt = (TextView) findViewById( R.id.rewards_redeemed_2_ohp_txt);
        rewardsRedeemed2Txt = (TextView) findViewById( R.id.rewards_redeemed_2_ohp);
        Thankyoutxtohp = (TextView) findViewById(R.id.thank_you_txt_ohp);
        orderNumtxtohp = (TextView) findViewById(R.id.order_number_ohp);
        yourpickupTimetxtohp = (TextView) findViewById(R.id.pickup_time_txt_ohp);
        pickupTimetxtohp = (TextView) findViewById(R.id.pickup_time_ohp);
        storeName = (TextView) findViewById(R.id.store_name_ohp);
        storeAddress = (TextView) findViewById(R.id.store_address_ohp);
        rewardsAccumOhpTxt = (TextView) findViewById(R.id.rewards_accumulated_ohp_txt);
        rewardAccumOhp = (TextView) findViewById(R.id.rewards_accumulated_ohp);
        rewardsaccumulayout1 = (LinearLayout) findViewById(R.id.rewards_accumulated_layout1_ohp);
        rewardsaccumulayout2 = (LinearLayout) findViewById(R.id.rewards_accumulated_layout2_ohp);
        layouttoremove1ohp = (LinearLayout) findViewById(R.id.linearlayout_1_remove_ohp);
        layouttoremove2ohp = (LinearLayout) findViewById(R.id.linearlayout_2_remove_ohp);
        rewardsRedemmedLayout = (LinearLayout) findViewById(R.id.rewards_redemmed_layout1_ohp);
        fulllayoutohp = (LinearLayout) findViewById(R.id.full_layout_ohp);
        layoutcreditmessohp = (LinearLayout) findViewById(R.id.layout_creditmessage_ohp);
        tiplayout = (LinearLayout) findViewById(R.id.tip_layout_ohp);
        tipShowtxt = (TextView) findViewById(R.id.tips_ohp_txt);
        tipAmtTxt = (TextView) findViewById(R.id.tips_ohp);
        delifeelayout = (LinearLayout) findViewById(R.id.delifee_layout_ohp);
        delifeeShowtxt = (TextView) findViewById(R.id.delifee_ohp_txt);
        delifeeAmtTxt = (TextView) findViewById(R.id.delifee_ohp);
        orderHistorypageohp = (LinearLayout) findViewById(R.id.order_details_layout_ohp);
        userNametxtOHP = (TextView) findViewById(R.id.order_user_name_ohp);
        userphonetxtOHP = (TextView) findViewById(R.id.order_user_phone_ohp);

        // Three font weights are loaded from the app's assets. Captions and amounts use the light
        // weight; titles, the order number and the customer details use heavy; the pickup lines
        // use medium.
        final Typeface heavy_font = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Heavy.otf");
        Typeface light_font = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Light.otf");

        subTotalshowTxt.setTypeface(light_font);
        rewardsRedeemed1showTxt.setTypeface(light_font);
        taxesshowtxt.setTypeface(light_font);
        orderTotalshowtxt.setTypeface(light_font);
        cashBalanceshowtxt.setTypeface(light_font);
        rewardsRedeemed2showTxt.setTypeface(heavy_font);
        Thankyoutxtohp.setTypeface(heavy_font);

        storeName.setTypeface(heavy_font);
        headerTitlePage.setTypeface(heavy_font);

        orderNumtxtohp.setTypeface(heavy_font);
        tipShowtxt.setTypeface(light_font);
        delifeeShowtxt.setTypeface(light_font);

        userNametxtOHP.setTypeface(heavy_font);
        userphonetxtOHP.setTypeface(heavy_font);
        // orderNumtxtohp already got the heavy font a few lines above; setting it again has no
        // further effect.
        orderNumtxtohp.setTypeface(heavy_font);

        subTotaltxt.setTypeface(light_font);
        rewardsRedeemed1Txt.setTypeface(light_font);
        taxestxt.setTypeface(light_font);
        orderTotaltxt.setTypeface(light_font);
        cashBalancetxt.setTypeface(light_font);
        cardBalancetxt.setTypeface(light_font);
        rewardsRedeemed2Txt.setTypeface(light_font);
        storeAddress.setTypeface(light_font);
        rewardsAccumOhpTxt.setTypeface(light_font);
        rewardAccumOhp.setTypeface(light_font);
        creditcardmessage.setTypeface(light_font);
        tipAmtTxt.setTypeface(light_font);
        delifeeAmtTxt.setTypeface(light_font);
        cardBalanceshowtxt.setTypeface(light_font);

        Typeface medium_font = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");


        yourpickupTimetxtohp.setTypeface(medium_font);
        pickupTimetxtohp.setTypeface(medium_font);

        // Both adapters wrap the list fields while the lists are still empty. The recycler only
        // gets an adapter after a render path has filled parentListItems.
        orderItemAdapter = new OrderItemAdapter(orderdItemListList);
        expandableCartAdapter = new ExpandableCartAdapter(OrdersHistoryPage.this,parentListItems);

        // A vertical LinearLayoutManager must be set before the recycler can lay out the adapter
        // assigned later.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(OrdersHistoryPage.this);
        orderhistoryrecyclerview.setLayoutManager(mLayoutManager);

        //From Shared Prefference
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // An empty string, which is also the default when the key is missing, means no credit
        // confirmation message; the row is then removed below.
        String CreditAppMessage = sharedPreferences.getString("CreditConfirmMessage", "");

        String UserNameGiftRcp = sharedPreferences.getString("UserNameRecp", "");
        String UserPhoneRecp = sharedPreferences.getString("UserPhone","");

        // An empty stored name leaves the name view with its layout text. Otherwise a period is
        // appended, so "name" is shown as "name.".
        if (!UserNameGiftRcp.equals("")) {

            String UserNameGiftRcpMain = UserNameGiftRcp.concat(".");
            userNametxtOHP.setText(UserNameGiftRcpMain);

        }

        if (!UserPhoneRecp.equals("")) {

            // A ten-digit phone is split 3-3-4 and shown as "(123) 456-7890" for "1234567890". Any
            // other length is shown exactly as stored.
            if (UserPhoneRecp.length() == 10) {

                String areaCodeRecp = UserPhoneRecp.substring(0, 3);
                String preFixRecp = UserPhoneRecp.substring(3, 6);
                String lineNumRecp = UserPhoneRecp.substring(6);
                String UserPhonerecpMain = "(".concat(areaCodeRecp).concat(") ").concat(preFixRecp)
                        .concat("-").concat(lineNumRecp);

                userphonetxtOHP.setText(UserPhonerecpMain);

            } else {

                userphonetxtOHP.setText(UserPhoneRecp);

            }

        }

        if (!CreditAppMessage.equals("")) {
            creditcardmessage.setText(CreditAppMessage);
        } else {
            // Removing the row from fulllayoutohp takes it out of the layout entirely, instead of
            // leaving an empty message.
            fulllayoutohp.removeView(layoutcreditmessohp);
        }

        // totalAll is static and accumulates payment amounts, so it is zeroed before either path
        // adds to it. Otherwise a second visit would show the previous total plus the new one.
        totalAll = 0.00;

        // Show the order passed in the intent, otherwise download the last transaction
        if (getIntent().hasExtra("JSONbodyOrder")) {
            // The extra holds an order as a JSON string with the same shape as the server's
            // last_transaction object. If parsing fails, the trace is printed and the page stays
            // unpopulated with its layout header text.
            String orderJSONData = getIntent().getExtras().getString("JSONbodyOrder");

            try {

                JSONObject orderedJsonData = new JSONObject(orderJSONData);
                getOrdertoShow(orderedJsonData);


                // Callers that add a "From" extra get the "LAST ORDER" header; every other caller
                // passing an order gets " RECEIPT ".
                if (getIntent().hasExtra("From")) {
                    headerTitlePage.setText("LAST ORDER");
                } else {
                    headerTitlePage.setText(" RECEIPT ");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Without an order extra, the receipt comes from the server asynchronously, and the
            // views are filled when the response arrives.
            getOrderHistory();
        }

        }

    /**
     * Renders an order object. It walks the "order" array to build the list rows and a locally
     * summed subtotal, reads the summary fields, hides zero-amount rows, formats the pickup time,
     * sums the payments, and finally attaches a new expandable adapter. Each JSON read sits in its
     * own try, so a missing key is logged and the remaining steps still run with default values.
     */
    private void  getOrdertoShow(JSONObject orderedJsonData){

        JSONArray orderJSONArray = null;
        try {
            // "order" holds one object per line, with description, quantity and price, and
            // optional instruction and modifiers keys.
            orderJSONArray = orderedJsonData.getJSONArray("order");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int arrayLength = orderJSONArray.length();

        // Reset before summing. The sum covers item lines except "Tip Received", plus every
        // modifier of every line.
        subTotalall = 0.0;
        for (int i = 0; i < arrayLength; i++) {

            JSONObject orderJSONObject = null;
            String modificationName = "";
            int quantityOrdered = 0;

            double itemPrice = 0.0;
            JSONArray modification = null;

            String instructionOfItem = "";
            try {
                // The line's fields are read in one try. If a key is missing, it and all fields
                // after it keep their defaults: "" name, quantity 0, price 0.0, empty instruction.
                orderJSONObject = orderJSONArray.getJSONObject(i);
                modificationName = orderJSONObject.getString("description");
                quantityOrdered = orderJSONObject.getInt("quantity");

                itemPrice = orderJSONObject.getDouble("price");
                // A line named "Tip Received" does not count toward the subtotal; the tip is shown
                // in its own row instead. Example: quantity 2 at price 4.50 adds 9.00.
                if (!modificationName.equals("Tip Received")) {
                    subTotalall = subTotalall + ((double) quantityOrdered * itemPrice);
                }
                if(orderJSONObject.has("instruction")){
                    instructionOfItem = orderJSONObject.getString("instruction");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            List<String> description = new ArrayList<>();
            List<Double> modifierPrice = new ArrayList<>();
            List<Integer> modifierQuantity = new ArrayList<>();
            List<ModiferCart> modiferCartList = new ArrayList<>();

            // Modifiers are optional per line. Lines without them get empty lists and a
            // DescriptionCart with no child rows.
            if (orderJSONObject.has("modifiers")) {

                try {
                    modification = orderJSONObject.getJSONArray("modifiers");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int modLength = modification.length();
                ArrayList<String> descriptionwithList = new ArrayList<>();
                ArrayList<Double> modifierPricewithList = new ArrayList<>();
                ArrayList<Integer> modifierQuantitywithList = new ArrayList<>();
                // Each modifier is read into three parallel lists (description, price, quantity),
                // so index m refers to the same modifier in all three.
                for (int l = 0; l < modLength; l++) {

                    JSONObject modificationJSONObject = null;
                    try {
                        modificationJSONObject = modification.getJSONObject(l);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        descriptionwithList.add(modificationJSONObject.getString("description"));
                        modifierPricewithList.add(modificationJSONObject.getDouble("price"));

                        // A modifier adds its own price times its own quantity, not multiplied by
                        // the item quantity. Example: a 0.75 modifier with quantity 1 on the 9.00
                        // line above brings the subtotal to 9.75.
                        subTotalall = subTotalall+(modificationJSONObject.getDouble("price")* (double)modificationJSONObject.getInt("quantity"));
                        modifierQuantitywithList.add(modificationJSONObject.getInt("quantity"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                int descriptionSize = descriptionwithList.size();

                // Both branches of the if append the same three values, so the modifiers end up in
                // description, modifierPrice and modifierQuantity in JSON order. Each modifier
                // also becomes a ModiferCart child row of the line.
                for (int m = 0; m < descriptionSize; m++) {

                    if (m == (descriptionSize - 1)) {

                        description.add(descriptionwithList.get(m));
                        modifierPrice.add(modifierPricewithList.get(m));
                        modifierQuantity.add(modifierQuantitywithList.get(m));

                    } else {
                        description.add(descriptionwithList.get(m));
                        modifierPrice.add(modifierPricewithList.get(m));
                        modifierQuantity.add(modifierQuantitywithList.get(m));

                    }
                    modiferCart = new ModiferCart(descriptionwithList.get(m),modifierQuantitywithList.get(m),modifierPricewithList.get(m));
                    modiferCartList.add(modiferCart);
                }
            }
            // Only non-tip lines get a flat row and an expandable row; the tip is shown through
            // tipsAmt instead.
            if (!(modificationName.equals("Tip Received"))) {
                if (description.equals("")) {

                    OrderdItemList orderdItemList = new OrderdItemList(modificationName, quantityOrdered, itemPrice, description, modifierQuantity, modifierPrice);

                    orderdItemListList.add(orderdItemList);
                } else {

                    OrderdItemList orderdItemList = new OrderdItemList(modificationName, quantityOrdered, itemPrice, description, modifierQuantity, modifierPrice);


                    orderdItemListList.add(orderdItemList);

                }


                // The same DescriptionCart goes into descriptionCartList and parentListItems.
                // parentListItems is what the expandable adapter displays, with the instruction
                // and modifier children under each line.
                DescriptionCart descriptionCart = new DescriptionCart(modificationName, quantityOrdered, itemPrice, modiferCartList,instructionOfItem);
                descriptionCartList.add(descriptionCart);
                parentListItems.add(descriptionCart);

            }

        }



        // Defaults that stay in effect for any field whose key is missing. Because these reads
        // share one try, the first missing key also leaves every later field at its default.
        String onlineTransactionNumber = "",storeNameApi="",storeAddressApi="",orderTakenTimeApi="",pickupTimeApi="";
        double totalAmtApi=0.0,taxesAmtApi=0.0,rewardsAccum=0.0,discountApplied=0.0,
                rewardDiscount=0.0,giftBalance=0.0,rewardBalance=0.0,regularDiscount=0.0,subTotalBeforeTax=0.0,
                delifeeAmt=0.0,tipsAmt=0.0;

        JSONArray Payments = null;//payments

        //Api Response Accessing Variables
        try {
            // The value is discarded, but a missing "subTotal" key still throws here and skips
            // every read below.
            orderedJsonData.getDouble("subTotal");
            subTotalBeforeTax = orderedJsonData.getDouble("subTotal_before_discount");
            totalAmtApi = orderedJsonData.getDouble("total");
            taxesAmtApi = orderedJsonData.getDouble("tax");

            //Tips
            tipsAmt = orderedJsonData.optDouble("tip", 0.0);

            onlineTransactionNumber = orderedJsonData.getString("online_transaction_number");

            orderTakenTimeApi = orderedJsonData.getString("order_taken_time");

            // Delivery orders have no "pickup_time"; their time comes from
            // delivery_info.delivery_time. Both are expected in the same timestamp layout used by
            // the slicing below.
            if(orderedJsonData.has("pickup_time")) {
                pickupTimeApi = orderedJsonData.getString("pickup_time");
            }else{
                JSONObject deliveryJsonOBject = orderedJsonData.getJSONObject("delivery_info");
                pickupTimeApi = deliveryJsonOBject.getString("delivery_time");

            }
            rewardsAccum = orderedJsonData.getDouble("accumulate_reward_amount");

            discountApplied = orderedJsonData.getDouble("discount");

            rewardDiscount = orderedJsonData.getDouble("reward_discount");

            regularDiscount = orderedJsonData.getDouble("regular_discount");

            giftBalance = orderedJsonData.getDouble("gift_balance");

            rewardBalance = orderedJsonData.getDouble("reward_balance");

            storeNameApi = orderedJsonData.getString("store_name");
            storeAddressApi = orderedJsonData.getString("store_address");

            // A missing "delivery_fee" counts as zero, which hides the delivery fee row.
            if(orderedJsonData.has("delivery_fee")) {
                delifeeAmt = orderedJsonData.getDouble("delivery_fee");
            }else{
                delifeeAmt = 0.0;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        storeName.setText(storeNameApi);
        storeAddress.setText(storeAddressApi);
        // Exact comparison with 0.0 works because the value comes straight from JSON or the 0.0
        // default and is not computed.
        if(tipsAmt == 0.0){

            layouttoremove1ohp.removeView(tiplayout);

        }else{
            String tipsAmtTxt = "$ ".concat(Constants.df.format(tipsAmt));
            tipAmtTxt.setText(tipsAmtTxt);
        }

        if(delifeeAmt == 0.0){

            layouttoremove1ohp.removeView(delifeelayout);

        }else{
            String delifeeAmtTxtShow = "$ ".concat(Constants.df.format(delifeeAmt));
            delifeeAmtTxt.setText(delifeeAmtTxtShow);
        }


        // With no accumulated rewards, the first row shows "$ 0.00" and the second row,
        // rewardsaccumulayout2, is removed.
        if(rewardsAccum ==0){
            rewardAccumOhp.setText("$ 0.00");
            layouttoremove2ohp.removeView(rewardsaccumulayout2);

        }else {
            String rewardAccumTxt = "$ ".concat(Constants.df.format(rewardsAccum));
                rewardAccumOhp.setText(rewardAccumTxt);

        }

        String taxesAmtToShow = "$ ".concat(Constants.df.format(taxesAmtApi));
        String totalAmtToSHow = "$ ".concat(Constants.df.format(totalAmtApi));

        String subTotalBeforeDiscount = "$ ".concat(Constants.df.format(subTotalBeforeTax - tipsAmt));
        // The subtotal shown is the locally summed subTotalall, not a server field. Example: lines
        // of 9.00 and 9.75 show "$ 18.75".
        String subTotalAlltoShow = "$ ".concat(Constants.df.format(subTotalall));
        subTotaltxt.setText(subTotalAlltoShow);

        // The first redeemed row shows regular_discount as a negative amount, for example "-$
        // 2.00", and the row is removed when the discount is zero.
        if(regularDiscount == 0.0 ) {
            layouttoremove1ohp.removeView(rewardsaccumulayout1);

        }else{
            String discountAppliedFinal = "-$ ".concat(Constants.df.format(regularDiscount));
            rewardsRedeemed1Txt.setText(discountAppliedFinal);
        }

        taxestxt.setText(taxesAmtToShow);
        // This shows the server "total" only until the payment sum replaces it further down.
        orderTotaltxt.setText(totalAmtToSHow);

        // Reward discounts get a separate row, which is removed when the reward discount is zero.
        if(rewardDiscount == 0.0 ) {
            layouttoremove1ohp.removeView(rewardsRedemmedLayout);
        }else{
            String rewardDiscountFinal = "-$ ".concat(Constants.df.format(rewardDiscount));
            rewardsRedeemed2Txt.setText(rewardDiscountFinal);
        }

        // A gift balance of -1.0 is treated as no gift balance. Example: gift -1.0 and reward 5.00
        // show "$ 5.00" instead of "$ 4.00".
        if(giftBalance == -1.0){
            giftBalance = 0.0;
        }
        String cardBalanceFin = "$ ".concat(Constants.df.format(giftBalance+rewardBalance));
        cardBalancetxt.setText(cardBalanceFin);

        orderNumtxtohp.setText(onlineTransactionNumber);

        // Date is in characters 0-10 and time (HH:mm) in 11-16 of the timestamp
        String pickupTimeSelected = pickupTimeApi;

        // The timestamp is sliced by position. Characters 0 to 9 are the date as year-month-day,
        // 11 to 15 are HH:mm, and within the date the month is at 5 to 6 and the day at 8 to 9. A
        // string shorter than 16 characters makes substring throw.
        String pickupDate = pickupTimeSelected.substring(0,10);
        String pickupTime = pickupTimeSelected.substring(11,16);
        String dayFin = pickupDate.substring(8);
        String monthFin = pickupDate.substring(5,7);

        String monthInWord = getMonth(monthFin);

        // The month number becomes a three-letter name followed by the day, for example "03" with
        // day "07" becomes "MAR 07".
        String monthReformatted = monthInWord.concat(" ").concat(dayFin);


        // The 24-hour time is reparsed and shown on a 12-hour clock with the default locale's
        // marker, for example "14:30" becomes "02:30 PM" in an English locale.
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
        Date date = null;
        try {
            date = parseFormat.parse(pickupTime);
            pickupTime = displayFormat.format(date);
            Log.d("Day and mon",dayFin+"  "+monthFin);
            pickupTimetxtohp.setText(monthReformatted+", "+pickupTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(date);
        System.out.println(displayFormat.format(date));

        try {
            // "payments" holds one object per payment with an amount and a type; the types are
            // collected but not shown.
            Payments = orderedJsonData.getJSONArray("payments");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int paymentsLength = Payments.length();
        List<Double> paymentAmt = new ArrayList<>();
        List<String> paymentType = new ArrayList<>();

        for (int l = 0; l < paymentsLength; l++) {

            JSONObject paymentJsonObject = null;
            try {
                paymentJsonObject = Payments.getJSONObject(l);
                paymentAmt.add(paymentJsonObject.getDouble("amount"));
                // totalAll sums every payment amount. Example: payments of 10.00 and 5.25 give
                // 15.25.
                totalAll = totalAll+paymentJsonObject.getDouble("amount");
                paymentType.add(paymentJsonObject.getString("type"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String orderTotalthis = "$ ".concat(Constants.df.format(totalAll));
        // The order total shown is the sum of the payments, replacing the server total set
        // earlier.
        orderTotaltxt.setText(orderTotalthis);

        Double cashBalance = 0.0;

        // cashBalance adds up all payment amounts, so it equals this order's payment total. With
        // no payments, the else below shows "$ 0.00".
        if(paymentAmt.size() !=0) {
            for (int m = 0; m < paymentAmt.size(); m++) {
                cashBalance = cashBalance + paymentAmt.get(m);

            }
        }

        if(paymentAmt.size() !=0) {
            cashBalancetxt.setText("$ ".concat(Constants.df.format(cashBalance)));
        }else{
            cashBalancetxt.setText("$ 0.00");
        }
        expandableCartAdapter.notifyDataSetChanged();

        // The recycler gets a new adapter over the filled parentListItems, so the rows appear even
        // though the adapter created in onCreate was never attached.
        orderhistoryrecyclerview.setAdapter(new ExpandableCartAdapter(OrdersHistoryPage.this,parentListItems));



    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d( "ExpandableRecycelrView", "::View" );

        }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * The loading dialog is dismissed before the activity goes away, so a download still in flight
     * does not leave a dialog tied to a destroyed window.
     */
    @Override
    protected void onDestroy() {
        if (progressbarHistory != null && progressbarHistory.isShowing()) {
            progressbarHistory.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Shows a blocking spinner and queues a request for the user's last transaction. The success
     * listener renders it with the same layout rules as getOrdertoShow, except for the differences
     * noted on its lines. The error listener handles a fresh token header, an expired session, an
     * expired cart, and other server errors.
     */
    private void getOrderHistory(){

        Log.d("Downloading it", "Again");

        final ProgressDialog progressbar;


        // Before Lollipop the spinner uses the default dialog theme; from Lollipop on it uses the
        // app's AppCompat alert style.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressbar = new ProgressDialog(OrdersHistoryPage.this);
        } else {
            progressbar = new ProgressDialog(OrdersHistoryPage.this, R.style.AppCompatAlertDialogStyle);
        }


        progressbar.setTitle( "Please Wait!!" );
        progressbar.setMessage( "Loading .." ); // Setting Message
        // Not cancelable, so the user cannot dismiss the spinner; it stays up until a listener or
        // onDestroy dismisses it.
        progressbar.setCancelable( false );
        progressbar.setProgressStyle( ProgressDialog.STYLE_SPINNER ); // Progress Dialog Style Spinner
        progressbar.show(); // Display Progress Dialog
        // Kept in the field so onDestroy can reach the same dialog the listeners dismiss.
        progressbarHistory = progressbar;

        // Runs on a failed request. The dialog is dismissed first, then nothing else happens if
        // the activity is already destroyed, since every branch below touches views, preferences
        // or starts activities.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.dismiss();
                if (isDestroyed()) {
                    return;
                }

                // A failure with no HTTP response at all, such as no connection, goes to the
                // "Server Down" toast in the else branch below.
                if (error != null && error.networkResponse != null) {

                    NetworkResponse response1 = error.networkResponse;
                    if (response1 != null) {

                        if(error.networkResponse.headers != null) {

                            // Even a failed response can carry a fresh token in the "a_t" header.
                            // When present, it replaces the stored "Token" so later requests use
                            // it.
                            String errorToken = error.networkResponse.headers.get("a_t");

                            if(errorToken != null) {

                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putString("Token",errorToken);

                                editor.apply();

                            }
                        }

                        if (response1.data != null) {

                            try {


                                // The body is decoded twice, once with the platform charset and
                                // once as UTF-8. Only the first is parsed; the second is only
                                // logged.
                                String jsonError = new String(response1.data);
                                String jsonError1 = new String(error.networkResponse.data, "UTF-8");
                                Map<String, String> header = response1.headers;
                                try {

                                    Log.d("boddy", jsonError1);
                                    Log.d("Boby:::::::::", jsonError);
                                    Log.d("Body Error", String.valueOf(error.networkResponse.data));
                                    // Error bodies are expected to be JSON with "errorMessage" and
                                    // "errorCode". If either is missing, the JSONException below
                                    // is only logged and the user sees nothing beyond the
                                    // dismissed spinner.
                                    JSONObject obj = new JSONObject(jsonError);
                                    String message = obj.getString("errorMessage");
                                    Log.d("Error Message", message);
                                    String errorCode = obj.getString("errorCode");

                                    String errorCodeMessage = errorCode + "\n" + message;


                                    // "T002" sends the user to LoginPage with a session-expired
                                    // toast and finishes this page, so back does not return to it.
                                    if (errorCode.equals("T002")) {

                                        Intent intent = new Intent(OrdersHistoryPage.this, LoginPage.class);

                                        startActivity(intent);
                                        Toast.makeText(OrdersHistoryPage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        OrdersHistoryPage.this.finish();
                                    }else if(errorCode.equals("M013.1")){

                                        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor editor = sharedPreference.edit();
                                        editor.putString("CartId", "");
                                        editor.putString("EvoMid", "");
                                        editor.putString("EVOCardToken", "");
                                        editor.putString("PostmanId", "");
                                        editor.putBoolean("PostmanIdConfirm", false);
                                        editor.putBoolean("EnabledPostMates", false);
                                        editor.putBoolean("tip_applied", false);
                                        editor.putBoolean("CartNew", true);
                                        editor.putString("FullDateToPickUp", "");
                                        editor.putString("TimeToSendToPickUp", "");

                                        //Reward Values
                                        editor.putBoolean("DiscountApplied", false);
                                        editor.putString("DiscountAppliedAmt", "");
                                        editor.putString("AppliedRewards", "");
                                        editor.putBoolean("GiftApplied", false);
                                        editor.putString("GiftAppliedAmt", "");
                                        editor.putString("ShowTotaltoPayCheckOut", "");

                                        //shared delivery
                                        editor.putString("DeliveryAddressOne", "");
                                        editor.putString("DeliveryAddressSec", "");

                                        editor.putString("DeliveryCity", "");
                                        editor.putString("DeliveryState", "");
                                        editor.putString("DeliveryZip", "");

                                        editor.apply();
                                        Intent intntForCartRemove = new Intent(OrdersHistoryPage.this, MenuBtnHeaderPage.class);
                                        // CLEAR_TOP with SINGLE_TOP reuses an existing menu
                                        // activity and closes the activities above it, instead of
                                        // stacking a new menu page.
                                        intntForCartRemove.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intntForCartRemove);
                                        Toast.makeText(OrdersHistoryPage.this, "Your Cart Expired !!", Toast.LENGTH_SHORT).show();

                                        OrdersHistoryPage.this.finish();
                                    }else {

                                        // Any other code is shown as the code and message on two
                                        // lines in an alert. The OK listener is empty, and the
                                        // dialog closes when the button is pressed.
                                        AlertDialog alertBox ;

                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                            alertBox = new AlertDialog.Builder(OrdersHistoryPage.this ,R.style.AppCompatAlertDialogStyle).create();
                                        }else {
                                            alertBox = new AlertDialog.Builder(OrdersHistoryPage.this).create();
                                        }

                                        alertBox.setTitle("Error !!");
                                        alertBox.setMessage(errorCodeMessage);
                                        alertBox.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface arg0, int arg1) {

                                            }
                                        });
                                        alertBox.show();

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) { // caught while parsing the response
                                e.printStackTrace();

                            }

                        }
                    }

                } else
                    Toast.makeText(OrdersHistoryPage.this, "Server Down", Toast.LENGTH_LONG).show();

            }
        };
        // Runs on success. The response wraps a token in "at" and the payload in "all", with
        // statusCode 0 meaning success and data.last_transaction holding the order. Reads here are
        // not individually guarded, so the first missing key throws to the outer catch and stops
        // all later rendering, including the adapter.
        Response.Listener<String> stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressbar.dismiss();
                // Same guard as the error listener: once the activity is destroyed, its views are
                // not updated.
                if (isDestroyed()) {
                    return;
                }
                if (response != null) {

                    try {

                        JSONObject TokenResponse = new JSONObject(response);
                        storetoken = TokenResponse.getString("at");

                        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String mytokenLocal = sharedPreference.getString("Token", "Setit");

                        // The token is stored only if it is longer than four characters and
                        // differs from the stored one. The "Setit" default ensures a first token
                        // is always saved.
                        if (storetoken.length() > 4) {

                            if (!mytokenLocal.equals(storetoken)) {

                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                editor.putString("Token", storetoken);

                                editor.apply();
                            }
                        }

                        JSONObject allObject = TokenResponse.getJSONObject("all");
                        //statusCode of all
                        int statusCodeCartAll = allObject.getInt("statusCode");

                        Log.d("All Data",allObject.toString());
                        // A nonzero statusCode skips rendering silently; nothing is shown and
                        // nothing is logged beyond the payload.
                        if (statusCodeCartAll == 0) {

                            JSONObject dataObjectall = allObject.getJSONObject("data");
                            Log.d("JSON Store Menu", dataObjectall.toString());

                            JSONObject JsonData = dataObjectall.getJSONObject("last_transaction");

                            // A last_transaction without "order" means the user has no past order.
                            // A toast says so and only the empty adapter is attached.
                            if(JsonData.has("order")) {
                                JSONArray orderJSONArray = JsonData.getJSONArray("order");

                                int arrayLength = orderJSONArray.length();

                                // Both static totals are reset here, so a repeated download does
                                // not add to an earlier render's sums.
                                subTotalall = 0.0;
                                totalAll = 0.0;

                                // As in getOrdertoShow, tip lines are left out of the rows and
                                // out of the subtotal.
                                for (int i = 0; i < arrayLength; i++) {

                                    JSONObject orderJSONObject = orderJSONArray.getJSONObject(i);
                                    String modificationName = orderJSONObject.getString("description");
                                    double itemPrice = orderJSONObject.getDouble("price");
                                    int quantityOrdered = orderJSONObject.getInt("quantity");
                                    String instructionOfItem = "";


                                    if(orderJSONObject.has("instruction")) {
                                        instructionOfItem = orderJSONObject.getString("instruction");
                                    }

                                    // Tip lines are left out of the subtotal, as in
                                    // getOrdertoShow. Example: quantity 3 at 2.00 adds 6.00.
                                    if (!(modificationName.equals("Tip Received"))) {
                                        subTotalall = subTotalall + ((double) quantityOrdered * itemPrice);

                                    }

                                    List<String> description = new ArrayList<>();
                                    List<Double> modifierPrice = new ArrayList<>();
                                    List<Integer> modifierQuantity = new ArrayList<>();
                                    List<ModiferCart> modiferCartList = new ArrayList<>();

                                    JSONArray modification = null;

                                    if (orderJSONObject.has("modifiers")) {

                                        modification = orderJSONObject.getJSONArray("modifiers");

                                        int modLength = modification.length();

                                        ArrayList<String> descriptionwithList = new ArrayList<>();
                                        ArrayList<Double> modifierPricewithList = new ArrayList<>();
                                        ArrayList<Integer> modifierQuantitywithList = new ArrayList<>();

                                        for (int l = 0; l < modLength; l++) {

                                            JSONObject modificationJSONObject = modification.getJSONObject(l);

                                            descriptionwithList.add(modificationJSONObject.getString("description"));
                                            modifierPricewithList.add(modificationJSONObject.getDouble("price"));

                                            // Modifiers add their own price times quantity,
                                            // regardless of the item quantity, as in
                                            // getOrdertoShow.
                                            subTotalall = subTotalall + (modificationJSONObject.getDouble("price") * (double) modificationJSONObject.getInt("quantity"));
                                            modifierQuantitywithList.add(modificationJSONObject.getInt("quantity"));
                                        }

                                        int descriptionSize = descriptionwithList.size();

                                        // Both branches append the same values, so modifiers land
                                        // in the parallel lists in JSON order, each also becoming
                                        // a ModiferCart child.
                                        for (int m = 0; m < descriptionSize; m++) {

                                            if (m == (descriptionSize - 1)) {

                                                description.add(descriptionwithList.get(m));
                                                modifierPrice.add(modifierPricewithList.get(m));
                                                modifierQuantity.add(modifierQuantitywithList.get(m));

                                            } else {
                                                description.add(descriptionwithList.get(m));
                                                modifierPrice.add(modifierPricewithList.get(m));
                                                modifierQuantity.add(modifierQuantitywithList.get(m));

                                            }

                                            modiferCart = new ModiferCart(descriptionwithList.get(m), modifierQuantitywithList.get(m), modifierPricewithList.get(m));
                                            modiferCartList.add(modiferCart);
                                        }

                                    }

                                    // Unlike getOrdertoShow, this path adds a flat OrderdItemList
                                    // for every line, tip lines included. Only the expandable rows
                                    // below skip tips.
                                    if (description.equals("")) {

                                        OrderdItemList orderdItemList = new OrderdItemList(modificationName, quantityOrdered, itemPrice, description, modifierQuantity, modifierPrice);

                                        orderdItemListList.add(orderdItemList);
                                    } else {

                                        OrderdItemList orderdItemList = new OrderdItemList(modificationName, quantityOrdered, itemPrice, description, modifierQuantity, modifierPrice);


                                        orderdItemListList.add(orderdItemList);

                                    }

                                    // The expandable list still excludes the tip line, so the
                                    // visible rows match the other path.
                                    if (!(modificationName.equals("Tip Received"))) {
                                        DescriptionCart descriptionCart = new DescriptionCart(modificationName, quantityOrdered, itemPrice, modiferCartList,instructionOfItem);
                                        descriptionCartList.add(descriptionCart);

                                        parentListItems.add(descriptionCart);
                                    }

                                }

                                String onlineTransactionNumber = "",storeNameApi="",storeAddressApi="",orderTakenTimeApi="",pickupTimeApi="";
                                double subTotalApi=0.0,totalAmtApi=0.0,taxesAmtApi=0.0,rewardsAccum=0.0,discountApplied=0.0,
                                        rewardDiscount=0.0,giftBalance=0.0,rewardBalance=0.0,regularDiscount=0.0,subTotalBeforeTax=0.0,
                                        delifeeAmt=0.0,tipsAmt=0.0;

                                JSONArray Payments = null;//payments
                                //Api Response Accessing Variables
                                subTotalApi = JsonData.getDouble("subTotal");
                                subTotalBeforeTax = JsonData.getDouble("subTotal_before_discount");
                                totalAmtApi = JsonData.getDouble("total");
                                taxesAmtApi = JsonData.getDouble("tax");
                                onlineTransactionNumber = JsonData.getString("online_transaction_number");
                                orderTakenTimeApi = JsonData.getString("order_taken_time");
                                // Delivery orders have no "pickup_time". The time comes from
                                // delivery_info.delivery_time instead, as in getOrdertoShow.
                                if(JsonData.has("pickup_time")) {
                                    pickupTimeApi = JsonData.getString("pickup_time");
                                }else{
                                    pickupTimeApi = JsonData.getJSONObject("delivery_info").getString("delivery_time");
                                }
                                rewardsAccum = JsonData.getDouble("accumulate_reward_amount");

                                discountApplied = JsonData.getDouble("discount");

                                rewardDiscount = JsonData.getDouble("reward_discount");

                                regularDiscount = JsonData.getDouble("regular_discount");

                                giftBalance = JsonData.getDouble("gift_balance");

                                rewardBalance = JsonData.getDouble("reward_balance");

                                storeNameApi = JsonData.getString("store_name");
                                storeAddressApi = JsonData.getString("store_address");

                                // A local two-decimal format is used here instead of Constants.df;
                                // for example 3.5 is shown as "3.50".
                                final DecimalFormat df = new DecimalFormat("#0.00");

                                if(JsonData.has("delivery_fee")) {
                                    delifeeAmt = JsonData.getDouble("delivery_fee");
                                }else{
                                    delifeeAmt = 0.0;
                                }

                                // A missing "tip" is treated as zero, which removes the tip row.
                                if(JsonData.has("tip")) {
                                    //Tips
                                    tipsAmt = JsonData.getDouble("tip");
                                }else{
                                    tipsAmt = 0.0;
                                }

                                storeName.setText(storeNameApi);
                                storeAddress.setText(storeAddressApi);

                                if(tipsAmt == 0.0){

                                    layouttoremove1ohp.removeView(tiplayout);

                                }else{
                                    tipAmtTxt.setText("$ ".concat(df.format(tipsAmt)));
                                }

                                if(delifeeAmt == 0.0){

                                    layouttoremove1ohp.removeView(delifeelayout);

                                }else{
                                    delifeeAmtTxt.setText("$ ".concat(df.format(delifeeAmt)));
                                }


                                // Unlike getOrdertoShow, a zero accumulated reward only sets "$
                                // 0.00" and keeps the second rewards row.
                                if(rewardsAccum ==0){
                                    rewardAccumOhp.setText("$ 0.00");

                                }else {

                                    rewardAccumOhp.setText("$ ".concat(df.format(rewardsAccum)));

                                }

                                String subTotalBeforeDiscount = "$ ".concat(df.format(subTotalBeforeTax-tipsAmt));
                                String subTotalAlltoShow = "$ ".concat(df.format(subTotalall));

                                subTotaltxt.setText(subTotalAlltoShow);


                                // This path shows the overall "discount" rather than
                                // "regular_discount", and keeps the row with "-$ 0.00" when it is
                                // zero instead of removing it.
                                if(discountApplied == 0.0 ) {
                                    rewardsRedeemed1Txt.setText("-$ 0.00");

                                }else{
                                    String discountAppliedFinal = "-$ ".concat(df.format(discountApplied));
                                    rewardsRedeemed1Txt.setText(discountAppliedFinal);
                                }

                                taxestxt.setText("$ ".concat(df.format(taxesAmtApi)));
                                // The server total plus the delivery fee is shown only until the
                                // payment sum replaces it at the end of this listener.
                                orderTotaltxt.setText("$ ".concat(df.format(totalAmtApi+delifeeAmt)));
                                // A zero reward discount keeps its row and shows "$ 0.00" without
                                // the minus sign; a nonzero one is shown as negative.
                                if(rewardDiscount == 0.0 ) {
                                    rewardsRedeemed2Txt.setText("$ 0.00");

                                }else{
                                    String rewardDiscountFinal = "-$ ".concat(df.format(rewardDiscount));
                                    rewardsRedeemed2Txt.setText(rewardDiscountFinal);
                                }


                                // As in getOrdertoShow, a gift balance of -1.0 counts as zero
                                // before being added to the reward balance.
                                if(giftBalance == -1.0){
                                    giftBalance = 0.0;
                                }
                                cardBalancetxt.setText("$ ".concat(df.format(giftBalance+rewardBalance)));

                                orderNumtxtohp.setText(onlineTransactionNumber);

                               String pickupTimeSelected = pickupTimeApi;

                                // Same positional slicing as getOrdertoShow: date at characters 0
                                // to 9, HH:mm at 11 to 15, month at 5 to 6 and day at 8 to 9 of
                                // the date.
                                String pickupDate = pickupTimeSelected.substring(0,10);
                                String pickupTime = pickupTimeSelected.substring(11,16);
                                String dayFin = pickupDate.substring(8);
                                String monthFin = pickupDate.substring(5,7);

                                String monthInWord = getMonth(monthFin);

                                String monthReformatted = monthInWord.concat(" ").concat(dayFin);


                                // Same 24-hour to 12-hour conversion, for example "09:05" becomes
                                // "09:05 AM".
                                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
                                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                                Date date = null;
                                try {
                                    date = parseFormat.parse(pickupTime);
                                    pickupTime = displayFormat.format(date);
                                    Log.d("Day and mon",dayFin+"  "+monthFin);
                                    pickupTimetxtohp.setText(monthReformatted+", "+pickupTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                System.out.println(date);
                                System.out.println(displayFormat.format(date));

                                Payments = JsonData.getJSONArray("payments");

                                int paymentsLength = Payments.length();
                                List<Double> paymentAmt = new ArrayList<>();
                                List<String> paymentType = new ArrayList<>();

                                for (int l = 0; l < paymentsLength; l++) {

                                    JSONObject paymentJsonObject = Payments.getJSONObject(l);
                                    paymentAmt.add(paymentJsonObject.getDouble("amount"));
                                    // totalAll collects every payment amount, for example 12.00
                                    // and 3.00 give 15.00.
                                    totalAll = totalAll+paymentJsonObject.getDouble("amount");
                                    paymentType.add(paymentJsonObject.getString("type"));
                                }

                                // The payment sum replaces the total-plus-fee text set above.
                                orderTotaltxt.setText("$ ".concat(df.format(totalAll)));

                                // Here the cash balance row shows only the first payment's amount,
                                // while getOrdertoShow shows the sum of all payments.
                                if(paymentAmt.size() !=0) {

                                    cashBalancetxt.setText("$ ".concat(df.format(paymentAmt.get(0))));
                                }else{
                                    cashBalancetxt.setText("$ 0.00");
                                }

                            }else{
                                Toast.makeText(OrdersHistoryPage.this,"No Order History Found",Toast.LENGTH_SHORT).show();
                            }

                            Log.d("parentListItems.size():", String.valueOf(parentListItems.size()));
                            Log.d("descriptionCartList::", String.valueOf(descriptionCartList.size()));
                            expandableCartAdapter.notifyDataSetChanged();
                            // The adapter is attached once a successful status is parsed, whether
                            // or not an order was found, so the list shows any rows added so far.
                            orderhistoryrecyclerview.setAdapter(new ExpandableCartAdapter(OrdersHistoryPage.this, parentListItems));

                        }

                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {
                    Log.d("Response is Null::::", "Response is Null");
                }
            }
        };

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // "Null" is the fallback string when no token is stored; it is passed to the request
        // unchanged.
        String token = sharedPreferences.getString("Token", "Null");

        // The last-transaction endpoint path is appended to the mobile API base address.
        String uri = "https://api.loyalty-app.example:7293/api/mobile/".concat("user/getlasttransaction");

        Log.d("Url",uri);
        // The request carries the stored token, and its outcome reaches the two listeners above.
        GetLastTransRequest getLastTransRequest = new GetLastTransRequest(token,uri, stringListener, errorListener);
        // Caching is turned off so each visit asks the server for the current last transaction
        // instead of reusing a stored response.
        getLastTransRequest.setShouldCache(false);
        // The request goes onto the app-wide queue under the tag "OrderhistoryPage".
        MyApplication.getInstance().addToRequestQueue(getLastTransRequest,"OrderhistoryPage");

    }

    /**
     * Maps a two-digit month, "01" to "12", to its three-letter upper-case name, for example "11"
     * to "NOV". Both render paths use it for the pickup line.
     */
    private String getMonth(String monthFin) {

        String month = "";
        switch (monthFin){

            case "01":
                month = "JAN";
                break;
            case "02":
                month = "FEB";
                break;
            case "03":
                month = "MAR";
                break;
            case "04":
                month = "APR";
                break;
            case "05":
                month = "MAY";
                break;
            case "06":
                month = "JUN";
                break;
            case "07":
                month = "JUL";
                break;
            case "08":
                month = "AUG";
                break;
            case "09":
                month = "SEP";
                break;
            case "10":
                month = "OCT";
                break;
            case "11":
                month = "NOV";
                break;
            case "12":
                month = "DEC";
                break;
        }
         // Any other input, such as an unpadded "3", returns "". The pickup line then starts with
         // a space followed by the day.
         return month;
    }

}
