/*
 * Holds one store for a list or map view, with every value fixed at construction and read through
 * getters.
 */
package com.lanvilor.app.List;

/**
 * One store of a store list: name, address, id, phone, website, the distance text and the map
 * position.
 */
public class StoreList {

    private String store_name;
    private String store_address;
    private String store_id;
    private String store_phone;
    private String store_website;
    /**
     * The distance is kept as text, so it is shown as given. Sorting stores by distance would need
     * it parsed first.
     */
    private String store_km;
    /**
     * Latitude and longitude are kept as doubles, ready to place the store on the map.
     */
    private double store_lat;
    private double store_lng;

    /**
     * Takes six strings and then two doubles, in field order. The strings are positional, so
     * swapping phone and website compiles without any warning.
     */
    public StoreList(String store_name, String store_address, String store_id, String store_phone, String store_website, String store_km, double store_lat, double store_lng) {
        this.store_name = store_name;
        this.store_address = store_address;
        this.store_id = store_id;
        this.store_phone = store_phone;
        this.store_website = store_website;
        this.store_km = store_km;
        this.store_lat = store_lat;
        this.store_lng = store_lng;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getStore_address() {
        return store_address;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getStore_phone() {
        return store_phone;
    }

    public String getStore_website() {
        return store_website;
    }

    public String getStore_km() {
        return store_km;
    }

    public double getStore_lat() {
        return store_lat;
    }

    public double getStore_lng() {
        return store_lng;
    }
}
