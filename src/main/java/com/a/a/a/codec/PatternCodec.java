/*
 * Turns a source string into an int code array: plain characters become their char values, '~'
 * escapes become raw values or operation codes, and in compact mode parenthesised groups become
 * group codes followed by their characters. setSource picks one of two paths. buildCodes appends
 * the suffix behind a size or separator marker. buildCodesWithParams ignores the suffix and runs
 * normalizeCodes, which may insert group-end codes. Both paths share parseEscape and record each
 * parsed operation in the CodeBuffer, keyed by its output index. isValid screens an expression
 * against the current config, and setCodes splits an externally supplied code array into primary
 * and secondary parts that getCodes and getTextOf read back.
 */
package com.a.a.a.codec;

import com.barcode.lib.core.settings.Settings;

public class PatternCodec {

    /**
     * Read for the escape flag, compact mode and secondary length; buildCodes also writes the
     * suffix length into it, so parsing changes the shared settings object.
     */
    private ParseSettings config;
    private boolean compactMode;
    private String source;
    private String suffix;
    /**
     * Output of the last setSource call; normalizeCodes sets it to null when the first code is not
     * a level code.
     */
    private int[] codes;
    /**
     * Filled only by setCodes and unrelated to codes; both stay null until setCodes runs.
     */
    private int[] primaryCodes;
    private int[] secondaryCodes;
    private String unusedText;
    /**
     * Created once in the constructor and never replaced, so entries from successive setSource
     * calls go into the same buffer.
     */
    private CodeBuffer buffer;

    // 基础起始码
    public static final int BASE_START = 1704192;
    public static final int BASE_B = 1703936;

    // 数字码: 1704192 + n, 其中 n ∈ [2, 7]
    public static final int OP_DIGIT_2 = BASE_START + 2;
    public static final int OP_DIGIT_3 = BASE_START + 3;
    public static final int OP_DIGIT_4 = BASE_START + 4;
    public static final int OP_DIGIT_5 = BASE_START + 5;
    public static final int OP_DIGIT_6 = BASE_START + 6;
    public static final int OP_DIGIT_7 = BASE_START + 7;

    // 级别码: 1704192 + n, 其中 n ∈ [18, 23]
    public static final int OP_LEVEL_2 = BASE_START + 18;
    public static final int OP_LEVEL_3 = BASE_START + 19;
    public static final int OP_LEVEL_4 = BASE_START + 20;
    public static final int OP_LEVEL_5 = BASE_START + 21;
    public static final int OP_LEVEL_6 = BASE_START + 22;
    public static final int OP_LEVEL_7 = BASE_START + 23;

    public static final int OP_GROUP_END = BASE_START + 32;

    public static final int LIMIT_Q = 1769471;
    public static final int LIMIT_G = 4194304;
    public static final int LIMIT_H = 4194560;
    public static final int LIMIT_I = 4194815;

    // 操作码
    public static final int OP_B = 2756608;
    public static final int OP_C = 2756609;
    public static final int OP_RP = 2760704;
    public static final int OP_M5 = 2760705;
    public static final int OP_M6 = 2760706;
    /**
     * filterPlain and filterKeep treat any value below this as plain data: characters, raw escape
     * values (at most 65535) and every BASE_START-based code. OP_SIZE2, OP_SIZE5 and OP_SEP are at
     * or above it.
     */
    public static final int OP_CONTROL_MIN = 2752512;
    public static final int OP_SIZE2 = 2752513;
    public static final int OP_SIZE5 = 2752514;
    public static final int VALUE_OP_9 = 2754560;
    public static final int OP_SEP = 2752527;
    public static final int OP_RAW = 2752768;
    public static final int OP_NUM7 = 2753024;
    public static final int OP_TOKEN_L = 2753536;
    public static final int OP_TOKEN_N = 2753537;
    public static final int OP_TOKEN_P = 2753538;

    /**
     * Filled once by the static block; SEPARATOR is used by toCodeString and the three token
     * literals by parseNamedToken.
     */
    private static final String SEPARATOR;
    private static final String TOKEN_L_LIT;
    private static final String TOKEN_P_LIT;
    private static final String TOKEN_N_LIT;
    /**
     * The parse loops compare against the literal '~' (126) directly rather than this constant.
     */
    private static final char ESCAPE_CHAR = '~';

