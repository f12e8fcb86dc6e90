/*
 * Lists ordered items in a RecyclerView as description and price rows. The price is formatted with
 * the shared Constants.df formatter instead of a formatter made for each bind, so its output
 * follows whatever pattern that formatter holds. Each holder also sets the adapter's context
 * field.
 */
package com.lanvilor.app.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lanvilor.app.Constants;
import com.lanvilor.app.List.OrderdItemList;
import com.lanvilor.app.R;

import java.util.List;

public class OrderItemExAdapter extends RecyclerView.Adapter<OrderItemExAdapter.MyViewHolder> {

    /**
     * Kept by reference; each bind and the item count read it directly.
     */
    private List<OrderdItemList> orderdItemList;
    /**
     * Set in each holder's constructor; used only by setAnimation.
     */
    private Context context;
    private int lastPosition = -1;

    /**
     * Filled by MyViewHolder.onClick from the clicked row.
     */
    private String mitemDescription;
    private double mitemPrice;


    public OrderItemExAdapter(List<OrderdItemList> orderdItemList) {

        this.orderdItemList = orderdItemList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView orderitemDes;
        private TextView orderitemPrice;

        public MyViewHolder(View view) {
            super(view);

            orderitemDes = (TextView) view.findViewById(R.id.order_history_item_desc);
            orderitemPrice = (TextView)view.findViewById(R.id.order_history_item_price);

            // Any holder created gives setAnimation the context it needs.
            context = itemView.getContext();

            Typeface custom_font_heavy = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            orderitemDes.setTypeface(custom_font_heavy);
            orderitemPrice.setTypeface(custom_font_heavy);
        }

        @Override
        public void onClick(View view) {
            Log.d("Position Recyceler", String.valueOf(getPosition()));
            // Reads the item at the holder's current position and stores its description and price
            // in the adapter fields.
            OrderdItemList orderdItemList1 = orderdItemList.get(getPosition());


            mitemDescription = orderdItemList1.getMitemDescription();
            mitemPrice = orderdItemList1.getMitemPrice();

            Log.d("mitemDescription", mitemDescription);

        }



    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_item_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        OrderdItemList orderdItemList1 = orderdItemList.get(position);

        holder.orderitemDes.setText(orderdItemList1.getMitemDescription());
        // One Constants.df instance is shared, so any change to its pattern changes how every
        // row's price reads.
        holder.orderitemPrice.setText(String.valueOf(Constants.df.format(orderdItemList1.getMitemPrice())));
    }


    @Override
    public int getItemCount() {
        return orderdItemList.size();
    }

    /**
     * Animates a row only when its position exceeds the highest one animated so far, so each
     * position slides in at most once.
     */
    private void setAnimation(View view, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);

            view.startAnimation(animation);
            lastPosition = position;
        }
    }
}
