package com.wk.net.impl;

import com.wk.net.Msg;

/**
 * Shutting the partner of the async long harness's client down stops its sending.
 */
public class TestShutDownPartnerForAsyncLong extends CommTest<Msg> {

	public void testShutDownPartner() throws Exception {
		start(AsyncLongConn.getInstance(), "async_long_client", "async_long_server");
		shutDownPartnerTest(AsyncLongConn.getInstance(), "async_long_client",
			com.wk.test.net.msg.KeyedChannelBufferMsg.class);
	}
}
