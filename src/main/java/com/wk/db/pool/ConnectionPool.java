/*
 * Pairs getting a JDBC connection with handing it back once the caller is done with it.
 */
package com.wk.db.pool;

import java.sql.Connection;

public interface ConnectionPool {

    public Connection getConnection();
    public void closeConnection(Connection conn);
}
