/*
 * Does the same work as the mix request actor, except that the length field is four text digits
 * instead of a binary int. It also handles the test delay by sleeping on the actor's own thread
 * rather than scheduling a task.
 */
package com.wk.test.net.actor;

import com.wk.actor.Actor;
import com.wk.net.Request;
import com.wk.net.impl.ServerRequestImpl;
import com.wk.nio.ChannelBuffer;
import com.wk.nio.NioConnection;
import com.wk.nio.NioTestSwitches;
import com.wk.test.net.msg.MixChannelBufferMsg;
import com.wk.test.net.util.MsgUtil;
import com.wk.test.net.util.Result;

import java.net.InetSocketAddress;

public class MixServerRequestActorForParseStrLenField extends Actor<Request<MixChannelBufferMsg>> {
	@Override
	protected void act(Request<MixChannelBufferMsg> req) {
		ChannelBuffer buffer = req.getRequestMsg().toChannelBuffer();
		byte[] len_bs = new byte[4];
		buffer.getBytes(len_bs);
		// Decodes the four bytes as a string with the platform charset, e.g. "0012" gives 12; a
		// field that is not digits makes parseInt throw NumberFormatException.
		int len = Integer.parseInt(new String(len_bs));
		int requestId = buffer.getInt();
		int id = requestId % 200;
		buffer.getShort();
		int size = buffer.readableBytes();
		InetSocketAddress addr = ((ServerRequestImpl<?>) req).getNioConnection().getLocalAddress();

		Result.arrivedServer(addr, id);
		if (len != size) {
			System.out.println("invalid data *********** len=" + len + " size=" + size);
			return;

		}

		byte[] bs = new byte[size];
		buffer.getBytes(bs);
		NioConnection nio_conn = ((ServerRequestImpl<?>) req).getNioConnection();
		NioTestSwitches test_switches = nio_conn == null ? null : nio_conn.getTestSwitches();

		if (test_switches != null) {
			int delay = test_switches.getDelay(NioTestSwitches.DELAY_WHEN_PROCESS_REQUEST);

			if (delay > 0) {
				try {
					// Blocks this actor for the whole delay in milliseconds before responding, so
					// later requests handled by it wait too.
					Thread.sleep(delay);
				} catch (InterruptedException e) {
				}
			}
		}
		MixChannelBufferMsg msg = MsgUtil.createMixResponseMsg(requestId);
		req.doResponse(msg);
	}
}
