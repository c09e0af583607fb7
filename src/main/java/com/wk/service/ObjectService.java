/*
 * Wraps an already-built object as a service: the constructors pass name, method signature,
 * properties and imports up to BaseService and keep the object, which createInstance hands back on
 * every call.
 */
package com.wk.service;

import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.util.List;
import java.util.Map;

/** Service definition
 * 
 *
 */
public final class ObjectService extends BaseService implements Service{

	private static final Log logger=LogFactory.getLog();

	private Object bean;

	public ObjectService(ServiceRegistry serviceRegistry,String name,Object bean){
		
		this(serviceRegistry,name,bean,null,null,null);
	}
	
	public ObjectService(ServiceRegistry serviceRegistry,String name,Object bean,String method_sig){
		
		this(serviceRegistry,name,bean,method_sig,null,null);
	}	
	
	public ObjectService(ServiceRegistry serviceRegistry,String name,Object bean,
						 String method_sig,Map<String,String> properties,List<String> imports){
		
		super(serviceRegistry,name,method_sig,properties,imports);
		
		logger.info("Creating bean service [{}]...",name);
		
		// The null check runs only after the superclass constructor and the creation log line, so
		// a null object still produces that log entry.
		if(bean==null)throw new IllegalArgumentException("Service object cannot be null");
		this.bean=bean;
	}

	/**
	 * Never builds a new instance, so every execution of this service works on the same object.
	 */
	protected Object createInstance(){
		
		return bean;
	}
	
}
