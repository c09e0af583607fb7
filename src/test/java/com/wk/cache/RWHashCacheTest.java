/*
 * Checks the read-write caches through the RWCache interface. RWHashCache is tested for replacing
 * puts, get and find, remove, size, key and value iterators, visitAll with an early stop, and
 * clear. RWWeakHashCache is tested for dropping a value once the collector has cleared it while
 * keeping one that is still strongly held.
 */
package com.wk.cache;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class RWHashCacheTest {

	@Test
	public void putReadRemoveAndVisit() {
		RWCache<String, Integer> cache = new RWHashCache<String, Integer>();
		cache.put("a", 1);
		cache.put("b", 2);
		cache.put("c", 3);
		// A second put on "a" replaces 1 with 10 and adds no entry, so after "c" is removed the
		// size is 2.
		cache.put("a", 10);
		assertEquals(Integer.valueOf(10), cache.get("a"));
		assertEquals(Integer.valueOf(2), cache.find("b"));
		assertNull(cache.get("x"));
		assertEquals(Integer.valueOf(3), cache.remove("c"));
		// Removing a key that is no longer there gives null.
		assertNull(cache.remove("c"));
		assertEquals(2, cache.size());

		Set<String> keys = new HashSet<String>();
		for (java.util.Iterator<String> it = cache.keyIterator(); it.hasNext();)
			keys.add(it.next());
		assertEquals(new HashSet<String>(java.util.Arrays.asList("a", "b")), keys);

		final List<String> visited = new ArrayList<String>();
		cache.visitAll(new CacheVisitor<String, Integer>() {
			public int visit(String k, Integer v) {
				visited.add(k);
				// BREAK after the first entry stops the walk, so only one of the two entries is
				// visited.
				return BREAK;
			}
		});
		assertEquals(1, visited.size());

		cache.clear();
		assertEquals(0, cache.size());
		assertFalse(cache.valueIterator().hasNext());
	}

	@Test
	public void weakCacheDropsCollectedValuesOnly() throws Exception {
		RWCache<String, Object> cache = new RWWeakHashCache<String, Object>();
		Object kept = new Object();
		cache.put("kept", kept);
		cache.put("dropped", new Object());
		// the cleared reference reaches the map's queue a little after get() stops seeing it
		for (int i = 0; i < 100 && (cache.get("dropped") != null || cache.size() != 1); i++) {
			System.gc();
			Thread.sleep(10);
		}
		assertNull(cache.get("dropped"));
		assertSame(kept, cache.get("kept"));
		assertEquals(1, cache.size());
		assertTrue(cache.valueIterator().hasNext());
		// The only value left is the one still strongly held.
		assertSame(kept, cache.valueIterator().next());
	}
}
