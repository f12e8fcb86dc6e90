/*
 * Holds one menu header. Its text and ids stay fixed, while its bitmap can be set at construction
 * or swapped in later through setMenuHeaderBitmap.
 */
package com.lanvilor.app.List;

import android.graphics.Bitmap;

/**
 * One menu header of a store: its text, image document id, store id, menu id and the image once
 * loaded.
 */
public class MenuBtnHeaderList {

    private String menubtnheadertxt;
    private String menubtnheaderimage;
    private String menuStoreId;
    private String menubtnHeaderId;
    /**
     * This field may be null until an image has been set. It is the only value here that changes
     * after construction.
     */
    private Bitmap menuHeaderBitmap;

    public MenuBtnHeaderList(String menubtnheadertxt, String menubtnheaderimage, String menuStoreId, String menubtnHeaderId, Bitmap menuHeaderBitmap) {
        this.menubtnheadertxt = menubtnheadertxt;
        this.menubtnheaderimage = menubtnheaderimage;
        this.menuStoreId = menuStoreId;
        this.menubtnHeaderId = menubtnHeaderId;
        this.menuHeaderBitmap = menuHeaderBitmap;
    }

    public String getMenubtnheadertxt() {
        return menubtnheadertxt;
    }

    public String getMenubtnheaderimage() {
        return menubtnheaderimage;
    }

    public String getMenuStoreId() {
        return menuStoreId;
    }

    public String getMenubtnHeaderId() {
        return menubtnHeaderId;
    }

    public Bitmap getMenuHeaderBitmap() {
        return menuHeaderBitmap;
    }

    /**
     * The only setter, so a row can be built first and given its image once the image has been
     * decoded.
     */
    public void setMenuHeaderBitmap(Bitmap menuHeaderBitmap) {
        this.menuHeaderBitmap = menuHeaderBitmap;
    }
}
