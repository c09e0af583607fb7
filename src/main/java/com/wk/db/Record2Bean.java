/*
 * Reads a two-column result, uses each row's first column as a name and its second as a value, and
 * fills a bean from them. Each getBean collects the pairs into a ServiceData, then copies them
 * into the caller's bean through ConverterUtil and returns that same bean. The overloads taking
 * separate parameters wrap them in an array. The SQLTemplate overloads use the template's getSql()
 * text with positional parameters.
 */
package com.wk.db;

import com.wk.sdo.ServiceData;
import com.wk.util.ConverterUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Record to Bean Adapter.
 * Rows are read as name/value pairs into a ServiceData, which is then copied to the bean.
 */
@DBService
public
class Record2Bean {
    private final DBSource dbsource = null;

    public Object getBean(String sql, Object param1, Object bean) {
        return getBean(sql, new Object[] {param1}, bean);
    }

    public Object getBean(String sql, Object param1, Object param2, Object bean) {
        return getBean(sql, new Object[] {param1, param2}, bean);
    }

    public Object getBean(String sql, Object param1, Object param2, Object param3, Object bean) {
        return getBean(sql, new Object[] {param1, param2, param3}, bean);
    }

    public Object getBean(String sql, Object param1, Object param2, Object param3, Object param4, Object bean) {
        return getBean(sql, new Object[] {param1, param2, param3, param4}, bean);
    }

    public Object getBean(SQLTemplate sqltemplate, Object param1, Object bean) {
        return getBean(sqltemplate.getSql(), new Object[] {param1}, bean);
    }

    public Object getBean(SQLTemplate sqltemplate, Object param1, Object param2, Object bean) {
        return getBean(sqltemplate.getSql(), new Object[] {param1, param2}, bean);
    }

    public Object getBean(SQLTemplate sqltemplate, Object param1, Object param2, Object param3, Object bean) {
        return getBean(sqltemplate.getSql(), new Object[] {param1, param2, param3}, bean);
    }

    public Object getBean(SQLTemplate sqltemplate, Object param1, Object param2, Object param3, Object param4, Object bean) {
        return getBean(sqltemplate.getSql(), new Object[] {param1, param2, param3, param4}, bean);
    }

    public Object getBean(SQLTemplate sqltemplate, Object[] params, Object bean) {
        return getBean(sqltemplate.getSql(), params, bean);
    }

    public Object getBean(String sql, Object[] params, Object bean) {
        final ServiceData sd = new ServiceData();
        dbsource.getSession().queryHandler(sql, params, new RowHandler() {
            public State handleRow(ResultSet rs, int rownum) throws SQLException {
                // Both columns are trimmed. A NULL in either column makes getString return null,
                // so trim throws a NullPointerException.
                String name = rs.getString(1).trim();
                String value = rs.getString(2).trim();
                sd.putString(name, value);
                // Returning CONTINUE makes every row of the result contribute a pair.
                return CONTINUE;
            }
        });
        ConverterUtil.serviceData2Bean(sd, bean);
        return bean;
    }

    public Object getBean(String sql, Object bean) {
        final ServiceData sd = new ServiceData();
        dbsource.getSession().queryHandler(sql, new RowHandler() {
            public State handleRow(ResultSet rs, int rownum) throws SQLException {
                String name = rs.getString(1).trim();
                String value = rs.getString(2).trim();
                sd.putString(name, value);
                return CONTINUE;
            }
        });
        ConverterUtil.serviceData2Bean(sd, bean);
        return bean;
    }

}
