package com.wk.net.impl;

import com.wk.net.Msg;

/**
 * Shutting the partner of the mix harness's client down stops its sending.
 */
public class TestShutDownPartnerForMix extends CommTest<Msg> {

	public void testShutDownPartner() throws Exception {
		start(MixConn.getInstance(), "mix_client", "mix_server");
		shutDownPartnerTest(MixConn.getInstance(), "mix_client",
			com.wk.test.net.msg.MixChannelBufferMsg.class);
	}
}
