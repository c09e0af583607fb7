package com.wk.db.dao;

import com.wk.db.DBSource;
import com.wk.db.SQLTemplate;
import com.wk.db.dialect.Dialect;
import com.wk.db.util.SQLUtil;

/**
 * 用于SQL语句执行函数中参数的处理
 * 
 */
public class DynamicParamHandler extends ParamHandlerBase {

	private final String sql;

	private final SQLTemplate sqltemp;

	private final Object bean;

	/**
	 * @param dbsource
	 * @param sql
	 */
	public DynamicParamHandler(DBSource dbsource, String sql) {
		this(dbsource, sql, 0, -1);
	}

	/**
	 * @param dbsource
	 * @param sql
	 * @param offset
	 * @param limit
	 */
	public DynamicParamHandler(DBSource dbsource, String sql, int offset,
			int limit) {
		super(dbsource, offset, limit);
		this.sqltemp = null;
		this.sql = sql;
		this.bean = null;
	}

	/**
	 * @param dbsource
	 * @param sql
	 * @param offset
	 * @param limit
	 * @param extobj
	 */
	public DynamicParamHandler(DBSource dbsource, String sql, int offset,
			int limit, ExtensionObject extobj) {
		super(dbsource, offset, limit, extobj);
		this.sqltemp = null;
		this.sql = sql;
		this.bean = null;
	}

	/**
	 * @param dbsource
	 * @param sqltemp
	 */
	public DynamicParamHandler(DBSource dbsource, SQLTemplate sqltemp) {
		this(dbsource, sqltemp, null, 0, -1);
	}

	/**
	 * @param dbsource
	 * @param sqltemp
	 * @param offset
	 * @param limit
	 */
	public DynamicParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			int offset, int limit) {
		this(dbsource, sqltemp, null, offset, limit);
	}

	/**
	 * @param dbsource
	 * @param sqltemp
	 * @param bean
	 */
	public DynamicParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			Object bean) {
		this(dbsource, sqltemp, bean, 0, -1);
	}

	/**
	 * @param dbsource
	 * @param sqltemp
	 * @param bean
	 * @param offset
	 * @param limit
	 */
	public DynamicParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			Object bean, int offset, int limit) {
		super(dbsource, offset, limit);
		this.sqltemp = sqltemp;
		this.sql = null;
		this.bean = bean;
	}

	/**
	 * @param dbsource
	 * @param sqltemp
	 * @param bean
	 * @param offset
	 * @param limit
	 * @param extobj
	 */
	public DynamicParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			Object bean, int offset, int limit, ExtensionObject extobj) {
		super(dbsource, offset, limit, extobj);
		this.sqltemp = sqltemp;
		this.sql = null;
		this.bean = bean;
	}

	public StmtHandler getStmtHandler() {
		// A dynamic template is run as SqlTempBeanParamHandler runs it, with its values bound to
		// the ? its SQL holds for them. What follows is for plain sql and static templates.
		if (sqltemp != null && sqltemp.isDynamic()) {
			return new SqlTempBeanParamHandler(dbsource, sqltemp, bean, offset, limit, extobj).getStmtHandler();
		}
		// 处理参数
		final StmtHandler handler;
		// Paging SQL is built only for limit >= 0 and an offset of at least the source's minimum.
		// For example, limit -1 always takes the else branch, whatever the offset.
		if (limit >= 0 && offset >= dbsource.getMinOffsetForPage()) {
			// 改为预编译SQL
			final Dialect dialect = dbsource.getDialect();
			// 参数通过参数设置器设置
			final String pagingSql;
			if (sql != null) {
				pagingSql = SQLUtil.getPagingSql(sql, dialect, offset);
			} else {
				pagingSql = sqltemp.getPagingSql(dialect, offset, bean);
			}
			// A null result means no paging SQL could be produced. The full statement then runs
			// with offset and limit handed to the handler.
			if (pagingSql == null) {
				handler = new DynamicStmtHandler(
						dbsource, sqltemp != null ? sqltemp.getSql(bean) : sql, offset, limit, extobj);
			} else {
				// Only the paging values are bound, over an empty setter; plain sql and a
				// static template here bind no other values.
				handler = new PrepareStmtHandler(dbsource, pagingSql, 
						new LimitStmtParamSetter(NULL_STMT_PARAM_SETTER, dialect, offset, limit, extobj), extobj);
			}
		} else {
			// This local shadows the field. A static template gives its SQL, and plain sql is
			// used as given.
			final String sql;
			if (sqltemp != null) {
				sql = sqltemp.getSql(bean);
			} else {
				sql = this.sql;
			}
			handler = new DynamicStmtHandler(
					dbsource, sql, offset, limit, extobj);
		}
		return handler;
	}
}
