/*
 * Shows a card-entry form prefilled from the fragment's arguments, plus a tappable billing-address
 * line, and exchanges data with its host activity through two callback interfaces. onAttach
 * registers this fragment with the host, which later calls passDataToFragmentEnter to pull the
 * typed card details back and passAddressToFragmentEnter to push an edited address in. Tapping the
 * address line sends the current address to the host through passAddressToFragment. Card and
 * address values live in static fields, so every instance of this class shares them and they
 * outlive any single instance.
 */
package com.lanvilor.app.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braintreepayments.cardform.utils.CardType;
import com.braintreepayments.cardform.view.CardEditText;
import com.braintreepayments.cardform.view.CardForm;
import com.lanvilor.app.Activity.CreditCardSaved2Page;
import com.lanvilor.app.Classes.ActivityCommunicatorEnter;
import com.lanvilor.app.Classes.FragmentCommunicatorEnter;
import com.lanvilor.app.R;

public class FragEnterCreditDetails extends Fragment implements FragmentCommunicatorEnter {

    private Activity myactivity;
    private TextView cardAddressTxt;
    /**
     * Static, so there is one copy for the whole class: onCreateView overwrites these from the
     * arguments, and the form and the host callbacks overwrite them later.
     */
    private static String creditcardNum = "", creditMonth = "", credityear = "", cardname = "",
            userId = "", userName = "", creditDate = "", creditcvv = "", addressOne = "", addressTwo = "", city = "", state = "", zip = "";

    public Context context;
    private CardForm cardFormEnter;
    private CheckBox saveCheckBox;

