package com.wk.net.impl;

import com.wk.net.Msg;

/**
 * Shutting the bind address of the sync long harness's server down releases its port.
 */
public class TestShutDownServerAddressForSyncLong extends CommTest<Msg> {

	public void testShutDownServerAddress() throws Exception {
		start(SyncLongConn.getInstance(), "sync_long_client", "sync_long_server");
		shutDownServerAddressTest(SyncLongConn.getInstance(), "sync_long_server", port(10000), "sync_long_client",
			com.wk.net.ChannelBufferMsg.class);
	}
}