    /**
     * The number of characters after '~' read as a three-digit value or as "ai" plus a digit.
     */
    private static final int PREFIX_LEN = 3;
    private static final int TAG_LEN = 8;
    private static final int MEDIUM_LEN = 8;
    private static final int SHORT_LEN = 6;
    /**
     * Size of the scratch array passed to parseEscape; at most three slots are written.
     */
    private static final int BUFFER_LEN = 11;
    private static final int MAX_NAME_LEN = 10;
    /**
     * Fixed capacity of every output buffer; input that produces more codes than this throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int MAX_CODES = 8000;
    /**
     * Static and shared by all instances. Most methods copy it into a local guard on entry, and
     * the loop and switch behaviour traced in these comments assumes that guard is zero.
     */
    public static int counter = 0;

    static {
        // Runs decode once at class load; interning gives each decoded string a single shared
        // instance.
        SEPARATOR = decode("}8").intern();
        TOKEN_L_LIT = decode("\n^es'\f").intern();
        TOKEN_P_LIT = decode("\n^es'|*v").intern();
        TOKEN_N_LIT = decode("\n^es'|)v").intern();
    }

    // 按位置循环异或解码
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Every instance starts with default settings, empty source and suffix, null code arrays and a
     * new CodeBuffer.
     */
    public PatternCodec() {
        boolean inc = counter != 0;
        this.config = new ParseSettings();
        this.compactMode = false;
        this.source = "";
        this.suffix = "";
        this.codes = null;
        this.primaryCodes = null;
        this.secondaryCodes = null;
        this.buffer = new CodeBuffer();
        if (inc) {
            Settings.counter = Settings.counter + 1;
        }
    }

