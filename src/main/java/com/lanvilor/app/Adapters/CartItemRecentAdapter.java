/*
 * Binds each cart item to a card that shows its description, its line price, its image and, below
 * them, one row per modifier plus an optional special-instruction row. onCreateViewHolder inflates
 * the card, and MyViewHolder looks up its views and sets its fonts. onBindViewHolder fills the
 * text, rebuilds the modifier rows in code with getLayout and getLayouttextView, and then loads
 * the image. One Picasso instance, and the Context of the most recently created view holder, are
 * kept on the adapter and shared by every row. The list is held by reference, so its size and
 * contents are read fresh at each count and bind.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.lanvilor.app.Constants;
import com.lanvilor.app.List.CartItemList;
import com.lanvilor.app.List.ModiferCart;
import com.lanvilor.app.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.List;

public class CartItemRecentAdapter extends RecyclerView.Adapter<CartItemRecentAdapter.MyViewHolder> {

    /**
     * Held by reference; position N of the RecyclerView always reads element N of this list.
     */
    private List<CartItemList> cartItemList;
    /**
     * Null until needed; when built, it downloads through the OkHttp client in Constants.client.
     */
    private com.squareup.picasso.Picasso picasso;
    private int lastPosition = -1;
    /**
     * Assigned by every MyViewHolder constructor, so it is null until the first holder exists;
     * getImageBitmap reads it.
     */
    private Context context;

    public CartItemRecentAdapter(List<CartItemList> cartItemList){
        this.cartItemList = cartItemList;
        this.picasso = null;
    }

    @Override
    public CartItemRecentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself; the parent is
        // passed only so the layout's params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_new_item_all, parent, false);
        return new CartItemRecentAdapter.MyViewHolder(view);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(CartItemRecentAdapter.MyViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(final CartItemRecentAdapter.MyViewHolder holder, final int position) {
        final CartItemList cartitem = cartItemList.get(position);
        // Unit price; the shown line price is this times the quantity, so 4.5 with quantity 2
        // gives "$ 9.00" through the "#0.00" pattern.
        Double itemPrice = cartitem.getMitemtotal();
        DecimalFormat formatter = new DecimalFormat("#0.00");
        String itemPricee = "$ " +formatter.format(itemPrice * cartitem.getMitemQuantity());
        Log.d("price", itemPricee);
        // Quantities above one get a suffix: "Burger" with quantity 2 and unit price 4.5 becomes
        // "Burger (x2)", then "(@ $4.50 ea)" on the next line; a zero unit price drops that second
        // line.
        if (cartitem.getMitemQuantity() > 1){
            String itemRe= cartitem.getMitemDescription().concat(" (x").concat(String.valueOf(cartitem.getMitemQuantity())).concat(")");
            if (cartitem.getMitemtotal() != 0.0){
                String itemRe2 = itemRe.concat("\n(@ $" + formatter.format(cartitem.getMitemtotal())).concat(" ea)");
                holder.cartrecitemDes.setText(itemRe2);
            }else {
                holder.cartrecitemDes.setText(itemRe);
            }
        }
        else {
            holder.cartrecitemDes.setText(cartitem.getMitemDescription());
        }
        Log.d("Quantity:::", String.valueOf(cartitem.getMitemQuantity()));
        Log.d("Price::::", String.valueOf(cartitem.getMitemtotal()));
        // The check compares formatted text, so any total that rounds to 0.00 leaves the price
        // blank instead of showing "$ 0.00".
        if (!itemPricee.equals("$ " + formatter.format(0))){
            holder.cartrecitemPri.setText(itemPricee);
        }else {
            holder.cartrecitemPri.setText("");
        }
        // Rows are added to cartreclinearlay on every bind. Rows from a recycled holder's earlier
        // binding are removed first.
        holder.cartreclinearlay.removeAllViews();
        // Modifiers come from the item's child list; an empty list adds no rows and leaves the
        // container's visibility as the layout or an earlier bind left it.
        int newSize = cartitem.getChildItemList().size();
        List<ModiferCart> newCart = cartitem.getChildItemList();
        // These three strings gather each modifier's text followed by a blank line and feed only
        // line counts and log output.
        String modDes = "";
        String modPri = "";
        String modQuan = "";
        // One row per modifier: description, an empty quantity column and the price
        for (int i = 0; i < newSize; i++ ){
            modDes = modDes.concat(newCart.get(i).getDescription()).concat("\n\n");
            // countLines drops trailing empty pieces: after two modifiers modDes is "A\n\nB\n\n",
            // which splits into "A", "" and "B", so it gives 3.
            final int number = countLines(modDes);
            final String quantText = String.valueOf(number);
            String modiferdes = newCart.get(i).getDescription();
            Log.d("NumberLines", quantText);
            String pri = " ";
            // A zero modifier price leaves pri as a single space, so the price column stays blank;
            // any other price reads like "$ 1.50".
            if (newCart.get(i).getModprice() == 0.0){
                modPri = modPri.concat("").concat("\n\n");
                final int newmodPri = countLines(modPri);
                final String quantTextPri = String.valueOf(newmodPri);
                Log.d("NumberLinesPri", quantTextPri);
            }
            else {
                pri = "$ ".concat(formatter.format(newCart.get(i).getModprice()));
                modPri = modPri.concat(pri).concat("\n\n");
                final int newmodPri = countLines(modPri);
                final String quantTextPri = String.valueOf(newmodPri);
                Log.d("NumberLinesPri", quantTextPri);
            }
            String quantity;
            // quantity becomes a single space for zero or negative counts and the decimal count
            // otherwise; below, it only shapes the row label.
            if (newCart.get(i).getQuantity()<= 0){
                modQuan = modQuan.concat("").concat("\n\n");
                final int newmodQuan = countLines(modQuan);
                final String quantTextQuan = String.valueOf(newmodQuan);
                Log.d("NumberLinessss", quantTextQuan);
                quantity = " ";
            }else{
                quantity = String.valueOf(newCart.get(i).getQuantity());
                modQuan = modQuan.concat(quantity).concat("\n\n");
                final int newmodQuan = countLines(modQuan);
                final String quantTextQuan = String.valueOf(newmodQuan);
                Log.d("NumberLinessss", quantTextQuan);
            }

            // A new LinearLayout for each modifier; getLayout fills it in place and returns that
            // same object.
            LinearLayout layout = new LinearLayout(holder.cartreclinearlay.getContext());
            LinearLayout newone = null;

            // A count of exactly one shows the bare description, while 3 gives "Cheese (x3)"; the
            // middle quantity column always gets a single space.
            if (quantity.equals("1")) {
                newone = getLayout(holder, layout, modiferdes, " ", pri);
            }else{
                newone = getLayout(holder, layout, modiferdes.concat(" (x").concat(quantity).concat(")"), " ", pri);
            }
            newone.setBackgroundColor(holder.itemView.getResources().getColor(R.color.transparent));
            newone.setVisibility(View.VISIBLE);
            holder.cartreclinearlay.addView(newone);
            holder.cartreclinearlay.setVisibility(View.VISIBLE);

        }
        LinearLayout layout2 = new LinearLayout(holder.cartspecilaitem.getContext());
        // The instruction row goes into the same container after all modifier rows, so it always
        // comes last.
        if (!cartitem.getInstruction().equals("")){
            LinearLayout newone12 = getLayouttextView(holder, layout2, cartitem.getInstruction());
            newone12.setBackgroundColor(holder.itemView.getResources().getColor(R.color.transparent));
            newone12.setVisibility(View.VISIBLE);
            holder.cartreclinearlay.addView(newone12);
            holder.cartreclinearlay.setVisibility(View.VISIBLE);
        }
        Log.d("modDes", modDes);
        Log.d("modQuan", modQuan);
        Log.d("modPri", modPri);

        // A null or empty image id gives no URL and the placeholder drawable below; any other id
        // is appended to a fixed API path for button images.
        String requestUrl = "";
        if (cartitem.getItemImageId() == null || cartitem.getItemImageId().equals("")) {
            requestUrl = "";
        } else {
            requestUrl = "https://api.rt7.net:7293/api/mobile/".concat("menu/buttonimage/").concat(cartitem.getItemImageId());
        }
        if (cartitem.getItemImageId() == null || cartitem.getItemImageId().equals("")) {
            holder.cartrecitemImage.setImageResource(R.drawable.default_noimage_sm);
        } else {
            Log.d("Cart item", "image Not Null");
            // One Picasso instance is built on the first bind that has an image and reused after.
            if (picasso == null) {
                picasso = new com.squareup.picasso.Picasso.Builder(holder.itemView.getContext())
                        .downloader(new OkHttp3Downloader(Constants.client))
                        .build();
            }
            // The load targets this card's ImageView, so a recycled card is given this row's
            // image.
            picasso.load(requestUrl).into(holder.cartrecitemImage);
        }
    }
    /**
     * Turns the given LinearLayout into a full-width horizontal row holding one 13sp black
     * TextView in the Light font, with 30px side margins and 8px above and below, and returns that
     * same layout. The typeface is read from assets on each call.
     */
    private LinearLayout getLayouttextView(RecyclerView.ViewHolder holder, LinearLayout name, String text){
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        Typeface tf_reg = Typeface.createFromAsset(holder.itemView.getResources().getAssets(), "AvenirLTStd-Light.otf");
        LinearLayout mRow = name;
        mRow.setLayoutParams(params1);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        mRow.setBackgroundColor(holder.itemView.getResources().getColor(R.color.transparent));
        mRow.setVisibility(View.VISIBLE);
        TextView mName = new TextView(mRow.getContext());
        // TableRow.LayoutParams extends LinearLayout.LayoutParams, so these params work inside the
        // LinearLayout row; a width of 0 lets the weight size the column.
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
        params.setMargins(30,8,30,8);
        params.gravity = Gravity.CENTER_VERTICAL|Gravity.START;
        mName.setLayoutParams(params);
        mName.setTextSize(13);
        mName.setId(View.generateViewId());
        mName.setTypeface(tf_reg);
        mName.setGravity(Gravity.START);
        mName.setBackgroundColor(holder.itemView.getResources().getColor(R.color.transparent));
        mName.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
        mName.setVisibility(View.VISIBLE);
        mName.setText(text);

        mRow.addView(mName);
        mRow.setVisibility(View.VISIBLE);
        return mRow;
    }
    /**
     * Builds a three-column modifier row in the given LinearLayout: name, quantity and price
     * TextViews with width 0 and weights 0.5, 0.2 and 0.3, so they split the row 5:2:3 whatever
     * the text lengths. All use the Light font at 13sp, and the price is end-aligned with 25px
     * right padding. The passed layout is changed in place and returned.
     */
    private LinearLayout getLayout(RecyclerView.ViewHolder holder,
                                   LinearLayout name,
                                   String nameMod,
                                   String quantityMod,
                                   String priceMod){

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        Typeface tf_reg = Typeface.createFromAsset(holder.itemView.getResources().getAssets(), "AvenirLTStd-Light.otf");
        LinearLayout mRow = name;
        mRow.setLayoutParams(params1);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        mRow.setBackgroundColor(holder.itemView.getResources().getColor(R.color.transparent));
        mRow.setVisibility(View.VISIBLE);

        TextView mName = new TextView(mRow.getContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
        params.setMargins(30,8,3,8);

        params.gravity = Gravity.CENTER_VERTICAL|Gravity.START;

        mName.setLayoutParams(params);
        mName.setTextSize(13);
        mName.setId(View.generateViewId());
        mName.setTypeface(tf_reg);
        mName.setGravity(Gravity.START);
        mName.setBackgroundColor(holder.itemView.getResources().getColor(R.color.transparent));
        mName.setText(nameMod);
        mName.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
        mName.setVisibility(View.VISIBLE);

        TextView mQuantity = new TextView(mRow.getContext());
        mQuantity.setTextSize(13);
        TableRow.LayoutParams params2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
        params2.setMargins(3,8,3,8);
        params2.gravity = Gravity.CENTER_VERTICAL|Gravity.END;

        mQuantity.setLayoutParams(params2);
        mQuantity.setGravity(Gravity.CENTER);

        mQuantity.setId(View.generateViewId());
        mQuantity.setTypeface(tf_reg);
        mQuantity.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
        mQuantity.setBackgroundColor(holder.itemView.getResources().getColor(R.color.transparent));
        mQuantity.setText(quantityMod);
        mQuantity.setVisibility(View.VISIBLE);

        TextView mPrice = new TextView(mRow.getContext());
        TableRow.LayoutParams params3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f);
        params3.setMargins(3,8,10,8);
        params3.gravity = Gravity.CENTER_VERTICAL|Gravity.END;

        mPrice.setLayoutParams(params3);
        mPrice.setTextSize(13);
        mPrice.setId(View.generateViewId());
        mPrice.setTypeface(tf_reg);
        mPrice.setText(priceMod);
        mPrice.setPadding(0,0,25,0);

        mPrice.setGravity(Gravity.END);

        mPrice.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
        mPrice.setBackgroundColor(holder.itemView.getResources().getColor(R.color.transparent));

        // The order of addView sets the left-to-right column order: name, quantity, price.
        mRow.addView(mName);
        mRow.addView(mQuantity);
        mRow.addView(mPrice);
        mRow.setVisibility(View.VISIBLE);

        return mRow;
    }

    /**
     * Opens a file by name from the app's private files directory and decodes it. Any exception,
     * including the NullPointerException thrown while no holder has set context yet, yields null.
     */
    public Bitmap getImageBitmap(String url) {
        Bitmap bm = null;
        try {
            FileInputStream fos = context.openFileInput(url);
            Log.d("Input Stream", String.valueOf(fos.getFD()));
            Bitmap b = BitmapFactory.decodeStream(fos);
            fos.close();
            bm = b;
        } catch (Exception ex) {
            return null;
        }
        return bm;
    }
    /**
     * The alternation tries \r\n before \r and \n, so a Windows line break counts once; split
     * drops trailing empty pieces, so breaks after the last text add nothing.
     */
    private static int countLines(String str){
        String[] lines = str.split("\r\n|\r|\n");
        return  lines.length;
    }

    /**
     * Writes the bitmap into the shared MediaStore image collection, titled "Title" with no
     * description, and returns a Uri for the new entry.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // insertImage can return null, and then null is returned.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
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

    /**
     * Holds one card's views. The constructor looks them up once, sets the Heavy font on the
     * description and the Medium font on the price, and stores its Context on the adapter. Clicks
     * on the card are registered but do nothing.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView cartrecitemDes, cartrecitemPri;
        public ImageView cartrecitemImage;
        public LinearLayout cartreclinearlay, cartspecilaitem;
        public TextView cartrecitemDesMod;
        public TextView cartrecitemPriMod;
        public TextView cartrecitemQuaMod;

        public MyViewHolder(View view) {
            super(view);
            cartrecitemDes = view.findViewById(R.id.cart_new_item_all_des);
            cartrecitemPri = view.findViewById(R.id.cart_new_item_all_price);
            cartrecitemImage = view.findViewById(R.id.cart_new_item_all_image);
            cartreclinearlay = view.findViewById(R.id.cartrecent_layout);
            cartspecilaitem = view.findViewById(R.id.layout__spins_checkout_item);

            // Overwrites the adapter-wide context each time a holder is created, so the latest
            // holder's Context wins.
            context = itemView.getContext();
            Typeface tf_bl = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            cartrecitemDes.setTypeface(tf_bl);

            Typeface tf_semi_bl = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Medium.otf");
            cartrecitemPri.setTypeface(tf_semi_bl);

            Typeface tf_reg = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Light.otf");

            this.itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

        }
    }
}
