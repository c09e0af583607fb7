/*
 * Base type for SQL templates, plus a static cache that hands out one template per key of data
 * source, SQL text and dynamic flag. get builds the key from literal SQL, while fromNamedSql first
 * resolves the text and flag through SQLManager. Both routes therefore share the cached instance
 * for the same statement. Subclasses supply SQL rendering, paging, counting and parameter
 * handling.
 */
package com.wk.db;

import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.db.dialect.Dialect;

import java.sql.PreparedStatement;

public abstract class SQLTemplate {
    private static class SQLTemplateCreator implements CacheObjectCreator<SqlTemplateInfo,SQLTemplate> {
        public SQLTemplate create(SqlTemplateInfo key) {
            // The key's dynamic flag selects DynamicSQLTemplate over StaticSQLTemplate.
            if (key.dynamic) return new DynamicSQLTemplate(key.dbsource, key.sql);
            return new StaticSQLTemplate(key.dbsource, key.sql);
        }
    }

    private final static SQLTemplateCreator SQL_TEMPLATE_CREATOR = new SQLTemplateCreator();

    private final static Cache<SqlTemplateInfo,SQLTemplate> cache = new HashCache<SqlTemplateInfo,SQLTemplate>(
        SQL_TEMPLATE_CREATOR);

    private static int id = 0;

    public static SQLTemplate get(DBSource dbsource, String sql) {
        // Literal SQL defaults to static.
        return get(dbsource, sql, false);
    }

    public static SQLTemplate get(DBSource dbsource, String sql, boolean dynamic) {
        SqlTemplateInfo key = new SqlTemplateInfo(dbsource, sql, dynamic);
        return cache.get(key);
    }

    public static SQLTemplate fromNamedSql(DBSource dbsource, String sqlname) {
        SqlInfo key = SQLManager.get(sqlname);
        // An unknown name yields null instead of a template.
        if (key == null) return null;
        SqlTemplateInfo keyTemplate = new SqlTemplateInfo(dbsource, key.sql, key.dynamic);
        return cache.get(keyTemplate);
    }

    SQLTemplate(boolean dynamic) {
        this.dynamic = dynamic;
        // Each construction takes the next value of a static counter, so hashCode is per instance;
        // equals is not overridden and stays identity-based.
        this.hash = ++id;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public int hashCode() {
        return hash;
    }

    private final int hash;
    private final boolean dynamic;

    public String getSql() {
        // The no-argument forms pass a null object to the abstract variants.
        return getSql(null);
    }

    public String getCountSql() {
        return getCountSql(null);
    }

    public String getPagingSql(Dialect dialect, int offset) {
        return getPagingSql(dialect, offset, null);
    }

    /** 获取删除紧凑型SQL */
    public abstract String getSimpleSql();

    public abstract boolean isDelete();

    public abstract boolean isUpdate();

    public abstract boolean isInsert();

    public abstract boolean isQuery();

    public abstract String getOriginSql();

    public abstract boolean hasPagingSql(Dialect dialect, int fetchsize);

    public abstract String getSql(Object obj);

    public abstract String getCountSql(Object obj);

    public abstract String getPagingSql(Dialect dialect, int fetchsize, Object obj);

    public abstract ParamField[] getParamFields();

    public abstract boolean hasParamTypeSet();

    public abstract void setParamType(PreparedStatement pst);
}
