/*
 * Ties an appender name to its LogStore, its output LogPattern and its LogEventCondition
 * evaluator, and reports these settings as text or as a LogAppenderInfo. close passes the call on
 * to the store when one is set.
 */
package com.wk.logging;

/**
 * 
 * 日志输出器
 * 
 *
 */
class LogAppender
{
    String name;
    String storeType;
    String condition;
    LogStore store;
    LogPattern pattern;
    LogEventCondition evaluator;

    public String toString()
    {
        return new StringBuilder("Appender [").append(name).append("]").toString();
    }

    LogAppender(String name)
    {
        this.name = name;
    }

    LogAppender(String name, LogStore store, LogPattern pattern, LogEventCondition evaluator)
    {
        this.name = name;
        this.store = store;
        this.pattern = pattern;
        this.evaluator = evaluator;
        // The four-argument constructor reuses the name as storeType and leaves condition null.
        this.storeType = name;
    }

    void close()
    {
        if (this.store != null)
        {
            this.store.close();
        }
    }

    public String getString()
    {
        return new StringBuffer(256).append("name:\"").append(name).append("\"").append(",storeType:\"").append(storeType).append("\"").append(",condition:\"")
            .append(condition == null ? "" : condition).append("\"").append(",pattern:\"").append(pattern).append("\"").toString();
    }

    public LogAppenderInfo getLogAppenderInfo()
    {
        LogAppenderInfo info = new LogAppenderInfo();
        info.setName(this.name);
        info.setStoreType(this.storeType);
        info.setCondition(this.condition);
        // pattern must be non-null here, whereas getString simply prints "null".
        info.setPattern(this.pattern.toString());
        return info;
    }
}
