/*
 * Formats values into a StringBuffer following printf-style format strings. parseFormatString
 * turns a format string into an array of instances, each either a literal-text piece or one
 * conversion spec with its flags, width and precision, and the array is cached per format string
 * in a static table. sprintf walks that array, appends literal text as is, takes '*' width or
 * precision values from the argument enumeration, then takes the value itself and hands it to
 * format_d, format_s, format_f or format_x. Every overload ends in the Enumeration variant, with
 * arrays wrapped in ArrayEnumerator, and arguments are consumed strictly in spec order.
 */
package com.wk.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

public class SprintfHelper {

	/**
	 * Maps a format string to its parsed spec array; entries are never removed and every later
	 * call with the same format reuses the same instances, so those instances must not be changed
	 * while formatting.
	 */
	private static Hashtable cache = new Hashtable();

	private Integer width;

	/**
	 * Set when the width was written as '*', meaning the real width is read from the next argument
	 * at format time.
	 */
	private boolean widthStar = false;
	private Integer precision;
	private boolean precisionStar = false;
	private char conversion;
	/**
	 * Non-null marks a literal-text piece, which sprintf appends without reading any argument.
	 */
	private String string_value = null;
	private boolean leftJustified;
	private boolean showSign;
	private boolean extraSpace;
	private boolean altForm;
	private boolean zeroPadding;

	public static String sprintf(final String format, final Object replaceStr) {
		final StringBuffer buffer = new StringBuffer();
		sprintf(format, new Object[] { replaceStr }, buffer);
		return buffer.toString();
	}

	public static String sprintf(final String format, final Object[] args) {
		final StringBuffer buffer = new StringBuffer();
		sprintf(format, args, buffer);
		return buffer.toString();
	}

	public static String sprintf(final String format, final Enumeration args) {
		final StringBuffer buffer = new StringBuffer();
		sprintf(format, args, buffer);
		return buffer.toString();
	}

	public static void sprintf(final String format, final Object replaceStr,
			final StringBuffer buffer) {
		sprintf(format, new Object[] { replaceStr }, buffer);
	}

	public static void sprintf(final String format, final Object[] args,
			final StringBuffer buffer) {
		sprintf(format, new ArrayEnumerator(args), buffer);
	}

	public static void sprintf(final String format, final Enumeration args,
			final StringBuffer buffer) {

		SprintfHelper[] specs = (SprintfHelper[]) cache.get(format);
		if (specs == null) {
			specs = parseFormatString(format);
			cache.put(format, specs);
		}

		boolean expectPrint = false;
		for (int i = 0; i < specs.length; ++i) {
			SprintfHelper spec = specs[i];
			Object arg;
			if (spec.string_value != null) {
				buffer.append(spec.string_value);
			} else {
				// Star specs come from the shared cache, so width and precision are written into a
				// copy; writing into the cached spec would leave the first call's values in place
				// for later calls.
				if (spec.numStars() > 0) {
					spec = spec.copySpec();
				}
				// Star values are read before the value they apply to, width before precision, and
				// each is cast to Integer, so any other type there throws ClassCastException.
				switch (spec.numStars()) {
				case 1:
					arg = args.nextElement();
					if (spec.widthStar) {
						spec.width = (Integer) arg;
					} else {
						spec.precision = (Integer) arg;
					}
					break;
				case 2:
					arg = args.nextElement();
					spec.width = (Integer) arg;
					arg = args.nextElement();
					spec.precision = (Integer) arg;
					break;
				}
				switch (spec.conversion) {
				case 'd':
				case 'i':
					arg = args.nextElement();
					spec.format_d(arg, buffer);
					break;
				case 's':
					arg = args.nextElement();
					spec.format_s(arg, buffer);
					break;
				case 'f':
					arg = args.nextElement();
					spec.format_f(arg, buffer);
					break;
				case 'x':
					arg = args.nextElement();
					spec.format_x(arg, buffer, true);
					break;
				case 'X':
					arg = args.nextElement();
					spec.format_x(arg, buffer, false);
					break;
				}
			}
		}
	}

	private SprintfHelper(final String string) {
		this.string_value = string;
	}

