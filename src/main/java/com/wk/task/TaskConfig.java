/*
 * Loads the task settings from task.properties when constructed: first the issuance and file-watch
 * timing, then one task-info object per task group, stored under the group name. Each per-task key
 * falls back to a shared task.* key, and the thread pool falls back finally to application_pool.
 * The issuance and file-watch timings are parsed through two static IntervalTaskInfo objects, so
 * every TaskConfig instance shares and overwrites them, and the package-level setters re-parse
 * through the same objects. getTaskInfo builds a single task from a ServiceData record;
 * addToTaskMap, removeTaskByName and getTasks manage the loaded set.
 */
package com.wk.task;

import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.util.ClassUtil;
import com.wk.util.FileUtil;
import com.wk.util.GBKProperties;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;

/**
 * 任务系统配置项
 */
public class TaskConfig
{
    /**
     * Resource name used for the classpath lookup in get_config_file, for the vframe.home path and
     * in error scenes.
     */
    private static final String TASK_CONFIG_FILE = "task.properties";
    /**
     * Last-resort pool for tasks from the file when neither name.threadpool nor task.threadpool is
     * set. It is also the only pool given to tasks built by getTaskInfo.
     */
    protected static final String THREAD_POOL_NAME = "application_pool";

    /**
     * Keyed by group name; a later put under the same key replaces the earlier task.
     */
    private HashMap<String, BaseTaskInfo> taskMap = new HashMap<String, BaseTaskInfo>();// 保存各个任务的信息

    private static final Log log = LogFactory.getLog();
    /**
     * Static cache filled by get_config_file on its first successful resolution, so it is shared
     * by all instances and not recomputed afterwards.
     */
    private static String config_file;// 任务配置文件的地址

    /**
     * Parsed by IntervalTaskInfo from text such as the default "24hh"; the unit of the stored
     * number is decided there.
     */
    private long issuanceInterval;// 分发任务时间间隔
    private long watchInterval;// 文件监视时间间隔

    private JaDateTime issuanceStartTime; // 任务分发开始时间
    private String issuanceInterval_str;
    private String watchInterval_str;
    private String issuanceStartTime_str;

    /**
     * Static holders used only to parse the issuance and file-watch settings. They are shared by
     * all instances, so each parse overwrites what another instance set on them.
     */
    private static IntervalTaskInfo issTaskInfo = new IntervalTaskInfo();
    private static IntervalTaskInfo fwTaskInfo = new IntervalTaskInfo();

    public TaskConfig()
    {
        initConfig();
    }

    long getIssuanceInterval()
    {
        return issuanceInterval;
    }

    JaDateTime getIssuanceStartTime()
    {
        return issuanceStartTime;
    }

    long getWatchInterval()
    {
        return watchInterval;
    }

    /**
     * Raw texts as last read or set, kept next to the parsed values.
     */
    String getIssuanceIntervalStr()
    {
        return issuanceInterval_str;
    }

    String getIssuanceStartTimeStr()
    {
        return issuanceStartTime_str;
    }

    String getWatchIntervalStr()
    {
        return watchInterval_str;
    }

    /**
     * Parses through the shared issuance holder, then copies the parsed number and afterwards the
     * raw text.
     */
    void setIssuanceInterval(String issuanceInterval_str)
    {
        issTaskInfo.setInterval(issuanceInterval_str);
        this.issuanceInterval = issTaskInfo.getInterval();
        this.issuanceInterval_str = issuanceInterval_str;
    }

    /**
     * Prefixes today's date to the time-of-day text, as initConfig does, so the stored start time
     * lies on the day this setter runs.
     */
    void setIssuanceStartTime(String issuanceStartTime_str)
    {
        issTaskInfo.setTime(JaDate.today().toString() + " "
                + issuanceStartTime_str);
        this.issuanceStartTime = issTaskInfo.getTime();
        this.issuanceStartTime_str = issuanceStartTime_str;
    }

    /**
     * Same pattern as setIssuanceInterval, but through the file-watch holder.
     */
    void setWatchInterval(String watchInterval_str)
    {
        fwTaskInfo.setInterval(watchInterval_str);
        this.watchInterval = fwTaskInfo.getInterval();
        this.watchInterval_str = watchInterval_str;
    }

