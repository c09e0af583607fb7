/*
 * Turns Java values into JSON text, and parses JSON text back into maps or ServiceData through the
 * JSON2Map and JSON2ServiceData helpers. Each static from* entry point builds a fresh instance,
 * drives the overloaded append methods on it and returns the buffer text. The instance owns one
 * output buffer, a set of objects already written and a key case mode. append(Object) picks the
 * typed overload from the runtime type and sends application-class beans to appendBean. appendBean
 * runs a converter generated as Java source for each bean class and cached statically. Generated
 * converters call back into the public add, addWithCase, isOutputClsType, append and appendBean
 * methods on the same instance, so those signatures are a contract the generated code relies on.
 */
package com.wk.util;

import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.db.DBSource;
import com.wk.db.EnumValue;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.Field;
import com.wk.sdo.FieldType;
import com.wk.sdo.ServiceData;
import com.wk.util.json.JSON2Map;
import com.wk.util.json.JSON2ServiceData;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON工具类
 *
 */
public final class JSON {
    
    private final static Log logger = LogFactory.getLog();

    /**
     * Key under which generated converters write the bean's class name when outputClsType is set;
     * it passes through addWithCase, so the case mode applies to it like any property name.
     */
    public static final String BEAN_CLS_TYPE_KEY = "_bean$cls$type";
    
    /**
     * When true, hasDealed records every container and bean it sees, so a cycle ends in an empty
     * value instead of unbounded recursion.
     */
    private final static boolean CHECK_RECURSIVE = true;
    /**
     * Initial capacity in chars, used both for the output buffer and for the generated converter
     * source.
     */
    private final static int BUF_SIZE = 1024;
    private final boolean outputClsType;
    /**
     * Holds the output text; it only grows, and toString returns all of it.
     */
    private final UnsyncStringBuffer buff;
    /**
     * Membership uses HashSet semantics, that is equals and hashCode, so two distinct but equal
     * maps or beans count as one object already written.
     */
    private final HashSet<Object> dealed_objects;
    /**
     * Applied only to keys, through getCaseKey; values are never recased.
     */
    private final JSONCaseType case_type;
    
    private JSON() {
        this(BUF_SIZE, JSONCaseType.DEFAULT);
    }
    
    private JSON(int size) {
        this(size, JSONCaseType.DEFAULT);
    }
    
    private JSON(int size, JSONCaseType case_type) {
        this(size, JSONCaseType.DEFAULT, false);
    }
    
    /**
     * Every static entry point calls this constructor directly, and it stores all three settings.
     */
    private JSON(int size, JSONCaseType case_type, boolean outputClsType) {
    	buff = new UnsyncStringBuffer(size);
        dealed_objects = new HashSet<Object>();
        this.case_type = case_type;
        this.outputClsType = outputClsType;
    }
    
    /**
     * Returns true when the value must be written as empty: for null, or when add reports obj as
     * already present in dealed_objects. The set is never cleared during an instance's life. The
     * same list, map, ServiceData or bean met twice without any cycle is therefore also emptied on
     * its second occurrence. For example, a map holding one list under two keys writes that list
     * in full under whichever key is iterated first and as [] under the other.
     */
    private boolean hasDealed(Object obj) {
    	if (obj == null) {
    		return true;
    	}
        if (! CHECK_RECURSIVE) {
            return false;
        } else {
            return !dealed_objects.add(obj);
        }
    }
    
    public static String fromObject(Object obj, JSONCaseType case_type) {
        return fromObject(obj, case_type, false);
    }
    
    /**
     * The value goes through append(Object) dispatch, so null yields "" and a String yields a
     * quoted, escaped string.
     */
    public static String fromObject(Object obj, JSONCaseType case_type, boolean outputClsType) {
        JSON json = new JSON(BUF_SIZE, case_type, outputClsType);
        json.append(obj);
        return json.toString();
    }
    
    public static String fromBean(Object obj, JSONCaseType case_type) {
        return fromBean(obj, case_type, false);
    }
    
