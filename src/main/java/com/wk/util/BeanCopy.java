/*
 * Copies bean properties between objects by generating, compiling and caching one BeanCopyHandler
 * class per source class, target class and deep flag. The handler source is assembled as strings.
 * Each source field with a readable property and a same-named writable target property contributes
 * a statement, chosen by the two property types. The snippets are placed inside a copy method that
 * casts both objects and returns the target. Handlers are built on the first cache miss and reused
 * afterwards. In deep mode the generated code recurses through copyProperties for nested beans,
 * passing one BeanCopyDeepManager through the whole copy.
 */
package com.wk.util;

import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.db.EnumValue;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 这个类有一些BEAN的工具方法
 * 
 */
public final class BeanCopy {
    /**
     * Variable names the generated copy method declares for the cast source and target. getGetStr
     * and getSetStr build expressions on them, so they must match the declarations emitted in
     * createBeanCopyPropertys.
     */
    private static final String FROM_BEAN_NAME = "fromStruct";
    private static final String TO_BEAN_NAME = "toStruct";

    /**
     * Invoked by the cache on a miss; builds a new handler class for the key's class pair and deep
     * flag.
     */
    private static class BeanCopyCreator implements CacheObjectCreator<PropKey, BeanCopyHandler> {
        public BeanCopyHandler create(PropKey key) {
            return createBeanCopyPropertys(key.fromClass, key.toClass, key.deepCopy);
        }
    }

    private static final Log logger = LogFactory.getLog();
    private static final BeanCopyCreator GETTER_BEAN_COPY_CREATOR = new BeanCopyCreator();
    // Key，Builder的缓存集合
    private static final Cache<PropKey, BeanCopyHandler> bean_copy_cache = new HashCache<>(GETTER_BEAN_COPY_CREATOR);

    /**
     * Cache key made of both classes, compared by identity with ==, plus the deep flag.
     */
    private static class PropKey {
        final Class fromClass;
        final Class toClass;
        final boolean deepCopy;

        public PropKey(Class fromClass, Class toClass, boolean deepCopy) {
            this.fromClass = fromClass;
            this.toClass = toClass;
            this.deepCopy = deepCopy;
        }

        public int hashCode() {
            // The deep flag is left out of the hash, so the shallow and deep keys of one pair
            // share a hash and equals tells them apart. Example: class hashes 0x01 and 0x02 give
            // 0x01 | 0x200 = 0x201. The OR can also give different pairs one hash, which equals
            // resolves in the same way.
            return fromClass.hashCode() | (toClass.hashCode() << 8);
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof PropKey)) {
                return false;
            }

            PropKey key = (PropKey) obj;

            if (fromClass != key.fromClass || toClass != key.toClass || deepCopy != key.deepCopy) {
                return false;
            }

