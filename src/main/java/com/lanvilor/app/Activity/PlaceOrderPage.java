/*
 * Shows the place-order screen, setting its header and message text in a heavy font loaded from
 * the app's assets.
 */
package com.lanvilor.app.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.lanvilor.app.R;

public class PlaceOrderPage extends AppCompatActivity {

    private TextView headerid,showtext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order_page);

        headerid=(TextView) findViewById(R.id.placeorders_header_id);
        showtext=(TextView) findViewById(R.id.orders_coming_soon_place);

        // createFromAsset reads the font file from assets each time the screen is created, and it
        // throws if the file is absent.
        Typeface type =Typeface.createFromAsset(getAssets(), "AvenirLTStd-Heavy.otf");


        headerid.setTypeface(type);
        showtext.setTypeface(type);

    }
}
