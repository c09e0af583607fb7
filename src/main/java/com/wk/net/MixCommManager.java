/*
 * A manager that acts as both client and server for one message type.
 */
package com.wk.net;

import com.wk.actor.IActor;

public interface MixCommManager<T extends Msg,
	S extends IActor<Response<T>>, R extends IActor<Request<T>>> extends
	ClientCommManager<T, S>, ServerCommManager<T, R>
{
}
