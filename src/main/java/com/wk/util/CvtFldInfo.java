package com.wk.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Layout of one field of an AS/400 fixed-length record, read from an FLD file for GBKConvert.
 * <p>
 * FLD file (GBK text), one field per line, in record order:
 * <pre>
 * # comment
 * record 120              optional: record length in bytes (default: sum of the fields)
 * NAME   A  20            characters, 20 bytes
 * TITLE  O  22            DBCS-open text, 22 bytes including the SO/SI shift bytes
 * AMOUNT P  15 2          packed decimal, 15 digits, 2 decimals: 15/2+1 = 8 bytes
 * COUNT  S  5             zoned decimal, 5 digits: 5 bytes
 * </pre>
 * Fields are separated by blanks or commas. Any type letter other than O, P and S is plain text.
 */
public class CvtFldInfo {

	public String name;

	/** Type letter: A (text), O (DBCS-open), P (packed), S (zoned). */
	public char type;

	/** Digits of a numeric field, bytes of a text field. */
	public int length;

	public int scale;

	/** Bytes the field takes in the record. */
	public int byte_length;

	/** Length of the whole record in bytes. */
	public int line_length;

	public boolean isPack() {
		return type == 'P';
	}

	public boolean isZONE() {
		return type == 'S';
	}

	public boolean isO() {
		return type == 'O';
	}

	public static int totalLength(List<CvtFldInfo> flds) {
		int total = 0;
		for (CvtFldInfo fld : flds)
			total += fld.byte_length;
		return total;
	}

	public static List<CvtFldInfo> fromFile(File file) throws IOException {
		List<CvtFldInfo> flds = new ArrayList<CvtFldInfo>();
		int record = -1;
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "GBK"));
		try {
			String line;
			int no = 0;
			while ((line = reader.readLine()) != null) {
				no++;
				line = line.trim();
				if (line.length() == 0 || line.charAt(0) == '#')
					continue;
				String[] ss = line.split("[\\s,]+");
				try {
					if (ss.length == 2 && ss[0].equalsIgnoreCase("record")) {
						record = Integer.parseInt(ss[1]);
						continue;
					}
					if (ss.length < 3 || ss.length > 4 || ss[1].length() != 1)
						throw new IOException("FLD file " + file + " line " + no + ": expected 'name type length [scale]': " + line);
					CvtFldInfo fld = new CvtFldInfo();
					fld.name = ss[0];
					fld.type = Character.toUpperCase(ss[1].charAt(0));
					fld.length = Integer.parseInt(ss[2]);
					fld.scale = ss.length > 3 ? Integer.parseInt(ss[3]) : 0;
					fld.byte_length = fld.isPack() ? fld.length / 2 + 1 : fld.length;
					flds.add(fld);
				}
				catch (NumberFormatException e) {
					throw new IOException("FLD file " + file + " line " + no + ": bad number: " + line, e);
				}
			}
		}
		finally {
			reader.close();
		}
		if (flds.isEmpty())
			throw new IOException("FLD file " + file + " has no fields");
		int line_length = record >= 0 ? record : totalLength(flds);
		for (CvtFldInfo fld : flds)
			fld.line_length = line_length;
		return flds;
	}

	public String toString() {
		return name + " " + type + " " + length + (scale != 0 ? " " + scale : "") + " (" + byte_length + " bytes)";
	}
}
