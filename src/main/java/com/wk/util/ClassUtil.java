/*
 * Static reflection and class-loading helpers built on java.lang.reflect, ClassLoader and a stack
 * walker. Field, method and constructor access share one pattern: with accessPrivate false, a
 * non-public class or member is rejected with a SystemException; with it true, the member is
 * opened with setAccessible and closed again in a finally block. Lookup helpers walk the
 * superclass or interface chain, or match members by name, arity or parameter types. Caller-aware
 * helpers use the nested Reflection class to find the first stack frame outside a given class, and
 * load classes and resources through that class's loader. The scanning helpers turn a class loader
 * or a path string into directories, zip/jar files or the runtime image, and pass each entry's
 * package path and file name to a NameFilter, collecting the relative paths it accepts.
 */
package com.wk.util;

import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;


/**
 * Java语言的Class工具类
 * 
 */
public final class ClassUtil {
	
	/**
	 * Used only for info messages, written each time a non-public or final target is opened with
	 * setAccessible.
	 */
	private static final Log logger = LogFactory.getLog();
	
	/**
	 * Reflective handle to ClassLoader's protected defineClass(String, byte[], int, int). It is
	 * resolved and made accessible once in the static initializer and shared by every defineClass
	 * call. If the lookup fails, initializing ClassUtil fails with a RuntimeException.
	 */
	private static Method DEFINE_CLASS;
	
