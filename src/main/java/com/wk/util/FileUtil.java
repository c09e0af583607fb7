package com.wk.util;

import com.wk.lang.EIterable;
import com.wk.lang.Handler;
import com.wk.lang.SystemException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * File helpers. Errors come as SystemException, never as checked exceptions. Text is read and
 * written in the platform charset, the one the report output uses.
 */
public final class FileUtil {

	public static final String lineSeparator = System.getProperty("line.separator");

	private FileUtil() {
	}

	/**
	 * The file a file URL names, its escapes decoded (%20 back to a space); a URL that names no
	 * file gives its path as it is.
	 */
	public static File toFile(URL url) {
		try {
			return new File(url.toURI());
		} catch (Exception e) {
			return new File(url.getFile());
		}
	}

	/**
	 * Closes quietly; null is ignored.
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

	public static void copyFile(File from, File to) {
		try {
			makeParent(to);
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e) {
			throw new SystemException("SYS_FILE_IO_ERROR", e);
		}
	}

	/**
	 * Creates an empty file at path, with its directories; an existing file is emptied.
	 */
	public static File createFile(String path) {
		File file = new File(path);
		OutputStream out = null;
		try {
			makeParent(file);
			out = new FileOutputStream(file);
		}
		catch (IOException e) {
			throw new SystemException("SYS_FILE_IO_ERROR", e);
		}
		finally {
			close(out);
		}
		return file;
	}

	public static File createTempFile(String prefix, String suffix) {
		try {
			return File.createTempFile(prefix, suffix);
		}
		catch (IOException e) {
			throw new SystemException("SYS_FILE_IO_ERROR", e);
		}
	}

	public static boolean deleteFile(File file) {
		return file != null && file.delete();
	}

	/**
	 * Passes each line to the handler until the lines end or it returns Handler.BREAK.
	 */
	public static void eachLine(File file, Handler<String> handler) {
		lineReader(file).each(handler);
	}

	public static Writer getWriter(File file) {
		try {
			return new BufferedWriter(new FileWriter(file));
		}
		catch (IOException e) {
			throw new SystemException("SYS_FILE_IO_ERROR", e);
		}
	}

	/**
	 * The lines of a file, read once: iterator() gives the same cursor every time. The file is
	 * closed at the end of the lines or by close().
	 */
	public static EIterable<String> lineReader(File file) {
		try {
			return new LineReader(new BufferedReader(new FileReader(file)));
		}
		catch (IOException e) {
			throw new SystemException("SYS_FILE_IO_ERROR", e);
		}
	}

	private static final class LineReader implements EIterable<String>, Iterator<String> {
		private final BufferedReader reader;
		private String next;
		private boolean closed;

		LineReader(BufferedReader reader) {
			this.reader = reader;
		}

		public Iterator<String> iterator() {
			return this;
		}

		public boolean hasNext() {
			if (next == null && !closed) {
				try {
					next = reader.readLine();
				}
				catch (IOException e) {
					close();
					throw new SystemException("SYS_FILE_IO_ERROR", e);
				}
				if (next == null) {
					close();
				}
			}
			return next != null;
		}

		public String next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			String line = next;
			next = null;
			return line;
		}

		public void each(Handler<String> handler) {
			try {
				while (hasNext()) {
					if (handler.handle(next()) == Handler.BREAK) {
						return;
					}
				}
			}
			finally {
				close();
			}
		}

		public void close() {
			if (!closed) {
				closed = true;
				FileUtil.close(reader);
			}
		}
	}

	public static byte[] readFileImage(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		}
		catch (IOException e) {
			throw new SystemException("SYS_FILE_IO_ERROR", e);
		}
	}

	/**
	 * Reads the start of the file into buf, up to its length; returns the bytes read.
	 */
	public static int readFileImage(File file, byte[] buf) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			int total = 0;
			int n;
			while (total < buf.length && (n = in.read(buf, total, buf.length - total)) > 0) {
				total += n;
			}
			return total;
		}
		catch (IOException e) {
			throw new SystemException("SYS_FILE_IO_ERROR", e);
		}
		finally {
			close(in);
		}
	}

	public static void writeFileImage(byte[] b, int off, int len, File file) {
		OutputStream out = null;
		try {
			makeParent(file);
			out = new FileOutputStream(file);
			out.write(b, off, len);
		}
		catch (IOException e) {
			throw new SystemException("SYS_FILE_IO_ERROR", e);
		}
		finally {
			close(out);
		}
	}

	private static void makeParent(File file) throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create directory " + dir);
		}
	}
}
