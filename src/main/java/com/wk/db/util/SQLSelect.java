/*
 * Holds the clause texts and the distinct and aggregate flags that an SQLParser found in one
 * SELECT statement. The constructor copies them once, and the getters return them.
 */
package com.wk.db.util;

public final class SQLSelect {
	private boolean distinct = false;
	/**
	 * True when the select list held count, sum, max, min or avg.
	 */
	private boolean aggregate = false;

	private String selectClause;
	/**
	 * The "on (...)" part that follows DISTINCT, or null.
	 */
	private String distinctClause;
	private String intoClause;
	private String fromClause;
	private String whereClause;
	private String groupByClause;
	private String havingClause;
	private String unionClause;
	private String orderByClause;

	/**
	 * Reads the parser's package-private fields, so it must be called after parse has filled them.
	 */
	public SQLSelect(SQLParser parser) {
		this.distinct = parser.distinct;
		this.aggregate = parser.aggregate;
		this.selectClause = parser.selectClause;
		this.distinctClause = parser.distinctClause;
		this.intoClause = parser.intoClause;
		this.fromClause = parser.fromClause;
		this.whereClause = parser.whereClause;
		this.groupByClause = parser.groupByClause;
		this.havingClause = parser.havingClause;
		this.unionClause = parser.unionClause;
		this.orderByClause = parser.orderByClause;
	}

	public boolean isAggregate() {
		return aggregate;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public String getSelectClause() {
		return selectClause;
	}

	public String getDistinctClause() {
		return distinctClause;
	}

	public String getIntoClause() {
		return intoClause;
	}

	public String getFromClause() {
		return fromClause;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public String getGroupByClause() {
		return groupByClause;
	}

	public String getHavingClause() {
		return havingClause;
	}

	public String getUnionClause() {
		return unionClause;
	}

	public String getOrderByClause() {
		return orderByClause;
	}
}
