/*
 * Carries one service call: the request data, the service id, an optional path info, and the
 * ServiceResult the caller reads afterwards. getResult and setResult forward to that shared
 * ServiceResult, so a result set through the block is what the holder of the ServiceResult sees.
 */
package com.wk.service;

import com.wk.sdo.ServiceData;

/** Service execute parameters
 * 
 *
 * @param <T> Type of execute return value 
 */
public final class ServiceBlock <T>{
		
	private final ServiceData request;
	
	private final ServiceResult<T> result;
	
	private final String serviceId;
	
	private final String pathInfo;
	
	public ServiceBlock(ServiceData request,String serviceId,String pathInfo,ServiceResult<T> result){
		
		this.request=request;
		this.serviceId=serviceId;
		this.pathInfo=pathInfo;
		this.result=result;
	}
	
	/**
	 * With this constructor getPathInfo returns null.
	 */
	public ServiceBlock(ServiceData request,String serviceId,ServiceResult<T> result){
		
		this(request, serviceId, null, result);
	}	
	
	public ServiceData getRequest(){
		
		return request;
	}
	
	public String getServiceName(){
		
		return serviceId;
	}
	
	public String getPathInfo(){
		
		return pathInfo;
	}
	
	public ServiceResult<T> getServiceResult(){
		
		return result;
	}
	
	public T getResult(){
		
		return result.getResult();
	}
	
	public void setResult(T obj){
		
		result.setResult(obj);
	}
	
}
