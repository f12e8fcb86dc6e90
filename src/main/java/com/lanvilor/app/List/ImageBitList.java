package com.lanvilor.app.List;

import android.graphics.Bitmap;

/**
 * One page of the campaign pager: the image and its promotion's description and id.
 */
public class ImageBitList {

    private Bitmap bitmap;
    private String promoDes;
    private String promoId;

    public ImageBitList(Bitmap bitmap, String promoDes, String promoId) {
        this.bitmap = bitmap;
        this.promoDes = promoDes;
        this.promoId = promoId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPromoDes() {
        return promoDes;
    }

    public String getPromoId() {
        return promoId;
    }
}
