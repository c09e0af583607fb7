/*
 * A mode harness that CommTest's suite helpers drive: startServer brings it up, and each send
 * method runs one case and returns true when that case ended the way it should, such as
 * succeeding, timing out or failing with an exception.
 */
package com.wk.net.impl;

public interface ConnBase {

	public void startServer();
	
    /**
     * CommTest calls this before and after shutting a bind address or partner down, to show the
     * pair answers.
     */
    public boolean sendSuccessMsg(final int msgId);
	
    public boolean sendClientWriteExceptionMsg(final int msgId);
    
    /**
     * 写异常,主动重试
     */
    public boolean sendClientWriteExceptionRetryMsg(final int msgId);
    
    
    public boolean sendClientWriteCloseExceptionMsg(final int msgId);
    
   /**
    * 写异常,主动重试
    */
   public boolean sendClientWriteCloseExceptionRetryMsg(final int msgId);
    
    public boolean sendClientWriteTimeoutMsg(final int msgId);
    
    public boolean sendServerReadExceptionMsg(final int msgId);
    
    
    public boolean sendServerReadTimeoutMsg(final int msgId);
    
    
    public boolean sendServerProcessTimeoutMsg(final int msgId);
    
    
    public boolean sendServerWriteTimeoutMsg(final int msgId);
    
    public boolean sendServerWriteExceptionMsg(final int msgId);
    
    public boolean sendServerWriteClostExceptionMsg(final int msgId);
    
    public boolean sendClientReadTimeoutMsg(final int msgId);
    
    public boolean sendClientReadExceptionMsg(final int msgId);
    
}
