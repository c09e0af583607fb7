package com.wk.net.impl;

import com.wk.nio.NioTestSwitches;

/**
 * Connections of a mix pair of CommTest's own mix messages: closed by the server at once after the
 * accept (switch 7), or handed to the client late (switch 10). Each test method has a pair of
 * its own, as both switches act on new connections only.
 */
public class TestConnMix extends CommTest<CommTest.MixChannelBufferMsg> {

	public TestConnMix(String test) {
		super("conn_mix_" + test + "_client", "conn_mix_" + test + "_server", MixChannelBufferMsg.class, false);
		setName(test);
	}

	public void testConnectionClosedAfterAccept() {
		configMixPair(3000);
		start();
		connectionCloseExceptionTest(10);
	}

	public void testConnectDelay() {
		configMixPair(3000);
		// the client sets up its delay task only if the delay is on when it is built
		NioTestSwitches.getInstance("conn_mix_" + getName() + "_client").setDelay(NioTestSwitches.DELAY_AFTER_CONNECTION_CREATE, 500);
		start();
		connectDelayTest(500, 10);
	}
}
