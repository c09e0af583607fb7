/*
 * Static helpers for text, numbers and bytes. They cover modified-UTF-8 style encoding and length
 * counting, hex and packed-nibble byte formatting, padding, splitting and joining, and XML entity
 * escaping. A bracket-based text notation lets obj2string and escape turn nested maps and arrays
 * into a string, and string2obj, pairSplit and unescape parse it back. The only shared mutable
 * state is two lazily built caches: the spaces array used by space and the i2tbl digit table used
 * by int2str2. Everything else works only on its arguments. Num2Chinese and Date2Chinses render
 * amounts and dates through the Chinese numeral tables near the end.
 */
package com.wk.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class StringUtil {
    private StringUtil(){
    	
    }
    /**
     * Counts one unit for each char whose value fits in the low byte (below U+0100) and two for
     * every other char, so "aé中" gives 1 + 1 + 2 = 4; null and empty give 0.
     */
    public final static int gbkLength(String str) {
        if (str == null)
            return 0;
        int unicode_length = str.length();
        if (unicode_length == 0)
            return 0;
        int length = 0;
        // Strings of MIN_TOARRAY_LEN (16) chars or more are copied to an array and read by index,
        // shorter ones through charAt; both loops compute the same sum.
        if (unicode_length >= MIN_TOARRAY_LEN) {
            char[] ca = str.toCharArray();
            for (int i = 0; i < unicode_length; i++) {
                length += ((ca[i]) >> 8) != 0 ? 2 : 1;
            }
            return length;
        }
        for (int i = 0; i < unicode_length; i++) {
            length += ((str.charAt(i)) >> 8) != 0 ? 2 : 1;
        }

        return length;
    }

    /**
     * Returns the number of bytes toUTF8 writes for str: one for U+0001..U+007F, two for U+0000
     * and U+0080..U+07FF, three for the rest, with each surrogate half counted on its own; "a中"
     * gives 1 + 3 = 4.
     */
    public final static int utf8Length(String str) {
        if (str == null)
            return 0;
        int unicode_length = str.length();
        if (unicode_length == 0)
            return 0;
        int length = 0;
        int i = 0;
        // The first pass only counts the leading ASCII run and stops at the first char needing
        // more than one byte; the second loop resumes at that same index i.
        for (i = 0; i < unicode_length; i++) {
            int c = (int) str.charAt(i);
            if (c < 1 || c > 0x007F)
                break;
            length++;
        }
        for (; i < unicode_length; i++) {
            int c = (int) str.charAt(i);
            // U+0000 fails the c < 1 test and, being under 0x07FF, counts as two bytes, matching
            // the 0xC0 0x80 pair toUTF8 writes for it.
            if ((c < 1) || (c > 0x007F))
                if (c > 0x07FF)
                    length += 3;
                else
                    length += 2;
            else
                length++;

        }
        return length;
    }

    /**
     * Decodes the whole array; buff must not be null.
     */
    public final static String fromUTF8(byte[] buff) {
        return fromUTF8(buff, 0, buff.length);
    }

    /**
     * Decodes utflen bytes from start, accepting one-, two- and three-byte sequences; the char
     * array is sized utflen because each byte yields at most one char.
     */
    public final static String fromUTF8(byte[] buff, int start, int utflen) {
        char[] chararr = new char[utflen];
        int chararr_count = 0, count = start;
        int maxlen = start + utflen;
        int c, char2, char3;

        // fast path for a leading run of plain ASCII bytes
        while (count < maxlen) {
            c = ((int) buff[count]) & 0xFF;
            if (c <= 0x007F) {
                count++;
                chararr[chararr_count++] = (char) c;
            } else
                break;
        }

        // Dispatches on the high nibble of the lead byte: 0-7 is ASCII, 12-13 (0xC0-0xDF) starts a
        // two-byte sequence, 14 (0xE0-0xEF) a three-byte one; continuation bytes used as leads
        // (8-11) and 0xF0-0xFF reach the default and throw, so four-byte forms are rejected.
        while (count < maxlen) {
            c = ((int) buff[count]) & 0xFF;
            switch (c >> 4) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                count++;
                chararr[chararr_count++] = (char) c;
                break;
            case 12:
            case 13:
                // count is advanced before the bound check, so a sequence cut off by maxlen is
                // caught before any byte past it is read.
                count += 2;
                if (count > maxlen)
                    throw new RuntimeException("partial utf char at end!");
                // char2 is a sign-extended byte, but masking with 0xC0 and 0x3F discards the
                // extended bits.
                char2 = buff[count - 1];
                if ((char2 & 0xC0) != 0x80)
                    throw new RuntimeException(
                            "malformed utf char around byte at count " + (count - 2));
                // Example: C3 A9 gives ((0xC3 & 0x1F) << 6) | (0xA9 & 0x3F) = 0xC0 | 0x29 = 0xE9,
                // which is 'é'.
                chararr[chararr_count++] = (char) (((c & 0x1F) << 6) | (char2 & 0x3F));
                break;
            case 14:
                count += 3;
                if (count > maxlen)
                    throw new RuntimeException("partial utf char at end!");
                char2 = buff[count - 2];
                char3 = buff[count - 1];
                if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
                    throw new RuntimeException(
                            "malformed utf char around byte at count " + (count - 3));
                chararr[chararr_count++] = (char) (((c & 0x0F) << 12)
                        | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0));
                break;
            default:
                throw new RuntimeException(
                        "malformed utf char around byte at count " + count);
            }
        }
        // Only the first chararr_count slots are used, since multi-byte sequences produce fewer
        // chars than bytes read.
        return new String(chararr, 0, chararr_count);
    }

    /**
     * Allocates three bytes per char, the most any char can take, then copies out exactly the
     * utflen bytes written.
     */
    public static byte[] toUTF8(String str) {
        byte buff[] = new byte[str.length() * 3];
        int utflen = toUTF8(str, buff, 0);
        byte[] nbuff = new byte[utflen];
        System.arraycopy(buff, 0, nbuff, 0, utflen);
        return nbuff;

    }

    /**
     * Writes str at buff[offset] and returns the byte count, not the end offset; buff needs at
     * least utf8Length(str) bytes from offset, or an ArrayIndexOutOfBoundsException is thrown part
     * way through.
     */
    public static int toUTF8(String str, byte[] buff, int offset) {
        int strlen = str.length();
        int utflen = 0;
        int start = offset;

        int i = 0;
        int c = 0;
        for (i = 0; i < strlen; i++) {
            c = (int) str.charAt(i);
            if ((c < 1) || (c > 0x007F))
                break;
            utflen++;
            buff[start++] = (byte) c;
        }

        for (; i < strlen; i++) {
            c = str.charAt(i);
            if ((c < 1) || (c > 0x007F)) {
                // Surrogate halves are above 0x07FF, so a supplementary char is written as two
                // three-byte sequences, which the case 14 branch of fromUTF8 reads back one half
                // at a time.
                if (c > 0x07FF) {
                    utflen += 3;
                    // Example: '中' U+4E2D becomes E4 B8 AD, from 0xE0 | 0x4, 0x80 | ((0x4E2D >> 6)
                    // & 0x3F) = 0x80 | 0x38, and 0x80 | 0x2D.
                    buff[start++] = (byte) (0xE0 | (((c >> 12) & 0x0F)));
                    buff[start++] = (byte) (0x80 | (((c >> 6) & 0x3F)));
                    buff[start++] = (byte) (0x80 | (((c >> 0) & 0x3F)));
                } else {
                    utflen += 2;
                    buff[start++] = (byte) (0xC0 | (((c >> 6) & 0x1F)));
                    buff[start++] = (byte) (0x80 | (((c >> 0) & 0x3F)));
                }
            } else {
                utflen++;
                buff[start++] = (byte) c;
            }
        }
        return utflen;
    }

    /**
     * Lock object guarding the one-time build of the spaces cache.
     */
    private static final Object spacekey = new Object();

    /**
     * Returns num spaces; counts below MAX_SPACES (32) come from a shared cache, larger ones are
     * built on each call, and a negative count gives the empty string.
     */
    public static String space(int num) {
        // lazily build a cache of short space strings
        if (spaces == null) {
            // Double-checked build: the array is filled in spaces_tmp and only then stored in the
            // volatile field, so another thread never sees a partly filled cache.
            synchronized (spacekey) {
                if (spaces == null) {
                    String[] spaces_tmp = new String[MAX_SPACES];
                    for (int i = 0; i < MAX_SPACES; i++) {
                        spaces_tmp[i] = padWidth(' ', i);
                    }
                    spaces = spaces_tmp;
                }
            }
        }
        if (num < 0) {
            num = 0;
        }
        if (num < MAX_SPACES)
            return spaces[num];
        return padWidth(' ', num);

    }

    /**
     * Returns c repeated num times, or "" when num is zero or negative.
     */
    public static String padWidth(char c, int num) {
        if (num <= 0) {
            return "";
        }
        UnsyncStringBuffer buf = new UnsyncStringBuffer(num);
        for (int i = 0; i < num; i++) {
            buf.append(c);
        }
        return buf.toString();
    }

    /**
     * Parses decimal text, or hexadecimal after a leading "0x" or "0X" ("0x1F" gives 31); null
     * gives 0, and malformed text throws NumberFormatException from Integer.parseInt.
     */
    public static int str2int(String str) {
        if (str == null)
            return 0;
        if (!(str.startsWith("0x") || str.startsWith("0X"))) {
            return Integer.parseInt(str);
        } else {
            String nstr = (str.substring(2));
            return Integer.parseInt(nstr, 16);
        }
    }

    /**
     * Length from which gbkLength switches to scanning a char array copy.
     */
    private static final int MIN_TOARRAY_LEN = 16;
    private static final int DEFAULT_LIMIT = 3 * 1024;
    /**
     * Digit chars indexed by value, used by int2str2 and int2str3.
     */
    static final char[] digits = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9' };
    /**
     * Two-char zero-padded forms of 0..99, filled on the first in-range int2str2 call.
     */
    static final char[][] i2tbl = new char[100][];
    /**
     * Set only after all 100 entries are stored; two threads racing on the first call may both
     * fill the table, each writing equal arrays.
     */
    static volatile boolean i2tbl_inited = false;

    private static final int MAX_SPACES = 32;
    private static volatile String[] spaces = null;

    /**
     * Returns a two-char zero-padded form for 0..99 (7 gives "07") and the plain decimal digits of
     * any other value. In-range results are the shared table entries, so a caller writing into the
     * array changes what later calls return.
     */
    public static char[] int2str2(int ivalue) {
        if (ivalue >= 100 || ivalue < 0) {
            String str = String.valueOf(ivalue);
            int length = str.length();
            char chs[] = new char[length];
            str.getChars(0, length, chs, 0);
            return chs;
        }
        // two-digit values come from a lazily filled table
        if (!i2tbl_inited) {
            for (int i = 0; i < 100; i++) {
                char[] chs = new char[2];
                switch (i) {
                case 0:
                    chs[0] = '0';
                    chs[1] = '0';
                    break;
                case 1:
                    chs[0] = '0';
                    chs[1] = '1';
                    break;
                case 2:
                    chs[0] = '0';
                    chs[1] = '2';
                    break;
                case 3:
                    chs[0] = '0';
                    chs[1] = '3';
                    break;
                case 4:
                    chs[0] = '0';
                    chs[1] = '4';
                    break;
                case 5:
                    chs[0] = '0';
                    chs[1] = '5';
                    break;
                case 6:
                    chs[0] = '0';
                    chs[1] = '6';
                    break;
                case 7:
                    chs[0] = '0';
                    chs[1] = '7';
                    break;
                case 8:
                    chs[0] = '0';
                    chs[1] = '8';
                    break;
                case 9:
                    chs[0] = '0';
                    chs[1] = '9';
                    break;
                case 10:
                    chs[0] = '1';
                    chs[1] = '0';
                    break;
                case 11:
                    chs[0] = '1';
                    chs[1] = '1';
                    break;
                case 12:
                    chs[0] = '1';
                    chs[1] = '2';
                    break;
                default:
                    int q = i / 10;
                    // (q << 3) + (q << 1) is 10q, so r is the ones digit: for 47, q = 4 and r = 47
                    // - 40 = 7.
                    int r = i - ((q << 3) + (q << 1));
                    chs[0] = digits[q];
                    chs[1] = digits[r];
                }
                i2tbl[i] = chs;
            }
            i2tbl_inited = true;
        }
        return i2tbl[ivalue];

    }

    /**
     * Returns a new three-char zero-padded array for 0..999 (42 gives "042") and the plain decimal
     * digits otherwise.
     */
    public static char[] int2str3(int i) {
        if (i >= 1000 || i < 0) {
            String str = String.valueOf(i);
            int length = str.length();
            char chs[] = new char[length];
            str.getChars(0, length, chs, 0);
            return chs;
        }

        char chs[] = new char[3];
        switch (i) {
        case 0:
            chs[0] = '0';
            chs[1] = '0';
            chs[2] = '0';
            break;
        case 1:
            chs[0] = '0';
            chs[1] = '0';
            chs[2] = '1';
            break;
        case 2:
            chs[0] = '0';
            chs[1] = '0';
            chs[2] = '2';
            break;
        case 3:
            chs[0] = '0';
            chs[1] = '0';
            chs[2] = '3';
            break;
        case 4:
            chs[0] = '0';
            chs[1] = '0';
            chs[2] = '4';
            break;
        case 5:
            chs[0] = '0';
            chs[1] = '0';
            chs[2] = '5';
            break;
        case 6:
            chs[0] = '0';
            chs[1] = '0';
            chs[2] = '6';
            break;
        case 7:
            chs[0] = '0';
            chs[1] = '0';
            chs[2] = '7';
            break;
        case 8:
            chs[0] = '0';
            chs[1] = '0';
            chs[2] = '8';
            break;
        case 9:
            chs[0] = '0';
            chs[1] = '0';
            chs[2] = '9';
            break;
        case 10:
            chs[0] = '0';
            chs[1] = '1';
            chs[2] = '0';
            break;
        case 11:
            chs[0] = '0';
            chs[1] = '1';
            chs[2] = '1';
            break;
        case 12:
            chs[0] = '0';
            chs[1] = '1';
            chs[2] = '2';
            break;
        default:
            int b = i / 100;
            // (b << 6) + (b << 5) + (b << 2) is 64b + 32b + 4b = 100b, so r keeps the last two
            // digits; for 305, b = 3 and r = 5, then q = 0 and r = 5 give "305".
            int r = i - ((b << 6) + (b << 5) + (b << 2));

            int q = r / 10;
            r = r - ((q << 3) + (q << 1));
            chs[0] = digits[b];
            chs[1] = digits[q];
            chs[2] = digits[r];
        }
        return chs;

    }

    /**
     * Left-pads the decimal form with '0' up to width, so 7 at width 3 gives "007"; longer values
     * come back unpadded.
     */
    public static String padNumberWidth(int num, int width) {
        return padStringWidthBefor(String.valueOf(num), width,'0');
    }

    public static String padNumberWidth(long num, int width) {
        return padStringWidthBefor(String.valueOf(num), width,'0');
    }

    /**
     * Splits at every char found in delims and trims each piece; unlike StringTokenizer, adjacent
     * delimiters produce empty strings, so "a,,b" gives ["a", "", "b"]. s must not be null.
     */
    public static String[] split(String s, String delims) {
        List<String> list = new ArrayList<String>();

        int lastpos = 0;
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            if (delims.indexOf(c) >= 0) {
                String ss = s.substring(lastpos, i);
                list.add(ss.trim());
                lastpos = i + 1;
            }
        }
        // A trailing delimiter, or an empty s, adds a final empty piece: "a," gives ["a", ""] and
        // "" gives [""].
        if (lastpos >= length) {
            list.add("");
        } else {
            String ss = s.substring(lastpos, length);
            list.add(ss.trim());
        }
        return list.toArray(new String[list.size()]);

    }

    public static String[] split(String s, char c) {
        return (split(s, String.valueOf(c)));
    }

    /**
     * Tokenizer-based split that drops empty tokens; with flag set the delimiters themselves come
     * back as tokens.
     */
    public static String[] splitCompletely(String s, String s1, boolean flag) {
        return splitCompletely(new StringTokenizer(s, s1, flag));
    }

    public static String[] splitCompletely(String s, String s1) {
        return splitCompletely(new StringTokenizer(s, s1));
    }

    public static String[] splitCompletely(String s) {
        return splitCompletely(new StringTokenizer(s));
    }

    /**
     * countTokens is read once up front to size the array before the tokens are consumed.
     */
    private static String[] splitCompletely(StringTokenizer stringtokenizer) {
        int i = stringtokenizer.countTokens();
        String as[] = new String[i];
        for (int j = 0; j < i; j++)
            as[j] = stringtokenizer.nextToken();

        return as;
    }

    /**
     * Splits into at most i pieces at delimiter runs; i of 0, or i at least the token count,
     * returns every token.
     */
    public static String[] splitPartially(String s, String s1, int i) {
        StringTokenizer stringtokenizer = new StringTokenizer(s, s1);
        int j = stringtokenizer.countTokens();
        if (i == 0 || i >= j) {
            String as[] = new String[j];
            for (int l = 0; l < j; l++)
                as[l] = stringtokenizer.nextToken();

            return as;
        }
        String as1[] = new String[i];
        int k;
        for (k = 0; k < i - 1; k++)
            as1[k] = stringtokenizer.nextToken();

        // the last element takes the rest of the input unsplit
        as1[k] = stringtokenizer.nextToken() + stringtokenizer.nextToken("");
        return as1;
    }

    /**
     * Joins every element with s between neighbours; a null array gives the empty string.
     */
    public static String join(String as[], String s) {
        if (as == null) {
            as = new String[0];
        }
        return join(as, s, 0, as.length);
    }

    /**
     * Joins as[i] up to but not including as[j]; the separator is written only between elements,
     * so a one-element range has none.
     */
    public static String join(String as[], String s, int i, int j) {
        if (as == null) {
            as = new String[0];
        }
        UnsyncStringBuffer unsyncstringbuffer = new UnsyncStringBuffer();
        for (int k = i; k < j; k++) {
            unsyncstringbuffer.append(as[k]);
            if (k < j - 1)
                unsyncstringbuffer.append(s);
        }
        return unsyncstringbuffer.toString();
    }

    /**
     * Returns the index of the param-th ':' or -1 if there are fewer; the search begins at index
     * 1, so a ':' at index 0 is never counted. For "a:b:c" and 2 the result is 3, and param 0
     * returns 0.
     */
    public static int nthIndexOf(String str, int param) {
        int findPosition = 0;
        for (int i = 0; i < param; i++) {
            findPosition = str.indexOf(":", findPosition + 1);
            if (findPosition == -1) {
                break;
            }
        }
        return findPosition;
    }

    /**
     * Returns the text before the first c, or s itself when c does not occur.
     */
    public static String upto(String s, char c) {
        int j = s.indexOf(c);
        return j == -1 ? s : s.substring(0, j);
    }

    /**
     * Upper-cases the first char; s must be non-empty, whereas capitalize passes null and ""
     * through.
     */
    public static String ucfirst(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Replaces control chars, both quote kinds and backslash with their Java-style backslash
     * escapes; every other char is copied unchanged.
     */
    public static String escapeString(String s) {
        char ac[] = s.toCharArray();
        int i = ac.length;
        UnsyncStringBuffer unsyncstringbuffer = new UnsyncStringBuffer(i);
        for (int j = 0; j < i; j++) {
            char c = ac[j];
            switch (c) {
            case '\b':
                unsyncstringbuffer.append("\\b");
                break;

            case '\t':
                unsyncstringbuffer.append("\\t");
                break;

            case '\n':
                unsyncstringbuffer.append("\\n");
                break;

            case '\f':
                unsyncstringbuffer.append("\\f");
                break;

            case '\r':
                unsyncstringbuffer.append("\\r");
                break;

            case '"':
                unsyncstringbuffer.append("\\\"");
                break;

            case '\'':
                unsyncstringbuffer.append("\\'");
                break;

            case '\\':
                unsyncstringbuffer.append("\\\\");
                break;

            default:
                unsyncstringbuffer.append(c);
                break;
            }
        }

        return unsyncstringbuffer.toString();
    }

    /**
     * Finds the last char that lower-casing would change; if there is none, the same instance is
     * returned without copying.
     */
    public static String toLowerCase(String s) {
        int i = s.length();
        int j = -1;
        for (int k = i - 1; k >= 0; k--) {
            char c = s.charAt(k);
            if (Character.toLowerCase(c) != c) {
                j = k;
                break;
            }
        }

        if (j == -1) {
            return s;
        } else {
            char ac[] = new char[i];
            s.getChars(0, i, ac, 0);
            // Only positions 0..j are converted, since every char after j is already unchanged by
            // toLowerCase.
            for (int l = j; l >= 0; l--)
                ac[l] = Character.toLowerCase(ac[l]);

            return new String(ac);
        }
    }

    /**
     * Wraps s in square brackets for messages; null is shown as the marker "[!null!]" so it
     * differs from the text "null".
     */
    public static String bracket(String s) {
        if (s == null)
            return "[!null!]";
        return "[" + s + "]";
    }

    /**
     * Builds the digits from the end of an 11-char buffer, the length of "-2147483648". Example
     * -305: digits 5 and 0 are taken while i <= -10, then 3, then '-', giving "-305".
     */
    public static String valueOf(int i) {

        // digits are produced on the negative side so that Integer.MIN_VALUE works
        char buf[] = new char[11];
        int k = buf.length;
        boolean flag = i < 0;
        if (!flag)
            i = -i;

        for (; i <= -10; i /= 10)
            buf[--k] = Character.forDigit(-(i % 10), 10);

        buf[--k] = Character.forDigit(-i, 10);
        if (flag)
            buf[--k] = '-';
        return new String(buf, k, buf.length - k);
    }

    /**
     * Null gives the empty string instead of "null".
     */
    public static String valueOf(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    public static String valueOf(char[] ac) {
        return new String(ac);
    }

    public static String valueOf(boolean flag) {
        return flag ? "true" : "false";
    }

    public static String valueOf(char c) {
        char ac[] = new char[1];
        ac[0] = c;
        return new String(ac);
    }

    public static String valueOf(long l) {
        return Long.toString(l, 10);
    }

    public static String valueOf(float f) {
        return Float.toString(f);
    }

    public static String valueOf(double d) {
        return Double.toString(d);
    }

    /**
     * Drops every sourceFormatChar and turns each destFormatChar into '.', so "1.234,5" with '.'
     * and ',' gives "1234.5"; null gives null.
     */
    public static String numStr4Java(String numStr, char sourceFormatChar,
            char destFormatChar) {
        if (numStr == null) {
            return null;
        }
        UnsyncStringBuffer sbuff = new UnsyncStringBuffer(numStr.length());

        for (int i = 0; i < numStr.length(); i++) {
            char c = numStr.charAt(i);
            if (c == sourceFormatChar) {
                // grouping separators are dropped
            } else if (c == destFormatChar) {
                sbuff.append('.');
            } else {
                sbuff.append(c);
            }
        }
        return sbuff.toString();
    }

    /**
     * Removes grouping commas, so "1,234.5" gives "1234.5"; passing '.' as the decimal char leaves
     * points as they are.
     */
    public static String takeCommasFromNumStr(String numStr) {
        if (numStr == null) {
            return null;
        }
        if (numStr.indexOf(',') == -1) {
            return numStr;
        }
        return numStr4Java(numStr, ',', '.');

    }

    /**
     * Right-pads with spaces: the buffer is set to length i and each position from s's length up
     * to i is filled with ' '.
     */
    public static String padStringWidth(String s, int i) {
        UnsyncStringBuffer unsyncstringbuffer;
        if (s != null) {
            unsyncstringbuffer = new UnsyncStringBuffer(s);
            unsyncstringbuffer.setLength(i);
            int j = s.length();
            for (int l = j; l < i; l++)
                unsyncstringbuffer.setCharAt(l, ' ');

        } else {
            unsyncstringbuffer = new UnsyncStringBuffer(i);
            for (int k = 0; k < i; k++)
                unsyncstringbuffer.setCharAt(k, ' ');

        }
        return unsyncstringbuffer.toString();
    }
    /**
     * Same as padStringWidth but fills with ch.
     */
    public static String padStringWidthAfter(String s, int width, char ch) {
        UnsyncStringBuffer unsyncstringbuffer;
        if (s != null) {
            unsyncstringbuffer = new UnsyncStringBuffer(s);
            unsyncstringbuffer.setLength(width);
            int j = s.length();
            for (int l = j; l < width; l++)
                unsyncstringbuffer.setCharAt(l, ch);

        } else {
            unsyncstringbuffer = new UnsyncStringBuffer(width);
            for (int k = 0; k < width; k++)
                unsyncstringbuffer.setCharAt(k, ch);

        }
        return unsyncstringbuffer.toString();
    }
    /**
     * Left-pads str with ch up to width, so "42" at width 5 with '0' gives "00042"; a str with
     * width chars or more is returned unchanged.
     */
    public static String padStringWidthBefor(String str, int width, char ch) {
        if (str != null) {
            int len = str.length();
            if (len >= width)
                return str;
            // The first width - len slots take the fill char and str is copied after them.
            char[] padstr=new char[width];
            int padwidth=width-len;
            for (int i = 0; i < padwidth; i++)
                padstr[i] = ch;
            for (int i=0;i<len;i++) {
                padstr[i+padwidth]=str.charAt(i);
            }
            return new String(padstr);

        } else {
            UnsyncStringBuffer sb = new UnsyncStringBuffer(width);
            for (int i = 0; i < width; i++)
                sb.setCharAt(i, ch);
            return sb.toString();

        }

    }

    /**
     * The numeric overloads pad the String.valueOf text of the value.
     */
    public static String padStringWidth(int i, int j) {
        return padStringWidth(String.valueOf(i), j);
    }

    public static String padStringWidth(float f, int i) {
        return padStringWidth(String.valueOf(f), i);
    }

    public static String padStringWidth(long l, int i) {
        return padStringWidth(String.valueOf(l), i);
    }

    public static String padStringWidth(double d, int i) {
        return padStringWidth(String.valueOf(d), i);
    }

    /**
     * Replaces every non-overlapping occurrence of str0 from left to right and copies the tail
     * after the last match; str0 must be non-empty for the search position to advance.
     */
    public static String replaceGlobal(String str, String str0, String str1) {
        UnsyncStringBuffer sbuff = new UnsyncStringBuffer();
        int i = 0, j;
        for (; (j = str.indexOf(str0, i)) >= 0; ) {
            sbuff.append(str.substring(i, j));
            sbuff.append(str1);
            // Resuming after the match keeps replacement text out of later searches: replacing "a"
            // with "aa" in "aa" gives "aaaa".
            i = j + str0.length();
        }
        sbuff.append(str.substring(i));
        return sbuff.toString();
    }

    /**
     * Turns backslashes into '/' and ensures a trailing '/', so "C:\dir" gives "C:/dir/"; null,
     * empty and blank paths are returned unchanged.
     */
    public static String getUrlPath(String path) {
        if (isEmpty(path)) {
            return path;
        }
        // Pairs of backslashes are collapsed first, so each pair becomes one '/' rather than two.
        path = StringUtil.replaceGlobal(path, "\\\\", "/");
        path = StringUtil.replaceGlobal(path, "\\", "/");
        if (!path.endsWith("/")) {
            path += "/";
        }
        return path;
    }

    /**
     * Escapes the five XML special characters as entities; null, empty and blank strings are
     * returned unchanged.
     */
    public static String getXMLString(String str) {
        if (isEmpty(str)) {
            return str;
        }
        // '&' goes first so the '&' of entities added below is not escaped again. Otherwise "<"
        // would end as "&amp;lt;".
        str = StringUtil.replaceGlobal(str, "&", "&amp;");
        str = StringUtil.replaceGlobal(str, "<", "&lt;");
        str = StringUtil.replaceGlobal(str, ">", "&gt;");
        str = StringUtil.replaceGlobal(str, "\"", "&quot;");
        str = StringUtil.replaceGlobal(str, "'", "&apos;");

        return str;
    }

    /**
     * Turns the five XML entities back into characters; blank input is returned unchanged.
     */
    public static String translateXmlChars(String s) {
        if (isEmpty(s)) {
            return s;
        }
        s = StringUtil.replaceGlobal(s, "&quot;", "\"");
        s = StringUtil.replaceGlobal(s, "&lt;", "<");
        s = StringUtil.replaceGlobal(s, "&gt;", ">");
        s = StringUtil.replaceGlobal(s, "&apos;", "'");
        // "&amp;" is decoded after &quot;, &lt;, &gt; and &apos;, so "&amp;lt;" becomes "&lt;", not "<".
        s = StringUtil.replaceGlobal(s, "&amp;", "&");

        return s;
    }

    /**
     * Treats null, "" and strings made only of spaces, tabs, CR and LF as empty.
     */
    public static boolean isEmpty(String s) {
        return (s == null || s.length() == 0 || isWhitespace(s));
    }

    /**
     * An array counts as empty when null, zero-length, or holding a single empty element; two
     * blank elements count as non-empty.
     */
    public static boolean isEmpty(String[] ss) {
        return (ss == null || ss.length == 0 || ss.length == 1 && isEmpty(ss[0]));
    }

    /**
     * Accepts only space, tab, CR and LF; the empty string returns true.
     */
    public static boolean isWhitespace(String s) {
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            switch (ch) {
            case ' ':
            case '\t':
            case '\r':
            case '\n':
                break;
            default:
                return false;
            }
        }
        return true;
    }


    /**
     * Hashes the chars as base-129 digits in a long that wraps on overflow, then prints it in
     * radix 36; "ab" gives 97 * 129 + 98 = 12611, printed as "9qb". Wrapped values can be negative
     * and print with a leading '-'.
     */
    public static String mangle(String str) {
        char ac[] = str.toCharArray();
        long l = 0L;
        for (int i = 0; i < ac.length; i++)
            l = 129L * l + (long) ac[i];

        return Long.toString(l, 36);
    }

    /**
     * Re-wraps str at the line-break points BreakIterator finds for locale, inserting "\n" before
     * a segment when the running width would reach maxLength.
     */
    public static String formatLines(String str, int maxLength,
            Locale locale) {
        StringBuffer stringbuffer = new StringBuffer();
        BreakIterator breakiterator = BreakIterator.getLineInstance(locale);
        breakiterator.setText(str);
        int i = breakiterator.first();
        int j = breakiterator.next();
        int k = 0;
        for (; j != -1; j = breakiterator.next()) {
            String s = str.substring(i, j);
            k += s.length();
            // After a break the new line starts with this segment, so the count restarts at its
            // length rather than zero.
            if (k >= maxLength) {
                stringbuffer.append("\n");
                k = s.length();
            }
            stringbuffer.append(s);
            // A segment holding its own newline resets the width count, since the text already
            // starts a new line.
            if (s.indexOf("\n") >= 0)
                k = 0;
            i = j;
        }

        return new String(stringbuffer);
    }

    /**
     * Chars that escape writes as %HH: the separators and brackets string2obj parses, plus '%' and
     * backslash so that unescape does not misread them.
     */
    private static String keystr = "{:}[],|;=%\\";

    private static boolean inKeycharList(char ch) {
        if (keystr.indexOf(ch) >= 0)
            return true;
        else
            return false;
    }

    /**
     * Upper-case hex digits indexed by nibble value.
     */
    private static char[] hexchar = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Maps a hex digit of either case to 0..15; unescape checks with ishexchar before calling.
     */
    private static int hexchar2value(char ch) {
        if (ch >= 'a' && ch <= 'f')
            return ch - 'a' + 10;
        if (ch >= 'A' && ch <= 'F')
            return ch - 'A' + 10;
        return ch - '0';
    }

    /**
     * Two upper-case hex digits for the byte, high nibble first: (byte) 0xAB, which is -85, gives
     * "AB".
     */
    public static String toHex(byte b) {
        byte[] hexb = new byte[2];
        int value = b & 0xFF;
        hexb[0] = (byte) hexchar[value >> 4];
        hexb[1] = (byte) hexchar[value & 0xF];
        return new String(hexb);
    }

    /**
     * Returns ASCII hex bytes, two per input byte.
     */
    public static byte[] toHex(byte[] b) {
        byte[] hexb = new byte[b.length * 2];
        toHex(b, 0, hexb, 0, b.length);
        return hexb;
    }

    public static byte[] toHex(byte[] b, int offset, int length) {
        byte[] hexb = new byte[length * 2];
        toHex(b, offset, hexb, 0, length);
        return hexb;
    }

    /**
     * Writes two ASCII hex bytes per source byte; checkLength tests both ranges before any write,
     * so a bad range throws IllegalArgumentException with hexb untouched.
     */
    public static void toHex(byte[] b, int src_offset, byte[] hexb, int dest_offset,
            int length) {
        checkLength(b.length, src_offset, length);
        checkLength(hexb.length, dest_offset, length * 2);
        int value;
        for (int i = 0; i < length; i++) {
            value = b[src_offset + i] & 0xFF;
            hexb[dest_offset + i * 2] = (byte) hexchar[value >> 4];
            hexb[dest_offset + (i * 2 + 1)] = (byte) hexchar[value & 0xF];
        }
    }

    /**
     * Throws IllegalArgumentException when length exceeds capacity or what remains after offset.
     */
    private static void checkLength(int capacity, int offset, int length) {
        if (length > capacity)
            throw new IllegalArgumentException("长度[" + length + "]超过容量["
                    + capacity);
        if (length > capacity - offset)
            throw new IllegalArgumentException("长度[" + length + "]超过数组可用范围[length="
                    + capacity + ", offset=" + offset);

    }

    /**
     * Fills all of b, reading 2 * b.length hex chars.
     */
    public static void fromHex(String s, byte[] b) {
        fromHex(s, b, 0, b.length);
    }

    /**
     * Reads hex pairs from s starting at index 0, whatever offset is, and writes them to b from
     * offset; s needs at least 2 * length chars.
     */
    public static void fromHex(String s, byte[] b, int offset, int length) {
        for (int i = 0; i < length; i++) {
            b[offset + i] = (byte) ((hexchar2value(s.charAt(i * 2)) << 4)
                    + hexchar2value(s.charAt(i * 2 + 1)));
        }
    }

    public static byte fromHex(String hex) {
        return fromHex(hex, 0);
    }

    /**
     * Decodes the two hex chars at pos and pos + 1 into one byte.
     */
    public static byte fromHex(String hex, int pos) {
        return (byte) hex2char(hex, pos);
    }

    /**
     * Only the low eight bits of ch are printed; every keystr char is ASCII, so escape loses
     * nothing here.
     */
    private static String char2hex(char ch) {
        StringBuffer sbuff = new StringBuffer(2);
        int value = ch & 0xFF;
        sbuff.append(hexchar[value >> 4]);
        sbuff.append(hexchar[value & 0xF]);
        return sbuff.toString();
    }

    private static char hex2char(String hex) {
        return hex2char(hex, 0);
    }

    private static char hex2char(String hex, int pos) {
        return (char) ((hexchar2value(hex.charAt(pos)) << 4) + hexchar2value(hex
                .charAt(pos + 1)));
    }

    private static boolean ishexchar(char ch) {
        if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'F')
                || (ch >= 'a' && ch <= 'f')) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Escapes keystr chars as '%' plus two hex digits (',' gives "%2C", '=' gives "%3D") and CR,
     * LF and tab as backslash pairs, so the result holds no separators or line breaks.
     */
    public static String escape(String s) {
        StringBuffer sbuff = new StringBuffer(s.length() + 10);
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (inKeycharList(ch)) {
                sbuff.append("%").append(char2hex(ch));
            } else if (ch == '\r') {
                sbuff.append("\\r");
            } else if (ch == '\n') {
                sbuff.append("\\n");
            } else if (ch == '\t') {
                sbuff.append("\\t");
            } else {
                sbuff.append(ch);
            }
        }
        return sbuff.toString();
    }

    /**
     * Reverses escape: '%' with two hex digits becomes that char, any other '%' is kept, and
     * backslash followed by r, n or t becomes CR, LF or tab.
     */
    public static String unescape(String s) {
        StringBuffer sbuff = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '%') {
                // A '%' needs two following chars and a backslash one, or charAt throws
                // StringIndexOutOfBoundsException; escape's own output always meets this, since it
                // writes raw backslashes only before r, n and t.
                if (ishexchar(s.charAt(i + 1)) && ishexchar(s.charAt(i + 2))) {
                    sbuff.append(hex2char(s, i + 1));
                    i += 2;
                } else {
                    sbuff.append(ch);
                }
            } else if (ch == '\\') {
                i++;
                ch = s.charAt(i);
                if (ch == 'r') {
                    sbuff.append('\r');
                } else if (ch == 'n') {
                    sbuff.append('\n');
                } else if (ch == 't') {
                    sbuff.append('\t');
                } else {
                    // Any other char after a backslash keeps both chars, so text not made by
                    // escape passes through.
                    sbuff.append('\\').append(ch);
                }
            } else {
                sbuff.append(ch);
            }
        }
        return sbuff.toString();
    }

    /**
     * Returns the index of the rightch that closes the leftch at pos, counting nested
     * leftch/rightch pairs and ignoring other bracket kinds; -1 means no match. For "[a[b]c]" at 0
     * the result is 6.
     */
    public static int pairIndex(String s, int pos, char leftch,
            char rightch) {
        int lrcount = 0;
        for (int i = pos + 1; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == leftch) {
                lrcount++;
            } else if (ch == rightch) {
                if (lrcount == 0)
                    return i;
                lrcount--;
            }
        }
        return -1;
    }

    /**
     * Splits s at any char in token that lies outside (), [] and {} groups, trimming each piece:
     * "a=[1,2],b" with "," gives ["a=[1,2]", "b"]. A group with no closing char throws
     * RuntimeException.
     */
    public static String[] pairSplit(String s, String token) {
        List<String> list = new ArrayList<String>();
        int lastpos = 0;
        int count = s.length();
        int i = 0;
        int tmp = 0;
        for (; i < count; i++) {
            char ch = s.charAt(i);
            if (ch == '[') {
                tmp = pairIndex(s, i, '[', ']');
                // pairIndex only finds matches after pos, so a result <= 0 can only be -1, the
                // unmatched case.
                if (tmp <= 0)
                    throw new RuntimeException("不匹配的[对At" + i + ":"
                            + StringUtil.bracket(s));
                else
                    i = tmp;
            } else if (ch == '(') {
                tmp = pairIndex(s, i, '(', ')');
                if (tmp <= 0)
                    throw new RuntimeException("不匹配的(对At" + i + ":"
                            + StringUtil.bracket(s));
                else
                    i = tmp;
            } else if (ch == '{') {
                tmp = pairIndex(s, i, '{', '}');
                if (tmp <= 0)
                    throw new RuntimeException("不匹配的{对At" + i + ":"
                            + StringUtil.bracket(s));
                else
                    i = tmp;
            } else {
                if (token.indexOf(ch) >= 0) {
                    String ss = s.substring(lastpos, i);
                    list.add(ss.trim());
                    lastpos = i + 1;
                }
            }
        }
        // As with split, a trailing separator or an empty s yields a final empty piece.
        if (lastpos < i) {
            String ss = s.substring(lastpos, i);
            list.add(ss.trim());
        } else {
            list.add("");
        }
        return list.toArray(new String[list.size()]);

    }

    /**
     * Parses the inside of {...}: entries separated by ',' or ';', each split at '=' or ':' into
     * exactly two parts, else RuntimeException. Names are kept trimmed as written, values are
     * parsed recursively, and a repeated name keeps its last value.
     */
    private static Map<String, Object> string2map(String s) {
        Map<String, Object> m = new HashMap<String, Object>();
        if (s.trim().length() == 0)
            return m;
        String[] pair = pairSplit(s, ",;");
        for (int i = 0; i < pair.length; i++) {
            String[] namevalue = pairSplit(pair[i], "=:");
            if (namevalue.length != 2) {
                throw new RuntimeException("不匹配的名/值对:" + StringUtil.bracket(pair[i]));
            }
            m.put(namevalue[0], string2obj(namevalue[1]));
        }
        return m;
    }

    /**
     * Parses the inside of [...] with ',' or ';' between elements; empty content still yields one
     * element, the empty string, because pairSplit returns [""].
     */
    private static Object[] string2array(String s) {
        List<Object> ls = new ArrayList<Object>();
        String pair[] = pairSplit(s, ",;");
        for (int i = 0; i < pair.length; i++) {
            ls.add(string2obj(pair[i]));
        }
        return ls.toArray();
    }

    /**
     * Parses the notation obj2string writes: text starting with '{' becomes a HashMap, '[' an
     * Object[], anything else an unescaped String. Null and blank give "", and text after the
     * matching closing bracket is ignored. "{a=1;b=[x,y]}" gives a map of "a" to "1" and "b" to
     * ["x", "y"].
     */
    public static Object string2obj(String s) {
        if (s == null) {
            return "";
        }
        s = s.trim();
        if (s.equals("")) {
            return "";
        }
        char ch = s.charAt(0);
        int lastpos;
        if (ch == '{') {
            lastpos = pairIndex(s, 0, '{', '}');
            if (lastpos > 0) {
                return string2map(s.substring(1, lastpos));
            } else {
                throw new RuntimeException("不匹配的'{'Map符号:" + StringUtil.bracket(s));
            }
        } else if (ch == '[') {
            lastpos = pairIndex(s, 0, '[', ']');
            if (lastpos > 0) {
                return string2array(s.substring(1, lastpos));
            } else {
                throw new RuntimeException("不匹配的'['数组符号:" + StringUtil.bracket(s));
            }
        } else {
            return StringUtil.unescape(s);
        }
    }

    /**
     * Writes {key=value;...} with each value through obj2string; keys are appended as they are,
     * without escape.
     */
    private static String map2string(Map m) {
        StringBuffer sbuff = new StringBuffer(256);
        sbuff.append('{');
        Iterator it = m.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            sbuff.append(e.getKey());
            sbuff.append('=');
            sbuff.append(obj2string(e.getValue()));
            sbuff.append(';');
        }
        // Removes the trailing ';' only when an entry was written, so an empty map gives "{}".
        if (sbuff.length() > 1)
            sbuff.deleteCharAt(sbuff.length() - 1);
        sbuff.append('}');
        return sbuff.toString();
    }

    /**
     * Writes [a,b,...] with each element through obj2string; an empty array gives "[]".
     */
    private static String array2string(Object[] array) {
        StringBuffer sbuff = new StringBuffer(256);
        sbuff.append('[');
        for (int i = 0; i < array.length; i++) {
            sbuff.append(StringUtil.obj2string(array[i]));
            sbuff.append(',');
        }
        if (sbuff.length() > 1)
            sbuff.deleteCharAt(sbuff.length() - 1);
        sbuff.append(']');
        return sbuff.toString();
    }

    /**
     * Maps and Object[] are written recursively and anything else as the escape of its toString,
     * so separators inside values become %HH and string2obj can split the result again; obj and
     * every nested value must be non-null.
     */
    public static String obj2string(Object obj) {
        if (obj instanceof Map) {
            return StringUtil.map2string((Map) obj);
        } else if (obj instanceof Object[]) {
            return StringUtil.array2string((Object[]) obj);
        } else {
            return StringUtil.escape(obj.toString());
        }
    }

    /**
     * Element-wise comparison through equals(Object, Object), so nested arrays compare deeply and
     * String elements compare ignoring outer whitespace.
     */
    private static boolean equals(Object[] a, Object[] a2) {
        if (a == a2)
            return true;
        if (a == null || a2 == null)
            return false;

        int length = a.length;
        if (a2.length != length)
            return false;

        for (int i = 0; i < length; i++) {
            Object o1 = a[i];
            Object o2 = a2[i];
            if (!(o1 == null ? o2 == null : StringUtil.equals(o1, o2)))
                return false;
        }

        return true;
    }

    /**
     * Null equals only null; Object[] is compared element by element; a String is compared trimmed
     * against the trimmed toString of o2; other types use o1.equals. The String case makes the
     * result depend on order: equals("1 ", 1) is true while equals(1, "1 ") is false.
     */
    public static boolean equals(Object o1, Object o2) {
        if (o1 == null) {
            if (o2 == null)
                return true;
            else
                return false;
        } else if (o1 instanceof Object[]) {
            if (o2 instanceof Object[])
                return StringUtil.equals((Object[]) o1, (Object[]) o2);
            else
                return false;
        } else if (o1 instanceof String) {
            String s1 = (String) o1;
            if (o2 != null) {
                String s2 = o2.toString();
                s1 = s1.trim();
                s2 = s2.trim();
                return s1.equals(s2);
            } else
                return false;
        } else
            return o1.equals(o2);
    }

    /**
     * Packs pairs of ASCII hex digits into bytes, first digit in the high nibble, so "1A" gives
     * 0x1A. size must be even and at most bytes.length, else null. The returned array is size
     * bytes long; the packed values fill the first size / 2 and the rest stay zero.
     */
    public static byte[] AscToBcd(byte[] bytes, int size) {
        if (size > bytes.length)
            return null;
        if (size % 2 == 1)
            return null;
        int count;
        byte[] out;
        byte tmpbyte1 = 0, tmpbyte2 = 0;
        char tmp_char;
        count = 0;
        out = new byte[size];

        for (count = 0; count < size; count++) {
            tmp_char = (char) bytes[count];
            if ((count % 2) == 1) {
                if ((tmp_char == 'f') || (tmp_char == 'F'))
                    tmpbyte2 = 15;
                else if ((tmp_char == 'e') || (tmp_char == 'E'))
                    tmpbyte2 = 14;
                else if ((tmp_char == 'd') || (tmp_char == 'D'))
                    tmpbyte2 = 13;
                else if ((tmp_char == 'c') || (tmp_char == 'C'))
                    tmpbyte2 = 12;
                else if ((tmp_char == 'b') || (tmp_char == 'B'))
                    tmpbyte2 = 11;
                else if ((tmp_char == 'a') || (tmp_char == 'A'))
                    tmpbyte2 = 10;
                else
                    tmpbyte2 = (byte) (bytes[count] - 48);

                // tmpbyte1 holds the high nibble from the previous, even-indexed char, so each odd
                // index completes one output byte.
                out[count / 2] = (byte) (tmpbyte1 + tmpbyte2);
            } else {
                if ((tmp_char == 'f') || (tmp_char == 'F'))
                    tmpbyte1 = (byte) 240;
                else if ((tmp_char == 'e') || (tmp_char == 'E'))
                    tmpbyte1 = (byte) 224;
                else if ((tmp_char == 'd') || (tmp_char == 'D'))
                    tmpbyte1 = (byte) 208;
                else if ((tmp_char == 'c') || (tmp_char == 'C'))
                    tmpbyte1 = (byte) 192;
                else if ((tmp_char == 'b') || (tmp_char == 'B'))
                    tmpbyte1 = (byte) 176;
                else if ((tmp_char == 'a') || (tmp_char == 'A'))
                    tmpbyte1 = (byte) 160;
                else
                    tmpbyte1 = (byte) ((bytes[count] - 48) << 4);

            }

        }
        return out;
    }

    /**
     * Returns a new array of 2 * SIZE ASCII hex digits for the first SIZE bytes.
     */
    public static byte[] BcdToAsc(byte[] bytes, int SIZE) {
        byte out[] = new byte[SIZE * 2];

        BcdToAsc(bytes, out, 0, SIZE);

        return out;
    }

    /**
     * Writes two lower-case hex digits per input byte into out from out_index, so 0x3C gives '3'
     * then 'c'; a size above in.length throws IllegalArgumentException.
     */
    public static void BcdToAsc(byte[] in, byte[] out, int out_index, int size) {
        int count, in_length;
        char tmp_char;
        if (size > in.length)
            throw new IllegalArgumentException("SIZE_EXCEED_IN_LENGTH: size="
                    + size + ", in.length=" + in.length);
        if (out.length < out_index + size)
            throw new IllegalArgumentException("OUT_INDEX_OVERFLOW: out.length="
                    + out.length + ", index=" + out_index + ", size=" + size);
        count = 0;
        in_length = size * 2;
        // nibbles above 9 land on ':'..'?' and are mapped to 'a'..'f'
        for (count = out_index; count < out_index + in_length; count++) {
            tmp_char = (char) in[(count - out_index) / 2];
            // Odd output positions take the byte's low nibble and even ones its high nibble, so
            // each byte prints high digit first.
            if (((count - out_index) % 2) == 1) {
                out[count] = (byte) ((char) ((tmp_char & 0x0f) + '0'));
                if (out[count] == '?')
                    out[count] = 'f';
                else if (out[count] == '>')
                    out[count] = 'e';
                else if (out[count] == '=')
                    out[count] = 'd';
                else if (out[count] == '<')
                    out[count] = 'c';
                else if (out[count] == ';')
                    out[count] = 'b';
                else if (out[count] == ':')
                    out[count] = 'a';

            } else {
                out[count] = (byte) ((char) (((tmp_char >> 4) & 0xf) + '0'));
                if (out[count] == '?')
                    out[count] = 'f';
                else if (out[count] == '>')
                    out[count] = 'e';
                else if (out[count] == '=')
                    out[count] = 'd';
                else if (out[count] == '<')
                    out[count] = 'c';
                else if (out[count] == ';')
                    out[count] = 'b';
                else if (out[count] == ':')
                    out[count] = 'a';
            }

        }

    }

    /**
     * Encodes len as four hex digits, left-padded with zeros, packed into two bytes: 300 is "12c",
     * padded to "012c", giving 0x01 0x2C. The returned array has four bytes because AscToBcd sizes
     * it by digit count.
     */
    static byte[] int2ebcstr(int len) {
        String tmp = Integer.toHexString(len);
        if (tmp.length() < 4) {
            if ((4 - tmp.length()) == 1)
                tmp = "0" + tmp;
            else if ((4 - tmp.length()) == 2)
                tmp = "00" + tmp;
            else if ((4 - tmp.length()) == 3)
                tmp = "000" + tmp;
            else if ((4 - tmp.length()) == 4)
                tmp = "0000" + tmp;
        }
        return StringUtil.AscToBcd(tmp.getBytes(), 4);

    }

    /**
     * Reverse of int2ebcstr: the first two bytes become four hex digits weighted 4096, 256, 16 and
     * 1, so 0x01 0x2C gives "012c" and 0 + 256 + 32 + 12 = 300.
     */
    static int ebcstr2int(byte[] bytes) {
        int len = 0;
        String length = new String(StringUtil.BcdToAsc(bytes, 2));
        String[] a = new String[4];
        for (int i = 0; i < 4; i++) {

            if (length.substring(i, i + 1).equals("a"))
                a[i] = "10";
            else if (length.substring(i, i + 1).equals("b"))
                a[i] = "11";
            else if (length.substring(i, i + 1).equals("c"))
                a[i] = "12";
            else if (length.substring(i, i + 1).equals("d"))
                a[i] = "13";
            else if (length.substring(i, i + 1).equals("e"))
                a[i] = "14";
            else if (length.substring(i, i + 1).equals("f"))
                a[i] = "15";
            else
                a[i] = length.substring(i, i + 1);
        }
        len = (Integer.parseInt(a[0])) * 4096 + (Integer.parseInt(a[1])) * 256
                + (Integer.parseInt(a[2])) * 16 + (Integer.parseInt(a[3]));
        return len;
    }

    /**
     * Covers the whole array; b must not be null.
     */
    public static String bytesToHexString(byte[] b) {
        return bytesToHexString(b, 0, b.length);
    }

    /**
     * Under 16 bytes the result is space-separated hex on one line, such as "0A 1F". Longer input
     * becomes a dump of 16-byte lines, each with a decimal offset padded to four digits, the hex
     * bytes, and the same bytes as characters.
     */
    public static String bytesToHexString(byte[] b, int start, int length) {
        if (length <= 0)
            return "";
        StringBuffer s = new StringBuffer(length * 5);
        final int line_count = 16;
        int ch;
        int i, j;
        if (length < line_count) {
            for (i = 0; i < length - 1; i++) {
                s.append(StringUtil.toHex(b[i + start])).append(" ");
            }
            s.append(StringUtil.toHex(b[i + start]));
        } else {
            // hex dump: offset, 16 hex bytes, then the printable characters
            for (i = 0; i < length; i++) {
                // At each line start the previous line's character column is written first, with
                // bytes below 32 or above 0x7F shown as '.'.
                if (i % line_count == 0) {
                    if (i > 0) {
                        s.append("  ");
                        for (j = i - line_count; j < i; j++) {
                            ch = b[j + start] & 0xff;
                            if (ch < 32 || ch > 0x7f) {
                                ch = '.';
                            }
                            s.append((char) ch);
                        }
                        s.append("\n");
                    }
                    // Offsets are decimal, so the second line is labelled "0016".
                    s.append(StringUtil.padNumberWidth(i, 4)).append("  ");
                }

                s.append(StringUtil.toHex(b[i + start])).append(" ");

                // On the last byte the hex column is padded with three spaces per missing byte, so
                // the character column lines up with the full lines above.
                if (i == length - 1) {
                    for (j = 0; j < line_count - (i % line_count) - 1; j++) {
                        s.append("   ");
                    }
                    s.append("  ");
                    for (j = i / line_count * line_count; j < length; j++) {
                        ch = (int) b[j + start];
                        if (ch < 32 || ch > 0x7f) {
                            ch = '.';
                        }
                        s.append((char) ch);
                    }
                }
            }
        }
        return s.toString();
    }

    /**
     * Copies length bytes from offset as chars, one char per byte.
     */
    public static String bytesToAscString(byte[] b, int offset, int length) {
        char[] value = new char[length];
        for (int i = 0; i < length; i++)
            value[i] = (char) b[offset + i];

        return new String(value);
    }

    public static String bytesToAscString(byte[] b) {
        return bytesToAscString(b, 0, b.length);
    }

    /**
     * Keeps the low eight bits of each char, so only chars up to U+00FF come through unchanged.
     */
    public static byte[] ascStringToBytes(String s) {
        int len = s.length();
        char[] value = new char[len];
        s.getChars(0, len, value, 0);
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++)
            b[i] = (byte) value[i];

        return b;
    }

    /**
     * Encodes with GBK; returns null if the runtime lacks that charset.
     */
    public static byte[] gbStringToBytes(String s) {
        byte[] b = null;
        try {
            b = s.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
        }
        return b;
    }

    public static String bytesToGBString(byte[] b) {
        return bytesToGBString(b, 0, b.length);
    }

    /**
     * Decodes with GBK; returns "" if the runtime lacks that charset.
     */
    public static String bytesToGBString(byte[] b, int offset, int length) {
        String str = "";
        try {
            str = new String(b, offset, length, "GBK");
        } catch (java.io.UnsupportedEncodingException e) {
        }
        return str;
    }

    /**
     * Unknown names become "". The loop always restarts at the first '$' left, so expanded values
     * that contain '$' are expanded again; it returns only once no '$' remains.
     */
    public static String replaceEnv(String val) {
        // replaces $name and ${name} with the matching system property
        StringBuffer sb = new StringBuffer(val);
        while (true) {
            int index = sb.indexOf("$");
            if (index < 0)
                return sb.toString();
            int len = sb.length();
            int end = index + 1;
            // word_end defaults to len, so a name running to the end, or a ${ with no '}', takes
            // the rest of the text.
            int word_start = end, word_end = len;
            boolean has_bracket = false;
            if (end < len && sb.charAt(end) == '{') {
                end++;
                word_start = end;
                has_bracket = true;
            }
            for (; end < len; end++) {
                char ch = sb.charAt(end);
                if (has_bracket) {
                    if (ch == '}') {
                        word_end = end;
                        end++;
                        break;
                    } else
                        continue;
                }
                // An unbracketed name ends at the first char outside [0-9a-zA-Z_], so dotted names
                // such as user.home need the ${user.home} form; "$user.home" looks up "user".
                if (!((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z')
                        || (ch >= 'A' && ch <= 'Z') || ch == '_')) {
                    word_end = end;
                    break;
                }
            }
            String env;
            if (word_end >= len)
                env = sb.substring(word_start);
            else
                env = sb.substring(word_start, word_end);
            // An empty name, as with '$' followed by a space or at the very end, is replaced by
            // "", so the '$' is removed and the loop moves on.
            if (!env.equals("")) {
                env = System.getProperty(env);
                if (env == null) {
                    env = "";
                }
            }
            sb.replace(index, end, env);
        }
    }

    /**
     * Converts to the platform separator; if s holds any '/', only those are replaced and
     * backslashes are left as they are.
     */
    public static String replaceFileSep(String s) {
        if (s != null) {
            if (s.indexOf('/') >= 0)
                s = s.replace('/', File.separatorChar);
            else if (s.indexOf('\\') >= 0)
                s = s.replace('\\', File.separatorChar);
        }
        return s;
    }

    /**
     * Dot-based helpers on names like "a.b.c": lastPart gives "c", firstPart "a", partWithoutLast
     * "a.b", partWithoutFirst "b.c"; with no dot each returns s.
     */
    public static String lastPart(String s) {
        int lastpos = s.lastIndexOf('.');
        return (lastpos == -1 ? s : s.substring(lastpos + 1));
    }

    public static String firstPart(String s) {
        int firstpos = s.indexOf('.');
        return (firstpos == -1 ? s : s.substring(0, firstpos));
    }

    public static String partWithoutLast(String s) {
        int lastpos = s.lastIndexOf('.');
        return (lastpos == -1 ? s : s.substring(0, lastpos));
    }

    public static String partWithoutFirst(String s) {
        int firstpos = s.indexOf('.');
        return (firstpos == -1 ? s : s.substring(firstpos + 1));
    }

    public static String getPackageName(Class cls) {
        return getPackageName(cls.getName());
    }

    /**
     * Everything before the last dot, or "" when there is none; "a.b.Outer$Inner" gives "a.b".
     */
    public static String getPackageName(String shortName) {
        int lastpos = shortName.lastIndexOf('.');
        return (lastpos == -1 ? "" : shortName.substring(0, lastpos));
    }

    /**
     * Replaces dots, slashes and spaces with '_', so "com.wk/a b" gives "com_wk_a_b".
     */
    public static String normalize(String s) {
        s = s.replace('.', '_');
        s = s.replace('/', '_');
        s = s.replace(' ', '_');
        return s;
    }

    public static String normalize(Class s) {
        return normalize(s.getName());
    }

    /**
     * Upper-cases the first char; null and "" are returned as they are.
     */
    public static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    public static String decapitalize(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        return Character.toLowerCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * Applies the pairs in order on the running result, so later pairs see earlier output: "ab"
     * with {"a","b"} to {"b","c"} gives "bb", then "cc". newStr needs at least as many entries as
     * oldStr.
     */
    public static String replace(String str, String[] oldStr, String[] newStr) {
        for (int i = 0; i < oldStr.length; i++) {
            str = replace(str, oldStr[i], newStr[i]);
        }
        return str;
    }

    /**
     * Returns the same instance when oldStr is absent; otherwise copies the text between matches
     * with newStr in place of each one.
     */
    public static String replace(String str, String oldStr, String newStr) {
        int i = str.indexOf(oldStr);
        if (i != -1) {
            int j = oldStr.length();
            int k = newStr.length();
            int l = 0;
            // The initial capacity leaves room for two growing replacements when newStr is longer;
            // the buffer still grows beyond it as needed.
            StringBuffer stringbuffer = new StringBuffer(str.length()
                    + (k <= j ? 0 : 2 * (k - j)));
            for (; i != -1; i = str.indexOf(oldStr, l)) {
                stringbuffer.append(str.substring(l, i));
                stringbuffer.append(newStr);
                l = i + j;
            }

            if (str.length() > l) {
                stringbuffer.append(str.substring(l));
            }
            return stringbuffer.toString();
        }
        return str;
    }

    /**
     * Appends str unless an equal element is present, returning source itself when nothing is
     * added and a new array otherwise; a null source gives a one-element array. Elements of source
     * must be non-null.
     */
    public static String[] addString(String[] source, String str) {
        if (source != null) {
            int length = source.length;
            for (int i = 0; i < length; i++) {
                if (source[i].equals(str)) {
                    return source;
                }
            }
            String[] new_source = new String[length + 1];
            System.arraycopy(source, 0, new_source, 0, length);
            new_source[length] = str;
            return new_source;
        } else {
            String[] new_source = new String[] { str };
            return new_source;
        }

    }

    /**
     * Adds each insert in turn, so duplicates within inserts are added once.
     */
    public static String[] addString(String[] source, String[] inserts) {
        if (inserts == null || inserts.length == 0) {
            return source;
        }

        for (int i = 0; i < inserts.length; i++) {
            source = addString(source, inserts[i]);
        }
        return source;
    }

    /**
     * Integer text is true when non-zero ("2" true, "0" false); other text is true only for "true"
     * in any case. Text with surrounding spaces such as " 1" fails parseInt and gives false.
     */
    public static boolean toBoolean(String value) {
        if (value == null)
            return false;
        else {
            try {
                int val = Integer.parseInt(value);
                if (val == 0)
                    return false;
                else
                    return true;
            } catch (NumberFormatException nfe) {
                return value.equalsIgnoreCase("true");
            }
        }
    }

    /**
     * Compiles regEx on every call and returns true if any part of destStr matches, not only the
     * whole string.
     */
    public static boolean isMatchRegExStr(String destStr, String regEx) {
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(destStr);
        return m.find();
    }

    /**
     * Null elements in strArray never match, since dest.equals(null) is false.
     */
    public static boolean isExistStringInArray(String dest, String[] strArray) {
        if (dest == null || strArray == null) {
            return false;
        }
        for (String strtmp : strArray) {
            if (dest.equals(strtmp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins with ',' and no spaces; null or empty input gives null.
     */
    public static String toString(String[] strs) {
        if (strs == null) {
            return null;
        }
        int size = strs.length;
        if (size == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(size * 16);
        for (int i = 0; i < size - 1; i++) {
            sb.append(strs[i]);
            sb.append(',');
        }
        sb.append(strs[size - 1]);
        return sb.toString();
    }
    
    public static String toString(java.util.List<String> objs) {
        if (objs == null) {
            return null;
        }
        int size = objs.size();
        if (size == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(size * 16);
        for (int i = 0; i < size - 1; i++) {
            sb.append(objs.get(i));
            sb.append(',');
        }
        sb.append(objs.get(size - 1));
        return sb.toString();
    }

    public static String toString(int[] strs) {
        if (strs == null) {
            return null;
        }
        int size = strs.length;
        if (size == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(size * 16);
        for (int i = 0; i < size - 1; i++) {
            sb.append(strs[i]);
            sb.append(',');
        }
        sb.append(strs[size - 1]);
        return sb.toString();
    }

    /**
     * Unlike the other overloads, null or empty input gives "" here.
     */
    public static String toString(Object[] strs) {
        if (strs == null) {
            return "";
        }
        int size = strs.length;
        if (size == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(size * 16);
        for (int i = 0; i < size - 1; i++) {
            sb.append(strs[i]);
            sb.append(',');
        }
        sb.append(strs[size - 1]);
        return sb.toString();
    }

    /**
     * Place units inside a four-digit group, indexed by place minus one: tens, hundreds,
     * thousands.
     */
    private static final char[] _hunit = { '拾', '佰', '仟' };
    /**
     * Group units written after a four-digit group, indexed by the group's number from the right
     * minus one.
     */
    private static final char[] _vunit = { '万', '亿', '万', '兆' };

    /**
     * Numeral chars indexed by digit value.
     */
    private static final char[] _digit = { '零', '壹', '贰', '叁', '肆', '伍',
            '陆', '柒', '捌', '玖' };
    /**
     * Month texts, and the day texts below, are indexed by value minus one.
     */
    private static final String[] _month = { "零壹", "零贰", "叁", "肆", "伍", "陆",
            "柒", "捌", "玖", "零壹拾", "壹拾壹", "壹拾贰" };
    private static final String[] _day = { "零壹", "零贰", "零叁", "零肆", "零伍",
            "零陆", "零柒", "零捌", "零玖", "零壹拾", "壹拾壹", "壹拾贰", "壹拾叁", "壹拾肆",
            "壹拾伍", "壹拾陆", "壹拾柒", "壹拾捌", "壹拾玖", "零贰拾", "贰拾壹", "贰拾贰",
            "贰拾叁", "贰拾肆", "贰拾伍", "贰拾陆", "贰拾柒", "贰拾捌", "贰拾玖", "零叁拾",
            "叁拾壹" };

    /**
     * Writes each year digit as a numeral char, then the month and day texts from the tables;
     * month must be 1..12 and day 1..31, or the lookup throws ArrayIndexOutOfBoundsException.
     */
    public static String Date2Chinses(JaDate jd) {
        StringBuffer ymd = new StringBuffer(64);
        String year = jd.getYearString();
        for (int i = 0; i < year.length(); i++) {
            ymd.append(_digit[year.charAt(i) - '0']);
        }
        ymd.append("年");
        ymd.append(_month[jd.getMonth() - 1]);
        ymd.append("月");
        ymd.append(_day[jd.getDay() - 1]);
        ymd.append("日");

        return ymd.toString();
    }

    /**
     * Null is treated as "0"; other text must parse as a BigDecimal or NumberFormatException is
     * thrown.
     */
    public static String Num2Chinese(String amount) {
        if (amount == null)
            amount = "0";
        return Num2Chinese(new java.math.BigDecimal(amount));
    }

    /**
     * new BigDecimal(double) takes the exact binary value, so 2.675 is slightly below 2.675 and
     * rounds to 2.67.
     */
    private static String Num2Chinese(final double amount) {
        return Num2Chinese(new java.math.BigDecimal(amount));

    }

    /**
     * Cents per unit, used to scale the rounded amount.
     */
    private static final java.math.BigDecimal _handred = new java.math.BigDecimal(
            100);
    /**
     * Half a cent, applied away from zero so that truncation rounds half up to the cent.
     */
    private static final java.math.BigDecimal _carry = new java.math.BigDecimal(
            "0.005");

    /**
     * Rounds to whole cents and splits off the last two digits as the fractional part. It writes
     * the integer part digit by digit with place and group units, inserting one zero char for each
     * run of zeros followed by a non-zero digit. 1005 gives "壹仟零伍圆整".
     */
    private static String Num2Chinese(final java.math.BigDecimal amount) {
        int ct = amount.compareTo(java.math.BigDecimal.ZERO);
        java.math.BigDecimal value;

        // round to cents and work on the amount in cents
        if (ct > 0)
            value = amount.add(_carry).multiply(_handred);
        else if (ct < 0)
            value = amount.subtract(_carry).multiply(_handred);
        else
            return "零圆整";

        // toBigInteger truncates toward zero, so with the half cent already applied 12.345 becomes
        // 1235, and 0.004 becomes 0, which returns the zero text.
        String valStr = value.toBigInteger().toString();
        if (valStr.equals("0"))
            return "零圆整";

        String prefix = "", suffix = "";
        String head = "", rail = "";

        if (valStr.charAt(0) == '-') {
            valStr = valStr.substring(1);
            prefix += "负";
        }

        int len = valStr.length();

        // Amounts under one unit leave head empty, so no '圆' is written and only the fractional
        // text remains.
        if (len <= 2) {
            rail = valStr;

            if (len == 1)
                rail = "0" + rail;
        } else {
            head = valStr.substring(0, len - 2);
            rail = valStr.substring(len - 2);
        }

        // The tenths unit is written only for a non-zero tenths digit, so "05" gives the zero
        // numeral, then five with the hundredths unit.
        if (rail.equals("00"))
            suffix = "整";
        else
            suffix = String.valueOf(_digit[rail.charAt(0) - '0'])
                    + ((rail.charAt(0) != '0') ? "角" : "")
                    + _digit[rail.charAt(1) - '0'] + "分";

        char[] chDig = head.toCharArray();
        char zero = '0';
        byte zeroSerNum = 0;

        len = chDig.length;
        int idx, vidx;
        for (int i = 0; i < len; i++) {
            // idx is the place inside the four-digit group (0 units, 3 thousands) and vidx the
            // group number from the right; for head "100000" the first digit has idx 1 and vidx 1.
            idx = (len - i - 1) % 4;

            vidx = (len - i - 1) / 4;
            // A zero only records a pending zero char, so runs collapse to one and trailing zeros
            // add nothing; the group unit is still written at a group's unit place when fewer than
            // four zeros in a row were seen, as "100000" gives "壹拾万".
            if (chDig[i] == '0') {
                zeroSerNum++;
                if (zero == '0') {
                    zero = _digit[0];
                } else if (idx == 0 && vidx > 0 && zeroSerNum < 4) {
                    prefix += _vunit[vidx - 1];
                    zero = '0';
                    continue;
                }
                if (idx == 0 && vidx > 0 && zeroSerNum < 4) {
                    prefix += _vunit[vidx - 1];
                } else if (idx == 0 && vidx > 0 && zeroSerNum < 8
                        && vidx == 2) {
                    prefix += _vunit[vidx - 1];
                }
                continue;
            } else {
                zeroSerNum = 0;
            }
            // The pending zero is written only now that a non-zero digit follows.
            if (zero != '0') {
                prefix += zero;
                zero = '0';
            }
            prefix += _digit[chDig[i] - '0'];
            if (idx > 0)
                prefix += _hunit[idx - 1];
            if (idx == 0 && vidx > 0) {
                prefix += _vunit[vidx - 1];
            }
        }

        if (head.length() > 0)
            prefix += '圆';

        return prefix + suffix;

    }


    /**
     * Null gives ""; any other string is returned as it is.
     */
    public static String maskNull(String s) {
        return s == null ? "" : s;
    }

}
