/*
 * Holds the string codes for field kinds that ZfFieldMode compares against zfFieldType. In the
 * shown code only "n", "G" and "E_BASE64" change how it pads or encodes a field.
 */
package com.wk.conv.mode;

public class ZfFieldType {
	// 0-9的字符串(begin with 0)
	public static final String FIELD_n = "n";
	// 银行账号：占用总字节数，中间的部分用0补齐
	public static final String Field_n_bank_account = "n_bank_account";
	// ASCII可见字符串
	public static final String FIELD_a = "a";
	// 任何字符串
	public static final String FIELD_x = "x";
	// 压缩BCD码
	public static final String FIELD_c = "c";
	// 双字节字符(unicode)
	public static final String FIELD_G = "G";
	// 双字节字符(unicode, 使用网络字节序)
	public static final String FIELD_g = "g";
	public static final String FIELD_F = "F";
	// 本系统声明的字段
	public static final String FIELD_E = "E";
	// Base64
	public static final String FIELD_E_BASE64 = "E_BASE64";
}