	/**
	 * theWidth holds all text between the flags and the conversion letter. Flags are only tested
	 * for presence, so repeating one changes nothing, and a space flag is ignored when '+' is also
	 * given because the sign takes that position.
	 */
	private SprintfHelper(final String flags, final String theWidth,
			final char theConversion) {
		conversion = theConversion;
		leftJustified = (flags.indexOf('-') != -1);
		showSign = (flags.indexOf('+') != -1);
		extraSpace = ((flags.indexOf(' ') != -1) && (!showSign));
		altForm = (flags.indexOf('#') != -1);
		zeroPadding = (flags.indexOf('0') != -1);
		if (theWidth.length() > 0) {
			final String origWidth;
			final String precisionString;

			String widthString;

			// "8.3" gives width 8 and precision 3, and "8." or "." gives precision 0.
			final int pointPosition = theWidth.indexOf(".");
			if (pointPosition == -1) {
				origWidth = theWidth;
				precisionString = null;
			} else if (pointPosition == 0) {
				precisionString = (theWidth.length() == 1) ? "0" : theWidth.substring(1);
				origWidth = null;
			} else if (pointPosition == (theWidth.length() - 1)) {
				origWidth = theWidth.substring(0, pointPosition);
				precisionString = "0";
			} else {
				origWidth = theWidth.substring(0, pointPosition);
				precisionString = theWidth.substring(pointPosition + 1);
			}
			if (origWidth != null) {
				widthString = origWidth;
				if (widthString.equals("*")) {
					widthStar = true;
				} else {
					// Any text other than digits or a lone '*', for example a length letter as in
					// "%ld", makes the Integer constructor throw NumberFormatException while the
					// format is parsed.
					width = new Integer(widthString);
				}
			}
			if (precisionString != null) {
				widthString = precisionString;
				if (widthString.equals("*")) {
					precisionStar = true;
				} else {
					precision = new Integer(widthString);
				}
			}
		}
	}

	public int numStars() {
		int retVal = 0;
		if (widthStar) {
			++retVal;
		}
		if (precisionStar) {
			++retVal;
		}
		return retVal;
	}

	/**
	 * The copy keeps string_value null, so sprintf still treats it as a conversion spec.
	 */
	private SprintfHelper copySpec() {
		final SprintfHelper copy = new SprintfHelper((String) null);
		copy.width = width;
		copy.widthStar = widthStar;
		copy.precision = precision;
		copy.precisionStar = precisionStar;
		copy.conversion = conversion;
		copy.leftJustified = leftJustified;
		copy.showSign = showSign;
		copy.extraSpace = extraSpace;
		copy.altForm = altForm;
		copy.zeroPadding = zeroPadding;
		return copy;
	}

	/**
	 * Scans one character at a time, collecting literal text and merging adjacent runs into one
	 * piece that is stored only just before a conversion spec and at the end. On '%' an inner loop
	 * collects flag and width text until a conversion letter or a second '%', and "%%" adds one
	 * '%' to the literal text. For example, "a%5.2fb" yields the literal "a", a spec with width 5,
	 * precision 2 and conversion 'f', then the literal "b".
	 */
	public static SprintfHelper[] parseFormatString(final String formatString) {
		String flagsString;
		String widthString;
		final Vector specs = new Vector();
		char ch;
		int idx;

		idx = 0;
		String theStringValue = "";
		while (idx < formatString.length()) {
			ch = formatString.charAt(idx++);
			switch (ch) {
			case '%':
				flagsString = "";
				widthString = "";
				// If the string ends inside a spec, as in a trailing "%5", the flags and width
				// gathered so far are dropped without an error.
				innerLoop: while (idx < formatString.length()) {
					ch = formatString.charAt(idx++);
					switch (ch) {
					case '-':
					case '+':
					case ' ':
					case '#':
						flagsString += ch;
						break;
					// A '0' counts as a flag only before any width text, so "%08d" gives the zero
					// flag with width 8, while "%10d" keeps both digits as width 10.
					case '0':
						if (widthString.equals("")) {
							flagsString += ch;
						} else {
							widthString = widthString + ch;
						}
						break;
					case '*':
						widthString = widthString + ch;
						break;
					case '%':
						theStringValue += ch;
						break innerLoop;
					case 'c':
					case 'd':
					case 'i':
					case 'o':
					case 'x':
					case 'X':
					case 'u':
					case 'f':
					case 'e':
					case 'E':
					case 'g':
					case 'G':
					case 's':
						if (!theStringValue.equals("")) {
							specs.addElement(new SprintfHelper(theStringValue));
							theStringValue = "";
						}
						specs.addElement(new SprintfHelper(flagsString,
								widthString, ch));
						break innerLoop;
					default:
						widthString = widthString + ch;
						break;
					}
				}
				break;
			default:
				theStringValue += ch;
				break;
			}
		}
		if (!theStringValue.equals("")) {
			specs.addElement(new SprintfHelper(theStringValue));
		}
		final SprintfHelper[] retVal = new SprintfHelper[specs.size()];
		specs.copyInto(retVal);
		return retVal;
	}

