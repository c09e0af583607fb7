/*
 * Shared contract for client, server and mix managers: connection mode flags, receive timeout,
 * name, role, message class and shutdown.
 */
package com.wk.net;

public interface CommManager<T extends Msg>
{
	boolean isKeepAlive();
	boolean isSync();
	boolean isSameConnection();
	
	int getReceiveTimeout();
	
	String getName();
	
	boolean isMix();
	boolean isClient();
	boolean isServer();
	boolean isAsync();
	
	ConnectionMode getConnectionMode();
	
	Class<T> getMsgClass();
	
	void shutdown();
}
