/*
 * Hands out long keys for a table and id name. Each call asks the data source for a
 * TableHiLoIdService configured with those names, type long and a cache of 1000, then takes its
 * next value.
 */
package com.wk.db.id;

import com.wk.db.DBService;
import com.wk.db.DBSource;
import com.wk.util.Pair;

/**
 * 根据表的Id，表用  "TableHileStr" 存储
 *
 */
@DBService
public class DynamicTableHiloIdService 
{
	final private DBSource dbsource;
	
	
	public DynamicTableHiloIdService(DBSource dbsource)
	{
		
		this.dbsource= dbsource;
	}
	
	public long getID()
	{
		return this.getID("TableHileStr", "golbal",1000);
	}
	
	public long getID(String id)
	{
		return this.getID("TableHileStr", id,1000);
	}
	
	public long getID(String tableName,String  id)
	{
		return this.getID(tableName,id,1000);
	}
	
	private long getID(String tableName,String  id,int cache) 
	{
		final IdentityKeyService is = dbsource.getDBService(
			TableHiLoIdService.class, 
			new Pair[]{
				new Pair("tableName", tableName),
				new Pair("type", long.class), 
				new Pair("cache", cache),
				new Pair("id", id)});
		
		// The service is built with long.class, so converToObject returns the long unchanged; it
		// is boxed to a Long, and the cast holds.
		return (Long)is.next();
	}
	
	
	
}
