/*
 * Receives notice after DBTransaction finishes its global transaction.
 */
package com.wk.db;

public interface DBTransactionCallback {
    void afterCommit();
    void afterRollback();
}
