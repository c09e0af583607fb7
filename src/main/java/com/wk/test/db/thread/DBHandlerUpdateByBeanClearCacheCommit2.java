/*
 * Does the same update as the first commit handler, but counts startLatch down before the
 * fetch-for-update, so the waiting thread starts while this one is still fetching and writing.
 * endLatch is never awaited. commit is set only after the whole update path returns, so a caller
 * that sees true knows cacheCountLater and openaccounttimeInDB are filled.
 */
package com.wk.test.db.thread;

import com.wk.db.DBSource;
import com.wk.db.Session;
import com.wk.test.db.cachelistner.MyEntityCacheListener;
import com.wk.test.db.dao.scandfu.PeopleDaoForSessionCacheAndFlushUpdate;
import com.wk.test.db.info.PeopleInfo;

import java.util.concurrent.CountDownLatch;

public class DBHandlerUpdateByBeanClearCacheCommit2 extends DBHandlerBaseForTest {

	public int cacheCountBefore = 0;
	public int cacheCountLater;
	Session session;
	public long openaccounttimeInDB;
	public boolean commit = false;
	public DBHandlerUpdateByBeanClearCacheCommit2(PeopleDaoForSessionCacheAndFlushUpdate dao,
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
		updateBeanById2(2);
		System.out.println("thread1 commit");
		commit=true;
	}

	private void updateBeanById2(Integer id2) {
		startLatch.countDown();
		// Replaces the bean that was handed in with the object the DAO returns, and the setter and
		// update below act on that returned object.
		bean = dao.getForUpdate(bean);
		bean.setOpenaccounttime(9999L);
		dao.updateBeanById2ForBean(bean);
		cacheCountLater = innerListener.getCacheCount();
		this.openaccounttimeInDB = session.queryForLong("select openaccounttime from people where id="+(bean.getId()+1));
		System.out.println("thread1 update complete");
	}

}
