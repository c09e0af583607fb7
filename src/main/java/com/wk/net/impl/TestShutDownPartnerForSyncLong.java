package com.wk.net.impl;

import com.wk.net.Msg;

/**
 * Shutting the partner of the sync long harness's client down stops its sending.
 */
public class TestShutDownPartnerForSyncLong extends CommTest<Msg> {

	public void testShutDownPartner() throws Exception {
		start(SyncLongConn.getInstance(), "sync_long_client", "sync_long_server");
		shutDownPartnerTest(SyncLongConn.getInstance(), "sync_long_client",
			com.wk.net.ChannelBufferMsg.class);
	}
}
