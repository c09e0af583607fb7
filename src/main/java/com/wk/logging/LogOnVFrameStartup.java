/*
 * Polls the logger config file on a timer and reloads logging when the file changes. At startup it
 * needs a positive watch time, a config file name and an existing file, or nothing is scheduled.
 * The task then runs on the injected "misc" pool every watch_time units and compares the file's
 * modification time with the value it saw last.
 */
package com.wk.logging;

import com.wk.lang.InitOrder;
import com.wk.lang.Inject;
import com.wk.lang.PostConstruct;
import com.wk.threadpool.Task;
import com.wk.threadpool.ThreadPool;

import java.io.File;

@InitOrder(1)
public class LogOnVFrameStartup {

	@Inject("misc")
	ThreadPool tp;

	static class FileMonitorTask extends Task {
		final String config_file_name;
		final File file;
		long last_modify;

		FileMonitorTask(String config_file_name) {
			this.config_file_name = config_file_name;
			this.file = new File(config_file_name);
			// The baseline is taken here, so the first scheduled run reloads only if the file
			// changed after the task was built.
			last_modify = file.lastModified();
		}
		
		@Override
		protected void execute() {
			long modify = file.lastModified();
			if (last_modify != modify) {
				last_modify = modify;
				System.out.println(new StringBuilder("Reload logger config file [")
						.append(config_file_name).append("]").toString());
				LogFactory.configure(config_file_name);
			}
		}
	}
	
	/**
	 * This method automatically called
	 */
	@PostConstruct
	public void startup(){
		int watch_time = LogFactory.getWatchTime();
		if(watch_time <=0 ) return;
		
		String  config_file_name = LogFactory.getConfigFileName();
		if(config_file_name == null) return;
		File file =  new File(config_file_name);
		if(!file.exists()) return;

		// The same watch_time is both the first delay and the repeat period, so the first check
		// comes one full period after startup.
		tp.executeAfter(new FileMonitorTask(config_file_name), watch_time, watch_time);
	}
}
