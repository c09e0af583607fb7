/*
 * Serializes writes from all threads on one reentrant lock. The guard flag makes a write issued by
 * the same thread from inside doWrite return at once instead of recursing. Exceptions thrown by
 * doWrite are swallowed, and close does nothing unless overridden.
 */
package com.wk.logging;

import java.util.concurrent.locks.ReentrantLock;

public abstract class LogStoreBase implements LogStore {
	// set while writing, so a write triggered from doWrite is skipped
	private boolean guard = false;
	private final ReentrantLock lock = new ReentrantLock();

	protected abstract void doWrite(LogEvent event, String msg);

	@Override
	public void close() {
		
	}
	
	@Override
	public void write(LogEvent event, String msg) {
		lock.lock();
		try {
			if (guard) 
				return;
			guard = true;
			try{
				doWrite(event, msg);
			} catch (Exception e) {
			
			} finally {
				guard = false;
			}
		} finally {
			lock.unlock();
		}
	}
}
