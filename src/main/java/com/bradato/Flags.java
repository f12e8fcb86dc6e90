/*
 * Holds one public static boolean, abort, which starts false and any code can set.
 */
package com.bradato;

public class Flags {
   public static boolean abort = false;
}
