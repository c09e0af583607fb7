/*
 * Reads and writes bean properties by name through reflection. Each name is resolved first to a
 * public field, then to a getter or setter, and private members are tried only when accessPrivate
 * is set. Dotted paths such as "a.b.c" are walked one segment at a time through the no-cascade
 * methods, and missing objects of application-loaded classes can be created on the way. Writes
 * convert String values to the property type, check the result's type, then assign, and the map
 * overloads send each entry down that same path. The same lookups also list a class's readable or
 * writable properties and build Java source text for a property access, and failures are logged
 * and returned as null or false rather than thrown.
 */
package com.wk.util;

import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Bean类工具类
 */
public final class BeanUtil {

    /**
     * Shared logger; the private no-cascade get and set log their arguments and results at info
     * level, so each lookup on a path is logged when info is enabled.
     */
    private static final Log logger = LogFactory.getLog();

    /**
     * Reads a static property, since no bean is passed, case-insensitively and without creating
     * anything. Any Number is narrowed by intValue, so 3.9 gives 3, and a missing, null or
     * non-numeric value gives 0.
     */
    public int getInt(Class bcls, String property) {
        Object obj = BeanUtil.getProperty(bcls, property, false, false);
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        return 0;
    }

    /**
     * Bean-based getInt; a null bean also yields 0 because getProperty returns null for it.
     */
    public int getInt(Object bean, String property) {
        Object obj = BeanUtil.getProperty(bean, property, false, false);
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        return 0;
    }

