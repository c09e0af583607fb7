/*
 * Standalone entry point that builds a TaskControl on the "application_pool" thread pool with the
 * controller's injector and starts it. main then sleeps to keep the process alive.
 */
package com.wk.task;

import com.wk.Controller;
import com.wk.threadpool.ThreadPool;

public class TaskManager {
	public static void start(){
		final ThreadPool pool = ThreadPool.getThreadPool("application_pool");
		final Controller controller = Controller.getInstance();

		TaskControl tc = new TaskControl(pool, controller.getInjector());
		tc.run();
	}
	
	public static void main(String[] args) {
		start();
		try{
			Thread.sleep(Long.MAX_VALUE);
		}catch(Exception e){
		}
	}
}
