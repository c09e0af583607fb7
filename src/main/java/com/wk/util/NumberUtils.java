/*
 * Parses and formats decimal numbers held as ASCII text in String or byte[] slices given by start
 * and length. The long parsers are the base. The int parsers narrow their result. The double
 * parsers send the integer part through the long parsers and then add fraction digits read right
 * to left, found either after a '.' or as a fixed count of trailing digits. The toBytes writers go
 * the other way, into zero-padded fixed-width fields or minimal-width text, rounding the fraction
 * half up at the requested scale.
 */
package com.wk.util;

import java.io.UnsupportedEncodingException;

/**
 * <p> 数字工具类
 */

public final class NumberUtils
{
	private NumberUtils()
	{
	}

	// int

	public static int intValue(String str)
	{
		// The long result is narrowed by a cast, so a value outside int range keeps only its low
		// 32 bits instead of failing.
		return (int)longValue(str, 0, str.length());
	}

	public static int intValue(String str, int start, int length)
	{
		return (int)longValue(str, start, length);
	}

	public static int intValue(byte[] buff)
	{
		return (int)longValue(buff, 0, buff.length);
	}

	public static int intValue(byte[] buff, int start, int length)
	{
		return (int)longValue(buff, start, length);
	}

	// long

	public static long longValue(String str)
	{
		return longValue(str, 0, str.length());
	}

	/**
	 * Accepts leading spaces and signs, then digits, then trailing spaces, all within [start,
	 * start + length). Example: " -42 " with start 0 and length 5 skips to index 2, trims back to
	 * index 3, builds 42 and returns -42.
	 */
	public static long longValue(String str, int start, int length)
	{
		boolean negative = false;
		int first_not_space = start;
		// Any mix of '+', '-' and ' ' before the first digit is skipped. One or more '-' in that
		// run makes the result negative, so "--5" parses as -5.
		while (str.charAt(first_not_space) == '+' || str.charAt(first_not_space) == '-' || str.charAt(first_not_space) == ' ')
		{
			if (str.charAt(first_not_space) == '-')
			{
				negative = true;
			}

			first_not_space++;
		}

		// Trailing spaces are trimmed so "12  " parses; a space between digits still fails below.
		int last_not_space = start + length - 1;
		while (str.charAt(last_not_space) == ' ')
		{
			last_not_space--;
		}

		long value = 0;
		// Digits accumulate in a long with no range check, so values beyond Long.MAX_VALUE wrap
		// under long arithmetic.
		for (int i = first_not_space; i <= last_not_space; i++)	// first_not_space <= last_not_space is necessary
		{
			int ch = str.charAt(i);
			if (ch >= '0' && ch <= '9')
			{
				value = value * 10 + (ch - '0');
			}
			else
			{
				throw new NumberFormatException(str.substring(start, start + length));
			}
		}

		if (negative)
		{
			value = -value;
		}

		return value;
	}

	public static long longValue(byte[] buff)
	{
		return longValue(buff, 0, buff.length);
	}

	/**
	 * Same rules as the String version; bytes compare as signed values, so no byte of 0x80 or
	 * above counts as a digit.
	 */
	public static long longValue(byte[] buff, int start, int length)
	{
		boolean negative = false;
		int first_not_space = start;
		while (buff[first_not_space] == '+' || buff[first_not_space] == '-' || buff[first_not_space] == ' ')
		{
			if (buff[first_not_space] == '-')
			{
				negative = true;
			}

			first_not_space++;
		}

		int last_not_space = start + length - 1;
		while (buff[last_not_space] == ' ')
		{
			last_not_space--;
		}

		long value = 0;
		for (int i = first_not_space; i <= last_not_space; i++)	// first_not_space <= last_not_space is necessary
		{
			int ch = buff[i];
			if (ch >= '0' && ch <= '9')
			{
				value = value * 10 + (ch - '0');
			}
			else
			{
				// Only UnsupportedEncodingException is caught, so the NumberFormatException thrown
				// inside the try still propagates, carrying the slice decoded as ISO-8859-1.
				try
				{
					String str = new String(buff, start, length, "iso8859_1");
					throw new NumberFormatException(str);
				}
				catch(UnsupportedEncodingException e)
				{
				}
			}
		}

		if (negative)
		{
			value = -value;
		}

		return value;
	}

	// double with decimal point

	public static double doubleValue(String str)
	{
		return doubleValue(str, 0, str.length());
	}

