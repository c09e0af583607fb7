/*
 * Generic marker type for providers; it declares no methods.
 */
package com.wk.beans;

public interface IProvider<T> {
}
