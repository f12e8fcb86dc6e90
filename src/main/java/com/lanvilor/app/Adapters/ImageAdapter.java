/*
 * Pages through a list of images in a ViewPager. instantiateItem inflates each page on demand,
 * shows the entry's bitmap with a minimum height, and, when the entry has a promo id, labels a
 * button with its promo description and passes the id to the clickforPromo callback on tap.
 * destroyItem removes the page again, and isViewFromObject works because instantiateItem returns
 * the page view itself as its key.
 */
package com.lanvilor.app.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvilor.app.List.ImageBitList;
import com.lanvilor.app.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends PagerAdapter {
    private List<ImageBitList> bitmaplist = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private int height;
    private ImageAdapter.clickforPromo clickforPromo;

    public ImageAdapter(Context context, List<ImageBitList> bitmaplist, int height, ImageAdapter.clickforPromo clickedpromopos) {
        this.bitmaplist = bitmaplist;
        this.context = context;
        this.height = height;
        this.clickforPromo = clickedpromopos;
    }


    @Override
    public int getCount() {
        return bitmaplist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key is the inflated page root, so this cast needs the swipe_image layout's root to
        // be a LinearLayout.
        return view == ((LinearLayout) o);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.swipe_image, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_slide_view);
        Button promobtn = (Button) view.findViewById(R.id.promo_code_accept);
        LinearLayout promobtnlin = (LinearLayout) view.findViewById(R.id.image_slide_show);
        imageView.setImageBitmap(bitmaplist.get(position).getBitmap());
        final String promoId = bitmaplist.get(position).getPromoId();
        String promoDes = bitmaplist.get(position).getPromoDes();

        imageView.setMinimumHeight(height);
        // getPromoId must not be null; an empty id removes the button from its parent so that page
        // shows only the image.
        if (promoId.equals("")) {
            promobtnlin.removeView(promobtn);
        } else {
            promobtn.setText(promoDes);
            promobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickforPromo.onClickPromo(promoId);
                }
            });

        }
        // The page must be added to the container before it is returned as its own key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        container.invalidate();
    }

    /**
     * Implemented by the caller to receive the promo id of the page whose button was tapped.
     */
    public interface clickforPromo {
        void onClickPromo(String promoId);
    }


}
