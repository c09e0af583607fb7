package com.wk.script.js;

import java.net.Socket;

/**
 * Called by Net for each request, on the thread of the connection that carries it (one request per
 * connection, or several in turn with keep_alive), so implementations may run concurrently.
 */
public interface Handler {

	/**
	 * Receives the request body without its 4-byte length header and returns a bare body; Net adds
	 * the header before writing.
	 */
	public byte[] handle(Socket conn, byte[] request);
}
