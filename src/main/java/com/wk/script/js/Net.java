/*
 * Exchanges length-prefixed messages over TCP, either as a client holding one socket or as a
 * server that runs every accepted connection on its own thread. An instance is made by
 * newTcpClient or newTcpServer, and client methods throw IllegalStateException on a server
 * instance, and the reverse. Messages are framed by length4Pack as four length bytes followed by
 * the body, and read back by length4Read. packet_type chooses whether that length counts the four
 * header bytes. keep_alive decides whether the client socket stays open after tcp_send and whether
 * a server connection keeps reading further requests.
 */
package com.wk.script.js;

import com.wk.lang.SystemException;
import com.wk.util.FileUtil;
import com.wk.util.NumberUtils;
import com.wk.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

final public class Net {
	
	/**
	 * length4 方式，此时消息体长度不包括 4 字节的消息头长度
	 */
	public final static int TYPE_LENGTH4 = 0;
	/**
	 * length4 方式，此时消息体长度包括 4 字节的消息头长度
	 */
	public final static int TYPE_LENGTH4_INCLUDE = 1;
	
	/**
	 * Static, so it affects every Net instance; when true, each sent request and each server
	 * response is printed as hex.
	 */
	public static boolean debug = false;

	private final Socket client;

	private final ServerSocket server;

	private final String host;

	private final int port;

	private final boolean is_client;
	
	/**
	 * Shared by tcp_send and every connection thread of this instance, and read again for each
	 * message.
	 */
	private int packet_type = TYPE_LENGTH4;
	
	/**
	 * For a client, keeps the socket open after tcp_send; for a server, keeps each connection
	 * looping over requests until the peer closes it.
	 */
	private boolean keep_alive = false;

	public static Net newTcpClient(String host, int port) throws IOException {
		return new Net(host, port);
	}

	public static Net newTcpServer(int port) throws IOException {
		return new Net(port);
	}

	private Net(String host, int port) throws IOException {
		this.host = host;
		this.port = port;
		this.client = new Socket(host, port);
		this.server = null;
		this.is_client = true;
	}

	private Net(int port) throws IOException {
		this.host = null;
		this.port = port;
		this.server = new ServerSocket(port);
		this.client = null;
		this.is_client = false;
	}
	
	public void setPacketType(int type) {
		this.packet_type = type;
	}
	
	public void setKeepAlive(boolean flag) {
		keep_alive = flag;
	}

	/**
	 * The file bytes are sent exactly as stored, with with_len true, so the file must already
	 * start with its four-byte length header. Its length is cast to int.
	 */
	public void tcp_send(File file, ResponseHandler handler) {
		if (!file.exists()) {
			throw new IllegalArgumentException("file not exists: " + file);
		}

		byte[] request = new byte[(int) file.length()];
		FileUtil.readFileImage(file, request);

		this.tcp_send(request, handler, true);
	}

	public void tcp_send(byte[] request, ResponseHandler handler) {
		this.tcp_send(request, handler, false);
	}
	
	/**
	 * With with_len true the request is taken as already framed and written unchanged; with false
	 * it is framed here. The response is always read with the same packet_type.
	 */
	public void tcp_send(byte[] request, ResponseHandler handler, boolean with_len) {
		if (!this.is_client) {
			throw new IllegalStateException("can not call client method under server mode!");
		}
		try {
			// 写
			OutputStream os = this.client.getOutputStream();
			// For a packet_type other than the two length4 values, the bytes go out unframed,
			// nothing is read, and the handler receives a null response.
			switch (packet_type) {
				case TYPE_LENGTH4:
				case TYPE_LENGTH4_INCLUDE:
					if (!with_len) request = length4Pack(request, packet_type == TYPE_LENGTH4_INCLUDE);
					break;
			}
			if (debug) {
				System.out.println(StringUtil.bytesToHexString(request));
			}
			os.write(request);
			os.flush();
			// 读
			byte[] response = null;
			InputStream is = this.client.getInputStream();
			switch (packet_type) {
				case TYPE_LENGTH4:
				case TYPE_LENGTH4_INCLUDE:
					response = length4Read(is, packet_type == TYPE_LENGTH4_INCLUDE);
					break;
			}
			// 响应
			if (handler != null) {
				handler.on_response(this.client, request, response);
			}
		} catch (IOException e) {
			throw new SystemException("SYS_TCP_IO_EXCEPTION", e);
		} finally {
			// Runs even when an IOException has become a SystemException, so without keep_alive
			// the socket is always closed after one call.
			if (!keep_alive) {
				try {
					this.client.close();
				} catch (IOException e) {}
			}
		}
	}