    /**
     * 配置文件路径
     */
    public String get_config_file()
    {
        // Resolution runs only while the cache is empty; a null result is not cached, so a later
        // call tries again.
        if (config_file == null)
        {
            ClassLoader parent = getClass().getClassLoader();
            String home = System.getProperty("vframe.home");
            if (home == null)// 未设置，则使用classpath下properties文件
            {
                URL url = parent.getResource(TASK_CONFIG_FILE);
                if (url == null)
                    return null;
                // A resource found under a non-file URL, such as one inside a jar, has no file
                // path, so null is returned.
                if (!url.getProtocol().equals("file"))
                    return null;
                config_file = FileUtil.toFile(url).getPath();
            } else
            {
                // With vframe.home set, the path is home/config/task.properties whether or not
                // that file exists.
                File file = new File(home, "config" + File.separator
                        + TASK_CONFIG_FILE);
                config_file = file.getPath();
            }
        }
        return config_file;
    }

    private void initConfig()
    {
        log.info("read task config start...");
        InputStream in = null;
        try
        {
            // Clearing first means a repeated call rebuilds the map instead of mixing old and new
            // tasks.
            taskMap.clear();
            // Reads task.properties from the classpath root and does not consult get_config_file,
            // so the vframe.home location has no effect on what is loaded here.
            GBKProperties prop = new GBKProperties();
            in = ClassUtil.getResourceAsStream("/task.properties");
            if (in == null)
                throw new TaskException("SYS_TASK_CONFIG_NOT_FOUND").addScene(
                        "config file", TASK_CONFIG_FILE);
            prop.load(in);
            FileUtil.close(in);
            String issTime = prop.getProperty("task.issuance.interval.time",
                    "00:00:00");
            this.issuanceStartTime_str = issTime;

            // Only a time of day is configured, so the date is added before parsing. For example,
            // 08:30:00 is parsed as today's date followed by 08:30:00, tying the start time to the
            // day the config was loaded.
            issTime = JaDate.today().toString() + " " + issTime;
            String issInterval = prop.getProperty("task.issuance.interval",
                    "24hh");
            String filewatchInterval = prop.getProperty(
                    "task.filewatch.interval", "30mi");

            this.issuanceInterval_str = issInterval;
            this.watchInterval_str = filewatchInterval;

            // Issuance gets both an interval and a start time; file watch gets only an interval.
            IntervalTaskInfo taskInfo = issTaskInfo;

            taskInfo.setTaskName("task.issuance");
            taskInfo.setInterval(issInterval);
            taskInfo.setTime(issTime);
            this.issuanceInterval = taskInfo.getInterval();
            this.issuanceStartTime = taskInfo.getTime();

            taskInfo = fwTaskInfo;
            taskInfo.setTaskName("task.filewatch");
            taskInfo.setInterval(filewatchInterval);
            this.watchInterval = taskInfo.getInterval();

            // Each group name serves as the prefix of that task's keys (name.type, name.class and
            // so on) and as its map key.
            String[] groups = prop.getGroupNames("task");

            int groupNum = groups.length;

            for (int i = 0; i < groupNum; i++)
            {
                String key = groups[i];
                // The type falls back to task.type. It is then trimmed and lower-cased, so " Month
                // " selects the month branch.
                String type = prop.getProperty(key + ".type", prop
                        .getProperty("task.type"));
                if (type == null || type.equals(""))
                    throw new TaskException("SYS_TASK_NOT_DEFINE_TYPE")
                            .addScene("task name", key);
                type = type.trim().toLowerCase();
                // A type other than the five handled here throws SYS_TASK_UNSUPPORT_TYPE, which
                // stops the load at that group.
                if (type.equals("month"))
                {
                    MonthTaskInfo mtaskInfo = new MonthTaskInfo();
                    mtaskInfo.setTaskName(key);
                    mtaskInfo.setClassName(prop.getProperty(key + ".class"));
                    mtaskInfo.setThreadPoolName(prop.getProperty(key
                            + ".threadpool", prop.getProperty("task.threadpool",
                            THREAD_POOL_NAME)));
                    mtaskInfo.setMonths(prop.getProperty(key + ".month", prop
                            .getProperty("task.month")));
                    mtaskInfo.setWeekths(prop.getProperty(key + ".month.weeks",
                            prop.getProperty("task.month.weeks")));
                    mtaskInfo.setWeeks(prop.getProperty(key + ".month.week",
                            prop.getProperty("task.month.week")));
                    mtaskInfo.setDays(prop.getProperty(key + ".month.day", prop
                            .getProperty("task.month.day")));
                    mtaskInfo.setTimes(prop.getProperty(key + ".month.time",
                            prop.getProperty("task.month.time")));
                    // A month task needs either a day list or both week and weeks. For example,
                    // setting month.week with neither month.day nor month.weeks is rejected.
                    if (mtaskInfo.getDays() == null
                            && (mtaskInfo.getWeeks() == null || mtaskInfo
                                    .getWeekths() == null))
                        throw new TaskException("SYS_TASK_CONFIG_ERROR")
                                .addScene(
                                        "Error Item",
                                        mtaskInfo.getTaskName() + ".month.day")
                                .addScene("days is null",
                                        "week and weeks must be all set");

                    addToTaskMap(key, mtaskInfo);
                } else if (type.equals("week"))
                {
                    WeekTaskInfo wtaskInfo = new WeekTaskInfo();
                    wtaskInfo.setTaskName(key);
                    wtaskInfo.setClassName(prop.getProperty(key + ".class"));
                    wtaskInfo.setThreadPoolName(prop.getProperty(key
                            + ".threadpool", prop.getProperty("task.threadpool",
                            THREAD_POOL_NAME)));
                    wtaskInfo.setWeeks(prop.getProperty(key + ".week", prop
                            .getProperty("task.week")));
                    wtaskInfo.setTimes(prop.getProperty(key + ".week.time",
                            prop.getProperty("task.week.time")));
                    // Week and day intervals are integers that default to 1 when neither the task
                    // key nor the matching task.* key is set.
                    wtaskInfo.setInterval(prop.getInt(key + ".week.interval",
                            prop.getInt("task.week.interval", 1)));
                    wtaskInfo.setStartDay(prop.getProperty(key + ".week.start",
                            prop.getProperty("task.week.start")));
                    addToTaskMap(key, wtaskInfo);
                } else if (type.equals("day"))
                {
                    DayTaskInfo dtaskInfo = new DayTaskInfo();
                    dtaskInfo.setTaskName(key);
                    dtaskInfo.setClassName(prop.getProperty(key + ".class"));
                    dtaskInfo.setThreadPoolName(prop.getProperty(key
                            + ".threadpool", prop.getProperty("task.threadpool",
                            THREAD_POOL_NAME)));
                    dtaskInfo.setInterval(prop.getInt(key + ".day.interval",
                            prop.getInt("task.day.interval", 1)));
                    dtaskInfo.setTimes(prop.getProperty(key + ".day.time",
                            prop.getProperty("task.day.time")));
                    dtaskInfo.setStartDay(prop.getProperty(key + ".day.start",
                            prop.getProperty("task.day.start")));
                    addToTaskMap(key, dtaskInfo);
                } else if (type.equals("sometime"))
                {
                    SometimeTaskInfo staskInfo = new SometimeTaskInfo();
                    staskInfo.setTaskName(key);
                    staskInfo.setClassName(prop.getProperty(key + ".class"));
                    staskInfo.setThreadPoolName(prop.getProperty(key
                            + ".threadpool", prop.getProperty("task.threadpool",
                            THREAD_POOL_NAME)));
                    // A missing sometime value reaches setDatetimes as null and is rejected there.
                    staskInfo.setDatetimes(prop.getProperty(key + ".sometime",
                            prop.getProperty("task.sometime")));
                    addToTaskMap(key, staskInfo);
                } else if (type.equals("interval"))
                {
                    IntervalTaskInfo itaskInfo = new IntervalTaskInfo();
                    itaskInfo.setTaskName(key);
                    itaskInfo.setClassName(prop.getProperty(key + ".class"));
                    itaskInfo.setThreadPoolName(prop.getProperty(key
                            + ".threadpool", prop.getProperty("task.threadpool",
                            THREAD_POOL_NAME)));
                    itaskInfo.setInterval(prop.getProperty(key + ".interval",
                            prop.getProperty("task.interval")));
                    // interval.time is passed as written, without the date prefix added to the
                    // issuance start time.
                    itaskInfo.setTime(prop.getProperty(key + ".interval.time",
                            prop.getProperty("task.interval.time")));
                    addToTaskMap(key, itaskInfo);
                } else throw new TaskException("SYS_TASK_UNSUPPORT_TYPE")
                        .addScene(key + ".type", type);
            }

        } catch (Throwable e)
        {
            // Catching Throwable wraps every failure, including the TaskExceptions thrown above.
            // Callers therefore see SYS_TASK_LOAD_CONFIG_ERROR, with the specific error as its
            // cause.
            throw new TaskException("SYS_TASK_LOAD_CONFIG_ERROR", e)
                    .addScene("Task config file", TASK_CONFIG_FILE);
        } finally
        {
            // Closing again here covers failures between opening the stream and the close after
            // load.
            FileUtil.close(in);
        }
    }

