/*
 * Holds one cart line for an expandable list. The item is the parent row, and its ModiferCart list
 * supplies the child rows that the adapter reads through getChildItemList. Every value is fixed at
 * construction. The only exception is the image id, which setItemImageId can replace later.
 */
package com.lanvilor.app.List;

import android.graphics.Bitmap;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

/**
 * One line of the cart summary: the item with its quantity, unit price (getMitemtotal), line total,
 * modifiers (the children of the expandable row) and instruction.
 */
public class CartItemList implements ParentListItem {

    private String mitemDescription;
    private int mitemScreen;
    private int mitemPostion;
    private int mitemQuantity;
    private double mitemOrderSubTotal;
    private String itemModifierslist;
    private String couponCode;
    private String itemIndexId;
    private String itemImageId;
    private String itemMenuId;
    /**
     * This list is kept as the same reference the caller passed in. Later changes to that list
     * show up in the expanded row.
     */
    private List<ModiferCart> modifiers;
    private double mitemtotal;
    private String instruction;
    private Bitmap mitembitmap;

    /**
     * Takes thirteen values in field order. Several neighbours share a type, so swapping
     * mitemOrderSubTotal with mitemtotal, or two of the id strings, compiles without any warning.
     */
    public CartItemList(String mitemDescription, int mitemScreen, int mitemPostion, int mitemQuantity, double mitemOrderSubTotal, String itemModifierslist, String couponCode, String itemIndexId, String itemImageId, String itemMenuId, List<ModiferCart> modifiers, double mitemtotal, String instruction) {
        this.mitemDescription = mitemDescription;
        this.mitemScreen = mitemScreen;
        this.mitemPostion = mitemPostion;
        this.mitemQuantity = mitemQuantity;
        this.mitemOrderSubTotal = mitemOrderSubTotal;
        this.itemModifierslist = itemModifierslist;
        this.couponCode = couponCode;
        this.itemIndexId = itemIndexId;
        this.itemImageId = itemImageId;
        this.itemMenuId = itemMenuId;
        this.modifiers = modifiers;
        this.mitemtotal = mitemtotal;
        this.instruction = instruction;
    }

    public String getMitemDescription() {
        return mitemDescription;
    }

    public int getMitemScreen() {
        return mitemScreen;
    }

    public int getMitemPostion() {
        return mitemPostion;
    }

    public int getMitemQuantity() {
        return mitemQuantity;
    }

    public double getMitemOrderSubTotal() {
        return mitemOrderSubTotal;
    }

    public String getItemModifierslist() {
        return itemModifierslist;
    }

    public String getItemIndexId() {
        return itemIndexId;
    }

    public String getItemImageId() {
        return itemImageId;
    }

    /**
     * The one setter in the class. It lets the image id change after the line is built, while
     * every other value stays as constructed.
     */
    public void setItemImageId(String itemImageId) {
        this.itemImageId = itemImageId;
    }

    public String getItemMenuId() {
        return itemMenuId;
    }

    /** The unit price of the item. */
    public double getMitemtotal() {
        return mitemtotal;
    }

    public String getInstruction() {
        return instruction;
    }

    public Bitmap getMitembitmap() {
        return mitembitmap;
    }

    @Override
    public List<ModiferCart> getChildItemList() {
        return modifiers;
    }

    /**
     * Lines start collapsed, so a line's modifiers show only after the user expands it.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
