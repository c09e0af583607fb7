/*
 * Converts objects to and from UTF-8 JSON bytes, using the key case type fixed at construction.
 */
package com.wk.outsystem;

import com.wk.sdo.ServiceData;
import com.wk.util.ConverterUtil;
import com.wk.util.JSON;
import com.wk.util.JSONCaseType;
import com.wk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class JsonMsgConverter implements MsgConverter {
	private final JSONCaseType case_type;
	
	public JsonMsgConverter(JSONCaseType case_type) {
		this.case_type = case_type;
	}
	
	@Override
	public byte[] toBytes(String service_name, Object obj) {
		String json = JSON.fromObject(obj, case_type);
		return StringUtil.toUTF8(json);
	}

	@Override
	public <T> T fromBytes(byte[] buff, Class<T> clazz) {
		String json = StringUtil.fromUTF8(buff);
		// Only exact ServiceData, Map or HashMap targets are parsed directly; any other class,
		// e.g. TreeMap, is parsed to ServiceData and then mapped onto a bean of that class.
		if(clazz == ServiceData.class)
			return (T)JSON.toServiceDataByType(json, case_type);
		else if(clazz == Map.class || clazz == HashMap.class)
			return (T)JSON.toMapByType(json, case_type);
		else {
			ServiceData sd = JSON.toServiceDataByType(json, case_type);
			return ConverterUtil.serviceData2Bean(sd, clazz);
		}
	}
}
