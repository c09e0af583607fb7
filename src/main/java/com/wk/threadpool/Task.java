/*
 * A unit of work for ThreadPool that runs a supplied Runnable or, without one, a subclass's
 * execute(), with an atomic state letting only one run proceed at a time. Its Delayed answers come
 * from an optional Schedule, and a periodic task resubmits itself to its pool after a run while
 * scheduleNext allows. Each finished run raises count and signals cond, which await, awaitNanos
 * and waitCompleted wait on, and cancel can pull the task from the pool queue and interrupt its
 * thread.
 */
package com.wk.threadpool;

import com.wk.lang.Prototype;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * <p> Title: Task.java </p>
 * <p> Description: 多线程池中的任务处理单元！
 *  </p>
 */
@Prototype
public class Task implements Runnable, Delayed {
	
	private static final Log logger = LogFactory.getLog();
	
	private static final int UNSTARTED = 0;
	private static final int RUNNING = 1;
	private static final int ENDED = 2;
	private static final int CANCELED = 3;
	
	/**
	 * Changed by compareAndSet so a run starts only from UNSTARTED; count grows by one per
	 * finished run, letting waiters tell an old run from a new one.
	 */
	private final AtomicInteger state = new AtomicInteger(UNSTARTED);
	private final AtomicInteger count = new AtomicInteger(0);
	
	private final ReentrantLock lock = new ReentrantLock();
	private final Condition cond = lock.newCondition();
	
	private final Runnable runnable;
	/**
	 * When true a finished run returns to UNSTARTED so the same object can run again; otherwise it
	 * stays ENDED.
	 */
	private final boolean restartable;
	
	private ThreadPool pool;
	private Schedule schedule;
	
	private volatile boolean task_canceled;
	private volatile long lastStartTime;
	private volatile long lastEndTime;
	private volatile Thread runningThread;
	private volatile long last_heart_beat; 
	
	public Task() {
		this(null, false);
	}
	
	public Task(boolean restartable) {
		this(null, restartable);
	}
	
	public Task(Runnable runnable) {
		this(runnable, false);
	}
	
	public Task(Runnable runnable, boolean restartable) {
		this.runnable = runnable;
		this.restartable = restartable;
	}
	
	protected void execute() throws InterruptedException {
		
	}
	
	protected void beforeExecute() {
		logger.info("Execute task [{}] start...!", this);
	}
	
	protected void afterExecute(RuntimeException ex) {
		if (ex != null) {
			logger.error("Execute task [{}] failed!", this, ex);
		} else {
			logger.info("Execute task [{}] success!", this);
		}
	}
	
	protected String getName() {
		return getClass().getName();
	}
	
	/**
	 * 只有在运行中，即task.running()方法被调用，被返回真(running()表示该任务当前处于执行状态)才能指定是否强制取消
	 * 其它状态皆表示该任务未真正执行，可以在后续的task.canceled()返回真，
	 * 因此，可以在execute()方法中关注这个状态，并进行相应的处理，比如停止自循环，然后推出方法，做到优雅的exit
	 */
	protected void onCancel() {
		
	}
	
	/**
	 * A running task is not moved to CANCELED here; the flag makes runOneTime's finally do it when
	 * the run ends, while an unstarted task is canceled at once and its waiters woken.
	 */
	public final void cancel(boolean interrupt) {
		logger.info("Task [{}] is canceled!", this);
		task_canceled = true;
		onCancel();
		if (pool != null)
			pool.getQueue().remove(this);
		if (state.compareAndSet(UNSTARTED, CANCELED)) {
			lock.lock();
			try {
				cond.signalAll();
			} finally {
				lock.unlock();
			}
		}
		if (interrupt && running() && runningThread != null) {
			runningThread.interrupt();
		}
	}
	
	public final void cancel() {
		cancel(false);
	}
	
	protected void onReset() {
		
	}
	
	/**
	 * For non-restartable periodic tasks this turns ENDED back into UNSTARTED, else the next
	 * scheduled run would fail the UNSTARTED to RUNNING check and do nothing.
	 */
	private void runAndReset() {
		try {
			runOneTime();
		} finally {
			if (!restartable) {
				state.compareAndSet(ENDED, UNSTARTED);
				onReset();
			}
		}
	}
	
	public final void run() {
		if (schedule != null && schedule.isPeriodic()) {
			runAndReset();
			if (canceled())
				return;
			if (schedule.scheduleNext() && pool != null) {
				pool.execute((Runnable)this);
			}
		} else {
			runOneTime();
		}
	}
	
	public final long getLastStartTime() {
		return lastStartTime;
	}
	
	public final long getLastEndTime() {
		return lastEndTime;
	}
	
