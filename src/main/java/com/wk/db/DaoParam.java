/*
 * Holds one DAO mapping: data source, table name, keys, lock mode, exclusions, identity key and
 * cache info, and class. When the source needs a schema, the table name gets the schema prefix
 * once: schema "APP" turns "USER_T" into "APP.USER_T", while "APP.USER_T" stays as it is.
 */
package com.wk.db;

import com.wk.db.cache.DBCacheInfo;

class DaoParam {

	final DBSource dbsource;
	final String table_name;
	final String[] primarykeys;
	final LockMode lockMode;
	final String[] excludeset;
	final IdentityKeyInfo idsetinfo;
	final DBCacheInfo dbcacheInfo;
	final Class clazz;

	DaoParam(DBSource dbsource,String table_name,String[] primarykeys,
			LockMode lockMode, String[] excludeset, IdentityKeyInfo idsetinfo, DBCacheInfo dbcacheInfo,Class clazz) {
		this.dbsource = dbsource;
		if (dbsource.isNeedDBSchema()) {
			final String schemaStr = dbsource.getDBSchema()+".";
			if (!table_name.startsWith(schemaStr)) {
				table_name = schemaStr+table_name;
			}
		}
		this.table_name = table_name;
		this.primarykeys = primarykeys;
		this.lockMode = lockMode;
		this.excludeset = excludeset;
		this.idsetinfo = idsetinfo;
		this.dbcacheInfo = dbcacheInfo;
		this.clazz = clazz;
	}

}
