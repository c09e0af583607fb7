/*
 * Immutable pair of SQL text and dynamic flag that SQLManager stores under a name. Equality
 * compares both fields, but hashCode uses only the text, so entries that differ only in their flag
 * share a hash.
 */
package com.wk.db;

public final class SqlInfo {
    final String sql;
    final boolean dynamic;

    SqlInfo(String sql) {
        this(sql, false);
    }

    SqlInfo(String sql, boolean dynamic) {
        this.sql = sql;
        this.dynamic = dynamic;
    }

    public String getSql() {
        return sql;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public int hashCode() {
        return sql.hashCode();
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SqlInfo))
            return false;
        SqlInfo key = (SqlInfo)obj;
        if (dynamic != key.dynamic)
            return false;
        if (!sql.equals(key.sql))
            return false;
        return true;
    }
}
