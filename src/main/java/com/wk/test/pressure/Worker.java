/*
 * Base class for a test thread. run performs setup and warm-up, then waits on the Controller until
 * every worker is ready. It then runs iterations timed calls to execute, reports each one, signals
 * completion and calls end. Subclasses supply execute and may override start and end.
 */
package com.wk.test.pressure;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

/**
 * <pre>
 * Title: 		测试线程
 * Description: 
 * </pre>
 */

public abstract class Worker implements Runnable {
	int iterations;
	int sleeptime;
	int work_no;
	int threads;
	int preExecuteTimes;
	Controller controller = Controller.getInstance();

	protected abstract boolean execute();

	protected boolean start() {
		return true;
	}

	protected void end() {
	}

	public void setPreExecuteTimes(int preExecuteTimes) {
		this.preExecuteTimes = preExecuteTimes;
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}

	public void setWorkNo(int work_no) {
		this.work_no = work_no;
	}

	public void setIterations(int iterations) {
		this.iterations = iterations;
	}

	public void setSleepTime(int sleeptime) {
		this.sleeptime = sleeptime;
	}

	public void setPreclspath(String preclspath) {
		this.preclspath = preclspath;
	}

	protected String preclspath;

	private void preExecute() {
		if (preExecuteTimes > 0) {
			// Warm-up calls are not reported to the controller.
			for (int i = 0; i < preExecuteTimes; i++) {
				try {
					execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			System.out.println("线程["+Thread.currentThread().getName()+"]工作号为["+work_no+"]预热执行["+this.preExecuteTimes+"次]完成" );
		}
	}
	private boolean preStart(){
		boolean started = this.start();
		this.preExecute();
		// Waiting last keeps start and warm-up out of the measured time; the count-down happens
		// even when start returned false.
		this.controller.finish_prethread_and_wait();//必须放在最后
		return started;
	}

	public void run() {
		if (!preStart()) {
			return;
		}
		ThreadMXBean tb = ManagementFactory.getThreadMXBean();
		// Per-thread CPU time is read below, so measurement is switched on first.
		tb.setThreadCpuTimeEnabled(true);
		long startcpu = 0;
		for (int i = 0; i < iterations; i++) {
			boolean success = false;
			long start = System.currentTimeMillis();

			// Zero means a fresh CPU reading is needed: readings of 5,000,000 before and after
			// report 0 and keep the start, so a next reading of 20,000,000 reports 15,000,000.
			if (startcpu == 0) {
				startcpu = tb.getCurrentThreadCpuTime();
			}
			try {
				success = execute();
			} catch (Exception e) {
				e.printStackTrace();
				// The finally still records this call as a failure before the loop stops.
				break;
			} finally {
				long end = System.currentTimeMillis();

				long stopcpu = tb.getCurrentThreadCpuTime();
				int tran_time = (int) (end - start);
				controller.finish_tran(tran_time, stopcpu - startcpu, success);
				// CPU时间未变化时保留起点，累计到下一次交易
				if (stopcpu != startcpu)
					startcpu = 0;
			}

			// Sleep follows the timing, so it is not counted in transaction time.
			if (sleeptime > 0) {
				try {
					Thread.sleep(sleeptime);
				} catch (InterruptedException e) {
				}
			}
		}

		this.controller.finish_thread();
		this.end();
	}

}
