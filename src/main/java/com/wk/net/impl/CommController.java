/*
 * Routes test commands by a connection type string to one of four singleton connection drivers and
 * turns their boolean results into text. Each method looks up the driver with getConn and makes
 * one call on it; true becomes "success" and false "fail". The drivers are singletons, so their
 * state, such as AsyncLongConn's id offset and started test pair, carries over between calls. For
 * async_long, sends return "fail" until startServer has succeeded.
 */
package com.wk.net.impl;

import com.wk.lang.SystemException;

public class CommController {

	
	/**
	 * Returns nothing; an exception thrown while the driver starts reaches the caller directly.
	 */
	public void startServer(String type) {
		ConnBase conn = getConn(type);
		conn.startServer();
	}
	
	/**
	 * msg_count is passed through unchanged. For async_long it also sets how far the id offset
	 * moves, with -1 reserving 100000 ids.
	 */
	public String sendSuccessMsg(String type,int msg_count){
		ConnBase conn = getConn(type);
		if(conn.sendSuccessMsg(msg_count)){
			return "success";
		}else{
			return "fail";
		}
		
	}
	
	public String sendClientWriteExceptionMsg(String type,int msg_count){
		ConnBase conn = getConn(type);
		if(conn.sendClientWriteExceptionMsg(msg_count)){
			return "success";
		}else{
			return "fail";
		}
	}
	
	public String sendClientWriteExceptionRetryMsg(String type,int msg_count){
		ConnBase conn = getConn(type);
		if(conn.sendClientWriteExceptionRetryMsg(msg_count)){
			return "success";
		}else{
			return "fail";
		}
	}
	
	public String sendClientWriteCloseExceptionMsg(String type,int msg_count){
		ConnBase conn = getConn(type);
		if(conn.sendClientWriteCloseExceptionMsg(msg_count)){
			return "success";
		}else{
			return "fail";
		}
	}
	
	public String sendClientWriteCloseExceptionRetryMsg(String type,int msg_count){
		ConnBase conn = getConn(type);
		if(conn.sendClientWriteCloseExceptionRetryMsg(msg_count)){
			return "success";
		}else{
			return "fail";
		}
	}
	
	public String sendClientWriteTimeoutMsg(String type,int msg_count){
		ConnBase conn = getConn(type);
		if(conn.sendClientWriteTimeoutMsg(msg_count)){
			return "success";
		}else{
			return "fail";
		}
	}
 
	
	public String sendServerReadExceptionMsg(String type,int msg_count){
		ConnBase conn = getConn(type);
		if(conn.sendServerReadExceptionMsg(msg_count)){
			return "success";
		}else{
			return "fail";
		}
	}
	
	public String sendServerReadTimeoutMsg(String type,int msg_count){
		ConnBase conn = getConn(type);
		if(conn.sendServerReadTimeoutMsg(msg_count)){
			return "success";
		}else{
			return "fail";
		}
	}
	
	public String sendServerProcessTimeoutMsg(String type,int msg_count){
		ConnBase conn = getConn(type);
		if(conn.sendServerProcessTimeoutMsg(msg_count)){
			return "success";
		}else{
			return "fail";
		}
	}
 
	public String sendServerWriteTimeoutMsg(String type,int msg_count){
		ConnBase conn = getConn(type);
		if(conn.sendServerWriteTimeoutMsg(msg_count)){
			return "success";
		}else{
			return "fail";
		}
	}
	
	public String sendServerWriteExceptionMsg(String type,int msg_count){
		ConnBase conn = getConn(type);
		if(conn.sendServerWriteExceptionMsg(msg_count)){
			return "success";
		}else{
			return "fail";
		}
	}
	
	public String sendServerWriteClostExceptionMsg(String type,int msg_count){
		ConnBase conn = getConn(type);
		if(conn.sendServerWriteClostExceptionMsg(msg_count)){
			return "success";
		}else{
			return "fail";
		}
	}
	
	
	public String sendClientReadTimeoutMsg(String type,int msg_count){
		ConnBase conn = getConn(type);
		if(conn.sendClientReadTimeoutMsg(msg_count)){
			return "success";
		}else{
			return "fail";
		}
	}
	
	public String sendClientReadExceptionMsg(String type,int msg_count){
		ConnBase conn = getConn(type);
		if(conn.sendClientReadExceptionMsg(msg_count)){
			return "success";
		}else{
			return "fail";
		}
	}
	
	 
 
	/**
	 * 获取连接
	 * @param type
	 * @return
	 */
	private ConnBase getConn(String type){
		// Matching is exact and case-sensitive, with the literal on the left. A null type
		// therefore matches nothing and reaches the exception instead of throwing
		// NullPointerException.
		if("sync_long".equals(type)){
			return SyncLongConn.getInstance();
		}else if("sync_short".equals(type)){
			return SyncShortConn.getInstance();
		}else if("async_long".equals(type)){
			return AsyncLongConn.getInstance();
		}else if("mix".equals(type)){
			return MixConn.getInstance();
		}else{
			// An unknown type fails with code CONN_TYPE_IS_ILLEGAL and records the rejected value
			// under the scene key type.
			throw new SystemException("CONN_TYPE_IS_ILLEGAL").addScene("type", type);
		}
	}
	
}
