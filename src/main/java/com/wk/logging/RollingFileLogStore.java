/*
 * Writes to one file. When the running character count would pass maxFileSize, it shifts the
 * numbered backups up by one, moves the live file to index 1, compresses it and reopens. Backup
 * names come from a pattern with %i, and setFileName derives both the live name and that pattern.
 */
package com.wk.logging;

import com.wk.util.StringUtil;

import java.io.File;
import java.io.Writer;

public class RollingFileLogStore extends FileLogStore {
	protected long maxFileSize = 10 * 1024 * 1024;
	protected int maxBackupIndex = 10;

	protected long writeCount = 0;

	public void setMaxFileSize(String value) {
		if (value == null) {
			return;
		}

		// Parses a size with an optional K, KB, M, MB, G or GB suffix, e.g. 10MB gives 10 *
		// 1048576 = 10485760; text that is not an integer leaves the old limit.
		String s = value.trim().toUpperCase();
		int multiplier = 1;
		int length = s.length();
		if (s.endsWith("KB")) {
			multiplier = 1024;
			s = s.substring(0, length - 2);
		} else if (s.endsWith("K")) {
			multiplier = 1024;
			s = s.substring(0, length - 1);
		} else if (s.endsWith("MB")) {
			multiplier = 1024 * 1024;
			s = s.substring(0, length - 2);
		} else if (s.endsWith("M")) {
			multiplier = 1024 * 1024;
			s = s.substring(0, length - 1);
		} else if (s.endsWith("GB")) {
			multiplier = 1024 * 1024 * 1024;
			s = s.substring(0, length - 2);
		} else if (s.endsWith("G")) {
			multiplier = 1024 * 1024 * 1024;
			s = s.substring(0, length - 1);
		}

		if (s != null) {
			try {
				// The int is widened before multiplying, so 3G gives 3221225472.
				maxFileSize = (long) Integer.valueOf(s.trim()).intValue() * multiplier;
			} catch (NumberFormatException e) {
			}
		}
	}

	public void setMaxBackupIndex(int maxBackups) {
		this.maxBackupIndex = maxBackups;
	}

	// ie.log.%i
	protected String pattern_name;
	protected String[] indexed_name;

	@Override
	public void setFileName(String name) {
		this.setFile(name);
		// trim off the %i
		pattern_name = fileName;
		// e.g. app.log.%i gives live file app.log, and app.log gives pattern app.log.%i.
		if (pattern_name.indexOf(".%i") >= 0) {
			fileName = StringUtil.replace(pattern_name, ".%i", "");
		} else if (pattern_name.indexOf("%i") >= 0) {
			fileName = StringUtil.replace(pattern_name, "%i", "");
		} else {
			pattern_name = fileName + ".%i";
		}
	}

	protected String getIndexFileName(int index) {
		// Built once, on first use, from the then-current maxBackupIndex and pattern_name; index
		// runs from 1 to maxBackupIndex.
		if (indexed_name == null) {
			indexed_name = new String[this.maxBackupIndex];
			for (int i = 0; i < this.maxBackupIndex; i++)
				indexed_name[i] = StringUtil.replace(pattern_name, "%i", String.valueOf(i + 1));
		}
		return indexed_name[index - 1];
	}

	private void rollFile() {
		String fname = getIndexFileName(maxBackupIndex);
		fname = getCompressFileName(fname); // 可能进行过压缩滚动
		delete(fname);

		// Works from the top down so each rename target is already free; with 3 backups, .3 is
		// deleted, then .2 goes to .3 and .1 to .2.
		for (int i = maxBackupIndex - 1; i >= 1; i--) {
			String from = getIndexFileName(i);
			from = getCompressFileName(from);

			String to = getIndexFileName(i + 1);
			to = getCompressFileName(to);

			rename(from, to);
		}
	}

	public void rollOver() {
		/* A maxBackupIndex of 0 means no backups are kept. */
		if (this.maxBackupIndex > 0) {
			rollFile();

			//
			// rename fileName to fileName.1
			//
			safeClose();
			String fname = getIndexFileName(1);
			rename(fileName, fname); // fileName增加后缀

			compress(fname);
			createWriter();
		}
	}

	@Override
	protected Writer createFileWriter(String fileName) {
		if (append) {
			// 文件采用压缩格式, 并且在执行日志追加操作时被要求执行解压操作
			if (compressMode != NONE && appendCompress) {
				String fname = getCompressFileName(fileName);
				unCompress(fname);
			}

			File file = new File(fileName);

			// When appending, the count starts from the existing file's length so the limit covers
			// earlier content.
			if (file.exists())
				writeCount = file.length();
			else
				writeCount = 0;
		} else {
			writeCount = 0;
		}
		return super.createFileWriter(fileName);
	}

	@Override
	protected void doWrite(LogEvent event, String msg) {
		int size = msg.length();

		writeCount += size;

		// Counts characters, not bytes; after a roll the new file holds only this message, so the
		// count restarts at its size.
		if (writeCount > maxFileSize) {
			this.rollOver();
			writeCount = size;
		}

		super.doWrite(event, msg);
	}
}
