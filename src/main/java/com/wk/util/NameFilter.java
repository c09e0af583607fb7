package com.wk.util;

/**
 * 
 * 字符串过滤器
 * 
 */
public interface NameFilter {
	/**
	 * 
	 * 判断串是否允许使用
	 * 
	 * @param full
	 *        全名，通常是package+instance_name
	 * @param instance_name
	 *        名称，类名或字段名等
	 * @return 如果允许使用则返回真，否则返回false
	 */
	boolean accept(String full, String instance_name);
}