    /**
     * pos is the index of the '~'. out[0] receives the count of values that follow: 1 for an
     * operation alone, 2 for an operation plus a value. The return value is one less than the
     * characters matched, because the caller's own ++readPtr consumes the last one. If the return
     * is 0, out[0] keeps the caller's 0 and the '~' stays a literal.
     */
    private int parseEscape(int[] out, int pos, int len) {
        int guard = counter;
        int remaining = len - PREFIX_LEN;
        // A numeric escape needs three digits after '~', and pos < len - 3 keeps charAt(pos + 3)
        // in range. Anything else is tried as "ai" plus a digit, or as a two-letter name.
        if (pos >= remaining || !this.isDigitRun(pos + 1, PREFIX_LEN)) {
            if (pos < remaining && this.isAiPrefix(pos + 1, PREFIX_LEN)) {
                // The digit 2 to 7 checked by isAiPrefix becomes the offset from BASE_START. For
                // example, "~ai4" yields OP_DIGIT_4.
                int sixCheck = this.source.charAt(pos + PREFIX_LEN) - 48;
                int code = BASE_START + 2;
                // counter 非零时各分支依次落入下一分支
                switch (sixCheck) {
                    case 2:
                        if (guard == 0) {
                            break;
                        }
                    case 3:
                        code = BASE_START + 3;
                        if (guard == 0) {
                            break;
                        }
                    case 4:
                        code = BASE_START + 4;
                        if (guard == 0) {
                            break;
                        }
                    case 5:
                        code = BASE_START + 5;
                        if (guard == 0) {
                            break;
                        }
                    case 6:
                        code = BASE_START + 6;
                        if (guard == 0) {
                            break;
                        }
                    case 7:
                        code = BASE_START + 7;
                        break;
                }

                // Stores count 1 and the group code; the length comes from the digit, not from any
                // following characters.
                int[] calScaleLen = new int[]{1, code};
                System.arraycopy(calScaleLen, 0, out, 0, calScaleLen.length);
                return 3;
            } else {
                char r;
                // Two-letter names need pos < len - 2 so that pos + 2 is readable; "~rp", "~m5"
                // and "~m6" each consume three characters.
                if (pos < len - 2) {
                    r = this.source.charAt(pos + 1);
                    if (r == 'r' && this.source.charAt(pos + 2) == 'p') {
                        int[] result = new int[]{1, OP_RP};
                        System.arraycopy(result, 0, out, 0, result.length);
                        return 2;
                    }

                    if (this.source.charAt(pos + 1) == 'm' && this.source.charAt(pos + 2) == '5') {
                        int[] result = new int[]{1, OP_M5};
                        System.arraycopy(result, 0, out, 0, result.length);
                        return 2;
                    }

                    if (this.source.charAt(pos + 1) == 'm' && this.source.charAt(pos + 2) == '6') {
                        int[] result = new int[]{1, OP_M6};
                        System.arraycopy(result, 0, out, 0, result.length);
                        return 2;
                    }
                }

                return 0;
            }
        } else {
            // The first three digits are tried as a byte: "~065" gives OP_RAW with value 65 and
            // returns 3. A first three-digit number above 255 falls through to the longer forms.
            int value = this.readNumber(pos + 1, 3);
            if (this.isByte(value)) {
                int[] result = new int[]{2, OP_RAW, value};
                System.arraycopy(result, 0, out, 0, result.length);
                return 3;
            } else if (pos < len - 6 && this.isDigitRun(pos + 1, 6) && this.readNumber(pos + 1, 1) == 6) {
                value = this.readNumber(pos + 1, 6) - 600000;
                if (this.isUnsigned16(value)) {
                    int[] result = new int[]{2, OP_RAW, value};
                    System.arraycopy(result, 0, out, 0, result.length);
                    return 6;
                } else {
                    return 0;
                }
            } else if (pos < len - 6 && this.isDigitRun(pos + 1, 6) && this.readNumber(pos + 1, 1) == 9) {
                value = this.readNumber(pos + 1, 6) - 900000;
                if (this.isUnsigned16(value)) {
                    int[] result = new int[]{2, VALUE_OP_9, value};
                    System.arraycopy(result, 0, out, 0, result.length);
                    return 6;
                } else {
                    return 0;
                }
            } else if (pos < len - 7 && this.isDigitRun(pos + 1, 7) && this.readNumber(pos + 1, 1) == 7) {
                int[] result = new int[]{2, OP_NUM7, this.readNumber(pos + 1, 7) - 7000000};
                System.arraycopy(result, 0, out, 0, result.length);
                return 7;
            } else {
                return 0;
            }
        }
    }

    private boolean isDigit(char ch) {
        return ch >= 48 && ch <= 57;
    }

    private boolean isByte(int value) {
        return value >= 0 && value <= 255;
    }

    /**
     * Does not check bounds; callers make sure start + len is within source before calling.
     */
    private boolean isDigitRun(int start, int len) {
        int guard = counter;
        int i = 0;

        while (i < len) {
            if (!this.isDigit(this.source.charAt(start + i))) {
                return false;
            }

            ++i;
            if (guard != 0) {
                break;
            }
        }

        return true;
    }

    /**
     * Keeps entries below OP_CONTROL_MIN in their original order. For example, {65, OP_SEP, 66}
     * becomes {65, 66}, and an empty input gives an empty array.
     */
    public static int[] filterPlain(int[] src) {
        int guard = counter;
        int[] tmp = new int[src.length];
        int count = 0;

        for (int i = 0; i < src.length; ++i) {
            if (src[i] < OP_CONTROL_MIN) {
                tmp[count++] = src[i];
            }
            if (guard != 0) {
                break;
            }
        }

        int[] result = new int[count];
        System.arraycopy(tmp, 0, result, 0, count);
        return result;
    }

    /**
     * Like filterPlain, but any entry equal to targetValue is also kept, even when it is a control
     * code.
     */
    public static int[] filterKeep(int[] src, int targetValue) {
        int guard = counter;
        int[] tmp = new int[src.length];
        int count = 0;

        for (int i = 0; i < src.length; ++i) {
            if (src[i] < OP_CONTROL_MIN || src[i] == targetValue) {
                tmp[count++] = src[i];
            }
            if (guard != 0) {
                break;
            }
        }

        int[] result = new int[count];
        System.arraycopy(tmp, 0, result, 0, count);
        if (Settings.counter != 0) {
            ++guard;
            counter = guard;
        }

        return result;
    }

