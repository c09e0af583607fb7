package com.wk.net.impl;

import com.wk.net.Msg;

/**
 * The sync short harness (SyncShortConn): its pair answers, and each fault switch ends the
 * messages as TestNioTestSwitchesForAsync expects.
 */
public class TestSyncShortConn extends CommTest<Msg> {
	private final ConnBase conn = SyncShortConn.getInstance();

	protected void setUp() {
		start(conn, "sync_short_client", "sync_short_server");
	}

	public void testSend() {
		assertTrue(conn.sendSuccessMsg(50));
	}

	public void testClientSwitches() {
		clientSwitchesTest(conn);
	}

	public void testServerSwitches() {
		serverSwitchesTest(conn);
	}
}
