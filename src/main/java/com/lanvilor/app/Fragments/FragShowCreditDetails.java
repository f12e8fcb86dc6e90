/*
 * Shows one saved card: a masked card number, an address joined from the arguments, a brand icon,
 * and a CVV field whose length limit depends on the brand. onCreateView reads everything from the
 * arguments Bundle, so the fragment must be created with arguments holding at least "CardNum" and
 * "isDataCNStr". onAttach registers this fragment with the host activity as its
 * FragmentCommunicator. The host later calls passDataToFragment, which checks the typed CVV and
 * answers through ActivityCommunicator.passDataToActivity. The host must be a CreditCardSaved2Page
 * that also implements ActivityCommunicator, or the casts in onAttach throw.
 */
package com.lanvilor.app.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilor.app.Activity.CreditCardSaved2Page;
import com.lanvilor.app.Classes.ActivityCommunicator;
import com.lanvilor.app.Classes.FragmentCommunicator;
import com.lanvilor.app.R;

public class FragShowCreditDetails extends Fragment implements FragmentCommunicator {
    private TextView showCard,addressShow ;
    private EditText editcvv;
    public Context context;
    private String cardDetails="";
    private ImageView creditimageView;
    private Activity myactivity;
    private ActivityCommunicator activityCommunicator;
    /**
     * Static, so the value is shared by every instance and outlives any single fragment; only
     * onCreateView writes it, from the "CvvEntered" argument.
     */
    private static String cardcvv="";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so this is still null during the first onAttach, which
        // then falls back to getActivity().
        myactivity=getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_credit_card_show,container,false);
        showCard=(TextView)rootView.findViewById(R.id.showcardshort_creditcardsavefrag);
        editcvv=(EditText)rootView.findViewById(R.id.showcardcvv_edit_fragcreditcardshow);
        creditimageView=(ImageView)rootView.findViewById(R.id.credit_image_fragcreditcardshow);
        addressShow=(TextView)rootView.findViewById(R.id.address_creditcard_show);
        // getArguments() must be non-null here. "CardNum" must be at least four characters long,
        // because the masking step takes its last four with substring.
        cardDetails= getArguments().getString("CardNum");
        String addressOne=getArguments().getString("addressOne");
        String addressTwo=getArguments().getString("addresstwo");
        String city=getArguments().getString("city");
        String state=getArguments().getString("state");
        String zip=getArguments().getString("zip");
        Log.d("AddressOne11",addressOne);

        // The address view is filled only when "addresstwo" is present. An empty second line is
        // left out, so "12 Main", "", "Springfield", "IL", "62701" gives "12
        // Main,Springfield,IL,62701.". A null second line leaves the view's layout text.
        if (addressTwo!=null){
            if (!addressTwo.equals("")){
                String totalAddress=addressOne.concat(",").concat(addressTwo).concat(",").concat(city).concat(",").concat(state).concat(",").concat(zip).concat(".");
                addressShow.setText(totalAddress);
            }
            else {
                String totalAddress=addressOne.concat(",").concat(city).concat(",").concat(state).concat(",").concat(zip).concat(".");
                addressShow.setText(totalAddress);
            }
        }
        // Stays -1 when the type string matches no case, and then the second switch does nothing,
        // so the icon and the input limit keep their layout defaults. A null "isDataCNStr" makes
        // the string switch throw a NullPointerException.
        int value=-1;
        String cardType=getArguments().getString("isDataCNStr");
        // The CVV is pre-filled only when the caller passed "CvvEntered"; otherwise the field
        // starts as the layout defines it.
        if (getArguments().containsKey("CvvEntered")){
            cardcvv=getArguments().getString("CvvEntered");
            editcvv.setText(cardcvv);

        }
        switch (cardType) {
            case "VISA":
                value = 0;
                break;
            case "MASTERCARD":
                value = 1;
                break;
            case "DISCOVER":
                value = 2;
                break;
            case "AMEX":
                value = 3;
                break;
            case "DINERS_CLUB":
                value = 4;
                break;
            case "JCB":
                value = 5;
                break;
            case "MAESTRO":
                value = 6;
                break;
            case "UNIONPAY":
                value = 7;
                break;
            case "UNKNOWN":
                value = 8;
                break;
            case "EMPTY":
                value = 9;
                break;
        }

        // Only AMEX gets a four-character limit; every other type, including UNKNOWN and EMPTY,
        // gets three.
        switch (value) {
            case 0:
                creditimageView.setImageResource(R.drawable.ic_visa);
                setEditTextMaxLength(3);
                break;
            case 1:
                creditimageView.setImageResource(R.drawable.ic_mastercard);
                setEditTextMaxLength(3);
                break;
            case 2:
                creditimageView.setImageResource(R.drawable.ic_discover);
                setEditTextMaxLength(3);
                break;
            case 3:
                creditimageView.setImageResource(R.drawable.ic_amex);
                setEditTextMaxLength(4);
                break;
            case 4:
                creditimageView.setImageResource(R.drawable.ic_diners_club);
                setEditTextMaxLength(3);
                break;
            case 5:
                creditimageView.setImageResource(R.drawable.ic_jcb);
                setEditTextMaxLength(3);
                break;
            case 6:
                creditimageView.setImageResource(R.drawable.ic_maestro);
                setEditTextMaxLength(3);
                break;
            case 7:
                creditimageView.setImageResource(R.drawable.ic_unionpay);
                setEditTextMaxLength(3);
                break;
            case 8:
                creditimageView.setImageResource(R.drawable.credit_card_small);
                setEditTextMaxLength(3);
                break;
            case 9:
                creditimageView.setImageResource(R.drawable.credit_card_small);
                setEditTextMaxLength(3);
                break;
        }
        // Keeps only the last four digits, so "1234567812345678" is shown as " ** 5678".
        String showstar = " ** ";
        String lastcarddigits = cardDetails.substring(cardDetails.length() - 4);
        String finalCard = showstar.concat(lastcarddigits);
        showCard.setText(finalCard);
        return rootView;
    }
    /**
     * Replaces all existing filters on the CVV field with a single LengthFilter, which caps how
     * many characters can be entered.
     */
    public void setEditTextMaxLength(int length) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        editcvv.setFilters(filterArray);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Uses the activity captured in onCreate when it is set, and otherwise the one being
        // attached.
        context=myactivity==null?getActivity():myactivity;
        // Both casts throw ClassCastException when the host does not implement
        // ActivityCommunicator or is not CreditCardSaved2Page. The assignment on the next line is
        // what lets the host call passDataToFragment on this instance.
        activityCommunicator=(ActivityCommunicator)context;
        ((CreditCardSaved2Page)context).fragmentCommunicator=this;
    }

    /**
     * The argument is ignored. A CVV of three or four characters is sent with code 0, and anything
     * else, including an empty field, is sent as code 1 with "". For example, "12" gives (1, "").
     * Four characters are accepted for every brand, but the length filter only lets AMEX reach
     * four.
     */
    @Override
    public void passDataToFragment(String someValue) {
        String getCvv=editcvv.getText().toString();
        if (!getCvv.equals("")){
            if (getCvv.length()==3||getCvv.length()==4) {
                activityCommunicator.passDataToActivity(0,getCvv);
            }else{
                activityCommunicator.passDataToActivity(1,"");
            }
        }else {
            activityCommunicator.passDataToActivity(1,"");
        }
    }
}