    private int digitValue(char ch) {
        return this.isDigit(ch) ? ch - 48 : -1;
    }

    /**
     * Reads len characters as a decimal number. A non-digit counts as -1 through digitValue, so
     * callers check isDigitRun first.
     */
    private int readNumber(int start, int len) {
        int guard = counter;
        int value = 0;

        int i = 0;
        while (i < len) {
            value = value * 10 + this.digitValue(this.source.charAt(start + i));
            if (guard != 0) {
                break;
            }

            ++i;
        }

        return value;
    }

    /**
     * Counts balanced, non-nested pairs. "(01)123(10)AB" returns 2. A nested '(', a ')' with no
     * opener, or an unclosed '(' returns -1.
     */
    private int countParenGroups(String text) {
        int count = 0;
        int depth = 0;
        int i = 0;

        while (i < text.length()) {
            if (text.charAt(i) == '(') {
                if (depth != 0) {
                    return -1;
                }

                depth ^= 1;
                if (counter != 0) {
                    break;
                }
            }

            if (text.charAt(i) == ')') {
                if (depth == 0) {
                    return -1;
                }

                depth = depth == 0 ? 1 : 0;
                ++count;
            }

            ++i;
            if (counter != 0) {
                break;
            }
        }

        return depth != 0 ? -1 : count;
    }

    /**
     * Matches the decoded literals at pos: a 6-character match returns 5 and an 8-character match
     * returns 7. For the P literal followed by three digits, it stores the digits' value and
     * returns 10. It follows parseEscape's one-less return convention, and len bounds each
     * substring.
     */
    private int parseNamedToken(int[] out, int pos, int len) {
        if (pos < len - 5 && this.source.substring(pos, pos + 6).compareTo(TOKEN_L_LIT) == 0) {
            int[] result = new int[]{1, OP_TOKEN_L};
            System.arraycopy(result, 0, out, 0, result.length);
            return 5;
        } else {
            if (pos < len - 7) {
                String s = this.source.substring(pos, pos + TAG_LEN);
                if (s.compareTo(TOKEN_N_LIT) == 0) {
                    int[] result = new int[]{1, OP_TOKEN_N};
                    System.arraycopy(result, 0, out, 0, result.length);
                    return 7;
                }

                if (s.compareTo(TOKEN_P_LIT) == 0) {
                    if (pos < len - 10 && this.isDigitRun(pos + TAG_LEN, 3)) {
                        int[] result = new int[]{2, OP_TOKEN_P, this.readNumber(pos + TAG_LEN, 3)};
                        System.arraycopy(result, 0, out, 0, result.length);
                        return 10;
                    }

                    return 7;
                }
            }

            return 0;
        }
    }

