/*
 * Binds a list of past orders to rows that show the store name, address, order-placed text, a
 * two-decimal subtotal and the item names one per line. Tapping the row or the receipt label opens
 * OrdersHistoryPage with the order's full JSON as the string extra "JSONbodyOrder". The reorder
 * button first saves that same JSON in the default SharedPreferences under "re_order_items_toshow"
 * and then opens ReorderConfirmPage with it as the extra "re_order_item". Rows read the caller's
 * list by position, so the list and the rows stay in step only while that list is not changed
 * behind the adapter.
 */
package com.lanvilor.app.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvilor.app.Activity.OrdersHistoryPage;
import com.lanvilor.app.Activity.ReorderConfirmPage;
import com.lanvilor.app.List.LastTenOrderItems;
import com.lanvilor.app.R;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class LastTenOrderAdapter extends RecyclerView.Adapter<LastTenOrderAdapter.MyViewHolder> {

    private String mitemDescription;
    private double mitemPrice;
    /**
     * Assigned by every MyViewHolder constructor, so it holds the context of the most recently
     * created holder and is null until the first one exists; setAnimation reads it.
     */
    private Context context;
    private static String storetoken;
    /**
     * Starts at -1 so that position 0 counts as not yet shown on the first setAnimation call.
     */
    private int lastPosition = -1;

    /**
     * This is the caller's list itself, not a copy; getItemCount and every bind read it directly.
     */
    private List<LastTenOrderItems> orderdItemList;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView last10Storename,last10StoreAddress,last10Total,last10OrderItem,	last10OrderPlaced,last10ViewReceipt,lasttenorderpageheader;

        private Button last10ReOrder;
        private LinearLayout last10OrderFulllayout;

        public MyViewHolder(View view) {
            super(view);
            // Also writes the adapter's shared context field.
            context = itemView.getContext();
            last10Storename = (TextView) view.findViewById(R.id.last_10_order_store_name);
            last10StoreAddress = (TextView) view.findViewById(R.id.last_10_order_store_address);
            last10OrderItem = (TextView) view.findViewById(R.id.last_10_order_items);
            last10OrderPlaced = (TextView) view.findViewById(R.id.last_10_order_order_placed);
            last10Total = (TextView) view.findViewById(R.id.last_10_order_total);
            last10ReOrder = (Button) view.findViewById(R.id.last_10_order_re_order);
            last10ViewReceipt = (TextView) view.findViewById(R.id.last_10_order_view_receipt);
            last10OrderFulllayout = (LinearLayout) view.findViewById(R.id.full_layout_last_10_order);


            // Fonts are loaded once per holder rather than once per bind; createFromAsset throws
            // if the asset file cannot be found.
            Typeface font = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            last10ReOrder.setTypeface(font);
            last10Total.setTypeface(font);
            last10Storename.setTypeface(font);


            Typeface lightFont = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Light.otf");
            last10StoreAddress.setTypeface(lightFont);
            last10OrderPlaced.setTypeface(lightFont);
            // The order-items text uses the heavy font, not the light one.
            last10OrderItem.setTypeface(font);
        }
        @Override
        public void onClick(View v) {

            Log.d("Position Recyceler", String.valueOf(getPosition()));


            final LastTenOrderItems lastten_ordereditem = orderdItemList.get(getPosition());

        }
    }




    public LastTenOrderAdapter(List<LastTenOrderItems> orderedItemList) {

        this.orderdItemList = orderedItemList;
    }

    @Override
    public LastTenOrderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lat_ten_order_item, parent, false);




        return new LastTenOrderAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LastTenOrderAdapter.MyViewHolder holder, int position) {

        final LastTenOrderItems cartitem = orderdItemList.get(position);

        holder.last10Storename.setText(cartitem.getLastTenStoreNameItem());
        holder.last10StoreAddress.setText(cartitem.getLastTenStoreAdressItem());
        holder.last10OrderPlaced.setText(cartitem.getLastTenOrderPlacedItem());


        //  Go to Order Detail Page for Selected Order
        holder.last10OrderFulllayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Clicked","Layout");

                // The listener captures the final cartitem, so a click opens the order that was
                // bound to the row at the time of the click.
                Intent last_order_detail_page_activityintent = new Intent(v.getContext(), OrdersHistoryPage.class);

                last_order_detail_page_activityintent.putExtra("JSONbodyOrder",cartitem.getLastTenItemFull().toString());
                v.getContext().startActivity(last_order_detail_page_activityintent);

            }
        });


        // parseDouble throws on null or non-numeric text; for example "12.5" is shown as
        // "SubTotal: $12.50" and "3" as "SubTotal: $3.00".
        Double total = Double.parseDouble(cartitem.getLastTenOrderTotalItem());

        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String string_val = "SubTotal: $";
        string_val += decimalFormat.format(total);
        holder.last10Total.setText(string_val);

        String items = "";

        int list_count = cartitem.getLastTenOrderItemItem().size();

        // Every entry is followed by a newline, so ["A","B"] becomes "A\nB\n" with a trailing
        // newline, and an empty list leaves the view blank.
        for (int i=0; i< list_count ; i++){
            items +=  cartitem.getLastTenOrderItemItem().get(i) + "\n";

        }
        holder.last10OrderItem.setText(items);


        // Go to Order Detail Page for Selected Order and Pass Recipt JSON
        holder.last10ViewReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target and extra as the row tap, so both ways of opening the receipt show
                // the same screen.
                Intent last_order_detail_page_activityintent = new Intent(v.getContext(), OrdersHistoryPage.class);
                last_order_detail_page_activityintent.putExtra("JSONbodyOrder",cartitem.getLastTenItemFull().toString());
                v.getContext().startActivity(last_order_detail_page_activityintent);

            }
        });


       // REORDER ITEM

        holder.last10ReOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                JSONObject re_order_body = cartitem.getLastTenItemFull();

                // The JSON is stored before the activity starts, so ReorderConfirmPage can read it
                // from preferences as well as from the extra.
                SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(holder.itemView.getContext());
                SharedPreferences.Editor editor = pref1.edit();

                editor.putString("re_order_items_toshow", re_order_body.toString());

                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the next screen already sees the new value.
                editor.apply();

                Intent reorderIntent = new Intent(holder.itemView.getContext(),ReorderConfirmPage.class);
                reorderIntent.putExtra("re_order_item",re_order_body.toString());
                v.getContext().startActivity(reorderIntent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return orderdItemList.size();
    }

    /**
     * A row is animated only when its position is higher than any position animated before; with
     * lastPosition at 4, scrolling back to 3 runs no animation, while 5 slides in and raises
     * lastPosition to 5.
     */
    private void setAnimation(View viewToAnimate, int position)
    {

        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


}
