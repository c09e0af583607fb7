package com.wk.net.impl;

import com.wk.net.Msg;

/**
 * Shutting the bind address of the sync short harness's server down releases its port.
 */
public class TestShutDownServerAddressForSyncShort extends CommTest<Msg> {

	public void testShutDownServerAddress() throws Exception {
		start(SyncShortConn.getInstance(), "sync_short_client", "sync_short_server");
		shutDownServerAddressTest(SyncShortConn.getInstance(), "sync_short_server", port(20000), "sync_short_client",
			com.wk.net.ChannelBufferMsg.class);
	}
}
