/*
 * Each test builds a fresh PatternCodec with its own ParseSettings, turns escapes on, and hands
 * the settings to the codec before any source is set, so a setting changed in one test, such as
 * compact mode, does not carry over to the next. A test then feeds a source, or checks one with
 * isValid, and compares the code array, the buffer's op entries, and what the filter and text
 * helpers give back.
 */
package com.a.a.a.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class PatternCodecTest {

    private PatternCodec codec;
    private ParseSettings config;

    @Before
    public void setUp() {
        codec = new PatternCodec();
        config = new ParseSettings();
        // The "~ai2" and "~029" inputs below are read as escapes only because this flag is set in
        // every test.
        config.setEscapeEnabled(true);
        codec.setConfig(config);
    }

    @Test
    public void compactModeEncodesAiGroupsWithSeparatorAfterVariableAi() {
        // Compact mode is set on the shared config before setSource, so the encoding below is done
        // in compact mode, which isCompactMode then reports.
        config.setCompactMode(true);
        String data = "(01)09501101530003(10)AB12~ai217251231";
        assertTrue(codec.isValid(data));
        codec.setSource(data, "");

        assertTrue(codec.isCompactMode());
        // Expected layout: OP_LEVEL_2 at index 0, then "01" and the 14 digits at 1 to 16.
        // OP_DIGIT_2 at 17 starts "10" with AB12 at 18 to 23. OP_DIGIT_2 at 24 and OP_GROUP_END at
        // 25 come before "17" and its six digits.
        int[] expected = {PatternCodec.OP_LEVEL_2, '0', '1',
                '0', '9', '5', '0', '1', '1', '0', '1', '5', '3', '0', '0', '0', '3',
                PatternCodec.OP_DIGIT_2, '1', '0', 'A', 'B', '1', '2',
                PatternCodec.OP_DIGIT_2, PatternCodec.OP_GROUP_END, '1', '7', '2', '5', '1', '2', '3', '1'};
        assertArrayEquals(expected, codec.getCodeArray());

        // Each entry is keyed by the output position of its op code, for "(..)" groups and the "~ai2" escape alike.
        List<int[]> ops = codec.getBuffer().getEntries();
        // The three keys 0, 17 and 24 are the indexes of the three op codes in the expected array
        // above.
        assertEquals(3, ops.size());
        assertArrayEquals(new int[]{PatternCodec.OP_DIGIT_2, 0, 0}, ops.get(0));
        assertArrayEquals(new int[]{PatternCodec.OP_DIGIT_2, 0, 17}, ops.get(1));
        assertArrayEquals(new int[]{PatternCodec.OP_DIGIT_2, 0, 24}, ops.get(2));

        String text = codec.toCodeString();
        // The separator is taken from the string's last two characters, so the check holds for any
        // two-character separator, provided one also follows the last code.
        String sep = text.substring(text.length() - 2);
        StringBuilder joined = new StringBuilder();
        // Each code is written as its decimal int value, not as a char, so a '0' appears as 48.
        for (int code : expected) {
            joined.append(code).append(sep);
        }
        assertEquals(joined.toString(), text);
    }

    @Test
    public void plainModeKeepsEscapedValueAndSplitsSuffixOff() {
        // The "~029" escape becomes the single code 29 between B and C, at output index 2, and the
        // OP_RAW entry records both. The second argument, "12", ends up after OP_SIZE2.
        codec.setSource("AB~029C", "12");

        assertFalse(codec.isCompactMode());
        int[] codes = codec.getCodeArray();
        assertArrayEquals(new int[]{'A', 'B', 29, 'C', PatternCodec.OP_SIZE2, '1', '2'}, codes);
        assertEquals(1, codec.getBuffer().getEntries().size());
        assertArrayEquals(new int[]{PatternCodec.OP_RAW, 29, 2}, codec.getBuffer().getEntries().get(0));
        // filterPlain drops only the OP_SIZE2 marker, which leaves 6 codes. Keeping OP_SIZE2 with
        // filterKeep returns all 7 unchanged.
        assertArrayEquals(new int[]{'A', 'B', 29, 'C', '1', '2'}, PatternCodec.filterPlain(codes));
        assertArrayEquals(codes, PatternCodec.filterKeep(codes, PatternCodec.OP_SIZE2));

        codec.setCodes(codes);
        assertArrayEquals(new int[]{'A', 'B', 29, 'C'}, codec.getCodes(true));
        assertEquals("AB\u001dC", codec.getTextOf(true));
        assertEquals("12", codec.getTextOf(false));
    }

    @Test
    public void invalidExpressionsAreRefused() {
        // Refused inputs: an unclosed group, a nested group, digits before the first group, digits
        // with no group, and an escape with 9 where the accepted form has 2.
        assertFalse(codec.isValid("(01"));
        assertFalse(codec.isValid("(01(10))"));
        assertFalse(codec.isValid("10(01)"));
        assertFalse(codec.isValid("0950110153"));
        assertFalse(codec.isValid("~ai917251231"));
        assertTrue(codec.isValid("~ai217251231"));
    }
}
