/*
 * Base implementation that stores the back-references a PooledObject sets on construction: the
 * owning ObjectPool and the wrapper that tracks this object's pool state.
 */
package com.wk.pool;

public class PoolableObjectBase<T extends PoolableObject<T>> implements PoolableObject<T>
{
    private ObjectPool<T> pool;
    private PooledObject<T> pooled_obj;

    @Override
    public void setObjectPool(ObjectPool<T> pool)
    {
        this.pool = pool;
    }

    @Override
    public ObjectPool<T> getObjectPool()
    {
        return pool;
    }

    @Override
    public void setPooledObject(PooledObject<T> pooled_obj)
    {
        this.pooled_obj = pooled_obj;
    }

    @Override
    public PooledObject<T> getPooledObject()
    {
        return pooled_obj;
    }
}
