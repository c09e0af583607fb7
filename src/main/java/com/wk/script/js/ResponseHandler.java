package com.wk.script.js;

import java.net.Socket;

/**
 * Callback for Net.tcp_send, run on the calling thread after the response is fully read.
 */
public interface ResponseHandler {

	/**
	 * 网络同步通信的响应回调，在回调内解析并处理响应数据
	 * @param conn       客户端连接对象
	 * @param request    请求数据
	 * @param response   响应数据
	 */
	public void on_response(Socket conn, byte[] request, byte[] response);
}