	/**
	 * A second caller while running, or after an ENDED run, loses the compareAndSet and returns
	 * without running; RuntimeExceptions go to afterExecute and are not rethrown.
	 */
	private void runOneTime() {
		if (task_canceled) {
			state.set(CANCELED);
			return;
		}
		if (!state.compareAndSet(UNSTARTED, RUNNING))
			return;
		lastStartTime = System.currentTimeMillis();
		runningThread = Thread.currentThread();
		heartBeat();
		RuntimeException re = null;
		try {
			beforeExecute();
			if (runnable != null) {
				runnable.run();
			} else {
				execute();
			}
		} catch (InterruptedException ie) {
			// Restoring the interrupt lets the Thread.interrupted() check below see it, which
			// marks the task CANCELED and clears the running thread's interrupt flag.
			runningThread.interrupt();
		} catch (RuntimeException ex) {
			re = ex;
		} finally {
			try {
				afterExecute(re);
			} finally {
				if (task_canceled || Thread.interrupted())
					state.set(CANCELED);
				else {
					if (restartable) {
						state.compareAndSet(RUNNING, UNSTARTED);
						onReset();
					} else {
						state.compareAndSet(RUNNING, ENDED);
					}
				}
				// State is settled before count grows and waiters are signalled, so a woken waiter
				// sees the run's outcome.
				count.getAndIncrement();
				runningThread = null;
				lock.lock();
				try {
					cond.signalAll();
				} finally {
					lock.unlock();
				}
				lastEndTime = System.currentTimeMillis();
			}
		}
	}
	
	/**
	 * The count snapshot is taken before locking, so a run ending in between still releases the
	 * wait; returns at once when not running.
	 */
	public final void await() {
		int cur = count.get();
		lock.lock();
		try {
			while (state.get() == RUNNING && count.get() == cur) {
				cond.awaitUninterruptibly();
			}
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Returns false only if time runs out while still running; interrupts are swallowed and each
	 * wait cuts the time left, e.g. 1,000,000 ns after waiting 400,000 leaves 600,000.
	 */
	public final boolean awaitNanos(long nanosTimeout) {
		int cur = count.get();
		long lastTime = System.nanoTime();
		lock.lock();
		try {
			while (running() && count.get() <= cur) {
				if (nanosTimeout <= 0)  {
	                return false;
	            }
				try {
					cond.awaitNanos(nanosTimeout);
				} catch (InterruptedException ie) {
				}
				long now = System.nanoTime();
                nanosTimeout -= now - lastTime;
                lastTime = now;
			}
			return true;
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * times is a total since creation, not since this call: waitCompleted(3) returns after the
	 * third finished run or on cancel.
	 */
	public final void waitCompleted(int times) {
		lock.lock();
		try {
			while (!canceled() && count.get() < times) {
				cond.awaitUninterruptibly();
			}
		} finally {
			lock.unlock();
		}
	}
	
	public final int getExecuteCount() {
		return count.get();
	}
	
	public final void heartBeat() {
		logger.info("Task [{}] heart beat!", this);
		last_heart_beat = System.currentTimeMillis();
	}
	
	public final long getLastHeartBeat() {
		return last_heart_beat;
	}
	
	/**
	 * A restartable task that has run and is back in UNSTARTED reports false.
	 */
	public final boolean started() {
		if (running() || ended())
			return true;
		else
			return false;
	}
	
	public final boolean running() {
		if (state.get() == RUNNING)
			return true;
		else
			return false;
	}
	
	public final boolean ended() {
		if (state.get() == ENDED)
			return true;
		else
			return false;
	}
	
	public final boolean unstarted() {
		if (state.get() == UNSTARTED)
			return true;
		else
			return false;
	}
	
	public final boolean canceled() {
		if (state.get() == CANCELED)
			return true;
		else
			return false;
	}
	
	public String toString() {
		String name = getName();
		return (name != null) ? "Task[" + name + "]" : super.toString();
	}
	
	public final long getDelayTime() {
		return (schedule == null) ? 0 : schedule.getDelayTime();
	}
	
	public final long getDelay(TimeUnit unit) {
		return (schedule == null) ? 0 : schedule.getDelay(unit);
	}
	
	public final int compareTo(Delayed other) {
		return (schedule == null) ? 0 : schedule.compareTo(((Task)other).schedule);
	}
	
	final void setThreadPool(ThreadPool pool) {
		if (this.pool != null && this.pool != pool) {
			throw new SystemException("SYS_TASK_CAN_ONLY_ADD_TO_ONE_THREAD_POOL")
								.addScene("Task", this)
								.addScene("FirstPool", this.pool)
								.addScene("SecondPool", pool);
		}
		this.pool = pool;
	}
	
	final void setSchedule(Schedule schedule) {
		if (this.schedule != null) {
			throw new SystemException("SYS_TASK_CAN_ONLY_SET_SCHEDULE_ONCE")
						.addScene("Task", this);
		}
		this.schedule = schedule;
	}
}
