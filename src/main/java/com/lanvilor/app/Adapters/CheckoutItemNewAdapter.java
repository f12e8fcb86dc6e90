/*
 * Shows the checkout as an expandable list built on ExpandableRecyclerAdapter: each parent row is
 * a cart item, and its children are that item's modifiers. The library creates and binds parent
 * and child holders through the onCreate and onBind callbacks. Parents show the description, the
 * unit total and an arrow that appears only when modifiers exist; children show a modifier's
 * description, quantity and price. Parent rows slide in from the left when a higher position than
 * before is bound, and the arrow turns as the parent expands or collapses. remove drops an entry
 * from the cart list and the parent list at one shared index.
 */
package com.lanvilor.app.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.lanvilor.app.List.CartItemList;
import com.lanvilor.app.List.ModiferCart;
import com.lanvilor.app.R;

import java.text.DecimalFormat;
import java.util.List;

public class CheckoutItemNewAdapter extends ExpandableRecyclerAdapter<CheckoutItemNewAdapter.MyParentViewHolder, CheckoutItemNewAdapter.MyChildViewHolder> {
    private List<CartItemList> cartItemList;
    private Context context;
     private LayoutInflater inflater;
    /**
     * Overwritten on every parent bind, so they hold the last bound row's unit total and subtotal
     * text.
     */
    private String ShortPrice;
    private String FullPrice;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    /**
     * The same list reference given to the superclass; remove indexes it in step with
     * cartItemList.
     */
    private List<ParentListItem> parentListItems;

