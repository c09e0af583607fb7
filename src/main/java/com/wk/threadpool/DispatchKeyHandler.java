package com.wk.threadpool;

/**
 * <p> Title: DispatchKeyHandler.java </p>
 * <p> Description: 用于向一个任务请求数据后，将每一条任务按照一定的规则分散到队列中进行执行！
 * 在任务到达时，
 * 1. DispatchIgnoreHandler比本规则更先起作用，在任务执行之前，先进行一次任务的全局过滤操作，为的是减少任务的数量，提高效率！
 * 2. 执行本规则，该规则是将每个任务按照一定的规律最终放到一个队列中，每个线程都维护一个队列！
 *  </p>
 */
public interface DispatchKeyHandler<T> {
	

	
	/**
	 * 不可返回null，否则分发过程抛出异常
	 * 
	 * 返回的keyobj使用其hashcode作为与队列的关联，因此，尽量使keyobj的hashcode保存一致，
	 * 常用的类型为String, Integer类型，分别获取其key为属性，和id！
	 * @param record dao逻辑对应的bean类, 即,每一条记录
	 * @param currNo 当前处理的记录编号,从１开始！
	 * @param threadNums 并行线程数
	 * @return 用于分配队列的key
	 */
	 Object getKey(T record, int currNo, int threadNums);

	
	
	
	
}
