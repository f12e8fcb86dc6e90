/*
 * Binds a list of MenuItemList entries into RecyclerView rows, each showing a description, a
 * formatted price and a button image. A row's image comes from the bitmap already held on the
 * entry if there is one, otherwise from Picasso loading a URL built from the entry's button image
 * document id, otherwise from a default drawable. Tapping a row reads the "SignIn" flag from the
 * default shared preferences. When signed in, it copies the entry's fields into adapter fields and
 * calls one of the onClickItemChanged callbacks; when not, it shows a toast. Recycled rows cancel
 * their pending image loads.
 */
package com.lanvilor.app.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.lanvilor.app.Constants;
import com.lanvilor.app.List.MenuItemList;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Adapter for the menu item list in a RecyclerView.
 **/

public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.MyViewHolder> {

    /**
     * These mitem fields hold the most recently tapped row. onClick overwrites them before passing
     * them to the callback, and every row's holder shares them.
     */
    private String mitemDescription;
    private boolean mitemIsEnabled;
    private double mitemPrice;
    private boolean mitemNotPublish;
    private boolean mitemhasModifier;
    private boolean mitemDuplicate;
    private String mitemMenuItemId;
    private String mitemModifierId;
    private List<String> mitemActionScript;
    private String mitemBtnImagDocId;
    private List<String> mitemActionScriptCheckPoint;
    private boolean mitemkeepActionscript;
    private String mitemlarBtnImageDocId;
    private String mitemDetailInfo;
    private String mitemStoreId;
    private Bitmap mitemBitamp;
    private int mitemPosition;
    private int mitemScreen;
    private String mitemsmallBtnImageDocId;
    private String mitemPreviousModId;
    private String mitemMenuSecId;
    private boolean mitemhasSubcategory;
    private boolean mitemTurnModifiersToMenu;
    /**
     * Assigned by each MyViewHolder constructor and null until the first holder is built.
     * getImageBitmap and setAnimation read it, so they need at least one holder to exist.
     */
    private Context context;
    /**
     * Held by reference. Both onBindViewHolder and onClick index into it by adapter position, so
     * changes to it must be matched by adapter notifications.
     */
    private List<MenuItemList> menuBtnHeaderList;
    private Constants constants = new Constants();

    /**
     * Starts at -1 so that position 0 already counts as a new row in setAnimation.
     */
    private int lastPosition = -1;
    /**
     * Stays null until onCreateViewHolder runs. onBindViewHolder relies on RecyclerView creating a
     * holder before binding one.
     */
    private Picasso picasso=null;
    private OkHttp3Downloader okHttp3Downloader = new OkHttp3Downloader(Constants.client);
    private onClickItemChanged onclickItemChanged;
    /**
     * The callback is stored here and called only from MyViewHolder.onClick.
     */
    public MenuItemAdapter(List<MenuItemList> menuBtnHeaderList, onClickItemChanged onclickItemChanged) {
        this.menuBtnHeaderList = menuBtnHeaderList;
        this.onclickItemChanged = onclickItemChanged;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.menu_items_list, parent, false);

             // Fetched again from the application singleton for every new holder. The field always
             // ends up pointing at that shared instance.
             picasso = MyApplication.getInstance().getPicasso();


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

        // The adapter position maps directly to the list index.
        MenuItemList menuItemList = menuBtnHeaderList.get(position);
        Log.d("getMitemDescription", menuItemList.getMitemDescription());
        holder.menuitemitemtext.setText(menuItemList.getMitemDescription());
        Double price = menuItemList.getMitemPrice();
        boolean modifire= menuItemList.isHasSubCatergory();
        // "#0.00" keeps at least one integer digit and exactly two decimals. For example, 4.5
        // becomes "4.50", so price1 is "$ 4.50".
        DecimalFormat formatprice = new DecimalFormat("#0.00");
        String price1 = "$ ".concat(formatprice.format(price));
        Log.d("price",price1);
         // The price text is set only when the price is non-zero. A zero price clears the view's
         // existing text.
         if(price!=0){
             holder.menuitemitemprice.setText(price1);
         } else {
             holder.menuitemitemprice.setText("");
         }

        // The image URL is the fixed mobile API base plus "menu/buttonimage/", followed by the
        // entry's button image document id.
        String imgPath1 = "https://api.rewards.example:7293/api/mobile/".concat("menu/buttonimage/");
        String url = imgPath1.concat(menuItemList.getMitemBtnImagDocId());

        // Image source order: a bitmap already held on the entry wins, then a remote load by
        // document id, then the default drawable.
        if (menuItemList.getMitemBitamp() != null) {
            Log.d("Not  Null","Not Null");
            holder.menuitemitemimage.setImageBitmap(menuItemList.getMitemBitamp());
            Log.d("File Path",menuItemList.getMitemFilePath());

        } else {
            // An empty document id means there is no remote image to fetch.
            if(!menuItemList.getMitemBtnImagDocId().equals("")){
                // The placeholder shows while the load runs, and the same drawable replaces it if
                // the load fails.
                picasso.load(url).placeholder(holder.itemView.getContext().getResources().getDrawable(R.drawable.default_noimage_sm)).error(R.drawable.default_noimage_sm).into(holder.menuitemitemimage);
            }else{
              // Set explicitly because holders are reused, so the view must not keep a previous
              // row's image.
              holder.menuitemitemimage.setImageResource(R.drawable.default_noimage_sm);
            }

        }


    }


    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);

        // Releases the row's image work before RecyclerView hands the holder to another position.
        holder.cleanup();
    }

    /**
     * Caches the row's three views and acts as the click listener for the whole row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView menuitemitemtext, menuitemitemprice;
        public ImageView menuitemitemimage;

        public MyViewHolder(View view) {
            super(view);
            menuitemitemtext = (TextView) view.findViewById(R.id.menu_item_item_des);
            menuitemitemprice = (TextView) view.findViewById(R.id.menu_item_item_price);
            menuitemitemimage = (ImageView) view.findViewById(R.id.menu_item_item_image);
            // This writes the adapter's shared context field, not a holder field.
            context = itemView.getContext();
            // The font is loaded from assets for every holder created, and both the description
            // and the price get the heavy face.
            Typeface heavy = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            menuitemitemtext.setTypeface(heavy);
            Typeface medium = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Medium.otf");
            menuitemitemprice.setTypeface(heavy);
            view.setOnClickListener(this);
        }

        /**
         * Cancels any pending Picasso request targeting this ImageView through Picasso.with. It
         * then clears the drawable so the reused view shows nothing until its next bind.
         */
        public void cleanup() {
            Picasso.with(menuitemitemimage.getContext()).cancelRequest(menuitemitemimage);
            menuitemitemimage.setImageDrawable(null);
        }

        @Override
        public void onClick(View v) {
            // Sign-in state is read at click time, so a change in preferences takes effect on the
            // next tap without rebinding.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(v.getContext().getApplicationContext());
            boolean isSignIn = prefs.getBoolean("SignIn", false);
            Log.d("Position Recyceler", String.valueOf(getPosition()));
            // The holder's current position is resolved when the click happens, not when the row
            // was bound.
            MenuItemList menuItem = menuBtnHeaderList.get(getPosition());
            mitemDescription = menuItem.getMitemDescription();
            mitemIsEnabled = menuItem.isMitemIsEnabled();
            mitemPrice = menuItem.getMitemPrice();
            mitemNotPublish = menuItem.isMitemNotPublish();
            mitemhasModifier = menuItem.isMitemhasModifier();
            mitemDuplicate = menuItem.isMitemDuplicate();
            mitemMenuItemId = menuItem.getMitemMenuItemId();
            mitemModifierId = menuItem.getMitemModifierId();
            mitemBtnImagDocId = menuItem.getMitemBtnImagDocId();
            mitemActionScript = menuItem.getMitemActionScript();
            mitemBitamp = menuItem.getMitemBitamp();
            mitemPosition = menuItem.getMitemPostion();
            mitemScreen = menuItem.getMitemScreen();
            mitemStoreId = menuItem.getMitemStoreId();
            mitemlarBtnImageDocId = menuItem.getMitemBtnLargeImageDocId();
            mitemDetailInfo = menuItem.getMitemDetailInfo();
            mitemsmallBtnImageDocId = menuItem.getMitemBtnImagDocId();
            mitemkeepActionscript = menuItem.isMitemKeepActionScript();
            mitemActionScriptCheckPoint = menuItem.getMitemActionScriptCheckPoints();
            mitemTurnModifiersToMenu = menuItem.isMitemTurnMoidiferstoItem();
            mitemhasSubcategory = menuItem.isHasSubCatergory();
            mitemMenuSecId = menuItem.getMitemMenuSecId();
            Log.d("mitemDescription", mitemDescription);
            Log.d("mitemIsEnabled", String.valueOf(mitemIsEnabled));
            Log.d("mitemPrice", String.valueOf(mitemPrice));
            Log.d("mitemNotPublish", String.valueOf(mitemNotPublish));
            Log.d("mitemhasModifier", String.valueOf(mitemhasModifier));
            Log.d("mitemDuplicate", String.valueOf(mitemDuplicate));
            Log.d("mitemMenuItemId", mitemMenuItemId);
            Log.d("mitemMenuItemId", mitemMenuItemId);
            Log.d("mitemModifierId", mitemModifierId);
            Log.d("mitemActionScriptSize", String.valueOf(mitemActionScript.size()));
            Log.d("mitemBtnImagDocId", mitemBtnImagDocId);
            Log.d("mitemkeepActionscript", String.valueOf(mitemkeepActionscript));
            Log.d("mitemActionScript", mitemActionScript.toString());
            // Dispatch order: subcategory first, then modifier, then a non-empty action script,
            // otherwise a plain item. For example, an entry with both hasSubcategory and
            // hasModifier true reaches only onClickSecondModifier.
            if (isSignIn) {
                if(mitemhasSubcategory){
                    // Only the section id, store id and description are needed to open the
                    // subcategory.
                    onclickItemChanged.onClickSecondModifier(mitemMenuSecId,mitemStoreId,mitemDescription);

                }else if (mitemhasModifier) {
                    Log.d("mitemMenuItemId", mitemMenuItemId);
                    Log.d("mitemMenuItemId", "Here 1");
                    Log.d("ActionScript_CheckPoint", String.valueOf(mitemActionScriptCheckPoint.size()));
                    onclickItemChanged.onClickChange(mitemMenuItemId, mitemModifierId, mitemScreen, mitemPosition, mitemActionScript, mitemDescription, mitemStoreId, mitemkeepActionscript, mitemlarBtnImageDocId, mitemDetailInfo, mitemPrice, mitemsmallBtnImageDocId, mitemActionScriptCheckPoint, mitemTurnModifiersToMenu);

                }else if(mitemActionScript.size() != 0 ){
                    Log.d("mitemMenuItemId", "Here 2");
                    Log.d("ActionScript_CheckPoint",String.valueOf(mitemActionScriptCheckPoint.size()));
                    // The first argument is always true here, since this branch is reached only
                    // with a non-empty action script.
                    onclickItemChanged.onClickChangeNoModYesAction(true,mitemMenuItemId, mitemModifierId,mitemScreen,mitemPosition,mitemActionScript, mitemDescription, mitemStoreId, mitemkeepActionscript,mitemlarBtnImageDocId,mitemDetailInfo,mitemPrice,mitemsmallBtnImageDocId,mitemActionScriptCheckPoint,mitemTurnModifiersToMenu);

                } else {
                    Log.d("mitemMenuItemId",mitemMenuItemId);
                    Log.d("mitemMenuItemId", "Here 2");
                    // Uses the eleven-argument overload of onClickChangeNoModifier, which carries
                    // the bitmap but no modifier id or action script.
                    onclickItemChanged.onClickChangeNoModifier(mitemMenuItemId, mitemScreen, mitemPosition, mitemStoreId, mitemDescription, mitemPrice, mitemBitamp,mitemlarBtnImageDocId,mitemDetailInfo,mitemsmallBtnImageDocId,mitemTurnModifiersToMenu);
                }

            } else {
                // The callback is not called at all when the "SignIn" preference is false or
                // absent.
                Toast.makeText(v.getContext(), "Sign In to Order", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Opens a file by name from the app's private storage through the shared context and decodes
     * it into a bitmap. Any exception, such as a missing file or an undecodable stream, returns
     * null.
     */
    public Bitmap getImageBitmap(String file) {
        Bitmap bmp = null;
        try {
            FileInputStream fileInputStream = context.openFileInput(file);
            Log.d("Input Stream", String.valueOf(fileInputStream.getFD()));
            bmp = BitmapFactory.decodeStream(fileInputStream);
            fileInputStream.close();
        } catch (Exception e) {

        }
        return bmp;

    }

    /**
     * Saves the bitmap into the device's MediaStore images with the title "Title". It returns the
     * parsed content Uri, or null when insertImage gives no path.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }


    @Override
    public int getItemCount() {
        // The row count follows the backing list's current size.
        return menuBtnHeaderList.size();
    }

    /**
     * Slides a row in from the left only when its position is beyond the highest one already
     * animated. Scrolling back up therefore shows rows without animation.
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
     * Implemented by the host screen. Of the two onClickChangeNoModifier overloads, only the
     * eleven-argument one is called in this adapter.
     */
    public interface onClickItemChanged {
       void onClickChangeNoModifier(String menuItemId,int screenNo, int itemPosition, String storeId,String itemName,double itemPrice,Bitmap itemImageBitmap, String largeBtnImageDocId , String itemInfo, String smallBtnImageDocId, boolean turnModifiersToMenu);
       void onClickChangeNoModifier(String menuItemId, int screenNo, int itemPositon );
       void onClickChangeNoModYesAction(boolean hasActionScript, String menuItemId,String modifierId,int screenNo, int itemPosition,List<String> actionScriptArray, String itemName, String storeId,boolean keepActionScript,String largeBtnImageDocId , String itemInfo,double itemPrice,String smallBtnImageDocId,List<String> actionScriptCheckPointArray,boolean turnModifiersToMenu);
       void onClickChange(String menuItemId,String modifierId,int screenNo, int itemPosition,List<String> actionScriptArray, String itemName, String storeId,boolean keepActionScript,String largeBtnImageDocId , String itemInfo,double itemPrice,String smallBtnImageDocId,List<String> actionScriptCheckPointArray,boolean turnModifiersToMenu);
       void onClickSecondModifier(String menuSecId,String storeId,String menuSecName);
    }
}
