/*
 * Minimal contract for anything that accepts messages of type T through send.
 */
package com.wk.actor;

public interface IActor<T> {
    void send(T msg);
}
