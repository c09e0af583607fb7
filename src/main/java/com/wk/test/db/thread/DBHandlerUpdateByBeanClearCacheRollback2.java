/*
 * Releases startLatch before fetching and updating, so the other thread runs alongside this one.
 * It then rolls back through DBTransaction right after the update, with no wait on endLatch.
 * rollback becomes true only after rollbackAndResume returns, so a caller polling it knows the
 * update, the cache-count sample and the readback have all happened.
 */
package com.wk.test.db.thread;

import com.wk.db.DBSource;
import com.wk.db.DBTransaction;
import com.wk.db.Session;
import com.wk.test.db.cachelistner.MyEntityCacheListener;
import com.wk.test.db.dao.scandfu.PeopleDaoForSessionCacheAndFlushUpdate;
import com.wk.test.db.info.PeopleInfo;

import java.util.concurrent.CountDownLatch;

public class DBHandlerUpdateByBeanClearCacheRollback2 extends DBHandlerBaseForTest {

	public int cacheCountBefore = 0;
	public int cacheCountLater;
	Session session;
	public long openaccounttimeInDB;
	public boolean rollback = false;;
	public DBHandlerUpdateByBeanClearCacheRollback2(PeopleDaoForSessionCacheAndFlushUpdate dao,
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
		updateBeanById2(2);
		DBTransaction.get().rollbackAndResume();
		System.out.println("thread1 rollback");
		rollback=true;
	}

	private void updateBeanById2(Integer id2) {
		startLatch.countDown();
		bean = dao.getForUpdate(bean);
		bean.setOpenaccounttime(9999L);
		dao.updateBeanById2ForBean(bean);
		cacheCountLater = innerListener.getCacheCount();
		// This read runs before the rollback in execute, so it reflects the row at that point, not
		// the undone state.
		this.openaccounttimeInDB = session.queryForLong("select openaccounttime from people where id="+(bean.getId()+1));
		System.out.println("thread1 update complete");
	}

}