	/**
	 * Splits at the first '.' inside the slice. The integer part goes through longValue and the
	 * fraction is read right to left.
	 */
	public static double doubleValue(String str, int start, int length)
	{
		boolean negative = false;
		// indexOf searches the whole string from start, so a '.' found past the slice is treated
		// as absent and the entire slice becomes the integer part.
		int index = str.indexOf('.', start);
		if (index < 0 || index >= start + length)
		{
			index = start + length;
		}

		long re_value = longValue(str, start, index - start);
		// longValue returns 0 for "-0" and so loses the sign; a '-' in the integer part is
		// therefore looked for as well. For "-0.5" the integer part is 0, yet the result must be
		// -0.5.
		if (re_value < 0 || str.lastIndexOf('-', index - 1) >= start)
		{
			negative = true;
			re_value = -re_value;
		}

		double im_value = 0.0;
		if (index < start + length)
		{
			int first_not_space = index + 1;
			int last_not_space = start + length - 1;
			while (str.charAt(last_not_space) == ' ')
			{
				last_not_space--;
			}

			for (int i = last_not_space; i >= first_not_space; i--)	// last_not_space >= first_not_space is necessary
			{
				int ch = str.charAt(i);
				if (ch >= '0' && ch <= '9')
				{
					// Each step adds the digit and divides by 10, starting from the last digit.
					// For ".25", '5' gives 0.5, then '2' gives (0.5 + 2) / 10 = 0.25.
					im_value = (im_value + ch - '0') / 10;
				}
				else
				{
					throw new NumberFormatException(str.substring(start, start + length));
				}
			}
		}

		double value = (double)re_value + im_value;
		if (negative)
		{
			value = -value;
		}

		return value;
	}

	public static double doubleValue(byte[] buff)
	{
		return doubleValue(buff, 0, buff.length);
	}

	public static double doubleValue(byte[] buff, int start, int length)
	{
		boolean negative = false;

		int index;
		// A byte array has no indexOf, so this scan, bounded by the slice, finds the '.'. index
		// ends at start + length when there is none.
		for (index = start; index < (start + length) && buff[index] != '.'; index++)
		{
		}

		long re_value = longValue(buff, start, index - start);
		if (re_value < 0 || hasMinusSign(buff, start, index))
		{
			negative = true;
			re_value = -re_value;
		}

		double im_value = 0.0;
		if (index < start + length)
		{
			int first_not_space = index + 1;
			int last_not_space = start + length - 1;
			while (buff[last_not_space] == ' ')
			{
				last_not_space--;
			}

			for (int i = last_not_space; i >= first_not_space; i--) // last_not_space >= first_not_space is necessary
			{
				int ch = buff[i];
				if (ch >= '0' && ch <= '9')
				{
					im_value = (im_value + ch - '0') / 10;
				}
				else
				{
					try
					{
						String str = new String(buff, start, length, "iso8859_1");
						throw new NumberFormatException(str);
					}
					catch(UnsupportedEncodingException e)
					{
					}
				}
			}
		}

		double value = (double)re_value + im_value;
		if (negative)
		{
			value = -value;
		}

		return value;
	}

	// the number of decimal digits is given by scale, without decimal point

	public static double doubleValue(String str, int scale)
	{
		return doubleValue(str, 0, str.length(), scale);
	}

	/**
	 * The last scale characters are the fraction, and the text has no '.'; scale must not exceed
	 * length. Example: "-12345" with scale 2 parses "-123" to -123, flips it to 123, reads "45" as
	 * 0.45 and returns -123.45.
	 */
	public static double doubleValue(String str, int start, int length, int scale)
	{
		boolean negative = false;

		long re_value = longValue(str, start, length - scale); // 有可能是负数
		// The search begins at the last integer-part character and counts only hits at or after
		// start, so a '-' before the slice is ignored.
		if (re_value < 0 || str.lastIndexOf('-', start + length - scale - 1) >= start)
		{
			negative = true;
			re_value = -re_value;
		}

		double im_value = 0.0;
		for (int i = start + length - 1; i >= start + length - scale; i--)
		{
			int ch = str.charAt(i);
			if (ch >= '0' && ch <= '9')
			{
				im_value = (im_value + ch - '0') / 10;
			}
			else
			{
				throw new NumberFormatException(str.substring(start, start + length));
			}
		}

		double value = (double)re_value + im_value;
		if (negative)
		{
			value = -value;
		}

		return value;
	}

