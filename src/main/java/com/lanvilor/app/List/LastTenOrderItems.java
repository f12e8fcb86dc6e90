/*
 * Holds one recent order card, with its display values already pulled out and the full order
 * object kept beside them. The values are set once in the constructor and only read through
 * getters.
 */
package com.lanvilor.app.List;

import org.json.JSONObject;

import java.util.List;

/**
 * One card of the recent orders list: store, address, when it was placed, its item lines, its
 * subtotal and the whole order as the server sent it.
 */
public class LastTenOrderItems {

    private String lastTenStoreNameItem;
    private String lastTenStoreAdressItem;
    private String lastTenOrderPlacedItem;
    /**
     * There is one string per item line of the order. An empty list gives a card with no item
     * lines.
     */
    private List<String> lastTenOrderItemItem;
    /**
     * The subtotal is kept as a String, so it is shown as given and must be parsed before any
     * arithmetic.
     */
    private String lastTenOrderTotalItem;
    /**
     * The same JSONObject reference is handed out by the getter. A change made through it alters
     * this card's order too.
     */
    private JSONObject lastTenItemFull;

    public LastTenOrderItems(String lastTenStoreNameItem, String lastTenStoreAdressItem, String lastTenOrderPlacedItem, List<String> lastTenOrderItemItem, String lastTenOrderTotalItem, JSONObject lastTenItemFull) {
        this.lastTenStoreNameItem = lastTenStoreNameItem;
        this.lastTenStoreAdressItem = lastTenStoreAdressItem;
        this.lastTenOrderPlacedItem = lastTenOrderPlacedItem;
        this.lastTenOrderItemItem = lastTenOrderItemItem;
        this.lastTenOrderTotalItem = lastTenOrderTotalItem;
        this.lastTenItemFull = lastTenItemFull;
    }

    public String getLastTenStoreNameItem() {
        return lastTenStoreNameItem;
    }

    public String getLastTenStoreAdressItem() {
        return lastTenStoreAdressItem;
    }

    public String getLastTenOrderPlacedItem() {
        return lastTenOrderPlacedItem;
    }

    public List<String> getLastTenOrderItemItem() {
        return lastTenOrderItemItem;
    }

    public String getLastTenOrderTotalItem() {
        return lastTenOrderTotalItem;
    }

    public JSONObject getLastTenItemFull() {
        return lastTenItemFull;
    }
}
