/*
 * Releases startLatch before updating by primary key, reads id2 back, then rolls back at once
 * without waiting on endLatch. The message prints before rollbackAndResume, but rollback is set
 * only after that call returns. The flag therefore marks the undo as issued and id2InDB as filled.
 */
package com.wk.test.db.thread;

import com.wk.db.DBSource;
import com.wk.db.DBTransaction;
import com.wk.db.Session;
import com.wk.test.db.cachelistner.MyEntityCacheListener;
import com.wk.test.db.dao.scandfu.PeopleDaoForSessionCacheAndFlushUpdate;
import com.wk.test.db.info.PeopleInfo;

import java.util.concurrent.CountDownLatch;

public class DBHandlerUpdateByBeanFromDaoRollback2 extends DBHandlerBaseForTest {

	public int cacheCountBefore = 0;
	public int cacheCountLater;
	Session session;
	public int id2InDB;
	public boolean rollback = false;

	public DBHandlerUpdateByBeanFromDaoRollback2(PeopleDaoForSessionCacheAndFlushUpdate dao, PeopleInfo bean,
			CountDownLatch startLatch, CountDownLatch endLatch, MyEntityCacheListener innerListener) {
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
		System.out.println("thread1 rollback");
		DBTransaction.get().rollbackAndResume();
		rollback = true;
	}

	private void updateBeanOfId2(Integer id2) {
		bean.setId2(id2);
		startLatch.countDown();
		dao.updateBeanByPK(bean);
		cacheCountLater = innerListener.getCacheCount();
		// The id is joined into the SQL text, so a bean id of 7 gives "where id=7".
		this.id2InDB = session.queryForInt("select id2 from people where id=" + bean.getId());
		System.out.println("thread1 update complete");
	}

}
