/*
 * Keeps a registry of named database sources and builds each one from JDBC settings. The static
 * cache is keyed by name; create() puts caller properties in a thread-local before calling get(),
 * and DBSourceCreator otherwise loads "/<name>.properties" from the classpath. createDBSource
 * reads the settings, guesses a dialect from the URL, and builds the managers and connection pool.
 * It then links "$$"-prefixed cache databases to the tables they serve, reads JDBC metadata (which
 * settles the dialect), and registers an MBean. Each instance also caches EntityDao objects per
 * entity class and column metadata per table name.
 */
package com.wk.db;

import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.db.cache.DBCacheInfo;
import com.wk.db.dialect.AS400Dialect;
import com.wk.db.dialect.DB2Dialect;
import com.wk.db.dialect.Dialect;
import com.wk.db.dialect.FirebirdDialect;
import com.wk.db.dialect.H2Dialect;
import com.wk.db.dialect.HSQLDialect;
import com.wk.db.dialect.InformixDialect;
import com.wk.db.dialect.InterbaseDialect;
import com.wk.db.dialect.MySQLDialect;
import com.wk.db.dialect.Oracle9Dialect;
import com.wk.db.dialect.OracleDialect;
import com.wk.db.dialect.SQLServerDialect;
import com.wk.db.dialect.SybaseDialect;
import com.wk.db.pool.ConnectionPool;
import com.wk.db.pool.ConnectionPoolFactory;
import com.wk.db.transaction.TransactionManagerLookupFactory;
import com.wk.lang.ApplicationException;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.security.SimpleDesUtil;
import com.wk.util.Class2;
import com.wk.util.ClassUtil;
import com.wk.util.FileUtil;
import com.wk.util.GBKProperties;
import com.wk.util.JaDateTime;
import com.wk.util.MBeanUtil;
import com.wk.util.Pair;
import com.wk.util.StringUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 代表一个数据库源，多个数据库源使用不同名字加以区分，若使用默认数据库源，可以不指定数据库源名字。
 */
public final class DBSource implements DBSourceMBean {
	private final static Log logger = LogFactory.getLog();
	/**
	 * Upper bound on source ids; the constructor throws once a non-default source draws an id of
	 * 256 or more, and the default source always takes id 0.
	 */
	private final static int MAX_DBSOURCE = 256;
	/**
	 * Keys with this prefix are copied into the connection Properties with the prefix removed, for
	 * example "db.jdbc.properties.ssl" becomes "ssl".
	 */
	private final static String DB_PROPERTY_KEY = "db.jdbc.properties.";
	private final static int DB_PROPERTY_KEY_LENGTH = DB_PROPERTY_KEY.length();

	/**
	 * Keys look like "db.appcache.<group>.<attr>"; createDBSource takes the group as the text
	 * between this prefix and the last dot, so "db.appcache.user.maxRecords" gives group "user".
	 */
	private final static String DB_APPCACHE_KEY = "db.appcache.";
	private final static int DB_APPCACHE_KEY_LENGTH = DB_APPCACHE_KEY.length();
	
	/**
	 * A key "db.jdbc.cache_db.mem" with value "t1,t2" maps tables T1 and T2 to the cache source
	 * "$$mem".
	 */
	private final static String DB_CACHEDB_KEY = "db.jdbc.cache_db.";
	private final static int DB_CACHEDB_KEY_LENGTH = DB_CACHEDB_KEY.length();

	private final static String DEFAULT_DBNAME = "defaultdb";
	/**
	 * Names starting with this prefix denote cache sources, which reuse the configuration of the
	 * source named by the rest of the string.
	 */
	private final static String CACHE_DB_PREFIX = "$$";
	private final static int CACHE_DB_PREFIX_LENGTH = CACHE_DB_PREFIX.length();
	
	/**
	 * Starts at 1 because id 0 is reserved for the default source.
	 */
	private final static AtomicInteger ID_GEN = new AtomicInteger(1);

	/**
	 * Filled lazily by getDefault without synchronization, so two threads may both go through
	 * cache.get on first use.
	 */
	private static DBSource DEFAULTDB;

	private final static DBSourceCreator DB_SOURCE_CREATOR = new DBSourceCreator();

	/**
	 * Registry of all sources by name; it is built with DB_SOURCE_CREATOR, so get() on an unknown
	 * name runs DBSourceCreator.create.
	 */
	private final static Cache<String, DBSource> cache = new HashCache(
			DB_SOURCE_CREATOR);

	private final CacheObjectCreator<Class<?>, EntityDao> ENTITY_DAO_OBJECT_CREATOR = new EntityDaoObjectCreator();

	/**
	 * Per-source cache of EntityDao objects keyed by entity class, filled through
	 * EntityDaoObjectCreator.
	 */
	private final Cache<Class<?>, EntityDao> entity_dao_cache = new HashCache(
			ENTITY_DAO_OBJECT_CREATOR);

	/**
	 * Encrypts and decrypts the password held in a config file; createDBSource(String) also
	 * synchronizes on it while it reads and rewrites that file.
	 */
	private final static SimpleDesUtil simpleDes = new SimpleDesUtil(
			"DES_KEY_PLACEHOLDER");

	private final ColumnMetaDataCreator COLUMN_METADATA_CREATOR = new ColumnMetaDataCreator();

	/**
	 * Per-table column arrays built by ColumnMetaDataCreator; a table with no columns surfaces as
	 * TableNotExistException from get().
	 */
	private final Cache<String, DBColumn[]> column_cache = new HashCache(
			COLUMN_METADATA_CREATOR);
	
	//本缓存数据库所服务的主数据库
	private DBSource cache_db_for;
	
	//为该数据库缓存表的缓存数据库列表
	private List<DBSource> cache_with_dblist;
	
	//该数据库缓存的表由哪个库缓存提供, Map<表名, DBSource>
	private HashMap<String, DBSource> cache_db_tables;  
	
	//数据源唯一标记
	private final String dbname;
	/**
	 * Always equal to id, so hashCode is 0 for the default source and the counter value for the
	 * others.
	 */
	private final int hash;
	private final int id;
	private final boolean is_default_ds;

	private String dbschema;
	/**
	 * True only when db.jdbc.schema is set to a non-empty value.
	 */
	private boolean needDBSchema;

	private DBSecurity dbSecurity;
	
	/**
	 * Set first by getDialectFromUrl and then replaced by findDialect once metadata has been read.
	 */
	private Dialect dialect;

	private DaoManager daoManager;
	private QueryManager queryManager;
	private DBServiceManager dbServiceManager;

	private ConnectionPool conn_pool;

	private String poolname; // 连接池名称

	private boolean global_tran; // 是否全局事务

	private boolean useDataSource; // 使用DataSource连接

	private String driver;
	private String url;
	private String datasource;

	private String user;
	private String password;

	private int transactionIsolation;

	private boolean use_scroll_resultset;

	private int fetch_size;
	private int max_list_size;
	private int max_batch_size;

	private int query_timeout;

	private int min_offset_for_page;

	private String encoding;

	private boolean lazy_insert;
	private boolean lazy_update;

	private Properties info;

	private boolean check_session_thread;
	private boolean check_iterator_close;
	private boolean check_single_row_query;
	private boolean check_db_columns;

	private String db_product_name;
	private String db_product_version;
	private String db_driver_name;
	private String db_driver_version;
	private int driver_major_version;
	private int driver_minor_version;

