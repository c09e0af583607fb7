/*
 * Recursive-descent JSON parser over a char array with a one-char pushback slot. parse resets the
 * cursor fields and calls getObject, which dispatches on the first non-blank char to the readers
 * for strings, dates, arrays, objects, numbers and literals. Each reader sets current_obj_type
 * just before it returns; getArray reads it after each element to decide whether to build a
 * primitive array. The cursor and type fields are per instance, so one instance handles one parse
 * at a time. Beyond standard JSON, the parser also accepts single quotes, unquoted identifier
 * keys, and quoted $D('...') date literals.
 */
package com.wk.util.json;

import com.wk.util.JaDate;

import java.util.ArrayList;
import java.util.List;

/**
 * JSONParser<br>
 * Json串中对象的key由子类的createHash()处理，对于value的处理：<br>
 * JaDate  --------------->  wk.util.JaDate<br>
 * 数组    --------------->  元素类型一致时为int[]/double[]/String[]/boolean[]，否则List<Object><br>
 * 对象    --------------->  createHash()生成的对象<br>
 * boolean --------------->  Boolean<br>
 * 数字    --------------->  Integer(存在小数点或超出范围时Double)
 */
@SuppressWarnings("all")
abstract class JSONParserBase {
    /**
     * EOF and UNMATCH are cursor/array sentinels; the codes from UNKNOWN down are value types.
     * UNKNOWN shares -1 with EOF, but the two are never compared.
     */
    private static final int EOF      = -1;
    private static final int UNMATCH  = -2;
    private static final int UNKNOWN  = -1;
    private static final int NULL     = 0;
    private static final int BOOL     = 1;
    private static final int STRING   = 2;
    private static final int INT      = 3;
    private static final int DOUBLE   = 4;
    private static final int BEAN     = 5;
    private static final int ARRAY    = 6;
    private static final int JADATA   = 7;

    /**
     * Written by the reader of the most recent value; read by getArray right after each getObject
     * call.
     */
    private int current_obj_type;

    @SuppressWarnings({ "all" })
    public Object parse(String string) throws JSONException {
        lastc       = EOF;
        pos         = 0;
        jsonStr     = string;
        text        = string.toCharArray();
        total       = text.length;
        return getObject();
    }
    private Object getObject() throws JSONException {
        int c = skipWhiteSpace();
        // A quote may begin a $D( date literal. isJadate peeks ahead and rewinds if it is not one.
        if (c == '"' || c == '\'') {
            if (isJadate())
                return getJaDate((char)c);
            else
                return getString((char)c);
        }
        if (c == '[') {
            return getArray();
        }
        if (c == '{') {
            return getHash();
        }
        if ((c >= '0' && c <= '9') || c == '-' ) {
            return getNumber(c);
        }
        if (c == 't') {   // true?
            if (getc() == 'r' && getc() == 'u' && getc() == 'e') {
                current_obj_type = BOOL;
                return Boolean.TRUE;
            }
            throw new JSONException("Input string is not well formed JSON").addScene("json str", jsonStr);
        }
        if (c == 'f') {   // false?
            if (getc() == 'a' && getc() == 'l' && getc() == 's' && getc() == 'e') {
                current_obj_type = BOOL;
                return Boolean.FALSE;
            }
            throw new JSONException("Input string is not well formed JSON").addScene("json str", jsonStr);
        }
        if (c == 'n') {   // null ?
            if (getc() == 'u' && getc() == 'l' && getc() == 'l') {
                current_obj_type = NULL;
                return null;
            }
            throw new JSONException("Input string is not well formed JSON").addScene("json str", jsonStr);
        }
        // Empty or all-blank input yields null.
        if (c == EOF) {
            return null;
        }
        throw new JSONException("Input string is not well formed JSON").addScene("json str", jsonStr);
    }

    protected abstract IHash createHash();

