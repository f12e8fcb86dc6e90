/*
 * A fragment for the welcome screen that offers sign-up and sign-in. onCreateView inflates the
 * layout and applies the heavy asset font to both buttons and both text views. It then attaches
 * click handlers: sign-in opens LoginPage, and join-now picks a sign-up screen based on the
 * running app's package name.
 */
package com.lanvilor.app.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvilor.app.R;

public class WelcomePage extends Fragment {
    private Button btnJoinNow, btnSignIn;
    private TextView textShow1, textShow2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Filled in onCreateView before the click listeners are attached, so a click never compares
     * against the empty starting value.
     */
    private String packageName = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_welcome_page, container, false);
        btnJoinNow = (Button) v.findViewById(R.id.join_now);
        btnSignIn = (Button) v.findViewById(R.id.sign_in);
        textShow1 = (TextView) v.findViewById(R.id.wel_come_text1);
        textShow2 = (TextView) v.findViewById(R.id.wel_come_text2);
        Log.d("onCreateView", "welcomePage");

        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached. The font is read from assets on each view creation.
        Typeface heavy = Typeface.createFromAsset(getActivity().getAssets(), "AvenirLTStd-Heavy.otf");
        btnJoinNow.setTypeface(heavy);
        btnSignIn.setTypeface(heavy);
        textShow1.setTypeface(heavy);
        textShow2.setTypeface(heavy);

        packageName = getActivity().getPackageName();

        btnJoinNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The match is exact. Only these two package names go to the card-acceptance
                // sign-up, and every other build goes to the full customer-account sign-up.
                if (packageName.equals("com.lanvilor.app.benspretzel") || packageName.equals("com.lanvilor.app.phillypretzel")) {
                    Intent signUpPage = new Intent(getActivity(), SignUpCardAcceptancePage.class);
                    startActivity(signUpPage);
                } else {
                    Intent customerSignUpPage = new Intent(getActivity(), SignUpFullCusAccPage.class);
                    // false tells the account sign-up screen that the user did not arrive through
                    // card sign-up.
                    customerSignUpPage.putExtra("FromCardSignUp", false);
                    startActivity(customerSignUpPage);
                }
            }
        });

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loginPage = new Intent(getActivity(), LoginPage.class);
                startActivity(loginPage);
            }
        });

        return v;
    }
}
