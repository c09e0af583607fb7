/*
 * Builds, checks and tears down PoolableConnection objects for a generic object pool, acting as
 * both its creator and its borrow/return listener. create opens a raw connection through the given
 * ConnectionCreator and wraps it with the configured statement cache size; destroy clears that
 * cache and closes the raw connection. onBorrow can run a test query before registering the
 * connection with the resource manager, and onReturn unregisters it. The constructor settles once
 * whether borrow testing is possible, falling back to the dialect's test SQL when none is
 * configured.
 */
package com.wk.db.pool.impl.vframe;

import com.wk.db.DBException;
import com.wk.db.DBSource;
import com.wk.db.pool.ConnectionCreator;
import com.wk.db.util.CloseUtil;
import com.wk.lang.Future;
import com.wk.lang.FutureImpl;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.pool.ObjectPool;
import com.wk.pool.PoolObjectCreator;
import com.wk.pool.PoolObjectListener;
import com.wk.resource.impl.ResourceManagerImpl;
import com.wk.util.GBKProperties;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PoolableConnectionCreator implements PoolObjectCreator<PoolableConnection>, PoolObjectListener<PoolableConnection> {
    private static final Log logger = LogFactory.getLog();

    private final DBSource dbsource;
    private final ConnectionCreator creator;
    private final int max_pstmt_cache_size;
    private final boolean test_conn_on_borrow;
    private final String test_conn_sql;
    private ObjectPool<PoolableConnection> pool;

    public PoolableConnectionCreator(DBSource dbsource, ConnectionCreator creator, GBKProperties props) {
        this.dbsource = dbsource;
        this.creator = creator;
        // Defaults to 200; a value of zero or less turns off statement caching in
        // PoolableConnection.
        max_pstmt_cache_size = props.getInt("max_pstmt_cache_size", 200);
        boolean test_conn_on_borrow = props.getBoolean("test_conn_on_borrow", true);
        String test_conn_sql = props.getString("test_conn_sql");
        if (test_conn_sql == null || test_conn_sql.equals("")) {
            if (dbsource.getDialect() != null) {
                test_conn_sql = dbsource.getDialect().getConnTestSql();
            }
        }
        // Testing on borrow needs a query: if neither the property nor the dialect gives non-empty
        // SQL, test_conn_on_borrow is forced false whatever was configured.
        if (test_conn_sql == null || test_conn_sql.equals("")) {
            this.test_conn_sql = null;
            this.test_conn_on_borrow = false;
        } else {
            this.test_conn_sql = test_conn_sql;
            this.test_conn_on_borrow = test_conn_on_borrow;
        }
    }

    void setPool(ObjectPool<PoolableConnection> pool) {
        this.pool = pool;
    }

    public Future<PoolableConnection> create() {
        // The future is completed before it is returned, so callers never wait on it; an exception
        // from creator.create propagates instead of being set on the future.
        FutureImpl<PoolableConnection> future = new FutureImpl<PoolableConnection>();
        Connection conn = creator.create();
        logger.info("Create db connection [{}]", conn);
        PoolableConnection poolable_conn = new PoolableConnection(conn, max_pstmt_cache_size);
        future.set(poolable_conn);
        return future;
    }

    protected boolean isConnClosed(Connection conn) {
        // A driver error while asking counts as closed, so callers treat the connection as
        // unusable.
        try {
            return conn.isClosed();
        } catch (SQLException e) {
            return true;
        }
    }

    public void destroy(PoolableConnection obj) {
        Connection conn = obj.getConnection();
        try {
            // Cached statements are destroyed before the connection they belong to is closed.
            obj.clearStatementCache();

            if (!isConnClosed(conn)) {
                // Uncommitted work is rolled back before closing. If the rollback fails, the
                // connection is still closed and the failure is logged.
                try {
                    conn.rollback();
                } finally {
                    conn.close();
                }
            }
            logger.info("Destroy db connection [{}]", conn);
        } catch (SQLException e) {
            logger.error("Destroy db connection [{}] failed", conn, e);
        }
        // Unregistering runs even when closing failed, undoing the register done in onBorrow.
        ResourceManagerImpl.getInstance().unregister(obj);
    }

    public boolean onBorrow(PoolableConnection obj, boolean new_obj) {
        Connection conn = obj.getConnection();
        logger.info("Borrow db connection [{}]", conn);
        // A brand-new connection skips the closed check; a reused one that is already closed is
        // rejected by returning false.
        if (!new_obj && isConnClosed(obj)) {
            return false;
        }

        boolean valid = true;
        if (test_conn_on_borrow) {
            Statement stmt = null;
            ResultSet rs = null;
            try {
                stmt = conn.createStatement();
                rs = stmt.executeQuery(test_conn_sql);
            } catch (SQLException e) {
                // On a brand-new connection a failing test is raised as a DBException naming the
                // data source and SQL; on a reused connection it is logged and the connection is
                // only marked invalid.
                if (new_obj) {
                    throw new DBException("SYS_DB_MAYBE_CONN_TEST_SQL_INVALID", e).addScene("DBSource", dbsource).addScene("SQL", test_conn_sql);
                } else {
                    logger.warn("Connection [{}] is invalid", conn, e);
                    valid = false;
                }
            } finally {
                CloseUtil.close(stmt);
                CloseUtil.close(rs);
            }
        }
        if (valid) {
            // Only connections that pass are registered with the resource manager; onReturn and
            // destroy unregister them.
            ResourceManagerImpl.getInstance().register(obj);
        }
        return valid;
    }

    public boolean onReturn(PoolableConnection obj) {
        logger.info("Return db connection [{}]", obj.getConnection());
        ResourceManagerImpl.getInstance().unregister(obj);
        // The result is true only while the wrapped connection is still open.
        return !isConnClosed(obj);
    }

    public boolean onCheck(PoolableConnection obj) {
        // Periodic checks always pass.
        return true;
    }

}
