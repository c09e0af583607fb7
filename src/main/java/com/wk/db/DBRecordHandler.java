/*
 * Contract for bulk processing: each record from an iterator goes to a handler, with an overload
 * that also takes a split count.
 */
package com.wk.db;

import com.wk.lang.Handler;

import java.util.Iterator;

/**
 * 大批量更新数据库的抽象接口，通过{@link #eachRow(Iterator, Handler)}方法迭代记录并逐条处理<br>
 * 迭代记录的类需要通过{@link PrimaryKey}标注声明主键。
 * 
 *
 * @param <T>
 */
public interface DBRecordHandler<T> {
	public void eachRow(Iterator<T> it, Handler<T> bean_handler);
	
	public void eachRow(Iterator<T> it,int splitnums, Handler<T> bean_handler);
	
}
