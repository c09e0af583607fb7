/*
 * Serves as the InvocationHandler of a java.lang.reflect.Proxy that implements the annotation
 * type. invoke chooses the answer by method name and parameter count. The annotation type and the
 * member map are shared by equals, hashCode, toString and the member calls. equals walks the
 * declared methods of the type. For another proxy backed by this handler it reads that proxy's map
 * directly, and for any other implementation it calls each accessor reflectively.
 */
package com.wk.util;

import java.lang.annotation.Annotation;
import java.lang.annotation.IncompleteAnnotationException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;

/**
 * Answers the calls on an annotation instance made by AnnotationImpl: member methods return the
 * values of the map (arrays as copies), and annotationType, equals, hashCode and toString follow
 * the contract of java.lang.annotation.Annotation.
 */
class AnnotationInvocationHandler implements InvocationHandler {
	private final Class<? extends Annotation> type;
	private final Map<String, Object> memberValues;

	/**
	 * The map is kept as given, not copied, so later changes to it by the caller show in every
	 * result.
	 */
	AnnotationInvocationHandler(Class<? extends Annotation> type, Map<String, Object> memberValues) {
		this.type = type;
		this.memberValues = memberValues;
	}

	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		int count = method.getParameterTypes().length;
		// equals is recognised only with exactly one Object parameter; it is the only one-argument
		// method answered here.
		if (count == 1 && name.equals("equals") && method.getParameterTypes()[0] == Object.class)
			return equalsImpl(proxy, args[0]);
		if (count != 0)
			throw new AssertionError("Too many parameters for an annotation method: " + method);
		if (name.equals("toString"))
			return toStringImpl();
		if (name.equals("hashCode"))
			return hashCodeImpl();
		if (name.equals("annotationType"))
			return type;

		// A member that is absent from the map, or mapped to null, throws
		// IncompleteAnnotationException. Default values are not looked up here, so the map must
		// already hold them.
		Object value = memberValues.get(name);
		if (value == null)
			throw new IncompleteAnnotationException(type, name);
		return cloneArray(value);
	}

	private static Object cloneArray(Object value) {
		// Empty arrays are returned as they are, since a zero-length array holds nothing a caller
		// could change. For example, int[]{1,2} comes back as a new int[]{1,2}.
		if (value.getClass().isArray() && Array.getLength(value) != 0) {
			int len = Array.getLength(value);
			// Using the component type keeps the runtime array type, so a String[] stays a
			// String[] and the caller's cast still works. The copy is shallow.
			Object copy = Array.newInstance(value.getClass().getComponentType(), len);
			System.arraycopy(value, 0, copy, 0, len);
			return copy;
		}
		return value;
	}

	private Method[] members() {
		return type.getDeclaredMethods();
	}

	private boolean equalsImpl(Object proxy, Object o) {
		if (o == proxy)
			return true;
		// isInstance is false for null, so equals(null) returns false.
		if (!type.isInstance(o))
			return false;
		AnnotationInvocationHandler other = null;
		if (Proxy.isProxyClass(o.getClass())) {
			InvocationHandler h = Proxy.getInvocationHandler(o);
			if (h instanceof AnnotationInvocationHandler)
				other = (AnnotationInvocationHandler) h;
		}
		for (Method m : members()) {
			Object v1 = memberValues.get(m.getName());
			Object v2;
			if (other != null) {
				v2 = other.memberValues.get(m.getName());
			} else {
				try {
					m.setAccessible(true);
					// A throwing accessor makes the two objects unequal; an access failure is
					// treated as impossible.
					v2 = m.invoke(o);
				} catch (InvocationTargetException e) {
					return false;
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			}
			if (!memberValueEquals(v1, v2))
				return false;
		}
		return true;
	}

	private static boolean memberValueEquals(Object v1, Object v2) {
		// Null equals only null.
		if (v1 == null || v2 == null)
			return v1 == v2;
		if (!v1.getClass().isArray())
			return v1.equals(v2);
		if (v1 instanceof Object[] && v2 instanceof Object[])
			return Arrays.equals((Object[]) v1, (Object[]) v2);
		// Primitive arrays must have the same class before the cast below, so int[] against long[]
		// is unequal.
		if (v1.getClass() != v2.getClass())
			return false;
		if (v1 instanceof byte[]) return Arrays.equals((byte[]) v1, (byte[]) v2);
		if (v1 instanceof char[]) return Arrays.equals((char[]) v1, (char[]) v2);
		if (v1 instanceof double[]) return Arrays.equals((double[]) v1, (double[]) v2);
		if (v1 instanceof float[]) return Arrays.equals((float[]) v1, (float[]) v2);
		if (v1 instanceof int[]) return Arrays.equals((int[]) v1, (int[]) v2);
		if (v1 instanceof long[]) return Arrays.equals((long[]) v1, (long[]) v2);
		if (v1 instanceof short[]) return Arrays.equals((short[]) v1, (short[]) v2);
		// boolean[] is the only primitive array type left at this point.
		return Arrays.equals((boolean[]) v1, (boolean[]) v2);
	}

	/**
	 * Sum over the members of (127 * name.hashCode()) ^ value hash, as Annotation.hashCode
	 * specifies.
	 */
	private int hashCodeImpl() {
		int result = 0;
		for (Map.Entry<String, Object> e : memberValues.entrySet()) {
			// For example, member "value" with Integer 5 adds (127 * "value".hashCode()) ^ 5.
			// Overflow wraps, and the sum does not depend on the order of the entries.
			result += (127 * e.getKey().hashCode()) ^ memberValueHashCode(e.getValue());
		}
		return result;
	}

	private static int memberValueHashCode(Object value) {
		if (value == null)
			return 0;
		if (!value.getClass().isArray())
			return value.hashCode();
		if (value instanceof Object[]) return Arrays.hashCode((Object[]) value);
		if (value instanceof byte[]) return Arrays.hashCode((byte[]) value);
		if (value instanceof char[]) return Arrays.hashCode((char[]) value);
		if (value instanceof double[]) return Arrays.hashCode((double[]) value);
		if (value instanceof float[]) return Arrays.hashCode((float[]) value);
		if (value instanceof int[]) return Arrays.hashCode((int[]) value);
		if (value instanceof long[]) return Arrays.hashCode((long[]) value);
		if (value instanceof short[]) return Arrays.hashCode((short[]) value);
		return Arrays.hashCode((boolean[]) value);
	}

	private String toStringImpl() {
		StringBuilder sb = new StringBuilder(128);
		sb.append('@').append(type.getName()).append('(');
		boolean first = true;
		for (Map.Entry<String, Object> e : memberValues.entrySet()) {
			if (!first)
				sb.append(", ");
			first = false;
			sb.append(e.getKey()).append('=');
			Object v = e.getValue();
			// Object arrays print through Arrays.toString, and primitive arrays are printed
			// element by element, so int[]{1,2} gives "[1, 2]". A null value prints as "null", and
			// members follow the map's iteration order.
			if (v != null && v.getClass().isArray()) {
				if (v instanceof Object[]) {
					sb.append(Arrays.toString((Object[]) v));
				} else {
					int len = Array.getLength(v);
					sb.append('[');
					for (int i = 0; i < len; i++) {
						if (i > 0)
							sb.append(", ");
						sb.append(Array.get(v, i));
					}
					sb.append(']');
				}
			} else {
				sb.append(v);
			}
		}
		return sb.append(')').toString();
	}
}
