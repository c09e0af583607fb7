package com.wk.threadpool;

/**
 * <p> Title: DispatchIgnoreHandler.java </p>
 * <p> Description: 有些任务可以被忽略，此处理器就是做这样的过滤控制的扩展！
 * 该过程在实际处理之前，对所有的任务进行一个过滤操作，目的是，当请求任务很大时，可以尽量忽略不必要的任务处理，从而
 * 提高总体效率！
 * @see DispatchKeyHandler
 *  </p>
 */
public interface DispatchIgnoreHandler<T> {
	
	
	/**
	 * 
	 * @param record dao逻辑对应的bean类, 即,每一条记录
	 * @param currNo 当前处理的记录编号,从１开始！
	 * @param threadNums : 同样内容中的threadNums
	 * @return true表示忽略该记录
	 */
	boolean isIgnore(T record, int currNo, int threadNums);

}
