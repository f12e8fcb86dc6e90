/*
 * Binds a list of menu modifier entries to a RecyclerView, giving each entry one of two row
 * layouts. Entries flagged as duplicates get a counter row with add and remove buttons, and the
 * others get a row with an on/off switch. Each row shows the entry's description, a two-decimal
 * price and an image, which is taken from an in-memory bitmap, loaded with Picasso by document id,
 * or replaced by a default drawable. Every accepted tap writes the new total into the entry and
 * into the first entry sharing its position, then reports through the onClickItemChanged callback
 * so the list's owner can react.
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
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The view type from getItemViewType decides both the layout inflated and the holder class bound,
 * so the two must stay in step: 1 means MyViewHolder and any other value means MyViewHolder2.
 */
public class MenuModifierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    Bitmap menuHeadBitmap;
    String menuBtnHeadTxt,menuBtnId,menuBtnHeadImage,menuStoreId;
    private Context context;
    /**
     * Starts at -1 so that position 0 counts as newer than anything shown and is animated by
     * setAnimation.
     */
    private int lastPosition = -1;
    /**
     * Held by reference, not copied. The setters called from the click handlers change these same
     * entry objects, so the owner reads the new totals from its own list after a callback.
     */
    private List<MenuModifierList> menuModifierList;
    private Picasso picasso=null;
    private Constants constants=new Constants();
    private OkHttp3Downloader okHttp3Downloader =new OkHttp3Downloader(Constants.client);
    /**
     * Receives every count change. A rejected increment on a single-choice entry gets the
     * one-string overload instead.
     */
    private onClickItemChanged onclickItemChanged;


    public MenuModifierAdapter(List<MenuModifierList> menuModifierList,onClickItemChanged onclickItemChanged)
    {
        this.menuModifierList = menuModifierList;
        this.onclickItemChanged=onclickItemChanged;

    }

    /**
     * Duplicate entries map to type 1, the counter layout, and all others to type 2, the switch
     * layout. RecyclerView reuses a holder only for positions with the same type, so a counter row
     * is never rebound as a switch row.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (menuModifierList.get(position).isMitemDuplicate())
        {
            type=1;
            Log.d("getItemViewType","1");
            return type;
        }

        else
        {
            type=2;
            Log.d("getItemViewType","2");
            return type;
        }

    }
    /**
     * Any viewType other than 1 falls through to the switch layout. The shared Picasso instance is
     * fetched here, so it is already set by the time onBindViewHolder first uses it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType==1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.menu_modifier_list, parent, false);
            picasso = MyApplication.getInstance().getPicasso();
            return new MyViewHolder(itemView);
        }

        else
        { View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_modifer2_list, parent, false);
            picasso = MyApplication.getInstance().getPicasso();
            return new MyViewHolder2(itemView);
        }

    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // Read from the holder rather than recomputed, so the cast below always matches the class
        // the holder was created with.
        int viewtype = holder.getItemViewType();

        MenuModifierList menubtnheader=menuModifierList.get(position);
        MenuModifierList menuModifier = null;
        final int count =menuModifierList.size();
        // Find the entry sharing this item's position so its total can be kept in step
        for (int i=0;i<count;i++)
        {
            Log.d("menubtnheader",menubtnheader.getMitemMenuItemId());
            Log.d("menuModifierList",menuModifierList.get(i).getMitemMenuItemId());

            // The scan stops at the first entry with the same position value, which can be the
            // entry itself when it is the only one with that position. If none matches,
            // menuModifier stays null and the handlers only log instead of updating it.
            if (menubtnheader.getMitemPostion()==menuModifierList.get(i).getMitemPostion())
            {
                 menuModifier=menuModifierList.get(i);
                 break;
            }

        }

        if (viewtype==1) {
            final MyViewHolder holder1 = (MyViewHolder) holder;
            holder1.menumodifieritemtext.setText(menubtnheader.getMitemDescription());
            // Built even when the document id is null, but it is only used after the id is checked
            // as non-null and non-empty.
            final String img_url= "https://api.rewards.example:7293/api/mobile/".concat("menu/buttonimage/").concat(String.valueOf(menubtnheader.getMitemBtnImagDocId()));
            // A bitmap already on the entry takes priority and avoids a network load. Picasso's
            // placeholder and error drawables make a pending or failed load show the same default
            // image as a missing id.
            if (menubtnheader.getMitemBitamp()!=null)
            {
                Log.d("Not  Null","Not Null");
                holder1.menumodifieritemimage.setImageBitmap(menubtnheader.getMitemBitamp());
            }
            else if (menubtnheader.getMitemBtnImagDocId()!=null) {
                if (!menubtnheader.getMitemBtnImagDocId().equals("")) {
                    picasso.load(img_url).resize(200, 200)
                            .placeholder(R.drawable.default_noimage_sm)
                            .error(R.drawable.default_noimage_sm).into(holder1.menumodifieritemimage);
                } else {
                    holder1.menumodifieritemimage.setImageResource(R.drawable.default_noimage_sm);
                }
            } else {
                holder1.menumodifieritemimage.setImageResource(R.drawable.default_noimage_sm);
            }

            // A zero price clears the price text. Otherwise "#0.00" always gives two
            // decimals and a leading digit. For example, 3.5 shows as "$ 3.50" and 0.75 as "$
            // 0.75".
            if (menubtnheader.getMitemPrice() != 0.0) {
                DecimalFormat formatter = new DecimalFormat("#0.00");
                holder1.menumodifierprice.setText("$ ".concat(String.valueOf(formatter.format(menubtnheader.getMitemPrice()))));

            } else {
                holder1.menumodifierprice.setText("");
            }
            // The count text is the source the click handlers parse, so it is set from the model
            // on every bind. This keeps a recycled row from carrying the previous item's count.
            holder1.menumodifierShowNum.setText(String.valueOf(menubtnheader.getMitemTotalNum()));
            // The listener is replaced on every bind so it closes over the current entry, not one
            // from an earlier binding of this holder.
            if (menubtnheader.isMitemDuplicate()) {
                final MenuModifierList finalMenuModifier = menuModifier;
                holder1.menumodifierAddtbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Log.d("Clicked","1");
                        // The current count is parsed from the visible text. This depends on the
                        // text always holding an integer, which binding and the handlers keep
                        // true. Example: text "2" becomes 3, both entries are set to 3 and the
                        // callback fires.
                        int value = Integer.parseInt(holder1.menumodifierShowNum.getText().toString());
                        value++;

                        final  String  num = String.valueOf(value);

                        holder1.menumodifierShowNum.setText(num);
                        Log.d("Log ", num);

                        // The row's own entry is updated, and so is the matched entry, so both
                        // hold the same total when the owner is notified.
                        menubtnheader.setMitemTotalNum(value);
                        if (finalMenuModifier !=null)
                        {
                            finalMenuModifier.setMitemTotalNum(value);
                        }
                        else {
                            Log.d("MenuModifierNull","Null");
                        }

                        onclickItemChanged.onClickChange();

                    }
                });
            } else
                {
                    // This branch caps the count at one, so an entry without the duplicate flag
                    // can never be added twice.
                    final MenuModifierList finalMenuModifier1 = menuModifier;
                    holder1.menumodifierAddtbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Log.d("Clicked","3");
                        // Example: at 0, value2 is 1, which is below 2, so the count becomes 1 and
                        // the no-argument callback fires. At 1, value2 is 2 and is rejected, the
                        // shown count stays 1, and the owner gets the message overload instead.
                        final int value = Integer.parseInt(holder1.menumodifierShowNum.getText().toString());
                        Log.d("Log ", String.valueOf(value));
                        int value2=value+1;

                        // Non-duplicate modifiers can be selected at most once
                        if (value2 < 2)
                        {
                            final  String  num = String.valueOf(value2);
                            holder1.menumodifierShowNum.setText(num);
                            menubtnheader.setMitemTotalNum(value2);

                            if (finalMenuModifier1 !=null)
                            {
                                finalMenuModifier1.setMitemTotalNum(value2);
                            }
                            else {
                                Log.d("MenuModifierNull","Null");
                            }

                            Log.d("Log ", num);
                            onclickItemChanged.onClickChange();
                        }
                        else {

                            // No model field changes on this path. Only the owner is told that the
                            // limit was hit.
                            onclickItemChanged.onClickChange("Maximum Selection Reached");
                        }
                    }
                });
            }

            // Removal is guarded the same way in both branches: the count may not drop below zero.
            if (menubtnheader.isMitemDuplicate()) {

                final MenuModifierList finalMenuModifier2 = menuModifier;
                holder1.menumodifierDeltbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Log.d("Clicked","2");
                        int value = Integer.parseInt(holder1.menumodifierShowNum.getText().toString());
                        Log.d("Log ", String.valueOf(value));
                        value--;
                        // Example: text "1" becomes 0, which is accepted and reported. Text "0"
                        // becomes -1, which fails the check, so nothing changes and no callback is
                        // made.
                        if (value >= 0)
                        {

                            final  String  num = String.valueOf(value);
                            holder1.menumodifierShowNum.setText(num);
                            menubtnheader.setMitemTotalNum(value);
                            if (finalMenuModifier2 !=null)
                            {
                                finalMenuModifier2.setMitemTotalNum(value);
                            }
                            else {
                                Log.d("MenuModifierNull","Null");
                            }

                            Log.d("Log ", num);
                            onclickItemChanged.onClickChange();

                        }

                    }
                });
            } else {
                final MenuModifierList finalMenuModifier3 = menuModifier;
                holder1.menumodifierDeltbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Log.d("Clicked","4");
                        int value = Integer.parseInt(holder1.menumodifierShowNum.getText().toString());
                        Log.d("Log ", String.valueOf(value));
                        value--;
                        // This has the same floor as the duplicate branch. For a single-choice
                        // entry it can only move the count from 1 back to 0.
                        if (value >= 0)
                        {

                            final  String  num = String.valueOf(value);
                            holder1.menumodifierShowNum.setText(num);
                            menubtnheader.setMitemTotalNum(value);
                            if (finalMenuModifier3 !=null)
                            {
                                finalMenuModifier3.setMitemTotalNum(value);
                            }
                            else {
                                Log.d("MenuModifierNull","Null");
                            }
                            Log.d("Log ", num);
                            onclickItemChanged.onClickChange();

                        }

                    }
                });

            }


        }
        else {
            final MyViewHolder2 holder1 = (MyViewHolder2) holder;
            holder1.menumodifier2itemtext.setText(menubtnheader.getMitemDescription());
            // The switch row uses the same image priority as the counter row: bitmap, then a
            // non-empty document id through Picasso, then the default drawable.
            final String img_url= "https://api.rewards.example:7293/api/mobile/".concat("menu/buttonimage/").concat(String.valueOf(menubtnheader.getMitemBtnImagDocId()));
            if (menubtnheader.getMitemBitamp()!=null)
            {
                Log.d("Not  Null","Not Null");
                holder1.menumodifier2itemimage.setImageBitmap(menubtnheader.getMitemBitamp());
            }
            else if (menubtnheader.getMitemBtnImagDocId()!=null) {
                if (!menubtnheader.getMitemBtnImagDocId().equals("")) {
                    picasso.load(img_url).resize(200, 200)
                            .placeholder(R.drawable.default_noimage_sm)
                            .error(R.drawable.default_noimage_sm).into(holder1.menumodifier2itemimage);
                } else {
                    holder1.menumodifier2itemimage.setImageResource(R.drawable.default_noimage_sm);
                }
            } else {
                holder1.menumodifier2itemimage.setImageResource(R.drawable.default_noimage_sm);
            }

            // Follows the counter row's price rule, so a zero price leaves the price text empty.
            if (menubtnheader.getMitemPrice() != 0.0) {
                DecimalFormat formatter = new DecimalFormat("#0.00");
                holder1.menumodifier2price.setText("$ ".concat(String.valueOf(formatter.format(menubtnheader.getMitemPrice()))));

            } else {
                holder1.menumodifier2price.setText("");
            }

            // A tap anywhere on the row flips the switch. That goes through the switch's change
            // listener, so row taps and direct switch taps update the model the same way.
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (holder1.menuSwitchNum.isChecked() == true) {
                        holder1.menuSwitchNum.setChecked(false);
                    } else {
                        holder1.menuSwitchNum.setChecked(true);
                    }

                }
            });
            final MenuModifierList finalMenuModifier4 = menuModifier;
            // The old listener is removed before the checked state is set. A recycled holder's
            // listener still points at the previous item, and setChecked would otherwise fire it,
            // writing that item's count and sending a false change notice to the owner.
            holder1.menuSwitchNum.setOnCheckedChangeListener(null);
            // Any positive total shows as on. A value above one on this layout is shown as on but
            // is rewritten to 1 if the user toggles off and on again.
            holder1.menuSwitchNum.setChecked(menubtnheader.getMitemTotalNum() > 0);
            // Checked means a count of exactly 1, and unchecked means 0. Every toggle updates both
            // entries and notifies the listener. The switch is reset from the model during
            // binding, before this listener is attached.
            holder1.menuSwitchNum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The count is set directly rather than incremented, so repeated toggles
                    // cannot push it past 1.
                    if (isChecked) {
                        int value = 1;

                        menubtnheader.setMitemTotalNum(value);

                        if (finalMenuModifier4 !=null)
                        {
                            finalMenuModifier4.setMitemTotalNum(value);
                        }

                        else {
                                Log.d("MenuModifierNull","Null");
                            }

                        Log.d("Log ", "1 added");
                        onclickItemChanged.onClickChange();
                    } else {
                        int value = 0;

                        menubtnheader.setMitemTotalNum(value);

                        if (finalMenuModifier4 != null) {
                            finalMenuModifier4.setMitemTotalNum(value);
                         } else {
                            Log.d("MenuModifierNull", "Null");
                        }

                        Log.d("Log ", "1 added");
                        onclickItemChanged.onClickChange();
                    }
                }
            });




        }


    }


    @Override
    public int getItemCount()  { return menuModifierList.size();}
    /**
     * Animates a row only the first time its position goes past the highest one animated so far.
     * The context comes from the most recent holder constructor, so a holder must have been
     * created before this runs.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            // If the bound view wasn't previously displayed on screen, it's animated
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * The holder for switch rows. It caches the description, image, price and switch views once,
     * so binding does no view lookups.
     */
    public class MyViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {

        SwitchCompat menuSwitchNum;
        ImageView menumodifier2itemimage;
        TextView menumodifier2price;
        TextView menumodifier2itemtext;

        public MyViewHolder2(View itemView) {
            super(itemView);
            menumodifier2itemtext=(TextView)itemView.findViewById(R.id.menu_modifier2_item_des);
            menumodifier2itemimage=(ImageView)itemView.findViewById(R.id.menu_modifier2_item_image);
            menumodifier2price=(TextView) itemView.findViewById(R.id.menu_modifier2_item_price);
            menuSwitchNum=(SwitchCompat)itemView.findViewById(R.id.select_modifier_switch );
            // Stores the row's context in the adapter field that setAnimation reads. Every holder
            // created overwrites it with its own view's context.
            context = itemView.getContext();
            // The bold asset font is applied to both the description and the price. It is loaded
            // from assets each time a holder is created.
            Typeface headtxt = Typeface.createFromAsset(itemView.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            menumodifier2itemtext.setTypeface(headtxt);
            Typeface.createFromAsset(itemView.getResources().getAssets(), "AvenirLTStd-Light.otf");
            menumodifier2price.setTypeface(headtxt);

        }
        /**
         * Cancels any Picasso load still aimed at this image view and clears its drawable, so a
         * late response cannot show the wrong image in a reused row.
         */
        public  void  cleanup()
        {
            Picasso.with(menumodifier2itemimage.getContext()).cancelRequest(menumodifier2itemimage);
            menumodifier2itemimage.setImageDrawable(null);
        }
        @Override
        public void onClick(View view) {
            Log.d("Position Recyceler",String.valueOf(getPosition()));
            MenuModifierList modifieritemlist=menuModifierList.get(getPosition());

        }

    }

    /**
     * The holder for counter rows. The add and remove buttons are wired to this holder here, but
     * onBindViewHolder sets its own listeners on the same buttons, which replace these.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView menumodifierprice;
        TextView menumodifierShowNum;
        Button menumodifierAddtbtn;
        Button menumodifierDeltbtn;
        TextView menumodifieritemtext;
        ImageView menumodifieritemimage;

        public MyViewHolder(View itemView) {
            super(itemView);
            menumodifieritemtext=(TextView)itemView.findViewById(R.id.menu_modifier_item_des);
            menumodifieritemimage=(ImageView)itemView.findViewById(R.id.menu_modifier_item_image);
            menumodifierprice=(TextView) itemView.findViewById(R.id.menu_modifier_item_price);
            // This text view holds the visible count, and the bound click handlers parse it to get
            // the current total.
            menumodifierShowNum=(TextView)itemView.findViewById(R.id.show_num_mod_item);
            menumodifierAddtbtn=(Button)itemView.findViewById(R.id.add_item_order_modifier);
            menumodifierDeltbtn=(Button)itemView.findViewById(R.id.del_item_order_modifier);
            context = itemView.getContext();


            Typeface headtxt = Typeface.createFromAsset(itemView.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            menumodifieritemtext.setTypeface(headtxt);
            Typeface.createFromAsset(itemView.getResources().getAssets(), "AvenirLTStd-Light.otf");
            menumodifierprice.setTypeface(headtxt);
            menumodifierAddtbtn.setOnClickListener(this);
            menumodifierDeltbtn.setOnClickListener(this);

        }
        /**
         * Does the same as MyViewHolder2.cleanup for the counter row's image.
         */
        public  void  cleanup()
        {
            Picasso.with(menumodifieritemimage.getContext()).cancelRequest(menumodifieritemimage);
            menumodifieritemimage.setImageDrawable(null);
        }
        @Override
        public void onClick(View view) {
            Log.d("Position Recyceler",String.valueOf(getPosition()));
            MenuModifierList modifieritemlist=menuModifierList.get(getPosition());

            if (view.getId()==menumodifierAddtbtn.getId())
            {

            }
            else if (view.getId()==menumodifierDeltbtn.getId())
            {

            }

        }

    }
    /**
     * Implemented by the list's owner. The adapter uses the no-argument form after each accepted
     * count change and the one-string form to pass a limit message. The two-string form must still
     * be implemented even though this adapter never calls it.
     */
    public interface onClickItemChanged
    {
        void onClickChange();
        void onClickChange(String message);
        void onClickChange(String  title,String message);
    }
}
