/*
 * A server actor that answers framed mix requests laid out as int length, int request id, a
 * skipped short, then the payload. It records each arrival in Result, keyed by local address and
 * request id modulo 200. It drops frames whose length field does not match the remaining bytes.
 * When the connection's test switches set a processing delay, the answer goes through a task on
 * the "misc" thread pool. Otherwise it answers at once with a mix response built from the request
 * id.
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
import com.wk.threadpool.ThreadPool;

import java.net.InetSocketAddress;

public class MixServerRequestActor extends Actor<Request<MixChannelBufferMsg>>
{
	/**
	 * Delayed path: once its delay passes, answers the given request with the mix response for the
	 * request id it stored.
	 */
	private class DelayTaskImpl extends NioTestSwitches.DelayTask<Request<MixChannelBufferMsg>>
	{
		private int requestId;

		protected DelayTaskImpl(int delay, int requestId, Request<MixChannelBufferMsg> req)
		{
			super(delay);
			this.requestId = requestId;
		}

		@Override
		protected void afterDelay(Request<MixChannelBufferMsg> req)
		{
			req.doResponse(MsgUtil.createMixResponseMsg(requestId));
		}
	}

	@Override
	protected void act(Request<MixChannelBufferMsg> req)
	{
		ChannelBuffer buffer = req.getRequestMsg().toChannelBuffer();
		int len = buffer.getInt();
		int requestId = buffer.getInt();
		// Folds request ids into 200 slots, e.g. request id 437 is counted as arrival 37.
		int id = requestId % 200;
		// The short is read only to step past it, so readableBytes afterwards counts just the
		// payload that len describes.
		buffer.getShort();
		int size = buffer.readableBytes();
		InetSocketAddress addr = ((ServerRequestImpl<?>)req).getNioConnection().getLocalAddress();

		Result.arrivedServer(addr, id);
		// On a mismatch no response is sent at all.
		if (len != size)
		{
			System.out.println("invalid data *********** len=" + len + " size=" + size);
			return;

		}
			
		byte[]bs = new byte[size];
		buffer.getBytes(bs);		
		NioConnection nio_conn = ((ServerRequestImpl<?>)req).getNioConnection(); 
		NioTestSwitches test_switches = nio_conn == null ? null : nio_conn.getTestSwitches();			
		
		if (test_switches != null)
		{
			int delay = test_switches.getDelay(NioTestSwitches.DELAY_WHEN_PROCESS_REQUEST);
			
			if (delay > 0)
			{	
				DelayTaskImpl delay_task = new DelayTaskImpl(delay, requestId, req);
				ThreadPool.getThreadPool("misc").executeAfter(delay_task,1000,1000);
				// The request is attached to the task here, and afterDelay answers the request it
				// is handed.
				delay_task.addDelayedObject(req);
				return;
			}
		}
		MixChannelBufferMsg msg = MsgUtil.createMixResponseMsg(requestId);
		req.doResponse(msg);
	}
}
