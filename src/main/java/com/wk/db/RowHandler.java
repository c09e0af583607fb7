/*
 * Per-row callback for result processing, with a State result of BREAK or CONTINUE. State has a
 * private constructor, so these two instances are the only ones, and callers such as RSIterator
 * compare them with ==.
 */
package com.wk.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Handler called for each row in a ResultSet.
 */
public 
abstract class RowHandler {
    public static final State BREAK = State.BREAK;
    public static final State CONTINUE = State.CONTINUE;

    public abstract RowHandler.State handleRow(ResultSet rs, int rownum) throws SQLException;


    public static class State {
        int state;

        private State(int state) {
            this.state = state;
        }

        static final State BREAK = new State(1);
        static final State CONTINUE = new State(2);
    }
}
