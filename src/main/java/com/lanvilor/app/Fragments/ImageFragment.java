/*
 * Shows a pager of campaign images with one indicator dot per page and a close button that removes
 * the fragment. onCreateView reads a list of campaign entries from the Bitmaps argument. It loads
 * each image from the app's private file storage by name, pairs it with its promo description and
 * id, and hands the list and a height of two thirds of the screen to ImageAdapter. Page changes
 * move the highlighted dot, and a promo click from the adapter is forwarded as a promo code to the
 * host activity through the promo interface.
 */
package com.lanvilor.app.Fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvilor.app.Adapters.ImageAdapter;
import com.lanvilor.app.List.CampaignImageList;
import com.lanvilor.app.List.ImageBitList;
import com.lanvilor.app.R;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends Fragment implements ViewPager.OnPageChangeListener, ImageAdapter.clickforPromo {


    private Activity myactivity;
    private int dotsCount;
    private ImageView[] dots;
    private LinearLayout pagerIndicator;
    ViewPager imageViewPager;
    ImageAdapter imageAdapter;
    ImageButton closeimageView;
    private static ImageFragment imageFragment;
    List<ImageBitList> bitmaps = new ArrayList<>();

    public ImageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myactivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.image_fragment, container, false);
        imageViewPager = (ViewPager) view.findViewById(R.id.page_viewer_image);
        closeimageView = (ImageButton) view.findViewById(R.id.close_imageview);
        pagerIndicator = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);

        myactivity = getActivity();
        Bundle bundle = getArguments();
        // size counts every key in the bundle, so the Bitmaps list is read whenever the bundle
        // holds any entry at all.
        if (bundle != null) {
            int size = bundle.size();
            Log.d("Size of Image", String.valueOf(size));
            if (size > 0) {
                List<CampaignImageList> CampaignList = (List<CampaignImageList>) bundle.getSerializable("Bitmaps");
                for (int i = 0; i < CampaignList.size(); i++) {


                    String Image_name = CampaignList.get(i).getImage_url_im();
                    String PromoDes = CampaignList.get(i).getPromodes_im();
                    String PromoId = CampaignList.get(i).getPromoid_im();
                    // getImageBitmap yields null when a file is missing or cannot be decoded, so
                    // an entry may carry a null bitmap.
                    ImageBitList bitmap = new ImageBitList(getImageBitmap(Image_name), PromoDes, PromoId);
                    bitmaps.add(bitmap);
                }
            }

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int densityDpi = dm.densityDpi;

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;

            // Integer division runs first: a height of 1920 gives 640 and then 1280, and 1000
            // gives 333 and then 666.
            int h = height / 3 * 2;
            imageAdapter = new ImageAdapter(getActivity(), bitmaps, h, ImageFragment.this);
            imageViewPager.setAdapter(imageAdapter);
            imageViewPager.setOnPageChangeListener(this);
            setUiPageViewController();
        }
        closeimageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this fragment through its own fragment manager with a close transition,
                // taking the pager and dots with its view.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(ImageFragment.this);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.commit();
            }
        });
        return view;
    }

    /**
     * Builds one dot per adapter page with 4-pixel side margins, all unselected, then marks the
     * first. With zero pages, dots[0] throws and the catch shows a toast instead.
     */
    private void setUiPageViewController() {

        dotsCount = imageAdapter.getCount();

        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getActivity());
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);

            pagerIndicator.addView(dots[i], params);
        }
        try {
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        } catch (ArrayIndexOutOfBoundsException e) {
            Toast.makeText(getActivity(), "Failed to Retrive Campaigns", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Opens image_name from the app's internal files and decodes it. Any exception, including a
     * null decodeStream result reaching getByteCount, makes it return null. The finally block
     * closes the stream on every path and ignores close errors.
     */
    public Bitmap getImageBitmap(String image_name) {
        FileInputStream fis = null;
        try {
            fis = getActivity().getApplicationContext().openFileInput(image_name);
            Log.d("Name of Image", image_name);
            Bitmap b = BitmapFactory.decodeStream(fis);
            Log.d("Sixze of Image", String.valueOf(b.getByteCount()));
            fis.close();
            return b;
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets every dot to unselected, then marks the one at position. position must be below
     * dotsCount, which equals the adapter's page count.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private promo Promo;

    /**
     * Implemented by the host activity to receive the code of a tapped promo.
     */
    public interface promo {
        void promotosend(String PromoCode);
    }

    /**
     * Called by ImageAdapter through clickforPromo; forwards the code to the host stored in
     * onAttach.
     */
    @Override
    public void onClickPromo(String PromoCode) {
        Log.d("Promo", "Code");

        Promo.promotosend(PromoCode);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both branches make the same cast, so the host must implement promo or a
        // ClassCastException is thrown.
        if (activity.getClass().getName().equals("com.lanvilor.app.Activity.MainActivity")) {

            Promo = (promo) activity;
        } else {
            Promo = (promo) activity;
        }
    }

    /**
     * When a child fragment attaches, Promo is taken again from that child's activity, which must
     * also implement promo.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Promo= (promo) childFragment.getActivity();

    }
}
