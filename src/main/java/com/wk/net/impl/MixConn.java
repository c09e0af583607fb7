/*
 * Singleton test fixture that writes a paired "mix" client and server setup into SystemConfig and
 * then drives one TestNioTestSwitchesForAsync through one failure scenario per ConnBase method.
 * startServer must run first, because every send method checks the shared static switches object
 * and returns false without doing anything while it is null. Each send method takes a block of
 * message ids from the static offset counter through getStartId, so scenarios that follow one
 * another never reuse ids. It then passes the start id and count to a switches method, with
 * boolean flags that differ between the client and server variants.
 */
package com.wk.net.impl;

import com.wk.SystemConfig;
import com.wk.test.net.msg.MixChannelBufferMsg;
import com.wk.util.GBKProperties;

/**
 * Mix类型，在不同的通信子系统类型的连接方式
 *
 */
public class MixConn implements ConnBase{
	private static final String server_name = "mix_server";
	private static final String client_name = "mix_client";
	
	/**
	 * Next unused message id, shared by every send method and never reset. It grows by msg_count
	 * on each call, or by a fixed 100000 when msg_count is -1.
	 */
	private static int offset = 0;
	
	/**
	 * Stays null until startServer builds it, so it also serves as the started flag that each send
	 * method checks.
	 */
	private static TestNioTestSwitchesForAsync switches = null;
	private MixConn(){
		
	}
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final MixConn instance = new MixConn();
	public static MixConn getInstance(){
		return instance;
	}
	/**
	 * Calling this again does nothing once switches exists, so the config is written only once.
	 * The client and server mirror each other: the client binds port(40001) and targets
	 * port(40000), and the server does the reverse. Both use the same length framing so their
	 * frames agree.
	 */
	public void startServer(){
		if(switches != null)
			return;
		SystemConfig config = SystemConfig.getInstance();
		// Keys follow the form "comm.<name>.<key>" and are staged here, then merged into the
		// shared config in one putAll call before the switches object that uses them is built.
		GBKProperties props = new GBKProperties();
		props.put("comm."+client_name+".type"			, "mix");
		props.put("comm."+client_name+".timeout"		, "8000");
		props.put("comm."+client_name+".match_request"	, "true");
		// This string has the form ParseReadListener.parseLength accepts: a binary 4-byte length
		// at offset 0, adjustment 6 and frames of at most 100. The server entry below must use the
		// same values.
		props.put("comm."+client_name+".packet_type" 	, "length (offset=0, len=4, adjust=6, max=100, is_string=false)");
		props.put("comm."+client_name+".remote_address"	, "localhost:" + CommTest.port(40000));
		props.put("comm."+client_name+".bind_address"	, "" + CommTest.port(40001));

		props.put("comm."+server_name+".type"			, "mix");
		props.put("comm."+server_name+".packet_type" 	, "length (offset=0, len=4, adjust=6, max=100, is_string=false)");
		props.put("comm."+server_name+".match_request"	, "true");
		props.put("comm."+server_name+".match_partner"	, "true");
		props.put("comm."+server_name+".bind_address"	, "" + CommTest.port(40000));
		props.put("comm."+server_name+".remote_address"	, "localhost:" + CommTest.port(40001));
		config.putAll(props);
		switches = new TestNioTestSwitchesForAsync(server_name, client_name, MixChannelBufferMsg.class, 
				 20, 50000);
	}
	@Override
	public boolean sendSuccessMsg(int msg_count) {
		// Without startServer nothing is sent, getStartId is not called and offset stays
		// unchanged.
		if(switches != null){
			switches.successSend(getStartId(msg_count), msg_count);
			return true;
		}
		return false;
	}
	@Override
	public boolean sendClientWriteExceptionMsg(int msg_count) {
		if(switches != null){
			switches.writeException(getStartId(msg_count), msg_count, false, false);
			return true;
		}
		return false;
	}
	@Override
	public boolean sendClientWriteExceptionRetryMsg(int msg_count) {
		if(switches != null){
			switches.writeException(getStartId(msg_count), msg_count, false, true);
			return true;
		}
		return false;
	}
	@Override
	public boolean sendClientWriteCloseExceptionMsg(int msg_count) {
		if(switches != null){
			switches.clientWriteCloseException(getStartId(msg_count), msg_count, false);
			return true;
		}
		return false;
	}
	@Override
	public boolean sendClientWriteCloseExceptionRetryMsg(int msg_count) {
		if(switches != null){
			switches.clientWriteCloseException(getStartId(msg_count), msg_count, true);
			return true;
		}
		return false;
	}
	@Override
	public boolean sendClientWriteTimeoutMsg(int msg_count) {
		if(switches != null){
			switches.writeTimeout(getStartId(msg_count), msg_count, false);
			return true;
		}
		return false;
	}
	@Override
	public boolean sendServerReadExceptionMsg(int msg_count) {
		if(switches != null){
			switches.readExcetion(getStartId(msg_count), msg_count, true);
			return true;
		}
		return false;
	}
	@Override
	public boolean sendServerReadTimeoutMsg(int msg_count) {
		if(switches != null){
			switches.readTimeout(getStartId(msg_count), msg_count, true);
			return true;
		}
		return false;
	}
	@Override
	public boolean sendServerProcessTimeoutMsg(int msg_count) {
		if(switches != null){
			switches.serverProcessTimeout(getStartId(msg_count), msg_count);
			return true;
		}
		return false;
	}
	@Override
	public boolean sendServerWriteTimeoutMsg(int msg_count) {
		if(switches != null){
			switches.writeTimeout(getStartId(msg_count), msg_count, true);
			return true;
		}
		return false;
	}
	@Override
	public boolean sendServerWriteExceptionMsg(int msg_count) {
		if(switches != null){
			switches.writeException(getStartId(msg_count), msg_count, true, false);
			return true;
		}
		return false;
	}
	@Override
	public boolean sendServerWriteClostExceptionMsg(int msg_count) {
		if(switches != null){
			switches.serverWriteCloseException(getStartId(msg_count), msg_count);
			return true;
		}
		return false;
	}
	@Override
	public boolean sendClientReadTimeoutMsg(int msg_count) {
		if(switches != null){
			switches.readTimeout(getStartId(msg_count), msg_count, false);
			return true;
		}
		return false;
	}
	@Override
	public boolean sendClientReadExceptionMsg(int msg_count) {
		if(switches != null){
			switches.readExcetion(getStartId(msg_count), msg_count, false);
			return true;
		}
		return false;
	}
	/**
	 * Returns the current offset and then moves it forward. For example, with offset 0, a call
	 * with 10 returns 0 and leaves 10, and a following call with -1 returns 10 and leaves 100010.
	 */
	private int getStartId(int msg_count){
		int startId = 	offset;
		if(msg_count == -1){
			offset += 100000;
		}else{
			offset += msg_count;
		}
		return startId;
	}
}