    /**
     * Used when compact mode is off. Each character is copied as its char value, except escapes:
     * raw values replace their escape text, and other operations write nothing to the output,
     * leaving only a buffer entry. For example, source "x~200y" with suffix "12" gives [120, 200,
     * 121, OP_SIZE2, 49, 50].
     */
    private void buildCodes() {
        int idx = counter;
        int[] outBuf = new int[MAX_CODES];
        int writePtr = 0;
        int readPtr = 0;
        int len = this.source.length();

        while (true) {
            if (readPtr < len) {
                char ch = this.source.charAt(readPtr);
                int[] parsed = new int[BUFFER_LEN];
                int consumed = 0;
                parsed[0] = 0;
                // Escapes are recognised only when the config enables them; otherwise '~' is
                // copied as 126.
                if (this.config.isEscapeEnabled() && ch == 126) {
                    consumed = this.parseEscape(parsed, readPtr, len);
                }

                // parsed[0] is non-zero only if parseEscape matched, because it starts at 0 and
                // parseEscape writes nothing on a miss.
                if (parsed[0] > 0) {
                    if (consumed <= 0) {
                        consumed = 0;
                    }

                    readPtr += consumed;
                    // For a count of 1, parsed[2] was never written, so 0 is recorded as the
                    // value. The entry's index is writePtr, the position the next output code will
                    // take.
                    if (parsed[0] < 2) {
                        this.buffer.add(parsed[1], 0, writePtr);
                        if (idx != 0) {
                            this.buffer.add(parsed[1], parsed[2], writePtr);
                        }
                    } else {
                        this.buffer.add(parsed[1], parsed[2], writePtr);
                    }

                    // Only the two raw-value operations emit output; group, name and OP_NUM7
                    // escapes survive only in the buffer.
                    if (parsed[1] == OP_RAW || parsed[1] == VALUE_OP_9) {
                        outBuf[writePtr++] = parsed[2];
                        if (idx != 0) {
                            outBuf[writePtr++] = ch;
                        }
                    }
                } else {
                    outBuf[writePtr++] = ch;
                }

                ++readPtr;
                if (idx == 0) {
                    continue;
                }
            }

            // A null or empty suffix adds nothing. Otherwise its length is stored in config, and a
            // marker is chosen by length: 2 gives OP_SIZE2, 5 gives OP_SIZE5, and any other length
            // gives OP_SEP. The marker is followed by the suffix characters.
            if (this.suffix != null && this.suffix.length() > 0) {
                this.config.setSuffixLength(this.suffix.length());

                int k;
                if (this.suffix.length() == 2) {
                    outBuf[writePtr++] = OP_SIZE2;
                    if (idx != 0) {
                        outBuf[writePtr++] = OP_SEP;
                    }
                } else if (this.suffix.length() == 5) {
                    outBuf[writePtr++] = OP_SIZE5;
                    if (idx != 0) {
                        outBuf[writePtr++] = OP_SEP;
                    }
                } else {
                    outBuf[writePtr++] = OP_SEP;
                }

                k = 0;

                while (k < this.suffix.length()) {
                    outBuf[writePtr++] = this.suffix.charAt(k);
                    ++k;
                    if (idx != 0) {
                        break;
                    }
                }
            }

            // Trims the fixed-size buffer to the number of codes actually written.
            this.codes = new int[writePtr];
            System.arraycopy(outBuf, 0, this.codes, 0, writePtr);
            return;
        }
    }

    private boolean isUnsigned16(int value) {
        return value >= 0 && value <= 65535;
    }