	private int max_bin_literal_length;
	private int max_char_literal_length;

	private int max_statements;

	private int default_transaction_isolation;

	private boolean support_scroll_resultset;
	private boolean support_get_generated_keys;

	private boolean oracle = false;
	private boolean db2 = false;

	/**
	 * Entries have the form "TABLE/COLUMN" in upper case; the set stays null when the dialect
	 * returns no identity-column SQL, and getDBColumns then skips identity marking.
	 */
	private HashSet<String> identity_columns = null;

	private List<EntityDao> on_load_daos = new ArrayList<EntityDao>();
	/**
	 * Filled by addToCommitRollbackList with DAOs whose class overrides onCommit; the matching
	 * rollback list is filled the same way for onRollback.
	 */
	private List<EntityDao> on_commit_daos = new ArrayList<EntityDao>();
	private List<EntityDao> on_rollback_daos = new ArrayList<EntityDao>();

	/**
	 * The database clock reading and the local clock reading taken at the same moment;
	 * getDBDateTime uses their difference to estimate the current database time.
	 */
	private long last_db_time;
	private long last_machine_time;

	/**
	 * 以"$$"开头的名字为缓存数据库，沿用去掉前缀后对应数据库的配置。
	 */
	private static class DBSourceCreator implements CacheObjectCreator<String, DBSource> {
		/**
		 * For "$$mem" the partner "mem" is fetched first; the thread-local properties are cleared
		 * meanwhile so the partner loads its own configuration rather than those passed for the
		 * cache name, and they are restored in finally even if loading fails.
		 */
		public DBSource create(String dbname) {
			if (dbname.startsWith(CACHE_DB_PREFIX)) {
				String partner_dbname = dbname.substring(CACHE_DB_PREFIX_LENGTH);
				Properties saved = dbprops.get();
				dbprops.set(null);
				DBSource db;
				try {
					db = cache.get(partner_dbname);
				} finally {
					dbprops.set(saved);
				}
				return new DBSource(dbname, db);
			}

			// Properties from create() take precedence; without them the configuration comes from
			// the classpath resource named after the source.
			Properties prop = dbprops.get();
			if (prop != null) {
				return createDBSource(dbname, prop);
			}
			return createDBSource(dbname);
		}
	}

	private class EntityDaoObjectCreator implements CacheObjectCreator<Class<?>, EntityDao> {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public EntityDao create(Class<?> entity) {
			Class2 t = Class2.get(entity);
			String table_name = AnnotationUtil.getTableName(t);
			if (table_name == null) {
				throw new DBException("SYS_DB_ENTITY_NO_TABLE_NAME").addScene("Entity", entity);
			}
			String[] pkeys = AnnotationUtil.getPrimaryKeys(t);
			String[] excludeset = AnnotationUtil.getExcludeSet(t);
			IdentityKeyInfo idsetInfo = AnnotationUtil.getIdentityKeys(t, DBSource.this);
			DBCacheInfo dbcacheInfo = AnnotationUtil.getDBCacheInfo(t);
			return new EntityDao(new DaoParam(DBSource.this, table_name, pkeys, null, excludeset, idsetInfo,
					dbcacheInfo, entity));
		}
	}

	private DBSource(String dbname) {
		// The default source gets id 0 without touching the counter; every other source draws the
		// next counter value, so the 256th non-default source (id 256) is rejected.
		is_default_ds = isDefault(dbname);
		if (is_default_ds) {
			id = 0;
			hash = 0;
		} else {
			hash = id = ID_GEN.getAndIncrement();
		} // end if

		if (id >= MAX_DBSOURCE) {
			throw new DBException("SYS_DB_TOO_MANY_DBSOURCE").addScene(
					"TotalDBSource", id + 1);
		} // end if

		this.dbname = dbname;
	}
	
	/**
	 * Gives its id back to the counter for a non-default source only when it was the last id
	 * issued, because the default never took one and other ids may still be in use. The instance
	 * stays in the cache.
	 */
	public void destoryDBSource() {
		if(!isDefault(this.dbname)) {
			// For example, with id 5 and the counter at 6 the counter goes back to 5; if another
			// source has since taken 6, the counter is 7 and nothing changes.
			ID_GEN.compareAndSet(id + 1, id);
		}
	}

	/**
	 * Builds a cache source from its partner: configuration, pool, dialect, identity columns and
	 * security are copied by reference. It gets its own id and its own DAO, query and service
	 * managers, so DAOs obtained from it belong to the cache source. cache_db_tables is not
	 * copied, so lookups on the cache source are never redirected again.
	 */
	private DBSource(String dbname, DBSource db) {
		this(dbname);

		this.poolname = db.poolname;

		this.conn_pool = db.conn_pool;

		this.driver = db.driver;
		this.url = db.url;
		this.datasource = db.datasource;
		this.user = db.user;
		this.password = db.password;
		this.dbschema = db.dbschema;
		this.needDBSchema = db.needDBSchema;

		this.useDataSource = db.useDataSource;
		this.global_tran = db.global_tran;

		this.transactionIsolation = db.transactionIsolation;
		this.use_scroll_resultset = db.use_scroll_resultset;

		this.fetch_size = db.fetch_size;
		this.query_timeout = db.query_timeout;
		this.max_list_size = db.max_list_size;
		this.max_batch_size = db.max_batch_size;

		this.min_offset_for_page = db.min_offset_for_page;

		this.encoding = db.encoding;
		this.lazy_insert = db.lazy_insert;
		this.lazy_update = db.lazy_update;

		this.check_session_thread = db.check_session_thread;
		this.check_iterator_close = db.check_iterator_close;
		this.check_single_row_query = db.check_single_row_query;
		this.check_db_columns = db.check_db_columns;

		this.info = db.info;

		this.daoManager = new DaoManager(this);
		this.queryManager = new QueryManager(this);
		this.dbServiceManager = new DBServiceManager(this);

		this.db_product_name = db.db_product_name;
		this.db_product_version = db.db_product_version;
		this.db_driver_name = db.db_driver_name;
		this.db_driver_version = db.db_driver_version;
		this.driver_major_version = db.driver_major_version;
		this.driver_minor_version = db.driver_minor_version;

		this.max_bin_literal_length = db.max_bin_literal_length;
		this.max_char_literal_length = db.max_char_literal_length;
		this.max_statements = db.max_statements;
		this.default_transaction_isolation = db.default_transaction_isolation;
		this.support_scroll_resultset = db.support_scroll_resultset;
		this.support_get_generated_keys = db.support_get_generated_keys;

		this.dialect = db.dialect;
		this.oracle = db.oracle;
		this.db2 = db.db2;

		this.identity_columns = db.identity_columns;
		
		this.dbSecurity = db.dbSecurity;
	}

	/**
	 * Carries caller-supplied properties from create() into DBSourceCreator, because the cache
	 * lookup passes only the name.
	 */
	private final static ThreadLocal<Properties> dbprops = new ThreadLocal<Properties>();

	/**
	 * 创建指定数据库源
	 */
	public static DBSource create(String dbname, Properties prop) {
		if (isDefault(dbname)) {
			dbname = DEFAULT_DBNAME;
		} // end if

		if (prop == null) {
			throw new DBException(
					"SYS_DB_CREATE_DBSOURCE_WITH_NULL_PROPERTIES").addScene(
					"DBName", dbname);
		} // end if

		DBSource db = cache.find(dbname);
		if (db != null) {
			throw new DBException("SYS_DB_DBSOURCE_ALREADY_EXISTS").addScene(
					"DBName", dbname);
		} // end if

		dbprops.set(prop);
		try {
			db = get(dbname);
		} finally {
			dbprops.set(null);
		}

		return db;
	}

