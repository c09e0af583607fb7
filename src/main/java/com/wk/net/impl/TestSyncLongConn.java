package com.wk.net.impl;

import com.wk.net.Msg;

/**
 * The sync long harness (SyncLongConn): its pair answers, and each fault switch ends the
 * messages as TestNioTestSwitchesForAsync expects.
 */
public class TestSyncLongConn extends CommTest<Msg> {
	private final ConnBase conn = SyncLongConn.getInstance();

	protected void setUp() {
		start(conn, "sync_long_client", "sync_long_server");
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
