package com.barcode.lib.core.data.ai;

/**
 * GS1 application identifiers. The AIs whose first two digits are in PREDEFINED have a fixed
 * length (GS1 General Specifications); every other AI is variable and needs a group separator.
 */
public class AiTable {

    private static final int[] PREDEFINED = {0, 1, 2, 3, 4, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 23, 31, 32, 33, 34, 35, 36, 41};

    /**
     * aiNumber is the AI read as a number, so "01" is 1. AIs have 2, 3 or 4 digits and none of
     * 3 or 4 digits starts with 0, which gives the first two digits back.
     */
    public static boolean needsSeparator(int aiNumber) {
        int prefix = aiNumber < 100 ? aiNumber : aiNumber < 1000 ? aiNumber / 10 : aiNumber / 100;
        for (int p : PREDEFINED) {
            if (p == prefix) {
                return false;
            }
        }
        return true;
    }
}
