/*
 * Serves as an unpooled ConnectionPool over a data source looked up by JNDI name once, in the
 * constructor. Each getConnection calls create, which asks the data source for a connection. When
 * a user is set, create also passes that user and a password read from DBSecurity. A failed
 * attempt makes DBSecurity refresh the password before a CreateConnectionException is thrown.
 * closeConnection logs close errors instead of rethrowing them.
 */
package com.wk.db.pool.impl;

import com.wk.db.CreateConnectionException;
import com.wk.db.DBException;
import com.wk.db.DBSecurity;
import com.wk.db.pool.ConnectionCreator;
import com.wk.db.pool.ConnectionPool;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DataSourceConnectionCreator implements ConnectionPool, ConnectionCreator{

    private static final Log logger = LogFactory.getLog();
    private final DataSource ds;
    private final String datasource;
    private final String user;
    private final DBSecurity dbSecurity;

    public DataSourceConnectionCreator(String datasource, String user, DBSecurity dbSecurity){
        this.datasource = datasource;
        this.user = user;
        this.dbSecurity = dbSecurity;
        // A NamingException becomes a DBException naming the data source, and the user only when
        // one is set.
        try{
            InitialContext ctx= new InitialContext();
            ds = (DataSource)ctx.lookup(datasource);
        }catch(NamingException ex){
            throw new DBException("SYS_DB_GET_DATASOURCE_FAIL",ex).addScene("Datasource", datasource).addScene(user!=null, "User",user);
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
    public Connection create() {
        try{
            Connection conn;
            if(user==null){
                conn = ds.getConnection();
            }else{
                // The password is read on every call, not stored, so a value refreshed after a
                // failure is used on the next attempt.
                conn = ds.getConnection(user, dbSecurity.getDBPassword());
            }
            return conn;
        }catch(SQLException ex ){
            dbSecurity.refreshPasssword();
            throw new CreateConnectionException("SYS_DB_CREATE_DBCONN_FAIL",ex).addScene("Datasource",datasource).addScene(user!=null,"User",user);
        }
    }
}
