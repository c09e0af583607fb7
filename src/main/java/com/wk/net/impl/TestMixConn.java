package com.wk.net.impl;

import com.wk.net.Msg;

/**
 * The mix harness (MixConn): its pair answers, and each fault switch ends the
 * messages as TestNioTestSwitchesForAsync expects.
 */
public class TestMixConn extends CommTest<Msg> {
	private final ConnBase conn = MixConn.getInstance();

	protected void setUp() {
		start(conn, "mix_client", "mix_server");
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
