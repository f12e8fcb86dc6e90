/*
 * Lets the user choose a pickup or delivery date and time for one store, checks the choice against
 * the store's weekly hours, and saves it to shared preferences. On creation it reads the store id
 * and order type from preferences and fetches the store's details with Volley. The response fills
 * a Monday-to-Sunday list of opening hours, the preparation lead time and the store-hours text,
 * and setandcallFrag then works out the earliest possible time and shows a calendar fragment. The
 * fragments report their picks through the two senddata callbacks, which write static fields. The
 * Continue button either advances from the calendar to the time picker through onBackPressed, with
 * a holiday check, or runs callLogic and dosettime on the picked time; an accepted time is written
 * to preferences and the page is left, while the back flag decides whether onBackPressed advances,
 * steps back or leaves.
 */
package com.lanvilor.app.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvilor.app.Classes.HolidayClass;
import com.lanvilor.app.Classes.TimeDateClass;
import com.lanvilor.app.Fragments.FragCalenderViewPickUp;
import com.lanvilor.app.Fragments.FragTimePickerViewPickUp;
import com.lanvilor.app.List.HolidayListClass;
import com.lanvilor.app.List.HolidayShortClass;
import com.lanvilor.app.List.ShowTimeList;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.lanvilor.app.Volley.BusinessInfoRequest;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The selection state, the day texts and the earliest-time text live in static fields, so every
 * instance shares them and they outlive one visit to the page. The hours list, the lead time and
 * the views belong to the instance and are rebuilt by the store request each time the page is
 * created.
 */
public class SelectPickUpTimePage extends AppCompatActivity implements FragCalenderViewPickUp.onSendDataFragCal, FragTimePickerViewPickUp.onSendDataFragTime {

    /**
     * Set together with minHour by the seven-argument senddata and passed on unchanged in every
     * fragment bundle, under the keys "MinMin" and "Minhour".
     */
    private static int minMinute;
    private static int minHour;
    /**
     * Order type read from "product_dispatch_opt". A value of 2 gives the pickup wording and 3 the
     * delivery wording; any other value keeps the layout's header and leaves the earliest-time
     * prefix as it was.
     */
    private static int pickupoption;
    /**
     * Lead time in minutes taken from the store response: prep_time alone, or prep_time plus
     * delivery_time_window for order type 3. It stays 0 until the response arrives. setandcallFrag
     * adds it to the current time and to opening times, and dosettime uses it, less 3 minutes, as
     * the same-day limit.
     */
    private int preparationTime;
    /**
     * Month text from the seven-argument senddata, forwarded in the calendar and time-picker
     * bundles under "MonthStr".
     */
    private static String MonthStr;
    /**
     * Selected year, month and day from senddata. The month is zero-based, as Calendar uses it, so
     * the validators add 1 for T3 and onBackPressed maps 0 to "01". They also pick the weekday
     * whose hours a picked time is checked against.
     */
    private static int mYearSel;
    private static int mMonthSel;
    private static int mDaySel;
    private static Calendar mCal;
    /**
     * Short weekday names for today and tomorrow, formatted with "EEE" in the device locale. The
     * store response compares them with the "Mon" to "Sun" labels in timeDateClassList when it
     * builds showTimeListList.
     */
    private static String text;
    private static String textnext;
    /**
     * Set by the four-argument senddata. Timetosend is read as a date in its first 10 characters,
     * parsed with "yyyy/MM/dd", and as a time from index 11 on, parsed with "HH:mm". Both strings
     * are saved unchanged once a time is accepted.
     */
    private static String Fulldate;
    private static String Timetosend;
    /**
     * Prefix for the earliest-time text. onCreate sets it for order types 2 and 3. Because it is
     * static, any other order type keeps the value from an earlier visit, or "" on the first.
     */
    private static String setEarlierPickuporDeliverytxt = "";
    /**
     * One entry per weekday for the Store Hours dialog. Each holds a heading such as "MON:", a
     * newline, then either "Closed" or a range such as "9:30 am - 9 pm". All seven are filled from
     * the open_hours array of the store response.
     */
    private static String MonTxt = "";
    private static String TueTxt = "";
    private static String WedTxt = "";
    private static String ThuTxt = "";
    private static String FriTxt = "";
    private static String SatTxt = "";
    private static String SunTxt = "";
    private static int addDate;
    private FrameLayout frameLayoutPickUp;
    private Button ContinueSelPickUp;
    private TextView pageheader, earliestTxt;
    private TimeDateClass timeDateClass;
    /**
     * One TimeDateClass per weekday, added by the store response in Monday-to-Sunday order.
     * Because of that order, index k - 1 is the previous day, wrapping from Monday (0) to Sunday
     * (6), and k + 1 is the next day. A closed day holds "Closed" as both its start and its end.
     * Every time check finds its day here by label.
     */
    private ArrayList<TimeDateClass> timeDateClassList = new ArrayList<>();
    private ShowTimeList showTimeList;
    /**
     * Remaining slots for today and the full slots for tomorrow, each added by the store response
     * only when that day is open.
     */
    private List<ShowTimeList> showTimeListList = new ArrayList<>();
    /**
     * Slot list from the most recent getdifference call. If that call throws for a day, the day is
     * still stored, carrying whatever this field held before.
     */
    private List<String> timeline;
    /**
     * Text shown in earliestTxt. It has three lines: the prefix, the short month name with day and
     * year, and the time as "hh:mm a". Because it is static, a run of setandcallFrag that sets
     * nothing shows the value from before.
     */
    private static String earlier;
    /**
     * Store id read from preferences under "StoreId_Order" and sent as the only id in the store
     * request.
     */
    private String StoreId_Order;
    /**
     * Hour and minute from the four-argument senddata. The Continue button passes them to
     * callLogic when the frame does not hold the calendar; they are 0 and 0 if no time has been
     * sent yet.
     */
    private static int hourSend;
    private static int minSend;
    /**
     * Navigation flag read by onBackPressed. A value of 1 means advance: from the calendar to the
     * time picker, or away from the page after a saved time. A value of 0 means an ordinary back
     * press. Code sets it to 1 just before calling onBackPressed, and the handler's branches set
     * it back to 0.
     */
    private static int back;
    private static int mYear;
    private static int mMonth;
    private static int mDay;

    private ImageButton checkstoreTime;

    /**
     * Month, day and year line of the earliest-time text, rebuilt by whichever branch of
     * setandcallFrag sets earlier.
     */
    private String monthstr;

    /**
     * Binds the views, chooses the header and earliest-time prefix from the order type, and starts
     * the store request. The frame stays empty until the response arrives, because only the
     * response handler calls setandcallFrag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pick_up_time_page);
        frameLayoutPickUp = (FrameLayout) findViewById(R.id.frame_replace_cal_time);
        ContinueSelPickUp = (Button) findViewById(R.id.conti_btn_sel_pickup_time);
        earliestTxt = (TextView) findViewById(R.id.show_time_max_detail);
        checkstoreTime = findViewById(R.id.select_timing_store);
        pageheader = (TextView) findViewById(R.id.select_pickup_time_header_id);
        // The font is loaded from the app's assets and applied only to the earliest-time text.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Heavy.otf");
        earliestTxt.setTypeface(custom_font);
        // Builds with either of these two package names get black text on the Continue button; all
        // other builds keep the layout's colour.
        if (getPackageName().equals("com.lanvilor.app.enticeeats") || getPackageName().equals("com.lanvilor.app.ritzfoods")) {
            ContinueSelPickUp.setTextColor(getResources().getColor(R.color.colorBlack));
        }
        // The default shared preferences carry this page's inputs, StoreId_Order,
        // product_dispatch_opt and Token. They also carry its outputs: FullDateToPickUp,
        // TimeToSendToPickUp, delivery_time_asap and a refreshed Token.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        StoreId_Order = sharedPreferences.getString("StoreId_Order", "");
        pickupoption = sharedPreferences.getInt("product_dispatch_opt", 0);
        if (pickupoption == 2) {
            pageheader.setText("SELECT PICKUP TIME");
            setEarlierPickuporDeliverytxt = "The earliest pick up time is:";
        } else if (pickupoption == 3) {
            pageheader.setText("SELECT DELIVERY TIME");
            setEarlierPickuporDeliverytxt = "The earliest deliver time is:";
        }

        // The response handler builds the hours list and shows the calendar. An error instead
        // shows a dialog or a toast, or opens the login page, and the frame stays empty.
        getstoreinfo(StoreId_Order);
    }

    /**
     * The listeners are set here rather than in onCreate, so they are set again after every
     * resume. Both handlers read state that the fragments and the store response fill in later, so
     * they look it up at click time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ContinueSelPickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue acts on whichever fragment fills the frame. From the calendar it
                // advances by calling onBackPressed with back set to 1. Otherwise, whether the
                // time picker is showing or the frame is still empty before the response, it
                // validates the last time sent.
                Fragment frag = getSupportFragmentManager().findFragmentById(R.id.frame_replace_cal_time);

                if (frag instanceof FragCalenderViewPickUp) {
                    back = 1;
                    onBackPressed();
                } else {
                    // With an empty hours list, as before the response, callLogic finds no weekday
                    // entry and does nothing.
                    callLogic(hourSend,minSend);
                }

            }
        });

        // The Store Hours dialog uses the day texts from the store response. Before the response,
        // each text still holds "" or the value from an earlier visit.
        checkstoreTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String full_date="";
                // This dialog takes its holidays from HolidayShortClass, while the holiday check
                // on advancing uses HolidayListClass.
                HolidayShortClass holidayList = new HolidayShortClass();
                List<HolidayClass> holidayClassList = holidayList.getHolidayClasses();
                // Without holidays each day line is followed by a blank line. Otherwise each day
                // line also gets that weekday's holiday note, which is "" for weekdays with none,
                // before the blank line.
                if (holidayClassList.size() == 0) {
                    full_date = MonTxt.concat("\n\n").concat(TueTxt).concat("\n\n").concat(WedTxt).concat("\n\n").concat(ThuTxt).concat("\n\n").concat(FriTxt).concat("\n\n").concat(SatTxt).concat("\n\n").concat(SunTxt).concat("\n\n");
                } else {
                    List<String> stringList = addHolidays(holidayClassList);
                    // addHolidays returns seven strings in Monday-to-Sunday order, so get(0) to
                    // get(6) line up with MonTxt to SunTxt here.
                    full_date = MonTxt.concat(stringList.get(0)).concat("\n\n").concat(TueTxt).concat(stringList.get(1)).concat("\n\n").concat(WedTxt).concat(stringList.get(2)).concat("\n\n").concat(ThuTxt).concat(stringList.get(3)).concat("\n\n").concat(FriTxt).concat(stringList.get(4)).concat("\n\n").concat(SatTxt).concat(stringList.get(5)).concat("\n\n").concat(SunTxt).concat(stringList.get(6)).concat("\n\n");

                }

                TextView title = new TextView(SelectPickUpTimePage.this);
                title.setText("Store Hours");
                title.setPadding(20, 20, 20, 20);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(getResources().getColor(R.color.colorWhite));
                title.setTextSize(18);

                TextView desc = new TextView(SelectPickUpTimePage.this);
                desc.setText(full_date);
                desc.setPadding(20, 20, 20, 20);
                desc.setGravity(Gravity.CENTER_HORIZONTAL);
                desc.setTextSize(14);
                desc.setTextColor(getResources().getColor(R.color.colorWhite));


                // The title and body are white TextViews shown in a dialog that cannot be
                // cancelled; its Ok button only closes it.
                final AlertDialog.Builder builder = new AlertDialog.Builder(SelectPickUpTimePage.this);
                builder.setCustomTitle(title);
                builder.setView(desc);
                DialogInterface.OnClickListener onclickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                };
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", onclickListener);
                builder.create().show();
            }
        });
    }

    /**
     * Builds one note per weekday for the Store Hours dialog. Each holiday's month and day are
     * placed in the current year to find the weekday it falls on. That weekday's slot gets a
     * newline, the holiday's name, a newline and "Hours might differ". A later holiday on the same
     * weekday replaces an earlier one. The list always has seven entries, Monday first, with ""
     * for weekdays without a holiday.
     */
    private List<String> addHolidays(List<HolidayClass> holidayClassList) {
        String monHol = "";
        int holidaySize = holidayClassList.size();
        String tueHol = "", wedHol = "", thuHol = "", friHol = "", satHol = "", sunHol = "";

        // cal starts at the current date and time and only its month and day are replaced, so the
        // weekday is worked out for the current year whatever year the holiday string holds.
        Calendar cal = Calendar.getInstance();
        List<String> stringList = new ArrayList<>();
        for (int j = 0; j < holidaySize; j++) {
            String month, date;
            String dateofHoliday = holidayClassList.get(j).getDateHoliday();
            // Month is read from characters 5 and 6 and day from 8 and 9, which fits a four-digit
            // year followed by one-character separators. A shorter string throws
            // StringIndexOutOfBoundsException, which nothing in this method catches.
            month = dateofHoliday.substring(5, 7);
            date = dateofHoliday.substring(8, 10);

            Log.d("Month", month);
            Log.d("Day", date);
            // Calendar months are zero based
            switch (Integer.parseInt(month)) {
                // "02" becomes "1" and so on up to "12" becoming "11". "01", and any value outside
                // 2 to 12, falls to the default and becomes "0", which is January.
                case 2:
                    month = "1";
                    break;

                case 3:
                    month = "2";
                    break;

                case 4:
                    month = "3";
                    break;

                case 5:
                    month = "4";
                    break;

                case 6:
                    month = "5";
                    break;

                case 7:
                    month = "6";
                    break;

                case 8:
                    month = "7";
                    break;

                case 9:
                    month = "8";
                    break;

                case 10:
                    month = "9";
                    break;

                case 11:
                    month = "10";
                    break;

                case 12:
                    month = "11";
                    break;

                default:
                    month = "0";
            }

            int holidayMon = Integer.parseInt(month);
            int holidayTue = Integer.parseInt(date);
            // Both fields are set before get is called, so Calendar recomputes only once, from the
            // new month and day together.
            cal.set(Calendar.MONTH, holidayMon);
            cal.set(Calendar.DAY_OF_MONTH, holidayTue);
            String s = String.valueOf(cal.getTime());
            Log.d("DateofWeek", s);
            int dateNow = cal.get(Calendar.DAY_OF_WEEK);
            Log.d("dayoftheweek", String.valueOf(dateNow));
            // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7) and every value has a case, so each
            // holiday fills exactly one slot.
            switch (dateNow) {
                case Calendar.SUNDAY:
                    sunHol = "\n".concat(holidayClassList.get(j).getNameHoliday()).concat("\n").concat("Hours might differ");
                    break;

                case Calendar.MONDAY:
                    monHol = "\n".concat(holidayClassList.get(j).getNameHoliday()).concat("\n").concat("Hours might differ");
                    break;

                case Calendar.TUESDAY:
                    tueHol = "\n".concat(holidayClassList.get(j).getNameHoliday()).concat("\n").concat("Hours might differ");
                    break;

                case Calendar.WEDNESDAY:
                    wedHol = "\n".concat(holidayClassList.get(j).getNameHoliday()).concat("\n").concat("Hours might differ");
                    break;

                case Calendar.THURSDAY:
                    thuHol = "\n".concat(holidayClassList.get(j).getNameHoliday()).concat("\n").concat("Hours might differ");
                    break;

                case Calendar.FRIDAY:
                    friHol = "\n".concat(holidayClassList.get(j).getNameHoliday()).concat("\n").concat("Hours might differ");
                    break;

                case Calendar.SATURDAY:
                    satHol = "\n".concat(holidayClassList.get(j).getNameHoliday()).concat("\n").concat("Hours might differ");
                    break;
            }
        }
        // The list order Mon to Sun must stay in step with the get(0) to get(6) order used by the
        // Store Hours handler.
        stringList.add(monHol);
        stringList.add(tueHol);
        stringList.add(wedHol);
        stringList.add(thuHol);
        stringList.add(friHol);
        stringList.add(satHol);
        stringList.add(sunHol);
        return stringList;
    }

