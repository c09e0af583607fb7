/*
 * Schedules configured jobs on a ThreadPool and keeps their handles so they can be cancelled by
 * name or all at once. run() submits three system tasks: one IssuanceTask for right now, a
 * recurring IssuanceTask from the configured start time and interval, and a FileWatchTask that
 * polls the config file. Each IssuanceTask run cancels and re-creates today's day-style tasks.
 * Interval tasks are submitted only on the first run after startup or a reload, which
 * first_issuance controls. Operations that change state share one ReentrantLock, and the file
 * watcher only tries that lock, so it skips a poll while other work holds it.
 */
package com.wk.task;

import com.wk.beans.Injector;
import com.wk.beans.Scopes;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.threadpool.Task;
import com.wk.threadpool.ThreadPool;
import com.wk.util.JaDateTime;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class TaskControl implements TaskControlMBean {
	private final static Log log = LogFactory.getLog();
	
	/**
	 * Static, so every TaskControl instance shares it; set back to true on reload so the next
	 * issuance run submits interval tasks again.
	 */
	private final static AtomicBoolean first_issuance = new AtomicBoolean(true);
	
	private final Injector injector;
	private final ThreadPool pool;
	private TaskConfig config;
	
	/**
	 * Maps a task name to the pool handles for today's run times, one handle per time; only
	 * non-empty lists are stored.
	 */
	private final Map<String, List<Task>> dayTaskMap = new HashMap<String, List<Task>>();
	
	/**
	 * Maps a task name to the single recurring pool handle of its INTERVAL task.
	 */
	private final Map<String, Task> intervalTaskMap = new HashMap<String, Task>();
	
	/**
	 * Handles of the two recurring system tasks, kept so cleanAllTask can cancel them; null before
	 * run() and after cleanup.
	 */
	private Task filewatchTask = null;
	private Task issuanceTask = null;
	
	public String getIssuanceInterval() {
		return config.getIssuanceIntervalStr();
	}

	public void setIssuanceInterval(String issuanceInterval) {
		config.setIssuanceInterval(issuanceInterval);
	}

	public String getIssuanceStartTime() {
		return config.getIssuanceStartTimeStr();
	}

	public void setIssuanceStartTime(String issuanceStartTime) {
		config.setIssuanceStartTime(issuanceStartTime);
	}

	public String getWatchInterval() {
		return config.getWatchIntervalStr();
	}

	public void setWatchInterval(String watchInterval) {
		config.setWatchInterval(watchInterval);
	}

	/**
	 * Returns one string per configured task, built by each info's getString, in the order config
	 * returns them.
	 */
	public String[] getTaskInfos() {
		BaseTaskInfo[] btis = config.getTasks();
		int count = btis.length;
		String[] bs = new String[count];
		for(int i = 0; i < count; i ++){
			bs[i] = btis[i].getString();
		}
		return bs;
	}

	/**
	 * Checks the day map first, and the interval map only when the name has no day entry. It
	 * cancels the pool handles and also drops the task from config. Returns false for an unknown
	 * name, leaving config unchanged.
	 */
	public boolean removeTaskByName(String taskName) {
		lock.lock();
		try{
		List<Task> ltask = dayTaskMap.get(taskName);
		if(ltask == null){
			Task task = intervalTaskMap.get(taskName);
			if(task != null){
				intervalTaskMap.remove(taskName);
				pool.cancelTask(task);
				
				config.removeTaskByName(taskName);
				return true;
			}
		}else{
			if(ltask.size() > 0){
				for(Task task : ltask){
					pool.cancelTask(task);
				}
				
				config.removeTaskByName(taskName);
				dayTaskMap.remove(taskName);
				return true;
			}
		}
		
		return false;
		}finally{
			lock.unlock();
		}
	}

	/**
	 * Replaces one task described by service data. Any running task with the same name is
	 * cancelled first; the lock is reentrant, so the nested removeTaskByName can take it again.
	 * Every type other than INTERVAL goes through the day path, and the new info is then added to
	 * config.
	 */
	public void issureTask(ServiceData params) {
		lock.lock();
		try{
			BaseTaskInfo binfo = config.getTaskInfo(params);
			JaDateTime now = JaDateTime.now();
			
			removeTaskByName(binfo.getTaskName());
			
			if(binfo.getType() == TaskType.INTERVAL){
				issureOneIntervalTask(binfo, now);
			}else{
				issureOneDayTask(binfo, now);
			}
			config.addToTaskMap(binfo.getTaskName(), binfo);
		}finally{
			lock.unlock();
		}
	}

	/**
	 * Same cancel-and-restart as reloadConfig, but done under the lock and keeping the current
	 * config object.
	 */
	public void reIssureAllTasks(){
		lock.lock();
		try{
			cleanAllTask();
			first_issuance.set(true);
			issureSystemTask();
		}catch(Exception e){
			log.error("task config reload error", e);
		}finally{
			lock.unlock();
		}
	}
	
	public TaskControl(ThreadPool pool, Injector injector){
		log.info("task init start....");
		
		this.pool = pool;
		this.injector = injector;
		
		config = new TaskConfig();
	}
	
	/**
	 * Builds a fresh TaskConfig, cancels everything and restarts the system tasks; failures are
	 * logged rather than thrown. FileWatchTask calls this while it holds the lock.
	 */
	public void reloadConfig(){
		try{
			config = new TaskConfig();
			cleanAllTask();
			first_issuance.set(true);
			issureSystemTask();
		}catch(Exception e){
			log.error("task config reload error", e);
		}
	}
	
	/**
	 * Cancels the previous day handles first so no earlier schedule stays alive, then schedules
	 * each MONTH, WEEK, DAY or SOMETIME task, skipping INTERVAL. A failure on one task is logged
	 * and the loop goes on.
	 */
	public void issureDayTask(JaDateTime now){
		log.info("Issuance day tasks start at [{}]", now.toString());
		
		BaseTaskInfo[] infos = config.getTasks();
		
		cleanDayTask();
		
		for(BaseTaskInfo info : infos){
			TaskType type = info.getType();
			try{
				if(type == TaskType.MONTH){
					issureOneDayTask(info, now);
				}else if(type == TaskType.WEEK){
					issureOneDayTask(info, now);
				}else if(type == TaskType.DAY){
					issureOneDayTask(info, now);
				}else if(type == TaskType.SOMETIME){
					issureOneDayTask(info, now);
				}
			}catch(Exception e){
				log.warn("Issuance task[{}] error [{}]", info.getTaskName(), e.toString());
			}
		}
	}
	
	/**
	 * execute task at some time in one day. 
	 * 
	 * @param info
	 * @param now current time
	 */
	private void issureOneDayTask(BaseTaskInfo info, JaDateTime now){
		// A null array means nothing is due for this info at now, so nothing is scheduled.
		JaDateTime[] jds = info.getTaskTimes(now);
		log.info("Issuance task info [{}]", info.toString());
		if(jds == null){
			log.info("Task[{}] is not issuance as no tims", info.getTaskName());
			return;
		}
		
		List<Task> ltask = new ArrayList<Task>();
		for(JaDateTime jd : jds){
			// Each run time gets its own prototype instance; a null from loadTask skips that time.
			Task task = loadTask(info);
			if(task != null){
				ltask.add(pool.executeAt(task, jd));
				log.info("Issuance task info[{}] execute time[{}]", info.getTaskName(), jd.toString());
			}
		}
		if(ltask.size() > 0){
			dayTaskMap.put(info.getTaskName(), ltask);
		}
	}
	
	public void issureIntervalTask(JaDateTime now){
		log.info("Issuance interval tasks start at [{}]", now.toString());
		
		BaseTaskInfo[] infos = config.getTasks();
		
		for(BaseTaskInfo info : infos){
			TaskType type = info.getType();
			try{
				if(type == TaskType.INTERVAL){
					issureOneIntervalTask(info, now);
				}
			}catch(Exception e){
				log.warn("Issuance task[{}] error [{}]", info.getTaskName(), e.toString());
			}
		}
	}
	
	private void issureOneIntervalTask(BaseTaskInfo binfo, JaDateTime now){
		log.info("Issuance interval task info [{}]", binfo.toString());
		// Callers pass only INTERVAL infos; any other subclass would fail this cast with
		// ClassCastException.
		IntervalTaskInfo myinfo = (IntervalTaskInfo)binfo;
		
		
		Task task = loadTask(myinfo);
		if(task != null){
			// First run at the info's configured time, then repeated every interval; the logged
			// time is the moment of issuance, not the first run.
			intervalTaskMap.put(myinfo.getTaskName(), 
					pool.executeAt(task, myinfo.getTime(), myinfo.getInterval()));
			
			log.info("Issuance interval task info[{}] execute time[{}]", myinfo.getTaskName(), now.toString());
		}
	}
	
	/**
	 * Creates a new task instance for the configured class; returns null if it cannot be created.
	 * 
	 * @param info
	 */
	private Task loadTask(BaseTaskInfo info){
		try{
			return injector.getBean(info.getClassName(), Task.class, Scopes.PROTOTYPE);
		}catch(SystemException se){
			// A missing class gets a short log without a stack trace; any other creation failure
			// logs the exception.
			if(se.getCause() instanceof ClassNotFoundException){
				log.error("Issuance task [{}] class [{}] doesn't exist", info.getTaskName(), info.getClassName());
			}else{
				log.error("Create task [{}] class [{}] fail", info.getTaskName(), info.getClassName(), se);
			}
			
			return null;
		}
	}
	
	public void run(){
		issureSystemTask();
	}
	
	private void issureSystemTask(){
		log.info("start loading task ...");
		
		// Runs issuance at once so today's tasks are scheduled without waiting for the configured
		// start time; this handle is not kept.
		pool.executeAt(new IssuanceTask(), JaDateTime.now());
		
		issuanceTask = pool.executeAt(new IssuanceTask(), 
				config.getIssuanceStartTime(), 
				config.getIssuanceInterval());
		
		filewatchTask = pool.executeAt(new FileWatchTask(config.get_config_file()), 
				JaDateTime.now(), 
				config.getWatchInterval());
	}

	/**
	 * Cancels every handle in the day map and then empties it; interval and system tasks are left
	 * running.
	 */
	public void cleanDayTask(){
		log.info("start clean day task ...");
		
		Iterator<Map.Entry<String, List<Task>>> it = dayTaskMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, List<Task>> entry = it.next();
			List<Task> lt = entry.getValue();
			for(Task t : lt){
				pool.cancelTask(t);
			}
		}
		dayTaskMap.clear();
	}
	
	/**
	 * Also cancels each interval task and both recurring system handles, then nulls those handles.
	 */
	public void cleanAllTask(){
		log.info("start clean all task ...");
		cleanDayTask();
		
		Iterator<Map.Entry<String, Task>> it = intervalTaskMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, Task> entry = it.next();
			Task t = entry.getValue();
			
			pool.cancelTask(t);
		}
		intervalTaskMap.clear();
		
		pool.cancelTask(issuanceTask);
		pool.cancelTask(filewatchTask);
		issuanceTask = null;
		filewatchTask = null;
	}
	
	
	
	/**
	 * Guards the task maps and config changes; being reentrant lets a method that holds it call
	 * removeTaskByName.
	 */
	private final ReentrantLock lock = new ReentrantLock();
	
	private class FileWatchTask extends Task{
		private final String config_file;
		/**
		 * Last seen modification time; any difference, earlier or later, counts as a change.
		 */
		private long last_modified;
		public FileWatchTask(String config_file){
			this.config_file = config_file;
			
			File file = new File(config_file);
			// Read at construction, so the first poll reacts only to edits made after this watcher
			// was created.
			last_modified = file.lastModified();
		}
		public void execute() {
			// When another operation holds the lock, this poll does nothing; last_modified stays
			// unchanged, so a later poll still sees the edit.
			if(lock.tryLock()){
				try{
					File file = new File(config_file);
					long curr_modified = file.lastModified();
					if(curr_modified != last_modified){
						// Updated before reloadConfig, which cancels this watcher and starts a new
						// one that reads the file time again.
						last_modified = curr_modified;
						log.info("task config modified, reload task...");
						reloadConfig();
					}
				}finally{
					lock.unlock();
				}
			}
		}
		
	}
	
	private class IssuanceTask extends Task{
		@Override
		public void execute() {
			lock.lock();
			try{
				JaDateTime now = JaDateTime.now();
				issureDayTask(now);
				// Only the first run after startup or reload wins this compareAndSet and schedules
				// interval tasks; later runs refresh day tasks only, since interval tasks repeat
				// on their own.
				if(first_issuance.compareAndSet(true, false)){
					issureIntervalTask(now);
				}
			}finally{
				lock.unlock();
			}
		}
	}
}
