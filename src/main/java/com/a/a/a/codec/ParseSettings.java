package com.a.a.a.codec;

/**
 * Parse options read by PatternCodec. The suffix length that a plain-mode encode stores is the
 * secondary length by which setCodes splits the suffix codes off again.
 */
public class ParseSettings {

    private boolean escapeEnabled;
    private boolean compactMode;
    private int suffixLength;

    public ParseSettings() {
        this.escapeEnabled = false;
        this.compactMode = false;
        this.suffixLength = 0;
    }

    public boolean isEscapeEnabled() {
        return this.escapeEnabled;
    }

    public void setEscapeEnabled(boolean escapeEnabled) {
        this.escapeEnabled = escapeEnabled;
    }

    public boolean isCompactMode() {
        return this.compactMode;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public void setSuffixLength(int suffixLength) {
        this.suffixLength = suffixLength;
    }

    public int getSecondaryLength() {
        return this.suffixLength;
    }
}
