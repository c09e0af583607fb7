/*
 * Checks TransactionManagerLookupFactory. The jotm, JOnAS and websphere lookups fail with a locate
 * error when their server is absent, and an unknown vendor name gets an error code of its own. The
 * vframe UserTransaction, with an enlisted H2 connection, must roll back when commit is called
 * after setRollbackOnly.
 */
package com.wk.db.transaction;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.transaction.RollbackException;
import javax.transaction.UserTransaction;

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

	@Test
	public void vframeCommitAfterSetRollbackOnlyRollsBack() throws Exception {
		UserTransaction ut = TransactionManagerLookupFactory.getUserTransaction("vframe");
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:vframe_ut", "sa", "");
				Statement st = conn.createStatement()) {
			st.execute("create table t (id int)");
			((VFrameUserTransaction) ut).enlist(conn);
			ut.begin();
			st.execute("insert into t values (1)");
			ut.setRollbackOnly();
			try {
				// Commit after setRollbackOnly throws RollbackException, and the count of 0 read
				// on the same connection shows the insert was undone.
				ut.commit();
				fail();
			} catch (RollbackException e) {
			}
			ResultSet rs = st.executeQuery("select count(*) from t");
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
	}
}
