/*
 * Caches one ConnectionPool per key, built from a DBSource and a pool name, and creates each pool
 * the first time it is asked for. get builds the key and checks the shared map. If the pool is
 * missing, it rechecks under a class-wide lock before calling createPool, so callers racing on the
 * first request share one instance. A null, empty or "nopool" name gives a plain creator that
 * opens a new connection on every call, either through a JNDI data source or through a driver URL.
 * "vframe", "c3p0" and "dbcp" select pooled implementations.
 */
package com.wk.db.pool;

import com.wk.Controller;
import com.wk.db.DBException;
import com.wk.db.DBSource;
import com.wk.db.pool.impl.DataSourceConnectionCreator;
import com.wk.db.pool.impl.DriverConnectionCreator;
import com.wk.db.pool.impl.c3p0.C3p0ConnectionPool;
import com.wk.db.pool.impl.dbcp.DbcpConnectionPool;
import com.wk.db.pool.impl.vframe.VFrameConnectionPool;

import java.util.concurrent.ConcurrentHashMap;

public class ConnectionPoolFactory {

    private static final ConcurrentHashMap<String, ConnectionPool> pools = new ConcurrentHashMap<String, ConnectionPool>();

    static{
        // Emptying the map on unload means a later get builds fresh pools instead of reusing old
        // ones.
        Controller.registerUnload(new Runnable(){
            public void run(){
                pools.clear();
            }
        });
    }

    public static ConnectionPool get(DBSource dbsource, String poolname)  {
        String key = createKey(dbsource, poolname);
        ConnectionPool pool = pools.get(key);
        if(pool==null){
            synchronized(ConnectionPoolFactory.class){
                // The second lookup catches a pool that another thread stored between the first
                // check and taking the lock, so createPool runs once per key.
                pool = pools.get(key);
                if(pool==null){
                    pool = createPool(dbsource, poolname);
                    pools.put(key, pool);
                }
            }
        }
        return pool;
    }


    private static String createKey(DBSource dbsource, String poolname){
        // Keys are plain joins with no separator, and a null part becomes "null": driver "d", url
        // "u" and user null give "dunull".
        String key = "";
        if(poolname==null || "".equals(poolname) || "nopool".equals(poolname)){
            if(dbsource.isUseDataSource()){
                key = dbsource.getDataSource() + dbsource.getUser();
            }else{
                key = dbsource.getDriver() + dbsource.getUrl() + dbsource.getUser();
            }
        }else{
            key = dbsource.getPoolname() + dbsource.getUrl() + dbsource.getUser();
        }
        return key;
    }

    private static ConnectionPool createPool(DBSource dbsource, String poolname){
        if(poolname==null || "".equals(poolname) || "nopool".equals(poolname)){
            if(dbsource.isUseDataSource()){
                return new DataSourceConnectionCreator(dbsource.getDataSource(),dbsource.getUser(), dbsource.getDbSecurity());
            }else{
                return new DriverConnectionCreator(dbsource.getDriver(),dbsource.getUrl(),dbsource.getUser(), dbsource.getDbSecurity());
            }
        }
        if("vframe".equals(poolname)){
            return new VFrameConnectionPool(dbsource, poolname);
        }
        if("c3p0".equals(poolname)){
            return new C3p0ConnectionPool(dbsource,poolname);
        }
        if("dbcp".equals(poolname)){
            return new DbcpConnectionPool(dbsource, poolname);
        }
        // Any other pool name fails with a DBException that records the name.
        throw new DBException("SYS_DB_UNKNOW_CONNECTION_POOL").addScene("PoolName", poolname);
    }

}
