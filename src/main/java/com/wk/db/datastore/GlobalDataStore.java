/*
 * Makes every transaction call go to the DBTransaction object's global-transaction methods, so no
 * commit or rollback is run on the connection itself. When a VFrameUserTransaction is in use, each
 * connection this store creates is enlisted in it, and all are delisted after close.
 */
package com.wk.db.datastore;

import com.wk.db.DBSource;
import com.wk.db.DBTransaction;
import com.wk.db.transaction.VFrameUserTransaction;

import java.sql.Connection;
import java.sql.Savepoint;

/**
 * 像EJB,JTA进行该global事务,
 * 则调用commit/rollback的子原子操作实际上不进行,留待事务整体提交
 * */
public class GlobalDataStore extends DataStore{

	/**
	 * GlobalDataStore构造函数,初始化一些变量
	 * 
	 * @param dbsource		DBSource对象
	 * @param tranobj		DBTransaction对象
	 */
	public GlobalDataStore(DBSource dbsource,DBTransaction tranobj) {
		super(dbsource,tranobj);
	}
	
	/**
	 * 回滚并重新开始global事务,然后关闭连接
	 * 未进行任何跟数据库有关的动作,而是直接交由事务对象处理
	 * 
	 * @param sp
	 */
	@Override
	public void rollbackAndResume(Savepoint sp) {
		// The savepoint is ignored. After the global transaction resumes, the connection is
		// closed, so the next getConnection takes a fresh one from the pool and enlists it again.
		tranobj.rollbackAndResumeGlobalTransaction();
		this.close();
	}
	
	/**
	 * 提交事务,并重新开始事务
	 * 未进行任何跟数据库有关的动作,而是直接交由事务对象处理
	 */
	@Override
	public void commitAndResume() {
		tranobj.commitAndResumeGlobalTransaction();
		this.close();
	}
	
	@Override
	protected void afterCreateConnection(Connection conn) {
		if( DBTransaction.isVFrameUserTransaction() ){
			VFrameUserTransaction ut = (VFrameUserTransaction)DBTransaction.getUserTransaction();
			ut.enlist(conn);
		}	
	}

	@Override
	protected void afterClose() {
		// Runs after close has returned the connection to the pool, or dropped an already closed one.
		if( DBTransaction.isVFrameUserTransaction() ){
			VFrameUserTransaction ut = (VFrameUserTransaction)DBTransaction.getUserTransaction();
			ut.delistAll();
		}
	}

	@Override
	public boolean beginTransaction() {
		return tranobj.beginGlobalTransaction();
	}

	@Override
	public boolean isActive() {
		return tranobj.isGlobalTransactionActive();
	}

	@Override
	public void commit() {
        tranobj.commitGlobalTransaction();		
	}

	@Override
	public void rollback(Savepoint sp) {
		// The savepoint is ignored, and the whole global transaction is rolled back.
		tranobj.rollbackGlobalTransaction();
	}

}
