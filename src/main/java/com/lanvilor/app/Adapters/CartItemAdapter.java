/*
 * A RecyclerView adapter for the cart list. Each row renders one CartItemList: description,
 * quantity, total price with two decimals after "$ ", modifier text when it is non-empty, and the
 * item's bitmap or a default image. A row slides in from the left the first time its position goes
 * past the highest one already bound. A tap reads the tapped entry's description, position and
 * screen into adapter fields. remove deletes an entry from the list given to the constructor and
 * tells the RecyclerView.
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

import com.lanvilor.app.List.CartItemList;
import com.lanvilor.app.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.MyViewHolder> {

    /**
     * The caller's list is kept by reference, so remove changes the caller's list too.
     */
    private List<CartItemList> cartItemList;
    /**
     * Set when a holder is constructed. Holders exist before any bind, so setAnimation always has
     * a context to load the animation with.
     */
    private Context context;
    private Bitmap mitemBitamp;
    private onClickItemChanged onclickItemChanged;
    private boolean mitemNotPublish;
    private boolean mitemIsEnabled;
    private boolean mitemDuplicate;
    private String mitemDescription;
    private String mitemMenuItemId;
    private int mitemPosition;
    private int mitemScreen;
    private List<String> mitemActionScript = new ArrayList<>();
    private String mitemModifierId;
    private String mitemBtnImagDocId;
    private boolean mitemhasModifier;
    private double mitemPrice;
    /**
     * The highest position animated so far. It starts at -1 so that position 0 animates on the
     * first bind.
     */
    private int lastPosition = -1;

    public CartItemAdapter(List<CartItemList> cartItemList, onClickItemChanged onclickItemChanged) {
        this.cartItemList = cartItemList;
        this.onclickItemChanged = onclickItemChanged;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_items_list, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView cartitemitemtext, cartitemitemprice, cartitemitemmod
                , cartitemtitemquantity;
        public ImageView cartitemitemimage;


        public MyViewHolder(View view) {
            super(view);
            cartitemitemtext = (TextView) view.findViewById(R.id.cart_item_item_des);
            cartitemitemprice = (TextView) view.findViewById(R.id.cart_item_item_price);
            cartitemitemimage = (ImageView) view.findViewById(R.id.cart_item_item_image);
            cartitemtitemquantity = (TextView) view.findViewById(R.id.cart_item_item_quantity);
            cartitemitemmod = (TextView) view.findViewById(R.id.cart_item_item_mod);

            context = itemView.getContext();
            // The heavy face is applied only to the description and the price.
            Typeface type = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            cartitemitemtext.setTypeface(type);
            cartitemitemprice.setTypeface(type);


            Typeface typeMedium = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Medium.otf");


            Typeface typeLight = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Light.otf");


            view.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            Log.d("Position Recyceler", String.valueOf(this.getPosition()));
            // getPosition() can be -1 while a change is pending; such taps are ignored.
            int pos = this.getPosition();
            // Tapping a row that is being removed or changed gives no position, so the tap is
            // ignored instead of indexing the list at -1.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            CartItemList m = cartItemList.get(pos);
            mitemDescription = m.getMitemDescription();
            mitemPosition = m.getMitemPostion();
            mitemScreen = m.getMitemScreen();
            Log.d("mitemDescription", mitemDescription);


        }
    }

    /**
     * The callback contract for a tap on a cart button. It has one full-detail form and two
     * onClickChangeNoModifier overloads for items without modifiers.
     */
    public interface onClickItemChanged {
        void onClickChangeNoModifier(String buttonText);

        void onClickChange(String buttonMenuId,
                           String buttonText,
                           int position,
                           int screen,
                           List<String> actionScript,
                           String modifierId,
                           String btnamgedocId,
                           boolean hasModifier
        );
        void onClickChangeNoModifier(String buttonText,
                                     int position,
                                     int screen,
                                     String btnamgedocId

        );
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CartItemList cartitem = cartItemList.get(position);
        holder.cartitemitemtext.setText(cartitem.getMitemDescription());
        holder.cartitemtitemquantity.setText(String.valueOf(cartitem.getMitemQuantity()));
        Double totalprice=cartitem.getMitemtotal();
        // "#0.00" always gives two decimals and at least one integer digit. A total of 3.5 shows
        // as "$ 3.50", and 0.25 shows as "$ 0.25".
        DecimalFormat df = new DecimalFormat("#0.00");

        String formattedPrice = ("$ ").concat(df.format(totalprice));
        Log.d("price",formattedPrice);
        holder.cartitemitemprice.setText(formattedPrice);
        // Modifier text is written only when the entry's modifier string is non-empty.
        if(!cartitem.getItemModifierslist().isEmpty()){
            String modifiers=cartitem.getItemModifierslist();
            holder.cartitemitemmod.setText(modifiers);

        }
        // A null bitmap falls back to the bundled no-image drawable.
        if(cartitem.getMitembitmap()!=null){

            Log.d("Not  Null","Not Null");
            holder.cartitemitemimage.setImageBitmap(cartitem.getMitembitmap());
        }else{
            holder.cartitemitemimage.setImageResource(R.drawable.default_noimage_sm);
        }
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return cartItemList.size();
    }


    /**
     * position must be valid, since get throws IndexOutOfBoundsException otherwise.
     * notifyItemRemoved lets the RecyclerView animate just this row and shift the later rows.
     */
    public void remove(int position) {
        CartItemList cartitem=cartItemList.get(position);
        if (cartItemList.contains(cartitem)) {
            cartItemList.remove(position);
            notifyItemRemoved(position);
        }
    }


    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
