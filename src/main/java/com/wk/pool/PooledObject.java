/*
 * Wraps one pooled object with its slot index, an atomic lifecycle state, timestamps and a destroy
 * flag. A new entry starts in FREEED, uses the creation time as its last activity, and links the
 * object back to its pool and to this wrapper. State changes go through casState, so when several
 * threads race from the same expected state only one succeeds. Setting the borrow or return time
 * also refreshes the last active time.
 */
package com.wk.pool;

import java.util.concurrent.atomic.AtomicInteger;

public class PooledObject<T extends PoolableObject<T>>
{
    /**
     * Lifecycle codes held in state.
     */
    public static final int FREEED = 0;
    public static final int FREEING = 1;
    public static final int BORROWING = 2;
    public static final int BORROWED = 3;
    public static final int DESTROYED = 4;

    private final T poolobj;
    private final int index;
    private final long create_time;
    private final AtomicInteger state;
    private long last_borrow_time;
    private long last_return_time;
    private long last_active_time;
    /**
     * Volatile so that a destroy request set on one thread is seen by other threads reading
     * needDestroy.
     */
    private volatile boolean need_destroy;

    PooledObject(ObjectPool<T> pool, T poolobj, int index)
    {
        this.poolobj = poolobj;
        this.index = index;
        this.state = new AtomicInteger(FREEED);
        this.create_time = System.currentTimeMillis();
        this.last_active_time = this.create_time;

        // A null object is accepted, but it then receives no back-references.
        if (poolobj != null)
        {
            poolobj.setObjectPool(pool);
            poolobj.setPooledObject(this);
        }
    }

    public int getIndex()
    {
        return index;
    }

    /**
     * Atomically moves the state from cst to update; returns false and changes nothing if the
     * current state is not cst.
     */
    boolean casState(int cst, int update)
    {
        return this.state.compareAndSet(cst, update);
    }

    void setState(int state)
    {
        this.state.set(state);
    }

    int getState()
    {
        return this.state.get();
    }

    public void setNeedDestroy()
    {
        this.need_destroy = true;
    }

    public boolean needDestroy()
    {
        return this.need_destroy;
    }

    public T getObject()
    {
        return poolobj;
    }

    public boolean isBorrowed()
    {
        if (this.state.get() == BORROWED) return true;
        else return false;
    }

    public long getCreateTime()
    {
        return create_time;
    }

    void setLastBorrowTime(long time)
    {
        this.last_borrow_time = time;
        this.last_active_time = time;
    }

    public long getLastBorrowTime()
    {
        return last_borrow_time;
    }

    void setLastReturnTime(long time)
    {
        this.last_return_time = time;
        this.last_active_time = time;
    }

    public long getLastReturnTime()
    {
        return last_return_time;
    }

    public void setLastActiveTime(long time)
    {
        last_active_time = time;
    }

    public long getLastActiveTime()
    {
        return last_active_time;
    }

    @Override
    public String toString()
    {
        return new StringBuilder("PooledObject[state=").append(state)
                .append(", obj=").append(poolobj)
                .append("]")
                .toString();
    }
}
