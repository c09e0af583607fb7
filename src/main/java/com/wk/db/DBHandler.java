package com.wk.db;

/**
 * 数据库任务提交抽象接口,定义数据库任务执行事务的抽象接口
 * 
 *
 */
public interface DBHandler{
	/**
	 * 执行前操作 一般为打开数据库连接,开启事务等和事务前操作
	 */
	public void beforeExecute();
	
	/**
	 * 后执行操作 一般为关闭连接,事务提交或回滚等操作
	 */
	public void afterExecute(RuntimeException re);
	
	/**
	 * 执行方法 事务中实际执行的方法
	 */
	public void execute();

}
