/*
 * Splits a SELECT statement into its clause texts so callers can rebuild it, for example as a
 * count query. Tokens come from nextToken, nextInternal drops whitespace (or records it into the
 * save buffer) and next joins two-word keywords such as "order by". The parseXxx methods run as a
 * chain: each calls skipTo, which copies tokens into the shared save buffer until it meets a
 * top-level keyword, stores the buffer as its clause and hands on to the method for that keyword.
 * Parentheses are counted and quoted literals are single tokens, so keywords inside subqueries or
 * strings do not end a clause.
 */
package com.wk.db.util;

public class SQLParser extends ParserBase {
	/**
	 * Set when the select list starts with DISTINCT.
	 */
	boolean distinct = false;
	/**
	 * Set once any count, sum, max, min or avg token is seen in the select list.
	 */
	boolean aggregate = false;

	/**
	 * Clause texts without their keyword, trimmed; each stays null when the statement has no such
	 * clause.
	 */
	String selectClause;
	String distinctClause;
	String intoClause;
	String fromClause;
	String whereClause;
	String groupByClause;
	String havingClause;
	String unionClause;
	String orderByClause;

	public SQLParser(String sql) {
		super(sql);
	}

	/**
	 * Returns null unless the first non-blank token is SELECT (any case).
	 */
	public SQLSelect parse() {
		String token = next();
		if (token != null && token.equalsIgnoreCase("select")) {
			parseSelect();
			return new SQLSelect(this);
		} else {
			return null;
		}
	}

	/**
	 * Pushback state: lastToken holds one ungot token and lastSkip the whitespace that preceded
	 * it, so it can be restored into the save buffer when the token is read again.
	 */
	private String lastToken = null;
	private String lastSkip = null;
	private String skipped = "";
	private String currToken = null;

	private String next() {
		return next(false);
	}

	/**
	 * Reads one token ahead while recording skipped whitespace into the buffer, then moves that
	 * whitespace into skipped and truncates the buffer to where it was.
	 */
	private String lookAhead() {
		int mark = save.length();
		String nt = nextInternal(true);
		skipped = save.substring(mark);
		save.setLength(mark);
		return nt;
	}

	/**
	 * Joins "group"/"order" followed by "by", and "for" followed by "update" or "read", into one
	 * token; when no second word follows, the peeked token is pushed back together with its
	 * whitespace.
	 */
	private String next(boolean saveSkip) {
		String token = nextInternal(saveSkip);
		if (token == null)
			return null;

		if (token.equalsIgnoreCase("group") || token.equalsIgnoreCase("order")) {
			String nt = lookAhead();
			if (nt != null && nt.equalsIgnoreCase("by")) {
				currToken = token + " by";
				if (saveSkip) {
					saveSpace();
				}
				return currToken;
			} else {
				if (saveSkip) {
					lastSkip = skipped;
				}
				unget(nt);
				return token;
			}
		} else if (token.equalsIgnoreCase("for")) {
			String nt = lookAhead();
			if (nt != null && nt.equalsIgnoreCase("update")) {
				currToken = "for update";
				if (saveSkip) {
					saveSpace();
				}
				return currToken;
			} else if (nt != null && nt.equalsIgnoreCase("read")) {
				currToken = "for readonly";
				if (saveSkip) {
					saveSpace();
				}
				return currToken;
			} else {
				if (saveSkip) {
					lastSkip = skipped;
				}
				unget(nt);
				return token;
			}
		} else {
			return token;
		}
	}

	private boolean isSkipToken(String token) {
		if (token.length() == 1) {
			char ch = token.charAt(0);
			return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
		}
		return false;
	}

	/**
	 * A pushed-back token is returned first; with saveSkip its saved whitespace goes back into the
	 * buffer before it.
	 */
	private String nextInternal(boolean saveSkip) {
		if (lastToken != null) {
			if (saveSkip && lastSkip != null) {
				save(lastSkip);
			}
			lastSkip = null;
			currToken = lastToken;
			lastToken = null;
			return currToken;
		}
		for (;;) {
			String token = nextToken();
			if (token == null) {
				currToken = null;
				return null;
			}
			if (isSkipToken(token)) {
				if (saveSkip) {
					save(token);
				}
				continue;
			}
			currToken = token;
			return token;
		}
	}

