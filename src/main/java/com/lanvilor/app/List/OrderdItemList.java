/*
 * Carries one ordered item: its description, integer quantity and double price, plus three
 * separate modifier lists of names, quantities and prices. The three lists are stored
 * independently, and nothing ties their lengths together or rejects null. Code that reads them by
 * a shared index must keep them the same size itself.
 */
package com.lanvilor.app.List;

import java.util.List;

public class OrderdItemList {

    private String mitemDescription;
    private int mitemQuantity;
    private double mitemPrice;
    private List<String> itemModifierslist;
    private List<Integer> itemModifierQuantity;
    private List<Double> itemModifierPrice;

    /**
     * Parameters come as description, quantity, price, then the name, quantity and price lists.
     * The list arguments are stored as given, not copied, so later changes made by the caller
     * appear in this object.
     */
    public OrderdItemList(String mitemDescription,
                          int mitemQuantity,
                          double mitemPrice,
                          List<String> itemModifierslist,
                          List<Integer> itemModifierQuantity,
                          List<Double> itemModifierPrice) {
        this.mitemDescription = mitemDescription;
        this.mitemQuantity = mitemQuantity;
        this.itemModifierslist = itemModifierslist;
        this.itemModifierQuantity = itemModifierQuantity;
        this.mitemPrice = mitemPrice;
        this.itemModifierPrice = itemModifierPrice;
    }

    public String getMitemDescription() {
        return mitemDescription;
    }

    public void setMitemDescription(String mitemDescription) {
        this.mitemDescription = mitemDescription;
    }

    public double getMitemPrice() {
        return mitemPrice;
    }

    public void setMitemPrice(double mitemPrice) {
        this.mitemPrice = mitemPrice;
    }

    public int getMitemQuantity() {
        return mitemQuantity;
    }

    public void setMitemQuantity(int mitemQuantity) {
        this.mitemQuantity = mitemQuantity;
    }

    /**
     * Returns the stored list itself, so adding or removing prices through it changes this item.
     * The same holds for the other two list getters.
     */
    public List<Double> getItemModifierPrice() {
        return itemModifierPrice;
    }

    public void setItemModifierPrice(List<Double> itemModifierPrice) {
        this.itemModifierPrice = itemModifierPrice;
    }

    public List<Integer> getItemModifierQuantity() {
        return itemModifierQuantity;
    }

    public void setItemModifierQuantity(List<Integer> itemModifierQuantity) {
        this.itemModifierQuantity = itemModifierQuantity;
    }

    public List<String> getItemModifierslist() {
        return itemModifierslist;
    }

    public void setItemModifierslist(List<String> itemModifierslist) {
        this.itemModifierslist = itemModifierslist;
    }

}
