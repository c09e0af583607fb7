package com.wk.util;

import java.nio.charset.Charset;

/**
 * Base64 of text, the text taken as GBK bytes.
 */
public final class Base64 {

	private static final Charset GBK = Charset.forName("GBK");

	private Base64() {
	}

	public static String encode(String s) {
		if (s == null) {
			return null;
		}
		return java.util.Base64.getEncoder().encodeToString(s.getBytes(GBK));
	}

	/**
	 * Decodes Base64 text (line breaks allowed) back to the GBK text.
	 */
	public static String decodeString(String s) {
		if (s == null) {
			return null;
		}
		return new String(java.util.Base64.getMimeDecoder().decode(s), GBK);
	}
}
