/*
 * Starts a sync short server bound to both ports and a client whose remote_address joins them with
 * a semicolon, sends five messages (ids 0 to 4) from one thread and checks which port they came in
 * on. It then shuts the server's first bind address and sends ids 5 to 9, expecting all five at
 * the backup port.
 */
package com.wk.net.impl;

import com.wk.net.ClientCommManager;
import com.wk.net.Msg;

/**
 * A client with a primary and a backup address ("primary;backup") sends to the primary only, and
 * to the backup once the server's primary bind address is shut down.
 */
public class TestPrimaryAddress extends CommTest<Msg> {

	public void testPrimaryThenBackup() throws Exception {
		int primary = port("primary_address_primary"), backup = port("primary_address_backup");
		config("primary_address_server", "type=server", "connection_mode=SYNC_SHORT_CONNECTION", "packet_type=vframe",
			"bind_address=" + primary + "," + backup);
		config("primary_address_client", "type=client", "connection_mode=SYNC_SHORT_CONNECTION", "packet_type=vframe",
			"remote_address=127.0.0.1:" + primary + ";127.0.0.1:" + backup);
		TestNioTestSwitchesForAsync.server("primary_address_server", com.wk.net.ChannelBufferMsg.class);
		ClientCommManager<com.wk.net.ChannelBufferMsg, ?> client = TestNioTestSwitchesForAsync.client("primary_address_client",
			com.wk.net.ChannelBufferMsg.class);

		com.wk.test.net.util.Result.clearReport();
		com.wk.test.net.util.Result result = TestNioTestSwitchesForAsync.send(client, com.wk.net.ChannelBufferMsg.class,
			0, 5, 5000, 1, 10000);
		assertEquals(5, result.getSuccessCount());
		assertEquals(5, result.getAddressInComing(loopback(primary)));

		// Index 0 is the first entry of bind_address, the primary port; the report is cleared next
		// so the second arrival count covers only the second round.
		invoke("primary_address_server", "shutdownServerBindAddress", 0);
		com.wk.test.net.util.Result.clearReport();
		result = TestNioTestSwitchesForAsync.send(client, com.wk.net.ChannelBufferMsg.class, 5, 5, 5000, 1, 10000);
		assertEquals(5, result.getSuccessCount());
		assertEquals(5, result.getAddressInComing(loopback(backup)));
	}
}
