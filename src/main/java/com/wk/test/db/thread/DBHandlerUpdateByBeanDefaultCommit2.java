/*
 * Sets id2 on the bean, then counts down startLatch before calling dao.update, so the other thread
 * can start before the update is issued. It never awaits endLatch and reads nothing back from the
 * database. commit turns true once the update and the second cache-count sample are done.
 */
package com.wk.test.db.thread;

import com.wk.db.DBSource;
import com.wk.db.Session;
import com.wk.test.db.cachelistner.MyEntityCacheListener;
import com.wk.test.db.dao.scandfu.PeopleDaoForSessionCacheAndFlushUpdate;
import com.wk.test.db.info.PeopleInfo;

import java.util.concurrent.CountDownLatch;

public class DBHandlerUpdateByBeanDefaultCommit2 extends DBHandlerBaseForTest
{
	public int cacheCountBefore = 0;
	public int cacheCountLater;
	Session session;
	public boolean commit = false;
	
	public DBHandlerUpdateByBeanDefaultCommit2(PeopleDaoForSessionCacheAndFlushUpdate dao, PeopleInfo bean, CountDownLatch startLatch, CountDownLatch endLatch, MyEntityCacheListener innerListener)
	{
		super(dao, bean, startLatch, endLatch, innerListener);
	}
	private void init(){
		session = DBSource.get().openSession();
		cacheCountBefore=innerListener.getCacheCount();
	}
	
	@Override
	public void execute()
	{
		init();
		updateBeanOfId2(2);
		commit=true;
		System.out.println("thread1 commit");
	}
	
	private void updateBeanOfId2(Integer id2)
	{
		bean.setId2(id2);
		// The field change happens before this release; only the dao.update call and the cache
		// sample follow it.
		startLatch.countDown();
		dao.update(bean);
		cacheCountLater = innerListener.getCacheCount();
		System.out.println("thread1 update complete");
	}

}
