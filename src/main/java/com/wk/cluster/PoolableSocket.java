/*
 * Wraps a client socket so an object pool can hand it out and take it back: close() returns it to
 * the pool stored by setObjectPool instead of closing it, and closeReally() ends the connection,
 * printing and swallowing any error. setObjectPool must run before close(), which otherwise
 * dereferences a null pool.
 */
package com.wk.cluster;

import com.wk.pool.ObjectPool;
import com.wk.pool.PoolableObject;
import com.wk.pool.PooledObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 连接包装类
 * 
 */
class PoolableSocket extends Socket implements PoolableObject<PoolableSocket> {

	private ObjectPool<PoolableSocket> pool;
	private PooledObject<PoolableSocket> pooled_obj;

	/**
	 * @param address
	 * @param port
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public PoolableSocket(InetAddress address, int port)
			throws UnknownHostException, IOException {
		super(address, port);
	}

	/**
	 * 通知连接池连接已用完<br>
	 * 本方法未关闭连接
	 */
	@Override
	public void close() {
		// The connection stays open here; only closeReally releases it.
		pool.returnObject(this);
	}

	public void closeReally() {
		try {
			super.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setObjectPool(ObjectPool<PoolableSocket> pool) {
		this.pool = pool;
	}

	@Override
	public ObjectPool<PoolableSocket> getObjectPool() {
		return pool;
	}

	@Override
	public void setPooledObject(PooledObject<PoolableSocket> pooled_obj) {
		this.pooled_obj = pooled_obj;
	}

	@Override
	public PooledObject<PoolableSocket> getPooledObject() {
		return pooled_obj;
	}
}
