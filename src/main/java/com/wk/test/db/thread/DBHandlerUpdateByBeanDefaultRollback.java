/*
 * Updates id2 through dao.update and reads it back by id through a separate session. It then
 * releases startLatch, waits on endLatch, and rolls the transaction back. The pending update is in
 * place during the other thread's work and is undone only after that thread counts down endLatch.
 */
package com.wk.test.db.thread;

import com.wk.db.DBSource;
import com.wk.db.DBTransaction;
import com.wk.db.Session;
import com.wk.test.db.cachelistner.MyEntityCacheListener;
import com.wk.test.db.dao.scandfu.PeopleDaoForSessionCacheAndFlushUpdate;
import com.wk.test.db.info.PeopleInfo;

import java.util.concurrent.CountDownLatch;

public class DBHandlerUpdateByBeanDefaultRollback extends DBHandlerBaseForTest {

	public int cacheCountBefore = 0;
	public int cacheCountLater;
	Session session;
	public int id2InDB;
	
	/**
	 * The listener comes first in this constructor, unlike the sibling handlers, and it is handed
	 * to super in the base order.
	 */
	public DBHandlerUpdateByBeanDefaultRollback(MyEntityCacheListener innerListener, PeopleDaoForSessionCacheAndFlushUpdate dao,
			PeopleInfo bean, CountDownLatch startLatch, CountDownLatch endLatch) {
		super(dao, bean, startLatch, endLatch, innerListener);
	}

	private void init() {
		session = DBSource.get().openSession();
		cacheCountBefore = innerListener.getCacheCount();
	}

	@Override
	public void execute() {
		init();
		updateBeanOfId2(2);
		startLatch.countDown();
		try {
			System.out.println("thread1 await");
			endLatch.await();
		} catch (InterruptedException e) {
			System.out.println("await error");
		}
		System.out.println("thread1 rollback");
		DBTransaction.get().rollbackAndResume();
	}

	private void updateBeanOfId2(Integer id2) {
		bean.setId2(id2);
		dao.update(bean);
		cacheCountLater = innerListener.getCacheCount();
		this.id2InDB = session.queryForInt("select id2 from people where id="+bean.getId());
	}

}