    /**
     * Used in compact mode; the suffix is not read here. A parenthesised group, or a "~aiN"
     * escape, becomes a digit code followed by the group's characters. The first code written
     * becomes a level code (+16) instead. The result is then passed to normalizeCodes.
     */
    private void buildCodesWithParams() {
        int guard = counter;
        int[] outBuf = new int[MAX_CODES];
        int writePtr = 0;
        int readPtr = 0;
        int len = this.source.length();

        while (true) {
            while (readPtr < len) {
                char ch = this.source.charAt(readPtr);
                int[] parsed = new int[BUFFER_LEN];
                int consumed = 0;
                parsed[0] = 0;
                if (this.config.isEscapeEnabled() && ch == '~') {
                    consumed = this.parseEscape(parsed, readPtr, len);
                }

                int i;
                int opCode;
                if (parsed[0] > 0) {
                    if (consumed <= 0) {
                        consumed = 0;
                    }

                    readPtr += consumed;
                    if (parsed[0] < 2) {
                        this.buffer.add(parsed[1], 0, writePtr);
                        if (guard != 0) {
                            this.buffer.add(parsed[1], parsed[2], writePtr);
                        }
                    } else {
                        this.buffer.add(parsed[1], parsed[2], writePtr);
                    }

                    if (parsed[1] == OP_RAW || parsed[1] == VALUE_OP_9) {
                        outBuf[writePtr++] = parsed[2];
                    }

                    // Only group escapes in BASE_START + 2 to + 7 add an output code; a raw value
                    // written just before counts as output, so a following group escape is not
                    // treated as first.
                    if (parsed[1] >= BASE_START + 2 && parsed[1] <= BASE_START + 7) {
                        // 首个码写入级别码 (+16), 其后写入数字码
                        if (writePtr != 0) {
                            outBuf[writePtr++] = parsed[1];
                            if (guard != 0) {
                                outBuf[writePtr++] = parsed[1] + 16;
                            }
                        } else {
                            outBuf[writePtr++] = parsed[1] + 16;
                        }
                        if (guard != 0) {
                            outBuf[writePtr++] = ch;
                        }
                    }
                } else if (ch == '(') {
                    // Scans to the next ')' and counts the characters inside in i. With no closing
                    // ')', the count runs to the end of the source.
                    int end = readPtr + 1;

                    for (i = 0; end < len && this.source.charAt(end) != ')'; ++end) {
                        ++i;
                        if (guard != 0) {
                            break;
                        }
                    }

                    // A count from 2 to 7 selects BASE_START + i; any other count keeps BASE_START
                    // + 2. For example, "(01)" gives OP_DIGIT_2.
                    opCode = BASE_START + 2;
                    // counter 非零时各分支依次落入下一分支
                    switch (i) {
                        case 2:
                            if (guard == 0) {
                                break;
                            }
                        case 3:
                            opCode = BASE_START + 3;
                            if (guard == 0) {
                                break;
                            }
                        case 4:
                            opCode = BASE_START + 4;
                            if (guard == 0) {
                                break;
                            }
                        case 5:
                            opCode = BASE_START + 5;
                            if (guard == 0) {
                                break;
                            }
                        case 6:
                            opCode = BASE_START + 6;
                            if (guard == 0) {
                                break;
                            }
                        case 7:
                            opCode = BASE_START + 7;
                            break;
                    }

                    // The buffer entry is keyed by output index (writePtr), as in the escape path.
                    this.buffer.add(opCode, 0, writePtr);
                    // Only the very first output code becomes a level code; every later group gets
                    // a digit code.
                    if (writePtr == 0) {
                        outBuf[writePtr++] = opCode + 16;
                    } else {
                        outBuf[writePtr++] = opCode;
                        if (guard != 0) {
                            outBuf[writePtr++] = opCode + 16;
                        }
                    }

                    // Copies the i characters between the parentheses; the parentheses themselves
                    // are not output.
                    for (int j = 0; j < i; ++j) {
                        outBuf[writePtr++] = this.source.charAt(readPtr + j + 1);
                        if (guard != 0) {
                            break;
                        }
                    }

                    // Skips the group contents, and the ++readPtr below then skips the ')'. For
                    // example, "(01)95" consumes "(01)" as one step and continues at '9'.
                    readPtr += i + 1;
                    if (guard != 0) {
                        outBuf[writePtr++] = ch;
                    }
                } else {
                    outBuf[writePtr++] = ch;
                }

                ++readPtr;
                if (guard != 0) {
                    break;
                }
            }

            // normalizeCodes reads codes[0], so this trimmed array must be non-empty.
            this.codes = new int[writePtr];
            System.arraycopy(outBuf, 0, this.codes, 0, writePtr);
            this.normalizeCodes();
            return;
        }
    }

    /**
     * Checks three characters starting at pos without bounds checks; parseEscape calls it only
     * when pos < len - 3. The len argument is not read.
     */
    private boolean isAiPrefix(int pos, int len) {
        return this.source.charAt(pos) == 'a' && this.source.charAt(pos + 1) == 'i' && this.source.charAt(pos + 2) >= '2' && this.source.charAt(pos + 2) <= '7';
    }

