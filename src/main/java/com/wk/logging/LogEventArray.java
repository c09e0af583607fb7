/*
 * Growable list of pending LogEvents, kept per thread by LogManager. The held events can be
 * dropped, replayed through their own Log, or replayed and kept.
 */
package com.wk.logging;

/**
 * 
 * 日志事件数组
 * 
 *
 */
class LogEventArray
{
    private static final int MAX_LOG = 2048;

    LogEvent[] events;
    int size = 0;

    /**
     * Grows by oldCapacity * 3 / 2 + 1: 256, 385, 578, 868, 1303, 1955, 2933.
     */
    int capacity = 256;

    public LogEventArray()
    {
        this.events = new LogEvent[this.capacity];
    }

    /**
     * 拷贝数组
     */
    private void incCapacity()
    {
        int oldCapacity = this.capacity;
        LogEvent[] oldData = this.events;
        this.capacity = oldCapacity * 3 / 2 + 1;
        this.events = new LogEvent[this.capacity];
        //进行数组拷贝
        System.arraycopy(oldData, 0, this.events, 0, this.size);
    }

    /**
     * 添加延迟日志
     * @param o
     */
    public void add(LogEvent o)
    {
        //如果延迟日志数量太多，就清除所有延迟日志，防止延迟日志太多撑爆内存
        if (this.size >= MAX_LOG)
        {
            // Once MAX_LOG (2048) events are held, the next add throws all of them away and keeps
            // only the new one, so size never exceeds 2048.
            this.clear();
        }
        else if (this.size >= this.capacity)
        {
            this.incCapacity();
        }
        this.events[this.size++] = o;
    }

    /**
     * 清除延迟日志
     */
    public void clear()
    {
        for (int i = 0; i < this.size; i++)
        {
            this.events[i] = null;
        }
        this.size = 0;
    }

    /**
     * 记录延迟日志，并清除
     * @param logall 为true，则所有日志都会产生，为false，则延迟日志不会产生
     */
    public void logAndClear(boolean logall)
    {
        // Slots are nulled as they are read so the array stops referencing the events. With logall
        // false, delayed events are discarded rather than kept.
        for (int i = 0; i < size; i++)
        {
            LogEvent event = events[i];
            events[i] = null;
            if (logall || !event.isDelayed())
            {
                event.logger.log(event);
            }
        }
        size = 0;
    }

    /**
     * 记录延迟日志，但不清除
     */
    public void logAndReserve()
    {
        // size is left unchanged, so the same events can be replayed again or cleared later.
        for (int i = 0; i < size; i++)
        {
            LogEvent event = events[i];
            event.logger.log(event);
        }
    }
}
