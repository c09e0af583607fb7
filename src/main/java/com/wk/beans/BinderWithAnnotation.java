/*
 * Fluent editor over one bean's BinderKey held by a Binder. Each with, without or in call builds a
 * new key from the current one with one part changed, then passes the old and new keys to
 * binder.replaceWith and returns its result, so later calls should go to that returned object.
 * When the requested part already matches, the current instance is returned and the binder is not
 * touched.
 */
package com.wk.beans;

import com.wk.lang.BindingAnnotation;
import com.wk.lang.SystemException;

import java.lang.annotation.Annotation;

/**
 * 对{@link BinderKey}的操作，提供一个更方便、友好、抽象、高级更强的用法封装。
 * 
 */
public class BinderWithAnnotation {
	private final Binder binder;
	private final BinderKey<?> key;

	public BinderWithAnnotation(Binder binder, BinderKey<?> key) {
		this.binder = binder;
		this.key = key;
	}

	/**
	 * Throws a SystemException naming the offending class for any annotation type that is not
	 * itself annotated with BindingAnnotation; a null array passes.
	 */
	private static void checkBindingAnnotation(Class<? extends Annotation>[] bindingAnnTypes) {
		if (bindingAnnTypes != null) {
			for (Class<? extends Annotation> type : bindingAnnTypes) {
				if (!type.isAnnotationPresent(BindingAnnotation.class)) {
					throw new SystemException("SYS_INJECT_NOT_BINDING_ANNOTATION").addScene("Class", type);
				}
			}
		}
	}

	private static void checkBindingAnnotation(Annotation[] bindingAnns) {
		if (bindingAnns != null) {
			for (Annotation ann : bindingAnns) {
				Class<? extends Annotation> type = ann.annotationType();
				if (!type.isAnnotationPresent(BindingAnnotation.class)) {
					throw new SystemException("SYS_INJECT_NOT_BINDING_ANNOTATION").addScene("Class", type);
				}
			}
		}
	}

	public BinderWithAnnotation withAnnotation(Class<? extends Annotation> ann) {
		// Builds a raw Class array so that the fixed-arity overloads all lead into the array
		// version.
		return withAnnotation(new Class[] { ann });
	}

	public BinderWithAnnotation withAnnotation(Class<? extends Annotation> ann1, Class<? extends Annotation> ann2) {
		return withAnnotation(new Class[] { ann1, ann2 });
	}

	public BinderWithAnnotation withAnnotation(Class<? extends Annotation> ann1, Class<? extends Annotation> ann2,
			Class<? extends Annotation> ann3) {
		return withAnnotation(new Class[] { ann1, ann2, ann3 });
	}

	public BinderWithAnnotation withAnnotation(Class<? extends Annotation> ann1, Class<? extends Annotation> ann2,
			Class<? extends Annotation> ann3, Class<? extends Annotation> ann4) {
		return withAnnotation(new Class[] { ann1, ann2, ann3, ann4 });
	}

	public BinderWithAnnotation withAnnotation(Class<? extends Annotation>[] bindingAnnTypes) {
		// This is only a reference check, so an equal but distinct array still produces a new key.
		if (bindingAnnTypes == key.bindingAnnTypes) { return this; }
		checkBindingAnnotation(bindingAnnTypes);
		// The array goes through Annotations.sort before the key is built, because
		// BinderKey.equals compares type arrays in order.
		if (bindingAnnTypes != null) { Annotations.sort(bindingAnnTypes); }
		BinderKey<?> nkey = new BinderKey<>(key, bindingAnnTypes);
		return binder.replaceWith(key, nkey);
	}

	public BinderWithAnnotation withoutAnnotation() {
		if (key.bindingAnnTypes == null && key.bindingAnns == null) { return this; }
		// The cast selects the instance constructor, whose null clears both annotation fields.
		BinderKey<?> nkey = new BinderKey<>(key, (Annotation[])null);
		return binder.replaceWith(key, nkey);
	}

	public BinderWithAnnotation withAnnotationFrom(Class<?> cls) {
		// Passes every annotation on the class; the overload below splits them into binding and
		// non-binding ones.
		return withAnnotation(cls.getAnnotations());
	}

	public BinderWithAnnotation withAnnotation(Annotation... anns) {
		// 仅仅不绑定标注的注解，将会绑定。
		Annotation[] nonBindingAnns = Annotations.getNonBindingAnnotations(anns);
		// Non-binding annotations are attached to the bean's type literal through
		// binder.bindAnnotation instead of going into the key.
		if (nonBindingAnns != null) { binder.bindAnnotation(key.getFrom(), nonBindingAnns); }
		// 其他的注解绑定到该参数，以区分实例。
		anns = Annotations.getBindingAnnotations(anns);
		if (anns == key.bindingAnns) { return this; }
		if (anns != null) { Annotations.sort(anns); }
		BinderKey<?> nkey;
		// Depending on Annotations.isMarker, the key stores only the annotation types or the full
		// instances, which decides which branch of BinderKey.equals it will take.
		if (Annotations.isMarker(anns)) {
			nkey = new BinderKey<>(key, Annotations.annotationTypes(anns));
		} else {
			nkey = new BinderKey<>(key, anns);
		}
		return binder.replaceWith(key, nkey);
	}

	public BinderWithAnnotation withName(String name) {
		// A null name is ignored rather than clearing the tag; withoutName is the way to clear it.
		if (name != null && !name.equals(key.type)) {
			BinderKey<?> nkey = new BinderKey<>(key, name);
			return binder.replaceWith(key, nkey);
		}
		return this;
	}

	public BinderWithAnnotation withoutName() {
		if (key.type.length() == 0) { return this; }
		BinderKey<?> nkey = new BinderKey<>(key, "");
		return binder.replaceWith(key, nkey);
	}

	public BinderWithAnnotation withClassOnly() {
		// Each step runs on the object the previous step returned, so all three changes apply to
		// the latest key.
		return withoutName().withoutAnnotation().withoutScope();
	}

	public BinderWithAnnotation in(Scope scope) {
		// Scopes are compared by reference. Because scope is outside BinderKey.equals, the new key
		// still equals the old one.
		if (scope == key.scope) {
			return this;
		}

		BinderKey<?> nkey = new BinderKey<>(key, scope);
		return binder.replaceWith(key, nkey);

	}

	public BinderWithAnnotation withoutScope() {
		return in(null);
	}

}
