/*
 * Packs the data for one menu entry into an object: store id, description, screen and position
 * numbers, several boolean flags, a double price, menu item and modifier ids, an image document
 * id, a list of action script strings and an Android Bitmap. All of these values are supplied at
 * once through the constructor.
 */
package com.lanvilor.app.List;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class SendToCartList {

    private String  mitemDescription;
    private boolean mitemIsEnabled;
    private double  mitemPrice;
    private boolean mitemNotPublish;
    private boolean mitemhasModifier;
    private boolean mitemDuplicate;
    private String  mitemMenuItemId;
    private String  mitemModifierId;
    private String mitemBtnImagDocId;
    private List<String> mitemActionScript;
    private Bitmap mitemBitamp;
    private int mitemScreen;
    private int mitemPostion;
    private String mitemStoreId;

    /**
     * Parameter order starts with store id, description, screen and position before the flags and
     * price, which differs from the field order. The action script list and the Bitmap are kept as
     * the caller's references.
     */
    public SendToCartList(String mitemStoreId,String mitemDescription, int mitemScreen, int mitemPostion, boolean mitemIsEnabled, double mitemPrice,
                          boolean mitemNotPublish, boolean mitemhasModifier, boolean mitemDuplicate,
                          String mitemMenuItemId, String mitemModifierId, String mitemBtnImagDocId, List<String> mitemActionScript, Bitmap mitemBitamp) {
        this.mitemDescription = mitemDescription;
        this.mitemIsEnabled = mitemIsEnabled;
        this.mitemPrice = mitemPrice;
        this.mitemNotPublish = mitemNotPublish;
        this.mitemhasModifier = mitemhasModifier;
        this.mitemDuplicate = mitemDuplicate;
        this.mitemMenuItemId = mitemMenuItemId;
        this.mitemModifierId = mitemModifierId;
        this.mitemBtnImagDocId = mitemBtnImagDocId;
        this.mitemActionScript = new ArrayList<>();
        this.mitemActionScript = mitemActionScript;
        this.mitemBitamp = mitemBitamp;
        this.mitemScreen = mitemScreen;
        this.mitemPostion = mitemPostion;
        this.mitemStoreId = mitemStoreId;
    }

}
