/*
 * Callback for visitAll; returning BREAK stops the walk, and any other value continues it.
 */
package com.wk.cache;

public interface CacheVisitor<K, V>{
	
	public static final int CONTINUE = 0;
	
	public static final int BREAK = 1;
	
    public int visit(K k, V v);
}