    /**
     * 将一个新任务添加到任务列表中
     */
    public void addToTaskMap(String key, BaseTaskInfo task)
    {
        // Replaces any task already stored under key.
        this.taskMap.put(key, task);
    }

    /**
     * 根据任务名在任务列表删除一个任务
     */
    public void removeTaskByName(String taskName)
    {
        this.taskMap.remove(taskName);
    }

    /**
     * Builds one task from a ServiceData record using fixed field names (name, className, time,
     * interval and so on). The result is not put into taskMap; a caller that wants it listed must
     * pass it to addToTaskMap.
     */
    public BaseTaskInfo getTaskInfo(ServiceData sd)
    {
        BaseTaskInfo result = null;
        String type = sd.getString("type");

        // Unlike initConfig, the type is neither trimmed nor lower-cased, so "Month" is rejected
        // here.
        if (type.equals("month"))
        {
            MonthTaskInfo mtaskInfo = new MonthTaskInfo();
            mtaskInfo.setTaskName(sd.getString("name"));
            mtaskInfo.setClassName(sd.getString("className"));
            // No per-task pool is read here, so every task built by this method uses
            // application_pool.
            mtaskInfo.setThreadPoolName(THREAD_POOL_NAME);
            mtaskInfo.setMonths(sd.getString("month"));
            mtaskInfo.setWeekths(sd.getString("weeks"));
            mtaskInfo.setWeeks(sd.getString("week"));
            mtaskInfo.setDays(sd.getString("day"));
            mtaskInfo.setTimes(sd.getString("time"));
            if (mtaskInfo.getDays() == null
                    && (mtaskInfo.getWeeks() == null || mtaskInfo.getWeekths() == null))
                throw new TaskException("SYS_TASK_CONFIG_ERROR").addScene(
                        "Error Item", mtaskInfo.getTaskName() + ".month.day")
                        .addScene("days is null",
                                "week and weeks must be all set");
            result = mtaskInfo;
        } else if (type.equals("week"))
        {
            WeekTaskInfo wtaskInfo = new WeekTaskInfo();
            wtaskInfo.setTaskName(sd.getString("name"));
            wtaskInfo.setClassName(sd.getString("className"));
            wtaskInfo.setThreadPoolName(THREAD_POOL_NAME);
            wtaskInfo.setWeeks(sd.getString("week"));
            wtaskInfo.setTimes(sd.getString("time"));
            // Integer.valueOf throws NumberFormatException for a missing or non-numeric interval;
            // there is no default of 1 as in initConfig.
            wtaskInfo.setInterval(Integer.valueOf(sd.getString("interval")));
            wtaskInfo.setStartDay(sd.getString("start"));
            result = wtaskInfo;
        } else if (type.equals("day"))
        {
            DayTaskInfo dtaskInfo = new DayTaskInfo();
            dtaskInfo.setTaskName(sd.getString("name"));
            dtaskInfo.setClassName(sd.getString("className"));
            dtaskInfo.setThreadPoolName(THREAD_POOL_NAME);
            dtaskInfo.setInterval(Integer.valueOf(sd.getString("interval")));
            dtaskInfo.setTimes(sd.getString("time"));
            dtaskInfo.setStartDay(sd.getString("start"));
            result = dtaskInfo;
        } else if (type.equals("sometime"))
        {
            SometimeTaskInfo staskInfo = new SometimeTaskInfo();
            staskInfo.setTaskName(sd.getString("name"));
            staskInfo.setClassName(sd.getString("className"));
            staskInfo.setThreadPoolName(THREAD_POOL_NAME);
            staskInfo.setDatetimes(sd.getString("sometime"));
            result = staskInfo;
        } else if (type.equals("interval"))
        {
            IntervalTaskInfo itaskInfo = new IntervalTaskInfo();
            itaskInfo.setTaskName(sd.getString("name"));
            itaskInfo.setClassName(sd.getString("className"));
            itaskInfo.setThreadPoolName(THREAD_POOL_NAME);
            itaskInfo.setInterval(sd.getString("interval"));
            itaskInfo.setTime(sd.getString("time"));
            result = itaskInfo;
        } else throw new TaskException("SYS_TASK_UNSUPPORT_TYPE").addScene(
                "type", type);
        return result;
    }

    /**
     * 返回定义的所有任务
     */
    public BaseTaskInfo[] getTasks()
    {
        // The array order follows HashMap iteration, which is unspecified and unrelated to the
        // order in the file.
        int count = taskMap.size();
        BaseTaskInfo[] infos = new BaseTaskInfo[count];
        Collection<BaseTaskInfo> values = taskMap.values();
        values.toArray(infos);
        return infos;
    }

    /**
     * Test
     */
    public static void main(String[] args)
    {
        // Loads the configuration, prints each task, then reports whether the resolved config file
        // path exists.
        TaskConfig t = new TaskConfig();
        BaseTaskInfo[] bs = t.getTasks();
        for (BaseTaskInfo b : bs)
        {
            System.out.println(b);
        }
        String filename = t.get_config_file();
        File file = new File(filename);
        if (!file.exists())
            System.out.println("not found " + filename);
        else
            System.out.println("found " + filename);
    }
}
