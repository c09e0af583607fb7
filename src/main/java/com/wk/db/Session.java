package com.wk.db;
import com.wk.db.dao.DateObjectRowMapper;
import com.wk.db.dao.DateTimeObjectRowMapper;
import com.wk.db.dao.DoubleObjectRowMapper;
import com.wk.db.dao.IntegerObjectRowMapper;
import com.wk.db.dao.LongObjectRowMapper;
import com.wk.db.dao.SimpleObjectRowMapper;
import com.wk.db.dao.StmtHandler;
import com.wk.db.dao.StringObjectRowMapper;
import com.wk.db.dao.TimeObjectRowMapper;
import com.wk.db.datastore.DataStore;
import com.wk.db.datastore.GlobalDataStore;
import com.wk.db.datastore.LocalDataStore;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 会话(Session)
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public final class Session implements DBTransactionCallback
{
	private static final Log logger = LogFactory.getLog();

	/** 数据库死锁超时设置 */
	private static final long DEADLOCK_TIMEOUT = 20*1000*1000*1000L;

	/** SQL超时设置 */
	private static final long ABNORMAL_SQLTIME = 10*1000*1000*1000L;

	/** 会话内DAO数组的最小长度 */
	private static final int MAX_DAOS = 256;

	private final DBSource 			dbsource;
	private final DataStore 		ds;
	private final DBTransaction		tranobj;
	private final SessionHandle		tx_handle;

	private final boolean			check_session_thread;
	private final boolean			check_iterator_close;
	private final boolean			check_single_row_query;

    /** 是否延迟插入数据 */
    private boolean 				lazy_insert;

    /** 是否延迟更新数据 */
    private boolean 				lazy_update;

    
	private boolean					is_closed;
	private boolean 				isRollback;

	public String toString() {
		// This string appears in exception scenes and in the close log. It combines the source
		// name, the hash in hex and the handle.
		return new StringBuilder().append(dbsource.getName()).append("@").
				append(Integer.toHexString(hashCode())).append(" ").append(tx_handle).
				toString();
	}

	public DBSource getDBSource() {
		return dbsource;
	}
	
    Session(DBSource dbsource, SessionHandle ref, DBTransaction tranobj)
    {
		super();
		this.dbsource = dbsource;
		// A global transaction gets this session as a callback, so afterCommit and afterRollback
		// close it when the transaction finishes.
		if (dbsource.isGlobalTransaction()) {
			this.ds = new GlobalDataStore(dbsource, tranobj);
			tranobj.registerCallback(this);
		} else
			this.ds = new LocalDataStore(dbsource, tranobj);
		this.tx_handle = ref;
		this.tranobj = tranobj;
    	this.lazy_insert = dbsource.isLazyInsert();
    	this.lazy_update = dbsource.isLazyUpdate();
        check_session_thread = dbsource.isCheckSessionThread();
        check_iterator_close = dbsource.isCheckIteratorClose();
        check_single_row_query = dbsource.isCheckSingleRowQuery();
        // Each session has its own DAO array, sized once here. The size is never smaller than
        // MAX_DAOS.
        int max_daos = EntityDao.getMaxDaos();
        if ( max_daos < MAX_DAOS ) {
        	max_daos = MAX_DAOS;
        }
        session_daos = new SessionDao<?>[max_daos];
    }

	public <T>T getDao(Class<T> t) {
		return dbsource.getDao(t);
	}

	public <T>T getDao(Class<T> t, String tableName) {
		return dbsource.getDao(t, tableName);
	}

	public <T>T getQuery(Class<T> t) {
		return dbsource.getQuery(t);
	}

	public Connection getConnection() {
		checkClosed();
		return ds.getConnection();
	}

	public void setTransactionIsolation(int new_level)
	{
		// The connection comes through getConnection, so the closed-session and thread checks
		// apply. The driver is called to change the level only when it differs.
		Connection conn = getConnection();
		try {
			int level = conn.getTransactionIsolation();
			if ( level != new_level ) {
				conn.setTransactionIsolation(new_level);
			}
			return ;
		} catch(SQLException sqle) {
			throw new DBException("SYS_DB_SET_ISOLATION_LEVEL_FAILED", sqle).addScene("Level", new_level);
		}
	}

	private void checkValidHandle(SessionHandle handle) {
		// This passes when handle is the same reference as tx_handle. A null handle passes only if
		// this session was built with a null handle, so the no-argument commit(), rollback(),
		// close() and beginTransaction() throw otherwise.
		if (handle != tx_handle && // 同一呼叫
			( handle == null || tranobj.isValidHandle(handle) == false) ) { // 非法呼叫
			throw new DBException("SYS_DB_WITHOUT_CORRECT_HANDLE").
				addScene("Session", this).
				addScene("handel", handle);
		}
	}

	/**
	 * 提交事务
	 */
	public void commit() {
		commit(null);
	}

	/**
	 * 提交事务
	 * @param handle
	 */
	public void commit(SessionHandle handle)
	{
		checkClosed();
		checkValidHandle(handle);
		if (isRollback) {
			throw new DBException("SYS_DB_COMMIT_ROLLBACK_ONLY_TRAN");
		}

		// Commit does nothing when no transaction is active, and the session is left open.
		if ( ds.isActive() )
		{
			if (tranobj.noMoreSuspend() == false) {
				throw new DBException("SYS_DB_COMMIT_WITH_UNRESUMED_TRANSACTION").
					addScene("Session", this);
			}
			// Lazy inserts and updates are flushed before the before-commit event, so listeners
			// and the commit both see the written rows.
			flushUpdate();
			fireEventBeforeCommit();
			try {
				ds.commit();
				fireEventAfterCommit(true);
			} catch (RuntimeException e) {
				fireEventAfterCommit(false);
				throw e;
			}
			close_unclosed_stmt_handler();
			clearCache();
			userCacheOnCommit();
			// close0 throws if the data store still reports an active transaction after
			// ds.commit().
			close0();
		}
	}

	/**
	 * 提交事务并继续执行事务
	 */
	public void commitAndResume()
	{
		// Unlike commit(handle), this checks no handle and no suspended transactions. It leaves
		// open statement handlers alone and keeps the session open.
		checkClosed();
		if (isRollback)
			throw new DBException("SYS_DB_COMMIT_ROLLBACK_ONLY_TRAN");
		if ( ds.isActive() )
		{
			flushUpdate();
			fireEventBeforeCommit();
			try {
				ds.commitAndResume();
				fireEventAfterCommit(true);
			} catch (RuntimeException e) {
				fireEventAfterCommit(false);
				throw e;
			}
			clearCache();
			userCacheOnCommit();
		}
	}

	/**
	 * 执行事务只能以回滚结束 
	 */
	public void setRollbackOnly() {
		checkClosed();
		isRollback = true;
	}

	/**
	 * 该事务只能以回滚结束
	 */
	public boolean isRollbackOnly() {
		return isRollback;
	}

	/**
	 * 回滚事务，结束事务
	 */
	public void rollback() {
		rollback(null);
	}

	/**
	 * 回滚事务，结束事务
	 * @param handle
	 */
	public void rollback(SessionHandle handle)
	{
		checkClosed();
		checkValidHandle(handle);

		if ( ds.isActive() )
		{
			if (tranobj.noMoreSuspend() == false) {
				throw new DBException("SYS_DB_ROLLBACK_WITH_UNRESUMED_TRANSACTION").
					addScene("Session", this);
			}
			fireEventBeforeRollback();
			try {
				ds.rollback();
			}
			finally {
				fireEventAfterRollback();
			}
			close_unclosed_stmt_handler();
			// Pending lazy updates are discarded here, not flushed, because the transaction is
			// being undone.
			clearCacheAndLazyUpdate();
			userCacheOnRollback();
			// Rollback ends rollback-only mode, so a later transaction on a session that is still
			// open can commit.
			isRollback = false;
			close0();
		}
	}

	/**
	 * 回滚事务，并继续执行事务
	 */
	public void rollbackAndResume()
	{
		// Rollback-only mode does not block this. It is reset below only when a transaction was
		// active.
		checkClosed();
		
		if ( ds.isActive() )
		{
			fireEventBeforeRollback();
			try {
				ds.rollbackAndResume();
			}
			finally {
				fireEventAfterRollback();
			}
			clearCacheAndLazyUpdate();
			userCacheOnRollback();
			isRollback = false;
		}
	}

	/**
	 * 查询数据源类实例，是否在事务中
	 */
	public boolean isActive() {
		return ds.isActive();
	}

	/**
	 * 数据源类实例，开始事务 
	 */
	public boolean beginTransaction() {
		return beginTransaction(null);
	}

	/**
	 * 数据源类实例，根据句柄值开始事务
	 */
	public boolean beginTransaction(SessionHandle handle)
	{
		checkClosed();
		checkValidHandle(handle);
		// An already active transaction counts as success without calling the data store again.
		if ( ds.isActive() ) {
			return true;
		}
		return ds.beginTransaction();
	}

	public boolean isGlobalTransaction() {
		return dbsource.isGlobalTransaction();
	}

	public void close(SessionHandle handle) {
		close(handle, false);
	}

	/**
	 * 输入参数force为true时,即使事务仍在进行也关闭Session会话
	 * @param handle
	 * @param force
	 */
	public void close(SessionHandle handle, boolean force)
	{
		// A second close is silently ignored, and the handle is checked only while the session is
		// still open.
		if (is_closed) {
			return;
		} else {
			checkValidHandle(handle);
			close0(force);
		}
	}

	public boolean isClosed() {
		return is_closed;
	}

	public void close() {
		close(null);
	}

	private void close0() {
		close0(false);
	}

	private void close0(boolean force) {
		// Without force, closing during an active transaction throws and leaves everything open.
		// With force, the data store is closed anyway.
		if (ds.isActive() && force == false) {
			throw new DBException("SYS_DB_CLOSE_WHEN_TRAN_ACTIVE").addScene("Session", this);
		}
		ds.close();
		if ( logger.isInfoEnabled() ) {
			logger.info("Close Session [{}]", this);
		}
		// The session is marked closed only after ds.close() returns. If that throws, the session
		// still counts as open and tranobj is not told.
		is_closed = true;
		tranobj.closeSession(dbsource);
	}

	public void afterCommit() {
		// When called back after a global commit, this throws if the data store still reports an
		// active transaction.
		close0();
	}

	public void afterRollback() {
		close0();
	}

	private void checkClosed() {
		if ( is_closed ) {
			throw new DBException("SYS_SESSION_CLOSED").addScene("Session", this);
		}

		// With thread checking on, only the session that dbsource currently hands out may be used.
		// Any other instance is rejected.
		if ( check_session_thread && this != dbsource.getSession() ) {
			throw new DBException("SYS_SESSION_THREAD_MISMATCH").
			addScene("curr_session", toString()).
			addScene("dbsource_session", dbsource.getSession());
		}
	}

	public <T> T get(String id, Class<T> bean_class)
	{
		// Unlike the transaction methods, these entity calls do not check whether the session is
		// closed. They go straight to the data source's DAO.
		EntityDao<T> dao = dbsource.getEntityDao(bean_class);
		return dao.get(id);
	}

	public <T> T get(Integer id, Class<T> bean_class)
	{
		EntityDao<T> dao = dbsource.getEntityDao(bean_class);
		return dao.get(id);
	}

	public <T> T get(Long id, Class<T> bean_class) 
	{
		EntityDao<T> dao = dbsource.getEntityDao(bean_class);
		return dao.get(id);
	}

	public <T> T get(T bean, Class<T> bean_class)
	{
		EntityDao<T> dao = dbsource.getEntityDao(bean_class);
		return dao.get(bean);
	}
	
	public <T> T get(Object param1, Object param2, Class<T> bean_class)
	{
		EntityDao<T> dao = dbsource.getEntityDao(bean_class);
		return dao.get(param1, param2);
	}
	
	public <T> T get(Object param1, Object param2, Object param3,
		Class<T> bean_class)
	{
		EntityDao<T> dao = dbsource.getEntityDao(bean_class);
		return dao.get(param1, param2, param3);
	}
	
	public <T> T get(Object param1, Object param2, Object param3, Object param4,
		Class<T> bean_class)
	{
		EntityDao<T> dao = dbsource.getEntityDao(bean_class);
		return dao.get(param1, param2, param3, param4);
	}

	public void insert(Object bean) 
	{
		// The DAO is chosen by the bean's runtime class, so a subclass instance uses the
		// subclass's DAO. A null bean throws NullPointerException here.
		EntityDao dao = dbsource.getEntityDao(bean.getClass());
		dao.insert(bean);
	}

	public void update(Object bean) {
		EntityDao dao = dbsource.getEntityDao(bean.getClass());
		dao.update(bean);
	}
	
	public void save(Object bean) {		
		EntityDao dao = dbsource.getEntityDao(bean.getClass());
		dao.save(bean);
	}

	public void delete(Object bean) {
		EntityDao dao = dbsource.getEntityDao(bean.getClass());
		dao.delete(bean);
	}
	
	private static final SimpleObjectRowMapper  SIMPLE_OBJECT_ROWMAPPER = new SimpleObjectRowMapper();
	private static final DateTimeObjectRowMapper  DATETIME_OBJECT_ROWMAPPER = new DateTimeObjectRowMapper();
	private static final DateObjectRowMapper  DATE_OBJECT_ROWMAPPER = new DateObjectRowMapper();
	private static final TimeObjectRowMapper  TIME_OBJECT_ROWMAPPER = new TimeObjectRowMapper();
	private static final StringObjectRowMapper  STRING_OBJECT_ROWMAPPER = new StringObjectRowMapper();
	private static final LongObjectRowMapper  LONG_OBJECT_ROWMAPPER = new LongObjectRowMapper();
	private static final DoubleObjectRowMapper  DOUBLE_OBJECT_ROWMAPPER = new DoubleObjectRowMapper();
	private static final IntegerObjectRowMapper  INTEGER_OBJECT_ROWMAPPER = new IntegerObjectRowMapper();

	public static final int NORMAL_SQL = 1;
	public static final int PAGING_SQL = 2;
	public static final int OFFSET_PAGING_SQL = 3;
	

    public void queryHandlerDynamic(String sql, RowHandler rh) {
    	queryWithHandler(getDynamicParamHandler(sql), rh);
    }

    public void queryHandler(String sql, RowHandler rh) {
    	queryWithHandler(getParamHandler(sql), rh);
    }

	// Every single typed parameter is wrapped into a one-element array, so these overloads differ
	// only in how the call is chosen, not in how the value is bound.
	public void queryHandler(String sql, String param, RowHandler rh) {
		queryWithHandler(getParamHandler(sql, new Object[] {param}), rh);
	}

	public void queryHandler(String sql, Integer param, RowHandler rh) {
		queryWithHandler(getParamHandler(sql, new Object[] {param}), rh);
	}

	public void queryHandler(String sql, Long param, RowHandler rh) {
		queryWithHandler(getParamHandler(sql, new Object[] {param}), rh);
	}

	public void queryHandler(String sql, JaDate param, RowHandler rh) {
		queryWithHandler(getParamHandler(sql, new Object[] {param}), rh);
	}

	public void queryHandler(String sql, JaTime param, RowHandler rh) {
		queryWithHandler(getParamHandler(sql, new Object[] {param}), rh);
	}

	public void queryHandler(String sql, JaDateTime param, RowHandler rh) {
		queryWithHandler(getParamHandler(sql, new Object[] {param}), rh);
	}

	public void queryHandler(String sql, EnumValue param, RowHandler rh) {
		queryWithHandler(getParamHandler(sql, new Object[] {param}), rh);
	}

	public void queryHandler(String sql, Double param, RowHandler rh) {
		queryWithHandler(getParamHandler(sql, new Object[] {param}), rh);
	}
		
	public void queryHandler(String sql, Object[] params, RowHandler rh) {
		queryWithHandler(getParamHandler(sql, params), rh);
	}

	public void queryHandler(String sql, Object[] params, int[] param_type, RowHandler rh) {
		queryWithHandler(getParamHandler(sql, params, param_type), rh);
	}

	public void queryHandler(SQLTemplate sqltemp, RowHandler rh) {
		queryWithHandler(getParamHandler(sqltemp), rh);
	}

	public void queryHandler(SQLTemplate sqltemp, ServiceData cond, RowHandler rh) {
		queryWithHandler(getParamHandler(sqltemp, cond), rh);
	}

	public void queryHandler(SQLTemplate sqltemp, Object bean, RowHandler rh) {
		queryWithHandler(getParamHandler(sqltemp, bean), rh);
	}


	// Keyed by String, with several handlers per key. Only commit and rollback close what remains
	// here, while the resume variants do not.
	private HashMap<String, ArrayList<StmtHandler>> unclosed_stmt_handler;

	/** 会话内的DAO集合 */
    private SessionDao<?>[] session_daos;

    // This is a set, so a listener that is added twice is stored once and receives each event
    // once.
    private HashSet<TransactionEventListener> tran_listeners;


	public int queryForIntDynamic(String sql)  {
    	return queryOneInt(getDynamicParamHandler(sql));
    }

	public int queryForInt(String sql) {
		return queryOneInt(getParamHandler(sql));
	}

	// The single-parameter overloads are chosen by static type. A bare null argument matches
	// several of them and does not compile, so cast it or pass an Object[].
	public int queryForInt(String sql, String param)  {
		return queryOneInt(getParamHandler(sql, new Object[] {param}));
	}

	public int queryForInt(String sql, Integer param)  {
		return queryOneInt(getParamHandler(sql, new Object[] {param}));
	}

	public int queryForInt(String sql, Long param)  {
		return queryOneInt(getParamHandler(sql, new Object[] {param}));
	}

	public int queryForInt(String sql, JaDate param)  {
		return queryOneInt(getParamHandler(sql, new Object[] {param}));
	}

	public int queryForInt(String sql, JaTime param)  {
		return queryOneInt(getParamHandler(sql, new Object[] {param}));
	}

	public int queryForInt(String sql, JaDateTime param)  {
		return queryOneInt(getParamHandler(sql, new Object[] {param}));
	}

	public int queryForInt(String sql, EnumValue param)  {
		return queryOneInt(getParamHandler(sql, new Object[] {param}));
	}

	public int queryForInt(String sql, Double param)  {
		return queryOneInt(getParamHandler(sql, new Object[] {param}));
	}

	public int queryForInt(String sql, Object param1, Object param2)  {
		return queryOneInt(getParamHandler(sql, new Object[] {param1, param2}));
	}

	public int queryForInt(String sql, Object param1, Object param2, Object param3)  {
		return queryOneInt(getParamHandler(sql, new Object[] {param1, param2, param3}));
	}

	public int queryForInt(String sql, Object param1, Object param2, Object param3, Object param4)  {
		return queryOneInt(getParamHandler(sql, new Object[] {param1, param2, param3, param4}));
	}

	public int queryForInt(String sql, Object[] params)  {
		return queryOneInt(getParamHandler(sql, params));
	}

	public int queryForInt(String sql, Object[] params, int[] param_type)  {
		return queryOneInt(getParamHandler(sql, params, param_type));
	}


	public int queryForInt(SQLTemplate sqltemp)  {
		return queryOneInt(getParamHandler(sqltemp));
	}

	public int queryForIntDynamic(SQLTemplate sqltemp)  {
    	return queryOneInt(getDynamicParamHandler(sqltemp));
    }

    public int queryForIntDynamic(SQLTemplate sqltemp, Object bean)  {
        return queryOneInt(getDynamicParamHandler(sqltemp, bean));
    }

	public int queryForInt(SQLTemplate sqltemp, ServiceData cond)  {
		return queryOneInt(getParamHandler(sqltemp, cond));
	}

	public int queryForInt(SQLTemplate sqltemp, String param)  {
		return queryOneInt(getParamHandler(sqltemp, new Object[] {param}));
	}

	public int queryForInt(SQLTemplate sqltemp, Integer param)  {
		return queryOneInt(getParamHandler(sqltemp, new Object[] {param}));
	}

	public int queryForInt(SQLTemplate sqltemp, Long param)  {
		return queryOneInt(getParamHandler(sqltemp, new Object[] {param}));
	}

	public int queryForInt(SQLTemplate sqltemp, JaDate param)  {
		return queryOneInt(getParamHandler(sqltemp, new Object[] {param}));
	}

	public int queryForInt(SQLTemplate sqltemp, JaTime param)  {
		return queryOneInt(getParamHandler(sqltemp, new Object[] {param}));
	}

	public int queryForInt(SQLTemplate sqltemp, JaDateTime param)  {
		return queryOneInt(getParamHandler(sqltemp, new Object[] {param}));
	}

	public int queryForInt(SQLTemplate sqltemp, EnumValue param)  {
		return queryOneInt(getParamHandler(sqltemp, new Object[] {param}));
	}

	public int queryForInt(SQLTemplate sqltemp, Double param)  {
		return queryOneInt(getParamHandler(sqltemp, new Object[] {param}));
	}

	public int queryForInt(SQLTemplate sqltemp, Object bean)  {
		return queryOneInt(getParamHandler(sqltemp, bean));
	}

	public int queryForInt(SQLTemplate sqltemp, Object param1, Object param2)  {
		return queryOneInt(getParamHandler(sqltemp, new Object[] {param1, param2}));
	}

	public int queryForInt(SQLTemplate sqltemp, Object param1, Object param2, Object param3)  {
		return queryOneInt(getParamHandler(sqltemp, new Object[] {param1, param2, param3}));
	}

	public int queryForInt(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4)  {
		return queryOneInt(getParamHandler(sqltemp, new Object[] {param1, param2, param3, param4}));
	}

	public int queryForInt(SQLTemplate sqltemp, Object[] params)  {
		return queryOneInt(getParamHandler(sqltemp, params));
	}
	
	public Integer queryForIntegerDynamic(String sql)  {
		return queryOneInteger(getDynamicParamHandler(sql));
	}

	public Integer queryForInteger(String sql)  {
		return queryOneInteger(getParamHandler(sql));
	}

	public Integer queryForInteger(String sql, String param)  {
		return queryOneInteger(getParamHandler(sql, new Object[] {param}));
	}

	public Integer queryForInteger(String sql, Integer param)  {
		return queryOneInteger(getParamHandler(sql, new Object[] {param}));
	}

	public Integer queryForInteger(String sql, Long param)  {
		return queryOneInteger(getParamHandler(sql, new Object[] {param}));
	}

	public Integer queryForInteger(String sql, JaDate param)  {
		return queryOneInteger(getParamHandler(sql, new Object[] {param}));
	}

	public Integer queryForInteger(String sql, JaTime param)  {
		return queryOneInteger(getParamHandler(sql, new Object[] {param}));
	}

	public Integer queryForInteger(String sql, JaDateTime param)  {
		return queryOneInteger(getParamHandler(sql, new Object[] {param}));
	}

	public Integer queryForInteger(String sql, EnumValue param)  {
		return queryOneInteger(getParamHandler(sql, new Object[] {param}));
	}

	public Integer queryForInteger(String sql, Double param)  {
		return queryOneInteger(getParamHandler(sql, new Object[] {param}));
	}

	public Integer queryForInteger(String sql, Object param1, Object param2)  {
		return queryOneInteger(getParamHandler(sql, new Object[] {param1, param2}));
	}

	public Integer queryForInteger(String sql, Object param1, Object param2, Object param3)  {
		return queryOneInteger(getParamHandler(sql, new Object[] {param1, param2, param3}));
	}

	public Integer queryForInteger(String sql, Object param1, Object param2, Object param3, Object param4)  {
		return queryOneInteger(getParamHandler(sql, new Object[] {param1, param2, param3, param4}));
	}

	public Integer queryForInteger(String sql, Object[] params)  {
		return queryOneInteger(getParamHandler(sql, params));
	}

	public Integer queryForInteger(String sql, Object[] params, int[] param_type)  {
		return queryOneInteger(getParamHandler(sql, params, param_type));
	}


	public Integer queryForInteger(SQLTemplate sqltemp)  {
		return queryOneInteger(getParamHandler(sqltemp));
	}

	public Integer queryForIntegerDynamic(SQLTemplate sqltemp)  {
		return queryOneInteger(getDynamicParamHandler(sqltemp));
	}

	public Integer queryForIntegerDynamic(SQLTemplate sqltemp, Object bean)  {
		return queryOneInteger(getDynamicParamHandler(sqltemp, bean));
	}

	public Integer queryForInteger(SQLTemplate sqltemp, ServiceData cond)  {
		return queryOneInteger(getParamHandler(sqltemp, cond));
	}

	public Integer queryForInteger(SQLTemplate sqltemp, String param)  {
		return queryOneInteger(getParamHandler(sqltemp, new Object[] {param}));
	}

	public Integer queryForInteger(SQLTemplate sqltemp, Integer param)  {
		return queryOneInteger(getParamHandler(sqltemp, new Object[] {param}));
	}

	public Integer queryForInteger(SQLTemplate sqltemp, Long param)  {
		return queryOneInteger(getParamHandler(sqltemp, new Object[] {param}));
	}

	public Integer queryForInteger(SQLTemplate sqltemp, JaDate param)  {
		return queryOneInteger(getParamHandler(sqltemp, new Object[] {param}));
	}

	public Integer queryForInteger(SQLTemplate sqltemp, JaTime param)  {
		return queryOneInteger(getParamHandler(sqltemp, new Object[] {param}));
	}

	public Integer queryForInteger(SQLTemplate sqltemp, JaDateTime param)  {
		return queryOneInteger(getParamHandler(sqltemp, new Object[] {param}));
	}

}
