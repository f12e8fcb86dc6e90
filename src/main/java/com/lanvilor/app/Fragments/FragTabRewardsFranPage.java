/*
 * Shows a fixed list of twelve sample locations in a recycler view, with no network access or
 * click handling. Each onCreateView rebuilds the list and a new RewardsFranAdapter over it, while
 * onCreate and onDestroy maintain a static reference to the hosting activity.
 */
package com.lanvilor.app.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilor.app.Adapters.RewardsFranAdapter;
import com.lanvilor.app.List.RewardsFranListItem;
import com.lanvilor.app.R;

import java.util.ArrayList;
import java.util.List;

public class FragTabRewardsFranPage extends Fragment {

    private RecyclerView rewardsListRecyclerView;
    private RewardsFranAdapter rewardsFranAdapter;
    /**
     * Kept across view recreation, so it is cleared before each refill; without the clear, every
     * return to the view would append another twelve entries.
     */
    private List<RewardsFranListItem> rewardsFranListItems=new ArrayList<>();
    /**
     * Static and overwritten by each onCreate, so it holds whichever activity created an instance
     * last, until that instance is destroyed.
     */
    private static Activity myactivity;

    public FragTabRewardsFranPage(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FragFranRewards","onCreate");
        myactivity=getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field only if it still points at this instance's activity, so
        // destroying an older instance does not wipe a reference set by a newer one.
        if (myactivity == getActivity()) {
            myactivity = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("FragFranRewards","onCreateView");


        View view=inflater.inflate(R.layout.frag_tab_rewards_fran_page,container,false);

        rewardsListRecyclerView=(RecyclerView)view.findViewById(R.id.recycler_view_rewards_fran);

        // fixed sample locations
        rewardsFranListItems.clear();
        // Explicit indices 0 to 11 on the just-cleared list place each item at the end, the same
        // as appending in order; an index past the current size would throw
        // IndexOutOfBoundsException.
        rewardsFranListItems.add(0,new RewardsFranListItem("Location #1","468 Sample Road, Exampleton, EX, Samplia, A0A0A0",120));
        rewardsFranListItems.add(1,new RewardsFranListItem("Location #2","469 Sample Road, Exampleton, EX, Samplia, A0A0A0",120));
        rewardsFranListItems.add(2,new RewardsFranListItem("Location #3","470 Sample Road, Exampleton, EX, Samplia, A0A0A0",120));
        rewardsFranListItems.add(3,new RewardsFranListItem("Location #4","471 Sample Road, Exampleton, EX, Samplia, A0A0A0",120));
        rewardsFranListItems.add(4,new RewardsFranListItem("Location #5","472 Sample Road, Exampleton, EX, Samplia, A0A0A0",120));
        rewardsFranListItems.add(5,new RewardsFranListItem("Location #6","473 Sample Road, Exampleton, EX, Samplia, A0A0A0",120));
        rewardsFranListItems.add(6,new RewardsFranListItem("Location #7","474 Sample Road, Exampleton, EX, Samplia, A0A0A0",120));
        rewardsFranListItems.add(7,new RewardsFranListItem("Location #8","475 Sample Road, Exampleton, EX, Samplia, A0A0A0",120));
        rewardsFranListItems.add(8,new RewardsFranListItem("Location #9","476 Sample Road, Exampleton, EX, Samplia, A0A0A0",120));
        rewardsFranListItems.add(9,new RewardsFranListItem("Location #10","467 Sample Road, Exampleton, EX, Samplia, A0A0A0",120));
        rewardsFranListItems.add(10,new RewardsFranListItem("Location #11","477 Sample Road, Exampleton, EX, Samplia, A0A0A0",120));
        rewardsFranListItems.add(11,new RewardsFranListItem("Location #12","478 Sample Road, Exampleton, EX, Samplia, A0A0A0",120));



        // A new adapter is made on each view creation over the same list object, so it sees the
        // items just added without any notify call.
        rewardsFranAdapter=new RewardsFranAdapter(rewardsFranListItems);
        // Uses getActivity() here, not the static field; the fragment is attached during
        // onCreateView.
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getActivity().getApplicationContext());
        rewardsListRecyclerView.setLayoutManager(layoutManager);
        rewardsListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        rewardsListRecyclerView.setAdapter(rewardsFranAdapter);

        return  view;
    }
}
