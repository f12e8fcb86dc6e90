/*
 * Shows menu category headers as image buttons with a text fallback and reports taps to a
 * listener. During binding, a bitmap already stored on the item is used first; otherwise, if the
 * item has an image name, the image is loaded through the app-wide Picasso instance, and if it has
 * none, the header text is shown instead. A tap copies the item's fields into adapter fields and
 * passes the id, store id and text to the onClickItemChanged callback given to the constructor.
 * Recycled holders cancel any pending image load and clear their drawable, so a reused row never
 * shows another row's image.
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

import com.jakewharton.picasso.OkHttp3Downloader;
import com.lanvilor.app.Constants;
import com.lanvilor.app.List.MenuBtnHeaderList;
import com.lanvilor.app.MyApplication;
import com.lanvilor.app.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MenuBtnHeaderAdapter extends RecyclerView.Adapter<MenuBtnHeaderAdapter.MyViewHolder>{

    private List<MenuBtnHeaderList> menuBtnHeaderList;
    /**
     * These are overwritten on every tap and hold the values of the last tapped item.
     */
    String menuBtnId,menuStoreId,menuBtnHeadImage,menuBtnHeadTxt;
    private Context context;
    /**
     * Stays null until the first onCreateViewHolder; binding relies on create having run first,
     * which RecyclerView guarantees.
     */
    private Picasso picasso= null;
    private onClickItemChanged onclickItemChanged;
    Bitmap menuHeadBitmap;
    Constants constants = new Constants();
    private int lastPosition = -1;
    private OkHttp3Downloader okHttp3Downloader = new OkHttp3Downloader(constants.client);

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView menubtnheaderitemtext;
        public ImageView menubtnheaderitemimage;

        // Function to clear Resources
        public void cleanup() {
            // Cancels any in-flight load that targets this ImageView and then clears the image, so
            // a late result cannot land on a reused row.
            Picasso.with(menubtnheaderitemimage.getContext()).cancelRequest(menubtnheaderitemimage);
            menubtnheaderitemimage.setImageDrawable(null);
        }

        public MyViewHolder(View view) {
            super(view);
            menubtnheaderitemtext = (TextView) view.findViewById(R.id.menu_btn_header_item_text);
            menubtnheaderitemimage = (ImageView) view.findViewById(R.id.menu_btn_header_item_image);
            // Each holder overwrites the adapter's shared context, which setAnimation reads later.
            context = itemView.getContext();

            // Use black text for one specific app variant
            if(context.getPackageName().equals("com.lanvilor.app.pitapress")){
                menubtnheaderitemtext.setTextColor(view.getResources().getColor(R.color.black));
            }

            Typeface font = Typeface.createFromAsset(view.getResources().getAssets(), "AvenirLTStd-Heavy.otf");
            menubtnheaderitemtext.setTypeface(font);

            // The whole row forwards clicks to onClick below.
            view.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            Log.d("Position Recyceler", String.valueOf(getPosition()));
            final MenuBtnHeaderList menuBtnItem = menuBtnHeaderList.get(getPosition());


            menuBtnId = menuBtnItem.getMenubtnHeaderId();
            menuStoreId = menuBtnItem.getMenuStoreId();
            menuBtnHeadImage = menuBtnItem.getMenubtnheaderimage();
            menuBtnHeadTxt = menuBtnItem.getMenubtnheadertxt();
            menuHeadBitmap = menuBtnItem.getMenuHeaderBitmap();

            Log.d("menuBtnId", menuBtnId);
            Log.d("menuStoreId", menuStoreId);
            Log.d("menuBtnHeadImage", menuBtnHeadImage);
            Log.d("menuBtnHeadTxt", menuBtnHeadTxt);

            // The callback given to the constructor must not be null, or every tap fails here.
            onclickItemChanged.onClickChange(menuBtnId, menuStoreId, menuBtnHeadTxt);
        }
    }

    public MenuBtnHeaderAdapter(List<MenuBtnHeaderList> btnHeaderList, onClickItemChanged onclickItemChanged) {
        this.menuBtnHeaderList = btnHeaderList;
        this.onclickItemChanged = onclickItemChanged;
    }

    @Override
    public MenuBtnHeaderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_headers_list, parent, false);
        picasso = MyApplication.getInstance().getPicasso();


        return new MenuBtnHeaderAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }
    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
        // Called after super so the holder is cleaned before RecyclerView reuses it.
        holder.cleanup();
    }

    @Override
    public void onBindViewHolder(final MenuBtnHeaderAdapter.MyViewHolder holder, int position) {

        String menuBtnImageUrl;
        final MenuBtnHeaderList menuBtnHeaderItem = menuBtnHeaderList.get(position);
        holder.menubtnheaderitemtext.setText(menuBtnHeaderItem.getMenubtnheadertxt());

        Log.d("Not  Null", "Not Null");
        // This blanks the text set on the line above; it becomes visible again only in the
        // fallback branches further down.
        holder.menubtnheaderitemtext.setText(" ");

        // The item's stored bitmap is set first, and a null bitmap clears any image left from a
        // previous bind.
        holder.menubtnheaderitemimage.setImageBitmap(menuBtnHeaderItem.getMenuHeaderBitmap());

        if (menuBtnHeaderItem.getMenubtnheaderimage() != "") {
            // The request URL is a fixed base path with the item's image name appended.
            menuBtnImageUrl = "https://api.rewards.example:7293/api/mobile/" + "menu/" + "buttonimage/" + menuBtnHeaderItem.getMenubtnheaderimage();
            if (menuBtnHeaderItem.getMenuHeaderBitmap() == null) {

                // This content check catches an empty name that passed the outer test and shows
                // the header text instead of starting a load.
                if (! menuBtnHeaderItem.getMenubtnheaderimage().equals("")){
                    // fit() scales the image to the ImageView's measured size, so Picasso waits
                    // until the view has been laid out.
                    picasso.load(menuBtnImageUrl)
                            .fit()
                            .into(holder.menubtnheaderitemimage);
                }else{
                    holder.menubtnheaderitemtext.setText(menuBtnHeaderItem.getMenubtnheadertxt());
                }
            } else {
                // The item already holds a bitmap, so it is reused and no network load is started.
                holder.menubtnheaderitemimage.setImageBitmap(menuBtnHeaderItem.getMenuHeaderBitmap());
            }
        }else{
            holder.menubtnheaderitemtext.setText(menuBtnHeaderItem.getMenubtnheadertxt());
        }
    }

    @Override
    public int getItemCount() {
        return menuBtnHeaderList.size();
    }

    /**
     * A row is animated only when its position is higher than any position animated before, for
     * example 0, then 1, then 2 while scrolling down; it uses the context taken from the last
     * holder created.
     */
    private void setAnimation(View viewToAnimate, int position)
    {

        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Implemented by the host screen and called once for each tap on a header.
     */
    public interface onClickItemChanged {

        void onClickChange(String menuBtnId, String menuStoreId, String menuBtnHeadTxt);
    }
}
