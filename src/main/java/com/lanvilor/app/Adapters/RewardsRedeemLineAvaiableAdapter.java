/*
 * Binds a list of redeemable offers to RecyclerView rows, showing each offer's detail, its
 * required points and an expiry line built from the offer's date string. The constructor takes the
 * list and a click callback. onCreateViewHolder inflates a row, MyViewHolder finds its text views
 * and sets a font, and onBindViewHolder fills the views and wires a tap on the whole row to
 * onClickChange with that row's item. The list is held by reference, so its size at each
 * getItemCount call decides how many rows appear.
 */
package com.lanvilor.app.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvilor.app.List.RewardsRedeemAvailableItemList;
import com.lanvilor.app.R;

import java.util.List;

public class RewardsRedeemLineAvaiableAdapter  extends RecyclerView.Adapter<RewardsRedeemLineAvaiableAdapter.MyViewHolder> {

    private List<RewardsRedeemAvailableItemList> rewardsRedeemItemLists;
    private Context context;
    String Storename = "";
    String StoreId = "";
    String StoreAddress = "";


    /**
     * Receives the tapped row's item; it is set once in the constructor and called from the
     * listener each bound row installs.
     */
    private onClickItem OnClickItem;


    public interface onClickItem {


        void onClickChange(RewardsRedeemAvailableItemList rewardsRedeemAvailableItem);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView ItemDesTVRRA, pointsTxt,expireydate;
        public LinearLayout fullLayout;

        public MyViewHolder(View view) {
            super(view);


            ItemDesTVRRA = view.findViewById(R.id.show_redeem_item_rrllai);
            fullLayout = view.findViewById(R.id.fullbody_rrllai);
            pointsTxt = view.findViewById(R.id.show_points_reward_rrllai);
            expireydate = view.findViewById(R.id.offer_expires_in_rrllai);


            // Each new holder writes this adapter-wide field, so it ends up holding the context of
            // the most recently created row.
            context = itemView.getContext();


            Typeface font = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Medium.otf");
            ItemDesTVRRA.setTypeface(font);

            Typeface font3 = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Light.otf");


        }

        @Override
        public void onClick(View view) {

        }
    }


    public RewardsRedeemLineAvaiableAdapter(List<RewardsRedeemAvailableItemList> rewardsRedeemItemLists, onClickItem Item) {
        this.rewardsRedeemItemLists = rewardsRedeemItemLists;
        this.OnClickItem = Item;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rewards_redeem_line_list_available_item, parent, false);


        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {//set data each database item to text view here


        // While this stays false, RecyclerView keeps the holder out of its reuse pool, so a bound
        // holder is not handed to another position.
        holder.setIsRecyclable(false);


        // This effectively final local is captured by the click listener below, so each row's tap
        // reports the item that row was bound to.
        RewardsRedeemAvailableItemList rewardsRedeemItemLists1 = rewardsRedeemItemLists.get(position);

        holder.ItemDesTVRRA.setText(rewardsRedeemItemLists1.getOfferDetail());
        holder.pointsTxt.setText(String.valueOf(rewardsRedeemItemLists1.getRequiredRewardPoint()));

        boolean isAvailable = rewardsRedeemItemLists1.isAvailable();
        boolean isPrevoiusAvailable  = rewardsRedeemItemLists1.isPrevoiusAvailable();
        boolean isFirstItem  = rewardsRedeemItemLists1.isFirstItem();


        String text = "Redeem ";
        String points = String.valueOf(rewardsRedeemItemLists1.getRequiredRewardPoint());
        String points1 = " points";
        String pointsAdded = text +points + points1;

        // Expiry date starts with yyyy-MM-dd
        String EX = rewardsRedeemItemLists1.getExpiredAt();
        // The date needs at least ten characters or substring throws, and a null date throws too.
        // Characters 0-3 give the year, 5-6 the month and 8-9 the day, so a date reading ...-03-15
        // becomes "Offer expires on MAR 15, " followed by the year. The day keeps its leading
        // zero, so 05 stays 05.
        String sub = EX.substring(0, 10);
        String day = sub.substring(8);
        String mon = getMonth(sub.substring(5, 7));
        String y = sub.substring(0,4);
        String date = "Offer expires on " + mon + " " + day + ", "+y;

        holder.expireydate.setText(date);

        holder.fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClickItem.onClickChange(rewardsRedeemItemLists1);
            }
        });

    }


    @Override
    public int getItemCount() {
        return rewardsRedeemItemLists.size();
    }

    /**
     * Maps a two-digit month with its leading zero to an upper-case three-letter name. Anything
     * else, such as "3" or "13", returns an empty string, which leaves a double space in the
     * expiry line.
     */
    private String getMonth(String month) {
        switch (month) {
            case "01":
                return ("JAN");

            case "02":
                return ("FEB");

            case "03":
                return ("MAR");
            case "04":
                return ("APR");

            case "05":
                return ("MAY");

            case "06":
                return ("JUN");

            case "07":
                return ("JUL");

            case "08":
                return ("AUG");

            case "09":
                return ("SEP");

            case "10":
                return ("OCT");

            case "11":
                return ("NOV");

            case "12":
                return ("DEC");

            default:
                return ("");

        }
    }

}
