/*
 * Displays a gift-deduction amount that is read from the default SharedPreferences under the key
 * "giftdedect". It reloads the amount when the view is created, when the fragment is shown or
 * hidden, and when its visibility hint changes. The parent can also push a value directly through
 * onReceive. When the key is absent, the literal text "Null" is shown. Both the host activity and
 * the attach context are kept, so a reload can fall back to whichever one is set.
 */
package com.lanvilor.app.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvilor.app.Activity.MainActivity;
import com.lanvilor.app.R;

public class FragGiftDeduction extends Fragment implements FragTabGiftPage.OnReceiveToFrag {

    private TextView giftamount;
    private TextView showgiftdetect;
    /**
     * The activity and context are held in instance fields, so each instance keeps its own.
     */
    private Activity myactivity;
    private Context mycontext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_gift_deduction, container, false);
        giftamount = (TextView) view.findViewById(R.id.deduct_amount_id);
        showgiftdetect = (TextView) view.findViewById(R.id.deduct_text);

        // myactivity is assigned in onAttach(Activity), which precedes view creation, so it is
        // available here.
        String giftAmount = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext()).getString("giftdedect", "Null");
        Log.d("Login Token Value", giftAmount);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "AvenirLTStd-Heavy.otf");
        giftamount.setTypeface(typeface);
        showgiftdetect.setTypeface(typeface);

        giftamount.setText(giftAmount);

        Log.d("FragGiftDeduct", "onCreateView");
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myactivity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reference is refreshed only when it is already set; a null myactivity stays null.
        if (myactivity != null) {
            myactivity = getActivity();
        }

        Log.d("FragGiftDeduct", "onResume");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        myactivity = (MainActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as the second fallback source of preferences in onHiddenChanged.
        mycontext = context;
    }

    @Override
    public void onPause() {
        super.onPause();


        Log.d("FragGiftDeduct", "onPause");
    }

    /**
     * Both branches load and display the same stored value; the hidden flag only changes what is
     * logged. The source is tried in order: myactivity, then mycontext, then getActivity(). If all
     * three are null, nothing is updated. giftamount must already exist, so this relies on
     * onCreateView having run.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            Log.d("Here", "11");

            if (myactivity != null) {
                String giftAmount = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext()).getString("giftdedect", "Null");
                Log.d("Gift Hidden", giftAmount);

                giftamount.setText(giftAmount);


            } else {

                if (mycontext != null) {
                    String giftAmount = PreferenceManager.getDefaultSharedPreferences(mycontext.getApplicationContext()).getString("giftdedect", "Null");
                    Log.d("Gift Hidden", giftAmount);
                    giftamount.setText(giftAmount);
                } else {

                    if (getActivity() != null) {
                        String giftAmount = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("giftdedect", "Null");
                        Log.d("Gift Hidden", giftAmount);
                        giftamount.setText(giftAmount);
                    }
                }
            }
        } else {
            Log.d("Here", "22");
            // Uses the same three-step fallback as the hidden branch.
            if (myactivity != null) {
                String giftAmount = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext()).getString("giftdedect", "Null");
                Log.d("Gift Not Hidden", giftAmount);

                giftamount.setText(giftAmount);


            } else {

                if (mycontext != null) {
                    String giftAmount = PreferenceManager.getDefaultSharedPreferences(mycontext.getApplicationContext()).getString("giftdedect", "Null");
                    Log.d("Gift Hidden", giftAmount);
                    giftamount.setText(giftAmount);
                } else {

                    if (getActivity() != null) {
                        String giftAmount = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("giftdedect", "Null");
                        Log.d("Gift Hidden", giftAmount);
                        giftamount.setText(giftAmount);
                    }
                }
            }
        }
    }


    /**
     * setUserVisibleHint can be called before onAttach or onCreateView. In that case myactivity or
     * giftamount may still be null, and the update is skipped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("isVisibleToUser", String.valueOf(isVisibleToUser));
        if (myactivity == null || giftamount == null) {
            return;
        }
        // Both branches reload the same value, so any visibility change refreshes the text.
        if (isVisibleToUser) {
            Log.d("Here", "1");
            String giftAmount = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext()).getString("giftdedect", "Null");
            Log.d("Gift Visible", giftAmount);

            giftamount.setText(giftAmount);
        } else {
            Log.d("Here", "2");
            String giftAmount = PreferenceManager.getDefaultSharedPreferences(myactivity.getApplicationContext()).getString("giftdedect", "Null");
            Log.d("Gift Not Visible", giftAmount);

            giftamount.setText(giftAmount);
        }
    }

    /**
     * value must be non-null; an empty string is ignored and the previous text stays. The value is
     * not written to preferences, so the next reload replaces it with the stored amount.
     */
    @Override
    public void onReceive(String value) {
        if (!value.equals("")) {
            giftamount.setText(value);
        }
    }
}
