/*
 * Sorts each response into the shared Result as a success, a timeout or some other exception.
 */
package com.wk.test.net.actor;

import com.wk.actor.IActor;
import com.wk.net.Msg;
import com.wk.net.Response;
import com.wk.test.net.util.Result;

public class MyActor<T extends Msg> implements IActor<Response<T>> {
	private final Result result;

	public MyActor(Result result) {
		this.result = result;
	}

	@Override
	public void send(Response<T> resp) {
		if (resp.isSuccess()) {
			result.success();
		} else if (resp.isTimeout()) {
			result.timeout(resp.getException());
		} else {
			result.exception(resp.getException());
		}
	}
}
