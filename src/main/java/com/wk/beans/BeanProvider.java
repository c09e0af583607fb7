/*
 * Provider that always returns the one instance it was given and reports singleton scope.
 */
package com.wk.beans;

class BeanProvider<T> implements AdvancedProvider<T>
{

	private final T bean;
	
	BeanProvider(T bean)
	{
		this.bean = bean;
	}
	
	@Override
	public T get(InjectorContext<T> context)
	{
		return bean;
	}

	@Override
	public Scope getScope() 
	{
		return Scopes.SINGLETON;
	}
}
