/*
 * Inflates the third rewards-level layout; onCreate keeps the host activity reference, and nothing
 * else is bound or set.
 */
package com.lanvilor.app.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilor.app.R;

public class FragRewardsThirdLevel extends Fragment {

  /**
   * Assigned in onCreate; it holds this instance's host activity.
   */
  private Activity myActivity;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    myActivity = getActivity();

  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    // Returned without being attached; the fragment manager adds it to the container.
    View view = inflater.inflate(R.layout.frag_rewards_third_level,container,false);

    return view;
  }
}
