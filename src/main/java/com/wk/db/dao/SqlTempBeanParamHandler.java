package com.wk.db.dao;

import com.wk.db.DBSource;
import com.wk.db.SQLTemplate;

/**
 * SQL模板Bean参数处理器
 * 
 */
public class SqlTempBeanParamHandler extends SqlTempParamHandler {
	private Object bean;

	/**
	 * Bean类型SQL模板参数处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sqltemp
	 *            SQL模板
	 */
	public SqlTempBeanParamHandler(DBSource dbsource, SQLTemplate sqltemp) {
		// No bean and no paging (0, -1).
		this(dbsource, sqltemp, null, 0, -1);
	}

	/**
	 * Bean类型SQL模板参数处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sqltemp
	 *            SQL模板
	 * @param extobj
	 *            扩展对象
	 */
	public SqlTempBeanParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			ExtensionObject extobj) {
		// No bean and no paging, with an extension object.
		this(dbsource, sqltemp, null, 0, -1, extobj);
	}

	/**
	 * Bean类型SQL模板参数处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sqltemp
	 *            SQL模板
	 * @param bean
	 *            参数对象
	 */
	public SqlTempBeanParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			Object bean) {
		// With a bean, but no paging.
		this(dbsource, sqltemp, bean, 0, -1);
	}

	/**
	 * Bean类型SQL模板参数处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sqltemp
	 *            SQL模板
	 * @param bean
	 *            参数对象
	 * @param extobj
	 *            扩展对象
	 */
	public SqlTempBeanParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			Object bean, ExtensionObject extobj) {
		this(dbsource, sqltemp, bean, 0, -1, extobj);
	}

	/**
	 * Bean类型SQL模板参数处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sqltemp
	 *            SQL模板
	 * @param bean
	 *            参数对象
	 * @param offset
	 *            起始记录编号
	 * @param limit
	 *            最大记录数
	 */
	public SqlTempBeanParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			Object bean, final int offset, final int limit) {
		super(dbsource, sqltemp, offset, limit, null);
		// bean may be null, in which case no parameters are bound.
		this.bean = bean;
	}

	/**
	 * Bean类型SQL模板参数处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sqltemp
	 *            SQL模板
	 * @param bean
	 *            参数对象
	 * @param offset
	 *            起始记录编号
	 * @param limit
	 *            最大记录数
	 * @param extobj
	 *            扩展对象
	 */
	public SqlTempBeanParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			Object bean, final int offset, final int limit,
			ExtensionObject extobj) {
		super(dbsource, sqltemp, offset, limit, extobj);
		this.bean = bean;
	}

	/**
	 * 获取Bean类型对象参数设置器
	 * 
	 * @return 参数设置器
	 */
	protected StmtParamSetter getStmtSetter() {
		// A null bean yields the setter that binds nothing.
		return getBeanStmtSetter(sqltemp, bean, extobj);
	}

	/**
	 * 获取SQL语句
	 */
	protected String getSql() {
		// Called for static templates only; a dynamic one is got through getBean() with its
		// values.
		return sqltemp.getSql(bean);
	}

	/**
	 * 获取分页SQL语句
	 */
	protected String getPagingSql() {
		// The paging SQL also depends on the dialect and offset; the limit value is not passed to
		// the template.
		return sqltemp.getPagingSql(dbsource.getDialect(), offset, bean);
	}

	/**
	 * 获取参数对象
	 */
	protected Object getBean() {
		return bean;
	}
}
