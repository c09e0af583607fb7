/*
 * Chains actors. Each message is transformed by process on this actor's pool, and the result, even
 * when it is null, is forwarded to next whenever next is set.
 */
package com.wk.actor;

import com.wk.threadpool.ThreadPool;

public class LinearActor<M, K> extends Actor<M> {
    protected final Actor<K> next;

    protected LinearActor(Actor<K> next) {
        this(null, null, next);
    }

    protected LinearActor(String name, Actor<K> next) {
        this(name, null, next);
    }

    protected LinearActor(ThreadPool tp, Actor<K> next) {
        this(null, tp, next);
    }

    protected LinearActor(String name, ThreadPool tp, Actor<K> next) {
        super(name, tp);
        this.next = next;
    }

    @Override
    protected void act(M msg) {
        K k = process(msg);
        if (next != null) {
            next.send(k);
        }
    }

    protected K process(M msg) {
        // The default returns null, so a subclass that does not override this still forwards null
        // to next.
        return null;
    }
}
