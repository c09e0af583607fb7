package com.wk.test.pressure;

/**
 * <pre>
 * Title: 		性能测试接口
 * Description: 
 * </pre>
 */

public interface IPressureTest {

	/**
	 * 初始化方法
	 */
	void start();
	
	/**
	 * 性能检查逻辑
	 */
	void execute();
	
	/**
	 * 终止时调用方法 
	 */
	void end();
}
