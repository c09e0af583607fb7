/*
 * A manager whose heartBeat call drives the heartbeats of its resources.
 */
package com.wk.resource;

public interface ResourceManager {
	
	public void heartBeat();
	
}
