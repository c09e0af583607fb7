/*
 * Sets id2, releases startLatch, runs dao.update and samples the cache count. It then rolls back
 * at once, without waiting on endLatch. rollback becomes true only after rollbackAndResume
 * returns, so a caller polling it knows the undo has been issued. Nothing is read back from the
 * database.
 */
package com.wk.test.db.thread;

import com.wk.db.DBSource;
import com.wk.db.DBTransaction;
import com.wk.db.Session;
import com.wk.test.db.cachelistner.MyEntityCacheListener;
import com.wk.test.db.dao.scandfu.PeopleDaoForSessionCacheAndFlushUpdate;
import com.wk.test.db.info.PeopleInfo;

import java.util.concurrent.CountDownLatch;

public class DBHandlerUpdateByBeanDefaultRollback2 extends DBHandlerBaseForTest
{
	public int cacheCountBefore = 0;
	public int cacheCountLater;
	Session session;
	public boolean rollback = false;
	
	public DBHandlerUpdateByBeanDefaultRollback2(PeopleDaoForSessionCacheAndFlushUpdate dao, PeopleInfo bean, CountDownLatch startLatch, CountDownLatch endLatch, MyEntityCacheListener innerListener)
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
		// No latch sits between the update and this call, so the timing against the other thread
		// depends only on when startLatch was released.
		DBTransaction.get().rollbackAndResume();
		System.out.println("thread1 rollback");
		rollback=true;
	}
	
	private void updateBeanOfId2(Integer id2)
	{
		bean.setId2(id2);
		startLatch.countDown();
		dao.update(bean);
		cacheCountLater = innerListener.getCacheCount();
		System.out.println("thread1 update complete");
	}

}
