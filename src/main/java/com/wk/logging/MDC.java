/*
 * Holds diagnostic key/value pairs per thread, in a map created by the first put on that thread.
 * get returns null when the thread has no map or the key is null. clear drops the whole map, so
 * the next put starts empty, and values put on one thread are never seen by other threads.
 */
package com.wk.logging;

import java.util.HashMap;

/**
 * Mapped Diagnostics Context
 * 
 */
public final class MDC {
	
	private static ThreadLocal<HashMap<String, Object>> mdc = new ThreadLocal<HashMap<String, Object>>();
	
	private MDC(){
		
	}
	
	public static void put(String key, Object o) {
		HashMap<String, Object> map = mdc.get();
		if(map == null) {
			map = new HashMap<String, Object>();
			mdc.set(map);
		}
		map.put(key, o);
	}
	
	public static Object get(String key){
		HashMap<String, Object> map = mdc.get();
		if(map == null || key == null)
			return null;
		return map.get(key);
	}
	
	public static void remove(String key) {
		HashMap<String, Object> map = mdc.get();
		if(map != null)
			map.remove(key);
	}
	
	public static void clear(){
		mdc.set(null);
	}
	
}
