/*
 * Parses a name expression of identifiers joined by '|' and '&' with parentheses, and builds a
 * tree of Or and And nodes whose leaves come from MethodCacheControl.create. Parsing is recursive
 * descent: parseOr calls parseAnd, which calls parseTerm, so '&' binds tighter than '|'. For
 * example, "a|b&c" becomes Or(a, And(b, c)). Both operators group from the left, so "a&b&c"
 * becomes And(And(a, b), c). Each error is a DBException that carries the whole name.
 */
package com.wk.db;

import com.wk.db.util.ParserBase;
import com.wk.lang.BaseException;

class Parser extends ParserBase {
    final String name;

    public Parser(String name) {
        super(name);
        this.name = name;
    }

    public final IEnabled parse() {
        IEnabled t = parseExp();
        int ch = skipWhiteSpace();
        // After a full expression, only the end of input (-1) may remain. For example, "a b" fails
        // on 'b'.
        if (ch != -1) throw unexpectedChar(ch);

        return t;
    }

    private IEnabled parseExp() {
        return parseOr();
    }

    private IEnabled parseOr() {
        IEnabled t1 = parseAnd();
        int ch = skipWhiteSpace();
        while (ch == '|') {
            IEnabled t2 = parseAnd();
            t1 = new Or(t1, t2);
            ch = skipWhiteSpace();
        }

        // The character that ended the loop is pushed back so that the caller can inspect it, such
        // as a ')' for expect or the end of input for parse.
        ungetc(ch);
        return t1;
    }

    private IEnabled parseAnd() {
        IEnabled t1 = parseTerm();
        int ch = skipWhiteSpace();
        while (ch == '&') {
            IEnabled t2 = parseTerm();
            t1 = new And(t1, t2);
            ch = skipWhiteSpace();
        }

        ungetc(ch);
        return t1;
    }

    private IEnabled parseTerm() {
        int ch = skipWhiteSpace();
        switch (ch) {
            // Input that ends where an operand is required, such as "a|" or "(", is reported as an
            // unexpected end.
            case -1:
                throw new DBException("SYS_DB_METHOD_CACHE_NAME_UNEXPECTED_END").addScene("Name", name);
            case '(':
                IEnabled t = parseExp();
                expect(')');
                return t;

            default:
                // Identifiers must start with an ASCII letter. After that, digits and '_' are also
                // allowed, so "a_1" is valid but "_a" and "1a" fail here.
                if (isStartIdentifierChar((char)ch)) {
                    String s = getIdentifier(ch);
                    return MethodCacheControl.create(s);
                }
                throw unexpectedChar(ch);
        }
    }

    protected void expect(char needle) {
        int c = skipWhiteSpace();
        if (c != needle) {
            throw new DBException("SYS_DB_METHOD_CACHE_NAME_EXPECTED_RIGHT_BRACKET").addScene("Pos", pos - 1).addScene("Name", name);
        }
    }

    protected BaseException unexpectedChar(final int ch) {
        return new DBException("SYS_DB_METHOD_CACHE_NAME_UNEXPECTED_CHAR")
            .addScene("Char", Character.valueOf((char) ch))
            .addScene("Pos", pos - 1)
            .addScene("Name", name);
    }

    protected boolean isStartIdentifierChar(char ch) {
        if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))
            return true;
        return false;
    }

    @Override
    protected boolean isIdentifierChar(char ch) {
        if (isStartIdentifierChar(ch) || (ch >= '0' && ch <= '9') || ch == '_')
            return true;
        return false;
    }
}