            return true;
        }
    }

    /**
     * Keys on the runtime classes of the two instances, not on declared types, so a subclass
     * instance gets its own handler. A null argument throws NullPointerException from getClass.
     */
    private static BeanCopyHandler beanCopyGetter(final Object fromClass, final Object toClass, final boolean deepCopy) {
        PropKey key = new PropKey(fromClass.getClass(), toClass.getClass(), deepCopy);
        return bean_copy_cache.get(key);
    }

    /**
     * Fetches or builds the shallow handler once, when the copier is created, so each copy call
     * skips the cache lookup. No BeanCopyDeepManager is passed because only deep handlers emit
     * nested-copy code.
     */
    public static <T1, T2> BeanCopier<T1, T2> getBeanCopier(final Class<T1> fromClass, final Class<T2> toClass) {
        PropKey key = new PropKey(fromClass, toClass, false);
        final BeanCopyHandler handler = bean_copy_cache.get(key);

        return new BeanCopier<T1, T2>() {
            public T2 copy(T1 from, T2 to) {
                return (T2) handler.copy(from, to, null);
            }
        };
    }

    /**
     * Each copy call creates a new BeanCopyDeepManager from the top-level pair. Nested copies
     * within that call share it, and nothing carries over to the next call.
     */
    public static <T1, T2> DeepBeanCopier<T1, T2> getDeepBeanCopier(final Class<T1> fromClass, final Class<T2> toClass) {
        PropKey key = new PropKey(fromClass, toClass, true);
        final BeanCopyHandler handler = bean_copy_cache.get(key);

        return new DeepBeanCopier<T1, T2>() {
            public T2 copy(T1 from, T2 to) {
                BeanCopyDeepManager beanMap = new BeanCopyDeepManager(from, to);
                return (T2) handler.copy(from, to, beanMap);
            }
        };
    }

    /**
     * A clone copies onto a null target, so the generated code instantiates the class with its
     * no-argument constructor. clone(null) returns null, because the fromObj == toObj test runs
     * before the null-source check. A read-only proxy whose attached object is an EntityEntry
     * yields that entry's write proxy instead of a copy.
     */
    public static <T> BeanClone<T> getBeanClone(final Class<T> beancls) {
        PropKey key = new PropKey(beancls, beancls, false);
        final BeanCopyHandler handler = bean_copy_cache.get(key);

        return new BeanClone<T>() {
            public T clone(T obj) {
                return (T) handler.copy(obj, null, null);
            }
        };
    }

    // ~ Methods
    // ------------------------------------------------------------------------------------

    /**
     * Copies all of the simple properties of the origin Object into
     * the destin {@code Object}.
     * 
     * @param fromStruct the origin
     * @param toStruct the destin
     */
    protected static void copyProperties(Object fromStruct, Object toStruct) {
        copyProperties(fromStruct, toStruct, false, null);
    }

    /**
     * Copies all of the simple properties of the origin Object into
     * the destin Object.
     * 
     * @param fromStruct the origin
     * @param toStruct the destin
     */
    protected static void copyProperties(Object fromStruct, Object toStruct, boolean deepCopy, BeanCopyDeepManager beanMap) {
        // Looks the handler up by the runtime classes of both objects. The generated code calls
        // back here for nested beans, which is how a deep copy walks the object graph.
        BeanCopyHandler bcl = beanCopyGetter(fromStruct, toStruct, deepCopy);
        bcl.copy(fromStruct, toStruct, beanMap);
    }

    /**
     * A top-level deep copy gets a fresh BeanCopyDeepManager; the shallow path passes null.
     */
    protected static void copyProperties(Object fromStruct, Object toStruct, boolean deepCopy) {
        if (deepCopy) {
            BeanCopyDeepManager beanMap = new BeanCopyDeepManager(fromStruct, toStruct);
            copyProperties(fromStruct, toStruct, deepCopy, beanMap);
        }
        else {
            copyProperties(fromStruct, toStruct, false, null);
        }
    }

    /**
     * Assembles the Java source of a single copy method, compiles it through ClassCreator and
     * returns a new instance of the resulting class.
     */
    private static BeanCopyHandler createBeanCopyPropertys(Class fromcls, Class tocls, boolean deepCopy) {
        String className = ClassNameGenerator.getImplClassName(BeanCopyHandler.class, fromcls, tocls, deepCopy);

        Class2 fromcls2 = Class2.get(fromcls);
        Field2[] fromfields = fromcls2.getAllFields();
        StringBuffer sb = new StringBuffer(1024);

        ClassCreator ci = new ClassCreator();
        ci.setClassName(className);
        ci.addImport(SystemException.class);
        ci.addInterface(BeanCopyHandler.class);

        // One snippet per source field, in the order getAllFields returns them. A field with no
        // readable source or no writable target property contributes an empty string and is not
        // copied.
        for (Field2 fromfield : fromfields) {
            sb.append(getEvaluateMethodString(fromcls2, tocls, fromfield, deepCopy));
        }
        // A ServiceData holds its values under keys, not in bean properties: each key is copied.
        if (fromcls == ServiceData.class && tocls == ServiceData.class) {
            sb.append("    String[] keys = fromStruct.getKeys();\n"
                    + "    for (int i = 0; i < keys.length; i++) toStruct.putField(keys[i], fromStruct.getField(keys[i]).getValue());\n");
        }

        StringBuffer methodBuffer = new StringBuffer("\t");
        // The generated method first returns toObj when both arguments are the same reference,
        // which includes both being null. A same-class shallow handler may then return a write
        // proxy. Next it rejects a null source with SYS_BEAN_COPY_FROM_OBJECT_IS_NULL. Finally it
        // declares the cast source and a target that is newly constructed when toObj is null.
        String methodStr = "public Object copy(Object fromObj, Object toObj, com.wk.util.BeanCopyDeepManager beanMap) {\n"
                + "    if (fromObj == toObj) return toObj;\n"
                + ((fromcls == tocls && !deepCopy) ? "    if (toObj == null && com.wk.util.BeanProxy.isReadOnlyProxy(fromObj)) {\n"
                + "        Object attach = com.wk.util.BeanProxy.getAttachObject(fromObj);\n"
                + "        if (attach instanceof com.wk.db.EntityEntry) {\n"
                + "            return ((com.wk.db.EntityEntry)attach).getWriteProxy();\n" + "        }\n" + "    }" : "")
                + "\t if (fromObj == null) {\n"
                + "\t \tthrow new SystemException(\"SYS_BEAN_COPY_FROM_OBJECT_IS_NULL\")\n"
                + "\t \t.addScene(\"fromType\", \"@fromType\")\n" + "\t \t.addScene(\"toType\", \"@toType\");\n"
                + "\t }\n" + "    @fromType @fromName = (@fromType) fromObj;\n\n "
                + "    @toType @toName = (toObj == null) ? (new @toType()) : ((@toType)toObj);\n\n";
        // Placeholders become fully qualified class names, so the generated code needs no import
        // beyond SystemException.
        methodStr = StringUtil.replace(methodStr, new String[] { "@fromType", "@fromName", "@toType", "@toName" }, new String[] {
                fromcls.getName(), FROM_BEAN_NAME, tocls.getName(), TO_BEAN_NAME });

        methodBuffer.append(methodStr);
        methodBuffer.append(sb);
        // The field snippets run between the declarations and this return. The result is either
        // the passed target or the newly created instance.
        methodBuffer.append("    return @toName;\n}".replace("@toName", TO_BEAN_NAME));

        ci.addMethod(methodBuffer.toString());
        try {
            // Any exception from compiling or instantiating the generated class is wrapped in
            // SYS_GEN_BEAN_COPY_ERROR, with the class and method recorded as scene values.
            Class clazz = ci.makeClass();
            return (BeanCopyHandler) clazz.newInstance();
        } catch (Exception e) {
            throw new SystemException("SYS_GEN_BEAN_COPY_ERROR", e).addScene("Name", "BeanCopy").addScene("Method", "createBeanCopyPropertys");
        }
    }

    /**
     * Finds how to read the source field and how to write the same-named target property. The
     * member name used in generated code is the field name for direct access, or the accessor's
     * method name.
     */
    private static String getEvaluateMethodString(Class2 fromcls, Class tocls, Field2 fromfield, boolean deepCopy) {
        String getMethodStr = "";
        String setMethodStr = "";
        String fromfieldName = fromfield.getName();

        BeanProperty fromBeanProperty = null;
        BeanProperty toBeanProperty = null;
        // Public fields are read directly. Other fields go through BeanUtil's read-property
        // lookup, which may resolve to a field or to a getter.
        if (fromfield.isPublic()) {
            fromBeanProperty = new BeanProperty(fromcls, fromfield);
            getMethodStr = fromfieldName;
        }
        else {
            fromBeanProperty = BeanUtil.getReadProperty(fromcls, fromfieldName, true);
            if (fromBeanProperty == null) {
                return "";
            }

            if (fromBeanProperty.isField()) {
                getMethodStr = fromBeanProperty.getName();
            }

            if (fromBeanProperty.isMethod()) {
                getMethodStr = fromBeanProperty.getMethod().getName();
            }
        }

        // The target is matched only by the source field's name; without a writable target
        // property the field is dropped.
        toBeanProperty = BeanUtil.getWriteProperty(tocls, fromfieldName, true);
        if (toBeanProperty == null) {
            return "";
        }

        if (toBeanProperty.isField()) {
            setMethodStr = toBeanProperty.getName();
        }

        if (toBeanProperty.isMethod()) {
            setMethodStr = toBeanProperty.getMethod().getName();
        }

        return getEvaluateMethodString0(fromBeanProperty, toBeanProperty, getMethodStr, setMethodStr, deepCopy);
    }

    /**
     * Chooses the generated statement from the two property types. With equal types, deep copies
     * recreate nested beans, arrays and typed lists, and everything else is assigned directly.
     * Different simple types convert: dates through long, numbers and booleans through boxing.
     * Different bean types are copied into new target instances in deep mode. Any other
     * combination emits nothing, which leaves the target property untouched.
     */
    private static String getEvaluateMethodString0(BeanProperty fromBeanProperty, BeanProperty toBeanProperty, String getMethodStr,
            String setMethodStr, boolean deepCopy) {

        // A target typed as an interface other than List is skipped, even when both types match.
        if ((toBeanProperty.getType() != List.class) && toBeanProperty.getType().isInterface()) {
            return "";
        }

        String setStr;
        String getstr;

        StringBuffer sb = new StringBuffer(1024);
        // Name of the temporary local that holds a new nested object or array, e.g. tmpaddress for
        // a property named address. Each property gets its own name, so many snippets can share
        // one method body.
        setStr = "tmp" + fromBeanProperty.getName();
        getstr = getGetStr(fromBeanProperty, getMethodStr);
        if (toBeanProperty.getType() == fromBeanProperty.getType()) {
            // Enums are excluded here, so they fall through to the final else and are assigned by
            // reference.
            if (fromBeanProperty.isBean() && deepCopy && (!Enum.class.isAssignableFrom(fromBeanProperty.getType()))) {
                Class tosubtype = toBeanProperty.getType().getComponentType();
                // Date types pass the bean test but are assigned as references, not recreated.
                if (isMyDate(toBeanProperty.getType())) {
                    String bufferstr = getSetStr(toBeanProperty, setMethodStr, "@getStr") + "\n";
                    sb.append(StringUtil.replace(bufferstr, new String[] { "@getStr", "@toType" }, new String[] { getstr,
                            toBeanProperty.getType().getName() }));
                }
                else if (EnumValue.class.isAssignableFrom(toBeanProperty.getType())) {
                    // Both branches assign the source value, null or not, so an EnumValue ends up
                    // shared by reference.
                    String bufferstr = "\t\tif(@getStr != null) { \n\t\t\t" + getSetStr(toBeanProperty, setMethodStr, "@getStr")
                            + "\t\t} else { \n" + "\t\t\t" + getSetStr(toBeanProperty, setMethodStr, "null") + "\t\t} \n\n";
                    sb.append(StringUtil.replace(bufferstr, new String[] { "@getStr" }, new String[] { getstr }));
                }
                else {
                    if (tosubtype == null) {
                        // A new instance of the declared target type receives a recursive copy.
                        // With a BeanCopyDeepManager, a non-null result of getValue replaces that
                        // instance.
                        String bufferstr = "\t\tif(@getStr != null) { \n\t\t\t@toType @setStr = new @toType();\n"
                                + getBeanCopyStr("\t\t\t", getstr, setStr, toBeanProperty.getType().getName()) + "\t\t\t"
                                + getSetStr(toBeanProperty, setMethodStr, setStr) + "\t\t} else { \n" + "\t\t\t"
                                + getSetStr(toBeanProperty, setMethodStr, "null") + "\t\t} \n\n";
                        sb.append(StringUtil.replace(bufferstr, new String[] { "@getStr", "@toType", "@setStr" }, new String[] { getstr,
                                toBeanProperty.getType().getName(), setStr }));
                    }
                    else {
                        if ((!isMyDate(tosubtype)) && (!EnumValue.class.isAssignableFrom(tosubtype))) {
                            // Element-wise copy of a bean array. Null elements stay null, and a
                            // null or zero-length source sets the target to null, e.g. new Foo[0]
                            // becomes null.
                            String bufferstr = "\t\tif(@getStr != null && @getStr.length > 0) { \n\t\t\t@tosubType[] @setStr = new @tosubType[@getStr.length]; \n"
                                    + "\t\t\tfor (int i=0; i< @getStr.length; i++) { \n" + "\t\t\t   if (@getStr[i] != null) { \n"
                                    + "\t\t\t\t   @tosubType subtmp = new @tosubType(); \n"
                                    + getBeanCopyStr("\t\t\t\t\t", getstr + "[i]", "subtmp", tosubtype.getName())
                                    + "\t\t\t\t   @setStr[i] = subtmp; \n" + "\t\t\t\t} \n" + "\t\t\t} \n" + "\t\t\t"
                                    + getSetStr(toBeanProperty, setMethodStr, setStr) + "\t\t} else { \n" + "\t\t\t"
                                    + getSetStr(toBeanProperty, setMethodStr, "null") + "\t\t} \n\n";
                            sb.append(StringUtil.replace(bufferstr, new String[] { "@getStr", "@tosubType", "@setStr" },
                                    new String[] { getstr, tosubtype.getName(), setStr }));
                        }
                    }
                }
            }
            else if (isArray(fromBeanProperty.getType()) && deepCopy) {
                Class tosubtype = toBeanProperty.getType().getComponentType();
                // Arrays accepted by isArray get a new array of the same length filled by
                // System.arraycopy, so the elements themselves are shared. A null or empty source
                // sets the target to null.
                String bufferstr = "\t\tif(@getStr != null && @getStr.length > 0) { \n\t\t\t@tosubType[] @setStr = new @tosubType[@getStr.length]; \n"
                        + "\t\t\tSystem.arraycopy(@getStr, 0, @setStr, 0, @getStr.length); \n\t\t\t"
                        + getSetStr(toBeanProperty, setMethodStr, setStr) + "\t\t} else { \n" + "\t\t\t"
                        + getSetStr(toBeanProperty, setMethodStr, "null") + "\t\t} \n\n";
                sb.append(StringUtil.replace(bufferstr, new String[] { "@getStr", "@tosubType", "@setStr" }, new String[] { getstr,
                        tosubtype.getName(), setStr }));
            }
            else if (fromBeanProperty.getType() == List.class && deepCopy) {
                // A list is copied only when its element type is known. Each non-null element is
                // recreated as the target's list element type and copied, and null elements are
                // dropped, e.g. [a, null, b] becomes a two-element ArrayList. A null or empty list
                // sets the target to null.
                if (fromBeanProperty.getListType() != null) {
                    String bufferstr = "\t\tif(@getStr != null && @getStr.size() > 0) { \n"
                            + "\t\t\tjava.util.List @setStr = new java.util.ArrayList(); \n" + "\t\t\tfor (int i=0; i< @getStr.size(); i++) { \n"
                            + "\t\t\t   @fromListType tmpstruct = (@fromListType)@getStr.get(i); \n"
                            + "\t\t\t   if (tmpstruct != null) { \n" + "\t\t\t\t   @toListType tmpstruct0 = new @toListType(); \n"
                            + getBeanCopyStr("\t\t\t\t\t", "tmpstruct", "tmpstruct0", toBeanProperty.getListType().getName())
                            + "\t\t\t\t   @setStr.add(tmpstruct0); \n" + "\t\t\t\t} \n" + "\t\t\t} \n" + "\t\t\t"
                            + getSetStr(toBeanProperty, setMethodStr, setStr) + "\t\t} else { \n" + "\t\t\t"
                            + getSetStr(toBeanProperty, setMethodStr, "null") + "\t\t} \n\n";
                    sb.append(StringUtil.replace(bufferstr, new String[] { "@getStr", "@fromListType", "@toListType", "@setStr" },
                            new String[] { getstr, fromBeanProperty.getListType().getName(), toBeanProperty.getListType().getName(), setStr }));
                }
            }
            else if ((fromBeanProperty.getType() == Vector.class) && deepCopy) {
            }
            else if ((fromBeanProperty.getType() == Map.class) && deepCopy) {
            }
            else if ((fromBeanProperty.getType().isArray()) && deepCopy) {
            }
            else {
                // Plain assignment of the source reference or value, used for shallow copies,
                // non-bean types and enums.
                setStr = getGetStr(fromBeanProperty, getMethodStr);
                sb.append("\t\t").append(getSetStr(toBeanProperty, setMethodStr, setStr)).append("\n");
            }
        }
        else if (isMySimpleType(fromBeanProperty.getType()) && isMySimpleType(toBeanProperty.getType())) {
            // An EnumValue paired with a different type emits nothing.
            if (EnumValue.class.isAssignableFrom(fromBeanProperty.getType()) || EnumValue.class.isAssignableFrom(toBeanProperty.getType())) {

            }
            else if (isMyDate(fromBeanProperty.getType()) || isMyDate(toBeanProperty.getType())) {
                // Only date-to-date pairs convert, through the generated call
                // valueOf(source.longValue()) on the target type, and null stays null. A date
                // paired with a number emits nothing.
                if (isMyDate(fromBeanProperty.getType()) && isMyDate(toBeanProperty.getType())) {
                    String tmpbuffer = "\t\tif (@getGetStr == null) {\n" + "\t\t\t" + getSetStr(toBeanProperty, setMethodStr, "null")
                            + "\t\t} else {\n" + "\t\t\t"
                            + getSetStr(toBeanProperty, setMethodStr, "@toType.valueOf(@getGetStr.longValue())") + "\t\t}\n";
                    sb.append(StringUtil.replace(tmpbuffer, new String[] { "@getGetStr", "@toType" }, new String[] { getstr,
                            toBeanProperty.getType().getName() }));
                }
            }
            else {
                // Only boolean with Boolean, or any two numeric types, convert; other simple pairs
                // such as int and boolean emit nothing.
                if (((fromBeanProperty.getType() == boolean.class) && toBeanProperty.getType() == Boolean.class)
                        || ((toBeanProperty.getType() == boolean.class) && fromBeanProperty.getType() == Boolean.class)
                        || isNumberType(fromBeanProperty.getType()) && isNumberType(toBeanProperty.getType())) {
                    // A boxed source is null-checked first, and the statement inside the if gets
                    // one extra tab.
                    if (!PrimitiveUtil.isPrimitive(fromBeanProperty.getType())) {
                        sb.append("\t\tif(").append(getGetStr(fromBeanProperty, getMethodStr)).append(" != null) {\n");
                        sb.append("\t");
                    }

                    // The value expression is built in steps through PrimitiveUtil. It is wrapped
                    // when the source is primitive, then unwrapped according to the target type,
                    // then wrapped again when the target is not primitive.
                    if (PrimitiveUtil.isPrimitive(fromBeanProperty.getType())) {
                        setStr = PrimitiveUtil.getWrapperString(fromBeanProperty.getType(), getGetStr(fromBeanProperty, getMethodStr));
                    }
                    else {
                        setStr = getGetStr(fromBeanProperty, getMethodStr);
                    }

                    setStr = PrimitiveUtil.getUnwrapperString(toBeanProperty.getType(), setStr);
                    if (!PrimitiveUtil.isPrimitive(toBeanProperty.getType())) {
                        setStr = PrimitiveUtil.getWrapperString(toBeanProperty.getType(), setStr);
                    }

                    sb.append("\t\t").append(getSetStr(toBeanProperty, setMethodStr, setStr));
                    if (!PrimitiveUtil.isPrimitive(fromBeanProperty.getType())) {
                        sb.append("\t\t}else{\n");
                        // A null boxed source writes 0 (false for boolean) to a primitive target
                        // and null to a boxed one, e.g. a null Integer into a long gives 0.
                        if (PrimitiveUtil.isPrimitive(toBeanProperty.getType())) {
                            sb.append("\t\t\t").append(getSetStr(toBeanProperty, setMethodStr,
                                    toBeanProperty.getType() == boolean.class ? "false" : "(" + toBeanProperty.getType().getName() + ") 0"));
                        }
                        else {
                            sb.append("\t\t\t").append(getSetStr(toBeanProperty, setMethodStr, "null"));
                        }
                        sb.append("\t\t}\n\n");
                    }
                    else {
                        sb.append("\n");
                    }
                }
            }
        }
        else if (fromBeanProperty.isBean() && toBeanProperty.isBean() && deepCopy) {
            // Different bean types in deep mode. Two non-arrays get a new target instance and a
            // recursive copy, and two arrays are copied element by element. An array paired with a
            // non-array emits nothing.
            Class tosubtype = toBeanProperty.getType().getComponentType();
            Class fromsubtype = fromBeanProperty.getType().getComponentType();

            if (tosubtype == null && fromsubtype == null) {
                String bufferstr = "\t\tif(@getStr != null) { \n\t\t\t@toType @setStr = new @toType();\n"
                        + getBeanCopyStr("\t\t\t", getstr, setStr, toBeanProperty.getType().getName()) + "\t\t\t"
                        + getSetStr(toBeanProperty, setMethodStr, setStr) + "\t\t} else { \n" + "\t\t\t"
                        + getSetStr(toBeanProperty, setMethodStr, "null") + "\t\t} \n\n";
                sb.append(StringUtil.replace(bufferstr, new String[] { "@getStr", "@toType", "@setStr" }, new String[] { getstr,
                        toBeanProperty.getType().getName(), setStr }));
            }
            else {
                if (tosubtype != null && fromsubtype != null) {
                    // Same rule as the same-type bean array: null elements stay null, and a null
                    // or empty source sets the target to null.
                    String bufferstr = "\t   if(@getStr != null && @getStr.length > 0) { \n\t\t\t@tosubType[] @setStr = new @tosubType[@getStr.length]; \n"
                            + "\t\t\tfor (int i=0; i< @getStr.length; i++) { \n" + "\t\t\t   if (@getStr[i] != null) { \n"
                            + "\t\t\t\t   @tosubType subtmp = new @tosubType(); \n"
                            + getBeanCopyStr("\t\t\t\t\t", getstr + "[i]", "subtmp", tosubtype.getName())
                            + "\t\t\t\t   @setStr[i] = subtmp; \n" + "\t\t\t\t} \n" + "\t\t\t} \n" + "\t\t\t"
                            + getSetStr(toBeanProperty, setMethodStr, setStr) + "\t   } else { \n" + "\t\t\t"
                            + getSetStr(toBeanProperty, setMethodStr, "null") + "\t   } \n\n";
                    sb.append(StringUtil.replace(bufferstr, new String[] { "@getStr", "@tosubType", "@setStr" }, new String[] { getstr,
                            tosubtype.getName(), setStr }));
                }
            }
        }

        return sb.toString();
    }

    private static final String BEAN_COPY_STR = "@preStr" + "if (beanMap != null) {\n" + "@preStr" + "    Object obj = beanMap.getValue(@FromBean, @ToBean);\n"
            + "@preStr" + "    if (obj != null) {\n" + "@preStr"
            + "        @ToBean = (@Type)obj;\n" + "@preStr" + "    } else {\n" + "@preStr"
            + "        com.wk.util.BeanCopy.copyProperties(@FromBean, @ToBean, true, beanMap);\n" + "@preStr" + "    }\n" + "@preStr"
            + "} else {\n" + "@preStr" + "    com.wk.util.BeanCopy.copyProperties(@FromBean, @ToBean, true, beanMap);\n" + "@preStr" + "}\n";

    /**
     * Indents the template first so every emitted line carries preStr, then fills in source,
     * target and cast type.
     */
    private static String getBeanCopyStr(String preStr, String fromStr, String toStr, String typeStr) {
        String str = BEAN_COPY_STR.replace("@preStr", preStr);
        StringBuffer sb = new StringBuffer(preStr.length() + 256);
        sb.append(StringUtil.replace(str, new String[] { "@FromBean", "@ToBean", "@Type" }, new String[] { fromStr, toStr, typeStr }));
        return sb.toString();
    }

    /**
     * Emits a complete statement: either a field assignment or a setter call with value as its
     * argument.
     */
    private static String getSetStr(BeanProperty toBeanProperty, String setMethodStr, String value) {
        StringBuffer sb = new StringBuffer("");
        if (toBeanProperty.isField()) {
            sb.append(TO_BEAN_NAME).append(".").append(setMethodStr).append(" = ").append(value).append(";\n");
        }
        else {
            sb.append(TO_BEAN_NAME).append(".").append(setMethodStr).append("(").append(value).append(");\n");
        }
        return sb.toString();
    }

    /**
     * Emits an expression without a semicolon, so it can be nested inside conditions, array
     * indexing and conversions.
     */
    private static String getGetStr(BeanProperty fromBeanProperty, String getMethodStr) {
        StringBuffer sb = new StringBuffer("");
        if (fromBeanProperty.isField()) {
            sb.append(FROM_BEAN_NAME).append(".").append(getMethodStr);
        }
        else {
            sb.append(FROM_BEAN_NAME).append(".").append(getMethodStr).append("()");
        }
        return sb.toString();
    }

    /**
     * Types that take the cross-type conversion path: numeric and boolean primitives and their
     * wrappers, the three date types, and any EnumValue. char, Character and String are not
     * included.
     */
    private static boolean isMySimpleType(Class type) {
        if (type == int.class || type == Integer.class || type == short.class || type == Short.class || type == byte.class
                || type == Byte.class || type == long.class || type == Long.class || type == double.class || type == Double.class
                || type == float.class || type == Float.class || type == boolean.class || type == Boolean.class || type == JaDate.class
                || type == JaDateTime.class || type == JaTime.class || EnumValue.class.isAssignableFrom(type))
            return true;
        return false;
    }

    /**
     * Same as isMySimpleType without booleans, dates and EnumValue; any two of these types convert
     * to each other.
     */
    private static boolean isNumberType(Class type) {
        if (type == int.class || type == Integer.class || type == short.class || type == Short.class || type == byte.class
                || type == Byte.class || type == long.class || type == Long.class || type == double.class || type == Double.class
                || type == float.class || type == Float.class)
            return true;
        return false;
    }

    /**
     * The three date types that convert to each other through longValue and valueOf.
     */
    private static boolean isMyDate(Class type) {
        if (type == JaDate.class || type == JaDateTime.class || type == JaTime.class)
            return true;
        return false;
    }

    /**
     * True for arrays of primitives, wrappers, String, BigDecimal, the java.sql date types, Clob or
     * Blob, and for arrays whose component class has a class loader. False for arrays of other
     * bootstrap classes and for non-arrays.
     */
    private static boolean isArray(Class<?> type) {
        Class subtype = type.getComponentType();
        if (subtype != null) {
            if (subtype == byte.class || subtype == Byte.class || subtype == short.class || subtype == Short.class || subtype == int.class
                    || subtype == Integer.class || subtype == long.class || subtype == Long.class || subtype == float.class
                    || subtype == Float.class || subtype == double.class || subtype == Double.class || subtype == boolean.class
                    || subtype == Boolean.class || subtype == Date.class || subtype == Time.class
                    || subtype == Clob.class || subtype == Blob.class || subtype == Timestamp.class
                    || subtype == BigDecimal.class || subtype == String.class) {
                return true;
            }
            else if (subtype.getClassLoader() == null) {
                return false;
            }
            return true;
        }
        return false;
    }
}
