/*
 * Sets id2 on the bean and writes it with dao.updateBeanByPK. It then reads id2 back from the row
 * with the bean's id through the session from init, sampling the cache count before and after.
 * startLatch is released only after that readback, and the thread then blocks on endLatch, so the
 * other thread works against an update already issued.
 */
package com.wk.test.db.thread;

import com.wk.db.DBSource;
import com.wk.db.Session;
import com.wk.test.db.cachelistner.MyEntityCacheListener;
import com.wk.test.db.dao.scandfu.PeopleDaoForSessionCacheAndFlushUpdate;
import com.wk.test.db.info.PeopleInfo;

import java.util.concurrent.CountDownLatch;

public class DBHandlerUpdateByBeanFromDaoCommit extends DBHandlerBaseForTest {

	public int cacheCountBefore = 0;
	public int cacheCountLater;
	Session session;
	public int id2InDB;
	
	public DBHandlerUpdateByBeanFromDaoCommit(PeopleDaoForSessionCacheAndFlushUpdate dao,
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
		System.out.println("thread1 commit");
	}

	private void updateBeanOfId2(Integer id2) {
		bean.setId2(id2);
		dao.updateBeanByPK(bean);
		cacheCountLater = innerListener.getCacheCount();
		this.id2InDB = session.queryForInt("select id2 from people where id="+bean.getId());
	}

}
