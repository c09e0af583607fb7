package com.wk.util;

/**
 * This interface can be implemented by objects that can be monitored for changes to the class file.
 * 本接口可能被实现具有监测类文件的变更的对象。
 */
public interface ChangeAwareClass {
	/**
	 * Return true if the specified class has changed since the object was loaded.
	 * 返回 true，如果指定的类已经发生变化。
	 */
	public boolean isModified( Class className );

	/**
	 * Returns the fully qualified name for any indirectly referenced implicit class.
	 * 返回任何间接引用的隐性类的完全限定的名称。
	 */
	public String getClassName();
}