    /**
     * $D('1976-4-18 12:23')
     * @return
     */
    private boolean isJadate() {
        // The quote was consumed by skipWhiteSpace, so the pushback slot is empty. Every char read
        // here came from text, which is why undogetc can rewind pos by the count read.
        if (getc() == '$') {
            if (getc() == 'D')
                if (getc() == '(') {
                    int c = getc();
                    if (c == '\'' || c == '"')
                        return true;
                    else
                        undogetc(4);  // 3 character of $D(
                    return false;
                }
                else
                    undogetc(3);  // 2 character of $D
            else
                undogetc(2); // 1 character of $
        }
        else
            undogetc(1);  // 0 character
        return false;
    }
    private Object getHash() throws JSONException {
        int c;
        String key;
        Object value;
        IHash ret = createHash();

        if ((c = skipWhiteSpace()) != '}') {
            // Pushes back the first key char so getIdOrString sees it.
            ungetc(c);
            do {
                key = getIdOrString();  // key must be id or string
                expect(':');
                value = null;
                try {
                    value = getObject();
                }
                catch (JSONException je) {
                    // Wraps the failure with the member key. A nested object adds one wrapper per
                    // level.
                    throw new JSONException("SYS_JSON_OBJECT_ERROR", je).addScene("key", key);
                }
                ret.put(key, value);
            }
            while ((c = skipWhiteSpace()) == ',');

            if (c != '}') {
                throw new JSONException("Unexpected char [" + (char)c + "]").addScene("json str", jsonStr);
            }
        }
        // Set after the member values, so an enclosing array records BEAN rather than the last
        // member's type.
        current_obj_type = BEAN;
        return ret.getObject();
    }
    @SuppressWarnings({ "all" })
    private Object getArray() throws JSONException {
        List<Object> ret  = new ArrayList<Object>();
        int c             = -1;
        int type          = UNKNOWN;

        for(;;) {    // 记录元素类型，类型一致时返回基本类型数组
            // A ']' right after a comma also ends the array, so a trailing comma is accepted; for
            // example, [1,2,] gives int[]{1,2}.
            if ((c = skipWhiteSpace()) == ']') {
                break;
            }
            ungetc(c);
            Object value  = getObject();
            // The first element fixes the type. For example, [1, 2.5] moves INT to DOUBLE and
            // gives double[]{1.0, 2.5}. [1, "a"] becomes UNMATCH and stays a List.
            if (type == UNKNOWN) {
                type = current_obj_type;
            } else if (type != UNMATCH && type != current_obj_type) {
                if (type == INT && current_obj_type == DOUBLE) {
                    type = DOUBLE;
                }
                else if (type == DOUBLE && current_obj_type == INT) {
                    // do nothing
                }
                else {
                    type = UNMATCH;
                }
            }
            ret.add(value);
            if ((c = skipWhiteSpace()) == ',') {
                continue;
            }
            else if (c != ']') {
                throw new JSONException("Unexpected char [" + (char)c + "]").addScene("json str", jsonStr);
            }
            else {
                break;
            }
        }

        // Overwritten after the elements so that a parent array sees ARRAY.
        current_obj_type = ARRAY;
        // Only INT, STRING, DOUBLE and BOOL become primitive or String arrays. Empty arrays
        // (UNKNOWN) and arrays of objects, arrays, nulls or dates stay a List.
        if (type == INT) {
            int[] iv = new int[ret.size()];
            for (int i = 0; i < iv.length; i++) {
                iv[i] = ((Integer)ret.get(i)).intValue();
            }
            return iv;
        }
        else if (type == STRING) {
            String[] sv = new String[ret.size()];
            for (int i = 0; i < sv.length; i++) {
                sv[i] = (String)ret.get(i);
            }
            return sv;
        }
        else if (type == DOUBLE) {
            double[] dv = new double[ret.size()];
            for (int i = 0; i < dv.length; i++) {
                // Number is used because elements read as Integer before the widening to DOUBLE
                // are still Integers.
                dv[i] = ((Number)ret.get(i)).doubleValue();
            }
            return dv;
        }
        else if (type == BOOL) {
            boolean[] bv = new boolean[ret.size()];
            for (int i = 0; i < bv.length; i++) {
                bv[i] = ((Boolean)ret.get(i)).booleanValue();
            }
            return bv;
        }
        else {
            return ret;
        }
    }


