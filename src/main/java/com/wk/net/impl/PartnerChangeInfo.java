/*
 * Read-only pair of the time a partner change was recorded and the integer state stored with it.
 */
package com.wk.net.impl;

import com.wk.util.JaDateTime;

public class PartnerChangeInfo {
	private JaDateTime change_time;
	private int state;
	public PartnerChangeInfo(JaDateTime change_time, int state){
		this.change_time = change_time;
		this.state = state;
	}
	public JaDateTime getChange_time() {
		return change_time;
	}
	public int getState() {
		return state;
	}
}
