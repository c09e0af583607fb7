package com.wk.util;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Character encoding of message fields and transferred files. The constants are compared with
 * ==: fromCharset gives the same instance for every name of GBK, GB2312 and EBCDIC. EBCDIC
 * bytes are converted through GBKConvert, so their getCharset() is only a name.
 */
public final class Encoding {

	public static final Encoding GBK = new Encoding("GBK");

	public static final Encoding GB2312 = new Encoding("GB2312");

	/** EBCDIC with double-byte Chinese (SO/SI) */
	public static final Encoding EBCDIC_GBK = new Encoding("EBCDIC_GBK");

	/** single-byte EBCDIC */
	public static final Encoding EBCDIC_ASC = new Encoding("EBCDIC_ASC");

	private static final ConcurrentHashMap<String, Encoding> others = new ConcurrentHashMap<String, Encoding>();

	private final String charset;

	private Encoding(String charset) {
		this.charset = charset;
	}

	/**
	 * The Encoding for a charset name, in any case. Null or empty gives GBK; "EBCDIC" and
	 * "EBCDIC_GBK" give EBCDIC_GBK, "EBCDIC_ASC" gives EBCDIC_ASC; aliases of GBK and GB2312
	 * (e.g. "CP936") give those constants. Other names give one instance per name.
	 */
	public static Encoding fromCharset(String name) {
		if (name == null || name.trim().length() == 0) {
			return GBK;
		}
		name = name.trim();
		String upper = name.toUpperCase().replace('-', '_');
		if (upper.equals("EBCDIC") || upper.equals("EBCDIC_GBK")) {
			return EBCDIC_GBK;
		}
		if (upper.equals("EBCDIC_ASC")) {
			return EBCDIC_ASC;
		}
		Charset cs = null;
		try {
			cs = Charset.isSupported(name) ? Charset.forName(name) : null;
		}
		catch (IllegalCharsetNameException e) {
			// kept as written; using it then fails with UnsupportedEncodingException
		}
		if (cs != null) {
			if (cs.name().equals("GBK")) {
				return GBK;
			}
			if (cs.name().equals("GB2312")) {
				return GB2312;
			}
			name = cs.name();
		}
		Encoding encoding = others.get(name);
		if (encoding == null) {
			encoding = new Encoding(name);
			Encoding old = others.putIfAbsent(name, encoding);
			if (old != null) {
				encoding = old;
			}
		}
		return encoding;
	}

	/**
	 * The charset name for String/byte conversion.
	 */
	public String getCharset() {
		return charset;
	}

	@Override
	public String toString() {
		return charset;
	}
}
