/*
 * Keeps one DAO's application cache in step with committed writes and, in cluster mode, spreads
 * each change to other nodes. Reading a bean through getFromCacheForUpdate registers a transaction
 * listener on the DAO's session. After a successful commit, that listener walks the session's
 * changed entries. It stores a copy of each inserted or modified bean, or null for a deleted one,
 * in the local cache, and sends a serialized notice. On a receiving node, AppCacheActor decodes
 * the notice, finds the DAO by data source, DAO class name and table name, and evicts or nulls the
 * key in that DAO's cache.
 */
package com.wk.db.cache;

import com.wk.actor.Actor;
import com.wk.cluster.Cluster;
import com.wk.cluster.ClusterActor;
import com.wk.db.DBException;
import com.wk.db.DBSource;
import com.wk.db.EntityDao;
import com.wk.db.EntityEntry;
import com.wk.db.Session;
import com.wk.db.SessionDao;
import com.wk.db.TransactionEventListener;
import com.wk.util.BeanProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

public class ReadWriteCacheStrategy<T> extends DBAppCacheBase<T> implements
		DBAppCacheStrategy<T> {
	private final CacheTransactionListener listener = new CacheTransactionListener();
	/**
	 * Set once when the class loads. It is null outside cluster mode, which turns off every
	 * broadcast in onAfterCommit.
	 */
	private static ClusterActor cluster_actor;

	static {
		if (Cluster.isClusterMode()) {
			cluster_actor = Cluster.registerAppCacheActor(new AppCacheActor());
		} else {
			cluster_actor = null;
		}
	}

	static class AppCacheActor extends Actor<byte[]> {

		/**
		 * Reads the fields in the exact order toAppCacheMsg writes them: data source name, DAO
		 * class name, table name, key, then change type. An insert or update evicts the key, and a
		 * delete stores null for it. Notices for unknown sources, for DAOs without an app cache,
		 * or for other cache strategies are ignored, and any failure is only logged.
		 */
		@Override
		public void act(byte[] msg) {
			try {
				ByteArrayInputStream bis = new ByteArrayInputStream(msg);
				ObjectInputStream dis = new ObjectInputStream(bis);
				String dbsource_name = dis.readUTF();
				String dao_name = dis.readUTF();
				String table_name = dis.readUTF();
				DBSource db = DBSource.find(dbsource_name);
				if (db != null) {
					EntityDao<?> dao = db.getDao(dao_name, table_name);
					if (dao != null && dao.isAppCache()) {
						DBAppCacheStrategy appcache = dao
								.getAppCacheStrategy();
						if (appcache instanceof ReadWriteCacheStrategy) {
							Object key = dis.readObject();
							byte type = dis.readByte();
							if (type == INSERT || type == UPDATE) {
								((ReadWriteCacheStrategy) appcache)
										.invalidateFromCache(key);
							} else {
								((ReadWriteCacheStrategy) appcache)
										.addToCache(key, null);
							}
						}
					}
				}
			} catch (Exception ioe) {
				logger.error("Process appcache message error", ioe);
			}
		}

	}

	public ReadWriteCacheStrategy(EntityDao<T> dao, DBCacheInfo dbcacheinfo) {
		super(dao, dbcacheinfo);
	}

	/**
	 * Calls getBean with its second argument set to true and returns whatever it yields, null
	 * included. On a miss, no listener is registered, so that session gets no post-commit cache
	 * handling from this strategy.
	 */
	public T getFromCacheForUpdate(Object key) {
		T bean = super.getBean(key, true);
		// 缓存中有数据时注册事务监听器，以便提交后更新缓存
		if (bean != null) {
			dao.getSession().register(listener);
		}
		return bean;
	}

	@Override
	public String toString() {
		return new StringBuilder(super.toString()).append("(ReadWrite)").toString();
	}

	/**
	 * The DAO's superclass name is written because the receiver looks DAOs up by that name. An
	 * IOException becomes a DBException that does not carry the cause.
	 */
	private byte[] toAppCacheMsg(Object key, byte type) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
			ObjectOutputStream dos = new ObjectOutputStream(bos);
			dos.writeUTF(this.dao.getDBSource().getName());
			//使用DAO类的父类名，接收端据此查找DAO
			dos.writeUTF(this.dao.getClass().getSuperclass().getName());
			dos.writeUTF(this.dao.getTableName());
			dos.writeObject(key);
			dos.writeByte(type);
			dos.flush();
			byte[] buff = bos.toByteArray();
			dos.close();
			return buff;
		} catch (IOException e) {
			throw new DBException("SYS_DB_APP_CACHE_TOMSG_ERROR");
		}
	}

	/**
	 * These codes travel as a single byte in cluster notices, so sender and receiver must agree on
	 * them.
	 */
	private final static byte INSERT = (byte) 1;
	private final static byte DELETE = (byte) 2;
	private final static byte UPDATE = (byte) 3;

	private class CacheTransactionListener implements TransactionEventListener {

		@Override
		public void onBeforeCommit(Session session) {
		}

		@Override
		public void onAfterCommit(Session session, boolean success) {
			// A failed commit leaves the local cache untouched and sends nothing.
			if (!success) {
				return;
			}
			EntityDao<T> dao = ReadWriteCacheStrategy.this.dao;
			SessionDao<T> sdao = session.getSessionDao(dao);
			if (sdao != null) {
				Collection<EntityEntry<?>> entries = sdao.cacheEntries();
				if (entries != null) {
					for (EntityEntry<?> entry : entries) {
						// Entries that the session only read are skipped, so neither the cache nor
						// the cluster hears about them.
						if (!entry.isModified() && !entry.isInserted() && !entry.isDeleted()) {
							continue;
						}
						Object key = entry.getKey();
						byte type ;
						//放入缓存
						addToCache(key, (T) (entry.isDeleted() ? null : BeanProxy.getClone(entry.getWriteProxy())));
						//通知相关节点更新缓存
						if (entry.isModified()) {
							// Modified is tested first, so an entry flagged both modified and
							// inserted is sent as UPDATE. Receivers evict on both UPDATE and
							// INSERT rather than copying the value.
							type = UPDATE;
						} else if (entry.isInserted()) {
							type = INSERT;
						} else {
							type = DELETE;
						}
						if (cluster_actor != null) {
							cluster_actor.send(toAppCacheMsg(key, type));
						}
					}
				}
			}
		}

		@Override
		public void onBeforeRollback(Session session) {
		}

		@Override
		public void onAfterRollback(Session session) {
		}

	}

}
