/*
 * Holds a plain copy of one worker's status, filled by NioWorker.getNioWorkerInfo. The counters
 * and task lists are copied at that moment and do not change with the worker afterwards.
 */
package com.wk.nio;

import java.util.List;

public class NioWorkerInfo {
	private String name;
	/**
	 * Worker state: 1 unstarted, 2 blocking in select, 3 running after select.
	 */
	private int state;
	private boolean started;
	/**
	 * True when the worker's wakeup flag was 1, meaning a selector wakeup was already requested.
	 */
	private boolean weekup;
	/**
	 * The toString text of tasks, as held by the worker's fixed-size records.
	 */
	private List<String> finishedTaskInfos;
	private List<String> offeredTaskInfos;
	private int try_connect_total;
	private int connect_success;
	private int connection_total;
	private int connection_close;

	public List<String> getFinishedTaskInfos() {
		return finishedTaskInfos;
	}
	public void setFinishedTaskInfos(List<String> taskInfos) {
		this.finishedTaskInfos = taskInfos;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<String> getOfferedTaskInfos() {
		return offeredTaskInfos;
	}
	public void setOfferedTaskInfos(List<String> workerTaskInfos) {
		this.offeredTaskInfos = workerTaskInfos;
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public boolean isWeekup() {
		return weekup;
	}
	public void setWeekup(boolean weekup) {
		this.weekup = weekup;
	}
	public int getTry_connect_total() {
		return try_connect_total;
	}
	public void setTry_connect_total(int total) {
		this.try_connect_total = total;
	}
	public int getConnect_success() {
		return connect_success;
	}
	public void setConnect_success(int success) {
		this.connect_success = success;
	}
	public int getConnection_total() {
		return connection_total;
	}
	public void setConnection_total(int count) {
		this.connection_total = count;
	}
	public int getConnection_close() {
		return connection_close;
	}
	public void setConnection_close(int count) {
		this.connection_close = count;
	}

}
