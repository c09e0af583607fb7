/*
 * Adapts a future to the actor interface: sending a message completes the wrapped future with that
 * message.
 */
package com.wk.actor;

import com.wk.lang.FutureImpl;

public class FutureActor<T> implements IActor<T> {
    private final FutureImpl<T> future;

    public FutureActor(FutureImpl<T> future) {
        this.future = future;
    }

    @Override
    public void send(T msg) {
        future.set(msg);
    }


}
