/*
 * Sets up a fixed-size object pool of PoolableConnection from a data source's properties and lends
 * connections out of it. The constructor reads sizing, wait and lifetime settings, picks a
 * DataSource-based or driver-based raw connection creator, and gives one PoolableConnectionCreator
 * to the pool as both creator and listener before linking it back to the pool. getConnection
 * borrows a pooled connection and wraps it again in DelegateConnection, and closeConnection closes
 * whatever it receives, logging rather than throwing on SQLException.
 */
package com.wk.db.pool.impl.vframe;

import com.wk.db.DBSource;
import com.wk.db.pool.ConnectionCreator;
import com.wk.db.pool.ConnectionPool;
import com.wk.db.pool.impl.DataSourceConnectionCreator;
import com.wk.db.pool.impl.DriverConnectionCreator;
import com.wk.db.util.DelegateConnection;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.pool.FixedObjectPool;
import com.wk.pool.ObjectPool;
import com.wk.util.GBKProperties;

import java.sql.Connection;
import java.sql.SQLException;

public class VFrameConnectionPool implements ConnectionPool {
    private static final Log logger = LogFactory.getLog();
    
    private final DBSource dbsource;
    private final String name;
    private final ObjectPool<PoolableConnection> pool;
    
    public VFrameConnectionPool(DBSource dbsource, String name) {
        this.dbsource = dbsource;
        this.name = name;
        
        GBKProperties props = new GBKProperties(dbsource.getProperties());
        // Several settings accept either of two property names; max_active defaults to -1 and
        // min_active to 0, and the time settings default to -1 except the inactive limit, which
        // defaults to 300000 (5*60*1000).
        int max_active = props.getInt("max_conn_cache_size", "maxActive", -1);
        int min_active = props.getInt("min_conn_cache_size", "minActive", 0);
        boolean thread_affinity = props.getBoolean("thread_affinity", false);
        long wait_time = props.getInt("waitTime","wait_time", 5000);
        long max_conn_live_time = props.getTimeInterval("max_conn_live_time", -1L);
        long max_conn_idle_time = props.getTimeInterval("max_conn_idle_time", -1L);
        long max_conn_inactive_time = props.getTimeInterval("max_conn_inactive_time", 5*60*1000L);
        long conn_check_interval = props.getTimeInterval("conn_check_interval", -1L);
        
        ConnectionCreator real_creator = getConnctionCreator(dbsource);
        PoolableConnectionCreator creator = new PoolableConnectionCreator(dbsource, real_creator, props);
        pool = new FixedObjectPool<PoolableConnection>(dbsource.getName() + " connection pool", creator, creator, max_active , min_active , thread_affinity, wait_time, 
                conn_check_interval, max_conn_live_time, max_conn_idle_time, max_conn_inactive_time);

        // The pool needs the creator to be built, so the creator's back reference can only be set
        // once the pool exists.
        creator.setPool(pool);
    }

    
    public Connection getConnection() {
        Connection conn = pool.borrowObject();
        // Callers get this extra wrapper rather than the PoolableConnection itself.
        return new DelegateConnection(conn);
    }

    
    public void closeConnection(Connection conn) {
        try {
            conn.close();
        }
        catch (SQLException ex) {
            logger.error("Close db connection error", ex);
        }
    }
    
    
    private static ConnectionCreator getConnctionCreator(DBSource dbsource) {
        // isUseDataSource chooses between a configured DataSource and a driver with a URL; both
        // receive the same user and security settings.
        if (dbsource.isUseDataSource()) {
            return new DataSourceConnectionCreator(dbsource.getDataSource(), dbsource.getUser(), dbsource.getDbSecurity());
        }
        else {
            return new DriverConnectionCreator(dbsource.getDriver(), dbsource.getUrl(), dbsource.getUser(), dbsource.getDbSecurity());
        }
    }

}
