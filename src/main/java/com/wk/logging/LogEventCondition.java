/*
 * Per-event filter that LogAppender holds as its evaluator.
 */
package com.wk.logging;

/**
 * 
 * 日志事件条件
 * 
 *
 */
public interface LogEventCondition
{
    boolean eval(LogEvent event);
}
