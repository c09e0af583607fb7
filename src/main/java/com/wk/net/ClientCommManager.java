/*
 * Client-side contract for sending messages, with an optional address, timeout and actor that
 * receives the Response. Each send returns a Future telling whether the message went out, while
 * sendNoResponse reports that only through its callback.
 */
package com.wk.net;

import com.wk.actor.IActor;
import com.wk.lang.Future;
import com.wk.lang.FutureCallback;
import com.wk.net.impl.Connection;

import java.net.InetSocketAddress;

public interface ClientCommManager<T extends Msg, R extends IActor<Response<T>>> extends CommManager<T>
{
	Future<Boolean> send(T msg, IActor<Response<T>> response_actor);
	Future<Boolean> send(T msg, InetSocketAddress addr, IActor<Response<T>> response_actor);
	
	Future<Boolean> send(T msg, IActor<Response<T>> response_actor, int timeout);
	Future<Boolean> send(T msg, InetSocketAddress addr, IActor<Response<T>> response_actor, int timeout);
	
	Future<Boolean> send(T msg);
	Future<Boolean> send(T msg, int timeout);
	
	void sendNoResponse(T msg, FutureCallback<Boolean> sendStateCallback);
	
	void sendAll(T client);
	
	Future<Connection<T>> getFutureConnection();
}
