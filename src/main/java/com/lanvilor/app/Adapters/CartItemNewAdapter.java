/*
 * An expandable cart list built on the expandable RecyclerView library's
 * ExpandableRecyclerAdapter. Each parent row is a CartItemList showing its description, price, and
 * an image that Picasso loads from a server URL built from the item's image id. Its child rows are
 * ModiferCart entries showing modifier description, quantity and price. The adapter holds
 * parentListItems, which it also hands to the library, plus a separate cartItemList, and remove
 * deletes the same index from both. Parent rows show an arrow only when they have children, and
 * rotate it when expanded.
 */
package com.lanvilor.app.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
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
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class CartItemNewAdapter extends ExpandableRecyclerAdapter<CartItemNewAdapter.MyParentViewHolder, CartItemNewAdapter.MyChildViewHolder> {

    private static final String TAG = "ContentValues";

    private LayoutInflater mInflator;
    private List<ParentListItem> parentListItems;
    private List<CartItemList> cartItemList;
    /**
     * Set by each parent holder's constructor, since the constructor argument is used only for the
     * inflater. setAnimation relies on it, and it is bound only for parents, after a parent holder
     * exists.
     */
    private Context context;
    private int lastPosition = -1;
    /**
     * Stays null until the first parent with an image id is bound.
     */
    private Picasso picasso = null;

    public CartItemNewAdapter(Context context, List<ParentListItem> parentListItems, List<CartItemList> cartItemList) {
        // The library receives this same list object. That is why remove edits parentListItems
        // before reporting the removal.
        super(parentListItems);
        this.cartItemList = cartItemList;
        this.parentListItems = parentListItems;
        mInflator = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public MyParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        Log.d(TAG, "onCreateParentViewHolder: ");
        View recipeView = mInflator.inflate(R.layout.cart_items_list, parentViewGroup, false);
        return new MyParentViewHolder(recipeView);
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        Log.d(TAG, "onCreateChildViewHolder: ");
        View ingredientView = mInflator.inflate(R.layout.child_cart_item, childViewGroup, false);
        return new MyChildViewHolder(ingredientView);
    }


    public class MyParentViewHolder extends ParentViewHolder {
        private static final float INITIAL_POSITION = 0.0f;
        /**
         * Turning the arrow 180 degrees flips it when the row is expanded; 0 restores it.
         */
        private static final float ROTATED_POSITION = 180f;
        public TextView cartitemitemtext, cartitemitemprice, cartitemitemmod
                , cartitemtitemquantity;
        public ImageView cartitemitemimage, arrowDownd;

        public MyParentViewHolder(View view) {
            super(view);
            Typeface typeMedium1 = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Medium.otf");
            cartitemitemtext = (TextView) view.findViewById(R.id.cart_item_item_des);
            cartitemitemprice = (TextView) view.findViewById(R.id.cart_item_item_price);
            cartitemitemimage = (ImageView) view.findViewById(R.id.cart_item_item_image);
            arrowDownd = (ImageView) view.findViewById(R.id.arrow_down_cart);
            context = view.getContext();
            Typeface type = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            cartitemitemtext.setTypeface(type);
            cartitemitemprice.setTypeface(type);
            Typeface typeMedium = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Medium.otf");
            // The library holder's own click handler is registered on the whole row, so a tap
            // anywhere on the parent goes to its expand/collapse handling.
            view.setOnClickListener(this);

        }

        public boolean isParent() {
            return true;
        }

        @Override
        public void setExpanded(boolean expanded) {
            // super keeps the library's expanded state, and the arrow rotation only mirrors it.
            // The API 11 check guards setRotation, which first appeared in that level.
            super.setExpanded(expanded);

            if (Build.VERSION.SDK_INT >= 11) {
                if (expanded) {
                    arrowDownd.setRotation(ROTATED_POSITION);
                } else {
                    arrowDownd.setRotation(INITIAL_POSITION);
                }
            }
        }

    }

    public class MyChildViewHolder extends ChildViewHolder {
        public TextView childdes, childquan, childpri;

        public MyChildViewHolder(View view) {
            super(view);

            Typeface type = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Light.otf");
            childdes = (TextView) view.findViewById(R.id.child_item_des);
            childpri = (TextView) view.findViewById(R.id.child_item_price);
            childquan = (TextView) view.findViewById(R.id.child_item_quantity);
            childdes.setTypeface(type);
            childpri.setTypeface(type);
            childquan.setTypeface(type);
        }

        public boolean isParent() {
            return false;
        }
    }


    @Override
    public void onBindParentViewHolder(@NonNull MyParentViewHolder holder, final int position, ParentListItem parentListItem) {
        Log.d(TAG, "onBindParentViewHolder: ");
        // Every parent item must be a CartItemList, or this cast throws ClassCastException.
        CartItemList cartitem = (CartItemList) parentListItem;
        holder.cartitemitemtext.setText(cartitem.getMitemDescription());
        Double totalprice=cartitem.getMitemtotal();
        DecimalFormat df = new DecimalFormat("#0.00");

        String formattedPrice = ("$ ").concat(df.format(totalprice));
        Log.d("price",formattedPrice);
        // A zero total shows no price.
        if (!formattedPrice.equals("$ ".concat(df.format(0)))) {
            holder.cartitemitemprice.setText(formattedPrice);
        } else {
            holder.cartitemitemprice.setText("");
        }
        if(!cartitem.getItemModifierslist().isEmpty()){
            String modifiers=cartitem.getItemModifierslist();
        }
        String url = "";
        // The image URL is the API base plus "menu/buttonimage/" plus the item's image id.
        if (cartitem.getItemImageId() != null) {
            String mainurl = "https://api.rewards.example:7293/api/mobile/";
            String buttonImg = "menu/buttonimage/";
            String imageID = cartitem.getItemImageId();
            url = mainurl.concat(buttonImg).concat(imageID);
        }
        if (cartitem.getItemImageId() != null) {
            Log.d("Cart item","image Not Null");
            // Any stored bitmap shows first, while Picasso fetches the URL into the same view and
            // replaces it once loaded.
            holder.cartitemitemimage.setImageBitmap(cartitem.getMitembitmap());
            // The app's one Picasso, whose requests go through the shared Constants.client.
            picasso = MyApplication.getInstance().getPicasso();
            picasso.load(url).into(holder.cartitemitemimage);

        } else {
            holder.cartitemitemimage.setImageResource(R.drawable.default_noimage_sm);

        }
        setAnimation(holder.itemView, position);
        // INVISIBLE rather than GONE keeps the arrow's space, so rows with and without children
        // line up.
        if (parentListItem.getChildItemList().size() > 0) {
            holder.arrowDownd.setVisibility(View.VISIBLE);
        } else {
            holder.arrowDownd.setVisibility(View.INVISIBLE);
        }

    }
    private void setAnimation(View viewToAnimate, int position){
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * The position indexes both lists; the view is told once that the parent and its shown
     * children went away.
     */
    public void remove(int position){
        // Both lists are indexed with the same position, so they must stay aligned. A position
        // that is out of range in either list throws before anything is removed.
        CartItemList cartitem = cartItemList.get(position);
        ParentListItem parentListItem = parentListItems.get(position);

        if (cartItemList.contains(cartitem)) {
            cartItemList.remove(position);
        }

        // The entry is taken out of parentListItems before notifyParentItemRemoved, which reports
        // a change already made to the data set.
        if (parentListItems.contains(parentListItem)) {
            parentListItems.remove(position);
            notifyParentItemRemoved(position);
        }
    }


    @Override
    public void onBindChildViewHolder(@NonNull MyChildViewHolder holder, int position, Object childListItem) {
        // Every child item must be a ModiferCart.
        ModiferCart modifiers = (ModiferCart) childListItem;
        holder.childdes.setText(modifiers.getDescription());
        // A count appears only above 1; a quantity of 2 shows "2", while 1 or less shows a blank.
        if(modifiers.getQuantity()>1){
            holder.childquan.setText(String.valueOf(modifiers.getQuantity()));
        }else{
            holder.childquan.setText(" ");
        }
        // A modifier price of exactly 0 shows nothing. Any other price shows with two decimals, so
        // 0.5 becomes "$ 0.50".
        if(modifiers.getModprice()==0){
            holder.childpri.setText("");

        }else {
            DecimalFormat df = new DecimalFormat("#0.00");
            String modprice=("$ ").concat(String.valueOf(df.format(modifiers.getModprice())));
            Log.d("price",modprice);
            holder.childpri.setText(modprice);
        }


    }
}
