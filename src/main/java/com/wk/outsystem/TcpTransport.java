package com.wk.outsystem;

import com.wk.actor.FutureActor;
import com.wk.lang.BaseException;
import com.wk.lang.FutureImpl;
import com.wk.lang.NetworkRecvException;
import com.wk.lang.NetworkRecvTimeoutException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.net.ChannelBufferMsg;
import com.wk.net.ClientCommManager;
import com.wk.net.CommManagers;
import com.wk.net.Response;
import com.wk.nio.ChannelBuffer;
import com.wk.util.GBKProperties;

/**
 * Sends the request bytes to "host:port" over a comm client and returns the response bytes.
 * <p>
 * Like HttpTransport the body is the converter's bytes as they are; on the wire each message
 * travels in the comm layer's length framing: a 4-byte big-endian length of the body (not
 * counting itself), then the body (LengthProtocol(len=4)). The peer is a comm server with
 * packet_type=com.wk.net.impl.LengthProtocol(len=4). The client is a SYNC_LONG_CONNECTION comm
 * manager named "tcp_&lt;host&gt;_&lt;port&gt;", one per address; a response that does not arrive
 * within the comm timeout (60 s) comes back as a receive timeout.
 */
public class TcpTransport implements Transport {
	private final static Log logger = LogFactory.getLog("transport.tcp");
	static final String PACKET_TYPE = "com.wk.net.impl.LengthProtocol(len=4,max=102400)";
	private final String host_port;
	private final ClientCommManager<ChannelBufferMsg, ?> client;

	public TcpTransport(String hostPort) {
		this.host_port = hostPort;
		GBKProperties props = new GBKProperties();
		props.put("type", "client");
		props.put("connection_mode", "SYNC_LONG_CONNECTION");
		props.put("packet_type", PACKET_TYPE);
		props.put("msg_class", ChannelBufferMsg.class.getName());
		props.put("remote_address", hostPort);
		client = CommManagers.getClientCommManager("tcp_" + hostPort.replace(':', '_'), ChannelBufferMsg.class, null, props);
		logger.info("Create Tcp transport address:[{}]", hostPort);
	}

	public byte[] sendAndRecv(String serviceId, byte[] bytes) {
		ChannelBuffer buffer = ChannelBuffer.wrap(bytes, 0, bytes.length);
		buffer.writerIndex(bytes.length);

		FutureImpl<Response<ChannelBufferMsg>> future = new FutureImpl<Response<ChannelBufferMsg>>();
		// A failed write reaches the response actor as well, so the response decides the outcome.
		client.send(new ChannelBufferMsg(buffer), new FutureActor<Response<ChannelBufferMsg>>(future));
		Response<ChannelBufferMsg> resp = future.get();
		if (!resp.isSuccess()) {
			Throwable t = resp.getException();
			BaseException e;
			if (t instanceof BaseException)
				e = (BaseException) t;
			else if (resp.isTimeout())
				e = new NetworkRecvTimeoutException(t);
			else
				e = new NetworkRecvException(t);
			throw e.addScene("Address", host_port).addScene("ServiceId", serviceId);
		}

		ChannelBuffer resp_buffer = resp.getResponseMsg().toChannelBuffer();
		byte[] resp_bytes = new byte[resp_buffer.readableBytes()];
		resp_buffer.getBytes(resp_bytes);
		logger.info("tcp [{}] sent [{}] bytes, received [{}] bytes", host_port, bytes.length, resp_bytes.length);
		return resp_bytes;
	}
}
