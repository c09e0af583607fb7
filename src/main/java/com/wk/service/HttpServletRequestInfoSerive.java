/*
 * Returns the HttpServletRequestInfo stored under "requestInfo" in the current ServiceContext, or
 * null when none is set.
 */
package com.wk.service;

public class HttpServletRequestInfoSerive {
	public static HttpServletRequestInfo get(){
		Object obj = ServiceContext.getServiceContext().getAttribute("requestInfo");
		if(obj!=null){
			return (HttpServletRequestInfo)obj;
		}else{
			return null;
		}
		
	}
}
