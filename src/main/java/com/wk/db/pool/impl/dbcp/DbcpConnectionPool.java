/*
 * Builds a Commons DBCP BasicDataSource by reflection and renames generic keys in the shared
 * Properties to DBCP's names. It then applies them with BeanUtil and passes the data source to
 * BasicConnectionPool. A construction failure becomes a DBException reporting driverClassName, or
 * driver when that is unset, and url.
 */
package com.wk.db.pool.impl.dbcp;

import com.wk.db.DBException;
import com.wk.db.DBSource;
import com.wk.db.pool.ConnectionPool;
import com.wk.db.pool.impl.BasicConnectionPool;
import com.wk.util.BeanUtil;
import com.wk.util.ClassUtil;

import java.util.Properties;

import javax.sql.DataSource;

public class DbcpConnectionPool extends BasicConnectionPool implements ConnectionPool {

    public DbcpConnectionPool(DBSource dbsource, String poolname){
        super(dbsource,poolname,createDataSource(dbsource.getProperties()));
    }

    public static DataSource createDataSource(java.util.Properties info){
        try{
            DataSource ds=(DataSource)ClassUtil.forName("org.apache.commons.dbcp.BasicDataSource").newInstance();

            initProperties(ds,info);

            return ds;
        }catch(Exception e){
            throw new DBException("SYS_DB_CREATE_DBCP_DATASOURCE_FAIL", e).addScene("Driver", info.getProperty("driverClassName", info.getProperty("driver"))).addScene("Url", info.get("url"));
        }
    }

    private static void initProperties(DataSource ds, Properties info) throws Exception{
        convert(info, "driverClassName", "driver");
        convert(info, "username", "user");
        convert(info, "maxActive", "max_conn_cache_size");

        // Set every time, so callers can reach the driver's own connection behind DBCP's pooled
        // wrapper.
        info.put("accessToUnderlyingConnectionAllowed", "true");

        String s=info.getProperty("max_pstmt_cache_size");
        int max_pstmt_cache_size=str2int(s);
        // Statement pooling is switched on only for a positive size: "20" sets
        // maxOpenPreparedStatements to 20 and poolPreparedStatements to true.
        if(max_pstmt_cache_size>0){
            info.put("maxOpenPreparedStatements",s);
            info.put("poolPreparedStatements","true");
        }

        s=info.getProperty("wait_time");
        int wait_time=str2int(s);
        // Any nonzero wait_time, including a negative one, is copied as is. Zero or unparsable
        // text gives "500".
        if(wait_time!=0){
            info.put("maxWait",s);
        }else{
            info.put("maxWait", "500");
        }

        BeanUtil.setProperty(ds,info);
    }

}
