/*
 * Adds a short type read at offset 8, after the length and id ints; isRequest is true only when
 * that type equals 1.
 */
package com.wk.test.net.msg;

import com.wk.net.WithType;
import com.wk.nio.ChannelBuffer;

public class MixChannelBufferMsg extends KeyedChannelBufferMsg implements WithType{
	private final short type;
	public MixChannelBufferMsg(ChannelBuffer buffer){
		super(buffer);
		type = buffer.getShort(8);
	}
	public boolean isRequest() {
		if( type == 1){
			return true;
		}else{
			return false;
		}
	}

}
