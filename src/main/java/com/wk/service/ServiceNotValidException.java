/*
 * ServiceException with the fixed error code SYS_SVC_NOT_VALID for the given service path.
 */
package com.wk.service;

public class ServiceNotValidException extends ServiceException {

	public ServiceNotValidException(String servicePath)
	{
		super("SYS_SVC_NOT_VALID",servicePath);
	}
}
