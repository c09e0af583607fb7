package com.wk.db.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Caches one DataSource per driver and database name taken from the URL and creates it on the
 * first connect.
 */
public abstract class BasicDriver implements java.sql.Driver 
{
	/**
	 * Assigned in each subclass's static initializer before the subclass registers itself.
	 */
	protected static String URL_PREFIX;
	protected static int URL_PREFIX_LEN;
	
	
	/**
	 * Fixed capacity. addDataSource has no bound check, so an eleventh name throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int MAX_DB = 10;
	private static int ds_count = 0;;
	private static DataSource[] dss = new DataSource[MAX_DB];
	private static String[] dbnames = new String[MAX_DB];
	
	/**
	 * This driver's own prefix, taken when the subclass registers its instance: URL_PREFIX is
	 * shared by all subclasses and keeps only the value of the last one loaded.
	 */
	private final String prefix = URL_PREFIX;
	
	private String getDBName(String url)
	{
		// The name is everything after the prefix; e.g. "jdbc:vframe:dbcp:main" yields "main".
		return url.substring(URL_PREFIX_LEN);
	}
	
	/**
	 * Both accessors lock the class, so lookups see entries added by other threads.
	 */
	private static synchronized DataSource getDataSource(String dbname)
	{
		for(int i=0; i<ds_count; i++)
		{
			if(dbnames[i]. equals(dbname))
			{
				return dss[i];
			}
		}
		return null;
	}
	
	private static synchronized void addDataSource(String dbname, DataSource ds)
	{
		dbnames[ds_count] = dbname;
		dss[ds_count] = ds;
		ds_count++;
	}

	protected abstract DataSource createDataSource(Properties info);
	
	public Connection connect(String url, Properties info) throws SQLException 
	{
		// DriverManager offers every URL to every driver; another driver's URL is not ours.
		if(!acceptsURL(url))
			return null;
		String dbname = prefix + getDBName(url);
		
		DataSource ds;
		synchronized(BasicDriver.class)
		{
			ds =getDataSource(dbname);
			if(ds==null)
			{
				// info is used only when the name is first seen; later connects reuse the cached
				// source whatever info they pass.
				ds = createDataSource(info);	
				if(ds!=null)
					addDataSource(dbname, ds);
			}
		}
		
		// Returns null when no DataSource could be created.
		if(ds!=null)
			return ds.getConnection();
		else
			return null;
	}

	
	/**
	 * 只处理 vframe 联接池
	 * @see java.sql.Driver#acceptsURL(java.lang.String)
	 */
	public boolean acceptsURL(String url) throws SQLException 
	{
		try
		{
			// A null URL lands in the catch and is refused.
			return url.startsWith(prefix);
		}
		catch(NullPointerException ne)
		{
			return false;
		}
	}

	
	
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
		throws SQLException 
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() 
	{
		return 1;
	}

	public int getMinorVersion() 
	{
		return 0;
	}

	public boolean jdbcCompliant() 
	{
		return true;
	} 

	/**
	 * The driver does not log through java.util.logging.
	 */
	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
	
	/**
	 * Copies key2 into key1 only when key1 is absent; an existing key1 wins.
	 */
	protected void convert(Properties info, String key1, String key2)
	{
		String s = info.getProperty(key1);
		if(s==null)
		{
			s = info.getProperty(key2);
			if(s!=null)
				info.setProperty(key1, s);
		}
	}
}
