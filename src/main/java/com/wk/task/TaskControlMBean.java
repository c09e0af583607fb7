/*
 * Management interface that TaskControl implements. It reads and changes the issuance and watch
 * settings, lists configured tasks, and removes, replaces or restarts tasks at runtime.
 */
package com.wk.task;

import com.wk.sdo.ServiceData;

public interface TaskControlMBean {
	String getIssuanceInterval();

	void setIssuanceInterval(String issuanceInterval);

	String getIssuanceStartTime() ;

	void setIssuanceStartTime(String issuanceStartTime) ;
	
	String getWatchInterval() ;

	void setWatchInterval(String watchInterval);

	String[] getTaskInfos();

	boolean removeTaskByName(String taskName);

	void issureTask(ServiceData params);

	void reIssureAllTasks();
	
	void reloadConfig();
}
