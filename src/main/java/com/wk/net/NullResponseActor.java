/*
 * Response actor whose send ignores every response it is given.
 */
package com.wk.net;

import com.wk.actor.IActor;

public final class NullResponseActor<T extends Msg> implements IActor<Response<T>>
{
	public void send(Response<T> msg)
	{
		
	}
}