	/**
	 * Whitespace is returned one character per token so nextInternal can skip or save it; a quoted
	 * literal comes back whole, quotes included.
	 */
	private String nextToken() {
		int ch = getc();
		if (ch == EOF)
			return null;
		if (isSpace(ch))
			return String.valueOf((char) ch);
		if (isStartIdentifierChar((char) ch))
			return getIdentifier(ch);
		if (ch == '\'') {
			String str = getSkipTo('\'');
			return '\'' + str + '\'';
		}
		return String.valueOf((char) ch);
	}

	private String current() {
		return currToken;
	}

	private void unget(String token) {
		lastToken = token;
	}

	/**
	 * Collects the text of the clause being read; getSaveClause empties it.
	 */
	StringBuffer save = new StringBuffer();

	private void save(String token) {
		save.append(token);
	}

	private void saveCurrent() {
		save.append(currToken);
	}

	/**
	 * Keeps a space between a merged keyword and the preceding saved text.
	 */
	private void saveSpace() {
		if (save.length() > 0 && save.charAt(save.length() - 1) != ' ') {
			save(" ");
		}
	}

	private void clearSave() {
		save.setLength(0);
	}

	private String getSaveClause() {
		String clause = save.toString().trim();
		clearSave();
		return clause;
	}

	/**
	 * An ALL keyword is dropped, and any other first word is pushed back to start the select list.
	 */
	private void parseSelect() {
		String token = next();
		if (token == null) {
			return;
		}
		if (token.equalsIgnoreCase("all")) {
			parseFrom();
		} else if (token.equalsIgnoreCase("distinct")) {
			distinct = true;
			parseDistinct();
		} else {
			unget(token);
			parseFrom();
		}
	}

	/**
	 * For "distinct on (a) b from t" the saved text becomes "on (a)": skipTo stops at the ")" that
	 * closes the level opened by "(", without saving it, so ")" is appended by hand.
	 */
	private void parseDistinct() {
		String token = next();
		if (token == null) {
			return;
		}
		if (token.equalsIgnoreCase("on")) {
			save(token);
			saveSpace();
			token = next();
			if (token == null || !token.equals("(")) {
				expectExcept(token, "(");
			} else {
				unget(token);
				token = skipTo(new String[] { ")" });
				if (token != null) {
					distinctClause = getSaveClause() + ")";
					parseFrom();
				}
			}
		} else {
			unget(token);
			parseFrom();
		}
	}

	/**
	 * Only this skipTo checks for aggregates, so the select list alone sets the flag. For "select
	 * a, count(*) from t" the list is saved up to "from", giving "a, count(*)".
	 */
	private void parseFrom() {
		String token = skipTo(true, new String[] { "into", "from" });
		selectClause = getSaveClause();
		if (token != null && token.equalsIgnoreCase("into")) {
			token = skipTo(new String[] { "from" });
			intoClause = getSaveClause();
		}
		// With no FROM, parsing stops and fromClause stays null.
		if (token == null) {
			return;
		}
		// Any keyword that can follow FROM ends it; after that each method accepts only the
		// keywords that may come later.
		token = skipTo(new String[] { "where", "group by", "having", "union", "order by", "for update", "for readonly" });
		fromClause = getSaveClause();
		if (token != null) {
			if (token.equalsIgnoreCase("where")) {
				parseWhere();
			} else if (token.equalsIgnoreCase("group by")) {
				parseGroupBy();
			} else if (token.equalsIgnoreCase("having")) {
				parseHaving();
			} else if (token.equalsIgnoreCase("union")) {
				parseUnion();
			} else if (token.equalsIgnoreCase("order by")) {
				parseOrderBy();
			} else if (token.equalsIgnoreCase("for update")) {
			} else if (token.equalsIgnoreCase("for readonly")) {
			}
		}
	}

	private void parseWhere() {
		String token = skipTo(new String[] { "group by", "having", "union", "order by", "for update", "for readonly" });
		whereClause = getSaveClause();
		if (token != null) {
			if (token.equalsIgnoreCase("group by")) {
				parseGroupBy();
			} else if (token.equalsIgnoreCase("having")) {
				parseHaving();
			} else if (token.equalsIgnoreCase("union")) {
				parseUnion();
			} else if (token.equalsIgnoreCase("order by")) {
				parseOrderBy();
			} else if (token.equalsIgnoreCase("for update")) {
			} else if (token.equalsIgnoreCase("for readonly")) {
			}
		}
	}

