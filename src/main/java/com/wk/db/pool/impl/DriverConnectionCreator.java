/*
 * Serves as an unpooled ConnectionPool that opens a fresh DriverManager connection on each
 * getConnection call. The constructor loads the driver class by name and fails at once with a
 * DBException if it cannot. create connects with the URL alone when no user is set, and otherwise
 * with the user and the current DBSecurity password. On SQLException it refreshes the password and
 * throws CreateConnectionException. That exception records "xxxxxx" in place of the real password.
 */
package com.wk.db.pool.impl;

import com.wk.db.CreateConnectionException;
import com.wk.db.DBException;
import com.wk.db.DBSecurity;
import com.wk.db.pool.ConnectionCreator;
import com.wk.db.pool.ConnectionPool;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.ClassUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DriverConnectionCreator implements ConnectionPool, ConnectionCreator{

    private static final Log logger = LogFactory.getLog();

    private final String driver;
    private final String url;
    private final String user;
    private final DBSecurity dbSecurity;

    public DriverConnectionCreator(String driver, String url, String user, DBSecurity dbSecurity){
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.dbSecurity = dbSecurity;

        try{
            // Loading the class lets a driver that registers itself in a static initializer become
            // visible to DriverManager.
            ClassUtil.forName(driver);
        }catch(ClassNotFoundException ex){
            throw new DBException("SYS_DB_LOAD_DRIVER_FAIL", ex).addScene("Driver", driver).addScene("Url", url).addScene(user!=null, "User", user);
        }
    }

    @Override
    public void closeConnection(Connection conn) {
        try {
            conn.close();
        } catch (SQLException e) {
            logger.error("Close db connection error", e);
        }
    }

    @Override
    public Connection getConnection(){
        return create();
    }

    @Override
    public Connection create(){
        try{
            Connection conn;
            if(user==null){
                conn = DriverManager.getConnection(url);
            }else{
                conn = DriverManager.getConnection(url, user, dbSecurity.getDBPassword());
            }
            return conn;
        }catch(SQLException ex){
            // Refreshing before throwing lets a retry by the caller pick up a changed password.
            dbSecurity.refreshPasssword();
            throw new CreateConnectionException("SYS_DB_CREATE_DBCONN_FAIL",ex).addScene("Driver", driver).addScene("Url", url).addScene(user!=null,"User", user).addScene(user!=null, "Password", "xxxxxx");
        }
    }

}
