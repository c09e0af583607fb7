/*
 * Registers a JDBC driver for URLs starting with the dbcp prefix; its data sources are built by
 * the DBCP pool from the connection properties.
 */
package com.wk.db.driver;

import com.wk.db.pool.impl.dbcp.DbcpConnectionPool;

import java.sql.DriverManager;
import java.util.Properties;

import javax.sql.DataSource;

public class DbcpDriver extends BasicDriver
{
	static
	{
		// The prefix must be set before the instance is created, because BasicDriver copies
		// URL_PREFIX into each instance's prefix field.
		URL_PREFIX     = "jdbc:vframe:dbcp:" ;
		URL_PREFIX_LEN = URL_PREFIX.length() ;
		
		try
		{
			DriverManager.registerDriver(new DbcpDriver()) ;
		} catch (Exception e)
		{
		}
	}
	
	@Override
	protected DataSource createDataSource(Properties info) 
	{
		return DbcpConnectionPool.createDataSource(info);
	}

	
	
}
