/*
 * Lists redeemable offers, each with its detail text, an expiry date and a redeem button. Tapping
 * the row body opens the second-level rewards screen with the "C" marker. Tapping the redeem
 * button hands the bound offer to the onClickItem callback given to the constructor, but only when
 * that offer reports itself available. The callback is wired up in an anonymous listener on each
 * bind, so each button refers to the item last bound to its holder.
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
import android.widget.Button;
import android.widget.TextView;

import com.lanvilor.app.Activity.RewardsSecondLevelActivity;
import com.lanvilor.app.List.RewardsRedeemItemList;
import com.lanvilor.app.R;

import java.util.List;

public class RewardsRedeemAdapter extends RecyclerView.Adapter<RewardsRedeemAdapter.MyViewHolder> {

    private List<RewardsRedeemItemList> rewardsRedeemItemLists;
    /**
     * Receiver of redeem-button taps; it is called without a null check, so a caller must supply
     * one.
     */
    private onClickItem OnClickItem;
    private Context context;
    String Storename = "", StoreId = "", StoreAddress = "";

    //Callback for the redeem button click
    public interface onClickItem{
        /**
         * Receives the tapped offer object itself, not its position.
         */
        void onClickChange(RewardsRedeemItemList item);
    }



    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView ItemDesTVRRA, SaleEndsTVRRA;
        public Button redeemSaleBTNRRA;
        public MyViewHolder(View view) {
            super(view);
            ItemDesTVRRA = (TextView) view.findViewById(R.id.show_redeem_item_rrll);
            SaleEndsTVRRA = (TextView) view.findViewById(R.id.ending_days_string_rrll);
            redeemSaleBTNRRA = (Button) view.findViewById(R.id.redeem_btn_rrll);

            // Each holder overwrites the shared context field; the row-tap handler starts the
            // activity through it.
            context = itemView.getContext();

            //Apply font to the text
            Typeface tf = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            // Detail text and button use the heavy face, the expiry line the light face.
            ItemDesTVRRA.setTypeface(tf);
            redeemSaleBTNRRA.setTypeface(tf);

            tf = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Light.otf");
            SaleEndsTVRRA.setTypeface(tf);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d("Position Recyceler",String.valueOf(getPosition()));
            RewardsRedeemItemList clickedItem = rewardsRedeemItemLists.get(getPosition());

            // The row tap sends no offer data; only the "C" marker is passed.
            Intent intent = new Intent(context, RewardsSecondLevelActivity.class);
            intent.putExtra("from", "C");
            context.startActivity(intent);


        }
    }


    public RewardsRedeemAdapter(List<RewardsRedeemItemList> rewardsRedeemItemLists,onClickItem itemclick) {
        this.rewardsRedeemItemLists = rewardsRedeemItemLists;
        this.OnClickItem = itemclick;
    }

    @Override
    public RewardsRedeemAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rewards_redeem_list_item, parent, false);

        return new RewardsRedeemAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RewardsRedeemAdapter.MyViewHolder holder, int position) {

        // Final so the button listener below can capture this exact item.
        final RewardsRedeemItemList rewardsRedeemItem = rewardsRedeemItemLists.get(position);

        holder.ItemDesTVRRA.setText(rewardsRedeemItem.getOfferDetail());
        // The offer's end: the yyyy-MM-dd date that its expiry starts with.
        holder.SaleEndsTVRRA.setText("Offer expires on " + rewardsRedeemItem.getExpiredAt().substring(0, 10));
        // A new listener replaces the one from the holder's previous item on every bind, which
        // keeps recycled holders pointing at the right offer.
        holder.redeemSaleBTNRRA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on unavailable offers do nothing; the callback sees only available ones.
                if (rewardsRedeemItem.isAvailable()){
                    OnClickItem.onClickChange(rewardsRedeemItem);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return rewardsRedeemItemLists.size();
    }
}
