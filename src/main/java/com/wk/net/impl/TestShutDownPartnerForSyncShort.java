package com.wk.net.impl;

import com.wk.net.Msg;

/**
 * Shutting the partner of the sync short harness's client down stops its sending.
 */
public class TestShutDownPartnerForSyncShort extends CommTest<Msg> {

	public void testShutDownPartner() throws Exception {
		start(SyncShortConn.getInstance(), "sync_short_client", "sync_short_server");
		shutDownPartnerTest(SyncShortConn.getInstance(), "sync_short_client",
			com.wk.net.ChannelBufferMsg.class);
	}
}