	public static double doubleValue(byte[] buff, int scale)
	{
		return doubleValue(buff, 0, buff.length, scale);
	}

	public static double doubleValue(byte[] buff, int start, int length, int scale)
	{
		boolean negative = false;

		long re_value = longValue(buff, start, length - scale); // 有可能是负数
		if (re_value < 0 || hasMinusSign(buff, start, start + length - scale))
		{
			negative = true;
			re_value = -re_value;
		}

		double im_value = 0.0;
		for (int i = start + length - 1; i >= start + length - scale; i--)
		{
			int ch = buff[i];
			if (ch >= '0' && ch <= '9')
			{
				im_value = (im_value + ch - '0') / 10;
			}
			else
			{
				try
				{
					String str = new String(buff, start, length, "iso8859_1");
					throw new NumberFormatException(str);
				}
				catch(UnsupportedEncodingException e)
				{
				}
			}
		}

		double value = (double)re_value + im_value;
		if (negative)
		{
			value = -value;
		}

		return value;
	}

	// 整数部分是否带负号 (例如 "-0.5" 的整数部分为 0)
	private static boolean hasMinusSign(byte[] buff, int start, int end)
	{
		for (int i = start; i < end; i++)
		{
			if (buff[i] == '-')
			{
				return true;
			}
		}
		return false;
	}

	// double

	public static byte[] toBytes(double value, int length, int scale)
	{
		return toBytes(value, length, scale, true, false, false);
	}

	public static byte[] toBytes(double value, int length, int scale, boolean with_digit)
	{
		return toBytes(value, length, scale, with_digit, false, false);
	}

	public static byte[] toBytes(double value, int length, int scale, boolean with_digit, boolean plus_sign)
	{
		return toBytes(value, length, scale, with_digit, plus_sign, false);
	}

	/**
	 * Sizing follows the writer's flags: length digits, one more for a sign when plus_sign is set
	 * or value is negative, and one more for the '.'. Example: -3.5 with length 4 and scale 1
	 * gives 6 bytes, "-003.5".
	 */
	public static byte[] toBytes(double value, int length, int scale, boolean with_digit, boolean plus_sign, boolean with_zero_scale_digit)
	{
		int len = length;
		if (plus_sign || value < 0)
		{
			len++;
		}

		if (with_digit && (scale > 0 || with_zero_scale_digit))
		{
			len++;
		}

		byte[] buff = new byte[len];
		toBytes(buff, 0, value, length, scale, with_digit, plus_sign, with_zero_scale_digit);
		return buff;
	}

	public static int toBytes(byte[] buff, int offset, double value, int length, int scale)
	{
		return toBytes(buff, offset, value, length, scale, true, false, false);
	}

	public static int toBytes(byte[] buff, int offset, double value, int length, int scale, boolean with_digit)
	{
		return toBytes(buff, offset, value, length, scale, with_digit, false, false);
	}

	public static int toBytes(byte[] buff, int offset, double value, int length, int scale, boolean with_digit, boolean plus_sign)
	{
		return toBytes(buff, offset, value, length, scale, with_digit, plus_sign, false);
	}

	public static byte[] toBytes(double value, int scale)
	{
		return toBytes(value, scale, false);
	}

	public static byte[] toBytes(double value, int scale, boolean with_zero_scale_digit)
	{
		// 64 bytes hold a sign, any long's digits and a '.', with the rest of the room left for
		// scale digits; only the written prefix is copied out.
		byte[] b = new byte[64];
		int total = toBytes(b, 0, value, scale, with_zero_scale_digit);
		byte[] nb = new byte[total];
		System.arraycopy(b, 0, nb, 0, total);
		return nb;
	}

	public static int toBytes(byte[] buff, int offset, double value, int scale)
	{
		return toBytes(buff, offset, value, scale, false);
	}

