package com.a.a.a.codec;

import java.util.ArrayList;
import java.util.List;

/**
 * Op metadata recorded while PatternCodec builds its codes: one {op, value, index} entry per add.
 */
public class CodeBuffer {

    private final List<int[]> entries = new ArrayList<>();

    public void add(int opCode, int value, int index) {
        this.entries.add(new int[]{opCode, value, index});
    }

    public List<int[]> getEntries() {
        return this.entries;
    }
}
