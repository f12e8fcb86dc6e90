/*
 * Opens one of three card screens when the choose-card view is tapped and turns that screen's
 * result into the reload's card_info JSON. Each screen gets its own request code (9, 11 or 1), and
 * only its matching result code is accepted. The card details go into cardInfo, which the host
 * reads with getCardInfo. The card label, the codes and the zip go to the host activity through
 * sendData.
 */
package com.lanvilor.app.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilor.app.Activity.CreditCardEnterPage;
import com.lanvilor.app.Activity.CreditCardSaved2Page;
import com.lanvilor.app.Activity.CreditWePayActivity;
import com.lanvilor.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card step of a reload: opens the card screen that fits (WePay when its client id is set, the
 * saved card, or a new card), keeps the chosen card as the reload's card_info and tells the host
 * activity (an onSendCreditCardData) the card's label.
 */
public class FragCreditCardRelaod extends Fragment {

    /**
     * Replaced on each accepted result, so a new result discards the previous card.
     */
    private JSONObject cardInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_credit_card_relaod, container, false);
        view.findViewById(R.id.choose_card_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                String cusId = prefs.getString("CustomerId_CC", "");
                String cardNum = prefs.getString("CardNumber_CC", "");
                // Uses contains, so the info and position keys count as a saved card even when
                // they are stored with an empty value.
                boolean savedCard = prefs.contains("GetDataInfo".concat(cusId).concat(cardNum)) && prefs.contains("GetDataPos".concat(cusId).concat(cardNum));

                // A stored client id takes precedence; the saved card is offered only when no card
                // number is held in "CardNumTemp", and otherwise a new card is entered.
                if (!prefs.getString("WePayCilentId", "").equals("")) {
                    Intent intent = new Intent(getActivity(), CreditWePayActivity.class);
                    intent.putExtra("CusCardId", cardNum);
                    intent.putExtra("CusId", cusId);
                    startActivityForResult(intent, 9);
                } else if (savedCard && prefs.getString("CardNumTemp", "").equals("")) {
                    Intent intent = new Intent(getActivity(), CreditCardSaved2Page.class);
                    intent.putExtra("UserId", cusId);
                    intent.putExtra("UserCard", cardNum);
                    startActivityForResult(intent, 11);
                } else {
                    startActivityForResult(new Intent(getActivity(), CreditCardEnterPage.class), 1);
                }
            }
        });
        return view;
    }

    /** The chosen card as the reload's card_info, or null before one is chosen. */
    public JSONObject getCardInfo() {
        return cardInfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            String label;
            String zip;
            // Codes 1 and 11 both return the typed or saved card fields; other pairs, including
            // cancels, return without touching cardInfo or notifying the host.
            if ((requestCode == 1 && resultCode == 2) || (requestCode == 11 && resultCode == 12)) {
                zip = data.getStringExtra("ZipCC");
                label = data.getStringExtra("PutCreditTxt");
                cardInfo = new JSONObject();
                // Whitespace is stripped, e.g. "4111 1111 1111 1111" becomes "4111111111111111".
                cardInfo.put("ccNum", data.getStringExtra("CardNum").replaceAll("\\s", ""));
                cardInfo.put("ccCvv", data.getStringExtra("CardCvv"));
                cardInfo.put("expMonth", data.getStringExtra("CardMonth"));
                cardInfo.put("expYear", data.getStringExtra("CardYear"));
                cardInfo.put("postcode", zip);
            } else if (requestCode == 9 && resultCode == 99) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                // Stored values for this card sit under the client id, customer id and card number
                // joined together, with "LastFour" or "CreditCardID" appended.
                String keyStart = prefs.getString("WePayCilentId", "").concat(prefs.getString("CustomerId_CC", "")).concat(prefs.getString("CardNumber_CC", ""));
                zip = "";
                // With a last four of "1234" the label reads "**1234"; only the stored card id and
                // an empty postcode go into cardInfo, not the card number.
                label = "**".concat(prefs.getString(keyStart.concat("LastFour"), ""));
                cardInfo = new JSONObject();
                cardInfo.put("wepay_credit_card_id", prefs.getString(keyStart.concat("CreditCardID"), ""));
                cardInfo.put("postcode", zip);
            } else {
                return;
            }
            ((onSendCreditCardData) getActivity()).sendData(label, requestCode, resultCode, zip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** name: the card as shown; zipPos, rowPos: the card screen's request and result codes; zipP: the billing zip. */
    public interface onSendCreditCardData {
        void sendData(String name, int zipPos, int rowPos, String zipP);
    }
}
