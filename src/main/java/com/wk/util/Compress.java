/*
 * Every method first checks that its input is a regular file, then streams the data through copy
 * with one buffer. It deletes the source only after the try block ends without an exception. A
 * failure therefore leaves the source in place, while the partly written output may remain.
 */
package com.wk.util;

import com.wk.lang.SystemException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Compresses a (log) file into "name.gz" or "name.zip" and removes it, and expands such an
 * archive back to "name" and removes the archive. A missing input is left alone; an existing
 * output is replaced. Errors come as SystemException.
 */
public class Compress {

	/**
	 * Used both as the read buffer in copy and as the buffer size of the gzip streams.
	 */
	private static final int BUF_SIZE = 32768;

	public Compress() {
	}

	public void GZCompress(String file) {
		File src = new File(file);
		// isFile is false for a missing path and for a directory, so both return without doing
		// anything.
		if (!src.isFile()) {
			return;
		}
		File dest = new File(file + ".gz");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new GZIPOutputStream(new FileOutputStream(dest), BUF_SIZE);
			copy(in, out);
			// Closing inside the try lets an error while writing the gzip trailer reach the catch.
			// Setting out to null keeps the finally block from closing it again.
			out.close();
			out = null;
		}
		catch (IOException e) {
			throw new SystemException("SYS_COMPRESS_ERROR", e).addScene("File", file);
		}
		finally {
			FileUtil.close(in);
			FileUtil.close(out);
		}
		// This is reached only when no exception was thrown above.
		src.delete();
	}

	public void ZIPCompress(String file) {
		File src = new File(file);
		if (!src.isFile()) {
			return;
		}
		File dest = new File(file + ".zip");
		InputStream in = null;
		ZipOutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new ZipOutputStream(new FileOutputStream(dest));
			// The single entry is named by the file's name without its directory and keeps the
			// file's modification time.
			ZipEntry entry = new ZipEntry(src.getName());
			entry.setTime(src.lastModified());
			out.putNextEntry(entry);
			copy(in, out);
			// Ends the entry before close writes the archive's central directory.
			out.closeEntry();
			out.close();
			out = null;
		}
		catch (IOException e) {
			throw new SystemException("SYS_COMPRESS_ERROR", e).addScene("File", file);
		}
		finally {
			FileUtil.close(in);
			FileUtil.close(out);
		}
		src.delete();
	}

	/**
	 * Expands "name.gz" to "name".
	 */
	public void GZUncompress(String archive) {
		File src = new File(archive);
		if (!src.isFile()) {
			return;
		}
		InputStream in = null;
		try {
			in = new GZIPInputStream(new FileInputStream(src), BUF_SIZE);
			write(in, new File(strip(archive, ".gz")));
		}
		catch (IOException e) {
			throw new SystemException("SYS_COMPRESS_ERROR", e).addScene("File", archive);
		}
		finally {
			FileUtil.close(in);
		}
		src.delete();
	}

	/**
	 * Expands the first entry of "name.zip" to "name".
	 */
	public void ZIPUncompress(String archive) {
		File src = new File(archive);
		if (!src.isFile()) {
			return;
		}
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(src));
			// An archive with no entries becomes a SystemException and is not deleted.
			if (in.getNextEntry() == null) {
				throw new IOException("Empty zip file");
			}
			// Only the first entry is read: ZipInputStream reports end of stream at the end of the
			// current entry.
			write(in, new File(strip(archive, ".zip")));
		}
		catch (IOException e) {
			throw new SystemException("SYS_COMPRESS_ERROR", e).addScene("File", archive);
		}
		finally {
			FileUtil.close(in);
		}
		src.delete();
	}

	private static String strip(String archive, String suffix) throws IOException {
		// The suffix is matched case-insensitively, so "app.log.GZ" gives "app.log". A name
		// without the suffix throws before any output file is opened.
		if (!archive.toLowerCase().endsWith(suffix)) {
			throw new IOException("Archive name does not end with " + suffix);
		}
		return archive.substring(0, archive.length() - suffix.length());
	}

	private static void write(InputStream in, File dest) throws IOException {
		// FileOutputStream truncates an existing file, so a previous output is replaced.
		OutputStream out = new FileOutputStream(dest);
		try {
			copy(in, out);
		}
		finally {
			out.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[BUF_SIZE];
		int n;
		// read returns -1 at the end of the input, which stops the loop.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
