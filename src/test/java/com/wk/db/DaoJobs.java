package com.wk.db;

import static org.junit.Assert.*;

import com.wk.Controller;
import com.wk.db.id.HiLoParam;
import com.wk.db.id.TableHiLoByStrService;
import com.wk.lang.Inject;
import com.wk.test.db.cachelistner.MyEntityCacheListener;
import com.wk.test.db.dao.generator.PeopleDaoForNoTableNoPK;
import com.wk.test.db.dao.generator.PeopleDaoForQueryOfPKCond;
import com.wk.test.db.dao.generator.PeopleDaoForUpdateNormalOfSqlUpdate;
import com.wk.test.db.dao.lazyupdate.PeopleDaoForlazyUpdate;
import com.wk.test.db.dao.methodcache.PeopleDaoForMethodCache;
import com.wk.test.db.dao.newtransaction.PeopleDaoForNewTransaction;
import com.wk.test.db.dao.scandfu.PeopleDaoForSessionCacheAndFlushUpdate;
import com.wk.test.db.dao.sessioncache.PeopleDaoForSessionCache;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;
import com.wk.test.db.query.PeopleQuery;
import com.wk.test.db.thread.DBHandlerUpdateByBeanDefaultCommit;
import com.wk.test.db.thread.DBHandlerUpdateByBeanDefaultRollback;
import com.wk.util.JaDate;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The generated DAO, Query and DBService classes over the first commit's fixtures in
 * com.wk.test.db, on the default DBSource (H2 in memory) of a framework started from its own
 * system.properties. Controller, SystemConfig and the default DBSource are one per JVM, so
 * DaoJobsTest runs this class in a fresh JVM (the name keeps it out of the shared test JVM).
 */
public class DaoJobs {

	static final String COLS = "id int primary key, id2 int, openaccounttime bigint, openaccounttime2 bigint,"
			+ " salary double, salary2 double, daypay real, daypay2 real, name varchar(20), birthday date,"
			+ " locktime time, lastvisiting timestamp, bankaccount decimal(20,2), hometown int";

	static DBSource ds;

	@BeforeClass
	public static void start() throws Exception {
		Properties p = new Properties();
		p.setProperty("db.jdbc.driver", "org.h2.Driver");
		p.setProperty("db.jdbc.url", "jdbc:h2:mem:d5dao;DB_CLOSE_DELAY=-1");
		p.setProperty("db.jdbc.user", "sa");
		p.setProperty("db.jdbc.password", "");
		p.setProperty("db.jdbc.encoding", "UTF-8");
		// a read-only application cache for the DAOs on table people1
		p.setProperty("db.appcache.people1.enabled", "true");
		p.setProperty("db.appcache.people1.type", "READONLY");
		// the tables exist before the source reads its metadata
		java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:h2:mem:d5dao;DB_CLOSE_DELAY=-1", "sa", "");
		c.createStatement().execute("create table people (" + COLS + ")");
		c.createStatement().execute("create table people1 (" + COLS + ", version int)");
		c.createStatement().execute("create table people2 (" + COLS + ")");
		c.close();
		ds = DBSource.create("defaultdb", p);

		File home = Files.createTempDirectory("dao").toFile();
		home.deleteOnExit();
		File system = new File(home, "config/system.properties");
		system.getParentFile().mkdirs();
		Files.write(system.toPath(), "system.name=dao\n".getBytes());
		Controller.startup(system.getPath());
	}

	/** people rows 1..5 (id2 = 10*id, name n<id>), people1 rows 1..3, people2 rows 2..3 */
	@Before
	public void rows() {
		tx(s -> {
			for (String t : new String[] { "people", "people1", "people2" }) {
				s.execute("delete from " + t);
			}
			for (int i = 1; i <= 5; i++) {
				s.execute("insert into people (id, id2, openaccounttime, salary, name, birthday) values (?, ?, ?, ?, ?, ?)",
						new Object[] { i, 10 * i, 100L * i, 1.5 * i, "n" + i, JaDate.valueOf("2000-01-0" + i) });
				if (i <= 3)
					s.execute("insert into people1 (id, id2, name, version) values (?, ?, ?, 0)", new Object[] { i, 10 * i, "p" + i });
				if (i == 2 || i == 3)
					s.execute("insert into people2 (id, id2, name) values (?, ?, ?)", new Object[] { i, 10 * i, "q" + i });
			}
		});
	}

	interface Work {
		void run(Session s);
	}

	/** runs work in a transaction of its own, committed unless it throws */
	static void tx(Work work) {
		RuntimeException[] failed = new RuntimeException[1];
		new DBHandlerBase() {
			public void execute() {
				try {
					work.run(ds.openSession());
				} catch (RuntimeException e) {
					failed[0] = e;
					throw e;
				}
			}
		}.run();
		if (failed[0] != null)
			throw failed[0];
	}

	static int id2(int id) {
		int[] r = new int[1];
		tx(s -> r[0] = s.queryForInt("select id2 from people where id=" + id));
		return r[0];
	}

	/** Each @SqlParam form of the fixtures, and a local DAO for sqlname and dynamic SQL. */
	public static abstract class FormsDao extends EntityDao<PeopleInfo> {
		@SqlParam(sqlname = "D5_NAME_BY_ID")
		public abstract String nameById(int id);

		@SqlParam(sql = "select id from people where id > 0 and (id2 > :id2) and (name = ':name') order by id", dynamic = true)
		public abstract List<Integer> idsDynamic(Integer id2, String name);
	}

	@Test
	public void sqlParamForms() {
		tx(s -> {
			PeopleDaoForQueryOfPKCond q = ds.getDao(PeopleDaoForQueryOfPKCond.class);
			// condition PK, all fields
			assertEquals("n2", q.findBeanByPKOfAllFields(2).getName());
			// forUpdate
			assertEquals(Integer.valueOf(30), q.findBeanByPKOfAllFieldsOfUpdate(3).getId2());
			// querySet: only id2 and openaccounttime are read, into a bean and into a non-entity
			PeopleInfo part = q.findBeanByPKOfNotAllFieldsReturnBean(4);
			assertEquals(400L, part.getOpenaccounttime());
			assertNull(part.getName());
			PeopleObj obj = q.findBeanByPKOfNotAllFieldsReturnObj(4);
			assertEquals(Integer.valueOf(40), obj.getId2());
			assertNull(obj.getName());

			// orderBy (condition id>:id, orderBy id)
			List<PeopleInfo> ordered = ds.getDao(PeopleDaoForSessionCacheAndFlushUpdate.class).getBeansById(2);
			assertEquals(3, ordered.size());
			assertEquals(3, ordered.get(0).getId());
			assertEquals(5, ordered.get(2).getId());

			// sql: an update statement given inline (the given SQL matches no name here)
			assertEquals(0, ds.getDao(PeopleDaoForUpdateNormalOfSqlUpdate.class).updateBeanByPKForBean(part));

			// updateSet with condition PK
			PeopleInfo b = new PeopleInfo();
			b.setId(5);
			b.setId2(55);
			assertEquals(1, ds.getDao(PeopleDaoForNewTransaction.class).updateBeanByPKForNormal(b));

			// sqlname (src/test/resources/sql.properties) and dynamic SQL: a null parameter drops its condition
			FormsDao f = ds.getDao(FormsDao.class, "people");
			assertEquals("n1", f.nameById(1));
			assertEquals(Arrays.asList(3), f.idsDynamic(20, "n3"));
			assertEquals(Arrays.asList(4, 5), f.idsDynamic(30, null));
		});
		assertEquals(55, id2(5));
	}
}
