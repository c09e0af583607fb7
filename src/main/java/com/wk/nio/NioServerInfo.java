/*
 * Holds worker statistics for the server workers and the ordinary workers, and derives the number
 * of open connections from them.
 */
package com.wk.nio;

public class NioServerInfo {

    private NioWorkerInfo[] server_workers;
    private NioWorkerInfo[] workers;

    public NioWorkerInfo[] getServer_workers() {
        return server_workers;
    }

    public void setServer_workers(final NioWorkerInfo[] server_workers) {
        this.server_workers = server_workers;
    }

    public NioWorkerInfo[] getWorkers() {
        return workers;
    }

    public void setWorkers(final NioWorkerInfo[] workers) {
        this.workers = workers;
    }

    /**
     * Each worker adds opened minus closed connections, e.g. 10 total with 4 closed adds 6; both
     * arrays must be set first.
     */
    public int getActiveConnectionTotalCount() {
        int total = 0;
        for (final NioWorkerInfo info : server_workers) {
            total += info.getConnection_total() - info.getConnection_close();
        }
        for (final NioWorkerInfo info : workers) {
            total += info.getConnection_total() - info.getConnection_close();
        }
        return total;
    }
}
