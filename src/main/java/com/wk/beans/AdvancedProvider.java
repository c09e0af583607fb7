/*
 * Provider that builds values from an injector context and reports the scope it requires.
 */
package com.wk.beans;

public interface AdvancedProvider<T> extends IProvider<T> {
    T get(InjectorContext<T> context);
    Scope getScope();
}