    /**
     * The first code must be a level code; otherwise codes becomes null. The level's length sets
     * how many digits form the first group's number, collected in accum. Each later digit code
     * starts a new group: AiTable.needsSeparator is asked about the previous group's number, then
     * the next lenLimit codes become the new accum. Non-digit codes are copied unchanged, and the
     * last group's number is never checked.
     */
    private void normalizeCodes() {
        int guard = counter;
        int[] outBuf = new int[MAX_CODES];
        int readPtr = 0;
        int writePtr = 0;
        int lenLimit = 0;
        int accum = 0;
        int expectedLen;
        // counter 非零时各分支依次落入下一分支
        switch (this.codes[0]) {
            case OP_LEVEL_2:
                if (guard == 0) {
                    expectedLen = 2;
                    break;
                }
            case OP_LEVEL_3:
                if (guard == 0) {
                    expectedLen = 3;
                    break;
                }
            case OP_LEVEL_4:
                if (guard == 0) {
                    expectedLen = 4;
                    break;
                }
            case OP_LEVEL_5:
                if (guard == 0) {
                    expectedLen = 5;
                    break;
                }
            case OP_LEVEL_6:
                if (guard == 0) {
                    expectedLen = 6;
                    break;
                }
            case OP_LEVEL_7:
                expectedLen = 7;
                break;
            default:
                expectedLen = 0;
        }

        if (expectedLen == 0) {
            this.codes = null;
            return;
        }

        // Copies the level code; the group digits follow it.
        outBuf[writePtr++] = this.codes[readPtr++];

        int i = 0;
        // Digits are turned into a number by subtracting 48: [OP_LEVEL_2, '0', '1'] gives accum 1.
        // Fewer remaining codes than expectedLen throws ArrayIndexOutOfBoundsException.
        while (i < expectedLen) {
            outBuf[writePtr] = this.codes[readPtr];
            accum = accum * 10 + (this.codes[readPtr] - 48);
            ++readPtr;
            ++writePtr;
            ++i;
            if (guard != 0) {
                break;
            }
        }

        // Every code is copied first, so an inserted OP_GROUP_END lands directly after the new
        // group's digit code, not before it.
        while (readPtr < this.codes.length) {
            int code = this.codes[readPtr++];
            outBuf[writePtr++] = code;
            switch (code) {
                case OP_DIGIT_2:
                    if (guard == 0) {
                        lenLimit = 2;
                        break;
                    }
                case OP_DIGIT_3:
                    if (guard == 0) {
                        lenLimit = 3;
                        break;
                    }
                case OP_DIGIT_4:
                    if (guard == 0) {
                        lenLimit = 4;
                        break;
                    }
                case OP_DIGIT_5:
                    if (guard == 0) {
                        lenLimit = 5;
                        break;
                    }
                case OP_DIGIT_6:
                    if (guard == 0) {
                        lenLimit = 6;
                        break;
                    }
                case OP_DIGIT_7:
                    lenLimit = 7;
                    break;
                default:
                    lenLimit = 0;
            }

            // For example, [OP_LEVEL_2, '0', '1', '5', OP_DIGIT_2, '1', '0'] asks
            // needsSeparator(1) at OP_DIGIT_2, and accum becomes 10 afterwards.
            if (lenLimit > 0) {
                // 前一组需要分隔时插入组结束码
                if (com.barcode.lib.core.data.ai.AiTable.needsSeparator(accum)) {
                    outBuf[writePtr++] = OP_GROUP_END;
                }

                // Only the lenLimit characters right after the digit code form the new number; any
                // data characters after them are copied by the outer loop without being counted.
                accum = 0;
                int j = 0;

                while (j < lenLimit) {
                    outBuf[writePtr] = this.codes[readPtr];
                    accum = accum * 10 + (this.codes[readPtr] - 48);
                    ++readPtr;
                    ++writePtr;
                    ++j;
                    if (guard != 0) {
                        break;
                    }
                }
            }

            if (guard != 0) {
                break;
            }
        }

        // Trims to the number of codes written, including any inserted group-end codes.
        this.codes = new int[writePtr];
        System.arraycopy(outBuf, 0, this.codes, 0, writePtr);
    }

    public void setConfig(ParseSettings config) {
        this.config = config;
    }

    /**
     * Both builders read source without a null check, and compactMode records which one ran.
     */
    public void setSource(String source, String suffix) {
        this.source = source;
        this.suffix = suffix;
        if (this.config.isCompactMode()) {
            this.compactMode = true;
            this.buildCodesWithParams();
            if (counter == 0) {
                return;
            }
        }

        this.compactMode = false;
        this.buildCodes();
    }

    public boolean isCompactMode() {
        return this.compactMode;
    }

