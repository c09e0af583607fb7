/*
 * Tracks, per thread, the current database transaction and the session it holds on each data
 * source, alongside a process-wide JTA TransactionManager and UserTransaction that are each set
 * once. get() returns the thread's current DBTransaction; suspend() swaps in a child that keeps
 * the JTA transaction detached from the manager, and resume() restores the parent and re-attaches
 * it. A caller arms a transaction with start(handle), opens sessions through openSession, then
 * ends with commit or rollback before resume. resumeTran refuses to pop a child that has sessions
 * but never ended. The global-transaction methods begin, commit or roll back the shared
 * UserTransaction, and two of them notify registered callbacks.
 */
package com.wk.db;

import com.wk.db.datastore.UserTransactionHelper;
import com.wk.db.transaction.VFrameUserTransaction;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.util.ArrayList;

import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

public final class DBTransaction {

	private static final Log logger= LogFactory.getLog();
	
	/**
	 * Used only to detach and re-attach the JTA transaction when the root is replaced by a child
	 * and when that child is popped.
	 */
	private static TransactionManager tm;

    /**
     * Shared by every thread; the flag below records whether it is a VFrameUserTransaction so
     * start() can clear it.
     */
    private static UserTransaction ut;
    private static boolean is_vframe_user_transaction;

    /** 每个线程的当前事务，放在单元素数组中以便原地替换 */
	private final static ThreadLocal<DBTransaction[]> trans = new ThreadLocal<DBTransaction[]>() {

		@Override
		protected DBTransaction[] initialValue() {
			// Each thread begins with a root that has no parent, no detached JTA transaction and
			// no owning handle.
			return new DBTransaction[] {new DBTransaction()};
		}
		
	};

	/**
	 * JTA transaction detached when this child was created; null for the root or when no
	 * TransactionManager is set, and handed back by resumeTran.
	 */
	private final Transaction suspend_tran;
	
	/**
	 * Non-null marks a child; resumeTran puts it back as the thread's current transaction.
	 */
	private final DBTransaction parent;
	
	/**
	 * Handle that owns the running transaction; null means not started, and commit, rollback and
	 * closeAllSession reset it to null.
	 */
	private SessionHandle control_handle;
	
	/**
	 * True only while this object has begun the shared UserTransaction, so repeated begins are
	 * skipped.
	 */
	private boolean ut_begined;
	
	/**
	 * Set by commit and rollback; resumeTran checks it before leaving a child that opened
	 * sessions.
	 */
	private boolean tran_ended;

	/**
	 * Starts at 1; each further suspend on an existing child adds one. Suspending twice from the
	 * root gives a child with count 2: the first resume drops it to 1 and stays in the child, the
	 * second pops to the parent.
	 */
	private int suspend_count = 1;
	
	/**
	 * Indexed by DBSource.getIndex(), so each data source has at most one session per transaction.
	 */
	private Session[] session_list = new Session[DBSource.getMaxDBSource()];
	
	private int session_count;
	
	/**
	 * One past the highest index ever filled; every scan stops here instead of walking the whole
	 * array.
	 */
	private int cur_max_session = 0;

    /**
     * Fired only by commitGlobalTransaction and rollbackGlobalTransaction; start() empties the
     * list.
     */
    private ArrayList<DBTransactionCallback> callbacks = new ArrayList<>();

