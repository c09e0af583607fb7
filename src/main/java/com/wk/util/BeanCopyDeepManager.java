/*
 * Records which target object each source object was first paired with, keyed by source identity
 * plus target class; the constructor registers the starting pair.
 */
package com.wk.util;

import java.util.HashMap;

/** Bean copy 深度负责器. */
public final class BeanCopyDeepManager {
	/** bean copy key */
	private static class CopyKey {
		private final Object fromObj;
		private final Class toCls;

		public CopyKey(Object fromObj, Class toCls) {
			this.fromObj = fromObj; this.toCls = toCls;
		}

		@Override
		public int hashCode() {
			// Hashes only the source's class; equals compares instances by identity.
			return fromObj.getClass().hashCode()<<8;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (!(obj instanceof CopyKey))
				return false;
			CopyKey key = (CopyKey)obj;
			if (fromObj==key.fromObj && toCls==key.toCls)
				return true;
			return false;
		}
	}

	private final HashMap<Object, Object> beanMap = new HashMap<Object, Object>();

	public BeanCopyDeepManager(Object fromObj, Object toObj) {
		beanMap.put(new CopyKey(fromObj, toObj.getClass()), toObj);
	}

	public Object getValue(Object fromObj, Object toObj) {
		CopyKey ck = new CopyKey(fromObj, toObj.getClass());
		Object obj = beanMap.get(ck);
		// A miss registers toObj and returns null; later identical lookups return toObj.
		if (obj == null) {
			beanMap.put(ck, toObj);
		}
		return obj;
	}
}
