/*
 * Database exception for a closed connection, carrying the fixed code SYS_DB_CONNECTION_CLOSED and
 * the connection as scene data.
 */
package com.wk.db;

import java.sql.Connection;

public class ConnectionClosedException
    extends DBException
{
    private static final String ERRCODE = "SYS_DB_CONNECTION_CLOSED";

    public ConnectionClosedException(Connection conn)
    {
        super(ERRCODE);
        this.addScene("Connection", conn);
    }
}
