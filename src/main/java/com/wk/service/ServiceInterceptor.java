/*
 * Hooks around a service run (before, after, finally and on exception), each given the service
 * name and ServiceBlock and returning BREAK or CONTINUE; the registry attaches them to services by
 * match pattern.
 */
package com.wk.service;

public interface ServiceInterceptor {

	static final State BREAK=State.BREAK;
	static final State CONTINUE=State.CONTINUE;
	
	public State beforeService(String serviceName,ServiceBlock inst);
	
	public State afterService(String serviceName,ServiceBlock inst);
	
	public State finallyService(String serviceName,ServiceBlock inst);
	
	public State exceptService(String serviceName,ServiceBlock inst);
	
	static class State
	{
		int state;
		
		private State(int s){this.state=s;}
		
		static final State BREAK=new State(1);
		static final State CONTINUE=new State(2);
	}
	
}
