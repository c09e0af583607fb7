/*
 * Wraps a hi-lo key service for a table and id name and produces long keys. An empty id is
 * replaced by NULLID before the identity-key info is built, and the factory then supplies a
 * TableHiLoIdService.
 */
package com.wk.db.id;

import com.wk.db.DBService;
import com.wk.db.DBSource;
import com.wk.db.IdentityKeyInfo;
import com.wk.db.IdentityKeyType;
import com.wk.lang.Named;
import com.wk.util.StringUtil;

/**
 * 通过 TableHiLoIdService 按表名和 id 生成 long 型的号
 *
 */
@DBService
public class TableHiLoByStrService 
{
	
	final private IdentityKeyService iks;
	final private DBSource dbsource;
	public TableHiLoByStrService(DBSource dbsource,
			@Named("tableName")String tableName,
			@Named("id")String id)  
	{
		
		
		this.dbsource = dbsource;
		if(StringUtil.isEmpty(id))	
			id = "NULLID";
		
		final IdentityKeyInfo idInfo = new IdentityKeyInfo(id,
				IdentityKeyType.HILO);
		
		
		
		iks =IdentityKeyGeneratorFactory.getKeyService(dbsource, idInfo, long.class, tableName);
	}
	
	public long next() 
	{
		// The service is created with long.class, so the boxed result is a Long.
		return (Long)iks.next();
	}
	
	
	
	
	
}
