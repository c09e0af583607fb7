package com.wk.db.id;

import com.wk.beans.ParamAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets the values be read from fields at run time. id has no default and must be
 * given.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@ParamAnnotation
public @interface HiLoParam 
{
	/**
	 * table name
	 * @return
	 */
	public String tableName() default "TableHiloStr";

	/**
	 * the id is unique in the table witch annotation the HiLo
	 * @return
	 */
	public String id();
	
	/**
	 * the cache num in memory
	 * @return
	 */
	public int cache() default 1000;
	

}
