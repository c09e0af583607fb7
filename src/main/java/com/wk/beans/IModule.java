/*
 * Configures bindings on the Binder it is given.
 */
package com.wk.beans;

public interface IModule {
    void configure(Binder binder);
}
