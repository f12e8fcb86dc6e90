/*
 * Lays out the reload amounts in a grid and leaves delivery of the pick to the host activity
 * through onSendData.
 */
package com.lanvilor.app.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilor.app.Adapters.AmountAdapter;
import com.lanvilor.app.R;

/**
 * The amount step of a reload: the amounts of AmountAdapter, whose pick goes to the host activity
 * (an onSendData).
 */
public class FragReloadAmount extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_reload_amount, container, false);
        RecyclerView amountList = (RecyclerView) view.findViewById(R.id.reload_amount_list);
        // Four per row, so eight amounts fill two rows.
        amountList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        amountList.setAdapter(new AmountAdapter());
        return view;
    }

    /**
     * Implemented by the host activity; the amount arrives as text.
     */
    public interface onSendData {
        void sendData(String amount);
    }
}
