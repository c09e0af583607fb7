/*
 * Reports JVM memory use when the task runs. It reads the memory list from the statically injected
 * JvmService, which must be set before execute runs, and logs only the used figure of the first
 * entry. A null list logs nothing.
 */
package com.wk.task;

import com.wk.lang.Inject;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.service.mbean.jvm.JvmService;
import com.wk.service.mbean.jvm.MemoryHeapInfo;
import com.wk.threadpool.Task;

import java.util.List;

/**
 * <p>Class: com.wk.task.MemoryMonitorTask.java</p>
 */
public class MemoryMonitorTask extends Task {
    private static final Log log = LogFactory.getLog("MemoryMonitor");

    @Inject
    private static JvmService jvms;

    public void execute() {
        // 系统内存监控
        List<MemoryHeapInfo> list = jvms.getMemoryUsage();
        if (list != null) {
            long size = list.get(0).getUsed();
            log.info("system current memory is [{}] K", size);
        }
    }
}
