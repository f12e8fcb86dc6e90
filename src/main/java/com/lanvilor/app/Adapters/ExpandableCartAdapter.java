/*
 * Shows the cart as an expandable list built on the bignerdranch ExpandableRecyclerAdapter. Each
 * parent row is a DescriptionCart item with description, total price and optional special
 * instruction, and its children are ModiferCart modifiers shown when the parent is expanded. The
 * library calls the create and bind methods for parents and children; the casts in the bind
 * methods mean the list passed in must hold only DescriptionCart parents with ModiferCart
 * children. The parent holder turns its arrow on expand and collapse, and binding hides the arrow
 * when a parent has no children.
 */
package com.lanvilor.app.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.lanvilor.app.List.DescriptionCart;
import com.lanvilor.app.List.ModiferCart;
import com.lanvilor.app.R;

import java.text.DecimalFormat;
import java.util.List;

public class ExpandableCartAdapter extends ExpandableRecyclerAdapter<ExpandableCartAdapter.MyParentViewHolder, ExpandableCartAdapter.MyChildViewHolder> {
    /**
     * Created once from the constructor's context and reused to inflate every parent and child
     * row.
     */
    private LayoutInflater inflater;

    public ExpandableCartAdapter(Context context, List<ParentListItem> itemList) {
        super(itemList);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        Log.d("ContentValues", "onCreateParentViewHolder: ");
        View view = inflater.inflate(R.layout.parent_cart_item, parentViewGroup, false);
        return new MyParentViewHolder(view);
    }

    public class MyParentViewHolder extends ParentViewHolder {
        public TextView ddescription;
        public TextView pprice;
        public ImageView arrowDown;
        public LinearLayout specialinsLayout;
        /**
         * Arrow rotation in degrees; 180 flips the arrow to show the expanded state, 0 restores
         * it.
         */
        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;

        public MyParentViewHolder(View itemView) {
            super(itemView);
            Typeface typeface = Typeface.createFromAsset(itemView.getResources().getAssets(), "AvenirLTStd-Medium.otf");
            this.ddescription = (TextView) itemView.findViewById(R.id.parent_item_des);
            this.specialinsLayout = (LinearLayout) itemView.findViewById(R.id.specialins_parentcart_layout);
            this.pprice = (TextView) itemView.findViewById(R.id.parent_item_price);
            this.arrowDown = (ImageView) itemView.findViewById(R.id.arrow_down);
            ddescription.setTypeface(typeface);
            pprice.setTypeface(typeface);

        }

