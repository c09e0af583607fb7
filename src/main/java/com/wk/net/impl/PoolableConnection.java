/*
 * A connection that an object pool can lend out. The pool and its pooled wrapper are attached
 * through two setters that may be called in either order. A return requested before both are
 * attached is remembered in an atomic flag. Whichever setter completes the pair then hands the
 * connection back to the pool once.
 */
package com.wk.net.impl;

import com.wk.actor.IActor;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.net.Msg;
import com.wk.net.Response;
import com.wk.nio.NioConnection;
import com.wk.pool.ObjectPool;
import com.wk.pool.PoolableObject;
import com.wk.pool.PooledObject;

import java.util.concurrent.atomic.AtomicBoolean;

public class PoolableConnection<T extends Msg> extends Connection<T>
		implements PoolableObject<PoolableConnection<T>> {
	private static final Log logger = LogFactory.getLog();
	private ObjectPool<PoolableConnection<T>> pool;
	private PooledObject<PoolableConnection<T>> pooled_obj;

	//连接在借出前被归还时置位，待池与池对象都设置后再归还
	private final AtomicBoolean close_before_borrow_return = new AtomicBoolean();
	
	public <R extends IActor<Response<T>>> PoolableConnection(
			NioConnection conn, ClientCommManagerImpl<T, R> ccm,
			ClientCommManagerImpl<T, R>.Partner partner) {
		super(conn, ccm, partner);
	}

	/**
	 * Closes the NIO connection and gives this object back to the pool without notifying the
	 * partner, unlike returnConnection; it needs the pool to be set already.
	 */
	@Override
	public void closeReally() {
		nio_conn.close();
		pool.returnObject(this);
	}

	@Override
	public void returnConnection() {
		// The pool and wrapper are not both attached yet, so the return is only flagged here; the
		// setters below carry it out.
		if(pool==null || pooled_obj ==null){
			close_before_borrow_return.compareAndSet(false, true);
			return ;
		}
		pool.returnObject(this);
		partner.returnConnection(this);
	}

	public void setObjectPool(ObjectPool<PoolableConnection<T>> pool) {
		this.pool = pool;
		if(pooled_obj==null)
			return;
		
		// compareAndSet clears the flag as it reads it, so a deferred return is performed by only
		// one of the two setters.
		if(close_before_borrow_return.compareAndSet(true, false))
			pool.returnObject(this);
	}

	public ObjectPool<PoolableConnection<T>> getObjectPool() {
		return pool;
	}

	public void setPooledObject(PooledObject<PoolableConnection<T>> pooled_obj) {
		this.pooled_obj = pooled_obj;
		if(pool==null)
			return ;
		if(close_before_borrow_return.compareAndSet(true, false))
			pool.returnObject(this);
	}

	public PooledObject<PoolableConnection<T>> getPooledObject() {
		return pooled_obj;
	}
}
