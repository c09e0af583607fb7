/*
 * Calls services of a named outside system and maps the result. A success is converted to the
 * caller's type, and any other status is thrown as an exception. Clients are kept one per name in
 * a static map, guarded by the synchronized getInstance, and each holds the RemoteSystem looked up
 * when it was created.
 */
package com.wk.outsystem;

import com.wk.lang.AuthorizeException;
import com.wk.lang.ConfirmException;
import com.wk.lang.RuntimeBussinessException;
import com.wk.lang.SystemException;
import com.wk.sdo.ServiceData;
import com.wk.service.ServiceResult;
import com.wk.util.ConverterUtil;

import java.util.HashMap;

public class RemoteServiceClient {
	private final static HashMap<String, RemoteServiceClient> instances = new HashMap<String, RemoteServiceClient>();
	private final RemoteSystem out_system;
	
	/**
	 * The first call for a name creates and stores a client; later calls with that name return the
	 * same instance.
	 */
	public static synchronized RemoteServiceClient getInstance(String out_sys) {
		RemoteServiceClient client = instances.get(out_sys);
		if(client == null) {
			client = new RemoteServiceClient(out_sys);
			instances.put(out_sys, client);
		}
		return client;
	}
	
	private RemoteServiceClient(String out_sys) {
		out_system = OutSystems.getRemoteSystem(out_sys);
	}

	public <T, K> K executeService(String serviceId, T in, Class<K> resultRawType) {
		ServiceResult<ServiceData> result = out_system.service(serviceId, in);
		if (result.isSuccess()) {
			@SuppressWarnings("unchecked")
			K k = resultRawType == void.class ? null
					: (resultRawType == ServiceData.class ? (K) result.getResult() : ConverterUtil.serviceData2Bean(
							result.getResult(), resultRawType));
			return k;
		}

		convertResult(result);
		return null; // Can't go here.
	}

	/**
	 * Checks fail, except, auth and confirm in that order; a result matching none raises
	 * SYS_UNKNOWN_SERVICE_RESULT_STATUS, so every path throws.
	 */
	private static void convertResult(ServiceResult<ServiceData> result) {
		if (result.isFail()) {
			throw new RuntimeBussinessException(result.getInnerMessage());
		}
		if (result.isExcept()) {
			throw result.getException();
		}
		if (result.isAuth()) {
			throw new AuthorizeException(result.getInnerMessage());
		}
		if (result.isConfirm()) {
			throw new ConfirmException(result.getInnerMessage(), result
					.getConfirmId());
		}
		throw new SystemException("SYS_UNKNOWN_SERVICE_RESULT_STATUS");
	}
}
