/*
 * ServiceException with the fixed error code SYS_SVC_NOT_FOUND for the given service path.
 */
package com.wk.service;

public class ServiceNotFoundException extends ServiceException {

	public ServiceNotFoundException(String servicePath) {
		super("SYS_SVC_NOT_FOUND", servicePath);
	}
}
