/*
 * Picks a key generator from the identity-key type. Sequence and hi-lo types get a service from
 * the data source, built from the table name, Java type, id name and cache. GUID returns one
 * shared instance that serves String keys only. Any other type raises a DBException.
 */
package com.wk.db.id;

import com.wk.db.DBException;
import com.wk.db.DBSource;
import com.wk.db.IdentityKeyInfo;
import com.wk.db.IdentityKeyType;
import com.wk.util.Pair;

public final class IdentityKeyGeneratorFactory 
{

	private IdentityKeyGeneratorFactory(){}

	/**
	 * Shared by every GUID request, whatever the table.
	 */
	private static final IdentityKeyService guid_service = new GUIDService();
	
	public static IdentityKeyService getKeyService(
		DBSource dbsource,
		IdentityKeyInfo idsetinfo,
		Class type, 
		String tableName)
	{
		final IdentityKeyType idtype = idsetinfo.getType();
		if(idtype == IdentityKeyType.SEQUENCE)
		{
			return dbsource.getDBService(SequenceService.class, 
					new Pair[]{
						new Pair("tableName", tableName),
				new Pair("type", type), 
				new Pair("id", idsetinfo.getIdName()),
				new Pair("cache", idsetinfo.getCache())});
		}
		else if(idtype == IdentityKeyType.HILO)
		{			
			return dbsource.getDBService(TableHiLoIdService.class, 
					new Pair[]{
				new Pair("tableName", tableName),
				new Pair("type", type), 
				new Pair("id", idsetinfo.getIdName()),
				new Pair("cache", idsetinfo.getCache())});
		}
		else if(idtype==IdentityKeyType.GUID)
		{
			// GUID keys are produced only for String columns, so this is checked before the shared
			// service is returned.
			if(type!=String.class)
			{
				throw new DBException("SYS_DB_GUID_IDENTITYKEY_TYPE_ONLY_SUPPORT_STRING_TYPE")
				.addScene("IdentityClassType", type);
				
			}
			return guid_service;
		}
		else
		{
			throw new DBException("SYS_DB_UNSUPPORTTED_IDENTITYKEY_TYPE")
			.addScene("IdentityKeyType", idtype);
		}
	}
	

}