    /**
     * Only ServiceData and Map get their own overloads here. Every other value, null included, is
     * sent straight to appendBean without the dispatch in append(Object). A null therefore yields
     * {}, because hasDealed treats null as already written.
     */
    public static String fromBean(Object obj, JSONCaseType case_type, boolean outputClsType) {
        JSON json = new JSON(BUF_SIZE, case_type, outputClsType);
        if (obj instanceof ServiceData) {
            json.append((ServiceData) obj);
        } else if (obj instanceof Map) {
            json.append((Map) obj);
        } else {
            json.appendBean(obj);
        }
        return json.toString();
    }
    
    public static String fromMap(Map<String, ?> map, JSONCaseType case_type) {
    	return fromMap(map, case_type, false);
    }
    
    public static String fromMap(Map<String, ?> map, JSONCaseType case_type, boolean outputClsType) {
        JSON json = new JSON(BUF_SIZE, case_type, outputClsType);
        json.append(map);
        return json.toString();
    }
    
    public static String fromServiceData(ServiceData sd, JSONCaseType case_type) {
        return fromServiceData(sd, case_type, false);
    }
    
    public static String fromServiceData(ServiceData sd, JSONCaseType case_type, boolean outputClsType) {
        JSON json = new JSON(BUF_SIZE, case_type, outputClsType);
        json.append(sd);
        return json.toString();
    }
    
    /**
     * Parsing is delegated to a default-constructed JSON2Map; toMapByType instead passes the case
     * mode and false to its constructor.
     */
    public static Map<String, Object> toMap(String str) {
        JSON2Map jsm = new JSON2Map();
        return jsm.getMap(str);
    }
    
    public static Map<String, Object> toMapByType(String str, JSONCaseType case_type) {
        JSON2Map jsm = new JSON2Map(case_type, false);
        return jsm.getMap(str);
    }
    
    public static ServiceData toServiceData(String str) {
        JSON2ServiceData jsd = new JSON2ServiceData();
        return jsd.getServiceData(str);
    }
    
    public static ServiceData toServiceDataByType(String str, JSONCaseType case_type) {
        JSON2ServiceData jsd = new JSON2ServiceData(case_type, false);
        return jsd.getServiceData(str);
    }
    
    /**
     * Generated converters read this at the end of each bean to decide whether to write the
     * class-type entry.
     */
    public boolean isOutputClsType() {
    	return this.outputClsType;
    }
    
    public String toString() {
        return buff.toString();
    }

    /**
     * Raw append with no quoting or escaping; generated converters use it for braces, commas and
     * colons.
     */
    public void add(String str) {
        buff.append(str);
    }
    
    public void add(char ch) {
        buff.append(ch);
    }
    
    /**
     * Generated converters pass property names already wrapped in quotes, for example
     * "\"userName\"". Lower- and upper-casing leave the quote characters unchanged.
     */
    public void addWithCase(String str) {
        buff.append(getCaseKey(str));
    }
    
    public void append(int value) {
        buff.append(String.valueOf(value));
    }
    
    /**
     * A null array is written as [], the same as an empty one. Elements are separated by commas
     * with no spaces, so {1,2} gives [1,2].
     */
    public void append(int[] value) {
        buff.append('[');
        if (value == null) {
            buff.append(']');
            return;
        }
        
        int count = value.length;
        for (int i = 0; i < count; i++) {
            buff.append(String.valueOf(value[i]));
            if (i != count - 1) buff.append(',');
        }
        buff.append(']');
    }
    
    public void append(short value) {
        buff.append(String.valueOf(value));
    }
    
    public void append(short[] value) {
        buff.append('[');
        if (value == null) {
            buff.append(']');
            return;
        }
        
        int count = value.length;
        for (int i = 0; i < count; i++) {
            buff.append(String.valueOf(value[i]));
            if (i != count - 1) buff.append(',');
        }
        buff.append(']');
    }
    
    public void append(byte value) {
        buff.append(String.valueOf(value));
    }
    
    public void append(byte[] value) {
        buff.append('[');
        if (value == null) {
            buff.append(']');
            return;
        }
        
        int count = value.length;
        for (int i = 0; i < count; i++) {
            buff.append(String.valueOf(value[i]));
            if (i != count - 1) buff.append(',');
        }
        buff.append(']');
    }
    
    /**
     * Written unquoted through the buffer's own append.
     */
    public void append(BigDecimal value) {
        buff.append(value);
    }
    
