/*
 * Computes a path string from a request's raw buffer and its parsed service data.
 */
package com.wk.net.impl;

import com.wk.nio.ChannelBuffer;
import com.wk.sdo.ServiceData;

public interface PathEvaluator {
	String eval(ChannelBuffer request_buffer,ServiceData request_msg);
}
