/*
 * Immutable lookup key for a registered bean, made of a type literal, a string tag, a test-only
 * flag, an optional scope and either binding annotation instances or binding annotation types.
 * Copy constructors build a new key from an existing one with one part replaced, and every
 * constructor caches the hash as its last step. The scope is carried along and printed but plays
 * no part in equals or hashCode, so two keys that differ only in scope are equal.
 */
package com.wk.beans;

import java.lang.annotation.Annotation;
import java.util.Arrays;

/**
 * 表示需要向容器注册一个(beans)，该bean应该使用一个什么样关键字进行标识。<br/>
 * 一个bean，可以使用、(class+ann+type)。
 * <ul>
 * <li>class：bean的类。一个bean在注册和查找时都必须指定类。</li>
 * <li>Annotation：用来修饰该bean的注解。一个bean可以不使用任何注解，当同一个类的bean注册了多个实例时，需要使用注解来区分。</li>
 * <li>Tag：用户设置给该bean的一个字符串标签，可以为任意长度和任意字符。当同一个类的bean只注册了一个实例或使用Annotation区分时，可以不用标签。</li>
 * <li>Scope：表示该bean在何种范围内有用。这不是查找一个bean所需要的必要条件。</li>
 * </ul>
 * 
 */
final class BinderKey<T> {
	/**
	 * 类 
	 */
	private final TypeLiteral<T> from;
	/**
	 * 范围 
	 */
	final Scope scope;
	/**
	 * 字符串标识
	 */
	final String type;
	/**
	 * 是否仅用于测试
	 */
	final boolean forTest;
	/**
	 * 修饰注解实例
	 */
	final Annotation[] bindingAnns;
	/**
	 * 修饰注解类型
	 */
	final Class<? extends Annotation>[] bindingAnnTypes;
	/**
	 * hashCode
	 */
	final int hashcode;

	/**
	 * Sets the annotation types and clears any annotation instances, so after this step the key
	 * holds only the type form.
	 */
	public BinderKey(BinderKey<T> key, Class<? extends Annotation>[] bindingAnnTypes) {
		this.from = key.from;
		this.type = key.type;
		this.forTest = key.forTest;
		this.bindingAnns = null;
		this.bindingAnnTypes = bindingAnnTypes;
		this.scope = key.scope;
		this.hashcode = computeHashCode();
	}

	/**
	 * Keeps the given instances and drops the types; passing null clears both fields, which is how
	 * a key loses all its annotations.
	 */
	public BinderKey(BinderKey<T> key, Annotation[] bindingAnns) {
		this.from = key.from;
		this.type = key.type;
		this.forTest = key.forTest;
		this.bindingAnns = bindingAnns;
		this.bindingAnnTypes = null;
		this.scope = key.scope;
		this.hashcode = computeHashCode();
	}

	/**
	 * The tag and scope variants copy both annotation fields unchanged.
	 */
	public BinderKey(BinderKey<T> key, String type) {
		this.from = key.from;
		this.type = type;
		this.forTest = key.forTest;
		this.bindingAnns = key.bindingAnns;
		this.bindingAnnTypes = key.bindingAnnTypes;
		this.scope = key.scope;
		this.hashcode = computeHashCode();
	}

	public BinderKey(BinderKey<T> key, Scope scope) {
		this.from = key.from;
		this.type = key.type;
		this.forTest = key.forTest;
		this.bindingAnns = key.bindingAnns;
		this.bindingAnnTypes = key.bindingAnnTypes;
		this.scope = scope;
		this.hashcode = computeHashCode();
	}

	/**
	 * Class-based constructors wrap the class in a new TypeLiteral; when no tag is given, it
	 * defaults to an empty string.
	 */
	public BinderKey(Class<T> from, boolean forTest) {
		this(new TypeLiteral<T>(from), "", forTest);
	}

	public BinderKey(Class<T> from, String type, boolean forTest) {
		this(new TypeLiteral<T>(from), type, forTest);
	}
	public BinderKey(Class<T> from, String type, Annotation[] bindingAnns, boolean forTest) {
		this(new TypeLiteral<T>(from), type, bindingAnns, null, forTest);
	}
	public BinderKey(Class<T> from, String type, Class<? extends Annotation>[] bindingAnnTypes, boolean forTest) {
		this(new TypeLiteral<T>(from), type, null, bindingAnnTypes, forTest);
	}

	public BinderKey(TypeLiteral<T> from, boolean forTest) {
		this(from, "", null, null, forTest);
	}

	public BinderKey(TypeLiteral<T> from, String type, boolean forTest) {
		this(from, type, null, null, forTest);
	}
	public BinderKey(TypeLiteral<T> from, String type, Annotation[] bindingAnns, boolean forTest) {
		this(from, type, bindingAnns, null, forTest);
	}

	public BinderKey(TypeLiteral<T> from, String type, Class<? extends Annotation>[] bindingAnnTypes, boolean forTest) {
		this(from, type, null, bindingAnnTypes, forTest);
	}

	/**
	 * All non-copy constructors end here, so scope starts as null and only the Scope copy
	 * constructor sets it.
	 */
	private BinderKey(TypeLiteral<T> from, String type, Annotation[] bindingAnns,
			Class<? extends Annotation>[] bindingAnnTypes, boolean forTest) {
		this.from = from;
		this.type = type;
		this.bindingAnns = bindingAnns;
		this.bindingAnnTypes = bindingAnnTypes;
		this.forTest = forTest;
		this.scope = null;
		this.hashcode = computeHashCode();
	}


	/**
	 * Shifts the type literal's hash 8 bits left and ORs in the tag's hash. Annotations, scope and
	 * forTest are left out, so keys that differ only in those share a hash and equals tells them
	 * apart.
	 */
	private int computeHashCode() {
		return (from.hashCode() << 8) | type.hashCode();
	}

	/**
	 * 获得该对象注册类的类型
	 */
	public TypeLiteral<T> getFrom() {
		return from;
	}

	/**
	 * 获得该对象注册类
	 */
	public Class<T> getFromClass() {
		return from.type;
	}

	@Override
	public int hashCode() {
		return hashcode;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object obj) {
		if (obj == this) { return true; }
		if (!(obj instanceof BinderKey)) { return false; }
		final BinderKey<?> key = (BinderKey<?>)obj;
		if ((forTest != key.forTest)
		 || (!from.equals(key.from))
		 || (!type.equals(key.type))) { return false; }
		// When neither side has instances, the type arrays are compared with Arrays.equals, which
		// is order-sensitive: [A, B] does not match [B, A], and null matches only null.
		if (bindingAnns == null && key.bindingAnns == null) {
			return Arrays.equals(bindingAnnTypes, key.bindingAnnTypes);
		} else {
			// If either side has instances, the comparison is left to Annotations.equals.
			return Annotations.equals(bindingAnns, key.bindingAnns);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(128);
		sb.append("Class=").append(from);
		// An empty tag, a null scope and a false test flag are left out of the text.
		if (!type.equals("")) { sb.append(" Type=").append(type); }
		if (scope != null) { sb.append(" Scope=").append(scope); }
		if (forTest) { sb.append(" ForTest=true"); }
		return sb.toString();
	}
}