    /**
     * Elements go straight to the buffer, unquoted, with the same null-to-[] rule as the primitive
     * arrays.
     */
    public void append(BigDecimal[] value) {
        buff.append('[');
        if (value == null) {
            buff.append(']');
            return;
        }
        
        int count = value.length;
        for (int i = 0; i < count; i++) {
            buff.append(value[i]);
            if (i != count - 1) buff.append(',');
        }
        buff.append(']');
    }
    
    public void append(long value) {
        buff.append(String.valueOf(value));
    }
    
    public void append(long[] value) {
        buff.append('[');
        if (value == null) {
            buff.append(']');
            return;
        }
        
        int count = value.length;
        for (int i = 0; i < count; i++) {
            buff.append(String.valueOf(value[i]));
            if (i != count - 1) buff.append(',');
        }
        buff.append(']');
    }
    
    /**
     * Goes through BigDecimal so that no exponent appears. For example, 1e10 has the Double text
     * 1.0E10 and is written as 10000000000. NaN and the infinities make BigDecimal throw
     * NumberFormatException, which is rethrown as SystemException with the value recorded.
     */
    public void append(double value) {
    	try {
    		buff.append(BigDecimal.valueOf(value).toPlainString());
    	} catch (NumberFormatException nfe) {
    		throw new SystemException("SYS_JSON_APPEND_DOUBLE_FORMAT_ERROR", nfe)
    		.addScene("ErrorValue", value);
    	}
    }
    
    /**
     * Unlike the scalar overload, elements use String.valueOf, so 1e10 appears here as 1.0E10.
     */
    public void append(double[] value) {
        buff.append('[');
        if (value == null) {
            buff.append(']');
            return;
        }
        
        int count = value.length;
        for (int i = 0; i < count; i++) {
            buff.append(String.valueOf(value[i]));
            if (i != count - 1) buff.append(',');
        }
        buff.append(']');
    }

    public void append(float[] value) {
        buff.append('[');
        if (value == null) {
            buff.append(']');
            return;
        }
        
        int count = value.length;
        for (int i = 0; i < count; i++) {
            buff.append(String.valueOf(value[i]));
            if (i != count - 1) buff.append(',');
        }
        buff.append(']');
    }
    
    public void append(boolean value) {
        buff.append(String.valueOf(value));
    }
    
    public void append(boolean[] value) {
        buff.append('[');
        if (value == null) {
            buff.append(']');
            return;
        }
        
        int count = value.length;
        for (int i = 0; i < count; i++) {
            buff.append(String.valueOf(value[i]));
            if (i != count - 1) buff.append(',');
        }
        buff.append(']');
    }

    /**
     * A null value writes nothing. Otherwise getValue() is appended as-is, without quotes.
     */
    public void append(EnumValue value) {
        if (value != null) {
            buff.append(value.getValue());
        }
    }
    
    /**
     * Elements are handed to the buffer directly, not through append(EnumValue).
     */
    public void append(EnumValue[] value) {
        buff.append('[');
        if (value == null) {
            buff.append(']');
            return;
        }
        
        int count = value.length;
        for (int i = 0; i < count; i++) {
            buff.append(value[i]);
            if (i != count - 1) buff.append(',');
        }
        buff.append(']');
    }
    
    /**
     * Always quoted, using the value's toString; null becomes the empty string "", not a JSON
     * null.
     */
    public void append(JaDate value) {
        buff.append('"');
        if (value == null) {
            buff.append('"');
            return;
        }
        buff.append(value.toString()).append('"');
    }
    
    /**
     * Each element goes through append(JaDate), so a null element becomes "".
     */
    public void append(JaDate[] value) {
        buff.append('[');
        if (value == null) {
            buff.append(']');
            return;
        }
        
        int count = value.length;
        for (int i = 0; i < count; i++) {
            append(value[i]);
            if (i != count - 1) buff.append(',');
        }
        buff.append(']');
    }
    
    public void append(JaDateTime value) {
        buff.append('"');
        if (value == null) {
            buff.append('"');
            return;
        }
        buff.append(value.toString()).append('"');
    }
    
