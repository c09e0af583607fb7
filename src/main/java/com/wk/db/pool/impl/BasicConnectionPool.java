/*
 * Base for pools backed by a DataSource that a subclass has already built and configured before
 * calling the constructor. getConnection delegates to that DataSource, and closeConnection closes
 * the connection it was given. A failure to obtain a connection becomes a DBException tagged with
 * the pool name and the driverClass and jdbcUrl properties. Close failures are only logged. The
 * static helpers let subclasses rewrite configuration properties into the names a pool library
 * expects before applying them.
 */
package com.wk.db.pool.impl;

import com.wk.db.DBException;
import com.wk.db.DBSource;
import com.wk.db.pool.ConnectionPool;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

public abstract class BasicConnectionPool implements ConnectionPool{

    private static final Log logger = LogFactory.getLog();

    protected final DBSource dbsource;

    protected final String poolname;

    protected final DataSource ds;

    public BasicConnectionPool(DBSource dbsource, String poolname, DataSource ds){
        this.dbsource = dbsource;
        this.poolname = poolname;
        this.ds = ds;
    }

    @Override
    public Connection getConnection() {

        try {
            return ds.getConnection();
        } catch (SQLException ex) {
            throw new DBException("SYS_DB_CREATE_DBCONN_FAIL", ex).addScene("Pool", poolname).addScene("Driver", dbsource.getProperties().get("driverClass")).addScene("Url", dbsource.getProperties().get("jdbcUrl"));
        }
    }

    @Override
    public void closeConnection(Connection conn) {
        try{
            conn.close();
        }catch(SQLException ex){
            logger.error("Close db connection error", ex);
        }
    }

    protected static void convert(Properties info, String key1, String key2){
        convert(info, key1, key2, null);
    }

    /**
     * Fills key1 from key2, or else from key3, only when key1 is null; an empty string counts as
     * set. With driverClass and driverClassName unset and driver "x", driverClass becomes "x", and
     * the alias keys stay in place.
     */
    protected static void convert(Properties info, String key1, String key2, String key3){
        String s = info.getProperty(key1);
        if(s==null){
            s = info.getProperty(key2);
            if(s!=null){
                info.setProperty(key1, s);
            }else if(key3!=null){
                s = info.getProperty(key3);
                if(s!=null){
                    info.setProperty(key1, s);
                }
            }
        }

    }

    /**
     * Null, empty or non-numeric text all give 0, so a caller cannot tell "0" from bad input:
     * "abc" gives 0 and "-1" gives -1.
     */
    protected static int str2int(String s){
        if(s==null || s.equals("")){
            return 0;
        }
        int i = 0;
        try{
            i=Integer.parseInt(s);
        }catch(NumberFormatException nfe){
        }
        return i;
    }

}
