/*
 * Callback interface that writes a given value into one property of a bean.
 */
package com.wk.util;

public interface PropertySetter<T> {
    void set(T bean, Object value);
}
