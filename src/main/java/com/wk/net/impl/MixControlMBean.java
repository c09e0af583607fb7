/*
 * Management interface joining the client and server control views for mix connections.
 */
package com.wk.net.impl;

/**
 * MIX类型的控制接口
 * 
 */
public interface MixControlMBean extends ClientControlMBean, ServerControlMBean {
	public boolean isMatchPartner();
	public int getActiveConnectionTotalCount();
}
