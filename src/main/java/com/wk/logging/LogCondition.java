/*
 * Level-only test: eval receives a numeric log type.
 */
package com.wk.logging;

/**
 * 
 * 日志条件接口
 * 
 *
 */
public interface LogCondition
{
    boolean eval(int log_type);
}
