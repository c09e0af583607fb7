package com.wk.net.impl;

import com.wk.net.Msg;

/**
 * Shutting the bind address of the async long harness's server down releases its port.
 */
public class TestShutDownServerAddressForAsyncLong extends CommTest<Msg> {

	public void testShutDownServerAddress() throws Exception {
		start(AsyncLongConn.getInstance(), "async_long_client", "async_long_server");
		shutDownServerAddressTest(AsyncLongConn.getInstance(), "async_long_server", port(30000), "async_long_client",
			com.wk.test.net.msg.KeyedChannelBufferMsg.class);
	}
}
