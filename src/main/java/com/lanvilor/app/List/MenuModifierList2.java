/*
 * Stores one modifier button's settings in the same shape as MenuModifierList and
 * MenuModifierList1: item and modifier ids, store id, label, screen page and slot, enabled,
 * publish, modifier and duplicate flags, price, image reference, action-script list, Bitmap, a
 * total count, a hint and a header name. The constructor fills all seventeen fields from its
 * arguments, and each field then has one getter and one setter that pass values through without
 * checks. Lists and the Bitmap are held by reference, so this object shares them with whoever
 * supplied or retrieved them.
 */
package com.lanvilor.app.List;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class MenuModifierList2 {
    private String mitemDescription;
    private boolean mitemIsEnabled;
    private double mitemPrice;
    private boolean mitemNotPublish;
    private boolean mitemhasModifier;
    private boolean mitemDuplicate;
    private String mitemMenuItemId;
    private String mitemModifierId;
    private String mitemBtnImagDocId;
    /**
     * This is only a placeholder, because the constructor assigns action right after this
     * initializer runs, so the field ends up as the argument, or null if null was passed.
     */
    private List<String> mitemActionScript = new ArrayList<>();
    private Bitmap mitemBitamp;
    private int mitemScreen;
    private int mitemPostion;
    private String mitemStoreId;
    /**
     * Any int is accepted for the total, including zero and negatives.
     */
    private int mitemTotalNum;
    private String mitemHintMessage;
    /**
     * Set only through the constructor or setFragheaderName, and the stored string is returned
     * unchanged.
     */
    private String fragheaderName;

    public String getFragheaderName() {
        return fragheaderName;
    }

    public void setFragheaderName(String fragheaderName) {
        this.fragheaderName = fragheaderName;
    }

    public String getMitemHintMessage() {
        return mitemHintMessage;
    }

    public void setMitemHintMessage(String mitemHintMessage) {
        this.mitemHintMessage = mitemHintMessage;
    }

    public int getMitemTotalNum() {
        return mitemTotalNum;
    }

    public void setMitemTotalNum(int mitemTotalNum) {
        this.mitemTotalNum = mitemTotalNum;
    }

    /**
     * Arguments are matched by position only, so the order storeID, label, screen, position,
     * isEnabled, price, Publish, hasModifier, duplicate, menuItemId, modifierId, imgUrl must be
     * kept. The runs of booleans and of strings can be swapped without a compile error and would
     * fill the wrong fields.
     */
    public MenuModifierList2(String storeID, String itembutton, int btnScreen, int btnPostion,
                             boolean isEnabled, double price, boolean Publish, boolean hasModifier,
                             boolean duplicate, String menuItemId, String modifierId, String imgUrl,
                             List<String> action, Bitmap bitmap, int totalNum, String hintMsg,
                             String fragHead) {
        this.mitemDescription = itembutton;
        this.mitemIsEnabled = isEnabled;
        this.mitemPrice = price;
        // The Publish value is kept as given in mitemNotPublish.
        this.mitemNotPublish = Publish;
        this.mitemhasModifier = hasModifier;
        this.mitemDuplicate = duplicate;
        this.mitemMenuItemId = menuItemId;
        this.mitemModifierId = modifierId;
        this.mitemBtnImagDocId = imgUrl;
        this.mitemActionScript = action;
        // The Bitmap is stored by reference and may be null; nothing here loads, copies or
        // recycles it.
        this.mitemBitamp = bitmap;
        this.mitemScreen = btnScreen;
        this.mitemPostion = btnPostion;
        this.mitemStoreId = storeID;
        this.mitemTotalNum = totalNum;
        this.mitemHintMessage = hintMsg;
        this.fragheaderName = fragHead;
    }

    public String getMitemStoreId() {
        return mitemStoreId;
    }

    public void setMitemStoreId(String mitemStoreId) {
        this.mitemStoreId = mitemStoreId;
    }

    public int getMitemScreen() {
        return mitemScreen;
    }

    public void setMitemScreen(int mitemScreen) {
        this.mitemScreen = mitemScreen;
    }

    public int getMitemPostion() {
        return mitemPostion;
    }

    public void setMitemPostion(int mitemPostion) {
        this.mitemPostion = mitemPostion;
    }

    public String getMitemDescription() {
        return mitemDescription;
    }

    public void setMitemDescription(String mitemDescription) {
        this.mitemDescription = mitemDescription;
    }

    public boolean isMitemIsEnabled() {
        return mitemIsEnabled;
    }

    public void setMitemIsEnabled(boolean mitemIsEnabled) {
        this.mitemIsEnabled = mitemIsEnabled;
    }

    public double getMitemPrice() {
        return mitemPrice;
    }

    public void setMitemPrice(double mitemPrice) {
        this.mitemPrice = mitemPrice;
    }

    public boolean isMitemNotPublish() {
        return mitemNotPublish;
    }

    public void setMitemNotPublish(boolean mitemNotPublish) {
        this.mitemNotPublish = mitemNotPublish;
    }

    public boolean isMitemhasModifier() {
        return mitemhasModifier;
    }

    public void setMitemhasModifier(boolean mitemhasModifier) {
        this.mitemhasModifier = mitemhasModifier;
    }

    public boolean isMitemDuplicate() {
        return mitemDuplicate;
    }

    public void setMitemDuplicate(boolean mitemDuplicate) {
        this.mitemDuplicate = mitemDuplicate;
    }

    public String getMitemMenuItemId() {
        return mitemMenuItemId;
    }

    public void setMitemMenuItemId(String mitemMenuItemId) {
        this.mitemMenuItemId = mitemMenuItemId;
    }

    public String getMitemModifierId() {
        return mitemModifierId;
    }

    public void setMitemModifierId(String mitemModifierId) {
        this.mitemModifierId = mitemModifierId;
    }

    public String getMitemBtnImagDocId() {
        return mitemBtnImagDocId;
    }

    public void setMitemBtnImagDocId(String mitemBtnImagDocId) {
        this.mitemBtnImagDocId = mitemBtnImagDocId;
    }

    /**
     * Gives out the held list directly, so callers can modify it in place, and it is null if null
     * was supplied.
     */
    public List<String> getMitemActionScript() {
        return mitemActionScript;
    }

    public void setMitemActionScript(List<String> mitemActionScript) {
        this.mitemActionScript = mitemActionScript;
    }

    public Bitmap getMitemBitamp() {
        return mitemBitamp;
    }

    public void setMitemBitamp(Bitmap mitemBitamp) {
        this.mitemBitamp = mitemBitamp;
    }
}
