/*
 * Holds what every update handler shares: the DAO, the bean to update, and two latches that order
 * this thread against another. It also holds the cache listener whose count each handler samples
 * before and after its update.
 */
package com.wk.test.db.thread;

import com.wk.db.DBHandlerBase;
import com.wk.test.db.cachelistner.MyEntityCacheListener;
import com.wk.test.db.dao.scandfu.PeopleDaoForSessionCacheAndFlushUpdate;
import com.wk.test.db.info.PeopleInfo;

import java.util.concurrent.CountDownLatch;

public abstract class DBHandlerBaseForTest extends DBHandlerBase {
	protected PeopleDaoForSessionCacheAndFlushUpdate dao;
	protected PeopleInfo bean;
	protected CountDownLatch startLatch;
	protected CountDownLatch endLatch;
	protected MyEntityCacheListener innerListener;
	protected DBHandlerBaseForTest(PeopleDaoForSessionCacheAndFlushUpdate dao,
			PeopleInfo bean, CountDownLatch startLatch, CountDownLatch endLatch,MyEntityCacheListener innerListener) {
		this.dao = dao;
		this.bean = bean;
		this.startLatch = startLatch;
		this.endLatch = endLatch;
		this.innerListener = innerListener;
	}

}