    private ActivityCommunicatorEnter activityCommunicatorEnter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myactivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_credit_card_enter, container, false);
        cardFormEnter = (CardForm) view.findViewById(R.id.card_form_enter);
        saveCheckBox = view.findViewById(R.id.savebtn_entercreditcardfrag);
        cardAddressTxt = view.findViewById(R.id.address_txt_creditcardenterfrag);

        // Card number, expiry and CVV are required, so isValid() in passDataToFragmentEnter fails
        // unless all three are filled in correctly; postal code and mobile number are not
        // requested.
        cardFormEnter.cardRequired(true)
                .expirationRequired(true)
                .cvvRequired(true)
                .postalCodeRequired(false)
                .mobileNumberRequired(false)
                .setup(myactivity);

        // The CVV field is the last required input, so its keyboard action is Done rather than
        // Next.
        cardFormEnter.getCvvEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        Typeface typeCardAddress = Typeface.createFromAsset(getActivity().getAssets(), "AvenirLTStd-Light.otf");
        cardAddressTxt.setTypeface(typeCardAddress);

        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments Bundle; any key that is absent gives null.
        creditcardNum = getArguments().getString("cardNum");
        creditMonth = getArguments().getString("cardMonth");
        credityear = getArguments().getString("cardYear");
        creditcvv = getArguments().getString("cardCvv");
        creditDate = getArguments().getString("cardDate");
        userId = getArguments().getString("userId");
        userName = getArguments().getString("userCard");
        addressOne = getArguments().getString("addressOne");
        addressTwo = getArguments().getString("addresstwo");
        city = getArguments().getString("city");
        state = getArguments().getString("state");
        zip = getArguments().getString("zip");

        Log.d("AddressOne11",addressOne);

        // The address text is set only when addressTwo is non-null. For example, addressOne "A",
        // addressTwo "", city "C", state "S" and zip "Z" give "A,C,S,Z.", while addressTwo "B"
        // gives "A,B,C,S,Z.".
        if(addressTwo!=null) {
            if (!addressTwo.equals("")) {

                String addressLine = addressOne.concat(",").concat(addressTwo).concat(",").concat(city).
                        concat(",").concat(state).concat(",").concat(zip).concat(".");

                cardAddressTxt.setText(addressLine);

            }
            else
            {
                String addressLine = addressOne.concat(",").concat(city).
                        concat(",").concat(state).concat(",").concat(zip).concat(".");

                cardAddressTxt.setText(addressLine);

            }
        }

        cardAddressTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Hands the current static address to the host; an edited address comes back
                // through passAddressToFragmentEnter.
                activityCommunicatorEnter.passAddressToFragment(addressOne, addressTwo, city, state, zip);

            }
        });

        cardFormEnter.getCardEditText().setText(creditcardNum);
        cardFormEnter.getExpirationDateEditText().setText(creditDate);

        // The CVV is prefilled only when the argument is present and non-empty; otherwise the
        // field stays blank.
        if (creditcvv != null) {

            if(!creditcvv.equals(""))
            {
                cardFormEnter.getCvvEditText().setText(creditcvv);
            }

        }

        cardFormEnter.setOnCardTypeChangedListener(new CardEditText.OnCardTypeChangedListener() {
            @Override
            public void onCardTypeChanged(CardType cardType) {
                // Keeps cardname in step with the brand detected while typing;
                // passDataToFragmentEnter reads the type again directly from the edit text.
                cardname = cardType.name();
                Log.d("CardName", cardname);

            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // myactivity is only assigned in onCreate, which runs after onAttach, so on first attach
        // getActivity() supplies the context.
        context = myactivity == null ? getActivity() : myactivity;
        // The host must implement ActivityCommunicatorEnter and also be a CreditCardSaved2Page, or
        // these casts throw ClassCastException; the second assignment lets the host call back into
        // this fragment.
        activityCommunicatorEnter = (ActivityCommunicatorEnter) context;
        ((CreditCardSaved2Page) context).fragmentCommunicatorEnter = this;

    }

    /**
     * Reads the form, which must already exist from onCreateView, and reports to the host. Status
     * 0 comes with the card values only when the form is valid and all four fields are non-empty.
     * Otherwise status 1 is sent with blank strings. The checkbox state and card name are passed
     * in both cases.
     */
    @Override
    public void passDataToFragmentEnter(String someValue) {
        Log.d("passDataToFragment:", "Enter");
        creditcardNum = cardFormEnter.getCardNumber();
        creditMonth = cardFormEnter.getExpirationMonth();
        credityear = cardFormEnter.getExpirationYear();
        creditcvv = cardFormEnter.getCvv();
        cardname = cardFormEnter.getCardEditText().getCardType().name();
        boolean defaultChecked = saveCheckBox.isChecked();

        if (cardFormEnter.isValid()) {

            Log.d("passDataToFragment:", "Enter2");

            if (!(creditcardNum.isEmpty()) && !(creditMonth.isEmpty()) && !(credityear.isEmpty()) && !(creditcvv.isEmpty())) {

                Log.d("passDataToFragment:", "Enter3");
                activityCommunicatorEnter.passDataToActivityEnter(defaultChecked, 0, creditcardNum, creditMonth, credityear, creditcvv, cardname);
            } else {
                Log.d("passDataToFragment:", "Enter4");
                activityCommunicatorEnter.passDataToActivityEnter(defaultChecked, 1, "", "", "", "", cardname);
            }

        } else {
            Log.d("passDataToFragment:", "Enter5");
            activityCommunicatorEnter.passDataToActivityEnter(defaultChecked, 1, "", "", "", "", cardname);
        }
    }

    /**
     * Stores the address in the static fields, then rebuilds the line in the same format as
     * onCreateView. A null addresstwo still updates the fields but leaves the displayed text
     * unchanged.
     */
    @Override
    public void passAddressToFragmentEnter(String addressone, String addresstwo, String Citys, String states, String zips) {
        addressOne = addressone;
        addressTwo = addresstwo;
        city = Citys;
        state = states;
        zip = zips;

        if (addresstwo != null) {
            if (!addresstwo.equals("")) {

                String addressLine = addressOne.concat(",").concat(addressTwo).concat(",").concat(city).
                        concat(",").concat(state).concat(",").concat(zip).concat(".");

                cardAddressTxt.setText(addressLine);

            } else {
                String addressLine = addressOne.concat(",").concat(city).
                        concat(",").concat(state).concat(",").concat(zip).concat(".");

                cardAddressTxt.setText(addressLine);

            }
        }
    }
}
