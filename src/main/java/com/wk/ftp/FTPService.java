/*
 * Moves one file between two configured endpoints on the misc thread pool and reports the outcome
 * through a Future. transfer checks the name and schedules a TransferTask, either at once or after
 * the configured async delay. The task downloads a remote source into a local temp file, then
 * uploads it or copies it locally, retrying each FTP step as the endpoint's config allows. getFTP
 * caches one Ftp client per server name, shared by all tasks. Class initialization also starts a
 * self-rescheduling CleanTask that deletes stale temp files.
 */
package com.wk.ftp;

import com.wk.ftp.impl.ApacheFTPImpl;
import com.wk.lang.Future;
import com.wk.lang.FutureImpl;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.threadpool.Task;
import com.wk.threadpool.ThreadPool;
import com.wk.util.FileUtil;

import java.io.File;
import java.util.HashMap;

public class FTPService {
	private static Log logger = LogFactory.getLog("ftp.service");
	
	private static final String TMP_SUFFIX = "._tp";
	
	/**
	 * One client per server name, created lazily by getFTP and reused by every transfer to that
	 * server.
	 */
	private static final HashMap<String, Ftp> ftp_map = new HashMap<String, Ftp>();
	
	/**
	 * Synchronized, so concurrent first calls for the same name build a single client.
	 */
	public static synchronized Ftp getFTP(String server_name){
		Ftp ftp = ftp_map.get(server_name);
		if(ftp == null){
			FTPConfig config = FTPConfig.getConfig(server_name);
			if(config == null){
				throw new FTPException("SYS_FTP_CONFIG_NOT_FOUND")
						.addScene("ServerName", server_name);
			}
			try{
				ftp = new ApacheFTPImpl(config);
				ftp_map.put(server_name, ftp);
			}catch(Exception e){
				throw new FTPException("SYS_FTP_GET_FTP_ERROR", e)
						.addScene("ServerName", config.getName());
			}
		}
		return ftp;
	}
	
	public static Future<Boolean> transfer(boolean is_sync, String from, String to, String file_name, ServiceData data){
		logger.info("收到传输任务，从[{}]到[{}]传输文件[{}]", from, to, file_name);
		// The name is trimmed before the check. Any ".." segment, split on either slash kind, is
		// refused; for example "a/../b" splits into a, .., b.
		file_name = file_name.trim();
		if(hasParentSegment(file_name)){
			throw new FTPException("SYS_FTP_INVALID_FILE_NAME")
					.addScene("FileName", file_name);
		}
		// The future is returned at once; the task later completes it with true or with the
		// exception.
		FutureImpl<Boolean> future = new FutureImpl<Boolean>();
		// An unknown from or to name throws here, before anything is scheduled.
		TransferTask task = new TransferTask(from, to, file_name, data, future);
		if(is_sync){
			ThreadPool.getThreadPool("misc").execute(task);
		}else{
			// An asynchronous transfer waits for the delay evaluated from async_start_wait_time
			// against this request's data, 20000 ms by default.
			ThreadPool.getThreadPool("misc").executeAfter(task, FTPConfig.getAsyncWaitTime(data));
		}
		return future;
	}
	
	private static boolean hasParentSegment(String file_name){
		for(String part : file_name.split("[/\\\\]")){
			if(part.trim().equals("..")){
				return true;
			}
		}
		return false;
	}
	
