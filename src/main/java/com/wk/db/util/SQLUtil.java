/*
 * Static helpers for rewriting SQL text. They derive a count query from a parsed SELECT, cut WHERE
 * conditions out of raw text, build paging SQL through a Dialect and classify a statement by its
 * first keyword. getCountSql uses SQLParser and SQLSelect, while the WHERE cut and the keyword
 * tests scan the raw characters.
 */
package com.wk.db.util;

import com.wk.db.dialect.Dialect;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLUtil {
	/**
	 * The surrounding spaces keep the match away from words that merely contain "where".
	 */
	private final static String WHERE = " where ";
	private final static Pattern P_WHERE = Pattern.compile(WHERE, Pattern.CASE_INSENSITIVE);
	private final static int WHERE_LENGTH = WHERE.length();

	/**
	 * Cuts out every " where " and its condition up to the first unbalanced ")" or the end.
	 * "select * from (select a from t where x=1) s where y=2" becomes "select * from (select a
	 * from t) s".
	 */
	public static String getSelectSqlBeforWhere(String sql) {
		Matcher m = P_WHERE.matcher(sql);
		boolean match = m.find();
		if (match) {
			return getReplacedSql(m, sql);
		} else {
			return sql;
		}
	}

	private static String getReplacedSql(Matcher m, String sql) {
		char[] sqls = sql.toCharArray();
		int len = sqls.length;
		int start, offset = 0;
		StringBuffer sb = new StringBuffer(len);
		boolean match = true;
		while (match) {
			start = m.end();
			// start minus WHERE_LENGTH is where the match began, so the text before " where " is
			// kept.
			sb.append(sqls, offset, start - WHERE_LENGTH - offset);
			offset = getWhereEnd(sqls, start);
			match = m.find(offset);
		}
		if (offset < len) {
			sb.append(sqls, offset, len - offset);
		}
		return sb.toString();
	}

	/**
	 * Returns the index of the first ")" that has no opening "(" after start, or the array length
	 * if there is none; that ")" is kept in the output.
	 */
	private static int getWhereEnd(char[] sqls, int start) {
		int depth = 0;
		int pos = sqls.length;
		boolean find_unmatch_bracket = false;
		for (int k = start, len = sqls.length; k < len && !find_unmatch_bracket; k++) {
			char ch = sqls[k];
			if (ch == '(') {
				depth++;
			} else if (ch == ')') {
				if (depth == 0) {
					find_unmatch_bracket = true;
					pos = k;
				} else {
					depth--;
				}
			}
		}
		return pos;
	}

	private static void appendWhere(StringBuilder sb, SQLSelect select) {
		String whereClause = select.getWhereClause();
		if (whereClause != null) {
			sb.append(" where ");
			sb.append(whereClause);
		}
	}

	private static void appendUnion(StringBuilder sb, SQLSelect select) {
		String unionClause = select.getUnionClause();
		if (unionClause != null) {
			sb.append(" union ");
			sb.append(unionClause);
		}
	}

	/**
	 * Only the from, where and union clauses are carried over. With distinct, an aggregate or a union the
	 * select is wrapped, so "select a, count(*) from t where x=1 order by a" becomes "select
	 * count(1) from (select a, count(*) from t where x=1) t1". Returns null when the text is not a
	 * select.
	 */
	public static String getCountSql(String sql) {
		SQLParser parser = new SQLParser(sql);
		SQLSelect select = parser.parse();
		if (select != null) {
			StringBuilder sb = new StringBuilder(sql.length() + 40);
			sb.append("select");
			sb.append(" count(1) from ");
			if (select.isAggregate() || select.isDistinct() || select.getUnionClause() != null) {
				sb.append("(");
				sb.append("select ");
				if (select.isDistinct()) {
					sb.append("distinct ");
				}
				sb.append(select.getSelectClause());
				sb.append(" from ");
				sb.append(select.getFromClause());
				appendWhere(sb, select);
				appendUnion(sb, select);
				sb.append(") t1");
			} else {
				// For "select * from t where x=1 order by a" this gives "select count(1) from t
				// where x=1".
				sb.append(select.getFromClause());
				appendWhere(sb, select);
				appendUnion(sb, select);
			}
			return sb.toString();
		}
		return null;
	}

	public static boolean isQuery(String sql) {
		return isStartWith(sql, SELECT);
	}

	public static boolean isInsert(String sql) {
		return isStartWith(sql, INSERT);
	}

	public static boolean isDelete(String sql) {
		return isStartWith(sql, DELETE);
	}

	public static boolean isUpdate(String sql) {
		return isStartWith(sql, UPDATE);
	}

	/**
	 * Returns null when the dialect cannot limit, or when offset is positive and the dialect
	 * cannot apply an offset; offset only decides whether the dialect is asked for an offset form.
	 */
	public static String getPagingSql(String sql, Dialect dialect, int offset) {
		if (!dialect.supportsLimit()) {
			return null;
		}

		boolean hasOffset = offset > 0;
		if (hasOffset && !dialect.supportsLimitOffset()) {
			return null;
		}

		return dialect.getLimitString(sql, hasOffset);
	}

	private static char SELECT[] = { 's', 'e', 'l', 'e', 'c', 't' };
	private static char INSERT[] = { 'i', 'n', 's', 'e', 'r', 't' };
	private static char DELETE[] = { 'd', 'e', 'l', 'e', 't', 'e' };
	private static char UPDATE[] = { 'u', 'p', 'd', 'a', 't', 'e' };

	/**
	 * Leading whitespace is skipped only before the first letter; A to Z are folded to lower case,
	 * and any other character gives false. Returns true as soon as the last key letter matches,
	 * without looking at what follows.
	 */
	private static boolean isStartWith(String sql, char keys[]) {
		int key_length = keys.length;
		int index = 0;
		for (int i = 0, count = sql.length(); i < count; i++) {
			int ch = sql.charAt(i);

			if (ch >= 'A' && ch <= 'Z') {
				ch = (ch - 'A' + 'a');
			} else if (ch >= 'a' && ch <= 'z') {
				// already lower case
			} else {
				if (index == 0 && (ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n')) {
					continue;
				} else
					return false;
			}

			if (ch != keys[index++]) {
				return false;
			}
			if (index >= key_length) {
				return true;
			}
		}
		return false;
	}
}
