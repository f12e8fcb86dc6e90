/*
 * Lets the user pick a pick-up time for a day the host activity already chose, and reports each
 * pick back to that activity. onAttach stores the activity as the onSendDataFragTime callback.
 * onCreateView reads the day, month name and opening hours from the arguments, presets the picker
 * to now plus the preparation time and runs call once; each later change of the picker runs call
 * again. call builds a readable date line and a year/MM/dd HH:mm:00 string, keeps both in static
 * fields and passes them to the callback. It then compares the time with that weekday's opening
 * hours and logs the outcome.
 */
package com.lanvilor.app.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.lanvilor.app.Classes.TimeDateClass;
import com.lanvilor.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Must be given an arguments bundle before its view is made. onCreateView reads timeDateClassList,
 * Minhour, MinMin, MonthStr, mMonthSel, mYearSel, mDaySel and preparationTime from it and fails on
 * a null bundle. getInt yields 0 for an absent key.
 */
public class FragTimePickerViewPickUp extends Fragment {

    /**
     * Day, zero-based month and year of the chosen day, copied from the arguments. call copies
     * them again into the Sel fields before using them.
     */
    private int mDay, mMonth, mYear;
    private android.widget.TimePicker timePickerPickUp;
    /**
     * Opening hours per weekday. call matches each entry's label against Sun, Mon, Tue, Wed, Thu,
     * Fri or Sat.
     */
    private ArrayList<TimeDateClass> timeDateClassList = new ArrayList<>();
    private int minHour = -1, minMinute = -1, maxHour = 100, maxMinute = 100;
    /**
     * Static, so the last picked hour and minute are shared by every instance of this fragment.
     * call writes them before handing them to the callback.
     */
    private static int hourSend;
    private static int minSend;

    public FragTimePickerViewPickUp() {
        // Required empty public constructor
    }

