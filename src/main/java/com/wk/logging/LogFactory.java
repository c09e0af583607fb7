/*
 * Hands out Log instances by name from a HashCache whose creator chooses each logger's category
 * from LoggerConfig, loading the configuration on first demand. While configuration is loading,
 * and for com.wk.util. and com.wk.logging names before any configuration exists, it returns
 * console-only simple loggers. This keeps code that configuration itself uses from re-entering
 * configure. configure stores the new LoggerConfig, and refreshLogger then re-points every cached
 * Log, simple ones included, at its configured category. The static block adds a shutdown hook
 * that closes all cached loggers and registers the LogControl MBean.
 */
package com.wk.logging;

import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.CacheVisitor;
import com.wk.cache.HashCache;
import com.wk.util.MBeanUtil;

/**
 * 日志工厂
 * 
 *
 */
public final class LogFactory
{
    /**
     * 日志配置文件名
     */
    public static final String CONFIG_FILE = "logger.properties";
    //类名
    private static final String FQCN = LogFactory.class.getName();

    //日志配置对象
    private static LoggerConfig config;
    /**
     * While set, configure calls return at once, and any logger created in the meantime gets the
     * simple category.
     */
    private static boolean config_initing = false;

    private static class LoggerCloseVisitor implements CacheVisitor<String, Log>
    {
        public int visit(String key, Log logger)
        {
            logger.close();
            return 0;
        }
    }

    private static final LoggerCloseVisitor LOGGER_CLOSE_VISITOR = new LoggerCloseVisitor();

    private static class LoggerRefreshVisitor implements CacheVisitor<String, Log>
    {
        public int visit(String key, Log logger)
        {
            // The category is looked up again by logger name, so a new configuration takes effect
            // on Log objects that already exist.
            LogCategory cat = config.getLogCategory(key);
            logger.setCategory(cat);
            loglog.info("Refresh log [{}] to category [{}]", key, cat);
            return 0;
        }
    }

    private static final LoggerRefreshVisitor LOGGER_REFRESH_VISITOR = new LoggerRefreshVisitor();

    private static class LoggerCreator implements CacheObjectCreator<String, Log>
    {
        public Log create(String key)
        {
            if (config_initing)
            {
                return getSimpleLogger(key); //创建默认的日志对象
            }
            else if (config == null)
            {
                // The first name outside these prefixes triggers configure. "com.wk.logging" has
                // no trailing dot, so any name with that prefix matches.
                if (key.startsWith("com.wk.util.") || key.startsWith("com.wk.logging"))
                {
                    return getSimpleLogger(key); //创建默认的日志对象
                }
                configure();
            }
            LogCategory cat = config.getLogCategory(key);
            loglog.info("Create log [{}] category [{}]", key, cat);
            return new Log(cat, key);
        }
    }

    /**
     * Static fields initialize in order, so logger_cache exists before loglog calls getLog(FQCN).
     * During that call loglog is still null, which is why getLogger and getSimpleLogger check it.
     * FQCN begins with com.wk.logging, so it receives a simple logger.
     */
    private static final LoggerCreator LOGGER_CREATOR = new LoggerCreator();

    //缓存日志
    private static final Cache<String, Log> logger_cache = new HashCache<String,Log>(LOGGER_CREATOR);
    //日志记录器
    private static final Log loglog = getLog(FQCN);

    /**
     * 获取类名
     * 
     * @return
     */
    private static String getCallerClassName()
    {
        // Skips LogFactory's own frames. For example, Foo calling getLog() gives frames
        // getCallerClassName, getLog, Foo, so the result is "Foo".
        Throwable t = new Throwable();
        StackTraceElement[] ste = t.getStackTrace();
        String clsname = null;
        for (int i = 0; i < ste.length; ++i)
        {
            //获取类名
            clsname = ste[i].getClassName();
            if (!clsname.equals(FQCN))
            {
                break;
            }
        }
        return clsname;
    }

    /**
     * 获取类型名
     * @return
     */
    static LoggerConfig.TypeName[] getTypeNames()
    {
        // Default type names are used until a configuration has finished loading.
        if (!config_initing && config != null)
        {
            return config.getTypeNames();
        }
        return LoggerConfig.getDefaultTypeNames();
    }

    static Log getSimpleLog(String name)
    {
        return getSimpleLogger(name);
    }

    private static LogCategory SIMPLE_CATEGORY;

