package com.wk.db.cache;

public interface IDBCache<K, V> {
	
	public V get(K key);
	
	/**
	 * @param key
	 * @param value
	 * @return 如果包含key，则返回旧的值，并以新的值替换它。否则返回null，并把key和value对放入缓存中。
	 */
	public V put(K key, V value);
	
	public V remove(K key);
	
	public void clear();
	
	public int size();
	
	public String getRegionName();
}
