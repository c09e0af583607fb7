/*
 * A server actor for unkeyed raw messages that answers each request with its payload repeated
 * twice. No length field is checked. The arrival id comes from the text that follows the first
 * five characters of the payload, taken modulo 200 and recorded in Result by local address. With a
 * processing delay set in the test switches, the same doubled reply is built later by a task on
 * the "misc" pool instead of at once.
 */
package com.wk.test.net.actor;

import com.wk.actor.Actor;
import com.wk.net.ChannelBufferMsg;
import com.wk.net.Request;
import com.wk.net.impl.ServerRequestImpl;
import com.wk.nio.ChannelBuffer;
import com.wk.nio.NioConnection;
import com.wk.nio.NioTestSwitches;
import com.wk.test.net.util.Result;
import com.wk.threadpool.ThreadPool;

import java.net.InetSocketAddress;

public class NokeyRequestActor extends Actor<Request<ChannelBufferMsg>>
{
	/**
	 * Holds a copy of the payload and its size so that, after the delay, it can build the same
	 * doubled echo the immediate path sends.
	 */
	private class DelayTaskImpl extends NioTestSwitches.DelayTask<Request<ChannelBufferMsg>>
	{
		private int size;
		private byte[] bs;

		protected DelayTaskImpl(int delay, int size, byte[] bs)
		{
			super(delay);
			this.size = size;
			this.bs = bs;
		}

		@Override
		protected void afterDelay(Request<ChannelBufferMsg> req)
		{
			// Capacity is twice the payload size because the payload is written two times.
			ChannelBuffer send_buf = ChannelBuffer.allocateDynamic(size * 2);
			send_buf.putBytes(bs);
			send_buf.putBytes(bs);
			req.doResponse(new ChannelBufferMsg(send_buf));
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void act(Request<ChannelBufferMsg> req)
	{
		ServerRequestImpl server_request = (ServerRequestImpl) req;
		InetSocketAddress addr = server_request.getNioConnection().getLocalAddress();

		ChannelBuffer buffer = req.getRequestMsg().toChannelBuffer();

		int size = buffer.readableBytes();
		byte[] bs = new byte[size];
		buffer.getBytes(bs);

		// Skips the first five characters and parses the rest, e.g. "abcde1450" gives 1450,
		// counted as id 50. A payload shorter than five characters or with non-digits after them
		// throws.
		String text_info = new String(bs).substring(5);
		int id = Integer.parseInt(text_info) % 200;
		Result.arrivedServer(addr, id);

		NioConnection nio_conn = ((ServerRequestImpl<?>) req).getNioConnection();
		NioTestSwitches test_switches = nio_conn == null ? null : nio_conn.getTestSwitches();

		if (test_switches != null) {
			int delay = test_switches.getDelay(NioTestSwitches.DELAY_WHEN_PROCESS_REQUEST);
			if (delay > 0) {
				DelayTaskImpl delay_task = new DelayTaskImpl(delay, size, bs);
				ThreadPool.getThreadPool("misc").executeAfter(delay_task, 1000, 1000);
				delay_task.addDelayedObject(req);
				return;
			}
		}

		// Immediate reply: the same payload twice with no header, e.g. 9 request bytes give an
		// 18-byte response.
		ChannelBuffer send_buf = ChannelBuffer.allocateDynamic(size * 2);
		send_buf.putBytes(bs);
		send_buf.putBytes(bs);

		req.doResponse(new ChannelBufferMsg(send_buf));
	}
}
