package com.wk.db;

import java.sql.SQLException;

/**
 * Thrown when a SQL parameter cannot be found.
 */
public
class ParameterNotFoundException extends DBException {
    /**
     * Shared by both constructors. The second one also keeps the SQLException as the cause.
     */
    private static final String ERROR_CODE = "SYS_DB_PARAMETER_NOT_FOUND";

    public ParameterNotFoundException() {
        super(ERROR_CODE);
    }

    public ParameterNotFoundException(SQLException e) {
        super(ERROR_CODE, e);
    }
}
