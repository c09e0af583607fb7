/*
 * Reloads the logging configuration when the modification time of its file changes. startup
 * schedules a FileMonitorTask on the "misc" thread pool, passing LogFactory's watch time as both
 * timing arguments, and shutdown shuts that pool down.
 */
package com.wk.util;

import com.wk.logging.LogFactory;
import com.wk.threadpool.Task;
import com.wk.threadpool.ThreadPool;

import java.io.File;

/**
 * 监视log文件的变化，同时重新配置log对象
 */
public class LogWatcher {
	private ThreadPool tp = ThreadPool.getThreadPool("misc");
	
	static class FileMonitorTask extends Task {
		final String config_file_name;
		final File file;
		long last_modify;

		FileMonitorTask(String config_file_name) {
			this.config_file_name = config_file_name;
			this.file = new File(config_file_name);
			// The baseline is taken when the task is built, so only changes after startup cause a
			// reload. File.lastModified returns 0 for a missing file, so deleting or re-creating
			// the file also counts as a change.
			this.last_modify = file.lastModified();
		}

		@Override
		protected void execute() {
			long modify = file.lastModified();
			if (last_modify != modify) {
				last_modify = modify;
				System.out.println("Reload logger config file [".concat(config_file_name).concat("]"));
				LogFactory.configure(config_file_name);
			}
		}

	}
	
	public void startup() {
		final int watch_time = LogFactory.getWatchTime();
		// Watching is skipped without error when the watch time is zero or negative, when no
		// config file is named, or when the file does not exist.
		if (watch_time <= 0)
			return;
		
		final String config_file_name = LogFactory.getConfigFileName();
		if (config_file_name == null)
			return;

		final File file = new File(config_file_name);
		if (!file.exists())
			return;

		tp.executeAfter(new FileMonitorTask(config_file_name), watch_time, watch_time);
	}
	
	public void shutdown() {
		tp.shutdown();
	}
}
