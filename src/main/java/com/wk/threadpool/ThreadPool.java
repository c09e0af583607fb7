package com.wk.threadpool;

import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.JaDateTime;

import java.util.AbstractQueue;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * <p> Title: ThreadPool.java </p>
 * <p> Description: 命名线程池，执行立即、延迟、定时和周期性的任务(Task)！
 * 同名的线程池在进程内共享(getThreadPool(name))，原型方式(prototype)则每次新建一个私有线程池。
 *  </p>
 * 
 * Every task goes through the queue: a task that is not yet due waits there, ordered by its
 * schedule, while due tasks are taken first-come first-served. A new thread is started for each
 * submission until the pool holds DEFAULT_POOL_SIZE threads; idle threads end after
 * DEFAULT_KEEP_ALIVE_TIME ms, the last one stays while tasks wait. The pool is large because a
 * long-running task (an NioWorker, a listener) holds its thread. Threads are daemon threads, so a
 * program that only runs tasks keeps itself alive (see TaskManager.main).
 */
public class ThreadPool extends ThreadPoolExecutor implements ThreadPoolMBean {
	
	private static final Log logger = LogFactory.getLog();
	
	public static final int DEFAULT_POOL_SIZE = 256;
	
	public static final long DEFAULT_KEEP_ALIVE_TIME = 60 * 1000L;
	
	private static final ConcurrentHashMap<String, ThreadPool> pools = new ConcurrentHashMap<String, ThreadPool>();
	
	private final String name;
	
	private ThreadPool(String name) {
		super(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, DEFAULT_KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
				new TaskQueue(), new NamedThreadFactory(name));
		this.name = name;
		allowCoreThreadTimeOut(true);
		logger.info("ThreadPool [{}] created!", name);
	}
	
	/**
	 * 获取名为name的共享线程池，不存在时创建！
	 */
	public static ThreadPool getThreadPool(String name) {
		ThreadPool pool = pools.get(name);
		if (pool == null) {
			synchronized (pools) {
				pool = pools.get(name);
				if (pool == null) {
					pool = new ThreadPool(name);
					pools.put(name, pool);
				}
			}
		}
		return pool;
	}
	
