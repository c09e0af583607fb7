/*
 * Generates, compiles and instantiates at runtime a class implementing IStrToBean, whose getBean
 * method fills a new bean from an array of strings. For each property name, in order, it emits a
 * guarded write that converts pkdatas[i] to the property's type. The source text goes to
 * ClassCreator with imports for the date, time and EnumValue types the conversions may name.
 */
package com.wk.converter;

import com.wk.db.DBException;
import com.wk.db.EnumValue;
import com.wk.lang.SystemException;
import com.wk.util.BeanProperty;
import com.wk.util.BeanUtil;
import com.wk.util.ClassCreator;
import com.wk.util.ClassNameGenerator;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import com.wk.util.StringUtil;

public class StrToBeanConverter
{
    /**
     * Example: for keys {"id","name"} with id an int, the body tests pkdatas[0] for null and
     * empty, writes Integer.valueOf(pkdatas[0]).intValue() through BeanUtil.getWriteString, then
     * does the same for index 1 with the string passed as is. The bean class needs a no-argument
     * constructor that the generated code can reach.
     */
    public static IStrToBean getIStrToBean(Class cls, String[] pks)
    {
	String method_start = "public Object getBean(String[] pkdatas) {\n\t@bcls bean = new @bcls();\n";
	String method_end = "\treturn bean;\n}\n";

	StringBuffer buffer = new StringBuffer(256);
	buffer.append(StringUtil.replace(method_start, new String[]{"@bcls"}, new String[]{cls.getName()}));
	int i = 0;
	for (String key : pks)
	{
	    BeanProperty bp = BeanUtil.getWriteProperty(cls, key);
	    // Null and empty entries are skipped, leaving that property at its constructor value, so
	    // the generated code never parses an empty string.
	    buffer.append("\tif (pkdatas[").append(i).append("] != null && !pkdatas[").append(i).append("].equals(\"\")) {\n");
	    String ws = BeanUtil.getWriteString(cls, key, "bean", getValueByType(bp, "pkdatas[" + i + "]"));
	    i++;
	    buffer.append("\t\t").append(ws).append(";\n");
	    buffer.append("\t}\n");
	}

	buffer.append(method_end);

	String class_name = ClassNameGenerator.getImplClassName(cls, "StrToBean");
	ClassCreator ci = new ClassCreator();
	ci.setClassName(class_name);
	ci.addInterface(IStrToBean.class);
	ci.addImport(EnumValue.class);
	ci.addImport(JaDate.class);
	ci.addImport(JaDateTime.class);
	ci.addImport(JaTime.class);
	ci.addMethod(buffer.toString());

	// Any failure to compile or instantiate the class is rethrown as a SystemException.
	try
	{
	    Class clazz = ci.makeClass();
	    return (IStrToBean)clazz.newInstance();
	}
	catch (Exception e)
	{
	    throw new SystemException("SYS_GEN_RESULT_TO_STRTOBEAN", e);
	}
    }

    /**
     * Returns a Java source expression that converts the string expression value to the property's
     * type; e.g. value "pkdatas[1]" for a long property gives
     * "Long.valueOf(pkdatas[1]).longValue()". The String check comes first, so strings pass
     * through unchanged. Enums are parsed as int, looked up with EnumValue.valueOf and cast; any
     * other type throws a DBException.
     */
    private static String getValueByType(BeanProperty bp, String value)
    {
	Class type = bp.getType();

	if (bp.isString())
	{
		return value;
	}
	else if (type == Integer.class)
	{
		return "Integer.valueOf(" + value + ")";
	}
	else if (type == int.class)
	{
		return "Integer.valueOf(" + value + ").intValue()";
	}
	else if (type == Long.class)
	{
	    return "Long.valueOf(" + value + ")";
	}
	else if (type == long.class)
	{
	    return "Long.valueOf(" + value + ").longValue()";
	}
	else if (bp.isJaDate())
	{
	    return "JaDate.valueOf(" + value + ")";
	}
	else if (bp.isJaDateTime())
	{
	    return "JaDateTime.valueOf(" + value + ")";
	}
	else if (bp.isJaTime())
	{
	    return "JaTime.valueOf(" + value + ")";
	}
	else if (bp.isEnumValue())
	{
	    return "(" + type.getName() +")EnumValue.valueOf(" + type.getName() + ".class, Integer.valueOf(" + value + ").intValue())";
	}
	else
	{
	    throw new DBException("SYS_DB_STRTOBEAN_PKEY_TYPE_UNSUPORT").addScene("bean cls", bp.getClass().getName()).addScene("key type", bp.getType().getName());
	}

    }
}
