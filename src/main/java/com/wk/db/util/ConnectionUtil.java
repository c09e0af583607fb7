/*
 * Finds the driver-level connection behind wrappers. First it strips this package's
 * DelegateConnection layers, then at most one pool layer. The static block probes by reflection
 * for DBCP's DelegatingConnection and c3p0's proxy connection. Any probe that fails leaves its
 * fields null, which turns the matching unwrap branch off.
 */
package com.wk.db.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;

public class ConnectionUtil {
	private static final Class<?> dbcp_delegate;
	private static final Method dbcp_delegate_method;
	private static final Class<?> c3p0_connection_proxy;
	private static final Class<?> c3p0_cp_invocation_hander;
	private static final Field c3p0_cp_field;
	static {
		Class<?> clazz = null;
		Method method = null;
		try {
			clazz = Class.forName("org.apache.commons.dbcp.DelegatingConnection");
			method = clazz.getMethod("getInnermostDelegate");
			method.setAccessible(true);
		} catch (Exception cnfe) {
			method = null;
			clazz = null;
		}
		dbcp_delegate = clazz;
		dbcp_delegate_method = method;

		clazz = null;
		try {
			clazz = Class.forName("com.mchange.v2.c3p0.C3P0ProxyConnection");
		} catch (Exception ex) {
			clazz = null;
		}
		c3p0_connection_proxy = clazz;

		clazz = null;
		Field field = null;
		// The c3p0 handler class is probed only when the proxy class exists. Its Connection-typed
		// field named activeConnection is the one read later. If no such field exists, the field
		// stays null and c3p0 unwrapping is disabled.
		if (c3p0_connection_proxy != null) {
			try {
				clazz = Class.forName("com.mchange.v2.c3p0.impl.C3P0PooledConnection$ProxyConnectionInvocationHandler");
				for (Field fld : clazz.getDeclaredFields()) {
					if (fld.getType() == Connection.class && 
						fld.getName().equals("activeConnection")) {
						field = fld;
						field.setAccessible(true);
						break;
					}
				}
			} catch(Exception ex) {
				clazz = null;
				field = null;
			}
		}
		c3p0_cp_invocation_hander = clazz;
		c3p0_cp_field = field;
	}

	public static Connection getRealConnection(Connection conn) {
		Connection last = conn;
		Connection rconn = conn;
		// The loop follows getConnection until a non-delegate appears. If a delegate returns null,
		// the last delegate seen is returned instead.
		while (rconn != null && (rconn instanceof DelegateConnection)) {
			last = rconn;
			rconn = ((DelegateConnection) rconn).getConnection();
		}
		if (rconn == null)
			return last;

		Class<?> clazz = rconn.getClass();
		if (dbcp_delegate != null && dbcp_delegate.isAssignableFrom(clazz)) {
			last = rconn;
			try {
				// Reflection errors are swallowed, so unwrapping falls back to returning the pool
				// connection itself through last.
				return (Connection) dbcp_delegate_method.invoke(rconn);
			} catch (Exception e) {}
		} else if(c3p0_cp_field != null && c3p0_connection_proxy.isAssignableFrom(clazz) &&
				Proxy.isProxyClass(clazz)) {
			last = rconn;
			// c3p0 connections are dynamic proxies, so the real connection is read from their
			// invocation handler's field rather than through a method.
			InvocationHandler handler = Proxy.getInvocationHandler(rconn);
			try {
				return (Connection)c3p0_cp_field.get(handler);
			} catch(Exception e) { 
				e.printStackTrace();	
			}
		} else {
			return rconn;

		}
		return last;
	}
}
