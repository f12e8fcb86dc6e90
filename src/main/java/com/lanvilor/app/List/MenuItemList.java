/*
 * Holds one button of a menu grid as a plain mutable record: its store and section, its screen
 * page and slot, its label, price and flags, image references and a loaded Bitmap, and two lists
 * of action-script strings. The 22-argument constructor fills every field at once. Each field then
 * has a matching getter and setter that read or replace it with no checks, so any value, null
 * included, is kept as given. Lists and the Bitmap are stored by reference, so a caller that later
 * changes a list it passed in, or one a getter returned, changes this object's state too.
 */
package com.lanvilor.app.List;

import android.graphics.Bitmap;

import java.util.List;

/**
 * No equals, hashCode or toString are declared, so two instances with the same field values still
 * compare unequal, and collections match them only by identity.
 */
public class MenuItemList {
    private String mitemDescription;
    private boolean mitemIsEnabled;
    private double mitemPrice;
    /**
     * Price is a binary double, so amounts such as 0.1 are not stored exactly; sums of many prices
     * can drift by small fractions and need rounding before display or comparison.
     */
    private boolean mitemNotPublish;
    private boolean mitemhasModifier;
    private boolean mitemDuplicate;
    private String mitemMenuItemId;
    private String mitemModifierId;
    private String mitemBtnImagDocId;
    /**
     * Holds the caller's list object itself, not a copy, because both the constructor and
     * setMitemActionScript assign the reference directly.
     */
    private List<String> mitemActionScript;
    private Bitmap mitemBitamp;
    /**
     * Screen and position are plain ints with no range check, so negative or out-of-grid values
     * are accepted and kept.
     */
    private int mitemScreen;
    private int mitemPostion;
    private String mitemStoreId;
    private boolean mitemKeepActionScript;
    private String mitemBtnLargeImageDocId;
    private String mitemDetailInfo;
    private String mitemFilePath;
    private List<String> mitemActionScriptCheckPoints;
    private boolean mitemTurnMoidiferstoItem;
    private boolean hasSubCatergory;
    private String mitemMenuSecId;

    public String getMitemMenuSecId() {
        return mitemMenuSecId;
    }

    public void setMitemMenuSecId(String mitemMenuSecId) {
        this.mitemMenuSecId = mitemMenuSecId;
    }

    public boolean isHasSubCatergory() {
        return hasSubCatergory;
    }

    public void setHasSubCatergory(boolean hasSubCatergory) {
        this.hasSubCatergory = hasSubCatergory;
    }

    public boolean isMitemTurnMoidiferstoItem() {
        return mitemTurnMoidiferstoItem;
    }

    public void setMitemTurnMoidiferstoItem(boolean mitemTurnMoidiferstoItem) {
        this.mitemTurnMoidiferstoItem = mitemTurnMoidiferstoItem;
    }

    public List<String> getMitemActionScriptCheckPoints() {
        return mitemActionScriptCheckPoints;
    }

    public void setMitemActionScriptCheckPoints(List<String> mitemActionScriptCheckPoints) {
        this.mitemActionScriptCheckPoints = mitemActionScriptCheckPoints;
    }

    public String getMitemFilePath() {
        return mitemFilePath;
    }

    public void setMitemFilePath(String mitemFilePath) {
        this.mitemFilePath = mitemFilePath;
    }

    //main menu list
    public MenuItemList(String storeID, String itembutton, int btnScreen,
                        int btnPostion, boolean isEnabled, double price,
                        boolean Publish, boolean hasModifier, boolean duplicate,
                        String menuItemId, String modifierId, String imgBYTEData,
                        List<String> action, Bitmap bitmap, boolean KeepAction,
                        String imagPath, String detailInfo, String filePath
                        , List<String> actionSCheckPoint, boolean ModifierOrItem,
                        boolean hasSubCat, String menuSecId) {
        // Parameter order differs from field order: the first argument is the store id and the
        // second the label, then screen and position, so a call must follow this signature rather
        // than the field list. Several neighbours share a type, such as the booleans Publish,
        // hasModifier and duplicate or the strings imagPath, detailInfo and filePath. Swapping any
        // two of them still compiles but stores each value in the wrong field.
        this.mitemDescription = itembutton;
        this.mitemIsEnabled = isEnabled;
        this.mitemPrice = price;
        // The Publish argument is stored unchanged in mitemNotPublish, so isMitemNotPublish
        // returns exactly what the caller passed here.
        this.mitemNotPublish = Publish;
        this.mitemhasModifier = hasModifier;
        this.mitemDuplicate = duplicate;
        this.mitemMenuItemId = menuItemId;
        this.mitemModifierId = modifierId;
        // The imgBYTEData argument goes into mitemBtnImagDocId and, below, imagPath goes into
        // mitemBtnLargeImageDocId; the getters and setters use the field names, not these
        // parameter names.
        this.mitemBtnImagDocId = imgBYTEData;
        // Like mitemActionScriptCheckPoints below, this keeps the reference, so a null argument
        // leaves the field null and callers of getMitemActionScript must handle that.
        this.mitemActionScript = action;
        this.mitemBitamp = bitmap;
        this.mitemScreen = btnScreen;
        this.mitemPostion = btnPostion;
        this.mitemStoreId = storeID;
        this.mitemKeepActionScript = KeepAction;
        this.mitemBtnLargeImageDocId = imagPath;
        this.mitemDetailInfo = detailInfo;
        this.mitemFilePath = filePath;
        this.mitemActionScriptCheckPoints = actionSCheckPoint;
        this.mitemTurnMoidiferstoItem = ModifierOrItem;
        this.hasSubCatergory = hasSubCat;
        this.mitemMenuSecId = menuSecId;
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
     * Returns the live list, so adding to or clearing the result edits this item's script
     * directly.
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

    public boolean isMitemKeepActionScript() {
        return mitemKeepActionScript;
    }

    public void setMitemKeepActionScript(boolean mitemKeepActionScript) {
        this.mitemKeepActionScript = mitemKeepActionScript;
    }

    public String getMitemBtnLargeImageDocId() {
        return mitemBtnLargeImageDocId;
    }

    public void setMitemBtnLargeImageDocId(String mitemBtnLargeImageDocId) {
        this.mitemBtnLargeImageDocId = mitemBtnLargeImageDocId;
    }

    public String getMitemDetailInfo() {
        return mitemDetailInfo;
    }

    public void setMitemDetailInfo(String mitemDetailInfo) {
        this.mitemDetailInfo = mitemDetailInfo;
    }
}
