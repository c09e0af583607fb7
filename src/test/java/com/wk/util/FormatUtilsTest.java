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

	/** Negative integers keep one minus sign ahead of any zeros; precision pads with zeros. */
	@Test
	public void sprintfIntegers() {
		assertEquals("-42", SprintfHelper.sprintf("%+d", Integer.valueOf(-42)));
		assertEquals("-0042", SprintfHelper.sprintf("%05d", Integer.valueOf(-42)));
		assertEquals("  007", SprintfHelper.sprintf("%5.3d", Integer.valueOf(7)));
	}

	/** Precision without width, precision zero, a large value and a zero-padded negative value. */
	@Test
	public void sprintfFloats() {
		assertEquals("3.14", SprintfHelper.sprintf("%.2f", Double.valueOf(3.14159)));
		assertEquals("    2", SprintfHelper.sprintf("%5.0f", Double.valueOf(2.5)));
		assertEquals("100000000.00", SprintfHelper.sprintf("%12.2f", Double.valueOf(1.0e8)));
		assertEquals("-0001.50", SprintfHelper.sprintf("%08.2f", Double.valueOf(-1.5)));
	}

	/** A precision larger than the text leaves it as it is. */
	@Test
	public void sprintfStringShorterThanPrecision() {
		assertEquals("  abc", SprintfHelper.sprintf("%5.10s", "abc"));
	}
}
