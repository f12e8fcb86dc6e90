/*
 * AlertDialog built from a context alone, which it passes straight to the support-library
 * constructor.
 */
package com.lanvilor.app.Classes;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

public class LeftJustifyAlertDialog extends AlertDialog {


    public LeftJustifyAlertDialog(@NonNull Context context) {
        super(context);
    }
}
