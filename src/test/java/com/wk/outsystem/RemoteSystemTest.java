/*
 * Checks how RemoteSystem turns a reply into a ServiceResult. Each call gets a Transport lambda
 * that ignores the request and returns fixed JSON bytes, and the same JsonMsgConverter is passed
 * for both converter arguments.
 */
package com.wk.outsystem;

import static org.junit.Assert.*;

import com.wk.lang.NetworkConnectException;
import com.wk.sdo.ServiceData;
import com.wk.service.ServiceResult;
import com.wk.util.JSONCaseType;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class RemoteSystemTest {

	private static ServiceResult<ServiceData> call(String reply) {
		JsonMsgConverter json = new JsonMsgConverter(JSONCaseType.DEFAULT);
		Transport transport = (service, bytes) -> reply.getBytes(StandardCharsets.UTF_8);
		// The result depends only on the reply text, since the stubbed transport never looks at
		// the service name or request bytes.
		return new RemoteSystem(transport, json, json).service("user/get", new ServiceData());
	}

	/** The framework's reply shape (sys_header + appdata) goes back onto the ServiceResult. */
	@Test
	public void replyStatusesAndTransportErrors() {
		// A reply without sys_header counts as success, and the whole object becomes the result.
		ServiceResult<ServiceData> r = call("{\"name\":\"tom\"}");
		assertTrue(r.isSuccess());
		assertEquals("tom", r.getResult().getString("name"));

		r = call("{\"sys_header\":{\"status\":\"except\",\"scode\":\"E500\",\"message\":\"boom\"},\"appdata\":{}}");
		assertTrue(r.isExcept());
		assertEquals("E500", r.getException().getErrorCode());

		// A confirm status carries both the confirm id and the appdata as the result.
		r = call("{\"sys_header\":{\"status\":\"confirm\",\"message\":\"sure?\",\"confirmid\":\"c1\"},\"appdata\":{\"n\":1}}");
		assertTrue(r.isConfirm());
		assertEquals("c1", r.getConfirmId());
		assertEquals(1, r.getResult().getInt("n"));

		r = call("{\"sys_header\":{\"status\":\"auth\",\"scode\":\"E401\",\"message\":\"login\"},\"appdata\":{}}");
		assertTrue(r.isAuth());
		assertEquals("E401", r.getInnerMessage().getMessageId());

		// A status outside the known ones does not throw; it comes back as an exception result
		// with this code.
		r = call("{\"sys_header\":{\"status\":\"odd\"},\"appdata\":{}}");
		assertEquals("SYS_UNKNOWN_SERVICE_RESULT_STATUS", r.getException().getErrorCode());

		JsonMsgConverter json = new JsonMsgConverter(JSONCaseType.DEFAULT);
		// The transport's exception is returned inside the result rather than thrown from service.
		r = new RemoteSystem((service, bytes) -> {
			throw new NetworkConnectException(new java.net.ConnectException("refused"));
		}, json, json).service("user/get", new ServiceData());
		assertTrue(r.isExcept());
		assertTrue(r.getException() instanceof NetworkConnectException);
	}
}
