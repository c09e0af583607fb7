package com.wk.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names for generated classes. Every name is a valid Java class name and unique in this JVM: the
 * parts are joined with '_', any character other than a letter, digit or '_' becomes '_' (so a
 * negative hash code or a nested class name is safe inside generated source), and a global
 * counter is appended. Names never fall in a java.* package, which the JVM keeps to itself.
 */
public final class ClassNameGenerator {
	private static final AtomicInteger counter = new AtomicInteger();
	/** Package for names that would otherwise start with "java.". */
	private static final String SAFE_PACKAGE = "com.wk.util.proxy.";

	private ClassNameGenerator() {
	}

	/**
	 * A fully qualified name in the package of base, e.g. getImplClassName(PropertyGetter.class,
	 * Foo.class, "name") gives "com.wk.util.PropertyGetter_Impl_Foo_name_12".
	 */
	public static String getImplClassName(Class<?> base, Object... parts) {
		StringBuilder sb = new StringBuilder(128);
		String name = base.getName();
		int dot = name.lastIndexOf('.');
		if (dot >= 0)
			sb.append(name, 0, dot + 1);
		appendSafe(sb, name.substring(dot + 1));
		sb.append("_Impl");
		return finish(sb, parts);
	}

	/**
	 * A name made from base, which may be qualified ("com.x.FooMBean") or simple ("ExprImpl"); a
	 * simple base gives a name in the default package.
	 */
	public static String getClassName(String base, Object... parts) {
		StringBuilder sb = new StringBuilder(128);
		String[] segs = base.split("\\.");
		for (int i = 0; i < segs.length; i++) {
			if (i > 0)
				sb.append('.');
			appendSafe(sb, segs[i]);
		}
		return finish(sb, parts);
	}

	/**
	 * A simple name (no package) made from the simple name of base; the caller puts it in a
	 * package of its choice.
	 */
	public static String getClassName(Class<?> base, Object... parts) {
		StringBuilder sb = new StringBuilder(128);
		appendSafe(sb, simpleName(base));
		return finish(sb, parts);
	}

	private static String finish(StringBuilder sb, Object[] parts) {
		if (parts != null) {
			for (Object part : parts) {
				sb.append('_');
				if (part instanceof Class)
					appendChars(sb, simpleName((Class<?>) part));
				else
					appendChars(sb, String.valueOf(part));
			}
		}
		sb.append('_').append(counter.getAndIncrement());
		String name = sb.toString();
		if (name.startsWith("java."))
			name = SAFE_PACKAGE + name;
		return name;
	}

	/**
	 * The binary name without its package; an array gives its component name plus "Array".
	 */
	private static String simpleName(Class<?> cls) {
		if (cls.isArray())
			return simpleName(cls.getComponentType()) + "Array";
		String name = cls.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * Appends s as the start of an identifier: an empty s or one starting with a digit gets a
	 * leading '_'.
	 */
	private static void appendSafe(StringBuilder sb, String s) {
		if (s.length() == 0 || (s.charAt(0) >= '0' && s.charAt(0) <= '9'))
			sb.append('_');
		appendChars(sb, s);
	}

	private static void appendChars(StringBuilder sb, String s) {
		for (int i = 0, n = s.length(); i < n; i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_')
				sb.append(c);
			else
				sb.append('_');
		}
	}
}
