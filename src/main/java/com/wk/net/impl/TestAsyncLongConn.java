package com.wk.net.impl;

import com.wk.net.Msg;

/**
 * The async long harness (AsyncLongConn): its pair answers, and each fault switch ends the
 * messages as TestNioTestSwitchesForAsync expects.
 */
public class TestAsyncLongConn extends CommTest<Msg> {
	private final ConnBase conn = AsyncLongConn.getInstance();

	protected void setUp() {
		start(conn, "async_long_client", "async_long_server");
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
