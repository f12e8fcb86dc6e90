package com.lanvilor.app.Classes;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Reformats an EditText as currency as the user types, treating every digit entered as cents.
 */
public class MoneyTextWatcher implements TextWatcher {


    /**
     * Held weakly so the watcher does not keep the view alive. Once the view is collected, edits
     * are ignored.
     */
    private final WeakReference<EditText> editTextWeakReference;

    public MoneyTextWatcher(EditText editText) {
        editTextWeakReference = new WeakReference<EditText>(editText);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }


    @Override
    public void afterTextChanged(Editable editable) {
        EditText editText = editTextWeakReference.get();

        //Check if empty or null
        if (editText == null)
            return;

        String s = editable.toString();

        if (s.isEmpty())
            return;

        // Detached while rewriting the text. Otherwise setText would call this method again and
        // recurse.
        editText.removeTextChangedListener(this);

        //Parse string to bigdecimal and format it
        String cleanString = s.replaceAll("[^\\p{Nd}]", "");
        // Treats the digits as cents. For example, "$1.234" becomes "1234", which is formatted as
        // 12.34.
        BigDecimal parsed = new BigDecimal(cleanString).setScale(2, BigDecimal.ROUND_FLOOR).divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);

        // Uses the default locale's currency format. Every non-digit it outputs is stripped on the
        // next pass.
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        String formatted = formatter.format(parsed);

        //Set value in formatted
        editText.setText(formatted);
        // Moves the cursor to the end after the rewrite.
        editText.setSelection(formatted.length());

        editText.addTextChangedListener(this);


    }
}
