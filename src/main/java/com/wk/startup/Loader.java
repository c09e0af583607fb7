/*
 * Contract Bootstrap uses to get application classes, new instances and the current class loader,
 * plus a freshness check.
 */
package com.wk.startup;

public interface Loader {
	public boolean upToDate();
	
	public Object createObject(String clsname) throws Exception;
	
	public Class loadClass(String clsname) throws ClassNotFoundException;
	
	public ClassLoader getClassLoader();
}
