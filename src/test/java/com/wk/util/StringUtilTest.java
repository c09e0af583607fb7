package com.wk.util;

import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.Test;

public class StringUtilTest {

	/** Text holding a literal entity comes back as it was written. */
	@Test
	public void xmlTextRoundTripsAnEntity() {
		assertEquals("a &apos; b", StringUtil.translateXmlChars(StringUtil.getXMLString("a &apos; b")));
	}

	/** An empty map written by obj2string reads back as an empty map. */
	@Test
	public void emptyMapRoundTrips() {
		assertEquals(new HashMap<String, Object>(), StringUtil.string2obj(StringUtil.obj2string(new HashMap<String, Object>())));
	}

	/** The hex digits of every input byte start at out_index. */
	@Test
	public void bcdToAscAtAnOffset() {
		byte[] out = "..----".getBytes();
		StringUtil.BcdToAsc(new byte[] { 0x1A, (byte) 0xF0 }, out, 2, 2);
		assertEquals("..1af0", new String(out));
	}
}
