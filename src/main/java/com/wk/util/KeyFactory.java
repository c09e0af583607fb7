/*
 * Builds composite keys that compare by the values of their members. The getKey overloads wrap
 * their arguments in a GeneralKey together with a count of members to compare. create assembles
 * Java source for a class that implements a one-method interface: each call of that method returns
 * a new instance of the same generated class, holding the arguments as fields, with hashCode and
 * equals derived from those fields. The object that create returns is made with the added default
 * constructor and serves as the factory.
 */
package com.wk.util;

import com.wk.lang.SystemException;

import java.lang.reflect.Method;

/**
 * 这个类为一个对象创建一个成员相等比较的Key.
 */
public final class KeyFactory {
	/**
	 * A shared sentinel, so every key from getKey() holds this same object as its single member.
	 */
	private static final Object NULL_KEY = new Object();

	/**
     * 创建Key.
     * <p>
     * *NOTE*: Key当然是不变的, 变了的话肯定找不到原始对象。
     * 
     * @param cmp_size 比较的成员个数
     * @param keys 包含的成员
     * @return key
     */
	public static GeneralKey getKey(int cmp_size, Object... keys) {
		return new GeneralKey(cmp_size, keys);
	}
	
	/**
	 * 创建Key. 这个方法创建的Key的成员根据传入的`keys`所决定，即全要判断相同。
	 * <p>
	 * *NOTE*: Key当然是不变的, 变了的话肯定找不到原始对象。
	 * 
	 * @param keys 包含的成员
	 * @return key
	 */
	public static GeneralKey getKey(Object... keys) {
		return new GeneralKey(keys.length, keys);
	}
	
	/**
	 * 创建Key.
	 * <p>
	 * *NOTE*: Key当然是不变的, 变了的话肯定找不到原始对象。
	 * 
	 * @param key 包含的成员
	 * @return key
	 */
	public static GeneralKey getKey(Object key) {
		// A call with one reference argument resolves to this overload rather than the varargs
		// one, because Java prefers fixed arity; the key has one member.
		return new GeneralKey(1, new Object[]{key});
	}
	
	/**
	 * 创建Null key.
	 * <p>
	 * *NOTE*: Key当然是不变的, 变了的话肯定找不到原始对象。
	 * 
	 * @return key
	 */
	public static GeneralKey getKey() {
		return new GeneralKey(1, new Object[]{ NULL_KEY });
	}
	
	/**
	 * 创建int key.
	 * 
	 * @param key 包含的成员
	 * @return key
	 */
	public static GeneralKey getKey(int key) {
		// The int is boxed to Integer here and the long below to Long, so getKey(5) and getKey(5L)
		// hold members of different types.
		return new GeneralKey(1, new Object[]{ key });
	}
	
	/**
	 * 创建long key.
	 * 
	 * @param key 包含的成员
	 * @return key
	 */
	public static GeneralKey getKey(long key) {
		return new GeneralKey(1, new Object[]{ key });
	}
	