    /**
     * A valid expression has at least three characters, balanced non-nested parentheses, and at
     * least one group (a "()" pair or, with escapes on, "~ai" plus a digit from 2 to 7). It must
     * also start with '(' or with such an escape. For example, "(01)1" passes and "~ai9" fails.
     * Group lengths inside parentheses are not checked.
     */
    public boolean isValid(String expr) {
        int guard = counter;
        if (expr.length() < 3) {
            return false;
        } else {
            int balance = this.countParenGroups(expr);
            if (balance < 0) {
                return false;
            } else {
                int i;
                if (this.config.isEscapeEnabled()) {
                    i = 0;

                    for (; i < expr.length(); ++i) {
                        // An "~ai" prefix needs a fourth character to be counted, since i < length
                        // - 3. A digit outside 2 to 7 rejects the whole expression.
                        if (expr.charAt(i) == '~' && i < expr.length() - PREFIX_LEN && expr.charAt(i + 1) == 'a' && expr.charAt(i + 2) == 'i') {
                            if (expr.charAt(i + PREFIX_LEN) >= '2' && expr.charAt(i + PREFIX_LEN) <= '7') {
                                ++balance;
                                if (guard != 0) {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        }

                        if (guard != 0) {
                            break;
                        }
                    }
                }

                // Zero means no group of either kind was found, which covers plain text with no
                // parentheses.
                if (balance <= 0) {
                    return false;
                } else {
                    // With escapes enabled, a leading "~ai" needs length of at least 4 so that
                    // charAt(3) is readable.
                    return expr.charAt(0) == '(' ||
                            (this.config.isEscapeEnabled()
                                    && expr.length() >= 4
                                    && expr.charAt(0) == '~'
                                    && expr.charAt(1) == 'a'
                                    && expr.charAt(2) == 'i'
                                    && expr.charAt(3) >= '2'
                                    && expr.charAt(3) <= '7');
                }
            }
        }
    }

    public int[] getCodes(boolean isPrimary) {
        return isPrimary ? this.primaryCodes : this.secondaryCodes;
    }

    /**
     * Returns an empty string when the chosen array is null.
     */
    public String getTextOf(boolean isPrimary) {
        int guard = counter;
        int[] src = this.getCodes(isPrimary);
        String result = "";
        if (src != null) {
            int i = 0;

            while (i < src.length) {
                // Keeps only the low 7 bits of each code. For example, 65 stays 'A' but a raw
                // value of 200 becomes 72 ('H').
                result = result + (char) (src[i] & 127);
                ++i;
                if (guard != 0) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * With a secondary length L > 0, the first length − L − 1 codes become primary, one code is
     * skipped, and the last L become secondary. For 10 codes and L = 3, indexes 0–5 go to primary,
     * 6 is dropped, and 7–9 go to secondary. Fewer than L + 1 codes throws
     * NegativeArraySizeException.
     */
    public void setCodes(int[] codes) {
        int taapLen = this.config.getSecondaryLength();
        if (taapLen > 0) {
            this.primaryCodes = new int[codes.length - taapLen - 1];
            this.secondaryCodes = new int[taapLen];
            System.arraycopy(codes, 0, this.primaryCodes, 0, this.primaryCodes.length);
            System.arraycopy(codes, this.primaryCodes.length + 1, this.secondaryCodes, 0, taapLen);
            if (counter == 0) {
                return;
            }
        }

        // Without a secondary length, the given array itself is stored as primary, not a copy.
        this.primaryCodes = codes;
        this.secondaryCodes = null;
    }

    public ParseSettings getConfig() {
        return this.config;
    }

    public String getSource() {
        return this.source;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public int[] getCodeArray() {
        return this.codes;
    }

    /**
     * Writes each code in decimal followed by SEPARATOR, including after the last one; codes must
     * be non-null, as it is after a successful setSource.
     */
    public String toCodeString() {
        int guard = counter;
        String out = "";

        for (int i = 0; i < this.codes.length; ++i) {
            out = out + this.codes[i] + SEPARATOR;
            if (guard != 0) {
                break;
            }
        }

        return out;
    }

    public CodeBuffer getBuffer() {
        return this.buffer;
    }
}