	static {
		try {
			Class loader = ClassLoader.class;
			DEFINE_CLASS = loader.getDeclaredMethod("defineClass", 
					new Class[] {String.class, byte[].class, int.class, int.class});
			DEFINE_CLASS.setAccessible(true);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Defines the whole array as one class (offset 0, length b.length) in the given loader.
	 * Because the handle is an instance method of ClassLoader, the loader must be non-null.
	 */
	public static Class defineClass(String name, byte[] b, ClassLoader loader)  {
		Object[] args = new Object[] { name, b, Integer.valueOf(0), Integer.valueOf(b.length) };
		try {
			return (Class)DEFINE_CLASS.invoke(loader, args);
		} catch (IllegalAccessException iae) {
			throw new RuntimeException(iae);
		} catch (InvocationTargetException e) {
			// The reflective wrapper is dropped, so the error thrown by defineClass itself (for
			// example a format or linkage error) becomes the direct cause.
			throw new RuntimeException(e.getCause());
		}
	}

	/**
	 * 返回Java语言类型的名字
	 * @param cls 安全的类型
	 * @return 该类型的名字
	 */
	public static String getName(Class cls) {
		// Handles arrays by recursion. For int[][], this returns getName(int[]) + "[]", which is
		// "int" + "[]" + "[]", giving "int[][]". The wrapper Void.class is reported as "void", as
		// the primitive would be.
		if (cls == Void.class) {
			return "void";
		} else if (cls.isArray()) {
			return getName(cls.getComponentType()) + "[]";
		} else {
			return cls.getName();
		}
	}
	
	/**
	 * 对于某一个类型，返回它在classpath下的位置
	 * @param clazz 类型
	 * @return 该类型在classpath下的位置
	 */
	public static String getResolveName(Class clazz) {
		// All array dimensions are stripped first, so String[][] resolves to
		// "java/lang/String.class". A nested class com.a.B$C becomes "com/a/B$C.class".
		while (clazz.isArray()) {
			clazz = clazz.getComponentType();
		}
		String name = clazz.getName();
		return name.replace('.', '/') + ".class";
	}
	
	/**
	 * Finds each class file through that class's own loader, so both classes need a non-null class
	 * loader. The URL must be convertible by FileUtil.toFile. Returns 1 when from is newer, -1
	 * when to is newer, and 0 when the times are equal.
	 */
	public static int compareLastModified(Class from, Class to) {
		// 获取FROM的类文件的最后修改时间
		URL url = from.getClassLoader().getResource(getResolveName(from));
		File file = FileUtil.toFile(url);
		long lm1 = file.lastModified();
		
		// 获取TO的类文件的最后修改时间
		url = to.getClassLoader().getResource(getResolveName(to));
		file = FileUtil.toFile(url);
		long lm2 = file.lastModified();
		
		// File.lastModified gives 0 for a file that does not exist, so a missing class file
		// compares as the oldest.
		if (lm1 > lm2) return 1;
		if (lm1 < lm2) return -1;
		return 0;
	}
	
	/**
	 * 删除参数类的类文件
	 * @param clazz 类型
	 */
	public static void deleteFile(Class clazz) {
		URL url = clazz.getClassLoader().getResource(getResolveName(clazz));
		File file = FileUtil.toFile(url);
		try {
			// A false result from delete is turned into an IOException that is caught right away.
			// Every deletion failure therefore reaches the caller as SYS_UTIL_DELETEFILE_ERR, with
			// the class name added as a scene.
			if (!file.delete()) {
				throw new IOException("Unable to delete " + file.getPath());
			}
		} catch (Exception e) {
			throw new SystemException("SYS_UTIL_DELETEFILE_ERR", e)
				.addScene("ClsName", clazz.getName());
		}
	}
	
	/**
	 * True only when both the declaring class and the member are public. The accessPrivate paths
	 * use this to decide whether setAccessible is needed.
	 */
	public static boolean isPublic(Class bcls, Member member) {
		if (Modifier.isPublic(bcls.getModifiers()) && 
				Modifier.isPublic(member.getModifiers())) {
			return true;
		}
		return false;
	}
	
	public static boolean isPublic(Member member) {
		return Modifier.isPublic(member.getModifiers());
	}
	
	public static boolean isPublic(Class bcls) {
		return Modifier.isPublic(bcls.getModifiers());
	}
	
	public static boolean isFinal(Member member) {
		return Modifier.isFinal(member.getModifiers());
	}
	
	public static boolean isFinal(Class bcls) {
		return Modifier.isFinal(bcls.getModifiers());
	}
	
	public static boolean isAbstract(Class bcls) {
		return Modifier.isAbstract(bcls.getModifiers());
	}
	
	public static boolean isAbstract(Method method) {
		return Modifier.isAbstract(method.getModifiers());
	}
	
	public static boolean isPrivate(Member member) {
		return Modifier.isPrivate(member.getModifiers());
	}
	
	public static boolean isProtected(Member member) {
		return Modifier.isProtected(member.getModifiers());
	}
	
	public static boolean isStatic(Member member) {
		return Modifier.isStatic(member.getModifiers());
	}
	
	/**
	 * Includes private and static fields of every class from the topmost ancestor below Object
	 * down to cls, in that order. A field hidden by a subclass appears once per declaring class.
	 * For an interface, getSuperclass is null, so only its own fields are listed.
	 */
	public static List<Field> getAllFields(Class cls) {
		List<Field> list = new ArrayList<Field>();
		getAllFields(cls, list);
		return list;
	}
	
	private static void getAllFields(Class<?> cls, List<Field> list) {
		if (cls == Object.class || cls == null) return;
		getAllFields(cls.getSuperclass(), list);
		for (Field field : cls.getDeclaredFields()) {
			list.add(field);
		}
	}
	
	/**
	 * Interfaces use getMethods, which returns public methods including those of superinterfaces.
	 * The result is a fixed-size Arrays.asList view, so callers cannot add to it. For classes,
	 * declared methods of every class up to and including Object are listed, subclass first, and
	 * an overridden method appears once per class that declares it.
	 */
	public static List<Method> getAllMethods(Class<?> cls) {
		if (cls.isInterface()) {
			Method[] methods = cls.getMethods();
			return Arrays.asList(methods);
		}
		
		List<Method> list = new ArrayList<Method>();
		getAllMethods(list, cls);
		return list;
	}
	
	/**
	 * Appends to the caller's list, so several hierarchies can be accumulated into one list. A
	 * null class ends the recursion.
	 */
	public static void getAllMethods(List<Method> list, Class<?> cls) {
		if (cls == null) return;
		for (Method method : cls.getDeclaredMethods()) {
			list.add(method);
		}
		
		getAllMethods(list, cls.getSuperclass());
	}
	
	/**
	 * The trailing space lets callers prefix a declaration directly. Package-private members yield
	 * the empty string.
	 */
	public static String getAccessString(Member mem) {
		if (isPublic(mem)) {
			return "public ";
		} else if (isPrivate(mem)) {
			return "private ";
		} else if (isProtected(mem)) {
			return "protected ";
		}
		return "";
	}
	
	/**
	 * 判断对象的类定义中是否存在指定的方法
	 * @param cls 类型
	 * @param name 方法名称
	 * @param params 方法的类型参数
	 * @return 如果存在，返回true，否则返回false
	 */
	public static boolean hasExactMethod(Class cls, String name, Class... params) {
		// getDeclaredMethod searches cls alone, not its supertypes, and the parameter types must
		// match exactly.
		try {
			cls.getDeclaredMethod(name, params);
			return true;
		} catch (NoSuchMethodException nsm) {
			return false;
		}
	}
	
	/**
	 * 获取对象的类定义中存在的指定的方法定义
	 * @param cls 类型
	 * @param name 方法名称
	 * @param params 方法的类型参数
	 * @return 方法的定义
	 */
	public static Method getExactMethod(Class cls, String name, Class... params) {
		try {
			return cls.getDeclaredMethod(name, params);
		} catch (NoSuchMethodException nsm) {
			return null;
		}
	}
	
	/**
	 * 获取对象的类定义中存在的指定的构造函数
	 * @param cls 类型
	 * @param params 构造函数类型参数
	 * @return 构造函数定义
	 */
	public static Constructor getExactConstructor(Class cls, Class... params) {
		// Unlike getExactMethod, getConstructor finds public constructors only.
		try {
			return cls.getConstructor(params);
		} catch (NoSuchMethodException nsm) {
			return null;
		}
	}
	
	/**
	 * 设置对象中字段的值
	 * @param bcls 类型
	 * @param field 字段
	 * @param instance 实例
	 * @param value 值
	 * @param accessPrivate 是否访问私有字段
	 */
	public static void setField(Class bcls, Field field, 
			Object instance, Object value, boolean accessPrivate) {
		// 是否修改了访问权限（安全使用的权限）
		boolean isChanged = false;
		// In checked mode, both the class and the field must be public. A public final field is
		// not opened here, so Field.set rejects it and the failure surfaces as
		// SYS_SET_FIELD_ERROR.
		if (!accessPrivate) {
			if (!isPublic(bcls)) {
				SystemException be = new SystemException("SYS_CLASS_NOT_PUBLIC");
				be.addScene("Class", bcls);
				throw be;
			}
			
			if (!isPublic(field)) {
				SystemException be = new SystemException("SYS_FIELD_NOT_PUBLIC");
				be.addScene("Class", bcls);
				be.addScene("Field", field);
				throw be;
			}
		} else {
			// A public final field is also opened, because Field.set refuses to write a final
			// field unless it is accessible.
			if (!isPublic(bcls, field)) {
				if (logger.isInfoEnabled()) {
					logger.info("The field [{}] or class [{}] is not public", field, bcls);
				}
				field.setAccessible(true);
				isChanged = true;
			} else if (isFinal(field)) {
				if (logger.isInfoEnabled()) {
					logger.info("The field [{}] is final", field);
				}
				field.setAccessible(true);
				isChanged = true;
			}
		}

		try {
			// Any failure, including a wrong instance or value type, is wrapped with the class,
			// field and value as scenes. The finally block turns accessibility off on every exit
			// path, but only when this call turned it on.
			field.set(instance, value);
		} catch (Throwable e) {
			SystemException be = new SystemException("SYS_SET_FIELD_ERROR", e);
			be.addScene("Class", bcls);
			be.addScene("Field", field);
			be.addScene("Value", value);
			throw be;
		} finally {
			if (isChanged) {
				field.setAccessible(false);
			}
		}
	}
	
	/**
	 * Passes a null instance. Field.get ignores the instance for a static field, but for an
	 * instance field it fails and the error is wrapped as SYS_GET_FIELD_ERROR.
	 */
	public static Object getStaticFieldValue(Class bcls, Field field) {
		return getFieldValue(bcls, field, null, false);
	}
	
	public static Object getStaticFieldValue(Class bcls, Field field, 
			boolean accessPrivate) {
		return getFieldValue(bcls, field, null, accessPrivate);
	}
	
	public static Object getFieldValue(Class bcls, Field field, 
			Object instance, boolean accessPrivate) {
		// isPublic ends true whenever access was not opened, which keeps the finally block from
		// resetting accessibility. Final fields are not opened here, since reading them needs no
		// extra access.
		boolean isPublic = false;
		if (!accessPrivate) {
			if (!isPublic(bcls)) {
				SystemException be = new SystemException("SYS_CLASS_NOT_PUBLIC");
				be.addScene("Class", bcls);
				throw be;
			}
			isPublic = true;
			
			if (!isPublic(field)) {
				SystemException be = new SystemException("SYS_FIELD_NOT_PUBLIC");
				be.addScene("Class", bcls);
				be.addScene("Field", field);
				throw be;
			}
		} else {
			isPublic = isPublic(bcls, field);
			if (!isPublic) {
				if (logger.isInfoEnabled()) {
					logger.info("The field [{}] or class [{}] is not public", field, bcls);
				}
				field.setAccessible(true);
			}
		}

		try {
			return field.get(instance);
		} catch (Throwable e) {
			SystemException be = new SystemException("SYS_GET_FIELD_ERROR", e);
			be.addScene("Class", bcls);
			be.addScene("Field", field);
			throw be;
		} finally {
			if (!isPublic) {
				field.setAccessible(false);
			}
		}
	}
	
	/**
	 * 安全调用一个静态方法
	 * @param bcls 方法所属的类型
	 * @param method 方法
	 * @param args 实参
	 * @return 调用的返回值
	 */
	public static Object invokeStatic(Class bcls, Method method, Object... args) {
		// Checked mode: the class and the method must both be public.
		return invokeStatic(bcls, method, false, args);
	}
	
	/**
	 * 不安全的调用一个静态方法(若参数accessPrivate为true，那么通过反射可以访问私有的方法)
	 * @param bcls 方法所属的类型
	 * @param method 方法
	 * @param accessPrivate 是否访问私有方法
	 * @param args 实参
	 * @return 调用的返回值
	 */
	public static Object invokeStatic(Class bcls, Method method, 
			boolean accessPrivate, Object... args) {
		return invoke(bcls, method, null, accessPrivate, args);
	}
	
	/**
	 * 安全调用某个实例对象的一个方法
	 * @param bcls 方法所属的类型
	 * @param method 方法
	 * @param instance 实例对象
	 * @param args 实参
	 * @return 调用的返回值
	 */
	public static Object invoke(Class bcls, Method method, 
			Object instance, Object... args) {
		return invoke(bcls, method, instance, false, args);
	}
	
	/**
	 * 不安全的调用一个实例对象方法(若参数accessPrivate为true，那么通过反射可以访问私有的方法)
	 * @param bcls 方法所属的类型
	 * @param method 方法
	 * @param instance 实例对象
	 * @param accessPrivate 是否访问私有方法
	 * @param args 实参
	 * @return 调用的返回值
	 */
	public static Object invoke(Class bcls, Method method, Object instance, 
			boolean accessPrivate, Object... args) {
		// Same access pattern as getFieldValue. Method.invoke reports the target's own exception
		// as an InvocationTargetException, so that exception is the cause of the cause of the
		// SystemException thrown here.
		boolean isPublic = false;

		if (!accessPrivate) {
			if (!isPublic(bcls)) {
				SystemException be = new SystemException("SYS_CLASS_NOT_PUBLIC");
				be.addScene("Class", bcls);
				throw be;
			}
			isPublic = true;
			
			if (!isPublic(method)) {
				SystemException be = new SystemException("SYS_METHOD_NOT_PUBLIC");
				be.addScene("Class", bcls);
				be.addScene("Method", method);
				throw be;
			}
		} else {
			isPublic = isPublic(bcls, method);
			if (!isPublic) {
				if (logger.isInfoEnabled()) {
					logger.info("The method [{}] or class [{}] is not public", method, bcls);
				}
				method.setAccessible(true);
			}
		}
		
		try {
			// For a static method the instance is ignored, so null is passed by invokeStatic.
			return method.invoke(instance, args);
		} catch (Throwable e) {
			SystemException be = new SystemException("SYS_INVOKE_METHOD_ERROR", e);
			be.addScene("Class", bcls);
			be.addScene("Method", method);
			throw be;
		} finally {
			if (!isPublic) {
				method.setAccessible(false);
			}
		}
	}
	
	/**
	 * 安全调用某个构造函数
	 * @param bcls 构造函数所属的类型
	 * @param cons 构造函数
	 * @param args 实参
	 * @return 调用的返回值：实例对象
	 */
	public static Object newInstance(Class bcls, Constructor cons, 
			boolean accessPrivate, Object... args) {
		// Same access pattern as invoke. An exception thrown by the constructor body arrives
		// wrapped in an InvocationTargetException inside the SystemException.
		boolean isPublic = false;
		if (!accessPrivate) {
			if (!isPublic(bcls)) {
				SystemException be = new SystemException("SYS_CLASS_NOT_PUBLIC");
				be.addScene("Class", bcls);
				throw be;
			}
			isPublic = true;
			
			if (!isPublic(cons)) {
				SystemException be = new SystemException("SYS_CONSTRUCTOR_NOT_PUBLIC");
				be.addScene("Class", bcls);
				be.addScene("Constructor", cons);
				throw be;
			}
		} else {
			isPublic = isPublic(bcls, cons);
			if (!isPublic) {

				if (logger.isInfoEnabled()) {
					logger.info("The constructor [{}] or class [{}] is not public", cons, bcls);
				}
				cons.setAccessible(true);
			}
		}
		
		try {
			return cons.newInstance(args);
		} catch (Throwable e) {
			SystemException be = new SystemException("SYS_INVOKE_CONSTRUCTOR_ERROR", e);
			be.addScene("Class", bcls);
			be.addScene("Constructor", cons);
			throw be;
		} finally {
			if (!isPublic) {
				cons.setAccessible(false);
			}
		}
	}

	/**
	 * 安全调用某个类的默认构造函数，该方法为最常用的方法。
	 * @param bcls 构造函数所属的类型
	 * @return 调用的返回值：实例对象
	 */
	public static Object newInstance(Class bcls) {
		return newInstance(bcls, false);
	}
	
	/**
	 * 调用某个类的默认构造函数，该方法为最常用的方法。
	 * @param bcls 构造函数所属的类型
	 * @param accessPrivate 是否访问私有
	 * @return 调用的返回值：实例对象
	 */
	public static Object newInstance(Class bcls, boolean accessPrivate) {
		// isPublic starts true so that, if the lookup throws before cons is set, the finally block
		// does not touch a null constructor. getDeclaredConstructor finds the no-argument
		// constructor of any visibility. A non-static inner class has none, because its
		// constructor takes the outer instance, so it yields SYS_NO_DEFAULT_CONSTRUCTOR.
		boolean isPublic = true;
		Constructor cons = null;
		
		if (accessPrivate || isPublic(bcls)) {
			try {
				cons = bcls.getDeclaredConstructor();
				isPublic = isPublic(bcls, cons);
				if (!isPublic) {
					// This SystemException is thrown inside the try, so the Throwable handler
					// below catches it. Callers therefore receive it as the cause of
					// SYS_CREATE_INSTANCE_ERROR.
					if (!accessPrivate) {
						SystemException be = new SystemException("SYS_CONSTRUCTOR_NOT_PUBLIC");
						be.addScene("Class", bcls);
						throw be;
					}
					cons.setAccessible(true);
				}
				// Instantiating an abstract class, or a constructor that throws, also ends in
				// SYS_CREATE_INSTANCE_ERROR.
				return cons.newInstance();
			} catch (NoSuchMethodException nsme) {
				SystemException be = new SystemException("SYS_NO_DEFAULT_CONSTRUCTOR");
				be.addScene("Class", bcls);
				throw be;
			} catch (Throwable e) {
				SystemException be = new SystemException("SYS_CREATE_INSTANCE_ERROR", e);
				be.addScene("Class", bcls);
				throw be;
			} finally {
				// cons is non-null here whenever isPublic is false, because isPublic only changes
				// after cons has been assigned.
				if (!isPublic) {
					cons.setAccessible(false);
				}
			}
		} else {
			// In checked mode, a non-public class is rejected before any constructor lookup.
			SystemException be = new SystemException("SYS_CLASS_NOT_PUBLIC");
			be.addScene("Class", bcls);
			throw be;
		}
	}
	
	/**
	 * 获取某个类中匹配指定字段名的public字段（包括继承的public字段）。
	 * @param bcls 字段所属的类型
	 * @param name 字段名
	 * @return 匹配指定字段名的字段
	 */
	public static Field getField(Class bcls, String name) {
		return getField(bcls, name, false);
	}

	/**
	 * 获取某个类中匹配指定字段名的字段。若accessPrivate为true，可以得到该类声明的
	 * private、protected、包级以及public字段，否则只查找public字段。同样适用于static字段。
	 * @param bcls 字段所属的类型
	 * @param name 字段名
	 * @param accessPrivate 是否访问私有字段
	 * @return 匹配指定字段名的字段
	 */
	public static Field getField(Class bcls, String name, boolean accessPrivate) {
		Field[] fields = bcls.getFields();
		// With accessPrivate, the search covers only fields declared by bcls, of any visibility
		// and not inherited. Without it, the search covers public fields, including those
		// inherited from superclasses and interfaces. The first field with the name is returned,
		// or null if none matches.
		if (accessPrivate) {
			fields = bcls.getDeclaredFields();
		} else {
			fields = bcls.getFields();
		}

		for (int i = 0; i < fields.length; i++) {
			String fname = fields[i].getName();
			if (name.equals(fname)) {
				return fields[i];
			}
		}
		return null;
	}


	/**
	 * 获取某个类中匹配指定字段名的public静态字段。
	 * @param bcls 字段所属的类型
	 * @param name 字段名
	 * @return 匹配指定字段名的字段
	 */
	public static Field getStaticField(Class bcls, String name) {
		return getStaticField(bcls, name, false);
	}

	public static Field getStaticField(Class bcls, String name, boolean accessPrivate) {
		Field[] fields = null;
		if (accessPrivate) {
			fields = bcls.getDeclaredFields();
		} else {
			fields = bcls.getFields();
		}

		for (int i = 0; i < fields.length; i++) {
			String fname = fields[i].getName();
			// A non-static field with the same name is skipped, and the search continues.
			if (Modifier.isStatic(fields[i].getModifiers()) && name.equals(fname)) {
				return fields[i];
			}
		}
		return null;
	}


	/**
	 * 仅匹配方法名称
	 * @param bcls bcls
	 * @param name name
	 * @return method
	 */
	public static Method getMethod(Class bcls, String name) {
		return getMethod(bcls, name, false);
	}

	/**
	 * 仅匹配方法名称
	 * @param bcls bcls
	 * @param name name
	 * @param accessPrivate 是否访问私有方法
	 * @return method
	 */
	public static Method getMethod(Class bcls, String name, boolean accessPrivate) {
		Method[] methods;
		if (accessPrivate) {
			methods = bcls.getDeclaredMethods();
		} else {
			methods = bcls.getMethods();
		}

		for (int i = 0; i < methods.length; i++) {
			String mname = methods[i].getName();
			// Bridge methods are skipped, so a generic override resolves to the method with its
			// declared signature. getMethods returns methods in no particular order, so with
			// overloads the one returned is not predictable.
			if (!methods[i].isBridge() && name.equals(mname)) {
				return methods[i];
			}
		}
		return null;
	}

	/**
	 * 仅匹配参数个数
	 * @param bcls 类型
	 * @param name 方法名称
	 * @param argCount 参数个数
	 * @return 方法定义
	 */
	public static Method getMethod(Class bcls, String name, int argCount) {
		return getMethod(bcls, name, false, argCount);
	}

	/**
	 * 仅匹配参数个数
	 * @param bcls 类型
	 * @param name 方法名称
	 * @param accessPrivate 是否私有方法
	 * @param argCount 参数个数
	 * @return 方法定义
	 */
	public static Method getMethod(Class bcls, String name, boolean accessPrivate, int argCount) {
		Method[] methods ;
		if (accessPrivate) {
			methods = bcls.getDeclaredMethods();
		} else {
			methods = bcls.getMethods();
		}

		for (int i = 0; i < methods.length; i++) {
			String mname = methods[i].getName();
			int count = methods[i].getParameterTypes().length;
			// Arity alone selects the method. Two overloads with the same parameter count are
			// ambiguous, and the first in array order wins.
			if (!methods[i].isBridge() && name.equals(mname) && count == argCount) {
				return methods[i];
			}
		}
		return null;
	}

	/**
	 * Accepts either the exact binary name or an unqualified simple name. For "java.lang.String",
	 * the pattern "String" matches through the ".String" suffix, while "lang.String" contains a
	 * dot and does not match. For a nested class "a.Outer$Inner", "Outer$Inner" matches but
	 * "Inner" does not. An array parameter's name is "[Ljava.lang.String;", so "String[]" never
	 * matches.
	 */
	private static boolean isClassNameMatched(String full_name, String part_name) {
		if (full_name.equals(part_name)) {
			return true;
		} else if (part_name.indexOf('.') == -1 && 
		full_name.endsWith("." + part_name)) {
			return true;
		}
		return false;
	}

	private static boolean isParameterMatched(Method method, String[] args_types) {
		Class[] params_types = method.getParameterTypes();
		// A null type list matches any parameter list, which gives name-only lookup. An empty list
		// matches only no-argument methods, because of the length check that follows.
		if (args_types == null || (args_types.length == 0 && params_types.length == 0)) {
			return true;
		} else if (args_types.length != params_types.length) {
			return false;
		} else {
			for (int i = 0; i < params_types.length; i++) {
				String name = params_types[i].getName();
				if (!isClassNameMatched(name, args_types[i])) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Each parameter type must be a supertype of the given argument type. For example, parameter
	 * Object with argument String.class matches, but parameter int with Integer.class does not,
	 * since isAssignableFrom does no unboxing.
	 */
	private static boolean isParameterMatched(Method method, Class[] args_types) {
		Class[] params_types = method.getParameterTypes();
		if (args_types == null || (args_types.length == 0 && params_types.length == 0)) {
			return true;
		} else if (args_types.length != params_types.length) {
			return false;
		} else {
			for (int i = 0; i < params_types.length; i++) {
				if (!params_types[i].isAssignableFrom(args_types[i])) {
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * 获取的是按照参数类型名称匹配的某一个方法。
	 * @param bcls 方法所属的类型
	 * @param name 方法名称
	 * @param args_types 方法参数类型定义（参数类型名可以省略包名，如“String”代替“java.lang.String”）
	 * @return 该方法
	 */
	public static Method getMethod(Class bcls, String name, String[] args_types)  {
		return getMethod(bcls, name, args_types, false);
	}
	
	/**
	 * 获取的是按照参数类型名称匹配的某一个方法。
	 * @param bcls 方法所属的类型
	 * @param name 方法名称
	 * @param args_types 方法参数类型定义（参数类型名可以省略包名，如“String”代替“java.lang.String”）
	 * @param accessPrivate 是否私有方法
	 * @return 该方法
	 */
	public static Method getMethod(Class bcls, String name, String[] args_types, boolean accessPrivate)  {
		// Bridge methods are not excluded in this overload. The first method whose name and
		// parameter type names match is returned.
		Method[] methods ;
		if (accessPrivate) {
			methods = bcls.getDeclaredMethods();
		} else {
			methods = bcls.getMethods();
		}

		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			String mname = method.getName();
			if (name.equals(mname)) {
				if (isParameterMatched(method, args_types)) {
					return method;
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取的是参数类型可赋值给方法形参类型的某一个方法。
	 * @param bcls 方法所属的类型
	 * @param name 方法名称
	 * @param args_types 方法参数类型定义
	 * @return 该方法
	 */
	public static Method getMethod(Class bcls, String name, Class[] args_types)  {
		return getMethod(bcls, name, args_types, false);
	}
	
	/**
	 * 获取的是参数类型可赋值给方法形参类型的某一个方法。
	 * @param bcls 方法所属的类型
	 * @param name 方法名称
	 * @param args_types 方法参数类型定义
	 * @param accessPrivate 是否访问私有方法
	 * @return 该方法
	 */
	public static Method getMethod(Class bcls, String name, Class[] args_types, boolean accessPrivate)  {
		Method[] methods ;
		if (accessPrivate) {
			methods = bcls.getDeclaredMethods();
		} else {
			methods = bcls.getMethods();
		}

		// The first compatible method in array order wins, not the most specific one. With
		// foo(Object) and foo(String) and an argument of String.class, either could be returned.
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			String mname = method.getName();
			if (!method.isBridge() && name.equals(mname)) {
				if (isParameterMatched(method, args_types)) {
					return method;
				}
			}
		}
		return null;
	}

	/**
	 * 获取某个类中某一个静态方法。
	 * @see #getStaticMethod(Class, String, boolean)
	 */
	public static Method getStaticMethod(Class bcls, String name)  {
		return getStaticMethod(bcls, name, false);
	}

	/**
	 * 获取某个类中某一个静态方法。
	 * @param bcls 方法所属的类型
	 * @param name 方法名称
	 * @param accessPrivate 是否访问私有的方法
	 * @return 该方法
	 */
	public static Method getStaticMethod(Class bcls, String name, boolean accessPrivate)  {
		// Parameters are ignored, and the first static method with the name is returned.
		Method[] methods ;
		if (accessPrivate) {
			methods = bcls.getDeclaredMethods();
		} else {
			methods = bcls.getMethods();
		}

		for (int i = 0; i < methods.length; i++) {
			String mname = methods[i].getName();
			if (Modifier.isStatic(methods[i].getModifiers()) && name.equals(mname)) {
				return methods[i];
			}
		}
		return null;
	}
	
	/* ----------------------- 类装载器工具方法 -------------------------- */
	/**
	 * 返回最后一次调用的类的类装载器
	 * @see sun.reflect.Reflection#getCallerClass(int)
	 * @return 最后一级外部调用的类装载器
	 */
	public static ClassLoader getLastClassLoader() {
		// Starting at index 2 skips Reflection.getCallerClass and this method, so the walk begins
		// at the direct caller. The loop runs until the frames are exhausted and then returns the
		// deepest loader seen.
		int index = 2;
		ClassLoader top = getContextClassLoader();
		while (true) {
			Class cls = Reflection.getCallerClass(index++);
			if (cls == null) {
				return top;
			}

			ClassLoader cl = cls.getClassLoader();
			if (cl != null) {
				if (top == null) {
					top = cl;
				} else if (isAncestor(top, cl)) {
					top = cl;
				}
			}
		}
	}

	private static Class getCallerClass0(Class caller) {
		// Frames 0 to 2 are Reflection.getCallerClass, this method and the one public wrapper that
		// calls it, so index 3 is the wrapper's caller. Frames before the first occurrence of
		// caller are skipped. Example: Baz.main calls Foo.bar, which calls
		// getCallerClass(Foo.class); frame 3 is Foo, which sets find_end, and frame 4, Baz, is
		// returned.
		int index = 3;
		boolean find_end = false;
		while (true) {
			Class cls = Reflection.getCallerClass(index++);
			// Returns caller itself when it never appears on the stack, or when no other class
			// follows it.
			if (cls == null){ return caller;}
			if (cls != caller) {
				if (find_end) { return cls; }
			} else {
				find_end = true;
			}
		}
	}

	/**
	 * 获取自己类型以外的第一次调用这个类的类型
	 * @param caller 类型
	 * @return 调用的类型
	 */
		public static Class getCallerClass(Class caller) {
		return getCallerClass0(caller);
	}
	
	/**
	 * 获取自己类型以外的第一次调用这个类的类的类装载器
	 * @param caller 类型
	 * @return 调用者的类装载器
	 */
	public static ClassLoader getCallerClassLoader(Class caller) {
		return getCallerClass0(caller).getClassLoader();
	}
	
	/**
	 * Every ClassUtil frame is skipped, so getResource and forName0 get the loader of the first
	 * class outside ClassUtil, however many ClassUtil methods lie in between. A class on the
	 * bootstrap loader yields null here.
	 */
	public static ClassLoader getCallerClassLoader() {
		return getCallerClass0(ClassUtil.class).getClassLoader();
	}
	
	/**
	 * 获取合适的类装载器：比较调用者的类装载器和线程上下文的类装载器，
	 * 若上下文类装载器为空或是调用者类装载器的祖先，返回调用者的类装载器，
	 * 否则返回上下文类装载器。
	 * @param caller 类型
	 * @return 合适的类装载器
	 */
	public static ClassLoader getClassLoader(Class caller) {
		// Example: if the context loader is the system loader and the caller was loaded by a child
		// of it, the system loader is an ancestor, so the caller's loader is returned. A context
		// loader that is a child of the caller's loader, or unrelated to it, is returned instead.
		// A bootstrap caller with a non-null context loader also gets the context loader.
		ClassLoader callerCL = getCallerClass0(caller).getClassLoader();
		ClassLoader contextCl = getContextClassLoader();
		if (callerCL == contextCl) {
			return callerCL;
		} else if (contextCl == null) {
			return callerCL;
		} else if (isAncestor(contextCl, callerCL)) {
			return callerCL;
		}
		return contextCl;
	}
	
	/* ---------------------  读取资源文件方法 ---------------------- */
	/**
	 * 读取系统内资源路径下的某个文件的输入流
	 * @param url 资源路径
	 * @return 输入流，找不到或打开失败时返回null
	 */
	public static InputStream getResourceAsStream(String url) {
		// A null result means either that no resource was found or that opening it failed. The
		// caller owns the returned stream and must close it.
		URL res = getResource(url);
		try {
			return (res != null) ? res.openStream() : null;
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * 获取资源路径下某个文件的URL地址
	 * @param url 资源路径
	 * @return URL地址
	 */
	public static URL getResource(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		
		// ClassLoader.getResource takes names relative to the root without a leading slash, so
		// "/conf/a.xml" becomes "conf/a.xml". Only one leading slash is removed.
		if (url.charAt(0) == '/') {
			url = url.substring(1);
		}
		
		ClassLoader cl = getCallerClassLoader();
		return cl.getResource(url);
	}
	
	/**
	 * 获取定义的类型。
	 * @param clsname 类型名称
	 * @return 类型
	 */
	public static Class getClass(String clsname) {
		// Returns null instead of throwing when the class cannot be found, and passes no import
		// list.
		return getClass(clsname, null);
	}
	
	/**
	 * 获取定义的类型。
	 * @param clsname 类型名称
	 * @param packages 类型导入的包列表
	 * @return 类型
	 */
	public static Class getClass(String clsname, List<String> packages) {
		try {
			return forName(clsname, packages);
		} catch (ClassNotFoundException cnfe) {
			return null;
		} 
	}
	
	/**
	 * 从线程中获取上下文的类装载器
	 * @return 上下文的类装载器
	 */
	private static ClassLoader getContextClassLoader() {
		return Thread.currentThread().getContextClassLoader();
	}
	
	public static Class classFromName(String name) throws ClassNotFoundException {
		// Order of attempts: first a primitive name as recognized by PrimitiveUtil, then the name
		// as given, then, for a name without a dot, the same name in java.lang. Example: "String"
		// fails and then resolves as "java.lang.String".
		Class type = PrimitiveUtil.getPrimitive(name);
		if (type != null) {
			return type;
		}
		
		try {
			return forName(name);
		} catch (ClassNotFoundException cnfe) {
			if (name.indexOf('.') == -1) {
				name = "java.lang." + name;
			}

			try {
				return forName(name);
			} catch (ClassNotFoundException cnfe2) {
				// The first exception is rethrown, so its message names the class as the caller
				// wrote it. A dotted name is simply looked up a second time unchanged.
				throw cnfe;
			}
		}		
	}
	
	private static Class forName0(String clsname) throws ClassNotFoundException {
		// The class is initialized on load and resolved through the loader of the first caller
		// outside ClassUtil. If that loader is null, Class.forName uses the bootstrap loader.
		return Class.forName(clsname, true, getCallerClassLoader());
	}
	
	/**
	 * 根据类型名获取类型
	 * @param clsname 导入的类型名称
	 * @return 类型
	 * @throws ClassNotFoundException
	 */
	public static Class forName(String clsname) throws ClassNotFoundException {
		Class type = PrimitiveUtil.getPrimitive(clsname);
		if (type != null) {
			return type;
		}
		
		return forName0(clsname);
	}
	
	/**
	 * 根据类型名获取类型
	 * @param clsname 导入的类型名称
	 * @param imports 相关引入包列表
	 * @return 类型
	 * @throws ClassNotFoundException
	 */
	public static Class forName(String clsname, List<String> imports) throws ClassNotFoundException {
		Class type = PrimitiveUtil.getPrimitive(clsname);
		if (type != null) {
			return type;
		}
		
		try {
			return forName0(clsname);
		} catch (ClassNotFoundException cnfe) {
			// Only a name without a dot is retried, once per import in list order, and the first
			// hit wins. Example: with imports ["java.util", "java.io"], "File" fails as
			// "java.util.File" and resolves as "java.io.File". java.lang is not tried here, unlike
			// in classFromName.
			if (imports != null && clsname.indexOf('.') < 0) {
				// 如果发现名称中没有包名，则按照imports的包名定义列表查找
				for (int i = 0; i < imports.size(); i++) {
					String name = imports.get(i) + "." + clsname;
					try {
						return forName0(name);
					} catch (ClassNotFoundException e) {
						// 继续尝试下一个包
					}
				}
			}
			throw cnfe;
		}
	}
	
	/**
	 * 获取定义的类型，并调用该类型的默认构造函数创建实例
	 * @param clsname 类型名称
	 * @return 该类型的实例
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public static Object newInstance(String clsname) throws ClassNotFoundException, 
			InstantiationException, IllegalAccessException {
		Class<?> clazz = forName(clsname);
		// Class.newInstance uses the public no-argument constructor and passes on any exception
		// from the constructor body without wrapping it.
		return clazz.newInstance();
	}
	
	/**
	 * 判断第一个加载器是否是第二个类装载器的祖先类装载器
	 * @param src 一个类装载器
	 * @param dst 另一个类装载器（是前者的后代类装载器）
	 * @return 如果前者是后者的祖先类装载器，返回true，否则返回false
	 */
	public static boolean isAncestor(ClassLoader src, ClassLoader dst) {
		// The search starts at dst's parent, so a loader is not its own ancestor. A null argument
		// returns false, so the bootstrap loader never counts as an ancestor.
		if (src == null || dst == null) return false;
		
		ClassLoader cl = dst;
		do {
			cl = cl.getParent();
			if (cl == src) return true;
		} while (cl != null);
		
		return false;
	}
	
	/**
	 * 判断一个类是否在指定的ClassLoader中已经加载了
	 * @param cl 指定的类装载器
	 * @param name 类名
	 * @return 是否已经加载了
	 */
	public static boolean isClassLoaded(ClassLoader cl, String name) {
		// Checks whether a loader in cl's parent chain has already recorded the class. The check
		// does not trigger loading.
		if (findLoadedClass(cl, name) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lazily resolved handle to ClassLoader.findLoadedClass, set up with double-checked locking on
	 * findkey. volatile lets other threads safely read it in the unsynchronized first check.
	 * Because the handle is made accessible before it is published, no thread sees it unopened.
	 */
	static volatile Method findLoadedClassMethod = null;
	static final Object findkey = new Object();
	/**
	 * 在指定的ClassLoader中查找一个类型
	 * @param cl 指定的类装载器
	 * @param name 类型名
	 * @return 类型
	 */
	public static Class findClass(ClassLoader cl, String name) {
		if (findLoadedClassMethod == null) {
			synchronized (findkey) {
				if (findLoadedClassMethod == null) {
					try {
						Method fmethod = ClassLoader.class.getDeclaredMethod("findLoadedClass", 
								new Class[] {String.class});
						fmethod.setAccessible(true);
						findLoadedClassMethod = fmethod;
					} catch (Exception e) {
						// Any lookup failure becomes a RuntimeException with a fixed message and
						// no cause.
						throw new RuntimeException("get method findLoadedClass failed");
					}
				}
			}
		}
		
		try {
			// findLoadedClass asks this single loader only, without consulting its parents. It
			// returns null when this loader has not recorded the class, which is why
			// findLoadedClass below walks the parent chain.
			return (Class)findLoadedClassMethod.invoke(cl, new Object[] {name});
		} catch (Exception e) {
			throw new RuntimeException("call method findLoadedClass failed");
		}
	}

	/**
	 * 从指定的类装载器开始向上迭代寻找类型，直到祖先类装载器或者找到该类型
	 * @param cl 指定的类装载器
	 * @param name 类型
	 * @return 类型
	 */
	private static Class findLoadedClass(ClassLoader cl, String name) {
		// The walk stops when a parent is null, so the bootstrap loader is not queried.
		while (cl != null) {
			Class cls = findClass(cl, name);
			if (cls != null) {
				return cls;
			} else {
				cl = cl.getParent();
			}
		}
		return null;
	}

	/**
	 * 安全获取类型的注解
	 *
	 * @param cls cls
	 * @param annType 注解类型
	 * @param <T> 注解
	 * @return 该注解
	 */
	public static <T extends Annotation> T getAnnotation(Class<?> cls, Class<T> annType) {
		// An interface is searched along with all its superinterfaces. A class is searched along
		// its superclass chain only, not its interfaces.
		if (cls.isInterface()) {
			return getAnnotationFromInterface(cls, annType);
		} else {
			return getAnnotationFromClass(cls, annType);
		}
	}

	/**
	 * 获取类型的所有父类中的注解对象
	 *
	 * @param cls    被注解的类
	 * @param annType 注解的类型
	 * @param <T>     注解
	 * @return Annotation 获取的注解对象
	 */
	private static <T extends Annotation> T getAnnotationFromClass(Class<?> cls, Class<T> annType) {
		// Class.getAnnotation already returns @Inherited annotations from superclasses, but this
		// loop also finds annotations without @Inherited. Object is not examined.
		while (cls != null && cls != Object.class) {
			T ann = cls.getAnnotation(annType);
			if (ann != null) {
				return ann;
			} else {
				cls = cls.getSuperclass();
			}
		}
		return null;
	}

	/**
	 * 获取接口类中声明的注解
	 *
	 * @param cls    被注解的类
	 * @param annType 注解的类型
	 * @param <T>     注解
	 * @return Annotation 获取的注解对象
	 */
	private static <T extends Annotation> T getAnnotationFromInterface(Class<?> cls, Class<T> annType) {
		T ann = cls.getAnnotation(annType);
		if (ann != null) {
			return ann;
		}

		// For an interface, the list starts with cls itself, so its annotation is checked once
		// more here.
		List<Class<?>> infs = getAllInterfaces(cls);
		Iterator<Class<?>> iterator = infs.iterator();
		while (iterator.hasNext()) {
			Class<?> inf = iterator.next();
			ann = inf.getAnnotation(annType);
			if (ann != null) {
				return ann;
			}
		}
		return null;
	}

	public static List<Class<?>> getAllInterfaces(Class<?> cls) {
		List<Class<?>> list = new ArrayList<Class<?>>();
		if (cls.isInterface()) {
			list.add(cls);
		}
		getAllInterfaces(cls, list);
		return list;
	}

	private static void getAllInterfaces(Class<?> cls, List<Class<?>> list) {
		for (Class<?> inf : cls.getInterfaces()) {
			// The contains check lists a diamond-shaped hierarchy only once and stops repeat
			// descent, at a linear cost per check.
			if (!list.contains(inf)) {
				list.add(inf);
				getAllInterfaces(inf, list);
			}
		}
	}
	
	/**********************************************************************
	 * 查找类的方法：	
	 *           findClassWithName                 	使用指定的文件名称在所有路径下查找
	 * 			findClassWithPattern             	使用指定的文件名称正则表达式在所有路径下查找
	 *           findClassEndsWith                  使用指定文件名称的后缀匹配下查找
	 * 			findClassOfPackage               	使用指定的包名在所有路径中的该包下查找
	 * 			findClass                           使用指定的名称过滤器进行查找
	 **********************************************************************/
	/**
	 * 在指定的Classpath中查找指定名称的类。
	 * @param cl 类装载器（如果是URL类装载器，那么在所有的URL路径中查找）
	 * @param name 类名称
	 * @return 所有查找到的类（全路径类名）
	 */
	public static List<String> findClassWithName(ClassLoader cl, String name) {
		if (name == null || name.length() == 0) {
			return new ArrayList<String>();
		}

		// Appending ".class" makes "Foo" match every Foo.class in every package, compared exactly
		// and case-sensitively. Results look like "com/x/Foo.class".
		if (!name.endsWith(".class")) {
			name = name + ".class";
		}

		final String sname = name;
		return findClass(cl, new NameFilter() {
			public boolean accept(String path, String fname) {
				return sname.equals(fname);
			}
		});
	}

	/**
	 * 在指定的Classpath中查找指定名称的类。
	 * @param classpath 类路径
	 * @param regexp 类名称的正则表达式
	 * @return 所有查找到的类（全路径类名）
	 */
	public static List<String> findClassWithPattern(String classpath, String regexp) {
		if (regexp == null || regexp.length() == 0) {
			return new ArrayList<String>();
		}

		final Pattern pattern = Pattern.compile(regexp); 
		return findClass(classpath, new NameFilter() {

			public boolean accept(String path, String fname) {
				// matches() must match the whole relative path with slashes, for example
				// "com/x/Foo.class" against the pattern "com/x/.*\.class".
				return pattern.matcher(path + fname).matches();
			}
			
		});
	}
	
	/**
	 * 在指定的Classpath中查找指定名称的类。
	 * @param cl 类装载器（如果是URL类装载器，那么在所有的URL路径中查找）
	 * @param regexp 类名称的正则表达式
	 * @return 所有查找到的类（全路径类名）
	 */
	public static List<String> findClassWithPattern(ClassLoader cl, String regexp) {
		if (regexp == null || regexp.length() == 0) {
			return new ArrayList<String>();
		}

		final Pattern pattern = Pattern.compile(regexp); 
		return findClass(cl, new NameFilter() {

			public boolean accept(String path, String fname) {
				// Same filter as the classpath overload, applied to the directories obtained from
				// the class loader.
				return pattern.matcher(path + fname).matches();
			}
			
		});
	}

	/**
	 * 在指定的Classpath中查找指定名称后缀的类。
	 * @param cl 类装载器（如果是URL类装载器，那么在所有的URL路径中查找）
	 * @param name 文件名称后缀
	 * @return 所有查找到的类（全路径类名）
	 */
	public static List<String> findClassEndsWith(ClassLoader cl, String name) {
		if (name == null || name.length() == 0) {
			return new ArrayList<String>();
		}

		// Example: "Service" becomes "Service.class", which matches both "UserService.class" and
		// "Service.class".
		if (!name.endsWith(".class")) {
			name = name + ".class";
		}

		final String sname = name;
		return findClass(cl, new NameFilter() {
			public boolean accept(String path, String fname) {
				return fname.endsWith(sname);
			}
		});
	}

	/**
	 * 获取某个包名下的所有类
	 * @param cl 类装载器
	 * @param name 包名
	 * @return  所有查找到的类（全路径类名）
	 */
	public static List<String> findClassOfPackage(ClassLoader cl, String name) {
		if (name == null || name.length() == 0) {
			return new ArrayList<String>();
		}

		// "com.x" becomes "com/x/", which is compared with the entry's path exactly, so classes in
		// subpackages are excluded. In a directory, every file of the package passes, not only
		// class files.
		name = name.replace('.', '/');
		if (!name.endsWith("/")) {
			name += '/';
		}

		final String sname = name;
		return findClass(cl, new NameFilter() {
			public boolean accept(String path, String fname) {
				return sname.equals(path);
			}
		});
	}

	/**
	 * 在指定路径中查找处理
	 * @param cl 类装载器
	 * @param filter 指定的名称过滤器
	 * @return 整理的路径
	 */
	public static List<String> findClass(ClassLoader cl, NameFilter filter) {
		// Searches only the loader's own URLs, not those of its parents. A null loader means the
		// bootstrap classes; any loader that is not a URLClassLoader yields an empty list.
		if (cl instanceof URLClassLoader) {
			// 对于URL类装载器，在所有的路径里查找
			URL[] urls = ((URLClassLoader)cl).getURLs();
			String[] dirs = new String[urls.length];
			for (int i = 0; i < urls.length; i++) {
				// Each URL is turned into a file path through FileUtil.toFile.
				dirs[i] = FileUtil.toFile(urls[i]).getPath();
			}
			return findClass(dirs, filter);
		} else if (cl == null) {
			// 查找引导加载器路径下的所有类
			String bootPath = System.getProperty("sun.boot.class.path");
			// Since JDK 9 there is no such property: the boot classes are in the runtime image.
			return bootPath != null ? findClass(bootPath, filter) : findClassInImage(filter);
		} else {
			return new ArrayList<String>();
		}
	}

	/**
	 * 在指定的Classpath中并用指定的名称过滤器进行过滤
	 * @param path 类路径
	 * @param filter 指定的名称过滤器
	 * @return 整理的路径
	 */
	public static List<String> findClass(String path, NameFilter filter) {
		if (path == null) {
			path = "";
		}
		
		String[] dirs ;
		if (File.pathSeparatorChar == ':') {
			// Where the path separator is ':', colons, semicolons and commas all split entries.
			// Elsewhere the colon is kept, so a drive letter like "C:" survives. Spaces around
			// separators are dropped, so "a.jar ; b:c" splits on ':' systems into "a.jar", "b" and
			// "c".
			dirs = path.split("[ ]*[;:,][ ]*");
		} else {
			dirs = path.split("[ ]*[;,][ ]*");
		}
		return findClass(dirs, filter);
	}

	/**
	 * Matches accumulate in the order of the path entries. A class present in two entries is
	 * listed twice.
	 */
	private static List<String> findClass(String[] dirs, NameFilter filter) {
		List<String> lists = new ArrayList<String>();
		for (String s : dirs) {
			findClass(lists, new File(s), filter);
		}
		return lists;
	}

	public static List<String> findClass(File dir, NameFilter filter) {
		List<String> lists = new ArrayList<String>();
		findClass(lists, dir, filter);
		return lists;
	}

	private static void findClass(List<String> lists, File dir, NameFilter filter) {
		// Missing entries and files that are neither directories nor .zip/.jar archives are
		// skipped silently. The extension check is case-sensitive.
		if (!dir.exists()) {
			return;
		} else if (dir.isDirectory()) {
			findClassInDir(dir, filter, "", lists);
		} else if (dir.getName().endsWith(".zip") || dir.getName().endsWith(".jar")) {
			findClassInZip(dir, filter, lists);
		}
	}

	private static void findClassInZip(File file, NameFilter filter, List<String> lists) {
		ZipFile zf = null;
		try {
			zf = new ZipFile(file);
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry ze = entries.nextElement();
				String zname = ze.getName();
				// Only class entries are passed to the filter.
				if (!zname.endsWith(".class")) {
					continue;
				}
				
				// "com/x/Foo.class" splits into path "com/x/" and name "Foo.class". A root entry
				// "Foo.class" gets the empty path. The full entry name is what gets listed.
				int pos = zname.lastIndexOf('/');
				String name = (pos >= 0) ? zname.substring(pos + 1) : zname;
				String path = (pos >= 0) ? zname.substring(0, pos + 1) : "";
				
				if (filter.accept(path, name)) {
					lists.add(zname);
				}
			}
		} catch (Exception e) {
			// 无法读取的压缩文件将被忽略
		} finally {
			if (zf != null) {
				try {
					// Errors on close are ignored. Any earlier failure abandons the rest of the
					// archive but keeps the matches already added.
					zf.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Walks the runtime image ("jrt:/"), where "/modules/java.base/java/lang/String.class" is
	 * handed on as "java/lang/String.class", split and listed as in findClassInZip.
	 */
	private static List<String> findClassInImage(NameFilter filter) {
		List<String> lists = new ArrayList<String>();
		try {
			// Any failure, including a missing jrt file system, ends the walk quietly and returns
			// whatever was collected.
			Stream<Path> files = Files.walk(FileSystems.getFileSystem(URI.create("jrt:/")).getPath("/modules"));
			try {
				Iterator<Path> it = files.iterator();
				while (it.hasNext()) {
					Path file = it.next();
					// Paths with fewer than three names are /modules itself or a module root,
					// neither of which names a class.
					if (file.getNameCount() < 3 || !file.toString().endsWith(".class")) {
						continue;
					}
					// Dropping the first two names removes "modules" and the module name, leaving
					// the package path.
					String zname = file.subpath(2, file.getNameCount()).toString();
					int pos = zname.lastIndexOf('/');
					String name = (pos >= 0) ? zname.substring(pos + 1) : zname;
					String path = (pos >= 0) ? zname.substring(0, pos + 1) : "";
					if (filter.accept(path, name)) {
						lists.add(zname);
					}
				}
			} finally {
				// The stream from Files.walk holds open directory handles, so it is closed on
				// every exit path.
				files.close();
			}
		} catch (Exception e) {
			// 无法读取的运行时映像将被忽略
		}
		return lists;
	}

	private static void findClassInDir(File dir, NameFilter filter, 
			String path, List<String> lists) {
		File[] files = dir.listFiles();
		// 目录不可读时listFiles返回null
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// The relative path is built with '/' on every platform, so results have the same
				// form as zip entries. A file at dir/com/x/Foo.class is listed as
				// "com/x/Foo.class". Every non-directory file reaches the filter, whatever its
				// extension.
				findClassInDir(file, filter, path + file.getName() + "/", lists);
			} else if (filter.accept(path, file.getName())) {
				lists.add(path + file.getName());
			}
		}
	}

	/** JDK 17 stand-in for sun.reflect.Reflection: frame 0 is getCallerClass itself, null past the end. */
	private static final class Reflection {
		/**
		 * RETAIN_CLASS_REFERENCE is required because StackFrame.getDeclaringClass throws
		 * UnsupportedOperationException without it.
		 */
		private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

		/**
		 * Each call walks the stack again from the top. The loops that call this once per index
		 * therefore cost time quadratic in the stack depth.
		 */
		static Class getCallerClass(final int index) {
			StackWalker.StackFrame frame = WALKER.walk(new Function<Stream<StackWalker.StackFrame>, StackWalker.StackFrame>() {
				public StackWalker.StackFrame apply(Stream<StackWalker.StackFrame> frames) {
					return frames.skip(index).findFirst().orElse(null);
				}
			});
			// Returns null once the index is past the last frame, which is how the caller loops
			// detect the end of the stack.
			return frame == null ? null : frame.getDeclaringClass();
		}
	}

}