	/**
	 * Writes minimal-width text: a sign only when negative, the unpadded integer part, then '.'
	 * and exactly scale fraction digits. Returns the number of bytes written.
	 */
	public static int toBytes(byte[] buff, int offset, double value, int scale, boolean with_zero_scale_digit)
	{
		int total = 0;

		// sign
		if (value < 0)
		{
			value = -value;
			buff[offset++] = '-';
			total++;
		}

		// Example: 1.999 at scale 2 gives intPart 1, decPart 99.9, decimalPart 99 and a remainder
		// of 0.9. That rounds decimalPart up to 100, which reaches p = 100 and carries into
		// intPart, giving "2.00".
		long intPart = (long)value;
		double decPart = value - intPart;
		long p = 1;
		for(int i = 0; i < scale; i++)
		{
			decPart = decPart * 10.0;
			p = p * 10;
		}
		long decimalPart = (long)(decPart);
		decPart -= decimalPart;

		// process carry
		if (decPart >= 0.5)
		{
			decimalPart += 1;
			if (decimalPart >= p)
			{
				intPart += 1;
			}
		}

		int len = toBytes(buff, offset, intPart);
		offset += len;
		total += len;

		if (scale > 0 || with_zero_scale_digit)
		{
			buff[offset++] = '.';
			total++;
		}

		if (scale > 0)
		{
			// The fixed-width writer emits the low scale digits with leading zeros, so 5 at scale
			// 2 is "05" and a carried 100 is "00".
			toBytes(buff, offset, decimalPart, scale);
			total += scale;
		}

		return total;
	}

	// sign: the sign char is written in addition to length
	public static int toBytes(byte[] buff, int offset, double value, int length, int scale, boolean with_digit, boolean plus_sign, boolean with_zero_scale_digit)
	{
		// Here length counts integer plus fraction digits; the sign and the '.' are extra and are
		// included in the returned total. Integer digits that do not fit in length - scale are
		// dropped.
		int total = length;

		// sign
		if (value < 0)
		{
			value = -value;
			buff[offset++] = '-';
			total++;
		}
		else if (plus_sign)
		{
			buff[offset++] = '+';
			total++;
		}

		long intPart = (long)value;
		double decPart = value - intPart;
		long p = 1;
		for(int i = 0; i < scale; i++)
		{
			decPart = decPart * 10.0;
			p = p * 10;
		}
		long decimalPart = (long)(decPart);
		decPart -= decimalPart;

		// process carry
		if (decPart >= 0.5)
		{
			decimalPart += 1;
			if (decimalPart >= p)
			{
				intPart += 1;
			}
		}

		toBytes(buff, offset, intPart, length - scale);

		if (with_digit && (scale > 0 || with_zero_scale_digit))
		{
			// The '.' sits right after the integer field. Incrementing offset moves the fraction,
			// written at offset + length - scale, one place past it; without the point the
			// fraction follows the integer digits directly.
			buff[offset + length - scale] = '.';
			offset++;
			total++;
		}

		if (scale > 0)
		{
			toBytes(buff, offset + length - scale, decimalPart, scale);
		}

		return total;
	}

	// long

	public static void toBytes(byte[] buff, int offset, long value, int length)
	{
		toBytes(buff, offset, value, length, false);
	}

	public static byte[] toBytes(long value, int length)
	{
		return toBytes(value, length, false);
	}

	public static byte[] toBytes(long value, int length, boolean plus_sign)
	{
		int len = length;
		if (plus_sign || value < 0)
		{
			len++;
		}

		byte[] buff = new byte[len];
		toBytes(buff, 0, value, length, plus_sign);
		return buff;
	}

	/**
	 * Digits are counted first, with zero counting as one, so they can be written from the last
	 * position back. 1203 writes "1203" and returns 4; a '-' adds one.
	 */
	public static int toBytes(byte[] buff, int offset, long value)
	{
		int total = 0;
		if (value < 0)
		{
			value = -value;
			buff[offset++] = '-';
			total++;
		}

		int length = (value == 0) ? 1 : 0;
		for (long v = value; v > 0; v = v / 10)
		{
			length++;
		}

		for (int i = offset + length - 1; i >= offset; i--)
		{
			int ch = (int)(value % 10);
			buff[i] = (byte)(ch + '0');
			value /= 10;
		}

		total += length;
		return total;
	}

	// sign: the sign char is written in addition to length
	public static void toBytes(byte[] buff, int offset, long value, int length, boolean plus_sign)
	{
		// Writes exactly length digits after any sign, filling from the right. 42 in width 5 gives
		// "00042", and 123456 in width 3 gives "456".
		if (value < 0)
		{
			value = -value;
			buff[offset++] = '-';
		}
		else if (plus_sign)
		{
			buff[offset++] = '+';
		}

		for (int i = offset + length - 1; i >= offset; i--)
		{
			int ch = (int)(value % 10);
			buff[i] = (byte)(ch + '0');
			value /= 10;
		}
	}

