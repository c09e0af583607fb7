/*
 * Runs the same borrow, give-back and reborrow against each pool kind that db.jdbc.pool can name:
 * nopool, vframe, c3p0 and dbcp. Each source has its own in-memory H2 database and a
 * one-connection cache, and ConnectionPoolFactory.get must return the very pool the source holds.
 * A handle that was given back must refuse use: vframe raises ConnectionClosedException, the
 * others SQLException. A reborrow must reach the same H2 session for the pooling kinds and a new
 * one for nopool.
 */
package com.wk.db.pool;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

import com.wk.db.ConnectionClosedException;
import com.wk.db.DBSource;

public class ConnectionPoolFactoryTest {

	private static DBSource source(String pool) {
		Properties p = new Properties();
		p.setProperty("db.jdbc.driver", "org.h2.Driver");
		p.setProperty("db.jdbc.url", "jdbc:h2:mem:pool_" + pool + ";DB_CLOSE_DELAY=-1");
		p.setProperty("db.jdbc.user", "sa");
		p.setProperty("db.jdbc.password", "");
		p.setProperty("db.jdbc.pool", pool);
		// one connection: a second borrow only succeeds once the first went back
		p.setProperty("db.jdbc.properties.max_conn_cache_size", "1");
		p.setProperty("db.jdbc.properties.wait_time", "2000");
		return DBSource.create("pool_" + pool, p);
	}

	private static int sessionId(Connection conn) throws SQLException {
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery("select session_id()");
		rs.next();
		int id = rs.getInt(1);
		st.close();
		return id;
	}

	@Test(timeout = 60000)
	public void poolsHandOutTakeBackAndRefuseClosedHandles() throws Exception {
		for (String name : new String[] { "nopool", "vframe", "c3p0", "dbcp" }) {
			ConnectionPool pool = source(name).getConnectionPool();
			assertSame(name, pool, ConnectionPoolFactory.get(DBSource.get("pool_" + name), name));
			Connection conn = pool.getConnection();
			int first = sessionId(conn);
			pool.closeConnection(conn);
			try {
				conn.createStatement();
				fail(name + ": closed handle used");
			} catch (SQLException e) {
				assertFalse(name, name.equals("vframe"));
			} catch (ConnectionClosedException e) {
				assertEquals(name, "vframe", name);
				assertEquals("SYS_DB_CONNECTION_CLOSED", e.getErrorCode());
			}
			Connection again = pool.getConnection();
			// Without pooling, each borrow opens a new physical connection, so the session id must
			// differ.
			if (name.equals("nopool"))
				assertTrue(name, sessionId(again) != first);
			else
				assertEquals(name + ": same physical connection back", first, sessionId(again));
			pool.closeConnection(again);
		}
	}
}
