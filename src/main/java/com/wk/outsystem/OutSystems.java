/*
 * Builds a RemoteSystem for a configured outside system name, through a cache whose creator calls
 * createObject. Settings come from properties under outsystem.<name>.: url, request.type and
 * response.type, each required. Request and response converters come from MsgConverters. A bean
 * named <name>.transport supplies the transport; otherwise the URL scheme picks one.
 */
package com.wk.outsystem;

import com.wk.Controller;
import com.wk.SystemConfig;
import com.wk.beans.BeanFactory;
import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.lang.SystemException;
import com.wk.util.GBKProperties;

public class OutSystems {
	private static final String OUTSYSTEM_PREFIX = "outsystem.";
	private static final String TRANSPORT_POSTFIX = ".transport";
	
	private static final Cache<String, RemoteSystem> cache = new HashCache<String, RemoteSystem>(new CacheObjectCreator<String, RemoteSystem>() {

		@Override
		public RemoteSystem create(String name) {
			return createObject(name);
		}

	});

	public static RemoteSystem getRemoteSystem(String name) {
		return cache.get(name);
	}

	private static RemoteSystem createObject(String name) {
		SystemConfig config = SystemConfig.getInstance();
		// E.g. name "bank" selects the outsystem.bank. group, and lookups below use short keys
		// such as "url".
		GBKProperties props = config.getProperties(OUTSYSTEM_PREFIX + name + '.');
		
		String url = props.getString("url");
		if(url == null) throw new SystemException("SYS_OUT_SYSTEM_NO_URL")
		.addScene("Name", name);
		
		String protocol = getProtocol(url);
		if(protocol == null) {
			throw new SystemException("SYS_OUT_SYSTEM_INVALID_PROTOCOL")
			.addScene("Name", name)
			.addScene("URL", url);
		}
		
		String req_cvt_type = props.getString("request.type");
		if(req_cvt_type == null) {
			throw new SystemException("SYS_OUT_SYSTEM_NO_REQUEST_TYPE")
			.addScene("Name", name);
		}
		
		MsgConverter req_cvt = null;
		try {
			req_cvt = MsgConverters.getMsgConverter(req_cvt_type, props);
		} catch(SystemException e) {
			// Converter lookup errors are rethrown with the outside system name added for context.
			throw e.addScene("OutSystemName", name);
		}

		
		String resp_cvt_type = props.getString("response.type");
		if(resp_cvt_type == null) {
			throw new SystemException("SYS_OUT_SYSTEM_NO_RESPONSE_TYPE")
			.addScene("Name", name);
		}
		
		MsgConverter resp_cvt = null;
		try {
			resp_cvt = MsgConverters.getMsgConverter(resp_cvt_type, props);
		} catch(SystemException e) {
			throw e.addScene("OutSystemName", name);
		}
		
		BeanFactory factory = Controller.getInstance().getBeanFactory();
		// A registered transport bean overrides the scheme-based choice, but url and protocol are
		// still validated above.
		Transport transport = factory.getBean(name + TRANSPORT_POSTFIX, Transport.class);
		if(transport == null) {
			// Only http and tcp are built here; e.g. an "https" url raises
			// SYS_OUT_SYSTEM_UNSUPPORTTED_PROTOCOL unless a transport bean exists.
			if("http".equals(protocol)) {
				transport = new HttpTransport(url);
			} else if("tcp".equals(protocol)) {
				transport = new TcpTransport(url.substring("tcp://".length()));
			} else {
				throw new SystemException("SYS_OUT_SYSTEM_UNSUPPORTTED_PROTOCOL")
				.addScene("Name", name)
				.addScene("URL", url);
			}
		}

		return new RemoteSystem(transport, req_cvt, resp_cvt);
	}
	private static String getProtocol(String url) {
		int pos = url.indexOf(':');
		if(pos <= 0) return null;
		return url.substring(0, pos).toLowerCase();
	}
}
