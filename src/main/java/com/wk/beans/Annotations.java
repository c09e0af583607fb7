/*
 * Static helpers that classify, compare, sort and merge annotation arrays for injection keys.
 * Lookups by meta-annotation (binding, component, scope, inject) all go through isMetaPresent,
 * which checks the annotation's type, not the annotation itself. The array form of equals compares
 * element by element, so callers sort both arrays with sort first. Member comparison and isMarker
 * share bindingMembers, so NonBinding members never affect whether two annotations match.
 */
package com.wk.beans;

import com.wk.lang.BindingAnnotation;
import com.wk.lang.ComponentAnnotation;
import com.wk.lang.InjectAnnotation;
import com.wk.lang.NonBinding;
import com.wk.lang.ScopeAnnotation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 注解数组的工具方法，全部接受null<br>
 * <br>
 * "元注解"指注解的类型上标注的注解，如绑定注解的类型上标注了{@link BindingAnnotation}。
 */
final class Annotations {
	private Annotations() {
	}
	
	/**
	 * Orders types by fully qualified class name, so two arrays holding the same types always sort
	 * into the same order, whatever order they were declared in.
	 */
	private static final Comparator<Class<? extends Annotation>> TYPE_ORDER = new Comparator<Class<? extends Annotation>>() {
		public int compare(Class<? extends Annotation> a, Class<? extends Annotation> b) {
			return a.getName().compareTo(b.getName());
		}
	};
	
	/**
	 * Compares only the annotation type's name, so two annotations of one type tie whatever their
	 * member values, and the stable Arrays.sort keeps their relative order.
	 */
	private static final Comparator<Annotation> ANNOTATION_ORDER = new Comparator<Annotation>() {
		public int compare(Annotation a, Annotation b) {
			return TYPE_ORDER.compare(a.annotationType(), b.annotationType());
		}
	};
	
	/**
	 * 注解的类型数组，null返回null
	 */
	@SuppressWarnings("unchecked")
	static Class<? extends Annotation>[] annotationTypes(Annotation[] anns) {
		if (anns == null) {
			return null;
		}
		// A generic array cannot be created directly, so a raw Class array is made and the
		// unchecked warning is suppressed.
		Class<? extends Annotation>[] types = new Class[anns.length];
		for (int i = 0; i < anns.length; i++) {
			types[i] = anns[i].annotationType();
		}
		return types;
	}
	
	/**
	 * 注解的成员，不含{@link NonBinding}标注的成员
	 */
	private static List<Method> bindingMembers(Class<? extends Annotation> type) {
		List<Method> members = new ArrayList<Method>();
		// The conditions keep only plain members (no parameters, not synthetic, not static) and
		// drop members marked NonBinding, which must not take part in matching.
		for (Method method : type.getDeclaredMethods()) {
			if (method.getParameterCount() == 0 && !method.isSynthetic()
					&& !Modifier.isStatic(method.getModifiers())
					&& !method.isAnnotationPresent(NonBinding.class)) {
				members.add(method);
			}
		}
		return members;
	}
	
