/*
 * Declares hooks run before and after a request is handled; each gets the servlet request and
 * response, the path info and the service block, and answers with one of two State values.
 */
package com.wk.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** interceptor before and after request
 *
 */
public interface RequestInterceptor {

	static final State BREAK=State.BREAK;
	static final State CONTINUE=State.CONTINUE;
	
	public State beforeRequest
			(HttpServletRequest request,HttpServletResponse response,String pathInfo,
			 ServiceBlock inst);
	
	public State afterRequest
			(HttpServletRequest request,HttpServletResponse response,String pathInfo,
			 ServiceBlock inst);
	
	/**
	 * The private constructor leaves BREAK and CONTINUE as the only instances, so they can be
	 * compared by reference.
	 */
	static class State
	{
		int state;
		
		private State(int state){this.state=state;}
		
		static final State BREAK=new State(1);
		static final State CONTINUE=new State(2);
	}
	
}
