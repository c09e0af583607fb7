/*
 * Default statement behaviour: it never returns, it jumps only when it returns, it is always valid
 * as a start and an end, and it has no start error.
 */
package com.wk.bytecode;

/**
 * 语句基类
 */
abstract class BaseStmt implements Stmt {
    /**
     * 是否return返回
     * 默认返回false
     */
    public boolean has_returned() {
        return false;
    }

    /**
     * 语句是否跳转
     * 默认与has_returned()一致
     */
    public boolean has_jumped() {
        return this.has_returned();
    }

    /**
     * 告知外界本语句是否满足起始条件
     * 默认返回true
     */
    public boolean is_start() {
        return true;
    }

    /**
     * 告知外界本语句是否满足结束条件
     * 默认返回true
     */
    public boolean is_end() {
        return true;
    }


    /**
     * BlockStmt throws whatever this returns when is_start is false.
     */
    public RuntimeException error_on_start() {
        return null;
    }
}
