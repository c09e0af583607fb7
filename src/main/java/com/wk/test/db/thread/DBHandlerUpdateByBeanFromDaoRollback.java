/*
 * Updates id2 by primary key and records the cache counts and the id2 stored for the bean's row.
 * It then releases startLatch and waits on endLatch before calling rollbackAndResume. The rollback
 * comes last so the other thread can check the database and cache while the update is outstanding.
 * An interrupted wait prints a message and still rolls back.
 */
package com.wk.test.db.thread;

import com.wk.db.DBSource;
import com.wk.db.DBTransaction;
import com.wk.db.Session;
import com.wk.test.db.cachelistner.MyEntityCacheListener;
import com.wk.test.db.dao.scandfu.PeopleDaoForSessionCacheAndFlushUpdate;
import com.wk.test.db.info.PeopleInfo;

import java.util.concurrent.CountDownLatch;

public class DBHandlerUpdateByBeanFromDaoRollback extends DBHandlerBaseForTest {

	public int cacheCountBefore = 0;
	public int cacheCountLater;
	Session session;
	public int id2InDB;
	
	public DBHandlerUpdateByBeanFromDaoRollback(PeopleDaoForSessionCacheAndFlushUpdate dao,
			PeopleInfo bean, CountDownLatch startLatch, CountDownLatch endLatch, MyEntityCacheListener innerListener) {
		super(dao, bean, startLatch, endLatch, innerListener);
	}
	private void init(){
		session = DBSource.get().openSession();
		cacheCountBefore=innerListener.getCacheCount();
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
		dao.updateBeanByPK(bean);
		cacheCountLater = innerListener.getCacheCount();
		// The readback runs through the session opened in init, not through dao, and happens
		// before any rollback.
		this.id2InDB = session.queryForInt("select id2 from people where id="+bean.getId());
	}

}
