package com.wk.outsystem;

import com.wk.lang.BaseException;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.service.ServiceResult;
import com.wk.util.Message;

/**
 * One out system: a transport plus the converters for the request and the response.
 * <p>
 * service() encodes the request with the request converter, sends it through the transport and
 * decodes the answer with the response converter. An answer in the framework's own reply shape
 * (ServletRequestHandler: {"sys_header":{"status":..,"scode":..,"message":..,"confirmid":..},
 * "appdata":{...}}) is mapped back onto the ServiceResult status, with appdata as the result;
 * any other answer is the result itself. Every BaseException on the way comes back as an except
 * result, so the callers (RemoteServiceClient, generated remote services) throw it.
 */
public class RemoteSystem {
	private final static Log logger = LogFactory.getLog("outsystem");
	private static final String HEADER = "sys_header";
	private static final String APPDATA = "appdata";

	private final Transport transport;
	private final MsgConverter request_cvt;
	private final MsgConverter response_cvt;

	public RemoteSystem(Transport transport, MsgConverter request_cvt, MsgConverter response_cvt) {
		this.transport = transport;
		this.request_cvt = request_cvt;
		this.response_cvt = response_cvt;
	}

	public ServiceResult<ServiceData> service(String serviceId, Object in) {
		ServiceResult<ServiceData> result = new ServiceResult<ServiceData>();
		try {
			byte[] req = request_cvt.toBytes(serviceId, in);
			byte[] resp = transport.sendAndRecv(serviceId, req);
			ServiceData data = response_cvt.fromBytes(resp, ServiceData.class);
			toResult(result, data);
		} catch (BaseException e) {
			logger.error("Call out system service [{}] failed", serviceId, e);
			result.except(e);
		}
		return result;
	}

	private static void toResult(ServiceResult<ServiceData> result, ServiceData data) {
		ServiceData header = data == null || data.getField(HEADER) == null ? null : data.getServiceData(HEADER);
		if (header == null) {
			result.success(data);
			return;
		}
		ServiceData appdata = data.getServiceData(APPDATA);
		if (appdata == null)
			appdata = new ServiceData();

		String status = header.getString("status");
		String scode = header.getString("scode");
		String msg = header.getString("message");
		if ("ok".equals(status)) {
			result.success(appdata);
		} else if ("fail".equals(status)) {
			result.fail(message(scode, msg));
		} else if ("except".equals(status)) {
			result.except(new SystemException(message(scode, msg)));
		} else if ("confirm".equals(status)) {
			result.setResult(appdata);
			result.confirm(header.getString("confirmid"), msg);
		} else if ("auth".equals(status)) {
			result.setResult(appdata);
			result.auth(message(scode, msg));
		} else {
			result.except(new SystemException("SYS_UNKNOWN_SERVICE_RESULT_STATUS")
					.addScene("Status", status));
		}
	}

	private static Message message(String scode, String msg) {
		return Message.getMessage(scode == null ? "SYS_OUT_SYSTEM_SERVICE_FAIL" : scode, msg);
	}
}
