package com.wk.db.dao;

/**
 * 参数处理器
 * 
 */
public interface ParamHandler {
	/**
	 * 获取Statement处理器
	 * 
	 * @return Statement处理器
	 */
	public StmtHandler getStmtHandler();
}
