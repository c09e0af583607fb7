/*
 * Static helpers that read and write fixed-width fields in a byte array at a caller-supplied
 * offset. They handle signed integers of 1 to 8 bytes, floats and doubles, padded text in a chosen
 * encoding, and packed or zoned decimal numbers. Integers go big-endian when netorder is true,
 * which every overload without that flag uses, and little-endian otherwise. The 64-bit, float and
 * double routines all go through the 32-bit ones, the floating types as their raw bit patterns.
 * Nothing is stored between calls, and offsets and lengths are not checked beyond the array's own
 * index errors.
 */
package com.wk.conv.util;

import com.wk.lang.SystemException;
import com.wk.util.Encoding;
import com.wk.util.encoding.GBKConvert;

import java.io.UnsupportedEncodingException;

public final class PackUtils {

	/**
	 * Not instantiable; every member is static.
	 */
	private PackUtils() {
	}

	public static byte get_int8(byte[] buff, int current) {
		return buff[current];
	}
	
	public static void put_int8(byte[] buff, int current, int value) {
		buff[current] = (byte) value;
	}
	
	public static void put_int8(byte[] buff, int current, short value) {
		buff[current] = (byte) value;
	}
	
	public static void put_int8(byte[] buff, int current, byte value) {
		buff[current] = value;
	}
	
	public static short get_int16(byte[] buff, int current) {
		return get_int16(buff, current, true);
	}
	
	public static short get_int16(byte[] buff, int current, boolean netorder) {
		// Masking with 0xFF stops a negative byte from sign-extending, so both parts combine as
		// unsigned 0..255 values.
		int b1 = buff[current++] & 0xFF;
		int b2 = buff[current] & 0xFF;
		if (netorder) {
			// The short cast restores the sign, so bytes 0xFF 0xFE in network order read as
			// 0xFFFE, which is -2.
			return (short) ((b1 << 8) + b2);
		} else {
			return (short) ((b2 << 8) + b1);
		}
	}
	
	public static void put_int16(byte[] buff, int current, int value) {
		put_int16(buff, current, value, true);
	}
	
	public static void put_int16(byte[] buff, int current, int value, boolean netorder) {
		// Only the low 16 bits survive the cast, so 70000 (0x11170) is written as 0x1170.
		short s = (short) value;
		put_int16(buff, current, s, netorder);
	}
	
	public static void put_int16(byte[] buff, int current, short value) {
		put_int16(buff, current, value, true);
	}
	
	public static void put_int16(byte[] buff, int current, short value, boolean netorder) {
		// The byte casts keep the low eight bits of each shifted value, giving the high and low
		// halves of the short.
		byte b1 = (byte) (value >> 8);
		byte b2 = (byte) (value & 0xFF);
		if (netorder) {
			buff[current++] = b1;
			buff[current] = b2;
		} else {
			buff[current++] = b2;
			buff[current] = b1;
		}
	}
	
	public static int get_int24(byte[] buff, int current) {
		return get_int24(buff, current, true);
	}
	
	/**
	 * No sign extension happens at bit 23, so the result is always 0..16777215; bytes FF FF FF
	 * read as 16777215, not -1.
	 */
	public static int get_int24(byte[] buff, int current, boolean netorder) {
		int b1 = buff[current++] & 0xFF;
		int b2 = buff[current++] & 0xFF;
		int b3 = buff[current] & 0xFF;
		if (netorder) {
			return (b1 << 16) + (b2 << 8) + b3;
		} else {
			return (b3 << 16) + (b2 << 8) + b1;
		}
	}
	
	public static void put_int24(byte[] buff, int current, int value) {
		put_int24(buff, current, value, true);
	}
	
	public static void put_int24(byte[] buff, int current, int value, boolean netorder) {
		// Bits above the 24th are dropped by the byte cast, so only the low three bytes of value
		// are written.
		byte b1 = (byte) (value >> 16);
		byte b2 = (byte) ((value & 0xFF00) >> 8);
		byte b3 = (byte) (value & 0xFF);
		if (netorder) {
			buff[current++] = b1;
			buff[current++] = b2;
			buff[current] = b3;
		} else {
			buff[current++] = b3;
			buff[current++] = b2;
			buff[current] = b1;
		}
	}
	
