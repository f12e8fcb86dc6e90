package com.lanvilor.app.List;

/**
 * One chosen modifier of an item being added to the cart: its document id, position and quantity.
 */
public class AddModifiersOrderList {

    private String mitemmodifierId;
    private int mitemPostion;
    private int mitemquantity;

    public AddModifiersOrderList(String mitemmodifierId, int mitemPostion, int mitemquantity) {
        this.mitemmodifierId = mitemmodifierId;
        this.mitemPostion = mitemPostion;
        this.mitemquantity = mitemquantity;
    }

    public String getMitemmodifierId() {
        return mitemmodifierId;
    }

    public int getMitemPostion() {
        return mitemPostion;
    }

    public int getMitemquantity() {
        return mitemquantity;
    }
}