    public void registerCallback(DBTransactionCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(DBTransactionCallback callback) {
        callbacks.remove(callback);
    }

    public void start(SessionHandle handle) {
	    if (handle == null) {
            throw new DBException("SYS_DB_START_TRAN_WITH_NULL_HANDLE")
                    .addScene("Thread", Thread.currentThread());
        }
	    // A transaction must be committed, rolled back or have its sessions closed (all of which
	    // null the handle) before it can start again.
	    if (control_handle != null) {
            throw new DBException("SYS_DB_START_TRAN_BEFOR_COMPLETE")
                    .addScene("Thread", Thread.currentThread());
        }
        this.control_handle = handle;
        this.callbacks.clear();
        // Only slots below cur_max_session can be filled, so clearing those empties the list.
        for (int i=0; i<cur_max_session; ++i) {
            session_list[i] = null;
        }
        cur_max_session = 0;
        this.session_count = 0;
        this.suspend_count = 1;
        this.tran_ended = false;
        this.ut_begined = false;
        // The UserTransaction is shared, so this also clears it for other threads.
        if (isVFrameUserTransaction()) {
            VFrameUserTransaction ut = (VFrameUserTransaction)DBTransaction.ut;
            ut.clear();
        }
    }

    public boolean started() {
        if (this.control_handle != null) {
            return true;
        }
        return false;
    }

	private DBTransaction() {
		this(null,null,null);
	}

	private DBTransaction(DBTransaction parent,Transaction tran,SessionHandle handle) {
		this.parent = parent;
		this.suspend_tran = tran;
		control_handle = handle;
	}

	public static TransactionManager getTransactionManager() {
		return tm;
	}

	/**
	 * A second call throws even with the same manager.
	 */
	public static void setTransactionManager(TransactionManager _tm) {
		if (tm != null) {
			throw new DBException("SYS_DB_TRANSACTION_MANAGER_CAN_ONLY_BE_SET_ONCE");
		}
		tm = _tm;
	}

	public static UserTransaction getUserTransaction() {
        return ut;
    }

	public static void setUserTransaction(UserTransaction _ut) {
		if (ut != null) {
			throw new DBException("SYS_DB_USER_TRANSACTION_CAN_ONLY_BE_SET_ONCE");
		}
		if (_ut instanceof VFrameUserTransaction) {
		    is_vframe_user_transaction = true;
        }
		ut = _ut;
    }

    public static boolean isVFrameUserTransaction() {
        return is_vframe_user_transaction;
    }

	/**
	 * Returns the child while the thread is suspended, otherwise the root.
	 */
	public static DBTransaction get() {
		return trans.get()[0];
	}

    /**
     * Runs work in a fresh child transaction. It rolls back on a RuntimeException, an Error or a
     * rollback-only session, and otherwise commits. A failed commit is rolled back and rethrown.
     * Resume runs even if rollback throws.
     */
    public static void doInNewTransaction(Runnable work) {
        SessionHandle handle = new SessionHandle();
        DBTransaction tran = suspend(handle);
        boolean success = true;
        try {
            work.run();
        } catch (RuntimeException | Error e) {
            success = false;
            throw e;
        } finally {
            try {
                if(!success || tran.isRollbackOnly()) {
                    tran.rollback(handle);
                } else {
                    try {
                        tran.commit(handle);
                    } catch (RuntimeException re) {
                        tran.rollback(handle);
                        throw re;
                    }
                }
            } finally {
                resume();
            }
        }
    }

	/**
	 * Idempotent within one transaction and always returns true.
	 */
	public boolean beginGlobalTransaction() {
		if (ut == null) {
			throw new DBException("SYS_DB_NULL_USER_TRANSACTION");
		}
		if (!ut_begined) {
			logger.dlog(Log.INFO,"Start global transaction");
			UserTransactionHelper.beginTransaction(ut);
			ut_begined = true;
		}
		return true;
	}

    public boolean isGlobalTransactionActive() {
        return ut_begined;
    }

	public void commitGlobalTransaction() {
		if (ut == null) {
			throw new DBException("SYS_DB_NULL_USER_TRANSACTION");
		}
		if (ut_begined) {
			logger.dlog(Log.INFO,"Commit global transaction");
			UserTransactionHelper.commit(ut);
			// If the commit throws, the flag stays true and no callback runs.
			ut_begined = false;
            for (DBTransactionCallback callback : callbacks) {
                callback.afterCommit();
            }
		}
	}

	/**
	 * While false, both *AndResume global methods do nothing. commitAndResume and
	 * rollbackAndResume clear it once a session reports a global transaction, so any such call
	 * during the rest of their loop is skipped; their finally sets it back.
	 */
	private boolean tryEndAndResume = true;

	/**
	 * Unlike commitGlobalTransaction, fires no callbacks and always begins a fresh UserTransaction
	 * afterwards.
	 */
	public void commitAndResumeGlobalTransaction() {
		if (tryEndAndResume) {
            if (ut == null) {
                throw new DBException("SYS_DB_NULL_USER_TRANSACTION");
            }
            if (ut_begined) {
                logger.dlog(Log.INFO, "Commit global transaction");
                UserTransactionHelper.commit(ut);
                ut_begined = false;
            }
            beginGlobalTransaction();
        }
	}

	public void rollbackGlobalTransaction() {
	    if (ut == null) {
            throw new DBException("SYS_DB_NULL_USER_TRANSACTION");
        }
        if (ut_begined) {
            logger.dlog(Log.INFO,"Rollback global transaction");
            UserTransactionHelper.rollback(ut);
            ut_begined = false;
            for (DBTransactionCallback callback : callbacks) {
                callback.afterRollback();
            }
        }
	}

	public void rollbackAndResumeGlobalTransaction() {
	    if (tryEndAndResume) {
            if (ut == null) {
                throw new DBException("SYS_DB_NULL_USER_TRANSACTION");
            }
            if (ut_begined) {
                logger.dlog(Log.INFO, "Rollback global transaction");
                UserTransactionHelper.rollback(ut);
                ut_begined = false;
            }
            beginGlobalTransaction();
        }
	}

	/**
	 * True when the handle owns the transaction or when nothing owns it yet.
	 */
	boolean isValidHandle(SessionHandle handle) {
		if (control_handle != handle && control_handle != null) {
			return false;
		}
		return true;
	}

	public boolean isRollbackOnly() {
        for (int i=0; i<cur_max_session; ++i) {
            Session session = session_list[i];
            if (session != null && session.isRollbackOnly()) {
                return true;
            }
        }
		return false;
	}

	/**
	 * A session on index 3 while cur_max_session is 1 raises it to 4. The session begins its own
	 * transaction under the given handle before it is returned.
	 */
	private Session newSession(DBSource dbsource,SessionHandle handle,DBTransaction tran) {
		Session session = new Session(dbsource,handle,this);
		int index = dbsource.getIndex();
		if (index >= cur_max_session) {
			cur_max_session = index+1;
		}
		session_list[index] = session;
		++session_count;
		session.beginTransaction(handle);
		return session;
	}

	public Session openSession(DBSource dbsource,SessionHandle handle) {
		int index = dbsource.getIndex();
		Session session = session_list[index];
		if (session != null && !session.isClosed()) {
			logger.dlog(Log.INFO,"Open session [{}]",session);
			return session;
		}
		// A missing or closed slot gets a new session; a null handle falls back to the owning
		// handle.
		session = newSession(dbsource,handle != null ? handle : control_handle,this);
		logger.dlog(Log.INFO,"New session [{}]",session);
		return session;
	}

	public void closeAllSession() {
		closeAllSession(null);
	}

	public void closeAllSession(SessionHandle handle) {
		closeAllSession(handle,false);
	}

	/**
	 * Does nothing when no sessions were counted. The finally clears the owner and count even if a
	 * close throws, but the closed sessions remain in their slots.
	 */
	public void closeAllSession(SessionHandle handle,boolean force) {
		if (session_count == 0) {
			return;
		}
		if (handle == null) {
			handle = control_handle;
		}
		try {
            for (int i=0; i<cur_max_session; ++i) {
				Session session = session_list[i];
				if (session != null && !session.isClosed()) {
					session.close(handle, force);
				}
			}
		}finally {
			control_handle = null;
			session_count = 0;
		}
	}

	/**
	 * Only forgets the session; it does not close it.
	 */
	public void closeSession(DBSource dbsource) {
		int index = dbsource.getIndex();
		Session session = session_list[index];
		if (session != null) {
			session_list[index] = null;
			--session_count;
			logger.dlog(Log.INFO,"Close session [{}]",session);
		}
	}

	/**
	 * Returns null both for a data source never opened and for one whose session has been closed.
	 */
	public Session getSession(DBSource dbsource) {
		int index = dbsource.getIndex();
		Session session = session_list[index];
		if (session == null) {
			logger.dlog(Log.INFO,"Get session is null");
			return null;
		}
		if (session.isClosed()) {
			logger.dlog(Log.INFO,"Get session is closed");
			return null;
		}
		logger.dlog(Log.INFO,"Get session [{}]",session);
		return session;
	}

	boolean noMoreSuspend() {
		if (suspend_count == 1) {
			return true;
		}
		return false;
	}

	public void commit() {
		commit(null);
	}

	/**
	 * Runs only when no extra suspend is pending and no session is rollback-only. Sessions commit
	 * in index order; if one fails, only that session is rolled back and the error is rethrown.
	 * Sessions committed earlier stay committed, and tran_ended stays false.
	 */
	public void commit(SessionHandle handle) {
		if (!noMoreSuspend()) {
			throw new DBException("SYS_DB_COMMIT_WITH_UNRESUMED_TRANSACTION");
		}
		if (isRollbackOnly()) {
			throw new DBException("SYS_DB_COMMIT_ROLLBACK_ONLY_TRAN");
		}
		for (int i=0; i<cur_max_session; ++i) {
			Session session = session_list[i];
			if (session != null && !session.isClosed()) {
				logger.debug("Trying commit session [{}]", session);
				try {
					session.commit(handle);
				} catch (RuntimeException te) {
					session.rollback(handle);
					throw te;
				}
			}
		}
		tran_ended = true;
	    control_handle = null;
	    ut_begined = false;
	}
	
	/**
	 * Commits each session but keeps the transaction open: the handle, tran_ended and ut_begined
	 * are left as they were.
	 */
	public void commitAndResume() {
		if (!noMoreSuspend()) {
			throw new DBException("SYS_DB_COMMIT_WITH_UNRESUMED_TRANSACTION");
		}
		if (isRollbackOnly()) {
			throw new DBException("SYS_DB_COMMIT_ROLLBACK_ONLY_TRAN");
		}
		try {
			for (int i=0; i<cur_max_session; ++i) {
				Session session = session_list[i];
				if (session != null && !session.isClosed()) {
					session.commitAndResume();
					if (session.isGlobalTransaction()) {
						tryEndAndResume = false;
					}
				}
			}
		}finally {
			tryEndAndResume = true;
		}
	}

	public void rollback() {
		rollback(null);
	}

	/**
	 * A session whose rollback throws is force-closed and the loop continues, so this always ends
	 * the transaction.
	 */
	public void rollback(SessionHandle handle) {
		if (!noMoreSuspend()) {
			throw new DBException("SYS_DB_ROLLBACK_WITH_UNRESUMED_TRANSACTION");
		}
		
		for (int i=0; i<cur_max_session; ++i) {
			Session session = session_list[i];
			if (session != null && !session.isClosed()) {
				try {
					session.rollback(handle);
				}catch (Throwable e) {
					session.close(handle,true);
				}
			}
		}
	
		tran_ended = true;
	    control_handle = null;
	    ut_begined = false;
	}
	
	public void rollbackAndResume() {
		if (!noMoreSuspend()) {
			throw new DBException("SYS_DB_ROLLBACK_WITH_UNRESUMED_TRANSACTION");
		}
		try {
			for (int i=0; i<cur_max_session; ++i) {
				Session session = session_list[i];
				if (session != null && !session.isClosed()) {
					session.rollbackAndResume();
					if (session.isGlobalTransaction()) {
						tryEndAndResume = false;
					}
				}
			}
		}finally {
			tryEndAndResume = true;
		}
	}

	public static DBTransaction suspend() {
		return suspend(null);
	}

	public static DBTransaction suspend(SessionHandle handle) {
		final DBTransaction[] tranobjs = trans.get();
		DBTransaction tranobj = tranobjs[0];
		final DBTransaction parent = tranobj.parent;
		Transaction tran = null;
		// The JTA transaction is detached only when the root is replaced; a repeated suspend on a
		// child leaves the manager alone.
		if (tm != null && parent == null) {
			try {
				tran = tm.suspend();
			} catch (Exception e) {
				throw new DBException("SYS_DB_JTA_SUSPEND_FAILED",e);
			}
	    }
		if (parent != null) {
			++tranobj.suspend_count;
		} else {
			// The new child replaces the root in the thread's array slot, with the root as its
			// parent.
			tranobjs[0] = tranobj = new DBTransaction(tranobj,tran,handle);
		}
		return tranobj;
	}

	public static void resume() {
		Transaction tran = resumeTran();
		// resumeTran returns non-null only when the last pending suspend pops the child, so inner
		// resumes never touch the manager.
		if (tm != null && tran != null) {
			try {
				tm.resume(tran);
			} catch (Exception e) {
				throw new DBException("SYS_DB_JTA_RESUME_FAILED",e);
			}
		}
	}

	private static Transaction resumeTran() {
		final DBTransaction[] tranobjs = trans.get();
		DBTransaction tranobj = tranobjs[0];
		final DBTransaction parent = tranobj.parent;
		if (parent == null) {
			throw new DBException("SYS_DB_RESUME_BEFORE_SUSPEND");
		}
		// Count after this resume: 0 means pop to the parent, a positive value means stay in the
		// child.
		int suspend_count = tranobj.suspend_count-1;
		if (suspend_count == 0) {
			// A child that opened sessions must have committed or rolled back before it can be
			// left.
			if (!tranobj.tran_ended && tranobj.session_count>0) {
				throw new DBException("SYS_DB_RESUME_BEFORE_COMMIT_OR_ROLLBACK");
			}
			--tranobj.suspend_count;
			tranobjs[0] = parent;
			return tranobj.suspend_tran;
		}
		// Guards a count that was already 0.
		if (suspend_count<0) {
			throw new DBException("SYS_DB_TOO_MANY_SUSPEND");
		}
		--tranobj.suspend_count;
		return null;
	}
	
}