	/**
	 * Weights each character from the right by a power of 16. The empty string gives 0, and more
	 * than eight digits wrap int arithmetic.
	 */
	public static int hexString2int(String s)
	{
		char[] cs = s.toCharArray();
		int last = cs.length - 1;
		int num = 0;
		for(int i = last; i >= 0; --i)
		{
			int n = cs[i];
			if (n >= '0' && n <= '9')
			{
				n = n & 15;
			}
			else if ((n >= 'A' && n <= 'F') || (n >= 'a' && n <= 'f'))
			{
				// The low four bits of '0'..'9' are the digit itself. For 'A'..'F' and 'a'..'f'
				// they are 1..6, and adding 9 gives 10..15. So "1f" is 15 + 1 * 16 = 31.
				n = (n & 15) + 9;
			}
			else
			{
				throw new NumberFormatException("invalid hex char at offset [" + (last - i) + "] : " + s);
			}

			for (int j = 0; j < last - i; ++j)
			{
				n *= 16;
			}
			num += n;
		}

		return num;
	}

	public static String convertScientificDecimalString(double d)
	{
		return convertScientificDecimalString(d, false);
	}

	public static String convertScientificDecimalString(double d, boolean trim_zero)
	{
		return convertScientificDecimalString(Double.toString(d), trim_zero);
	}

	public static String convertScientificDecimalString(String s)
	{
		return convertScientificDecimalString(s, false);
	}

	/**
	 * 将科学计数法转成非科学计数法
	 * 也支持非科学计数法(例如0.1, 不进行转换)
	 */
	public static String convertScientificDecimalString(String s, boolean trim_zero)
	{
		// Rewrites text such as Double.toString gives, e.g. "1.5E3", as positional text, "1500".
		// Input without 'E' or 'e' is returned unchanged apart from the optional trim of a
		// trailing ".0".
		int exp_index = s.indexOf("E");
		int digit_index = s.indexOf(".");
		if (exp_index < 0)
		{
			exp_index = s.indexOf("e");
		}

		if (exp_index > 0)
		{
			char[] chars = s.toCharArray();
			int size = chars.length;
			// 验证是不是科学计数法
			if (digit_index <= 0 || digit_index > exp_index || exp_index == size - 1)
			{
				// An exponent form needs a '.' after the first character and before the marker,
				// and at least one character after the marker.
				throw new IllegalArgumentException("Not scentific decimal: " + s);
			}

			int exponent = Integer.parseInt(s.substring(exp_index + 1));
			// Here the result's magnitude is below 1, since the '-' holds position 0. The sign is
			// peeled off and the unsigned text converted recursively, keeping the '-' out of the
			// zero padding.
			if (chars[0] == '-' && digit_index + exponent <= 1)
			{
				return "-" + convertScientificDecimalString(s.substring(1), trim_zero);
			}
			String result = processDecimal(chars, digit_index, exp_index, exponent);
			return (trim_zero) ? trimZero(result) : result;
		}
		else if (exp_index < 0)
		{
			// 不符合科学计数法的格式
			return (trim_zero) ? trimZero(s) : s;
		}

		throw new IllegalArgumentException("Not scentific decimal: " + s);
	}

	private static String trimZero(String s)
	{
		// Drops the ".0" Double.toString gives for whole numbers: "1500.0" becomes "1500".
		if (".0".equals(s.substring(s.length() - 2)))
		{
			return s.substring(0, s.length() - 2);
		}
		return s;
	}

