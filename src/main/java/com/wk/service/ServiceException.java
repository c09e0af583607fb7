/*
 * Adds the service path as a ServicePath scene entry to a SystemException carrying the given error
 * code.
 */
package com.wk.service;

import com.wk.lang.SystemException;

public class ServiceException extends SystemException {

	public ServiceException(String erroCode,String servicePath)
	{
		super(erroCode);
		
		addScene("ServicePath",servicePath);
	}
}
