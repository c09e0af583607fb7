/*
 * Sets id2 on the shared bean, saves it with dao.update, and reads id2 of the same row back
 * through the session opened in init. It samples the cache count before and after. Only then does
 * it count down startLatch and wait on endLatch, so the other thread acts while this update is in
 * place.
 */
package com.wk.test.db.thread;

import com.wk.db.DBSource;
import com.wk.db.Session;
import com.wk.test.db.cachelistner.MyEntityCacheListener;
import com.wk.test.db.dao.scandfu.PeopleDaoForSessionCacheAndFlushUpdate;
import com.wk.test.db.info.PeopleInfo;

import java.util.concurrent.CountDownLatch;

public class DBHandlerUpdateByBeanDefaultCommit extends DBHandlerBaseForTest {
	public int cacheCountBefore = 0;
	public int cacheCountLater;
	public int id2InDB;
	private Session session;

	public DBHandlerUpdateByBeanDefaultCommit(
			PeopleDaoForSessionCacheAndFlushUpdate dao, PeopleInfo bean, CountDownLatch startLatch, CountDownLatch endLatch, MyEntityCacheListener innerListener) {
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
		System.out.println("thread1 commit");
	}

	/**
	 * id2 arrives as 2 from execute, so id2InDB is read back expecting that value on the bean's
	 * own row.
	 */
	private void updateBeanOfId2(Integer id2) {
		bean.setId2(id2);
		dao.update(bean);
		cacheCountLater = innerListener.getCacheCount();
		this.id2InDB = session.queryForInt("select id2 from people where id="+bean.getId());
	}

}
