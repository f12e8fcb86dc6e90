/*
 * Binds the views of one rewards-level screen and, on API 24 and later, animates its progress bar
 * to 60. No text or button handler is set here, so the layout's own values are what show.
 */
package com.lanvilor.app.Fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvilor.app.R;

public class FragRewardsSecondLevel extends Fragment {

  private TextView locNameTVFRSL,nameWPointsTVFRSL;

  private ProgressBar progressbarPBFRSL;

  private TextView pointsShowTVFRSL;

  private TextView redeemItemTVFRSL,endDaysTVFRSL;

  private Button redeemBtnFRSL;

  /**
   * The activity this fragment instance was created in.
   */
  private Activity myActivity;


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // getActivity is non-null here because a fragment is attached before onCreate runs.
    myActivity = getActivity();

  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.frag_rewards_second_level,container,false);

    locNameTVFRSL = (TextView) view.findViewById(R.id.location_name_frsl);
    nameWPointsTVFRSL = (TextView) view.findViewById(R.id.name_with_points_frsl);
    progressbarPBFRSL = (ProgressBar) view.findViewById(R.id.progress_bar_frsl);
    pointsShowTVFRSL = (TextView) view.findViewById(R.id.points_show_frsl);
    redeemItemTVFRSL = (TextView) view.findViewById(R.id.show_redeem_item_frsl);
    endDaysTVFRSL = (TextView) view.findViewById(R.id.ending_days_string_frsl);
    redeemBtnFRSL = (Button) view.findViewById(R.id.redeem_btn_frsl);


    // setProgress with an animate flag exists only from API 24 on, so older devices skip the call
    // and keep the bar's progress from the layout.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      progressbarPBFRSL.setProgress(60, true);
    }

    return view;
  }

}
