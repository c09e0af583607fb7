/*
 * Lazily turns a provider class into a provider instance obtained from the injector with singleton
 * scope, then delegates get to it. A scope passed to the constructor is used as is; otherwise the
 * created provider's own scope is fetched once and cached.
 */
package com.wk.beans;

class AdvancedProviderClassProvider<T> implements AdvancedProvider<T> {
    final Injector injector;
    final Class<? extends AdvancedProvider<? extends T>> to;
    private volatile Scope scope;
    private volatile boolean scopeIsSet = false;
    volatile AdvancedProvider<T> provider;

    AdvancedProviderClassProvider(Injector injector, Class<? extends AdvancedProvider<? extends T>> to, Scope scope) {
        this.injector = injector;
        this.to = to;
        this.scope = scope;
        if (scope != null) {
            this.scopeIsSet = true;
        }
    }

    @SuppressWarnings("unchecked")
    private void createProvider() {
        // Double-checked locking on the injector; provider is volatile, so a provider created on
        // one thread is visible to others.
        if (provider == null) {
            synchronized (injector) {
                if (provider == null) {
                    provider = injector.getBean((Class<AdvancedProvider<T>>) to, Scopes.SINGLETON);
                }
            }
        }
    }

    public T get(InjectorContext<T> context) {
        createProvider();
        return provider.get(context);
    }

    public Scope getScope() {
        // scopeIsSet separates "not yet asked" from a null scope, so even a null answer from the
        // provider is cached and asked for only once.
        if (!scopeIsSet) {
            synchronized (this) {
                if (!scopeIsSet) {
                    createProvider();
                    scope = provider.getScope();
                    scopeIsSet = true;
                }
            }
        }
        return scope;
    }
}
