/*
 * Pages through the results of either a plain SQL string or an SQLTemplate and maps each row to
 * bean_class. list() fetches the current page lazily through a session from dbsource, passing
 * startOffset and pageSize, and caches it in data. getTotalCount() runs a count query lazily and
 * caches it in totalCount, where -1 means not yet known. Changing the page number or size clears
 * the cached page, and every setParam clears both the page and the count, so the next call
 * re-queries. Exactly one of sql or sqltemp is set by the constructors, and list() and
 * getTotalCount() branch on sql != null to tell them apart.
 */
package com.wk.db;

import com.wk.db.util.SQLUtil;

import java.util.List;

/**
 * This class is used to create Query object as page query.
 */
public
class PagingQuery<T> {
    /**
     * Fallback used by the short constructors and whenever setPageSize receives zero or a negative
     * size.
     */
    private static int DEFAULT_PAGE_SIZE = 20;
    private final DBSource dbsource;
    private final Class<T> bean_class;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int pageNo = 0;
    private int startOffset = 0;
    /**
     * When both bean_param and array_params are set, bean_param takes precedence, because
     * setParam(Object) does not clear array_params and the other overloads do not clear
     * bean_param.
     */
    private Object bean_param;   // parameter bean
    private Object[] array_params;
    /**
     * -1 means the count is unknown and getTotalCount() must query it.
     */
    private int totalCount;
    private List<T> data;
    private String sql;
    private SQLTemplate sqltemp;

    PagingQuery(String sql, Class<T> bean_class) {
        this(sql, 0, DEFAULT_PAGE_SIZE, -1, bean_class);
    }

    PagingQuery(String sql, int pageNo, int pageSize, Class<T> bean_class) {
        this(sql, pageNo, pageSize, -1, bean_class);
    }

    PagingQuery(String sql, int pageNo, int pageSize, int totalCount, Class<T> bean_class) {
        this(DBSource.getDefault(), sql, pageNo, pageSize, totalCount, bean_class); 
    }

    PagingQuery(DBSource dbsource, String sql, Class<T> bean_class) {
        this(dbsource, sql, 0, DEFAULT_PAGE_SIZE, -1, bean_class);
    }

    PagingQuery(DBSource dbsource, String sql, int pageNo, int pageSize, Class<T> bean_class) {
        this(dbsource, sql, pageNo, pageSize, -1, bean_class);
    }

    /**
     * Field initializers have already set pageSize to DEFAULT_PAGE_SIZE and pageNo to 0, so the
     * setters only change state when the arguments differ. A negative page number becomes 0, and a
     * size of zero or less becomes 20.
     */
    PagingQuery(DBSource dbsource, String sql, int pageNo, int pageSize, int totalCount, Class<T> bean_class) {
        this.dbsource = dbsource;
        setPageNo(pageNo);
        setPageSize(pageSize);
        // Recomputed here because the setters skip the update when a value equals the initial one.
        // For example, pageNo 2 and pageSize 10 give startOffset 20.
        this.startOffset = this.pageNo * this.pageSize;
        this.totalCount = totalCount;
        this.bean_class = bean_class;
        this.sql = sql;
    }

    PagingQuery(SQLTemplate sqltemp, Class<T> bean_class) {
        this(sqltemp, 0, DEFAULT_PAGE_SIZE, -1, bean_class);
    }

    PagingQuery(SQLTemplate sqltemp, int pageNo, int pageSize, Class<T> bean_class) {
        this(sqltemp, pageNo, pageSize, -1, bean_class);
    }

    PagingQuery(SQLTemplate sqltemp, int pageNo, int pageSize, int totalCount, Class<T> bean_class) {
        this(DBSource.getDefault(), sqltemp, pageNo, pageSize, totalCount, bean_class); 
    }

    PagingQuery(DBSource dbsource, SQLTemplate sqltemp, Class<T> bean_class) {
        this(dbsource, sqltemp, 0, DEFAULT_PAGE_SIZE, -1, bean_class);
    }

    PagingQuery(DBSource dbsource, SQLTemplate sqltemp, int pageNo, int pageSize, Class<T> bean_class) {
        this(dbsource, sqltemp, pageNo, pageSize, -1, bean_class);
    }

    PagingQuery(DBSource dbsource, SQLTemplate sqltemp, int pageNo, int pageSize, int totalCount, Class<T> bean_class) {
        this.dbsource = dbsource;
        setPageNo(pageNo);
        setPageSize(pageSize);
        this.startOffset = this.pageNo * this.pageSize;
        this.totalCount = totalCount;
        this.bean_class = bean_class;
        this.sqltemp = sqltemp;
    }

    /**
     * Each setParam overload discards the cached page and count, so the next list() or
     * getTotalCount() runs with the new parameters.
     */
    public void setParam(Object bean) {
        this.bean_param = bean;
        this.data = null;
        this.totalCount = -1;
    }

    public void setParam(String param) {
        this.array_params = new Object[] {param};
        this.data = null;
        this.totalCount = -1;
    }

