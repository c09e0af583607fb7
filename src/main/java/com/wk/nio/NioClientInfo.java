/*
 * Holder for status snapshots of a client's network workers and business workers, filled by
 * NioClient.getNioClientInfo.
 */
package com.wk.nio;

/**
 * 客户端网络读写线程与业务操作线程的状态信息
 */
public class NioClientInfo {
    private NioWorkerInfo[] server_workers;
    private NioWorkerInfo[] workers;

    public NioWorkerInfo[] getServer_workers() {
        return server_workers;
    }

    /**
     * The given array is stored as passed.
     */
    public void setServer_workers(NioWorkerInfo[] server_workers) {
        this.server_workers = server_workers;
    }

    public NioWorkerInfo[] getWorkers() {
        return workers;
    }

    public void setWorkers(NioWorkerInfo[] workers) {
        this.workers = workers;
    }

}
