/*
 * Shows a flat checkout list with one row per cart item, holding its description and its order
 * subtotal formatted by Constants.df after "$ ". onCreateViewHolder inflates the row, and
 * MyViewHolder finds the two text views, sets the Medium font and registers itself as click
 * handler. onBindViewHolder fills the text. A click reads the item at the holder's position and
 * copies its description, position and screen into adapter fields, so those fields describe the
 * last clicked item.
 */
package com.lanvilor.app.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilor.app.Constants;
import com.lanvilor.app.List.CartItemList;
import com.lanvilor.app.R;

import java.util.ArrayList;
import java.util.List;

public class CheckoutItemAdapter extends RecyclerView.Adapter<CheckoutItemAdapter.MyViewHolder> {

    /**
     * Held by reference; binding and clicks both index straight into it.
     */
    private List<CartItemList> cartItemList;
    private List<String> mitemActionScript = new ArrayList<>();
    private Context context;
    private String mitemDescription;
    private int mitemPosition;
    private String mitemMenuItemId;
    private boolean mitemIsEnabled;
    private int mitemScreen;
    private double mitemPrice;
    private String mitemModifierId;
    private boolean mitemhasModifier;
    private boolean mitemDuplicate;
    private boolean mitemNotPublish;
    private Bitmap mitemBitamp;
    private String mitemBtnImagDocId;
    private CartItemAdapter.onClickItemChanged onclickItemChanged;
    private int lastPosition = -1;

    public CheckoutItemAdapter(List<CartItemList> cartItemList){
        this.cartItemList = cartItemList;
    }

    @Override
    public CheckoutItemAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_items_list, parent, false);
        return new CheckoutItemAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CheckoutItemAdapter.MyViewHolder holder, int position) {
        CartItemList cartitem = cartItemList.get(position);
        holder.cartitemitemtext.setText(cartitem.getMitemDescription());
        Double itemPrice = cartitem.getMitemOrderSubTotal();
        // Shows the stored order subtotal as it is, not a unit price times quantity as the
        // recent-cart card does.
        String itemPricee = "$ "+Constants.df.format(itemPrice);
        Log.d("price", itemPricee);
        holder.cartitemitemprice.setText(itemPricee);

    }

    @Override
    public int getItemCount() {
        return cartItemList.size();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView cartitemitemtext, cartitemitemprice, cartitemtitemquantity, cartitemitemmod;
        public ImageView cartitemitemimage;

        public MyViewHolder(View view) {
            super(view);
            cartitemitemtext = view.findViewById(R.id.checkout_item_item_des);
            cartitemitemprice = view.findViewById(R.id.checkout_item_item_price);

            // Each new holder overwrites the adapter's context with its own view's Context.
            context = itemView.getContext();
            Typeface tf_semi_bl = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Medium.otf");
            cartitemitemtext.setTypeface(tf_semi_bl);
            cartitemitemprice.setTypeface(tf_semi_bl);

            this.itemView.setOnClickListener(this);

        }

        /**
         * The position is read when the click happens and indexes cartItemList directly; the three
         * fields are overwritten on every click.
         */
        @Override
        public void onClick(View view) {
            Log.d("Position Recyceler", String.valueOf(getPosition()));
            CartItemList cartitem = cartItemList.get(getPosition());
            mitemDescription = cartitem.getMitemDescription();
            mitemPosition = cartitem.getMitemPostion();
            mitemScreen = cartitem.getMitemScreen();
            Log.d("mitemDescription", mitemDescription);

        }
    }
}
