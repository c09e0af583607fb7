/*
 * Runs messages asynchronously. send wraps each message in a thread-pool task that calls the
 * subclass's act, so act runs on a pool thread rather than on the caller's thread. Every
 * constructor funnels into the two-argument one, which fills in a generated name and the shared
 * "actor" pool when its arguments are null.
 */
package com.wk.actor;

import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.threadpool.Task;
import com.wk.threadpool.ThreadPool;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Actor<M> implements IActor<M> {
    private static final String ACTOR_PREFIX = "actor.";

    private static final String DEFAULT_ACTOR_POOL = "actor";

    /**
     * Shared by all actors, so the first unnamed actor is named "actor1", the next "actor2", and
     * so on.
     */
    private static final AtomicInteger id = new AtomicInteger();

    private static final HashMap<String, Actor<?>> pools = new HashMap<String, Actor<?>>();

    protected final String name;
    protected final Log logger;

    private final ThreadPool tp;

    protected Actor() {
        this(null, null);
    }

    protected Actor(String name) {
        this(name, null);
    }

    protected Actor(ThreadPool tp) {
        this(null, tp);
    }

    protected Actor(String name, ThreadPool tp) {
        this.name = name != null ? name : "actor" + id.incrementAndGet();
        this.tp = tp != null ? tp : ThreadPool.getThreadPool(DEFAULT_ACTOR_POOL);
        // The log category uses the name argument as passed, so an unnamed actor logs under
        // "actor.NONAME" rather than its generated name.
        logger = LogFactory.getLog(ACTOR_PREFIX + (name == null ? "NONAME" : name));
    }

    private Task createTask(M msg) {
        return new Task() {
            @Override
            protected void execute() {
                try {
                    act(msg);
                } catch (Throwable t) {
                    logger.error("exception must be cought during actor msg processing", t);
                }
            }
        };
    }

    /**
     * Returns once the task is handed to the pool; nothing here orders or serialises the act
     * calls.
     */
    public void send(M msg) {
        tp.execute(createTask(msg));
    }

    protected abstract void act(M msg);

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(256);
        sb.append("Actor[name=").append(name);
        sb.append(", threadpool=").append(tp.getName());
        sb.append("]");
        return sb.toString();
    }
}
