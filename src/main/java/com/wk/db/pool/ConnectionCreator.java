/*
 * Declares a single method that opens and returns a new JDBC connection.
 */
package com.wk.db.pool;

import java.sql.Connection;

public interface ConnectionCreator {

    Connection create();


}
