package com.wk.db.transaction;

import static org.junit.Assert.*;

import org.junit.Test;

import com.wk.db.DBException;

public class TransactionManagerLookupFactoryTest {

	@Test
	public void containerLookupsFailWithoutTheirServer() {
		for (String vendor : new String[] { "jotm", "JOnAS", "websphere" }) {
			try {
				TransactionManagerLookupFactory.getTransactionManager(vendor);
				fail(vendor);
			} catch (DBException e) {
				assertEquals(vendor, "SYS_DB_LOCATE_TRANSACTION_MANAGER_FAIL", e.getErrorCode());
			}
		}
		try {
			TransactionManagerLookupFactory.getTransactionManager("nosuchserver");
			fail();
		} catch (DBException e) {
			assertEquals("SYS_DB_UNKNOWN_TM_VENDRO", e.getErrorCode());
		}
	}
}
