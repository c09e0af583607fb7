/*
 * Management interface for a database source. Getters without setters, such as the connection
 * settings and the database and driver metadata, are read-only, while fetch size, query timeout,
 * row and batch limits, the session, iterator and single-row checks and lazy insert or update each
 * have a getter and a setter. The MBean suffix follows the standard JMX naming pattern, in which
 * getX and isX methods become attributes and a matching setX makes that attribute writable.
 */
package com.wk.db;

public interface DBSourceMBean {
	public boolean isGlobalTransaction();
	public boolean isUseDataSource();
	public String getDriver();
	public String getUrl();
	public int getTransactionIsolation();
	public String getPoolname();
	public String getDataSource();
	public String getUser();
	public String getPassword();
	public int getFetchSize();
	public void setFetchSize(int fetchSize);
	public int getQueryTimeout();
	public void setQueryTimeout(int queryTimeout);

	public int getMaxListRows();
	public void setMaxListRows(int maxListRows);

	public int getMinOffsetForPage();
	public void setMinOffsetForPage(int minOffsetForPage);

	public String getEncoding();

	public String getDatabaseProductName();
	public String getDatabaseProductVersion();
	public String getDriverName();
	public String getDriverVersion();
	public int getDriverMajorVersion();
	public int getDriverMinorVersion();
	public int getMaxBinaryLiteralLength();
	public int getMaxCharLiteralLength();
	public int getMaxStatements();
	public int getDefaultTransactionIsolation();
	public boolean isSupportScrollResultSet();
	public boolean isSupportGetGeneratedKeys();
	public boolean isOracle();
	public boolean isDB2();

	public boolean isCheck_db_columns();

	public int getMaxBatchSize();
	public void setMaxBatchSize(int max_batch_size);
	public boolean isCheckSessionThread();
	public void setCheckSessionThread(boolean check_session_thread);
	public boolean isCheckIteratorClose();
	public void setCheckIteratorClose(boolean check_iterator_close);
	public boolean isCheckSingleRowQuery();
	public void setCheckSingleRowQuery(boolean check_single_row_query);
	
	public boolean isLazyInsert();
	public void setLazyInsert(boolean lazy_insert);
	
	public boolean isLazyUpdate();
	public void setLazyUpdate(boolean lazy_update);
}