	/*package */static class TransferTask extends Task {
		final FTPConfig from_config;
		final FTPConfig to_config;
		final FutureImpl<Boolean> future;
		final String file_name;
		final ServiceData data;
		
		TransferTask(String from, String to, String file_name, ServiceData data, FutureImpl<Boolean> future){
			FTPConfig config = FTPConfig.getConfig(from);
			if(config == null){
				throw new SystemException("SYS_FTP_FROM_CONFIG_NOT_FOUND")
						.addScene("From", from);
			}
			this.from_config = config;
			
			config = FTPConfig.getConfig(to);
			if(config == null){
				throw new SystemException("SYS_FTP_TO_CONFIG_NOT_FOUND")
						.addScene("To", to);
			}
			this.to_config = config;
			this.file_name = file_name;
			this.data = data;
			this.future = future;			
		}

		@Override
		protected void execute() {
			logger.info("传输任务开始执行[{}]", file_name);
			try{
				// 下载
				String from_file = from_config.getDownloadDir(data) + file_name;
				if(!from_config.isLocal()) {
					// A remote source is first downloaded into tmp_dir as name._tp, the suffix
					// CleanTask deletes; the upload then reads that file.
					File tmp = new File(FTPConfig.getTmpDir(), file_name + TMP_SUFFIX);
					doTransfer(true, from_config, data, tmp, from_file);
					from_file = tmp.getPath();
				}
				File from_file_file = new File(from_file);
				
				// 上传
				String to_file = to_config.getUploadDir(data) + file_name;
				if(to_config.isCheckLength()) {
					logger.info("文件长度[{}]", from_file_file.length());
					// With check_length on, the target name carries the source's byte length; for
					// example, a 1024-byte a.txt is sent as a.txt.1024.
					to_file += "." + from_file_file.length();
				}
				if(!to_config.isLocal()){
					doTransfer(false, to_config, data, from_file_file, to_file);
				}else{
					// TODO 实际是使用copy改名，而非move改名
					if(!from_file.equals(to_file)) {
						logger.info("拷贝文件[{}]到[{}]", from_file, to_file);
						FileUtil.copyFile(from_file_file, new File(to_file));
					}else {
						logger.warn("源文件[{}]和目标文件[{}]相同", from_file, to_file);
					}
				}
				
				future.set(true);
			}catch(Exception e){
				// Failures go into the future instead of out of the pool thread, so the caller
				// learns of them through the future.
				logger.error("传输执行异常", e);
				future.setException(e);
			}
		}

		/**
		 * Makes up to max_retry attempts and stops at the first success, or after an attempt once
		 * more than transfer_timeout ms have passed since the start. For example, with 3 and
		 * 300000, a third attempt still starts if the first two failed within 300 s.
		 */
		private void doTransfer(boolean download, FTPConfig config, ServiceData context_data, File local, String remote) throws Exception {
			logger.info("transfer start ...");
			Exception transfer_exception = null;
			
			final long start = System.currentTimeMillis();
			boolean success = false;
			boolean is_timeout = false;
			
			final long timeout = config.getTransferTimeout();
			final int max_retry = config.getMaxRetryCount();
			int retry_count = 0;
			// The timeout is checked only after an attempt, so a running attempt is never cut
			// short here, and the first attempt always runs when max_retry is above zero.
			for(; !success && !is_timeout && retry_count < max_retry; is_timeout = isTimeout(start, timeout), retry_count++) {
				if(retry_count > 0) {
					logger.info("transfer retry: {}", (retry_count+1));
				}
				
				Ftp ftp = getFTP(config.getName());
				try{
					try{
						ftp.connect();
						if(download){
							ftp.download(context_data, remote, local);
						}else{
							ftp.upload(context_data, local, remote);
						}
					}catch(Exception e){
						transfer_exception = e;
						// Only the first failure is logged; later ones just replace
						// transfer_exception.
						if(retry_count == 0) {
							// 捕捉到第一个异常
							logger.error("transfer error", e);
						}
						// continue still runs the finally below, so the client is disconnected
						// after every attempt, whether it failed or not.
						continue ;
					}
					success = true;
				}finally{
					ftp.disconnect();
				}
			}
			
			if(success) {
				logger.info("transfer complete!");
			}else {
				// On failure the last attempt's exception is rethrown. With max_retry 0 no attempt
				// runs, so no exception is recorded and the SystemException below is thrown.
				if(transfer_exception != null) {
					throw transfer_exception;
				}else if(!is_timeout) {
					// 如果没有出现过异常，则肯定是超时
					throw new SystemException("SYS_SHOULD_NOT_REACH_HERE");
				}else {
					logger.info("transfer timeout!");
				}
			}
		}
		
		private boolean isTimeout(long start, long timeout) {
			// Strictly more than the timeout counts as timed out.
			if((System.currentTimeMillis() - start) > timeout) {
				return true;
			}else {
				return false;
			}
		}
	}
	
	private static void startCleanTask() {
		final long clean_interval = FTPConfig.getCleanInterval();
		// A zero or negative interval disables cleaning; the task first runs after one
		// interval and then once every interval.
		if(clean_interval > 0) {
			File dir = new File(FTPConfig.getTmpDir());
			CleanTask task = new CleanTask(dir, clean_interval);
			ThreadPool.getThreadPool("misc").executeAfter(task, clean_interval);
		}
	}
	
	static class CleanTask extends Task {
		final File dir;
		final long clean_interval;
		
		CleanTask(File dir, long clean_interval) {
			this.dir = dir;
			this.clean_interval = clean_interval;
		}
		
		/**
		 * The next run is scheduled first, so the cycle continues even when the directory can't be
		 * listed.
		 */
		protected void execute() {
			ThreadPool.getThreadPool("misc").executeAfter(new CleanTask(dir, clean_interval), clean_interval);
			File[] files = dir.listFiles();
			if(files == null) {
				// 目录不存在或不可读
				return;
			}
			final long now = System.currentTimeMillis();
			for(File file : files) {
				// Only ._tp files left untouched for at least one interval are removed; with the
				// one-day default, a file modified 23 hours ago stays until a later run.
				if(file.getName().endsWith(TMP_SUFFIX) && (now - file.lastModified()) >= clean_interval) {
					file.delete();
					logger.info("删除过期的FTP临时文件:{}", file.getPath());
				}
			}
		}
	}

	static{
		// Runs when FTPService is first used, which also loads FTPConfig, so a config load failure
		// surfaces here too.
		startCleanTask();
	}
}
