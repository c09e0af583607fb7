/*
 * Drives a PoolableConnection over a raw H2 connection, through the DelegateConnection handle the
 * vframe pool hands out, with a stub pool that only records returns. Closing the handle must give
 * the PoolableConnection back exactly once, close the statements and result sets opened through
 * it, and leave the raw connection open. After that the handle must refuse any use, a second close
 * included. A prepared statement closed and then prepared again with the same text comes back as
 * the same object.
 */
package com.wk.db.pool.impl.vframe;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.wk.db.ConnectionClosedException;
import com.wk.db.util.DelegateConnection;
import com.wk.lang.Future;
import com.wk.lang.FutureCallback;
import com.wk.pool.ObjectPool;

public class PoolableConnectionTest {

	/** Only records what PoolableConnection.close gives back. */
	private static class ReturnLog implements ObjectPool<PoolableConnection> {
		final List<PoolableConnection> returned = new ArrayList<PoolableConnection>();
		public void returnObject(PoolableConnection obj) { returned.add(obj); }
		public PoolableConnection borrowObject() { throw new UnsupportedOperationException(); }
		public Future<PoolableConnection> borrowObjectAsync() { throw new UnsupportedOperationException(); }
		public Future<PoolableConnection> borrowObjectAsync(FutureCallback<PoolableConnection> c) { throw new UnsupportedOperationException(); }
		public int getNumIdle() { return 0; }
		public int getNumActive() { return 0; }
		public void clear() { }
	}

	@Test
	public void closeReturnsConnectionClosesItsStatementsAndKillsTheHandle() throws Exception {
		Connection raw = DriverManager.getConnection("jdbc:h2:mem:poolable", "sa", "");
		PoolableConnection pooled = new PoolableConnection(raw, 10);
		ReturnLog pool = new ReturnLog();
		pooled.setObjectPool(pool);
		// what VFrameConnectionPool.getConnection hands out
		Connection handle = new DelegateConnection(pooled);

		Statement st = handle.createStatement();
		st.executeQuery("select 1");
		PreparedStatement ps = handle.prepareStatement("select ?");
		// Closing ps does not end it: the next prepare of the same text returns that object, and
		// it still binds 5 and runs.
		ps.close();
		PreparedStatement again = handle.prepareStatement("select ?");
		assertSame("cached statement", ps, again);
		again.setInt(1, 5);
		ResultSet rs = again.executeQuery();
		assertTrue(rs.next());
		assertEquals(5, rs.getInt(1));

		handle.close();
		assertEquals(1, pool.returned.size());
		assertSame(pooled, pool.returned.get(0));
		assertTrue(st.isClosed());
		assertTrue(rs.isClosed());
		// Only the handle and its statements end; the physical connection stays open.
		assertFalse(raw.isClosed());

		assertTrue(handle.isClosed());
		try {
			handle.createStatement();
			fail();
		} catch (ConnectionClosedException e) {
			assertEquals("SYS_DB_CONNECTION_CLOSED", e.getErrorCode());
		}
		try {
			handle.close();
			fail("second close");
		} catch (ConnectionClosedException e) {
		}
		// Neither the refused call nor the second close gave the connection back again.
		assertEquals(1, pool.returned.size());
		raw.close();
	}
}
