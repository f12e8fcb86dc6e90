/*
 * Shows each child offer of one available-rewards entry as a text row in a RecyclerView, and opens
 * the second-level rewards screen when a row is tapped. The constructor receives both the row list
 * and the parent entry. Rows are drawn from the list, while a tap updates the parent's children so
 * that the tapped child is flagged as clicked. It then puts the parent into a static field on
 * AllConstants before the new activity starts. A row's position indexes both lists, so they must
 * hold the same children in the same order.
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
import com.lanvilor.app.AllConstants;
import com.lanvilor.app.List.RewardsRedeemAvailableItemList;
import com.lanvilor.app.List.RewardsRedeemChildItemList;
import com.lanvilor.app.R;

import java.util.List;

public class RewardAlertAdapter extends RecyclerView.Adapter<RewardAlertAdapter.MyViewHolder> {
    /**
     * Rows to display; index i here must be the same child as index i in the parent entry's child
     * list.
     */
    private List<RewardsRedeemChildItemList> orderdItemList;
    private Context context;
    private int lastPosition = -1;
    private RewardsRedeemAvailableItemList listitem;





    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView txtView;

        public MyViewHolder(View view) {
            super(view);

            // Every holder built overwrites the adapter-wide context, while the click handler
            // below uses the tapped view's own context instead.
            context = itemView.getContext();
            view.setOnClickListener(this);

            txtView = (TextView) view.findViewById(R.id.text_available_offers_name);
            Typeface tf = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            tf = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Light.otf");
            txtView.setTypeface(tf);
        }

        @Override
        public void onClick(View view) {
            Log.d("Position Recyceler",String.valueOf(getPosition()));
            RewardsRedeemChildItemList clickedItem = orderdItemList.get(getPosition());

            Intent intent = new Intent(view.getContext(), RewardsSecondLevelActivity.class);
            // The "C" marker tells the destination screen where the tap came from; no offer data
            // travels in the intent itself.
            intent.putExtra("from", "C");

            int n = listitem.getRewardsRedeemChildItemLists().size();
            // Clears every child's clicked flag first, so that on a normal pass only the tapped
            // child is left flagged; a failure partway is logged and skipped.
            try {
                for (int i = 0; i < n; i++) {
                    listitem.getRewardsRedeemChildItemLists().get(i).setOfferClicked(false);
                }
            }catch (Exception ex){
                Log.d("Error",ex.getMessage());
            } finally {
                // The finally block runs even if clearing failed, so the tapped child is still
                // flagged, the parent published and the screen opened; a position beyond the
                // parent's child list throws here.
                listitem.getRewardsRedeemChildItemLists().get(getPosition()).setOfferClicked(true);
                AllConstants.rewardsRedeemItemList = listitem;

                view.getContext().startActivity(intent);
            }


        }
    }



    public RewardAlertAdapter(List<RewardsRedeemChildItemList> orderdItemList, RewardsRedeemAvailableItemList listitem) {
        this.orderdItemList = orderdItemList;
        this.listitem = listitem;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reward_alert_dialog_box_item, parent, false);

        return new MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final RewardAlertAdapter.MyViewHolder holder, final int position) {
        RewardsRedeemChildItemList item = orderdItemList.get(position);

        // Only the description is shown, so a recycled holder needs nothing else reset.
        holder.txtView.setText(item.getDescription());


    }

    @Override
    public int getItemCount() {
        return orderdItemList.size();
    }


}
