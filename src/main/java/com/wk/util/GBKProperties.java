package com.wk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * String to String map read from a properties file in GBK. The syntax is that of
 * java.util.Properties (comments, line continuation, escapes); keys keep the order of the file.
 * Typed getters treat a missing or blank value as absent and return the default.
 */
public class GBKProperties extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;

	private static final Charset GBK = Charset.forName("GBK");

	/** keep the loaded text, so saveModifyKeys can rewrite it with lines and comments */
	private final boolean keepSource;

	private String source;

	public GBKProperties() {
		this(false);
	}

	public GBKProperties(boolean keepSource) {
		this.keepSource = keepSource;
	}

	public GBKProperties(Properties prop) {
		this(false);
		for (String name : prop.stringPropertyNames()) {
			put(name, prop.getProperty(name));
		}
	}

	/**
	 * Reads properties text in GBK and adds its entries; the stream is not closed.
	 */
	public void load(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(4096);
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		String text = new String(bytes.toByteArray(), GBK);
		if (keepSource) {
			source = text;
		}
		for (Line line : parse(text)) {
			put(line.key, line.value);
		}
	}

	/**
	 * Writes the loaded text again in GBK with the values of the given keys replaced; lines,
	 * comments and order stay. Keys the text lacks are added at its end. The values held in this
	 * map are not changed. Without a kept source the entries of this map are written.
	 */
	public void saveModifyKeys(OutputStream out, Map<String, String> keys) throws IOException {
		String text = source;
		String sep = "\n";
		if (text == null) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : entrySet()) {
				if (!keys.containsKey(e.getKey())) {
					sb.append(escape(e.getKey(), true)).append('=').append(escape(e.getValue(), false)).append(sep);
				}
			}
			text = sb.toString();
		}
		else if (text.indexOf("\r\n") >= 0) {
			sep = "\r\n";
		}
		LinkedHashSet<String> rest = new LinkedHashSet<String>(keys.keySet());
		StringBuilder sb = new StringBuilder(text.length() + 64);
		int last = 0;
		for (Line line : parse(text)) {
			if (keys.containsKey(line.key)) {
				sb.append(text, last, line.start);
				sb.append(escape(line.key, true)).append('=').append(escape(keys.get(line.key), false));
				last = line.end;
				rest.remove(line.key);
			}
		}
		sb.append(text, last, text.length());
		for (String key : rest) {
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') {
				sb.append(sep);
			}
			sb.append(escape(key, true)).append('=').append(escape(keys.get(key), false)).append(sep);
		}
		text = sb.toString();
		if (keepSource) {
			source = text;
		}
		out.write(text.getBytes(GBK));
		out.flush();
	}

	public String getProperty(String key) {
		return get(key);
	}

	public String getProperty(String key, String def) {
		String value = get(key);
		return value == null ? def : value;
	}

	public String setProperty(String key, String value) {
		return put(key, value);
	}

	public Iterator<String> propertyNames() {
		return keySet().iterator();
	}

	public String getString(String key) {
		return get(key);
	}

	/**
	 * Value of key, else (missing or blank) the value of altKey.
	 */
	public String getString(String key, String altKey) {
		String value = get(key);
		return isBlank(value) ? get(altKey) : value;
	}

	/**
	 * Value of key, or def when it is missing or blank.
	 */
	public String getStringWithDefault(String key, String def) {
		String value = get(key);
		return isBlank(value) ? def : value;
	}

	/**
	 * true, yes, on and 1 (any case) are true; other text is false.
	 */
	public boolean getBoolean(String key, boolean def) {
		String value = get(key);
		if (isBlank(value)) {
			return def;
		}
		value = value.trim();
		return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")
				|| value.equalsIgnoreCase("on") || value.equals("1");
	}

	public int getInt(String key, int def) {
		String value = get(key);
		return isBlank(value) ? def : Integer.parseInt(value.trim());
	}

	/**
	 * Integer value of key, else of altKey, else def.
	 */
	public int getInt(String key, String altKey, int def) {
		String value = get(key);
		if (isBlank(value)) {
			value = get(altKey);
		}
		return isBlank(value) ? def : Integer.parseInt(value.trim());
	}

	/**
	 * Time interval in milliseconds. The number may carry a unit: ms, s, m, h or d (any case);
	 * without one it is milliseconds. "30s" gives 30000, "5m" 300000.
	 */
	public long getTimeInterval(String key, long def) {
		String value = get(key);
		if (isBlank(value)) {
			return def;
		}
		value = value.trim().toLowerCase();
		int len = value.length();
		long unit = 1L;
		if (value.endsWith("ms")) {
			len -= 2;
		}
		else if (value.endsWith("s")) {
			unit = 1000L;
		}
		else if (value.endsWith("m")) {
			unit = 60 * 1000L;
		}
		else if (value.endsWith("h")) {
			unit = 60 * 60 * 1000L;
		}
		else if (value.endsWith("d")) {
			unit = 24 * 60 * 60 * 1000L;
		}
		if (unit != 1L) {
			len--;
		}
		return Long.parseLong(value.substring(0, len).trim()) * unit;
	}

	/**
	 * The entries whose key starts with prefix, with the prefix removed: for "comm." the key
	 * "comm.bank.type" becomes "bank.type".
	 */
	public GBKProperties getProperties(String prefix) {
		GBKProperties props = new GBKProperties();
		int len = prefix.length();
		for (Map.Entry<String, String> e : entrySet()) {
			String key = e.getKey();
			if (key.startsWith(prefix)) {
				props.put(key.substring(len), e.getValue());
			}
		}
		return props;
	}

	/**
	 * The distinct parts before the first '.' of the keys that have one, in key order: keys
	 * "a.x", "b.y", "a.z" and "c" give {"a", "b"}.
	 */
	public String[] getGroupNames() {
		return getGroupNames((String[]) null);
	}

	public String[] getGroupNames(String exclude) {
		return getGroupNames(new String[] { exclude });
	}

	public String[] getGroupNames(String[] excludes) {
		LinkedHashSet<String> groups = new LinkedHashSet<String>();
		for (String key : keySet()) {
			int pos = key.indexOf('.');
			if (pos > 0) {
				groups.add(key.substring(0, pos));
			}
		}
		if (excludes != null) {
			for (String exclude : excludes) {
				groups.remove(exclude);
			}
		}
		return groups.toArray(new String[groups.size()]);
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** one key/value entry; start and end delimit its text in the source, end before the line break */
	private static final class Line {
		String key;
		String value;
		int start;
		int end;
	}

	private static boolean isSpace(char c) {
		return c == ' ' || c == '\t' || c == '\f';
	}

	private static List<Line> parse(String text) {
		List<Line> lines = new ArrayList<Line>();
		int n = text.length();
		int pos = 0;
		StringBuilder logical = new StringBuilder();
		while (pos < n) {
			int start = pos;
			while (pos < n && isSpace(text.charAt(pos))) {
				pos++;
			}
			if (pos >= n) {
				break;
			}
			char c = text.charAt(pos);
			if (c == '\r' || c == '\n' || c == '#' || c == '!') {
				// blank line or comment
				while (pos < n && text.charAt(pos) != '\r' && text.charAt(pos) != '\n') {
					pos++;
				}
				pos = skipBreak(text, pos);
				continue;
			}
			start = pos;
			logical.setLength(0);
			int end;
			while (true) {
				int segment = pos;
				while (pos < n && text.charAt(pos) != '\r' && text.charAt(pos) != '\n') {
					pos++;
				}
				int backslashes = 0;
				for (int i = pos - 1; i >= segment && text.charAt(i) == '\\'; i--) {
					backslashes++;
				}
				if (backslashes % 2 == 1) {
					logical.append(text, segment, pos - 1);
					pos = skipBreak(text, pos);
					if (pos >= n) {
						end = pos;
						break;
					}
					while (pos < n && isSpace(text.charAt(pos))) {
						pos++;
					}
				}
				else {
					logical.append(text, segment, pos);
					end = pos;
					pos = skipBreak(text, pos);
					break;
				}
			}
			Line line = new Line();
			line.start = start;
			line.end = end;
			split(logical, line);
			lines.add(line);
		}
		return lines;
	}

	private static int skipBreak(String text, int pos) {
		if (pos < text.length() && text.charAt(pos) == '\r') {
			pos++;
		}
		if (pos < text.length() && text.charAt(pos) == '\n') {
			pos++;
		}
		return pos;
	}

	private static void split(CharSequence s, Line line) {
		int n = s.length();
		int i = 0;
		while (i < n) {
			char c = s.charAt(i);
			if (c == '\\') {
				i += 2;
				continue;
			}
			if (c == '=' || c == ':' || isSpace(c)) {
				break;
			}
			i++;
		}
		int keyEnd = Math.min(i, n);
		while (i < n && isSpace(s.charAt(i))) {
			i++;
		}
		if (i < n && (s.charAt(i) == '=' || s.charAt(i) == ':')) {
			i++;
			while (i < n && isSpace(s.charAt(i))) {
				i++;
			}
		}
		line.key = unescape(s, 0, keyEnd);
		line.value = unescape(s, i, n);
	}

	private static String unescape(CharSequence s, int from, int to) {
		StringBuilder sb = new StringBuilder(to - from);
		for (int i = from; i < to; i++) {
			char c = s.charAt(i);
			if (c != '\\' || i + 1 >= to) {
				if (c != '\\') {
					sb.append(c);
				}
				continue;
			}
			c = s.charAt(++i);
			switch (c) {
			case 't':
				sb.append('\t');
				break;
			case 'n':
				sb.append('\n');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 'f':
				sb.append('\f');
				break;
			case 'u':
				if (i + 4 >= to) {
					throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
				}
				sb.append((char) Integer.parseInt(s.subSequence(i + 1, i + 5).toString(), 16));
				i += 4;
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escape(String s, boolean key) {
		CharsetEncoder encoder = GBK.newEncoder();
		StringBuilder sb = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case ' ':
				sb.append(key || i == 0 ? "\\ " : " ");
				break;
			case '=':
			case ':':
			case '#':
			case '!':
				if (key) {
					sb.append('\\');
				}
				sb.append(c);
				break;
			default:
				if (c < 0x20 || (c > 0x7e && !encoder.canEncode(c))) {
					sb.append(String.format("\\u%04X", (int) c));
				}
				else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
