package com.wk.bytecode;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.AttributeInfo;
import javassist.bytecode.ConstPool;
import javassist.bytecode.annotation.AnnotationMemberValue;
import javassist.bytecode.annotation.ArrayMemberValue;
import javassist.bytecode.annotation.BooleanMemberValue;
import javassist.bytecode.annotation.ByteMemberValue;
import javassist.bytecode.annotation.CharMemberValue;
import javassist.bytecode.annotation.ClassMemberValue;
import javassist.bytecode.annotation.DoubleMemberValue;
import javassist.bytecode.annotation.EnumMemberValue;
import javassist.bytecode.annotation.FloatMemberValue;
import javassist.bytecode.annotation.IntegerMemberValue;
import javassist.bytecode.annotation.LongMemberValue;
import javassist.bytecode.annotation.MemberValue;
import javassist.bytecode.annotation.ShortMemberValue;
import javassist.bytecode.annotation.StringMemberValue;

/**
 * Builds javassist annotation attributes from either a live annotation or a member name to value
 * map. existing is the RuntimeVisibleAnnotations attribute the class file or member already has,
 * or null; adding a second attribute of that name would replace it, so the annotation is added
 * into it and it is returned.
 */
class AnnUtil {
	public static AnnotationsAttribute createAnnotation(ConstPool cp, AttributeInfo existing,
			Class<? extends Annotation> clazz, Map<String, Object> values) {
		return create(cp, existing, clazz.getName(), values);
	}

	public static AnnotationsAttribute createAnnotation(ConstPool cp, AttributeInfo existing, Annotation ann) {
		return create(cp, existing, ann.annotationType().getName(), annotationToMap(ann));
	}

	/**
	 * Keeps only members whose value differs from the declared default; members whose invocation
	 * throws are skipped.
	 */
	public static Map<String, Object> annotationToMap(Annotation ann) {
		Map<String, Object> values = new HashMap<String, Object>();
		Class<?> type = ann.annotationType();
		for (Method method : type.getDeclaredMethods()) {
			Object value = null;
			try {
				value = method.invoke(ann, (Object[]) null);
			} catch (Exception e) {
			}
			if (value != null) {
				Object defaultValue = method.getDefaultValue();
				// Arrays compare by identity here, so array members are kept unless invoke and
				// getDefaultValue return the same instance.
				if (defaultValue == null || !value.equals(defaultValue)) {
					values.put(method.getName(), value);
				}
			}
		}

		return values;
	}

	private static AnnotationsAttribute create(ConstPool cp, AttributeInfo existing, String ann_class_name,
			Map<String, Object> values) {
		// visibleTag emits a runtime-visible annotation, readable through reflection;
		// addAnnotation keeps the annotations already there, replacing only one of the same type.
		AnnotationsAttribute attribute = (AnnotationsAttribute) existing;
		if (attribute == null) {
			attribute = new AnnotationsAttribute(cp, AnnotationsAttribute.visibleTag);
		}
		attribute.addAnnotation(createAnnotation(cp, ann_class_name, values));
		return attribute;
	}

	private static javassist.bytecode.annotation.Annotation createAnnotation(ConstPool cp, String ann_class_name,
			Map<String, Object> values) {
		javassist.bytecode.annotation.Annotation annotation = new javassist.bytecode.annotation.Annotation(
				ann_class_name, cp);

		for (Map.Entry<String, Object> entry : values.entrySet()) {
			String name = entry.getKey();
			Object value = entry.getValue();
			// Null values add no member, so that member is left unset.
			if (value != null) {
				MemberValue mv = createMemberValue(cp, value);
				if (mv != null) {
					annotation.addMemberValue(name, mv);
				}
			}
		}
		return annotation;
	}

	/**
	 * Never returns null for a supported type; unsupported types throw.
	 */
	private static MemberValue createMemberValue(ConstPool cp, Object value) {
		MemberValue mv = null;
		if (value instanceof Boolean) {
			mv = new BooleanMemberValue((Boolean) value, cp);
		} else if (value instanceof Integer) {
			mv = new IntegerMemberValue((Integer) value, cp);
		} else if (value instanceof String) {
			mv = new StringMemberValue((String) value, cp);
		} else if (value instanceof Long) {
			mv = new LongMemberValue((Long) value, cp);
		} else if (value instanceof Byte) {
			mv = new ByteMemberValue((Byte) value, cp);
		} else if (value instanceof Short) {
			mv = new ShortMemberValue((Short) value, cp);
		} else if (value instanceof Character) {
			mv = new CharMemberValue((Character) value, cp);
		} else if (value instanceof Float) {
			mv = new FloatMemberValue((Float) value, cp);
		} else if (value instanceof Double) {
			mv = new DoubleMemberValue((Double) value, cp);
		} else if (value instanceof Class) {
			mv = new ClassMemberValue(((Class<?>) value).getName(), cp);
		} else if (value instanceof Annotation) {
			Annotation ann = ((Annotation) value);
			Map<String, Object> values = annotationToMap(ann);
			javassist.bytecode.annotation.Annotation jann = createAnnotation(cp, ann.annotationType().getName(),
					values);
			mv = new AnnotationMemberValue(jann, cp);
		} else if (value.getClass().isArray()) {
			int length = Array.getLength(value);
			// An empty array yields an empty array member, so an explicit empty value is kept.
			if (length == 0) {
				ArrayMemberValue empty = new ArrayMemberValue(cp);
				empty.setValue(new MemberValue[0]);
				return empty;
			}
			ArrayMemberValue amv = new ArrayMemberValue(cp);
			MemberValue[] array = new MemberValue[length];
			for (int i = 0; i < length; i++) {
				array[i] = createMemberValue(cp, Array.get(value, i));
			}
			amv.setValue(array);
			mv = amv;
		} else if (value instanceof Enum) {
			EnumMemberValue emv = new EnumMemberValue(cp);
			emv.setType(((Enum<?>) (value)).getDeclaringClass().getName());
			emv.setValue(((Enum<?>) (value)).name());
			mv = emv;
		} else {
			throw new ByteCodeException("SYS_BYTECODE_UNKNOWN_ANNOTATION_ATTRIBUTE_TYPE").addScene("Type",
					value.getClass());
		}

		return mv;
	}
}
