package com.wk.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;

/**
 * Base for members that supply getDeclaredAnnotations. Annotations here come from the declared
 * ones only, with no lookup of inherited ones.
 */
abstract class Member2 implements AnnotatedElement {
	protected Annotation[] anns;
	protected Annotation[] declaredAnns;
	
	/**
     * Returns true if an annotation for the specified type
     * is <em>present</em> on this element, else false.  This method
     * is designed primarily for convenient access to marker annotations.
     *
     * @param annotationClass the Class object corresponding to the
     *        annotation type
     * @return true if an annotation for the specified annotation
     *     type is present on this element, else false
     */
	@Override
    public boolean isAnnotationPresent(Class<? extends Annotation> annotationClass) {
    	if (getAnnotation(annotationClass) != null)
    		return true;
    	return false;
    }
    
	/**
     * Returns the annotation for the specified annotation type on
     * this element, if there is one; otherwise return null.
     *
     * @param annType the Class object corresponding to the
     *        annotation type
     * @return the annotation on this element if and only if there is
     *     an annotation with the same type as annotationType and
     *     null otherwise.
     */
	@Override
    public <T extends Annotation> T getAnnotation(Class<T> annType) {
    	final Annotation[] anns = getAnnotations();
    	for (Annotation ann : anns) {
    		// Matches by identity of the annotation's Class object, so the exact type is required.
    		if (ann.annotationType() == annType)
    			return (T)ann;
    	}
    	return null;
    }
    
    /**
     * Returns annotations that are <em>present</em> on this element.  If
     * there are no annotations <em>present</em> on this element, the return
     * value is an array of length 0.
     *
     * @return annotations present on this element
     */
	@Override
    public Annotation[] getAnnotations() {
		// Filled on the first call and reused after that. The same array is returned to every
		// caller.
		if (anns == null)
			anns = getDeclaredAnnotations();
		
		return anns;
	}
}
