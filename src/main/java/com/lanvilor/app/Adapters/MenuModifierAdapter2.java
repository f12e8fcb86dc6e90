/*
 * Shows modifier choices in a RecyclerView, one row per MenuModifierList2 entry, with a counter
 * layout (add and delete buttons) for entries flagged as duplicate and a switch layout for the
 * rest. Each bind looks up the MenuModifierList entry with the same position value and gives its
 * row listeners both objects. Every change the user makes is written to both objects, then
 * reported through onClickChange2 so the host can react. One Picasso instance is kept in a field
 * for image loading, and the holders' constructors set the context field that setAnimation reads.
 */
package com.lanvilor.app.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.lanvilor.app.Constants;
import com.lanvilor.app.List.MenuModifierList;
import com.lanvilor.app.List.MenuModifierList2;
import com.lanvilor.app.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class MenuModifierAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MenuModifierList2> menuBtnHeaderList;
    private List<MenuModifierList> menuModifierList;
    private Context context;
    /**
     * Highest position animated so far by setAnimation; -1 lets position 0 animate first.
     */
    private int lastPosition = -1;
    private Picasso picasso = null;
    private Constants constants = new Constants();
    /**
     * Built once per adapter from the shared Constants.client and handed to the Picasso instance
     * built in onCreateViewHolder.
     */
    private OkHttp3Downloader okHttp3Downloader = new OkHttp3Downloader(Constants.client);

    /**
     * Host callback told after each count or switch change, or with a message when the counter cap
     * in the non-duplicate branch is hit.
     */
    private onClickItemChanged2 onclickItemChanged;
    Bitmap menuHeadBitmap;

    String menuBtnHeadImage;
    String menuBtnHeadTxt;
    String menuBtnId;
    String menuStoreId;



    /**
     * Stores the caller's lists themselves, so later changes to them are seen on the next bind;
     * getItemCount uses only the header list.
     */
    public MenuModifierAdapter2(List<MenuModifierList> menuModifierList , List<MenuModifierList2> menuBtnHeaderList ,onClickItemChanged2 onclickItemChanged) {
        this.menuBtnHeaderList = menuBtnHeaderList;
        this.menuModifierList = menuModifierList;
        this.onclickItemChanged = onclickItemChanged;
    }

    /**
     * The duplicate flag picks the layout: 1 for duplicate entries (counter row) and 2 for all
     * others (switch row).
     */
    @Override
    public int getItemViewType(int position) {

        if (menuBtnHeaderList.get(position).isMitemDuplicate()) {
            Log.d("getItemViewType", "1");
            return 1;
        }
        Log.d("getItemViewType", "2");
        return 2;

    }

    /**
     * Only type 1 gets the counter layout and MyViewHolder; any other value gets the switch layout
     * and MyViewHolder2.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        if (viewType == 1) {

            view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_modifier_list, parent, false);
            // A Picasso instance is built on the first holder creation and kept in the field, so
            // bound rows always load through that one. It shares the
            // OkHttp3Downloader built from Constants.client.
            if (picasso == null) {
                picasso = new Picasso.Builder(view.getContext()).downloader(okHttp3Downloader).build();
            }
            return new MyViewHolder(view);
        } else {

            view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_modifer2_list, parent, false);
            // The same lazy creation runs in this branch, so whichever row type is created first
            // builds the shared Picasso.
            if (picasso == null) {
                picasso = new Picasso.Builder(view.getContext()).downloader(okHttp3Downloader).build();
            }
            return new MyViewHolder2(view);


        }



    }

    /**
     * Fills a row from the header at this position, then attaches listeners that close over that
     * header and its matched companion.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {


        String imageUrl = null;
        int viewtype =  holder.getItemViewType();
        final MenuModifierList2 menubtnheader = menuBtnHeaderList.get(position);
        MenuModifierList menuModifier = null;

        // Linear search for the first MenuModifierList with the same position value; for header
        // position 3 and companions at positions [1, 3, 3], index 1 is chosen. With no match
        // menuModifier stays null, and the listeners then update only the header.
        int size = menuModifierList.size();
        Log.d("size.menu",String.valueOf(size));

        for (int i=0; i<size; i++){

            Log.d("menubtnheader", menubtnheader.getMitemMenuItemId());
            Log.d("menuModifierList", menuModifierList.get(i).getMitemMenuItemId());

            if (menubtnheader.getMitemPostion() == menuModifierList.get(i).getMitemPostion()){

                menuModifier = menuModifierList.get(i);
                break;
            }

        }


        if(viewtype == 1){

            final MyViewHolder holder1 = (MyViewHolder) holder;
            holder1.menumodifieritemtext.setText(menubtnheader.getMitemDescription());
            holder1.menumodifierShowNum.setText(String.valueOf(menubtnheader.getMitemTotalNum()));
            // The URL is a fixed base joined with the document id, and it is built only when an id
            // exists.
            if (menubtnheader.getMitemBtnImagDocId() != null) {
                imageUrl = "https://api.rewards.example:7293/api/mobile/".concat("menu/buttonimage/").concat(menubtnheader.getMitemBtnImagDocId());
            }

            // Image sources in order: a bitmap already held by the header, then a 200x200 Picasso
            // load when the id is non-empty, otherwise the default drawable.
            if (menubtnheader.getMitemBitamp() != null){

                Log.d("Not  Null", "Not Null");
                holder1.menumodifieritemimage.setImageBitmap(menubtnheader.getMitemBitamp());
            }
            else {

                if (menubtnheader.getMitemBtnImagDocId() != null){

                    if (!menubtnheader.getMitemBtnImagDocId().equals("") ){

                        picasso.load(imageUrl)
                                .resize(200, 200)
                                .into(holder1.menumodifieritemimage);
                    }
                    else {

                        holder1.menumodifieritemimage.setImageResource(R.drawable.default_noimage_sm);
                    }

                }
                else {

                    holder1.menumodifieritemimage.setImageResource(R.drawable.default_noimage_sm);
                }

            }

            // A price of exactly 0 clears the price text. "#0.00" renders 2.5 as "2.50" and 0.456 as "0.46".
            if (menubtnheader.getMitemPrice() != 0) {

                DecimalFormat df = new DecimalFormat("#0.00");
                holder1.menumodifierprice.setText("$ ".concat(String.valueOf(df.format(menubtnheader.getMitemPrice()))));
            } else {
                holder1.menumodifierprice.setText("");
            }

            // Both branches copy menuModifier into a final local because the anonymous listener
            // can only capture an effectively final variable.
            if (menubtnheader.isMitemDuplicate()){

                final MenuModifierList finalMenuModifier = menuModifier;
                holder1.menumodifierAddtbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Log.d("Clicked", "1");

                        int mNum = 0;
                        // The count is read back from the displayed text rather than from the
                        // data, so the label is the working value; parseInt throws on text that is
                        // not an integer.
                        mNum = Integer.parseInt(holder1.menumodifierShowNum.getText().toString());
                        // Duplicate entries have no upper bound: a label of "2" becomes 3, and
                        // both the header and its companion are set to 3.
                        mNum += 1;
                        String totalNumber = String.valueOf(mNum);
                        holder1.menumodifierShowNum.setText(totalNumber);
                        Log.d("Log ",totalNumber);

                        menubtnheader.setMitemTotalNum(mNum);

                        if (finalMenuModifier != null){
                            finalMenuModifier.setMitemTotalNum(mNum);
                        }

                        onclickItemChanged.onClickChange2();

                    }
                });

            }
            else{

                final MenuModifierList finalMenuModifier1 = menuModifier;
                holder1.menumodifierAddtbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Log.d("Clicked", "3");

                        // In this branch an increment is kept only while the result is below 2, so
                        // the count tops out at 1: from 0 a click gives 1, and from 1 the host
                        // gets "Maximum Selection Reached" with nothing changed.
                        int count = Integer.parseInt(holder1.menumodifierShowNum.getText().toString());
                        Log.d("Log ", String.valueOf(count));
                        count += 1;

                        if (count < 2 ){

                            final String totalNumber = String.valueOf(count);
                            holder1.menumodifierShowNum.setText(totalNumber);
                            int mNum = count;

                            menubtnheader.setMitemTotalNum(mNum);

                            if (finalMenuModifier1 != null){
                                finalMenuModifier1.setMitemTotalNum(mNum);
                            }

                            Log.d("Log ", totalNumber);
                            onclickItemChanged.onClickChange2();

                        }
                        else {

                            onclickItemChanged.onClickChange2("Maximum Selection Reached");
                        }
                    }
                });

            }

            if (menubtnheader.isMitemDuplicate()){
                final MenuModifierList finalMenuModifier2 = menuModifier;
                holder1.menumodifierDeltbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Log.d("Clicked", "2");

                        // A decrement is applied only when the result stays at or above 0; at 0
                        // the click does nothing and the host is not called.
                        int count = Integer.parseInt(holder1.menumodifierShowNum.getText().toString());
                        Log.d("Log ", String.valueOf(count));
                        count -= 1;

                        if (count >= 0) {

                            String  totalNumber = String.valueOf(count);
                            holder1.menumodifierShowNum.setText(totalNumber);
                            int mNum = count;

                            menubtnheader.setMitemTotalNum(mNum);
                            Log.d("Log ", totalNumber);

                            if (finalMenuModifier2 != null){
                                finalMenuModifier2.setMitemTotalNum(mNum);
                            }

                            onclickItemChanged.onClickChange2();

                        }

                    }
                });

            }
            else{

                final MenuModifierList finalMenuModifier3 = menuModifier;

                holder1.menumodifierDeltbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Log.d("Clicked", "4");

                        int count = Integer.parseInt(holder1.menumodifierShowNum.getText().toString());
                        Log.d("Log ", String.valueOf(count));
                        count -= 1;

                        if (count >= 0) {

                            String  totalNumber = String.valueOf(count);
                            holder1.menumodifierShowNum.setText(totalNumber);
                            int mNum = count;
                            menubtnheader.setMitemTotalNum(mNum);

                            if (finalMenuModifier3 != null){
                                finalMenuModifier3.setMitemTotalNum(mNum);
                            }

                            Log.d("Log ", totalNumber);
                            onclickItemChanged.onClickChange2();

                        }

                    }
                });

            }

        }
        else{

            // The switch row shows no count. The switch state stands for 0 or 1.
            final MyViewHolder2 holder2 = (MyViewHolder2) holder;

            holder2.menumodifier2itemtext.setText(menubtnheader.getMitemDescription());

            // Image handling follows the same order as the counter row: held bitmap, Picasso load,
            // then the default drawable.
            if (menubtnheader.getMitemBtnImagDocId() != null) {
                imageUrl = "https://api.rewards.example:7293/api/mobile/".concat("menu/buttonimage/").concat(menubtnheader.getMitemBtnImagDocId());
            }

            if (menubtnheader.getMitemBitamp() != null){

                Log.d("Not  Null", "Not Null");
                holder2.menumodifier2itemimage.setImageBitmap(menubtnheader.getMitemBitamp());
            }
            else {

                if (menubtnheader.getMitemBtnImagDocId() != null){

                    if (!menubtnheader.getMitemBtnImagDocId().equals("") ){

                        picasso.load(imageUrl)
                                .resize(200, 200)
                                .into(holder2.menumodifier2itemimage);
                    }
                    else {

                        holder2.menumodifier2itemimage.setImageResource(R.drawable.default_noimage_sm);
                    }

                }
                else {

                    holder2.menumodifier2itemimage.setImageResource(R.drawable.default_noimage_sm);
                }

            }

            // Price text is set only for a nonzero price; there is no else branch that clears it.
            if ( menubtnheader.getMitemPrice() != 0) {

                DecimalFormat df = new DecimalFormat("#0.00");
                holder2.menumodifier2price.setText("$ ".concat(String.valueOf(df.format(menubtnheader.getMitemPrice()))));
            }



            final MenuModifierList finalMenuModifier4 = menuModifier;
            // The old listener is removed before the checked state is set from the data, so
            // setting that state does not fire a listener.
            holder2.menuSwitchNum.setOnCheckedChangeListener(null);
            // The switch shows on whenever the header's total is above 0, so a total of 3 also
            // shows as on.
            holder2.menuSwitchNum.setChecked(menubtnheader.getMitemTotalNum() > 0);
            holder2.menuSwitchNum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    // Turning the switch on sets the total to 1 and turning it off sets 0, on both
                    // the header and its companion, before the host is told.
                    if (b){

                        int mNum = 1;
                        menubtnheader.setMitemTotalNum(mNum);

                        if (finalMenuModifier4 != null){

                            finalMenuModifier4.setMitemTotalNum(mNum);
                        }

                        Log.d("Log ", "1 added");
                        onclickItemChanged.onClickChange2();


                    }

                    else {

                        int mNum = 0;
                        menubtnheader.setMitemTotalNum(mNum);
                        Log.d("Log ", "1 added");

                        if (finalMenuModifier4 != null){

                            finalMenuModifier4.setMitemTotalNum(mNum);
                        }
                        onclickItemChanged.onClickChange2();
                    }
                }
            });




        }


    }

    /**
     * Row count comes from the header list alone; the companion list is used only for the lookup
     * in onBindViewHolder.
     */
    @Override
    public int getItemCount() {
        return menuBtnHeaderList.size();
    }

    /**
     * Plays the slide-in animation only for positions beyond the highest one animated so far, so
     * scrolling back up does not replay it. It needs the context field, which is set only once a
     * holder has been built.
     */
    private void setAnimation(View view, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);

            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Host callback with three overloads; this adapter calls the no-argument form after a change
     * and the one-string form for the cap message.
     */
    public interface onClickItemChanged2 {
        void onClickChange2();
        void onClickChange2(String message);
        void onClickChange2(String title,String message);
    }

    /**
     * Counter row holder that looks up its views once. Its constructor also writes the
     * adapter-wide context field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView menumodifieritemtext, menumodifierprice, menumodifierShowNum;
        Button menumodifierAddtbtn, menumodifierDeltbtn;
        ImageView menumodifieritemimage;


        public MyViewHolder(View view) {
            super(view);

            menumodifieritemtext = (TextView) view.findViewById(R.id.menu_modifier_item_des);
            menumodifieritemimage = (ImageView) view.findViewById(R.id.menu_modifier_item_image);
            menumodifierprice = (TextView) view.findViewById(R.id.menu_modifier_item_price);
            menumodifierShowNum = (TextView)view.findViewById(R.id.show_num_mod_item);

            menumodifierAddtbtn = (Button)view.findViewById(R.id.add_item_order_modifier);
            menumodifierDeltbtn = (Button)view.findViewById(R.id.del_item_order_modifier);

            context = itemView.getContext();

            // Fonts are loaded from assets for each holder created; the heavy face is applied to
            // both the description and the price.
            Typeface custom_font = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            menumodifieritemtext.setTypeface(custom_font);
            Typeface custom_font_light = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Light.otf");
            menumodifierprice.setTypeface(custom_font);


            // onBindViewHolder sets its own listeners on these two buttons, and those replace this
            // holder as the click listener.
            menumodifierAddtbtn.setOnClickListener(this);

            menumodifierDeltbtn.setOnClickListener(this);

        }

        /**
         * Cancels any pending load on the image through Picasso.with rather than the adapter's own
         * instance, then clears the image.
         */
        public void cleanup()
        {
            Picasso.with(menumodifieritemimage.getContext()).cancelRequest(menumodifieritemimage);
            menumodifieritemimage.setImageDrawable(null);
        }

        @Override
        public void onClick(View view) {
            Log.d("Position Recyceler", String.valueOf(getPosition()));
            // Uses the holder's current position to fetch the header entry.
            MenuModifierList2 menuBtnItemList = menuBtnHeaderList.get(getPosition());


            if(view.getId()==menumodifierAddtbtn.getId()){

            }
            else if(view.getId() ==menumodifierDeltbtn.getId()){

            }


        }


    }

    /**
     * Switch row holder. It registers no click listeners, since the switch listener is attached on
     * each bind.
     */
    public class MyViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView menumodifier2itemtext, menumodifier2price;
        ImageView menumodifier2itemimage;
        SwitchCompat menuSwitchNum;


        public MyViewHolder2(View view) {
            super(view);

            menumodifier2itemtext = (TextView) view.findViewById(R.id.menu_modifier2_item_des);
            menumodifier2itemimage = (ImageView) view.findViewById(R.id.menu_modifier2_item_image);
            menumodifier2price = (TextView) view.findViewById(R.id.menu_modifier2_item_price);

            menuSwitchNum = (SwitchCompat) view.findViewById(R.id.select_modifier_switch);

            // Writes the adapter-wide context field, as MyViewHolder does.
            context = itemView.getContext();

            Typeface custom_font = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            menumodifier2itemtext.setTypeface(custom_font);

            Typeface custom_font_light = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Light.otf");
            menumodifier2price.setTypeface(custom_font);


        }

        public void cleanup()
        {
            Picasso.with(menumodifier2itemimage.getContext()).cancelRequest(menumodifier2itemimage);
            menumodifier2itemimage.setImageDrawable(null);
        }

        @Override
        public void onClick(View view) {
            Log.d("Position Recyceler", String.valueOf(getPosition()));
            MenuModifierList2 menuBtnItemList = menuBtnHeaderList.get(getPosition());

        }


    }

}
