/*
 * Starts two mix managers with the same length packet type that differ only in is_string: true for
 * the server, false for the client. Ten requests built by createMixRequestMsgByString go out one
 * after another, each with its own MyActor, and all of them report into one shared Result. The
 * test waits on that Result before it counts the successes.
 */
package com.wk.net.impl;

import com.wk.net.ClientCommManager;
import com.wk.net.CommManagers;
import com.wk.net.Msg;
import com.wk.net.NullResponseActor;
import com.wk.test.net.actor.MixServerRequestActorForParseStrLenField;
import com.wk.test.net.util.MsgUtil;

/**
 * A packet_type whose length field is text (is_string=true): the server of a mix pair reads the
 * requests of MsgUtil.createMixRequestMsgByString ("0006" before the id) and answers them all.
 */
public class TestReadListener extends CommTest<Msg> {

	public void testStringLengthField() {
		// Left open so each side appends its own is_string value and the closing parenthesis.
		String packet_type = "packet_type=length (offset=0, len=4, adjust=6, max=100, is_string=";
		int server_port = port("read_listener_server"), client_port = port("read_listener_client");
		config("read_listener_server", "type=mix", packet_type + "true)", "match_request=true",
			"bind_address=" + server_port, "remote_address=127.0.0.1:" + client_port);
		config("read_listener_client", "type=mix", packet_type + "false)", "match_request=true", "timeout=5000",
			"bind_address=" + client_port, "remote_address=127.0.0.1:" + server_port);
		CommManagers.getMixCommManager("read_listener_server", com.wk.test.net.msg.MixChannelBufferMsg.class,
			NullResponseActor.class, MixServerRequestActorForParseStrLenField.class);
		ClientCommManager<com.wk.test.net.msg.MixChannelBufferMsg, ?> client = TestNioTestSwitchesForAsync.client("read_listener_client",
			com.wk.test.net.msg.MixChannelBufferMsg.class);

		// Sized for the ten sends below, since every actor counts into this one Result.
		com.wk.test.net.util.Result result = new com.wk.test.net.util.Result(10);
		for (int id = 0; id < 10; id++)
			client.send(MsgUtil.createMixRequestMsgByString(id), new com.wk.test.net.actor.MyActor<>(result), 5000);
		result.waitComplete();
		assertEquals(10, result.getSuccessCount());
	}
}
