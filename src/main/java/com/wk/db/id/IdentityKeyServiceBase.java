/*
 * Holds the settings common to key generators and turns the raw long from a subclass's nextKey
 * into the configured Java type. next calls nextKey and then converToObject, so a subclass only
 * has to supply numbers.
 */
package com.wk.db.id;

import com.wk.db.DBException;
import com.wk.db.DBSource;
import com.wk.util.StringUtil;

abstract class IdentityKeyServiceBase implements IdentityKeyService
{
	final protected DBSource dbsource;
	final protected String id;
	final protected String tableName;
	final protected Class type;
	final protected int cache;
	
	public IdentityKeyServiceBase(DBSource dbsource,
			String tableName,
			Class type,
			String id,
			int cache)
	{
		// Table and id names are required; the subclasses use them to name the sequence or the
		// hi-lo row.
		if(StringUtil.isEmpty(tableName))
		{
			throw new DBException("SYS_DB_IDENTITYKEY_TABLE_NAME_IS_EMPTY");
		}
		if(StringUtil.isEmpty(id))
		{
			throw new DBException("SYS_DB_IDENTITYKEY_ID_NAME_IS_EMPTY");
		}
		
		// A negative cache falls back to 1000, while zero is kept as given.
		if(cache<0)
		{
			cache = 1000;
		}
		

		
		this.dbsource = dbsource;
		this.tableName = tableName;
		this.type  = type;
		this.id = id;
		this.cache = cache;
	}
	
	
	private Object converToObject(long value)
	{
		// Only int, long and String are supported. For int, values above Integer.MAX_VALUE raise
		// an overflow error instead of wrapping; for example, 2147483648 fails.
		if(type == int.class)
		{
			if(value >Integer.MAX_VALUE)
			{
				throw new DBException("SYS_DB_IDENTITY_INT_OVERFLOW")
				.addScene("TableName", tableName)
				.addScene("IdentityKeyName", id)
				.addScene("IdentityKeyClass", int.class)
				.addScene("Value", value);
				
			}
			else
			{
				return (int)value;
			}

		}
		else if(type == long.class)
		{
			return value;
		}
		else if(type == String.class)
		{
			return String.valueOf(value);
		}
		else
		{	
			throw new DBException("SYS_DB_UNSUPPORTTED_IDENTITYKEY_CLASS_TYPE")
			.addScene("TableName", tableName)
			.addScene("IdentityKeyName", id)
			.addScene("ClassType", type);
		}
		
	}
	
	/**
	 * Supplies the raw number that next converts.
	 */
	protected abstract long nextKey();

	@Override
	public Object next()
	{
		return converToObject(nextKey());
	}
}
