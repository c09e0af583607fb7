/*
 * Builds a c3p0 ComboPooledDataSource by reflection and hands it to BasicConnectionPool, which
 * does checkout and release. initProperties changes the DBSource Properties in place. It maps
 * generic or DBCP-style keys onto c3p0 property names, then BeanUtil copies the result onto the
 * data source. Any failure, including the c3p0 class not being found, is wrapped in a DBException
 * carrying the driver and URL.
 */
package com.wk.db.pool.impl.c3p0;

import com.wk.db.DBException;
import com.wk.db.DBSource;
import com.wk.db.pool.ConnectionPool;
import com.wk.db.pool.impl.BasicConnectionPool;
import com.wk.util.BeanUtil;
import com.wk.util.ClassUtil;

import java.util.Properties;

import javax.sql.DataSource;

public class C3p0ConnectionPool extends BasicConnectionPool implements ConnectionPool {

    public C3p0ConnectionPool(DBSource dbsource, String poolname){
        super(dbsource,poolname,createDataSource(dbsource.getProperties()));
    }

    public static DataSource createDataSource(java.util.Properties info){
        try{
            // Creating the class by name avoids a compile-time dependency on c3p0.
            DataSource ds=(DataSource)ClassUtil.forName("com.mchange.v2.c3p0.ComboPooledDataSource").newInstance();

            initProperties(ds,info);

            return ds;
        }catch(Exception e){
            throw new DBException("SYS_DB_CREATE_C3P0_DATASOURCE_FAIL", e).addScene("Driver", info.get("driverClass")).addScene("Url", info.get("jdbcUrl"));
        }
    }

    private static void initProperties(DataSource ds, Properties info) throws Exception{
        // Each convert fills the c3p0 name only when it is unset, so explicit c3p0 keys take
        // precedence over their aliases.
        convert(info, "driverClass", "driverClassName", "driver");
        convert(info, "jdbcUrl", "url");
        convert(info, "maxPoolSize", "max_conn_cache_size", "maxActive");
        convert(info, "minPoolSize", "min_conn_cache_size", "minPoolSize");
        convert(info, "overrideDefaultUser", "user");
        convert(info, "overrideDefaultPassword", "password");
        convert(info, "initialPoolSize", "initialSize");
        convert(info, "preferredTestQuery", "validationQuery");
        convert(info, "maxStatementsPerConnection", "max_pstmt_cache_size");
        convert(info, "testConnectionOnCheckout", "testOnBorrow");
        convert(info, "testConnectionOnCheckin", "testOnReturn");
        // An explicit maxIdleTime is kept. Otherwise max_conn_inactive_time is integer-divided by
        // 1000, so "60000" becomes "60", and non-numeric text becomes "0".
        String maxStr=info.getProperty("maxIdleTime");
        if(maxStr!=null && !maxStr.equals("")){
            info.put("maxIdleTime",maxStr);
        }else{
            String t=info.getProperty("max_conn_inactive_time");
            if(t!=null && !t.equals("")){
                int idl_time=str2int(t)/1000;
                t=String.valueOf(idl_time);
                info.put("maxIdleTime",t);
            }
        }
        convert(info, "idleConnectionTestPeriod", "idleConnectionTestPeriod");

        // A positive wait_time is copied to maxWait. A negative one sets checkoutTimeout to "0",
        // so "-5" gives 0. Zero, missing or non-numeric values set maxWait to "500".
        String s=info.getProperty("wait_time");
        int wait_time=str2int(s);
        if(wait_time>0){
            info.put("maxWait",s);
        }else if(wait_time<0){
            info.put("checkoutTimeout","0");
        }else{
            info.put("maxWait", "500");
        }
        BeanUtil.setProperty(ds,info);
    }

}