	/**
	 * @param prototype true时新建一个不共享的线程池
	 */
	public static ThreadPool getThreadPool(String name, boolean prototype) {
		if (prototype)
			return new ThreadPool(name);
		return getThreadPool(name);
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * 立即执行任务
	 */
	public void execute(Task task) {
		execute((Runnable)task);
	}
	
	/**
	 * A Task keeps the schedule it was given (a periodic Task passes itself here again after each
	 * run), so it waits in the queue until due; any other Runnable is due at once.
	 */
	@Override
	public void execute(Runnable command) {
		if (command == null)
			throw new NullPointerException();
		if (command instanceof Task)
			((Task)command).setThreadPool(this);
		if (isShutdown()) {
			getRejectedExecutionHandler().rejectedExecution(command, this);
			return;
		}
		getQueue().add(command);
		// Like ScheduledThreadPoolExecutor: the task is queued first, then a thread is started, so
		// the delay is never skipped by a direct hand-off to a new thread.
		prestartCoreThread();
	}
	
	/**
	 * 延迟delay毫秒后执行
	 */
	public Task executeAfter(Task task, long delay) {
		task.setSchedule(new Schedule(delay));
		execute((Runnable)task);
		return task;
	}
	
	/**
	 * 延迟delay毫秒后执行，之后每隔period毫秒执行一次
	 */
	public Task executeAfter(Task task, long delay, long period) {
		task.setSchedule(new Schedule(delay, period));
		execute((Runnable)task);
		return task;
	}
	
	/**
	 * 在指定时间执行，时间已过则立即执行
	 */
	public Task executeAt(Task task, JaDateTime time) {
		return executeAfter(task, time.longValue() - System.currentTimeMillis());
	}
	
	/**
	 * 从start开始每隔period毫秒执行一次；start已过时，从start起按周期推算的下一次执行
	 */
	public Task executeAt(Task task, JaDateTime start, long period) {
		return executeAfter(task, start.longValue() - System.currentTimeMillis(), period);
	}
	
	/**
	 * 取消任务，task可以为null
	 */
	public void cancelTask(Task task) {
		if (task != null)
			task.cancel();
	}
	
	/**
	 * Tasks still waiting for their time are dropped; due ones are still run, as with
	 * ThreadPoolExecutor.
	 */
	@Override
	public void shutdown() {
		// Cleared before and after: an idle thread woken by super.shutdown() must not go back to
		// waiting for a task that will never come.
		((TaskQueue)getQueue()).clearWaiting();
		super.shutdown();
		((TaskQueue)getQueue()).clearWaiting();
		logger.info("ThreadPool [{}] shutdown!", name);
	}
	
	public void setKeepAliveTime(long time) {
		setKeepAliveTime(time, TimeUnit.MILLISECONDS);
	}
	
	public long getKeepAliveTime() {
		return getKeepAliveTime(TimeUnit.MILLISECONDS);
	}
	
	public String toString() {
		return "ThreadPool[" + name + "]";
	}
	
	private static class NamedThreadFactory implements ThreadFactory {
		private final AtomicInteger count = new AtomicInteger();
		private final String name;
		
		NamedThreadFactory(String name) {
			this.name = name;
		}
		
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, name + "-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	}
	
	/**
	 * The work queue: due tasks in arrival order, and tasks that wait for their time ordered by
	 * their schedule (Task is Delayed). A task is put with the waiting ones while its delay is
	 * positive, and moves to the due ones when a thread finds its time has come.
	 */
	static class TaskQueue extends AbstractQueue<Runnable> implements BlockingQueue<Runnable> {
		
		private final ReentrantLock lock = new ReentrantLock();
		private final Condition available = lock.newCondition();
		private final ArrayDeque<Runnable> due = new ArrayDeque<Runnable>();
		private final PriorityQueue<Task> waiting = new PriorityQueue<Task>();
		
		private static boolean isWaiting(Runnable r) {
			return r instanceof Task && ((Task)r).getDelayTime() > 0;
		}
		
		/**
		 * Moves the tasks whose time has come to the due ones; returns the nanoseconds until the
		 * next waiting task is due, or -1 if none waits.
		 */
		private long moveDue() {
			Task t;
			while ((t = waiting.peek()) != null) {
				long delay = t.getDelayTime();
				if (delay > 0)
					return delay;
				due.add(waiting.poll());
			}
			return -1;
		}
		
		public boolean offer(Runnable r) {
			if (r == null)
				throw new NullPointerException();
			lock.lock();
			try {
				if (isWaiting(r))
					waiting.add((Task)r);
				else
					due.add(r);
				available.signal();
				return true;
			} finally {
				lock.unlock();
			}
		}
		
		public void put(Runnable r) {
			offer(r);
		}
		
		public boolean offer(Runnable r, long timeout, TimeUnit unit) {
			return offer(r);
		}
		
		public Runnable poll() {
			lock.lock();
			try {
				moveDue();
				return due.poll();
			} finally {
				lock.unlock();
			}
		}
		
		public Runnable take() throws InterruptedException {
			lock.lockInterruptibly();
			try {
				for (;;) {
					long wait = moveDue();
					Runnable r = due.poll();
					if (r != null) {
						if (!due.isEmpty())
							available.signal();
						return r;
					}
					if (wait < 0)
						available.await();
					else
						available.awaitNanos(wait);
				}
			} finally {
				lock.unlock();
			}
		}
		
		public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
			long nanos = unit.toNanos(timeout);
			lock.lockInterruptibly();
			try {
				for (;;) {
					long wait = moveDue();
					Runnable r = due.poll();
					if (r != null) {
						if (!due.isEmpty())
							available.signal();
						return r;
					}
					if (nanos <= 0)
						return null;
					if (wait < 0 || wait > nanos)
						wait = nanos;
					long left = available.awaitNanos(wait);
					nanos -= wait - left;
				}
			} finally {
				lock.unlock();
			}
		}
		
		public Runnable peek() {
			lock.lock();
			try {
				moveDue();
				return due.peek();
			} finally {
				lock.unlock();
			}
		}
		
		public boolean remove(Object o) {
			lock.lock();
			try {
				return due.remove(o) || waiting.remove(o);
			} finally {
				lock.unlock();
			}
		}
		
		void clearWaiting() {
			lock.lock();
			try {
				waiting.clear();
			} finally {
				lock.unlock();
			}
		}
		
		public int size() {
			lock.lock();
			try {
				return due.size() + waiting.size();
			} finally {
				lock.unlock();
			}
		}
		
		public int remainingCapacity() {
			return Integer.MAX_VALUE;
		}
		
		/**
		 * Drains only the due tasks, which is what ThreadPoolExecutor.shutdownNow hands back.
		 */
		public int drainTo(Collection<? super Runnable> c) {
			return drainTo(c, Integer.MAX_VALUE);
		}
		
		public int drainTo(Collection<? super Runnable> c, int maxElements) {
			lock.lock();
			try {
				moveDue();
				int n = 0;
				Runnable r;
				while (n < maxElements && (r = due.poll()) != null) {
					c.add(r);
					n++;
				}
				return n;
			} finally {
				lock.unlock();
			}
		}
		
		/**
		 * Iterates over a snapshot, so it never fails on a concurrent change; remove() through it
		 * removes from the queue.
		 */
		public Iterator<Runnable> iterator() {
			final List<Runnable> all;
			lock.lock();
			try {
				all = new ArrayList<Runnable>(due);
				all.addAll(waiting);
			} finally {
				lock.unlock();
			}
			final Iterator<Runnable> it = all.iterator();
			return new Iterator<Runnable>() {
				Runnable last;
				public boolean hasNext() {
					return it.hasNext();
				}
				public Runnable next() {
					return last = it.next();
				}
				public void remove() {
					if (last == null)
						throw new IllegalStateException();
					TaskQueue.this.remove(last);
					last = null;
				}
			};
		}
	}
}
