/*
 * Per bind address accumulator: recordServerResponseCount adds counts and time sums to the atomic
 * fields as requests finish, and MonitorTask calls recordServerRequestInfo once per run to move
 * them into a history of ServerRequestInfo records sized by RECORD_COUNT.
 */
package com.wk.net.impl;

import com.wk.util.FixedLenContainer;
import com.wk.util.JaDateTime;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ServerPortInfo{
	
	final InetSocketAddress bind_addr;
	
	/**
	 * Time sums are added only for successful writes, so an average for one record needs dividing
	 * by the succeedCount of that same record.
	 */
	final AtomicLong processTime = new AtomicLong();
	final AtomicLong writeTime = new AtomicLong();
	final AtomicLong totalTime = new AtomicLong();
	final AtomicInteger succeedCount = new AtomicInteger();
	final AtomicInteger successResponseCount = new AtomicInteger();
	final AtomicInteger failedCount = new AtomicInteger();
	final AtomicInteger timeoutExpCount = new AtomicInteger();
	final AtomicInteger timeoutNoExpCount = new AtomicInteger();

	/**
	 * 请求的详细信息	 
	 */
	final FixedLenContainer<ServerRequestInfo> server_request_infos = new FixedLenContainer<ServerRequestInfo>(ManagerControl.RECORD_COUNT);
	
	public ServerPortInfo(InetSocketAddress bind_addr) {
		this.bind_addr = bind_addr;
	}

	public List<ServerRequestInfo> getServerRequestInfos() {
		return server_request_infos.getList();
	}
	
	/**
	 * Counters are read and zeroed one at a time, not together, so a response recorded during this
	 * call can land partly in this record and partly in the next. processTime is reported as the
	 * response time.
	 */
	public void recordServerRequestInfo() {
		ServerRequestInfo info = new ServerRequestInfo();
		info.setSucceedCount(succeedCount.getAndSet(0));
		info.setSuccessResponseCount(successResponseCount.getAndSet(0));
		info.setFailedCount(failedCount.getAndSet(0));
		info.setTimeoutExpCount(timeoutExpCount.getAndSet(0));
		info.setTimeoutNoExpCount(timeoutNoExpCount.getAndSet(0));
		info.setResponseTime(processTime.getAndSet(0));
		info.setWriteTime(writeTime.getAndSet(0));
		info.setTotalTime(totalTime.getAndSet(0));
		info.setLast_record_time(JaDateTime.now());
		server_request_infos.add(info);
	}
	
	

}
