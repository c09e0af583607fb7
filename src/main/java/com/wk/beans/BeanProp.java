/*
 * One configured property: a string that is either a literal value or, when isref is set, a bean
 * name; or, when isbean is set, a ready object.
 */
package com.wk.beans;

/**
 * 一个bean的Java属性定义。
 *
 */
class BeanProp 
{
	final String name;
	final String value;
	final boolean isref;
	final boolean isbean;//对于表达式、内部bean采用此值替代value和isref
	final Object bean;//内部bean
	
	public BeanProp(String name, Object bean)
	{
		this.name = name;
		this.bean = bean;
		this.value = null;
		this.isref = false;
		isbean = true;
	}
	
	public BeanProp(String name, String value, boolean isref)
	{
		this.name = name;
		this.bean = null;
		this.value = value;
		this.isref = isref;
		this.isbean = false;
	}
}
