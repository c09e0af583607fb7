/*
 * Frames messages with a length field in front of the body. Inbound bytes are cut into packets by
 * a LengthPacketReader built from the parsed protocol_params, and pack() puts the body length in
 * front of each outbound message, either as a 2, 4 or 8 byte binary integer or as digit text. The
 * constructor parses the comma-separated key=value settings once, and the width, text mode,
 * includelen flag and encoding it keeps are what pack() and unpack() read later. unpack() drops
 * the length field and passes the remaining bytes to the MsgCreator.
 */
package com.wk.net.impl;

import com.wk.lang.SystemException;
import com.wk.net.Msg;
import com.wk.net.MsgCreator;
import com.wk.net.Protocol;
import com.wk.nio.ChannelBuffer;
import com.wk.nio.LengthPacketReader;
import com.wk.nio.NioConnection;
import com.wk.nio.ReadListenerBase;
import com.wk.util.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * 按包长度决定包结尾的根据长度判断包的协议,
 * 可配置包长度表示长度(字节数)、表示方式(整型/字符型)、是否包含包长度本身等.
 * 
 * <p>
 * 该类的配置通过通讯配置中的protocol_param参数.<br/>
 * 支持的参数有：<br/>
 * <ul>
 * <li>length/len：包长度字节数, 在string为false时, 该值只能是2,4或8, 否则抛出异常; 默认为4</li>
 * <li>offset：包长度位置, 默认为0</li>
 * <li>adjust：包长度修正值, 默认为0</li>
 * <li>string：包长度是否采用字符方式表示, <code>true</code> - 是, <code>false</code> - 否, 默认为<code>false</code></li>
 * <li>includelen：包长度是否包含长度字段本身, 默认为<code>false</code></li>
 * <li>min_length/min：最小包长度, 默认为0</li>
 * <li>max_length/max：最大包长度, 默认为8192</li>
 * <li>encoding：当string为true时, 包長度的编码, 默认为系统默认编码</li>
 * </ul>
 * <br/>
 * 示例：<br/>
 * length=4,offset=2,adjust=0,includelen=true,min=0,max=8192<br/>
 * </p>
 */
public class LengthProtocol<T extends Msg> extends ReadListenerBase implements Protocol<T> {
	private final LengthPacketReader reader;
	private final MsgCreator<T> msg_creator;
	
	private final int len_len;
	private final boolean is_string;
	private final boolean include;
	private final String encoding;

	public LengthProtocol(MsgCreator<T> msg_creator, String protocol_params) {
		int max = 8192, min = 0, adjust = 0, offset = 0, len_len = 4;
		boolean is_string = false, include = false;
		String encoding = null;
		
		// Separators are commas with any spaces around them, so "len=4 , offset=2" gives two
		// properties, while spaces elsewhere stay in the token; a leading comma or an empty
		// protocol_params yields an empty token, which is skipped below.
		String[] props = protocol_params.split("[ ]*[,][ ]*");
		for (String prop : props) {
			if (StringUtil.isEmpty(prop)) {
				continue;
			}

			int eq_index = prop.indexOf("=");
			// Zero means the key is empty ("=4") and -1 means there is no '=' at all, and both are
			// rejected. Only the first '=' splits the token, so any later '=' belongs to the
			// value.
			if (eq_index <= 0) {
				throw new SystemException("SYS_LENGTH_PROTOCOL_INVALID_PROPERTY")
						.addScene("ProtocolParams", protocol_params)
						.addScene("Property", prop);
			}
			// Key and value are not trimmed, so "len = 4" gives the key "len " and is rejected as
			// an unknown name. A malformed number throws NumberFormatException from parseInt.
			String key = prop.substring(0, eq_index);
			String value = prop.substring(eq_index + 1);
			if ("length".equals(key) || "len".equals(key)) {
				len_len = Integer.parseInt(value);
			} else if ("offset".equals(key)) {
				offset = Integer.parseInt(value);
			} else if ("adjust".equals(key)) {
				adjust = Integer.parseInt(value);
			} else if ("string".equals(key)) {
				// parseBoolean gives true only for "true" in any letter case, and any other text
				// means false without an error.
				is_string = Boolean.parseBoolean(value);
			} else if ("includelen".equals(key)) { //包长度是否包含长度字段本身
				include = Boolean.parseBoolean(value);
			} else if ("min_length".equals(key) || "min".equals(key)) {
				min = Integer.parseInt(value);
			} else if ("max_length".equals(key) || "max".equals(key)) {
				max = Integer.parseInt(value);
			} else if ("encoding".equals(key)) {
				encoding = value;
			} else {
				throw new SystemException("SYS_LENGTH_PROTOCOL_INVALID_PROPERTY_NAME")
						.addScene("ProtocolParams", protocol_params)
						.addScene("PropertyName", key);
			}
		}
		
		// Binary widths must match the putShort, putInt and putLong branches in putLength. Text
		// lengths may use any width, for example string=true,len=6.
		if (!is_string && len_len != 2 && len_len != 4 && len_len != 8) {
			throw new SystemException("SYS_LENGTH_PROTOCOL_INVALID_LEN_LEN")
					.addScene("LenLen", len_len);
		}

		// Inbound framing is delegated to the reader. This class keeps only what outbound packing
		// and unpack need. With includelen the value already counts the field itself, as pack()
		// writes it, so the reader takes len_len off again.
		this.reader = new LengthPacketReader(max, offset, len_len, include ? adjust - len_len : adjust, 
				is_string, encoding);
		
		this.msg_creator = msg_creator;
		this.len_len = len_len;
		this.is_string = is_string;
		this.include = include;
		this.encoding = encoding;
	}
	
