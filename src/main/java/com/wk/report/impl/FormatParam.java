/*
 * Turns field values into report text: decimal and big-decimal fields are rounded, given a fixed
 * number of decimals and grouped in threes, then every value with a positive width is padded with
 * spaces to that many bytes according to its align code.
 */
package com.wk.report.impl;

import com.wk.sdo.FieldType;
import com.wk.util.Decimal;
import com.wk.util.StringUtil;

import java.math.BigDecimal;

public class FormatParam {
	protected final static char fillPlace = ' ';
	
	/**
	 * Source of the zeros for a zero result, so scale must not exceed its length.
	 */
	private final static String zero="0000000000000000000000000000000000000000000000000";
	
	public static String format(TemplateNodeBase tn, String value){
		if(tn==null){
			throw new ReportException("SYS_REPORT_FORMAT_PARAM_NULL_ERROR")
				.addScene("value",value);
		}
		if(tn.fieldType!=null){
			if(FieldType.decimalType(tn.fieldType)){
				value = formatDecimal(value,tn.scale);
			}
			if(FieldType.bigDecimalType(tn.fieldType)){
				value = formatDecimal(value,tn.scale);
			}
		}

		// align 0 pads after, 2 before, and 1 both sides with the odd space on the left; other
		// codes, and values already as wide as width or wider, come back unpadded. Example: width
		// 10, "abc", align 1 gives 4 spaces, "abc", 3 spaces.
		if(tn.width>0){
			if(value==null)value="";
			int vlen = value.getBytes().length;
			int offset = tn.width - vlen;
			if(offset<0){
				return value;
			}else
			if(offset==0){
				return value;
			}else if(tn.align==1){
				int loffset = offset/2;
				int roffset = loffset;
				if((loffset+roffset)<offset){
					loffset++;
				}
				return StringUtil.padStringWidthBefor("",loffset,fillPlace)
					+ value + StringUtil.padStringWidthAfter("",roffset,fillPlace);
			}else if(tn.align==2){
				return StringUtil.padStringWidthBefor("",offset,fillPlace)+value;
			}else if(tn.align==0){
				return value + StringUtil.padStringWidthAfter("",offset,fillPlace);
			}
		}
		return value;
	}

	/**
	 * An int scale can't be -0, so 0 here always hides a zero value.
	 */
	public static String formatDecimal(String numstr,int scale1){
		return formatDecimal(numstr,Float.valueOf(scale1).floatValue());
	}

	public static String formatDecimal(String numstr, double scale1) {
		return formatDecimal(numstr,(float)scale1);
	}

	/**
	 * 对Decimal类型的数字格式化<br>
	 * scale>=0:保留scale位小数，若值等于0则不显示<br>
	 * scale<0或-0: 保留-scale位小数，值等于0时也显示
	 * @param numstr
	 * @param scale1
	 * @return
	 */
	public static String formatDecimal(String numstr, float scale1) {
		/*如果是类4,09,888.00这样的字串，直接返回*/
		if(numstr.indexOf(",")>0)return numstr;

		int scale = (int)scale1;
		boolean notdisplay=true;
		if(scale<0){
			scale=-scale;
			notdisplay=false;
		}
		// Float.compare separates -0.0 from 0.0, which == cannot, so -0.0 keeps scale 0 but shows
		// zero.
		if(Float.compare(scale1, -0.0F)==0){
			notdisplay = false;
		}
		// Double.valueOf accepts exponent forms like "2.22E+8"; toPlainString below writes the
		// rounded value back without an exponent.
		double d=Decimal.round(Double.valueOf(numstr).doubleValue(), scale);
		if(d==0.0){
			if(notdisplay){
				return "";
			}
			if(scale>0){
				return "0."+zero.substring(0,scale);
			}else{
				return "0";
			}
		}
		return formatDecimal2Str(BigDecimal.valueOf(d).toPlainString(),scale);
	}

	/**
	 * Assumes the fraction has no more than scale digits besides trailing zeros, which the earlier rounding ensures. Pads
	 * the fraction with zeros and groups the integer digits in threes.
	 */
	private static String formatDecimal2Str(String numstr, int scale){

		String sign = "";
		// The sign is kept apart so it never joins a digit group.
		if(numstr.startsWith("+") || numstr.startsWith("-")){
			sign = numstr.substring(0, 1);
			numstr = numstr.substring(1);
		}

		int offset = numstr.indexOf(".");

		String before = "";
		String endstr = "";
		if(offset>=0){
			before = numstr.substring(0, offset);
			endstr = numstr.substring(offset+1);
		}else{
			before = numstr;
		}
		int len = endstr.length();
		if(len<=scale){
			for (int i = len; i < scale; i++) {
				endstr += "0";
			}
			if(scale>0){
				endstr = "."+endstr;
			}
		}else{
			if(scale==0){
				endstr = "";
			}else if(endstr.substring(scale).matches("0+")){
				endstr = "."+endstr.substring(0, scale);
			}else{
				throw new ReportException("SYS_REPORT_FORMATPARAM_UNREACHABLE")
					.addScene("numstr",numstr)
					.addScene("scale",scale);
			}
		}
		if(offset==0){
			//小数部分必须以0开头
			return sign+"0"+endstr;
		}
		len = before.length();
		if(len<4){
			// -999不用加","间隔
			return sign+before+endstr;
		}
		// Example: "1234567.5" with scale 2 gives ".50", then p=1 puts "1," first and two groups
		// follow: "1,234,567.50".
		int p = len % 3;
		String tmpstr = "";
		if(p>0){
			tmpstr = before.substring(0,p)+",";
		}
		offset = len / 3;

		for (int i = 0; i < offset; i++) {
			tmpstr+=before.substring(p + i*3, p + i*3 + 3);
			if(i!=(offset-1)){
				tmpstr +=",";
			}
		}
		return sign + tmpstr + endstr;
	}

	public static void main(String[] args) {

		System.out.println(formatDecimal("2.22E+8",2));
		System.out.println(formatDecimal(".123",3));
		System.out.println(formatDecimal("2",3));
		System.out.println(formatDecimal(".1",3));
		System.out.println(formatDecimal("0.123",3));
		System.out.println(formatDecimal("0.1",3));
		System.out.println(formatDecimal("100.1",3));
		System.out.println(formatDecimal("1000.1",3));
		System.out.println(formatDecimal("123450.1",3));
		System.out.println(formatDecimal("33333220.1",3));
		System.out.println(formatDecimal("3220.1",0));
		System.out.println(formatDecimal("33234334220.1123456",5));
		System.out.println(formatDecimal("-33234334220.1123456",5));
	}
}
