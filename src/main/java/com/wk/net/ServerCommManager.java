/*
 * Server-side manager, typed by its message type and its request actor type.
 */
package com.wk.net;

import com.wk.actor.IActor;

public interface ServerCommManager<T extends Msg, R extends IActor<Request<T>>> extends CommManager<T>
{
}
