/*
 * Identifies a peer by address and server port, carries its cluster id, and lazily owns a pool of
 * PoolableSocket connections to it. SocketCreator both opens sockets for the pool and vets them on
 * borrow and return.
 */
package com.wk.cluster;

import com.wk.lang.Future;
import com.wk.lang.FutureImpl;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.pool.FixedObjectPool;
import com.wk.pool.ObjectPool;
import com.wk.pool.PoolObjectCreator;
import com.wk.pool.PoolObjectListener;

import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

public class ClusterPartner {
	
	/**
	 * Three consecutive failures to open a connection remove the partner from Cluster's list; a
	 * success resets the count, so fail, fail, succeed leaves it at 0.
	 */
	private static final int MAX_FAIL_COUNT = 3; 
	
	private class SocketCreator 
		implements PoolObjectCreator<PoolableSocket>,
			PoolObjectListener<PoolableSocket> {

		@Override
		public Future<PoolableSocket> create() {
			FutureImpl<PoolableSocket> future = new FutureImpl<PoolableSocket>();
			
			try {
				PoolableSocket socket = new PoolableSocket(addr, port);
				logger.info("Create socket [{}] to [{}]", socket, ClusterPartner.this);
				
				fail_count.set(0);
				
				future.set(socket);
			} catch (Exception e) {
				logger.info("Create socket to [{}] failed", ClusterPartner.this);
				
				int count = fail_count.incrementAndGet();
				if (count >= MAX_FAIL_COUNT) {
					Cluster.removeClusterPartner(ClusterPartner.this);
				}
				
				future.setException(e);
			}
			
			return future;
		}

		@Override
		public void destroy(PoolableSocket obj) {
			logger.info("Close socket to [{}]", ClusterPartner.this);
			
			obj.closeReally();
		}
		
		@Override
		public boolean onBorrow(PoolableSocket socket, boolean new_obj) {
			// Rejecting a closed socket keeps sockets closed by a failed send from being handed
			// out again.
			return !socket.isClosed();
		}

		@Override
		public boolean onReturn(PoolableSocket socket) {
			return !socket.isClosed();
		}
		
		@Override
		public boolean onCheck(PoolableSocket socket) {
			return true;
		}
		
	};
	
	private static final Log logger = LogFactory.getLog("cluster");
	
	private final InetAddress addr;
	private final int port;
	private final int cluster_id;
	
	/**
	 * Shared by all creation attempts for this partner; atomic because attempts can run on
	 * different threads.
	 */
	private final AtomicInteger fail_count = new AtomicInteger();
	
	private final String cluster_name;
	
	/**
	 * volatile so the double-checked locking in getPool publishes a fully built pool to other
	 * threads.
	 */
	private volatile ObjectPool<PoolableSocket> pool;
	
	public ClusterPartner(InetAddress addr, int port, int cluster_id) {
        this.addr = addr;
        this.port = port;
        this.cluster_id = cluster_id;
        
        // getHostName may perform a reverse lookup, so the name can differ from the numeric
        // address that toString prints.
        this.cluster_name = new StringBuilder(addr.getHostName())
        	.append(":")
        	.append(port)
        	.toString();
	}
	
	/**
	 * The pool is built on first use only, so a partner that is never sent to holds no
	 * connections.
	 */
	private ObjectPool<PoolableSocket> getPool() {
		if (pool == null) {
			synchronized (this) {
				if (pool == null) {
					SocketCreator creator = new SocketCreator();
					
					pool = new FixedObjectPool<PoolableSocket>("ClusterServer", creator, creator,
						5, 1,
						false,
						30000L, 5000L, -1L,
						60000L, -1L);
				}
			}
		}
		
		return pool;
	}
	
	public Socket getSocket() {
		ObjectPool<PoolableSocket> pool = getPool();
		
		return pool.borrowObject();
	}
	
	public InetAddress getAddress() {
		return addr;
	}
	
	public int getPort() {
		return port;
	}
	
	public int getClusterId() {
		return cluster_id;
	}
	
	public String getClusterName() {
		return cluster_name;
	}
	
	@Override
	public String toString() {
		return new StringBuilder(addr.getHostAddress())
			.append(":")
			.append(port)
			.toString();
	}
	
	@Override
	public int hashCode() {
		// Equal partners share address and port, so their hashes agree; cluster_id plays no part
		// in either hashCode or equals.
		return (addr.hashCode() << 8 | port);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		// A non-ClusterPartner argument fails the cast, and the caught exception turns it into
		// false.
		try {
			ClusterPartner info = (ClusterPartner) obj;
			
			if (info.port == port && info.addr.equals(addr)) {
				return true;
			}
		} catch (Exception e) {}
		
		return false;
	}
	
}
