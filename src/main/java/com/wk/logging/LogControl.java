package com.wk.logging;

import java.util.List;

/**
 * 
 * 日志控制
 * 
 *
 */
public class LogControl implements LogControlMBean
{
    /**
     * 获取日志配置信息
     * @return
     */
    public List<LogCategoryInfo> getLogCategoryInfos()
    {
        // Every method reads LogFactory's current config, so a reload is seen at once.
        return getLogConfig().getLogCategoryInfos();
    }

    /**
     * 设置日志配置
     * @param name
     * @param appenderName
     * @param type
     * @param disable
     * @param condition
     */
    public void setLogCategory(String name, String appenderName, String type, String disable, String condition)
    {
        getLogConfig().setLogCategory(name, appenderName, type, disable, condition);
    }

    /**
     * 获取日志存储信息
     * @return
     */
    public List<LogAppenderInfo> getLogAppenderInfos()
    {
        return getLogConfig().getLogAppenderInfos();
    }

    /**
     * 设置日志存储信息
     * @param name
     * @param type
     * @param pattern
     * @param condition
     * @param props
     */
    public void setLogAppender(String name, String type, String pattern, String condition, String props)
    {
        getLogConfig().setLogAppender(name, type, pattern, condition, props);
    }

    /**
     * 获取输出器名字
     * @return
     */
    public String[] getLogAppenderNames()
    {
        return getLogConfig().getLogAppenderNames();
    }

    /**
     * 刷新日志
     */
    public void refreshLogger()
    {
        // Rebinds every cached logger to the category its name maps to in the current config.
        LogFactory.refreshLogger();
    }

    /**
     * Returns null before LogFactory is configured, so the delegating calls above need a
     * configured factory.
     */
    private LoggerConfig getLogConfig()
    {
        return LogFactory.getLoggerConfig();
    }
}
