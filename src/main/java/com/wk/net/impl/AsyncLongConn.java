/*
 * Drives an asynchronous long-connection test pair through one shared singleton. startServer
 * writes matching client and server entries into SystemConfig and then builds a
 * TestNioTestSwitchesForAsync from the two names. Each send method checks that object, takes the
 * next block of message ids from getStartId and passes the block to one of the switches' scenario
 * methods. All state is static, so every caller of getInstance shares the config, the switches
 * object and the running id offset. Until startServer succeeds, each send returns false and sends
 * nothing.
 */
package com.wk.net.impl;

import com.wk.SystemConfig;
import com.wk.test.net.msg.KeyedChannelBufferMsg;
import com.wk.util.GBKProperties;

public class AsyncLongConn implements ConnBase{
	private static final String server_name = "async_long_server";
	private static final String client_name = "async_long_client";
	/**
	 * Next unused message id. Each send reserves a block starting here, so successive scenarios
	 * use separate id ranges.
	 */
	private static int offset = 0;
	/**
	 * Stays null until startServer has built it; the null check in every method treats null as not
	 * started.
	 */
	private static TestNioTestSwitchesForAsync switches = null;
	private AsyncLongConn(){};
	
	private static final AsyncLongConn instance = new AsyncLongConn();
	
	public static AsyncLongConn getInstance(){
		return instance;
	}
	
	public void startServer(){
 
		// Lets startServer be called again safely: once switches exists, the config is not
		// rewritten and no second pair is built. If the constructor below throws, switches stays
		// null, and the next call rewrites the config and tries again.
		if(null != switches){
			return;
		}
		SystemConfig config = SystemConfig.getInstance();
		GBKProperties gbk = new GBKProperties();
		
		// 客户端配置
		gbk.put("comm."+client_name+".type", "client");
		gbk.put("comm."+client_name+".connection_mode", "ASYNC_LONG_CONNECTION");
		gbk.put("comm."+client_name+".match_request", "true");
		gbk.put("comm."+client_name+".timeout", "8000");
		gbk.put("comm."+client_name+".round_robin", "false");
		// This is the same packet_type text as the server entry below, so both ends are configured
		// with one framing.
		gbk.put("comm."+client_name+".packet_type", "length (offset=0, len=4, adjust=4, max=100, is_string=false)");
		// CommTest.port(30000) must match the server's bind_address below.
		gbk.put("comm."+client_name+".remote_address", "localhost:" + CommTest.port(30000));
 
		//服务端配置
		gbk.put("comm."+server_name+".type", "server");
		gbk.put("comm."+server_name+".connection_mode", "ASYNC_LONG_CONNECTION");
		gbk.put("comm."+server_name+".packet_type", "length (offset=0, len=4, adjust=4, max=100, is_string=false)");
		gbk.put("comm."+server_name+".match_request", "true");
		// This entry is written before the switches object is built, and that object receives only
		// the two names, not these settings.
		gbk.put("comm."+server_name+".bind_address", "" + CommTest.port(30000));
		// 更新动态配置表
		config.putAll(gbk);
		
		// 启动连接
		switches = new TestNioTestSwitchesForAsync(server_name,client_name,KeyedChannelBufferMsg.class,20,50000);
		
	}
	

	@Override
	/**
	 * 发送成功请求
	 */
	public boolean sendSuccessMsg(int msg_count) {
		if(null != switches){
			// getStartId runs only inside the null check, so calls made before startServer use up
			// no ids.
			int startId = getStartId(msg_count);
			switches.successSend(startId, msg_count);
			return true;
		}
		return false;
	}

	@Override
	public boolean sendClientWriteExceptionMsg(int msg_count) {
		if(null != switches){
			int startId = getStartId(msg_count);
			// In writeException, writeTimeout, readTimeout and readExcetion, the third argument is
			// false in the client-side methods and true in the server-side ones. The last
			// writeException argument is true only in the retry variant.
			switches.writeException(startId, msg_count, false, false);
			return true;
		}
		return false;
	}

	@Override
	public boolean sendClientWriteExceptionRetryMsg(int msg_count) {
		if(null != switches){
			int startId = getStartId(msg_count);
			switches.writeException(startId, msg_count, false, true);
			return true;
		}
		return false;
	}

	@Override
	public boolean sendClientWriteCloseExceptionMsg(int msg_count) {
		if(null != switches){
			int startId = getStartId(msg_count);
			switches.clientWriteCloseException(startId, msg_count, false);
			return true;
		}
		return false;
	}

	@Override
	public boolean sendClientWriteCloseExceptionRetryMsg(int msg_count) {
		if(null != switches){
			int startId = getStartId(msg_count);
			switches.clientWriteCloseException(startId, msg_count,true);
			return true;
		}
		return false;
	}

	@Override
	public boolean sendClientWriteTimeoutMsg(int msg_count) {
		if(null != switches){
			int startId = getStartId(msg_count);
			switches.writeTimeout(startId, msg_count,false);
			return true;
		}
		return false;
	}

	@Override
	public boolean sendServerReadExceptionMsg(int msg_count) {
		if(null != switches){
			int startId = getStartId(msg_count);
			switches.readExcetion(startId, msg_count, true);
			return true;
		}
		return false;
	}

	@Override
	public boolean sendServerReadTimeoutMsg(int msg_count) {
		if(null != switches){
			int startId = getStartId(msg_count);
			switches.readTimeout(startId, msg_count, true);
			return true;
		}
		return false;
	}

	@Override
	public boolean sendServerProcessTimeoutMsg(int msg_count) {
		if(null != switches){
			int startId = getStartId(msg_count);
			switches.serverProcessTimeout(startId, msg_count);
			return true;
		}
		return false;
	}

	@Override
	public boolean sendServerWriteTimeoutMsg(int msg_count) {
		if(null != switches){
			int startId = getStartId(msg_count);
			switches.writeTimeout(startId, msg_count, true);
			return true;
		}
		return false;
	}

	@Override
	public boolean sendServerWriteExceptionMsg(int msg_count) {
		if(null != switches){
			int startId = getStartId(msg_count);
			switches.writeException(startId, msg_count, true,false);
			return true;
		}
		return false;
	}

	@Override
	public boolean sendServerWriteClostExceptionMsg(int msg_count) {
		if(null != switches){
			int startId = getStartId(msg_count);
			switches.serverWriteCloseException(startId, msg_count);
			return true;
		}
		return false;
	}
	
	public boolean sendClientReadTimeoutMsg(int msg_count){
		if(null != switches){
			int startId = getStartId(msg_count);
			switches.readTimeout(startId, msg_count, false);
			return true;
		}
		return false;
	}
	
	public boolean sendClientReadExceptionMsg(int msg_count){
		if(null != switches){
			int startId = getStartId(msg_count);
			switches.readExcetion(startId, msg_count, false);
			return true;
		}
		return false;
	}

	/**
	 * 获取初始ID
	 * @param msg_count
	 * @return
	 */
	private int getStartId(int msg_count){
		// Returns the current offset and moves it past the reserved block. From offset 0, a call
		// with 50 returns 0 and leaves 50. A following call with -1 returns 50 and moves offset to
		// 100050, where the next block starts.
		int startId = offset;
		if(msg_count == -1){
			// This writes the static field through this. A count of -1 would otherwise step offset
			// back by one, so it reserves a fixed 100000 ids instead.
			this.offset += 100000;
		}else{
			this.offset += msg_count;
		}
		return startId;
	}
}
