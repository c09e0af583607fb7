/*
 * Entry point of the pressure test. It reads worker.properties from the classpath, builds one set
 * of Worker threads per configured group, and reports statistics from the shared Controller
 * through a Printer thread. Keys prefixed with a group name override the worker.* keys, which fall
 * back to built-in defaults. The controller's thread count is set before any worker starts, and
 * main returns once the Printer is launched.
 */
package com.wk.test.pressure;

import com.wk.util.BeanUtil;
import com.wk.util.FileUtil;
import com.wk.util.GBKProperties;

import java.io.InputStream;

/**
 * <pre>
 * Title: 		系统性能测试入口
 * Description: 通过编写IPressureTest检查类，配置worker.properties的配置信息进行编译运行
 * </pre>
 */

public class LoadRun {
	static Controller controller = Controller.getInstance();
	/**
	 * Milliseconds between statistics reports; main replaces it with printer.waittime or 2000.
	 */
	static int wait_time = 5000;
	static final String CONFIG_FILE = "/worker.properties";

	static class Printer implements Runnable {
		public void run() {
			Runtime rt = Runtime.getRuntime();
			long start_time = System.currentTimeMillis();
			while (true) {
				// Polls once a second, printing a dot on each timeout, until every worker has
				// finished warm-up and been released.
				boolean finished = controller.wait_pre_finish(1000);
				if (finished) {
					long end_time = System.currentTimeMillis();
					System.out.println("");
					System.out.println("测试准备时间" + (end_time - start_time) + "毫秒");
					System.out.println("压力测试开始...");
					start_time = System.currentTimeMillis();
					do {
						// Returns true once every worker has finished, or false after wait_time; a
						// snapshot is printed either way, so a final report follows the last
						// worker.
						finished = controller.wait_finish(wait_time);// 等待时间
						int succ = controller.get_succ_tran();
						int fail = controller.get_fail_tran();
						int total = succ + fail;
						// Skips the report while no transaction has been counted yet.
						if (total > 0) {
							System.out.println("并发度:"
									+ controller.get_total_threads());
							System.out.println("总交易:" + total + " 成功:" + succ
									+ " 失败:" + fail);
							System.out.println("总分配内存:" + rt.totalMemory() / 1024
									+ "K 已使用内存:"
									+ (rt.totalMemory() - rt.freeMemory()) / 1024
									+ "K 空闲内存:" + rt.freeMemory() / 1024 + "K");

							System.out.println("总执行时间:"
									+ controller.get_total_tran_time() + "毫秒");
							System.out.println("总CPU时间:"
									+ controller.get_total_cpu_time() / 1000   + "微秒");
							System.out.println("平均CPU占用率:"
									+ controller.get_cpu_time_percent() + "%");
							System.out
									.println("最大时间:" + controller.get_max_tran_time()
											+ "毫秒 最小时间:"
											+ controller.get_min_tran_time()
											+ "毫秒 平均时间:"
											+ controller.get_average_tran_time()
											+ "毫秒");
							System.out.println("最大CPU时间:"
									+ controller.get_max_cpu_time() / 1000 + "微秒 最小CPU时间:"
									+ controller.get_min_cpu_time() / 1000 + "微秒 平均CPU时间:"
									+ controller.get_average_cpu_time() / 1000 +"微秒");

							System.out.println("吞吐量:"
									+ controller.get_tran_per_second() + "笔/秒");
							System.out.println("最大可能吞吐量:"
									+ controller.get_max_tran_per_second() + "笔/秒");
							System.out.println("");
						}
					} while (!finished);
					System.out.println("总耗时:" + (System.currentTimeMillis() - start_time)
							+ "毫秒");
					return;
				} else {
					System.out.print(".");
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		GBKProperties prop = new GBKProperties();
		InputStream in = LoadRun.class.getResourceAsStream(CONFIG_FILE);
		// Without the file the properties stay empty and every value comes from the defaults
		// below.
		if (in != null) {
			prop.load(in);
			FileUtil.close(in);
		}

		wait_time = prop.getInt("printer.waittime", 2000);

		String preclspath = prop.getProperty("worker.preclspath");

		String[] groups = prop.getGroupNames(new String[] { "printer",
				"worker" });
		int groupNum = groups.length;
		int threads = 0;
		int[] threadsArray = new int[groupNum];
		for (int i = 0; i < groupNum; i++) {
			String key = groups[i];
			// Example: groups a and b, with a.threads=3 and neither b.threads nor worker.threads
			// set, give 3 + 10 = 13 threads.
			threadsArray[i] = prop.getInt(key + ".threads", prop.getInt(
					"worker.threads", 10));
			threads += threadsArray[i];
		}
		System.out.println("测试共" + groupNum + "组");

		Thread[] thds = new Thread[threads];
		// Running work number across all groups, also used as the index into thds.
		int m = 0;
		for (int i = 0; i < groupNum; i++) {
			String key = groups[i];
			String worker_class = prop.getProperty(key + ".class", prop
					.getProperty("worker.class"));
			int iteration = prop.getInt(key + ".iteration", prop.getInt(
					"worker.iteration", 1000));
			int sleep_time = prop.getInt(key + ".sleep_time", prop.getInt(
					"worker.sleep_time", 0));

			String tranclass = prop.getProperty(key + ".tranclass");
			int preExecuteTimes = prop.getInt(key + ".pre_execute_times", prop
					.getInt("worker.pre_execute_times", 10));
			System.out.println("第" + (i + 1) + "组:[" + key + "]");
			System.out.println("测试类名:\t" + worker_class);
			if (tranclass != null && !tranclass.equals("")) {
				System.out.println("测试子类名:\t" + preclspath + tranclass);
			}
			System.out.println("测试线程数:\t" + threadsArray[i]);
			System.out.println("测试循环次数:\t" + iteration);
			System.out.print("线程工作序号:\t" + (m + 1));
			for (int k = 0; k < threadsArray[i]; k++) {
				// Each thread gets its own instance, so the class needs a public no-argument
				// constructor.
				Worker worker = (Worker) Class.forName(worker_class)
						.newInstance();

				worker.setWorkNo(m + 1);
				worker.setSleepTime(sleep_time);
				worker.setIterations(iteration);
				worker.setPreclspath(preclspath);
				worker.setPreExecuteTimes(preExecuteTimes);
				BeanUtil.setProperty(worker, prop, key + ".", true);
				thds[m] = new Thread(worker);
				m++;
			}
			System.out.println("--" + m);
			System.out.println("");
		}
		// Must come before the thread starts below, because the workers count down the latches
		// created here.
		controller.set_total_threads(threads);

		System.out.println("测试数据准备中...");

		for (int i = 0; i < threads; i++)
			thds[i].start();

		Printer printer = new Printer();
		BeanUtil.setProperty(printer, prop, "printer.", true);
		new Thread(printer).start();
	}
}
