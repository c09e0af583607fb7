/*
 * Callbacks that fireAddEvent and fireGetEvent invoke in registration order on the calling thread.
 */
package com.wk.db;

import com.wk.util.GeneralKey;

public interface MethodCacheListener {
	public void onCacheAdd(EntityDao<?> dao,GeneralKey key,Object obj);
	public void onCacheGet(EntityDao<?> dao,GeneralKey key,Object obj);
}
