/*
 * Immutable value for a full generic type: a raw class plus argument literals, with equality and
 * hash based only on these two. Literals built from a Class, a reflective Type or an anonymous
 * subclass therefore compare equal when they describe the same type. The static helpers rawOf,
 * paramsOf and literalOf convert reflective types recursively, taking an optional map from type
 * variables to literals that TypeResolver fills to put in actual arguments. Every constructor
 * stores params as null, never as an empty array, when there are no arguments, and computes the
 * hash once from that form.
 */
package com.wk.beans;

import com.wk.lang.SystemException;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Arrays;
import java.util.Map;

/**
 * 完整类型(包含泛型参数)的字面量<br>
 * <br>
 * 泛型类型可以通过匿名子类取得，如<code>new TypeLiteral&lt;List&lt;String&gt;&gt;(){}</code>。<br>
 * 相等性只比较原始类型和泛型参数，与字面量本身的类(匿名子类)无关。<br>
 * <br>
 * <b>注意：</b><br>
 * 此类是不可变的！<br>
 */
public class TypeLiteral<T> {
	/**
	 * 原始类型
	 */
	final Class<T> type;
	
	/**
	 * 泛型参数，没有泛型参数时为null(不是空数组)
	 */
	final TypeLiteral<?>[] params;
	
	/**
	 * 泛型参数个数
	 */
	final int size;
	
	/**
	 * Computed once at construction, because neither type nor params changes afterwards.
	 */
	private final int hashcode;
	
	/**
	 * 取匿名子类的泛型父类的类型参数，如<code>new TypeLiteral&lt;Foo&lt;Bar&gt;&gt;(){}</code>
	 */
	@SuppressWarnings("unchecked")
	protected TypeLiteral() {
		// For an anonymous subclass, getGenericSuperclass keeps the argument written in new
		// TypeLiteral<...>(){}. A subclass that extends the raw type yields a plain Class and is
		// rejected.
		Type superclass = getClass().getGenericSuperclass();
		if (!(superclass instanceof ParameterizedType)) {
			throw new SystemException("SYS_INJECT_TYPE_LITERAL_WITHOUT_TYPE_ARGUMENT")
					.addScene("Class", getClass());
		}
		// Index 0 is TypeLiteral's own T. No bindings are passed, so any type variable inside it
		// is erased to its bound.
		Type t = ((ParameterizedType) superclass).getActualTypeArguments()[0];
		this.type = (Class<T>) rawOf(t, null);
		this.params = paramsOf(t, null);
		this.size = sizeOf(params);
		this.hashcode = computeHashCode();
	}
	
	public TypeLiteral(Class<T> type) {
		this.type = type;
		// A bare Class gets no arguments even if it is generic, so List.class gives List, which is
		// unequal to List<String>.
		this.params = null;
		this.size = 0;
		this.hashcode = computeHashCode();
	}
	
	/**
	 * 参数化类型取原始类型和参数；泛型数组取数组类；通配符取上界；类型变量取其上界(擦除)。
	 * 一个{@link Class}与{@link #TypeLiteral(Class)}结果相同。
	 */
	@SuppressWarnings("unchecked")
	public TypeLiteral(Type type) {
		this.type = (Class<T>) rawOf(type, null);
		this.params = paramsOf(type, null);
		this.size = sizeOf(params);
		this.hashcode = computeHashCode();
	}
	
	/**
	 * @param type 原始类型
	 * @param params 泛型参数，null或空数组表示没有
	 */
	public TypeLiteral(Class<T> type, TypeLiteral<?>[] params) {
		this.type = type;
		// Empty is turned into null because Arrays.equals treats null and an empty array as
		// different; without this, equal types could compare unequal.
		this.params = (params == null || params.length == 0) ? null : params;
		this.size = sizeOf(this.params);
		this.hashcode = computeHashCode();
	}
	
	private static int sizeOf(TypeLiteral<?>[] params) {
		return params == null ? 0 : params.length;
	}
	
	private int computeHashCode() {
		// Arrays.hashCode(null) is 0, so a literal with no arguments hashes to type.hashCode() *
		// 31.
		return type.hashCode() * 31 + Arrays.hashCode(params);
	}
	
