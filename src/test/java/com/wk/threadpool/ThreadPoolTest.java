/*
 * Drives a ThreadPool named "test" with Counting tasks, each of which counts its runs, records its
 * first run time and counts down a latch sized to the runs expected. The tests wait on those
 * latches with 5 s limits rather than sleeping, then check timing bounds, that cancelled tasks
 * stop and that the queue empties. The last test feeds ThreadDispatchImpl handler factories that
 * fail, to show eachRow still returns.
 */
package com.wk.threadpool;

import static org.junit.Assert.*;

import com.wk.util.JaDateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

public class ThreadPoolTest {

	/**
	 * Each test method gets its own pool field, which shutdown() closes after the test.
	 */
	private final ThreadPool pool = ThreadPool.getThreadPool("test", true);

	@After
	public void shutdown() {
		pool.shutdown();
	}

	/**
	 * The latch reaches zero after the expected number of runs; firstRun is volatile so the test
	 * thread sees the time written by a pool thread.
	 */
	static class Counting extends Task {
		final AtomicInteger runs = new AtomicInteger();
		final CountDownLatch done;
		volatile long firstRun;

		Counting(int expected) {
			done = new CountDownLatch(expected);
		}

		@Override
		protected void execute() {
			// getAndIncrement returns the old count, so only the first run (old value 0) records
			// the time.
			if (runs.getAndIncrement() == 0)
				firstRun = System.currentTimeMillis();
			done.countDown();
		}
	}

	@Test
	public void runsImmediateDelayedPeriodicAndCancelledTasks() throws Exception {
		long start = System.currentTimeMillis();
		Counting now = new Counting(1), later = new Counting(1), periodic = new Counting(3), cancelled = new Counting(1);
		pool.execute(now);
		// executeAfter(task, 300) waits 300 ms; the three-argument form waits 50 ms, then repeats
		// every 50 ms.
		pool.executeAfter(later, 300);
		pool.executeAfter(periodic, 50, 50);
		pool.executeAfter(cancelled, 200);
		// The waiter blocks in waitCompleted(1) on a task that is cancelled before it runs; the
		// join below checks that cancelling releases such waiters.
		Thread waiter = new Thread() {
			public void run() {
				cancelled.waitCompleted(1);
			}
		};
		waiter.start();
		// 50 ms is well before cancelled's 200 ms delay, so it is cancelled while still queued.
		Thread.sleep(50);
		pool.cancelTask(cancelled);
		// A null task must be accepted without throwing.
		pool.cancelTask(null);

		assertTrue(now.done.await(5, TimeUnit.SECONDS));
		assertTrue(later.done.await(5, TimeUnit.SECONDS));
		// start was taken before scheduling, so a difference of at least 300 shows the delay was
		// kept.
		assertTrue(later.firstRun - start >= 300);
		assertTrue(periodic.done.await(5, TimeUnit.SECONDS));
		pool.cancelTask(periodic);
		// After cancelling, await waits for any run in progress; the run count must then stay
		// unchanged over 200 ms, four periods.
		periodic.await();
		int runs = periodic.runs.get();
		Thread.sleep(200);
		assertEquals(runs, periodic.runs.get());
		assertTrue(periodic.canceled());
		assertEquals(0, cancelled.runs.get());
		waiter.join(5000);
		assertFalse(waiter.isAlive());
		assertTrue(cancelled.canceled());
		// Cancelled and finished tasks leave nothing in the queue.
		assertEquals(0, pool.getQueue().size());
	}

	@Test
	public void dueTasksPassWaitingOnesAndPastStartsAlignToThePeriod() throws Exception {
		// A task waiting a minute must not hold up one that is due now, nor a restarted one.
		Counting waiting = new Counting(1), due = new Counting(2);
		pool.executeAfter(waiting, 60000);
		// Built with true so the same task object can be executed again; due needs two runs, so
		// both executions must happen.
		Task restartable = new Task(true) {
			@Override
			protected void execute() {
				due.execute();
			}
		};
		pool.execute(restartable);
		// Waits for the first run to finish before submitting the same task again.
		restartable.waitCompleted(1);
		pool.execute(restartable);
		assertTrue(due.done.await(5, TimeUnit.SECONDS));
		// waiting still has most of its minute left, so it has not run.
		assertEquals(0, waiting.runs.get());

		// Started 10.1 s ago every 1 s: the next run is 0.9 s from now, not at once.
		Counting periodic = new Counting(1);
		long start = System.currentTimeMillis();
		// Started 10.1 s ago with a 1 s period, the aligned runs fall at 10.1 s ago plus whole
		// seconds, so the next is 11 s after start, 0.9 s from now; the bounds 850 to 2000 ms
		// allow for timer slack.
		pool.executeAt(periodic, JaDateTime.valueOf(start - 10100), 1000);
		assertTrue(periodic.done.await(5, TimeUnit.SECONDS));
		long after = periodic.firstRun - start;
		assertTrue(String.valueOf(after), after >= 850 && after < 2000);

		// executeAt with a time passed runs once, at once.
		Counting once = new Counting(1);
		// executeAt returns the very task it was given.
		assertSame(once, pool.executeAt(once, JaDateTime.valueOf(start - 5000)));
		assertTrue(once.done.await(5, TimeUnit.SECONDS));
	}

	@Test(timeout = 10000)
	public void dispatchEndsWhenAWorkerCannotMakeOrStartItsHandler() {
		// The first worker's handler fails in start(), the second cannot be made; more records
		// than a worker's queue holds still let eachRow return.
		final AtomicInteger made = new AtomicInteger();
		DispatchDoHandlerFactory<Integer> factory = new DispatchDoHandlerFactory<Integer>() {
			public DispatchDoHandler<Integer> createDoHandler() {
				// The first call (old value 0) returns a handler whose start throws; every later
				// call throws, so two workers make made end at 2.
				if (made.getAndIncrement() > 0)
					throw new IllegalStateException("no handler");
				return new DispatchDoHandler<Integer>() {
					public void start() {
						throw new IllegalStateException("not started");
					}
					public void doOneRecord(Integer record) {
					}
					public void active() {
					}
					public void fail() {
					}
					public void end() {
					}
				};
			}
		};
		List<Integer> records = new ArrayList<Integer>();
		// 12000 records, more than a worker's queue holds according to the test's comment.
		for (int i = 0; i < 12000; i++)
			records.add(Integer.valueOf(i));
		ThreadDispatchImpl.getHandler(Integer.class).eachRow(records.iterator(), "dispatch", 2,
				new DispatchKeyHandler<Integer>() {
					public Object getKey(Integer record, int currNo, int threadNums) {
						return record;
					}
				}, factory);
		// Exactly two createDoHandler calls: one per requested worker, with no retries.
		assertEquals(2, made.get());
	}
}
