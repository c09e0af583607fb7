/*
 * Reads records on the calling thread and spreads them over threadNums new worker threads, each
 * owning a bounded queue and its own DispatchDoHandler from the factory. Records with the same key
 * always go to the same worker, new keys being handed out round-robin. Sentinel objects ask
 * workers to call active() or to finish, start_latch holds dispatching until every worker has
 * tried to build its handler, and end_latch keeps eachRow blocked until every worker has exited.
 */
package com.wk.threadpool;

import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.resource.ResourceManager;
import com.wk.resource.impl.ResourceManagerImpl;
import com.wk.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 
 * <p> Title: ThreadDispatchImpl.java </p>
 * <p> Description: 数据批量执行的线程分发类！
 *  </p>
 */
public class ThreadDispatchImpl<T>  implements ThreadDispatch<T>{
	
	private static final Log logger = LogFactory.getLog();
	
	/**
	 * Compared by identity in Work.run, so no record can be mistaken for them; END_OBJECT ends a
	 * worker, ACTIVE_OBJECT only triggers active().
	 */
	private static final Object END_OBJECT = new Object();
	private static final Object ACTIVE_OBJECT = new Object();
	private final Class bcls;
	
    private ThreadDispatchImpl(Class<T> bcls) {
    	this.bcls = bcls;
    }
    
    public static <T> ThreadDispatchImpl getHandler(Class<T> bcls) {
    	return new ThreadDispatchImpl<T>(bcls);
    }
	
    
    
    
    
    /**
	 * 主要用于循环读取请求数据，并将读取到的数据批量的并行化执行，
	 * 以达到最大化利用线程资源
	 * @param it 用来获取每条记录
	 * @param name 本次获取记录并处理的代表名称
	 * @param threadNums 并行线程数
	 * @param dkeyHandler 分配规则处理器
	 * @param doHandlerFactory 任务执行逻辑
	 */
	public void eachRow(Iterator<T> it, final String name, final int threadNums,
			DispatchKeyHandler<T> dkeyHandler, DispatchDoHandlerFactory<T> doHandlerFactory) {
		// Overload without filtering: the ignore handler passed here never skips a record.
		this.eachRow(it, name, threadNums, dkeyHandler, new DispatchIgnoreHandler<T>() {
			public boolean isIgnore(T record, int currNo, int threadNums) {
				return false;
			}
		}, doHandlerFactory);
	}
	
