package com.wk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounds numbers half-up to a number of decimal places. Each overload returns the type it is
 * given, because generated DAO source passes the bean value of any numeric type straight to a
 * JDBC setter.
 */
public final class Decimal {

	private Decimal() {
	}

	/**
	 * round(2.675, 2) gives 2.68 (the decimal text of the double is rounded), round(-2.5, 0)
	 * gives -3.0.
	 */
	public static double round(double value, int scale) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	public static float round(float value, int scale) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return value;
		}
		return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
	}

	public static BigDecimal round(BigDecimal value, int scale) {
		return value == null ? null : value.setScale(scale, RoundingMode.HALF_UP);
	}

	public static long round(long value, int scale) {
		return scale >= 0 ? value : BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).longValue();
	}

	public static int round(int value, int scale) {
		return (int) round((long) value, scale);
	}

	public static short round(short value, int scale) {
		return (short) round((long) value, scale);
	}

	public static byte round(byte value, int scale) {
		return (byte) round((long) value, scale);
	}
}
