/*
 * An Activity that only inflates the credit card address layout; it reads no extras and sets no
 * listeners.
 */
package com.lanvilor.app.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanvilor.app.R;

public class CreditCardAddressPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_address_page);
    }
}
