/*
 * Time picker dialog that keeps the chosen time between optional minimum and maximum bounds,
 * checking every change and resetting an out-of-range choice to the last accepted time.
 */
package com.lanvilor.app.Fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

public class FragDialog extends TimePickerDialog {
    /**
     * -1 and 100 lie outside the 0–23 hour range, so with no setMin or setMax call every time
     * passes both checks.
     */
    private int minHour = -1, minMinute = -1;
    private int maxHour = 100, maxMinute = 100;
    /**
     * Last accepted time, starting at the one the dialog opened with.
     */
    private int currentHour, currentMinute;

    public FragDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
        currentHour = hourOfDay;
        currentMinute = minute;
    }

    public void setMin(int hour, int minute) {
        minHour = hour;
        minMinute = minute;
    }

    public void setMax(int hour, int minute) {
        maxHour = hour;
        maxMinute = minute;
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
        super.onTimeChanged(timePicker, hour, minute);
        boolean validTime = true;
        // Hour is compared first and the minute only on an equal hour; with a minimum of 9:30,
        // 9:15 is rejected and 10:05 is accepted.
        if(hour < minHour || (hour == minHour && minute < minMinute))
            validTime = false;
        if(hour > maxHour || (hour == maxHour && minute > maxMinute))
            validTime = false;

        if(validTime) {
            currentHour = hour;
            currentMinute = minute;
        } else {
            // Snap back to the last accepted time
            updateTime(currentHour, currentMinute);
        }
    }
}
