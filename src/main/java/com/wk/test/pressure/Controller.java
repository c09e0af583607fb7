/*
 * Singleton that gathers pressure-test statistics from all worker threads and coordinates their
 * start and finish through three latches. set_total_threads must run before any worker starts,
 * because it sizes the per-worker latches. Each worker counts down the preparation latch and then
 * blocks on start_latch. wait_pre_finish records start_time and releases all the workers once they
 * are all ready. Workers report each transaction through finish_tran, and wait_finish stamps
 * end_time on every poll, so the rates cover the time up to the latest report.
 */
package com.wk.test.pressure;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 * Title: 		性能测试控制器
 * Description: 
 * </pre>
 */

public final class Controller {
	private static Controller instance = new Controller();

	public static Controller getInstance() {
		return instance;
	}

	private CountDownLatch pre_thread_latch;
	private CountDownLatch thread_latch;
	private CountDownLatch start_latch = new CountDownLatch(1);
	final int processors = Runtime.getRuntime().availableProcessors();
	int total_threads;

	int max_tran_time = 0;
	/**
	 * Starts far above any expected time so the first finish_tran lowers it; it is reported
	 * unchanged if no transaction finished.
	 */
	int min_tran_time = 1000000;// 一百万毫秒
	int total_tran_time = 0;
	int fail_tran = 0;
	int succ_tran = 0;

	// 默认单位为纳秒:namo second = 1/1000 * 1/1000 * 1/1000 秒
	long max_cpu_time = 0;
	long min_cpu_time = 1000000000000L;
	long total_cpu_time = 0;

	long start_time;
	long end_time;

	private synchronized int get_total_tran() {
		return succ_tran + fail_tran;
	}

	public synchronized int get_succ_tran() {
		return succ_tran;
	}

	public synchronized int get_fail_tran() {
		return fail_tran;
	}

	public synchronized int get_total_tran_time() {
		// Zero elapsed milliseconds becomes 1 so the per-second rates below can divide by it.
		int time = (int) (end_time - start_time);
		if (time == 0) {
			return 1;// 防止除0错误
		} else {
			return time;
		}
	}

	public synchronized int get_average_tran_time() {
		int total = get_total_tran();
		if (total == 0) {
			return total_tran_time;// 防止除0错误
		} else {
			return total_tran_time / total;
		}
	}

	public synchronized int get_max_tran_time() {
		return max_tran_time;
	}

	public synchronized int get_min_tran_time() {
		return min_tran_time;
	}

	/**
	 * 返回纳秒
	 * 
	 * @return
	 */
	public synchronized long get_average_cpu_time() {
		int total = get_total_tran();
		if (total == 0) {
			return total_cpu_time;// 防止除0错误
		} else {
			return total_cpu_time / total;
		}
	}

	/**
	 * CPU占用率
	 * 
	 * @return
	 */
	public int get_cpu_time_percent() {
		// Nanoseconds divided by 10000 and by elapsed milliseconds give a percentage of one core,
		// and dividing by processors averages over all cores: 8,000,000,000 ns over 2000 ms on 4
		// processors gives 800000 / 2000 / 4 = 100.
		return (int) ((get_total_cpu_time() / 10000) / get_total_tran_time() / processors );
	}

	public synchronized long get_max_cpu_time() {
		return max_cpu_time;
	}

	public synchronized long get_min_cpu_time() {
		return min_cpu_time;
	}

	public synchronized int get_tran_per_second() { 
		long tran_total = get_total_tran();
		// Example: 500 transactions in 2000 ms gives 500 * 1000 / 2000 = 250.
		return (int) (tran_total * 1000 / get_total_tran_time());
	}
	
	public synchronized int get_max_tran_per_second() { 
		if (total_cpu_time == 0) {
			return 0;
		}
		// Transactions per CPU-second, scaled by the core count, computed in long: 1000
		// transactions using 2,000,000,000 ns on 4 processors gives 500 * 4 = 2000.
		return (int) (1000000000l * get_total_tran() / total_cpu_time * processors);  
	} 

	public synchronized int get_total_threads() {
		return total_threads;
	}

	public void set_start_time(long start_time) {
		this.start_time = start_time;
	}

	public synchronized long get_total_cpu_time() {
		return total_cpu_time;
	}

	public synchronized void set_total_threads(int total_threads) {
		this.total_threads = total_threads;
		// Both latches need one count per worker.
		this.pre_thread_latch = new CountDownLatch(total_threads);
		this.thread_latch = new CountDownLatch(total_threads);
	}

	public void finish_prethread_and_wait() {
		pre_thread_latch.countDown();
		try {
			start_latch.await();
		} catch (InterruptedException e) {
		}
	}

	public boolean wait_pre_finish(int wait_time) {
		try {
			boolean finished = pre_thread_latch.await(wait_time,
					TimeUnit.MILLISECONDS);
			if (finished) {
				// Set only after every worker has finished warm-up, so preparation time is
				// excluded from the rates.
				start_time = System.currentTimeMillis();
				start_latch.countDown();
			}
			return finished;
		} catch (InterruptedException ie) {
			return false;
		}
	}

	public boolean wait_finish(int wait_time) {
		try {
			return thread_latch.await(wait_time, TimeUnit.MILLISECONDS);
		} catch (InterruptedException ie) {
			return false;
		} finally {
			end_time = System.currentTimeMillis();
		}
	}

	public void finish_thread() {
		thread_latch.countDown();
	}

	public synchronized void finish_tran(int tran_time, long cpu_time,
			boolean success) {
		// 此处必须确保为整数
		if (tran_time > max_tran_time) {
			max_tran_time = tran_time;
		}
		if (tran_time < min_tran_time) {
			min_tran_time = tran_time;
		}
		total_tran_time += tran_time;

		// A zero CPU delta is left out of the CPU minimum, maximum and total, while the
		// transaction is still counted.
		if (cpu_time != 0) {
			// cpu无需转换毫秒
			if (cpu_time > max_cpu_time) {
				max_cpu_time = cpu_time;
			}
			if (cpu_time < min_cpu_time) {
				min_cpu_time = cpu_time;
			}
			total_cpu_time += cpu_time;
		}

		if (success) {
			succ_tran++;
		} else {
			fail_tran++;
		}
	}

	private Controller() {
	}
}