	@SuppressWarnings("rawtypes")
	public static <T> T create(Class<T> inf) {
		final Method[] methods = inf.getMethods();
		// getMethods also returns methods inherited from superinterfaces, so the whole interface
		// must expose exactly one public method; otherwise SYS_GEN_ONE_METHOD_ONLY is thrown.
		if (methods.length != 1)
			throw new SystemException("SYS_GEN_ONE_METHOD_ONLY").addScene("Interface", inf);
		final Method method = methods[0];
		
		final String method_name = method.getName();
		final Class[] param_types = method.getParameterTypes();
		
        //<0> 构造函数
        final String cons_start = "public @ClassName(@Params) {\n";
        //<1> 构造函数之对成员变量赋值部分
        final String set_field = "    this.field@Index = arg@Index;\n";
        //<2> 声明成员变量
        final String declare_field = "private @ArgType field@Index;\n";
        //<3> 构造函数及new方法之最后部分
        final String method_end = "\n}";
        //<4> new方法
        final String new_method_start = "public Object @MethodName(@Params) {\n";
        //<5> 创建实例部分
        final String new_instance = "    return new @ClassName(@Args);\n";
        //<6-7-8-9-10-11> hashCode & equals
        final String hashcode_method_start = "public int hashCode() {\n";
        final String equals_method_start = "public boolean equals(Object obj) {\n"+
        								   "    if (obj == this) return true;\n"+
        								   "    if (obj == null || !(obj instanceof @ClassName)) return false;\n"+
        								   "    @ClassName key = (@ClassName)obj;\n";

        final String prim_field_cmp_str = "    if (field@Index != key.field@Index) return false;\n";
        final String field_cmp_str = "    if (field@Index == null ? key.field@Index != null : !field@Index.equals(key.field@Index)) return false;\n";
        final String equals_method_end = "    return true;\n}\n";
        
		// For two parameters the loop yields "T1 arg1,T2 arg2" (types as named by
		// ClassUtil.getName), the call list "arg1,arg2", fields field1 and field2, and the lines
		// this.field1 = arg1; and this.field2 = arg2;.
		final int param_count = param_types.length;
		final StringBuffer param_str = new StringBuffer(64);
		final StringBuffer args_str = new StringBuffer(64);
		final StringBuffer set_field_str = new StringBuffer(256);
		final ClassCreator ci = new ClassCreator();
		for (int i = 0;i < param_count;i ++) {
			param_str.append(ClassUtil.getName(param_types[i])).append(' ');
			ci.addField(StringUtil.replace(
					declare_field,
					new String[]{ "@ArgType", "@Index" },
					new String[]{ ClassUtil.getName(param_types[i]), String.valueOf(i + 1) }
			));
			final String arg = new StringBuilder("arg").append(i + 1).toString();
			param_str.append(arg);
			args_str.append(arg);
			set_field_str.append(StringUtil.replace(set_field, "@Index", String.valueOf(i + 1)));
			if (i != param_count - 1) {
				param_str.append(',');
				args_str.append(',');
			}
		}
		
		final String className = ClassNameGenerator.getImplClassName(inf);
		final StringBuffer cons = new StringBuffer(512);
		// The constructor is named with StringUtil.lastPart of className, while the new expression
		// in the factory method and the cast in equals use className unchanged.
		cons.append(StringUtil.replace(cons_start,
				new String[]{ "@ClassName", "@Params" },
				new String[]{ StringUtil.lastPart(className), param_str.toString() }
		));
		cons.append(set_field_str.toString());
		cons.append(method_end);
		ci.addConstructor(cons.toString());
		
		final StringBuffer buff = new StringBuffer(512);
		buff.append(StringUtil.replace(new_method_start,
				new String[]{ "@MethodName", "@Params" },
				new String[]{ method_name, param_str.toString() }
		));
		// The generated interface method is declared to return Object and builds a new key object
		// on every call.
		buff.append(StringUtil.replace(new_instance,
				new String[]{ "@ClassName", "@Args" },
				new String[]{ className, args_str.toString() }
		));
		buff.append(method_end);
		ci.addMethod(buff.toString());
		
		final StringBuffer hash = new StringBuffer(256);
		final StringBuffer eq = new StringBuffer(256);
		// The hash starts at 17 and folds in each field as h * 31 + fieldHash: a boolean gives 1
		// or 0, other primitives are cast to int, and a null reference gives 0. For fields ("a",
		// 2) that is (17 * 31 + "a".hashCode()) * 31 + 2.
		hash.append(hashcode_method_start).append("    int h = 17;\n");
		eq.append(StringUtil.replace(equals_method_start, "@ClassName", className));
		for (int i = 0;i < param_count;i ++) {
			final String index = String.valueOf(i + 1);
			final String field = "field" + index;
			final Class type = param_types[i];
			final String fieldHash;
			if (type == boolean.class)
				fieldHash = "(" + field + " ? 1 : 0)";
			else if (type.isPrimitive())
				fieldHash = "(int)" + field;
			else
				fieldHash = "(" + field + " == null ? 0 : " + field + ".hashCode())";
			hash.append("    h = h * 31 + ").append(fieldHash).append(";\n");
			// Primitive fields are compared with != and reference fields with a null-aware equals,
			// so two keys are equal only when every field matches.
			eq.append(StringUtil.replace(type.isPrimitive() ? prim_field_cmp_str : field_cmp_str, "@Index", index));
		}
		hash.append("    return h;").append(method_end);
		ci.addMethod(hash.toString());
		eq.append(equals_method_end);
		ci.addMethod(eq.toString());
		
		ci.setClassName(className);
		ci.addInterface(inf);
		// The default constructor lets newInstance below create the factory object, whose fields
		// keep their Java default values.
		ci.addDefaultConstructor();
		
		// Any exception from makeClass or newInstance is wrapped in SYS_GEN_METHOD_DELEGATE, with
		// the method name attached.
		try {
			final Class clazz = ci.makeClass(inf);
			return (T) clazz.newInstance();
			
		} catch (Exception e) {
			throw new SystemException("SYS_GEN_METHOD_DELEGATE", e).addScene("Method", method_name);
		}
	}
	
}
