/*
 * Prints an object's field tree to standard output so a developer can inspect it. All public
 * getFieldView overloads lead to one entry point, which resets the shared indent and creates a
 * fresh identity map. The private recursive getFieldView then walks the object: simple values
 * print inline, arrays and List fields go through getArrayView, Map fields print each key and
 * value recursively, and application-class fields recurse with deeper indentation. The identity
 * map records each object visited, so an object met again prints one level but is not expanded,
 * which stops reference cycles from recursing forever.
 */
package com.wk.util;

import com.wk.db.EnumValue;
import com.wk.sdo.ServiceData;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本類是開發時在控制台下查看類的屬性域,主要用於開發者查看
 * 目前包含各種資料類型的屬性域,迭代查看
 */
public class BeanView {

    /**
     * 數組元素打印時的前綴縮進
     */
    private static String priStr = "";

    /**
     * 查看bean及所有子類的屬性域
     * @param obj : 需要查看的obj對象
     */
    public static void getFieldView(Object obj) {
        // An empty field name disables the name filter, so every field is shown.
        getFieldView(obj, "");
    }

    /**
     * 查看bean及所有子類的屬性域
     * @param obj : 需要查看的obj對象
     * @param fieldname : 只查看指定的屬性域
     */
    public static void getFieldView(Object obj, String fieldname) {
        // A null notOutPut means no field is collapsed.
        getFieldView(obj, fieldname, null);
    }

    /**
     * 查看bean及所有子類的屬性域
     * @param obj : 需要查看的obj對象
     * @param notOutPut : 不展開查看的屬性域名稱集合
     */
    public static void getFieldView(Object obj, String[] notOutPut) {
        getFieldView(obj, "", notOutPut);
    }

    /**
     * 查看bean及所有子類的屬性域
     * @param obj : 需要查看的obj對象
     * @param fieldname : 只查看指定的屬性域
     * @param notOutPut : 不展開查看的屬性域名稱集合
     */
    public static void getFieldView(Object obj, String fieldname, String[] notOutPut) {
        // A null root prints a warning and skips the start and end banners.
        if (obj == null) {
            println("\n**** bean view warning:null obj ****\n");
            return;
        }
        // Resets the static indent that getArrayView grows and shrinks, so each run starts at the
        // same depth. The identity map is created per call, so no object counts as seen from an
        // earlier run.
        priStr = "  ";
        IdentityHashMap<Object, Object> beanMap = new IdentityHashMap<Object, Object>();
        println("\n**** bean view start****");
        getFieldView(obj, fieldname, notOutPut, priStr, beanMap, false);
        println("**** bean view end! ****\n");
    }

    /**
     * 获取bean的指定属性域
     * @param obj : 需要查看的obj对象
     * @param fieldName : 属性域名称
     */
    public static Object getFieldObject(Object obj, String fieldName) {
        // A null obj throws NullPointerException at getClass. The lookup and the read go through
        // ClassUtil using the runtime class of obj.
        Field field = ClassUtil.getField(obj.getClass(), fieldName, true);
        return ClassUtil.getFieldValue(obj.getClass(), field, obj, true);
    }

