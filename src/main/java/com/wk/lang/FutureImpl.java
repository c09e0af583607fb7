/*
 * One-shot result holder. set or setException moves state from UNKNOWN to DONE or EXCEPTION only
 * once, under a lock, then wakes blocked get calls and runs the registered callbacks. A callback
 * added after completion runs at once on the adding thread. Callbacks added earlier run on the
 * completing thread while it holds the lock. Later completions are ignored, and a null value or
 * exception is refused while still UNKNOWN.
 */
package com.wk.lang;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class FutureImpl<V> implements Future<V> {
	private List<FutureCallback<V>> handlers;
	private final ReentrantLock lock = new ReentrantLock();
	private final Condition cond = lock.newCondition();
	private static final int UNKNOWN = 0;
	private static final int DONE = 1;
	private static final int EXCEPTION = 2;
	/**
	 * Volatile, so isDone, isException and the early exits in set and setException can read it
	 * without the lock.
	 */
	private volatile int state;
	private V value;

	private volatile Throwable exception;

	public FutureImpl() {

	}

	public FutureImpl(FutureCallback<V> handler) {
		if (handler != null) {
			handlers = new ArrayList<FutureCallback<V>>();
			handlers.add(handler);
		}
	}

	public void addCallback(FutureCallback<V> handler) {
		if (handler == null)
			throw new NullPointerException("Set future handler is null");

		lock.lock();
		try {
			if (state == DONE) {
				handler.done(value);
			} else if (state == EXCEPTION) {
				handler.exception(exception);
			} else if (handler != null) {
				if (handlers == null)
					handlers = new ArrayList<FutureCallback<V>>();
				handlers.add(handler);
			}
		} finally {
			lock.unlock();
		}
	}

	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable t) {
		// Lock-free early exit, so after completion even a null argument returns quietly. The
		// recheck under the lock settles races between two completers.
		if (state != UNKNOWN)
			return;

		if (t == null) {
			throw new NullPointerException("Set future exception is null");
		}

		lock.lock();
		try {
			if (state == UNKNOWN) {
				this.exception = t;
				this.state = EXCEPTION;
				this.cond.signalAll();
				if (handlers != null) {
					for (FutureCallback<V> handler : handlers)
						handler.exception(t);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public void set(V v) {
		if (state != UNKNOWN)
			return;

		if (v == null) {
			throw new NullPointerException("Set future value is null");
		}

		lock.lock();
		try {
			if (state == UNKNOWN) {
				this.value = v;
				this.state = DONE;
				// Waiters are signalled before the callbacks run, but they cannot return until the
				// lock is released after every callback finishes.
				this.cond.signalAll();
				if (handlers != null) {
					for (FutureCallback<V> handler : handlers)
						handler.done(v);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public boolean isDone() {
		if (state == DONE) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isException() {
		if (state == EXCEPTION) {
			return true;
		} else {
			return false;
		}
	}


	// 异步阻塞获取结果值
	// 阻塞直至完成
	public V get() {
		lock.lock();
		try {
			// The loop covers spurious wakeups. When the future ends with an exception, value
			// stays null, so callers must check isException.
			while (state == UNKNOWN) {
				cond.awaitUninterruptibly();
			}
		} finally {
			lock.unlock();
		}
		return value;
	}


	// 异步阻塞获取结果值
	// 超时抛出超时异常
	public V get(long timeout) throws FutureTimeoutException {
		lock.lock();
		try {
			// For example, 50 ms becomes 50,000,000 ns. awaitNanos returns the time left, and once
			// that is 0 or below while still UNKNOWN, FutureTimeoutException is thrown. A timeout
			// of 0 or less throws at once unless the future is already complete.
			long nanosTimeout = TimeUnit.NANOSECONDS.convert(timeout, TimeUnit.MILLISECONDS);
			while (state == UNKNOWN) {
				long start = System.nanoTime();
				try {
					if (nanosTimeout <= 0)
						throw new FutureTimeoutException();
					nanosTimeout = cond.awaitNanos(nanosTimeout);
				} catch (InterruptedException ie) {
					// An interrupt does not end the wait. The time spent in this pass is
					// subtracted, and waiting resumes.
					nanosTimeout -= (System.nanoTime() - start);
				}
			}
		} finally {
			lock.unlock();
		}
		return value;
	}

}
