/*
 * Mutable holder pairing an address on which connections are accepted with whether the connector
 * is started, exposed through plain getters and setters.
 */
package com.wk.nio;

public class BindAddressInfo {
	
	public BindAddressInfo(String bind_address, boolean started) {
		this.bind_address = bind_address;
		this.started = started;
	}

	/**
	 * 接受连接的地址。
	 */
	private String bind_address;
	
	/**
	 * 连接器的开启状态。
	 */
	private boolean started;
	
	public void setBind_address(String bind_address) {
		this.bind_address = bind_address;
	}

	public String getBind_address() {
		return bind_address;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public boolean isStarted() {
		return started;
	}
	
	
}
