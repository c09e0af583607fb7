package com.wk.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javassist.ClassPool;
import javassist.LoaderClassPath;

/**
 * Holds the one ClassPool the framework shares for reading class files (ParamNames) and for
 * compiling generated source (ClassCreator). It searches the system path and the framework's own
 * loader; other loaders are added with addClassLoader. Packages given to addImports are imported
 * globally.
 */
public final class Javassist {
	private static final ClassPool pool;
	private static final Map<ClassLoader, Boolean> loaders = new WeakHashMap<ClassLoader, Boolean>();
	private static final List<String> imports = new ArrayList<String>();

	static {
		pool = new ClassPool(null);
		pool.appendSystemPath();
		addClassLoader(Javassist.class.getClassLoader());
	}

	private Javassist() {
	}

	public static ClassPool getClassPool() {
		return pool;
	}

	/**
	 * Makes the classes of cl visible to the pool; each loader is added once and null is ignored.
	 */
	public static void addClassLoader(ClassLoader cl) {
		if (cl == null)
			return;
		synchronized (loaders) {
			if (loaders.containsKey(cl))
				return;
			loaders.put(cl, Boolean.TRUE);
			pool.appendClassPath(new LoaderClassPath(cl));
		}
	}

	/**
	 * Imports each package for all source compiled through the pool; a null array adds nothing.
	 */
	public static void addImports(String[] packages) {
		if (packages == null)
			return;
		synchronized (imports) {
			for (String pkg : packages) {
				if (pkg != null && !imports.contains(pkg)) {
					imports.add(pkg);
					pool.importPackage(pkg);
				}
			}
		}
	}

	/**
	 * The packages added through addImports, in order.
	 */
	static String[] getImports() {
		synchronized (imports) {
			return imports.toArray(new String[imports.size()]);
		}
	}
}
