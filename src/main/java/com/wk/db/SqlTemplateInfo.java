/*
 * Immutable cache key for SQLTemplate instances that combines a DBSource, the SQL text and the
 * dynamic flag.
 */
package com.wk.db;

/**
 * 用于{@link SQLTemplate}缓存
 * 
 */
public final class SqlTemplateInfo {
    final DBSource dbsource;

    final String sql;

    final boolean dynamic;

    SqlTemplateInfo(DBSource dbsource, String sql) {
        this(dbsource, sql, false);
    }

    SqlTemplateInfo(DBSource dbsource, String sql, boolean dynamic) {
        this.sql = sql;
        this.dynamic = dynamic;
        this.dbsource = dbsource;
    }

    public DBSource getDBSource() {
        return dbsource;
    }

    public String getSql() {
        return sql;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public int hashCode() {
        // Ignores the dynamic flag and shifts left by 8, so the low eight bits are always zero;
        // static and dynamic keys for the same text share a hash.
        return (sql.hashCode() + dbsource.hashCode()) << 8;
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SqlTemplateInfo))
            return false;
        SqlTemplateInfo key = (SqlTemplateInfo)obj;
        if (dynamic != key.dynamic)
            return false;
        // Data sources match only by reference.
        if (dbsource != key.dbsource)
            return false;
        if (!sql.equals(key.sql))
            return false;
        return true;
    }
}