	private void parseGroupBy() {
		String token = skipTo(new String[] { "having", "union", "order by", "for update", "for readonly" });
		groupByClause = getSaveClause();
		if (token != null) {
			if (token.equalsIgnoreCase("having")) {
				parseHaving();
			} else if (token.equalsIgnoreCase("union")) {
				parseUnion();
			} else if (token.equalsIgnoreCase("order by")) {
				parseOrderBy();
			} else if (token.equalsIgnoreCase("for update")) {
			} else if (token.equalsIgnoreCase("for readonly")) {
			}
		}
	}

	private void parseHaving() {
		String token = skipTo(new String[] { "union", "order by", "for update", "for readonly", });
		havingClause = getSaveClause();
		if (token != null) {
			if (token.equalsIgnoreCase("union")) {
				parseUnion();
			} else if (token.equalsIgnoreCase("order by")) {
				parseOrderBy();
			} else if (token.equalsIgnoreCase("for update")) {
			} else if (token.equalsIgnoreCase("for readonly")) {
			}
		}
	}

	private void parseUnion() {
		String token = skipTo(new String[] { "order by", "for update", "for readonly" });
		unionClause = getSaveClause();
		if (token != null) {
			if (token.equalsIgnoreCase("order by")) {
				parseOrderBy();
			} else if (token.equalsIgnoreCase("for update")) {
			} else if (token.equalsIgnoreCase("for readonly")) {
			}
		}
	}

	private void parseOrderBy() {
		String token = skipTo(new String[] { "for update", "for readonly" });
		orderByClause = getSaveClause();
		if (token != null) {
			if (token.equalsIgnoreCase("for update")) {
			} else if (token.equalsIgnoreCase("for readonly")) {
			}
		}
	}

	private String skipTo(String... strs) {
		return skipTo(false, strs);
	}

	private boolean isAggregate(String token) {
		return token.equalsIgnoreCase("count") || token.equalsIgnoreCase("sum") || token.equalsIgnoreCase("max") || token.equalsIgnoreCase("min") || token.equalsIgnoreCase("avg");
	}

	/**
	 * Tokens are saved with their whitespace until a listed keyword appears at parenthesis depth
	 * zero; the keyword itself is not saved, and the end of input returns null with the clause
	 * left in the buffer.
	 */
	private String skipTo(boolean checkAggregate, String... strs) {
		int level = 0;
		for (;;) {
			String token = next(true);
			if (token == null) {
				return null;
			}
			if (checkAggregate) {
				if (!aggregate) {
					aggregate = isAggregate(token);
				}
			}
			// The depth is updated before the keyword test, so a ")" that brings the depth back to
			// zero can itself end the clause, as parseDistinct relies on.
			if (token.equals("(")) {
				level++;
			} else if (token.equals(")")) {
				level--;
			}
			if (level == 0) {
				for (int i = 0; i < strs.length; i++) {
					if (token.equalsIgnoreCase(strs[i])) {
						return token;
					}
				}
			}
			save(token);
		}
	}

	private void expect(String str) {
		String token = next();
		if (token == null || !token.equalsIgnoreCase(str)) {
			expectExcept(token, str);
		}
	}

	/**
	 * Builds a message such as "except [(] but [x]" and throws it.
	 */
	private void expectExcept(String token, String... strs) {
		StringBuffer sb = new StringBuffer(128);
		sb.append("except [");
		for (int i = 0; i < strs.length; i++) {
			sb.append(strs[i]);
			if (i < strs.length - 1) {
				sb.append(',');
			}
		}
		sb.append("] but [");
		sb.append(token);
		sb.append(']');
		throw except(sb.toString());
	}

	private RuntimeException except(String msg) {
		return new RuntimeException(msg);
	}

	/**
	 * The colon lets named parameters such as ":id" read as one identifier; digits and dots may
	 * follow the first character, so "t.col1" is one token.
	 */
	protected boolean isStartIdentifierChar(char ch) {
		return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || ch == '$' || ch == '_' || ch == ':';
	}

	@Override
	protected boolean isIdentifierChar(char ch) {
		return isStartIdentifierChar(ch) || (ch >= '0' && ch <= '9') || ch == '.';
	}
}
