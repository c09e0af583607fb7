/*
 * Wraps a ready Provider object and calls it directly on each get, ignoring the context. A null
 * scope is resolved once from the object's runtime class.
 */
package com.wk.beans;

/**
 * 取{@link Provider}对象方式的绑定<br>
 * <br>
 * 注意：这里不会做实例化，{@link Provider}要注意线程安全<br>
 * 
 */
class ProviderInstanceProvider<T> implements AdvancedProvider<T> {
	final Injector injector;
	final Provider<T> to;
	private Scope scope;
	private volatile boolean scopeIsSet = false;
	
	ProviderInstanceProvider(Injector injector, Provider<T> to, Scope scope) {
		this.injector = injector;
		this.to = to;
		this.scope = scope;
		if (scope != null) {
			scopeIsSet = true;
		}
	}
	
	
	@Override
	public T get(InjectorContext<T> context) {
		return to.get();
	}
	
	
	@Override
	public Scope getScope() {
		if (!scopeIsSet) {
			synchronized (this) {
				if (!scopeIsSet) {
					// Uses the runtime class of the instance, not the declared Provider type.
					scope = injector.getScopeWithClass(to.getClass());
					scopeIsSet = true;
				}
			}
		}
		
		return scope;
	}
}
