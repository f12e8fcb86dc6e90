package com.lanvilor.app.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.lanvilor.app.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Calendar step of SelectPickUpTimePage: a date picker that starts at the date last chosen (or
 * the first day that now plus the preparation time reaches) and allows no day before that day.
 * Every pick, and the starting date, goes to the host.
 */
public class FragCalenderViewPickUp extends Fragment {

    private onSendDataFragCal OnSendDataFragCal;
    private int preparationTime;

    public interface onSendDataFragCal {
        void senddata(int mYear, int mMonth, int mDay, Calendar mcal, int hour, int min, String monthstr);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_calender_view_pick_up, container, false);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker_select_pick_up);
        preparationTime = getArguments().getInt("preparationTime");

        Calendar today = Calendar.getInstance();
        today.add(Calendar.MINUTE, preparationTime);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // mYearSel is 0 until the host has a date; a date before today also starts at today.
        Calendar start = (Calendar) today.clone();
        if (getArguments().getInt("mYearSel") > 0) {
            start.set(getArguments().getInt("mYearSel"), getArguments().getInt("mMonthSel"), getArguments().getInt("mDaySel"));
            if (start.before(today)) {
                start = (Calendar) today.clone();
            }
        }
        datePicker.setMinDate(today.getTimeInMillis());
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                send(year, monthOfYear, dayOfMonth);
            }
        });
        send(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        return view;
    }

    /**
     * The earliest hour and minute of the picked day: now plus preparationTime for the day that
     * time falls on, 0:00 for a later day. The month goes as its short name, e.g. "Mar".
     */
    private void send(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.MINUTE, preparationTime);
        boolean today = year == earliest.get(Calendar.YEAR) && month == earliest.get(Calendar.MONTH) && day == earliest.get(Calendar.DAY_OF_MONTH);
        int hour = today ? earliest.get(Calendar.HOUR_OF_DAY) : 0;
        int min = today ? earliest.get(Calendar.MINUTE) : 0;
        OnSendDataFragCal.senddata(year, month, day, cal, hour, min, new SimpleDateFormat("LLL").format(cal.getTime()));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement onSendDataFragCal.
        OnSendDataFragCal = (onSendDataFragCal) activity;
    }
}
