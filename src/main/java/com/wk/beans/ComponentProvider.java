/*
 * Supplies a component for a context and states its scope per type.
 */
package com.wk.beans;

public interface ComponentProvider<T> {
    public T get(InjectorContext<T> context);
    public Scope getScope(TypeLiteral<T> type);
}
