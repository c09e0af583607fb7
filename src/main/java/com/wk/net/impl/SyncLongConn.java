/*
 * Test harness that configures a client and a server both using SYNC_LONG_CONNECTION and the
 * vframe packet type, then drives scenario messages through a shared TestNioTestSwitchesForAsync.
 * startServer must run first: until it has, switches stays null and every send method returns
 * false without sending. Afterwards each send method delegates to the matching switches call with
 * 0 as the first argument and returns true. The instance is a singleton and switches is static, so
 * the setup happens once per class load.
 */
package com.wk.net.impl;

import com.wk.SystemConfig;
import com.wk.net.ChannelBufferMsg;
import com.wk.util.GBKProperties;

/**
 * Singleton harness. The client and server of the sync long mode talk over the localhost port
 * that CommTest.port(10000) picks.
 */
public class SyncLongConn implements ConnBase {			

	private static final String server_name = "sync_long_server";
	private static final String client_name = "sync_long_client";
	
	private SyncLongConn() { }
	
	private static final SyncLongConn instance = new SyncLongConn();
	public static SyncLongConn getInstance() { return instance; }
	
	/**
	 * Null means not started; startServer assigns it once and nothing here resets it.
	 */
	private static TestNioTestSwitchesForAsync switches = null;
	
	public void startServer() {
		if (switches != null) {
			//已经启动了
			return;
		}
		
		SystemConfig config = SystemConfig.getInstance();
		GBKProperties props = new GBKProperties();
		// Keys follow comm.<name>.<setting>. The client gets a 60000 timeout and a remote address
		// on localhost, while the server only binds the port, so client and server meet on
		// CommTest.port(10000).
		props.put("comm." + client_name + ".type", "client");
		props.put("comm." + client_name + ".connection_mode", "SYNC_LONG_CONNECTION");
		props.put("comm." + client_name + ".timeout", "60000");
		props.put("comm." + client_name + ".packet_type", "vframe");
		props.put("comm." + client_name + ".remote_address", "localhost:" + CommTest.port(10000));
		
		props.put("comm." + server_name + ".type", "server");
		props.put("comm." + server_name + ".connection_mode", "SYNC_LONG_CONNECTION");
		props.put("comm." + server_name + ".packet_type", "vframe");
		props.put("comm." + server_name + ".bind_address", "" + CommTest.port(10000));
		
		// The entries are keyed by the same names the harness is built with below, so they go into
		// SystemConfig first.
		config.putAll(props);
		
		switches = new TestNioTestSwitchesForAsync(server_name, 
				client_name, ChannelBufferMsg.class, 20, 500000);
	}

	@Override
	public boolean sendSuccessMsg(int msg_count) {
		if (switches != null) {
			switches.successSend(0, msg_count);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean sendClientWriteExceptionMsg(int msg_count) {
		if (switches != null) {
			// For writeException, readExcetion, readTimeout and writeTimeout the third argument is
			// false in the client variants and true in the server ones; here the fourth, false, is
			// the no-retry case.
			switches.writeException(0, msg_count, false, false);
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean sendClientWriteExceptionRetryMsg(int msg_count) {
		if (switches != null) {
			switches.writeException(0, msg_count, false, true);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean sendClientWriteCloseExceptionMsg(int msg_count) {
		if (switches != null) {
			// The third argument of clientWriteCloseException is the retry flag: false here and
			// true in the retry variant.
			switches.clientWriteCloseException(0, msg_count, false);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean sendClientWriteCloseExceptionRetryMsg(int msg_count) {
		if (switches != null) {
			switches.clientWriteCloseException(0, msg_count, true);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean sendClientWriteTimeoutMsg(int msg_count) {
		if (switches != null) {
			switches.writeTimeout(0, msg_count, false);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean sendServerReadExceptionMsg(int msg_count) {
		if (switches != null) {
			switches.readExcetion(0, msg_count, true);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean sendServerReadTimeoutMsg(int msg_count) {
		if (switches != null) {
			switches.readTimeout(0, msg_count, true);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean sendServerProcessTimeoutMsg(int msg_count) {
		if (switches != null) {
			// serverProcessTimeout takes only 0 and the message count, with no client or server
			// flag.
			switches.serverProcessTimeout(0, msg_count);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean sendServerWriteTimeoutMsg(int msg_count) {
		if (switches != null) {
			switches.writeTimeout(0, msg_count, true);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean sendServerWriteExceptionMsg(int msg_count) {
		if (switches != null) {
			switches.writeException(0, msg_count, true, false);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean sendServerWriteClostExceptionMsg(int msg_count) {
		if (switches != null) {
			switches.serverWriteCloseException(0, msg_count);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean sendClientReadTimeoutMsg(int msg_count) {
		if (switches != null) {
			switches.readTimeout(0, msg_count, false);
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean sendClientReadExceptionMsg(int msg_count) {
		if (switches != null) {
			switches.readExcetion(0, msg_count, false);
			return true;
		} else {
			return false;
		}
	}

}
