package com.wk.net.impl;

import com.wk.net.Msg;

/**
 * Shutting the bind address of the mix harness's server down releases its port.
 */
public class TestShutDownServerAddressForMix extends CommTest<Msg> {

	public void testShutDownServerAddress() throws Exception {
		start(MixConn.getInstance(), "mix_client", "mix_server");
		shutDownServerAddressTest(MixConn.getInstance(), "mix_server", port(40000), "mix_client",
			com.wk.test.net.msg.MixChannelBufferMsg.class);
	}
}