    /**
     * Last strings built by call, also static. TimetoSend has the form year/MM/dd HH:mm with
     * seconds fixed at 00. FullDate is the month name, day and year followed by the 12-hour time.
     */
    private static String TimetoSend, FullDate;
    private int mDaySel, mMonthSel, mYearSel;
    private String monthstr;
    /**
     * Minutes added to the current time to get the time the picker first shows.
     */
    private int preparationTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_time_view_layout_pick_up, container, false);
        timePickerPickUp = (android.widget.TimePicker) view.findViewById(R.id.timePicker_select_pick_up);
        // The cast is unchecked, so whatever was stored under this key must be an ArrayList of
        // TimeDateClass or it fails here.
        timeDateClassList = (ArrayList<TimeDateClass>) getArguments().getSerializable("timeDateClassList");

        minHour = getArguments().getInt("Minhour");
        minMinute = getArguments().getInt("MinMin");
        monthstr = getArguments().getString("MonthStr");
        mMonth = getArguments().getInt("mMonthSel");
        mYear = getArguments().getInt("mYearSel");
        mDay = getArguments().getInt("mDaySel");
        preparationTime = getArguments().getInt("preparationTime");
        setMin(minHour, minMinute);


        // Only hour and minute are taken from this calendar. When the added minutes cross midnight
        // (23:50 plus 20 gives 00:10), the picker shows 00:10 while the date still comes from the
        // arguments.
        Calendar cl = Calendar.getInstance();
        cl.add(Calendar.MINUTE, preparationTime);
        timePickerPickUp.setCurrentHour(cl.get(Calendar.HOUR_OF_DAY));
        timePickerPickUp.setCurrentMinute(cl.get(Calendar.MINUTE));

        // The listener is attached only after the picker is preset, so the preset does not reach
        // call through it; this explicit call sends the starting time to the host. onAttach runs
        // before onCreateView, so the callback is already set here.
        call(cl.get(Calendar.HOUR_OF_DAY), cl.get(Calendar.MINUTE));


        timePickerPickUp.setOnTimeChangedListener(onTimeChangedListener);
        timePickerPickUp.setOnTouchListener(onTouchListener);
        timePickerPickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Click", "New");

            }
        });

        return view;
    }


    /**
     * Overwrites the lower bounds; onCreateView passes the same two values it has just read from
     * the arguments.
     */
    public void setMin(int hour, int mins) {
        minHour = hour;
        minMinute = mins;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returning false leaves every touch to the picker, so this listener only logs touches.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            Log.d("MotionEvent", "Yes");
            return false;
        }
    };

    /**
     * Runs call for every hour or minute change, so the host receives a fresh pair of strings on
     * each step of the picker.
     */
    private TimePicker.OnTimeChangedListener onTimeChangedListener = new TimePicker.OnTimeChangedListener() {

        @Override
        public void onTimeChanged(TimePicker view, int hour, int minute) {
            call(hour, minute);
        }
    };

    /**
     * Builds and sends the same strings as call and runs the same opening-hours check; the only
     * difference is that call also logs the full date line under showTime2.
     */
    private void callNew(int hour, int mins) {
        hourSend = hour;
        minSend = mins;
        String minutes= String.valueOf(mins);
        Log.d("Mins of Selection", String.valueOf(hour));
        Log.d("Hour of Selection", String.valueOf(mins));
        Log.d("mYear", String.valueOf(mYear));
        Log.d("monthOfYear", String.valueOf(mMonth));
        Log.d("dayofMonth", String.valueOf(mDay));
        Log.d("Month String", monthstr);
        mMonthSel = mMonth;
        mYearSel = mYear;
        mDaySel = mDay;

        String small1 = String.valueOf(hour);
        String small2 = String.valueOf(mins);
        String sendTime = small1.concat(":").concat(small2);

        String showTime;
        int showhour;
        String amPm;
        if (hour >= 12) {
            Log.d("Log 1", " PM");
            if (hour >= 13 && hour < 24) {
                showhour = (hour - 12);
                Log.d("Log 2", String.valueOf(showhour));
                amPm = " PM";
            } else {
                showhour = 12;
                Log.d("Log 3", String.valueOf(showhour));
                amPm = " PM";
            }
        } else if (hour == 0) {
            showhour = 12;
            amPm = " AM";
            Log.d("Log 4", String.valueOf(showhour));
        } else {
            showhour = hour;
            amPm = " AM";
        }
        String min;
        if (mins < 10) {

            min = "0" + mins;
            minutes=min;
            min = "0";
            Log.d("Log 5", min);
        } else {
            min = "";
        }
        showTime = showhour + ":" + min + mins + " " + amPm;
        Log.d("showTime1", showTime);

        String full_date = "";
        String weekday = "";

        full_date = monthstr + " " + mDaySel + ", " + mYearSel + "   ";

        full_date = full_date + showTime;
        FullDate = full_date;

        SimpleDateFormat displayFormat = new SimpleDateFormat("HH");
        // hours from 1 to 11 are logged as 0
        String hour2string = String.valueOf(hour > 0 && hour < 12 ? 0 : showhour);
        Log.d("hour", hour2string);

        String T1=small1;
        if (T1.length() == 1) {
            T1 = "0".concat(T1);
        }
        Log.d("T1", T1);
        String T2=minutes;
        if (T2.length() == 1) {
            T2 = "0".concat(T2);
        }
        Log.d("T2", T2);

        String Month=String.valueOf(mMonthSel+1);
        String DayofMonth=String.valueOf(mDaySel);
        if(Month.length()==1){
            Month= "0".concat(Month);
        }

        if(DayofMonth.length()==1){
            DayofMonth="0".concat(DayofMonth);
        }
        Log.d("Month in Number", String.valueOf(mMonthSel));
        Log.d("Month in String", Month);

        TimetoSend = mYearSel + "/" + Month + "/" + DayofMonth + " " + T1 + ":" + T2 + ":00";

        OnSendDataFragTime.senddata(FullDate, TimetoSend, hourSend, minSend);

        Calendar calendar = new GregorianCalendar(mYearSel, mMonthSel, mDaySel);
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        switch (day) {
            case Calendar.SUNDAY:
                System.out.println("It's Sun !");
                weekday = "Sun";
                break;
            case Calendar.MONDAY:
                System.out.println("It's Monday !");
                weekday = "Mon";
                break;
            case Calendar.TUESDAY:
                System.out.println("It's Tuesday !");
                weekday = "Tue";
                break;
            case Calendar.WEDNESDAY:
                System.out.println("It's Wed !");
                weekday = "Wed";
                break;
            case Calendar.THURSDAY:
                System.out.println("It's Thurs !");
                weekday = "Thu";
                break;
            case Calendar.FRIDAY:
                System.out.println("It's Fri !");
                weekday = "Fri";
                break;
            case Calendar.SATURDAY:
                System.out.println("It's Sat !");
                weekday = "Sat";
                break;
        }
        for (int i = 0; i < timeDateClassList.size(); i++) {
            if (timeDateClassList.get(i).getmLabel().equals(weekday)) {


                String StartTime = timeDateClassList.get(i).getmStarttime();
                String EndTime = timeDateClassList.get(i).getmEndtime();
                Log.d("Start Time", StartTime);
                Log.d("End Time", EndTime);
                if (!StartTime.equals("Closed")) {
                    if (!EndTime.equals("Closed")) {
                        SimpleDateFormat f = new SimpleDateFormat("HH:mm");

                        try {
                            Date d1 = f.parse(StartTime);
                            Date d0 = f.parse(sendTime);
                            Date d2 = f.parse(EndTime);

                            if (d1.before(d0)) {
                                Log.d("Date 1: log1: ", String.valueOf(d1));
                                Log.d("Date 0: log1: ", String.valueOf(d0));
                                if (d2.after(d0)) {
                                    Log.d("Date 2: log2: ", String.valueOf(d2));
                                    Log.d("Date 0: log2: ", String.valueOf(d0));
                                    Log.d("full_datefull_date", full_date);
                                    Log.d("Time to send", TimetoSend);
                                } else {
                                    Log.d("full_datefull_date", full_date);
                                    Log.d("Time to send", TimetoSend);
                                }
                            } else {
                                Log.d("Date 1: log4: ", String.valueOf(d1));
                                Log.d("Date 0: log4: ", String.valueOf(d0));
                                Log.d("full_datefull_date", full_date);
                                Log.d("Time to send", TimetoSend);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a 24-hour hour (0 to 23) and a minute into the display line and the transfer string,
     * stores them in the static fields and passes them to the host. Only then does it look up the
     * weekday's opening hours and log how the time compares. Example: 15 and 7 give the display
     * time 3:07 with PM and a time part of 15:07:00.
     */
    private void call(int hour, int mins) {
        hourSend = hour;
        minSend = mins;
        String minutes= String.valueOf(mins);
        Log.d("Mins of Selection", String.valueOf(hour));
        Log.d("Hour of Selection", String.valueOf(mins));
        Log.d("mYear", String.valueOf(mYear));
        Log.d("monthOfYear", String.valueOf(mMonth));
        Log.d("dayofMonth", String.valueOf(mDay));
        Log.d("Month String", monthstr);
        mMonthSel = mMonth;
        mYearSel = mYear;
        mDaySel = mDay;

        String small1 = String.valueOf(hour);
        String small2 = String.valueOf(mins);
        // Not zero-padded: 9 and 5 give 9:5, which the HH:mm parser below still reads as 09:05.
        String sendTime = small1.concat(":").concat(small2);

        String showTime;
        int showhour;
        String amPm;
        // Maps to 12-hour form: 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 drop 12 and get PM (15
        // gives 3 PM), and 1 to 11 stay as they are with AM.
        if (hour >= 12) {
            Log.d("Log 1", " PM");
            if (hour >= 13 && hour < 24) {
                showhour = (hour - 12);
                Log.d("Log 2", String.valueOf(showhour));
                amPm = " PM";
            } else {
                showhour = 12;
                Log.d("Log 3", String.valueOf(showhour));
                amPm = " PM";
            }
        } else if (hour == 0) {
            showhour = 12;
            amPm = " AM";
            Log.d("Log 4", String.valueOf(showhour));
        } else {
            showhour = hour;
            amPm = " AM";
        }
        // For a minute below 10, min ends as the single digit 0, so the next concatenation yields
        // 07 for 7, and minutes keeps the padded 07 for T2. For 10 to 59, min is empty.
        String min;
        if (mins < 10) {

            min = "0" + mins;
            minutes=min;
            min = "0";
            Log.d("Log 5", min);
        } else {
            min = "";
        }
        // amPm already starts with a space, so this line has two spaces before the marker, as in
        // 3:07  PM.
        showTime = showhour + ":" + min + mins + " " + amPm;
        Log.d("showTime1", showTime);

        String full_date = "";
        String weekday = "";

        // The month name, day, a comma and the year, then three spaces, then showTime.
        full_date = monthstr + " " + mDaySel + ", " + mYearSel + "   ";

        full_date = full_date + showTime;
        Log.d("showTime2", full_date);
        FullDate = full_date;

        SimpleDateFormat displayFormat = new SimpleDateFormat("HH");
        // hours from 1 to 11 are logged as 0
        String hour2string = String.valueOf(hour > 0 && hour < 12 ? 0 : showhour);
        Log.d("hour", hour2string);

        // T1 pads a one-digit hour (9 becomes 09); T2 already has two digits because minutes was
        // padded above.
        String T1=small1;
        if (T1.length() == 1) {
            T1 = "0".concat(T1);
        }
        Log.d("T1", T1);
        String T2=minutes;
        if (T2.length() == 1) {
            T2 = "0".concat(T2);
        }
        Log.d("T2", T2);

        // Calendar months start at 0, so 1 is added before padding: a stored 2 becomes 03. The day
        // is padded the same way.
        String Month=String.valueOf(mMonthSel+1);
        String DayofMonth=String.valueOf(mDaySel);
        if(Month.length()==1){
            Month= "0".concat(Month);
        }

        if(DayofMonth.length()==1){
            DayofMonth="0".concat(DayofMonth);
        }
        Log.d("Month in Number", String.valueOf(mMonthSel));
        Log.d("Month in String", Month);

        // The time part is always two-digit hour and minute plus :00, so 9:05 ends in 09:05:00.
        TimetoSend = mYearSel + "/" + Month + "/" + DayofMonth + " " + T1 + ":" + T2 + ":00";

        // The host is called on every run, before the opening-hours check below, so that check
        // cannot stop a time from being sent.
        OnSendDataFragTime.senddata(FullDate, TimetoSend, hourSend, minSend);

        // GregorianCalendar takes the zero-based month directly, matching mMonthSel; DAY_OF_WEEK
        // then selects the three-letter label used to find the opening hours.
        Calendar calendar = new GregorianCalendar(mYearSel, mMonthSel, mDaySel);
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        switch (day) {
            case Calendar.SUNDAY:
                System.out.println("It's Sun !");
                weekday = "Sun";
                break;
            case Calendar.MONDAY:
                System.out.println("It's Monday !");
                weekday = "Mon";
                break;
            case Calendar.TUESDAY:
                System.out.println("It's Tuesday !");
                weekday = "Tue";
                break;
            case Calendar.WEDNESDAY:
                System.out.println("It's Wed !");
                weekday = "Wed";
                break;
            case Calendar.THURSDAY:
                System.out.println("It's Thurs !");
                weekday = "Thu";
                break;
            case Calendar.FRIDAY:
                System.out.println("It's Fri !");
                weekday = "Fri";
                break;
            case Calendar.SATURDAY:
                System.out.println("It's Sat !");
                weekday = "Sat";
                break;
        }
        // Every entry whose label equals the weekday is checked. With no match, or with either
        // bound equal to Closed, nothing happens.
        for (int i = 0; i < timeDateClassList.size(); i++) {
            if (timeDateClassList.get(i).getmLabel().equals(weekday)) {


                String StartTime = timeDateClassList.get(i).getmStarttime();
                String EndTime = timeDateClassList.get(i).getmEndtime();
                Log.d("Start Time", StartTime);
                Log.d("End Time", EndTime);
                if (!StartTime.equals("Closed")) {
                    if (!EndTime.equals("Closed")) {
                        // Start, end and picked time are all parsed as HH:mm, so they fall on the
                        // same base day and before/after compare only the clock time.
                        SimpleDateFormat f = new SimpleDateFormat("HH:mm");

                        try {
                            Date d1 = f.parse(StartTime);
                            Date d0 = f.parse(sendTime);
                            Date d2 = f.parse(EndTime);

                            // Each branch only logs: a time equal to the start, before it, or at
                            // or after the end takes a logging path and changes nothing.
                            if (d1.before(d0)) {
                                Log.d("Date 1: log1: ", String.valueOf(d1));
                                Log.d("Date 0: log1: ", String.valueOf(d0));
                                if (d2.after(d0)) {
                                    Log.d("Date 2: log2: ", String.valueOf(d2));
                                    Log.d("Date 0: log2: ", String.valueOf(d0));
                                    Log.d("full_datefull_date", full_date);
                                    Log.d("Time to send", TimetoSend);
                                } else {
                                    Log.d("full_datefull_date", full_date);
                                    Log.d("Time to send", TimetoSend);
                                }
                            } else {
                                Log.d("Date 1: log4: ", String.valueOf(d1));
                                Log.d("Date 0: log4: ", String.valueOf(d0));
                                Log.d("full_datefull_date", full_date);
                                Log.d("Time to send", TimetoSend);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Set in onAttach and used by call, so it must be set before onCreateView runs.
     */
    private onSendDataFragTime OnSendDataFragTime;

    /**
     * Implemented by the host activity. It receives the display line, the year/MM/dd HH:mm:00
     * string, and the raw 24-hour hour and minute.
     */
    public interface onSendDataFragTime {
        void senddata(String Full_Date, String Time_To_Send, int HourSelect, int MinSelect);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both branches make the same cast, so any host must implement onSendDataFragTime or the
        // cast throws ClassCastException.
        if (activity.getClass().getName().equals("com.lanvilor.app.Activity.SelectPickUpTimePage")) {

            OnSendDataFragTime = (onSendDataFragTime) activity;

        } else {
            OnSendDataFragTime = (onSendDataFragTime) activity;
        }
    }
}
