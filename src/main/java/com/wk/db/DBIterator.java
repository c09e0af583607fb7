package com.wk.db;

import com.wk.lang.EIterator;

/**
 * 用于遍历数据库游标的迭代接口.
 * 此接口仅继承空接口, {@link DBIterable}只用于区分普通的集合存储结构.
 * 针对于ResultSet的游标切换等提供的迭代方法
 * 
 *
 * @param <T>
 */
public interface DBIterator<T> extends DBIterable<T>,EIterator<T> {
}