	public static int get_int32(byte[] buff, int current) {
		return get_int32(buff, current, true);
	}
	
	public static int get_int32(byte[] buff, int current, boolean netorder) {
		int b1 = buff[current++] & 0xFF;
		int b2 = buff[current++] & 0xFF;
		int b3 = buff[current++] & 0xFF;
		int b4 = buff[current] & 0xFF;
		if (netorder) {
			// The first byte lands in the sign bit, so FF FF FF FF reads as -1. The shifted parts
			// share no bits, so adding them equals OR-ing them.
			return (b1 << 24) + (b2 << 16) + (b3 << 8) + b4;
		} else {
			return (b4 << 24) + (b3 << 16) + (b2 << 8) + b1;
		}
	}
	
	public static void put_int32(byte[] buff, int current, int value) {
		put_int32(buff, current, value, true);
	}
	
	public static void put_int32(byte[] buff, int current, int value, boolean netorder) {
		byte b1 = (byte) (value >> 24);
		byte b2 = (byte) ((value & 0xFF0000) >> 16);
		byte b3 = (byte) ((value & 0xFF00) >> 8);
		byte b4 = (byte) (value & 0xFF);
		if (netorder) {
			buff[current++] = b1;
			buff[current++] = b2;
			buff[current++] = b3;
			buff[current] = b4;
		} else {
			buff[current++] = b4;
			buff[current++] = b3;
			buff[current++] = b2;
			buff[current] = b1;
		}
	}
	
	public static long get_int64(byte[] buff, int current) {
		return get_int64(buff, current, true);
	}
	
	public static long get_int64(byte[] buff, int current, boolean netorder) {
		// treat each half as unsigned so the low word does not sign-extend into the high word
		long l1 = get_int32(buff, current, netorder) & 0xFFFFFFFFL;
		long l2 = get_int32(buff, current + 4, netorder) & 0xFFFFFFFFL;
		// In little-endian order, the first four bytes hold the low word, so l1 is the low half
		// and l2 the high half.
		if (netorder) {
			return (l1 << 32) + l2;
		} else {
			return (l2 << 32) + l1;
		}
	}
	
	public static void put_int64(byte[] buff, int current, long value) {
		put_int64(buff, current, value, true);
	}
	
	public static void put_int64(byte[] buff, int current, long value, boolean netorder) {
		int i1 = (int) (value >> 32);
		// The int cast keeps the low 32 bits; the high word comes from the shift above.
		int i2 = (int) (value & 0xFFFFFFFF);
		if (netorder) {
			put_int32(buff, current, i1, netorder);
			put_int32(buff, current + 4, i2, netorder);
		} else {
			put_int32(buff, current, i2, netorder);
			put_int32(buff, current + 4, i1, netorder);
		}
	}
	
	public static float get_float(byte[] buff, int current) {
		return get_float(buff, current, true);
	}
	
	public static float get_float(byte[] buff, int current, boolean netorder) {
		int val = get_int32(buff, current, netorder);
		// The 32 bits are taken as an IEEE 754 single, so a float written by put_float with the
		// same netorder reads back unchanged.
		return Float.intBitsToFloat(val);
	}
	
	public static void put_float(byte[] buff, int current, float value) {
		put_float(buff, current, value, true);
	}
	
	public static void put_float(byte[] buff, int current, float value, boolean netorder) {
		// floatToIntBits turns every NaN into one canonical pattern, so NaN payloads are not kept.
		int val = Float.floatToIntBits(value);
		put_int32(buff, current, val, netorder);
	}
	
	public static double get_double(byte[] buff, int current) {
		return get_double(buff, current, true);
	}
	
