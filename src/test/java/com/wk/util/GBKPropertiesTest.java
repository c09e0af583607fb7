/*
 * Loads GBK-encoded text into GBKProperties and checks alternate-key lookups, defaults for blank
 * values and time intervals with unit suffixes. It also checks grouping by the part of a key
 * before its first dot and saveModifyKeys, which rewrites only the named keys and keeps the rest
 * of the text as loaded.
 */
package com.wk.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.junit.Test;

public class GBKPropertiesTest {

	/**
	 * keepSource true keeps the loaded text so saveModifyKeys can write it back.
	 */
	private static GBKProperties load(String text, boolean keepSource) throws Exception {
		GBKProperties p = new GBKProperties(keepSource);
		p.load(new ByteArrayInputStream(text.getBytes("GBK")));
		return p;
	}

	@Test
	public void alternateKeysAndDefaults() throws Exception {
		GBKProperties p = load("maxActive=20\nblank=  \nsystem.dynamic.classpath=lib\nflag=Yes\noff=no\n", false);
		// getString(key, altKey): the second argument names another key, not a default value
		assertEquals("lib", p.getString("system.app.classpath", "system.dynamic.classpath"));
		// A blank value counts as absent, so the lookup falls through to the other key.
		assertEquals("lib", p.getString("blank", "system.dynamic.classpath"));
		// A missing key and an empty other key give null.
		assertNull(p.getString("tmp_dir", ""));
		assertEquals(20, p.getInt("max_conn_cache_size", "maxActive", -1));
		assertEquals(-1, p.getInt("min_conn_cache_size", "minActive", -1));
		// A blank value gives the default 7.
		assertEquals(7, p.getInt("blank", 7));
		assertEquals("nopool", p.getStringWithDefault("blank", "nopool"));
		// getProperty returns the blank value as stored, unlike getStringWithDefault above.
		assertEquals("", p.getProperty("blank", "x"));
		assertEquals("x", p.getProperty("missing", "x"));
		assertTrue(p.getBoolean("flag", false));
		assertFalse(p.getBoolean("off", true));
		// A blank boolean gives the default true.
		assertTrue(p.getBoolean("blank", true));
	}

	@Test
	public void timeIntervalsInMilliseconds() throws Exception {
		// Worked: 5M is 5 × 60000 = 300000 ms, 2h is 7200000 ms, a bare 1500 is taken as
		// milliseconds, and -1 is kept.
		GBKProperties p = load("a=250ms\nb=30s\nc=5M\nd=2h\ne=1d\nf=1500\ng=-1\n", false);
		assertEquals(250L, p.getTimeInterval("a", 0));
		assertEquals(30000L, p.getTimeInterval("b", 0));
		assertEquals(300000L, p.getTimeInterval("c", 0));
		assertEquals(7200000L, p.getTimeInterval("d", 0));
		assertEquals(86400000L, p.getTimeInterval("e", 0));
		assertEquals(1500L, p.getTimeInterval("f", 0));
		assertEquals(-1L, p.getTimeInterval("g", 0));
		assertEquals(5000L, p.getTimeInterval("missing", 5000L));
	}

	@Test
	public void groupNamesAndPrefixes() throws Exception {
		GBKProperties p = load("channel=x\ntask.type=day\njob2.class=B\njob1.class=A\njob1.day.time=10:00\nprinter.waittime=9\n", false);
		// keys without a dot form no group; order is that of the file
		assertArrayEquals(new String[] { "task", "job2", "job1", "printer" }, p.getGroupNames());
		// The named group is left out of the result.
		assertArrayEquals(new String[] { "job2", "job1", "printer" }, p.getGroupNames("task"));
		// Each name in the array is left out.
		assertArrayEquals(new String[] { "job2", "job1" }, p.getGroupNames(new String[] { "printer", "task" }));
		// The prefix is stripped from the keys: "job1.day.time" becomes "day.time".
		GBKProperties job1 = p.getProperties("job1.");
		assertEquals(2, job1.size());
		assertEquals("10:00", job1.get("day.time"));
	}

	@Test
	public void propertiesSyntaxAndSaveModifyKeys() throws Exception {
		// Covers # and ! comment lines, a colon separator, a continued line whose leading spaces
		// are dropped, an escaped space in a key and a unicode escape, all with CRLF endings; four
		// entries result.
		String text = "# 数据库\r\ndb.jdbc.user : 张三\r\ndb.jdbc.password=secret\r\nlist=a,\\\r\n    b\r\nesc\\ key=\\u0041\\tB\r\n! end\r\n";
		GBKProperties p = load(text, true);
		assertEquals("张三", p.get("db.jdbc.user"));
		assertEquals("a,b", p.get("list"));
		assertEquals("A\tB", p.get("esc key"));
		assertEquals(4, p.size());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.saveModifyKeys(out, Collections.singletonMap("db.jdbc.password", "{DES}x=y"));
		// Output equals the input except the modified line, with comments and CRLF endings kept
		// and "=" inside the new value written as is.
		assertEquals(text.replace("db.jdbc.password=secret", "db.jdbc.password={DES}x=y"), out.toString("GBK"));
		// the map keeps the value that was loaded
		assertEquals("secret", p.get("db.jdbc.password"));
		// Reloading reads the new value, since only the first "=" separates key and value.
		assertEquals("{DES}x=y", load(out.toString("GBK"), false).get("db.jdbc.password"));
	}
}
