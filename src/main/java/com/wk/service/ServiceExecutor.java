/*
 * Runs the service found at a path with request data and servlet request info, and names
 * ServiceExecutorImpl through ImplementedBy.
 */
package com.wk.service;

import com.wk.lang.ImplementedBy;
import com.wk.sdo.ServiceData;
import com.wk.service.impl.ServiceExecutorImpl;

@ImplementedBy(ServiceExecutorImpl.class)
public interface ServiceExecutor {
	
	ServiceResult<?> execute(String servicePath, ServiceData req, HttpServletRequestInfo info);

}