	public static double get_double(byte[] buff, int current, boolean netorder) {
		// The eight bytes are read as a long through get_int64 and then taken as an IEEE 754
		// double bit pattern.
		long val = get_int64(buff, current, netorder);
		return Double.longBitsToDouble(val);
	}
	
	public static void put_double(byte[] buff, int current, double value) {
		put_double(buff, current, value, true);
	}
	
	public static void put_double(byte[] buff, int current, double value, boolean netorder) {
		long val = Double.doubleToLongBits(value);
		put_int64(buff, current, val, netorder);
	}

	public static String get_string(byte[] buff, int current, int length) {
		// The defaults are GBK, a space fill and left alignment, so only trailing spaces are
		// trimmed.
		return get_string(buff, current, length, Encoding.GBK, ' ', true);
	}
	
	public static String get_string(byte[] buff, int current, int length, Encoding encoding) {
		return get_string(buff, current, length, encoding, ' ', true);
	}
	
	public static String get_string(byte[] buff, int current, int length, Encoding encoding, char fill) {
		return get_string(buff, current, length, encoding, fill, true);
	}

	/**
	 * Decodes exactly length bytes from current, then strips fill characters from one side only.
	 * Left alignment strips trailing fill and right alignment strips leading fill. For example,
	 * "AB  " becomes "AB" when left-aligned. A field made only of fill yields an empty string
	 * either way.
	 */
	public static String get_string(byte[] buff, int current, int length, Encoding encoding, char fill, boolean left_align) {
		byte[] buffer = new byte[length];
		System.arraycopy(buff, current, buffer, 0, length);
		String str = "";
		try {
			// For the two EBCDIC encodings, EBC2GBK converts the bytes into a buffer of the same
			// size. Only the count it returns is decoded, as GBK.
			if (encoding == Encoding.EBCDIC_ASC || encoding == Encoding.EBCDIC_GBK) {
				byte[] temp = new byte[length];
				int ebc_length = GBKConvert.EBC2GBK(buffer, temp);
				str = new String(temp, 0, ebc_length, "GBK");
			} else {
				str = new String(buffer, encoding.getCharset());
			}
		} catch (UnsupportedEncodingException e) {
			// If decoding reports an unsupported charset, the raw field bytes are read as
			// ISO8859_1, one char per byte.
			try {
				str = new String(buff, current, length, "ISO8859_1");
			} catch (UnsupportedEncodingException e1) {
			}
		}
		int len = str.length();
		int start = 0;
		int end = len - 1;
		if (left_align) {
			for (; end >= 0; end--) {
				if (str.charAt(end) != fill) {
					break;
				}
			}
		} else {
			for (; start < len; start++) {
				if (str.charAt(start) != fill) {
					break;
				}
			}
		}
		// Left-aligned, start stays 0. Right-aligned, end stays len-1. When every char is fill,
		// the bounds meet and the substring is empty.
		return str.substring(start, end + 1);
	}
	
	/**
	 * Same decoding as get_string, but fill characters are kept, so the result keeps the field's
	 * padding.
	 */
	public static String get_string_untrim(byte[] buff, int current, int length, Encoding encoding) {
		byte[] buffer = new byte[length];
		System.arraycopy(buff, current, buffer, 0, length);
		String str = "";
		try {
			if (encoding == Encoding.EBCDIC_ASC || encoding == Encoding.EBCDIC_GBK) {
				byte[] temp = new byte[length];
				int ebc_length = GBKConvert.EBC2GBK(buffer, temp);
				str = new String(temp, 0, ebc_length, "GBK");
			} else {
				str = new String(buffer, encoding.getCharset());
			}
		} catch (UnsupportedEncodingException e) {
			try {
				str = new String(buff, current, length, "ISO8859_1");
			} catch (UnsupportedEncodingException e1) {
			}
		}
		return str;
	}

	public static void put_string(byte[] buff, int current, String value, int length) {
		// The defaults are GBK, a space fill and left alignment.
		put_string(buff, current, value, length, Encoding.GBK, ' ', true);
	}
	
