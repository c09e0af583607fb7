package com.wk.util.encoding;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.wk.ChildJvm;

public class GBKConvertTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String run(String... args) {
		PrintStream out0 = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(out, true));
			GBKConvert.main(args);
		}
		finally {
			System.setOut(out0);
		}
		return out.toString();
	}

	/**
	 * Runs main in a JVM of its own whose platform charset is GBK, as the field-driven conversion
	 * reads and writes its text in the platform charset.
	 */
	private static String runGBK(String... args) throws Exception {
		String[] cmd = new String[] { new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "-Dfile.encoding=GBK",
				"-cp", System.getProperty("java.class.path"), GBKConvert.class.getName() };
		cmd = Arrays.copyOf(cmd, cmd.length + args.length);
		System.arraycopy(args, 0, cmd, cmd.length - args.length, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), "GBK");
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	private File file(String name, byte[] content) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), content);
		return f;
	}

	/** Strings and files, both ways; the double-byte table (GBK_CVT.txt) agrees with the JDK's IBM-935. */
	@Test
	public void convertsStringsAndFiles() throws Exception {
		assertTrue(run("abc 12").contains("abc 12=[81828340F1F2];"));
		assertTrue(run("-d", "81828340F1F2").contains("[81828340F1F2]=abc 12;"));

		byte[] gbk = "中文abc测试，ＡＢ".getBytes("GBK");
		File g = file("in.txt", gbk), e = new File(tmp.getRoot(), "out.ebc"), back = new File(tmp.getRoot(), "back.txt");
		run("-f", g.getPath(), e.getPath());
		assertArrayEquals("中文abc测试，ＡＢ".getBytes("x-IBM935"), Files.readAllBytes(e.toPath()));
		run("-df", e.getPath(), back.getPath());
		assertArrayEquals(gbk, Files.readAllBytes(back.toPath()));

		byte[] ebc = new byte[16];
		int n = GBKConvert.GBK2EBC("中".getBytes("GBK"), ebc);
		assertEquals("[14, 91, -49, 15]", Arrays.toString(Arrays.copyOf(ebc, n)));
	}

	/** The table file found inside a jar on the class path, ahead of the plain file, is read too. */
	@Test
	public void readsTableFromJar() throws Exception {
		File jar = new File(tmp.getRoot(), "table.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new JarEntry("GBK_CVT.txt"));
		out.write(GBKConvert.class.getResourceAsStream("/GBK_CVT.txt").readAllBytes());
		out.close();
		File g = file("in.txt", "中文".getBytes("GBK")), e = new File(tmp.getRoot(), "out.ebc");
		ChildJvm child = ChildJvm.run("-cp", jar.getPath() + File.pathSeparator + System.getProperty("java.class.path"),
				GBKConvert.class.getName(), "-f", g.getPath(), e.getPath());
		assertArrayEquals(child.toString(), "中文".getBytes("x-IBM935"), Files.readAllBytes(e.toPath()));
	}

	/** Delimited GBK lines to fixed AS/400 records laid out by an FLD file, and back. */
	@Test
	public void convertsRecordsByFieldLayout() throws Exception {
		File fld = file("rec.fld", ("# layout\nNAME A 6\nTITLE O 8\nAMT P 7 2\nCNT S 4\nEND A 2\n").getBytes("GBK"));
		File g = file("in.txt", "abc,中文,12.34,56,\nxy,测试一,-5.5,7,\n".getBytes("GBK"));
		File e = new File(tmp.getRoot(), "out.ebc"), back = new File(tmp.getRoot(), "back.txt");
		runGBK("-g2en", g.getPath(), e.getPath(), fld.getPath(), ",");
		byte[] rec = Files.readAllBytes(e.toPath());
		assertEquals(2 * 24, rec.length);
		// NAME padded with EBCDIC spaces, TITLE in SO/SI, AMT packed 0001234F, CNT zoned F0F0F5F6
		assertEquals("818283404040" + "0E5BCF57C30F4040" + "0001234F" + "F0F0F5F6" + "4040", hex(rec, 0, 24));
		assertEquals("0000550D", hex(rec, 24 + 14, 4));

		// the last field of the layout is stepped over on the way back
		run("-e2gn", e.getPath(), back.getPath(), fld.getPath(), ",");
		assertEquals("abc   ,中文   ,12.34  ,56  \nxy    ,测试一 ,-5.5   ,7   \n",
				new String(Files.readAllBytes(back.toPath()), "GBK"));

		File bad = file("bad.fld", "NAME A six\n".getBytes("GBK"));
		File none = new File(tmp.getRoot(), "none.ebc");
		assertTrue(run("-g2en", g.getPath(), none.getPath(), bad.getPath(), ",").contains("CONVERT ERROR!"));
		assertFalse(none.exists());
	}

	/** Field-driven EBCDIC records to text lines without a separator keep each line's last byte. */
	@Test
	public void recordsToLinesWithoutSeparator() throws Exception {
		File fld = file("rec.fld", "NAME A 3\nEND A 1\n".getBytes("GBK"));
		File e = file("in.ebc", new byte[] { (byte) 0x81, (byte) 0x82, (byte) 0x83, 0x40, (byte) 0x84, (byte) 0x85,
				(byte) 0x86, 0x40 });
		File back = new File(tmp.getRoot(), "back.txt");
		run("-e2gn", e.getPath(), back.getPath(), fld.getPath());
		assertEquals("abc\ndef\n", new String(Files.readAllBytes(back.toPath()), "GBK"));
	}

	/** The byte-level field conversion keeps the whole last field with CR LF endings and a trailing separator. */
	@Test
	public void byteLevelFieldConversionKeepsLastField() throws Exception {
		File fld = file("rec.fld", "NAME A 2\nTXT A 2\n".getBytes("GBK"));
		File g = file("in.txt", "ab,cd\r\nef,gh,\r\n".getBytes("GBK")), e = new File(tmp.getRoot(), "out.ebc");
		GBKConvert.GBK2EBC(g, e, fld, true, ",");
		assertEquals("81828384" + "85868788", hex(Files.readAllBytes(e.toPath()), 0, 8));
	}

	/** Delimited lines to records: a value starting with an asterisk or a vertical bar keeps it under the default left trim. */
	@Test
	public void leftTrimKeepsAsteriskAndBar() throws Exception {
		File fld = file("rec.fld", "A A 3\nB A 3\n".getBytes("GBK"));
		File g = file("in.txt", " *a;|b\n".getBytes("GBK")), e = new File(tmp.getRoot(), "out.ebc");
		GBKConvert.GBK2EBCbyline(g, e, fld, true, ";");
		assertEquals("5C8140" + "4F8240", hex(Files.readAllBytes(e.toPath()), 0, 6));
	}

	/** -d without its hex string and -g2en without its separator print the usage. */
	@Test
	public void printsUsageForMissingArguments() throws Exception {
		assertTrue(run("-d").contains("GBKConvert:"));
		assertTrue(run("-g2en", "in.txt", "out.ebc", "rec.fld").contains("GBKConvert:"));
	}

	/** A double-byte run split across chunks: each later chunk is converted with withHead false. */
	@Test
	public void newGBKConvertContinuesRunAcrossChunks() throws Exception {
		byte[] gbk = "中文a中b".getBytes("GBK");
		byte[] ebc = new byte[20];
		int n = NewGBKConvert.GBK2EBC(gbk, ebc).getDst_length();
		ebc = Arrays.copyOf(ebc, n);
		// chunks 中 | 文a中 | b
		int[] g = { 0, 2, 7, 8 };
		ByteArrayOutputStream out = new ByteArrayOutputStream(), arr = new ByteArrayOutputStream();
		for (int i = 0; i < 3; i++) {
			byte[] chunk = Arrays.copyOfRange(gbk, g[i], g[i + 1]), dst = new byte[20];
			NewGBKConvert.GBK2EBC(chunk, out, i == 0);
			arr.write(dst, 0, NewGBKConvert.GBK2EBC(chunk, dst, i == 0).getDst_length());
		}
		assertArrayEquals(ebc, out.toByteArray());
		assertArrayEquals(ebc, arr.toByteArray());

		// chunks 0E 中文 | 0F a 0E 中 0F b: the second chunk begins with the run's 0F
		byte[] c1 = Arrays.copyOfRange(ebc, 0, 5), c2 = Arrays.copyOfRange(ebc, 5, n), dst = new byte[20];
		out.reset();
		NewGBKConvert.EBC2GBK(c1, out, true);
		NewGBKConvert.EBC2GBK(c2, out, false);
		assertArrayEquals(gbk, out.toByteArray());
		arr.reset();
		arr.write(dst, 0, NewGBKConvert.EBC2GBK(c1, dst, true).getDst_length());
		arr.write(dst, 0, NewGBKConvert.EBC2GBK(c2, dst, false).getDst_length());
		assertArrayEquals(gbk, arr.toByteArray());

		assertEquals(2, NewGBKConvert.GBK2EBC_LEN(new byte[] { 0x61, (byte) 0xd6 }));
	}

	/**
	 * A 1024-byte chunk ending on the lead byte of a character outside a run: the chunked file
	 * conversion gives the next chunk its 0x0e, as converting the whole input at once does.
	 */
	@Test
	public void newGBKConvertOpensRunAfterHeldLeadByte() throws Exception {
		byte[] a = new byte[1023];
		Arrays.fill(a, (byte) 'a');
		byte[] gbk = (new String(a, "GBK") + "中b").getBytes("GBK");
		ByteArrayOutputStream whole = new ByteArrayOutputStream();
		NewGBKConvert.GBK2EBC(gbk, whole);
		File g = file("in.txt", gbk), e = new File(tmp.getRoot(), "out.ebc");
		Method chunked = NewGBKConvert.class.getDeclaredMethod("testFileGbk2Ebc", String.class, String.class);
		chunked.setAccessible(true);
		chunked.invoke(null, g.getPath(), e.getPath());
		assertArrayEquals(whole.toByteArray(), Files.readAllBytes(e.toPath()));
		assertFalse(NewGBKConvert.GBK2EBC(new byte[] { 0x61, (byte) 0xd6 }, new byte[8]).isNeed_continue());
	}

	/** Input ending on a double-byte code gets the CLOSE after it. */
	@Test
	public void charToByteDBCSClosesRunAtEndOfInput() {
		CharToByteDBCS_EBCDIC c = new CharToByteDBCS_EBCDIC() {
			{
				mask1 = 0xff00;
				mask2 = 0xff;
				shift = 8;
				index1 = new short[256];
				char[] t = new char[256];
				t['a'] = 0x81;
				t['b'] = 0x5bcf;
				index2 = new String(t);
			}
		};
		byte[] out = new byte[10];
		int n = c.convert("ab".toCharArray(), out);
		assertEquals("81" + "0E5BCF0F", hex(out, 0, n));
	}

	private static String hex(byte[] b, int off, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = off; i < off + len; i++)
			sb.append(String.format("%02X", b[i] & 0xFF));
		return sb.toString();
	}
}
