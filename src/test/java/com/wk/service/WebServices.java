package com.wk.service;

import com.wk.sdo.ServiceData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Services of the web tests, registered in the test home's service.xml (and found by
 * DynamicService in this package).
 */
public class WebServices {

	/** Params of the reverse actions that ran, in the order they ran. */
	public static final List<Object> reversed = new CopyOnWriteArrayList<Object>();

	/** Answers with what it was given and what the handler added about the request. */
	public ServiceData greet(String name, int age, String remote_ip) {
		ServiceData out = new ServiceData();
		out.putString("greeting", "hello " + name);
		out.putInt("next_age", age + 1);
		out.putString("remote_ip", remote_ip);
		out.putString("servlet_path", HttpServletRequestInfoSerive.get().getServletPath());
		return out;
	}

	/** Answers with the name of the service that ran and the path left over after it. */
	public ServiceData where(ServiceBlock block) {
		ServiceData out = new ServiceData();
		out.putString("service", block.getServiceName());
		out.putString("path_info", block.getPathInfo());
		return out;
	}

	/** Books two steps that undo themselves, then fails when the amount is over the limit. */
	public int pay(String account, int amount) {
		ServiceContext ctx = ServiceContext.getServiceContext();
		ctx.addReverse(reversed::add, "unlock " + account);
		ctx.addReverse(reversed::add, "credit " + account + " " + amount);
		if (amount > 100)
			throw new IllegalStateException("over the limit");
		return amount;
	}
}
