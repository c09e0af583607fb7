/*
 * Builds test messages in several wire layouts and prints the outcome of responses. Keyed layouts
 * start with a 4-byte body length and a 4-byte id. Mix layouts add a 2-byte type, 1 for requests
 * and 2 for responses. Bodies repeat "hello" plus a number. Each builder passes the filled buffer
 * to the matching message class, whose constructor reads the id back at offset 4 and the type at
 * offset 8.
 */
package com.wk.test.net.util;

import com.wk.net.ChannelBufferMsg;
import com.wk.net.Msg;
import com.wk.net.Response;
import com.wk.net.WithKey;
import com.wk.net.WithType;
import com.wk.net.impl.RequestImpl;
import com.wk.nio.ChannelBuffer;
import com.wk.nio.NioConnection;
import com.wk.test.net.msg.KeyedChannelBufferMsg;
import com.wk.test.net.msg.MixChannelBufferMsg;

import java.util.Random;

public class MsgUtil {
	private static final Random random = new Random();

	/**
	 * Picks the builder by exact class identity: ChannelBufferMsg gets a body with no header,
	 * KeyedChannelBufferMsg gets a keyed message, and any other class, subclasses included, gets a
	 * mix request.
	 */
	public static <T extends Msg> T createMsg(Class<T> msg_cls, int id){
		if( msg_cls == ChannelBufferMsg.class){
			return (T)createNokeyRequestMsg(id);
		}else if( msg_cls == KeyedChannelBufferMsg.class){
			return (T)createKeyedRequestMsg(id);
		}else{
			return (T)createMixRequestMsg(id);
		}
	}
	/**
	 * The buffer holds only the body, "hello" plus the full id, so id 12 gives 7 bytes.
	 */
	private static ChannelBufferMsg createNokeyRequestMsg(int id){
		byte[] bs = ( new StringBuilder("hello").append(id).toString()).getBytes();
		ChannelBuffer buffer = ChannelBuffer.allocate(bs.length); 
		buffer.putBytes(bs);
		return new ChannelBufferMsg(buffer);
	}
	private static KeyedChannelBufferMsg createKeyedRequestMsg(int id){
		// The id field holds the full id, but the body text uses only its last digit, so id 23
		// gives the body "hello3" and a 14-byte buffer.
		byte[] bs = (new StringBuilder("hello").append(id%10).toString()).getBytes();
		ChannelBuffer buffer = ChannelBuffer.allocate(bs.length + 4 + 4);
		buffer.putInt(bs.length);
		buffer.putInt(id);
		buffer.putBytes(bs);
		return new KeyedChannelBufferMsg(buffer);
	}
	
	/**
	 * length is the total message size, so the 8 header bytes count toward it and the body is
	 * length minus 8. Example: length 20 and id 14 repeat "hello4", keep 12 characters and
	 * allocate 20 bytes. A length below 8 makes substring throw.
	 */
	public static KeyedChannelBufferMsg createFixLenKeyedRequestMsg(int id, int length){
		StringBuffer msg_buf = new StringBuffer();
		while( msg_buf.length() < length){
			msg_buf.append((new StringBuilder("hello").append(id%10).toString()));
		}
		byte msg_bs[] = msg_buf.toString().substring(0, length-8).getBytes();
		ChannelBuffer buffer = ChannelBuffer.allocate(msg_bs.length+4+4);
		buffer.putInt(msg_bs.length);
		buffer.putInt(id);
		buffer.putBytes(msg_bs);
		return new KeyedChannelBufferMsg(buffer);
	}
	
	/**
	 * Same layout as the keyed builder plus type 1, but the body uses the whole id; id 5 gives
	 * "hello5" and a 16-byte buffer.
	 */
	private static MixChannelBufferMsg createMixRequestMsg(int id){
		byte[] bs = (new StringBuilder("hello").append(id).toString()).getBytes();
		ChannelBuffer buffer = ChannelBuffer.allocate(bs.length + 4 + 4 + 2);
		buffer.putInt(bs.length);
		buffer.putInt(id);
		buffer.putShort((short)1);
		buffer.putBytes(bs);
		return new MixChannelBufferMsg(buffer);
	}
	
	/**
	 * A mix request with only a header: the body length is 0, so the buffer is exactly the 10
	 * header bytes.
	 */
	public static MixChannelBufferMsg createNullMixRequestMsg(int id){
		byte bs[] = (new String("")).getBytes();
		ChannelBuffer buffer = ChannelBuffer.allocate(bs.length + 4 + 4 + 2);
		buffer.putInt(bs.length);
		buffer.putInt(id);
		buffer.putShort((short)1);
		buffer.putBytes(bs);
		return new MixChannelBufferMsg(buffer);
	}
	