    /**
     * [-]xxx[.xxx][[e|E][+|-]xxx]
     * @param c
     * @return
     */
    private Number getNumber(int c) {
        // hasDigit means a decimal point was seen. An exponent alone does not set it.
        StringBuffer  buf = new StringBuffer(32);
        boolean       hasDigit = false;

        buf.append((char)c);
        addDigits(buf);
        if ((c = getc()) == '.') {
            hasDigit = true;
            buf.append('.');
            addDigits(buf);
            c = getc();
        }
        if (c == 'e' || c == 'E') {
            buf.append((char)c);
            // Accepts a sign or the first exponent digit; addDigits then reads the rest.
            if ((c = getc()) == '+' || c == '-') {
                buf.append((char)c);
            }
            else if (c >= '0' && c <= '9') {
                buf.append((char)c);
            }
            addDigits(buf);
        }
        else {
            // Pushes back the char that ended the number so the caller can read it.
            ungetc(c);
        }

        if (hasDigit) {
            current_obj_type = DOUBLE;
            return toDouble(buf.toString());
        }
        else {
            current_obj_type = INT;
            try {
                // Integers without a point that fail Integer.valueOf fall back to Double. For
                // example, 1e5 becomes 100000.0 and 3000000000 becomes 3.0E9.
                return Integer.valueOf(buf.toString());
            } catch (NumberFormatException ne) {
                current_obj_type = DOUBLE;
                return toDouble(buf.toString());
            }
        }
    }

