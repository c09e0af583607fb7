/*
 * A server actor for keyed messages laid out as int length, int request id, then the payload. It
 * records arrivals in Result under the local address and request id modulo 200. It ignores frames
 * whose length field does not match the remaining bytes. Its reply has the same layout, with the
 * payload written twice and the length field set to double the size. With a processing delay set
 * in the test switches, a task on the "misc" pool builds that reply later; otherwise it is sent at
 * once.
 */
package com.wk.test.net.actor;

import com.wk.actor.Actor;
import com.wk.net.Request;
import com.wk.net.impl.ServerRequestImpl;
import com.wk.nio.ChannelBuffer;
import com.wk.nio.NioConnection;
import com.wk.nio.NioTestSwitches;
import com.wk.test.net.msg.KeyedChannelBufferMsg;
import com.wk.test.net.util.Result;
import com.wk.threadpool.ThreadPool;

public class RequestActor extends Actor<Request<KeyedChannelBufferMsg>>
{
	/**
	 * Keeps the request id, payload and size so that the delayed reply carries the same key and
	 * body as the immediate one.
	 */
	@SuppressWarnings("rawtypes")
	private class DelayTaskImpl extends NioTestSwitches.DelayTask<Request<KeyedChannelBufferMsg>>
	{
		private int size;
		private byte[] bs;
		private int requestId;

		protected DelayTaskImpl(int delay, int requestId, Request<KeyedChannelBufferMsg> req, int size, byte[] bs)
		{
			super(delay);
			this.size = size;
			this.bs = bs;
			this.requestId = requestId;
		}

		@Override
		protected void afterDelay(Request<KeyedChannelBufferMsg> req)
		{
			// Eight header bytes for the two ints plus two copies of the payload, e.g. a size of
			// 10 gives a 28-byte buffer with 20 in the length field.
			ChannelBuffer send_buf = ChannelBuffer.allocateDynamic(size * 2 + 4 + 4);
			send_buf.putInt(size * 2);
			send_buf.putInt(requestId);
			send_buf.putBytes(bs);
			send_buf.putBytes(bs);
			req.doResponse(new KeyedChannelBufferMsg(send_buf));
		}
	}	
	
	@SuppressWarnings("rawtypes")
	@Override
	protected void act(Request<KeyedChannelBufferMsg> req)
	{
		ChannelBuffer buffer = req.getRequestMsg().toChannelBuffer();
		int len = buffer.getInt();
		int requestId = buffer.getInt(); 
		// Unlike the mix format, no short follows the request id here, so readableBytes is the
		// payload length straight away.
		int id = requestId % 200;
		
		int size = buffer.readableBytes();			
		Result.arrivedServer(((ServerRequestImpl)req).getNioConnection().getLocalAddress(), id);
		// A mismatched frame gets no response.
		if (len != size) 
		{
			System.out.println("invalid data *********** len=" + len + " size=" + size);
			return ;
		}
		byte[] bs = new byte[size]; 
		buffer.getBytes(bs);
		
		NioConnection nio_conn = ((ServerRequestImpl<?>)req).getNioConnection(); 
		NioTestSwitches test_switches = nio_conn == null ? null : nio_conn.getTestSwitches();			
		
		if (test_switches != null)
		{
			int delay = test_switches.getDelay(NioTestSwitches.DELAY_WHEN_PROCESS_REQUEST);
			if (delay > 0)
			{					
				DelayTaskImpl delay_task = new DelayTaskImpl(delay, requestId, req, size, bs);
				ThreadPool.getThreadPool("misc").executeAfter(delay_task,1000,1000);
				delay_task.addDelayedObject(req);
				return;
			}
		}
		
		ChannelBuffer send_buf = ChannelBuffer.allocateDynamic(size * 2 + 4 + 4);
		// The length field counts only the doubled payload, not the eight header bytes, matching
		// how len is checked on the request side.
		send_buf.putInt(size * 2);
		send_buf.putInt(requestId);
		send_buf.putBytes(bs);
		send_buf.putBytes(bs);
		
		req.doResponse(new KeyedChannelBufferMsg(send_buf));
	}
}
