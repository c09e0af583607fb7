/*
 * Callbacks run on an entity before and after it is added, deleted or updated.
 */
package com.wk.db;

/** 实体类事件 */
public interface EntityEvent<T> {

    void beforeEntityAdd(T entity);

    void afterEntityAdd(T entity);

    void beforeEntityDelete(T entity);

    void afterEntityDelete(T entity);

    void beforeEntityUpdate(T entity);

    void afterEntityUpdate(T entity);
}
