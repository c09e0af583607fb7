/*
 * Captures one logging call: its type, category, message and parameters, exception, timestamp, and
 * the time since the previous event in the JVM. The formatted message and the caller location are
 * computed lazily and cached. getMessage formats only once, and the location getters share a
 * single stack walk in getCallerInfo. Delayed events are logged later from LogEventArray, so a
 * fresh Throwable at that point would describe the wrong stack. For that reason a trace must be
 * captured at construction through keep_stack_trace; without one, the location getters return
 * null, -1 or 0.
 */
package com.wk.logging;

/**
 * 
 * 日志事件
 * 
 *
 */
public final class LogEvent
{
    private static final long startTime = System.currentTimeMillis(); //记录程序启动时间
    private static final String LOG_NAME = Log.class.getName(); 
    /**
     * Shared by all events and read and updated only under the LogEvent.class lock; it starts at
     * class-load time, so the first event measures from there.
     */
    private static long lastLogTime = startTime;
    public final long elapseTime;   //当前日志与上一条日志之间的时间跨度

    public final Log logger;
    public final int type;
    public final String message;
    public final Throwable exception;
    public final String category;
    public final String simple_category;

    public final long timeStamp;    //日志产生的时间戳
    public final long spendsTime;   //方法调用花费的时间

    LogEvent(Log logger, int type, String category, String simple_category, String message, long spends, Object[] params, Throwable t, boolean delayed, boolean keep_stack_trace)
    {
        this.logger = logger;
        this.type = type;
        this.category = category;
        this.simple_category = simple_category;
        this.message = message;
        this.exception = t;

        // The lock makes reading and updating lastLogTime one step across threads. For example,
        // events at 1000 ms and 1015 ms give the second one an elapseTime of 15.
        synchronized (LogEvent.class)
        {
            this.timeStamp = System.currentTimeMillis();
            this.elapseTime = this.timeStamp - lastLogTime;
            lastLogTime = this.timeStamp;
        }

        this.spendsTime = spends;
        this.params = params;
        this.delayed = delayed;
        if (keep_stack_trace)
        {
            // Taken here so that a later caller lookup still reflects the original call site.
            stack_trace = new Throwable();
        }
    }

    private boolean delayed = false; //延迟日志标志
    private String threadName;
    private final Object[] params;
    private String formated_message; //格式化后的日志信息
    private Throwable stack_trace; //堆栈信息
    private StackTraceElement location; 
    private StackTraceElement[] traces;
    /**
     * 0 means the lookup has not run yet.
     */
    private int caller_stack_index; 

    /**
     * 是否为延迟日志
     * @return
     */
    public boolean isDelayed()
    {
        return delayed;
    }

    /**
     * 获取日志信息
     * @return
     */
    public String getMessage()
    {
        if (this.formated_message == null)
        {
            if (this.params == null)
            {
                this.formated_message = this.message;
            }
            else
            {
                //对日志信息进行格式化
                this.formated_message = MessageFormat.formatMessage(this.message, this.params);
            }
        }
        return this.formated_message;
    }
    
    /**
     * 获取日志调用类
     */
    private void getCallerInfo()
    {
        // Picks the first frame whose class is the category or a nested class of it. For category
        // "a.B", both "a.B" and "a.B$1" match but "a.BC" does not. If nothing matches, it falls
        // back to the first frame after the first frame of Log. If neither is found, index 0 is
        // used.
        Throwable t = (this.stack_trace != null) ? this.stack_trace : new Throwable();
        StackTraceElement[] ste = t.getStackTrace();
        int stack_index = 0;
        boolean last_is_log = false;
        int last_log_index = 0;
        int category_length = this.category.length();
        for (int i = 0; i < ste.length; ++i)
        {
            String clsname = ste[i].getClassName();
            if (clsname.startsWith(this.category))
            {
                int clsname_length = clsname.length();
                if ((clsname_length == category_length) || ((clsname_length > category_length) && (clsname.charAt(category_length) == '$')))
                {
                    stack_index = i;
                    break;
                }
            }

            if (last_log_index == 0)
            {
                if (clsname.equals(LOG_NAME))
                {
                    last_is_log = true;
                }
                else if (last_is_log)
                {
                    last_log_index = i;
                }
            }
        }

        if (stack_index == 0)
        {
            stack_index = last_log_index;
        }

        this.location = t.getStackTrace()[stack_index];
        this.caller_stack_index = stack_index;
        this.traces = ste;
    }

    /**
     * 获取堆栈索引
     * @return
     */
    public int getCallerStackIndex()
    {
        // A delayed event without a kept trace has no usable caller, so fixed placeholders are
        // returned instead of walking the current stack.
        if (this.delayed && this.stack_trace == null)
        {
            return 0;
        }

        if (this.caller_stack_index == 0)
        {
            getCallerInfo();
        }
        return this.caller_stack_index;
    }

    /**
     * 获取调用者堆栈信息
     * @return
     */
    public StackTraceElement[] getCallerTrace()
    {
        if (this.delayed && this.stack_trace == null)
        {
            return null;
        }

        if (this.traces == null)
        {
            getCallerInfo();
        }
        return this.traces;
    }

    /**
     * 获取调用类的文件名
     * @return
     */
    public String getFileName()
    {
        if (this.delayed && this.stack_trace == null)
        {
            return null;
        }

        if (this.location == null)
        {
            getCallerInfo();
        }
        return this.location.getFileName();
    }

    /**
     * 获取调用类的行号
     * @return
     */
    public int getLineNo()
    {
        if (this.delayed && this.stack_trace == null)
        {
            return -1;
        }

        if (this.location == null)
        {
            getCallerInfo();
        }
        return this.location.getLineNumber();
    }

    /**
     * 获取方法名字
     * @return
     */
    public String getMethodName()
    {
        if (this.delayed && this.stack_trace == null)
        {
            return null;
        }

        if (this.location == null)
        {
            getCallerInfo();
        }
        return this.location.getMethodName();
    }

    /**
     * 获取线程名字
     * @return
     */
    public String getThreadName()
    {
        if (this.threadName == null)
        {
            // The name comes from the thread that first calls this method, not necessarily the one
            // that built the event.
            this.threadName = Thread.currentThread().getName();
        }
        return this.threadName;
    }

    /**
     * 获取开始时间
     * @return
     */
    public static long getStartTime()
    {
        return startTime;
    }
}
