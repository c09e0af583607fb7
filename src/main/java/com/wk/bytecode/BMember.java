/*
 * Holds the annotations of a generated field or method, keyed by annotation type with member
 * values in a map; BClass writes them into the class file.
 */
package com.wk.bytecode;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

class BMember {
	/**
	 * Keyed by type, so adding the same annotation type again replaces the earlier values.
	 */
	private Map<Class<? extends Annotation>, Map<String, Object>> annotations = new HashMap<>();

	public void addAnnotation(Class<? extends Annotation> clazz,
			Map<String, Object> values) {
		annotations.put(clazz, values);
	}

	public void addAnnotation(Annotation... anns) {
		if (anns == null) {
			return;
		}

		for (Annotation ann : anns) {
			annotations.put(ann.annotationType(), AnnUtil.annotationToMap(ann));
		}
	}

	public Map<Class<? extends Annotation>, Map<String, Object>> getAnnotations() {
		return annotations;
	}
}