	public static void put_string(byte[] buff, int current, String value, int length, Encoding encoding) {
		put_string(buff, current, value, length, encoding, ' ', true);
	}
	
	public static void put_string(byte[] buff, int current, String value, int length, Encoding encoding, char fill) {
		put_string(buff, current, value, length, encoding, fill, true);
	}
	
	/**
	 * Writes value into exactly length bytes, padded with the encoded fill byte on the right
	 * (left_align) or on the left. For example, "12" with length 5, fill '0' and right alignment
	 * gives "00012". A null value is written as all fill, a null encoding means GBK, and a length
	 * of zero or less writes nothing.
	 */
	public static void put_string(byte[] buff, int current, String value, int length, Encoding encoding, char fill, boolean left_align) {
		if (length <= 0) {
			return;
		}
		if (value == null) {
			value = "";
		}
		if (encoding == null) {
			encoding = Encoding.GBK;
		}
		boolean ebcdic = false;
		boolean gbk = false;
		if (encoding == Encoding.EBCDIC_ASC || encoding == Encoding.EBCDIC_GBK) {
			ebcdic = true;
		} else {
			if (encoding == Encoding.GBK || encoding == Encoding.GB2312) {
				gbk = true;
			}
		}
		byte[] bv = null;
		try {
			if (ebcdic) {
				byte[] gbk_bytes = value.getBytes("GBK");
				// The EBCDIC output buffer is twice the GBK byte count to leave room for the
				// conversion. Only the length GBK2EBC returns is kept.
				byte[] temp = new byte[gbk_bytes.length * 2];
				int ebc_length = GBKConvert.GBK2EBC(gbk_bytes, temp);
				bv = new byte[ebc_length];
				System.arraycopy(temp, 0, bv, 0, ebc_length);
			} else {
				bv = value.getBytes(encoding.getCharset());
			}
		} catch (UnsupportedEncodingException e) {
			try {
				bv = value.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e1) {
			}
		}
		// bv stays null only if both the chosen charset and the ISO8859_1 fallback fail.
		if (bv == null) {
			throw new SystemException("SYS_UNREACHABLE");
		}
		int len = bv.length;
		int end = len - 1;
		// The limit counts encoded bytes, not chars. Each GBK-encoded Chinese character takes two
		// bytes, and over-long values throw instead of being cut.
		if (len > length) {
			throw new SystemException("SYS_CONV_PACK_REAL_LENGTH_EXCEED_LENGTH")
				.addScene("Length", length)
				.addScene("RealLength", len);
		}
		end++;
		if (end < 0) {
			end = 0;
		}
		// The fill char is encoded the same way as the value, and its first byte pads the field.
		// (byte) fill is used only when no encoding produced bytes.
		String fillstr = String.valueOf(new char[] {fill});
		byte[] fillbv = null;
		try {
			if (ebcdic) {
				byte[] gbk_bytes = fillstr.getBytes("GBK");
				fillbv = new byte[gbk_bytes.length * 2];
				GBKConvert.GBK2EBC(gbk_bytes, fillbv);
			} else {
				fillbv = fillstr.getBytes(encoding.getCharset());
			}
		} catch (UnsupportedEncodingException e) {
			try {
				fillbv = fillstr.getBytes("ISO8859_1");
			} catch (UnsupportedEncodingException e1) {
			}
		}
		byte fillbyte = fillbv == null ? (byte) fill : fillbv[0];
		if (left_align) {
			if (end > 0) {
				System.arraycopy(bv, 0, buff, current, end);
				current += end;
			}
			for (int i = 0; i < length - end; i++) {
				buff[i + current] = fillbyte;
			}
		} else {
			// Right alignment pads the leading length-end bytes first, then copies the value so it
			// ends at the field's last byte.
			for (int i = 0; i < length - end; i++) {
				buff[i + current] = fillbyte;
			}
			if (end > 0) {
				System.arraycopy(bv, 0, buff, current + length - end, end);
			}
		}
	}
	