	/**
	 * Unlike the fixed-length keyed builder, length here covers only the body, so the buffer is
	 * length plus 10 bytes.
	 */
	public static MixChannelBufferMsg createFixMixRequestMsg(int id, int length){
		StringBuffer msg_buf = new StringBuffer();
		while( msg_buf.length() < length){
			msg_buf.append((new StringBuilder("hello").append(id).toString()));
		}
		byte msg_bs[] = msg_buf.toString().substring(0, length).getBytes();
		ChannelBuffer buffer = ChannelBuffer.allocate(msg_bs.length+4+4+2);
		buffer.putInt(msg_bs.length);
		buffer.putInt(id);
		buffer.putShort((short)1);
		
		buffer.putBytes(msg_bs);
		return new MixChannelBufferMsg(buffer);
	}
	
	public static MixChannelBufferMsg createRandomMixRequestMsg(int id, int length){
		// The body length is drawn from 0 to length minus 1, so the body can be empty;
		// Random.nextInt rejects a length of zero or less.
		int body_len = random.nextInt(length);
		StringBuffer msg_buf = new StringBuffer();
		while( msg_buf.length() < body_len){
			msg_buf.append((new StringBuilder("hello").append(id).toString()));
		}
		byte msg_bs[] = msg_buf.toString().substring(0, body_len).getBytes();
		ChannelBuffer buffer = ChannelBuffer.allocate(msg_bs.length+4+4+2);
		buffer.putInt(msg_bs.length);
		buffer.putInt(id);
		buffer.putShort((short)1);
		buffer.putBytes(msg_bs);
		return new MixChannelBufferMsg(buffer);
	}
	
	// the length header is written as 4 zero-padded ASCII digits
	public static MixChannelBufferMsg createMixRequestMsgByString(int id){
		byte[] bs = (new StringBuilder("hello").append(id).toString()).getBytes();
		ChannelBuffer buffer = ChannelBuffer.allocate(bs.length + 4 + 4 + 2);
		
		int length = bs.length;
		String lengthStr = String.valueOf(length);
		// Pads with leading zeros to 4 characters, so a 6-byte body turns "6" into "0006". The
		// text takes the same 4 bytes an int would, which keeps the id at offset 4 and the type at
		// offset 8.
		for(int i = lengthStr.length(); i < 4; i++){
			lengthStr = new StringBuilder("0").append(lengthStr).toString();
		}
		buffer.putBytes(lengthStr.getBytes());
		buffer.putInt(id);
		buffer.putShort((short)1);
		buffer.putBytes(bs);
		return new MixChannelBufferMsg(buffer);				
	}
	/**
	 * Response layout: type 2 and the body written twice, with the length field covering both
	 * copies; id 3 gives length 12 and a 22-byte buffer.
	 */
	public static MixChannelBufferMsg createMixResponseMsg(int id){
		byte[] bs = (new StringBuilder("hello").append(id).toString()).getBytes();
		ChannelBuffer buffer = ChannelBuffer.allocate(bs.length*2 + 4 + 4 + 2);
		buffer.putInt(bs.length*2);
		buffer.putInt(id);
		buffer.putShort((short)2);
		buffer.putBytes(bs);
		buffer.putBytes(bs);
		return new MixChannelBufferMsg(buffer);
	}

	/**
	 * Reports one of three outcomes in this order: success prints both messages, timeout prints
	 * the request key (empty for messages without a key) and the connection, and any other outcome
	 * prints the exception. The connection lookup is guarded, so a missing request or connection
	 * prints null.
	 */
	public static void printResponse(Response resp){
		RequestImpl request = (RequestImpl)resp.getRequest();
		NioConnection nio_conn = null;
		if( request != null && request.getConnection() != null){
			nio_conn = request.getConnection().getNioConnection();
		}
		Msg req_msg = resp.getRequestMsg();
		Msg rsp_msg = resp.getResponseMsg();
		if( resp.isSuccess() ){
			System.out.println("response msg=" + msgToString(rsp_msg)
					+ ", request msg=" +  msgToString(req_msg));
		}else if( resp.isTimeout() ){
			System.out.println("response timeout : id=" 
					+ (req_msg instanceof WithKey ? ((WithKey)req_msg).getKey() : "")
					+ ", request=" + request + ", request_conn=" + nio_conn);
		}else{
			System.out.println("response exception : " + resp.getException()
					+ ", request=" + request);
		}
	}
	/**
	 * Returns an empty string for null. For keyed or typed messages the 8 header bytes are skipped
	 * before the rest is read.
	 */
	public static String msgToString(Msg msg){
		if( msg != null){
			ChannelBuffer buffer = msg.toChannelBuffer();
			// skip the length and id header; plain messages have none
			if( msg instanceof WithKey || msg instanceof WithType){
				buffer.skipReadBytes(8);
			}
			byte[] bs = new byte[buffer.readableBytes()];
			buffer.getBytes(bs);
			// Every mix message also has a key, so the key branch wins for it. Only plain messages
			// show their body text, after a space.
			return msg instanceof WithKey ? "key=" + ((WithKey)msg).getKey() 
					: (msg instanceof WithType ? "request=" + ((WithType)msg).isRequest() : " " + new String(bs));
		}else{
			return "";
		}
	}
}
