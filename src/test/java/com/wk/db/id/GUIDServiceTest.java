/*
 * Draws 1000 keys from GUIDService; each must be 32 lowercase hex characters, and a set size of
 * 1000 shows none repeats.
 */
package com.wk.db.id;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class GUIDServiceTest {

	@Test
	public void givesDistinct32HexKeys() {
		IdentityKeyService service = new GUIDService();
		Set<Object> keys = new HashSet<Object>();
		for (int i = 0; i < 1000; i++) {
			String key = (String) service.next();
			assertTrue(key, key.matches("[0-9a-f]{32}"));
			keys.add(key);
		}
		assertEquals(1000, keys.size());
	}
}
