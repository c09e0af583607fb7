/*
 * Callback receiving an InjectorContext on creation, for example to set attachments.
 */
package com.wk.beans;

public interface ContextListener {
    public void onCreate(InjectorContext<?> context);
}