    public void append(JaDateTime[] value) {
        buff.append('[');
        if (value == null) {
            buff.append(']');
            return;
        }
        
        int count = value.length;
        for (int i = 0; i < count; i++) {
            append(value[i]);
            if (i != count - 1) buff.append(',');
        }
        buff.append(']');
    }
    
    public void append(JaTime value) {
        buff.append('"');
        if (value == null) {
            buff.append('"');
            return;
        }
        buff.append(value.toString()).append('"');
    }
    
    public void append(JaTime[] value) {
        buff.append('[');
        if (value == null) {
            buff.append(']');
            return;
        }
        
        int count = value.length;
        for (int i = 0; i < count; i++) {
            append(value[i]);
            if (i != count - 1) buff.append(',');
        }
        buff.append(']');
    }

    /**
     * Each element goes through append(Object) dispatch, so nested containers, beans and the cycle
     * check apply per element.
     */
    public void append(Object[] value) {
        buff.append('[');
        int count = value.length;
        for (int i = 0; i < count; i++) {
            append(value[i]);
            if (i != count - 1) buff.append(',');
        }
        buff.append(']');
    }

    /**
     * A null list or one already written becomes []. Elements are read by index and dispatched
     * through append(Object).
     */
    public void append(List value) {
    	if (hasDealed(value)) {
    		buff.append("[]");
    		return;
    	}
    	
        buff.append('[');
        int count = value.size();
        for (int i = 0; i < count; i++) {
            append(value.get(i));
            if (i != count - 1) buff.append(',');
        }
        buff.append(']');
    }

    /**
     * Chooses the output form from the runtime type, and the first matching branch wins. null
     * becomes "" and an instance of exactly Object becomes {}. Arrays of custom element types
     * reach the Object[] branch.
     */
    public void append(Object value) {
        if (value == null) {
            buff.append('"').append('"');
            return;
        }
        
        if (value instanceof String) {
            append((String) value);
        } else if (value.getClass() == StringBuffer.class) {
            append((StringBuffer) value);
        } else if (value.getClass() == StringBuilder.class) {
            append((StringBuilder) value);
        } else if (value.getClass() == Object.class) {
        	buff.append("{}");
        } else if (value instanceof ServiceData) {
            append((ServiceData) value);
        } else if (value instanceof Field) {
            append((Field) value);
        } else if (value instanceof FieldType) {
            append((FieldType) value);
        } else if (value instanceof JaDate) {
            append((JaDate) value);
        } else if (value instanceof JaDate[]) {
            append((JaDate[]) value);
        } else if (value instanceof JaDateTime) {
            append((JaDateTime) value);
        } else if (value instanceof JaDateTime[]) {
            append((JaDateTime[]) value);
        } else if (value instanceof JaTime) {
            append((JaTime) value);
        } else if (value instanceof JaTime[]) {
            append((JaTime[]) value);
        } else if (value instanceof EnumValue) {
            append((EnumValue) value);
        } else if (value instanceof EnumValue[]) {
            append((EnumValue[]) value);
        } else if (value instanceof BigDecimal) {
            append((BigDecimal) value);
        } else if (value instanceof BigDecimal[]) {
            append((BigDecimal[]) value);
        } else if (value instanceof Map) {
            append((Map) value);
        } else if (value instanceof List) {
            append((List) value);
        } else if (value instanceof short[]) {
            append((short[]) value);
        } else if (value instanceof int[]) {
            append((int[]) value);
        } else if (value instanceof byte[]) {
            append((byte[]) value);
        } else if (value instanceof long[]) {
            append((long[]) value);
        } else if (value instanceof float[]) {
            append((float[]) value);
        } else if (value instanceof double[]) {
            append((double[]) value);
        } else if (value instanceof boolean[]) {
            append((boolean[]) value);
        } else if (value instanceof Object[]) {
            append((Object[]) value);
        } else if (value.getClass().getClassLoader() != null
                && value.getClass().getClassLoader() != ClassLoader.getPlatformClassLoader()) {
            appendBean(value);
        } else {
        	buff.append(value);
        }
    } 

    public void append(StringBuffer str) {
        append(str.toString());
    }

    public void append(StringBuilder str) {
        append(str.toString());
    }

