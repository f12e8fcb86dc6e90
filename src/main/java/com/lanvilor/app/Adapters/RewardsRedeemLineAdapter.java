/*
 * Draws the reward ladder: one row per offer with its detail text, the points needed to unlock it
 * and a vertical line segment whose colors show progress. Each row's coloring comes from three
 * flags on the item: whether this offer is available, whether the one before it is, and whether it
 * is the first entry. A reached offer colors its upper segment and uses the filled point shape. A
 * non-first row colors its lower segment when the previous offer is reached, so consecutive
 * reached rows join into a continuous colored line.
 */
package com.lanvilor.app.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvilor.app.List.RewardsRedeemItemList;
import com.lanvilor.app.R;

import java.util.List;

public class RewardsRedeemLineAdapter extends RecyclerView.Adapter<RewardsRedeemLineAdapter.MyViewHolder> {

    private List<RewardsRedeemItemList> rewardsRedeemItemLists;

    private Context context;
    String Storename = "", StoreId = "", StoreAddress = "";


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * Seven line pieces per row form the ladder segment; only LineTop2, LineMiddle and the
         * LineDown pieces are recolored when a row is bound.
         */
        public TextView ItemDesTVRRA, ReachPtsTxt, LineTop1, LineTop2, LineTop3, LineMiddle,
                        LineDown1, LineDown2, LineDown3, pointToReach;

        public MyViewHolder(View view) {
            super(view);
            ItemDesTVRRA = (TextView) view.findViewById(R.id.show_redeem_item_rrlli);

            //TextViews for displaying points for perticular offer
            ReachPtsTxt = (TextView) view.findViewById(R.id.reach_points_to_unlock_item_rrlli);
            pointToReach = (TextView) view.findViewById(R.id.show_points_reward_rrlli);

            //7 lines to create the line effect
            LineTop1 = (TextView) view.findViewById(R.id.line_up_1);
            LineTop2 = (TextView) view.findViewById(R.id.line_up_2);
            LineTop3 = (TextView) view.findViewById(R.id.line_up_3);
            LineMiddle = (TextView) view.findViewById(R.id.line_middle);
            LineDown1 = (TextView) view.findViewById(R.id.line_down_1);
            LineDown2 = (TextView) view.findViewById(R.id.line_down_2);
            LineDown3 = (TextView) view.findViewById(R.id.line_down_3);

            // Each holder overwrites the shared context field.
            context = itemView.getContext();

            //Apply font to the text
            Typeface tf = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Medium.otf");
            // Only the detail text gets a custom face here.
            ItemDesTVRRA.setTypeface(tf);

            tf = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Light.otf");

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }


    public RewardsRedeemLineAdapter(List<RewardsRedeemItemList> rewardsRedeemItemLists) {
        this.rewardsRedeemItemLists = rewardsRedeemItemLists;
    }

    @Override
    public RewardsRedeemLineAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rewards_redeem_line_list_item, parent, false);

        return new RewardsRedeemLineAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RewardsRedeemLineAdapter.MyViewHolder holder, int position) {
        // Holders are not recycled because LineDown1 and LineDown3 are written only for the first
        // item, so a reused holder could carry those white pieces into a later row.
        holder.setIsRecyclable(false);

        RewardsRedeemItemList items = rewardsRedeemItemLists.get(position);

        holder.ItemDesTVRRA.setText(items.getOfferDetail());


        // This adapter only reads these flags; it does not derive them from neighboring items, so
        // the list must already carry them in a form that fits its order.
        boolean isAvailable = items.isAvailable();
        boolean isPrevoiusAvailable = items.isPrevoiusAvailable();
        boolean isFirstItem = items.isFirstItem();
        // For an offer needing 500 points this builds "Reach 500 pts and unlock your Reward !!",
        // and pointToReach shows "500".
        String s = "Reach ".concat(String.valueOf(items.getRequiredRewardPoint()))
                            .concat(" pts and unlock your Reward !!");
        String s2 = String.valueOf(items.getOfferDetail());


        // String.valueOf turns a null detail into the text "null", overwriting the text set above.
        holder.ItemDesTVRRA.setText(s2);
        holder.ReachPtsTxt.setText(s);
        holder.pointToReach.setText(String.valueOf(items.getRequiredRewardPoint()));


        //Set color according to point calculation
        if (isAvailable) {
            holder.LineTop2.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorPrimaryMain));
            holder.LineMiddle.setBackground(holder.itemView.getResources().getDrawable(R.drawable.shpae_of_full_point));
        } else{
            holder.LineTop2.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
            holder.LineMiddle.setBackground(holder.itemView.getResources().getDrawable(R.drawable.shape_of_point));
        }

        // The first row has nothing below it, so its whole lower segment is white.
        if (isFirstItem){
            holder.LineDown1.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
            holder.LineDown2.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
            holder.LineDown3.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
        } else {
            // The lower segment links to the previous row and is colored only when that offer is
            // also available; for example, a reached previous offer under an unreached one gives a
            // colored lower piece beneath a white upper piece.
            if (isPrevoiusAvailable) {
                holder.LineDown2.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorPrimaryMain));
            } else {
                holder.LineDown2.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
            }
        }




    }

    @Override
    public int getItemCount() {
        return rewardsRedeemItemLists.size();
    }
}