    /**
     * 创建日志分类
     */
    static synchronized void createSimpleCategory()
    {
        // The check is repeated under the lock so that concurrent first callers build one shared
        // category. The unsynchronized check in getSimpleLogger only avoids taking the lock.
        if (SIMPLE_CATEGORY == null)
        {
            LogCategory cat = new LogCategory();
            cat.appenders = new LogAppender[] { LoggerConfig.CONSOLE_APPENDER };
            cat.log_type = LoggerConfig.getSimpleLogType();
            SIMPLE_CATEGORY = cat;
        }
    }

    /**
     * 创建日志对象
     * @param name
     * @return
     */
    private static Log getSimpleLogger(String name)
    {
        if (SIMPLE_CATEGORY == null)
        {
            createSimpleCategory();
        }
        if (loglog != null)
        {
            loglog.info("Create simplelog category [{}]", name);
        }
        return new Log(SIMPLE_CATEGORY, name);
    }

    /**
     * 获取配置文件监听时间
     * @return
     */
    public static int getWatchTime()
    {
        // Returns 0 before any configuration is loaded.
        if (config != null)
            return config.getWatchTime();
        return 0;
    }
    
    /**
     * 获取日志配置文件名字
     * @return
     */
    public static String getConfigFileName()
    {
        if (config != null)
            return config.getConfigFileName();
        return null;
    }

    /**
     * 获取日志对象
     * @return
     */
    public static Log getLog()
    {
        String clsname = getCallerClassName();
        return getLogger(clsname);
    }

    /**
     * 获取日志对象
     * @param cls
     * @return
     */
    public static Log getLog(Class cls)
    {
        return getLogger(cls.getName());
    }

    /**
     * 获取日志对象
     * @param name
     * @return
     */
    public static Log getLog(String name)
    {
        return getLogger(name);
    }

    /**
     * 获取日志对象
     * @param name
     * @return
     */
    private static Log getLogger(String name)
    {
        if (loglog != null)
        {
            loglog.info("Get log category [{}]", name);
        }
        // The cache was built with LOGGER_CREATOR, which decides the category of each new Log.
        return logger_cache.get(name);
    }

    /**
     * 配置日志
     */
    public static void configure()
    {
        configure((ClassLoader)null);
    }

    /**
     * 配置日志
     * @param cl
     */
    public static void configure(ClassLoader cl)
    {
        if (!config_initing)
        {
            // Set before LoggerConfig.getInstance runs so that loggers requested during loading
            // get the simple category and nested configure calls are ignored.
            config_initing = true;
            if (cl == null)
            {
                cl = LogFactory.class.getClassLoader();
            }
            LoggerConfig config = LoggerConfig.getInstance(cl);
            config_initing = false;
            // config is published only after the flag is cleared, and refreshLogger then switches
            // every cached logger to its configured category.
            LogFactory.config = config;
            refreshLogger();
        }
    }

    /**
     * 配置日志
     * @param config_file
     */
    public static void configure(String config_file)
    {
        if (!config_initing)
        {
            config_initing = true;
            LoggerConfig config = LoggerConfig.getInstance(config_file);
            config_initing = false;
            LogFactory.config = config;
            refreshLogger();
        }
    }

    /**
     * 刷新日志
     */
    static void refreshLogger()
    {
        loglog.info("Refresh Logger");
        logger_cache.visitAll(LOGGER_REFRESH_VISITOR);
    }

    /**
     * 获取日志全局配置
     * @return
     */
    static LoggerConfig getLoggerConfig()
    {
        return config;
    }

    private static void closeLogger()
    {
        logger_cache.visitAll(LOGGER_CLOSE_VISITOR);
    }

    private static class ShutDownLogger extends Thread
    {
        public void run()
        {
            LogFactory.shutdown();
        }
    }

    private static boolean shutdowned = false;

    static
    {
        // shutdown is synchronized and guarded by shutdowned, so the hook and an explicit earlier
        // call close the loggers only once.
        Runtime.getRuntime().addShutdownHook(new ShutDownLogger()); //添加JVM关闭钩子
        MBeanUtil.registerMBean(new LogControl(), "Logger", "LogControl"); //注册日志监控
    }

    /**
     * 关闭日志
     */
    public static synchronized void shutdown()
    {
        if (!shutdowned)
        {
            
            try
            {
                closeLogger();
                // The flag is set only after closeLogger returns normally. A thrown error is
                // swallowed and leaves the flag false, so a later call tries again.
                shutdowned = true;
            }
            catch (Throwable e)
            {
            }
        }
    }
}