    /**
     * Validates the picked time for the selected date against that weekday's hours. A time inside
     * the day's hours, or inside the previous day's hours that run past midnight, goes on to
     * dosettime for the lead-time check. Otherwise a non-cancelable "Oops !!" dialog appears, and
     * its Ok rebuilds the calendar through setandcallFrag. If no entry carries the weekday label,
     * nothing happens.
     */
    private void callLogic(int hour, int min) {
        String hours = String.valueOf(hour);
        String minute = String.valueOf(min);

        Log.d("Hour of Selection", String.valueOf(hour));
        Log.d("Min of Selection", String.valueOf(min));
        Log.d("mYear", String.valueOf(mYear));
        Log.d("monthOfYear", String.valueOf(mMonth));
        Log.d("dayofMonth", String.valueOf(mDay));

        hours = String.valueOf(hour);
        minute = String.valueOf(min);

        // showTime is built from the unpadded minute, so 9 and 5 give "9:5". SimpleDateFormat
        // parsing still reads it as 09:05, because the ':' separates the two number fields.
        final String showTime = hours.concat(":").concat(minute);
        String showTime2;
        String finalshowTime2;
        int finalhour;

        // These branches turn the 24-hour value into 12-hour form with AM or PM, and the result is
        // only logged. For example 13 becomes 1 PM and 0 becomes 12 AM, while 9 keeps hour at 9
        // and sets finalhour to 0.
        if (hour >= 12) {

            finalshowTime2 = " PM";
            Log.d("Log 1", " PM");
            if (hour >= 13 && hour < 24) {
                hour -= 12;
                finalhour = hour;
                Log.d("Log 2", String.valueOf(hour));
            } else {
                hour = 12;
                finalhour = 12;
                Log.d("Log 3", String.valueOf(hour));

            }

        } else if (hour == 0) {
            hour = 12;
            finalhour = 12;
            Log.d("Log 4", String.valueOf(hour));
            finalshowTime2 = " AM";
        } else {

            finalshowTime2 = " AM";
            finalhour = 0;
        }
        // minute is padded to two digits only here, after showTime has already been built from the
        // unpadded value.
        if (min < 10) {
            Log.d("Log 5", "0");
            showTime2 = "0";
            minute = "0" + min;
        } else {
            showTime2 = "";
        }

        Log.d("showTime2", String.valueOf(hour).concat(":").concat(showTime2).concat(String.valueOf(min)).concat(" ").concat(finalshowTime2));
        final String pre_date2 = Fulldate;

        final SimpleDateFormat sdf1 = new SimpleDateFormat("HH");
        Log.d("hour", String.valueOf(finalhour));
        String T1 = hours;
        if (T1.length() == 1) {
            T1 = "0".concat(T1);
        }
        Log.d("T1", T1);
        Log.d("T2", minute);
        // T3 turns the zero-based month into a two-digit one-based string, so month 0 becomes
        // "01". T1, T3 and T4 are only written to the log.
        String T3 = String.valueOf(mMonthSel + 1);
        if (T3.length() == 1) {
            T3 = "0".concat(T3);
        }
        String T4 = String.valueOf(mDaySel);
        if (T4.length() == 1) {
            T4 = "0".concat(T4);
        }

        Log.d("Month in Number", String.valueOf(mMonthSel));
        Log.d("Month in String", T3);
        String time_to_send = Timetosend;
        final String jSun = "Sun", jMon = "Mon", jTue = "Tue", jWed = "Wed", jThu = "Thu", jFri = "Fri", jSat = "Sat";
        String jdate = "";

        // GregorianCalendar takes a zero-based month, so mMonthSel is passed as it is. DAY_OF_WEEK
        // of that date picks the label used to find the day's hours.
        GregorianCalendar localGregorianCalendar = new GregorianCalendar(mYearSel, mMonthSel, mDaySel);
        int DayofWeek = localGregorianCalendar.get(Calendar.DAY_OF_WEEK);

        // The labels "Sun" to "Sat" match the ones the store response gives each TimeDateClass, so
        // the loop below finds that weekday's entry.
        switch (DayofWeek) {

            case Calendar.SUNDAY:
                System.out.println("It's Sun S !");
                jdate = jSun;
                break;

            case Calendar.MONDAY:
                System.out.println("It's Monday !");
                jdate = jMon;
                break;

            case Calendar.TUESDAY:
                System.out.println("It's Tuesday !");
                jdate = jTue;
                break;

            case Calendar.WEDNESDAY:
                System.out.println("It's Wed !");
                jdate = jWed;
                break;

            case Calendar.THURSDAY:
                System.out.println("It's Thurs !");
                jdate = jThu;
                break;

            case Calendar.FRIDAY:
                System.out.println("It's Fri !");
                jdate = jFri;
                break;

            case Calendar.SATURDAY:
                System.out.println("It's Sat !");
                jdate = jSat;
                break;
        }
        final String sdate = jdate;
        // Every store time and the picked time are parsed with this format onto the same base day,
        // so before and after compare time of day only.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        int pickuplistSize = timeDateClassList.size();
        // Only the entry whose label equals the selected weekday is checked; the list holds one
        // entry per weekday.
        for (int k = 0; k < pickuplistSize; k++) {
            if (timeDateClassList.get(k).getmLabel().equals(sdate)) {

                String startTimeofDay2 = timeDateClassList.get(k).getmStarttime();
                String endTimeofDay2 = timeDateClassList.get(k).getmEndtime();
                Log.d("Start Time", startTimeofDay2);
                Log.d("End Time", endTimeofDay2);


                try {
                    android.app.AlertDialog ad;
                    // Open day: the pick is compared with the start first, then either with the
                    // end or with the previous day's hours that run past midnight.
                    if (!startTimeofDay2.equals("Closed") && !endTimeofDay2.equals("Closed")) {
                        Date dateST2 = sdf.parse(startTimeofDay2);
                        Date dateNow1 = sdf.parse(showTime);
                        Log.d("dateST", "StoreNotClosed");
                        Log.d("dateST", String.valueOf(dateST2));
                        Log.d("dateNow", String.valueOf(dateNow1));
                        // Before today's opening, the pick can still be valid if the previous
                        // day's hours run past midnight and have not yet ended.
                        if (dateNow1.before(dateST2)) {
                            // Because the list is in Monday-to-Sunday order, k - 1 is the previous
                            // weekday, and Monday (0) wraps to Sunday (6).
                            int ii = k - 1;
                            if (ii < 0) {
                                ii = pickuplistSize - 1;
                            }
                            String startTimeofPrev = timeDateClassList.get(ii).getmStarttime();
                            String endTimeofPrev = timeDateClassList.get(ii).getmEndtime();
                            if (!startTimeofPrev.equals("Closed") && !endTimeofPrev.equals("Closed")) {
                                Date datePS = sdf.parse(startTimeofPrev);
                                Date datePE = sdf.parse(endTimeofPrev);
                                Log.d("datePS", String.valueOf(datePS));
                                Log.d("datePE", String.valueOf(datePE));

                                // Here the previous day ends after it starts, so it closes on its
                                // own day and cannot cover an early-morning pick.
                                if (!(datePE.before(datePS) || datePE.compareTo(datePS) == 0)) {

                                    Log.d("After", "1");
                                    // Each dialog below uses the app's AlertDialog style from API
                                    // 21 on and the default theme on older versions.
                                    if (Build.VERSION.SDK_INT>=21){
                                        ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                                    }
                                    else {
                                        ad = new android.app.AlertDialog.Builder(this).create();

                                    }
                                    ad.setTitle("Oops !!");
                                    ad.setMessage("This Store is closed on selected time");

                                    // Ok rebuilds the calendar through setandcallFrag, which also
                                    // recomputes the earliest-time text. The dialog cannot be
                                    // cancelled, so Ok is the only way out of it.
                                    ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setandcallFrag();
                                        }
                                    });
                                    ad.setCancelable(false);
                                    ad.show();
                                } else {
                                    Log.d("Before", "2");
                                    // The pick must fall between midnight and the previous day's
                                    // closing time, both included. For example, with previous
                                    // hours of 18:00 to 02:00, a pick of 01:30 passes and 03:00 is
                                    // refused.
                                    Date dateST1 = sdf.parse("00:00");
                                    Date dateNow2 = sdf.parse(showTime);

                                    if ((dateNow2.after(dateST1) || dateNow2.compareTo(dateST1) == 0) && (dateNow2.before(datePE) || dateNow2.compareTo(datePE) == 0)) {
                                        dosettime();
                                    } else {
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            ad = new android.app.AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).create();
                                        } else {
                                            ad = new android.app.AlertDialog.Builder(this).create();

                                        }
                                        ad.setTitle("Oops !!");
                                        ad.setMessage("This Store is closed on selected time");

                                        ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                setandcallFrag();
                                            }
                                        });
                                        ad.setCancelable(false);
                                        ad.show();
                                    }
                                }
                            } else {

                                // The previous day is closed and today is not open yet, so the
                                // whole date is refused with the select-another-date message.
                                if (Build.VERSION.SDK_INT>=21){
                                    ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                                }
                                else {
                                    ad = new android.app.AlertDialog.Builder(this).create();

                                }
                                ad.setTitle("Oops !!");
                                ad.setMessage("This Store is closed on selected date \n Please select another date");


                                ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setandcallFrag();
                                    }
                                });

                                ad.setCancelable(false);
                                ad.show();
                            }
                        } else {

                            // At or after opening, the day's end time decides the result.
                            Date dateCT = sdf.parse(endTimeofDay2);

                            Log.d("dateST", String.valueOf(dateST2));
                            Log.d("dateNow", String.valueOf(dateNow1));
                            Log.d("dateNow", String.valueOf(dateCT));

                            // A start at or after the end means today's hours run past midnight.
                            // Any pick at or after the start is then inside the hours and goes
                            // straight to dosettime.
                            if (dateST2.after(dateCT) || dateST2.compareTo(dateCT) == 0) {
                                Log.d("Here", "1");
                                dosettime();

                            } else if (!((dateST2.before(dateNow1) || dateST2.compareTo(dateNow1) == 0) && (dateCT.after(dateNow1) || dateCT.compareTo(dateNow1) == 0))) {
                                // For ordinary hours the pick must lie between start and end, both
                                // included. With 09:00 to 17:00, a pick of 17:00 passes and 17:05
                                // is refused.
                                if (Build.VERSION.SDK_INT>=21){
                                    ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                                }
                                else {
                                    ad = new android.app.AlertDialog.Builder(this).create();

                                }
                                ad.setTitle("Oops !!");
                                ad.setMessage("This Store is closed on selected time");

                                ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setandcallFrag();
                                    }
                                });
                                ad.setCancelable(false);
                                ad.show();

                            } else {
                                Log.d("Here", "2");
                                dosettime();
                            }
                        }
                    } else {

                        // The selected day is closed, so only the previous day's hours running
                        // past midnight can make the pick valid.
                        Log.d("StarttimeofDayT", "Closed");
                        Log.d("EndtimeofDayT", "Closed");
                        int ii = k - 1;
                        if (ii < 0) {
                            ii = pickuplistSize - 1;
                        }
                        String startTimeofPrev = timeDateClassList.get(ii).getmStarttime();
                        String endTimeofPrev = timeDateClassList.get(ii).getmEndtime();
                        if (!startTimeofPrev.equals("Closed") && !endTimeofPrev.equals("Closed")) {
                            Date datePS = sdf.parse(startTimeofPrev);
                            Date datePE = sdf.parse(endTimeofPrev);
                            Log.d("datePS", String.valueOf(datePS));
                            Log.d("datePE", String.valueOf(datePE));
                            Log.d("StarttimeofDayP", "NotClosed");
                            Log.d("EndtimeofDayP", "NotClosed");
                            // Only an end earlier than the start counts as running past midnight.
                            // Equal start and end do not reach this point, because the store
                            // response stores such days as "Closed".
                            if (datePE.before(datePS)) {
                                Log.d("Before", "1");
                                // The previous day's hours run past midnight into the selected day
                                Date dateST1 = sdf.parse("00:00");
                                Date dateNow2 = sdf.parse(showTime);

                                if ((dateNow2.after(dateST1) || dateNow2.compareTo(dateST1) == 0) && (dateNow2.before(datePE) || dateNow2.compareTo(datePE) == 0)) {
                                    dosettime();
                                } else {
                                    if (Build.VERSION.SDK_INT>=21){
                                        ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                                    }
                                    else {
                                        ad = new android.app.AlertDialog.Builder(this).create();

                                    }
                                    ad.setTitle("Oops !!");
                                    ad.setMessage("This Store is closed on selected time");

                                    ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setandcallFrag();
                                        }
                                    });
                                    ad.setCancelable(false);
                                    ad.show();
                                }
                            } else {
                                // The previous day closes on its own day, so nothing covers the
                                // closed day that was selected.
                                Log.d("After", "2");
                                if (Build.VERSION.SDK_INT>=21){
                                    ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                                }
                                else {
                                    ad = new android.app.AlertDialog.Builder(this).create();

                                }
                                ad.setTitle("Oops !!");
                                ad.setMessage("This Store is closed on selected time");

                                ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setandcallFrag();
                                    }
                                });
                                ad.setCancelable(false);
                                ad.show();
                            }
                        } else {
                            Log.d("StarttimeofDayP", "Closed");
                            Log.d("EndtimeofDayP", "Closed");
                            if (Build.VERSION.SDK_INT>=21){
                                ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                            }
                            else {
                                ad = new android.app.AlertDialog.Builder(this).create();

                            }
                            ad.setTitle("Oops !!");
                            ad.setMessage("This Store is closed on selected date \n Please select another date");


                            ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setandcallFrag();
                                }
                            });
                            ad.setCancelable(false);
                            ad.show();
                        }
                    }

                } catch (ParseException e2) {
                    // A time string that SimpleDateFormat cannot parse ends the check with only a
                    // stack trace, and no dialog appears.
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Last check on a pick that passed the hours check, followed by the save. A date other than
     * today is saved at once. For today, the pick must be at or after now plus preparationTime
     * minus 3 minutes, and that limit must still fall today. Saving writes Fulldate and Timetosend
     * to preferences and calls onBackPressed with back set to 1. With the time picker in the
     * frame, that stores delivery_time_asap as 2 and hands over to the default back handling.
     */
    private void dosettime() {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            // The split needs at least 11 characters. The date part must parse with "yyyy/MM/dd"
            // and the time part with "HH:mm", or the empty catch at the end skips the whole check
            // without a message.
            String Date = Timetosend.substring(0, 10);
            String Time = Timetosend.substring(11);

            Log.d("DateSelected", Date);
            Log.d("TimeSelected", Time);


            android.app.AlertDialog ad1;
            Calendar now = Calendar.getInstance();
            SimpleDateFormat CalDate1 = new SimpleDateFormat("yyyy/MM/dd");
            // Formatting and then parsing with "yyyy/MM/dd" drops the time of day, so DateEdit is
            // today at midnight and can equal the parsed selected date.
            Date DateEdit = CalDate1.parse(String.valueOf(CalDate1.format(now.getTime())));

            Log.d("DatevalueofToday", String.valueOf(DateEdit));
            Date setLastDate1 = CalDate1.parse(Date);
            Log.d("DateSelected111", String.valueOf(setLastDate1));
            Log.d("DateFromCal111", String.valueOf(DateEdit));
            if (setLastDate1.equals(DateEdit)) {
                Log.d("ComeHere", "1");
                Date currenttime = sdf.parse(Time);
                // The 3-minute allowance lets a pick just short of the full lead pass. At 14:00
                // with a lead of 20, the limit is 14:17: a pick of 14:15 is refused, while 14:17
                // and 14:20 are accepted.
                now.add(Calendar.MINUTE, preparationTime - 3);
                // The comparison is by time of day only, "HH:mm". A lead that crosses midnight
                // leaves no valid time today.
                boolean leadSameDay = CalDate1.parse(CalDate1.format(now.getTime())).equals(DateEdit);
                String dateStringNow2 = String.valueOf(sdf.format(now.getTime()));
                Date convertedCurrentDate2 = sdf.parse(dateStringNow2);
                {
                    // Equal times pass, so a pick exactly at the limit is accepted. leadSameDay
                    // refuses every pick when the limit has already moved past midnight, for
                    // example at 23:50 with a lead of 20.
                    if (leadSameDay && (currenttime.after(convertedCurrentDate2) || currenttime.compareTo(convertedCurrentDate2) == 0)) {
                        Log.d("ComeHere", "3");
                        // The accepted choice is written with apply under FullDateToPickUp and
                        // TimeToSendToPickUp, the keys that carry it out of this page.
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("FullDateToPickUp", Fulldate);
                        editor.putString("TimeToSendToPickUp", Timetosend);
                        editor.apply();
                        // Setting back to 1 with the time picker in the frame sends onBackPressed
                        // down its leaving branch.
                        back = 1;
                        onBackPressed();
                    } else {
                        Log.d("ComeHere", "4");
                        if (Build.VERSION.SDK_INT>=21){
                            ad1 = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                        }
                        else {
                            ad1 = new android.app.AlertDialog.Builder(this).create();

                        }
                        ad1.setTitle("Oops !!");
                        // This dialog has no Ok action and can be cancelled, so the user stays on
                        // the time picker to choose again.
                        ad1.setMessage(" Please check the Earliest Availability above and choose the time ");

                        ad1.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        ad1.show();
                    }
                }


            } else {
                // A later date needs no lead check, because the hours check has already passed.
                Log.d("ComeHere", "2");

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("FullDateToPickUp", Fulldate);
                editor.putString("TimeToSendToPickUp", Timetosend);
                editor.apply();
                back = 1;
                onBackPressed();
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Another validator for a picked time. It shares callLogic's preamble but applies different
     * rules and saves directly, without dosettime. For hours that run past midnight, a pick before
     * the start passes only when the previous day is open, closes before 12:00, and the pick is at
     * or before that close. For ordinary hours, the pick must be strictly after the start and
     * strictly before the end, then pass a same-day lead check. Refusals show the closed-date
     * dialog or a cancelable dialog naming the day's hours.
     */
    private void callNew(int hour, int min) {
        String hours = String.valueOf(hour);
        String minute = String.valueOf(min);

        Log.d("Hour of Selection", String.valueOf(hour));
        Log.d("Min of Selection", String.valueOf(min));
        Log.d("mYear", String.valueOf(mYear));
        Log.d("monthOfYear", String.valueOf(mMonth));
        Log.d("dayofMonth", String.valueOf(mDay));

        hours = String.valueOf(hour);
        minute = String.valueOf(min);

        final String showTime = hours.concat(":").concat(minute);
        String showTime2;
        String finalshowTime2;
        int finalhour;

        if (hour >= 12) {

            finalshowTime2 = " PM";
            Log.d("Log 1", " PM");
            if (hour >= 13 && hour < 24) {
                hour -= 12;
                finalhour = hour;
                Log.d("Log 2", String.valueOf(hour));
            } else {
                hour = 12;
                finalhour = 12;
                Log.d("Log 3", String.valueOf(hour));

            }

        } else if (hour == 0) {
            hour = 12;
            finalhour = 12;
            Log.d("Log 4", String.valueOf(hour));
            finalshowTime2 = " AM";
        } else {

            finalshowTime2 = " AM";
            finalhour = 0;
        }
        if (min < 10) {
            Log.d("Log 5", "0");
            showTime2 = "0";
            minute = "0" + min;
        } else {
            showTime2 = "";
        }

        Log.d("showTime2", String.valueOf(hour).concat(":").concat(showTime2).concat(String.valueOf(min)).concat(" ").concat(finalshowTime2));
        final String pre_date2 = Fulldate;

        final SimpleDateFormat sdf1 = new SimpleDateFormat("HH");
        Log.d("hour", String.valueOf(finalhour));
        String T1 = hours;
        if (T1.length() == 1) {
            T1 = "0".concat(T1);
        }
        Log.d("T1", T1);
        Log.d("T2", minute);
        String T3 = String.valueOf(mMonthSel + 1);
        if (T3.length() == 1) {
            T3 = "0".concat(T3);
        }
        String T4 = String.valueOf(mDaySel);
        if (T4.length() == 1) {
            T4 = "0".concat(T4);
        }

        Log.d("Month in Number", String.valueOf(mMonthSel));
        Log.d("Month in String", T3);
        String time_to_send = Timetosend;
        final String jSun = "Sun", jMon = "Mon", jTue = "Tue", jWed = "Wed", jThu = "Thu", jFri = "Fri", jSat = "Sat";
        String jdate = "";

        GregorianCalendar localGregorianCalendar = new GregorianCalendar(mYearSel, mMonthSel, mDaySel);
        int DayofWeek = localGregorianCalendar.get(Calendar.DAY_OF_WEEK);

        switch (DayofWeek) {

            case Calendar.SUNDAY:
                System.out.println("It's Sun !");
                jdate = jSun;
                break;

            case Calendar.MONDAY:
                System.out.println("It's Monday !");
                jdate = jMon;
                break;

            case Calendar.TUESDAY:
                System.out.println("It's Tuesday !");
                jdate = jTue;
                break;

            case Calendar.WEDNESDAY:
                System.out.println("It's Wed !");
                jdate = jWed;
                break;

            case Calendar.THURSDAY:
                System.out.println("It's Thurs !");
                jdate = jThu;
                break;

            case Calendar.FRIDAY:
                System.out.println("It's Fri !");
                jdate = jFri;
                break;

            case Calendar.SATURDAY:
                System.out.println("It's Sat !");
                jdate = jSat;
                break;
        }
        final String sdate = jdate;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        int pickuplistSize = timeDateClassList.size();
        for (int k = 0; k < pickuplistSize; k++) {
            if (timeDateClassList.get(k).getmLabel().equals(sdate)) {

                final String startTimeofDay2 = timeDateClassList.get(k).getmStarttime();
                final String endTimeofDay2 = timeDateClassList.get(k).getmEndtime();
                Log.d("Start Time", startTimeofDay2);
                Log.d("End Time", endTimeofDay2);
                try {
                    android.app.AlertDialog ad;
                    // Opening hours that run past midnight
                    if (sdf.parse(startTimeofDay2).after(sdf.parse(endTimeofDay2))) {

                        if (startTimeofDay2.equals("Closed") || endTimeofDay2.equals("Closed")) {
                            int ii = k - 1;
                            if (ii < 0) {
                                ii = pickuplistSize - 1;
                            }

                            String startTimeofPrev = timeDateClassList.get(ii).getmStarttime();
                            String endTimeofPrev = timeDateClassList.get(ii).getmEndtime();

                            if (startTimeofPrev.equals("Closed") || endTimeofPrev.equals("Closed")) {
                                if (Build.VERSION.SDK_INT>=21){
                                    ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                                }
                                else {
                                    ad = new android.app.AlertDialog.Builder(this).create();

                                }
                                ad.setTitle("Oops !!");
                                ad.setMessage("This Store is closed on selected date \n Please select another date");

                                ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setandcallFrag();
                                    }
                                });
                                ad.setCancelable(false);
                                ad.show();
                            } else {
                                try {
                                    Date datePE = sdf.parse(endTimeofPrev);
                                    Date dateNow1 = sdf.parse(showTime);

                                    if (datePE.before(sdf.parse("12:00")) && (dateNow1.before(datePE) || dateNow1.equals(datePE))) {

                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("FullDateToPickUp", Fulldate);
                                        editor.putString("TimeToSendToPickUp", Timetosend);
                                        editor.apply();
                                        back = 1;
                                        onBackPressed();

                                    } else {
                                        if (Build.VERSION.SDK_INT>=21){
                                            ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                                        }
                                        else {
                                            ad = new android.app.AlertDialog.Builder(this).create();

                                        }
                                        ad.setTitle("Oops !!");
                                        ad.setMessage("This Store hours is between " + startTimeofDay2 + " and " + endTimeofDay2);

                                        ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        ad.show();
                                    }
                                } catch (Exception e) {
                                    if (e.getMessage() != null) {
                                        Log.d("Exeception", e.getMessage());
                                    }
                                }
                            }
                        } else {
                            // startsendingtime, 12:00, is the cut-off used below for how late the
                            // previous day may close and still count.
                            Date dateST1 = sdf.parse(startTimeofDay2);
                            Date dateNow1 = sdf.parse(showTime);
                            Date dateCT1 = sdf.parse(endTimeofDay2);
                            Date startsendingtime = sdf.parse("12:00");

                            // Before the start of hours that run past midnight, the pick can only
                            // belong to the previous day's late hours.
                            if (dateNow1.before(dateST1)) {

                                int ii = k - 1;
                                if (ii < 0) {
                                    ii = pickuplistSize - 1;
                                }

                                String startTimeofPrev = timeDateClassList.get(ii).getmStarttime();
                                String endTimeofPrev = timeDateClassList.get(ii).getmEndtime();

                                if (startTimeofPrev.equals("Closed") || endTimeofPrev.equals("Closed")) {
                                    if (Build.VERSION.SDK_INT>=21){
                                        ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                                    }
                                    else {
                                        ad = new android.app.AlertDialog.Builder(this).create();

                                    }
                                    ad.setTitle("Oops !!");
                                    ad.setMessage("This Store is closed on selected date \n Please select another date");


                                    ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setandcallFrag();
                                        }
                                    });
                                    ad.setCancelable(false);
                                    ad.show();
                                } else {

                                    try {
                                        Date datePE = sdf.parse(endTimeofPrev);
                                        Date dateNow2 = sdf.parse(showTime);

                                        // The previous day must close before noon, and the pick
                                        // must be at or before that close. With previous hours of
                                        // 20:00 to 01:00, a pick of 00:45 is saved at once, with
                                        // no lead check, and 01:15 is refused.
                                        if (datePE.before(startsendingtime) && (dateNow2.before(datePE) || dateNow2.equals(datePE))) {

                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putString("FullDateToPickUp", Fulldate);
                                            editor.putString("TimeToSendToPickUp", Timetosend);
                                            editor.apply();
                                            back = 1;
                                            onBackPressed();

                                        } else {
                                            if (Build.VERSION.SDK_INT>=21){
                                                ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                                            }
                                            else {
                                                ad = new android.app.AlertDialog.Builder(this).create();

                                            }
                                            ad.setTitle("Oops !!");
                                            ad.setMessage("This Store hours is between " + startTimeofDay2 + " and " + endTimeofDay2);

                                            ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            ad.show();
                                        }
                                    } catch (Exception e) {
                                        if (e.getMessage() != null) {
                                            Log.d("Exeception", e.getMessage());
                                        }
                                    }
                                }
                            } else {
                                if (!dateST1.after(dateCT1)) {
                                    int ii = k - 1;
                                    if (ii < 0) {
                                        ii = pickuplistSize - 1;
                                    }
                                    dateCT1 = sdf.parse(timeDateClassList.get(ii).getmEndtime());
                                }

                                if ((dateST1.before(dateNow1) || dateST1.equals(dateNow1)) && (dateNow1.before(dateCT1) || dateNow1.equals(dateCT1))) {

                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("FullDateToPickUp", Fulldate);
                                    editor.putString("TimeToSendToPickUp", Timetosend);
                                    editor.apply();
                                    back = 1;
                                    onBackPressed();
                                } else {
                                    if (Build.VERSION.SDK_INT>=21){
                                        ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                                    }
                                    else {
                                        ad = new android.app.AlertDialog.Builder(this).create();

                                    }
                                    ad.setTitle("Oops !!");
                                    ad.setMessage("This Store hours is between " + startTimeofDay2 + " and " + endTimeofDay2);

                                    ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    ad.show();
                                }
                            }
                        }
                    } else {
                        // Ordinary hours: the pick must be strictly after the start and strictly
                        // before the end. With 09:00 to 17:00, both 09:00 and 17:00 are refused.
                        Date dateST2 = sdf.parse(startTimeofDay2);
                        Date dateNow1 = sdf.parse(showTime);
                        Date dateCT1 = sdf.parse(endTimeofDay2);

                        if (!dateST2.before(dateNow1)) {
                            Log.d("Date 1: log4: ",String.valueOf(dateST2));
                            Log.d("Date 0: log4: ",String.valueOf(dateNow1));
                            Log.d("full_datefull_date 3",pre_date2);
                            Log.d("Time to send",time_to_send);
                            if (Build.VERSION.SDK_INT>=21){
                                ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                            }
                            else {
                                ad = new android.app.AlertDialog.Builder(this).create();

                            }
                            ad.setTitle("Oops !!");
                            // Unlike the dialogs in callLogic, the "hours between" dialogs here
                            // have an empty Ok and can be cancelled. They do not rebuild the
                            // calendar, so the time picker stays on screen.
                            ad.setMessage("This Store hours is between " + startTimeofDay2 + " and " + endTimeofDay2);

                            ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            ad.show();
                        } else {
                            Log.d("Date 1: log1: ",String.valueOf(dateST2));
                            Log.d("Date 0: log1: ",String.valueOf(dateNow1));

                            // The end must be strictly after the pick, so a pick equal to the
                            // closing time is refused.
                            if(dateCT1.after(dateNow1)){
                                Log.d("Date 2: log2: ",String.valueOf(dateCT1));
                                Log.d("Date 0: log2: ",String.valueOf(dateNow1));
                                Log.d("full_datefull_date 1",pre_date2);
                                Log.d("Time to send",time_to_send);
                                final String Date = Timetosend.substring(0, 10);
                                final String Time = Timetosend.substring(11);

                                Log.d("DateSelected", Date);
                                Log.d("TimeSelected", Time);


                                android.app.AlertDialog ad1;
                                Calendar now = Calendar.getInstance();
                                SimpleDateFormat CalDate1 = new SimpleDateFormat("yyyy/MM/dd");
                                String ddate1 = String.valueOf(now.getTime());
                                Date DateEdit = CalDate1.parse(String.valueOf(CalDate1.format(now.getTime())));

                                Log.d("DatevalueofToday", String.valueOf(DateEdit));
                                // Same-day lead check as in dosettime, but the comparison is
                                // strict and there is no midnight test. At 14:00 with a lead of
                                // 20, only picks after 14:17 pass.
                                if (CalDate1.parse(Date).equals(DateEdit)) {
                                    Log.d("ComeHere", "1");
                                    Date currenttime = sdf.parse(Time);
                                    now.add(Calendar.MINUTE, preparationTime-3);
                                    String dateStringNow2 = String.valueOf(sdf.format(now.getTime()));
                                    Date convertedCurrentDate2 = sdf.parse(dateStringNow2);
                                    if (currenttime.after(convertedCurrentDate2)) {
                                        Log.d("ComeHere", "3");
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("FullDateToPickUp",Fulldate );
                                        editor.putString("TimeToSendToPickUp",Timetosend );
                                        editor.apply();
                                        back=1;
                                        onBackPressed();
                                    }
                                    else
                                    {

                                        Log.d("ComeHere", "4");
                                        if (Build.VERSION.SDK_INT>=21){
                                            ad1 = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                                        }
                                        else {
                                            ad1 = new android.app.AlertDialog.Builder(this).create();

                                        }
                                        ad1.setTitle("Oops !!");
                                        ad1.setMessage(" Please check the Earliest Availability above and choose the time ");

                                        ad1.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        ad1.show();
                                    }



                                }

                                else
                                {
                                    // Another date: the pick is saved without a lead check.
                                    Log.d("ComeHere", "2");

                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("FullDateToPickUp", Fulldate);
                                    editor.putString("TimeToSendToPickUp", Timetosend);
                                    editor.apply();
                                    back = 1;
                                    onBackPressed();

                                }
                            }
                            else {
                                Log.d("full_datefull_date 2",pre_date2);
                                Log.d("Time to send",time_to_send);
                                Log.d("Date 2: log3: ",String.valueOf(dateCT1));
                                Log.d("Date 0: log3: ",String.valueOf(dateNow1));
                                if (Build.VERSION.SDK_INT>=21){
                                    ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                                }
                                else {
                                    ad = new android.app.AlertDialog.Builder(this).create();

                                }
                                ad.setTitle("Oops !!");
                                ad.setMessage("This Store hours is between " + startTimeofDay2 + " and " + endTimeofDay2);

                                ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {



                                    }
                                });
                                ad.show();
                            }
                        }
                    }
                } catch (ParseException e1) {
                    // Any "Closed" entry or unparsable time ends up here, because the first
                    // condition parses both times of the day. The check then ends with only a
                    // stack trace.
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles both the system back key and calls made after code sets back. With back at 1 and the
     * calendar showing, it advances: to a holiday check if any holidays are listed, otherwise
     * straight to the time picker. With back at 1 and any other fragment, it records
     * delivery_time_asap as 2 and leaves. With back at 0, the time picker steps back to a rebuilt
     * calendar and anything else leaves. No other value of back does anything.
     */
    @Override
    public void onBackPressed() {
        if (back == 1) {
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.frame_replace_cal_time);
            if (frag instanceof FragCalenderViewPickUp) {

                // HolidayListClass supplies the holidays here. Only the size of its list decides
                // whether the selected date needs checking.
                HolidayListClass holidayListClass = new HolidayListClass();
                List<HolidayClass> holidayClassList = holidayListClass.getHolidayClasses();
                Log.d("Comessss", "Here");
                String monthh, dayy;
                // Without holidays the date check is skipped and the time picker opens straight
                // away.
                if (holidayClassList.size() > 0) {
                    Log.d("SizeoFholiday", String.valueOf(holidayClassList.size()));
                    // Maps the zero-based month to a two-digit one-based string: 0 becomes "01"
                    // and 11 becomes "12". Any other value becomes "00", which no holiday key
                    // matches.
                    switch (mMonthSel) {

                        case 0:
                            monthh = "01";
                            break;

                        case 1:
                            monthh = "02";
                            break;

                        case 2:
                            monthh = "03";
                            break;

                        case 3:
                            monthh = "04";
                            break;

                        case 4:
                            monthh = "05";
                            break;

                        case 5:
                            monthh = "06";
                            break;

                        case 6:
                            monthh = "07";
                            break;

                        case 7:
                            monthh = "08";
                            break;

                        case 8:
                            monthh = "09";
                            break;

                        case 9:
                            monthh = "10";
                            break;

                        case 10:
                            monthh = "11";
                            break;

                        case 11:
                            monthh = "12";
                            break;
                        default:
                            monthh = "00";

                    }
                    // With month 2 and day 9 the key is "03/09". checkforHoliday compares it with
                    // each holiday date after that date's first five characters.
                    dayy = (mDaySel < 10 ? "0" : "") + mDaySel;
                    String datemonthyyyy = monthh.concat("/").concat(dayy);

                    checkforHoliday(datemonthyyyy);
                } else {
                    // back returns to 0 before the swap, so the next back press sees the time
                    // picker and steps back to the calendar.
                    back = 0;
                    Bundle bundle = new Bundle();
                    // Only the time-picker bundles carry the hours list; the calendar bundle built
                    // in setandcallFrag leaves it out.
                    bundle.putSerializable("timeDateClassList", timeDateClassList);
                    bundle.putInt("preparationTime", preparationTime);
                    bundle.putInt("mYearSel", mYearSel);
                    bundle.putInt("mMonthSel", mMonthSel);
                    bundle.putInt("mDaySel", mDaySel);
                    bundle.putInt("Minhour", minHour);
                    bundle.putInt("MinMin", minMinute);
                    bundle.putString("MonthStr", MonthStr);
                    Log.d("mYearSell", String.valueOf(mYearSel));
                    Log.d("mMonthSell", String.valueOf(mMonthSel));
                    Log.d("mDaySell", String.valueOf(mDaySel));

                    FragmentManager frgManager = getSupportFragmentManager();
                    FragmentTransaction transaction = frgManager.beginTransaction();
                    FragTimePickerViewPickUp fragTimePickerViewPickUp = new FragTimePickerViewPickUp();
                    fragTimePickerViewPickUp.setArguments(bundle);
                    // The replace is committed without addToBackStack. The transactions in this
                    // class add no back-stack entries, so going back to the calendar is done by
                    // rebuilding it.
                    transaction.replace(R.id.frame_replace_cal_time, fragTimePickerViewPickUp);
                    transaction.commit();
                }

            } else {
                back = 0;
                addDate = 0;
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // delivery_time_asap is set to 2 on this leaving path, which is the one taken
                // after a time has been saved.
                editor.putInt("delivery_time_asap", 2);
                editor.apply();
                clearBackStackAll();
            }


        } else if (back == 0) {
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.frame_replace_cal_time);
            if (frag instanceof FragTimePickerViewPickUp) {
                // Back from the time picker builds a new calendar and recomputes the earliest time
                // instead of popping a back stack.
                setandcallFrag();
            } else {
                addDate = 0;
                clearBackStackAll();
            }
        }
    }

    /**
     * Pops the back stack down to and including its first entry, which empties it; with no entries
     * it does nothing.
     */
    private void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Ends with the activity's default back handling. That handling pops one fragment back-stack
     * entry if there is one, and otherwise finishes the activity.
     */
    private void clearBackStackAll() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            for (int i = manager.getBackStackEntryCount(); i < 0; i++) {
                FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
                manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }


        }
        super.onBackPressed();
    }

    /**
     * Looks up the selected "MM/dd" among the holidays, ignoring their year. On a match the
     * calendar stays and a non-cancelable "Store Closed !!" dialog shows the holiday's name and
     * description. With no match, the time picker opens with the same bundle that onBackPressed
     * builds. back is reset to 0 either way.
     */
    private void checkforHoliday(String monthandDay) {
        HolidayListClass holidayListClass = new HolidayListClass();
        List<HolidayClass> holidayClassList = holidayListClass.getHolidayClasses();
        String getholidayDate = "", getholidayName = "", getholidayDesc = "";
        boolean isHoliday = false;
        for (int i = 0; i < holidayClassList.size(); i++) {
            // substring(5) drops the year and its separator. A match therefore needs the stored
            // date to use "/" and two-digit month and day, and the loop stops at the first match.
            String getDate = holidayClassList.get(i).getDateHoliday().substring(5);

            Log.d("datetoCompare", getDate);
            Log.d("date", monthandDay);

            if (monthandDay.equals(getDate)) {
                getholidayName = holidayClassList.get(i).getNameHoliday();
                getholidayDesc = holidayClassList.get(i).getDescriptionHoliday();
                isHoliday = true;
                break;
            } else {
                isHoliday = false;
                getholidayDate = "";
            }
        }
        if (isHoliday == false) {

            back = 0;
            Bundle bundle = new Bundle();
            bundle.putSerializable("timeDateClassList", timeDateClassList);
            bundle.putInt("preparationTime", preparationTime);
            bundle.putInt("mYearSel", mYearSel);
            bundle.putInt("mMonthSel", mMonthSel);
            bundle.putInt("mDaySel", mDaySel);
            bundle.putInt("Minhour", minHour);
            bundle.putInt("MinMin", minMinute);
            bundle.putString("MonthStr", MonthStr);
            Log.d("mYearSell", String.valueOf(mYearSel));
            Log.d("mMonthSell", String.valueOf(mMonthSel));
            Log.d("mDaySell", String.valueOf(mDaySel));
            FragmentManager frgManager = getSupportFragmentManager();

            FragmentTransaction transaction = frgManager.beginTransaction();
            FragTimePickerViewPickUp fragTimePickerViewPickUp = new FragTimePickerViewPickUp();
            fragTimePickerViewPickUp.setArguments(bundle);
            transaction.replace(R.id.frame_replace_cal_time, fragTimePickerViewPickUp);
            transaction.commit();
        } else {
            back = 0;

            android.app.AlertDialog ad;
            if (Build.VERSION.SDK_INT>=21){
                ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
            }
            else {
                ad = new android.app.AlertDialog.Builder(this).create();

            }
            ad.setTitle("Store Closed !!");
            // The dialog's Ok does nothing further, so the user chooses another date on the
            // calendar.
            ad.setMessage(getholidayName.concat("\n").concat(getholidayDesc));
            ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            ad.setCancelable(false);
            ad.show();

        }
    }

    /**
     * Fetches the store's details with a Volley request and turns them into the weekly hours list,
     * the lead time and the store-hours text. A spinner that cannot be cancelled covers the page
     * until a listener dismisses it. The success listener ends with setandcallFrag in its finally
     * block, so the calendar appears even if parsing fails part way. The error listener never
     * shows the calendar.
     */
    private void getstoreinfo(String StoreId_Order) {
        ProgressDialog progressbar;
        // Below API 21 the default dialog theme is used; from API 21 on, the app's AlertDialog
        // style is used.
        if(Build.VERSION.SDK_INT < 21) {
            progressbar = new ProgressDialog(this);
        }
        else{
            progressbar = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        }
        progressbar.setTitle("Please Wait!!");
        progressbar.setMessage("Store Details Loading..");
        progressbar.setCancelable(false);
        progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressbar.show();
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error != null) {
                    // The spinner is dismissed first; each error path then shows its own message.
                    progressbar.dismiss();
                    String eToken;
                    Log.d("Login Error Details:", error.toString());
                    Log.d("Login Error::", String.valueOf(error.networkResponse));
                    NetworkResponse response = error.networkResponse;
                    if (error != null && error.networkResponse != null) {
                        if (error.networkResponse.headers != null) {
                            // A token sent in the "a_t" header of an error response replaces the
                            // stored Token.
                            eToken = error.networkResponse.headers.get("a_t");
                            if (eToken != null) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", eToken);
                                editor.apply();
                            }
                        }
                        if (error.networkResponse.data != null) {
                            try {
                                String body;
                                String b;
                                body = new String(error.networkResponse.data);
                                byte[] t = error.networkResponse.data;
                                b = new String(error.networkResponse.data, "UTF-8");
                                try {

                                    Log.d("boddy", b);

                                    Log.d("Boby:::::::::", body);
                                    Log.d("Body Error", String.valueOf(t));
                                    // The error body is expected to be JSON with errorMessage and
                                    // errorCode. A body that is not JSON, or that lacks either
                                    // key, is only printed.
                                    JSONObject descerror = new JSONObject(body);
                                    String statusError = descerror.getString("errorMessage");
                                    Log.d("Error Message", statusError);
                                    String ErrorCode = descerror.getString("errorCode");
                                    String DisplayMsg = ErrorCode + "\n" + statusError;
                                    // Error code "T002" opens LoginPage with a session-expired
                                    // toast and finishes this page. Any other code shows the code
                                    // and message in an "Error !!" dialog.
                                    if (ErrorCode.equals("T002")) {
                                        Intent openone = new Intent(SelectPickUpTimePage.this, LoginPage.class);
                                        startActivity(openone);
                                        Toast.makeText(SelectPickUpTimePage.this, "Your Session Expired,Please LogIn", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        android.app.AlertDialog ad;
                                        if (Build.VERSION.SDK_INT>=21){
                                            ad = new android.app.AlertDialog.Builder(SelectPickUpTimePage.this,R.style.AppCompatAlertDialogStyle).create();
                                        }
                                        else {
                                            ad = new android.app.AlertDialog.Builder(SelectPickUpTimePage.this).create();

                                        }
                                        ad.setTitle("Error !!");
                                        ad.setMessage(DisplayMsg);
                                        ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                            @Override

                                            public void onClick(DialogInterface dialog, int which) {


                                            }
                                        });
                                        ad.show();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // An error with no network response, such as a failed connection or a
                        // timeout, gives only a toast.
                        Toast.makeText(SelectPickUpTimePage.this, "Store details could not be loaded, please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        Response.Listener jsonResponseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    try {

                        String getAt = "Setit";
                        // Every response must carry "at". Without it, getString throws
                        // JSONException, the rest of the parsing is skipped, and the finally block
                        // still runs.
                        String at = response.getString("at");
                        // The current token is read from the default preferences it is written to.
                        // The two are compared only to skip a write that changes nothing.
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String Token = preferences.getString("Token", getAt);
                        // Values of four characters or fewer are never stored as the token, and an
                        // equal value is not written again.
                        if (at.length() > 4) {
                            if (!(Token.equals(at))) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Token", at);
                                editor.apply();

                            }
                        }
                        JSONObject all = response.getJSONObject("all");
                        int code = all.getInt("statusCode");

                        // statusCode 0 means success. Any other value skips the parsing and leaves
                        // the hours list empty, so setandcallFrag matches no day and shows
                        // whatever earlier held.
                        if (code == 0) {


                            JSONObject data1 = all.getJSONObject("data");

                            JSONArray thirdObject = data1.getJSONArray("stores");
                            Log.d("thirdObject", thirdObject.toString());
                            // Only the first store in the "stores" array is read.
                            JSONObject FouthObject = thirdObject.getJSONObject(0);
                            Log.d("FouthObject", FouthObject.toString());
                            String kioskEnable = FouthObject.getString("prep_time");

                            SharedPreferences sharedPreferenceNew = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            // The order type is read again from preferences here rather than taken
                            // from pickupoption.
                            int OrderTypee = sharedPreferenceNew.getInt("product_dispatch_opt", 0);
                            Log.d("OrderType", String.valueOf(OrderTypee));
                            // Delivery orders, type 3, add the delivery window to the preparation
                            // time, so prep 15 with a window of 30 gives a lead of 45 minutes.
                            if (OrderTypee == 3) {
                                int prepTime = FouthObject.getInt("prep_time");
                                int deliveyTime = FouthObject.getInt("delivery_time_window");
                                preparationTime = prepTime + deliveyTime;
                            } else {
                                preparationTime = FouthObject.getInt("prep_time");
                            }

                            Log.d("OrderType", String.valueOf(preparationTime));

                            String pickupDelivery = FouthObject.getString("pickup_delivery_option");
                            // open_hours is read by position, 0 to 6 as Monday to Sunday. Each
                            // element has a "time" object whose "start" and "end" are "HH:mm",
                            // split at fixed offsets: the hour at 0 to 2 and the minute from 3.
                            JSONArray FifthObject = FouthObject.getJSONArray("open_hours");
                            Log.d("FifthObject", FifthObject.toString());
                            JSONObject Sixth = FifthObject.getJSONObject(0);
                            JSONObject Seventh = Sixth.getJSONObject("time");

                            String startTime = Seventh.getString("start");
                            String endTime = Seventh.getString("end");
                            // Monday takes its numeric label from the element's "index", while the
                            // other days use the fixed values 1 to 6.
                            int mLabel = Sixth.getInt("index");
                            String shr = startTime.substring(0, 2), Smin = startTime.substring(3);
                            String ehr = endTime.substring(0, 2), Emin = endTime.substring(3);
                            // A range of 00:00 to 00:00, or any start equal to its end, is stored
                            // as a closed day with "Closed" times and a null slot list.
                            if ((shr.equals("00") && Smin.equals("00")) && (ehr.equals("00") && Emin.equals("00"))) {
                                timeDateClass = new TimeDateClass(mLabel, "Mon", "Closed", "Closed", null);
                                timeDateClassList.add(timeDateClass);
                                MonTxt ="MON: ".concat("\n").concat("Closed");

                            } else if (startTime.equals(endTime)) {
                                MonTxt ="MON: ".concat("\n").concat("Closed");
                                timeDateClass = new TimeDateClass(mLabel, "Mon", "Closed", "Closed", null);
                                timeDateClassList.add(timeDateClass);
                            } else {
                                // SetTime produces the display form. A start of "09:30" and an end
                                // of "21:00" give "MON:", a newline, and "9:30 am - 9 pm".
                                shr = SetTime(shr, Smin);
                                ehr = SetTime(ehr, Emin);
                                String MonDayFull = "MON: ".concat("\n").concat(shr).concat(" - ").concat(ehr);

                                Log.d("Monday Times", shr.concat(" - ").concat(ehr));
                                MonTxt = MonDayFull;

                                try {
                                    // The slot list is built from the raw "HH:mm" strings. If that
                                    // fails with an exception, the day is still added, carrying
                                    // the previous timeline.
                                    timeline = getdifference(startTime, endTime);
                                    timeDateClass = new TimeDateClass(mLabel, "Mon", startTime, endTime, timeline);
                                    timeDateClassList.add(timeDateClass);


                                } catch (Exception pe) {

                                    timeDateClass = new TimeDateClass(mLabel, "Mon", startTime, endTime, timeline);
                                    timeDateClassList.add(timeDateClass);
                                } catch (Throwable e) {

                                    // Errors, as distinct from exceptions, also add the day and
                                    // are then rethrown.
                                    timeDateClass = new TimeDateClass(mLabel, "Mon", startTime, endTime, timeline);
                                    timeDateClassList.add(timeDateClass);
                                    throw e;
                                }
                            }
                            JSONObject EighthObject = FifthObject.getJSONObject(1);
                            JSONObject Ninth = EighthObject.getJSONObject("time");


                            String startTime1 = Ninth.getString("start");
                            String endTime1 = Ninth.getString("end");
                            String shr2 = startTime1.substring(0, 2), Smin2 = startTime1.substring(3);
                            String ehr2 = endTime1.substring(0, 2), Emin2 = endTime1.substring(3);
                            // Tuesday to Sunday repeat Monday's steps on elements 1 to 6. The
                            // Monday-to-Sunday order of the list is what every k - 1 and k + 1
                            // lookup in this class relies on.
                            if ((shr2.equals("00") && Smin2.equals("00")) && (ehr2.equals("00") && Emin2.equals("00"))) {
                                timeDateClass = new TimeDateClass(1, "Tue", "Closed", "Closed", null);
                                timeDateClassList.add(timeDateClass);
                                TueTxt ="TUE: ".concat("\n").concat("Closed");
                            } else if (startTime1.equals(endTime1)) {
                                timeDateClass = new TimeDateClass(1, "Tue", "Closed", "Closed", null);
                                timeDateClassList.add(timeDateClass);
                                TueTxt ="TUE: ".concat("\n").concat("Closed");
                            } else {

                                shr2 = SetTime(shr2, Smin2);
                                ehr2 = SetTime(ehr2, Emin2);


                                String TueDayFull = "TUE: ".concat("\n").concat(shr2).concat(" - ").concat(ehr2);

                                Log.d("Tuesday Times", shr2.concat(" - ").concat(ehr2));
                                TueTxt = TueDayFull;

                                try {
                                    timeline = getdifference(startTime1, endTime1);
                                    timeDateClass = new TimeDateClass(1, "Tue", startTime1, endTime1, timeline);
                                    timeDateClassList.add(timeDateClass);

                                }

                                catch (Exception pe) {

                                    timeDateClass = new TimeDateClass(1, "Tue", startTime1, endTime1, timeline);
                                    timeDateClassList.add(timeDateClass);
                                } catch (Throwable e) {

                                    timeDateClass = new TimeDateClass(1, "Tue", startTime1, endTime1, timeline);
                                    timeDateClassList.add(timeDateClass);
                                    throw e;
                                }
                            }


                            JSONObject TenObject = FifthObject.getJSONObject(2);

                            JSONObject Eleven = TenObject.getJSONObject("time");

                            String startTime2 = Eleven.getString("start");
                            String endTime2 = Eleven.getString("end");
                            String shr4 = startTime2.substring(0, 2), Smin4 = startTime2.substring(3);
                            String ehr5 = endTime2.substring(0, 2), Emin5 = endTime2.substring(3);
                            if ((shr4.equals("00") && Smin4.equals("00")) && (ehr5.equals("00") && Emin5.equals("00"))) {
                                timeDateClass = new TimeDateClass(2, "Wed", "Closed", "Closed", null);
                                timeDateClassList.add(timeDateClass);
                                WedTxt ="WED: ".concat("\n").concat("Closed");
                            } else if (startTime2.equals(endTime2)) {
                                timeDateClass = new TimeDateClass(2, "Wed", "Closed", "Closed", null);
                                timeDateClassList.add(timeDateClass);
                                WedTxt ="WED: ".concat("\n").concat("Closed");
                            } else {
                                shr4 = SetTime(shr4, Smin4);
                                ehr5 = SetTime(ehr5, Emin5);


                                String WedDayFull = "WED: ".concat("\n").concat(shr4).concat(" - ").concat(ehr5);

                                Log.d("Wednesday Times", shr4.concat(" - ").concat(ehr5));
                                WedTxt = WedDayFull;

                                try {
                                    timeline = getdifference(startTime2, endTime2);
                                    timeDateClass = new TimeDateClass(2, "Wed", startTime2, endTime2, timeline);
                                    timeDateClassList.add(timeDateClass);


                                }

                                catch (Exception pe) {

                                    timeDateClass = new TimeDateClass(2, "Wed", startTime2, endTime2, timeline);
                                    timeDateClassList.add(timeDateClass);
                                } catch (Throwable e) {

                                    timeDateClass = new TimeDateClass(2, "Wed", startTime2, endTime2, timeline);
                                    timeDateClassList.add(timeDateClass);
                                    throw e;
                                }
                            }


                            JSONObject ElevenObject = FifthObject.getJSONObject(3);

                            JSONObject Twelve = ElevenObject.getJSONObject("time");

                            String startTime3 = Twelve.getString("start");
                            String endTime3 = Twelve.getString("end");
                            String shr6 = startTime3.substring(0, 2), Smin6 = startTime3.substring(3);
                            String ehr7 = endTime3.substring(0, 2), Emin7 = endTime3.substring(3);
                            if ((shr6.equals("00") && Smin6.equals("00")) && (ehr7.equals("00") && Emin7.equals("00"))) {
                                timeDateClass = new TimeDateClass(3, "Thu", "Closed", "Closed", null);
                                timeDateClassList.add(timeDateClass);
                                ThuTxt ="THU: ".concat("\n").concat("Closed");
                            } else if (startTime3.equals(endTime3)) {
                                timeDateClass = new TimeDateClass(3, "Thu", "Closed", "Closed", null);
                                timeDateClassList.add(timeDateClass);
                                ThuTxt ="THU: ".concat("\n").concat("Closed");
                            } else {
                                shr6 = SetTime(shr6, Smin6);
                                ehr7 = SetTime(ehr7, Emin7);


                                String ThuDayFull = "THU: ".concat("\n").concat(shr6).concat(" - ").concat(ehr7);

                                Log.d("Thurs Times", shr6.concat(" - ").concat(ehr7));

                                ThuTxt = ThuDayFull;

                                try {
                                    timeline = getdifference(startTime3, endTime3);
                                    timeDateClass = new TimeDateClass(3, "Thu", startTime3, endTime3, timeline);
                                    timeDateClassList.add(timeDateClass);

                                }

                                catch (Exception pe) {

                                    timeDateClass = new TimeDateClass(3, "Thu", startTime3, endTime3, timeline);
                                    timeDateClassList.add(timeDateClass);
                                } catch (Throwable e) {

                                    timeDateClass = new TimeDateClass(3, "Thu", startTime3, endTime3, timeline);
                                    timeDateClassList.add(timeDateClass);
                                    throw e;
                                }
                            }


                            JSONObject twelve = FifthObject.getJSONObject(4);

                            JSONObject thirteen = twelve.getJSONObject("time");

                            String startTime4 = thirteen.getString("start");
                            String endTime4 = thirteen.getString("end");
                            String shr8 = startTime4.substring(0, 2), Smin8 = startTime4.substring(3);
                            String ehr9 = endTime4.substring(0, 2), Emin9 = endTime4.substring(3);
                            if ((shr8.equals("00") && Smin8.equals("00")) && (ehr9.equals("00") && Emin9.equals("00"))) {
                                timeDateClass = new TimeDateClass(4, "Fri", "Closed", "Closed", null);
                                timeDateClassList.add(timeDateClass);
                                FriTxt ="FRI: ".concat("\n").concat("Closed");
                            } else if (startTime4.equals(endTime4)) {
                                timeDateClass = new TimeDateClass(4, "Fri", "Closed", "Closed", null);
                                timeDateClassList.add(timeDateClass);
                                FriTxt ="FRI: ".concat("\n").concat("Closed");
                            } else {
                                shr8 = SetTime(shr8, Smin8);
                                ehr9 = SetTime(ehr9, Emin9);


                                String FriDayFull = "FRI: ".concat("\n").concat(shr8).concat(" - ").concat(ehr9);

                                Log.d("Friday Times", shr8.concat(" - ").concat(ehr9));
                                FriTxt = FriDayFull;

                                try {
                                    timeline = getdifference(startTime4, endTime4);
                                    timeDateClass = new TimeDateClass(4, "Fri", startTime4, endTime4, timeline);
                                    timeDateClassList.add(timeDateClass);
                                }

                                catch (Exception pe) {

                                    timeDateClass = new TimeDateClass(4, "Fri", startTime4, endTime4, timeline);
                                    timeDateClassList.add(timeDateClass);
                                } catch (Throwable e) {

                                    timeDateClass = new TimeDateClass(4, "Fri", startTime4, endTime4, timeline);
                                    timeDateClassList.add(timeDateClass);
                                    throw e;
                                }
                            }


                            JSONObject fourteen = FifthObject.getJSONObject(5);

                            JSONObject fifteen = fourteen.getJSONObject("time");

                            String startTime5 = fifteen.getString("start");
                            String endTime5 = fifteen.getString("end");
                            String shr10 = startTime5.substring(0, 2), Smin10 = startTime5.substring(3);
                            String ehr11 = endTime5.substring(0, 2), Emin11 = endTime5.substring(3);
                            if ((shr10.equals("00") && Smin10.equals("00")) && (ehr11.equals("00") && Emin11.equals("00"))) {
                                timeDateClass = new TimeDateClass(5, "Sat", "Closed", "Closed", null);
                                timeDateClassList.add(timeDateClass);
                                SatTxt ="SAT: ".concat("\n").concat("Closed");
                            } else if (startTime5.equals(endTime5)) {
                                timeDateClass = new TimeDateClass(5, "Sat", "Closed", "Closed", null);
                                timeDateClassList.add(timeDateClass);
                                SatTxt ="SAT: ".concat("\n").concat("Closed");
                            } else {
                                shr10 = SetTime(shr10, Smin10);
                                ehr11 = SetTime(ehr11, Emin11);

                                String SatDayFull = "SAT: ".concat("\n").concat(shr10).concat(" - ").concat(ehr11);
                                Log.d("Saturday Times", shr10.concat(" - ").concat(ehr11));

                                SatTxt = SatDayFull;

                                try {
                                    timeline = getdifference(startTime5, endTime5);
                                    timeDateClass = new TimeDateClass(5, "Sat", startTime5, endTime5, timeline);
                                    timeDateClassList.add(timeDateClass);
                                }

                                catch (Exception pe) {

                                    timeDateClass = new TimeDateClass(5, "Sat", startTime5, endTime5, timeline);
                                    timeDateClassList.add(timeDateClass);
                                } catch (Throwable e) {

                                    timeDateClass = new TimeDateClass(5, "Sat", startTime5, endTime5, timeline);
                                    timeDateClassList.add(timeDateClass);
                                    throw e;
                                }

                            }
                            JSONObject sixteen = FifthObject.getJSONObject(6);

                            JSONObject seventeen = sixteen.getJSONObject("time");

                            String startTime6 = seventeen.getString("start");
                            String endTime6 = seventeen.getString("end");
                            String shr12 = startTime6.substring(0, 2), Smin12 = startTime6.substring(3);
                            String ehr13 = endTime6.substring(0, 2), Emin13 = endTime6.substring(3);
                            if ((shr12.equals("00") && Smin12.equals("00")) && (ehr13.equals("00") && Emin13.equals("00"))) {
                                timeDateClass = new TimeDateClass(6, "Sun", "Closed", "Closed", null);
                                timeDateClassList.add(timeDateClass);
                                SunTxt ="SUN: ".concat("\n").concat("Closed");
                            } else if (startTime6.equals(endTime6)) {
                                timeDateClass = new TimeDateClass(6, "Sun", "Closed", "Closed", null);
                                timeDateClassList.add(timeDateClass);
                                SunTxt ="SUN: ".concat("\n").concat("Closed");
                            } else {
                                shr12 = SetTime(shr12, Smin12);
                                ehr13 = SetTime(ehr13, Emin13);

                                String SunDayFull = "SUN: ".concat("\n").concat(shr12).concat(" - ").concat(ehr13);
                                Log.d("Sunday Times", shr12.concat(" - ").concat(ehr13));

                                SunTxt = SunDayFull;

                                try {
                                    timeline = getdifference(startTime6, endTime6);
                                    timeDateClass = new TimeDateClass(6, "Sun", startTime6, endTime6, timeline);
                                    timeDateClassList.add(timeDateClass);

                                }

                                catch (Exception pe) {

                                    timeDateClass = new TimeDateClass(6, "Sun", startTime6, endTime6, timeline);
                                    timeDateClassList.add(timeDateClass);
                                } catch (Throwable e) {

                                    timeDateClass = new TimeDateClass(6, "Sun", startTime6, endTime6, timeline);
                                    timeDateClassList.add(timeDateClass);
                                    throw e;
                                }

                            }


                            // text and textnext are today's and tomorrow's "EEE" names in the
                            // device locale. They match the list labels only where that locale
                            // writes them as "Mon" to "Sun".
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("EEE");
                            String text1 = sdf.format(calendar.getTime());
                            text = text1;
                            calendar.add(Calendar.DAY_OF_MONTH, 1);

                            String text2 = sdf.format(calendar.getTime());
                            textnext = text2;

                            Log.d("Day of the week", text);
                            int pickuplistSize = timeDateClassList.size();
                            if (pickuplistSize != 0) {
                                for (int l = 0; l < pickuplistSize; l++) {
                                    // If today is open, only the slots later than the current time
                                    // are kept. If today is closed, text is switched to tomorrow's
                                    // name.
                                    if (timeDateClassList.get(l).getmLabel().equals(text)) {
                                        String StartTimeofday = timeDateClassList.get(l).getmStarttime();
                                        if (!StartTimeofday.equals("Closed")) {

                                            Calendar now = Calendar.getInstance();
                                            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                                            // The current time is formatted as "HH:mm" and parsed
                                            // back, which puts it on the same base day as the
                                            // parsed slot strings, so before compares time of day
                                            // only.
                                            String dstring2 = String.valueOf(sdf2.format(now.getTime()));
                                            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                                            Date nowdate = new Date();
                                            try {
                                                nowdate = sdf1.parse(dstring2);
                                                Log.d("textttttt", dstring2);

                                            } catch (ParseException e1) {
                                                e1.printStackTrace();
                                            }
                                            List<String> firstday = timeDateClassList.get(l).getFirstDay();
                                            int timefirstdaysize = firstday.size();
                                            Date startDate = sdf1.parse(firstday.get(0));
                                            Date endDate = sdf1.parse(firstday.get(timefirstdaysize - 1));
                                            // If no slot is later than now, startShow stays 0 and
                                            // the whole list is kept.
                                            int startShow = 0;
                                            // First slot later than the current time
                                            for (int j = 0; j < timefirstdaysize; j++) {
                                                Date theTime = sdf1.parse(firstday.get(j));
                                                if (nowdate.before(theTime)) {

                                                    startShow = j;
                                                    Log.d("fffffffff", String.valueOf(j));
                                                    break;
                                                }

                                            }
                                            List<String> newList = new ArrayList<>();
                                            for (int k = startShow; k < timefirstdaysize; k++) {
                                                newList.add(firstday.get(k));
                                            }
                                            int size = newList.size();
                                            for (int o = 0; o < size; o++) {
                                            }


                                            showTimeList = new ShowTimeList(text, newList);
                                            showTimeListList.add(showTimeList);

                                        } else {
                                            Calendar now = Calendar.getInstance();
                                            now.add(Calendar.DATE, 1);

                                            text = sdf.format(now.getTime());
                                            Log.d("Next Day ", text);
                                        }


                                    }
                                }
                            }

                            if (pickuplistSize != 0) {
                                for (int p = 0; p < pickuplistSize; p++) {
                                    if (timeDateClassList.get(p).getmLabel().equals(textnext)) {
                                        String StartTimeofday3 = timeDateClassList.get(p).getmStarttime();
                                        if (!StartTimeofday3.equals("Closed")) {
                                            Log.d("Next Day", textnext);
                                            // Tomorrow keeps its full slot list.
                                            showTimeList = new ShowTimeList(textnext, timeDateClassList.get(p).getFirstDay());
                                            showTimeListList.add(showTimeList);
                                        } else {

                                            Calendar now = Calendar.getInstance();
                                            now.add(Calendar.DATE, 1);

                                            textnext = sdf.format(now.getTime());
                                            Log.d("Next Day ", textnext);
                                        }

                                    }
                                }
                            }

                            int sizeofShowTimeLsit = showTimeListList.size();
                            Log.d("sizeofshowTimeListList", String.valueOf(sizeofShowTimeLsit));
                            for (int m = 0; m < sizeofShowTimeLsit; m++) {

                                Log.d("Date of Pick Up", showTimeListList.get(m).getmDay());
                                int indx = showTimeListList.get(m).getmTimelist().size();


                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    finally {

                        // This runs after a JSONException or ParseException too, so once a
                        // non-null response arrives the spinner always closes and the calendar is
                        // shown.
                        progressbar.dismiss();
                        setandcallFrag();

                    }
                } else {
                    // A null response only logs: the spinner stays up and no calendar is shown.
                    Log.d("Response is Null::::", "Response is Null");
                }

            }
        };
        // The store id is sent in the store_ids query parameter as a one-element JSON array.
        String url = "https://api.rewards-backend.example:7293/api/mobile/store/businessinfo?store_ids=[\"" + StoreId_Order + "\"]";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The stored Token, or "Setup" when none is stored, is passed to BusinessInfoRequest
        // together with an empty JSON body.
        String Tokk = preferences.getString("Token", "Setup");
        JSONObject jsonObject = new JSONObject();
        BusinessInfoRequest businessInfoRequest = new BusinessInfoRequest(url, jsonObject, Tokk, jsonResponseListener, errorListener);
        // Caching is off, so each creation of the page asks the server for current hours. The
        // retry policy passes a 0 ms initial timeout, one retry, and a backoff multiplier of 1.0.
        businessInfoRequest.setShouldCache(false);
        businessInfoRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
        MyApplication.getInstance().

                addToRequestQueue(businessInfoRequest, "SelectPickUpTimePage");

    }

    /**
     * Works out the earliest time an order can be ready, writes it to earliestTxt, and shows a new
     * calendar fragment in the frame. The starting point is now plus preparationTime, and its
     * weekday picks the entry. Inside the day's hours, that moment is the answer. Before opening,
     * the answer is the opening time plus the lead, or the moment itself if the previous day's
     * late hours still cover it. After closing, or on a closed day, it moves to the next day with
     * hours, at opening plus the lead.
     */
    private void setandcallFrag() {
        Calendar now1 = Calendar.getInstance();
        // Adding the lead can move now1 into the next day, and then that day's weekday chooses the
        // entry. For example, 23:50 with a 20-minute lead looks up tomorrow's hours.
        now1.add(Calendar.MINUTE, preparationTime);
        Log.d("CCDate", String.valueOf(now1.getTime()));
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String dateString = sdf.format(now1.getTime());
        Log.d("dateStringgggg", dateString);
        String textNow1 = "";

        // The same DAY_OF_WEEK-to-label mapping as the validators, applied here to now plus the
        // lead. The loop visits the whole list but works only on the entry with that label.
        int dayofWeek = now1.get(Calendar.DAY_OF_WEEK);

        switch (dayofWeek) {

            case Calendar.SUNDAY:
                System.out.println("It's Sun !");
                textNow1 = "Sun";
                break;

            case Calendar.MONDAY:
                System.out.println("It's Monday !");
                textNow1 = "Mon";
                break;

            case Calendar.TUESDAY:
                System.out.println("It's Tuesday !");
                textNow1 = "Tue";
                break;

            case Calendar.WEDNESDAY:
                System.out.println("It's Wed !");
                textNow1 = "Wed";
                break;

            case Calendar.THURSDAY:
                System.out.println("It's Thurs !");
                textNow1 = "Thu";
                break;

            case Calendar.FRIDAY:
                System.out.println("It's Fri !");
                textNow1 = "Fri";
                break;

            case Calendar.SATURDAY:
                System.out.println("It's Sat !");
                textNow1 = "Sat";
                break;
        }
        int pickuplistSize = timeDateClassList.size();
        for (int k = 0; k < pickuplistSize; k++) {
            if (timeDateClassList.get(k).getmLabel().equals(textNow1)) {
                String startTimeofDay = timeDateClassList.get(k).getmStarttime();
                String endTimeofDay = timeDateClassList.get(k).getmEndtime();
                Log.d("StarttimeofDay", startTimeofDay);
                Log.d("EndtimeofDay", endTimeofDay);

                try {
                    // now2 is a second copy of now plus the lead. now1 is reshaped by the branches
                    // below into the moment that is displayed.
                    Calendar now2 = Calendar.getInstance();
                    now2.add(Calendar.MINUTE, preparationTime);
                    Date timeNow = now2.getTime();
                    if (!startTimeofDay.equals("Closed") && !endTimeofDay.equals("Closed")) {

                        // cp10 takes today's date with the opening hour and minute, and keeps the
                        // seconds and milliseconds of the moment it was created.
                        Calendar cp10 = Calendar.getInstance();
                        int hourST = Integer.parseInt(startTimeofDay.substring(0, 2));
                        int minST = Integer.parseInt(startTimeofDay.substring(3));
                        cp10.set(Calendar.HOUR_OF_DAY, hourST);
                        cp10.set(Calendar.MINUTE, minST);
                        Date dateST = cp10.getTime();
                        Date dateNow = now2.getTime();
                        Log.d("dateST", "StoreNotClosed");
                        Log.d("dateST", String.valueOf(dateST));
                        Log.d("dateNow", String.valueOf(dateNow));

                        if (dateNow.before(dateST)) {
                            int ii = k - 1;
                            if (ii < 0) {
                                ii = pickuplistSize - 1;
                            }
                            String startTimeofPrev = timeDateClassList.get(ii).getmStarttime();
                            String endTimeofPrev = timeDateClassList.get(ii).getmEndtime();
                            // Either "Closed" value marks the previous day as closed.
                            if (startTimeofPrev.equals("Closed") || endTimeofPrev.equals("Closed")) {
                                Log.d("Calender", "Here 22");
                                Log.d("Adddate", String.valueOf(addDate));
                                Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                // With the previous day closed, the earliest time is opening plus
                                // the lead on now1's date. Calendar is lenient, so extra minutes
                                // roll into hours: opening at 09:30 with a 45-minute lead sets
                                // minute 75 and shows 10:15.
                                int hintime = Integer.parseInt(startTimeofDay.substring(0, 2));
                                int minintime = Integer.parseInt(startTimeofDay.substring(3));
                                minintime = minintime + preparationTime;

                                now1.set(Calendar.HOUR_OF_DAY, hintime);
                                now1.set(Calendar.MINUTE, minintime);
                                Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                int cp5 = now1.get(Calendar.MONTH);
                                int cp6 = now1.get(Calendar.YEAR);
                                int cp7 = now1.get(Calendar.DAY_OF_MONTH);
                                int cp8 = now1.get(Calendar.MINUTE);
                                int cp9 = now1.get(Calendar.HOUR);
                                Date date5 = now1.getTime();
                                // "hh:mm a" gives the 12-hour display time. The line above it is
                                // getMonthAbbr of the zero-based month, a space, the day, a comma,
                                // a space and the year.
                                SimpleDateFormat Date5 = new SimpleDateFormat("hh:mm a");
                                Log.d("DatesNow7", String.valueOf(date5));
                                String matds5 = Date5.format(date5);
                                Log.d("DatesNow8", matds5);
                                SimpleDateFormat SDF = new SimpleDateFormat("HH:mm");
                                monthstr = getMonthAbbr(cp5).concat(" ").concat(String.valueOf(cp7))
                                        .concat(",").concat(" ").concat(String.valueOf(cp6));
                                earlier = setEarlierPickuporDeliverytxt.concat("\n").concat(monthstr).concat("\n").concat(matds5);
                            } else {
                                Date datePS = sdf.parse(startTimeofPrev);
                                Date datePE = sdf.parse(endTimeofPrev);
                                Log.d("datePS", String.valueOf(datePS));
                                Log.d("datePE", String.valueOf(datePE));
                                if (datePE.before(datePS)) {
                                    Log.d("Before", "1");
                                    // now1 is moved to midnight of its own date so it can serve as
                                    // the lower bound of the previous day's late hours.
                                    now1.set(Calendar.HOUR_OF_DAY, 0);
                                    now1.set(Calendar.MINUTE, 0);
                                    Date dateST1 = now1.getTime();
                                    now2.getTime();
                                    Calendar cpPE = (Calendar) now1.clone();
                                    cpPE.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTimeofPrev.substring(0, 2)));
                                    cpPE.set(Calendar.MINUTE, Integer.parseInt(endTimeofPrev.substring(3)));
                                    Date datePEToday = cpPE.getTime();

                                    // The previous day's closing time is put on the same date as
                                    // dateNow so the two can be compared.
                                    if ((dateNow.after(dateST1) || dateNow.compareTo(dateST1) == 0) && (dateNow.before(datePEToday) || dateNow.compareTo(datePEToday) == 0)) {
                                        Log.d("Calender", "Here 33");
                                        Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                        now1.setTime(dateNow);
                                        Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                        int cp5 = now1.get(Calendar.MONTH);
                                        int cp6 = now1.get(Calendar.YEAR);
                                        int cp7 = now1.get(Calendar.DAY_OF_MONTH);
                                        int cp8 = now1.get(Calendar.MINUTE);
                                        int cp9 = now1.get(Calendar.HOUR);
                                        Date date5 = now1.getTime();
                                        SimpleDateFormat Date5 = new SimpleDateFormat("hh:mm a");
                                        Log.d("DatesNow9", String.valueOf(date5));
                                        String matds5 = Date5.format(date5);
                                        Log.d("DatesNow10", matds5);
                                        SimpleDateFormat SDF = new SimpleDateFormat("HH:mm");
                                        monthstr = getMonthAbbr(cp5).concat(" ").concat(String.valueOf(cp7)).concat(",")
                                                .concat(" ").concat(String.valueOf(cp6));
                                        Log.d("Earliest", String.valueOf(cp7));
                                        earlier = setEarlierPickuporDeliverytxt.concat("\n").concat(monthstr).concat("\n").concat(matds5);
                                        // continue skips the opening-plus-lead step below. No
                                        // other entry has the same label, so the loop then simply
                                        // runs out.
                                        continue;
                                    }
                                    Log.d("Calender", "Here 44");
                                    Log.d("Adddate", String.valueOf(addDate));
                                    Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                } else {
                                    Log.d("After", "1");
                                    Log.d("After", "11");
                                    Log.d("Calender", "Here 44");
                                    Log.d("Adddate", String.valueOf(addDate));
                                    Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                }

                                // Reached when the previous day's hours stay within that day or
                                // have already ended. The earliest time is then today's opening
                                // plus the lead.
                                int hourNow11 = Integer.parseInt(startTimeofDay.substring(0, 2));
                                int minNow11 = Integer.parseInt(startTimeofDay.substring(3));
                                minNow11 = minNow11 + preparationTime;
                                now1.set(Calendar.HOUR_OF_DAY, hourNow11);
                                now1.set(Calendar.MINUTE, minNow11);
                                Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                int cp51 = now1.get(Calendar.MONTH);
                                int cp61 = now1.get(Calendar.YEAR);
                                int cp71 = now1.get(Calendar.DAY_OF_MONTH);
                                int cp81 = now1.get(Calendar.MINUTE);
                                int cp91 = now1.get(Calendar.HOUR);
                                Date date51 = now1.getTime();
                                SimpleDateFormat Date51 = new SimpleDateFormat("hh:mm a");
                                Log.d("DatesNow11", String.valueOf(date51));
                                String matds51 = Date51.format(date51);
                                Log.d("DatesNow12", matds51);
                                SimpleDateFormat SDF1 = new SimpleDateFormat("HH:mm");
                                monthstr = getMonthAbbr(cp51).concat(" ").concat(String.valueOf(cp71))
                                        .concat(",").concat(" ").concat(String.valueOf(cp61));
                                earlier = setEarlierPickuporDeliverytxt.concat("\n").concat(monthstr).concat("\n").concat(matds51);
                            }
                        } else {
                            // The lead-adjusted time is at or after opening. The next steps find
                            // the closing moment and check whether the time is still before it.
                            Date dateSTT = sdf.parse(startTimeofDay);
                            Date dateSET = sdf.parse(endTimeofDay);
                            Log.d("STT", String.valueOf(dateSTT));
                            Log.d("SET", String.valueOf(dateSET));
                            Log.d("ccdd", Calendar.getInstance().getTime().toString());
                            Date dateCT;
                            // dateSTT and dateSET share one base day, so a start before the end
                            // means the hours close on the same day.
                            if (dateSTT.before(dateSET)) {
                                int hintime = Integer.parseInt(endTimeofDay.substring(0, 2));
                                int minintime = Integer.parseInt(endTimeofDay.substring(3));
                                cp10.set(Calendar.HOUR_OF_DAY, hintime);
                                cp10.set(Calendar.MINUTE, minintime);
                                dateCT = cp10.getTime();
                            } else {
                                // Closing time falls on the next day
                                int hintime = Integer.parseInt(endTimeofDay.substring(0, 2));
                                int minintime = Integer.parseInt(endTimeofDay.substring(3));
                                cp10.set(Calendar.HOUR_OF_DAY, hintime);
                                cp10.set(Calendar.MINUTE, minintime);
                                // For hours that run past midnight, setting HOUR_OF_DAY to 24 on
                                // the lenient calendar moves cp10 onto the following day, so
                                // dateCT falls after today's opening.
                                cp10.set(Calendar.HOUR_OF_DAY, 24);
                                dateCT = cp10.getTime();
                            }

                            Log.d("dateST", String.valueOf(dateST));
                            Log.d("dateNow", String.valueOf(dateNow));
                            Log.d("dateCT", String.valueOf(dateCT));

                            if (dateST.after(dateCT)) {
                                Log.d("Calender", "Here 55");
                                Log.d("Adddate", String.valueOf(addDate));
                                Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                Log.d("NowDate", String.valueOf(now1.getTime()));

                                // The minute field is overwritten with preparationTime + 12 and
                                // rolls into later hours past 59. At 14:xx with a lead of 50,
                                // minute 62 gives 15:02.
                                now1.set(Calendar.MINUTE, preparationTime + 12);
                                Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                int cp5 = now1.get(Calendar.MONTH);
                                int cp6 = now1.get(Calendar.YEAR);
                                int cp7 = now1.get(Calendar.DAY_OF_MONTH);
                                int cp8 = now1.get(Calendar.MINUTE);
                                int cp9 = now1.get(Calendar.HOUR);
                                Date date5 = now1.getTime();
                                SimpleDateFormat Date5 = new SimpleDateFormat("hh:mm a");
                                Log.d("DatesNow13", String.valueOf(date5));
                                String matds5 = Date5.format(date5);
                                Log.d("DatesNow14", matds5);
                                SimpleDateFormat SDF = new SimpleDateFormat("HH:mm");
                                monthstr = getMonthAbbr(cp5).concat(" ").concat(String.valueOf(cp7)).concat(",")
                                        .concat(" ").concat(String.valueOf(cp6));
                                earlier = setEarlierPickuporDeliverytxt.concat("\n").concat(monthstr).concat("\n").concat(matds5);
                            } else if ((dateST.before(dateNow) || dateST.compareTo(dateNow) == 0) && (dateCT.after(dateNow) || dateCT.compareTo(dateNow) == 0)) {
                                // Inside today's hours: now plus the lead is shown as it is.
                                Log.d("Calender", "Here 66");
                                Log.d("Adddate", String.valueOf(addDate));
                                Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                Integer.parseInt(startTimeofDay.substring(0, 2));
                                Integer.parseInt(startTimeofDay.substring(3));
                                Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                int cp5 = now1.get(Calendar.MONTH);
                                int cp6 = now1.get(Calendar.YEAR);
                                int cp7 = now1.get(Calendar.DAY_OF_MONTH);
                                int cp8 = now1.get(Calendar.MINUTE);
                                int cp9 = now1.get(Calendar.HOUR);
                                Date date5 = now1.getTime();
                                SimpleDateFormat Date5 = new SimpleDateFormat("hh:mm a");
                                Log.d("DatesNow15", String.valueOf(date5));
                                String matds5 = Date5.format(date5);
                                Log.d("DatesNow16", matds5);
                                SimpleDateFormat SDF = new SimpleDateFormat("HH:mm");
                                monthstr = getMonthAbbr(cp5).concat(" ").concat(String.valueOf(cp7)).concat(",")
                                        .concat(" ").concat(String.valueOf(cp6));
                                earlier = setEarlierPickuporDeliverytxt.concat("\n").concat(monthstr).concat("\n").concat(matds5);
                            } else {
                                // Look for the next day with opening hours
                                int ii = k + 1;
                                String startTimeofNext = "";
                                int rangeOfSearchClosed = 0;
                                // The search starts at the day after k, wraps around, and counts
                                // each step in rangeOfSearchClosed. After seven steps it can come
                                // back to day k itself, which then means the same weekday next
                                // week. After Friday closes, with Saturday closed and Sunday open,
                                // the count is 2.
                                for (int ij = 0; ij < pickuplistSize; ij++) {
                                    if (ii >= pickuplistSize) {
                                        ii = 0;
                                    }
                                    rangeOfSearchClosed++;
                                    startTimeofNext = timeDateClassList.get(ii).getmStarttime();
                                    if (!timeDateClassList.get(ii).getmEndtime().equals("Closed") && !startTimeofNext.equals("Closed")) {
                                        break;
                                    }
                                    ii++;
                                }
                                Log.d("Calender", "Here 77");
                                Log.d("Adddate", String.valueOf(addDate));
                                Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                // now1 moves forward by that many days and is set to the found
                                // day's opening time plus the lead.
                                now1.add(Calendar.DATE, rangeOfSearchClosed);
                                int hourNow = Integer.parseInt(startTimeofNext.substring(0, 2));
                                int minNow = Integer.parseInt(startTimeofNext.substring(3)) + preparationTime;
                                now1.set(Calendar.HOUR_OF_DAY, hourNow);
                                now1.set(Calendar.MINUTE, minNow);
                                Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                int cp5 = now1.get(Calendar.MONTH);
                                int cp6 = now1.get(Calendar.YEAR);
                                int cp7 = now1.get(Calendar.DAY_OF_MONTH);
                                int cp8 = now1.get(Calendar.MINUTE);
                                int cp9 = now1.get(Calendar.HOUR);
                                Date date5 = now1.getTime();
                                SimpleDateFormat Date5 = new SimpleDateFormat("hh:mm a");
                                Log.d("DatesNow17", String.valueOf(date5));
                                String matds5 = Date5.format(date5);
                                Log.d("DatesNow18", matds5);
                                SimpleDateFormat SDF = new SimpleDateFormat("HH:mm");
                                monthstr = getMonthAbbr(cp5).concat(" ").concat(String.valueOf(cp7)).concat(",")
                                        .concat(" ").concat(String.valueOf(cp6));
                                earlier = setEarlierPickuporDeliverytxt.concat("\n").concat(monthstr).concat("\n").concat(matds5);
                            }
                        }
                    }
                    else {

                        Log.d("StarttimeofDayT", "Closed");
                        Log.d("EndtimeofDayT", "Closed");
                        // The lead-adjusted day is closed, so the previous day decides between
                        // using its late hours and moving to the next open day.
                        int ii = k - 1;
                        if (ii < 0) {
                            // Wraps around, so Monday looks at Sunday.
                            ii = pickuplistSize - 1;
                        }
                        String startTimeofPrev = timeDateClassList.get(ii).getmStarttime();
                        String endTimeofPrev = timeDateClassList.get(ii).getmEndtime();
                        if (startTimeofPrev.equals("Closed") && endTimeofPrev.equals("Closed")) {
                            // The previous day is closed as well, so the search runs forward from
                            // the day after k to the first day not fully closed, counting steps.
                            // If every day is closed, parsing "Closed" below throws and earlier
                            // keeps its old value.
                            ii = k + 1;
                            int rangeOfSearchClosed = 0;
                            for (int ij = 0; ij < pickuplistSize; ij++) {
                                if (ii >= pickuplistSize) {
                                    ii = 0;
                                }
                                rangeOfSearchClosed++;

                                Log.d("nxt", String.valueOf(ii));

                                startTimeofPrev = timeDateClassList.get(ii).getmStarttime();
                                endTimeofPrev = timeDateClassList.get(ii).getmEndtime();
                                if (startTimeofPrev.equals("Closed") && endTimeofPrev.equals("Closed")) {
                                    ii++;
                                } else {
                                    break;
                                }
                            }
                            Date datePS = sdf.parse(startTimeofPrev);
                            Date datePE = sdf.parse(endTimeofPrev);
                            Log.d("PreviousStartTimeDay", String.valueOf(datePS));
                            Log.d("PreviousEndTimeDay", String.valueOf(datePE));
                            String hournow = String.valueOf(timeNow.getHours());
                            String minnow = String.valueOf(timeNow.getMinutes());
                            Log.d("hournow", hournow);
                            Log.d("minnow", minnow);
                            Date DateNow = sdf.parse(hournow.concat(":").concat(minnow));
                            Log.d("Start Time", startTimeofDay);
                            Log.d("End Time", endTimeofDay);
                            Log.d("DateNow", DateNow.toString());
                            Log.d("Calender","Here 112");
                            Log.d("Adddate", String.valueOf(rangeOfSearchClosed));
                            Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                            now1.add(Calendar.DATE, rangeOfSearchClosed);
                            int hourNow = Integer.parseInt(startTimeofPrev.substring(0, 2));
                            int minNow = Integer.parseInt(startTimeofPrev.substring(3));
                            minNow = minNow + preparationTime;

                            Log.d("hourNow", String.valueOf(hourNow));
                            Log.d("MinNow", String.valueOf(minNow));
                            now1.set(Calendar.HOUR_OF_DAY, hourNow);
                            now1.set(Calendar.MINUTE, minNow);
                            Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                            int cp5 = now1.get(Calendar.MONTH);
                            int cp6 = now1.get(Calendar.YEAR);
                            int cp7 = now1.get(Calendar.DAY_OF_MONTH);
                            int cp8 = now1.get(Calendar.MINUTE);
                            int cp9 = now1.get(Calendar.HOUR);
                            Date date5 = now1.getTime();
                            SimpleDateFormat Date5 = new SimpleDateFormat("hh:mm a");
                            Log.d("DatesNow5", String.valueOf(date5));
                            String matds5 = Date5.format(date5);
                            Log.d("DatesNow6", matds5);
                            SimpleDateFormat SDF = new SimpleDateFormat("HH:mm");
                            monthstr = getMonthAbbr(cp5).concat(" ").concat(String.valueOf(cp7)).concat(",")
                                    .concat(" ").concat(String.valueOf(cp6));
                            earlier = setEarlierPickuporDeliverytxt.concat("\n").concat(monthstr).concat("\n").concat(matds5);
                        } else if (!sdf.parse(startTimeofPrev).after(sdf.parse(endTimeofPrev))) {
                            // The previous day ends on its own day, so only a later day can take
                            // the order, and the same forward search is used.
                            int ii1 = k + 1;
                            String startTimeofNext = "";
                            String endTimeofNext = "";
                            int rangeOfSearchClosed1 = 0;
                            for (int ij = 0; ij < pickuplistSize; ij++) {
                                if (ii1 >= pickuplistSize) {
                                    ii1 = 0;
                                }
                                rangeOfSearchClosed1++;

                                Log.d("nxt", String.valueOf(ii1));

                                startTimeofNext = timeDateClassList.get(ii1).getmStarttime();
                                endTimeofNext = timeDateClassList.get(ii1).getmEndtime();
                                if (startTimeofNext.equals("Closed") && endTimeofNext.equals("Closed")) {
                                    ii1++;
                                } else {
                                    break;
                                }
                            }

                            Date datePS1 = sdf.parse(startTimeofNext);
                            Date datePE1 = sdf.parse(endTimeofNext);
                            Log.d("PreviousStartTimeDay", String.valueOf(datePS1));
                            Log.d("PreviousEndTimeDay", String.valueOf(datePE1));
                            String hournow1 = String.valueOf(timeNow.getHours());
                            String minnow1 = String.valueOf(timeNow.getMinutes());
                            Log.d("hournow", hournow1);
                            Log.d("minnow", minnow1);
                            Date DateNow1 = sdf.parse(hournow1.concat(":").concat(minnow1));
                            Log.d("Start Time", startTimeofDay);
                            Log.d("End Time", endTimeofDay);
                            Log.d("DateNow", DateNow1.toString());
                            Log.d("Calender", "Here 11");
                            Log.d("Adddate", String.valueOf(rangeOfSearchClosed1));
                            Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                            now1.add(Calendar.DATE, rangeOfSearchClosed1);
                            int hourNow1 = Integer.parseInt(startTimeofNext.substring(0, 2));
                            int minNow1 = Integer.parseInt(startTimeofNext.substring(3));
                            minNow1 = minNow1 + preparationTime;

                            Log.d("hourNow", String.valueOf(hourNow1));
                            Log.d("MinNow", String.valueOf(minNow1));
                            now1.set(Calendar.HOUR_OF_DAY, hourNow1);
                            now1.set(Calendar.MINUTE, minNow1);
                            Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                            int cp5 = now1.get(Calendar.MONTH);
                            int cp6 = now1.get(Calendar.YEAR);
                            int cp7 = now1.get(Calendar.DAY_OF_MONTH);
                            int cp8 = now1.get(Calendar.MINUTE);
                            int cp9 = now1.get(Calendar.HOUR);
                            Date date5 = now1.getTime();
                            SimpleDateFormat Date5 = new SimpleDateFormat("hh:mm a");
                            Log.d("DatesNow5", String.valueOf(date5));
                            String matds5 = Date5.format(date5);
                            Log.d("DatesNow6", matds5);
                            SimpleDateFormat SDF = new SimpleDateFormat("HH:mm");
                            monthstr = getMonthAbbr(cp5).concat(" ").concat(String.valueOf(cp7))
                                    .concat(",").concat(" ").concat(String.valueOf(cp6));
                            earlier = setEarlierPickuporDeliverytxt.concat("\n").concat(monthstr).concat("\n").concat(matds5);
                        } else {
                            // The previous day's hours run past midnight into today
                            Calendar cp10 = Calendar.getInstance();
                            int hintime = Integer.parseInt(endTimeofPrev.substring(0, 2));
                            int minintime = Integer.parseInt(endTimeofPrev.substring(3));
                            cp10.set(Calendar.HOUR_OF_DAY, hintime);
                            cp10.set(Calendar.MINUTE, minintime);
                            Date endTimeofPrevToday = cp10.getTime();
                            // If now plus the lead is before the previous day's closing time,
                            // placed on today's date, that moment is the earliest time; otherwise
                            // the forward search runs.
                            if (timeNow.before(endTimeofPrevToday)) {
                                Log.d("Adddate", String.valueOf(addDate));
                                Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                Log.d("NowDate", String.valueOf(now1.getTime()));
                                Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                int cp5 = now1.get(Calendar.MONTH);
                                int cp6 = now1.get(Calendar.YEAR);
                                int cp7 = now1.get(Calendar.DAY_OF_MONTH);
                                int cp8 = now1.get(Calendar.MINUTE);
                                int cp9 = now1.get(Calendar.HOUR);
                                Date date5 = now1.getTime();
                                SimpleDateFormat Date5 = new SimpleDateFormat("hh:mm a");
                                Log.d("DatesNow1", String.valueOf(date5));
                                String matds5 = Date5.format(date5);
                                Log.d("DatesNow2", matds5);
                                monthstr = getMonthAbbr(cp5).concat(" ").concat(String.valueOf(cp7))
                                        .concat(",").concat(" ").concat(String.valueOf(cp6));
                                earlier = setEarlierPickuporDeliverytxt.concat("\n").concat(monthstr).concat("\n").concat(matds5);
                            } else {
                                // The previous day's late hours are over, so the next open day
                                // from k + 1 onward gives the earliest time.
                                int ii2 = k + 1;
                                String startTimeofPrev2 = "";
                                String endTimeofPrev2 = "";
                                int rangeOfSearchClosed2 = 0;
                                for (int ij = 0; ij < pickuplistSize; ij++) {
                                    if (ii2 >= pickuplistSize) {
                                        ii2 = 0;
                                    }
                                    rangeOfSearchClosed2++;

                                    Log.d("nxt", String.valueOf(ii2));

                                    startTimeofPrev2 = timeDateClassList.get(ii2).getmStarttime();
                                    endTimeofPrev2 = timeDateClassList.get(ii2).getmEndtime();
                                    if (startTimeofPrev2.equals("Closed") && endTimeofPrev2.equals("Closed")) {
                                        ii2++;
                                    } else {
                                        break;
                                    }
                                }

                                Date datePS2 = sdf.parse(startTimeofPrev2);
                                Date datePE2 = sdf.parse(endTimeofPrev2);
                                Log.d("PreviousStartTimeDay", String.valueOf(datePS2));
                                Log.d("PreviousEndTimeDay", String.valueOf(datePE2));
                                String hournow2 = String.valueOf(timeNow.getHours());
                                String minnow2 = String.valueOf(timeNow.getMinutes());
                                Log.d("hournow", hournow2);
                                Log.d("minnow", minnow2);
                                Date DateNow2 = sdf.parse(hournow2.concat(":").concat(minnow2));
                                Log.d("Start Time", startTimeofDay);
                                Log.d("End Time", endTimeofDay);
                                Log.d("DateNow", DateNow2.toString());

                                Log.d("Calender", "Here 22");
                                Log.d("Adddate", String.valueOf(rangeOfSearchClosed2));
                                Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                now1.add(Calendar.DATE, rangeOfSearchClosed2);
                                int hourNow2 = Integer.parseInt(startTimeofPrev2.substring(0, 2));
                                int minNow2 = Integer.parseInt(startTimeofPrev2.substring(3));
                                minNow2 = minNow2 + preparationTime;

                                Log.d("hourNow", String.valueOf(hourNow2));
                                Log.d("MinNow", String.valueOf(minNow2));
                                now1.set(Calendar.HOUR_OF_DAY, hourNow2);
                                now1.set(Calendar.MINUTE, minNow2);
                                Log.d("Calender.Date", String.valueOf(Calendar.DATE));
                                int cp5 = now1.get(Calendar.MONTH);
                                int cp6 = now1.get(Calendar.YEAR);
                                int cp7 = now1.get(Calendar.DAY_OF_MONTH);
                                int cp8 = now1.get(Calendar.MINUTE);
                                int cp9 = now1.get(Calendar.HOUR);
                                Date date5 = now1.getTime();
                                SimpleDateFormat Date5 = new SimpleDateFormat("hh:mm a");
                                Log.d("DatesNow3", String.valueOf(date5));
                                String matds5 = Date5.format(date5);
                                Log.d("DatesNow4", matds5);
                                SimpleDateFormat SDF = new SimpleDateFormat("HH:mm");
                                monthstr = getMonthAbbr(cp5).concat(" ").concat(String.valueOf(cp7))
                                        .concat(",").concat(" ").concat(String.valueOf(cp6));
                                earlier = setEarlierPickuporDeliverytxt.concat("\n").concat(monthstr).concat("\n").concat(matds5);
                            }
                        }
                    }

                } catch (ParseException e) {
                    // Errors from parsing, or from parseInt on "Closed", are printed and leave
                    // earlier unchanged; the calendar is still shown below.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // earlier keeps its last value when no branch set it, for example when no entry matched
        // the weekday.
        earliestTxt.setText(earlier);

        // The calendar bundle carries the lead time and the last selection, but not the hours
        // list.
        Bundle bundle = new Bundle();
        bundle.putInt("preparationTime", preparationTime);
        bundle.putInt("mYearSel", mYearSel);
        bundle.putInt("mMonthSel", mMonthSel);
        bundle.putInt("mDaySel", mDaySel);
        bundle.putInt("Minhour", minHour);
        bundle.putInt("MinMin", minMinute);
        bundle.putString("MonthStr", MonthStr);
        FragmentManager frgManager = getSupportFragmentManager();

        FragmentTransaction transaction = frgManager.beginTransaction();
        FragCalenderViewPickUp fragmentCalenderPickUp = new FragCalenderViewPickUp();
        fragmentCalenderPickUp.setArguments(bundle);
        // The calendar replaces whatever fragment the frame holds, without adding a back-stack
        // entry.
        transaction.replace(R.id.frame_replace_cal_time, fragmentCalenderPickUp);
        transaction.commit();
    }

    /**
     * Lists the times from start to end in 5-minute steps as "HH:mm" strings, start first. Both
     * ends are placed on the same base day, and the loop adds 5 minutes until the current value is
     * no longer before the end, so 09:00 to 09:20 gives five entries, 09:00 through 09:20. When
     * the end is earlier than the start, as with hours that run past midnight, the loop does not
     * run and only the start is returned.
     */
    private List<String> getdifference(String startTime, String endTime) {
        String hour = startTime.substring(0, 2), min = startTime.substring(3);

        int hr = Integer.parseInt(hour), minutes = Integer.parseInt(min);
        String ehour = endTime.substring(0, 2), emin = endTime.substring(3);

        int ehr = Integer.parseInt(ehour), eminutes = Integer.parseInt(emin);

        // dates holds java.sql.Time values; formatting with "HH:mm" keeps only their time of day.
        List<Time> dates = new ArrayList<Time>();
        List<String> listofgaps = new ArrayList<String>();

        // Iterate from start to end time
        Time start = new Time(hr, minutes, 00);
        // The deprecated Time(hour, minute, second) constructor places both times on the same base
        // day, so an end earlier than the start compares as before it.
        Time end = new Time(ehr, eminutes, 00);
        dates.add(start);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        while (calendar.getTime().before(end)) {   // current time is before end

            // The step is fixed at 5 minutes, and the last value added is the first one that is
            // not before the end.
            calendar.add(Calendar.MINUTE, 5);
            long id = calendar.getTimeInMillis();
            dates.add(new Time(id));


        }

        for (Time element : dates) {

            String output = formatter.format(element);
            listofgaps.add(output);
        }
        return listofgaps;
    }

    /**
     * month is zero-based. The day of month is set to 1 first, so a shorter month does not roll
     * over into the next month's name. "LLL" is the stand-alone short name in the device locale.
     */
    private String getMonthAbbr(int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month);
        SimpleDateFormat monthDate = new SimpleDateFormat("LLL");
        return monthDate.format(cal.getTime());
    }

    /**
     * The simplest of the picked-time validators. If the selected weekday is closed, it shows the
     * non-cancelable select-another-date dialog, whose Ok rebuilds the calendar. On an open day
     * the pick must be strictly between start and end; neither the previous day nor hours running
     * past midnight are considered. An accepted pick gets the same today-only lead check as in
     * callNew before it is saved.
     */
    private void call(int hour, int min) {
        String hours = String.valueOf(hour);
        String minute = String.valueOf(min);

        Log.d("Hour of Selection", String.valueOf(hour));
        Log.d("Min of Selection", String.valueOf(min));
        Log.d("mYear", String.valueOf(mYear));
        Log.d("monthOfYear", String.valueOf(mMonth));
        Log.d("dayofMonth", String.valueOf(mDay));

        hours = String.valueOf(hour);
        minute = String.valueOf(min);
        int finalhour;
        final String showTime = hours.concat(":").concat(minute);
        String showTime2;
        String finalshowTime2;

        if (hour >= 12) {

            finalshowTime2 = " PM";
            Log.d("Log 1", " PM");
            if (hour >= 13 && hour < 24) {
                hour -= 12;
                finalhour = hour;
                Log.d("Log 2", String.valueOf(hour));
            } else {
                hour = 12;
                finalhour = 12;
                Log.d("Log 3", String.valueOf(hour));

            }

        } else if (hour == 0) {
            hour = 12;
            finalhour = 12;
            Log.d("Log 4", String.valueOf(hour));
            finalshowTime2 = " AM";
        } else {

            finalshowTime2 = " AM";
            finalhour = 0;
        }
        if (min < 10) {
            Log.d("Log 5", "0");
            showTime2 = "0";
            minute = "0" + min;
        } else {
            showTime2 = "";
        }

        Log.d("showTime2", String.valueOf(hour).concat(":").concat(showTime2).concat(String.valueOf(min)).concat(" ").concat(finalshowTime2));
        final String pre_date2 = Fulldate;

        final SimpleDateFormat sdf1 = new SimpleDateFormat("HH");
        Log.d("hour", String.valueOf(finalhour));
        String T1 = hours;
        if (T1.length() == 1) {
            T1 = "0".concat(T1);
        }
        Log.d("T1", T1);
        Log.d("T2", minute);
        String T3 = String.valueOf(mMonthSel + 1);
        if (T3.length() == 1) {
            T3 = "0".concat(T3);
        }
        String T4 = String.valueOf(mDaySel);
        if (T4.length() == 1) {
            T4 = "0".concat(T4);
        }

        Log.d("Month in Number", String.valueOf(mMonthSel));
        Log.d("Month in String", T3);
        String time_to_send = Timetosend;
        final String jSun = "Sun", jMon = "Mon", jTue = "Tue", jWed = "Wed", jThu = "Thu", jFri = "Fri", jSat = "Sat";
        String jdate = "";

        GregorianCalendar localGregorianCalendar = new GregorianCalendar(mYearSel, mMonthSel, mDaySel);
        int DayofWeek = localGregorianCalendar.get(Calendar.DAY_OF_WEEK);

        switch (DayofWeek) {

            case Calendar.SUNDAY:
                System.out.println("It's Sun !");
                jdate = jSun;
                break;

            case Calendar.MONDAY:
                System.out.println("It's Monday !");
                jdate = jMon;
                break;

            case Calendar.TUESDAY:
                System.out.println("It's Tuesday !");
                jdate = jTue;
                break;

            case Calendar.WEDNESDAY:
                System.out.println("It's Wed !");
                jdate = jWed;
                break;

            case Calendar.THURSDAY:
                System.out.println("It's Thurs !");
                jdate = jThu;
                break;

            case Calendar.FRIDAY:
                System.out.println("It's Fri !");
                jdate = jFri;
                break;

            case Calendar.SATURDAY:
                System.out.println("It's Sat !");
                jdate = jSat;
                break;
        }
        final String sdate = jdate;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        int pickuplistSize = timeDateClassList.size();
        for (int k = 0; k < pickuplistSize; k++) {
            if (timeDateClassList.get(k).getmLabel().equals(sdate)) {

                final String startTimeofDay2 = timeDateClassList.get(k).getmStarttime();
                final String endTimeofDay2 = timeDateClassList.get(k).getmEndtime();
                Log.d("Start Time", startTimeofDay2);
                Log.d("End Time", endTimeofDay2);
                if (startTimeofDay2.equals("Closed") || endTimeofDay2.equals("Closed")) {
                    android.app.AlertDialog ad;
                    if (Build.VERSION.SDK_INT>=21){
                        ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                    }
                    else {
                        ad = new android.app.AlertDialog.Builder(this).create();

                    }
                    ad.setTitle("Oops !!");
                    ad.setMessage("This Store is closed on selected date \n Please select another date");


                    ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setandcallFrag();
                        }
                    });

                    ad.setCancelable(false);
                    ad.show();
                }


                else {
                    try {
                        Date dateST = sdf.parse(startTimeofDay2);
                        Date dateNow = sdf.parse(showTime);
                        Date dateCT = sdf.parse(endTimeofDay2);
                        android.app.AlertDialog ad;
                        // The comparisons are strict. With 09:00 to 17:00, both 09:00 and 17:00
                        // are refused, and 09:05 passes if the lead allows it.
                        if (dateST.before(dateNow)) {
                            Log.d("Date 1: log1: ",String.valueOf(dateST));
                            Log.d("Date 0: log1: ",String.valueOf(dateNow));

                            if(dateCT.after(dateNow)){
                                Log.d("Date 2: log2: ",String.valueOf(dateCT));
                                Log.d("Date 0: log2: ",String.valueOf(dateNow));
                                Log.d("full_datefull_date 1",pre_date2);
                                Log.d("Time to send",time_to_send);
                                // Timetosend is split as in dosettime: the date is its first 10
                                // characters and the time starts at index 11.
                                final String Date = Timetosend.substring(0, 10);
                                final String Time = Timetosend.substring(11);

                                Log.d("DateSelected", Date);
                                Log.d("TimeSelected", Time);


                                android.app.AlertDialog ad1;
                                Calendar now = Calendar.getInstance();
                                SimpleDateFormat CalDate1 = new SimpleDateFormat("yyyy/MM/dd");
                                String ddate1 = String.valueOf(now.getTime());
                                Date DateEdit = CalDate1.parse(String.valueOf(CalDate1.format(now.getTime())));

                                Log.d("DatevalueofToday", String.valueOf(DateEdit));
                                if (CalDate1.parse(Date).equals(DateEdit)) {
                                    Log.d("ComeHere", "1");
                                    Date currenttime = sdf.parse(Time);
                                    now.add(Calendar.MINUTE, preparationTime-3);
                                    String dateStringNow2 = String.valueOf(sdf.format(now.getTime()));
                                    Date convertedCurrentDate2 = sdf.parse(dateStringNow2);
                                    if (currenttime.after(convertedCurrentDate2)) {
                                        Log.d("ComeHere", "3");
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("FullDateToPickUp",Fulldate );
                                        editor.putString("TimeToSendToPickUp",Timetosend );
                                        editor.apply();
                                        // As after a save in dosettime, back set to 1 followed by
                                        // onBackPressed leaves the page from the time picker.
                                        back=1;
                                        onBackPressed();
                                    }
                                    else
                                    {

                                        Log.d("ComeHere", "4");
                                        if (Build.VERSION.SDK_INT>=21){
                                            ad1 = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                                        }
                                        else {
                                            ad1 = new android.app.AlertDialog.Builder(this).create();

                                        }
                                        ad1.setTitle("Oops !!");
                                        ad1.setMessage(" Please check the Earliest Availability above and choose the time ");

                                        ad1.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        ad1.show();
                                    }



                                }

                                else
                                {
                                    Log.d("ComeHere", "2");

                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("FullDateToPickUp", Fulldate);
                                    editor.putString("TimeToSendToPickUp", Timetosend);
                                    editor.apply();
                                    back = 1;
                                    onBackPressed();

                                }
                            }
                            else {

                                Log.d("full_datefull_date 2",pre_date2);
                                Log.d("Time to send",time_to_send);
                                Log.d("Date 2: log3: ",String.valueOf(dateCT));
                                Log.d("Date 0: log3: ",String.valueOf(dateNow));

                                if (Build.VERSION.SDK_INT>=21){
                                    ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                                }
                                else {
                                    ad = new android.app.AlertDialog.Builder(this).create();

                                }
                                ad.setTitle("Oops !!");
                                ad.setMessage("This Store hours is between " + startTimeofDay2 + " and " + endTimeofDay2);

                                ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {



                                    }
                                });
                                ad.show();

                            }

                        } else {
                            Log.d("Date 1: log4: ",String.valueOf(dateST));
                            Log.d("Date 0: log4: ",String.valueOf(dateNow));
                            Log.d("full_datefull_date 3",pre_date2);
                            Log.d("Time to send",time_to_send);
                            if (Build.VERSION.SDK_INT>=21){
                                ad = new android.app.AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle).create();
                            }
                            else {
                                ad = new android.app.AlertDialog.Builder(this).create();

                            }
                            ad.setTitle("Oops !!");
                            ad.setMessage("This Store hours is between " + startTimeofDay2 + " and " + endTimeofDay2);

                            ad.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {



                                }
                            });
                            ad.show();

                        }


                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // addDate is reset each time the page leaves the foreground.
        addDate = 0;
    }


    /**
     * Turns a 24-hour hour and minute into a short 12-hour label. A minute of 0 is dropped;
     * otherwise the minute string is kept as given, padding included. For example, ("13","45")
     * gives "1:45 pm", ("00","00") gives "12 am", ("12","30") gives "12:30 pm" and ("09","05")
     * gives "9:05 am". Both parts must be numeric, or parseInt throws.
     */
    private String SetTime(String hr, String min) {
        int hour = Integer.parseInt(hr);
        int mins = Integer.parseInt(min);
        String front = "";
        Log.d("Hour", String.valueOf(hour));
        if (hour > 12) {

            front = String.valueOf(hour - 12);
            if (mins == 0) {
                front = front.concat(" ").concat("pm");
            } else {
                front = front.concat(":").concat(min.concat(" ").concat("pm"));
            }
        } else if (hour == 0) {
            hr = "12";
            if (mins == 0) {
                front = hr.concat(" ").concat("am");
            } else {
                front = hr.concat(":").concat(min.concat(" ").concat("am"));
            }
        } else if (hour == 12) {
            hr = "12";
            if (mins == 0) {
                front = hr.concat(" ").concat("pm");
            } else {
                front = hr.concat(":").concat(min.concat(" ").concat("pm"));
            }
        } else {

            if (mins == 0) {
                front = String.valueOf(hour).concat(" ").concat("am");
            } else {
                front = String.valueOf(hour).concat(":").concat(min.concat(" ").concat("am"));
            }
        }
        return front;
    }


    /**
     * Receives the picked date text, the date-and-time string, and the hour and minute from a
     * fragment callback, and only stores them. Continue later passes hourSend and minSend to
     * callLogic, and dosettime reads and saves Fulldate and Timetosend.
     */
    @Override
    public void senddata(String fulldate, String timetosend, int hour, int min) {
        Fulldate = fulldate;
        Timetosend = timetosend;
        hourSend = hour;
        minSend = min;
    }

    /**
     * Receives the picked date with a zero-based month, a Calendar, an hour, a minute and a month
     * text, and only stores them. onBackPressed, checkforHoliday and setandcallFrag pass these
     * values on in fragment bundles, and the validators use the date to find its weekday's hours.
     */
    @Override
    public void senddata(int mYear, int mMonth, int mDay, Calendar mcal, int hour, int min, String monthstr) {

        mYearSel = mYear;
        mMonthSel = mMonth;
        mDaySel = mDay;
        mCal = mcal;
        minMinute = min;
        minHour = hour;
        MonthStr = monthstr;
        Log.d("mYearSel", String.valueOf(mYearSel));
        Log.d("mMonthSel", String.valueOf(mMonthSel));
        Log.d("mDaySel", String.valueOf(mDaySel));
        Log.d("minMinute", String.valueOf(minMinute));
        Log.d("minHour", String.valueOf(minHour));
        Log.d("MonthStr", String.valueOf(MonthStr));
    }
}
