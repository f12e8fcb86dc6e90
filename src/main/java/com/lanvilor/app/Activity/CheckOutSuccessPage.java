/*
 * Shows the order confirmation screen after checkout. It reads the order number, the pickup or
 * delivery time and the payment amounts from the launching Intent's extras, fills the labels, and
 * removes each amount row whose value is exactly zero. It also blanks cart, delivery-service,
 * temporary address, card and promo entries in the default SharedPreferences. The static fields
 * link and values are set in onCreate and read later. values decides whether the ASAP delivery
 * text survives the pickup-date formatting, and link decides whether the done button opens the
 * tracking page or returns to MainActivity.
 */
package com.lanvilor.app.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvilor.app.Constants;
import com.lanvilor.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckOutSuccessPage extends AppCompatActivity {


    private TextView thankyoutxt_cos, ordernumbertxt_cos, yourordernumtxt_cos, yourorderreadytxt, showpickuptimedetail_cos;
    private TextView yourTotaltxt, yourTotal, rewardsaccumutxt, rewardsaccumu, rewardsredemmedtxt,rewardsredemmed,cashspenttxt,cashspent;
    private TextView creditcardpaymenttxt, creditcardpayment,regulardiscounttxt,regulardiscount,deliverymessage,deliverytxtcosp,deliveryaddress1cosp,deliveryaddress2cosp;
    private Button donebtn_cos;
    private LinearLayout cashspentlayout,childlayout_cos;
    private LinearLayout rewardsredemmedlayout_cos, creditcardpaymentlayout,timelinelayout,rewardsaccumulatedlayout_cos, deliveryaddresslayoutcosp, regulardiscountlayout;
    private String pick_up_time_date, pick_up_time_min, pick_up_time;
    private String transactionnumber;
    /**
     * Holds the "delivery_asap" extra; 1 means the minutes-based delivery message must not be
     * overwritten by the formatted date. It is static, so onCreate resets it to 0 before reading
     * the extra.
     */
    private static int values;
    /**
     * Amounts come straight from the extras; a missing key reads as 0.0 from Bundle.getDouble,
     * which hides the matching row below.
     */
    private double total, accumulate_reward_amount, do_rewardsredeemed, cashamount, creditamout, regulardiscountamt;
    /**
     * Tracking URL; an empty string means the done button goes home. It is static and outlives
     * this instance, so onCreate clears it before reading the new extra.
     */
    private static String link="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out_success_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        thankyoutxt_cos = (TextView) findViewById(R.id.thank_for_your_order_txt);
        ordernumbertxt_cos = (TextView) findViewById(R.id.order_number_txt_chkoutscupage);
        showpickuptimedetail_cos = (TextView) findViewById(R.id.show_pick_up_time_detail_chkoutscupage);
        yourordernumtxt_cos = (TextView) findViewById(R.id.your_order_num_txt);
        donebtn_cos = (Button) findViewById(R.id.done_movetomainpage_chkoutscupage);
        yourTotaltxt = (TextView) findViewById(R.id.show_your_total_is_txt);
        yourTotal = (TextView) findViewById(R.id.show_your_total_cosp);
        yourorderreadytxt = (TextView) findViewById(R.id.show_your_order_ready_txt);
        rewardsaccumutxt = (TextView) findViewById(R.id.show_rewards_accumulated_txt_cosp);
        rewardsaccumu = (TextView) findViewById(R.id.show_rewards_accumulated_cosp);
        rewardsredemmedtxt = (TextView) findViewById(R.id.show_rewards_redeemed_cosp_txt_cosp);
        rewardsredemmed = (TextView) findViewById(R.id.show_rewards_redeemed_cosp);
        cashspenttxt = (TextView) findViewById(R.id.show_cash_spent_txt_cosp);
        cashspent = (TextView)findViewById(R.id.show_cash_spent_cosp);
        cashspentlayout = (LinearLayout)findViewById(R.id.amoutpaid_cash_layout1_cosp);
        childlayout_cos = (LinearLayout)findViewById(R.id.child_linear_layout_cosp);
        rewardsredemmedlayout_cos = (LinearLayout) findViewById(R.id.rewards_redeemed_layout1_cosp);
        rewardsaccumulatedlayout_cos = (LinearLayout)findViewById(R.id.rewards_accumulated_layout1_cosp);
        creditcardpaymentlayout = (LinearLayout)findViewById(R.id.amoutpaid_credit_layout1_cosp);
        creditcardpaymenttxt = (TextView) findViewById(R.id.show_amoutpaid_credit_txt_cosp);
        creditcardpayment = (TextView) findViewById(R.id.show_amoutpaid_credit_cosp);
        regulardiscountlayout = (LinearLayout)findViewById(R.id.regular_dis_layout1_cosp);
        regulardiscounttxt = (TextView) findViewById(R.id.show_regular_dis_cosp_txt_cosp);
        regulardiscount = (TextView)findViewById(R.id.show_regular_dis_cosp);
        timelinelayout = (LinearLayout)findViewById(R.id.delivet_time_layout_cosp);
        deliverymessage = (TextView)findViewById(R.id.show_your_order_delivery_message_txt);
        deliveryaddresslayoutcosp = (LinearLayout)findViewById(R.id.delivery_address_layout_cosp);
        deliverytxtcosp = (TextView)findViewById(R.id.show_your_delivery_addressmes_txt);
        deliveryaddress1cosp = (TextView)findViewById(R.id.show_delivery_address1_txtcosp);
        deliveryaddress2cosp = (TextView)findViewById(R.id.show_delivery_address2_txtcosp);


        // Heavy weight is used for values and the button, medium weight for the caption labels.
        Typeface hv = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Heavy.otf");
        thankyoutxt_cos.setTypeface(hv);
        ordernumbertxt_cos.setTypeface(hv);
        donebtn_cos.setTypeface(hv);
        rewardsaccumu.setTypeface(hv);
        yourTotal.setTypeface(hv);
        showpickuptimedetail_cos.setTypeface(hv);
        cashspent.setTypeface(hv);
        rewardsredemmed.setTypeface(hv);
        regulardiscount.setTypeface(hv);
        creditcardpayment.setTypeface(hv);
        deliveryaddress1cosp.setTypeface(hv);
        deliveryaddress2cosp.setTypeface(hv);

        Typeface md = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
        yourordernumtxt_cos.setTypeface(md);
        rewardsaccumutxt.setTypeface(md);
        yourorderreadytxt.setTypeface(md);
        yourTotaltxt.setTypeface(md);
        cashspenttxt.setTypeface(md);
        rewardsredemmedtxt.setTypeface(md);
        regulardiscounttxt.setTypeface(md);
        creditcardpaymenttxt.setTypeface(md);
        deliverytxtcosp.setTypeface(md);

        // Clears the translucent status bar flag on API 19+, then on API 21+ lets the window draw
        // the bar background so the primary colour can be applied.
        Window window = CheckOutSuccessPage.this.getWindow();
        if (Build.VERSION.SDK_INT >= 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryMain));
        }

        // Resets the statics so a tracking link or ASAP flag left by an earlier order cannot leak
        // into this one.
        link = "";
        values = 0;

        // getExtras() is used without a null check, so this page must be launched with extras, and
        // "pick_up_time" must be present because it is cut into substrings below.
        transactionnumber = getIntent().getExtras().getString("transactionnumber");
        pick_up_time = getIntent().getExtras().getString("pick_up_time");
        accumulate_reward_amount = getIntent().getExtras().getDouble("accumulate_reward_amount");
        total = getIntent().getExtras().getDouble("total");
        do_rewardsredeemed = getIntent().getExtras().getDouble("rewards_redeemed");
        cashamount = getIntent().getExtras().getDouble("cash_amount");
        creditamout = getIntent().getExtras().getDouble("credit_amount");
        regulardiscountamt = getIntent().getExtras().getDouble("regular_discount");

        // A non-empty trackingUrl only relabels the button here; the click listener set in
        // onResume reads the same field to pick the destination.
        if(getIntent().hasExtra("trackingUrl")) {
            link = getIntent().getStringExtra("trackingUrl");
            if(!link.equals(""))
                donebtn_cos.setText("TRACK ORDER");
        }

        // The presence of the "delivery" key selects delivery mode, whatever its value. With
        // delivery_asap equal to 1 the headline is blanked and, for example, delivery_prep 30
        // shows " Your order will be delivered in 30 mins".
        if(getIntent().hasExtra("delivery")) {
            String address1 = getIntent().getExtras().getString("address1");
            String address2 = getIntent().getExtras().getString("address2");

            deliveryaddress1cosp.setText(address1);
            deliveryaddress2cosp.setText(address2);

            yourorderreadytxt.setText("YOUR ORDER WILL BE DELIVERED BY");

            if(getIntent().hasExtra("delivery_asap")) {
                values = getIntent().getExtras().getInt("delivery_asap");
                int deliveryTimePrep = getIntent().getExtras().getInt("delivery_prep");

                if(values == 1) {
                    yourorderreadytxt.setText("");
                    showpickuptimedetail_cos.setText(" Your order will be delivered in " + String.valueOf(deliveryTimePrep).concat(" mins"));
                }
            }
        } else {
            // Outside delivery mode the address block and delivery message are detached from their
            // parents, so they take no space.
            childlayout_cos.removeView(deliveryaddresslayoutcosp);
            timelinelayout.removeView(deliverymessage);
        }

        // Two specific application IDs get black button text instead of the layout's colour.
        if(getPackageName().equals("com.lanvilor.app.enticeeats") || getPackageName().equals("com.lanvilor.app.ritzfoods")){
            donebtn_cos.setTextColor(getResources().getColor(R.color.colorBlack));
        }

        Log.d("accumulate_rewardamount", String.valueOf(accumulate_reward_amount));
        Log.d("total", String.valueOf(total));
        Log.d("do_rewardsredeemed", String.valueOf(do_rewardsredeemed));
        Log.d("cashamount", String.valueOf(cashamount));
        Log.d("creditamout", String.valueOf(creditamout));
        Log.d("regulardiscountamt", String.valueOf(regulardiscountamt));

        // When the order is paid on pickup or at the door, the card row's caption is relabelled;
        // its amount still comes from credit_amount.
        if(getIntent().hasExtra("cashpay") && getIntent().getExtras().getBoolean("cashpay")) {
            creditcardpaymenttxt.setText("PAY IN STORE/AT DOOR");
        }

        // Empties the cart id and the delivery-service ids and flags so the next visit starts a
        // new cart; apply() writes in the background.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("CartId", "");
        editor.putString("PostmanId", "");
        editor.putBoolean("PostmanIdConfirm", false);
        editor.putBoolean("EnabledPostMates", false);
        editor.apply();

        // Each amount is shown as "$ " plus Constants.df's formatting; a zero amount removes its
        // row from the summary instead.
        if(creditamout != 0) {
            String cardpayment = "$ " + (com.lanvilor.app.Constants.df.format(creditamout));
            creditcardpayment.setText(cardpayment);
        } else {
            childlayout_cos.removeView(creditcardpaymentlayout);
        }

        if(regulardiscountamt != 0) {
            String regulardis = "$ " + (com.lanvilor.app.Constants.df.format(regulardiscountamt));
            regulardiscount.setText(regulardis);
        } else {
            childlayout_cos.removeView(regulardiscountlayout);
        }

        String totamt = com.lanvilor.app.Constants.df.format(total);
        String rewacu = com.lanvilor.app.Constants.df.format(accumulate_reward_amount);

        String your_total = "$ " + totamt;
        String rwsacu = "$ " + rewacu;
        String cashspent1 ;
        String rwsredem = "$ " + (com.lanvilor.app.Constants.df.format(do_rewardsredeemed));

        // Same rule as the card and discount rows: no cash amount, no cash row.
        if(cashamount != 0){
            cashspent1 = (com.lanvilor.app.Constants.df.format(cashamount));
            cashspent.setText("$ "+cashspent1);
        } else {
            childlayout_cos.removeView(cashspentlayout);
        }


        ordernumbertxt_cos.setText(transactionnumber);
        rewardsredemmed.setText(rwsredem);

        // pick_up_time starts with "yyyy-MM-dd" followed by one separator and "HH:mm"
        pick_up_time_date = pick_up_time.substring(0, 10);
        // Characters 11 to 15 hold the time, skipping the separator at index 10.
        pick_up_time_min = pick_up_time.substring(11, 16);

        // The day keeps its leading zero: month "03" and day "07" give "MAR 07".
        String date = pick_up_time_date.substring(8);
        String mon = pick_up_time_date.substring(5, 7);
        String dateMon = getMonth(mon) + " " + date;

        // Converts the 24-hour time to 12-hour form, e.g. "18:45" becomes "06:45 PM" with the
        // default locale's AM/PM marker.
        SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
        SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
        Date _24HourDt = null;
        try {
            _24HourDt = _24HourSDF.parse(pick_up_time_min);

            String time12hr = _12HourSDF.format(_24HourDt);

            Log.d("Day and mon", date + "  " + mon);

            // values == 1 keeps the ASAP delivery message set earlier instead of the date and
            // time.
            if(values != 1)
                showpickuptimedetail_cos.setText(dateMon + ", " + time12hr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        System.out.println(_24HourDt);
        System.out.println(_12HourSDF.format(_24HourDt));

        yourTotal.setText(your_total);
        rewardsaccumu.setText(rwsacu);

        // The rewards labels are filled above regardless; a zero amount then removes the whole
        // row.
        if(accumulate_reward_amount == 0)
            childlayout_cos.removeView(rewardsaccumulatedlayout_cos);

        if(do_rewardsredeemed == 0)
            childlayout_cos.removeView(rewardsredemmedlayout_cos);

        // Same default preferences file as above; blanks the temporary address, card and promo
        // fields entered during checkout.
        SharedPreferences prefsEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editorPrefs = prefsEditor.edit();
        editorPrefs.putString("AddressOneTemp", "");
        editorPrefs.putString("AddressSecTemp", "");
        editorPrefs.putString("CityTemp", "");
        editorPrefs.putString("StateTemp", "");
        editorPrefs.putString("ZipTemp", "");

        editorPrefs.putString("CardNumTemp", "");
        editorPrefs.putString("CardMonthTemp", "");
        editorPrefs.putString("CardYearTemp", "");
        editorPrefs.putString("CardCvcTemp", "");
        editorPrefs.putString("CardNameTemp", "");
        editorPrefs.putString("PromoCode", "");

        editorPrefs.putString("isDataCNStrTemp", "");

        editorPrefs.apply();

    }

    /**
     * Maps a two-digit month such as "03" to "MAR"; any other string, such as "3", falls through
     * the switch and returns "", leaving dateMon with a leading space.
     */
    private String getMonth(String mon) {
        String month = "";

        switch (mon) {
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

        return month;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is attached on every resume and reads the static link at click time, not
        // when it is attached.
        donebtn_cos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tracking link, CLEAR_TOP with SINGLE_TOP returns to the existing
                // MainActivity in the task, dropping the screens above it, and this page finishes.
                if(link.equals("")) {
                    Intent intent = new Intent(CheckOutSuccessPage.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // The tracking page is opened without finishing this one, so Back returns to
                    // the confirmation.
                    Intent intent = new Intent(CheckOutSuccessPage.this, TrackOrderLinkPage.class);
                    intent.putExtra("link", link);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Back skips the checkout screens and goes home the same way the done button does without a
     * link.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
