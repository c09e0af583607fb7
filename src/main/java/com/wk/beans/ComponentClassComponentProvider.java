/*
 * Wraps a ComponentProvider class: the provider instance is fetched from the injector as a
 * singleton on first use, then get and getScope delegate to it. Creation is double-checked under
 * the injector's lock, and the volatile field makes the stored provider visible to threads that
 * skip the lock.
 */
package com.wk.beans;

class ComponentClassComponentProvider<T> implements ComponentProvider<T> {
    final Injector injector;
    final Class<? extends ComponentProvider<? extends T>> to;
    volatile ComponentProvider<T> provider;

    ComponentClassComponentProvider (
        Injector injector,
        Class<? extends ComponentProvider<? extends T>> to) {
        this.injector = injector;
        this.to = to;
    }

    @SuppressWarnings("unchecked")
    private void createProvider() {
        if (provider == null) {
            // Locks the injector, the same lock ComponentClassProvider uses for its provider.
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

    public Scope getScope(TypeLiteral<T> type) {
        this.createProvider();
        return provider.getScope(type);
    }
}
