/*
 * Adapts a ComponentProvider class to an AdvancedProvider for one bound type; the provider is
 * fetched from the injector as a singleton on first need and get delegates to it. The scope is the
 * one passed in or, when that was null, the provider's scope for the bound type, computed once
 * under this object's lock.
 */
package com.wk.beans;

class ComponentClassProvider<T> implements AdvancedProvider<T> {
    final Injector injector;
    final Class<? extends ComponentProvider<? extends T>> to;
    final TypeLiteral<T> from;
    volatile ComponentProvider<T> provider;
    private volatile Scope scope;
    private volatile boolean scopeIsSet = false;

    ComponentClassProvider (
        Injector injector,
        TypeLiteral<T> from,
        Class<? extends ComponentProvider<? extends T>> to,
        Scope scope) {
        this.injector = injector;
        this.from = from;
        this.to = to;
        this.scope = scope;
        if (scope != null) scopeIsSet = true;
    }

    @SuppressWarnings("unchecked")
    private void createProvider() {
        if (provider == null) {
            // Double-checked creation; the volatile provider field lets threads that skip the lock
            // see the finished instance.
            synchronized(injector) {
                if (provider == null) {
                    ComponentProvider<? extends T> p
                        = injector.getBean(to, Scopes.SINGLETON);
                    provider = (ComponentProvider<T>)p;
                }
            }
        }
    }

    public T get(InjectorContext<T> context) {
        this.createProvider();
        return provider.get(context);
    }

    public Scope getScope() {
        if (!scopeIsSet) {
            synchronized(this) {
                if (!scopeIsSet) {
                    this.createProvider();
                    scope = provider.getScope(from);
                    scopeIsSet = true;
                }
            }
        }
        return scope;
    }
}