	/**
	 * Returns whatever the reader returns, because all inbound framing state lives in the reader.
	 */
	public int onRead(NioConnection conn, ChannelBuffer buffer) { 
		return reader.onRead(conn, buffer);
	}

	/**
	 * Only the response body is framed, and the request buffer and request message are not used.
	 */
	public ChannelBuffer packResponse(ChannelBuffer request_buffer, T request_msg, T response_msg) {
		return pack(response_msg.toChannelBuffer());
	}

	public ChannelBuffer packRequest(T request_msg) {
		return pack(request_msg.toChannelBuffer());
	}
	
	/**
	 * offset and adjust are not applied on output: the length always comes first, then the body.
	 * Example: a 100-byte body with len_len 4 gives a 104-byte buffer that starts with the int
	 * 100, or with 104 when includelen is set.
	 */
	ChannelBuffer pack(ChannelBuffer buffer){
		int len = buffer.readableBytes();
		
		ChannelBuffer total = ChannelBuffer.allocate(len + len_len);

		if (is_string) {
			byte[] lenBuf = l2b(include ? len + len_len : len, len_len);
			total.putBytes(lenBuf);
		} else {
			putLength(total, len, len_len);
		}
		total.putBytes(buffer);
		
		// The guard skips building the hex dump when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug("total buffer = [\n{}]", total.toHexString());
		}
		
		return total;
	}
	
	public T unpack(final ChannelBuffer buff) {
		// Skips len_len bytes from the current read position, which is the width of the field
		// pack() writes first, then hands the readable rest to the creator.
		buff.skipReadBytes(len_len);
		return msg_creator.create(buff.readableBuffer());
	}
	
	private int b2l(byte[] b) {
		try {
			String s = new String(b, encoding);
			return Integer.parseInt(s.trim());
		} catch (UnsupportedEncodingException e) {
			throw new SystemException("SYS_BYTE_2_STRING_ERROR", e);
		}
	}

	/**
	 * Called only for binary lengths, where the constructor has already limited lenlen to 2, 4 or
	 * 8, so exactly one branch writes.
	 */
	private void putLength(ChannelBuffer buffer, int len, int lenlen) {
		if (include) {
			len += lenlen;
		}
		
		// The cast keeps only the low 16 bits, so a length of 70000 would be written as 4464.
		if (lenlen == 2) {
			buffer.putShort((short) len);
		} else if (lenlen == 4) {
			buffer.putInt(len);
		} else if (lenlen == 8) {
			buffer.putLong(len);
		}
	}
	
	/**
	 * The decimal digits of len are passed to StringUtil.padStringWidthBefor with width lenlen and
	 * '0' as the pad character, and the result is then encoded to bytes.
	 */
	private byte[] l2b(int len, int lenlen) {
		String s = StringUtil.padStringWidthBefor(
				String.valueOf(len), lenlen, '0');
		// When StringUtil.isEmpty reports no encoding, the platform default charset is used. A
		// named charset that the JVM does not support becomes a SystemException.
		if (StringUtil.isEmpty(encoding)) {
			return s.getBytes();
		} else {
			try {
				return s.getBytes(encoding);
			} catch (UnsupportedEncodingException e) {
				throw new SystemException("SYS_BYTE_2_STRING_ERROR", e);
			}
		}
	}
	
}
