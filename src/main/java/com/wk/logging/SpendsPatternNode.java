/*
 * Appends the event's spendsTime with thousands separators (nothing when negative) and pads the
 * result to the configured width.
 */
package com.wk.logging;

public class SpendsPatternNode implements PatternNode {
	private int width;
	private boolean left_justify;

	SpendsPatternNode(boolean left_justify, int width) {
		this.left_justify = left_justify;
		this.width = width;
	}

	// Appends the number with a comma between each group of three digits
	private void appendTime(StringBuilder buff, long time) {
		String str = String.valueOf(time);
		int length = str.length();
		int i;
		// The leading group holds length % 3 digits, e.g. 1234567 gives 1 then ,234,567, and
		// 123456 gives 123,456 with no leading comma since i starts at 0.
		int remain = length % 3;
		if (remain > 0) {
			for (i = 0; i < remain; i++)
				buff.append(str.charAt(i));
		}
		if (length > remain) {
			i = remain;
			while (i < length) {
				if (i > 0)
					buff.append(',');

				buff.append(str.charAt(i++));
				buff.append(str.charAt(i++));
				buff.append(str.charAt(i++));
			}
		}
	}

	public void format(StringBuilder buff, LogEvent event) {
		long time = event.spendsTime;
		int start = buff.length();
		if (time >= 0) {
			appendTime(buff, time);
		}

		LogPattern.pad(buff, start, width, left_justify);
	}
}