    /**
     * Returns the value only when it already is a String; nothing is converted, so an Integer 5
     * gives null rather than "5".
     */
    public String getString(Class bcls, String property) {
        Object obj = BeanUtil.getProperty(bcls, property, false, false);
        if (obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    /**
     * Bean-based getString; a null bean, a missing property and a non-String value all give null.
     */
    public String getString(Object bean, String property) {
        Object obj = BeanUtil.getProperty(bean, property, false, false);
        if (obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    /**
     * Only a Boolean counts; the String "true" or a number is not converted and gives false.
     */
    public boolean getBoolean(Class bcls, String property) {
        Object obj = BeanUtil.getProperty(bcls, property, false, false);
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        return false;
    }

    /**
     * Bean-based getBoolean; false covers both a stored false and any failure to read.
     */
    public boolean getBoolean(Object bean, String property) {
        Object obj = BeanUtil.getProperty(bean, property, false, false);
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////
    // get直接获取属性
    ////////////////////////////////////////////////////////////////////////////
    public static Object getProperty(Class bcls, String property) {
        // Defaults for all the shorter getProperty overloads: case-insensitive, no creation,
        // public members only.
        return getProperty(bcls, property, false, false);
    }

    public static Object getProperty(Object bean, String property) {
        return getProperty(bean, property, false, false);
    }

    public static Object getProperty(Class bcls, String property, boolean create_ifnull) {
        return getProperty(bcls, property, false, create_ifnull);
    }

    public static Object getProperty(Object bean, String property, boolean create_ifnull) {
        return getProperty(bean, property, false, create_ifnull);
    }

    public static Object getProperty(Class bcls, String property, boolean case_sensitive, boolean create_ifnull) {
        return getProperty(bcls, property, case_sensitive, create_ifnull, false);
    }

    public static Object getProperty(Object bean, String property, boolean case_sensitive, boolean create_ifnull) {
        return getProperty(bean, property, case_sensitive, create_ifnull, false);
    }

    public static Object getProperty(Class bcls, String property, boolean case_sensitive, boolean create_ifnull, boolean accessPrivate) {
        // With no bean, only static members resolve; an instance property is rejected later in
        // getPropertyNoCascade.
        return getProperty(bcls, null, property, case_sensitive, create_ifnull, accessPrivate); // null为静态类 不带bean
    }

    public static Object getProperty(Object bean, String property, boolean case_sensitive, boolean create_ifnull, boolean accessPrivate) {
        // A null bean gives null before any lookup, because there is no class to take from it.
        if (bean == null) {
            return null;
        }

        return getProperty(bean.getClass(), bean, property, case_sensitive, create_ifnull, accessPrivate);

    }

    /**
     * Walks a dotted path. Each segment but the last is read from the current object, and that
     * value and its runtime class become the next object and class. For example,
     * "order.customer.name" reads order, then customer from it, then name. With create_ifnull,
     * missing values are created at each step.
     */
    private static Object getProperty(Class bcls, Object bean, String property, boolean case_sensitive, boolean create_ifnull, boolean accessPrivate) {
        String[] props = StringUtil.split(property, '.');
        // A path with at most one segment is resolved directly with the original string, skipping
        // the loop.
        if (props.length <= 1) {
            return getPropertyNoCascade(bcls, bean, property, case_sensitive, create_ifnull, accessPrivate);
        }

        // 级联获取
        for (int i = 0; i < props.length - 1; i++) {
            bean = getPropertyNoCascade(bcls, bean, props[i], case_sensitive, create_ifnull, accessPrivate);
            // A null at an intermediate segment ends the walk with null, since there is no object
            // to read the next segment from.
            if (bean == null) {
                return null;
            }
            // The runtime class is used, not the declared type, so members of a subclass are
            // visible to the next segment.
            bcls = bean.getClass();
        }
        return getPropertyNoCascade(bcls, bean, props[props.length - 1], case_sensitive, create_ifnull, accessPrivate);
    }

    /**
     * True for String, the six numeric primitives and boolean with their wrappers, and BigDecimal.
     * char, Character and the java.sql types accepted by isValidSimpleType are not included.
     */
    public static boolean isSimpleType(Class type) {
        if (type == String.class //
                || type == int.class || type == Integer.class//
                || type == short.class || type == Short.class //
                || type == byte.class || type == Byte.class//
                || type == long.class || type == Long.class//
                || type == double.class || type == Double.class//
                || type == float.class || type == Float.class //
                || type == boolean.class || type == Boolean.class //
                || type == BigDecimal.class) {
            return true;
        }
        return false;
    }

    public static Object getPropertyNoCascade(Class bcls, String property, boolean case_sensitive, boolean create_ifnull, boolean accessPrivate) {
        return getPropertyNoCascade(bcls, null, property, case_sensitive, create_ifnull, accessPrivate); // null为静态类 不带bean
    }

    public static Object getPropertyNoCascade(Object bean, String property, boolean case_sensitive, boolean create_ifnull, boolean accessPrivate) {
        // Unlike the bean-based getProperty, this also rejects a null property name.
        if (bean == null || property == null) {
            return null;
        }

        Class bcls = bean.getClass();
        return getPropertyNoCascade(bcls, bean, property, case_sensitive, create_ifnull, accessPrivate);
    }

    /**
     * Resolves one segment with getReadProperty and reads its value. When the value is null and
     * create_ifnull is set, it instantiates the property type, stores the new object through
     * setPropertyNoCascade and reads it back.
     */
    private static Object getPropertyNoCascade(Class bcls, Object bean, String property, boolean case_sensitive, boolean create_ifnull, boolean accessPrivate) {
        logger.info("Get property [{}] from class [{}] bean [{}] case sensitive=[{}] create=[{}] private=[{}]", new Object[] {property, bcls, bean, case_sensitive, create_ifnull, accessPrivate});

        BeanProperty prop = getReadProperty(bcls, property, case_sensitive, accessPrivate);
        if (prop == null) {
            logger.info("Cannot get the property [{}] from class [{}]", property, bcls);
            return null;
        }

        // Without a bean only static properties can be read, so an instance property reached
        // through a class-only call stops here.
        if (bean == null && prop.isStatic() == false) {
            logger.info("Cannot get the property [{}] from class [{}] for null object", property, bcls);
            return null;
        }

        Object val = null;
        try {
            // Any exception from the read is logged and turned into null, so callers cannot tell a
            // failed read from a stored null.
            val = prop.getValue(bean, accessPrivate);
        } catch (Exception e) {
            logger.error("Get the property [{}] failed by [{}]", property, e.getMessage());
            return null;
        }

        // 无值且要求立即创建
        if (val == null && create_ifnull) {
            Class ft = prop.getType();
            // Only types with a non-null class loader are created. Bootstrap types such as String
            // or Integer report a null loader, so a null String property stays null.
            if (ft.getClassLoader() != null) {
                // class loader不为空说明是自定义类
                logger.info("Try create the property [{}] class=[{}]", property, ft);
                try {
                    val = ClassUtil.newInstance(ft, accessPrivate);
                    // The new object is written back by name through the write lookup. That lookup
                    // can pick a different member than the read lookup did, for example a setter
                    // where the read found a final public field.
                    setPropertyNoCascade(bcls, bean, property, val, case_sensitive, accessPrivate); // 将新建的对象存入
                    // Reading back returns whatever the bean now holds, so if the write was
                    // refused without an exception the result is still null.
                    val = prop.getValue(bean, accessPrivate);
                    logger.info("Create the property [{}] class=[{}] success", property, ft);
                } catch (Exception e2) {
                    logger.error("Create the property [{}] for class=[{}] failed by [{}]", property, ft, e2.getMessage());
                }
            }
        }
        logger.info("Get the property [{}] is [{}]", property, val);

        return val;
    }

    ////////////////////////////////////////////////////////////////////////////
    // set直接设置属性
    ////////////////////////////////////////////////////////////////////////////
    public static boolean setProperty(Class bcls, String property, Object value) {
        // Defaults for the shorter setProperty overloads: case-insensitive, no creation of missing
        // intermediates, public members only. With a class and no bean, only static properties can
        // be written.
        return setProperty(bcls, property, value, false, false);
    }

    public static boolean setProperty(Object bean, String property, Object value) {
        return setProperty(bean, property, value, false, false);
    }

    public static boolean setProperty(Class bcls, String property, Object value, boolean create_ifnull) {
        return setProperty(bcls, property, value, false, create_ifnull);
    }

    public static boolean setProperty(Object bean, String property, Object value, boolean create_ifnull) {
        return setProperty(bean, property, value, false, create_ifnull);
    }

    public static boolean setProperty(Class bcls, String property, Object value, boolean case_sensitive, boolean create_ifnull) {
        return setProperty(bcls, property, value, case_sensitive, create_ifnull, false);
    }

    public static boolean setProperty(Object bean, String property, Object value, boolean case_sensitive, boolean create_ifnull) {
        return setProperty(bean, property, value, case_sensitive, create_ifnull, false);
    }

    public static boolean setProperty(Class bcls, String property, Object value, boolean case_sensitive, boolean create_ifnull, boolean accessPrivate) {
        return setProperty(bcls, null, property, value, case_sensitive, create_ifnull, accessPrivate); // null为静态类 不带bean
    }

    public static boolean setProperty(Object bean, String property, Object value, boolean case_sensitive, boolean create_ifnull, boolean accessPrivate) {
        // A null bean fails at once with false.
        if (bean == null) {
            return false;
        }
        return setProperty(bean.getClass(), bean, property, value, case_sensitive, create_ifnull, accessPrivate);
    }

    /**
     * @param case_sensitive
     *            区分大小写
     */
    private static boolean setProperty(Class bcls, Object bean, String property, Object value, boolean case_sensitive, boolean create_ifnull, boolean accessPrivate) {
        // Splits the path the same way getProperty does. Each segment before the last is read, and
        // created when create_ifnull is set, then the last segment is written on the object
        // reached. For "a.b.c", a is read, then b from a, then c is set on b.
        String[] props = StringUtil.split(property, '.');
        if (props.length <= 1) {
            // A single segment is written on bcls and bean directly, so a class-only call can set
            // a static property here.
            return setPropertyNoCascade(bcls, bean, property, value, case_sensitive, accessPrivate);
        }

        // 级联获取
        for (int i = 0; i < props.length - 1; i++) {
            bean = getProperty(bcls, bean, props[i], case_sensitive, create_ifnull, accessPrivate); // bean里面的属性值
            // A missing intermediate object, null and not created, makes the whole write fail.
            if (bean == null) {
                return false;
            }
            bcls = bean.getClass();
        }
        // The final write uses the bean overload, which takes the class from the object and
        // returns false for a null name or value.
        return setPropertyNoCascade(bean, props[props.length - 1], value, case_sensitive, accessPrivate);
    }

    public static boolean setPropertyNoCascade(Class bcls, String property, Object pvalue, boolean case_sensitive, boolean accessPrivate) {// 从CLASS直接拿
        return setPropertyNoCascade(bcls, null, property, pvalue, case_sensitive, accessPrivate); // null为静态类 不带bean
    }

    public static boolean setPropertyNoCascade(Object bean, String property, Object pvalue, boolean case_sensitive, boolean accessPrivate) {
        // A null bean, property or value is refused here, so this overload never sets a property
        // to null.
        if (bean == null || property == null || pvalue == null) {
            return false;
        }

        Class bcls = bean.getClass();
        return setPropertyNoCascade(bcls, bean, property, pvalue, case_sensitive, accessPrivate);
    }

    /**
     * Finds the write target, converts a String value to the property's type, checks that the
     * result fits the type, and then assigns it. Non-String values are not converted, only
     * checked.
     */
    private static boolean setPropertyNoCascade(Class bcls, Object bean, String property, Object pvalue, boolean case_sensitive, boolean accessPrivate) {
        logger.info("Set property [{}] from class [{}] bean [{}] to [{}] case sensitive=[{}] private=[{}]", new Object[] {property, bcls, bean, pvalue, case_sensitive, accessPrivate});

        BeanProperty prop = getWriteProperty(bcls, property, case_sensitive, accessPrivate);
        if (prop == null) {
            logger.info("Cannot get the property [{}] from class [{}]", property, bcls);
            return false;
        }

        // Writes made through a class with no bean reach only static properties.
        if (bean == null && prop.isStatic() == false) {
            logger.info("Cannot set the property [{}] from class [{}] for null object", property, bcls);
            return false;
        }

        Class type = prop.getType();

        // 类型转换
        Object value = null;

        if (pvalue instanceof String) {
            // ConverterUtil gets the target type and the owning class. A null result is treated as
            // a failed conversion, so a String can never set a property to null.
            value = ConverterUtil.string2Object((String) pvalue, type, bcls);
            if (value == null) {
                logger.info("Value [{}] is not [{}] type", pvalue, type);
                return false;
            }
        } else {
            // Non-String values, null included, pass through as they are and face the type check
            // below.
            value = pvalue;
        }

        // 基本类型的属性也接受对应包装类的值
        if ((type.isInstance(value) == false) //
                && (PrimitiveUtil.isPrimitive(type) == false || PrimitiveUtil.getWrapperClass(type).isInstance(value) == false) //
        ) //
        {
            // Reached when the value fits neither the declared type nor, for a primitive type, the
            // wrapper class PrimitiveUtil maps it to. A null value passes neither isInstance test,
            // so it also ends here.
            logger.info("Value [{}] is not [{}] type", value, type);
            return false;
        }

        try {
            // An exception from setValue is logged with its stack trace and reported as false.
            prop.setValue(bean, value, accessPrivate);
            logger.info("Set the property [{}] to value [{}]", property, value);
            return true;
        } catch (Exception ex) {
            logger.error("Set bean [{}] property [{}] failed by [{}] value [{}] accessPrivate [{}]",
                    new Object[]{bcls.getName(), property, ex.getMessage(), value, accessPrivate}, ex);
            return false;
        }
    }

    public static void setProperty(Object bean, Map map) {
        setProperty(bean, map, false, false);
    }

    public static void setProperty(Object bean, Map map, boolean create_ifnull) {
        setProperty(bean, map, false, create_ifnull);
    }

    /**
     * Applies each entry as a dotted path and a value through the bean setProperty overload. Keys
     * and values are cast to String, so a non-String key or value throws ClassCastException. A
     * failed write is ignored and the loop goes on.
     */
    public static void setProperty(Object bean, Map map, boolean case_sensitive, boolean create_ifnull) {
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();

            BeanUtil.setProperty(bean, key, value, case_sensitive, create_ifnull);
        }
    }

    public static void setProperty(Object bean, Map map, String prefix) {
        BeanUtil.setProperty(bean, map, prefix, false, false);
    }

    public static void setProperty(Object bean, Map map, String prefix, boolean create_ifnull) {
        BeanUtil.setProperty(bean, map, prefix, false, create_ifnull);
    }

    public static void setProperty(Object bean, Map map, String prefix, boolean case_sensitive, boolean create_ifnull) {
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();

            // Only keys with the prefix are used, with the prefix cut off. With prefix "user.",
            // the key "user.name" sets name and "order.id" is skipped; a null prefix makes
            // startsWith throw.
            if (key.startsWith(prefix)) {
                String value = (String) entry.getValue();
                key = key.substring(prefix.length());
                BeanUtil.setProperty(bean, key, value, case_sensitive, create_ifnull);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // source代码拼装
    ////////////////////////////////////////////////////////////////////////////
    public static String getReadString(Class blcs, String property, String bean_name) {
        // Case-insensitive default; returns null when no public readable property matches.
        return getReadString(blcs, property, bean_name, false);
    }

    /**
     * 获取读属性值代码
     */
    public static String getReadString(Class blcs, String property, String bean_name, boolean case_sensitive) {
        // Builds a Java expression that reads the property from a variable named bean_name. For
        // bean_name "u" this gives "u.name" for a public field or "u.getName()" for a getter
        // method named getName. Only public members are looked up.
        BeanProperty prop = getReadProperty(blcs, property, case_sensitive);
        if (prop == null) {
            return null;
        }

        if (prop.isField()) {
            return bean_name + "." + prop.getName();// public直接赋地址
        } else {
            return bean_name + "." + prop.getMethod().getName() + "()";
        }
    }

    public static String getWriteString(Class bcls, String property, String bean_name, String value) {
        return getWriteString(bcls, property, bean_name, value, false);
    }

    /**
     * 获取写属性代码
     */
    public static String getWriteString(Class bcls, String property, String bean_name, String value, boolean case_sensitive) {
        // Builds an assignment or setter call as source text, with value inserted verbatim, such
        // as "u.name = v" or "u.setName(v)". Returns null when nothing public is writable, which
        // includes a final or static public field with no setter.
        BeanProperty prop = getWriteProperty(bcls, property, case_sensitive);
        if (prop == null) {
            return null;
        }

        if (prop.isField()) {
            return bean_name + "." + prop.getName() + " = " + value;// public直接赋地址
        } else {
            return bean_name + "." + prop.getMethod().getName() + "(" + value + ")";
        }
    }

    public static Class getReadPropertyType(Class bcls, String property) {
        return getReadPropertyType(bcls, property, false);
    }

    public static Class getReadPropertyType(Class bcls, String property, boolean case_sensitive) {
        // Type of the member the read lookup picks, or null when no public member matches.
        BeanProperty prop = getReadProperty(bcls, property, case_sensitive);
        if (prop != null) {
            return prop.getType();
        }
        return null;
    }

    public static Class getWritePropertyType(Class bcls, String property) {
        return getWritePropertyType(bcls, property, false);
    }

    public static Class getWritePropertyType(Class bcls, String property, boolean case_sensitive) {
        // Can differ from the read type, because the read lookup takes a final public field while
        // the write lookup skips it for a setter.
        BeanProperty prop = getWriteProperty(bcls, property, case_sensitive);
        if (prop != null) {
            return prop.getType();
        }
        return null;
    }

    /**
     * Bit flags combined in getProperties' mask; READ | WRITE, which is 3, admits both getters and
     * setters.
     */
    private final static int READ = 1;// 可读属性 读BEAN属性
    private final static int WRITE = 2;// 可写属性 写BEAN属性

    /**
     * bean对象可读属性
     */
    public static BeanProperty[] getReadProperties(Class bcls) {
        return getProperties(bcls, READ);
    }

    /**
     * 写属性
     */
    public static BeanProperty[] getWriteProperties(Class bcls) {
        return getProperties(bcls, WRITE);
    }

    public static BeanProperty[] getPropertiesAll(Class bcls) {
        // Public fields are listed whatever the mask; the mask only filters accessor methods.
        return getProperties(bcls, READ | WRITE);
    }

    /**
     * 取得类的属性
     */
    private static BeanProperty[] getProperties(Class bcls, int mask) {
        // Lists public non-static fields of a valid type first, then public non-static methods
        // with no parameter (when READ is set) or one parameter (when WRITE is set) whose derived
        // name is new. Names are deduplicated case-insensitively, so a field name hides getName
        // and setName, and with READ | WRITE only the first of a getter/setter pair is kept.
        Class2 c2 = Class2.get(bcls);
        // All field names, non-public included, feed the accessor name derivation.
        HashSet<String> fields_set = getAllFields(c2);

        List<BeanProperty> props = new ArrayList();

        HashSet<String> dealed = new HashSet();
        // 字段
        for (Field2 field : c2.getPublicFields()) {
            int mod = field.getModifiers();
            // Static fields are left out of the list even though getReadProperty can return them.
            if (Modifier.isStatic(mod)) {
                continue;
            }
            if (isValidType(field) == false) {
                continue;
            }
            // Lowercased so that later accessor names are compared without regard to case.
            String fname = field.getName().toLowerCase();

            props.add(new BeanProperty(c2, field));
            dealed.add(fname);
        }

        for (Method2 method : c2.getPublicMethods()) {
            int mod = method.getModifiers();
            if (Modifier.isStatic(mod)) {
                continue;
            }

            String fname = null;
            Class[] params = method.getParameterTypes();
            // Methods with two or more parameters are never treated as accessors.
            if (params.length > 1) {
                continue;
            }

            if (params.length == 1 && (mask & WRITE) == 0) {
                continue;
            }
            if (params.length == 0 && (mask & READ) == 0) {
                continue;
            }

            // One parameter is treated as a setter and none as a getter.
            fname = getMethodPropertyName(fields_set, method, params.length == 1 ? true : false);// java set带参数 get无参数
            if (fname == null || fname.length() == 0) {
                continue;
            }
            if (dealed.contains(fname.toLowerCase())) {
                continue;
            }

            // A name is marked as dealt with only after the type check passes, so a later accessor
            // of the same name with a valid type can still be listed.
            if (isValidType(method) == false) {
                continue;
            }
            dealed.add(fname.toLowerCase());
            props.add(new BeanProperty(c2, method, fname));
        }

        return props.toArray(new BeanProperty[props.size()]);
    }

    /**
     * 是不是合法的数组类型
     */
    private static boolean isValidArrayType(Class type) {
        // Only one-dimensional arrays of a simple type qualify: int[] passes, but int[][] fails
        // because its component int[] is not simple.
        if (type.isArray()) {
            if (isValidSimpleType(type.getComponentType())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isValidSimpleType(Class type) {
        // isSimpleType plus the java.sql Date, Time, Timestamp, Clob and Blob types.
        if (type == String.class// 字符串
                || type == int.class || type == Integer.class// 整数
                || type == short.class || type == Short.class // 短整型
                || type == byte.class || type == Byte.class// 字节型
                || type == long.class || type == Long.class// 长整型
                || type == double.class || type == Double.class// 双精度型
                || type == float.class || type == Float.class // 单浮点型
                || type == boolean.class || type == Boolean.class//
                || type == Date.class // 日期型
                || type == Time.class // 时间型
                || type == Clob.class // 大文本
                || type == Blob.class // 二进制
                || type == Timestamp.class // 时间戳
                || type == BigDecimal.class) {
            return true;
        }
        return false;
    }

    /**
     * 是否是合法bean类型
     */
    private static boolean isValidBeanType(Class type) {
        // A non-null loader marks an application-loaded class. Bootstrap classes such as the
        // java.util collections return null and are rejected, and so are primitives.
        if (type.getClassLoader() != null) { // 自定义类型
            return true;
        }
        return false;
    }

    /**
     * 列表类型
     */
    private static boolean isValidListType(Type type) {
        // Needs a parameterized type with exactly one argument that is a plain Class of simple or
        // application type. List<String> qualifies, while List<List<String>>, List<?> and a raw
        // List do not.
        if (type instanceof ParameterizedType) {
            ParameterizedType ptype = (ParameterizedType) type;
            Type[] targs = ptype.getActualTypeArguments();
            if (targs.length == 1 && targs[0] instanceof Class) {
                Class ft = (Class) targs[0];
                if (isValidSimpleType(ft) || isValidBeanType(ft)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isValidType(Field2 field) {
        // Checks run in order: simple, array of simple, List with a valid element, then any
        // application-loaded class. A raw List or a Map fails.
        Class type = field.getType();
        if (isValidSimpleType(type) //
                || isValidArrayType(type) //
        )//
        {
            return true;
        }

        // 字段的getType是尖括号前的类型 List

        if (type == List.class) {
            Type gtype = field.getGenericType();
            return isValidListType(gtype);
        }

        return isValidBeanType(type);
    }

    private static boolean isValidType(Method2 method) {
        // A one-parameter method is judged by its parameter (setter) and any other by its return
        // type (getter). A void method fails, since void has no class loader.
        Class type;
        Class[] pts = method.getParameterTypes();
        if (pts.length == 1) {
            type = pts[0];
        } else {
            type = method.getReturnType();
        }

        if (isValidSimpleType(type) //
                || isValidArrayType(type) //
        )//
        {
            return true;
        }

        // method的getType是尖括号前的类型 List
        if (type == List.class) {
            Type gtype;
            // The generic type is chosen the same way as the raw type, so a setter's List<String>
            // parameter is the one examined.
            Type[] params = method.getGenericParameterTypes();
            if (params.length == 0) {
                gtype = method.getGenericReturnType();
            } else {
                gtype = params[0];
            }
            return isValidListType(gtype);
        }

        return isValidBeanType(type);
    }

    ////////////////////////////////////////////////////////////////////////////
    // 取得可读和可写属性（静态方式）
    ////////////////////////////////////////////////////////////////////////////
    public static BeanProperty getReadProperty(Class bcls, String property) {
        // Overloads below default to case-insensitive, public-only matching, and Class arguments
        // are wrapped through Class2.get.
        return getReadProperty(Class2.get(bcls), property, false, false);
    }

    public static BeanProperty getReadProperty(Class2 bcls, String property) {
        return getReadProperty(bcls, property, false, false);
    }

    public static BeanProperty getReadProperty(Class bcls, String property, boolean case_sensitive) {
        return getReadProperty(bcls, property, case_sensitive, false);
    }

    public static BeanProperty getReadProperty(Class2 bcls, String property, boolean case_sensitive) {
        return getReadProperty(bcls, property, case_sensitive, false);
    }

    public static BeanProperty getReadProperty(Class bcls, String property, boolean case_sensitive, boolean accessPrivate) {
        return getReadProperty(Class2.get(bcls), property, case_sensitive, accessPrivate);
    }

    /**
     * 取得类的一个可读属性方法
     */
    public static BeanProperty getReadProperty(Class2 c2, String property, boolean case_sensitive, boolean accessPrivate) {
        // 优先取字段
        BeanProperty prop = getFieldProp(c2, property, case_sensitive, false);
        // Search order: public field, then public getter, then with accessPrivate any field and
        // finally any method. A public field beats a getter of the same name even when the field
        // is static or final.
        if (prop != null) {
            return prop;
        }

        prop = getReadMethodProp(c2, property, case_sensitive, false);
        if (prop != null) {
            return prop;
        }
        if (accessPrivate) {
            prop = getFieldProp(c2, property, case_sensitive, true);
            if (prop != null) {
                return prop;
            }
            return getReadMethodProp(c2, property, case_sensitive, true);
        }
        return null;
    }

    public static BeanProperty getWriteProperty(Class bcls, String property) {
        return getWriteProperty(Class2.get(bcls), property, false, false);
    }

    public static BeanProperty getWriteProperty(Class2 bcls, String property) {
        return getWriteProperty(bcls, property, false, false);
    }

    public static BeanProperty getWriteProperty(Class bcls, String property, boolean case_sensitive) {
        return getWriteProperty(bcls, property, case_sensitive, false);
    }

    public static BeanProperty getWriteProperty(Class2 bcls, String property, boolean case_sensitive) {
        return getWriteProperty(bcls, property, case_sensitive, false);
    }

    public static BeanProperty getWriteProperty(Class bcls, String property, boolean case_sensitive, boolean accessPrivate) {
        return getWriteProperty(Class2.get(bcls), property, case_sensitive, accessPrivate);
    }

    /**
     * 取得类的一个可写属性方法
     */
    public static BeanProperty getWriteProperty(Class2 c2, String property, boolean case_sensitive, boolean accessPrivate) {
        BeanProperty prop = getFieldProp(c2, property, case_sensitive, false);
        // Final or static public fields are passed over here in favour of a setter. With
        // accessPrivate, the later field pass takes any matching field, final or static included.
        if (prop != null && prop.isFinal() == false && prop.isStatic() == false) {
            return prop;
        }

        prop = getWriteMethodProp(c2, property, case_sensitive, false);
        if (prop != null) {
            return prop;
        }

        if (accessPrivate) {
            prop = getFieldProp(c2, property, case_sensitive, true);
            if (prop != null) {
                return prop;
            }

            return getWriteMethodProp(c2, property, case_sensitive, true);
        }

        return null;
    }

    // Field比较简单 唯一
    public static Field[] getAllFields(Class<?> cls) {
        // Collects the declared fields of each class up the hierarchy, superclass first and
        // stopping before Object. Fields of any visibility are included, and a shadowed name
        // appears once per declaring class.
        List<Field> list = new ArrayList<Field>();
        getAllFields(cls, list);
        return list.toArray(new Field[list.size()]);

    }

    private static void getAllFields(Class<?> cls, List<Field> list) {
        // Ends the recursion at a null class, which getSuperclass returns for an interface, or at
        // Object.
        if (cls == null || cls == Object.class) {
            return;
        }
        // Recursing before adding puts superclass fields ahead of the subclass's own.
        getAllFields(cls.getSuperclass(), list);

        for (Field field : cls.getDeclaredFields()) {
            list.add(field);
        }
    }

    /**
     * Returns the first field of a valid type whose name matches. The field array comes from
     * Class2's getAllFields with accessPrivate, or getPublicFields otherwise. Case-insensitive
     * matching lets "NAME" find a field called name.
     */
    private static BeanProperty getFieldProp(Class2 c2, String property, boolean case_sensitive, boolean accessPrivate) {
        Field2[] fields;
        if (accessPrivate) {
            fields = c2.getAllFields();
        } else {
            fields = c2.getPublicFields();
        }

        for (Field2 field : fields) {
            if (isValidType(field) == false) {
                continue;
            }

            String fname = field.getName();
            // && binds tighter than ||, so this means an exact match when case_sensitive is set,
            // or equalsIgnoreCase otherwise.
            if (case_sensitive && fname.equals(property) || case_sensitive == false && fname.equalsIgnoreCase(property)) {
                return new BeanProperty(c2, field);
            }
        }
        return null;
    }

    /**
     * Strips "set_" or "set" from setters, and "get_", "get", "is_" or "is" from getters, then
     * cases the rest with getCaseName, so setUserName gives userName and isOk gives ok. If no name
     * is left, a method named exactly like a field keeps its name, and a setter ending in "_$eq"
     * drops that suffix, so name_$eq gives name.
     */
    private static String getMethodPropertyName(HashSet<String> fields, Method2 method, boolean set) {
        String fname = null;
        String mname = method.getName();
        if (set) {
            // Underscore forms are tested first, so "set_name" gives name rather than _name.
            if (mname.startsWith("set_")) {
                fname = mname.substring(4);
            } else if (mname.startsWith("set")) {
                fname = mname.substring(3);
            }
        } else {
            if (mname.startsWith("get_")) {
                fname = mname.substring(4);
            } else if (mname.startsWith("get")) {
                fname = mname.substring(3);
            } else if (mname.startsWith("is_")) {
                fname = mname.substring(3);
            } else if (mname.startsWith("is")) {
                fname = mname.substring(2);
            }
        }

        // Reached for names with no prefix or only a bare prefix; a getter called name() is
        // accepted when a field called name exists.
        if (fname == null || fname.length() == 0) {
            // 方法名与字段同名 不用变换
            if (fields.contains(mname)) {
                return mname;
            }

            if (set && mname.endsWith("_$eq")) {
                return mname.substring(0, mname.length() - 4);
            }
            return null;
        }

        return getCaseName(fname, fields);
    }

    /**
     * Case 1 lowers the first character, so Name gives name. Case 0 keeps the name, so URL stays
     * URL. Case 2, as in X1, lowers the first character unless a same-named field ignoring case
     * exists whose first letter is uppercase: a field X1 keeps X1, while a field x1 or no field
     * gives x1.
     */
    private static String getCaseName(String fname, HashSet<String> fields) {
        int num = getStrCase(fname);
        if (num == 1)
        {
            return Character.toLowerCase(fname.charAt(0)) + fname.substring(1);
        } else if (num == 2)// 字母和数字
        {
            String name = getNameInFields(fname, fields);

            if (name == null || name != null && getFieldStrCase(name) != 0)
            {
                return Character.toLowerCase(fname.charAt(0)) + fname.substring(1);
            }
        }
        return fname;
    }

    private static String getNameInFields(String name, HashSet<String> fields) {// 不区分大小写
        for (String key : fields) {
            if (key.equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Returns 1 if the name starts lowercase or the first letter after position 0 is lowercase, 0
     * if that letter is uppercase, and 2 if no letter follows. Only ASCII letters count, and
     * callers must pass a non-empty name because chars[0] is read unchecked.
     */
    private static int getStrCase(String str) {
        char[] chars = str.toCharArray();

        if (isLowerCaseLetter(chars[0])) {
            return 1;
        }

        int len = chars.length;
        for (int i = 1; i < len; i++) {
            if (isUpperCaseLetter(chars[i])) {
                return 0;
            } else if (isLowerCaseLetter(chars[i])) {
                return 1;
            }
        }
        return 2;
    }

    /**
     * Like getStrCase but starts at position 0: returns the case of the first ASCII letter, or 2
     * if there is none.
     */
    private static int getFieldStrCase(String str) {
        char[] chars = str.toCharArray();

        int len = chars.length;
        for (int i = 0; i < len; i++) {
            if (isUpperCaseLetter(chars[i])) {
                return 0;
            } else if (isLowerCaseLetter(chars[i])) {
                return 1;
            }
        }
        return 2;
    }

    /**
     * True only for ASCII a-z and A-Z; accented letters count as neither case.
     */
    private static boolean isCharLetter(char ch) {
        if (isLowerCaseLetter(ch) || isUpperCaseLetter(ch)) {
            return true;
        }
        return false;
    }

    private static boolean isLowerCaseLetter(char ch) {
        if (ch >= 'a' && ch <= 'z') {
            return true;
        }
        return false;
    }

    private static boolean isUpperCaseLetter(char ch) {
        if (ch >= 'A' && ch <= 'Z') {
            return true;
        }
        return false;
    }

    // 类方法
    public static Method[] getAllMethods(Class<?> cls) {
        // Declared methods up the hierarchy, superclass first and stopping before Object. An
        // overridden method appears once per declaring class.
        List<Method> list = new ArrayList<Method>();
        getAllMethods(cls, list);
        return list.toArray(new Method[list.size()]);

    }

    private static void getAllMethods(Class<?> cls, List<Method> list) {
        if (cls == null || cls == Object.class) {
            return;
        }
        getAllMethods(cls.getSuperclass(), list);

        for (Method method : cls.getDeclaredMethods()) {
            list.add(method);
        }
    }

    /**
     * Scans zero-argument methods with a valid return type and compares the derived name with
     * property; the first match wins. The field-name set is rebuilt on each call.
     */
    private static BeanProperty getReadMethodProp(Class2 c2, String property, boolean case_sensitive, boolean accessPrivate) {
        HashSet<String> fields = getAllFields(c2);

        Method2[] methods;
        if (accessPrivate) {
            methods = c2.getAllMethods();
        } else {
            methods = c2.getPublicMethods();
        }

        for (Method2 method : methods) {
            Class[] params = method.getParameterTypes();
            if (params.length != 0) {
                continue;
            }

            if (isValidType(method) == false) {
                continue;
            }

            String fname = getMethodPropertyName(fields, method, false);
            if (fname == null || fname.length() == 0) {
                continue;
            }

            if (case_sensitive && fname.equals(property) || case_sensitive == false && fname.equalsIgnoreCase(property)) {
                // The BeanProperty is built with the requested name as given, not the derived
                // name.
                return new BeanProperty(c2, method, property);
            }
        }
        return null;
    }

    /**
     * Names of all the fields Class2 reports, non-public included; used to recognise accessors
     * named exactly like a field and to choose their casing.
     */
    private static HashSet<String> getAllFields(Class2 c2) {
        HashSet<String> fields = new HashSet<String>();
        for (Field2 field : c2.getAllFields()) {
            fields.add(field.getName());
        }
        return fields;
    }

    /**
     * Counterpart of getReadMethodProp for one-parameter methods, whose parameter type must pass
     * isValidType.
     */
    private static BeanProperty getWriteMethodProp(Class2 c2, String property, boolean case_sensitive, boolean accessPrivate) {
        HashSet<String> fields = getAllFields(c2);

        Method2[] methods;
        if (accessPrivate) {
            methods = c2.getAllMethods();
        } else {
            methods = c2.getPublicMethods();
        }

        for (Method2 method : methods) {
            Class[] params = method.getParameterTypes();
            if (params.length != 1) {
                continue;
            }

            if (isValidType(method) == false) {
                continue;
            }

            String fname = getMethodPropertyName(fields, method, true);
            if (fname == null || fname.length() == 0) {
                continue;
            }

            if (case_sensitive && fname.equals(property) || case_sensitive == false && fname.equalsIgnoreCase(property)) {
                return new BeanProperty(c2, method, property);
            }
        }
        return null;
    }
}
