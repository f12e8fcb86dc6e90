/*
 * Lists cart items in a RecyclerView, one row per CartItemList entry. onBindViewHolder writes each
 * item's description and total, then fills the holder's cartreclinearlay with one three-column row
 * per modifier built by getLayout, plus one text row from getLayouttextView when the item has an
 * instruction. The context field is set by each view holder's constructor and read by setAnimation
 * and getImageBitmap, so those rely on a holder having been created first. lastPosition is shared
 * across binds so each row slides in only the first time a new, higher position is bound.
 * getImageBitmap and getImageUri are standalone helpers for reading a bitmap from app-private
 * files and saving one to the device image store.
 */
package com.lanvilor.app.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvilor.app.List.CartItemList;
import com.lanvilor.app.List.ModiferCart;
import com.lanvilor.app.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.List;

public class CheckoutitemRecentAdapter extends RecyclerView.Adapter<CheckoutitemRecentAdapter.MyViewHolder> {
    /**
     * Holds the description and price text views and the two row containers, and sets the heavy
     * and medium fonts once per inflated row rather than on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView cartrecitemDes;
        private TextView cartrecitemPri;
        private LinearLayout cartreclinearlay;
        private LinearLayout cartspecialins;


        public MyViewHolder(View view) {
            super(view);
            cartrecitemDes = (TextView) view.findViewById(R.id.che_new_item_all_des);
            cartrecitemPri = (TextView) view.findViewById(R.id.che_new_item_all_price);
            cartreclinearlay = (LinearLayout) view.findViewById(R.id.cherecent_layout);
            cartspecialins = (LinearLayout) view.findViewById(R.id.specialins_recent_layout);
            // The adapter-wide context is assigned here, not in the adapter constructor, so it
            // stays null until the first holder is created; setAnimation and getImageBitmap both
            // read it.
            context = itemView.getContext();
            Typeface typeface = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            cartrecitemDes.setTypeface(typeface);
            Typeface typeface1 = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Medium.otf");
            cartrecitemPri.setTypeface(typeface1);
            Typeface typeface2 = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Light.otf");
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }


    private Context context;
    private Picasso picasso = null;
    private List<CartItemList> cartItemList;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;


    public CheckoutitemRecentAdapter(List<CartItemList> cartItemList) {
        this.cartItemList = cartItemList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.checkout_rec_item_all, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(MyViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CartItemList cartItemLists = cartItemList.get(position);
        // Row total is unit price times quantity, e.g. getMitemtotal 4.5 with quantity 3 gives
        // 13.5, shown as "$ 13.50".
        Double price = (Double.valueOf(cartItemLists.getMitemtotal())) * (cartItemLists.getMitemQuantity());
        DecimalFormat df = new DecimalFormat("#0.00");
        String price_item = "$ ".concat(df.format(price));
        Log.d("price", price_item);
        // Only quantities above 1 change the description: with quantity 3 and unit price 4.5 it
        // becomes "Name (x3)" plus a second line "(@ $4.50 ea)"; a zero unit price drops that
        // second line.
        if (cartItemLists.getMitemQuantity() > 1) {
            String description = cartItemLists.getMitemDescription().concat(" (x").concat(String.valueOf(cartItemLists.getMitemQuantity())).concat(")");
            if (cartItemLists.getMitemtotal() != 0.0) {
                String desafterQ = description.concat("\n(@ $").concat(df.format(Double.valueOf(cartItemLists.getMitemtotal()))).concat(" ea)");
                holder.cartrecitemDes.setText(desafterQ);
            } else {
                holder.cartrecitemDes.setText(description);
            }
        } else {
            holder.cartrecitemDes.setText(cartItemLists.getMitemDescription());

        }


        // Compared against the formatted zero "$ 0.00", so a zero total shows an empty price
        // instead of "$ 0.00".
        if(!price_item.equals("$ ".concat(df.format(0)))) {
            holder.cartrecitemPri.setText(price_item);
        }
        else {
            holder.cartrecitemPri.setText("");
        }

        // Modifier rows are added to cartreclinearlay on every bind, after clearing the rows a
        // recycled holder kept from its earlier item.
        holder.cartreclinearlay.removeAllViews();
        int count = cartItemLists.getChildItemList().size();
        // mdes, mpri and mquan only gather modifier text for the log output and the line counts;
        // the visible rows are built separately for each modifier.
        String mdes = "";
        String mpri = "";
        String mquan = "";
        List<ModiferCart> modiferCartList = cartItemLists.getChildItemList();
        for (int y = 0; y < count; y++) {
            mdes = mdes.concat(modiferCartList.get(y).getDescription()).concat("\n\n");
            int mdeslines = countLines(mdes);
            String description = modiferCartList.get(y).getDescription();
            Log.d("NumberLines", String.valueOf(mdeslines));
            String price_mod;
            // A zero modifier price becomes a single space, so the price column of that row stays
            // blank but keeps its place.
            if (modiferCartList.get(y).getModprice() == 0.0) {
                mpri = mpri.concat("\n\n");
                int numberlines = countLines(mpri);
                Log.d("NumberLinesPri", String.valueOf(numberlines));
                price_mod = " ";
            } else {
                price_mod = "$ ".concat(df.format((modiferCartList.get(y).getModprice())));
                mpri = mpri.concat(price_mod).concat("\n\n");
                int numberlines = countLines(mpri);
                Log.d("NumberLinesPri", String.valueOf(numberlines));
            }
            String quantity;
            // A positive quantity is kept as text for the description suffix; zero or below
            // becomes a single space.
            if (modiferCartList.get(y).getQuantity() <= 0) {
                mquan = mquan.concat("\n\n");
                int quanlines = countLines(mquan);
                quantity = " ";
                Log.d("NumberLinessss", String.valueOf(quanlines));
            } else {
                quantity = String.valueOf(modiferCartList.get(y).getQuantity());
                mquan = mquan.concat(quantity).concat("\n\n");
                int quanlines = countLines(mquan);
                Log.d("NumberLinessss", String.valueOf(quanlines));
            }
            // A new LinearLayout is needed for each modifier because a view can have only one
            // parent; adding the same layout twice would throw.
            LinearLayout linearLayout = new LinearLayout((holder.cartreclinearlay.getContext()));
            LinearLayout layoutmoding;
            // Quantity "1" leaves the description alone, while any other value is appended, e.g. 2
            // turns "Cheese" into "Cheese (x2)"; the quantity column itself always gets " ".
            if (quantity.equals("1")) {
                layoutmoding = getLayout(holder, linearLayout, description, " ", price_mod);
            } else {
                layoutmoding = getLayout(holder, linearLayout, description.concat(" (x").concat(quantity).concat(")"), " ", price_mod);
            }
            layoutmoding.setBackgroundColor(holder.itemView.getResources().getColor(R.color.transparent));
            layoutmoding.setVisibility(View.VISIBLE);
            holder.cartreclinearlay.addView(layoutmoding);
            holder.cartreclinearlay.setVisibility(View.VISIBLE);

        }
        Log.d("modDes", mdes);
        Log.d("modQuan", mquan);
        Log.d("modPri", mpri);
        LinearLayout linearLayout = new LinearLayout(holder.cartspecialins.getContext());
        // getInstruction must not be null, since equals is called on it; a non-empty instruction
        // is appended to cartreclinearlay after the modifier rows, so it appears beneath them.
        if (!cartItemLists.getInstruction().equals("")) {
            LinearLayout layoutspecins = getLayouttextView(holder, linearLayout, cartItemLists.getInstruction());
            layoutspecins.setBackgroundColor(holder.itemView.getResources().getColor(R.color.transparent));
            layoutspecins.setVisibility(View.VISIBLE);
            holder.cartreclinearlay.addView(layoutspecins);
            holder.cartreclinearlay.setVisibility(View.VISIBLE);
        }

        setAnimation(holder.itemView, position);

    }


    /**
     * Fills the passed-in layout with a single text view in the light font and returns that same
     * layout. Its TableRow.LayoutParams extend LinearLayout's, so width 0 with weight 0.5 is
     * honoured by the horizontal parent; margins are pixels and text size 13 is sp.
     */
    private LinearLayout getLayouttextView(RecyclerView.ViewHolder holder, LinearLayout linearLayout, String s) {
        LinearLayout.LayoutParams managerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        Typeface typeface = Typeface.createFromAsset(holder.itemView.getResources().getAssets(), "AvenirLTStd-Light.otf");
        linearLayout.setLayoutParams(managerLayoutParams);
        // 0 is LinearLayout.HORIZONTAL.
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

    /**
     * Fills the passed-in layout with three text views, description, quantity and price, and
     * returns that same layout. Each has width 0, so weights 0.5, 0.2 and 0.3 split the spare
     * width in half, a fifth and three tenths. The description's left margin of 55 indents
     * modifier rows further than the 30 used for instruction rows.
     */
    private LinearLayout getLayout(RecyclerView.ViewHolder holder, LinearLayout linearLayout, String s, String quantityitem, String price_mod) {
        LinearLayout.LayoutParams managerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        Typeface typeface = Typeface.createFromAsset(holder.itemView.getResources().getAssets(), "AvenirLTStd-Light.otf");
        linearLayout.setLayoutParams(managerLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.transparent));
        linearLayout.setVisibility(View.VISIBLE);
        TextView des = new TextView((Context) (linearLayout.getContext()));
        TableRow.LayoutParams dLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT,
                0.5f);
        dLayoutParams.setMargins(55, 8, 3, 8);
        dLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        des.setLayoutParams(dLayoutParams);
        des.setTextSize(13);
        des.setId(View.generateViewId());
        des.setTypeface(typeface);
        des.setGravity(Gravity.START);
        des.setBackgroundColor(holder.itemView.getResources().getColor(R.color.transparent));
        des.setText(s);
        des.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
        des.setVisibility(View.VISIBLE);
        TextView quantity = new TextView((Context) (linearLayout.getContext()));
        quantity.setTextSize(13);
        TableRow.LayoutParams qPriparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
        qPriparams.setMargins(3, 8, 3, 8);
        qPriparams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        quantity.setLayoutParams(qPriparams);
        quantity.setGravity(Gravity.CENTER);
        quantity.setId(View.generateViewId());
        quantity.setTypeface(typeface);
        quantity.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
        quantity.setBackgroundColor(holder.itemView.getResources().getColor(R.color.transparent));
        quantity.setText(quantityitem);
        quantity.setVisibility(View.VISIBLE);
        TextView price = new TextView((Context) (linearLayout.getContext()));
        TableRow.LayoutParams pPriparams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f);
        pPriparams.setMargins(3, 8, 10, 8);
        pPriparams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        price.setLayoutParams(pPriparams);
        price.setTextSize(13);
        price.setId(View.generateViewId());
        price.setTypeface(typeface);
        price.setText(price_mod);
        // The right padding of 25 sits on top of the 10 right margin and moves the end-aligned
        // price further from the row edge.
        price.setPadding(0, 0, 25, 0);
        price.setGravity(Gravity.END);
        price.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
        price.setBackgroundColor(holder.itemView.getResources().getColor(R.color.transparent));
        // The order of addView calls sets the column order: description, quantity, price.
        linearLayout.addView(des);
        linearLayout.addView(quantity);
        linearLayout.addView(price);
        linearLayout.setVisibility(View.VISIBLE);

        return linearLayout;

    }


    /**
     * Opens the named file in the app's private storage through the shared context and decodes it;
     * any exception, including a missing file or a context not yet set, returns null, and
     * BitmapFactory itself returns null for data it cannot decode.
     */
    public Bitmap getImageBitmap(String file_name) {
        try {
            FileInputStream fis = context.openFileInput(file_name);
            Log.d("Input Stream", String.valueOf(fis.getFD()));
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Splits on \r\n, \r or \n; String.split drops trailing empty strings, so "a\n\nb\n\n" gives 3
     * ("a", "", "b") and "\n\n" gives 0.
     */
    private static int countLines(String str) {
        String[] lines = str.split("\r\n|\r|\n");
        return lines.length;
    }

    /**
     * Saves the bitmap to the device image store under the title "Title" and returns the Uri of
     * the stored image, or null if the store gives no path.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    @Override
    public int getItemCount() {
        return cartItemList.size();
    }

    /**
     * Because lastPosition only rises, rows bound again when scrolling back up, or at lower
     * positions after the list changes, are not animated again.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
