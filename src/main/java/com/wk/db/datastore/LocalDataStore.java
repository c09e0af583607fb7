/*
 * Runs a local JDBC transaction on the connection held by DataStore, tracked by two flags.
 * isActive means a transaction was requested, and isBegined means auto-commit was really switched
 * off on a connection. If beginTransaction is called with no connection yet, it only records the
 * request, and afterCreateConnection completes it once a connection exists. commit and rollback
 * clear both flags. When nothing was really begun, they only drop a pending request, or throw if
 * none was pending. afterClose clears the flags too.
 */
package com.wk.db.datastore;

import com.wk.db.ConnectionClosedException;
import com.wk.db.DBException;
import com.wk.db.DBSource;
import com.wk.db.DBTransaction;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;

public class LocalDataStore extends DataStore {

  private static final Log logger = LogFactory.getLog();

  public LocalDataStore(DBSource dbsource, DBTransaction tranobj) {
    super(dbsource, tranobj);
  }

  /**
   * Set together with isBegined by the three setters below; isActive with isBegined false means
   * "requested but not yet applied to a connection".
   */
  private boolean isActive = false;
  private boolean isBegined = false;

  
  @Override
  protected void afterCreateConnection(Connection conn) {
    // A request made before the connection existed is begun now. Otherwise auto-commit is still
    // turned off, so statements on a new connection are never committed automatically.
    if (needBegin()) {
      beginTransaction();
    } else {
      try {
        conn.setAutoCommit(false);
      } catch (SQLException ex) {
        throw new DBException("SYS_DB_CANNOT_SET_AUTOCOMMIT", ex).addScene("driver",
            dbsource.getDriver()).addScene("url", dbsource.getUrl());
      }
    }
  }

  @Override
  public boolean beginTransaction() {
    // A second call after a real begin is a no-op that still returns true.
    if (isActiveBegin())
      return true;
    if (conn != null) {
      try {
        logger.dlog(Log.INFO, "Start local transaction");
        conn.setAutoCommit(false);
        setActive();
      } catch (SQLException ex) {
        throw new DBException("SYS_DB_SET_AUTOCOMMIT_FAIL", ex);
      }
    } else {
      // No connection yet: remember the request so afterCreateConnection can apply it.
      setActiveNotBegin();
    }
    return true;
  }

  @Override
  public boolean isActive() {
    return isActive;
  }

  @Override
  public void commit() {
    // Pending request only: there is nothing to commit on the database, so the request is just
    // cleared. With nothing pending at all, commit is an error.
    if (!isBegined) {
      if (!isActive)
        throw new DBException("SYS_DB_COMMIT_INACTIVE_TRAN");
      setNotActive();
      return;
    }

    if (conn != null) {
      // This throws before setNotActive, so both flags stay set when the connection is closed.
      if (isConnClosed(conn))
        throw new ConnectionClosedException(conn);

      try {
        logger.plog("Commit local transaction");
        conn.commit();
      } catch (SQLException ex) {
        throw new DBException("SYS_DB_COMMIT_FAIL", ex);
      }
    }
    setNotActive();
  }

  @Override
  public void rollback(java.sql.Savepoint sp) {
    if (!isBegined) {
      if (!isActive)
        throw new DBException("SYS_DB_ROLLBACK_INACTIVE_TRAN");
      setNotActive();
      return;
    }

    // Unlike commit, a missing or closed connection is passed over silently, and the flags are
    // still cleared below.
    if (conn != null && !isConnClosed(conn)) {
      try {
        logger.plog("Rollback local transaction");
        // A null savepoint rolls back the whole transaction; otherwise only the work after sp is
        // undone.
        if (sp == null) {
          conn.rollback();
        } else {
          conn.rollback(sp);
        }
      } catch (SQLException ex) {
        throw new DBException("SYS_DB_ROLLBACK_FAIL", ex);
      }
    }
    setNotActive();
  }


  @Override
  protected void afterClose() {
    // Closing the connection ends any requested or begun transaction state.
    setNotActive();
  }
  
  private void setActive() {
    isActive = true;
    isBegined = true;
  }

  private void setActiveNotBegin() {
    isActive = true;
    isBegined = false;
  }

  private void setNotActive() {
    isActive = false;
    isBegined = false;
  }

  /** 判断是否需要开始transaction */
  private boolean needBegin() {
    if (isActive && !isBegined) {
      return true;
    }
    return false;
  }

  private boolean isActiveBegin() {
    if (isActive && isBegined) {
      return true;
    }
    return false;
  }

}