	/**
	 * 按类型变量的绑定把类型转成字面量。没有绑定的类型变量取其上界的原始类型。
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static TypeLiteral<?> literalOf(Type t, Map<TypeVariable<?>, TypeLiteral<?>> bindings) {
		if (t instanceof Class) {
			return new TypeLiteral((Class<?>) t);
		}
		// A bound variable is replaced by its bound literal as a whole, arguments included; for
		// example, T bound to List<String> yields List<String>.
		if (t instanceof TypeVariable && bindings != null) {
			TypeLiteral<?> bound = bindings.get(t);
			if (bound != null) {
				return bound;
			}
		}
		// Parameterized, array, wildcard and unbound variable types are rebuilt from their raw
		// class and their arguments, both resolved against the same bindings.
		return new TypeLiteral(rawOf(t, bindings), paramsOf(t, bindings));
	}
	
	/**
	 * 类型的原始类
	 */
	static Class<?> rawOf(Type t, Map<TypeVariable<?>, TypeLiteral<?>> bindings) {
		if (t instanceof Class) {
			return (Class<?>) t;
		} else if (t instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) t).getRawType();
		} else if (t instanceof GenericArrayType) {
			Class<?> component = rawOf(((GenericArrayType) t).getGenericComponentType(), bindings);
			// A zero-length array of the component's raw class supplies the array class; for
			// example, T[] with T bound to String gives String[].class. The component's arguments
			// are dropped, because paramsOf returns null for a GenericArrayType.
			return Array.newInstance(component, 0).getClass();
		} else if (t instanceof WildcardType) {
			// Only the first upper bound is used. A wildcard such as ? super X has Object as its
			// upper bound, so it resolves to Object.
			return rawOf(((WildcardType) t).getUpperBounds()[0], bindings);
		} else if (t instanceof TypeVariable) {
			if (bindings != null) {
				TypeLiteral<?> bound = bindings.get(t);
				if (bound != null) {
					return bound.type;
				}
			}
			// An unbound variable erases to its first declared bound: T extends Number gives
			// Number, and an undeclared bound gives Object.
			return rawOf(((TypeVariable<?>) t).getBounds()[0], bindings);
		}
		throw new SystemException("SYS_INJECT_UNKNOWN_TYPE").addScene("Type", t);
	}
	
	/**
	 * 类型的泛型参数，没有为null
	 */
	static TypeLiteral<?>[] paramsOf(Type t, Map<TypeVariable<?>, TypeLiteral<?>> bindings) {
		if (t instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) t).getActualTypeArguments();
			TypeLiteral<?>[] params = new TypeLiteral<?>[args.length];
			for (int i = 0; i < args.length; i++) {
				params[i] = literalOf(args[i], bindings);
			}
			// Zero arguments are also returned as null, keeping the same form for no arguments.
			return params.length == 0 ? null : params;
		} else if (t instanceof WildcardType) {
			return paramsOf(((WildcardType) t).getUpperBounds()[0], bindings);
		} else if (t instanceof TypeVariable && bindings != null) {
			TypeLiteral<?> bound = bindings.get(t);
			if (bound != null) {
				return bound.params;
			}
		}
		// An unbound variable is erased to its bound's raw class, without arguments, so that a
		// bound such as T extends Comparable<T> does not recurse.
		return null;
	}
	
	/**
	 * 获取原始类型
	 */
	public Class<T> getRawType() {
		return type;
	}
	
	/**
	 * 获取泛型参数，没有泛型参数时为null
	 */
	public TypeLiteral<?>[] getArguments() {
		return params;
	}
	
	/**
	 * 获取泛型参数个数
	 */
	public int getArgumentCount() {
		return size;
	}
	
	/**
	 * 以相同的泛型参数换一个原始类型，如List&lt;String&gt;换成ArrayList得到ArrayList&lt;String&gt;
	 */
	public <U> TypeLiteral<U> withRawType(Class<U> raw) {
		return new TypeLiteral<U>(raw, params);
	}
	
	@Override
	public int hashCode() {
		return hashcode;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof TypeLiteral)) {
			return false;
		}
		TypeLiteral<?> literal = (TypeLiteral<?>) obj;
		// The class is compared by identity and params element by element through
		// TypeLiteral.equals, so nested arguments compare recursively; the literal's own subclass
		// plays no part.
		return type == literal.type && Arrays.equals(params, literal.params);
	}
	
	@Override
	public String toString() {
		if (params == null) {
			// getTypeName renders arrays as, for example, java.lang.String[] instead of the JVM
			// descriptor.
			return type.getTypeName();
		}
		StringBuilder sb = new StringBuilder(64);
		sb.append(type.getTypeName()).append('<');
		for (int i = 0; i < params.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(params[i]);
		}
		sb.append('>');
		return sb.toString();
	}
}
