/*
 * Fetches the bean through dao.getForUpdate, sets openaccounttime, and writes it with
 * updateBeanById2ForBean. It records the listener's cache count before and after, then reads a
 * neighbouring row back through the session opened in init. execute finishes all of this before
 * counting down startLatch, then blocks on endLatch, so the other thread runs after the update has
 * been issued. No commit call appears here; the final print only marks the point.
 */
package com.wk.test.db.thread;

import com.wk.db.DBSource;
import com.wk.db.Session;
import com.wk.test.db.cachelistner.MyEntityCacheListener;
import com.wk.test.db.dao.scandfu.PeopleDaoForSessionCacheAndFlushUpdate;
import com.wk.test.db.info.PeopleInfo;

import java.util.concurrent.CountDownLatch;

public class DBHandlerUpdateByBeanClearCacheCommit extends DBHandlerBaseForTest {

	public int cacheCountBefore = 0;
	public int cacheCountLater;
	Session session;
	public long openaccounttimeInDB;
	public DBHandlerUpdateByBeanClearCacheCommit(PeopleDaoForSessionCacheAndFlushUpdate dao,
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
			endLatch.await();
		} catch (InterruptedException e) {
			System.out.println("await error");
		}
		System.out.println("thread1 commit");
	}

	private void updateBeanOfId2(Integer id2) {
		bean = dao.getForUpdate(bean);
		bean.setOpenaccounttime(9999L);
		dao.updateBeanById2ForBean(bean);
		cacheCountLater = innerListener.getCacheCount();
		// Reads the row whose id is one above the bean's, so a bean with id 1 reads row 2.
		this.openaccounttimeInDB = session.queryForLong("select openaccounttime from people where id="+(bean.getId()+1));
	}

}
