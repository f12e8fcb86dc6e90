/*
 * Inflates the past-orders layout and does nothing else; it holds no state and attaches no
 * handlers.
 */
package com.lanvilor.app.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilor.app.R;

public class FragOldOrdersPage extends Fragment {

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    // The container supplies layout parameters only; false leaves attaching to the fragment
    // manager.
    View view = inflater.inflate(R.layout.frag_tab_orders_page_old,container,false);

    return view;
  }

}
