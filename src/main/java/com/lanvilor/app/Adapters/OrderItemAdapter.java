/*
 * Lists ordered items in a RecyclerView, one row each, with a description and a price formatted to
 * two decimals and no currency sign. Rows are built from a single layout, and each holder sets the
 * adapter's context field.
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

import com.lanvilor.app.List.OrderdItemList;
import com.lanvilor.app.R;

import java.text.DecimalFormat;
import java.util.List;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.MyViewHolder> {

    /**
     * Kept by reference; the adapter reads it on each bind and for the item count.
     */
    private List<OrderdItemList> orderdItemList;
    /**
     * Set by each holder's constructor and read only by setAnimation.
     */
    private Context context;
    private int lastPosition = -1;

    /**
     * Written by MyViewHolder.onClick with the last clicked row's values.
     */
    private String mitemDescription;
    private double mitemPrice;


    public OrderItemAdapter(List<OrderdItemList> orderdItemList) {
        this.orderdItemList = orderdItemList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView orderitemDes;
        private TextView orderitemPrice;

        public MyViewHolder(View view) {
            super(view);

            orderitemDes = (TextView) view.findViewById(R.id.order_history_item_desc);
            orderitemPrice = (TextView)view.findViewById(R.id.order_history_item_price);


            // Holders set the adapter-wide context, so any holder created gives setAnimation a
            // usable context.
            context = itemView.getContext();

            Typeface custom_font_heavy = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            orderitemDes.setTypeface(custom_font_heavy);
            orderitemPrice.setTypeface(custom_font_heavy);

        }

        @Override
        public void onClick(View view) {
            Log.d("Position Recyceler", String.valueOf(getPosition()));
            // Copies the description and price of the item at the holder's current position into
            // the adapter fields.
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

        // "#0.00" rounds to two places and keeps a leading zero, so 12.5 shows as "12.50" and
        // 0.456 as "0.46".
        DecimalFormat df = new DecimalFormat("#0.00");
        holder.orderitemPrice.setText(String.valueOf(df.format(orderdItemList1.getMitemPrice())));
    }



    @Override
    public int getItemCount() {
        return orderdItemList.size();
    }

    /**
     * Animates only positions past the highest one already animated. It depends on the context
     * field being set by a holder first.
     */
    private void setAnimation(View view, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);

            view.startAnimation(animation);
            lastPosition = position;
        }
    }
}
