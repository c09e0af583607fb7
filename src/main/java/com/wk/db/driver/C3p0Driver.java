/*
 * Registers a JDBC driver for URLs starting with the c3p0 prefix; its data sources are built by
 * the c3p0 pool from the connection properties.
 */
package com.wk.db.driver;

import com.wk.db.pool.impl.c3p0.C3p0ConnectionPool;

import java.sql.DriverManager;
import java.util.Properties;

import javax.sql.DataSource;

public class C3p0Driver extends BasicDriver
{
	static
	{
		// The prefix must be set before the instance is created, because BasicDriver copies
		// URL_PREFIX into each instance's prefix field.
		URL_PREFIX     = "jdbc:vframe:c3p0:" ;
		URL_PREFIX_LEN = URL_PREFIX.length() ;
		
		try
		{
			DriverManager.registerDriver(new C3p0Driver()) ;
		} catch (Exception e)
		{
		}
	}
	
	@Override
	protected DataSource createDataSource(Properties info) 
	{
		return C3p0ConnectionPool.createDataSource(info);
	}

	
	
}