	/**
	 * Moves the decimal point of chars. std_exponent is the new point position counted from the
	 * first character, number_count is the character count without the point, and fill_count is
	 * the number of zeros to add. For "1.5E-3", std_exponent is -2 and fill_count is 2; the point
	 * goes to index 1 and the digits start at index 4, giving "0.0015".
	 */
	private static String processDecimal(char[] chars,
	                                     int digit_index,
	                                     int exp_index,
	                                     int exponent)
	{
		// 标准表达中小数点的位置
		int std_exponent = digit_index + exponent;
		//小数点前后的数字个数
		int number_count = exp_index - 1;
		// 需要的填充数字, 例1234出现E-6的情况
		int fill_count = (std_exponent <= 0)
			? Math.abs(std_exponent)
			: (std_exponent < number_count) ? 0 : std_exponent - number_count;

		// 小数点后的数字需要的位置
		int new_digit_index = (std_exponent <= 0) ? 1 : std_exponent;
		// 整数位的起始位置
		int int_start = (std_exponent <= 0) ? (new_digit_index + fill_count + 1) : 0;
		//是否有后面的浮点数部分
		boolean overlap = new_digit_index > int_start
			&& new_digit_index < int_start + number_count;

		// 处理一下不同情况时的数组容量
		char[] array;
		// A negative or zero std_exponent needs room for a leading "0." and, if negative, the
		// zeros. For "1.5E3", std_exponent 4 exceeds the 2 digits, so the last branch adds 2 zeros
		// after them, giving "1500".
		if (std_exponent < 0)
		{
			// 负指数的情况, 0.000XXXX
			array = new char[exp_index + Math.abs(std_exponent) + 1];
			if (std_exponent < 0)
			{
				array[0] = '0';
				array[new_digit_index] = '.';
			}
		}
		else if (std_exponent == 0)
		{
			// 0.xxxx 的情况
			array = new char[exp_index + 1];
			array[0] = '0';
			array[new_digit_index] = '.';
		}
		else if (overlap)
		{
			// 例如12.345E2
			array = new char[number_count + 1];
		}
		else
		{
			// 其他情况, 怎么操作都不会溢出了
			array = new char[number_count + fill_count];
		}

		// 填充所需的 0
		if (fill_count > 0)
		{
			// Zeros go after "0." when the point moves left, and at the end of the array, after
			// the digits, when it moves right past them.
			for (int j = 1; j <= fill_count; j++)
			{
				if (std_exponent < 0)
				{
					array[new_digit_index + j] = '0';
				}
				else
				{
					array[new_digit_index - j] = '0';
				}
			}
		}

		// When the new point falls inside the digits, they are copied in pieces around it. The
		// branches differ by whether the old point lies after, at or before the new one;
		// "12.345E2" takes the last branch and becomes "1234.5".
		if (overlap)
		{
			if (digit_index > (new_digit_index - int_start))
			{
				int offset = int_start;
				int part1_len = new_digit_index - int_start;
				System.arraycopy(chars, 0, array, int_start, part1_len);
				offset += part1_len;

				//填充小数点
				array[offset++] = '.';

				int copy_len = digit_index - part1_len;
				System.arraycopy(chars, part1_len, array, offset, copy_len);
				offset += copy_len;

				copy_len = number_count - digit_index;
				System.arraycopy(chars, digit_index + 1, array, offset, copy_len);
			}
			else if (digit_index == (new_digit_index - int_start))
			{
				int offset = int_start;
				System.arraycopy(chars, 0, array, int_start, digit_index);
				offset += digit_index;
				//填充小数点
				array[offset++] = '.';
				System.arraycopy(chars, digit_index + 1, array, offset,
				                 number_count - digit_index);
			}
			else
			{
				int offset = int_start;
				System.arraycopy(chars, 0, array, int_start, digit_index);
				offset += digit_index;

				int part2_len = new_digit_index - int_start - digit_index;
				System.arraycopy(chars, digit_index + 1, array, offset, part2_len);
				offset += part2_len;

				//填充小数点
				array[offset++] = '.';

				System.arraycopy(chars, digit_index + 1 + part2_len, array, offset,
				                 number_count - digit_index - part2_len);
			}
		}
		else
		{
			System.arraycopy(chars, 0, array, int_start, digit_index);
			System.arraycopy(chars, digit_index + 1, array,
			                 int_start + digit_index, number_count - digit_index);
		}

		// 去掉首尾多余的 0
		int offset = 0;
		int length = array.length;

		int zero_count;
		// Trimming applies only when the point lies strictly inside the array, so "1500" keeps its
		// zeros. Leading zeros are stripped only when the point is past index 1; trailing zeros
		// are stripped whenever trimming applies.
		if (new_digit_index > 0 && new_digit_index < array.length)
		{
			// 处理浮点位
			if (new_digit_index > 1)
			{
				// 处理整数位
				zero_count = 0;
				for (int i = 0; i < array.length; i++)
				{
					if (array[i] != '0')
					{
						break;
					}
					zero_count++;
				}

				offset += zero_count;
				length -= zero_count;
			}

			// 处理小数位
			zero_count = 0;
			for (int i = array.length - 1; i >= 0; i--)
			{
				if (array[i] != '0')
				{
					break;
				}
				zero_count++;
			}

			length -= zero_count;
		}

		return String.valueOf(array, offset, length);
	}
}
