package com.wk.test;

import java.util.Arrays;

/**
 * Base of the framework's JUnit 3 style tests (CommTest, ConvTest). Adds assertEquals forms that
 * compare arrays by content; the inherited assertEquals(Object, Object) would compare identity.
 * The simple name must stay "TestCase": EntityDao.checkCallInTest looks for a stack frame of a
 * class with that name.
 */
public abstract class TestCase extends junit.framework.TestCase {

	public static void assertEquals(byte[] expected, byte[] actual) {
		if (!Arrays.equals(expected, actual))
			failNotEquals(null, Arrays.toString(expected), Arrays.toString(actual));
	}

	public static void assertEquals(int[] expected, int[] actual) {
		if (!Arrays.equals(expected, actual))
			failNotEquals(null, Arrays.toString(expected), Arrays.toString(actual));
	}

	public static void assertEquals(double[] expected, double[] actual) {
		if (!Arrays.equals(expected, actual))
			failNotEquals(null, Arrays.toString(expected), Arrays.toString(actual));
	}
}