	/**
	 * Works on the bare digits first: appends toString, removes a leading '-', zero-fills to the
	 * precision (default 1), puts the sign back, then pads to the larger of width and precision.
	 * For "%06d" with -42 the digits are "42", the sign gives "-42", and three zeros go after the
	 * sign to give "-00042".
	 */
	private final void format_d(final Object arg, final StringBuffer buf) {
		final Number n = (Number) arg;
		final int begin_pos = buf.length();
		buf.append(n.toString());
		final boolean negative = buf.charAt(begin_pos) == '-';
		if (negative) {
			buf.deleteCharAt(begin_pos);
		}

		final int width_val = getValue(width, 0);
		final int prec_val = getValue(precision, 1);
		final int length = buf.length() - begin_pos;
		final int deltaPrec = prec_val - length;

		if (deltaPrec > 0) {
			for (int i = 0; i < deltaPrec; ++i) {
				buf.insert(begin_pos, '0');
			}
		}

		if (showSign) {
			final char sign = negative ? '-' : '+';
			buf.insert(begin_pos, sign);
		} else if (extraSpace) {
			final char space = negative ? '-' : ' ';
			buf.insert(begin_pos, space);
		} else if (negative) {
			buf.insert(begin_pos, '-');
		}

		final int total_length = (width_val > prec_val) ? width_val : prec_val;

		if (total_length <= buf.length() - begin_pos) {
			return;
		}

		final int deltaWidth = total_length - (buf.length() - begin_pos);
		if (leftJustified) {
			for (int i = 0; i < deltaWidth; ++i) {
				buf.append(' ');
			}
		} else {
			// Zero padding applies only when no precision was given; with a precision the width is
			// filled with spaces. Zeros go after any sign character so the sign stays first.
			if (zeroPadding && (precision == null)) {
				int offset = begin_pos;
				if (showSign || extraSpace || negative) {
					offset++;
				}
				for (int i = 0; i < deltaWidth; ++i) {
					buf.insert(offset, '0');
				}
			} else {
				for (int i = 0; i < deltaWidth; ++i) {
					buf.insert(begin_pos, ' ');
				}
			}
		}
	}

	/**
	 * The precision, when given, cuts the text to at most that many characters and the width pads
	 * it with spaces. For "%-6.3s" with "abcdef" the text is cut to "abc" and three spaces follow;
	 * when the text is already wider, delta is negative and no padding is added.
	 */
	private final void format_s(final Object arg, final StringBuffer buf) {
		final int begin_pos = buf.length();
		buf.append(arg.toString());
		final int prec = Math.min(getValue(precision, buf.length() - begin_pos),
				buf.length() - begin_pos);
		final int width_val = getValue(width, 0);
		final int delta = width_val - prec;
		buf.setLength(prec + begin_pos);
		if (leftJustified) {
			for (int i = 0; i < delta; ++i) {
				buf.append(' ');
			}
		} else {
			for (int i = 0; i < delta; ++i) {
				buf.insert(begin_pos, ' ');
			}
		}
	}

	/**
	 * The precision defaults to 6 decimal places and the digits come from adjDoublePrecision.
	 * Unlike format_d, zero padding is used here even when a precision is given.
	 */
	private final void format_f(final Object arg, final StringBuffer buf) {
		final int begin_pos = buf.length();
		final Number n = (Number) arg;
		final int width_val;
		final int prec_val;
		prec_val = getValue(precision, 6);
		width_val = getValue(width, 0);

		buf.append(adjDoublePrecision(n, prec_val));
		final boolean negative = buf.charAt(begin_pos) == '-';
		if (negative) {
			buf.deleteCharAt(begin_pos);
		}

		if (showSign) {
			final char sign = negative ? '-' : '+';
			buf.insert(begin_pos, sign);
		} else if (extraSpace) {
			final char space = negative ? '-' : ' ';
			buf.insert(begin_pos, space);
		} else if (negative) {
			buf.insert(begin_pos, '-');
		}
		if (width_val <= buf.length() - begin_pos) {
			return;
		}

		final int deltaWidth = width_val - (buf.length() - begin_pos);
		if (leftJustified) {
			for (int i = 0; i < deltaWidth; ++i) {
				buf.append(' ');
			}
		} else {
			if (zeroPadding) {
				int offset = begin_pos;
				if (showSign || extraSpace || negative) {
					offset++;
				}
				for (int i = 0; i < deltaWidth; ++i) {
					buf.insert(offset, '0');
				}
			} else {
				for (int i = 0; i < deltaWidth; ++i) {
					buf.insert(begin_pos, ' ');
				}
			}
		}
	}

