/*
 * Holds the settings of one log category: its appenders, the log type and disabled type as
 * numbers, an optional LogCondition, and the category name. The level setters and getters convert
 * between names and numbers through LoggerConfig.getType and LoggerConfig.getTypeName. getString
 * and getLogCategoryInfo report the same fields, with the appender names joined by commas.
 */
package com.wk.logging;

/**
 * 
 * 日志分类
 * 
 *
 */
public class LogCategory
{
    LogAppender[] appenders;
    LogCondition log_condition; //分类日志条件

    int log_type;
    int log_disabled;
    String log_name;
    String condition_value;
    boolean condition_is_set = false;

    LogCategory()
    {
    }

    /**
     * The copy shares the same appenders array. condition_value and condition_is_set are not
     * copied, so the copy starts with no condition recorded.
     */
    LogCategory(LogCategory cat)
    {
        this.appenders = cat.appenders;
        this.log_type = cat.log_type;
        this.log_disabled = cat.log_disabled;
        this.log_condition = cat.log_condition;
        this.log_name = cat.log_name;
    }

    public String toString()
    {
        return new StringBuilder("LogType:").append(this.log_type).append(" Disabled:").append(this.log_disabled).append(" LogName:").append(this.log_name).append(" ")
            .append(super.toString()).toString();
    }

    /**
     * 获取分类日志的字符串
     * @return
     */
    public String getString()
    {
        // A null condition_value is printed as an empty string.
        return new StringBuffer(256).append("name:\"").append(this.log_name).append("\"").append(",appender:\"").append(this.getAppenderName()).append("\"")
            .append(",type:\"").append(this.getLoggerType()).append("\"").append(",disable:\"").append(this.getLoggerDisableType()).append("\"").append(",condition:\"")
            .append(this.condition_value == null ? "" : this.condition_value).append("\"").toString();
    }

    /**
     * 获取分类日志信息
     * @return
     */
    public LogCategoryInfo getLogCategoryInfo()
    {
        LogCategoryInfo info = new LogCategoryInfo();
        info.setName(this.log_name);
        info.setAppender(this.getAppenderName());
        info.setType(this.getLoggerType());
        info.setDisable(this.getLoggerDisableType());
        info.setCondition(this.condition_value == null ? "" : this.condition_value);
        return info;
    }

    /**
     * 获取日志输出器名字
     * @return
     */
    public String getAppenderName()
    {
        // Names are joined with a trailing comma, which is then cut off; for example, "console"
        // and "file" give "console,file". appenders must be non-null and non-empty, because with
        // zero appenders substring(0, -1) throws.
        String sb = "";
        for (LogAppender appender : this.appenders)
        {
            sb = new StringBuilder(String.valueOf(sb)).append(appender.name).append(",").toString();
        }
        sb = sb.substring(0, sb.length() - 1);
        return sb;
    }

    /**
     * 设置日志记录级别
     * @param type
     */
    public void setLoggerType(String type)
    {
        this.log_type = LoggerConfig.getType(type);
    }

    /**
     * 获取日志记录级别名字
     * @return
     */
    public String getLoggerType()
    {
        return LoggerConfig.getTypeName(this.log_type);
    }

    /**
     * 设置无效日志级别类型
     * @param disable
     */
    public void setLoggerDisableType(String disable)
    {
        this.log_disabled = LoggerConfig.getType(disable);
    }

    /**
     * 获取无效日志级别名字
     * @return
     */
    public String getLoggerDisableType()
    {
        return LoggerConfig.getTypeName(this.log_disabled);
    }

    /**
     * 设置日志分类名字
     * @param name
     */
    public void setLoggerName(String name)
    {
        this.log_name = name;
    }

    /**
     * 获取日志分类名字
     * @return
     */
    public String getLoggerName()
    {
        return this.log_name;
    }

    /**
     * 是否设置分类日志条件
     * @return
     */
    public boolean isSetCondition()
    {
        return this.condition_is_set;
    }
}
