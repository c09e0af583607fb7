/*
 * Lists the connection modes as three flags: keep-alive, synchronous, and whether request and
 * response share one connection. Only SYNC_SHORT_CONNECTION has keep-alive off, and only
 * ASYNC_DOUBLE_CONNECTION uses separate connections.
 */
package com.wk.net;

public enum ConnectionMode
{
	SYNC_SHORT_CONNECTION(false, true, true),
	SYNC_LONG_CONNECTION(true, true, true),
	ASYNC_LONG_CONNECTION(true, false, true),
	ASYNC_DOUBLE_CONNECTION(true, false, false);
	
	private final boolean keep_alive;
	private final boolean sync;
	private final boolean same_connection;

	private ConnectionMode(boolean keep_alive, boolean sync, boolean same_connection)
	{
		this.keep_alive = keep_alive;
		this.sync = sync;
		this.same_connection = same_connection;
	}
	
	public boolean isKeepAlive()
	{
		return keep_alive;
	}

	public boolean isSync()
	{
		return sync;
	}
	
	public boolean isSameConnection()
	{
		return same_connection;
	}
}
