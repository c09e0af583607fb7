/*
 * Keeps a per-thread stack of contexts: create pushes a context whose parent is the thread's
 * current one, and destroy sets the current one back to the parent. Attribute lookups fall back up
 * the parent chain, and each context collects undo actions that reverseAll runs newest first.
 */
package com.wk.service;

import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceContext {

	private static final Log logger=LogFactory.getLog();
	
	private final ServiceContext parent;
	private final String serviceId;
	
	public String getServiceID(){
		
		return serviceId;
	}
	
	public ServiceContext getParent(){
		
		return parent;
	}
	
	public boolean isTop(){
		
		if(parent==null)return true;
		return false;
	}
	
	private ServiceContext(ServiceContext parent,String serviceId){
		
		this.parent=parent;
		this.serviceId=serviceId;
		
		attributes=new HashMap<Object, Object>();
	}
	
	public String toString(){
		
		String s=new StringBuilder("ServiceID:").append(serviceId).toString();
		
		if(parent!=null){
			
			s+=" (Parent="+parent+")";
		}
		
		return s;
	}

	//----- attributes management -----
	
	private final Map<Object, Object> attributes;
	
	public void setAttribute(Object key,Object value){
		
		attributes.put(key, value);
	}
	
	public Object getAttribute(Object key){
		
		Object value=attributes.get(key);
		
		// A key that is absent here, or stored with a null value, is looked up in the parent, so a
		// child cannot hide a parent's value by setting null.
		if(value==null&&parent!=null){
			
			return parent.getAttribute(key);
		}
		
		return value;
	}
	
	//--------------------------------------------------------------------
	//  Static method create/destroy/getServiceContext

	private static ThreadLocal<ServiceContext> sctxs=new ThreadLocal<ServiceContext>();

	/**
	 * Example: create("A") then create("B") on one thread gives B with parent A, and
	 * getServiceContext returns B until B.destroy restores A.
	 */
	public static ServiceContext create(String serviceId){
		
		ServiceContext lastctx=sctxs.get();
		
		ServiceContext ctx=new ServiceContext(lastctx,serviceId);
		
		sctxs.set(ctx);
		
		return ctx;
	}
	
	/**
	 * Sets the current context to this one's parent whatever is current now, so destroy calls must
	 * come in reverse order of create; on a top context the thread is left with no context.
	 */
	public void destroy(){
		
		sctxs.set(parent);
		
		attributes.clear();
	}
	
	public static ServiceContext getServiceContext(){
		
		return sctxs.get();
	}
	
	//-----------------------------------------------------------
	
	private List<ReverseInfo> rvsinfo=new ArrayList<ReverseInfo>();	
	
	public void addReverse(Reverseable obj,Object param){
		
		rvsinfo.add(new ReverseInfo(obj, param));
		
		if(logger.isInfoEnabled()){
			
			logger.info(new StringBuilder("Add reverse info obj = [").append(obj)
													.append("]").toString());
		}
	}
	
	public void removeAllReverse(){
		
		rvsinfo.clear ();
		
		if(logger.isInfoEnabled())logger.info("Remove all reverse info");
	}	
	
	public void reverseAll(){
		
		int size=rvsinfo.size();
		
		if(size>0){
			
			logger.info("Reverse process start");
			
			// Walks from the last entry to the first, so undo runs in reverse order of
			// registration; with three entries the log numbers them 3, 2, 1.
			for(int i=size;i>0;i--){
				
				ReverseInfo info=rvsinfo.get(i-1);
				
				// A failing undo is logged and skipped, so the remaining entries still run.
				try{
					
					if(logger.isInfoEnabled()){
						
						logger.info(new StringBuilder("Reverse the ").append(i)
										.append(" obj = [").append(info.obj).append("]").toString());
					}
					
					info.obj.reverse(info.param);
					
					if(logger.isInfoEnabled()){
						
						logger.info(new StringBuilder("Reverse the ").append(i)
								.append(" obj = [").append(info.obj).append("] success").toString());						
					}
				}
				catch(Throwable e){
					
					if(logger.isErrorEnabled()){
						
						logger.error(new StringBuilder("Reverse the ").append(i)
								.append(" obj = [").append(info.obj).append("] failed").toString(),e);						
					}							
				}
			}
			
			logger.info("Reverse process end");
		}
		
		// The list is emptied even when some reversals failed, so a second call does nothing.
		rvsinfo.clear();
	}
	
	private static class ReverseInfo
	{
		Reverseable obj;
		Object param;
		
		ReverseInfo(Reverseable obj,Object param){
			
			this.obj=obj;
			this.param=param;
		}
	}
	
	
}
