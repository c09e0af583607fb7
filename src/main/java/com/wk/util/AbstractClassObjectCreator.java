/*
 * Builds a cache entry for a key by first creating a class and then an object from it.
 */
package com.wk.util;

import com.wk.cache.CacheObjectCreator;

public abstract class AbstractClassObjectCreator<T extends ChangeAwareClass, V> implements CacheObjectCreator<T, V> {

	@Override
	public final V create(T key) {
		return createObject(key, createClass(key));
	}

	protected abstract Class createClass(T key);

	protected abstract V createObject(T key, Class clazz);

}
