package com.wk.net.impl;

/**
 * A mix pair of CommTest's own mix messages: answered one by one and all at once, and the
 * invalid-packet switch (3) at either side. Each test method has a pair of its own.
 */
public class TestSwitchesMix extends CommTest<CommTest.MixChannelBufferMsg> {

	public TestSwitchesMix(String test) {
		super("switches_mix_" + test + "_client", "switches_mix_" + test + "_server", MixChannelBufferMsg.class, false);
		setName(test);
	}

	protected void setUp() {
		configMixPair(500);
		start();
	}

	public void testSend() {
		syncSendTest(10);
		sendTest(100);
	}

	public void testReadPacketException() {
		// the client reads its answers on the connection the server opened, so they are lost
		readPacketExceptionTest(false, 10);
		readPacketExceptionTest(true, 10);
	}
}