	/**
	 * Reads a packed decimal with two digit nibbles per byte, where the last byte's low nibble is
	 * the sign. length is the digit count and scale the number of fraction digits. For example,
	 * 0x12 0x34 0x5C with length 5 and scale 2 gives digits 1,2,3,4,5 and returns 123.45.
	 */
	public static double get_pack_decimal(byte[] buff, int current, int length, int scale) {
		byte[] dec = new byte[64];
		long intPart = 0;
		double decPart = 0.0;
		// An even digit count is raised by one so that the digits plus the sign nibble fill whole
		// bytes; lengths 4 and 5 both use 3 bytes.
		if (length % 2 == 0) {
			length++;
		}
		int total = length / 2 + 1;
		int i;
		int j;
		int cur_byte;
		boolean negative;
		// The sign byte is the last one. Its high nibble is the final digit and goes to
		// dec[length]; dec holds 64 entries, so length must stay below 64.
		cur_byte = buff[current + total - 1];
		if (cur_byte < 0) {
			cur_byte += 256;
		}
		// Sign nibble F or C means positive and D means negative. Any other sign, or a digit
		// nibble of A or higher, throws with the byte's offset.
		if ((cur_byte & 0x0F) == 0x0F || (cur_byte & 0x0F) == 0x0C) {
			negative = false;
			if ((cur_byte & 0xF0) < 0xA0) {
				dec[length] = (byte) ((cur_byte & 0xF0) >> 4);
			} else {
				throw new SystemException("SYS_CONV_UNPACK_PACK_DECIMAL_INVALID_DECIMAL_CHAR")
					.addScene("Offset", current + total - 1)
					.addScene("ByteValue", new StringBuilder()
						.append("0x").append(Integer.toHexString(cur_byte)).toString());
			}
		} else {
			if ((cur_byte & 0x0F) == 0x0D) {
				negative = true;
				if ((cur_byte & 0xF0) < 0xA0) {
					dec[length] = (byte) ((cur_byte & 0xF0) >> 4);
				} else {
					throw new SystemException("SYS_CONV_UNPACK_PACK_DECIMAL_INVALID_DECIMAL_CHAR")
						.addScene("Offset", current + total - 1)
						.addScene("ByteValue", new StringBuilder()
							.append("0x").append(Integer.toHexString(cur_byte)).toString());
				}
			} else {
				throw new SystemException("SYS_CONV_UNPACK_PACK_DECIMAL_INVALID_DECIMAL_CHAR")
					.addScene("Offset", current + total - 1)
					.addScene("ByteValue", new StringBuilder()
						.append("0x").append(Integer.toHexString(cur_byte)).toString());
			}
		}
		// Digits fill dec from index 1, so dec[1..length] is the whole number from most to least
		// significant.
		j = 1;
		for (i = current; i < current + total - 1; i++) {
			cur_byte = buff[i];
			if (cur_byte < 0) {
				cur_byte += 256;
			}
			if ((cur_byte & 0x0F) < 0x0A) {
				if ((cur_byte & 0xF0) < 0xA0) {
					dec[j++] = (byte) ((cur_byte & 0xF0) >> 4);
					dec[j++] = (byte) (cur_byte & 0x0F);
				} else {
					throw new SystemException("SYS_CONV_UNPACK_PACK_DECIMAL_INVALID_DECIMAL_CHAR")
						.addScene("Offset", i)
						.addScene("ByteValue", new StringBuilder()
							.append("0x").append(Integer.toHexString(cur_byte)).toString());
				}
			} else {
				throw new SystemException("SYS_CONV_UNPACK_PACK_DECIMAL_INVALID_DECIMAL_CHAR")
					.addScene("Offset", i)
					.addScene("ByteValue", new StringBuilder()
						.append("0x").append(Integer.toHexString(cur_byte)).toString());
			}
		}
		// The first length-scale digits form the integer part.
		for (i = 1; i < length + 1 - scale; i++) {
			intPart = intPart * 10 + dec[i];
		}
		// Going backward from the last digit, each step adds a digit and divides by ten. For 4
		// then 5 this gives (0+5)/10 = 0.5, then (0.5+4)/10 = 0.45.
		for (i = length; i >= length + 1 - scale; i--) {
			decPart = (decPart + dec[i]) / 10.0;
		}
		double value = intPart + decPart;
		if (negative) {
			value = -value;
		}
		return value;
	}
	
