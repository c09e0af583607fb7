/*
 * Runtime type annotation that turns on application caching for a DAO or entity, with a required
 * cache type plus an optional switch and record limit.
 */
package com.wk.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AppCache
{
	boolean enabled() default true;
	DBCacheType type();
	/**
	 * AnnotationUtil passes this value, default -1, unchanged into DBCacheInfo.
	 */
	int maxRecords() default -1;
}
