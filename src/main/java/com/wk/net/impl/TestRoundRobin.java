package com.wk.net.impl;

import com.wk.net.ClientCommManager;
import com.wk.net.Msg;

/**
 * A client of two addresses of one server sends to them in turn with round_robin, and to one of
 * them only without. Sync short connections, so each message picks its address anew.
 */
public class TestRoundRobin extends CommTest<Msg> {
	private final int a = port("round_robin_a"), b = port("round_robin_b");

	public void testRoundRobin() {
		config("round_robin_server", "type=server", "connection_mode=SYNC_SHORT_CONNECTION", "packet_type=vframe",
			"bind_address=" + a + "," + b);
		TestNioTestSwitchesForAsync.server("round_robin_server", com.wk.net.ChannelBufferMsg.class);

		int[] arrived = send("round_robin_on", true);
		assertEquals(3, arrived[0]);
		assertEquals(3, arrived[1]);

		arrived = send("round_robin_off", false);
		assertEquals(6, Math.max(arrived[0], arrived[1]));
	}

	/** Sends six messages one after the other through a new client; returns the arrivals at a and b. */
	private int[] send(String client_name, boolean round_robin) {
		config(client_name, "type=client", "connection_mode=SYNC_SHORT_CONNECTION", "packet_type=vframe",
			"round_robin=" + round_robin, "remote_address=127.0.0.1:" + a + ",127.0.0.1:" + b);
		ClientCommManager<com.wk.net.ChannelBufferMsg, ?> client = TestNioTestSwitchesForAsync.client(client_name,
			com.wk.net.ChannelBufferMsg.class);
		com.wk.test.net.util.Result.clearReport();
		com.wk.test.net.util.Result result = new com.wk.test.net.util.Result(0);
		for (int id = 0; id < 6; id++) {
			result = TestNioTestSwitchesForAsync.send(client, com.wk.net.ChannelBufferMsg.class, id, 1, 5000, 1, 10000);
			assertEquals(1, result.getSuccessCount());
		}
		return new int[] { result.getAddressInComing(loopback(a)), result.getAddressInComing(loopback(b)) };
	}
}