	/**
	 * Writes the value as packed decimal in (length+1)/2 bytes. The fraction is rounded half up to
	 * scale digits and the magnitude is split into digits.
	 */
	public static void put_pack_decimal(byte[] buff, int current, double value, int length, int scale) {
		byte[] dec = new byte[64];
		long intPart = 0;
		double remainder = 0.0;
		long decPart = 0;
		boolean negative = false;
		if (length % 2 == 0) {
			length++;
		}
		int i;
		int j;
		if (value < 0) {
			negative = true;
			value = -value;
		}
		intPart = (long) value;
		remainder = value - intPart;
		for (i = 0; i < scale; i++) {
			remainder *= 10.0;
		}
		decPart = (long) (remainder);
		remainder -= decPart;
		// Rounding can carry into the integer part. With scale 0, 2.5 gives decPart 1, which
		// reaches unit 1, so intPart becomes 3 and decPart 0.
		if (remainder >= 0.5) {
			decPart++;
		}
		long unit = 1;
		for (i = 0; i < scale; i++) {
			unit *= 10;
		}
		if (decPart >= unit) {
			intPart++;
			decPart -= unit;
		}
		// Integer digits are filled from the right into dec[0..length-scale-1]. Any higher digits
		// that do not fit are dropped.
		for (i = length - scale - 1; i >= 0; i--) {
			int ch = (int) (intPart % 10);
			dec[i] = (byte) ch;
			intPart = intPart / 10;
		}
		for (i = length - 1; i >= length - scale; i--) {
			int ch = (int) (decPart % 10);
			dec[i] = (byte) ch;
			decPart /= 10;
		}
		// The sign nibble follows the last digit: D for negative and F otherwise.
		if (negative) {
			dec[length] = (byte) 0x0D;
		} else {
			dec[length] = (byte) 0x0F;
		}
		j = current;
		// Each pass packs dec[i] and dec[i+1] into one byte and advances i by two. Because length
		// is odd, the last byte pairs the final digit with the sign, so 123.45 becomes 0x12 0x34
		// 0x5F.
		for (i = 0; i < length; i++) {
			int c1 = dec[i];
			int c2 = dec[i + 1];
			buff[j++] = (byte) ((c1 << 4) | c2);
			i++;
		}
	}
	
