package com.wk.db;

import static org.junit.Assert.*;

import com.wk.Controller;
import com.wk.db.id.HiLoParam;
import com.wk.db.id.TableHiLoByStrService;
import com.wk.lang.Inject;
import com.wk.test.db.cachelistner.MyEntityCacheListener;
import com.wk.test.db.dao.generator.PeopleDaoForNoTableNoPK;
import com.wk.test.db.dao.generator.PeopleDaoForQueryOfPKCond;
import com.wk.test.db.dao.generator.PeopleDaoForUpdateNormalNoOptimisticLock;
import com.wk.test.db.dao.generator.PeopleDaoForUpdateNormalOfSqlUpdate;
import com.wk.test.db.dao.lazyupdate.PeopleDaoForlazyUpdate;
import com.wk.test.db.dao.methodcache.PeopleDaoForMethodCache;
import com.wk.test.db.dao.newtransaction.PeopleDaoForNewTransaction;
import com.wk.test.db.dao.scandfu.PeopleDaoForSessionCacheAndFlushUpdate;
import com.wk.test.db.dao.sessioncache.PeopleDaoForSessionCache;
import com.wk.test.db.enu.HOMETOWN;
import com.wk.test.db.info.PeopleInfo;
import com.wk.test.db.info.PeopleObj;
import com.wk.test.db.query.PeopleQuery;
import com.wk.test.db.thread.DBHandlerUpdateByBeanDefaultCommit;
import com.wk.test.db.thread.DBHandlerUpdateByBeanDefaultRollback;
import com.wk.util.JaDate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The generated DAO, Query and DBService classes over the fixtures in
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
		// the framework first, as a program starts it: it sets the default time zone that H2 then reads
		File home = Files.createTempDirectory("dao").toFile();
		home.deleteOnExit();
		File system = new File(home, "config/system.properties");
		system.getParentFile().mkdirs();
		Files.write(system.toPath(), "system.name=dao\n".getBytes());
		Controller.startup(system.getPath());
		Properties p = new Properties();
		p.setProperty("db.jdbc.driver", "org.h2.Driver");
		p.setProperty("db.jdbc.url", "jdbc:h2:mem:daodb;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
		p.setProperty("db.jdbc.user", "sa");
		p.setProperty("db.jdbc.password", "");
		p.setProperty("db.jdbc.encoding", "UTF-8");
		p.setProperty("db.jdbc.method_cache_names", "test");
		// a read-only application cache for the DAOs on table people1
		p.setProperty("db.appcache.people1.enabled", "true");
		p.setProperty("db.appcache.people1.type", "READONLY");
		// the tables exist before the source reads its metadata
		java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:h2:mem:daodb;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE", "sa", "");
		c.createStatement().execute("create table people (" + COLS + ")");
		c.createStatement().execute("create table people1 (" + COLS + ", version int)");
		c.createStatement().execute("create table people2 (" + COLS + ")");
		c.close();
		ds = DBSource.create("defaultdb", p);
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
		tx(s -> r[0] = s.queryForInt("select id2 from people where id=?", Integer.valueOf(id)));
		return r[0];
	}

	/** Each @SqlParam form of the fixtures, and a local DAO for sqlname and dynamic SQL. */
	public static abstract class FormsDao extends EntityDao<PeopleInfo> {
		@SqlParam(sqlname = "PEOPLE_NAME_BY_ID")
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
			// updateSet with condition PK over a bean array: each bean's values reach its row
			PeopleInfo a1 = new PeopleInfo();
			a1.setId(1);
			a1.setName("a1");
			PeopleInfo a2 = new PeopleInfo();
			a2.setId(2);
			a2.setName("a2");
			ds.getDao(PeopleDaoForUpdateNormalNoOptimisticLock.class).updateBeansByPKForBeanArray(new PeopleInfo[] { a1, a2 });

			// sqlname (src/test/resources/sql.properties) and dynamic SQL: a null parameter drops its condition
			FormsDao f = ds.getDao(FormsDao.class, "people");
			assertEquals("n1", f.nameById(1));
			assertEquals(Arrays.asList(3), f.idsDynamic(20, "n3"));
			assertEquals(Arrays.asList(4, 5), f.idsDynamic(30, null));
		});
		assertEquals(55, id2(5));
		tx(s -> assertEquals(Arrays.asList("a1", "a2"), s.queryForStringList("select name from people where id < 3 order by id")));
	}

	static String refused(Class<?> dao) {
		try {
			ds.getDao(dao);
		} catch (RuntimeException e) {
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof DBException)
					return ((DBException) t).getErrorCode();
			}
			throw e;
		}
		throw new AssertionError(dao.getSimpleName() + " was generated");
	}

	/** The generator refuses a bad DAO with its SYS_DB_* error. */
	@Test
	public void badDaosRefused() {
		String g = "com.wk.test.db.dao.generator.";
		String[][] cases = {
				{ "PeopleDaoForQueryTypeWithoutCond", "SYS_DB_QUERY_NO_CONDITION" },
				{ "PeopleDaoMethodWithoutSqlParam", "SYS_DB_DAO_NO_SQLPARAM" },
				{ "PeopleDaoForTableNotExists", "SYS_DB_TABLE_NOT_EXIST" },
				{ "PeopleDaoForNoTableWithNoTableEntity", "SYS_DB_NO_TABLE_NAME" },
				{ "PeopleDaoForSqlNameNotExists", "SYS_DB_SQL_NOT_EXIST" },
				{ "PeopleDaoForUpdateIllegalTableWithSqlName", "SYS_DB_SHOULD_NOT_UPDATE_OTHER_TABLE" },
				{ "PeopleDaoForUpdateSetIncludePK", "SYS_DB_UPDATE_FIELD_IS_PRIMARYKEY" },
				{ "PeopleDaoForUpdateByBeanReadMismatchWrite", "SYS_DB_ENTITY_ATTRIBUTE_READ_WRITE_TYPE_MISMATCH" },
				{ "PeopleDaoForQueryOfMethodCacheEnableForForUpdate", "SYS_DB_QUERY_METHOD_CACHE_WITH_FOR_UPDATE" },
		};
		for (String[] c : cases) {
			try {
				assertEquals(c[0], c[1], refused(Class.forName(g + c[0])));
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** @NewTransaction: the update commits on its own, the plain one goes with the rolled back caller. */
	@Test
	public void newTransaction() {
		PeopleDaoForNewTransaction dao = ds.getDao(PeopleDaoForNewTransaction.class);
		try {
			tx(s -> {
				PeopleInfo b = new PeopleInfo();
				b.setId(1);
				b.setId2(77);
				dao.updateBeanByPKForNewTransaction(b);
				b.setId(2);
				dao.updateBeanByPKForNormal(b);
				s.queryForInt("select id2 from people where id=2");
				throw new IllegalStateException("roll back");
			});
			fail();
		} catch (IllegalStateException expected) {
		}
		assertEquals(77, id2(1));
		assertEquals(20, id2(2));
	}

	/**
	 * @MethodCache, while its control "test" (db.jdbc.method_cache_names) is enabled: SESSION scope
	 * lasts the transaction, APPLICATION scope outlives it.
	 */
	@Test
	public void methodCache() {
		PeopleDaoForMethodCache dao = ds.getDao(PeopleDaoForMethodCache.class);
		MethodCacheControl control = MethodCacheControl.get("test");
		control.enableCache();
		tx(s -> {
			assertEquals(4, dao.getBeansByIdForScopeSession(1).size());
			assertEquals(4, dao.getBeansByIdForScopeApplication(1).size());
			s.execute("delete from people where id=5");
			assertEquals(4, dao.getBeansByIdForScopeSession(1).size());
		});
		tx(s -> {
			assertEquals(3, dao.getBeansByIdForScopeSession(1).size());
			assertEquals(4, dao.getBeansByIdForScopeApplication(1).size());
			control.disableCache();
			assertEquals(3, dao.getBeansByIdForScopeApplication(1).size());
		});
	}

	/** The session cache: a second lookup by key in one transaction is served from the cache. */
	@Test
	public void sessionCache() {
		PeopleDaoForSessionCache dao = ds.getDao(PeopleDaoForSessionCache.class);
		MyEntityCacheListener l = new MyEntityCacheListener();
		dao.registerCacheListener(l);
		try {
			tx(s -> {
				assertEquals("n1", dao.getOneBean(1).getName());
				assertEquals(1, l.getCacheCount());
				assertFalse(l.lastHit());
				s.execute("update people set name='changed' where id=1");
				assertEquals("n1", dao.getOneBean(1).getName());
				assertTrue(l.lastHit());
			});
			tx(s -> assertEquals("changed", dao.getOneBean(1).getName()));
		} finally {
			dao.unregisterCacheListener(l);
		}
	}

	/** db.appcache.people1.*: the DAOs on people1 keep read rows across transactions. */
	@Test
	public void appCache() {
		PeopleDaoForNoTableNoPK dao = ds.getDao(PeopleDaoForNoTableNoPK.class);
		assertTrue(dao.isAppCache());
		dao.reloadAppCache();
		tx(s -> assertEquals("p1", dao.get(1).getName()));
		tx(s -> s.execute("update people1 set name='changed' where id=1"));
		tx(s -> assertEquals("p1", dao.get(1).getName()));
		dao.reloadAppCache();
		tx(s -> assertEquals("changed", dao.get(1).getName()));
	}

	/** An EnumValue constant (PeopleInfo.hometown) read back from its serialized form is the constant itself. */
	@Test
	public void enumValueSerialized() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(HOMETOWN.SHANGHAI);
		out.close();
		Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(HOMETOWN.SHANGHAI, back);
	}

	/** Lazy insert and update: held until commit, or until a @SafeInsert/@SafeUpdate query. */
	/** insert binds the column's default for a null Integer or String property */
	@Test
	public void insertTakesColumnDefaults() {
		tx(s -> s.execute("create table people3 (" + COLS.replace("id2 int", "id2 int default 7")
				.replace("name varchar(20)", "name varchar(20) default 'x'").replace("hometown int", "hometown int default 1") + ")"));
		PeopleInfo b = new PeopleInfo();
		b.setId(1);
		tx(s -> ds.getDao(FormsDao.class, "people3").insert(b));
		tx(s -> {
			assertEquals(7, s.queryForInt("select id2 from people3 where id = 1"));
			assertEquals("x", s.queryForString("select name from people3 where id = 1"));
		});
	}

	@Test
	public void lazyInsertAndUpdate() {
		PeopleDaoForlazyUpdate dao = ds.getDao(PeopleDaoForlazyUpdate.class);
		tx(s -> {
			PeopleInfo b = new PeopleInfo();
			b.setId(6);
			b.setName("n6");
			dao.insert(b);
			// a query marked @SafeInsert leaves the insert pending, an unmarked one flushes first
			assertEquals(0, dao.countBeansWithSafeInsert(5));
			assertEquals(1, dao.countBeansById(5));

			PeopleInfo one = new PeopleInfo();
			one.setId(1);
			one.setId2(99);
			dao.updateBeanByPKNonAllFields(one);
			assertEquals(10, s.queryForInt("select id2 from people where id=1"));
			dao.countBeansWithSafeUpdate(0);
			assertEquals(10, s.queryForInt("select id2 from people where id=1"));
			dao.countBeansById(0);
			assertEquals(99, s.queryForInt("select id2 from people where id=1"));

			// the last one is written at commit
			one.setOpenaccounttime(5);
			dao.updateBeanByPKNonAllFields(one);
		});
		assertEquals(5, openaccounttime(1));
	}

	static long openaccounttime(int id) {
		long[] r = new long[1];
		tx(s -> r[0] = s.queryForLong("select openaccounttime from people where id=?", Integer.valueOf(id)));
		return r[0];
	}

	/** A @Query class: SQL over people1 and people2 into beans, non-entity objects and scalars. */
	@Test
	public void peopleQuery() {
		PeopleQuery q = ds.getQuery(PeopleQuery.class);
		tx(s -> {
			List<PeopleInfo> beans = q.queryToBeanList();
			assertEquals(2, beans.size());
			assertEquals(2, q.queryToObjList().size());
			assertEquals("p3", q.queryToObj(3).getName());
			assertEquals(3, q.queryToInt(30));
			assertEquals(2, rows(q.queryToObjIterator()).size());

			ScalarQuery scalars = ds.getQuery(ScalarQuery.class);
			assertEquals(Arrays.asList("p1", "p2", "p3"), scalars.names());
			assertEquals(Arrays.asList(1, 2, 3), scalars.ids());
			assertEquals(Arrays.asList(1.5, 3.0, 4.5, 6.0, 7.5), scalars.salaries());
			assertEquals(Arrays.asList(6.0, 7.5), rows(scalars.salariesOver(30)));
			assertEquals(Arrays.asList(JaDate.valueOf("2000-01-02"), JaDate.valueOf("2000-01-03")),
					rows(scalars.birthdays(1.5, 4)));
		});
	}

	/** A @Query interface whose methods return lists of scalars. */
	@Query
	public interface ScalarQuery {
		@SqlParam(sql = "select name from people1 order by id")
		List<String> names();

		@SqlParam(sql = "select id from people1 order by id")
		List<Integer> ids();

		@SqlParam(sql = "select salary from people order by id")
		List<Double> salaries();

		@SqlParam(sql = "select salary from people where id2 > :id2 order by id")
		Iterator<Double> salariesOver(int id2);

		@SqlParam(sql = "select birthday from people where salary > :salary and id < :id order by id")
		Iterator<JaDate> birthdays(double salary, int id);
	}

	static <T> List<T> rows(Iterator<T> it) {
		List<T> rows = new java.util.ArrayList<T>();
		while (it.hasNext())
			rows.add(it.next());
		return rows;
	}

	/** A bean built by the container: a @DBService, a @DaoService DAO and a @Query class injected. */
	public static class Injected {
		@HiLoParam(id = "injected") @Inject TableHiLoByStrService ids;
		@Inject PeopleDaoForSessionCache dao;
		@Inject PeopleQuery query;
	}

	@Test
	public void dbServiceInjected() {
		Injected bean = Controller.getInstance().getInjector().getBean(Injected.class);
		tx(s -> {
			long first = bean.ids.next();
			assertEquals(first + 1, bean.ids.next());
			assertEquals("n2", bean.dao.getOneBean(2).getName());
			assertEquals(2, bean.query.queryToBeanList().size());
		});
	}

	/** Two threads: the other thread sees a handler's update once it commits, and never after a rollback. */
	@Test
	public void twoThreadHandlers() throws Exception {
		PeopleDaoForSessionCacheAndFlushUpdate dao = ds.getDao(PeopleDaoForSessionCacheAndFlushUpdate.class);
		MyEntityCacheListener l = new MyEntityCacheListener();
		PeopleInfo[] bean = new PeopleInfo[1];
		tx(s -> bean[0] = s.queryForBean("select * from people where id=1", PeopleInfo.class));

		CountDownLatch start = new CountDownLatch(1), end = new CountDownLatch(1);
		DBHandlerUpdateByBeanDefaultCommit commit = new DBHandlerUpdateByBeanDefaultCommit(dao, bean[0], start, end, l);
		Thread t = new Thread(commit);
		t.start();
		start.await();
		assertEquals(10, id2(1));
		end.countDown();
		t.join();
		// the update is lazy: not yet written when the handler read it back in its own session
		assertEquals(10, commit.id2InDB);
		assertEquals(2, id2(1));

		tx(s -> bean[0] = s.queryForBean("select * from people where id=2", PeopleInfo.class));
		start = new CountDownLatch(1);
		end = new CountDownLatch(1);
		DBHandlerUpdateByBeanDefaultRollback rollback = new DBHandlerUpdateByBeanDefaultRollback(l, dao, bean[0], start, end);
		t = new Thread(rollback);
		t.start();
		start.await();
		end.countDown();
		t.join();
		assertEquals(20, id2(2));
	}
}
