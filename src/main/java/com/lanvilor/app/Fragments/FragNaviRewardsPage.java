/*
 * Side panel for rewards. onCreateView copies ten user and reward values from the fragment
 * arguments into fields and then attaches four click handlers. The reload and settings labels
 * start their screens with different subsets of those values under their own extra keys. The close
 * icon and the close layout both remove this fragment with a slide animation. Nothing is fetched
 * here; every value passed on comes from the caller's arguments.
 */
package com.lanvilor.app.Fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvilor.app.Activity.ReloadPage;
import com.lanvilor.app.Activity.SettingsPage;
import com.lanvilor.app.R;

public class FragNaviRewardsPage extends Fragment {

  private ImageView closeNaviPageBtn;

  private TextView reloadBtnFNRP,settingsBrnFNRP;

  /**
   * Each string starts empty, but when arguments exist without a key, Bundle.getString returns
   * null and the field becomes null.
   */
  private String showrewardBalance = "";
  private String timeValue = "";
  private String rewardCardNumber = "";
  private String userPhone = "";
  private String userEmailRewards = "";
  private String userNameRewards = "";
  private String userFName = "";
  private String userLName ="";
  /**
   * getDouble returns 0.0 for a missing key, so the reload screen then receives a RewardBalance of
   * 0.0.
   */
  private Double giftFloat = 0.0;
  private String rewardtoken = "";

  private LinearLayout closeLayoutFNRP;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.frag_navi_rewards_page,container,false);

    closeNaviPageBtn = (ImageView) view.findViewById(R.id.close_navi_rewards_page);
    reloadBtnFNRP = (TextView) view.findViewById(R.id.reload_page_btn);
    settingsBrnFNRP = (TextView) view.findViewById(R.id.settings_page_btn);
    closeLayoutFNRP = (LinearLayout) view.findViewById(R.id.close_layout_navi_rewards_page);

    Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
      "AvenirLTStd-Heavy.otf");

    reloadBtnFNRP.setTypeface(face);
    settingsBrnFNRP.setTypeface(face);

    // Without arguments, every field keeps its default, and both screens get empty strings and
    // 0.0.
    Bundle bundle = getArguments();
    if(bundle != null) {

      showrewardBalance = bundle.getString("showrewardBalance");
      timeValue = bundle.getString("timeValue");
      rewardCardNumber = bundle.getString("rewardCardNumber");
      userPhone = bundle.getString("userPhone");
      userEmailRewards = bundle.getString("userEmailRewards");
      userNameRewards = bundle.getString("userNameRewards");
      userFName = bundle.getString("userFName");
      userLName = bundle.getString("userLName");
      giftFloat = bundle.getDouble("giftFloat");
      rewardtoken = bundle.getString("rewardtoken");

    }

    // The reload screen gets the balance, time, card, contact and name values, plus the numeric
    // balance as RewardBalance, with FromCheckout and fromPay both false.
    reloadBtnFNRP.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Intent intent = new Intent(getActivity(), ReloadPage.class);
        intent.putExtra("BalanceValue", showrewardBalance);
        intent.putExtra("Time", timeValue);
        intent.putExtra("CardNumber", rewardCardNumber);

        intent.putExtra("Phone", userPhone);
        intent.putExtra("Email", userEmailRewards);
        intent.putExtra("FullName", userNameRewards);
        intent.putExtra("FirstName", userFName);
        intent.putExtra("LastName", userLName);
        intent.putExtra("FromCheckout",false);
        intent.putExtra("RewardBalance",giftFloat);
        intent.putExtra("fromPay",false);

        startActivity(intent);
      }
    });

    // Settings gets the full name, email, token, card number and balance string. Some extra keys
    // differ from the reload screen's: the name is usernameRewards here and FullName there.
    settingsBrnFNRP.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), SettingsPage.class);
        intent.putExtra("usernameRewards",userNameRewards);
        Log.d("Username::",userNameRewards);
        intent.putExtra("userEmailRewards",userEmailRewards);
        intent.putExtra("RewardToken",rewardtoken);
        intent.putExtra("CardNumber", rewardCardNumber);
        intent.putExtra("BalanceValue", showrewardBalance);
        startActivity(intent);
      }
    });

    closeNaviPageBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // setCustomAnimations must come before remove for the slide to apply to this removal.
        FragmentTransaction transaction = FragNaviRewardsPage.this.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.remove(FragNaviRewardsPage.this);
        transaction.commit();
      }
    });

    // Same removal as the close icon, so either view closes the panel.
    closeLayoutFNRP.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        FragmentTransaction transaction = FragNaviRewardsPage.this.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.remove(FragNaviRewardsPage.this);
        transaction.commit();
      }
    });

    return view;
  }

}
