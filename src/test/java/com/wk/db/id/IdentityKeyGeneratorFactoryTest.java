/*
 * Builds an in-memory H2 DBSource with one table, orders, holding id 41, and checks the key
 * services IdentityKeyGeneratorFactory gives for each IdentityKeyType. Sequence and HiLo keys both
 * begin at 42, one past the highest id. Each test then reads the sequence or the SVF_HILO row
 * directly, to see how far the service moved it. GUID keys are given only for String fields.
 */
package com.wk.db.id;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.wk.db.DBException;
import com.wk.db.DBSource;
import com.wk.db.DBTransaction;
import com.wk.db.IdentityKeyInfo;
import com.wk.db.IdentityKeyType;

public class IdentityKeyGeneratorFactoryTest {

	private static DBSource db;

	@BeforeClass
	public static void createSource() {
		Properties p = new Properties();
		p.setProperty("db.jdbc.driver", "org.h2.Driver");
		// SVF_HILO has a column named value, a keyword in H2 2.x
		p.setProperty("db.jdbc.url", "jdbc:h2:mem:idkeys;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
		p.setProperty("db.jdbc.user", "sa");
		p.setProperty("db.jdbc.password", "");
		// The source is registered as "idkeys"; the table and its row are written in a transaction
		// of their own, so they are committed before any test asks for keys.
		db = DBSource.create("idkeys", p);
		DBTransaction.doInNewTransaction(new Runnable() {
			public void run() {
				db.openSession().execute("create table orders(id bigint primary key)");
				db.openSession().execute("insert into orders values(41)");
			}
		});
	}

	/**
	 * Each key goes through Number because the services are asked for long and int fields.
	 */
	private static long[] keys(IdentityKeyService service, int n) {
		long[] keys = new long[n];
		for (int i = 0; i < n; i++)
			keys[i] = ((Number) service.next()).longValue();
		return keys;
	}

	@Test
	public void sequenceStartsAfterTheHighestIdAndAscends() {
		// With a block size of 5, the seven keys 42..48 span two fetches; the direct read of 49
		// shows the sequence stands just past the last key handed out.
		IdentityKeyService seq = IdentityKeyGeneratorFactory.getKeyService(db,
				new IdentityKeyInfo("id", 5, IdentityKeyType.SEQUENCE, false), long.class, "orders");
		assertArrayEquals(new long[] { 42, 43, 44, 45, 46, 47, 48 }, keys(seq, 7));
		assertEquals(49L, db.openSession().queryForLong("select next value for SEQ_ORDERS_ID"));
	}

	@Test
	public void hiLoHandsOutBlocksFromSvfHilo() {
		IdentityKeyService hilo = IdentityKeyGeneratorFactory.getKeyService(db,
				new IdentityKeyInfo("id", 3, IdentityKeyType.HILO, false), int.class, "orders");
		// blocks of 3 keys: 42,43 from the first; then 44..46 and 47..49, each read from the row
		assertArrayEquals(new long[] { 42, 43, 44, 45, 46, 47, 48 }, keys(hilo, 7));
		// The row holds 50 because the third block reserved keys up to 49, so the next block would
		// start at 50.
		assertEquals(50L, db.openSession().queryForLong(
				"select value from SVF_HILO where tablename = ? and keyid = ?", "orders", "id"));
		// reset gives the unused 49 back to the row, and keys go on from there
		((TableHiLoIdService) hilo).reset();
		assertArrayEquals(new long[] { 49, 50, 51 }, keys(hilo, 3));
	}

	@Test
	public void guidKeysOnlyForStringFields() {
		IdentityKeyService guid = IdentityKeyGeneratorFactory.getKeyService(db,
				new IdentityKeyInfo("id", IdentityKeyType.GUID), String.class, "orders");
		assertTrue(guid instanceof GUIDService);
		try {
			// For a long field the GUID type is refused with a DBException whose code states the
			// rule.
			IdentityKeyGeneratorFactory.getKeyService(db, new IdentityKeyInfo("id", IdentityKeyType.GUID), long.class, "orders");
			fail();
		} catch (DBException e) {
			assertEquals("SYS_DB_GUID_IDENTITYKEY_TYPE_ONLY_SUPPORT_STRING_TYPE", e.getErrorCode());
		}
	}
}
