/*
 * Per-thread holding area for delayed events: addDelayEvent appends to the current thread's
 * LogEventArray, which is created on first use. The public flush methods drop that thread's
 * events, replay all of them, replay only the non-delayed ones, or replay them and keep them.
 * Because the buffer is thread-local, flushing must happen on the thread that logged. The
 * remaining methods switch Log's global delay and stack-keeping flags.
 */
package com.wk.logging;

/**
 * 
 * 日志管理类
 * 
 *
 */
public final class LogManager
{
    //定义一个thread-local的变量，每个线程具有自己特有的变量的副本
    private static ThreadLocal<LogEventArray> delayed_event = new ThreadLocal<LogEventArray>();

    static void addDelayEvent(LogEvent event)
    {
        //获取延迟日志数组
        LogEventArray list = delayed_event.get();
        if (list == null)
        {
            list = new LogEventArray();
            delayed_event.set(list);
        }
        list.add(event);
    }

    /**
     * 延迟所有日志
     */
    public static void setDelayAll()
    {
        Log.setDelayAll(true);
    }

    /**
     * 不延迟所有日志
     */
    public static void setNoDelayAll()
    {
        Log.setDelayAll(false);
    }

    /**
     * 进行保留堆栈信息
     */
    public static void setKeepStackTrace()
    {
        // Keeping a stack trace lets delayed events still report their caller's file, line and
        // method when they are replayed.
        Log.setKeepStackTrace(true);
    }

    /**
     * 不保留堆栈信息
     */
    public static void setNoKeepStackTrace()
    {
        Log.setKeepStackTrace(false);
    }

    /**
     * 清除所有日志
     */
    public static void clearAllEvent()
    {
        // This does nothing on a thread that has never delayed an event.
        LogEventArray list = delayed_event.get();
        if (list != null)
        {
            list.clear();
        }
    }

    /**
     * 记录所有日志
     */
    public static void logAllEvent()
    {
        LogEventArray list = delayed_event.get();
        if (list != null)
        {
            list.logAndClear(true);
        }
    }

    /**
     * 记录普通日志
     */
    public static void logNormalEvent()
    {
        LogEventArray list = delayed_event.get();
        if (list != null)
        {
            list.logAndClear(false);
        }
    }

    /**
     * 记录所有日志，但不清除
     */
    public static void logDelayEventReserve()
    {
        LogEventArray list = delayed_event.get();
        if (list != null)
        {
            list.logAndReserve();
        }
    }
}