	/**
	 * 主要用于循环读取请求数据，并将读取到的数据批量的并行化执行，
	 * 以达到最大化利用线程资源
	 * @param it 用来获取每条记录
	 * @param name 本次获取记录并处理的代表名称
	 * @param threadNums 并行线程数
	 * @param dkeyHandler 分配规则处理器
	 * @param ignoreHandler 在任务开始之前的全局过滤器，可以用来直接忽略一些任务，以便加速数据处理！
	 * @param doHandlerFactory 任务执行逻辑
	 */
	public void eachRow(Iterator<T> it, String name, final int threadNums,
			DispatchKeyHandler<T> dkeyHandler, DispatchIgnoreHandler<T> ignoreHandler,
			DispatchDoHandlerFactory<T> doHandlerFactory) {
		/** 检查传入参数是否合法 */
		if (it != null && doHandlerFactory != null && dkeyHandler != null) {
			/**
			 * 检查并行线程数的合法性
			 */
			if (threadNums < 1) {
				throw new SystemException("SYS_DBRECORD_DISPATCH_THREADNUMS_IS_UNAVALIBILITY")
								.addScene("BeanClass", bcls.getName())
								.addScene("name", name)
								.addScene("threadNums", threadNums);
			}
			/**
			 * 检查name是否合法，如果name为null，
			 * 则以类名作为name进行处理
			 */
			if (name == null || name.equals("")) {
				name = StringUtil.lastPart(bcls.getName());
			}
			
			/** 如果数据为空，则直接返回 */
			if (!it.hasNext()) {
				// An empty iterator returns before any thread is started.
				logger.info("Record Dispach task[{}] not start as no data found!", name);
				return;
			}
			/**
			 * 每个线程对应的工作队列
			 */
			List<ThreadWorkQueue<T>> queues = new ArrayList<ThreadWorkQueue<T>>();
			
			/**
			 * 用于分配每条数据到对应的线程队列中，
			 * 保证相同key的数据始终在同一个线程里！
			 */
			HashMap<Object , ThreadWorkQueue<T>> map = new HashMap<Object , ThreadWorkQueue<T>>();
			/**
			 * end_latch 用于等待所有的线程执行完成，主线程才能退出！
			 */
			final CountDownLatch end_latch;
			/**
			 * start_latch 用于保证所有线程的doHandler在分发数据之前先创建完成！
			 */
			final CountDownLatch start_latch;
			
			end_latch = new CountDownLatch(threadNums);
			start_latch = new CountDownLatch(threadNums);
			/**
			 * 循环创建线程，并初始化线程所关联的队列
			 */
			for (int i = 0; i < threadNums; i ++) {
				// Capacity 5000 makes put() block while a worker is behind, holding the reader
				// back instead of buffering the whole iterator.
				LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>(5000);
				Work<T> work = new Work<T>(queue, doHandlerFactory, name, start_latch, end_latch);
				Thread thread = new Thread(work, name + "_" + i);
				queues.add(new ThreadWorkQueue<T>((BlockingQueue<Object>)queue, work));
				thread.start();
			}
			
			/**
			 * 用于分配每条数据到对应的线程里去！
			 * last; 下一个新key将使用的线程索引编号，超过线程数量后从零开始
			 */
			int last = 0;
			// nums counts every record read, ignored ones included, and is the 1-based currNo
			// given to both handlers; count counts records sent toward a queue.
			int count = 0;
			int nums = 0;
			
			ResourceManager rm = ResourceManagerImpl.getInstance();
			try {
				/**
				 * 保证所有的doHandler在主线程开始获取数据之前，先完成初始化！
				 */
				start_latch.await();
				logger.info("Record Dispach task[{}] start, thread count:[{}] ",
						name, threadNums);
				while (it.hasNext()) {
					nums ++;
					if (nums % 10000 == 0)
						rm.heartBeat();
					/** 从迭代器中取出一条数据来 */
					T bean = it.next();
					/**
					 * 开始之前由执行类的过滤器先进行一次全局过滤，这么做的目的是优化执行效率！
					 */
					if (ignoreHandler.isIgnore(bean, nums, threadNums)) {
						continue;
					}
					/**
					 * 获取不会为空的key对应的object
					 */
					Object keyobj = dkeyHandler.getKey(bean, nums, threadNums);
					if (keyobj == null) {
						/**
						 * 如果为null，则抛出异常！
						 */
						throw new SystemException(
							"SYS_RECORD_DISPATCH_KEY_HANDLE_RETURN_NULL_ERROR")
							.addScene("Name", name);
					}
					
					// With threadNums 3, first keys A, B, C, D land on queues 0, 1, 2, 0, and a
					// later A goes to queue 0 again; the map keeps every distinct key for the
					// whole call.
					ThreadWorkQueue<T> tq = map.get(keyobj);
					if (tq == null) {
						if (last >= threadNums) {
							last = 0;
						}
						tq = queues.get(last);
						
						/**
						 * 将key与当前的线程任务队列存入到hashmap中，使相同key的数据
						 * 分配到与之对应的线程队列中
						 */
						map.put(keyobj, tq);
						last++;
					}
					count ++ ;
					// A worker that has stopped gets nothing more, so its records are dropped
					// though still counted.
					if (tq.work.isWorkAble())
						tq.queue.put(bean);
					// Every 5000 dispatched records each live worker also gets an ACTIVE_OBJECT,
					// making it call active().
					if (count % 5000 == 0) {
						logger.info("Record Dispach task[{}] dispach nums:[{}]", name, count);
						for (int i = 0; i < threadNums; i ++) {
							ThreadWorkQueue<T> twq = queues.get(i);
							if (twq.work.isWorkAble())
								twq.queue.put(ACTIVE_OBJECT);
						}
					}
				}
				/**
				 * 发送结束对象，使所有线程能够进入到end()处理方法
				 */
				for (int i = 0; i < threadNums; i ++) {
					ThreadWorkQueue<T> twq = queues.get(i);
					if (twq.work.isWorkAble())
						twq.queue.put(END_OBJECT);
				}
				logger.info("Record Dispach task[{}] end! dispach nums:[{}]  ",
						name, count);
				
				// Each worker counts down exactly once, either in the handler-creation catch or in
				// its final finally.
				end_latch.await();
			} catch (Throwable e) {
				try {
					for (int i = 0; i < threadNums; i ++) {
						ThreadWorkQueue<T> twq = queues.get(i);
						if (twq.work.isWorkAble())
							twq.queue.put(END_OBJECT);
					}
				} catch (InterruptedException e1) {
				}
				throw new SystemException("SYS_THREAD_DISPATHC_ERROR", e)
							.addScene("Dispatch Name", name);
			}
		} else {
			throw new SystemException("SYS_DBRECORD_DISPATCH_PARAM_IS_NULL")
							.addScene("BeanClass", bcls.getName())
							.addScene("Iterator", it)
							.addScene("name", name)
							.addScene("DoHandlerFactory", doHandlerFactory)
							.addScene("DispatchKeyHandler", dkeyHandler);
		}
	}
	
