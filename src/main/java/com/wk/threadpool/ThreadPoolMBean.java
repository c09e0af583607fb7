/*
 * Management view of a thread pool: reads name, sizes, counts and keep-alive, changes core size,
 * maximum size and keep-alive, and shuts it down.
 */
package com.wk.threadpool;

public interface ThreadPoolMBean {
	
	String getName();
	
	int getPoolSize();
	
	int getLargestPoolSize();
	
	int getActiveCount();
	
	long getCompletedTaskCount();
	
	long getTaskCount();
	
	void setCorePoolSize(int corePoolSize);
	
	int getCorePoolSize();
	
	int getMaximumPoolSize();
	
	void setMaximumPoolSize(int maximumPoolSize);
	
	void setKeepAliveTime(long time);
	
	long getKeepAliveTime();
	
	void shutdown();
}
