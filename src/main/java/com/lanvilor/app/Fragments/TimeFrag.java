/*
 * A TimePicker subclass offering only the context constructor, for building it in code.
 */
package com.lanvilor.app.Fragments;

import android.content.Context;
import android.widget.TimePicker;

public class TimeFrag extends TimePicker {

    public TimeFrag(Context context) {
        super(context);
    }
}
