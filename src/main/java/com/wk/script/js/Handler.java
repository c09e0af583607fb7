package com.wk.script.js;

import java.net.Socket;

/**
 * Called by Net once per accepted connection, each on its own thread, so implementations may run
 * concurrently.
 */
public interface Handler {

	/**
	 * Receives the request body without its 4-byte length header and returns a bare body; Net adds
	 * the header before writing.
	 */
	public byte[] handle(Socket conn, byte[] request);
}
