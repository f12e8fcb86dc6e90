package com.bradato;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReedSolomonDecoderTest {

    /** The 10x10 symbol of "123456": three data codewords and five error correction codewords. */
    private static final int[] SYMBOL = {142, 164, 186, 114, 25, 5, 88, 102};

    @Test
    public void decodeCorrectsTwoWrongCodewordsOfTheSmallestSymbol() {
        int[] data = SYMBOL.clone();
        data[1] = 0;
        data[6] = 1;
        assertEquals(2, new ReedSolomonDecoder().decode(data, 0));
        assertArrayEquals(SYMBOL, data);
    }
}
