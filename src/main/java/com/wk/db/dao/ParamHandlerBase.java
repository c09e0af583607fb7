package com.wk.db.dao;

import com.wk.db.DBSource;
import com.wk.db.SQLTemplate;

/**
 * 参数处理器抽象类
 * 
 */
public abstract class ParamHandlerBase implements ParamHandler {
	/**
	 * 空参数设置器
	 */
	protected static final StmtParamSetter NULL_STMT_PARAM_SETTER = new NullStmtParamSetter();

	/**
	 * 数据源
	 */
	protected final DBSource dbsource;

	/**
	 * 起始记录编号
	 */
	protected final int offset;

	/**
	 * 总记录数,分页查询用,负数表示不分页
	 */
	protected final int limit;

	/**
	 * 扩展对象
	 */
	protected final ExtensionObject extobj;

	/**
	 * 参数处理器抽象类构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param offset
	 *            起始记录编号
	 * @param limit
	 *            最大记录数
	 */
	ParamHandlerBase(DBSource dbsource, final int offset, final int limit) {
		// Delegates with no extension object.
		this(dbsource, offset, limit, null);
	}

	/**
	 * 参数处理器抽象类构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param offset
	 *            起始记录编号
	 * @param limit
	 *            最大记录数
	 * @param extobj
	 *            扩展对象
	 */
	ParamHandlerBase(DBSource dbsource, final int offset, final int limit,
			ExtensionObject extobj) {
		this.dbsource = dbsource;
		this.offset = offset;
		this.limit = limit;
		this.extobj = extobj;
	}

	/**
	 * 获取数组参数设置器
	 * 
	 * @param params
	 *            参数值
	 * @return 数组参数设置器
	 */
	protected StmtParamSetter getArrayStmtSetter(final Object[] params,
			ExtensionObject extobj) {
		return getArrayStmtSetter(null, params, extobj);
	}

	/**
	 * 获取数组参数设置器
	 * 
	 * @param sqltemp
	 *            SQL模板选填,无模板需要传null
	 * @param params
	 *            参数值
	 * @return 数组参数设置器
	 */
	protected StmtParamSetter getArrayStmtSetter(final SQLTemplate sqltemp,
			final Object[] params, ExtensionObject extobj) {
		// Only null params yields the shared setter that binds nothing. An empty array still gets
		// an ArrayStmtParamSetter.
		if (params == null) {
			return NULL_STMT_PARAM_SETTER;
		}
		return new ArrayStmtParamSetter(sqltemp, params, extobj);
	}


	/**
	 * 获取数组参数设置器
	 * 
	 * @param params
	 *            参数值
	 * @param types
	 *            参数类型
	 * @return 数组参数设置器
	 */
	protected StmtParamSetter getArrayStmtSetter(final Object[] params,
			final int[] types, ExtensionObject extobj) {
		return getArrayStmtSetter(null, params, types, extobj);
	}

	/**
	 * 获取数组参数设置器
	 * 
	 * @param sqltemp
	 *            SQL模板选填,无模板需要传null
	 * @param params
	 *            参数值
	 * @param types
	 *            参数类型
	 * @return 数组参数设置器
	 */
	protected StmtParamSetter getArrayStmtSetter(final SQLTemplate sqltemp,
			final Object[] params, final int[] types, ExtensionObject extobj) {
		// types is optional. When it is null, values are bound through the untyped array setter.
		if (params == null) {
			return NULL_STMT_PARAM_SETTER;
		}
		if (types == null) {
			return new ArrayStmtParamSetter(sqltemp, params, extobj);
		}
		// Both arrays are present here, so values are bound with explicit types.
		return new TypedArrayStmtParamSetter(sqltemp, params, types, extobj);
	}

	/**
	 * 获取Bean参数设置器
	 * 
	 * @param sqltemp
	 *            SQL模板
	 * @param bean
	 *            Bean对象
	 * @return Bean参数设置器
	 */
	protected StmtParamSetter getBeanStmtSetter(final SQLTemplate sqltemp,
			final Object bean, ExtensionObject extobj) {
		// A null bean binds no parameters.
		if (bean == null) {
			return NULL_STMT_PARAM_SETTER;
		}
		return new BeanStmtParamSetter(dbsource, sqltemp, bean, extobj);
	}
}
