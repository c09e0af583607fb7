/*
 * Database exception fixed to the code SYS_DB_SQL_SYNTAX_ERROR, optionally wrapping the
 * SQLException that caused it.
 */
package com.wk.db;

import java.sql.SQLException;

public class SQLSyntaxErrorException extends DBException {
    private final static String ERROR_CODE = "SYS_DB_SQL_SYNTAX_ERROR";

    public SQLSyntaxErrorException() {
        super(ERROR_CODE);
    }

    public SQLSyntaxErrorException(SQLException e) {
        super(ERROR_CODE, e);
    }
}
