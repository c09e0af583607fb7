/*
 * Sends a request body for a service id to a remote end and returns the reply body.
 */
package com.wk.outsystem;

public interface Transport {
	byte[] sendAndRecv(String serviceid, byte[] bytes);
}
