/*
 * Key for cached beans that combines the bean class, table name and key values. The hash is
 * computed once at construction, and a comma-joined string form is built lazily. Equality needs
 * the same class object, an equal table name and element-wise equal key values.
 */
package com.wk.db;

import java.util.Arrays;

class BeanCacheKey
{
	final Class beanClass;
	final Object[] key;
	final String tableName;
	final int hashcode;
	private String keystr;
	
	public BeanCacheKey(Object[] key, Class beanClass, String tableName)
	{
		this.key = key;
		this.beanClass = beanClass;
		this.tableName = tableName;
		this.hashcode = computeHashCode(); 
	}
	
	/**
	 * Shifts left 8 bits per key element and ORs in that element's hash; e.g. key {1,2} with table
	 * hash h gives ((h<<8)|1)<<8|2. Because the hash is cached, the key array must not change
	 * afterwards, and its elements must be non-null.
	 */
	private int computeHashCode()
	{
	    Object[] key = this.key;
	    int hashcode = tableName.hashCode();
	    int size = key.length;
	    for (int i = 0; i < size; i++)
	    {
		hashcode = (hashcode << 8) | key[i].hashCode();
	    }
	    
	    return hashcode;
	}
	
	public int hashCode()
	{
	    return hashcode;
	}
	
	/**
	 * Cached after the first call; an empty key array throws ArrayIndexOutOfBoundsException at
	 * key[size - 1].
	 */
	public String toString()
	{
		if (keystr == null)
		{
			int size = key.length;
			StringBuilder sb = new StringBuilder(size * 16);
			for (int i = 0; i < size - 1; i++)
			{
				sb.append(key[i]);
				sb.append(',');
			}
			sb.append(key[size - 1].toString());
			keystr = sb.toString();
		}
		return keystr;
	}
	
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof BeanCacheKey))
			return false;
		BeanCacheKey beanKey = (BeanCacheKey)obj;
		if (beanClass == beanKey.beanClass && tableName.equals(beanKey.tableName) && Arrays.equals(key, beanKey.key))
			return true;
		return false;
	}
}
