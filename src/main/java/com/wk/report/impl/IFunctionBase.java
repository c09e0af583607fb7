/*
 * Base for report functions, with helpers to fetch beans from Controller's injector, turn report
 * strings back into numbers, and format numbers through FormatParam.formatDecimal. Parsing removes
 * thousands separators and treats null or empty as zero; the format overloads default to two
 * decimals and, when asked to show zero, pass the scale on as a negative float.
 */
package com.wk.report.impl;

import com.wk.Controller;
import com.wk.sdo.ServiceData;
import com.wk.util.StringUtil;

import java.math.BigDecimal;

public abstract class IFunctionBase implements IFunction{
	
	public abstract String get(FunctionTemplateNode fn, TemplatePageContext context,
			ServiceData insd, ServiceData itsd);
	
	public <T> T inject(Class<T> cls){
		T ib = null;
		try {
			// Any failure from the injector is wrapped with the requested class name.
			ib = Controller.getInstance().getInjector().getBean(cls);
		} catch (Exception e) {
			throw new ReportException("SYS_REPORT_EXP_FUN_INJECTOR_ERROR",e)
				.addScene("Class", cls.getName());
		}
		return ib;
	}
	
	public String replaceAll(String value){
		return StringUtil.replaceGlobal(value, ",", "");
	}
	
	public double toDouble(String value){
		if(value!=null && !value.equals("")){
			return Double.valueOf(replaceAll(value.trim())); 
		}else{
			return 0;
		}
	}
	
	/**
	 * Parses as double then truncates toward zero: "1,234.9" becomes 1234; non-numeric text throws
	 * NumberFormatException.
	 */
	public long toLong(String value){
		if(value!=null && !value.equals("")){
			return Double.valueOf(replaceAll(value.trim())).longValue(); 
		}else{
			return 0;
		}
	}
	
	/**
	 * Keeps the exact digits given instead of going through double.
	 */
	public BigDecimal toBigDecimal(String value){
		if(value!=null && !value.equals("")){
			return new BigDecimal(replaceAll(value.trim()));
		}else{
			return BigDecimal.ZERO;
		}
	}
	
	public int toInteger(String value){
		if(value!=null && !value.equals("")){
			return Double.valueOf(replaceAll(value.trim())).intValue(); 
		}else{
			return 0;
		}
	}
	
	/**
	 * A positive scale here means a zero value renders as an empty string.
	 */
	public String format(double value, int scale){
		return FormatParam.formatDecimal(String.valueOf(value), scale);
	}
	public String format(BigDecimal value, int scale){
		return FormatParam.formatDecimal(value.toString(), scale);
	}
	public String format(String value, int scale){
		return FormatParam.formatDecimal(value, scale);
	}
	public String format(int value, int scale){
		return FormatParam.formatDecimal(String.valueOf(value), scale);
	}
	public String format(long value, int scale){
		return FormatParam.formatDecimal(String.valueOf(value), scale);
	}
	
	public String format(double value, int scale, boolean isDisplayZer){
		return format(String.valueOf(value),scale,isDisplayZer);
	}
	public String format(BigDecimal value, int scale, boolean isDisplayZer){
		return format(value.toString(),scale,isDisplayZer);
	}
	/**
	 * isDisplayZer makes the scale negative: 2 becomes -2.0 and 0 becomes -0.0, both of which show
	 * a zero; a negative scale is passed on as it is.
	 */
	public String format(String value, int scale, boolean isDisplayZer){
		float scalef = scale;
		if(isDisplayZer){
			scalef =  Float.valueOf(scale>=0?("-"+scale):(""+scale)).floatValue();
		}
		return FormatParam.formatDecimal(value, scalef);
	}
	public String format(int value, boolean isDisplayZero){
		float scale = 0;
		if(isDisplayZero){
			scale =  Float.valueOf("-0").floatValue();
		}
		return FormatParam.formatDecimal(String.valueOf(value), scale);
	}
	public String format(long value, boolean isDisplayZero){
		float scale = 0;
		if(isDisplayZero){
			scale =  Float.valueOf("-0").floatValue();
		}
		return FormatParam.formatDecimal(String.valueOf(value), scale);
	}
	
	/**
	 * Two decimals, with a zero value hidden.
	 */
	public String format(double value){
		return format(value,2);
	}
	public String format(BigDecimal value){
		return format(value,2);
	}
	public String format(String value){
		return format(value,2);
	}
	public String format(int value){
		return format(value,2);
	}
	public String format(long value){
		return format(value,2);
	}
	
}
