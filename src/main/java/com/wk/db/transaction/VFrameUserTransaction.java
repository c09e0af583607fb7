/*
 * Implements UserTransaction directly over JDBC connections: enlisted connections lose auto-commit
 * and are committed or rolled back together. State lives in a TranInfo per thread, held in a
 * ThreadLocal owned by each instance, so enlist, begin, commit and rollback must use the same
 * instance on the same thread. Neither commit nor rollback empties the list. Only clear resets the
 * rollback mark, so clear is needed before the thread's state is reused.
 */
package com.wk.db.transaction;

import com.wk.db.DBException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

public class VFrameUserTransaction implements UserTransaction {
	static class TranInfo {
		ArrayList<Connection> conn_list = new ArrayList<Connection>();
		/**
		 * Starts as STATUS_NO_TRANSACTION until begin, commit, rollback or setRollbackOnly changes
		 * it.
		 */
		int status = Status.STATUS_NO_TRANSACTION;
		boolean isRollback;
	}

	private ThreadLocal<TranInfo> trans = new ThreadLocal<TranInfo>() {
		protected TranInfo initialValue() {
			return new TranInfo();
		}
	};

	public void clear() {
		TranInfo tran = trans.get();
		tran.conn_list.clear();
		tran.isRollback = false;
		tran.status = Status.STATUS_NO_TRANSACTION;
	}

	public void delistAll() {
		TranInfo tran = trans.get();
		tran.conn_list.clear();
	}

	public void enlist(Connection conn) {
		try {
			// Auto-commit is switched off so statements wait for commit or rollback. If that
			// fails, a DBException is thrown and the connection is not added.
			conn.setAutoCommit(false);
		} catch (SQLException sqle) {
			throw new DBException("SYS_DB_CANNOT_SET_AUTOCOMMIT", sqle);
		}
		ArrayList<Connection> conn_list = trans.get().conn_list;
		// The list allows duplicates, so a connection enlisted twice is committed twice.
		conn_list.add(conn);
	}

	public void delist(Connection conn) {
		ArrayList<Connection> conn_list = trans.get().conn_list;
		// Removes only the first entry equal to conn. An absent connection is ignored.
		conn_list.remove(conn);
	}

	public void begin() throws SystemException {
		TranInfo tran = trans.get();
		tran.status = Status.STATUS_ACTIVE;
	}

	public void commit() throws RollbackException, SystemException {
		TranInfo tran = trans.get();
		// A rollback-only mark rolls back every enlisted connection, then reports it with
		// RollbackException instead of committing.
		if (tran.isRollback) {
			rollback();
			throw new RollbackException("Transaction marked rollback only, rolled back!");
		}
		ArrayList<Connection> conn_list = tran.conn_list;
		try {
			// Connections commit in enlistment order. If one throws, those before it stay
			// committed, the rest are skipped and the status is left unchanged.
			for (Connection conn : conn_list) {
				conn.commit();
			}
			tran.status = Status.STATUS_COMMITTED;
		} catch (SQLException sqle) {
			throw new SystemException("Commit failed!");
		}
	}

	public void rollback() throws SystemException {
		TranInfo tran = trans.get();
		ArrayList<Connection> conn_list = tran.conn_list;
		try {
			for (Connection conn : conn_list) {
				conn.rollback();
			}
			tran.status = Status.STATUS_ROLLEDBACK;
		} catch (SQLException sqle) {
			throw new SystemException("Rollback failed!");
		}
	}

	public void setRollbackOnly() {
		TranInfo tran = trans.get();
		tran.isRollback = true;
		tran.status = Status.STATUS_MARKED_ROLLBACK;
	}

	public int getStatus() {
		TranInfo tran = trans.get();
		return tran.status;
	}

	/**
	 * The timeout has no effect.
	 */
	public void setTransactionTimeout(int timeout) {
	}
}
