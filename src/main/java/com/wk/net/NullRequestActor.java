/*
 * Request actor whose send ignores every request it is given.
 */
package com.wk.net;

import com.wk.actor.IActor;

public final class NullRequestActor<T extends Msg> implements IActor<Request<T>>
{
	public void send(Request<T> msg)
	{
		
	}
}
