/*
 * Wraps a buffer whose int at offset 4 is a message id, and exposes that id as the message key;
 * toString adds the count of readable bytes.
 */
package com.wk.test.net.msg;

import com.wk.net.ChannelBufferMsg;
import com.wk.net.WithKey;
import com.wk.nio.ChannelBuffer;

public class KeyedChannelBufferMsg extends ChannelBufferMsg implements WithKey{
	protected final int id;
	public KeyedChannelBufferMsg(ChannelBuffer buffer){
		super(buffer);
		// the id follows the 4-byte length field
		id = buffer.getInt(4);
	}
	
	public Object getKey(){
		return id;
	}
	@Override
	public String toString(){
		return "Msg[id=" + id + " buffer length=" + buffer.readableBytes() + "]";
	}
}
