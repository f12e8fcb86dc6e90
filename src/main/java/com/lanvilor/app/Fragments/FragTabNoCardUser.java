/*
 * Shows the no-card screen: three text views set in the Avenir Heavy font from the app's assets
 * and a floating action button. Clicking the button only writes a debug log entry; it does not
 * open another screen or load anything.
 */
package com.lanvilor.app.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvilor.app.R;

public class FragTabNoCardUser extends Fragment {
    private FloatingActionButton addUserCardNumber;
    private TextView addUserText_1;
    private TextView addUserText_2;
    private TextView addUserText_3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.frag_tab_nocarduser,container,false);
        addUserCardNumber=(FloatingActionButton)rootView.findViewById(R.id.add_card_number);
        addUserText_1=(TextView)rootView.findViewById(R.id.add_card_numtext1);
        addUserText_2=(TextView)rootView.findViewById(R.id.add_card_numtext2);
        addUserText_3=(TextView)rootView.findViewById(R.id.add_card_numtext3);
        // The font is loaded from assets each time the view is created; createFromAsset throws if
        // the asset is missing.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"AvenirLTStd-Heavy.otf");
        addUserText_3.setTypeface(typeface);
        addUserText_2.setTypeface(typeface);
        addUserText_1.setTypeface(typeface);
        // The listener only writes a debug log line and changes nothing else.
        addUserCardNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Add User","OK");
            }
        });
        return rootView;
    }


}