    /**
     * Quotes the text and escapes only the double quote, the backslash, CR and LF; every other
     * char, including tab and other control characters, is copied unchanged. For example, a"b\ is
     * written as "a\"b\\". A null string becomes "".
     */
    public void append(String str) {
        buff.append('"');
        if (str == null) {
            buff.append('"');
            return;
        }

        char[] ac = str.toCharArray();
        int len = ac.length;
        for (int i = 0; i < len; i++) {
            char c = ac[i];
            switch (c) {
            case '"': {
                buff.append("\\\"");
                break;
            }
            case '\\': {
                buff.append("\\\\");
                break;
            }
            case '\r': {
                buff.append("\\r");
                break;
            }
            case '\n': {
                buff.append("\\n");
                break;
            }
            default: {
            	buff.append(c);
            }
            }
        }
        buff.append('"');
    }
    
    public void append(String[] value) {
        buff.append('[');
        if (value == null) {
            buff.append(']');
            return;
        }
        
        int count = value.length;
        for (int i = 0; i < count; i++) {
            append(value[i]);
            if (i != count - 1) buff.append(',');
        }
        buff.append(']');
    }
    
    /**
     * Written unquoted with its toString.
     */
    public void append(FieldType value) {
        buff.append(value.toString());
    }
    
    /**
     * Tests the Field's kind in a fixed order and writes the value with the matching overload.
     * Scalar ints, bytes, longs, doubles and booleans are written unquoted through String.valueOf.
     * Any kind not matched falls back to append(Object) on getValue().
     */
    public void append(Field value) {
        if (value.isString()) {
            append(value.getString());
        } else if (value.isStringArray()) {
            append(value.getStringArray());
        } else if (value.isInt()) {
            buff.append(String.valueOf(value.getInt()));
        } else if (value.isIntArray()) {
            append(value.getIntArray());
        } else if (value.isByte()) {
            buff.append(String.valueOf(value.getByte()));
        } else if (value.isImage()) {
            append(value.getImage());
        } else if (value.isLong()) {
            buff.append(String.valueOf(value.getLong()));
        } else if (value.isLongArray()) {
            append(value.getLongArray());
        } else if (value.isDouble()) {
            buff.append(String.valueOf(value.getDouble()));
        } else if (value.isDoubleArray()) {
            append(value.getDoubleArray());
        } else if (value.isBoolean()) {
            buff.append(String.valueOf(value.getBoolean()));
        } else if (value.isBoolArray()) {
            append(value.getBoolArray());
        } else if (value.isServiceData()) {
            append(value.getServiceData());
        } else if (value.isList()) {
            append(value.getList());
        } else if (value.isBean()) {
            append(value.getBean());
        } else if (value.isBeanArray()) {
            append(value.getBeanArray());
        } else {
            append(value.getValue());
        }
    }
    
    /**
     * Lower- and upper-casing use String's default-locale conversion; DEFAULT returns the name
     * unchanged. For example, UPPERCASE turns userName into USERNAME.
     */
    private String getCaseKey(String name) {
        if (case_type == JSONCaseType.LOWERCASE) {
            return name.toLowerCase();
        } else if (case_type == JSONCaseType.UPPERCASE) {
            return name.toUpperCase();
        } else {
            return name;
        }
    }
    
    /**
     * A null ServiceData, or one already written, becomes {}. The object opens with "{\n" and
     * closes with "\n}", with ",\n" between entries, so an empty ServiceData yields {, a blank
     * line and }.
     */
    public void append(ServiceData sd) {
    	if (hasDealed(sd)) {
    		buff.append("{}");
    		return;
    	}
    	
    	buff.append("{\n");
        boolean first = true;
        for (Iterator<Map.Entry<String, Field>> it = sd.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Field> en = it.next();
            // Keys are case-converted but written without escaping, unlike string values.
            String name = getCaseKey(en.getKey());
            
            if (first) {
                first = false; 
            } else {
            	buff.append(",\n"); 
            }
            buff.append("\"").append(name).append("\"").append(":");
            
            Field value = en.getValue();
            append(value);
        }
        buff.append("\n}");
    }

