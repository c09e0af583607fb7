/*
 * Mixin.createClassMixin generates implementations; create returns the target-class part.
 */
package com.wk.util;

/**
 * 用给定的对象作为各组成部分创建混入对象，缺少的部分用默认构造函数创建。
 */
public interface MixinCreator<T> {

    T create(Object... traits);
}