	/**
	 * 根据指定数据库源名字取得对应数据库源。如果不存在将抛出异常。
	 */
	public static DBSource get(String dbname) {
		// Null, "" and "defaultdb" all resolve to the single default instance.
		if (isDefault(dbname)) {
			return getDefault();
		} else {
			return cache.get(dbname);
		} // end if
	}

	/**
	 * 根据指定数据库源名字取得对应数据库源。如果不存在将返回空。
	 */
	public static DBSource find(String dbname) {
		return cache.find(dbname);
	}

	/**
	 * 取得默认数据库源。
	 */
	public static DBSource get() {
		return getDefault();
	}

	/**
	 * 取得默认数据库源。
	 */
	public static DBSource getDefault() {
		// The first call builds the default source through the cache; after that the stored
		// reference is returned.
		if (DEFAULTDB == null) {
			DEFAULTDB = cache.get(DEFAULT_DBNAME);
		}

		return DEFAULTDB;
	}

	/**
	 * Stores the database time and the local time at which it was read; both are needed by
	 * getDBDateTime.
	 */
	public void setDBDateTime(JaDateTime last_db_time, long last_machine_time) {
		this.last_db_time = last_db_time.longValue();
		this.last_machine_time = last_machine_time;
	}

	public JaDateTime getDBDateTime() {
		// Zero means setDBDateTime was never called. Otherwise the result adds the local time
		// elapsed since then: db time 1000, machine time 400 and now 700 give 1300.
		if (this.last_db_time == 0L) {
			return null;
		}
		return JaDateTime.valueOf(last_db_time + System.currentTimeMillis()
				- last_machine_time);
	}

	/**
	 * Keyed by upper-cased group name, as filled by createDBSource from the "db.appcache." keys.
	 */
	private HashMap<String, DBCacheInfo> appCacheInfoMap = new HashMap<String, DBCacheInfo>();

	/**
	 * A config password starting with this marker is stored encrypted; createDBSource(String)
	 * decrypts the remainder.
	 */
	private final static String pwdPrefix = "-+-+";

	public void putAppCacheInfoMap(String key, DBCacheInfo value) {
		appCacheInfoMap.put(key, value);
	}

	public DBCacheInfo getAppCacheInfoMap(String key) {
		return appCacheInfoMap.get(key);
	}
	
	public DBSource getCacheDBFor() {
		return this.cache_db_for;
	}
	
	/**
	 * Iterates every cached source, including "$$" cache sources.
	 */
	public static Iterator<DBSource> each() {
		return cache.valueIterator();
	}

	@SuppressWarnings("rawtypes")
	public EntityDao getEntityDao(Class entity) {
		return entity_dao_cache.get(entity);
	}

	public Iterator<EntityDao> eachDao() {
		return daoManager.eachDao();
	}

	/**
	 * getMethod also finds inherited public methods, so a DAO is listed only when its class or a
	 * superclass below EntityDao declares onCommit or onRollback. The contains checks stop
	 * duplicates, since getDao runs this on every call for the same DAO.
	 */
	@SuppressWarnings("rawtypes")
	private void addToCommitRollbackList(EntityDao dao) {
		try {
			Method m = dao.getClass().getMethod("onCommit");
			if (m.getDeclaringClass() != EntityDao.class && !on_commit_daos.contains(dao)) {
				on_commit_daos.add(dao);
			}

			m = dao.getClass().getMethod("onRollback");
			if (m.getDeclaringClass() != EntityDao.class && !on_rollback_daos.contains(dao)) {
				on_rollback_daos.add(dao);
			}
		} catch (NoSuchMethodException ex) {
		}
	}

	List<EntityDao> getOnCommitDaos() {
		return on_commit_daos;
	}

	List<EntityDao> getOnRollbackDaos() {
		return on_rollback_daos;
	}
	
	/**
	 * Uses the table annotation on the DAO class first, then the one on its entity class; throws
	 * when neither has a table name.
	 */
	private String getTableName(Class<?> t) {
		Class2 dao = Class2.get(t);
		String table_name = AnnotationUtil.getTableName(dao);
		if(table_name == null) {
			Class entity = AnnotationUtil.getEntityClass(t);
			table_name = AnnotationUtil.getTableName(Class2.get(entity));
			if(table_name == null) {
				throw new DBException("SYS_DB_NO_TABLE_NAME");
			}
		}
		return table_name;
	}
	
