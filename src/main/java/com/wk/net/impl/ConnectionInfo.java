/*
 * Mutable holder of diagnostic values for one connection: addresses, worker and thread names,
 * write records and counts, close status and reason, blocking-read flag, and the pending sync
 * request. Connection.getConnectionInfo gets an instance from its NioConnection and then sets
 * last_sync_request on it. The class only stores and returns what it is given, with no checks or
 * derived values.
 */
package com.wk.net.impl;

public class ConnectionInfo {

    /**
     * Set by Connection.getConnectionInfo for sync managers: the pending request's toString, or an
     * empty string when none is pending.
     */
    private String last_sync_request;
    private String local_address;
    private String remote_address;
    private String conn_to_string;
    private String workerThreadName;
    private String nioWorker;
    /**
     * The array reference is kept as passed to setWriteInfos and returned unchanged, so every
     * holder shares the same array.
     */
    private String[] writeInfos;
    private String close_status;
    private boolean blocking_read;
    private String close_reason;
    /**
     * Stored as given; nothing in this class updates or relates write_success and write_total.
     */
    private int write_success;
    private int write_total;

    public int getWrite_success() {
        return write_success;
    }

    public void setWrite_success(int write_success) {
        this.write_success = write_success;
    }

    public int getWrite_total() {
        return write_total;
    }

    public void setWrite_total(int write_total) {
        this.write_total = write_total;
    }

    public String getClose_status() {
        return close_status;
    }

    public void setClose_status(String close_status) {
        this.close_status = close_status;
    }

    public boolean isBlocking_read() {
        return blocking_read;
    }

    public void setBlocking_read(boolean blocking_read) {
        this.blocking_read = blocking_read;
    }

    public String getClose_reason() {
        return close_reason;
    }

    public void setClose_reason(String close_reason) {
        this.close_reason = close_reason;
    }
    public String getConn_to_string() {
        return conn_to_string;
    }

    public void setConn_to_string(String conn_to_string) {
        this.conn_to_string = conn_to_string;
    }

    public String getLast_sync_request() {
        return last_sync_request;
    }

    public void setLast_sync_request(String last_sync_request) {
        this.last_sync_request = last_sync_request;
    }

    public String getLocal_address() {
        return local_address;
    }

    public void setLocal_address(String local_address) {
        this.local_address = local_address;
    }

    public String getNioWorker() {
        return nioWorker;
    }

    public void setNioWorker(String nioWorker) {
        this.nioWorker = nioWorker;
    }

    public String getRemote_address() {
        return remote_address;
    }

    public void setRemote_address(String remote_address) {
        this.remote_address = remote_address;
    }

    public String getWorkerThreadName() {
        return workerThreadName;
    }

    public void setWorkerThreadName(String workerThreadName) {
        this.workerThreadName = workerThreadName;
    }

    public String[] getWriteInfos() {
		return writeInfos;
	}

	public void setWriteInfos(String[] writeInfos) {
		this.writeInfos = writeInfos;
	}


}
