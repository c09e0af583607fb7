/*
 * Chooses how JSON keys are cased, and maps each mode to and from a lowercase text name, with
 * DEFAULT using the empty name.
 */
package com.wk.util;

/**
 * JSON字符串的大小写类型
 *
 */
public enum JSONCaseType {
    LOWERCASE,UPPERCASE,DEFAULT;

    public static String stringValue(JSONCaseType case_type) {
        if (case_type == JSONCaseType.LOWERCASE) {
            return "lowercase";
        } else if (case_type == JSONCaseType.UPPERCASE) {
            return "uppercase";
        } else {
            return "";
        }
    }

    /**
     * Any other text, empty included, yields DEFAULT; value must be non-null.
     */
    public static JSONCaseType fromString(String value) {
    	if (value.equals("lowercase")) {
    		return JSONCaseType.LOWERCASE;
    	} else if (value.equals("uppercase")) {
    		return JSONCaseType.UPPERCASE;
    	} else {
    		return JSONCaseType.DEFAULT;
    	}
    }

}
