/*
 * Static wrappers around a JTA UserTransaction that turn its checked exceptions into the project's
 * DB exceptions, each with a message key. commit and rollback require STATUS_ACTIVE first.
 */
package com.wk.db.datastore;

import com.wk.db.DBException;
import com.wk.db.DBTransactionException;

import javax.transaction.Status;
import javax.transaction.UserTransaction;

public class UserTransactionHelper {

  public static void beginTransaction(UserTransaction ut) {
    try {
      ut.begin();
    } catch (Exception ex) {
      throw new DBTransactionException("SYS_DB_BEGIN_TRANSACTION_FAIL", ex);
    }
  }

  public static void commit(UserTransaction ut) {
    try {
      // The DBException thrown here is itself caught below and rewrapped as
      // SYS_DB_COMMIT_TRANSACTION_FAIL.
      if (ut.getStatus() != Status.STATUS_ACTIVE)
        throw new DBException("SYS_DB_COMMIT_NON_ACTIVE_TRAN");
      ut.commit();
    } catch (Exception ex) {
      throw new DBException("SYS_DB_COMMIT_TRANSACTION_FAIL", ex);
    }
  }

  public static void rollback(UserTransaction ut) {
    try {
      // As in commit, this DBException is caught below and rewrapped under the rollback-fail key.
      if (ut.getStatus() != Status.STATUS_ACTIVE)
        throw new DBException("SYS_DB_ROLLBACK_NON_ACTIVE_TRAN");
      ut.rollback();
    } catch (Exception ex) {
      throw new DBException("SYS_DB_ROLLBACK_TRANSACTION_FAIL", ex);
    }
  }

  public static boolean isActive(UserTransaction ut) {
    try {
      // Any status other than STATUS_ACTIVE, such as marked-for-rollback, gives false.
      if (ut.getStatus() == Status.STATUS_ACTIVE)
        return true;
      return false;
    } catch (Exception ex) {
      throw new DBException("SYS_DB_GET_TRANSACTION_STATUS_FAIL", ex);
    }
  }

}
