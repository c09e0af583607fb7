package com.wk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.After;
import org.junit.Test;

import com.wk.security.SimpleDesUtil;

/**
 * A data source configured by a classpath file /&lt;name&gt;.properties (DBSource.get(name)): the
 * file's keys reach the source, a plain password is written back encrypted on first load, an
 * encrypted one is read, and the source shows up as a JMX MBean.
 */
public class DBSourceConfigTest {

	private static final String CONFIG = "# H2 in memory, created with the password below\n"
			+ "db.jdbc.driver=org.h2.Driver\n"
			+ "db.jdbc.url=jdbc:h2:mem:dbconfig;DB_CLOSE_DELAY=-1\n"
			+ "db.jdbc.user=sa\n"
			+ "db.jdbc.password=secretpw\n"
			+ "db.jdbc.pool=nopool\n"
			+ "db.jdbc.encoding=UTF-8\n"
			+ "db.jdbc.transaction.level=8\n"
			+ "db.jdbc.schema=PUBLIC\n"
			+ "db.jdbc.max_list_size=3\n";

	private final File dir;

	public DBSourceConfigTest() throws Exception {
		// the directory of the test classes is on the class path
		dir = new File(DBSourceConfigTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	private File write(String name, String text) throws Exception {
		File f = new File(dir, name + ".properties");
		Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		return f;
	}

	@After
	public void removeFiles() {
		for (String n : new String[] { "dbconfig_plain", "dbconfig_enc", "dbconfig_bad", "dbconfig_keys" }) {
			new File(dir, n + ".properties").delete();
		}
	}

	@Test
	public void passwordEncryptedOnFirstLoadAndReadEncrypted() throws Exception {
		File plain = write("dbconfig_plain", CONFIG);
		DBSource ds = DBSource.get("dbconfig_plain");
		assertEquals("secretpw", ds.getPassword());
		String text = new String(Files.readAllBytes(plain.toPath()), StandardCharsets.ISO_8859_1);
		String cipher = text.replaceAll("(?s).*db\\.jdbc\\.password=-\\+-\\+(\\w+)\\n.*", "$1");
		assertEquals("secretpw", new SimpleDesUtil("DES_KEY_PLACEHOLDER").decrypt(cipher));
		// only the password line changed
		assertEquals(CONFIG, text.replace("-+-+" + cipher, "secretpw"));

		// the rewritten file works as it is: H2 accepts the connection only with the right password.
		// Sources share a pool when driver, URL and user match, so each URL here is written its own way.
		text = text.replace("DB_CLOSE_DELAY=-1", "DB_CLOSE_DELAY=-1;IFEXISTS=TRUE");
		File enc = write("dbconfig_enc", text);
		assertEquals("secretpw", DBSource.get("dbconfig_enc").getPassword());
		assertEquals(text, new String(Files.readAllBytes(enc.toPath()), StandardCharsets.ISO_8859_1));

		write("dbconfig_bad", text.replace("DB_CLOSE_DELAY=-1;IFEXISTS=TRUE", "IFEXISTS=TRUE;DB_CLOSE_DELAY=-1")
				.replace(cipher, new SimpleDesUtil("DES_KEY_PLACEHOLDER").encrypt("wrong")));
		try {
			DBSource.get("dbconfig_bad");
			fail("wrong password");
		} catch (CreateConnectionException e) {
			// H2: wrong user name or password
			assertEquals("SYS_DB_CREATE_DBCONN_FAIL", e.getErrorCode());
		}
	}

	@Test
	public void keysFromTheFileAndTheMBean() throws Exception {
		write("dbconfig_keys", CONFIG);
		DBSource ds = DBSource.get("dbconfig_keys");
		assertEquals("H2", ds.getDatabaseProductName());
		assertTrue(ds.getDialect() instanceof com.wk.db.dialect.H2Dialect);
		SessionHandle h = new SessionHandle();
		DBTransaction tx = DBTransaction.get();
		tx.start(h);
		try {
			Session s = ds.openSession();
			assertEquals(Connection.TRANSACTION_SERIALIZABLE, s.getConnection().getTransactionIsolation());
			s.execute("create table dbconfig_item (id int primary key, name varchar(10))");
			// db.jdbc.schema prefixes the tables of entity DAOs
			EntityDao dao = ds.getEntityDao(ConfigItem.class);
			assertEquals("PUBLIC.dbconfig_item", dao.getTableName());
			assertEquals(0, dao.countAll());
			s.execute("drop table dbconfig_item");
			tx.commit(h);
		} catch (SQLException e) {
			throw new AssertionError(e);
		} finally {
			tx.closeAllSession(h, true);
		}

		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("com.wk.mbean:type=dbsource,name=dbconfig_keys");
		assertEquals(Integer.valueOf(3), mbs.getAttribute(name, "MaxListRows"));
		assertEquals("H2", mbs.getAttribute(name, "DatabaseProductName"));
		assertEquals("jdbc:h2:mem:dbconfig;DB_CLOSE_DELAY=-1", mbs.getAttribute(name, "Url"));
		mbs.setAttribute(name, new Attribute("MaxListRows", Integer.valueOf(50)));
		assertEquals(50, ds.getMaxListRows());
	}

	@Table("dbconfig_item")
	public static class ConfigItem {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