    /**
     * Turns malformed text such as "-" or "1e" into a JSONException.
     */
    private Double toDouble(String s) {
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException ne) {
            throw new JSONException("Input string is not well formed JSON").addScene("json str", jsonStr);
        }
    }

    /**
     * 字符串形式:  $D(xxxx)
     * @param quote
     * @return
     */
    private JaDate getJaDate(char quote) {
        // Reads the rest of a literal such as "$D('1976-4-18 12:23')" after "$D(' has been
        // consumed. Chars up to the first inner quote form the date text, that quote must be
        // followed by ')', and the outer quote then ends the value.
        StringBuffer buf = new StringBuffer(32);
        int          c;
        boolean      closed = false;

        for(;;) {
            if ((c = getc()) == EOF) {
                throw new JSONException("Unterminated JaDate string").addScene("json str", jsonStr);
            }
            if (c == quote && closed) {
                break;
            }
            // Either quote kind ends the date text, whichever quote opened it.
            if ((c == '\'' || c == '"') && !closed) {  // data string end
                if ((c = getc()) != ')') {
                    throw new JSONException("Unterminated JaDate end string").addScene("json str", jsonStr);
                }
                closed = true;
            }
            else {
                buf.append((char)c);
            }
        }
        current_obj_type = JADATA;
        return JaDate.valueOf(buf.toString());
    }

    /**
     * a quoted string
     * @param quote
     * @return
     */
    private String getString(char quote) {
        // The opening quote, single or double, must also close the string. A quote of the other
        // kind is kept as a literal char.
        StringBuffer buf = new StringBuffer(32);
        int c;

        for(;;) {
            c = getc();
            if (c == EOF) {
                throw new JSONException("Unterminated string").addScene("json str", jsonStr);
            }
            if (c == quote) {
                break;
            }

            if (c == '\\') {
                c = getc();

                if (c == 't') {
                    buf.append('\t');
                }
                else if (c == 'n') {
                    buf.append('\n');
                }
                else if (c == '\\') {
                    buf.append('\\');
                }
                else if (c == 'r') {
                    buf.append('\r');
                }
                else if (c == 'b') {
                    buf.append('\b');
                }
                else if (c == 'f') {
                    buf.append('\f');
                }
                else if (c == '"') {
                    buf.append('"');
                }
                else if (c == '\'') {
                    buf.append('\'');
                }
                else if (c == 'u') {
                    buf.append(getUnicode());
                }
                else if (c == '/') {
                    buf.append('/');
                }
                else {
                    // An unknown escape is kept as written; for example, \q stays as a backslash
                    // followed by q.
                    buf.append('\\').append((char)c);
                }
            }
            else {
                buf.append((char)c);
            }
        }

        current_obj_type = STRING;
        return buf.toString();
    }

    /**
     * identifier consists of [a-zA-Z0-9_$]
     * @param c  已读入的第一个字符
     * @return   identifier
     */
    private String getIdentifier(int c) {
        // The first char is appended unchecked, so any non-blank char starts a key. The key ends
        // at the first char outside [a-zA-Z0-9_$].
        StringBuffer buf = new StringBuffer(32);

        buf.append((char)c);
        for(;;) {
            c = getc();
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') ||
                    (c >= '0' && c <= '9') || c == '_' || c == '$') {
                buf.append((char)c);
            }
            else {
                break;
            }
        }
        ungetc(c);
        return buf.toString();
    }

    /**
     * while (c >= '0' && c <= '9') buf.append((char)c) ...
     * @param buf  一个StringBuffer的引用
     */
    private void addDigits(StringBuffer buf) {
        int c;
        for(;;) {
            c = getc();
            if (c >= '0' && c <= '9') {
                buf.append((char)c);
            }
            else {
                break;
            }
        }
        // The pushback slot holds only this char, so the caller must read it before calling ungetc
        // again.
        ungetc(c);
    }

    /**
     * get unicode
     */
    private char getUnicode() {
        // Reads exactly four chars. Non-hex chars are consumed but add nothing. For example, 4e2d
        // gives 0x4, 0x4E, 0x4E2, then 0x4E2D, while 41zz gives 0x41.
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int c = getc();
            if (c >= '0' && c <= '9') {
                value = (value << 4) + c - '0';
            } else if (c >= 'a' && c <= 'f') {
                value = (value << 4) + c - 'a' + 10;
            } else if (c >= 'A' && c <= 'F') {
                value = (value << 4) + c - 'A' + 10;
            }
        }
        return (char) value;
    }

    /**
     * get identifier or string
     */
    private String getIdOrString() {
        int c = skipWhiteSpace();
        // Quoted keys go through string escapes; anything else is read as an identifier.
        if (c == '"' || c == '\'') {
            return getString((char)c);
        }
        else {
            return getIdentifier(c);
        }
    }
    /**
     * the next non-blank char must be the expected one
     */
    private void expect(char expected) {
        int c;
        // Leading blanks are skipped. Any other char, EOF included, is an error.
        if ((c = skipWhiteSpace()) != expected) {
            throw new JSONException("Expected " + expected + " character").addScene("json str", jsonStr);
        }
    }


    /**
     * text, pos and total form the cursor over the current input. lastc is the single pushback
     * slot, and EOF there means the slot is empty.
     */
    private char[]  text;
    private int     pos;
    private int     total;
    private int     lastc     = EOF;
    private String  jsonStr;

    private int getc() {
        // A pushed-back char is returned before reading continues from text.
        if (lastc != EOF) {
            int c = lastc;
            lastc = EOF;
            return c;
        }
        if (pos < total) {
            return text[pos++];
        }
        return EOF;
    }

    private void ungetc(int c) {
        // Replaces any char already pushed back. Pushing back EOF leaves the slot empty, and the
        // next read at the end of input gives EOF again.
        lastc = c;
    }

    private void undogetc(int i) {
        // Discards the pushback slot and moves pos back i chars. This is only valid when those
        // chars were read from text.
        lastc = EOF;
        pos -= i;
    }
    /**
     * skipped white space
     */
    private int skipWhiteSpace() {
        // Only space, tab, CR and LF are skipped; the char returned is consumed.
        int c;
        for(;;) {
            switch ((c = getc())) {
            case ' ':
            case '\t':
            case '\r':
            case '\n':
                continue;
            default  :
                return c;
            }
        }
    }

}