    public void setParam(Integer param) {
        this.array_params = new Object[] {param};
        this.data = null;
        this.totalCount = -1;
    }

    public void setParam(Long param) {
        this.array_params = new Object[] {param};
        this.data = null;
        this.totalCount = -1;
    }

    public void setParam(Object[] params) {
        this.array_params = params;
        this.data = null;
        this.totalCount = -1;
    }

    public void setParam(Object param1, Object param2) {
        this.array_params = new Object[] {param1, param2};
        this.data = null;
        this.totalCount = -1;
    }

    public void setParam(Object param1, Object param2, Object param3) {
        this.array_params = new Object[] {param1, param2, param3};
        this.data = null;
        this.totalCount = -1;
    }

    public void setParam(Object param1, Object param2, Object param3, Object param4) {
        this.array_params = new Object[] {param1, param2, param3, param4};
        this.data = null;
        this.totalCount = -1;
    }

    private Object getParam() {
        if (bean_param != null)
            return bean_param;
        else
            return array_params;
    }

    private String getCountSql() {
        if (sqltemp != null)
            return sqltemp.getCountSql(getParam());
        else
            return SQLUtil.getCountSql(this.sql);
    }

    private String getSql() {
        if (sqltemp != null)
            return sqltemp.getSql(getParam());
        else
            return this.sql;
    }

    /**
     * A bean parameter is rejected for plain SQL, because only a template can read bean
     * properties. Otherwise the count is computed once and reused until setParam or setTotalCount
     * resets it.
     */
    public int getTotalCount() {
        if (totalCount == -1) {
            if (sql != null) {
                if (bean_param != null) {
                    DBException ex =  new DBException("SYS_DB_SQL_QUERY_WITH_BEAN");
                    ex.addScene("Sql", this.sql);
                    throw ex;
                } else if (array_params != null) {
                    totalCount = getSession().queryForCount(sql, array_params);
                } else {
                    totalCount = getSession().queryForCount(sql);
                }
            } else {
                if (bean_param != null)
                    totalCount = getSession().queryForCount(sqltemp, bean_param);
                else if (array_params != null)
                    totalCount = getSession().queryForCount(sqltemp, array_params);
                else
                    totalCount = getSession().queryForCount(sqltemp);
            }
        }
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        // Any negative value is normalized to -1, so the next getTotalCount() queries the database
        // again.
        if (totalCount < 0) totalCount = -1;
        this.totalCount = totalCount;
    }

    public int getTotalPageCount() {
        if (this.totalCount == -1)
            getTotalCount();

        // Rounds up. A total of 45 with page size 20 gives 45 % 20 = 5, so 2 + 1 = 3 pages, while
        // a total of 40 gives exactly 2. pageSize is never zero here because setPageSize replaces
        // sizes of zero or less.
        if ((this.totalCount % pageSize) == 0)
            return this.totalCount / pageSize;
        else
            return this.totalCount / pageSize + 1;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Set the page size.
     */
    public void setPageSize(int pageSize) {
        // Changing the size keeps pageNo and recomputes the offset. For example, page 3 with a new
        // size of 50 starts at 150. The cached total count stays valid because it does not depend
        // on the page size.
        if (pageSize <= 0) pageSize = DEFAULT_PAGE_SIZE;
        if (this.pageSize != pageSize) {
            this.pageSize = pageSize;
            this.startOffset =  pageSize * pageNo;
            this.data = null;
        }
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * Set the current page number.
     */
    public void setPageNo(int pageNo) {
        // Negative page numbers are clamped to the first page. Page numbers are zero-based, so
        // page 0 starts at offset 0.
        if (pageNo < 0) pageNo = 0;
        if (this.pageNo != pageNo) {
            this.pageNo = pageNo;
            this.startOffset = pageSize * pageNo;
            this.data = null;
        }
    }

    protected Session getSession() {
        return dbsource.getSession();
    }

    public List<T> list() {
        // The result is reused until the page, size or parameters change. The parameter variant is
        // chosen in the same order as in getTotalCount().
        if (this.data == null) {
            if (sql != null) {
                if (bean_param != null) {
                    DBException ex =  new DBException("SYS_DB_SQL_QUERY_WITH_BEAN");
                    ex.addScene("Sql", this.sql);
                    throw ex;
                } else if (array_params != null) {
                    data = getSession().pageForBeanList(sql, array_params, bean_class,
                        this.startOffset, this.pageSize);
                } else {
                    data = getSession().pageForBeanList(sql, bean_class,
                        this.startOffset, this.pageSize);
                }
            } else {
                if (bean_param != null) {
                    data = getSession().pageForBeanList(sqltemp, bean_param, bean_class,
                        this.startOffset, this.pageSize);
                } else if (array_params != null) {
                    data = getSession().pageForBeanList(sqltemp, array_params, bean_class,
                        this.startOffset, this.pageSize);
                } else {
                    data = getSession().pageForBeanList(sqltemp, bean_class,
                        this.startOffset, this.pageSize);
                }
            }
        }
        return data;
    }
}
