/*
 * Maps built-in parameter names, matched case-insensitively, to suppliers that compute a fresh
 * value on each call: today's date, the current date-time, and an empty string. All three are
 * typed as string, and unknown names fail.
 */
package com.wk.report.impl;

import com.wk.sdo.FieldType;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;

import java.util.HashMap;
import java.util.Map;

public class InnerParamer {
	private static Map<String, IGet> params = new HashMap<String, IGet>();

	static {
		params.put("_sysdate", new InnerSysDate());
		params.put("_sysdatetime", new InnerSysDateTime());
		params.put("_space", new InnerSpace());
	}

	
	public static String get(String key) {
		// Unregistered names have no entry, so callers check hasParamer first.
		return params.get(key.toLowerCase()).get();
	}

	public static boolean hasParamer(String key) {
		return params.containsKey(key.toLowerCase());
	}

	public static FieldType getFieldType(String key) {
		if (key.toLowerCase().equals("_sysdate")) {
			return FieldType.getFieldType("string");
		}
		if (key.toLowerCase().equals("_sysdatetime")) {
			return FieldType.getFieldType("string");
		}
		if (key.toLowerCase().equals("_space")) {
			return FieldType.getFieldType("string");
		}

		// Reached only when the name is none of the three registered parameters.
		throw new ReportException("SYS_REPORT_UNDEFINE_INNER_PARAM")
				.addScene("name", key);

	}

	interface IGet {
		public String get();
	}

	static class InnerSysDate implements IGet {
		public String get() {
			return JaDate.today().toString();
		}
	}

	static class InnerSysDateTime implements IGet {
		public String get() {
			return JaDateTime.now().toString();
		}
	}

	static class InnerSpace implements IGet {
		public String get() {
			// Returns the empty string.
			return "";
		}
	}
	/**
	 * Prints the date-time and date values.
	 */
	public static void main(String[] args){
		System.out.println(InnerParamer.get("_sysdatetime"));
		
		System.out.println(InnerParamer.get("_sysdate"));
	}
}