	/**
	 * Loops forever, starting one thread per accepted connection; it only leaves the loop when
	 * accept throws.
	 */
	public void tcp_listen(Handler handler) throws IOException {
		if (this.is_client) {
			throw new IllegalStateException("can not call server method under client mode!");
		}
		System.out.println(new StringBuilder("listening on [")
			.append(port).append("] ...").toString());
		while (true) {
			// 阻塞接收
			Socket conn =  this.server.accept();
			System.out.println(new StringBuilder("accepted [")
				.append(conn).append("]").toString());
			Thread t = new Thread(new _Handler(conn, handler));
			t.start();
		}
	}

	/**
	 * Without keep_alive, handles one request/response per connection; with keep_alive true and a
	 * length4 packet type, requests are served one after another until the peer closes the
	 * connection. The socket is closed when the handler ends.
	 */
	private class _Handler implements Runnable {

		private final Socket conn;

		private final Handler handler;

		_Handler(Socket conn, Handler handler) {
			this.conn = conn;
			this.handler = handler;
		}

		@Override
		public void run() {
			try {
				// 读
				InputStream is = this.conn.getInputStream();
				OutputStream os = this.conn.getOutputStream();
				do {
					byte[] request = null;
					// packet_type is read for each request, so a later setPacketType affects
					// requests not yet read.
					switch (packet_type) {
						case TYPE_LENGTH4:
						case TYPE_LENGTH4_INCLUDE:
							request = length4Read(is, packet_type == TYPE_LENGTH4_INCLUDE);
							break;
					}
					// 处理
					if (handler != null) {
						byte[] response = this.handler.handle(this.conn, request);
						// 写
						switch (packet_type) {
							case TYPE_LENGTH4:
							case TYPE_LENGTH4_INCLUDE:
								response = length4Pack(response, packet_type == TYPE_LENGTH4_INCLUDE);
								break;
						}
						if (debug) {
							System.out.println(StringUtil.bytesToHexString(response));
						}
						os.write(response);
						os.flush();
					}
				// an unframed packet type has no next request to wait for
				} while (keep_alive && (packet_type == TYPE_LENGTH4 || packet_type == TYPE_LENGTH4_INCLUDE));
			} catch (EOFException e) {
				// with keep_alive the peer ends the connection by closing it
				if (!keep_alive) throw new SystemException("SYS_TCP_IO_EXCEPTION", e);
			} catch (IOException e) {
				throw new SystemException("SYS_TCP_IO_EXCEPTION", e);
			} finally {
				try {
					this.conn.close();
				} catch (IOException e) {}
			}
		}// run
	}
	
    /**
     * Example: a 3-byte body gives length 7 and a 7-byte result, and the header holds 7 when
     * include_len is set, otherwise 3. The body is copied in after the four header bytes.
     */
    private static byte[] length4Pack(byte[] bytes, boolean include_len) throws IOException {
        int length = bytes.length + 4;
        byte[] all = new byte[length];
        NumberUtils.toBytes(all, 0, include_len ? length : length - 4, 4, 0);
        System.arraycopy(bytes, 0, all, 4, bytes.length);
        return all;
    }
    
    /**
     * Example: with include_len, a header of 7 means a 3-byte body. A negative header, or one
     * below 4 under include_len, leaves a negative length and is rejected with IOException before
     * any body is read.
     */
    private static byte[] length4Read(InputStream is, boolean include_len) throws IOException {
		byte[] len_bytes = new byte[4];
        readBytes(is, len_bytes);
        int length = NumberUtils.intValue(len_bytes);
        if (include_len) length -= 4;
        if (length < 0) {
            throw new IOException("invalid packet length: " + length);
        }
        return readBytes(is, length);
    }

    private static byte[] readBytes(InputStream is, int length) throws IOException {
        // Initial capacity is capped at 8192 so that a large claimed length does not allocate its
        // full size up front. The body is read in chunks of at most 8192 bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] buf = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int read_len = is.read(buf, 0, Math.min(buf.length, remaining));
            // A -1 result means the peer closed the stream. The EOFException lets a keep_alive
            // server connection end without error.
            if (read_len < 0) {
                throw new EOFException("connection closed before all bytes were read");
            }
            out.write(buf, 0, read_len);
            remaining -= read_len;
        }
        return out.toByteArray();
    }

    /**
     * Loops until the caller's array is completely filled, because a single read may return fewer
     * bytes than asked for.
     */
    private static void readBytes(InputStream is, byte[] bytes) throws IOException {
        int read_len = 0, offset = 0;
        while(offset < bytes.length) {
            read_len = is.read(bytes, offset, bytes.length - offset);
            if (read_len < 0) {
                throw new EOFException("connection closed before all bytes were read");
            }
            offset += read_len;
        }
    }
}