	/**
	 * Reads a zoned decimal: one digit per byte in the low nibble with zone F, and the sign held
	 * in the last byte's zone. The byte 0x40 counts as 0xF0, a zero digit. For example, F1 F2 D3
	 * with length 3 and scale 1 gives -12.3.
	 */
	public static double get_zone_decimal(byte[] buff, int current, int length, int scale) {
		int ch;
		int i;
		long intPart = 0;
		double floatPart = 0.0;
		boolean negative = false;
		for (i = current; i < current + length - scale; i++) {
			ch = buff[i];
			if (ch < 0) {
				ch += 256;
			}
			if (ch == 0x40) {
				ch = 0xF0;
			}
			if ((ch & 0x0F) < 0x0A && (ch & 0xF0) == 0xF0) {
				// plain zoned digit
			} else {
				// When scale is 0, the last byte falls inside this loop and may carry a sign zone
				// of C or higher. Any other byte must have zone F.
				if (i == current + length - 1) {
					if ((ch & 0x0F) < 0x0A && (ch & 0xF0) >= 0xC0) {
						if ((ch & 0xF0) == 0xC0 || (ch & 0xF0) == 0xF0) {
							negative = false;
						} else {
							negative = true;
						}
					} else {
						throw new SystemException("SYS_CONV_UNPACK_ZONE_DECIMAL_INVALID_DECIMAL_CHAR")
							.addScene("Offset", i)
							.addScene("ByteValue", new StringBuilder()
								.append("0x").append(Integer.toHexString(ch)).toString());
					}
				} else {
					throw new SystemException("SYS_CONV_UNPACK_ZONE_DECIMAL_INVALID_DECIMAL_CHAR")
						.addScene("Offset", i)
						.addScene("ByteValue", new StringBuilder()
							.append("0x").append(Integer.toHexString(ch)).toString());
				}
			}
			ch = ch & 0x0F;
			intPart = intPart * 10 + ch;
		}
		if (scale > 0) {
			// When scale is positive, the last byte holds both the sign zone and the least
			// significant fraction digit.
			ch = buff[current + length - 1];
			if (ch < 0) {
				ch += 256;
			}
			if (ch == 0x40) {
				ch = 0xF0;
			}
			if ((ch & 0x0F) < 0x0A && (ch & 0xF0) >= 0xC0) {
				// zone C or F is positive, any other sign zone is negative
				if ((ch & 0xF0) == 0xC0 || (ch & 0xF0) == 0xF0) {
					negative = false;
				} else {
					negative = true;
				}
			} else {
				throw new SystemException("SYS_CONV_UNPACK_ZONE_DECIMAL_INVALID_DECIMAL_CHAR")
					.addScene("Offset", current + length - 1)
					.addScene("ByteValue", new StringBuilder()
						.append("0x").append(Integer.toHexString(ch)).toString());
			}
			// The fraction starts from the last digit, and each earlier fraction byte is added and
			// divided by ten, as in get_pack_decimal.
			floatPart = (ch & 0x0F) / 10.0;
			for (i = current + length - 2; i >= current + length - scale; i--) {
				ch = buff[i];
				if (ch < 0) {
					ch += 256;
				}
				if (ch == 0x40) {
					ch = 0xF0;
				}
				if ((ch & 0x0F) < 0x0A && (ch & 0xF0) == 0xF0) {
					// plain zoned digit
				} else {
					throw new SystemException("SYS_CONV_UNPACK_ZONE_DECIMAL_INVALID_DECIMAL_CHAR")
						.addScene("Offset", i)
						.addScene("ByteValue", new StringBuilder()
							.append("0x").append(Integer.toHexString(ch)).toString());
				}
				ch = ch & 0x0F;
				floatPart = (floatPart + ch) / 10.0;
			}
		}
		double value = intPart + floatPart;
		if (negative) {
			value = -value;
		}
		return value;
	}
	
	/**
	 * Writes exactly length bytes as zoned digits (0xF0 plus the digit). The rounding and integer
	 * carry are the same as in put_pack_decimal, and integer digits that do not fit are dropped.
	 */
	public static void put_zone_decimal(byte[] buff, int current, double value, int length, int scale) {
		long intPart = 0;
		double remainder = 0.0;
		long decPart = 0;
		boolean negative = false;
		int i;
		int ch;
		if (value < 0) {
			negative = true;
			value = -value;
		}
		intPart = (long) value;
		remainder = value - intPart;
		for (i = 0; i < scale; i++) {
			remainder *= 10.0;
		}
		decPart = (long) (remainder);
		remainder -= decPart;
		if (remainder >= 0.5) {
			decPart++;
		}
		long unit = 1;
		for (i = 0; i < scale; i++) {
			unit *= 10;
		}
		if (decPart >= unit) {
			intPart++;
			decPart -= unit;
		}
		for (i = current + length - scale - 1; i >= current; i--) {
			ch = (int) (intPart % 10);
			buff[i] = (byte) (ch + 0xF0);
			intPart = intPart / 10;
		}
		for (i = current + length - 1; i >= current + length - scale; i--) {
			ch = (int) (decPart % 10);
			buff[i] = (byte) (ch + 0xF0);
			decPart /= 10;
		}
		if (negative) {
			// turn the last zone from F into D to mark a negative value
			buff[current + length - 1] &= (byte) 0xDF;
		}
	}
}
