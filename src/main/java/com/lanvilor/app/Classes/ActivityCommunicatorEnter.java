/*
 * Callback contract for handing item details, including a brief flag, and an address split into
 * five parts.
 */
package com.lanvilor.app.Classes;

public interface ActivityCommunicatorEnter {

    void passDataToActivityEnter(boolean isBrief, int position, String category, String name, String price, String shortDescription, String detailDescription);

    void passAddressToFragment(String street, String city, String country, String state, String postalCode);

}