	private final void format_x(final Object arg, final StringBuffer buf,
			final boolean lowerCase) {
		final int begin_pos = buf.length();
		// The value must be an Integer; negative values print as their 32-bit two's-complement
		// form, so -1 gives "ffffffff".
		final int n = ((Integer) arg).intValue();
		if (lowerCase) {
			buf.append(Integer.toHexString(n));
		} else {
			buf.append(Integer.toHexString(n).toUpperCase());
		}

		final int width_val = getValue(width, 0);
		final int prec_val = getValue(precision, 1);
		final int length = buf.length() - begin_pos;
		final int deltaPrec = prec_val - length;

		if (deltaPrec > 0) {
			for (int i = 0; i < deltaPrec; ++i) {
				buf.insert(begin_pos, '0');
			}
		}

		final int total_length = (width_val > prec_val) ? width_val : prec_val;

		if (total_length <= buf.length() - begin_pos) {
			return;
		}

		final int deltaWidth = total_length - (buf.length() - begin_pos);
		if (leftJustified) {
			for (int i = 0; i < deltaWidth; ++i) {
				buf.append(' ');
			}
		} else {
			if (zeroPadding && (precision == null)) {
				// Hex output carries no sign, so zeros go at the start.
				final int offset = begin_pos;
				for (int i = 0; i < deltaWidth; ++i) {
					buf.insert(offset, '0');
				}
			} else {
				for (int i = 0; i < deltaWidth; ++i) {
					buf.insert(begin_pos, ' ');
				}
			}
		}
	}

	/**
	 * Returns the given default when width or precision was not set.
	 */
	private static int getValue(final Integer i, final int valueWhenNull) {
		if (i == null) {
			return valueWhenNull;
		}
		return i.intValue();
	}

	/**
	 * Builds a plain decimal string with exactly the requested number of decimal places, padding
	 * the fraction with zeros or rounding it. A value with no decimal point, such as Integer 7, is
	 * treated as having the fraction "0", so precision 6 gives "7.000000".
	 */
	private static StringBuffer adjDoublePrecision(final Number n,
			final int precision) {
		final String text = n.toString();
		// Exponent notation is expanded so the digits can be split at the point.
		final String s = (text.indexOf('E') == -1) ? text
				: new BigDecimal(text).toPlainString();
		final int decPlaces;
		final String integralPart;
		final String fractionalPart;

		final int posDecimalPoint = s.indexOf('.');
		if (posDecimalPoint == -1) {
			integralPart = s;
			fractionalPart = "0";
		} else {
			integralPart = s.substring(0, posDecimalPoint);
			fractionalPart = s.substring(posDecimalPoint + 1);
		}
		decPlaces = fractionalPart.length();

		if (decPlaces < precision) {
			final StringBuffer b = new StringBuffer(integralPart + "."
					+ fractionalPart);
			for (int i = decPlaces; i < precision; ++i) {
				b.append('0');
			}
			return b;
		}
		// With precision 0 a fraction of just "0" is dropped entirely, so 2.0 gives "2" rather
		// than "2.0".
		if ((precision == 0) && fractionalPart.equals("0")) {
			return new StringBuffer(integralPart);
		}
		// Rounds by scaling by 10^precision, applying Math.rint (ties go to the even neighbour),
		// and scaling back, then re-checks the result by recursion, since the rounded double can
		// print with fewer digits. For 3.14159 at precision 2, 314.159 rounds to 314, giving 3.14;
		// for 2.5 at precision 0 rint gives 2.0, and the recursive call returns "2".
		if (decPlaces > precision) {
			final double toBeRounded = (new Double(integralPart + "."
					+ fractionalPart)).doubleValue();
			double adjusted = toBeRounded * Math.pow(10, precision);
			adjusted = Math.rint(adjusted);
			adjusted /= Math.pow(10, precision);
			return adjDoublePrecision(new Double(adjusted), precision);
		}

		return new StringBuffer(integralPart + "." + fractionalPart);
	}

	/**
	 * A sequential cursor over an array for use as the argument source of sprintf.
	 */
	private static class ArrayEnumerator implements Enumeration, Serializable,
			Cloneable {

		private Object[] array;
		private int idx;

		public ArrayEnumerator(final Object[] s) {
			array = s;
			idx = 0;
		}

		public boolean hasMoreElements() {
			if (idx < array.length) {
				return true;
			}
			return false;
		}

		/**
		 * Running past the end becomes NoSuchElementException, the exception the Enumeration
		 * contract uses for exhaustion.
		 */
		public Object nextElement() {
			try {
				return array[idx++];
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new NoSuchElementException();
			}
		}

		/**
		 * Gives the index of the element returned last, and throws if nextElement has not yet been
		 * called.
		 */
		public int which() {
			if (idx == 0) {
				throw new ArrayIndexOutOfBoundsException();
			}
			return idx - 1;
		}

		/**
		 * Object.clone makes a shallow copy, so the clone shares the array but moves its own
		 * cursor.
		 */
		public synchronized Object clone() {
			try {
				return super.clone();
			} catch (CloneNotSupportedException cnse) {
				throw new RuntimeException("Contents of enum not cloneable"
						+ cnse);
			}

		}
	}

}
