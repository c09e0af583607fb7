/*
 * Maps JDBC SQLExceptions onto the program's DBException types by SQLState class, and reads the
 * error code and SQLState from the first exception in the next-exception chain that carries one.
 */
package com.wk.db.util;

import com.wk.db.ConstraintViolationException;
import com.wk.db.DBException;
import com.wk.db.InvalidParameterException;
import com.wk.db.SQLSyntaxErrorException;

import java.sql.SQLException;

public final class SQLExceptionHelper {
	private SQLExceptionHelper() {
	}

	/**
	 * The first SQLState found along the chain picks the type: class 42 gives a syntax error, 22
	 * an invalid parameter, 23 a constraint violation; no state or any other class falls back to a
	 * plain DBException carrying the message.
	 */
	public static DBException convertSQLException(String message, SQLException sqlException) {
		String sqlstate = getSQLState(sqlException);
		if (sqlstate != null) {
			if (sqlstate.startsWith("42"))
				return new SQLSyntaxErrorException(sqlException);
			if (sqlstate.startsWith("22"))
				return new InvalidParameterException(sqlException);
			if (sqlstate.startsWith("23"))
				return new ConstraintViolationException(sqlException);
		}
		return new DBException(message, sqlException);
	}

	/**
	 * Walks the chain until it finds a nonzero code; returns 0 if every link reports 0.
	 */
	public static int getErrorCode(SQLException sqlException) {
		int errorCode = sqlException.getErrorCode();
		SQLException next = sqlException.getNextException();
		while ((errorCode == 0) && (next != null)) {
			errorCode = next.getErrorCode();
			next = next.getNextException();
		}
		return errorCode;
	}

	public static String getSQLState(SQLException sqlException) {
		String sqlState = sqlException.getSQLState();
		SQLException next = sqlException.getNextException();
		while ((sqlState == null) && (next != null)) {
			sqlState = next.getSQLState();
			next = next.getNextException();
		}
		return sqlState;
	}

	/**
	 * The first two characters of the SQLState, such as "23" from "23505"; a null or one-character
	 * state is returned unchanged.
	 */
	public static String getSQLStateClassCode(SQLException sqlException) {
		String sqlState = getSQLState(sqlException);
		if ((sqlState == null) || (sqlState.length() < 2)) {
			return sqlState;
		} else {
			return sqlState.substring(0, 2);
		}
	}
}
