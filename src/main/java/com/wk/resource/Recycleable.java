/*
 * A resource that ResourceManagerImpl.heartBeat calls while it is registered.
 */
package com.wk.resource;

public interface Recycleable {
	
	public void heartBeat();

}
