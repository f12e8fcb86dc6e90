/*
 * Callback contract for handing a text code or a five-part address to a fragment.
 */
package com.lanvilor.app.Classes;

//Passing String data to Fragment
public interface FragmentCommunicatorEnter {

    void passDataToFragmentEnter(String textCode);

    void passAddressToFragmentEnter(String street, String city, String country, String state, String postalCode);

}
