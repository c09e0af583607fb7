package com.wk.util;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;

/**
 * Socket helpers: quiet close and telling the usual end-of-connection errors apart.
 */
public final class SocketUtil {

	private SocketUtil() {
	}

	/**
	 * Closes a socket or stream, ignoring null and errors.
	 */
	public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			}
			catch (IOException e) {
			}
		}
	}

	/**
	 * The peer closed the connection (end of stream) or the socket was closed here.
	 */
	public static boolean isSocketClosed(IOException e) {
		if (e instanceof EOFException) {
			return true;
		}
		String msg = e.getMessage();
		return msg != null && (msg.indexOf("Socket closed") >= 0 || msg.indexOf("Socket is closed") >= 0);
	}

	public static boolean isConnectionReset(IOException e) {
		String msg = e.getMessage();
		return msg != null && msg.indexOf("Connection reset") >= 0;
	}
}
