package com.wk.util;

import java.util.ArrayList;
import java.util.List;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtNewConstructor;
import javassist.CtNewMethod;

/**
 * Builds one class from Java source snippets (fields, methods, constructors) with the javassist
 * source compiler and defines it in a class loader. Short type names in the snippets resolve
 * through java.lang, the imports given here, the global imports of Javassist and, as in Java, the
 * package of the class made.
 * <p>
 * The compiler takes plain Java 1.4 source: no generics, no autoboxing, no varargs calls.
 * Without an added constructor the class inherits the constructors of its super class.
 */
public class ClassCreator {
	private String className;
	private String superClassName;
	private Class<?> superClass;
	private final List<Class<?>> interfaces = new ArrayList<Class<?>>();
	private final List<String> imports = new ArrayList<String>();
	private final List<String> fields = new ArrayList<String>();
	private final List<String> methods = new ArrayList<String>();
	private final List<String> constructors = new ArrayList<String>();
	private boolean defaultConstructor;

	public ClassCreator() {
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setSuperClass(Class<?> superClass) {
		this.superClass = superClass;
		this.superClassName = superClass.getName();
	}

	/**
	 * The super class by name, looked up in the class pool when the class is made.
	 */
	public void setSuperClass(String superClassName) {
		this.superClass = null;
		this.superClassName = superClassName;
	}

	public void addInterface(Class<?> inf) {
		interfaces.add(inf);
	}

	/**
	 * The class and its package, so the snippets also name the package's other classes plainly.
	 */
	public void addImport(Class<?> cls) {
		addImport(cls.getName());
		addImport(cls.getPackageName());
	}

	/**
	 * A package ("java.util" or "java.util.*") or a class ("java.util.List").
	 */
	public void addImport(String pkgOrClass) {
		if (pkgOrClass.endsWith(".*"))
			pkgOrClass = pkgOrClass.substring(0, pkgOrClass.length() - 2);
		imports.add(pkgOrClass);
	}

	/**
	 * Replaces the imports; null leaves none.
	 */
	public void setImports(String[] pkgs) {
		imports.clear();
		if (pkgs != null) {
			for (String pkg : pkgs)
				addImport(pkg);
		}
	}

	/**
	 * A field declaration, with or without initialiser and trailing ';', e.g. "private Foo inst".
	 */
	public void addField(String src) {
		src = src.trim();
		if (!src.endsWith(";"))
			src = src + ";";
		fields.add(src);
	}

	public void addMethod(String src) {
		methods.add(src);
	}

	public void addMethods(String[] srcs) {
		for (String src : srcs)
			methods.add(src);
	}

	/**
	 * A constructor in source form; its name is the simple name of the class.
	 */
	public void addConstructor(String src) {
		constructors.add(src);
	}

	/**
	 * Adds a public no-argument constructor that calls super().
	 */
	public void addDefaultConstructor() {
		defaultConstructor = true;
	}

	/**
	 * Defines the class in the loader of the super class, else of the first interface, else in
	 * the thread's context loader, else in the loader of this class.
	 */
	public Class makeClass() throws Exception {
		ClassLoader cl = null;
		if (superClass != null)
			cl = superClass.getClassLoader();
		if (cl == null && !interfaces.isEmpty())
			cl = interfaces.get(0).getClassLoader();
		if (cl == null)
			cl = Thread.currentThread().getContextClassLoader();
		return make(cl);
	}

	/**
	 * Defines the class in the loader of neighbour; a class of the bootstrap loader (null loader)
	 * gives the loader of this class.
	 */
	public Class makeClass(Class neighbour) throws Exception {
		return make(neighbour.getClassLoader());
	}

	private Class make(ClassLoader cl) throws Exception {
		if (cl == null)
			cl = ClassCreator.class.getClassLoader();
		Javassist.addClassLoader(cl);
		if (superClass != null)
			Javassist.addClassLoader(superClass.getClassLoader());
		for (Class<?> inf : interfaces)
			Javassist.addClassLoader(inf.getClassLoader());

		// A child pool per class keeps these imports to this class; lookups go to the shared pool.
		ClassPool pool = new ClassPool(Javassist.getClassPool());
		for (String pkg : Javassist.getImports())
			pool.importPackage(pkg);
		for (String pkg : imports)
			pool.importPackage(pkg);
		if (className.lastIndexOf('.') > 0)
			pool.importPackage(className.substring(0, className.lastIndexOf('.')));

		CtClass cc = pool.makeClass(className);
		try {
			if (superClassName != null)
				cc.setSuperclass(pool.get(superClassName));
			for (Class<?> inf : interfaces)
				cc.addInterface(pool.get(inf.getName()));
			for (String src : fields)
				cc.addField(CtField.make(src, cc));
			for (String src : constructors)
				cc.addConstructor(CtNewConstructor.make(src, cc));
			if (defaultConstructor)
				cc.addConstructor(CtNewConstructor.defaultConstructor(cc));
			for (String src : methods)
				cc.addMethod(CtNewMethod.make(src, cc));

			byte[] bytes = cc.toBytecode();
			return ClassUtil.defineClass(className, bytes, cl);
		} finally {
			cc.detach();
		}
	}
}
