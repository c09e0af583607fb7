/*
 * Builds annotation instances at run time as dynamic proxies of the annotation interface, with
 * member values taken from a map and any missing ones filled from the declared defaults.
 */
package com.wk.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AnnotationImpl {

	public static <T extends Annotation> T create(Class<T> type, Map<String, Object> memberValues) {
		memberValues = getDefaultValues(type, memberValues);
		return (T)java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), 
				new Class<?>[] {type}, 
				new AnnotationInvocationHandler(type, memberValues));
	}

	public static <T extends Annotation> T create(Class<T> type) {
		return create(type, getDefaultValues(type, new HashMap<String, Object>()));
	}

	/**
	 * Writes defaults into the caller's own map and returns it; values already given win, and a
	 * member with no default stays absent.
	 */
	private static Map<String, Object> getDefaultValues(Class<?> type, Map<String, Object> values) {
		for(Method method : type.getDeclaredMethods()) {
			String name = method.getName();
			Object defvalue = method.getDefaultValue();
			if(defvalue != null && !values.containsKey(name))
				values.put(name, defvalue);
		}
		return values;
	}

}
