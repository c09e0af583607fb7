package com.wk.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class FormatUtilsTest {

	/** A slice without a point stops at its own end, even when the text after it has one. */
	@Test
	public void doubleValueOfSliceWithoutPoint() {
		assertEquals(12.0, NumberUtils.doubleValue("0012003.50", 0, 4), 0.0);
	}

	/** A zero integer part is written as "0". */
	@Test
	public void decimalBelowOneKeepsLeadingZero() {
		assertEquals("0.50", new String(NumberUtils.toBytes(0.5, 2)));
	}

	/** A small negative value and a point right at the start both give plain decimal text. */
	@Test
	public void scientificToPlainDecimal() {
		assertEquals("-0.000015", NumberUtils.convertScientificDecimalString(-1.5e-5));
		assertEquals("0.15", NumberUtils.convertScientificDecimalString("1.5E-1"));
	}
}
