package com.wk.db.dao;

import com.wk.db.DBSource;
import com.wk.db.DynamicSQLTemplate;
import com.wk.db.SQLTemplate;
import com.wk.db.util.SQLUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于SQL语句执行函数中参数的处理
 * 
 */
public class CountParamHandler extends ParamHandlerBase {

	private final String sql;

	private final SQLTemplate sqltemp;

	private final Object bean;

	private final Object[] params;

	/**
	 * @param dbsource
	 * @param sql
	 */
	public CountParamHandler(DBSource dbsource, String sql) {
		this(dbsource, sql, (ExtensionObject) null);
	}

	/**
	 * @param dbsource
	 * @param sql
	 * @param extobj
	 */
	public CountParamHandler(DBSource dbsource, String sql,
			ExtensionObject extobj) {
		this(dbsource, sql, (Object[]) null, extobj);
	}

	/**
	 * @param dbsource
	 * @param sql
	 * @param params
	 */
	public CountParamHandler(DBSource dbsource, String sql, Object[] params) {
		this(dbsource, sql, params, null);
	}

	/**
	 * @param dbsource
	 * @param sql
	 * @param params
	 * @param extobj
	 */
	public CountParamHandler(DBSource dbsource, String sql, Object[] params,
			ExtensionObject extobj) {
		// offset 0 and limit -1 are the same values DynamicParamHandler's constructors pass when
		// no paging is requested.
		super(dbsource, 0, -1, extobj);
		this.sqltemp = null;
		this.sql = sql;
		this.bean = null;
		this.params = params;
	}

	/**
	 * @param dbsource
	 * @param sqltemp
	 */
	public CountParamHandler(DBSource dbsource, SQLTemplate sqltemp) {
		this(dbsource, sqltemp, (Object) null);
	}

	/**
	 * @param dbsource
	 * @param sqltemp
	 * @param extobj
	 */
	public CountParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			ExtensionObject extobj) {
		this(dbsource, sqltemp, (Object) null, extobj);
	}

	/**
	 * @param dbsource
	 * @param sqltemp
	 * @param bean
	 */
	public CountParamHandler(DBSource dbsource, SQLTemplate sqltemp, Object bean) {
		// This overload passes a null extobj, unlike the four-argument bean overload.
		super(dbsource, 0, -1, null);
		this.sqltemp = sqltemp;
		this.sql = null;
		this.bean = bean;
		this.params = null;
	}

	/**
	 * @param dbsource
	 * @param sqltemp
	 * @param bean
	 * @param extobj
	 */
	public CountParamHandler(DBSource dbsource, SQLTemplate sqltemp, Object bean, ExtensionObject extobj) {
		super(dbsource, 0, -1, extobj);
		this.sqltemp = sqltemp;
		this.sql = null;
		this.bean = bean;
		this.params = null;
	}

	/**
	 * @param dbsource
	 * @param sqltemp
	 * @param params
	 */
	public CountParamHandler(DBSource dbsource, SQLTemplate sqltemp, Object[] params) {
		super(dbsource, 0, -1, null);
		this.sqltemp = sqltemp;
		this.sql = null;
		this.bean = null;
		this.params = params;
	}

	public CountParamHandler(DBSource dbsource, SQLTemplate sqltemp, Object[] params, 
			ExtensionObject extobj) {
		super(dbsource, 0, -1, extobj);
		this.sqltemp = sqltemp;
		this.sql = null;
		this.bean = null;
		this.params = params;
	}

	private StmtParamSetter getStmtSetter() {
		// A bean takes priority over params. With neither, no parameters are bound.
		if (bean != null) {
			return getBeanStmtSetter(sqltemp, bean, extobj);
		} else if (params != null) {
			return getArrayStmtSetter(params, extobj);
		} else {
			return NULL_STMT_PARAM_SETTER;
		}
	}

	private String getCountSql(List<Object> values) {
		// Plain sql wins. Otherwise the template builds the count SQL from the bean if one is
		// given, else from params, which may be null. A dynamic template puts a ? in it for each
		// value and adds the values to values in that order.
		if (sql != null) {
			return SQLUtil.getCountSql(sql);
		} else if (sqltemp.isDynamic()) {
			return ((DynamicSQLTemplate) sqltemp).getCountSql(bean != null ? bean : params, values);
		} else if (bean != null) {
			return sqltemp.getCountSql(bean);
		} else {
			return sqltemp.getCountSql(params);
		}
	}

	public StmtHandler getStmtHandler() {
		// 获取语句
		final List<Object> values = new ArrayList<Object>();
		final String countSql = getCountSql(values);
		final StmtHandler handler;
		// 处理参数
		if (sqltemp != null && sqltemp.isDynamic()) {
			handler = new PrepareStmtHandler(
					dbsource, countSql, new ArrayStmtParamSetter(values.toArray(), extobj), extobj);
		} else {
			handler = new PrepareStmtHandler(
					dbsource, countSql, getStmtSetter(), extobj);
		}
		return handler;
	}
}
