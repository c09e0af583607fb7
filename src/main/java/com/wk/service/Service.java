/*
 * Contract for a registered service: the registry calls init in production mode and checks isValid
 * before adding it.
 */
package com.wk.service;

public interface Service {

	public boolean init();
	
	public boolean isValid();
	
	public void execute(ServiceBlock inst);
	
	public String getName();
	
	public String getServiceClassName();
	
	public ServiceInterceptor[] getServiceInterceptors();
	
	public ServiceRegistry getServiceRegistry();	
	
}
