/*
 * JMX management interface for reading and changing category and appender settings and reloading
 * loggers. LogControl implements it, and the LogFactory static block registers that
 * implementation.
 */
package com.wk.logging;

import java.util.List;

/**
 * 
 * 日志控制bean接口
 * 
 *
 */
public interface LogControlMBean
{
    List<LogCategoryInfo> getLogCategoryInfos();

    void setLogCategory(String name, String appenderName, String type, String disable, String condition);

    List<LogAppenderInfo> getLogAppenderInfos();

    void setLogAppender(String name, String type, String pattern, String condition, String props);

    String[] getLogAppenderNames();

    void refreshLogger();
}
