/*
 * Immutable holder for a key's generation settings, the same four that IdentityKey declares.
 */
package com.wk.db;

public class IdentityKeyInfo {
	private final String value;  
	private final IdentityKeyType type;
	private final boolean replacePK;
	private final int cache;
	public String getIdName(){
		return value;
	}
	public IdentityKeyType getType() {
		return type;
	}
	public int getCache() {
		return cache;
	}
	public boolean  isReplacePK(){
		return replacePK;
	}	
	public IdentityKeyInfo(String value,IdentityKeyType type) {
		this(value,1000,type,false);
	}
	public IdentityKeyInfo(String value,int cache,IdentityKeyType type,boolean replacePK) {
		this.type=type;
		// A negative cache size falls back to 1000 while zero is kept, so -5 becomes 1000 and 0
		// stays 0.
		this.cache= cache<0?1000:cache;
		this.value=value;
		this.replacePK=replacePK;
	}
}
