/*
 * Picks a message converter by type name, preferring a bean registered as <type>.converter and
 * otherwise building a built-in one.
 */
package com.wk.outsystem;

import com.wk.Controller;
import com.wk.beans.BeanFactory;
import com.wk.conv.mode.Modes;
import com.wk.lang.SystemException;
import com.wk.util.GBKProperties;
import com.wk.util.JSONCaseType;

public class MsgConverters {
	private static final String CONVERTER_POSTFIX = ".converter";
	public static MsgConverter getMsgConverter(String type, GBKProperties props) {
		BeanFactory factory = Controller.getInstance().getBeanFactory();
		MsgConverter cvt = factory.getBean(type + CONVERTER_POSTFIX, MsgConverter.class);
		// Fallback order: the three JSON variants by case-insensitive name, then a registered
		// package mode of that name; anything else raises SYS_UNKNOWN_MSG_CONVERTER_TYPE. Without
		// a bean, each call builds a new converter.
		if(cvt == null) {
			if("json".equalsIgnoreCase(type)) {
				cvt = new JsonMsgConverter(JSONCaseType.DEFAULT);
			} else if("json-upper".equalsIgnoreCase(type)) {
				cvt = new JsonMsgConverter(JSONCaseType.UPPERCASE);
			} else if("json-lower".equalsIgnoreCase(type)) {
				cvt = new JsonMsgConverter(JSONCaseType.LOWERCASE);
			} else {
				if(Modes.hasPackageMode(type)) {
					cvt = new PackageModeMsgConverter(type);
				} else {
					throw new SystemException("SYS_UNKNOWN_MSG_CONVERTER_TYPE")
					.addScene("Type", type);
				}
			}
		}
		return cvt;
	}
}
