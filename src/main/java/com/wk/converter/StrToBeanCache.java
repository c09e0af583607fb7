/*
 * Caches one generated IStrToBean per bean class and key-name array. On the first request for a
 * key, HashCache's creator callback builds it through StrToBeanConverter. Keys compare the class
 * by identity and the names by array contents.
 */
package com.wk.converter;

import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;

import java.util.Arrays;

public class StrToBeanCache
{
    private static Cache<Str2BeanKey, IStrToBean> str2bean_cache = new HashCache<Str2BeanKey, IStrToBean>(new CacheObjectCreator<Str2BeanKey, IStrToBean>()
    {
	    public IStrToBean create(Str2BeanKey key)
	    {
		return StrToBeanConverter.getIStrToBean(key.bcls, key.pkeys);
	    }
    });
    
    /**
     * Builds a new key on every call; the cache returns the existing converter when it already
     * holds an equal key.
     */
    public static IStrToBean getIStr2Bean(Class bcls, String[] pkeys)
    {
	Str2BeanKey key = new Str2BeanKey(bcls, pkeys);
	return str2bean_cache.get(key);
    }
    
    private static class Str2BeanKey
    {
	Class bcls;
	String[] pkeys;
	Str2BeanKey(Class bcls, String[] pkeys)
	{
	    this.bcls = bcls;
	    this.pkeys = pkeys;
	}
	/**
	 * The hash uses only the class name, so keys for one class with different names share a hash
	 * and are told apart by equals.
	 */
	public int hashCode()
	{
	    return bcls.getName().hashCode();
	}
	
	public boolean equals(Object obj)
	{
	    if (obj == null || !(obj instanceof Str2BeanKey))
		return false;
	    Str2BeanKey key = (Str2BeanKey)obj;
	    return this.bcls == key.bcls && Arrays.equals(this.pkeys, key.pkeys);
	}
    }
}
