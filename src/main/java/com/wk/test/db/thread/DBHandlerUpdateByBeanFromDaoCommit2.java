/*
 * Does the same update by primary key and readback, but releases startLatch before updateBeanByPK
 * runs and never awaits endLatch, so both threads proceed together. commit is set after the
 * update, cache sample and readback finish. While it is false, a caller cannot rely on id2InDB or
 * cacheCountLater.
 */
package com.wk.test.db.thread;

import com.wk.db.DBSource;
import com.wk.db.Session;
import com.wk.test.db.cachelistner.MyEntityCacheListener;
import com.wk.test.db.dao.scandfu.PeopleDaoForSessionCacheAndFlushUpdate;
import com.wk.test.db.info.PeopleInfo;

import java.util.concurrent.CountDownLatch;

public class DBHandlerUpdateByBeanFromDaoCommit2 extends DBHandlerBaseForTest {

	public int cacheCountBefore = 0;
	public int cacheCountLater;
	Session session;
	public int id2InDB;
	public boolean commit = false;
	public DBHandlerUpdateByBeanFromDaoCommit2(PeopleDaoForSessionCacheAndFlushUpdate dao,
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
		System.out.println("thread1 commit");
		commit=true;
	}

	private void updateBeanOfId2(Integer id2) {
		bean.setId2(id2);
		startLatch.countDown();
		dao.updateBeanByPK(bean);
		cacheCountLater = innerListener.getCacheCount();
		this.id2InDB = session.queryForInt("select id2 from people where id="+bean.getId());
		System.out.println("thread1 update complete");
	}

}
