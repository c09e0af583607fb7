/*
 * Gathers the state of one request into strings, ints and flags, so it can be shown without
 * holding the request itself. Each field is a plain bean property: setters store exactly what they
 * are given, and nothing checks one field against another, so keeping state, responsed and
 * lastException consistent is up to whatever fills it.
 */
package com.wk.net.impl;

/**
 * Diagnostic snapshot of one outstanding request, shown by the ClientControl MBean
 * (findCurrentRequestInfos). It is filled by RequestImpl.getRequestInfo and
 * ServerRequestImpl.getRequestInfo.
 */
public class RequestInfo {

    private String requestMsg;
    /**
     * Kept as text, so whatever time format the filler chose is shown unchanged.
     */
    private String createTime;
    private boolean responsed;
    private int id;
    private boolean needResponse;
    private String conn;
    private String nioConn;
    /**
     * 0 nothing yet; 1, 2, 3 write success, fail or timeout with no response yet;
     * 4, 5, 6 response timeout, fail or success.
     */
    private int state;
    private String lastException;
    private int retryTimes;
    private String key;

    public String getRequestMsg() {
        return requestMsg;
    }

    public void setRequestMsg(String requestMsg) {
        this.requestMsg = requestMsg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isResponsed() {
        return responsed;
    }

    public void setResponsed(boolean responsed) {
        this.responsed = responsed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isNeedResponse() {
        return needResponse;
    }

    public void setNeedResponse(boolean needResponse) {
        this.needResponse = needResponse;
    }

    public String getConn() {
        return conn;
    }

    public void setConn(String conn) {
        this.conn = conn;
    }

    public String getNioConn() {
        return nioConn;
    }

    public void setNioConn(String nioConn) {
        this.nioConn = nioConn;
    }

    public int getState() {
        return state;
    }

    /**
     * Any int is accepted; only the values 0 to 6 listed on the field have a meaning described
     * here.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getLastException() {
        return lastException;
    }

    public void setLastException(String lastException) {
        this.lastException = lastException;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // Only id, state, key and conn are printed, leaving out the message, time, flags, retries
        // and last exception; e.g. an instance with only id 7 and state 4 set prints
        // RequestInfo[id=7, state=4, key=null, conn=null].
        return "RequestInfo[id=" + id + ", state=" + state + ", key=" + key + ", conn=" + conn + "]";
    }
}
