package com.wk.db.dao;

import com.wk.db.DBSource;
import com.wk.db.SQLTemplate;

/**
 * 数组类型SQL模板参数处理器
 * 
 */
public class SqlTempArrayParamHandler extends SqlTempParamHandler {
	private final Object[] params;
	private final int[] types;

	/**
	 * 数组类型SQL模板参数处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sqltemp
	 *            SQL模板
	 * @param params
	 *            参数
	 */
	public SqlTempArrayParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			Object[] params) {
		// Untyped, with no paging (0, -1) and no extension object.
		this(dbsource, sqltemp, params, null, 0, -1);
	}

	/**
	 * 数组类型SQL模板参数处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sqltemp
	 *            SQL模板
	 * @param params
	 *            参数
	 * @param extobj
	 *            扩展对象
	 */
	public SqlTempArrayParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			Object[] params, ExtensionObject extobj) {
		// Same as above, with an extension object.
		this(dbsource, sqltemp, params, null, 0, -1, extobj);
	}

	/**
	 * 数组类型SQL模板参数处理器构造函数(带参数类型)
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sqltemp
	 *            SQL模板
	 * @param params
	 *            参数
	 * @param types
	 *            参数类型
	 */
	public SqlTempArrayParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			Object[] params, int[] types) {
		// Typed, with no paging and no extension object.
		this(dbsource, sqltemp, params, types, 0, -1);
	}

	/**
	 * 数组类型SQL模板参数处理器构造函数(带参数类型)
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sqltemp
	 *            SQL模板
	 * @param params
	 *            参数
	 * @param types
	 *            参数类型
	 * @param extobj
	 *            扩展对象
	 */
	public SqlTempArrayParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			Object[] params, int[] types, ExtensionObject extobj) {
		this(dbsource, sqltemp, params, types, 0, -1, extobj);
	}

	/**
	 * 数组类型SQL模板参数处理器构造函数(带范围参数)
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sqltemp
	 *            SQL模板
	 * @param params
	 *            参数
	 * @param offset
	 *            起始记录编号
	 * @param limit
	 *            总记录数
	 */
	public SqlTempArrayParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			Object[] params, final int offset, final int limit) {
		// Ranged but untyped, so types is passed as null.
		this(dbsource, sqltemp, params, null, offset, limit, null);
	}

	/**
	 * 数组类型SQL模板参数处理器构造函数(带范围参数)
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sqltemp
	 *            SQL模板
	 * @param params
	 *            参数
	 * @param offset
	 *            起始记录编号
	 * @param limit
	 *            总记录数
	 * @param extobj
	 *            扩展对象
	 */
	public SqlTempArrayParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			Object[] params, final int offset, final int limit,
			ExtensionObject extobj) {
		this(dbsource, sqltemp, params, null, offset, limit, extobj);
	}

	/**
	 * 数组类型SQL模板参数处理器构造函数(带范围参数,带类型)
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sqltemp
	 *            SQL模板
	 * @param params
	 *            参数
	 * @param types
	 *            参数类型
	 * @param offset
	 *            起始记录编号
	 * @param limit
	 *            总记录数
	 */
	public SqlTempArrayParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			Object[] params, int[] types, final int offset, final int limit) {
		// Typed and ranged, with no extension object.
		this(dbsource, sqltemp, params, types, offset, limit, null);
	}

	/**
	 * 数组类型SQL模板参数处理器构造函数(带范围参数,带类型)
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sqltemp
	 *            SQL模板
	 * @param params
	 *            参数
	 * @param types
	 *            参数类型
	 * @param offset
	 *            起始记录编号
	 * @param limit
	 *            总记录数
	 * @param extobj
	 *            扩展对象
	 */
	public SqlTempArrayParamHandler(DBSource dbsource, SQLTemplate sqltemp,
			Object[] params, int[] types, final int offset, final int limit,
			ExtensionObject extobj) {
		// Every constructor ends here. sqltemp, offset, limit and extobj are kept by the
		// superclass.
		super(dbsource, sqltemp, offset, limit, extobj);
		this.params = params;
		this.types = types;
	}

	/**
	 * 获取数组类型对象参数设置器
	 * 
	 * @return 参数设置器
	 */
	protected StmtParamSetter getStmtSetter() {
		// A null params binds nothing, and a null types falls back to untyped binding.
		return getArrayStmtSetter(sqltemp, params, types, extobj);
	}

	/**
	 * 获取SQL语句
	 */
	protected String getSql() {
		// Called for static templates only; a dynamic one is got through getBean() with its
		// values.
		return sqltemp.getSql(params);
	}

	/**
	 * 获取分页SQL语句
	 */
	protected String getPagingSql() {
		// The paging SQL also depends on the dialect and offset; the limit value is not passed to
		// the template.
		return sqltemp.getPagingSql(dbsource.getDialect(), offset, params);
	}

	/**
	 * 获取参数
	 */
	protected Object getBean() {
		// A dynamic template takes the array as its values, in parameter order; types are not
		// used for it.
		return params;
	}
}
