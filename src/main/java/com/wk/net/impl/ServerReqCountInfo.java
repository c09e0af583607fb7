/*
 * Transfer object for the four cumulative request outcome totals, filled by
 * ServerControl.getServerReqCountInfo and read by callers through its getters.
 */
package com.wk.net.impl;

public class ServerReqCountInfo {
	/**
	 * Successful writes since the manager started; the two OverTime fields split timeouts by
	 * whether the request recorded an exception, and a finished request matching a bind port adds
	 * to exactly one of the four.
	 */
	private int serverTotalRequestSucceedCount;
	private int serverTotalRequestFailedCount;
	private int serverTotalRequestOverTimeHasExpCount;
	private int serverTotalRequestOverTimeNoExpCount;

	public int getServerTotalRequestSucceedCount() {
		return serverTotalRequestSucceedCount;
	}

	public int getServerTotalRequestFailedCount() {
		return serverTotalRequestFailedCount;
	}

	public int getServerTotalRequestOverTimeHasExpCount() {
		return serverTotalRequestOverTimeHasExpCount;
	}

	public int getServerTotalRequestOverTimeNoExpCount() {
		return serverTotalRequestOverTimeNoExpCount;
	}

	public void setServerTotalRequestSucceedCount(int serverTotalRequestSucceedCount) {
		this.serverTotalRequestSucceedCount = serverTotalRequestSucceedCount;
	}

	public void setServerTotalRequestFailedCount(int serverTotalRequestFailedCount) {
		this.serverTotalRequestFailedCount = serverTotalRequestFailedCount;
	}

	public void setServerTotalRequestOverTimeHasExpCount(int serverTotalRequestOverTimeHasExpCount) {
		this.serverTotalRequestOverTimeHasExpCount = serverTotalRequestOverTimeHasExpCount;
	}

	public void setServerTotalRequestOverTimeNoExpCount(int serverTotalRequestOverTimeNoExpCount) {
		this.serverTotalRequestOverTimeNoExpCount = serverTotalRequestOverTimeNoExpCount;
	}

}
