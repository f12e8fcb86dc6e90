/*
 * Holds one public static int, counter, shared process-wide and starting at 0.
 */
package com.app.codec.core.util;

public class Settings {
   public static int counter = 0;
}
