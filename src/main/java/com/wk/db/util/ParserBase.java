/*
 * Character scanner base for hand-written parsers: it walks a char array from a start offset to an
 * end index, and subclasses build tokens from getc, ungetc and the helper readers. Every reader
 * pulls characters through getc, so a character pushed back with ungetc comes out before the array
 * advances. The string and skip-to readers consume their stop character and leave it out of the
 * result, while getIdentifier pushes its terminator back. Subclasses decide which characters
 * continue an identifier.
 */
package com.wk.db.util;

public abstract class ParserBase {

	/**
	 * Sentinels that lie outside the char range, so they never clash with a real character
	 * returned by getc.
	 */
	protected final int EOF = -1;
	protected final int NOVALUE = -2;

	protected int pos;
	protected int total;
	protected char text[];
	/**
	 * One-slot pushback buffer; NOVALUE means empty, and a second ungetc before a getc overwrites
	 * the first.
	 */
	protected int lastc = NOVALUE;

	protected abstract boolean isIdentifierChar(char ch);

	/**
	 * total is an end index (offset + length), not a count, so a slice of a larger array stops at
	 * its own end.
	 */
	protected ParserBase(char chars[], int offset, int length) {
		lastc = NOVALUE;
		pos = offset;
		text = chars;
		total = offset + length;
	}

	protected ParserBase(char chars[]) {
		this(chars, 0, chars.length);
	}

	protected ParserBase(String sql) {
		this(sql.toCharArray());
	}

	/**
	 * Reads after the opening quote up to the matching quote, decoding backslash escapes; end of
	 * input before the closing quote throws.
	 */
	protected String getString(char quote) {
		StringBuffer buf = new StringBuffer(32);
		for (int c;;) {
			c = getc();
			if (c == EOF)
				throw new RuntimeException("Unterminated string");
			if (c == quote)
				return buf.toString();
			// For an unknown escape such as \x, both the backslash and the character are kept as
			// written.
			if (c == '\\') {
				c = getc();
				if (c == 't')
					buf.append('\t');
				else if (c == 'n')
					buf.append('\n');
				else if (c == '\\')
					buf.append('\\');
				else if (c == 'r')
					buf.append('\r');
				else if (c == 'b')
					buf.append('\b');
				else if (c == 'f')
					buf.append('\f');
				else if (c == '"')
					buf.append('"');
				else if (c == '\'')
					buf.append('\'');
				else if (c == 'u')
					buf.append(getUnicode());
				else
					buf.append('\\').append((char) c);
			} else
				buf.append((char) c);
		}
	}

	/**
	 * Consumes exactly four characters and builds the value in base 16, so "0041" gives 0x41,
	 * which is 'A'; characters that are not hex digits add nothing to the value.
	 */
	protected char getUnicode() {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int c = getc();
			if (c >= '0' && c <= '9')
				value = (value << 4) + c - '0';
			else if (c >= 'a' && c <= 'f')
				value = (value << 4) + c - 'a' + 10;
			else if (c >= 'A' && c <= 'F')
				value = (value << 4) + c - 'A' + 10;
		}
		return (char) value;
	}

	/**
	 * The caller has already read the first character c; the first character that fails
	 * isIdentifierChar is pushed back so the next read sees it.
	 */
	protected String getIdentifier(int c) {
		StringBuffer buf = new StringBuffer(32);
		buf.append((char) c);
		for (;;) {
			c = getc();
			if (isIdentifierChar((char) c))
				buf.append((char) c);
			else {
				ungetc(c);
				return buf.toString();
			}
		}
	}

	protected String getSkipTo(char needle) {
		StringBuffer buf = new StringBuffer(64);
		int ch;
		for (;;) {
			ch = getc();
			if (ch == EOF)
				throw new RuntimeException("Unexpected end of input");
			if (ch == needle)
				return buf.toString();
			buf.append((char) ch);
		}
	}

	protected String getPairSkipTo(char pair_start, char pair_end) {
		return getPairSkipTo(pair_start, pair_end, pair_end);
	}

	/**
	 * The depth counter is updated before the needle test, so the needle ends the read only when
	 * the depth after this character is zero.
	 */
	protected String getPairSkipTo(char pair_start, char pair_end, char needle) {
		StringBuffer buf = new StringBuffer(64);
		int level = 0;
		int ch;
		for (;;) {
			ch = getc();
			if (ch == EOF)
				throw new RuntimeException("Unexpected end of input");

			if (pair_start == ch)
				level++;
			else if (pair_end == ch)
				level--;

			if (level == 0 && ch == needle)
				return buf.toString();
			buf.append((char) ch);
		}
	}

	/**
	 * A pushed-back character takes priority; otherwise EOF is returned once pos reaches total.
	 */
	protected int getc() {
		if (lastc != NOVALUE) {
			int c = lastc;
			lastc = NOVALUE;
			return c;
		} else
			return (pos < total) ? text[pos++] : EOF;
	}

	protected void ungetc(int c) {
		lastc = c;
	}

	protected boolean isSpace(int c) {
		return c == ' ' || c == '\t' || c == '\n' || c == '\r';
	}

	/**
	 * Returns the first character that is not a space, tab, newline or carriage return, already
	 * consumed; the caller must ungetc it if it is needed again.
	 */
	protected int skipWhiteSpace() {
		for (;;) {
			int c = getc();
			if (!isSpace(c))
				return c;
		}
	}
}
