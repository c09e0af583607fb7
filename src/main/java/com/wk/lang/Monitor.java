/*
 * Pairs one ReentrantLock and its Condition with a Predicate supplied by the caller, so threads
 * can block until the predicate holds. Waiters check the predicate again in a loop under the lock,
 * and the optional Action runs while the lock is still held. signal and signalAll wake waiters
 * only when the predicate is already true, while the Force variants wake them regardless.
 * hasWaiters and getWaitQueueLength ask the lock about the same condition.
 */
package com.wk.lang;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 等待唤醒处理器封装
 * 
 *
 */
public final class Monitor {

	private final ReentrantLock lock = new ReentrantLock();
	private final Condition cond = lock.newCondition();
	private final Predicate predicate;
	
	public Monitor(Predicate predicate) {
		this.predicate = predicate;
	}
	
	/**等待，直到predicate.satisfied的条件为true*/
	public void await() throws InterruptedException {
		await(null);
	}
	
	/**等待，直到predicate.satisfied的条件为true.并执行act行为，此操作处于lock中*/
	public void await(Action action) throws InterruptedException {
		lock.lock();//获取锁
		try {
			while(!predicate.satisfied())
				cond.await();
			
			//处理完成
			if(action != null) action.act();
		} finally {
			lock.unlock();
		}
		
	}
	
	public void awaitUninterruptibly() {
		awaitUninterruptibly(null);
	}
	
	/**
	 * 等待直到predicate.satisfied返回true
	 */
	public void awaitUninterruptibly(Action action) {
		lock.lock();//获取锁
		try {
			while(!predicate.satisfied())
				cond.awaitUninterruptibly();
			
			//处理完成
			if(action != null) action.act();
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * 等待一段时间
	 */
	public long awaitNanos(long nanosTimeout) throws InterruptedException {
		lock.lock();
		try {
			// This waits once and does not loop, so the remaining time returned may be positive
			// while the predicate is still false. Callers must check it again.
			if(!predicate.satisfied())
				nanosTimeout = cond.awaitNanos(nanosTimeout);
		} finally {
			lock.unlock();
		}
		
		return nanosTimeout;
	}
	
	public long awaitNanosUninterruptibly(long nanosTimeout) {
		boolean interrupted = false;
		lock.lock();
		try {
			// Waits until the predicate holds or the time runs out. For example, with 1000ns
			// requested and a wakeup after 400ns while the predicate is false, it waits again with
			// about 600ns. An interrupt ends the wait, and the interrupt status is set again
			// below.
			while(nanosTimeout >= 0 && !predicate.satisfied())
				nanosTimeout = cond.awaitNanos(nanosTimeout);
		} catch (InterruptedException e) {
			interrupted = true;
		} finally {
			lock.unlock();
		}
		
		//重新中断
		if(interrupted)
			Thread.currentThread().interrupt();
		
		return nanosTimeout;
	}
	
	/**唤醒一个等待线程*/
	public void signal() {
		lock.lock();
		try {
			// A signal sent while the predicate is false is dropped, and the waiters stay blocked
			// until a later signal.
			if(predicate.satisfied()) {
				cond.signal();
			}
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * 无条件唤醒一个线程
	 */
	public void signalForce() {
		lock.lock();
		try {
			cond.signal();
		} finally {
			lock.unlock();
		}
	}
	
	/**唤醒所有等待线程*/
	public void signalAll() {
		lock.lock();
		try {
			if(predicate.satisfied()) {
				cond.signalAll();
			}
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * 无条件唤醒所有线程
	 */
	public void signalAllForce() {
		lock.lock();
		try {
			cond.signalAll();
		} finally {
			lock.unlock();
		}
	}
	
	public boolean hasWaiters() {
		return lock.hasWaiters(cond);
	}
	
	public int getWaitQueueLength() {
		return lock.getWaitQueueLength(cond);
	}
}
