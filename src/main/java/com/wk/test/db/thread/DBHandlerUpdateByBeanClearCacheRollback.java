/*
 * Updates a bean fetched for update, samples the cache count around the update, and reads a
 * neighbouring row's openaccounttime. Then it releases startLatch and waits on endLatch before
 * rolling back. This order lets another thread observe the database and cache while the change is
 * pending. The transaction is rolled back and resumed only after that thread counts down endLatch.
 */
package com.wk.test.db.thread;

import com.wk.db.DBSource;
import com.wk.db.DBTransaction;
import com.wk.db.Session;
import com.wk.test.db.cachelistner.MyEntityCacheListener;
import com.wk.test.db.dao.scandfu.PeopleDaoForSessionCacheAndFlushUpdate;
import com.wk.test.db.info.PeopleInfo;

import java.util.concurrent.CountDownLatch;

public class DBHandlerUpdateByBeanClearCacheRollback extends DBHandlerBaseForTest {

	public int cacheCountBefore = 0;
	public int cacheCountLater;
	Session session;
	public long openaccounttimeInDB;
	public DBHandlerUpdateByBeanClearCacheRollback(PeopleDaoForSessionCacheAndFlushUpdate dao,
			PeopleInfo bean, CountDownLatch startLatch, CountDownLatch endLatch, MyEntityCacheListener innerListener) {
		super(dao, bean, startLatch, endLatch, innerListener);
	}
	private void init() {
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
			// If the wait is interrupted, the message is printed and the rollback below still
			// runs.
			endLatch.await();
		} catch (InterruptedException e) {
			System.out.println("await error");
		}
		System.out.println("thread1 rollback");
		DBTransaction.get().rollbackAndResume();
	}

	private void updateBeanOfId2(Integer id2) {
		bean = dao.getForUpdate(bean);
		bean.setOpenaccounttime(9999L);
		dao.updateBeanById2ForBean(bean);
		cacheCountLater = innerListener.getCacheCount();
		this.openaccounttimeInDB = session.queryForLong("select openaccounttime from people where id="+(bean.getId()+1));
	}

}
