/*
 * Shows the balance, time and points strings from the intent, then turns the card number into a
 * Code 128 image. Without a card number it shows an error dialog and returns before any encoding.
 * Otherwise ZXing encodes the number into a BitMatrix, which is copied pixel by pixel into an ARGB
 * bitmap.
 */
package com.lanvilor.app.Activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lanvilor.app.R;

/**
 * Shows the rewards card number as a Code 128 barcode to scan at the till, with the balance and
 * the points.
 */
public class BarcodePage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_page);
        ((TextView) findViewById(R.id.barcode_balance)).setText(getIntent().getStringExtra("BalanceValue"));
        ((TextView) findViewById(R.id.barcode_time)).setText(getIntent().getStringExtra("Time"));
        ((TextView) findViewById(R.id.barcode_points)).setText(getIntent().getStringExtra("RewardsValues"));

        // Only null is checked here; any other string goes to the encoder, whose failures the
        // catch below handles.
        String cardNumber = getIntent().getStringExtra("RewardCardNumber");
        if (cardNumber == null) {
            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).create();
            alertDialog.setTitle("Error");
            alertDialog.setMessage("Your Card\ndoesn't exist");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (android.content.DialogInterface.OnClickListener) null);
            alertDialog.show();
            return;
        }
        ((TextView) findViewById(R.id.barcode_card_number)).setText(cardNumber);
        try {
            // Width and height are read back from the matrix rather than assumed to be the
            // requested 600 by 200.
            BitMatrix matrix = new MultiFormatWriter().encode(cardNumber, BarcodeFormat.CODE_128, 600, 200);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The row-major index y * width + x matches the stride of width given to
                    // setPixels.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            ((ImageView) findViewById(R.id.barcode_image)).setImageBitmap(bitmap);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
