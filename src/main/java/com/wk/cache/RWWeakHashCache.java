/*
 * Read-write cache that passes AbstractRWHashCache a ConcurrentReferenceHashMap built with
 * reference types STRONG then WEAK, pre-sized with initialCapacity when one is given.
 */
package com.wk.cache;

import com.wk.util.ConcurrentReferenceHashMap;

public final class RWWeakHashCache<K, V> extends AbstractRWHashCache<K, V> implements RWCache<K, V>{
      
    private static final ConcurrentReferenceHashMap.ReferenceType WEAK = ConcurrentReferenceHashMap.ReferenceType.WEAK;
    
    private static final ConcurrentReferenceHashMap.ReferenceType STRONG = ConcurrentReferenceHashMap.ReferenceType.STRONG;
    
    public RWWeakHashCache() {
        super(new ConcurrentReferenceHashMap<K, V>(STRONG, WEAK)); 
    }
    
    public RWWeakHashCache(int initialCapacity) {
        super(new ConcurrentReferenceHashMap<K, V>(initialCapacity, STRONG, WEAK));
    }
}
