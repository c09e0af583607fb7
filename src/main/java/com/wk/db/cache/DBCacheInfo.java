/*
 * Immutable cache settings: whether caching is on, which strategy type to use, and the record
 * limit for the cache region.
 */
package com.wk.db.cache;

import com.wk.db.DBCacheType;

/**
 * 缓存的配置.
 */
public class DBCacheInfo {
	
	private final boolean enabled;
	private final DBCacheType type;
	private final int maxRecords;

	public boolean isEnabled() {
		return enabled;
	}
	
	public DBCacheType getType() {
		return type;
	}
	
	public int getMaxRecords() {
		return maxRecords;
	}
	
	public DBCacheInfo(boolean enabled, DBCacheType type, int maxRecords) {
		this.enabled = enabled;		
		// A null type falls back to READONLY, so getType never returns null.
		if(type != null) {
			this.type = type;
		} else {
			this.type = DBCacheType.READONLY;
		}
		this.maxRecords = maxRecords;
	}
	
	public DBCacheInfo(boolean enabled) {
		this.enabled = enabled;	
		this.type = DBCacheType.READONLY;
		// -1 leaves the region unbounded, since ConcurrentHashMapCache treats any limit of zero or
		// less as no limit.
		this.maxRecords = -1;
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append("\n")
			.append("\tenabled=\t").append(enabled).append("\n")
			.append("\ttype=\t\t").append(type).append("\n")
			.append("\tmaxRecordNum=\t").append(maxRecords).append("\n").toString();
	}

}
