/*
 * Writes each message to a Writer that is created on the first write over the stream os with the
 * configured encoding, and flushes after each write while autoFlush is on.
 */
package com.wk.logging;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class WriterLogStore extends LogStoreBase {
	protected boolean autoFlush = true;
	protected Writer out;
	protected String encoding;
	protected OutputStream os;
	protected boolean created = false;

	public WriterLogStore() {
	}

	public WriterLogStore(OutputStream out) {
		this.os = out;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setAutoFlush(boolean af) {
		autoFlush = af;
	}

	@Override
	protected void doWrite(LogEvent event, String msg) {
		// created blocks a second creation, so once safeClose has set out to null, later messages
		// are dropped here.
		if (out == null && !created) {
			createWriter();
		}

		if (out != null) {
			try {
				out.write(msg);

				// A failed write drops the message; its IOException is printed.
				if (autoFlush)
					out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected Writer createEncodingWriter(OutputStream os) {
		OutputStreamWriter retval = null;
		// An encoding that OutputStreamWriter rejects falls back to the platform default charset.
		if (encoding != null) {
			try {
				retval = new OutputStreamWriter(os, encoding);
			} catch (IOException ioe) {
			}
		}
		if (retval == null) {
			retval = new OutputStreamWriter(os);
		}
		return retval;
	}

	protected synchronized void createWriter() {
		out = createEncodingWriter(os);
		created = true;
	}

	protected void safeClose() {
		try {
			if (out != null) {
				out.close();
				out = null;
			}
		} catch (IOException e) {
		}
	}

	@Override
	public synchronized void close() {
		safeClose();
	}

}
