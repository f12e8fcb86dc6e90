/*
 * Shows the same child-offer rows through a BaseAdapter for list-style views. On a tap it flags
 * the tapped child on the parent entry, stores the parent in AllConstants and opens the
 * second-level rewards screen with the "C" marker. Each getView call inflates a fresh row and
 * ignores convertView, so rows are never reused and each gets its own listener bound to its final
 * position.
 */
package com.lanvilor.app.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvilor.app.Activity.RewardsSecondLevelActivity;
import com.lanvilor.app.AllConstants;
import com.lanvilor.app.List.RewardsRedeemAvailableItemList;
import com.lanvilor.app.List.RewardsRedeemChildItemList;
import com.lanvilor.app.R;

import java.util.List;

public class RewardAlertBoxAdapter extends BaseAdapter {
    private Context context;
    private List<RewardsRedeemChildItemList> arrayList;
    private RewardsRedeemAvailableItemList redeemAvailableList;

    /**
     * The context supplies the inflater and starts the next screen; the row list and the parent's
     * children are indexed by the same position.
     */
    public RewardAlertBoxAdapter(Context context, List<RewardsRedeemChildItemList> arrayList,RewardsRedeemAvailableItemList redeemAvailableList) {
        this.context = context;
        this.arrayList = arrayList;
        this.redeemAvailableList = redeemAvailableList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so each row's listener captures only its own
        // position.
        View rowView = layoutInflater.inflate(R.layout.reward_alert_dialog_box_item, parent, false);

        TextView txtView = (TextView) rowView.findViewById(R.id.text_available_offers_name);
        txtView.setText(arrayList.get(position).getDescription());

        //on clicking perticular item
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, RewardsSecondLevelActivity.class);
                intent.putExtra("from", "C");

                int n = redeemAvailableList.getRewardsRedeemChildItemLists().size();
                // Resets every child's clicked flag; an exception partway is logged and the
                // finally block still runs.
                try {
                    for (int i = 0; i < n; i++) {
                        redeemAvailableList.getRewardsRedeemChildItemLists().get(i).setOfferClicked(false);
                    }
                }catch (Exception ex){
                    Log.d("Error",ex.getMessage());
                } finally {
                    // Flags only the tapped child, then publishes the parent for the next screen
                    // before starting it.
                    redeemAvailableList.getRewardsRedeemChildItemLists().get(position).setOfferClicked(true);
                    AllConstants.rewardsRedeemItemList = redeemAvailableList;

                    context.startActivity(intent);
                }
            }
        });

        return rowView;
    }
}