    @SuppressWarnings("unchecked")
	public void append(Map map) {
    	// hasDealed runs before the null and size tests, so it returns true for a null map and
    	// also records an empty map as written. A null, already written or empty map all become
    	// {}.
    	if (hasDealed(map) || map == null || map.size() == 0) {
    		buff.append("{}");
    		return;
    	}
    	
        buff.append("{\n");
        
        boolean first = true;
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry en = (Map.Entry) it.next();
            Object key = en.getKey();
            // Entries with non-String keys are dropped. first is cleared only when an entry is
            // actually written, so no stray leading comma appears.
            if (! (key instanceof String)) continue;
            String name = getCaseKey((String) key);
    
            if (first) {
                first = false; 
            } else {
            	buff.append(",\n");
            }
            buff.append("\"").append(name);
            buff.append("\":");
            append(en.getValue());
        }
        
        buff.append("\n}");
    }
    
    /**
     * Null or already-written beans and DBSource instances become {}. Any other bean is written by
     * the converter generated for its class, which calls back into this same instance.
     */
    public void appendBean(Object bean) {
    	if (hasDealed(bean)) {
    		buff.append("{}");
    		return;
    	}
    	
    	if (unConvertClass(bean)) {
    		buff.append("{}");
    		return;
    	}
    	
        Class clazz = bean.getClass();
        // A proxy class is replaced by its superclass, so the converter is generated and cached
        // for the bean's own class.
        if (BeanProxy.isProxy(clazz)) {
        	clazz = clazz.getSuperclass();
        }
        // bean2json_cache builds the converter through getBean2JSONConverter the first time a
        // class is requested.
        IConverter cvt = bean2json_cache.get(clazz);
        cvt.convert(bean, this);
    }
    
    private boolean unConvertClass(Object bean) {
    	if (bean instanceof DBSource) {
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Static and shared by all instances: it holds one generated converter per bean class, so
     * source generation and compilation happen once per class.
     */
    private static Cache<Class, IConverter> bean2json_cache = new HashCache<Class, IConverter>(
            new CacheObjectCreator<Class, IConverter>() {
                public IConverter create(Class bcls) {
                    return getBean2JSONConverter(bcls);
                }
            }
            );
    
    /**
     * For a proxy class, returns the superclass name, so the class-type entry names the bean's own
     * class.
     */
    private static String getBeanClsName(Class bcls) {
    	if (BeanProxy.isProxy(bcls)) {
    		bcls = bcls.getSuperclass();
    	}
		return bcls.getName();
    }

    /**
     * Builds Java source for a class implementing IConverter with a typed convert method. For each
     * readable, non-final property, it chooses a template by type and fills in its placeholders.
     * It then compiles the class and instantiates it. The templates write commas only between
     * properties that are actually emitted.
     */
    private static IConverter getBean2JSONConverter(Class bcls) {
        // Bridge method for IConverter: it casts both arguments, calls the typed convert and
        // returns the same JSON instance.
        String imethod = "public Object convert(Object from, Object to) {\n" +
                "    @BeanType bean = (@BeanType)from;\n" +
                "    com.wk.util.JSON json = (com.wk.util.JSON)to;\n" +
                "    convert(bean, json);\n" +
                "    return json;\n" +
                "}";

        // first tracks whether a comma is needed before the next emitted property.
        String method_start = "public void convert(@BeanType bean, com.wk.util.JSON json) {\n" +
                "    boolean first = true;\n" +
                "    json.add(\"{\\n\");\n";
        
        // Nested bean property: null is omitted, and anything else goes through appendBean, so the
        // cycle check and the DBSource rule apply.
        String bean_part = "    {\n" +
                "        @PropType obj = bean.@FieldMethodName@BS@BE;\n" +
                "        if (obj != null) {\n" +
                "            if (first) {\n" +
                "                first = false;\n" +
                "            } else {\n" +
                "                json.add(\",\\n\");\n" +
                "            }\n" +
                "            json.addWithCase(\"\\\"@FieldName\\\"\");\n" +
                "            json.add(':');\n" +
                "            json.appendBean(obj);\n" +
                "        }\n" +
                "    }\n";
        
        // Array property: null and zero-length arrays are both omitted entirely.
        String array_type_part = "    {\n" +
                "        @ArrayType[] data = bean.@FieldMethodName@BS@BE;\n" +
                "        if (data != null) {\n" +
                "            int count = data.length;\n" +
                "            if (count > 0) {\n" +
                "                if (first) {\n" +
                "                    first = false;\n" +
                "                } else {\n" +
                "                    json.add(\",\\n\");\n" +
                "                }\n" +
                "                json.addWithCase(\"\\\"@FieldName\\\"\");\n" +
                "                json.add(':');\n" +
                "                json.append(data);\n" +
                "            }\n" +
                "        }\n" +
                "    }\n";
        
        // List property: null and empty lists are both omitted.
        String bean_list_part = "    {\n" +
                "        java.util.List data = bean.@FieldMethodName@BS@BE;\n" +
                "        if (data != null) {\n" +
                "            int count = data.size();\n" +
                "            if (count > 0) {\n" +
                "                if (first) {\n" +
                "                    first = false;\n" +
                "                } else {\n" +
                "                    json.add(\",\\n\");\n" +
                "                }\n" +
                "                json.addWithCase(\"\\\"@FieldName\\\"\");\n" +
                "                json.add(':');\n" +
                "                json.append(data);\n" +
                "            }\n" +
                "        }\n" +
                "    }\n";
        
        // Used for primitives and BigDecimal; it has no null test, so the property is always
        // written.
        String simple_type_part = "    if (first) {\n" +
                "        first = false;\n" +
                "    } else {\n" +
                "        json.add(\",\\n\");\n" +
                "    }\n" +
                "    json.addWithCase(\"\\\"@FieldName\\\"\");\n" +
                "    json.add(':');\n" +
                "    json.append(bean.@FieldMethodName@BS@BE);\n";
        
        // Null values are omitted. append(obj) is resolved against the declared @PropType when the
        // generated code compiles: a JaDate property calls append(JaDate), while an Integer
        // property calls append(Object), which writes it unquoted through toString.
        String simple_wrapper_part = "    {\n" +
                "        @PropType obj = bean.@FieldMethodName@BS@BE;\n" +
                "        if (obj != null) {\n" +
                "            if (first) {\n" +
                "                first = false;\n" +
                "            } else {\n" +
                "                json.add(\",\\n\");\n" +
                "            }\n" +
                "            json.addWithCase(\"\\\"@FieldName\\\"\");\n" +
                "            json.add(':');\n" +
                "            json.append(obj);\n" +
                "        } \n" +
                "    }\n";

        // A null string is omitted; otherwise the value is quoted and escaped by append(String).
        String string_part = "    {\n" +
                "        String str = bean.@FieldMethodName@BS@BE;\n" +
                "        if (str != null) {\n" +
                "            if (first) {\n" +
                "                first = false;\n" +
                "            } else {\n" +
                "                json.add(\",\\n\");\n" +
                "            }\n" +
                "            json.addWithCase(\"\\\"@FieldName\\\"\");\n" +
                "            json.add(':');\n" +
                "            json.append(str);\n" +
                "        }\n" +
                "    }\n";
        
        // Getter properties get () after the name and fields get nothing, producing bean.getName()
        // versus bean.name.
        String method_bs = "(";
        String method_be = ")";
        String fld_bs = "";
        String fld_be = "";
        // Closes the object and the typed method; the class-type entry, if any, is inserted just
        // before this.
        String method_end = "    json.add(\"\\n}\");\n" +
                "}\n";
        
        UnsyncStringBuffer buffer = new UnsyncStringBuffer(BUF_SIZE);
        buffer.append(StringUtil.replace(method_start, "@BeanType", bcls.getName()));
        
        // Properties are emitted in the order this array lists them.
        BeanProperty[] props = BeanUtil.getReadProperties(bcls);
        for (int i = 0; i < props.length; i++) {
            BeanProperty prop = props[i];
            // Final properties are skipped and never reach the output.
            if (prop.isFinal()) continue;
            
            String bs, be, field_or_method_name;
            if (prop.isField()) {
                bs = fld_bs;
                be = fld_be;
                field_or_method_name = prop.getName();
            } else {
                bs = method_bs;
                be = method_be;
                field_or_method_name = prop.getMethod().getName();
            }
            String array_type = "";
            
            String replace_string = null;
            // The first matching template wins. Types that match none, such as a Short or Float
            // wrapper that is not otherwise classed as a bean or list, are left out entirely.
            Class type = prop.getType();
            if (prop.isString()) {
                replace_string = string_part;
            } else if (type == int.class 
            		|| type == double.class
            		|| type == short.class
            		|| type == boolean.class
            		|| type == long.class
            		|| type == BigDecimal.class
            		|| type == byte.class) {
                replace_string = simple_type_part;
            } else if (type == JaDate.class
            		|| type == JaDateTime.class
            		|| type == JaTime.class) {
                replace_string = simple_wrapper_part;
            } else if (type == ServiceData.class) {
                replace_string = simple_wrapper_part;
            } else if (EnumValue.class.isAssignableFrom(type)) {
                replace_string = simple_wrapper_part;
            } else if (prop.isByteArray()) {
                array_type = "byte";
                replace_string = array_type_part;
            } else if (prop.isIntArray()) {
                array_type = "int";
                replace_string = array_type_part;
            } else if (prop.isShortArray()) {
                array_type = "short";
                replace_string = array_type_part;
            } else if (prop.isLongArray()) {
                array_type = "long";
                replace_string = array_type_part;
            } else if (prop.isDoubleArray()) {
                array_type = "double";
                replace_string = array_type_part;
            } else if (prop.isBoolArray()) {
                array_type = "boolean";
                replace_string = array_type_part;
            } else if (prop.isStringArray()) {
                array_type = "String";
                replace_string = array_type_part;
            } else if (prop.isBigDecimalArray()) {
                array_type = "BigDecimal";
                replace_string = array_type_part;
            } else if (prop.isBeanArray()) {
                array_type = "Object";
                replace_string = array_type_part;
            } else if (type == Integer.class 
            		|| type == Double.class 
            		|| type == Boolean.class
            		|| type == Long.class) {
                replace_string = simple_wrapper_part;
            } else if (prop.isBean()) {
                replace_string  = bean_part;
            } else if (prop.isList()) {
                replace_string = bean_list_part;
            } else {
            	continue;
            }
            
            // Fills every placeholder in the chosen template. For example, an int field age gives
            // json.addWithCase("\"age\""); json.add(':'); json.append(bean.age);, while a String
            // getter getName for property name gives String str = bean.getName();.
            buffer.append(StringUtil.replace(replace_string, 
                    new String[]{"@PropType", "@ArrayType", "@FieldName", "@FieldMethodName", "@BS", "@BE"},
                    new String[]{type.getName(), array_type, prop.getName(),
                    field_or_method_name, bs, be}));
        }

        // Added when the class has at least one readable property, counting the ones skipped
        // above. The entry is written last, and a comma comes before it only if some property was
        // already emitted.
        if (props.length > 0) {
            buffer.append("if (json.isOutputClsType()) {\n");
            buffer.append("\t\tif (!first) json.add(\",\\n\");\n");
            buffer.append("    \tjson.addWithCase(\"\\\"");
            buffer.append(JSON.BEAN_CLS_TYPE_KEY);
            buffer.append("\\\"\");\n    \tjson.add(':');\n");
            buffer.append("    \tjson.append(\"");
            buffer.append(getBeanClsName(bcls));
            buffer.append("\");\n");
            buffer.append("}\n");
        }
        		
        buffer.append(method_end);
        
        // The generated class name is derived from IConverter, the Bean2JSON tag and the bean
        // class.
        String clsName = ClassNameGenerator.getImplClassName(IConverter.class, "Bean2JSON", bcls);
        
        // BigDecimal is imported because templates may declare it by its simple name, for example
        // String array elements typed as BigDecimal[].
        ClassCreator ci = new ClassCreator();
        ci.setClassName(clsName);
        ci.addImport(BigDecimal.class);
        ci.addInterface(IConverter.class);
        ci.addMethod(buffer.toString());
        ci.addMethod(StringUtil.replace(imethod, "@BeanType", bcls.getName()));
        // Any failure while building or instantiating the class is rethrown as SystemException,
        // with the bean class recorded as a scene value.
        try {
            Class clazz = ci.makeClass(bcls);
            return (IConverter) clazz.newInstance();
        } catch (Exception e) {
            throw new SystemException("SYS_GEN_BEAN2JSON_IMPL", e)
            .addScene("BeanClass", bcls);
        }
    }
}