	/**
	 * 全部注解都没有成员(除了{@link NonBinding}成员)时为标记注解，此时只按注解类型匹配。
	 * null或空数组也是。
	 */
	static boolean isMarker(Annotation[] anns) {
		if (anns != null) {
			for (Annotation ann : anns) {
				// Returns false at the first annotation with a binding member; for example, an
				// annotation with a value() member makes the array non-marker, while one whose
				// only member is NonBinding leaves it marker.
				if (!bindingMembers(ann.annotationType()).isEmpty()) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * 按顺序逐个比较(调用者先排序)
	 */
	static boolean equals(Annotation[] anns1, Annotation[] anns2) {
		// The same reference, including both null, is equal; after that, a null array or a
		// different length is unequal.
		if (anns1 == anns2) {
			return true;
		}
		if (anns1 == null || anns2 == null || anns1.length != anns2.length) {
			return false;
		}
		// Compares by position, so {A, B} and {B, A} differ unless both were sorted first.
		for (int i = 0; i < anns1.length; i++) {
			if (!equals(anns1[i], anns2[i])) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 类型相同且成员值相同，{@link NonBinding}成员不参与比较
	 */
	static boolean equals(Annotation ann1, Annotation ann2) {
		if (ann1 == ann2) {
			return true;
		}
		if (ann1 == null || ann2 == null) {
			return false;
		}
		Class<? extends Annotation> type = ann1.annotationType();
		// Annotations of different types never match, even if their member values coincide.
		if (type != ann2.annotationType()) {
			return false;
		}
		for (Method member : bindingMembers(type)) {
			Object value1;
			Object value2;
			try {
				// setAccessible lets members of non-public annotation types be read. If reading
				// fails, the full Annotation.equals is used instead, and that also compares
				// NonBinding members.
				member.setAccessible(true);
				value1 = member.invoke(ann1);
				value2 = member.invoke(ann2);
			} catch (Exception e) {
				return ann1.equals(ann2);
			}
			// Each value is wrapped in a one-element array so that Arrays.deepEquals compares
			// array-valued members such as String[] or int[] by content, where Object.equals would
			// compare them by identity.
			if (!Arrays.deepEquals(new Object[] { value1 }, new Object[] { value2 })) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 指定类型的第一个注解，没有为null
	 */
	@SuppressWarnings("unchecked")
	static <A extends Annotation> A getAnnotation(Annotation[] anns, Class<A> annType) {
		if (anns != null) {
			for (Annotation ann : anns) {
				// Matches the exact type with ==, so an annotation that is only meta-annotated
				// with annType is not found; the first match in array order wins.
				if (ann.annotationType() == annType) {
					return (A) ann;
				}
			}
		}
		return null;
	}
	
	static boolean isAnnotationPresent(Annotation[] anns, Class<? extends Annotation> annType) {
		return getAnnotation(anns, annType) != null;
	}
	
	private static boolean isMetaPresent(Annotation ann, Class<? extends Annotation> meta) {
		// Reads the annotation type's declaration, so meta is seen only if it is retained at
		// runtime on that type.
		return ann.annotationType().isAnnotationPresent(meta);
	}
	
	/**
	 * 第一个元注解为meta的注解
	 */
	private static Annotation getMetaAnnotated(Annotation[] anns, Class<? extends Annotation> meta) {
		if (anns != null) {
			for (Annotation ann : anns) {
				if (isMetaPresent(ann, meta)) {
					return ann;
				}
			}
		}
		return null;
	}
	
	/**
	 * 元注解为(或不为)meta的注解，没有为null
	 */
	private static Annotation[] filter(Annotation[] anns, Class<? extends Annotation> meta, boolean present) {
		if (anns == null) {
			return null;
		}
		List<Annotation> list = new ArrayList<Annotation>(anns.length);
		for (Annotation ann : anns) {
			// present chooses the side that is kept: true keeps annotations whose type carries
			// meta, false keeps the rest. With BindingAnnotation as meta, the two calls split one
			// array into two disjoint parts.
			if (isMetaPresent(ann, meta) == present) {
				list.add(ann);
			}
		}
		// No match returns null rather than a zero-length array, the same result as a null input.
		if (list.isEmpty()) {
			return null;
		}
		return list.toArray(new Annotation[list.size()]);
	}
	
	/**
	 * 绑定注解(元注解{@link BindingAnnotation})，没有为null
	 */
	static Annotation[] getBindingAnnotations(Annotation[] anns) {
		return filter(anns, BindingAnnotation.class, true);
	}
	
	/**
	 * 类上的绑定注解，没有为null
	 */
	static Annotation[] getBindingAnnotations(Class<?> cls) {
		if (cls == null) {
			return null;
		}
		// getAnnotations also includes annotations inherited from superclasses through @Inherited.
		return getBindingAnnotations(cls.getAnnotations());
	}
	
	/**
	 * 非绑定注解，没有为null
	 */
	static Annotation[] getNonBindingAnnotations(Annotation[] anns) {
		return filter(anns, BindingAnnotation.class, false);
	}
	
	/**
	 * 第一个组件注解(元注解{@link ComponentAnnotation})
	 */
	static Annotation getComponentAnnotation(Annotation[] anns) {
		return getMetaAnnotated(anns, ComponentAnnotation.class);
	}
	
	/**
	 * 第一个作用域注解(元注解{@link ScopeAnnotation})
	 */
	static Annotation getScopeAnnotation(Annotation[] anns) {
		return getMetaAnnotated(anns, ScopeAnnotation.class);
	}
	
	/**
	 * 是否有注入注解(元注解{@link InjectAnnotation})
	 */
	static boolean isInjectAnnotationPresent(Annotation[] anns) {
		return getMetaAnnotated(anns, InjectAnnotation.class) != null;
	}
	
	/**
	 * 按类型名原地排序
	 */
	static void sort(Class<? extends Annotation>[] types) {
		if (types != null) {
			Arrays.sort(types, TYPE_ORDER);
		}
	}
	
	/**
	 * 按类型名原地排序
	 */
	static void sort(Annotation[] anns) {
		if (anns != null) {
			Arrays.sort(anns, ANNOTATION_ORDER);
		}
	}
	
	/**
	 * 合并，first中的注解优先于second中同类型的注解。不会返回null。
	 */
	static Annotation[] merge(Annotation[] first, Annotation[] second) {
		if (first == null || first.length == 0) {
			// If first is empty, second is returned as it is, and a null second becomes a new
			// empty array, so the result is never null. If second is empty, first itself is
			// returned, not a copy.
			return second == null ? new Annotation[0] : second;
		}
		if (second == null || second.length == 0) {
			return first;
		}
		List<Annotation> list = new ArrayList<Annotation>(first.length + second.length);
		// All of first is kept in order. Each annotation of second is then appended only if first
		// holds no annotation of its type. For example, first {A1} and second {A2, B} give {A1,
		// B}.
		list.addAll(Arrays.asList(first));
		for (Annotation ann : second) {
			if (!isAnnotationPresent(first, ann.annotationType())) {
				list.add(ann);
			}
		}
		return list.toArray(new Annotation[list.size()]);
	}
}
