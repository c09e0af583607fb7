/*
 * Checks the jdbc:vframe drivers, whose URL has the form jdbc:vframe:<pool>:<name>. A c3p0 or dbcp
 * URL must yield a connection from that library, judged by the package of the connection's class.
 * A later connect to the same name, with empty properties, must reach the same H2 session, so the
 * pool made on the first connect is kept and found again. The dbcp driver asked for the c3p0 name
 * must build a dbcp pool of its own.
 */
package com.wk.db.driver;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

public class VFrameDriverTest {

	/**
	 * Reads H2's session_id(), so two handles can be compared by the physical connection behind
	 * them.
	 */
	private static int sessionId(Connection conn) throws SQLException {
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery("select session_id()");
		rs.next();
		int id = rs.getInt(1);
		st.close();
		return id;
	}

	@Test(timeout = 30000)
	public void eachDriverServesItsOwnPoolPerDatabaseName() throws Exception {
		// Class.forName runs each driver's static initialisation, which is where JDBC drivers
		// register with DriverManager.
		Class.forName(C3p0Driver.class.getName());
		Class.forName(DbcpDriver.class.getName());
		// Each case pairs the pool name in the URL with the package prefix its connection class
		// must have.
		String[][] cases = { { "c3p0", "com.mchange." }, { "dbcp", "org.apache.commons.dbcp." } };
		for (String[] c : cases) {
			String url = "jdbc:vframe:" + c[0] + ":drv_" + c[0];
			Properties info = new Properties();
			info.setProperty("driver", "org.h2.Driver");
			// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection
			// closes, so the reconnect sees the same database.
			info.setProperty("url", "jdbc:h2:mem:drv_" + c[0] + ";DB_CLOSE_DELAY=-1");
			info.setProperty("user", "sa");
			info.setProperty("password", "");
			info.setProperty("max_conn_cache_size", "1");
			Connection conn = DriverManager.getConnection(url, info);
			assertTrue(conn.getClass().getName(), conn.getClass().getName().startsWith(c[1]));
			int id = sessionId(conn);
			conn.close();
			// the DataSource made on the first connect serves the name from then on
			Connection again = DriverManager.getConnection(url, new Properties());
			assertEquals(c[0], id, sessionId(again));
			again.close();
		}
		// the c3p0 name through the dbcp driver gets a dbcp pool of its own
		Properties info = new Properties();
		info.setProperty("driver", "org.h2.Driver");
		info.setProperty("url", "jdbc:h2:mem:drv_c3p0;DB_CLOSE_DELAY=-1");
		info.setProperty("user", "sa");
		info.setProperty("password", "");
		// The name drv_c3p0 already has a c3p0 pool, yet a dbcp class comes back, so pools are
		// kept per driver and name, not per name alone.
		Connection conn = DriverManager.getConnection("jdbc:vframe:dbcp:drv_c3p0", info);
		assertTrue(conn.getClass().getName(), conn.getClass().getName().startsWith("org.apache.commons.dbcp."));
		conn.close();
	}
}
