/*
 * Describes a field as an injection point: its generic type and one array of annotations, merged
 * in the constructor from the field's own annotations and getUserAnnotations for its generic type.
 * Annotation lookups scan that merged array.
 */
package com.wk.beans;

import com.wk.util.Field2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

class FieldInjectionPoint extends AbstractInjectionPoint {
    final Field2 field;
    
    final Type genericType;
    
    final Annotation[] anns;

    public FieldInjectionPoint(final Injector injector, final Field2 field, final TypeResolver resolver) {
        this.field = field;
        this.genericType = field.getGenericType();
        this.anns = Annotations.merge(
                field.getAnnotations(),
                this.getUserAnnotations(injector, field.getGenericType(), resolver));
    }

    @Override
    public boolean isField() {
        return true;
    }
    @Override
    public Field getField() {
        return field.getField();
    }

    public Type getGenericType() {
        return genericType;
    }

    public boolean isAnnotationPresent(
        Class<? extends Annotation> annType) {
        if (this.getAnnotation(annType) != null) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T extends Annotation> T getAnnotation(Class<T> annType) {
        // Linear scan returning the first merged annotation whose type is exactly annType, or
        // null.
        for (Annotation ann: this.anns) {
            if (ann.annotationType() == annType) {
                return (T)ann;
            }
        }
        return null;
    }
    /**
     * Returns the stored merged array, not a copy.
     */
    public Annotation[] getAnnotations() {
        return this.anns;
    }
    public String toString() {
        return this.field.toString();
    }
}
