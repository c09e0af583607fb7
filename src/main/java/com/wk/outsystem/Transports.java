/*
 * Looks up a transport registered in the controller's bean factory under <name>.transport, e.g.
 * "bank.transport", and returns what the factory gives; no transport is built here.
 */
package com.wk.outsystem;

import com.wk.Controller;
import com.wk.beans.BeanFactory;
import com.wk.util.GBKProperties;

public class Transports {
	private static final String TRANSPORT_POSTFIX = ".transport";
	
	public static Transport getTransport(String name, GBKProperties props) {
		BeanFactory factory = Controller.getInstance().getBeanFactory();
		return factory.getBean(name + TRANSPORT_POSTFIX, Transport.class);
	}
}
