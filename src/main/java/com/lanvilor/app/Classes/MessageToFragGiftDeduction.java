/*
 * Carrier for one message string, held in a public final field.
 */
package com.lanvilor.app.Classes;

public class MessageToFragGiftDeduction {
    public final String message;

    public MessageToFragGiftDeduction(String message) {
        this.message = message;
    }
}
