/*
 * Owns the shared "nio" thread pool and two NioWorker groups built on it: network read/write
 * workers and optional business workers. Workers are handed out round-robin through atomic
 * counters, and nextWorker falls back to the network workers when no business workers exist.
 * shutdown stops both groups, and the info methods collect a status snapshot from each worker.
 */
package com.wk.nio;

import com.wk.threadpool.ThreadPool;

import java.util.concurrent.atomic.AtomicInteger;

/*
 * nio客户端/服务端的基类
 */
abstract class NioBase {

    /**
     * Counters only grow and may wrap past Integer.MAX_VALUE, which is why the selectors apply
     * Math.abs to the remainder.
     */
    protected final AtomicInteger workerIndex = new AtomicInteger();
    protected final AtomicInteger serverWorkerIndex = new AtomicInteger();
    // 业务操作线程
    protected final NioWorker[] workers;
    // 服务器客户端连接的网络读写处理线程
    protected final NioWorker[] server_workers;
    // nio模块使用的线程池
    protected final ThreadPool executor;

    /**
     * 构造nio相关的线程
     *
     * @param numServerWorkers 服务端（客户端复用）网络数据读写线程
     * @param numWorkers       用户指定的事件触发线程
     */
    public NioBase(int numServerWorkers, int numWorkers) {
        // Counts are clamped: zero business workers is allowed, but at least one network worker is
        // always created.
        if (numWorkers < 0)
            numWorkers = 0;
        if (numServerWorkers < 1)
            numServerWorkers = 1; // 必须至少有一个工作线程
        executor = ThreadPool.getThreadPool("nio");
        server_workers = new NioWorker[numServerWorkers];
        for (int i = 0; i < numServerWorkers; i++) {
            server_workers[i] = new NioWorker(executor);
        }
        workers = new NioWorker[numWorkers];
        for (int i = 0; i < numWorkers; i++) {
            workers[i] = new NioWorker(executor);
        }
    }

    /**
     * 关闭所有网络读写线程和业务操作线程。
     */
    public void shutdown() {
        for (NioWorker worker : server_workers) {
            worker.shutdown();
        }
        for (NioWorker worker : workers) {
            worker.shutdown();
        }
    }

    /**
     * 获取下一个业务操作线程，没有业务操作线程时使用网络读写线程
     */
    NioWorker nextWorker() {
        final int numWorkers = workers.length;
        if (numWorkers == 0) {
            return nextServerWorker();
        }
        if (numWorkers == 1) {
            return workers[0];
        }

        // E.g. 3 workers and counter 7 gives index 1; after wrapping, a negative counter gives a
        // remainder such as -2, and abs makes it 2, still in range.
        return workers[Math.abs(workerIndex.getAndIncrement() % numWorkers)];
    }

    /**
     * 获取下一个服务端网络操作线程
     */
    NioWorker nextServerWorker() {
        final int numWorkers = server_workers.length;
        // A single worker is returned directly, skipping the counter.
        if (numWorkers == 1) {
            return server_workers[0];
        }

        return server_workers[Math.abs(serverWorkerIndex.getAndIncrement()
                % server_workers.length)];
    }

    /**
     * Array order matches server_workers.
     */
    protected NioWorkerInfo[] getServerWorkerInfo() {
        final int count = server_workers.length;
        NioWorkerInfo[] infos = new NioWorkerInfo[count];
        for (int i = 0; i < count; i++) {
            infos[i] = server_workers[i].getNioWorkerInfo();
        }
        return infos;
    }

    protected NioWorkerInfo[] getWorkerInfo() {
        final int count = workers.length;
        NioWorkerInfo[] infos = new NioWorkerInfo[count];
        for (int i = 0; i < count; i++) {
            infos[i] = workers[i].getNioWorkerInfo();
        }
        return infos;
    }

}
