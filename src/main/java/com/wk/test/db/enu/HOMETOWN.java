/*
 * Declares a fixed set of hometown values as EnumValue instances, each pairing an int code with a
 * display name, plus ENUMCN as the category label.
 */
package com.wk.test.db.enu;

import com.wk.db.EnumValue;

public class HOMETOWN extends EnumValue {

	public static final String ENUMCN = "籍贯";

	/**
	 * Private, so instances are created only by the static fields below.
	 */
	private HOMETOWN(int value, String name) {
		super(value, name);
	}

	/**
	 * Codes run from 1 to 13, one per constant with no repeats; the people DAOs take these
	 * instances as hometown arguments.
	 */
	public static HOMETOWN BEIJING = new HOMETOWN(1, "北京");
	public static HOMETOWN SHANGHAI = new HOMETOWN(2, "上海");
	public static HOMETOWN TIANJIN = new HOMETOWN(3, "天津");
	public static HOMETOWN CHONGQING = new HOMETOWN(4, "重庆");
	public static HOMETOWN JIANGSU = new HOMETOWN(5, "江苏");
	public static HOMETOWN ANHUI = new HOMETOWN(6, "安徽");
	public static HOMETOWN SICHUAN = new HOMETOWN(7, "四川");
	public static HOMETOWN SHANDONG = new HOMETOWN(8, "山东");
	public static HOMETOWN HENAN = new HOMETOWN(9, "河南");
	public static HOMETOWN HEBEI = new HOMETOWN(10, "河北");
	public static HOMETOWN HUNAN = new HOMETOWN(11, "湖南");
	public static HOMETOWN HUBEI = new HOMETOWN(12, "湖北");
	public static HOMETOWN FUJIAN = new HOMETOWN(13, "福建");

}
