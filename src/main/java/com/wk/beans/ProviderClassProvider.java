/*
 * Adapts a Provider class. On the first get the Provider is fetched from the injector as a
 * singleton, and every call then delegates to its get(), ignoring the context. The scope is the
 * one given, or, when null, looked up once from the provider class.
 */
package com.wk.beans;

/**
 * 取{@link Provider}类方式的绑定，此类完成{@link Provider}的实例化<br>
 * <br>
 * 注意：此类的{@link Provider}对象以单例作用域获取<br>
 * 
 */
class ProviderClassProvider<T> implements AdvancedProvider<T> {
	final Injector injector;
	final Class<? extends Provider<? extends T>> to;
	private Scope scope;
	private volatile boolean scopeIsSet = false;
	
	private volatile Provider<T> provider;
	
	ProviderClassProvider(Injector injector, Class<? extends Provider<? extends T>> to, Scope scope) {
		this.injector = injector;
		this.to = to;
		this.scope = scope;
		if (scope != null) {
			scopeIsSet = true;
		}
	}
	
	
	@Override
	@SuppressWarnings("unchecked")
	public T get(InjectorContext<T> context) {
		if (provider == null) {
			// Double-checked locking on the injector; provider is volatile so other threads see
			// the fetched instance.
			synchronized (injector) {
				if (provider == null) {
					provider = (Provider<T>) injector.getBean(to, Scopes.SINGLETON);
				}
			}
		}
		
		return provider.get();
	}
	
	
	@Override
	public Scope getScope() {
		// The volatile flag makes the lookup run at most once, even when the lookup itself returns
		// null.
		if (!scopeIsSet) {
			synchronized (this) {
				if (!scopeIsSet) {
					scope = injector.getScopeWithClass(to);
					scopeIsSet = true;
				}
			}
		}
		
		return scope;
	}
}
