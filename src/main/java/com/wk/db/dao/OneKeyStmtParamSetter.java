package com.wk.db.dao;

import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.sql.PreparedStatement;

/**
 * 参数设置器,单个参数适用
 * 
 */
public final class OneKeyStmtParamSetter extends StmtParamSetterBase {
	private static final Log logger = LogFactory.getLog();

	/**
	 * 参数值
	 */
	private Object key;

	/**
	 * 参数设置器构造函数
	 * 
	 * @param key
	 *            参数值
	 */
	public OneKeyStmtParamSetter(Object key) {
		this.key = key;
	}

	/**
	 * 参数设置器构造函数
	 * 
	 * @param key
	 *            参数值
	 * @param extobj
	 *            扩展对象
	 */
	public OneKeyStmtParamSetter(Object key, ExtensionObject extobj) {
		super(extobj);
		this.key = key;
	}

	/**
	 * 设置参数
	 * 
	 * @param stmt
	 *            jdbc prepared statement
	 * @param start
	 *            已设置参数的参数个数
	 * @return 已设置参数的参数个数
	 */
	public int setParam(PreparedStatement stmt, int start) {
		// The key goes into the next 1-based position after those already bound. For example,
		// start 2 binds at index 3 and returns 3.
		++start;
		setParam(stmt, start, key);
		return start;
	}
}