    /**
     * 查看 Bean 及其可迭代子类的属性域
     * @param obj : 需要查看的obj对象
     * @param fieldStr : 只查看指定的属性域
     * @param notOutPut : 不展开查看的属性域名称集合
     * @param startStr : 每级打印的前缀分隔符空格
     * @param iscast : obj是否为已查看过的对象
     */
    @SuppressWarnings("unchecked")
    private static void getFieldView(Object obj, String fieldStr, String[] notOutPut, String startStr, IdentityHashMap<Object, Object> beanMap, boolean iscast) {
        // iscast is true when the parent was itself a repeat visit, so nested calls below a repeat
        // print nothing.
        if (iscast)
            return;

        // Objects are matched by identity, not equals. A repeat still prints its own header and
        // fields but passes iscast=true down. For example, with A.b pointing to B and B.a pointing
        // to A, the output is A, then B, then A's fields once more, with B not expanded again.
        if (beanMap.containsKey(obj)) {
            iscast = true;
        }
        else {
            beanMap.put(obj, "");
        }

        // A null field value or array element ends here silently; for a field, the caller has
        // already printed "null".
        if (obj == null)
            return;

        try {
            // Simple values print their type and toString and never expand; this covers every type
            // listed in isValidSimpleType.
            if (isValidSimpleType(obj.getClass())) {
                println(startStr + "\t" + obj.getClass().getName() + ": " + obj);
                return;
            }

            // 取得Class对象
            Class objcls = obj.getClass();

            // Enums and EnumValue subclasses print nothing, not even a header line.
            if (Enum.class.isAssignableFrom(objcls)) {
                return;
            }

            // 反射类为EnumValue的枚举类
            if (EnumValue.class.isAssignableFrom(objcls)) {
                return;
            }

            // The header shows the class name, the object's toString and the active field filter.
            println(startStr + "-->class:" + objcls.getName() + " " + obj + " :" + fieldStr);

            // For an array, this prints the component type and then the elements. The field loop
            // below then finds nothing, because an array class declares no fields and Class2 stops
            // at Object.
            if (objcls.getComponentType() != null) {
                print(startStr + "\t" + StringUtil.lastPart(objcls.getComponentType().getName()));
                print("[] = ");
                print("{");
                getArrayView(obj, "", notOutPut, beanMap, iscast);
            }

            // Fields come parent class first, then own, excluding Object; static fields are
            // included.
            Field2[] fromfields = Class2.get(objcls).getAllFields();
            // 迭代该类的所有属性
            for (Field2 fld : fromfields) {
                // The name filter only takes effect at the top level, because every recursive call
                // passes "".
                if (fieldStr.equals("") || fld.getName().equalsIgnoreCase(fieldStr)) {
                    if (notOutPut != null) {
                        boolean isNotOutPut = false;
                        // Names in notOutPut match case-insensitively; null and empty entries are
                        // ignored.
                        for (String s : notOutPut) {
                            if (s == null || s.equals("")) {
                                continue;
                            }
                            else {
                                if (fld.getName().equalsIgnoreCase(s)) {
                                    isNotOutPut = true;
                                    break;
                                }
                            }
                        }
                        // A collapsed field prints its value's toString without modifiers, is not
                        // recursed into and is not recorded in the identity map.
                        if (isNotOutPut) {
                            print(startStr + "\t" + StringUtil.lastPart(fld.getType().getName()));
                            print(" " + fld.getName() + " = ");
                            println(ClassUtil.getFieldValue(objcls, fld.getField(), obj, true));
                            continue;
                        }
                    }
                    // Modifier.toString gives a string such as "private static". It is empty for
                    // package-private fields, leaving a single leading space.
                    String modifierFiled = Modifier.toString(fld.getModifiers()) + " ";
                    if (fld.getType().getComponentType() != null) {
                        print(startStr + "\t" + modifierFiled + StringUtil.lastPart(fld.getType().getComponentType().getName()));
                        print("[] " + fld.getName() + " = ");
                        print("{");
                        getArrayView(ClassUtil.getFieldValue(objcls, fld.getField(), obj, true), "", notOutPut, beanMap, iscast);
                    }
                    else if (fld.getType() == List.class) {
                        print(startStr + "\t" + modifierFiled + StringUtil.lastPart(fld.getType().getName()));
                        print(" " + fld.getName() + " = ");
                        print("{");
                        List list = (List) ClassUtil.getFieldValue(objcls, fld.getField(), obj, true);
                        if (list != null && list.size() > 0) {
                            // The list is copied into an array so getArrayView can walk it. Its
                            // toString prints first, then each element is expanded.
                            Object[] objarr = list.toArray();
                            println(list);
                            getArrayView(objarr, "", notOutPut, beanMap, iscast);
                        }
                        else {
                            print("}\n");
                        }
                    }
                    else if (fld.getType() == HashMap.class || fld.getType() == Map.class) {
                        print(startStr + "\t" + modifierFiled + StringUtil.lastPart(fld.getType().getName()));
                        print(" " + fld.getName() + " = ");
                        print("{");
                        Map map = (Map) ClassUtil.getFieldValue(objcls, fld.getField(), obj, true);
                        if (map != null && map.size() > 0) {
                            println(map);
                            Set<Map.Entry<Object, Object>> entrySet = map.entrySet();
                            int i = 0;
                            for (Map.Entry<Object, Object> entry : entrySet) {
                                i++;
                                Object key = entry.getKey();
                                println(startStr + "\t" + "Key" + i + ":");
                                if (key != null)
                                    getFieldView(key, "", notOutPut, startStr + "\t", beanMap, iscast);
                                else
                                    println(startStr + "\t\t" + "null key");
                                Object value = entry.getValue();
                                println(startStr + "\t" + "Value" + i + ":");
                                if (value != null)
                                    getFieldView(value, "", notOutPut, startStr + "\t", beanMap, iscast);
                                else
                                    println(startStr + "\t\t" + "null value");
                                println(startStr + "\t" + "----------------------------------------------------------------");
                            }
                        }
                        else {
                            print("}\n");
                        }
                    }
                    else {
                        print(startStr + "\t" + modifierFiled + StringUtil.lastPart(fld.getType().getName()));
                        print(" " + fld.getName() + " = ");
                        // 获取该类的属性域值
                        if (isValidBeanType(fld.getType())) {
                            // "\t\t" is two characters, so an indent of "  " becomes "  \t\t" for
                            // the nested object. The substring below cuts it back to "  ".
                            startStr += "\t\t";
                            println(ClassUtil.getFieldValue(objcls, fld.getField(), obj, true));
                            // The field is read twice: once to print its toString and once to
                            // recurse into it.
                            getFieldView(ClassUtil.getFieldValue(objcls, fld.getField(), obj, true), "", notOutPut, startStr, beanMap, iscast);
                            println("");
                            // Restores this level's indent so the sibling fields that follow line
                            // up; startStr is a parameter, so the caller's copy is unaffected.
                            startStr = startStr.substring(0, startStr.length() - 2);
                        }
                        else {
                            // A type from the bootstrap loader, such as Integer or ArrayList,
                            // prints by toString only.
                            println(ClassUtil.getFieldValue(objcls, fld.getField(), obj, true));
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // An exception ends the remaining fields of this object only; the caller carries on
            // with its siblings.
            e.printStackTrace();
        }
    }

    /**
     * 查看 Array 类型属性域
     * @param objarr : 需要查看的obj对象
     * @param fieldStr : 只查看指定的属性域
     * @param notOutPut : 不展开查看的属性域名称集合
     * @param iscast : obj是否为已查看过的对象
     */
    private static void getArrayView(Object objarr, String fieldStr, String[] notOutPut, IdentityHashMap<Object, Object> beanMap, boolean iscast) {
        // A null array prints only the closing brace.
        if (objarr == null) {
            println("}");
            return;
        }

        // 取Array的Class对象
        Class objcls = objarr.getClass();

        // 若是简单类型数组
        if (isValidSimpleType(objcls.getComponentType())) {
            // Array.get boxes primitive elements, so primitive and String arrays print the same
            // way, for example 1,2,3}.
            int length = Array.getLength(objarr);
            for (int i = 0; i < length; i++) {
                print(Array.get(objarr, i));
                if (i != (length - 1)) {
                    print(",");
                }
            }
            println("}");
            return;
        }

        // 若是对象数组
        Object[] objArray = (Object[]) objarr;

        // The static priStr grows by two tabs per level of nested arrays. Each element's prefix
        // ends with its index, for example "  \t\t0", then "  \t\t1".
        priStr += "\t\t";
        int i = 0;
        // 迭代对象数组
        for (Object obj : objArray) {
            println("");
            getFieldView(obj, "", notOutPut, priStr + (i++), beanMap, iscast);
        }
        // Drops the two tabs added above, so an enclosing array loop keeps its own depth.
        priStr = priStr.substring(0, priStr.length() - 2);
        println(priStr + "\t\t" + "}");
    }

    /**
     * 控制台下打印方法,本类主要调用,不向外公开
     * @param printStr 输入参数,需要打印的消息
     */
    private static void print(Object printStr) {
        System.out.print(printStr);
    }

    /**
     * 控制台下打印方法,本类主要调用,不向外公开
     * @param printStr 输入参数,需要打印的消息
     */
    private static void println(Object printStr) {
        System.out.println(printStr);
    }

    /**
     * Exact class match, so subclasses of listed types do not count. A true result means the value
     * prints inline and, as an array component type, is printed comma-separated.
     */
    private static boolean isValidSimpleType(Class type) {
        if (type == String.class)
            return true;
        if (type == Character.TYPE || type == Integer.TYPE || type == Short.TYPE || type == Byte.TYPE 
        	|| type == Long.TYPE || type == Double.TYPE || type == Float.TYPE || type == Boolean.TYPE) {
            return true;
        }
        if (type == Integer.class || type == Short.class || type == Byte.class 
        	|| type == Long.class || type == Double.class || type == Float.class || type == Boolean.class)
            return true;
        if (type == Clob.class || type == Blob.class)
            return true;
        if (type == Date.class || type == Time.class || type == Timestamp.class || type == BigDecimal.class)
            return true;
        if (type == JaDate.class || type == JaDateTime.class || type == JaTime.class)
            return true;
        if (type == ServiceData.class)
            return true;
        
        return false;
    }

    private static boolean isValidBeanType(Class type) {
        // JDK classes and primitives report a null class loader, so they are not expanded; for
        // example an int or a String field gives false. Fields declared as Object are still
        // expanded because the runtime value may be any class, and classes from any other loader
        // give true.
        if (type.getClassLoader() == null && !type.toString().equals("class java.lang.Object"))
            return false;
        return true;
    }
}
