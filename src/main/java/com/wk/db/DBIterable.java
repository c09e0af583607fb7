package com.wk.db;

import com.wk.lang.EIterable;

/**
 * 基于数据库游标的可被遍历对象.
 * 这个接口无直接实现,也不提供任何方法.主要是用于区分普通的对象遍历迭代.
 *
 * @param <T>
 */
public interface DBIterable<T> extends EIterable<T> {
}
