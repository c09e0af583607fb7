/*
 * Sends one request body to an HTTP server as a POST to <base url><serviceId>.do and returns the
 * whole response body as bytes. The constructor makes the base URL end in a slash. sendAndRecv
 * then builds the URL, opens the connection, writes the body with a fixed length, checks the
 * status and reads the reply. Failures are reported as connect, send or receive exceptions by
 * stage, so callers can tell where a call broke.
 */
package com.wk.outsystem;

import com.wk.lang.NetworkConnectException;
import com.wk.lang.NetworkRecvException;
import com.wk.lang.NetworkSendException;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public class HttpTransport implements Transport {
	private final static Log logger = LogFactory.getLog("transport.http");
	public HttpTransport(String url) {
		if(url.charAt(url.length() - 1) != '/') url += '/';
		server_url = url;
		logger.info("Create Http transport url:[{}]", url);
	}
	private final String server_url;

	public byte[] sendAndRecv(String serviceId, byte[] buff) {
		java.net.URL url = null;
		try {
			url = new java.net.URL(server_url + serviceId + ".do");
		} catch (MalformedURLException mue) {
			throw new SystemException("SYS_HTTP_MALFORMET_URL_ERROR", mue)
			.addScene("server_url", server_url)
			.addScene("service_id", serviceId);
		}
		if (url == null) throw new SystemException("SYS_HTTP_TRANSPORT_UNREACHABLE");
		
		
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException ioe) {
			throw new NetworkConnectException(ioe);
		}
		logger.info("http connection = {}", conn);
		try {
			conn.setRequestMethod("POST");
		} catch (ProtocolException e) {
		}

		conn.setDoOutput(true);
		conn.setRequestProperty("Content-type", "application/json;charset=UTF-8");
		// Sends a Content-Length of buff.length and streams without buffering, so exactly that
		// many bytes must be written; buff must be non-null.
		conn.setFixedLengthStreamingMode(buff.length);

		try {
			OutputStream out = conn.getOutputStream();
			out.write(buff);
			out.flush();
			out.close();
			logger.info("http writed [{}]bytes", buff.length);
		} catch (IOException ioe) {
			// Releases the connection before rethrowing, as on every failure after it is opened.
			conn.disconnect();
			throw new NetworkSendException(ioe);
		}

		try {
			int resp_code = conn.getResponseCode();
			int resp_len = conn.getContentLength();
			String resp_msg = conn.getResponseMessage();
			logger.info("resp_code={}, resp_msg={}, resp_len={}", resp_code, resp_msg, resp_len);

			// Only 200 counts as success; e.g. 204 is raised with code, message and length
			// attached.
			if (resp_code != 200) {
				conn.disconnect();
				throw new NetworkRecvException(new SystemException("SYS_TRANSPORT_HTTP_RESP_ERROR")
						.addScene("ResponseCode", resp_code)
						.addScene("ResponseMsg", resp_msg)
						.addScene("ContentLength", resp_len));
			}

			InputStream in = conn.getInputStream();
			byte[] chunk = new byte[8192];
			// Starts at the declared length capped at one chunk, or one chunk when the length is
			// unknown (-1); the buffer grows as needed.
			ByteArrayOutputStream resp_buff = new ByteArrayOutputStream(
					resp_len > 0 ? Math.min(resp_len, chunk.length) : chunk.length);

			// With a declared length it reads exactly that many bytes, e.g. 10000 reads up to 8192
			// then up to 1808; a length of 0 returns an empty array; with -1 it reads until end of
			// stream.
			for (int count = 0; resp_len < 0 || count < resp_len;) {
				int toRead = resp_len < 0 ? chunk.length : Math.min(chunk.length, resp_len - count);
				int readlen = in.read(chunk, 0, toRead);
				// Early end of stream is an error only when a length was declared, and it surfaces
				// as a receive failure.
				if (readlen == -1) {
					if (resp_len >= 0)
						throw new EOFException("expected " + resp_len + " bytes, received " + count);
					break;
				}
				resp_buff.write(chunk, 0, readlen);
				count += readlen;
			}

			in.close();
			return resp_buff.toByteArray();
		} catch (IOException ioe) {
			conn.disconnect();
			throw new NetworkRecvException(ioe);
		}
	}
}
