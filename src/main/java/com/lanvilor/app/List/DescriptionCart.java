/*
 * Holds one past-order item as an expandable parent row whose ModiferCart children come from
 * getChildItemList. Every value is set once in the constructor and only read afterwards.
 */
package com.lanvilor.app.List;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

/**
 * One item of a past order: description, quantity, price, its modifiers (the children of the
 * expandable row) and the special instruction.
 */
public class DescriptionCart implements ParentListItem {

    private String description;
    private int quantity;
    private double price;
    /**
     * This is the caller's list itself, not a copy, so later edits to it reach the expanded row.
     */
    private List<ModiferCart> modiferCarts;
    private String specialIns;

    public DescriptionCart(String description, int quantity, double price, List<ModiferCart> modiferCarts, String specialIns) {
        this.description = description;
        this.quantity = quantity;
        this.price = price;
        this.modiferCarts = modiferCarts;
        this.specialIns = specialIns;
    }

    public String getDescription() {
        return description;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }

    public String getSpecialIns() {
        return specialIns;
    }

    @Override
    public List<ModiferCart> getChildItemList() {
        return modiferCarts;
    }

    /**
     * Past items open collapsed, and their modifiers stay hidden until the row is expanded.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
