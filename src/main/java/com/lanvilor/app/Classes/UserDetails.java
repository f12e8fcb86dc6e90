/*
 * Holds one user profile in static fields, so every UserDetails instance reads and writes the same
 * shared values, and an instance serves only as a handle to them. setUserDetails overwrites all
 * twelve fields at once. setAddressDetails, getAddressDetails and clearAddressDetails treat the
 * five address fields as a group. The per-field setters change one value each. userId is written
 * only by setUserDetails.
 */
package com.lanvilor.app.Classes;

public class UserDetails {
    /**
     * Every field starts as an empty string, so getters return "" rather than null before anything
     * is set; the setters accept null, though, and will then return it.
     */
    private static String userFirstName = "";
    private static String userLastName = "";
    private static String userEmailAddress = "";
    private static String userPhysicalAddressOne = "";
    private static String userPhysicalAddressSec = "";
    private static String userCardNumber = "";
    private static String userState = "";
    private static String userCity = "";
    private static String userZip = "";
    private static String userPhone = "";
    private static String userDateOfBirth = "";
    private static String userId = "";

    /**
     * Changes nothing, so a new instance immediately sees whatever any earlier instance stored.
     */
    public UserDetails() {

    }

    /**
     * All twelve parameters are Strings, so swapped arguments still compile. Here state comes
     * before city, the reverse of setAddressDetails, so arguments copied between the two calls
     * must be reordered.
     */
    public void setUserDetails(String userFirstName, String userLastName, String userEmailAddress, String userPhysicalAddressOne, String userPhysicalAddressSec, String userCardNumber, String userState, String userCity, String userZip, String userPhone, String userDateOfBirth, String userId) {
        UserDetails.userFirstName = userFirstName;
        UserDetails.userLastName = userLastName;
        UserDetails.userEmailAddress = userEmailAddress;
        UserDetails.userPhysicalAddressOne = userPhysicalAddressOne;
        UserDetails.userPhysicalAddressSec = userPhysicalAddressSec;
        UserDetails.userCardNumber = userCardNumber;
        UserDetails.userState = userState;
        UserDetails.userCity = userCity;
        UserDetails.userZip = userZip;
        UserDetails.userPhone = userPhone;
        UserDetails.userDateOfBirth = userDateOfBirth;
        UserDetails.userId = userId;
    }

    /**
     * Builds a new array on each call in the order line one, line two, city, state, zip; for
     * example, index 2 is the city and index 3 the state. Writing into the returned array does not
     * change the stored fields.
     */
    public String[] getAddressDetails() {
        return new String[]{userPhysicalAddressOne, userPhysicalAddressSec, userCity, userState, userZip};
    }

    /**
     * Takes its parameters in the same order as the array from getAddressDetails, so elements 0 to
     * 4 of that array can be passed straight back in sequence.
     */
    public void setAddressDetails(String userPhysicalAddressOne, String userPhysicalAddressSec, String userCity, String userState, String userZip) {
        UserDetails.userPhysicalAddressOne = userPhysicalAddressOne;
        UserDetails.userPhysicalAddressSec = userPhysicalAddressSec;
        UserDetails.userCity = userCity;
        UserDetails.userState = userState;
        UserDetails.userZip = userZip;
    }

    /**
     * Resets the five address fields to "", matching their starting values rather than null; the
     * name, email, card, phone, date of birth and id are left as they are.
     */
    public void clearAddressDetails() {
        userPhysicalAddressOne = "";
        userPhysicalAddressSec = "";
        userCity = "";
        userState = "";
        userZip = "";
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        UserDetails.userFirstName = userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public void setUserLastName(String userLastName) {
        UserDetails.userLastName = userLastName;
    }

    public String getUserEmailAddress() {
        return userEmailAddress;
    }

    public void setUserEmailAddress(String userEmailAddress) {
        UserDetails.userEmailAddress = userEmailAddress;
    }

    public String getUserPhysicalAddressOne() {
        return userPhysicalAddressOne;
    }

    public void setUserPhysicalAddressOne(String userPhysicalAddressOne) {
        UserDetails.userPhysicalAddressOne = userPhysicalAddressOne;
    }

    public String getUserPhysicalAddressSec() {
        return userPhysicalAddressSec;
    }

    public void setUserPhysicalAddressSec(String userPhysicalAddressSec) {
        UserDetails.userPhysicalAddressSec = userPhysicalAddressSec;
    }

    public String getUserCardNumber() {
        return userCardNumber;
    }

    public void setUserCardNumber(String userCardNumber) {
        UserDetails.userCardNumber = userCardNumber;
    }

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        UserDetails.userState = userState;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        UserDetails.userCity = userCity;
    }

    public String getUserZip() {
        return userZip;
    }

    public void setUserZip(String userZip) {
        UserDetails.userZip = userZip;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        UserDetails.userPhone = userPhone;
    }

    public String getUserDateOfBirth() {
        return userDateOfBirth;
    }

    public void setUserDateOfBirth(String userDateOfBirth) {
        UserDetails.userDateOfBirth = userDateOfBirth;
    }

}
