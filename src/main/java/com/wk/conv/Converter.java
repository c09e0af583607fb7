package com.wk.conv;

import com.wk.nio.ChannelBuffer;
import com.wk.sdo.ServiceData;

/**
 * ChannelBuffer与ServiceData转换接口
 * 
 */
public interface Converter {

	/**
	 * 根据报文配置项转换为ChannelBuffer
	 * @param sd 被转换ServiceData
	 * @return
	 */
	ChannelBuffer toChannelBuffer(ServiceData sd);
	
	
	/**
	 * 根据报文配置将ChannelBuffer转换为ServiceData
	 * @param buff 被转换的ChannelBuffer
	 * @return
	 */
	ServiceData fromChannelBuffer(ChannelBuffer buff);
	
}