        /**
         * The library calls this when the expanded state is set; the arrow jumps to its angle
         * without animation, and the version check guards setRotation, which exists from API 11.
         */
        @Override
        public void setExpanded(boolean mIsExpanded) {
            super.setExpanded(mIsExpanded);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (mIsExpanded) {
                    arrowDown.setRotation(ROTATED_POSITION);
                } else {
                    arrowDown.setRotation(INITIAL_POSITION);
                }
            }
        }
    }

    @Override
    public void onBindParentViewHolder(MyParentViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        Log.d("ContentValues", "onBindParentViewHolder: ");
        // Cast is safe only when every parent in the list is a DescriptionCart.
        DescriptionCart descriptionCart = (DescriptionCart) parentListItem;
        DecimalFormat df = new DecimalFormat("#0.00");
        // Special instruction rows are cleared from specialinsLayout on each bind before the
        // current item's row is added.
        parentViewHolder.specialinsLayout.removeAllViews();
        LinearLayout linearLayout = new LinearLayout((parentViewHolder.specialinsLayout.getContext()));
        // getSpecialIns must not be null. An empty instruction sets the container to GONE so it
        // takes no space; the VISIBLE call in the other branch matters because a recycled holder
        // may have been hidden by an earlier bind.
        if (!descriptionCart.getSpecialIns().equals("")) {
            LinearLayout layoutspecins = getLayouttextView(parentViewHolder, linearLayout, descriptionCart.getSpecialIns());
            layoutspecins.setBackgroundColor(parentViewHolder.itemView.getResources().getColor(R.color.transparent));
            layoutspecins.setVisibility(View.VISIBLE);
            parentViewHolder.specialinsLayout.addView(layoutspecins);
            parentViewHolder.specialinsLayout.setVisibility(View.VISIBLE);
        } else {
            parentViewHolder.specialinsLayout.setVisibility(View.GONE);
        }
        // Only quantities above 1 add " (xN)" to the description, and a non-zero unit price adds
        // the line "(@ $2.25 ea)".
        if (descriptionCart.getQuantity() > 1) {
            String description = descriptionCart.getDescription().concat(" (x").concat(String.valueOf(descriptionCart.getQuantity())).concat(")");
            if (descriptionCart.getPrice() != 0.0) {
                String desafterQ = description.concat("\n(@ $").concat(df.format(Double.valueOf(descriptionCart.getPrice()))).concat(" ea)");
                parentViewHolder.ddescription.setText(desafterQ);
            } else {
                parentViewHolder.ddescription.setText(description);
            }
        } else {
            parentViewHolder.ddescription.setText(descriptionCart.getDescription());
        }
        String priceitem;
        // For quantity above 1 the unit price is multiplied, e.g. 2.25 times 4 gives "$ 9.00";
        // otherwise the plain unit price is shown.
        if (descriptionCart.getQuantity() > 1) {
            priceitem = "$ ".concat(String.valueOf(df.format((descriptionCart.getPrice()) * (descriptionCart.getQuantity()))));
        } else {
            priceitem = "$ ".concat(String.valueOf(df.format((descriptionCart.getPrice()))));
        }
        // A total that formats to "$ 0.00" leaves the price empty.
        if (!priceitem.equals("$ ".concat(df.format(0)))) {
            parentViewHolder.pprice.setText(priceitem);
        } else {
            parentViewHolder.pprice.setText("");
        }
        // INVISIBLE rather than GONE keeps the arrow's space, so rows without modifiers keep the
        // same layout as expandable ones.
        if (parentListItem.getChildItemList().size() > 0) {
            parentViewHolder.arrowDown.setVisibility(View.VISIBLE);
        } else {
            parentViewHolder.arrowDown.setVisibility(View.INVISIBLE);
        }


    }


    /**
     * Fills the passed-in layout with one text view in the light font, 30-pixel side margins and
     * 13sp text, and returns that same layout for the special instruction row.
     */
    private LinearLayout getLayouttextView(RecyclerView.ViewHolder holder, LinearLayout linearLayout, String s) {
        LinearLayout.LayoutParams managerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        Typeface typeface = Typeface.createFromAsset(holder.itemView.getResources().getAssets(), "AvenirLTStd-Light.otf");
        linearLayout.setLayoutParams(managerLayoutParams);
        linearLayout.setOrientation(0);
        linearLayout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.transparent));
        linearLayout.setVisibility(View.VISIBLE);
        TextView des = new TextView((Context) (linearLayout.getContext()));
        TableRow.LayoutParams dLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT,
                0.5f);
        dLayoutParams.setMargins(30, 8, 30, 8);
        dLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        des.setLayoutParams(dLayoutParams);
        des.setTextSize(13);
        des.setId(View.generateViewId());
        des.setTypeface(typeface);
        des.setGravity(Gravity.START);
        des.setBackgroundColor(holder.itemView.getResources().getColor(R.color.transparent));
        des.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
        des.setVisibility(View.VISIBLE);
        des.setText(s);
        linearLayout.addView(des);
        linearLayout.setVisibility(View.VISIBLE);
        return linearLayout;

    }


    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        Log.d("ContentValues", "onCreateChildViewHolder: ");
        View view = inflater.inflate(R.layout.child_cart_item, childViewGroup, false);
        return new MyChildViewHolder(view);
    }

    /**
     * Holds the modifier's description, price and quantity views, all set to the light font once
     * per inflated row.
     */
    public class MyChildViewHolder extends ChildViewHolder {
        public TextView childdes;
        public TextView childpri;
        public TextView childquan;

        public MyChildViewHolder(View itemView) {
            super(itemView);
            Typeface typeface = Typeface.createFromAsset(itemView.getResources().getAssets(), "AvenirLTStd-Light.otf");
            this.childdes = (TextView) itemView.findViewById(R.id.child_item_des);
            this.childpri = (TextView) itemView.findViewById(R.id.child_item_price);
            this.childquan = (TextView) itemView.findViewById(R.id.child_item_quantity);
            childdes.setTypeface(typeface);
            childpri.setTypeface(typeface);
            childquan.setTypeface(typeface);

        }
    }

    @Override
    public void onBindChildViewHolder(MyChildViewHolder childViewHolder, int position, Object childListItem) {
        // Cast is safe only when every child list holds ModiferCart items.
        ModiferCart modiferCart = (ModiferCart) childListItem;
        String description = modiferCart.getDescription();
        childViewHolder.childdes.setText(description);
        // A zero modifier price shows a single space; otherwise it is formatted as "$ 1.50".
        if (modiferCart.getModprice() == 0.0) {
            childViewHolder.childpri.setText(" ");
        } else {
            DecimalFormat df = new DecimalFormat("#0.00");
            String price = "$ ".concat(String.valueOf(df.format(modiferCart.getModprice())));
            Log.d("price", price);
            childViewHolder.childpri.setText(price);
        }
        // The quantity column is set to a space in both branches, so any quantity other than 1
        // shows only inside the description, e.g. "Bacon (x2)".
        if (modiferCart.getQuantity() == 1) {
            childViewHolder.childquan.setText(" ");
            childViewHolder.childdes.setText(description);
        } else {
            description = description.concat(" (x").concat(String.valueOf(modiferCart.getQuantity())).concat(")");
            childViewHolder.childquan.setText(" ");
            childViewHolder.childdes.setText(description);
        }
    }




}
