/*
 * Checks several utility classes by their visible results: charset-name lookup in Encoding, gzip
 * and zip round trips through Compress and FileUtil, line reading with a shared cursor and an
 * early stop, and string padding, decimal rounding and Base64. The file tests write under a
 * TemporaryFolder rule, so each test gets a fresh directory that JUnit removes afterwards.
 */
package com.wk.util;

import static org.junit.Assert.*;

import com.wk.lang.EIterable;
import com.wk.lang.Handler;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextIOHelpersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void encodingLookup() {
		// A null or empty name falls back to GBK, and so do the alias CP936 and the lowercase
		// spelling.
		assertSame(Encoding.GBK, Encoding.fromCharset(null));
		assertSame(Encoding.GBK, Encoding.fromCharset(""));
		assertSame(Encoding.GBK, Encoding.fromCharset("gbk"));
		assertSame(Encoding.GBK, Encoding.fromCharset("CP936"));
		assertSame(Encoding.GB2312, Encoding.fromCharset("gb2312"));
		assertSame(Encoding.EBCDIC_GBK, Encoding.fromCharset("ebcdic"));
		assertSame(Encoding.EBCDIC_GBK, Encoding.fromCharset("EBCDIC_GBK"));
		assertSame(Encoding.EBCDIC_ASC, Encoding.fromCharset("ebcdic_asc"));
		// utf8 and UTF-8 give the same constant, whose charset name is UTF-8.
		assertSame(Encoding.fromCharset("utf8"), Encoding.fromCharset("UTF-8"));
		assertEquals("UTF-8", Encoding.fromCharset("utf8").getCharset());
		assertEquals("GBK", Encoding.GBK.getCharset());
	}

	@Test
	public void compressRoundTrip() throws Exception {
		Compress c = new Compress();
		// The content is GBK bytes with a Chinese first line, so the round trip is checked on
		// multi-byte data and not only on ASCII.
		byte[] content = "第一行\nline 2\n".getBytes("GBK");
		// Each pass compresses app.gz.log or app.zip.log into a file named with the suffix
		// appended again. It expects the source to be deleted, then uncompresses and expects the
		// archive gone and the original bytes back.
		for (String suffix : new String[] { ".gz", ".zip" }) {
			File log = new File(tmp.getRoot(), "app" + suffix + ".log");
			FileUtil.writeFileImage(content, 0, content.length, log);
			File archive = new File(log.getPath() + suffix);
			if (suffix.equals(".gz")) {
				c.GZCompress(log.getPath());
			}
			else {
				c.ZIPCompress(log.getPath());
			}
			assertFalse(log.exists());
			assertTrue(archive.length() > 0);
			if (suffix.equals(".gz")) {
				c.GZUncompress(archive.getPath());
			}
			else {
				c.ZIPUncompress(archive.getPath());
			}
			assertFalse(archive.exists());
			assertArrayEquals(content, FileUtil.readFileImage(log));
		}
		// a missing archive is left alone
		c.GZUncompress(new File(tmp.getRoot(), "none.log.gz").getPath());
		assertFalse(new File(tmp.getRoot(), "none.log").exists());
	}

	@Test
	public void lineReaderIsOneCursorAndEachLineStopsOnBreak() throws Exception {
		File f = FileUtil.createFile(new File(tmp.getRoot(), "d/lines.txt").getPath());
		byte[] b = ("a" + FileUtil.lineSeparator + "b" + FileUtil.lineSeparator + "c").getBytes();
		FileUtil.writeFileImage(b, 0, b.length, f);
		EIterable<String> lines = FileUtil.lineReader(f);
		// Each call to iterator() continues the same cursor, so next() on two fresh iterator()
		// results gives a and then b.
		assertTrue(lines.iterator().hasNext());
		assertEquals("a", lines.iterator().next());
		assertEquals("b", lines.iterator().next());
		lines.close();

		final List<String> seen = new ArrayList<String>();
		FileUtil.eachLine(f, new Handler<String>() {
			public Handler.State handle(String line) {
				seen.add(line);
				// Returning BREAK on b ends the walk, so c never reaches the handler.
				return line.equals("b") ? Handler.BREAK : Handler.CONTINUE;
			}
		});
		assertEquals(Arrays.asList("a", "b"), seen);
	}

	@Test
	public void paddingRoundingAndBase64() {
		// StringUtil fills a fresh UnsyncStringBuffer position by position
		assertEquals("   ", StringUtil.padStringWidth((String) null, 3));
		assertEquals("ab**", StringUtil.padStringWidthAfter("ab", 4, '*'));
		// A string longer than the width is cut to its first three characters.
		assertEquals("abc", StringUtil.padStringWidth("abcdef", 3));
		// For these inputs halves round away from zero: 2.675 gives 2.68 and -2.5 gives -3.0.
		assertEquals(2.68, Decimal.round(2.675, 2), 0);
		assertEquals(-3.0, Decimal.round(-2.5, 0), 0);
		assertEquals(new BigDecimal("1.24"), Decimal.round(new BigDecimal("1.235"), 2));
		assertEquals(1.5f, Decimal.round(1.45f, 1), 0);
		assertEquals("中文 name", Base64.decodeString(Base64.encode("中文 name")));
		// The fixed string is the Base64 of the GBK bytes D6 D0 CE C4, so encode works on the GBK
		// form of its input.
		assertEquals("1tDOxA==", Base64.encode("中文"));
	}
}
