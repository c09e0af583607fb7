/*
 * Frames messages for the comm layer. packRequest and packResponse turn a Msg into a buffer with a
 * 12-byte header, and unpack checks the magic bytes and builds a Msg from the bytes after the
 * header. getKey and getMsgType read the key and type fields so responses can be matched to
 * requests. Requests draw keys from one counter shared by every instance, while responses reuse
 * the key found in the request buffer.
 */
package com.wk.net.impl;

import com.wk.lang.SystemException;
import com.wk.net.Msg;
import com.wk.net.MsgCreator;
import com.wk.net.MsgKeyExtractor;
import com.wk.net.MsgType;
import com.wk.net.MsgTypeExtractor;
import com.wk.net.Protocol;
import com.wk.nio.ChannelBuffer;
import com.wk.nio.InvalidPacketException;
import com.wk.nio.LengthPacketReader;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 帧协议，简单的帧协议<br>
 * 应用数据和这帧头都放在ChannelBuffer中
 * <pre>
 * FH/2   MT/2   KEY/4   LENGTH/4   USER_DATA（长度变）
 * </pre>
 * 帧头FH是magic code "VF",用来标识此帧是一个正常的帧,MT表示消息类型(1请求,2响应),KEY用来将响应与请求对应,LENGTH表示用户数据的长度<br>
 * 帧头总共12字节
 */
public class VFrameProtocol<T extends Msg> extends LengthPacketReader 
	implements Protocol<T>, MsgKeyExtractor, MsgTypeExtractor {
	/**
	 * incrementAndGet starts at 1 and wraps past Integer.MAX_VALUE to negative keys.
	 */
	private static final AtomicInteger KEY = new AtomicInteger();
	private static final int ID_OFFSET		= 0;
	private static final int TYPE_OFFSET 	= 2;
	private static final int KEY_OFFSET 		= 4;
	private static final int LENGTH_OFFSET 	= 8;
	private static final int USER_DATA_OFFSET = 12;
	
	private static final int REQUEST 	= 1;
	private static final int RESPONSE 	= 2;
	
	private final MsgCreator<T> msg_creator;

	public VFrameProtocol(MsgCreator<T> msg_creator) {
		// Tells the length reader that the length field sits at offset 8 and is 4 bytes wide.
		super(8192, LENGTH_OFFSET, 4);

		this.msg_creator = msg_creator;
		
	}

	public ChannelBuffer packResponse(ChannelBuffer request_buffer, T request_msg, T response_msg) {
		if (request_msg == null) {
			throw new SystemException("SYS_NET_VFRAME_PROTOCOL_PACK_RESPONSE_REQUEST_IS_NULL");
		}
		
		ChannelBuffer response_buffer = response_msg.toChannelBuffer();
		// The key is copied from the original request frame, so the peer can pair this response
		// with its request through getKey.
		int key = request_buffer.getInt(KEY_OFFSET);
		
		return pack(response_buffer, key, RESPONSE);
	}

	public ChannelBuffer packRequest(T request_msg) {
		ChannelBuffer request_buffer = request_msg.toChannelBuffer();
		
		return pack(request_buffer, KEY.incrementAndGet(), REQUEST);
	}
	
	private ChannelBuffer pack(ChannelBuffer buff, int key, int type) {
		// E.g. 100 bytes of user data give a 112-byte buffer: magic at 0, type at 2, key at 4,
		// length 100 at 8, data from 12.
		ChannelBuffer nbuff = ChannelBuffer.allocate(buff.readableBytes() + USER_DATA_OFFSET);
		nbuff.putByte((byte)'V');
		nbuff.putByte((byte)'F');
		nbuff.putShort((short)type);

		nbuff.putInt(key);
		nbuff.putInt(buff.readableBytes());
		nbuff.putBytes(buff);
		
		return nbuff;
	}
	
	public T unpack(ChannelBuffer buff) {
		int c1 = buff.getByte();
		int c2 = buff.getByte();
		
		if (c1 != 'V' || c2 != 'F') {
			throw new InvalidPacketException("SYS_NET_NO_MAGIC_CODE");
		}
		
		// Only the magic is checked here; unpack does not read the type, key or length.
		buff.readerIndex(USER_DATA_OFFSET);	//跳过帧头
		
		return msg_creator.create(buff.readableBuffer());
			
	}

	@Override
	public Object getKey(ChannelBuffer buff) {
		return buff.getInt(KEY_OFFSET);
	}

	@Override
	public MsgType getMsgType(ChannelBuffer buff) {
		int type = buff.getShort(TYPE_OFFSET);
		switch (type) {
		case REQUEST:
			return MsgType.REQUEST;
			
		case RESPONSE:
			return MsgType.RESPONSE;

		// Any type other than 1 or 2 fails with its value attached.
		default:	//其他值
			throw new SystemException("SYS_NET_ASYNC_UNKNOW_MSG_TYPE")
					.addScene("MsgTypeValue", Integer.valueOf(type));
		}
	}

}
