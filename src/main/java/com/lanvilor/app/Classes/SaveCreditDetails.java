/*
 * Keeps one set of card details in class-wide static fields. Constructing an instance only writes
 * those statics, so each new instance overwrites what the previous one stored. The static getters
 * return whatever the constructor or setters wrote last. Before any write, the strings read as
 * null and month and year read as 0.
 */
package com.lanvilor.app.Classes;

public class SaveCreditDetails {

    private static String creditcardDetails;
    private static String cvcNumber;
    private static int month;
    private static int year;

    /**
     * The new object itself holds no state; its only effect is replacing the shared values.
     */
    public SaveCreditDetails(String creditcardDetails, String cvcNumber, int month, int year) {
        SaveCreditDetails.creditcardDetails = creditcardDetails;
        SaveCreditDetails.cvcNumber = cvcNumber;
        SaveCreditDetails.month = month;
        SaveCreditDetails.year = year;
    }

    public static String getCreditcardDetails() {
        return creditcardDetails;
    }

    public static void setCreditcardDetails(String creditcardDetails) {
        SaveCreditDetails.creditcardDetails = creditcardDetails;
    }

    public static String getCvcNumber() {
        return cvcNumber;
    }

    public static void setCvcNumber(String cvcNumber) {
        SaveCreditDetails.cvcNumber = cvcNumber;
    }

    public static int getMonth() {
        return month;
    }

    public static void setMonth(int month) {
        SaveCreditDetails.month = month;
    }

    public static int getYear() {
        return year;
    }

    public static void setYear(int year) {
        SaveCreditDetails.year = year;
    }

}
