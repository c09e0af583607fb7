/*
 * Adapts an existing ComponentProvider instance to an AdvancedProvider, delegating get to it. When
 * no scope is given, the constructor asks the provider for its scope for the bound type once and
 * keeps the answer.
 */
package com.wk.beans;

class ComponentProviderProvider<T> implements AdvancedProvider<T> {
    final Injector injector;
    final ComponentProvider<? extends T> provider;
    private volatile Scope scope;

    ComponentProviderProvider (Injector injector,
                               TypeLiteral<T> from,
                               ComponentProvider<? extends T> provider,
                               Scope scope) {
        this.injector = injector;
        this.provider = provider;
        if (scope == null) scope = ((ComponentProvider<T>) provider).getScope(from);
        this.scope = scope;
    }

    public T get(InjectorContext<T> context) {
        return ((ComponentProvider<T>) provider).get(context);
    }

    public Scope getScope() {
        return scope;
    }
}
