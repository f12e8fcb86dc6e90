/*
 * Callback contract with one method taking a position and a text code.
 */
package com.lanvilor.app.Classes;

public interface ActivityCommunicator {

    void passDataToActivity(int position, String textCode);
}
