/*
 * Reads a ResultSet one row at a time as iteration proceeds, and passes each row to a
 * SingleRowMapperHandler whose result becomes the next element. While the iterator is open, the
 * statement handler is registered with the session as unclosed. closeReally removes that
 * registration and closes the result set and then the statement.
 */
package com.wk.db;

import com.wk.db.dao.SingleRowMapperHandler;
import com.wk.db.dao.StmtHandler;
import com.wk.db.util.CloseUtil;
import com.wk.lang.IteratorBase;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Iterator manipulating intermediate results.
 * This iterator always uses ResultSet as intermediate results.
 */
class RSIterator<T> extends IteratorBase<T> implements DBIterator<T> {
    private static final Log logger = LogFactory.getLog();

    protected final Session session;
    protected final StmtHandler stmt;
    protected final SingleRowMapperHandler<T> rh;
    protected final ResultSet rs;
    private boolean hasNext = true;
    private int rownum = 1;

    public RSIterator(Session session, StmtHandler stmt,
        SingleRowMapperHandler<T> rh, ResultSet rs) {
        this.session = session;
        this.stmt = stmt;
        this.rh = rh;
        this.rs = rs;
        session.add_unclosed_stmt_handler(stmt);
    }

    protected T tryNext() {
        // Once the handler has returned BREAK, no further rows are read and null is returned.
        if (!hasNext) return null;
        try {
            long start = 0;
            long time = 0;
            // Timing is taken only when performance logging is enabled, so normal iteration skips
            // the clock calls.
            if (logger.isPerfEnabled())
                start = System.nanoTime();

            // Row numbers passed to the handler start at 1. A row that yields BREAK is still
            // returned, and only later rows are suppressed.
            if (rs.next() == false)
                return null;

            if (rh.handleRow(rs, this.rownum++) == RowHandler.BREAK) hasNext = false;
            if (logger.isPerfEnabled()) {
                time = System.nanoTime() - start;
                logger.plog("Get one row time:", time);
            }
        } catch (SQLException e) {
            throw new DBException("SYS_DB_SQL_QUERY_NEXT", e).addScene("RowHandler", rh);
        }
        return rh.getResult();
    }

    protected void closeReally() {
        session.remove_unclosed_stmt_handler(stmt);
        CloseUtil.close(rs);
        stmt.close();
    }
}
