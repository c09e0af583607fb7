/*
 * Starts the framework in init and sends every GET and POST to a handler object loaded by class
 * name through the framework's Loader. init starts Bootstrap with this servlet's class loader and
 * home directory, then builds the handler. Each request first rebuilds the handler if the loader
 * reports it is stale, then hands it the request and response.
 */
package com.wk.servlet;

import com.wk.startup.Bootstrap;
import com.wk.startup.Loader;

import java.lang.reflect.Constructor;
import java.util.Observer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ActionServlet extends HttpServlet {
	private Loader loader;
	private Observer handler;
	private Bootstrap strap;
	private final static String SERVLET_HANDER = "com.wk.service.ServletRequestHandler";
	
	public void init() throws ServletException {
		ServletConfig servlet_config = getServletConfig();
		strap = Bootstrap.getInstance();
		String home = servlet_config.getInitParameter("vframe-home");
		// A blank home value is passed on as null.
		if (home != null && home.trim().equals("")) {
			home = null;
		}
		strap.startup(getClass().getClassLoader(), home);
		
		loader = strap.getLoader();
		handler = createHandler(loader, servlet_config);
	}

	private static Observer createHandler(Loader loader, ServletConfig servlet_config) {
		String param_handler = servlet_config.getInitParameter("ServletRequestHandler");
        // The "ServletRequestHandler" init parameter overrides the default class, which must
        // implement Observer and have a public constructor taking ServletConfig; any failure is
        // printed and rethrown unchecked.
        String handler_cls_name = (param_handler == null ? SERVLET_HANDER : param_handler);
        try {
        	Class cls = loader.loadClass(handler_cls_name);
        	Constructor cons = cls.getConstructor(ServletConfig.class);
        	return (Observer)cons.newInstance(servlet_config);
        } catch (Exception e) {
        	e.printStackTrace();
        	throw new RuntimeException(e);
        }
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) {
		try {
			// The lock stops concurrent requests from rebuilding the handler at once.
			synchronized (this) {
				if (!loader.upToDate()) {
					handler = createHandler(loader, getServletConfig());
				}
			}
			
			// The handler gets a null Observable and a two-element array, request then response.
			this.handler.update(null, new Object[] { request, response});
		} catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		doPost(request, response);
	}
}
