/*
 * Lists franchise locations with name, address and reward point balance, and opens the
 * second-level rewards screen with the "F" marker when a row is tapped. Fonts are applied once
 * when a holder is created, and onBindViewHolder only fills the texts, so recycled holders keep
 * their typefaces. The tap passes no location data in the intent; the destination learns only
 * which list it came from.
 */
package com.lanvilor.app.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvilor.app.Activity.RewardsSecondLevelActivity;
import com.lanvilor.app.List.RewardsFranListItem;
import com.lanvilor.app.R;

import java.util.List;

public class RewardsFranAdapter extends RecyclerView.Adapter<RewardsFranAdapter.MyViewHolder> {

    private List<RewardsFranListItem> rewardsFranListItems;
    private Context context;
    String Storename = "", StoreId = "", StoreAddress = "";

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * Filled on every bind from the item at the holder's current position.
         */
        public TextView locationNameTV, locationAddressTV, pointsValueTV;

        public MyViewHolder(View view) {
            super(view);
            locationNameTV = (TextView) view.findViewById(R.id.loc_name_rfli);
            locationAddressTV = (TextView) view.findViewById(R.id.loc_address_rfli);
            pointsValueTV = (TextView) view.findViewById(R.id.points_pt_rfli);

            // Each holder overwrites the shared context field, and the click handler starts the
            // activity through it.
            context = itemView.getContext();

            //Apply font to the text
            Typeface tf = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            // Name and points use the heavy face, the address the light face.
            locationNameTV.setTypeface(tf);
            pointsValueTV.setTypeface(tf);

            tf = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Light.otf");
            locationAddressTV.setTypeface(tf);

            // The holder itself listens for taps on the whole row.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d("Position Recyceler",String.valueOf(getPosition()));
            RewardsFranListItem clickedItem = rewardsFranListItems.get(getPosition());

            // Only the "F" source marker travels with the intent, unlike the "C" sent by the other
            // reward lists.
            Intent intent = new Intent(context, RewardsSecondLevelActivity.class);
            intent.putExtra("from", "F");
            context.startActivity(intent);


        }
    }


    public RewardsFranAdapter(List<RewardsFranListItem> rewardsFranListItems) {
        this.rewardsFranListItems = rewardsFranListItems;
    }

    @Override
    public RewardsFranAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rewards_fran_list_item, parent, false);

        return new RewardsFranAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RewardsFranAdapter.MyViewHolder holder, int position) {
        // Throws if position is outside the list, so the list must not shrink without notifying
        // the adapter.
        RewardsFranListItem item = rewardsFranListItems.get(position);

        holder.locationNameTV.setText(item.getLocationNameRFLI());
        holder.locationAddressTV.setText(item.getLocationAddressRFLI());
        // Points get a suffix, for example 120 becomes "120 pts".
        String pt = String.valueOf(item.getRewardPointsRFLI()).concat(" pts");
        holder.pointsValueTV.setText(pt);
    }

    @Override
    public int getItemCount() {
        return rewardsFranListItems.size();
    }
}
