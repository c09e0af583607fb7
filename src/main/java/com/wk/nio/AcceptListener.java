/*
 * Callback interface that receives a newly accepted NioConnection.
 */
package com.wk.nio;

public interface AcceptListener {
	void onAccept(NioConnection connection);
}