	/**
	 * 
	 * <p> Title: Work </p>
	 * <p> Description: 具体的线程工作任务！
	 *  </p>
	 */
	static class Work<T> implements Runnable {
		final LinkedBlockingQueue<Object> queue;
		final String name;
		final CountDownLatch start_latch;
		final CountDownLatch end_latch;
		final DispatchDoHandlerFactory<T> doHandlerFactory;
		/**
		 * 该值默认为true，线程处理出错或被中断后被设定为false，
		 * 主线程发现该值为false后，不再向该线程的队列投递数据！
		 */
		volatile boolean workable = true;
		
		public Work(
				LinkedBlockingQueue<Object> queue, DispatchDoHandlerFactory<T> doHandlerFactory,
					String name, CountDownLatch start_latch, CountDownLatch end_latch) {
			this.queue = queue;
			this.doHandlerFactory = doHandlerFactory;
			this.name = name;
			this.start_latch = start_latch;
			this.end_latch = end_latch;
		}
				
		public boolean isWorkAble() {
			return this.workable;
		}
		
		/**
		 * If the factory fails the worker counts both latches down and rethrows, ending the thread
		 * before any record is taken.
		 */
		@Override
		public void run() {
			DispatchDoHandler<T> doHandler;
			try {
				doHandler = doHandlerFactory.createDoHandler();
			} catch (RuntimeException | Error e) {
				// A worker without a handler is marked out before dispatching can start.
				this.workable = false;
				end_latch.countDown();
				throw e;
			} finally {
				start_latch.countDown();
			}
			try {
				doHandler.start();
				int count = 0;
				while (true) {
					Object key = null;
					try {
						key = queue.take();
					} catch (InterruptedException ie) {
						this.workable = false;
						queue.clear();
						doHandler.doOneRecord(null);
						doHandler.end();
						logger.info("dispatch thread[{}] excute Interrupted",
								Thread.currentThread().getName());
						return;
					}
					if (key == END_OBJECT) {
						// Handlers get a null record right before end() on both the normal and the
						// interrupted path, so execute must accept null.
						doHandler.doOneRecord(null);
						doHandler.end();
						logger.info("Record Dispach task[{}] thread[{}] execute sucessed, count:[{}]",
								name, Thread.currentThread().getName(), count);
						return;
					}
					if (key == ACTIVE_OBJECT) {
						doHandler.active();
						continue;
					}
					count ++ ;
					try {
						doHandler.doOneRecord((T)key);
					} catch (Exception re) {
						this.workable = false;
						queue.clear();
						doHandler.fail();
						throw new SystemException("SYS_THREAD_DISPATCH_DO_ONE_RECORD_ERROR", re)
									.addScene("Name", name)
									.addScene("ThreadName", Thread.currentThread().getName());
					}
				}
			} finally {
				// Counted down on every exit after the handler is created, so the dispatcher's
				// end_latch.await() can return. The worker also stops receiving records.
				this.workable = false;
				// Clearing frees capacity so a dispatcher blocked in put() on this queue can
				// return.
				queue.clear();
				end_latch.countDown();
			}
		}
		
	}
	

	
	
	/**
	 * Pairs a queue with its worker so the dispatcher can check isWorkAble() before every put.
	 */
	public static class ThreadWorkQueue<T> {
		final BlockingQueue<Object> queue;
		final Work<T> work;
		public ThreadWorkQueue(BlockingQueue<Object> queue, Work<T> work) {
			this.queue = queue;
			this.work = work;
		}
	}

}
