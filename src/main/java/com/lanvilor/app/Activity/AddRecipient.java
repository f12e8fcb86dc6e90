/*
 * Collects a gift recipient's email, first name, last name and message, and keeps them in the
 * app's default SharedPreferences under four fixed keys. onCreate binds the views, applies one
 * font and styling, and wires the save button. The button checks that email and first name are
 * filled in, writes all four values, then leaves the screen. onStart reads the same keys back and
 * refills each field that has a stored value, so reopening the screen shows the last saved
 * recipient. The key strings in the writer and the reader must match exactly for this round trip
 * to work.
 */
package com.lanvilor.app.Activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvilor.app.R;

/**
 * The String fields only carry values between reading the EditTexts and writing them to
 * preferences; nothing else reads them.
 */
public class AddRecipient extends AppCompatActivity {
    private EditText recipientEmail;
    private EditText recipientFName;
    private EditText recipientLName;
    private EditText recipientMessage;
    private Button saveRecipientGift;
    private String reciEmail;
    private String reciFNAme;
    private String reciLName;
    private String reciMessage;
    private TextView addrecActivityId;
    private TextView reciemailid;
    private TextView recifnameid;
    private TextView recilnameid;
    private TextView recimessid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_recipient);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recipientEmail = (EditText)findViewById(R.id.recipient_gift_email);
        recipientFName = (EditText)findViewById(R.id.recipient_gift_fname);
        recipientLName = (EditText)findViewById(R.id.recipient_gift_lname);
        recipientMessage = (EditText)findViewById(R.id.recipient_gift_message);
        saveRecipientGift = (Button)findViewById(R.id.save_message_recipient_button);
        addrecActivityId = (TextView)findViewById(R.id.gift_recipient_id);
        reciemailid = (TextView)findViewById(R.id.recipient_gift_email_id);
        recifnameid = (TextView)findViewById(R.id.recipient_gift_fname_id);
        recilnameid = (TextView)findViewById(R.id.recipient_gift_lname_id);
        recimessid = (TextView)findViewById(R.id.recipient_gift_message_id);
        // One typeface is loaded from assets and shared by every input, label and the button.
        Typeface myfont = Typeface.createFromAsset(getAssets(),"AvenirLTStd-Heavy.otf");
        recipientEmail.setTypeface(myfont);
        recipientFName.setTypeface(myfont);
        recipientLName.setTypeface(myfont);
        recipientMessage.setTypeface(myfont);
        saveRecipientGift.setTypeface(myfont);
        addrecActivityId.setTypeface(myfont);
        reciemailid.setTypeface(myfont);
        recifnameid.setTypeface(myfont);
        recilnameid.setTypeface(myfont);
        recimessid.setTypeface(myfont);

        Window window = AddRecipient.this.getWindow();
        // Status bar styling is gated by API level because FLAG_TRANSLUCENT_STATUS exists from 19
        // and setStatusBarColor from 21. On 21 and above the translucent flag is cleared and
        // system bar drawing is enabled so the color set below shows.
        if (Build.VERSION.SDK_INT >= 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if(Build.VERSION.SDK_INT >=21){
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if(Build.VERSION.SDK_INT >=21){
            window.setStatusBarColor(AddRecipient.this.getResources().getColor(R.color.colorPrimaryMain));
        }
        // Elevation is a view property from API 21, so on older releases the fields have no
        // shadow.
        if(Build.VERSION.SDK_INT >=21) {
            recipientEmail.setElevation(10);
            recipientFName.setElevation(10);
            recipientLName.setElevation(10);
            recipientMessage.setElevation(10);
        }
        // The same code runs under several package names, and only these two get black button
        // text.
        if(getPackageName().equals("com.lanvilor.app.enticeeats") || getPackageName().equals("com.lanvilor.app.ritzfoods")){
            saveRecipientGift.setTextColor(getResources().getColor(R.color.colorBlack));
        }
        saveRecipientGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only email and first name are required; last name and message may be empty. The
                // test is an exact match on "", so a field holding only spaces passes.
                if(recipientEmail.getText().toString().equals("") || recipientFName.getText().toString().equals("")){
                    Toast.makeText(AddRecipient.this,"Must Enter both Email and First Name of the Recipient",Toast.LENGTH_SHORT).show();
                }
                else {
                    reciEmail = recipientEmail.getText().toString();
                    reciFNAme = recipientFName.getText().toString();
                    reciLName = recipientLName.getText().toString();
                    reciMessage = recipientMessage.getText().toString();
                    // apply() writes to disk in the background but updates the in-memory
                    // preferences at once, so the next onStart already sees these values.
                    SharedPreferences saveRecipient = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor addRecipientEditor = saveRecipient.edit();
                    addRecipientEditor.putString("RecipientEmail",reciEmail);
                    addRecipientEditor.putString("RecipientFName",reciFNAme);
                    addRecipientEditor.putString("RecipientLName",reciLName);
                    addRecipientEditor.putString("RecipientMessage",reciMessage);
                    addRecipientEditor.apply();
                    Toast.makeText(AddRecipient.this,"Details of the Recipient Saved",Toast.LENGTH_SHORT).show();
                    // After saving, the screen closes as if back were pressed and returns to the
                    // previous screen.
                    AddRecipient.this.onBackPressed();

                    }
            }
        });

    }
    @Override
    protected void onStart() {
        // onStart runs on every return to the screen, not only after onCreate. Each field with a
        // stored value is therefore overwritten with it, replacing anything typed but not saved.
        super.onStart();
        // "NULL" marks a value that was never saved
        SharedPreferences fetchRecipientDetails = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String recipientEmailSharedPref = fetchRecipientDetails.getString("RecipientEmail","NULL");
        String recipientFNameSharedPref = fetchRecipientDetails.getString("RecipientFName","NULL");
        String recipientLNameSharedPref = fetchRecipientDetails.getString("RecipientLName","NULL");
        String recipientMessageSharedPref = fetchRecipientDetails.getString("RecipientMessage","NULL");
        // An empty last name or message saved earlier is not "NULL", so it is still set and
        // empties the field. A value literally typed as NULL reads the same as one never saved.
        if(!recipientEmailSharedPref.equals("NULL")){
            recipientEmail.setText(recipientEmailSharedPref);
        }
        if(!recipientFNameSharedPref.equals("NULL")){
            recipientFName.setText(recipientFNameSharedPref);
        }
        if(!recipientLNameSharedPref.equals("NULL")){
            recipientLName.setText(recipientLNameSharedPref);
        }
        if(!recipientMessageSharedPref.equals("NULL")){
            recipientMessage.setText(recipientMessageSharedPref);
        }
    }

}