    /**
     * Both lists must line up index by index, because remove uses one position for both. The
     * context argument only builds the inflater; the context field is set later by parent holders.
     */
    public CheckoutItemNewAdapter(Context context, List<ParentListItem> itemList, List<CartItemList> cartItemList){
        super(itemList);
        this.cartItemList = cartItemList;
        this.parentListItems = itemList;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public void expandParent(int parentPosition) {
        super.expandParent(parentPosition);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public MyParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        Log.d("ContentValues", "onCreateParentViewHolder: ");
        View view = inflater.inflate(R.layout.checkout_item_list, parentViewGroup, false);
        return new MyParentViewHolder(view);
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        Log.d("ContentValues", "onCreateChildViewHolder: ");
        View view = inflater.inflate(R.layout.child_checkout_item, childViewGroup, false);
        return new MyChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(final MyParentViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        Log.d("ContentValues", "onBindParentViewHolder: ");
        // The cast means every ParentListItem handed to the adapter must be a CartItemList.
        final CartItemList cartitem = (CartItemList) parentListItem;
        parentViewHolder.cartitemitemtext.setText(cartitem.getMitemDescription());
        Double itemPrice = cartitem.getMitemtotal();
        Double itemPriceSub = cartitem.getMitemOrderSubTotal();
        // A unit total of 4.5 shows "$ 4.50"; the subtotal is formatted the same way but only
        // stored in FullPrice.
        DecimalFormat formatter = new DecimalFormat("#0.00");
        String itemPricee = formatter.format(itemPrice);
        String itemPriceFull = formatter.format(itemPriceSub);
        String itemPricee2 = "$ "+ itemPricee ;
        String itemPriceFull2 = "$ "+ itemPriceFull;
        Log.d("price", itemPricee2);
        ShortPrice = itemPricee2;
        FullPrice = itemPriceFull2;
        parentViewHolder.cartitemitemprice.setText(itemPricee2);
        if (!cartitem.getItemModifierslist().isEmpty()){
            cartitem.getItemModifierslist();
        }
        if (cartitem.getMitembitmap() != null){
            Log.d("Cart item", "image Not Null");
        }



        setAnimation(parentViewHolder.itemView, position);
        // The expand arrow is only shown for items that have modifiers
        if (parentListItem.getChildItemList().size() > 0 ){
            parentViewHolder.arrowDownd.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the arrow's space, so the row lays out the same with or without
            // modifiers.
            parentViewHolder.arrowDownd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only rising positions animate, so scrolling back up or rebinding a seen row shows no slide.
     * context must already be set, which the parent holder constructor does before any bind.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
    /**
     * Removes the same index from both lists and tells the view once that the parent and its
     * shown children went away. The position is an index into both lists.
     */
    public void remove(int position) {
        // List.get throws IndexOutOfBoundsException for a position outside either list, before
        // anything is removed.
        CartItemList cartItemes = cartItemList.get(position);
        ParentListItem parentItemes = parentListItems.get(position);

        if (cartItemList.contains(cartItemes)) {
            cartItemList.remove(position);
        }
        if (parentListItems.contains(parentItemes)){
            parentListItems.remove(position);
            notifyParentItemRemoved(position);
        }
    }
    @Override
    public void onBindChildViewHolder(MyChildViewHolder childViewHolder, int position, Object childAdapter) {
        // Children are cast to ModiferCart. A quantity of one or less shows a blank and 3 shows
        // "3"; a price of exactly 0 shows nothing and 1.5 shows "$ 1.50".
        ModiferCart index =(ModiferCart) childAdapter;
        childViewHolder.childdes.setText(index.getDescription());
        if (index.getQuantity() > 1) {
            childViewHolder.childquan.setText(String.valueOf(index.getQuantity()));
        } else {
            childViewHolder.childquan.setText(" ");
        }
        if (index.getModprice() == 0) {
            childViewHolder.childpri.setText("");
        } else {
            DecimalFormat formatter = new DecimalFormat("#0.00");
            String modpri = formatter.format(index.getModprice());
            String fullprice = "$ " + modpri;
            Log.d("price", fullprice);
            childViewHolder.childpri.setText(fullprice);
        }
    }

    /**
     * Parent row holder: it finds the description, price, image and arrow views, sets the Heavy
     * font on both texts, stores its Context on the adapter and registers itself as click
     * listener, so clicks reach the library's parent handling.
     */
    public class MyParentViewHolder extends ParentViewHolder {

        /**
         * Arrow angles in degrees: 0 while collapsed, 180 (flipped) while expanded.
         */
        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180.0f;

        public ImageView arrowDownd, cartitemitemimage;
        public TextView cartitemitemtext, cartitemtitemquantity, cartitemitemprice, cartitemitemmod;
        public String priceFull, priceHalf;

        public MyParentViewHolder(View view) {
            super(view);
            Typeface tf_semi_bl = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Medium.otf");
            cartitemitemtext = view.findViewById(R.id.cart_item_item_des);
            cartitemitemprice = view.findViewById(R.id.cart_item_item_price);
            cartitemitemimage = view.findViewById(R.id.cart_item_item_image);
            arrowDownd = view.findViewById(R.id.arrow_down_cart);
            context = view.getContext();

            Typeface tf_bl = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            cartitemitemtext.setTypeface(tf_bl);
            cartitemitemprice.setTypeface(tf_bl);

            Typeface tf_semi_bl1 = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Medium.otf");

            this.itemView.setOnClickListener(this);
        }


        /**
         * Set rotation of the imageView which is being used as the indicator.
         * @param expanded whether the parent is expanded
         */
        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            // View.setRotation exists from API 11, so on older devices the arrow keeps its layout
            // orientation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (expanded) {
                    arrowDownd.setRotation(ROTATED_POSITION);
                } else {
                    arrowDownd.setRotation(INITIAL_POSITION);
                }
            }
        }

        public boolean isParent() {
            return true;
        }
    }
    /**
     * Child row holder: it looks up the modifier's description, price and quantity views and sets
     * the Light font on all three.
     */
    public class MyChildViewHolder extends ChildViewHolder {
        public TextView childdes, childpri, childquan;


        public MyChildViewHolder(View view) {
            super(view);
            Typeface tf_reg = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Light.otf");
            childdes = view.findViewById(R.id.child_item_des_chk);
            childpri = view.findViewById(R.id.child_item_price_chk);
            childquan = view.findViewById(R.id.child_item_quantity_chk);
            childdes.setTypeface(tf_reg);
            childpri.setTypeface(tf_reg);
            childquan.setTypeface(tf_reg);


        }

        public boolean isParent() {
            return false;
        }
    }
}
