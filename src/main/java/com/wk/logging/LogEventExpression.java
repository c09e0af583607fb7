/*
 * Derives a value of any type from a single LogEvent.
 */
package com.wk.logging;

/**
 * 
 * 日志表达式
 * 
 *
 */
public interface LogEventExpression
{
    Object eval(LogEvent event);
}
