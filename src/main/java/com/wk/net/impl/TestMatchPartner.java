package com.wk.net.impl;

import com.wk.net.ClientCommManager;
import com.wk.net.Msg;

/**
 * A mix server with two bind addresses, each matched to a partner (match_partner), answers each
 * request through the partner of the address it came in on: two mix clients, one per address, get
 * all their answers.
 */
public class TestMatchPartner extends CommTest<Msg> {
	private static final String packet_type = "packet_type=length (offset=0, len=4, adjust=6, max=100, is_string=false)";

	public void testMatchPartner() {
		int a = port("match_partner_a"), b = port("match_partner_b");
		config("match_partner_server", "type=mix", packet_type, "match_request=true", "match_partner=true",
			"bind_address=" + a + "," + b,
			"remote_address=127.0.0.1:" + port("match_partner_client_a") + ",127.0.0.1:" + port("match_partner_client_b"));
		TestNioTestSwitchesForAsync.server("match_partner_server", com.wk.test.net.msg.MixChannelBufferMsg.class);

		com.wk.test.net.util.Result.clearReport();
		com.wk.test.net.util.Result result_a = send("match_partner_client_a", a, 0);
		com.wk.test.net.util.Result result_b = send("match_partner_client_b", b, 100);
		assertEquals(10, result_a.getSuccessCount());
		assertEquals(10, result_b.getSuccessCount());
		assertEquals(10, result_b.getAddressInComing(loopback(a)));
		assertEquals(10, result_b.getAddressInComing(loopback(b)));
	}

	/** Sends ten messages with ids from start_id on through a mix client of the server's address. */
	private com.wk.test.net.util.Result send(String client_name, int server_port, int start_id) {
		config(client_name, "type=mix", packet_type, "match_request=true", "timeout=5000",
			"bind_address=" + port(client_name), "remote_address=127.0.0.1:" + server_port);
		ClientCommManager<com.wk.test.net.msg.MixChannelBufferMsg, ?> client = TestNioTestSwitchesForAsync.client(client_name,
			com.wk.test.net.msg.MixChannelBufferMsg.class);
		return TestNioTestSwitchesForAsync.send(client, com.wk.test.net.msg.MixChannelBufferMsg.class, start_id, 10, 5000, 1, 10000);
	}
}
