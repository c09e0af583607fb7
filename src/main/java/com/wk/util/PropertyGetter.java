/*
 * Callback interface that reads one property value from a bean of type T.
 */
package com.wk.util;

public interface PropertyGetter<T> {
    Object get(T bean);
}