	@SuppressWarnings("unchecked")
	private <T> void copyTableTo(DBSource to_db, EntityDao<T> dao, Class<T> t) {
		Session session = to_db.openSession();
		DBIterator<T> list = null;
		try {
			session.beginTransaction();
			try
			{
				session.executeDynamic("drop table " + dao.getTableName());
			}
			catch(Exception e)
			{
				//表不存在
			}
			
			session.executeDynamic(dao.getTableCreateSql());
			session.commitAndResume();
			
			EntityDao<T> dao2 = (EntityDao) to_db.getDao(t);
			list = dao.findAll();
			for(T bean : list) {
				dao2.insert(bean);
			}
			list.close();
			list = null;
			session.commit();
		}
		catch(Exception e) {
			e.printStackTrace();
			if (list != null) {
				list.close();
			}
			throw new DBException("SYS_DB_GET_TABLE_ERROR", e).addScene(
					"DBSource", to_db).addScene("Table", dao.getTableName());
		} finally {
			session.close();
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getDao(Class<T> t) {
		// Entity DAO types are served by daoManager, and all other types by queryManager.
		if (IEntityDao.class.isAssignableFrom(t)) {
			//将表构建到缓存数据库中!
			if(cache_db_tables != null) {
				// When the table is mapped to a cache source such as "$$mem", the table is copied
				// into "mem", the source that "$$mem" shares its pool with. The DAO is then taken
				// from "$$mem". This copy runs on each call for a mapped table.
				String table_name = getTableName(t);
				DBSource cache_with_db = cache_db_tables.get(table_name.toUpperCase());
				if(cache_with_db != null) {
					DBSource cache_real_db = cache.get(cache_with_db.getName().substring(CACHE_DB_PREFIX_LENGTH));
					EntityDao<T> dao = (EntityDao) daoManager.get(t);
					copyTableTo(cache_real_db, dao, t);
					return cache_with_db.getDao(t);
				}
			}
			
			T obj = daoManager.get(t);
			EntityDao dao = (EntityDao) obj;
			// Each call runs onLoad and registers the DAO for commit and rollback callbacks.
			dao.onLoad();
			addToCommitRollbackList(dao);
			return obj;
		} else {
			return queryManager.get(t);
		} // end if
	}

	/**
	 * 根据Dao类和表名字取得Dao对象，若该表由缓存数据库提供，则从缓存数据库取得。
	 */
	@SuppressWarnings("unchecked")
	public <T> T getDao(Class<T> t, String tableName) {
		DBSource cache_with_db = null;
		// Table names are upper-cased to match the cache_db_tables keys. A mapped table is
		// delegated to its cache source without copying any data.
		if(cache_db_tables != null && (cache_with_db = cache_db_tables.get(tableName.toUpperCase())) != null) {
			return cache_with_db.getDao(t, tableName);
		}
		T obj = daoManager.get(t, tableName);
		EntityDao dao = (EntityDao) obj;
		dao.onLoad();
		addToCommitRollbackList(dao);
		return obj;
	}

	/**
	 * 根据Dao类名字，表名字，取得Dao类对象。
	 */
	@SuppressWarnings("rawtypes")
	public EntityDao<?> getDao(String dao_class_name, String tableName) {
		// Unlike the other getDao overloads, this one neither calls onLoad nor registers commit or
		// rollback callbacks.
		return daoManager.getDaoWithClassName(dao_class_name, tableName);
	}
	
	public <T> T getQuery(Class<T> t) {
		return queryManager.get(t);
	}

	public <T> T getDBService(Class<T> t) {
		return dbServiceManager.get(t, null, false);
	}

	public <T> T getDBService(Class<T> t, Pair<Object>[] params) {
		return dbServiceManager.get(t, params, false);
	}

	public <T> T getDBService(Class<T> t, Pair<Object>[] params, boolean sorted) {
		return dbServiceManager.get(t, params, sorted);
	}

	public Session getSession() {
		// Returns the session bound to this source in the current thread's transaction; it can be
		// null, which getDBMetaData and getDBColumns check for.
		return DBTransaction.get().getSession(this);
	}

	public Session openSession() {
		return openSession(null);
	}

	public Session openSession(SessionHandle ref) {
		return DBTransaction.get().openSession(this, ref);
	}

	public <T> PagingQuery<T> createPagingQuery(String sql, Class<T> bean_class) {
		return new PagingQuery<T>(this, sql, bean_class);
	}

	public <T> PagingQuery<T> createPagingQuery(String sql, int pageNo,
			int pageSize, Class<T> bean_class) {
		return new PagingQuery<T>(this, sql, pageNo, pageSize, bean_class);
	}

	public <T> PagingQuery<T> createPagingQuery(String sql, int pageNo,
			int pageSize, int totalCount, Class<T> bean_class) {
		return new PagingQuery<T>(this, sql, pageNo, pageSize, totalCount,
				bean_class);
	}

	public <T> PagingQuery<T> createPagingQuery(SQLTemplate sqltemp, Class<T> bean_class) {
		return new PagingQuery<T>(this, sqltemp, bean_class);
	}

	public <T> PagingQuery<T> createPagingQuery(SQLTemplate sqltemp, int pageNo,
			int pageSize, Class<T> bean_class) {
		return new PagingQuery<T>(this, sqltemp, pageNo, pageSize, bean_class);
	}

	public <T> PagingQuery<T> createPagingQuery(SQLTemplate sqltemp, int pageNo,
			int pageSize, int totalCount, Class<T> bean_class) {
		return new PagingQuery<T>(this, sqltemp, pageNo, pageSize, totalCount,
				bean_class);
	}

	/**
	 * 取得多数据库源中的最大数据库源数目。
	 */
	public static int getMaxDBSource() {
		return MAX_DBSOURCE;
	}

	/**
	 * 取得数据库源序号。
	 */
	public int getIndex() {
		return id;
	}

	/**
	 * 取得数据库索引。
	 */
	public int hashCode() {
		// Consistent with equals, since equal objects are the same instance and share one id.
		return hash;
	}

	/**
	 * 取得数据库名字。
	 */
	public String toString() {
		return dbname;
	}

	/**
	 * 取得数据库名字。
	 */
	public String getName() {
		return dbname;
	}

	/**
	 * 仅当为同一对象时相等。
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else {
			return false;
		} // end if
	}

	private static boolean isDefault(String name) {
		// Null, the empty string and "defaultdb" all count as the default source.
		if (name == null || name.equals("") || DEFAULT_DBNAME.equals(name)) {
			return true;
		} // end if

		return false;
	}

	private boolean isDefault() {
		return is_default_ds;
	}

	/**
	 * Thrown by getDBColumns when metadata lists no columns for the table; it passes through
	 * column_cache.get to the callers below.
	 */
	static class TableNotExistException extends ApplicationException {
		public TableNotExistException() {
			super("SYS_DB_GET_COLUMNS_TABLE_NOT_EXIST_EXCEPTION");
		}
	}

	private class ColumnMetaDataCreator implements CacheObjectCreator<String, DBColumn[]> {
		public DBColumn[] create(String table_name) {
			return getDBColumns(table_name);
		}
	}

	/**
	 * 取得指定表的所有字段信息。如果指定表不存在，将返回空。
	 */
	public DBColumn[] getColumns(String table_name) {
		// A missing table is logged and gives null; other failures, such as a DBException from a
		// metadata error, propagate.
		DBColumn[] cols = (DBColumn[]) null;
		try {
			cols = column_cache.get(table_name);
		} catch (DBSource.TableNotExistException te) {
			logger.error("Cannot find table [{}] in [{}]", table_name, this);
		}
		return cols;
	}

	/**
	 * 检查基表是否存在
	 * @param table_name
	 * @return true表存在,false表不存在
	 */
	public boolean isTableExists(String table_name) {
		// Only TableNotExistException maps to false; any other error propagates.
		boolean isexist = false;
		try {
			if (column_cache.get(table_name) != null) {
				isexist = true;
			}
		} catch (DBSource.TableNotExistException te) {
			isexist = false;
		}
		return isexist;
	}

	/**
	 * 取得数据库方言。
	 */
	public Dialect getDialect() {
		return dialect;
	}

	/**
	 * 取得安全对象。
	 */
	public DBSecurity getDbSecurity() {
		return dbSecurity;
	}

	/**
	 * 取得是否使用全局事务。
	 */
	public boolean isGlobalTransaction() {
		return global_tran;
	}

	/**
	 * 取得是否使用DataSource数据源。
	 */
	public boolean isUseDataSource() {
		return useDataSource;
	}

	/**
	 * 取得数据库驱动程序名。
	 */
	public String getDriver() {
		return driver;
	}

	/**
	 * 取得数据库URL。
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 取得JDBC连接事务隔离级别。
	 */
	public int getTransactionIsolation() {
		return transactionIsolation;
	}

	/**
	 * 取得数据库连接池对象。
	 */
	public ConnectionPool getConnectionPool() {
		return conn_pool;
	}

	/**
	 * 取得数据库连接池名字。
	 */
	public String getPoolname() {
		return poolname;
	}

	/**
	 * 取得数据库模式名称。
	 */
	public String getDBSchema() {
		return dbschema;
	}

	/**
	 * 取得是否需要设置数据库模式名称。
	 */
	public boolean isNeedDBSchema() {
		return needDBSchema;
	}

	/**
	 * 取得数据库源。
	 */
	public String getDataSource() {
		return datasource;
	}

	/**
	 * 取得连接数据库用户名。
	 */
	public String getUser() {
		return user;
	}

	/**
	 * 取得连接数据库密码。
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 取得连接配置属性。
	 */
	public Properties getProperties() {
		return info;
	}

	/**
	 * 取得是否检查Session线程。
	 */
	public boolean isCheckSessionThread() {
		return check_session_thread;
	}

	/**
	 * 设置是否检查Session线程。
	 */
	public void setCheckSessionThread(boolean check_session_thread) {
		this.check_session_thread = check_session_thread;
	}

	/**
	 * 取得是否检查Iterator是否关闭。
	 */
	public boolean isCheckIteratorClose() {
		return check_iterator_close;
	}

	/**
	 * 设置是否检查Iterator是否关闭。
	 */
	public void setCheckIteratorClose(boolean check_iterator_close) {
		this.check_iterator_close = check_iterator_close;
	}

	/**
	 * 取得是否检查SingleRowQuery是否只有一条记录。
	 */
	public boolean isCheckSingleRowQuery() {
		return check_single_row_query;
	}

	/**
	 * 设置是否检查SingleRowQuery是否只有一条记录。
	 */
	public void setCheckSingleRowQuery(boolean check_single_row_query) {
		this.check_single_row_query = check_single_row_query;
	}

	/**
	 * 取得是否使用可滚动的数据集。<br>
	 * 在本系统中，一律不使用。
	 */
	public boolean useScrollResultSet() {
		// Returns false whatever db.jdbc.use_scrollable_resultset was set to.
		return false;
	}

	/**
	 * 取得JDBC fetch_size参数。
	 */
	public int getFetchSize() {
		return fetch_size;
	}

	/**
	 * 设置JDBC fetch_size参数。
	 */
	public void setFetchSize(int fetch_size) {
		this.fetch_size = fetch_size;
	}

	/**
	 * 取得JDBC query_timeout参数。
	 */
	public int getQueryTimeout() {
		return query_timeout;
	}

	/**
	 * 设置JDBC query_timeout参数。
	 */
	public void setQueryTimeout(int query_timeout) {
		this.query_timeout = query_timeout;
	}

	/**
	 * 取得列表查询最大返回记录数目。
	 */
	public int getMaxListRows() {
		return max_list_size;
	}

	/**
	 * 设置列表查询最大返回记录数目。
	 */
	public void setMaxListRows(int max_list_size) {
		this.max_list_size = max_list_size;
	}

	/**
	 * 取得JDBC单次执行最大记录条数。
	 */
	public int getMaxBatchSize() {
		return max_batch_size;
	}

	/**
	 * 设置JDBC单次执行最大记录条数。
	 */
	public void setMaxBatchSize(int max_batch_size) {
		this.max_batch_size = max_batch_size;
	}

	/**
	 * 取得是否检查数据表结构不匹配。
	 */
	public boolean isCheck_db_columns() {
		return check_db_columns;
	}

	/**
	 * 取得偏移量对应分页的阀值。
	 */
	public int getMinOffsetForPage() {
		return min_offset_for_page;
	}

	/**
	 * 设置偏移量对应分页的阀值。
	 */
	public void setMinOffsetForPage(int min_offset_for_page) {
		this.min_offset_for_page = min_offset_for_page;
	}

	/**
	 * 返回本数据库源所用字符集。
	 */
	public String getEncoding() {
		return encoding;
	}

	public boolean isLazyInsert() {
		return this.lazy_insert;
	}

	public void setLazyInsert(boolean lazy_insert) {
		this.lazy_insert = lazy_insert;
	}

	public boolean isLazyUpdate() {
		return this.lazy_update;
	}

	public void setLazyUpdate(boolean lazy_update) {
		this.lazy_update = lazy_update;
	}

	/**
	 * 取得数据库产品名称。
	 */
	public String getDatabaseProductName() {
		return db_product_name;
	}

	/**
	 * 取得数据库产品版本。
	 */
	public String getDatabaseProductVersion() {
		return db_product_version;
	}

	/**
	 * 取得数据库驱动名称。
	 */
	public String getDriverName() {
		return db_driver_name;
	}

	/**
	 * 取得数据库驱动版本。
	 */
	public String getDriverVersion() {
		return db_driver_version;
	}

	/**
	 * 取得数据库驱动主版本号。
	 */
	public int getDriverMajorVersion() {
		return driver_major_version;
	}

	/**
	 * 取得数据库驱动副版本号。
	 */
	public int getDriverMinorVersion() {
		return driver_minor_version;
	}

	/**
	 * 取得数据库二进制常量最大长度。
	 */
	public int getMaxBinaryLiteralLength() {
		return max_bin_literal_length;
	}

	/**
	 * 取得数据库字符常量最大长度。
	 */
	public int getMaxCharLiteralLength() {
		return max_char_literal_length;
	}

	/**
	 * 取得数据库最大执行语句数。
	 */
	public int getMaxStatements() {
		return max_statements;
	}

	/**
	 * 取得数据库默认事务隔离级别。
	 */
	public int getDefaultTransactionIsolation() {
		return default_transaction_isolation;
	}

	/**
	 * 取得数据库是否支持可滚动数据集。
	 */
	public boolean isSupportScrollResultSet() {
		return support_scroll_resultset;
	}

	/**
	 * 取得数据库驱动是否支持取得自动生成的键。
	 */
	public boolean isSupportGetGeneratedKeys() {
		return support_get_generated_keys;
	}

	/**
	 * 判断当前数据库是否为Oracle。
	 */
	public boolean isOracle() {
		return oracle;
	}

	/**
	 * 判断当前数据库是否为DB2。
	 */
	public boolean isDB2() {
		return db2;
	}

	/**
	 * 创建新的数据库源。
	 */
	public static DBSource createDBSource(String dbname, Properties prop) {
		// Wraps plain Properties so the GBKProperties overload can use its typed getters with
		// defaults.
		return createDBSource(dbname, new GBKProperties(prop));
	}

	/**
	 * 创建新的数据库源。
	 */
	@SuppressWarnings("unused")
	public static DBSource createDBSource(String dbname, GBKProperties prop) {
		// Driver and URL are required; every other setting has a default.
		String driver = prop.get("db.jdbc.driver");
		if (driver == null) {
			throw new SystemException("SYS_DB_NULL_DRIVER");
		}
		String url = prop.get("db.jdbc.url");
		if (url == null) {
			throw new SystemException("SYS_DB_NULL_URL");
		}
		// For vframe URLs the last part is replaced by the source name: for source "orders",
		// "jdbc:vframe:x" and "jdbc:vframe:x:old" both become "jdbc:vframe:x:orders". Any other
		// part count is rejected.
		if (url.startsWith("jdbc:vframe:")) {
			String parts[] = StringUtil.split(url, ':');
			if (parts.length == 3 || parts.length == 4) {
				url = parts[0] + ":" + parts[1] + ":" + parts[2] + ":"
						+ dbname;
			} else {
				throw new SystemException("SYS_DB_INVALID_URL").addScene("URL",
						url);
			}
		}

		String datasource = prop.get("db.jdbc.datasource");
		String user = prop.get("db.jdbc.user");
		String password = prop.get("db.jdbc.password");
		// An empty user is treated as no user, so no "user" entry is added to info below.
		if (user != null && user.equals("")) {
			user = null;
		}

		String poolname = prop.getStringWithDefault("db.jdbc.pool", "nopool");

		String dbschema = prop.getStringWithDefault("db.jdbc.schema", "");
		boolean needDBSchema = !dbschema.equals("");
		// Only the five standard JDBC levels are kept; any other number, such as 3, becomes
		// READ_COMMITTED.
		int transactionIsolation = prop.getInt("db.jdbc.transaction.level",
				Connection.TRANSACTION_READ_COMMITTED);
		if (transactionIsolation != Connection.TRANSACTION_NONE
				&& transactionIsolation != Connection.TRANSACTION_READ_UNCOMMITTED
				&& transactionIsolation != Connection.TRANSACTION_REPEATABLE_READ
				&& transactionIsolation != Connection.TRANSACTION_SERIALIZABLE) {
			transactionIsolation = Connection.TRANSACTION_READ_COMMITTED;
		}

		boolean global_tran = false;
		// Both "global" and "jta" select global transactions; any other value or no value keeps
		// local ones.
		String transactionMode = prop.get("db.jdbc.transaction.mode");
		if (transactionMode != null
				&& ("global".equals(transactionMode) || "jta"
						.equals(transactionMode))) {
			global_tran = true;
		}

		boolean useDataSource = false;
		String connectionMode = prop.get("db.jdbc.connection.mode");
		// DataSource mode needs both the mode "datasource" and a non-empty datasource name.
		if ("datasource".equals(connectionMode)
				&& !"".equals(datasource) && datasource != null) {
			useDataSource = true;
		}

		boolean use_scroll_resultset = false;
		String use_scroll = prop.get("db.jdbc.use_scrollable_resultset");
		if (use_scroll != null) {
			if (use_scroll.equals("1") || use_scroll.equalsIgnoreCase("true")) {
				use_scroll_resultset = true;
			} // end if
		} // end if

		// A value of -1 for fetch size or query timeout is the default when the key is absent.
		int fetch_size = prop.getInt("db.jdbc.fetch_size", -1);
		int max_list_size = prop.getInt("db.jdbc.max_list_size", 100);
		int max_batch_size = prop.getInt("db.jdbc.max_batch_size", 200);
		int query_timeout = prop.getInt("db.jdbc.query_timeout", -1);

		int min_offset_for_page = prop.getInt("db.jdbc.min_offset_for_page", 0);

		String encoding = prop.getString("db.jdbc.encoding");
		// Falls back to the JVM's file.encoding and then to GBK. The test encoding of an empty
		// string makes an unknown charset fail now rather than on first use.
		if (StringUtil.isEmpty(encoding)) {
			encoding = System.getProperty("file.encoding");
			if (StringUtil.isEmpty(encoding)) {
				encoding = "GBK";
			}
		}

		try {
			"".getBytes(encoding);
		} catch (UnsupportedEncodingException use) {
			throw new DBException("SYS_DB_UNSUPPORTTED_ENCODING")
					.addScene("DBSource", dbname).addScene("Encoding", encoding);
		}

		boolean lazy_insert = prop.getBoolean("db.jdbc.lazy_insert", true);
		boolean lazy_update = prop.getBoolean("db.jdbc.lazy_update", true);
		boolean check_session_thread = prop.getBoolean(
				"db.jdbc.check_session_thread", true);
		boolean check_iterator_close = prop.getBoolean(
				"db.jdbc.check_iterator_close", true);
		boolean check_single_row_query = prop.getBoolean(
				"db.jdbc.check_single_row_query", true);
		boolean check_db_columns = prop.getBoolean("db.jdbc.check_db_columns",
				true);
		String method_cache_name_str = prop.getString("db.jdbc.method_cache_names");
		if(method_cache_name_str != null) {
			// Names may be separated by any run of spaces or commas.
			String names[] = method_cache_name_str.split("[ ,]+");
			MethodCacheControl.addMethodCacheNames(names);
		}
		
		String tmvendor = prop.get("db.jdbc.transaction.tm");
		
		Map<String, String> cache_db_table_map = new HashMap<String, String>();
		Map<String, String> dbAppcacheGroupMap = new HashMap<String, String>();
		Properties info = new Properties();
		// A single pass over all keys collects three kinds of setting: cache-table mappings,
		// driver properties and app-cache group names.
		Iterator<Map.Entry<String, String>> it = prop.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> e = it.next();
			String key = e.getKey();
			String value = e.getValue();
			if (key.startsWith(DB_CACHEDB_KEY)) {
				String cache_db_name = CACHE_DB_PREFIX + key.substring(DB_CACHEDB_KEY_LENGTH);
				if(value == null || cache_db_name.equals("")) {
					continue;
				}
				
				String cache_db_table_names[] = StringUtil.split(value, ',');
				for(String table_name : cache_db_table_names) {
					// Empty entries in a list such as "t1,,t2" are skipped. A table listed under
					// two cache sources keeps the mapping seen last.
					if(table_name.equals("")) continue;
					cache_db_table_map.put(table_name.toUpperCase(), cache_db_name);
				}
			}
			if (key.startsWith(DB_PROPERTY_KEY)) {
				info.put(key.substring(DB_PROPERTY_KEY_LENGTH), value);
			}
			
			if(key.startsWith(DB_APPCACHE_KEY)) {
				int position = key.lastIndexOf(".");
				if (position > 0) dbAppcacheGroupMap.put(key.substring(DB_APPCACHE_KEY_LENGTH, position), null);
			}
		}

		// Explicit "db.jdbc.properties.url" or "driver" entries win over the top-level values. The
		// user and password, when present, always overwrite.
		if (!info.containsKey("url")) {
			info.put("url", url);
		}

		if (!info.containsKey("driver")) {
			info.put("driver", driver);
		}

		if (user != null) {
			info.put("user", user);
		}

		if (password != null) {
			info.put("password", password);
		}

		if (logger.isInfoEnabled()) {
			logger
					.info(
							"Create dbsource with:\n\tpool=[{}]\n\tdriver=[{}]\n\turl=[{}]\n\tdatasource=[{}]\n",
							poolname, driver, url, datasource);
		}

		DBSource db = new DBSource(dbname);

		// Each group defaults to enabled, maxRecords -1 and type READWRITE. A type other than
		// READONLY or READWRITE leaves the cache type null.
		Iterator<Map.Entry<String, String>> it1 = dbAppcacheGroupMap.entrySet().iterator();
		while(it1.hasNext()) {
			Map.Entry<String, String> e = it1.next();
			String key2 = e.getKey();
			String key = DB_APPCACHE_KEY + key2;
			boolean enabled = prop.getBoolean(key + ".enabled", true);
			int maxRecordNum = prop.getInt(key + ".maxRecords", -1);
			String type = prop.getProperty(key + ".type", "READWRITE");
			
			DBCacheType dbcachetype = null;
			if (type.equalsIgnoreCase("READONLY")) {
				dbcachetype = DBCacheType.READONLY;
			} else if (type.equalsIgnoreCase("READWRITE")) {
				dbcachetype = DBCacheType.READWRITE;
			}
			db.putAppCacheInfoMap(key2.toUpperCase(), new DBCacheInfo(enabled,
					dbcachetype, maxRecordNum));
		}
		
		// With db.pwd.remote the password comes from DBSecurityManager. Otherwise the anonymous
		// implementation returns the configured password, and its refresh does nothing.
		boolean dbPwdRemote = prop.getBoolean("db.pwd.remote",false);
		if (dbPwdRemote) {
			db.dbSecurity = DBSecurityManager.getDBSecurity(dbname);
		} else {
			db.dbSecurity = new DBSecurity() {

				public String getDBPassword() {
					return db.getPassword();
				}

				public void refreshPasssword() {
				}

			};
		}
		
		db.poolname = poolname;
		db.dbschema = dbschema;
		db.needDBSchema = needDBSchema;
		db.driver = driver;
		db.url = url;
		db.datasource = datasource;
		db.user = user;
		db.password = password;

		db.useDataSource = useDataSource;
		db.global_tran = global_tran;

		db.transactionIsolation = transactionIsolation;
		db.use_scroll_resultset = use_scroll_resultset;
		db.fetch_size = fetch_size;
		db.query_timeout = query_timeout;
		db.max_list_size = max_list_size;
		db.max_batch_size = max_batch_size;

		db.min_offset_for_page = min_offset_for_page;

		db.encoding = encoding;
		db.lazy_insert = lazy_insert;
		db.lazy_update = lazy_update;

		db.check_session_thread = check_session_thread;
		db.check_iterator_close = check_iterator_close;
		db.check_single_row_query = check_single_row_query;
		db.check_db_columns = check_db_columns;

		// Gives a provisional dialect before any connection exists; an unrecognized URL leaves it
		// null until getDBMetaData runs findDialect.
		db.getDialectFromUrl(url);

		db.info = info;

		db.daoManager = new DaoManager(db);
		db.queryManager = new QueryManager(db);
		db.dbServiceManager = new DBServiceManager(db);
		// The pool is created after every field is set, since the factory receives the source
		// itself.
		db.conn_pool = ConnectionPoolFactory.get(db, poolname);
		if(cache_db_table_map.size() > 0) {
			for(Map.Entry<String, String> entry : cache_db_table_map.entrySet()) {
				String table_name = entry.getKey();
				String cachedb_name = entry.getValue();
				// Looking up "$$mem" builds the cache source and, through it, its partner "mem". A
				// cache source may serve only one main source; a second main source claiming it
				// fails here.
				DBSource cache_db = cache.get(cachedb_name);
				if(cache_db.cache_db_for != null && cache_db.cache_db_for != db) {
					throw new SystemException("SYS_DB_CACHED_DB_ONLY_FOR_ONE_DB").addScene("MainDB", dbname).addScene("CacheDB", cachedb_name);
				}
				cache_db.cache_db_for = db;
				if(db.cache_db_tables == null) {
					db.cache_db_tables = new HashMap<String, DBSource>();
				}
				db.cache_db_tables.put(table_name, cache_db);
				if(db.cache_with_dblist == null) {
					db.cache_with_dblist = new ArrayList<DBSource>();
				}
				if(!db.cache_with_dblist.contains(cache_db)) {
					db.cache_with_dblist.add(cache_db);
				}
			}
		}
		// Only the first global-transaction source installs the transaction manager and user
		// transaction; later ones reuse them.
		if (global_tran && DBTransaction.getUserTransaction() == null) {
			DBTransaction.setTransactionManager(TransactionManagerLookupFactory.getTransactionManager(tmvendor));
			DBTransaction.setUserTransaction(TransactionManagerLookupFactory.getUserTransaction(tmvendor));
		}

		// Metadata is read last because it needs a working connection from the pool just created.
		// The MBean is then registered under type "dbsource" and this source's name.
		db.getDBMetaData();
		MBeanUtil.registerMBean(db, "dbsource", dbname);

		return db;
	}

	private final static int pwdPrefixLen = pwdPrefix.length();

	/**
	 * Loads "/<name>.properties" from the classpath. A missing file is an error for the default
	 * source; other sources then take their properties from DBSecurityManager.
	 */
	private static DBSource createDBSource(String dbname) {
		String configFile = "/" + dbname + ".properties";

		InputStream in = null;
		FileOutputStream fos = null;

		try {
			if (logger.isInfoEnabled()) {
				logger.info("Load config file [" + configFile + "]");
			}

			GBKProperties prop = null;
			in = ClassUtil.getResourceAsStream(configFile);
			if (in != null) {
				prop = new GBKProperties(true);
				// The lock makes concurrent loads take turns while one may be rewriting the same
				// config file.
				synchronized (simpleDes) {
					prop.load(in);
					String pwd = prop.get("db.jdbc.password");
					if (!StringUtil.isEmpty(pwd)) {
						// A marked password is decrypted in memory. A plain one stays plain in
						// memory, while its encrypted, marked form is written back to the resource
						// file for the password key alone.
						if (pwd.startsWith(pwdPrefix)) {
							prop.setProperty("db.jdbc.password", simpleDes
									.decrypt(pwd.substring(pwdPrefixLen)));
						} else {
							// 明文密码加密后写回配置文件
							String configPath = "";
							try {
								configPath = ClassUtil.getResource(configFile)
										.getPath();
								fos = new FileOutputStream(configPath);
								Map<String, String> keys = new HashMap<String, String>();
								keys.put("db.jdbc.password", pwdPrefix
										+ simpleDes.encrypt(pwd));
								prop.saveModifyKeys(fos, keys);
								logger.flog(Log.INFO,
										"DB Properties passwd encrtpt sucess!");
							} catch (Exception e) {
								throw new SystemException(
										"SYS_DB_CONFIG_PROPERTIES_SAVE_ERROR", e)
										.addScene("ConfigPath", configPath);
							} finally {
								FileUtil.close(fos);
							}
						}
					}
				}
			} else {
				logger.info("Load config file [" + configFile
						+ "] not found!");
				if (isDefault(dbname)) {
					throw new SystemException("SYS_DB_CONFIG_NOT_EXIST")
							.addScene("Config", configFile);
				}

				// Reached only for non-default sources whose config file is absent.
				prop = DBSecurityManager.getInstance(dbname).getProp();
			}

			return createDBSource(dbname, prop);
		} catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("IOException:", e);
			} // end if

			throw new SystemException("SYS_DB_CONFIG_ACCESS_ERROR", e)
					.addScene("Config", configFile);
		} finally {
			FileUtil.close(in);
		} // end try
	}

	/**
	 * Chooses the dialect from the lower-cased product name by substring, first match wins.
	 * "as/400" is tested before "db2", so a name containing both gets AS400Dialect. Flags set
	 * earlier by getDialectFromUrl are not reset.
	 */
	private void findDialect() {
		String vendor_name = db_product_name.toLowerCase();
		logger.info("DB vendor name is [{}]", vendor_name);
		if (vendor_name.indexOf("as/400") >= 0) {
			dialect = new AS400Dialect();
		} else if (vendor_name.indexOf("db2") >= 0) {
			db2 = true;
			dialect = new DB2Dialect();
		} else if (vendor_name.indexOf("mysql") >= 0) {
			dialect = new MySQLDialect();
		} else if (vendor_name.indexOf("interbase") >= 0) {
			dialect = new InterbaseDialect();
		} else if (vendor_name.indexOf("firebird") >= 0) {
			dialect = new FirebirdDialect();
		} else if (vendor_name.indexOf("sybase") >= 0) {
			dialect = new SybaseDialect();
		} else if (vendor_name.indexOf("sqlserver") >= 0) {
			dialect = new SQLServerDialect();
		} else if (vendor_name.indexOf("informix") >= 0) {
			dialect = new InformixDialect();
		} else if (vendor_name.indexOf("hsql") >= 0) {
			dialect = new HSQLDialect();
		} else if (vendor_name.indexOf("h2") >= 0) {
			dialect = new H2Dialect();
		} else if (vendor_name.indexOf("oracle") >= 0) {
			oracle = true;
			// A version starting with '1' or '9' (for example "10.2") selects Oracle9Dialect; any
			// other first character selects OracleDialect.
			char ch = db_product_version.charAt(0);
			if (ch == '1' || ch == '9') {
				dialect = new Oracle9Dialect();
			} else {
				dialect = new OracleDialect();
			} // end if
		} else {
			dialect = new Dialect();
		} // end if
	}

	/**
	 * Matches the vendor segment between colons in the URL, for example ":mysql:". No match leaves
	 * dialect unchanged.
	 */
	private void getDialectFromUrl(String url) {
		if (url == null) {
			return;
		} // end if

		String s = url.toLowerCase();

		if (s.indexOf(":db2:") >= 0) {
			db2 = true;
			dialect = new DB2Dialect();
		} else if (s.indexOf(":mysql:") >= 0) {
			dialect = new MySQLDialect();
		} else if (s.indexOf(":interbase:") >= 0) {
			dialect = new InterbaseDialect();
		} else if (s.indexOf(":firebirdsql:") >= 0) {
			dialect = new FirebirdDialect();
		} else if (s.indexOf(":sybase:") >= 0) {
			dialect = new SybaseDialect();
		} else if (s.indexOf(":sqlserver:") >= 0) {
			dialect = new SQLServerDialect();
		} else if (s.indexOf(":informix:") >= 0) {
			dialect = new InformixDialect();
		} else if (s.indexOf(":hsqldb:") >= 0) {
			dialect = new HSQLDialect();
		} else if (s.indexOf(":h2:") >= 0) {
			dialect = new H2Dialect();
		} else if (s.indexOf(":oracle:") >= 0) {
			oracle = true;
			dialect = new OracleDialect();
		}
	}

	/**
	 * Reuses the current session or opens one. The opened session is rolled back and closed in
	 * finally only when no transaction has started, so a session that belongs to a running
	 * transaction is left alone.
	 */
	private void getDBMetaData() {
		boolean need_close = false;
		Session session = getSession();
		if (session == null) {
			session = openSession();
			need_close = !DBTransaction.get().started();
		}
		try {
			Connection conn = session.getConnection();
			DatabaseMetaData dma = conn.getMetaData();
			db_product_name = dma.getDatabaseProductName();
			db_product_version = dma.getDatabaseProductVersion();
			db_driver_name = dma.getDriverName();
			db_driver_version = dma.getDriverVersion();
			driver_major_version = dma.getDriverMajorVersion();
			driver_minor_version = dma.getDriverMinorVersion();
			max_bin_literal_length = dma.getMaxBinaryLiteralLength();
			max_char_literal_length = dma.getMaxCharLiteralLength();
			max_statements = dma.getMaxStatements();
			default_transaction_isolation = dma.getDefaultTransactionIsolation();
			support_scroll_resultset = dma.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE);
			// Any error from the driver here leaves support_get_generated_keys false instead of
			// failing the whole metadata read.
			try {
				support_get_generated_keys = dma.supportsGetGeneratedKeys();
			} catch (Throwable te) {
			}
			// The dialect must be final before its identity-column SQL is asked for. Each result
			// row holds table and column, stored as "TABLE/COLUMN".
			findDialect();

			String identity_sql = dialect.getIdentityColumnsSql();
			if (identity_sql != null) {
				identity_columns = new HashSet<String>();
				session.queryHandler(identity_sql, new RowHandler() {
					public RowHandler.State handleRow(ResultSet rs, int rownum)
							throws SQLException {
						String tabname = rs.getString(1);
						String colname = rs.getString(2);
						identity_columns.add(tabname.toUpperCase() + "/"
								+ colname.toUpperCase());
						return RowHandler.CONTINUE;
					}
				});
			} // end if
		} catch (SQLException e) {
			if (logger.isErrorEnabled()) {
				logger.error("SQLException:", e);
			} // end if
			throw new DBException("SYS_DB_GET_METADATA_ERROR", e).addScene(
					"DBSource", this);
		} finally {
			try {
				if (need_close) {
					session.rollback();
					session.close();
				}
			} catch (Exception ce) {
				throw new DBException("SYS_DB_CONNECTION_CANNOT_CREATE", ce)
						.addScene("DBSource", this).addScene("Driver", driver)
						.addScene("Url", url);
			}

		}
	}

	/**
	 * Linear search by exact name; getDBColumns passes names already lower-cased on both sides.
	 */
	private static DBColumn findColumn(List<DBColumn> list, String name) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			DBColumn col = list.get(i);
			if (name.equals(col.name)) {
				return col;
			}
		}

		return null;
	}

	/**
	 * Folds the table name to the case the database stores and splits an optional "schema.table"
	 * prefix. For "app.Orders" on an upper-case database, the schema is "APP" and the name is
	 * "ORDERS". Columns come back with lower-case names.
	 */
	private DBColumn[] getDBColumns(String tableName) {
		boolean need_close = false;
		Session session = getSession();
		if (session == null) {
			session = openSession();
			need_close = !DBTransaction.get().started();
		}
		try {
			Connection conn = session.getConnection();
			DatabaseMetaData dma = conn.getMetaData();
			List<DBColumn> list = new ArrayList<DBColumn>();

			String name = tableName;
			if (dma.storesUpperCaseIdentifiers()) {
				name = tableName.toUpperCase();
			} else if (dma.storesLowerCaseIdentifiers()) {
				name = tableName.toLowerCase();
			} // end if

			String schema = null;
			int index = name.indexOf('.');
			if (index > 0) {
				schema = name.substring(0, index);
				name = name.substring(index + 1);
			}

			ResultSet rs = dma.getColumns(null, schema, name, null);
			while (rs.next()) {
				DBColumn col = new DBColumn();
				col.name = rs.getString("COLUMN_NAME").toLowerCase();
				col.type = rs.getInt("DATA_TYPE");
				col.size = rs.getInt("COLUMN_SIZE");
				col.scale = rs.getInt("DECIMAL_DIGITS");
				col.nullable = (rs.getInt("NULLABLE") == 1);
				col.description = rs.getString("REMARKS");
				col.defaultvalue = rs.getString("COLUMN_DEF");
				// When the dialect returns quoted defaults, the quotes are removed: "'abc'"
				// becomes "abc". Defaults of NULL or '' then become the empty string.
				if (col.defaultvalue != null
						&& getDialect().isReturnDefaultQuotation()) {
					col.defaultvalue = col.defaultvalue.replace("'", "");
				}
				if (col.defaultvalue != null
						&& (col.defaultvalue.equalsIgnoreCase("NULL") || col.defaultvalue
								.equals("''"))) {
					col.defaultvalue = "";
				}
				list.add(col);
			} // end while

			rs.close();

			// No columns at all is taken to mean the table does not exist; the exception passes
			// through the catch, which handles only SQLException, while finally still closes an
			// opened session.
			if (list.size() == 0) {
				throw new TableNotExistException();
			}

			rs = dma.getPrimaryKeys(null, schema, name);
			while (rs.next()) {
				String colname = rs.getString("COLUMN_NAME").toLowerCase();
				DBColumn col = findColumn(list, colname);
				col.primarykey = true;
			} // end while

			rs.close();

			// The identity key uses the folded, schema-less table name, so "app.Orders" checks
			// entries such as "ORDERS/ID".
			if (identity_columns != null) {
				int count = list.size();
				for (int i = 0; i < count; i++) {
					DBColumn col = list.get(i);
					col.isidentity = identity_columns.contains(name
							.toUpperCase() + "/" + col.name.toUpperCase());
				}
			} // end if

			return list.toArray(new DBColumn[list.size()]);
		} catch (SQLException e) {
			if (logger.isErrorEnabled()) {
				logger.error("SQLException:", e);
			} // end if

			throw new DBException("SYS_DB_GET_TABLE_ERROR", e).addScene(
					"DBSource", this).addScene("Table", tableName);
		} finally {
			if (need_close) {
				session.rollback();
				session.close();
			} // end if
		} // end try
	}

}
