/*
 * Runs SQL and manages one transaction for a database source. The queryFor, queryTo, queryHandler
 * and pageFor overloads wrap their arguments in a ParamHandler chosen by argument shape, pair it
 * with a row mapper or RowHandler, and hand both to queryOne, queryList, queryIterator or
 * queryWithHandler. Those check that the session is open and run executeQuery or
 * executeQueryIterator; writes go through executeUpdate and executeBatchUpdate. When a transaction
 * is active, commit and rollback flush or discard the lazy writes held in the SessionDao array,
 * notify listeners, clear caches and close the session. Closing is final: is_closed is never
 * reset.
 */
package com.wk.db;
import com.wk.db.dao.ArrayBatchStmtParamSetter;
import com.wk.db.dao.BatchStmtParamSetter;
import com.wk.db.dao.BeanArrayBatchStmtParamSetter;
import com.wk.db.dao.BeanGeneratedKeyHandler;
import com.wk.db.dao.BeanIteratorBatchStmtParamSetter;
import com.wk.db.dao.BeanListBatchStmtParamSetter;
import com.wk.db.dao.BeanRowMapper;
import com.wk.db.dao.CountParamHandler;
import com.wk.db.dao.DateObjectRowMapper;
import com.wk.db.dao.DateTimeObjectRowMapper;
import com.wk.db.dao.DoubleObjectRowMapper;
import com.wk.db.dao.DynamicParamHandler;
import com.wk.db.dao.ExtensionObject;
import com.wk.db.dao.GeneratedKeyHandler;
import com.wk.db.dao.IntegerObjectRowMapper;
import com.wk.db.dao.ListRowMapperHandler;
import com.wk.db.dao.LongObjectRowMapper;
import com.wk.db.dao.ObjectBeanRowMapper;
import com.wk.db.dao.ParamHandler;
import com.wk.db.dao.RowMapper;
import com.wk.db.dao.SimpleObjectRowMapper;
import com.wk.db.dao.SingleRowMapperHandler;
import com.wk.db.dao.SqlParamHandler;
import com.wk.db.dao.SqlTempArrayParamHandler;
import com.wk.db.dao.SqlTempBeanParamHandler;
import com.wk.db.dao.StmtArrayParamHandler;
import com.wk.db.dao.StmtBeanParamHandler;
import com.wk.db.dao.StmtHandler;
import com.wk.db.dao.StringObjectRowMapper;
import com.wk.db.dao.TimeObjectRowMapper;
import com.wk.db.datastore.DataStore;
import com.wk.db.datastore.GlobalDataStore;
import com.wk.db.datastore.LocalDataStore;
import com.wk.db.dialect.Dialect;
import com.wk.db.util.CloseUtil;
import com.wk.db.util.SQLExceptionHelper;
import com.wk.db.util.SQLUtil;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;


/**
 * 会话(Session)
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public final class Session implements DBTransactionCallback
{
	// Static, so one logger serves every Session. Three channels are used below: flog at ERROR
	// level for statements over the slow thresholds, plog for timing detail only when
	// isPerfEnabled is true, and info for closing and for execution errors before they are
	// rethrown.
	private static final Log logger = LogFactory.getLog();

	/** 数据库死锁超时设置 */
	private static final long DEADLOCK_TIMEOUT = 20*1000*1000*1000L;

	/** SQL超时设置 */
	private static final long ABNORMAL_SQLTIME = 10*1000*1000*1000L;

	/** 会话内DAO数组的最小长度 */
	private static final int MIN_DAOS = 256;

	// The source this session works for. It supplies the check and lazy flags copied in the
	// constructor, entity DAOs, the dialect, the list-row cap, the minimum paging offset and the
	// cached database time, and it is passed to each ParamHandler, bean mapper, key handler and
	// batch setter built in this class.
	private final DBSource 			dbsource;
	// Chosen once in the constructor: GlobalDataStore when the source runs global transactions,
	// LocalDataStore otherwise. It owns the connection and the begin, commit, rollback and close
	// calls, and its isActive answer decides whether commit and rollback do any work beyond their
	// checks.
	private final DataStore 		ds;
	// Transaction object given at creation. It validates foreign handles, answers noMoreSuspend
	// before commit and rollback, holds this session as callback for global transactions, and is
	// told through closeSession when close0 runs.
	private final DBTransaction		tranobj;
	// Handle given at creation, possibly null. checkValidHandle accepts this exact reference
	// without consulting tranobj; any other handle has to pass tranobj.isValidHandle.
	private final SessionHandle		tx_handle;

	// These three flags, like the two lazy flags, are copied from the source once in the
	// constructor, so changing the source's settings later does not reach an existing session. The
	// thread check is used by checkClosed, the iterator check gates the unclosed-statement map,
	// and the single-row check is handed to SingleRowMapperHandler in queryOne only.
	private final boolean			check_session_thread;
	private final boolean			check_iterator_close;
	private final boolean			check_single_row_query;

    /** 是否延迟插入数据 */
    private boolean 				lazy_insert;

    /** 是否延迟更新数据 */
    private boolean 				lazy_update;

    
	// Set to true only in close0 and never set back, so after a close every path that starts with
	// checkClosed fails with SYS_SESSION_CLOSED. isClosed, isActive and isRollbackOnly still
	// answer because they skip that check.
	private boolean					is_closed;
	// Rollback-only mark. While it is true, commit and commitAndResume throw
	// SYS_DB_COMMIT_ROLLBACK_ONLY_TRAN. rollback and rollbackAndResume reset it, but only on their
	// branch where the data store reports an active transaction.
	private boolean 				isRollback;

	// Source name, '@', identity hash in hex, a space and the handle's own text. This string is
	// the curr_session scene of checkClosed's thread-mismatch exception, so it must not call
	// checkClosed itself or it could fail while that exception is being built.
	public String toString() {
		return new StringBuilder().append(dbsource.getName()).append("@").
				append(Integer.toHexString(hashCode())).append(" ").append(tx_handle).
				toString();
	}

	// No checkClosed, so the source stays reachable after close; the bean batch-setter factories
	// near the end of the class read it through this getter.
	public DBSource getDBSource() {
		return dbsource;
	}
	
    // Package-private, so sessions are created by code in com.wk.db. For a global transaction the
    // new session registers itself with tranobj as DBTransactionCallback, which lets tranobj call
    // afterCommit or afterRollback, both of which close it; a local-transaction session gets no
    // callback and is closed by commit, rollback or an explicit close.
    Session(DBSource dbsource, SessionHandle ref, DBTransaction tranobj)
    {
		super();
		this.dbsource = dbsource;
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
        // MIN_DAOS.
        int max_daos = EntityDao.getMaxDaos();
        if ( max_daos < MIN_DAOS ) {
        	max_daos = MIN_DAOS;
        }
        session_daos = new SessionDao<?>[max_daos];
    }

	// The DAO and query lookups here pass straight to the source without checkClosed, so they
	// still answer on a closed session or from a session that fails the thread check.
	public <T>T getDao(Class<T> t) {
		return dbsource.getDao(t);
	}

	public <T>T getDao(Class<T> t, String tableName) {
		return dbsource.getDao(t, tableName);
	}

	public <T>T getQuery(Class<T> t) {
		return dbsource.getQuery(t);
	}

	// Guarded by checkClosed, so neither a closed session nor, with the thread check on, a session
	// that is not the source's current one can hand out its connection. setTransactionIsolation,
	// getStmt and the plain-SQL batch path all get their connection here.
	public Connection getConnection() {
		checkClosed();
		return ds.getConnection();
	}

	// Reads the current level first and writes only when it differs, so repeating the same level
	// leaves the connection untouched. new_level is one of the java.sql.Connection constants, e.g.
	// TRANSACTION_READ_COMMITTED (2); a value the driver refuses surfaces as the DBException
	// below.
	public void setTransactionIsolation(int new_level)
	{
		Connection conn = getConnection();
		try {
			int level = conn.getTransactionIsolation();
			if ( level != new_level ) {
				conn.setTransactionIsolation(new_level);
			}
			return ;
		} catch(SQLException sqle) {
			// Either the read or the write can fail; the requested level is recorded as the Level
			// scene so the error shows what was asked for, not what the connection held.
			throw new DBException("SYS_DB_SET_ISOLATION_LEVEL_FAILED", sqle).addScene("Level", new_level);
		}
	}

	// A handle passes when it is the very object given at creation, or when it is non-null and
	// tranobj.isValidHandle accepts it. Example: created with handle h, commit(h) passes without
	// asking tranobj, commit(null) throws SYS_DB_WITHOUT_CORRECT_HANDLE, and commit(g) passes only
	// if tranobj accepts g; created with a null handle, commit(null) passes because null equals
	// the stored reference.
	private void checkValidHandle(SessionHandle handle) {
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
		// A null handle, so by checkValidHandle this form succeeds only on a session created with
		// a null handle; others must pass their handle explicitly.
		commit(null);
	}

	/**
	 * 提交事务
	 * @param handle
	 */
	public void commit(SessionHandle handle)
	{
		// Order matters: queued lazy inserts and updates are written first so they belong to the
		// committed transaction, then before-commit listeners run, then the data store commits. If
		// ds.commit throws, listeners get onAfterCommit(false) and the exception leaves before the
		// cleanup and close0, so the session stays open. With no active transaction only the
		// checks run and the session stays open as well.
		checkClosed();
		checkValidHandle(handle);
		// Tested before isActive, so a rollback-only session refuses commit even when no
		// transaction is running.
		if (isRollback) {
			throw new DBException("SYS_DB_COMMIT_ROLLBACK_ONLY_TRAN");
		}

		if ( ds.isActive() )
		{
			// Refuses while tranobj reports a suspension that was never resumed; this happens
			// before anything is flushed, so a refused commit has written nothing.
			if (tranobj.noMoreSuspend() == false) {
				throw new DBException("SYS_DB_COMMIT_WITH_UNRESUMED_TRANSACTION").
					addScene("Session", this);
			}
			// If a flush fails, its exception leaves commit before any listener is told and before
			// the database commit, leaving the transaction open for a rollback.
			flushUpdate();
			fireEventBeforeCommit();
			try {
				ds.commit();
				fireEventAfterCommit(true);
			} catch (RuntimeException e) {
				fireEventAfterCommit(false);
				throw e;
			}
			// Cleanup after a successful commit: statements of iterators still tracked as open are
			// closed, session caches are cleared (the lazy queues were already written by
			// flushUpdate), DAOs listed by the source get onCommit, and close0 ends the session,
			// which requires the data store to report inactive by now.
			close_unclosed_stmt_handler();
			clearCache();
			userCacheOnCommit();
			close0();
		}
	}

	/**
	 * 提交事务并继续执行事务
	 */
	public void commitAndResume()
	{
		// Differs from commit: no handle check, no suspension check, tracked iterator statements
		// stay open, and the session stays open while ds.commitAndResume continues the
		// transaction. The rollback-only refusal, the flush-before-commit order and the listener
		// calls are the same.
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
			// Caches and DAO commit hooks run as in commit, but close_unclosed_stmt_handler and
			// close0 are not called, so open iterators and the session survive.
			clearCache();
			userCacheOnCommit();
		}
	}

	/**
	 * 执行事务只能以回滚结束 
	 */
	public void setRollbackOnly() {
		// Only records the mark; nothing is rolled back until rollback or rollbackAndResume runs.
		// Needs an open session, unlike isRollbackOnly.
		checkClosed();
		isRollback = true;
	}

	/**
	 * 该事务只能以回滚结束
	 */
	public boolean isRollbackOnly() {
		// No checkClosed, so the mark can be read after close.
		return isRollback;
	}

	/**
	 * 回滚事务，结束事务
	 */
	public void rollback() {
		// A null handle, so like commit() this passes checkValidHandle only on a session created
		// with a null handle.
		rollback(null);
	}

	/**
	 * 回滚事务，结束事务
	 * @param handle
	 */
	public void rollback(SessionHandle handle)
	{
		// Before-rollback listeners run, then ds.rollback, with after-rollback listeners in a
		// finally block so they fire even when the rollback throws; in that case the cleanup and
		// close0 below are skipped. On success the lazy queues are discarded rather than flushed,
		// along with the caches, the rollback-only mark is reset and the session is closed.
		checkClosed();
		checkValidHandle(handle);

		if ( ds.isActive() )
		{
			// Same suspension guard as commit: nothing is rolled back while tranobj reports an
			// unresumed suspension.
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
			// Closes statements of iterators still tracked as open before the session closes; with
			// check_iterator_close off this does nothing and the map stays null.
			close_unclosed_stmt_handler();
			// Rollback drops the queued lazy inserts and updates together with the caches, because
			// those rows must not be written after the transaction has been undone.
			clearCacheAndLazyUpdate();
			userCacheOnRollback();
			isRollback = false;
			close0();
		}
	}

	/**
	 * 回滚事务，并继续执行事务
	 */
	public void rollbackAndResume()
	{
		// Differs from rollback: no handle check, no suspension check, tracked iterator statements
		// stay open and the session stays open while ds.rollbackAndResume continues. Queues and
		// caches are discarded and the rollback-only mark is reset as in rollback.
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
		// No checkClosed, so this answers on a closed session; the answer comes from the data
		// store.
		return ds.isActive();
	}

	/**
	 * 数据源类实例，开始事务 
	 */
	public boolean beginTransaction() {
		// A null handle, with the same handle rule as commit().
		return beginTransaction(null);
	}

	/**
	 * 数据源类实例，根据句柄值开始事务
	 */
	public boolean beginTransaction(SessionHandle handle)
	{
		// When a transaction is already active this returns true without a second begin, so a
		// nested begin is harmless; otherwise the data store's own result is returned.
		checkClosed();
		checkValidHandle(handle);
		if ( ds.isActive() ) {
			return true;
		}
		return ds.beginTransaction();
	}

	// Read from the source, not from the data store, and without checkClosed.
	public boolean isGlobalTransaction() {
		return dbsource.isGlobalTransaction();
	}

	// Non-forced close: throws SYS_DB_CLOSE_WHEN_TRAN_ACTIVE when a transaction is still active.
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
		// A repeated close returns here quietly, before the handle check, so closing twice never
		// fails. force true makes close0 close the data store even while a transaction is active.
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

	// A null handle, so this form passes only on a session created with a null handle; on others
	// it throws SYS_DB_WITHOUT_CORRECT_HANDLE.
	public void close() {
		close(null);
	}

	// Non-forced close used after commit and rollback, where the data store should already be
	// inactive.
	private void close0() {
		close0(false);
	}

	// Order: refuse if active unless forced, close the data store, log, mark closed, then tell
	// tranobj. If ds.close throws, is_closed stays false and tranobj is not told, so a later close
	// can try again.
	private void close0(boolean force) {
		if (ds.isActive() && force == false) {
			throw new DBException("SYS_DB_CLOSE_WHEN_TRAN_ACTIVE").addScene("Session", this);
		}
		ds.close();
		if ( logger.isInfoEnabled() ) {
			logger.info("Close Session [{}]", this);
		}
		is_closed = true;
		tranobj.closeSession(dbsource);
	}

	// Callback from tranobj for global transactions; the non-forced close throws if the data store
	// still reports active.
	public void afterCommit() {
		close0();
	}

	// Rollback counterpart of afterCommit, with the same non-forced close.
	public void afterRollback() {
		close0();
	}

	// First guard on almost every working path. The thread check compares object identity with
	// dbsource.getSession(), so it fails whenever the source's current session is a different
	// Session object, and the exception names both.
	private void checkClosed() {
		if ( is_closed ) {
			throw new DBException("SYS_SESSION_CLOSED").addScene("Session", this);
		}

		if ( check_session_thread && this != dbsource.getSession() ) {
			throw new DBException("SYS_SESSION_THREAD_MISMATCH").
			addScene("curr_session", toString()).
			addScene("dbsource_session", dbsource.getSession());
		}
	}

	// Entity lookups by key. The DAO comes from the source for bean_class, and the overload is
	// fixed by the key's static type: a String, Integer or Long id, a bean carrying its key
	// values, or two to four key parts passed as Objects. These methods do not call checkClosed
	// themselves.
	public <T> T get(String id, Class<T> bean_class)
	{
		EntityDao<T> dao = dbsource.getEntityDao(bean_class);
		return dao.get(id);
	}

	// An int literal boxes to Integer and lands here, never in the Long form, because Java does
	// not box int to Long.
	public <T> T get(Integer id, Class<T> bean_class)
	{
		EntityDao<T> dao = dbsource.getEntityDao(bean_class);
		return dao.get(id);
	}

	// A long literal such as 5L boxes to Long and lands here.
	public <T> T get(Long id, Class<T> bean_class) 
	{
		EntityDao<T> dao = dbsource.getEntityDao(bean_class);
		return dao.get(id);
	}

	// T ties the bean's static type to bean_class, so the compiler rejects a bean of another
	// class.
	public <T> T get(T bean, Class<T> bean_class)
	{
		EntityDao<T> dao = dbsource.getEntityDao(bean_class);
		return dao.get(bean);
	}
	
	// Two key parts; the three- and four-part forms below differ only in how many values reach
	// dao.get.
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

	// The DAO is found from the bean's runtime class, so a subclass instance resolves to the
	// subclass's DAO, and a null bean throws NullPointerException at getClass before any lookup.
	public void insert(Object bean) 
	{
		EntityDao dao = dbsource.getEntityDao(bean.getClass());
		dao.insert(bean);
	}

	// Same runtime-class lookup as insert; update, save and delete differ only in which EntityDao
	// method they call.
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
	
	// Created once when the class loads and shared by every Session, one per scalar result type.
	// Each queryForX family below uses one of them, for single values, lists and iterators alike.
	private static final SimpleObjectRowMapper  SIMPLE_OBJECT_ROWMAPPER = new SimpleObjectRowMapper();
	private static final DateTimeObjectRowMapper  DATETIME_OBJECT_ROWMAPPER = new DateTimeObjectRowMapper();
	private static final DateObjectRowMapper  DATE_OBJECT_ROWMAPPER = new DateObjectRowMapper();
	private static final TimeObjectRowMapper  TIME_OBJECT_ROWMAPPER = new TimeObjectRowMapper();
	private static final StringObjectRowMapper  STRING_OBJECT_ROWMAPPER = new StringObjectRowMapper();
	private static final LongObjectRowMapper  LONG_OBJECT_ROWMAPPER = new LongObjectRowMapper();
	private static final DoubleObjectRowMapper  DOUBLE_OBJECT_ROWMAPPER = new DoubleObjectRowMapper();
	private static final IntegerObjectRowMapper  INTEGER_OBJECT_ROWMAPPER = new IntegerObjectRowMapper();

	// Codes telling a BeanRowMapper or ObjectBeanRowMapper which SQL of a template it is built
	// for. The mapper factories here pass NORMAL_SQL except getPageBeanRowMapper, the only place
	// that chooses the other two.
	public static final int NORMAL_SQL = 1;
	public static final int PAGING_SQL = 2;
	public static final int OFFSET_PAGING_SQL = 3;
	

    // Streams rows to a caller-supplied RowHandler instead of collecting a result; returning
    // RowHandler.BREAK from handleRow stops the scan. The Dynamic form builds a
    // DynamicParamHandler from the raw SQL. The ResultSet and statement are closed before this
    // returns, so rh must not keep the ResultSet.
    public void queryHandlerDynamic(String sql, RowHandler rh) {
    	queryWithHandler(getDynamicParamHandler(sql), rh);
    }

    // No parameters: a SqlParamHandler over the bare SQL text.
    public void queryHandler(String sql, RowHandler rh) {
    	queryWithHandler(getParamHandler(sql), rh);
    }

	// One typed value, wrapped in a one-element array. The typed overloads let queryHandler(sql,
	// 42, rh) compile without a cast, picking the Integer form; an uncast null argument matches
	// several of them and the compiler rejects it as ambiguous.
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
		
	// The array is handed on as the whole positional parameter list, in its own order; no copy is
	// made here.
	public void queryHandler(String sql, Object[] params, RowHandler rh) {
		queryWithHandler(getParamHandler(sql, params), rh);
	}

	// param_type carries one type code per value and travels with the values into SqlParamHandler.
	public void queryHandler(String sql, Object[] params, int[] param_type, RowHandler rh) {
		queryWithHandler(getParamHandler(sql, params, param_type), rh);
	}

	// Template forms. With no argument, a ServiceData or any other object, the template goes to
	// SqlTempBeanParamHandler; the ServiceData overload reaches the same factory as the Object
	// one.
	public void queryHandler(SQLTemplate sqltemp, RowHandler rh) {
		queryWithHandler(getParamHandler(sqltemp), rh);
	}

	public void queryHandler(SQLTemplate sqltemp, ServiceData cond, RowHandler rh) {
		queryWithHandler(getParamHandler(sqltemp, cond), rh);
	}

	public void queryHandler(SQLTemplate sqltemp, Object bean, RowHandler rh) {
		queryWithHandler(getParamHandler(sqltemp, bean), rh);
	}


	// SQL text mapped to the statement handlers of iterators not yet closed. Created on first use
	// by add_unclosed_stmt_handler, set back to null by close_unclosed_stmt_handler, and left null
	// throughout when check_iterator_close is off.
	private HashMap<String, ArrayList<StmtHandler>> unclosed_stmt_handler;

	/** 会话内的DAO集合 */
    private SessionDao<?>[] session_daos;

    // Created by the first register call. As a HashSet it ignores a second registration of an
    // equal listener, and the fire methods visit listeners in hash order, not in registration
    // order.
    private HashSet<TransactionEventListener> tran_listeners;


	// int results. queryOneInt turns a null from queryOne into 0, so a null value and a stored 0
	// come back the same; callers that must tell them apart use the queryForInteger family, which
	// keeps the null.
	public int queryForIntDynamic(String sql)  {
    	return queryOneInt(getDynamicParamHandler(sql));
    }

	// No parameters: SqlParamHandler binds nothing.
	public int queryForInt(String sql) {
		return queryOneInt(getParamHandler(sql));
	}

	// One typed value becomes element 0 of the parameter array. The static type picks the
	// overload: an int literal goes to the Integer form, a 2.5 literal to the Double form.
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

	// Loose values are packed in call order, so queryForInt(sql, a, b) binds the array {a, b} with
	// a at position 0.
	public int queryForInt(String sql, Object param1, Object param2)  {
		return queryOneInt(getParamHandler(sql, new Object[] {param1, param2}));
	}

	public int queryForInt(String sql, Object param1, Object param2, Object param3)  {
		return queryOneInt(getParamHandler(sql, new Object[] {param1, param2, param3}));
	}

	public int queryForInt(String sql, Object param1, Object param2, Object param3, Object param4)  {
		return queryOneInt(getParamHandler(sql, new Object[] {param1, param2, param3, param4}));
	}

	// An Object[] goes through unchanged; with param_type each value's type code travels alongside
	// into SqlParamHandler.
	public int queryForInt(String sql, Object[] params)  {
		return queryOneInt(getParamHandler(sql, params));
	}

	public int queryForInt(String sql, Object[] params, int[] param_type)  {
		return queryOneInt(getParamHandler(sql, params, param_type));
	}


	// Template without values: SqlTempBeanParamHandler with no bean.
	public int queryForInt(SQLTemplate sqltemp)  {
		return queryOneInt(getParamHandler(sqltemp));
	}

	// Dynamic template forms hand the template, and optionally a bean, to DynamicParamHandler
	// instead of the SqlTemp handlers.
	public int queryForIntDynamic(SQLTemplate sqltemp)  {
    	return queryOneInt(getDynamicParamHandler(sqltemp));
    }

    public int queryForIntDynamic(SQLTemplate sqltemp, Object bean)  {
        return queryOneInt(getDynamicParamHandler(sqltemp, bean));
    }

	// A ServiceData condition is bound as a bean through SqlTempBeanParamHandler.
	public int queryForInt(SQLTemplate sqltemp, ServiceData cond)  {
		return queryOneInt(getParamHandler(sqltemp, cond));
	}

	// A single typed value is wrapped and bound through SqlTempArrayParamHandler. The same value
	// held in a variable whose static type is Object reaches the bean overload below instead and
	// is read as a bean, so the declared type at the call site decides how the value is bound.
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

	// An unwrapped object is read as a bean by SqlTempBeanParamHandler, not as one positional
	// value.
	public int queryForInt(SQLTemplate sqltemp, Object bean)  {
		return queryOneInt(getParamHandler(sqltemp, bean));
	}

	// Loose values on a template are packed in call order and bound positionally through the array
	// handler.
	public int queryForInt(SQLTemplate sqltemp, Object param1, Object param2)  {
		return queryOneInt(getParamHandler(sqltemp, new Object[] {param1, param2}));
	}

	public int queryForInt(SQLTemplate sqltemp, Object param1, Object param2, Object param3)  {
		return queryOneInt(getParamHandler(sqltemp, new Object[] {param1, param2, param3}));
	}

	public int queryForInt(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4)  {
		return queryOneInt(getParamHandler(sqltemp, new Object[] {param1, param2, param3, param4}));
	}

	// A whole array is the positional list for the template, with no type codes; types are only
	// accepted on the plain-SQL forms.
	public int queryForInt(SQLTemplate sqltemp, Object[] params)  {
		return queryOneInt(getParamHandler(sqltemp, params));
	}
	
	// Integer results: the same handler paths as the int family, but queryOneInteger returns
	// queryOne's result as is, so null stays null.
	public Integer queryForIntegerDynamic(String sql)  {
		return queryOneInteger(getDynamicParamHandler(sql));
	}

	// Plain SQL without values.
	public Integer queryForInteger(String sql)  {
		return queryOneInteger(getParamHandler(sql));
	}

	// Single typed values wrapped in a one-element array, one overload per value type.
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

	// Loose values packed in call order.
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


	// Template forms of queryForInteger, mirroring the int template family one for one, including
	// the split between wrapped typed values and an unwrapped bean.
	public Integer queryForInteger(SQLTemplate sqltemp)  {
		return queryOneInteger(getParamHandler(sqltemp));
	}

	// Dynamic handler over the template, with or without a bean.
	public Integer queryForIntegerDynamic(SQLTemplate sqltemp)  {
		return queryOneInteger(getDynamicParamHandler(sqltemp));
	}

	public Integer queryForIntegerDynamic(SQLTemplate sqltemp, Object bean)  {
		return queryOneInteger(getDynamicParamHandler(sqltemp, bean));
	}

	// ServiceData bound as a bean.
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


    /**
     * 查询一个整数，根据提供的查询模板.
     *
     * @param sqltemp SQLTemplate SQL模板
     * @return Integer 查询结果
     */

    public Integer queryForInteger(SQLTemplate sqltemp, EnumValue param)
    {
        return queryOneInteger(getParamHandler(sqltemp,
                                               new Object[]{ param }));
    }

    public Integer queryForInteger(SQLTemplate sqltemp, Double param)
    {
        return queryOneInteger(getParamHandler(sqltemp,
                                               new Object[]{ param }));
    }

    // A non-array Object is bound as a bean here, while an Object[] argument picks the array
    // overload below because it is more specific.
    public Integer queryForInteger(SQLTemplate sqltemp, Object param)
    {
        return queryOneInteger(getParamHandler(sqltemp, param));
    }

    // Loose values packed in call order on the template.
    public Integer queryForInteger(SQLTemplate sqltemp, Object param1, Object param2)
    {
        return queryOneInteger(getParamHandler(sqltemp,
                                               new Object[]{
                param1, param2}));
    }

    public Integer queryForInteger(SQLTemplate sqltemp, Object param1, Object param2, Object param3)
    {
        return queryOneInteger(getParamHandler(sqltemp,
                                               new Object[]{
                param1, param2, param3}));
    }

    public Integer queryForInteger(SQLTemplate sqltemp, Object param1, Object param2, Object param3,
                                   Object param4)
    {
        return queryOneInteger(getParamHandler(sqltemp,
                                               new Object[]{
                param1, param2, param3, param4}));
    }

    public Integer queryForInteger(SQLTemplate sqltemp, Object[] params)
    {
        return queryOneInteger(getParamHandler(sqltemp, params));
    }

    /**
     * 查询一个长整型数据.
     *
     * @param sql 查询语句
     * @return long 查询结果
     */

    public long queryForLongDynamic(String sql)
    {
        // long results. queryOneLong turns null into 0L; for example, if LONG_OBJECT_ROWMAPPER
        // maps a NULL from a query such as SELECT MAX(id) over an empty table to null, the caller
        // gets 0L. queryForLongObject keeps the null instead.
        return queryOneLong(getDynamicParamHandler(sql));
    }

    // Plain SQL, no values.
    public long queryForLong(String sql)
    {
        return queryOneLong(getParamHandler(sql));
    }

    // Single typed value wrapped in a one-element array.
    public long queryForLong(String sql, String param)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{ param }));
    }

    public long queryForLong(String sql, Integer param)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{ param }));
    }

    public long queryForLong(String sql, Long param)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{ param }));
    }

    public long queryForLong(String sql, JaDate param)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{ param }));
    }

    public long queryForLong(String sql, JaTime param)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{ param }));
    }

    public long queryForLong(String sql, JaDateTime param)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{ param }));
    }

    public long queryForLong(String sql, EnumValue param)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{ param }));
    }

    public long queryForLong(String sql, Double param)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{ param }));
    }

    // Two to four loose values packed in order.
    public long queryForLong(String sql, Object param1, Object param2)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{
                                            param1, param2}));
    }

    public long queryForLong(String sql, Object param1, Object param2, Object param3)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{
                                            param1, param2, param3}));
    }

    public long queryForLong(String sql, Object param1, Object param2, Object param3,
                             Object param4)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{
                                            param1, param2, param3, param4}));
    }

    // Whole positional array; with types, one type code per entry.
    public long queryForLong(String sql, Object[] params)
    {
        return queryOneLong(getParamHandler(sql, params));
    }

    public long queryForLong(String sql, Object[] params, int[] types)
    {
        return queryOneLong(getParamHandler(sql, params, types));
    }

    /**
     *根据提供的查询模板查询一个长整型数据.
     *
     * @param sqltemp SQLTemplate SQL模板
     * @return long 查询结果
     */

    public long queryForLong(SQLTemplate sqltemp)
    {
        // Template forms of queryForLong: typed single values wrapped, a ServiceData or Object
        // bound as a bean, an array taken as the positional list.
        return queryOneLong(getParamHandler(sqltemp));
    }

    public long queryForLongDynamic(SQLTemplate sqltemp)
    {
        // Dynamic template forms through DynamicParamHandler.
        return queryOneLong(getDynamicParamHandler(sqltemp));
    }

    public long queryForLongDynamic(SQLTemplate sqltemp, Object param)
    {
        return queryOneLong(getDynamicParamHandler(sqltemp, param));
    }

    public long queryForLong(SQLTemplate sqltemp, ServiceData param)
    {
        // ServiceData on a template, bound through the bean handler.
        return queryOneLong(getParamHandler(sqltemp, param));
    }

    public long queryForLong(SQLTemplate sqltemp, String param)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{ param }));
    }

    public long queryForLong(SQLTemplate sqltemp, Integer param)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{ param }));
    }

    public long queryForLong(SQLTemplate sqltemp, Long param)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{ param }));
    }

    public long queryForLong(SQLTemplate sqltemp, JaDate param)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{ param }));
    }

    public long queryForLong(SQLTemplate sqltemp, JaTime param)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{ param }));
    }

    public long queryForLong(SQLTemplate sqltemp, JaDateTime param)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{ param }));
    }

    public long queryForLong(SQLTemplate sqltemp, EnumValue param)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{ param }));
    }

    public long queryForLong(SQLTemplate sqltemp, Double param)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{ param }));
    }

    public long queryForLong(SQLTemplate sqltemp, Object param)
    {
        // A non-array Object is bound as a bean, with no wrapping.
        return queryOneLong(getParamHandler(sqltemp, param));
    }

    public long queryForLong(SQLTemplate sqltemp, Object param1, Object param2)
    {
        // Loose values packed in call order.
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{
                                            param1, param2}));
    }

    public long queryForLong(SQLTemplate sqltemp, Object param1, Object param2, Object param3)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{
                                            param1, param2, param3}));
    }

    public long queryForLong(SQLTemplate sqltemp, Object param1, Object param2, Object param3,
                             Object param4)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{
                                            param1, param2, param3, param4}));
    }

    public long queryForLong(SQLTemplate sqltemp, Object[] params)
    {
        return queryOneLong(getParamHandler(sqltemp, params));
    }
    /**
     * 查询一个长整型数据.
     *
     * @param sql 查询语句
     * @return Long 查询结果
     */

    public Long queryForLongObjectDynamic(String sql)
    {
        // Long results keep null: queryOneLongObject returns queryOne's value without
        // substitution.
        return queryOneLongObject(getDynamicParamHandler(sql));
    }

    public Long queryForLongObject(String sql)
    {
        // Plain SQL, no values.
        return queryOneLongObject(getParamHandler(sql));
    }

    public Long queryForLongObject(String sql, String param)
    {
        // Single typed value wrapped in a one-element array.
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(String sql, Integer param)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(String sql, Long param)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(String sql, JaDate param)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(String sql, JaTime param)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(String sql, JaDateTime param)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(String sql, EnumValue param)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(String sql, Double param)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(String sql, Object param1, Object param2)
    {
        // Loose values packed in call order.
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param1, param2}));
    }

    public Long queryForLongObject(String sql, Object param1, Object param2, Object param3)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param1, param2, param3}));
    }

    public Long queryForLongObject(String sql, Object param1, Object param2, Object param3,
                                   Object param4)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param1, param2, param3, param4}));
    }

    public Long queryForLongObject(String sql, Object[] params)
    {
        return queryOneLongObject(getParamHandler(sql, params));
    }

    // The array parameter here is named param but is the whole positional list, with types holding
    // one code per entry.
    public Long queryForLongObject(String sql, Object[] param, int[] types)
    {
        return queryOneLongObject(getParamHandler(sql, param, types));
    }


    /**
     *根据提供的查询模板查询一个长整型数据.
     *
     * @param sqltemp SQLTemplate SQL模板
     * @return Long 查询结果
     */

    public Long queryForLongObject(SQLTemplate sqltemp)
    {
        // Template forms of queryForLongObject, with the same argument handling as the long
        // template family.
        return queryOneLongObject(getParamHandler(sqltemp));
    }

    public Long queryForLongObjectDynamic(SQLTemplate sqltemp)
    {
        // Dynamic template forms.
        return queryOneLongObject(getDynamicParamHandler(sqltemp));
    }

    public Long queryForLongObjectDynamic(SQLTemplate sqltemp, Object param)
    {
        return queryOneLongObject(getDynamicParamHandler(sqltemp, param));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, ServiceData param)
    {
        // ServiceData bound as a bean.
        return queryOneLongObject(getParamHandler(sqltemp, param));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, String param)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, Integer param)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, Long param)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, JaDate param)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, JaTime param)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, JaDateTime param)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, EnumValue param)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, Double param)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, Object param)
    {
        // Non-array Object bound as a bean.
        return queryOneLongObject(getParamHandler(sqltemp, param));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, Object param1, Object param2)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param1, param2}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, Object param1, Object param2, Object param3)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param1, param2, param3}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, Object param1, Object param2, Object param3,
                                   Object param4)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param1, param2, param3, param4}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, Object[] params)
    {
        return queryOneLongObject(getParamHandler(sqltemp, params));
    }
    /**
     * 查询一个整数，表示查询sql语句表示的记录的数目.
     *
     * @param sql 查询语句
     * @return int 查询结果
     */

    public int queryForCountDynamic(String sql)
    {
        // The count rewrite happens here: sql is replaced by what SQLUtil.getCountSql returns
        // before the dynamic handler is built, and that handler runs the new text. The count then
        // passes through queryOneInt, so a null becomes 0.
        sql = SQLUtil.getCountSql(sql);
        return queryOneInt(getDynamicParamHandler(sql));
    }

    public int queryForCount(String sql)
    {
        // CountParamHandler receives the SQL unchanged, unlike the dynamic form above, which
        // rewrites the text before building its handler; the result again goes through
        // queryOneInt.
        return queryOneInt(getCountParamHandler(sql));
    }

    public int queryForCount(String sql, String param)
    {
        // Typed single values are wrapped in a one-element array for CountParamHandler's array
        // constructor.
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{ param }));
    }

    public int queryForCount(String sql, Integer param)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{ param }));
    }

    public int queryForCount(String sql, Long param)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{ param }));
    }

    public int queryForCount(String sql, JaDate param)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{ param }));
    }

    public int queryForCount(String sql, JaTime param)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{ param }));
    }

    public int queryForCount(String sql, JaDateTime param)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{ param }));
    }

    public int queryForCount(String sql, EnumValue param)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{ param }));
    }

    public int queryForCount(String sql, Double param)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{ param }));
    }

    public int queryForCount(String sql, Object param1, Object param2)
    {
        // Loose values packed in call order for the count handler.
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{
                                                param1, param2}));
    }

    public int queryForCount(String sql, Object param1, Object param2, Object param3)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{
                                                param1, param2, param3}));
    }

    public int queryForCount(String sql, Object param1, Object param2, Object param3,
                             Object param4)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{
                                                param1, param2, param3, param4}));
    }

    public int queryForCount(String sql, Object[] params)
    {
        // The whole array goes to the count handler as the positional list.
        return queryOneInt(getCountParamHandler(sql, params));
    }

    /**
     * 查询一个整数，表示查询SQL模板表示的记录的数目.
     *
     * @param sqltemp SQLTemplate SQL模板
     * @return int 查询结果
     */


    public int queryForCount(SQLTemplate sqltemp)
    {
        // Template count forms build CountParamHandler on the template itself.
        return queryOneInt(getCountParamHandler(sqltemp));
    }

    public int queryForCountDynamic(SQLTemplate sqltemp)
    {
        // Only the template's count SQL text is passed on; DynamicParamHandler is built from that
        // string, so the template object goes no further.
        String sql = sqltemp.getCountSql();
        return queryOneInt(getDynamicParamHandler(sql));
    }

    public int queryForCountDynamic(SQLTemplate sqltemp, Object param)
    {
        // The count handler gets the count SQL from the template with the param, and binds the
        // values a dynamic template holds a ? for.
        return queryOneInt(getCountParamHandler(sqltemp, param));
    }

    public int queryForCount(SQLTemplate sqltemp, ServiceData param)
    {
        // ServiceData reaches CountParamHandler's bean constructor, the same one the Object
        // overload uses.
        return queryOneInt(getCountParamHandler(sqltemp, param));
    }

    public int queryForCount(SQLTemplate sqltemp, String param)
    {
        Object args[] = { param };
        // The local array is the one-element positional list for the typed value.
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, Integer param)
    {
        Object args[] = { param };
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, Long param)
    {
        Object args[] = { param };
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, JaDate param)
    {
        Object args[] = { param };
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, JaTime param)
    {
        Object args[] = { param };
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, JaDateTime param)
    {
        Object args[] = { param };
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, EnumValue param)
    {
        Object args[] = { param };
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, Double param)
    {
        Object args[] = { param };
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, Object param)
    {
        // Non-array Object: bean constructor of CountParamHandler.
        return queryOneInt(getCountParamHandler(sqltemp, param));
    }

    public int queryForCount(SQLTemplate sqltemp, Object param1, Object param2)
    {
        // Loose values packed in call order.
        Object args[] = {
            param1, param2};
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, Object param1, Object param2, Object param3)
    {
        Object args[] = {
            param1, param2, param3};
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, Object param1, Object param2, Object param3,
                             Object param4)
    {
        Object args[] = {
            param1, param2, param3, param4};
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, Object[] params)
    {
        // The whole array is the positional list.
        return queryOneInt(getCountParamHandler(sqltemp, params));
    }

    /**
     * 查询一个字符串.
     *
     * @param sql 查询语句
     * @return String 查询结果
     */

    public String queryForStringDynamic(String sql)
    {
        // String results: queryOneString returns the mapper's value as is, so null stays null and
        // no empty-string default is put in.
        return queryOneString(getDynamicParamHandler(sql));
    }

    public String queryForString(String sql)
    {
        // Plain SQL, no values.
        return queryOneString(getParamHandler(sql));
    }

    public String queryForString(String sql, String param)
    {
        // Single typed value wrapped in a one-element array.
        return queryOneString(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public String queryForString(String sql, Integer param)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public String queryForString(String sql, Long param)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public String queryForString(String sql, JaDate param)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public String queryForString(String sql, JaTime param)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public String queryForString(String sql, JaDateTime param)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public String queryForString(String sql, EnumValue param)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{
                                              param}));
    }

    public String queryForString(String sql, Double param)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{
                                              param}));
    }

    public String queryForString(String sql, Object param1, Object param2)
    {
        // Loose values packed in call order.
        return queryOneString(getParamHandler(sql,
                                              new Object[]{
                                              param1, param2}));
    }

    public String queryForString(String sql, Object param1, Object param2, Object param3)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{
                                              param1, param2, param3}));
    }

    public String queryForString(String sql, Object param1, Object param2, Object param3,
                                 Object param4)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{
                                              param1, param2, param3, param4}));
    }

    public String queryForString(String sql, Object[] params)
    {
        // Whole positional array, optionally with type codes.
        return queryOneString(getParamHandler(sql, params));
    }

    public String queryForString(String sql, Object[] params, int types[])
    {
        return queryOneString(getParamHandler(sql, params, types));
    }

    /**
     * 查询一个字符串，根据提供的查询模板.
     *
     * @param sqltemp SQLTemplate SQL模板
     * @return String 查询结果
     */

    public String queryForString(SQLTemplate sqltemp)
    {
        // Template forms of queryForString, with the same wrapping rules as the other template
        // families.
        return queryOneString(getParamHandler(sqltemp));
    }

    public String queryForStringDynamic(SQLTemplate sqltemp)
    {
        // Dynamic template forms.
        return queryOneString(getDynamicParamHandler(sqltemp));
    }

    public String queryForStringDynamic(SQLTemplate sqltemp, Object param)
    {
        return queryOneString(getDynamicParamHandler(sqltemp, param));
    }

    public String queryForString(SQLTemplate sqltemp, ServiceData param)
    {
        // ServiceData bound as a bean.
        return queryOneString(getParamHandler(sqltemp, param));
    }

    public String queryForString(SQLTemplate sqltemp, String param)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{ param }));
    }

    public String queryForString(SQLTemplate sqltemp, Integer param)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{ param }));
    }

    public String queryForString(SQLTemplate sqltemp, Long param)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{ param }));
    }

    public String queryForString(SQLTemplate sqltemp, JaDate param)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{ param }));
    }

    public String queryForString(SQLTemplate sqltemp, JaTime param)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{ param }));
    }

    public String queryForString(SQLTemplate sqltemp, JaDateTime param)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{ param }));
    }

    public String queryForString(SQLTemplate sqltemp, EnumValue param)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{
                                              param}));
    }

    public String queryForString(SQLTemplate sqltemp, Double param)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{ param }));
    }

    public String queryForString(SQLTemplate sqltemp, Object param)
    {
        // Non-array Object bound as a bean.
        return queryOneString(getParamHandler(sqltemp, param));
    }

    public String queryForString(SQLTemplate sqltemp, Object param1, Object param2)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{
                                              param1, param2}));
    }

    public String queryForString(SQLTemplate sqltemp, Object param1, Object param2, Object param3)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{
                                              param1, param2, param3}));
    }

    public String queryForString(SQLTemplate sqltemp, Object param1, Object param2, Object param3,
                                 Object param4)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{
                                              param1, param2, param3, param4}));
    }

    public String queryForString(SQLTemplate sqltemp, Object[] params)
    {
        return queryOneString(getParamHandler(sqltemp, params));
    }

    /**
     * 查询一个双精度浮点型数据.
     *
     * @param sql 查询语句
     * @return double 查询结果
     */

    public double queryForDoubleDynamic(String sql)
    {
        // double results: queryOneDouble turns null into 0.0, so a null value and a stored 0 look
        // the same; queryForDoubleObject keeps the null.
        return queryOneDouble(getDynamicParamHandler(sql));
    }

    public double queryForDouble(String sql)
    {
        // Plain SQL, no values.
        return queryOneDouble(getParamHandler(sql));
    }

    public double queryForDouble(String sql, String param)
    {
        // Single typed value wrapped in a one-element array.
        return queryOneDouble(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public double queryForDouble(String sql, Integer param)
    {
        return queryOneDouble(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public double queryForDouble(String sql, Long param)
    {
        return queryOneDouble(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public double queryForDouble(String sql, JaDate param)
    {
        return queryOneDouble(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public double queryForDouble(String sql, JaTime param)
    {
        return queryOneDouble(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public double queryForDouble(String sql, JaDateTime param)
    {
        return queryOneDouble(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public double queryForDouble(String sql, EnumValue param)
    {
        return queryOneDouble(getParamHandler(sql,
                                              new Object[]{
                                              param}));
    }
  



    /**
     * 用于执行一个参数化的sql，并返回参数化sql的double结果
     * 该种类型的sql中，有且只有一个sql参数，且造型为Double
     * @param sql 执行的sql
     * @return 该参数化的SQL返回的结果
     */
    public double queryForDouble(String sql, Double param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDouble(ph);
    }

    public double queryForDouble(String sql, Object param1, Object param2) {
        // Loose values packed in call order.
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2});
        return queryOneDouble(ph);
    }

    public double queryForDouble(String sql, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3});
        return queryOneDouble(ph);
    }

    public double queryForDouble(String sql, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3, param4});
        return queryOneDouble(ph);
    }

    public double queryForDouble(String sql, Object[] params) {
        // Whole positional array, optionally with type codes.
        ParamHandler ph = getParamHandler(sql, params);
        return queryOneDouble(ph);
    }

    public double queryForDouble(String sql, Object[] params, int[] types) {
        ParamHandler ph = getParamHandler(sql, params, types);
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp) {
        // Template forms: same handler choice as the other families, result through
        // queryOneDouble.
        ParamHandler ph = getParamHandler(sqltemp);
        return queryOneDouble(ph);
    }
    
    public double queryForDoubleDynamic(SQLTemplate sqltemp) {
        // Dynamic template forms.
        ParamHandler ph = getDynamicParamHandler(sqltemp);
        return queryOneDouble(ph);
    }
    public double queryForDoubleDynamic(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getDynamicParamHandler(sqltemp, bean);
		return queryOneDouble(ph);
	}

    public double queryForDouble(SQLTemplate sqltemp, ServiceData cond) {
        // ServiceData bound as a bean.
        ParamHandler ph = getParamHandler(sqltemp, cond);
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, String param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, Integer param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, Long param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, JaDate param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, JaTime param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, JaDateTime param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, EnumValue param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp,  Double param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDouble(ph);
    }
    public double queryForDouble(SQLTemplate sqltemp, Object bean) {
		// Non-array Object bound as a bean.
		ParamHandler ph = getParamHandler(sqltemp, bean);
		return queryOneDouble(ph);
	}


    public double queryForDouble(SQLTemplate sqltemp, Object param1, Object param2) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2, param3});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, Object[] params) {
        ParamHandler ph = getParamHandler(sqltemp, params);
        return queryOneDouble(ph);
    }

    public Double queryForDoubleObjectDynamic(String sql) {
        // Double results keep null: queryOneDoubleObject returns queryOne's value as is.
        ParamHandler ph = getDynamicParamHandler(sql);
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql) {
        // Plain SQL, no values.
        ParamHandler ph = getParamHandler(sql);
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, String param) {
        // Single typed value wrapped.
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, Integer param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, Long param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, JaDate param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, JaTime param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, JaDateTime param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, EnumValue param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, Double param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, Object param1, Object param2) {
        // Loose values packed in call order.
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3, param4});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, Object[] params) {
        ParamHandler ph = getParamHandler(sql, params);
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, Object[] params, int[] types) {
        ParamHandler ph = getParamHandler(sql, params, types);
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp) {
        // Template forms of queryForDoubleObject.
        ParamHandler ph = getParamHandler(sqltemp);
        return queryOneDoubleObject(ph);
    }
    public Double queryForDoubleObjectDynamic(SQLTemplate sqltemp) {
        ParamHandler ph = getDynamicParamHandler(sqltemp);
        return queryOneDoubleObject(ph);
    }
    public Double queryForDoubleObjectDynamic(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getDynamicParamHandler(sqltemp, bean);
        return queryOneDoubleObject(ph);
	}

    public Double queryForDoubleObject(SQLTemplate sqltemp, ServiceData cond) {
        ParamHandler ph = getParamHandler(sqltemp, cond);
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, String param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, Integer param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, Long param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, JaDate param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, JaTime param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, JaDateTime param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, EnumValue param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, Double param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDoubleObject(ph);
    }
    public Double queryForDoubleObject(SQLTemplate sqltemp, Object bean) {
    	// Non-array Object bound as a bean.
    	ParamHandler ph = getParamHandler(sqltemp, bean);
    	return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, Object param1, Object param2) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2, param3});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, Object[] params) {
        ParamHandler ph = getParamHandler(sqltemp, params);
        return queryOneDoubleObject(ph);
    }
    
    public JaTime queryForTimeDynamic(String sql) {
    	// JaTime results through the shared time mapper; queryOneJaTime adds no default, so null
    	// stays null.
    	ParamHandler ph = getDynamicParamHandler(sql);
    	return queryOneJaTime(ph);
    }
    
    
    public JaTime queryForTime(String sql) {
        // Plain SQL, no values.
        ParamHandler ph = getParamHandler(sql);
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, String param) {
        // Single typed value wrapped in a one-element array.
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, Integer param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, Long param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, Double param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, JaDate param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, JaTime param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, JaDateTime param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, Object param1, Object param2) {
        // Loose values packed in call order.
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3, param4});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, Object[] params) {
        ParamHandler ph = getParamHandler(sql, params);
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, Object[] params, int[] types) {
        ParamHandler ph = getParamHandler(sql, params, types);
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp) {
        // Template forms of queryForTime.
        ParamHandler ph = getParamHandler(sqltemp);
        return queryOneJaTime(ph);
    }
    public JaTime queryForTimeDynamic(SQLTemplate sqltemp) {
        ParamHandler ph = getDynamicParamHandler(sqltemp);
        return queryOneJaTime(ph);
    }
    public JaTime queryForTimeDynamic(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getDynamicParamHandler(sqltemp, bean);
		return queryOneJaTime(ph);
	}

    public JaTime queryForTime(SQLTemplate sqltemp, ServiceData cond) {
        // ServiceData bound as a bean.
        ParamHandler ph = getParamHandler(sqltemp, cond);
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, String param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, Integer param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, Long param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, JaDate param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, JaTime param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, JaDateTime param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, Double param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaTime(ph);
    }
    public JaTime queryForTime(SQLTemplate sqltemp, Object bean) {
		// Non-array Object bound as a bean.
		ParamHandler ph = getParamHandler(sqltemp, bean);
		return queryOneJaTime(ph);
	}

    public JaTime queryForTime(SQLTemplate sqltemp, Object param1, Object param2) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2, param3});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, Object[] params) {
        ParamHandler ph = getParamHandler(sqltemp, params);
        return queryOneJaTime(ph);
    }

    private JaTime queryOneJaTime(ParamHandler ph) {
        // Single-value time query: queryOne with the shared time mapper and the session's
        // single-row check setting.
        return queryOne(ph, TIME_OBJECT_ROWMAPPER);
    }

    public JaDate queryForDateDynamic(String sql) {
    	// JaDate results through the shared date mapper; null passes through.
    	ParamHandler ph = getDynamicParamHandler(sql);
    	return queryOneJaDate(ph);
    }
    
    
    public JaDate queryForDate(String sql) {
        // Plain SQL, no values.
        ParamHandler ph = getParamHandler(sql);
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, String param) {
        // Single typed value wrapped.
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, Integer param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, Long param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, Double param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, JaDate param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, JaTime param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, JaDateTime param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, Object param1, Object param2) {
        // Loose values packed in call order.
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3, param4});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, Object[] params) {
        ParamHandler ph = getParamHandler(sql, params);
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, Object[] params, int[] types) {
        ParamHandler ph = getParamHandler(sql, params, types);
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp) {
        // Template forms of queryForDate.
        ParamHandler ph = getParamHandler(sqltemp);
        return queryOneJaDate(ph);
    }
    public JaDate queryForDateDynamic(SQLTemplate sqltemp) {
        ParamHandler ph = getDynamicParamHandler(sqltemp);
        return queryOneJaDate(ph);
    }
    public JaDate queryForDateDynamic(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getDynamicParamHandler(sqltemp, bean);
		return queryOneJaDate(ph);
	}

    public JaDate queryForDate(SQLTemplate sqltemp, ServiceData cond) {
        // ServiceData bound as a bean.
        ParamHandler ph = getParamHandler(sqltemp, cond);
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, String param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, Integer param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, Long param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, JaDate param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, JaTime param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, JaDateTime param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, Double param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaDate(ph);
    }
    public JaDate queryForDate(SQLTemplate sqltemp, Object bean) {
		// Non-array Object bound as a bean.
		ParamHandler ph = getParamHandler(sqltemp, bean);
		return queryOneJaDate(ph);
	}

    public JaDate queryForDate(SQLTemplate sqltemp, Object param1, Object param2) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2, param3});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, Object[] params) {
        ParamHandler ph = getParamHandler(sqltemp, params);
        return queryOneJaDate(ph);
    }

    private JaDate queryOneJaDate(ParamHandler ph) {
        // Date counterpart of queryOneJaTime, with no default for null.
        return queryOne(ph, DATE_OBJECT_ROWMAPPER);
    }
    

    public JaDateTime queryForDateTimeDynamic(String sql) {
        // JaDateTime results; getDBDateTimeReal also comes through the plain-SQL form of this
        // family.
        ParamHandler ph = getDynamicParamHandler(sql);
        return queryOneJaDateTime(ph);
    }
    
    public JaDateTime queryForDateTime(String sql) {
        // Plain SQL, no values; this is the form getDBDateTimeReal calls with the dialect's time
        // SQL.
        ParamHandler ph = getParamHandler(sql);
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, String param) {
        // Single typed value wrapped.
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, Integer param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, Long param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, Double param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, JaDate param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, JaTime param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, JaDateTime param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, Object param1, Object param2) {
        // Loose values packed in call order.
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3, param4});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, Object[] params) {
        ParamHandler ph = getParamHandler(sql, params);
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, Object[] params, int[] types) {
        ParamHandler ph = getParamHandler(sql, params, types);
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(SQLTemplate sqltemp) {
        // Template forms of queryForDateTime.
        ParamHandler ph = getParamHandler(sqltemp);
        return queryOneJaDateTime(ph);
    }



	public JaDateTime queryForDateTimeDynamic(SQLTemplate sqltemp)
	{
		return queryOneJaDateTime(getDynamicParamHandler(sqltemp));
	}

	public JaDateTime queryForDateTimeDynamic(SQLTemplate sqltemp, Object bean)
	{
		return queryOneJaDateTime(getDynamicParamHandler(sqltemp, bean));
	}

	public JaDateTime queryForDateTime(SQLTemplate sqltemp, ServiceData cond)
	{
		// ServiceData bound as a bean.
		return queryOneJaDateTime(getParamHandler(sqltemp, cond));
	}

	public JaDateTime queryForDateTime(SQLTemplate sqltemp, String param) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, Integer param) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, Long param) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, JaDate param) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, JaTime param) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, JaDateTime param) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, Double param) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, Object bean) {
		// Non-array Object bound as a bean.
		return queryOneJaDateTime(getParamHandler(sqltemp, bean));
	}
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, Object param1, Object param2) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param1, param2}));
    }    
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param1, param2, param3}));
    }
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param1, param2, param3, param4}));
    }
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, Object[] params) {
		return queryOneJaDateTime(getParamHandler(sqltemp, params));
    }
        
	private JaDateTime queryOneJaDateTime(ParamHandler ph) {
		// Shared tail of the date-time family; no null default.
		return queryOne(ph, DATETIME_OBJECT_ROWMAPPER);
    }	  

	public Object queryForObjectDynamic(String sql)
	{
		return queryOneObject(getDynamicParamHandler(sql));
	}
    
	public Object queryForObject(String sql)
	{
		// Plain SQL, no values.
		return queryOneObject(getParamHandler(sql));
	}
    
	public Object queryForObject(String sql, String param) {
		// Single typed value wrapped.
		return queryOneObject(getParamHandler(sql, new Object[] {param}));
    }
    
	public Object queryForObject(String sql, Integer param) {
		return queryOneObject(getParamHandler(sql, new Object[] {param}));
    }
    
	public Object queryForObject(String sql, Long param) {
		return queryOneObject(getParamHandler(sql, new Object[] {param}));
    }
    
	public Object queryForObject(String sql, JaDate param) {
		return queryOneObject(getParamHandler(sql, new Object[] {param}));
    }
    
	public Object queryForObject(String sql, JaTime param) {
		return queryOneObject(getParamHandler(sql, new Object[] {param}));
    }
    
	public Object queryForObject(String sql, JaDateTime param) {
		return queryOneObject(getParamHandler(sql, new Object[] {param}));
    }
    
	public Object queryForObject(String sql, EnumValue param) {
		return queryOneObject(getParamHandler(sql, new Object[] {param}));
    }
    
	public Object queryForObject(String sql, Double param) {
		return queryOneObject(getParamHandler(sql, new Object[] {param}));
    }
    
	public Object queryForObject(String sql, Object param1, Object param2) {
		// Loose values packed in call order.
		return queryOneObject(getParamHandler(sql, new Object[] {param1, param2}));
    }    
    
	public Object queryForObject(String sql, Object param1, Object param2, Object param3) {
		return queryOneObject(getParamHandler(sql, new Object[] {param1, param2, param3}));
    }
    
	public Object queryForObject(String sql, Object param1, Object param2, Object param3, Object param4) {
		return queryOneObject(getParamHandler(sql, new Object[] {param1, param2, param3, param4}));
    }
    
	public Object queryForObject(String sql, Object[] params) {
		return queryOneObject(getParamHandler(sql, params));
    }
    
	public Object queryForObject(String sql, Object[] params, int[] types) {
		return queryOneObject(getParamHandler(sql, params, types));
    }
    
	public Object queryForObject(SQLTemplate sqltemp)
	{
		// Template forms of queryForObject.
		return queryOneObject(getParamHandler(sqltemp));
	}

	public Object queryForObjectDynamic(SQLTemplate sqltemp)
	{
		return queryOneObject(getDynamicParamHandler(sqltemp));
	}

	public Object queryForObjectDynamic(SQLTemplate sqltemp, Object bean)
	{
		return queryOneObject(getDynamicParamHandler(sqltemp, bean));
	}

	public Object queryForObject(SQLTemplate sqltemp, ServiceData cond)
	{
		// ServiceData bound as a bean.
		return queryOneObject(getParamHandler(sqltemp, cond));
	}

	public Object queryForObject(SQLTemplate sqltemp, String param) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, Integer param) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, Long param) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, JaDate param) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, JaTime param) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, JaDateTime param) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, EnumValue param) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, Double param) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, Object bean) {
		// Non-array Object bound as a bean.
		return queryOneObject(getParamHandler(sqltemp, bean));
	}
    
	public Object queryForObject(SQLTemplate sqltemp, Object param1, Object param2) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param1, param2}));
    }    
    
	public Object queryForObject(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param1, param2, param3}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param1, param2, param3, param4}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, Object[] params) {
		return queryOneObject(getParamHandler(sqltemp, params));
    }
    
	private Object queryOneObject(ParamHandler ph) {
		// Single-value query with the shared simple-object mapper.
		return queryOne(ph, SIMPLE_OBJECT_ROWMAPPER);
    }	
	
    private int queryOneInt(ParamHandler ph)
    {
        // Unboxing a null Integer would throw NullPointerException, so null is checked and turned
        // into 0 first.
        Integer result = queryOneObjectForInteger(ph);
        if(result == null)
        {
            return 0;
        }else
        {
            return result;
        }
    }	
       
    private Integer queryOneInteger(ParamHandler ph)
    {
        // Keeps null; shares queryOneObjectForInteger with queryOneInt so both forms read rows the
        // same way.
        return queryOneObjectForInteger(ph);
    }
    
    private Integer queryOneObjectForInteger(ParamHandler ph)
    {
		// The one place the shared Integer mapper is applied to single-value queries.
		return queryOne(ph, INTEGER_OBJECT_ROWMAPPER);
    }
    
    private long queryOneLong(ParamHandler ph)
    {
        // Same null-to-0 guard as queryOneInt, for Long.
        Long result = queryOneObjectForLong(ph);
        if(result == null)
        {
            return 0L;
        }else
        {
            return result;
        }
    }    
    
    private Long queryOneLongObject(ParamHandler ph)
    {
        // Keeps null.
        return queryOneObjectForLong(ph);
    }
    
    private Long queryOneObjectForLong(ParamHandler ph)
    {
		// Shared by the long and Long single-value forms.
		return queryOne(ph, LONG_OBJECT_ROWMAPPER);
    }
    
    private String queryOneString(ParamHandler ph)
    {
        // The mapper's value is returned either way; a null stays null.
        String result = queryOneObjectForString(ph);
        if(result == null)
        {
            return null;
        }else
        {
            return result;
        }
    }    
        
    private String queryOneObjectForString(ParamHandler ph)
    {
		return queryOne(ph, STRING_OBJECT_ROWMAPPER);
    }
    
    private double queryOneDouble(ParamHandler ph)
    {
        // The int literal 0 widens to 0.0 for the double return; null is caught before unboxing,
        // as in queryOneInt.
        Double result = queryOneObjectForDouble(ph);
        if(result == null)
        {
            return 0;
        }else
        {
            return result;
        }
    } 
    
    private Double queryOneDoubleObject(ParamHandler ph)
    {
        // Keeps null.
        return queryOneObjectForDouble(ph);
    }
    
    private Double queryOneObjectForDouble(ParamHandler ph)
    {
		// Shared by the double and Double single-value forms.
		return queryOne(ph, DOUBLE_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringListDynamic(String sql)
	{
		// String lists: queryList gathers one entry per row through ListRowMapperHandler, so
		// executeQuery's cap from getMaxListRows applies. With a cap of 1000, a 1001st row throws
		// SYS_DB_LIST_ROWS_EXCEED_SIZE rather than returning a cut-off list.
		return queryList(getDynamicParamHandler(sql), STRING_OBJECT_ROWMAPPER);
	}
    
	public List<String> queryForStringList(String sql)
	{
		// Plain SQL, no values.
		return queryList(getParamHandler(sql), STRING_OBJECT_ROWMAPPER);
	}
    
	public List<String> queryForStringList(String sql, String param) {
		// Single typed value wrapped.
		return queryList(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, Integer param) {
		return queryList(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, Long param) {
		return queryList(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, JaDate param) {
		return queryList(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, JaTime param) {
		return queryList(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, JaDateTime param) {
		return queryList(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, EnumValue param) {
		return queryList(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, Double param) {
		return queryList(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, Object param1, Object param2) {
		// Loose values packed in call order.
		return queryList(getParamHandler(sql, new Object[] {param1, param2}), STRING_OBJECT_ROWMAPPER);
    }    
    
	public List<String> queryForStringList(String sql, Object param1, Object param2, Object param3) {
		return queryList(getParamHandler(sql, new Object[] {param1, param2, param3}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, Object param1, Object param2, Object param3, Object param4) {
		return queryList(getParamHandler(sql, new Object[] {param1, param2, param3, param4}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, Object[] params) {
		// Whole positional array, optionally with type codes.
		return queryList(getParamHandler(sql, params), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, Object[] params, int[] types) {
		return queryList(getParamHandler(sql, params, types), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIteratorDynamic(String sql)
	{
		// String iterators: queryIterator returns with the statement and ResultSet still open
		// inside the iterator, so they are released when the iterator is closed.
		// executeQueryIterator applies no list-row cap and no single-row check.
		return queryIterator(getDynamicParamHandler(sql), STRING_OBJECT_ROWMAPPER);
	}
    
	public DBIterator<String> queryForStringIterator(String sql)
	{
		// Plain SQL, no values.
		return queryIterator(getParamHandler(sql), STRING_OBJECT_ROWMAPPER);
	}
    
	public DBIterator<String> queryForStringIterator(String sql, String param) {
		// Single typed value wrapped.
		return queryIterator(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, Integer param) {
		return queryIterator(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, Long param) {
		return queryIterator(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, JaDate param) {
		return queryIterator(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, JaTime param) {
		return queryIterator(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, JaDateTime param) {
		return queryIterator(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, EnumValue param) {
		return queryIterator(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, Double param) {
		return queryIterator(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, Object param1, Object param2) {
		// Loose values packed in call order.
		return queryIterator(getParamHandler(sql, new Object[] {param1, param2}), STRING_OBJECT_ROWMAPPER);
    }    
    
	public DBIterator<String> queryForStringIterator(String sql, Object param1, Object param2, Object param3) {
		return queryIterator(getParamHandler(sql, new Object[] {param1, param2, param3}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, Object param1, Object param2, Object param3, Object param4) {
		return queryIterator(getParamHandler(sql, new Object[] {param1, param2, param3, param4}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, Object[] params) {
		return queryIterator(getParamHandler(sql, params), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, Object[] params, int[] types) {
		return queryIterator(getParamHandler(sql, params, types), STRING_OBJECT_ROWMAPPER);
    }
   
	public List<String> queryForStringListDynamic(SQLTemplate sqltemp)
	{
		// Template string lists; the dynamic forms use DynamicParamHandler, the rest the SqlTemp
		// handlers.
		return queryList(getDynamicParamHandler(sqltemp), STRING_OBJECT_ROWMAPPER);
	}

	public List<String> queryForStringListDynamic(SQLTemplate sqltemp, Object bean)
	{
		return queryList(getDynamicParamHandler(sqltemp, bean), STRING_OBJECT_ROWMAPPER);
	}

    public List<String> queryForStringList(SQLTemplate sqltemp)
    {
		// Template without values.
		return queryList(getParamHandler(sqltemp), STRING_OBJECT_ROWMAPPER);
    }

    public List<String> queryForStringList(SQLTemplate sqltemp, ServiceData cond)
    {
		// ServiceData bound as a bean.
		return queryList(getParamHandler(sqltemp, cond), STRING_OBJECT_ROWMAPPER);
    }

	public List<String> queryForStringList(SQLTemplate sqltemp, String param) {
		return queryList(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, Integer param) {
		return queryList(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, Long param) {
		return queryList(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, JaDate param) {
		return queryList(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, JaTime param) {
		return queryList(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, JaDateTime param) {
		return queryList(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, EnumValue param) {
		return queryList(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, Double param) {
		return queryList(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, Object bean) {
		// Non-array Object bound as a bean.
		return queryList(getParamHandler(sqltemp, bean), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, Object param1, Object param2) {
		return queryList(getParamHandler(sqltemp, new Object[] {param1, param2}), STRING_OBJECT_ROWMAPPER);
    }    
    
	public List<String> queryForStringList(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
		return queryList(getParamHandler(sqltemp, new Object[] {param1, param2, param3}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
		return queryList(getParamHandler(sqltemp, new Object[] {param1, param2, param3, param4}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, Object[] params) {
		return queryList(getParamHandler(sqltemp, params), STRING_OBJECT_ROWMAPPER);
    }   
    
	public DBIterator<String> queryForStringIteratorDynamic(SQLTemplate sqltemp)
	{
		// Template string iterators; the open-statement rule of the plain-SQL iterators applies.
		return queryIterator(getDynamicParamHandler(sqltemp), STRING_OBJECT_ROWMAPPER);
	}    

	public DBIterator<String> queryForStringIteratorDynamic(SQLTemplate sqltemp, Object bean)
	{
		return queryIterator(getDynamicParamHandler(sqltemp, bean), STRING_OBJECT_ROWMAPPER);
	}

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp)
	{
		// Template without values.
		return queryIterator(getParamHandler(sqltemp), STRING_OBJECT_ROWMAPPER);
	}

    public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, ServiceData cond)
    {
        return queryIterator(getParamHandler(sqltemp, cond), STRING_OBJECT_ROWMAPPER);
    }

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, String param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, Integer param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, Long param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, JaDate param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }    


	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, JaTime param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), STRING_OBJECT_ROWMAPPER);
	}

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, JaDateTime param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), STRING_OBJECT_ROWMAPPER);
	}

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, EnumValue param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), STRING_OBJECT_ROWMAPPER);
	}

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, Double param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), STRING_OBJECT_ROWMAPPER);
	}

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, Object bean) {
		// Non-array Object bound as a bean.
		return queryIterator(getParamHandler(sqltemp, bean), STRING_OBJECT_ROWMAPPER);
	}

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, Object param1, Object param2) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param1, param2 }), STRING_OBJECT_ROWMAPPER);
	}

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param1, param2, param3 }), STRING_OBJECT_ROWMAPPER);
	}

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param1, param2, param3, param4 }), STRING_OBJECT_ROWMAPPER);
	}

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, Object[] params) {
		return queryIterator(getParamHandler(sqltemp, params), STRING_OBJECT_ROWMAPPER);
	}


	public List<JaDateTime> queryForDateTimeListDynamic(String sql) {
		// JaDateTime lists, subject to the list-row cap like every queryList call.
		return queryList(getDynamicParamHandler(sql), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql) {
		// Plain SQL, no values.
		return queryList(getParamHandler(sql), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, String param) {
		// Single typed value wrapped.
		return queryList(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, Integer param) {
		return queryList(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, Long param) {
		return queryList(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, JaDate param) {
		return queryList(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, JaTime param) {
		return queryList(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, JaDateTime param) {
		return queryList(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, EnumValue param) {
		return queryList(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, Double param) {
		return queryList(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, Object param1, Object param2) {
		return queryList(getParamHandler(sql, new Object[] { param1, param2 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, Object param1, Object param2, Object param3) {
		return queryList(getParamHandler(sql, new Object[] { param1, param2, param3 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, Object param1, Object param2, Object param3, Object param4) {
		return queryList(getParamHandler(sql, new Object[] { param1, param2, param3, param4 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, Object[] params) {
		return queryList(getParamHandler(sql, params), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, Object[] params, int[] types) {
		return queryList(getParamHandler(sql, params, types), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIteratorDynamic(String sql) {
		// JaDateTime iterators; the caller closes them to release the statement.
		return queryIterator(getDynamicParamHandler(sql), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql) {
		// Plain SQL, no values.
		return queryIterator(getParamHandler(sql), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, String param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, Integer param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, Long param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, JaDate param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, JaTime param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, JaDateTime param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, EnumValue param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, Double param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, Object param1, Object param2) {
		return queryIterator(getParamHandler(sql, new Object[] { param1, param2 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, Object param1, Object param2, Object param3) {
		return queryIterator(getParamHandler(sql, new Object[] { param1, param2, param3 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, Object param1, Object param2, Object param3, Object param4) {
		return queryIterator(getParamHandler(sql, new Object[] { param1, param2, param3, param4 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, Object[] params) {
		return queryIterator(getParamHandler(sql, params), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, Object[] params, int[] types) {
		return queryIterator(getParamHandler(sql, params, types), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeListDynamic(SQLTemplate sqltemp) {
		// Dynamic template JaDateTime lists.
		return queryList(getDynamicParamHandler(sqltemp), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeListDynamic(SQLTemplate sqltemp, Object bean) {
		return queryList(getDynamicParamHandler(sqltemp, bean), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp) {
		// Template JaDateTime lists.
		return queryList(getParamHandler(sqltemp), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, ServiceData cond) {
		return queryList(getParamHandler(sqltemp, cond), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, String param) {
		return queryList(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, Integer param) {
		return queryList(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, Long param) {
		return queryList(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, JaDate param) {
		return queryList(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, JaTime param) {
		return queryList(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, JaDateTime param) {
		return queryList(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, EnumValue param) {
		return queryList(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, Double param) {
		return queryList(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, Object bean) {
		// Non-array Object bound as a bean.
		return queryList(getParamHandler(sqltemp, bean), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, Object param1, Object param2) {
		return queryList(getParamHandler(sqltemp, new Object[] { param1, param2 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
		return queryList(getParamHandler(sqltemp, new Object[] { param1, param2, param3 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
		return queryList(getParamHandler(sqltemp, new Object[] { param1, param2, param3, param4 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, Object[] params) {
		return queryList(getParamHandler(sqltemp, params), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIteratorDynamic(SQLTemplate sqltemp) {
		// Dynamic template JaDateTime iterators.
		return queryIterator(getDynamicParamHandler(sqltemp), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIteratorDynamic(SQLTemplate sqltemp, Object bean) {
		return queryIterator(getDynamicParamHandler(sqltemp, bean), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp) {
		// Template JaDateTime iterators.
		return queryIterator(getParamHandler(sqltemp), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, ServiceData cond) {
		return queryIterator(getParamHandler(sqltemp, cond), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, String param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, Integer param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, Long param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, JaDate param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, JaTime param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, JaDateTime param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, EnumValue param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, Double param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, Object bean) {
		return queryIterator(getParamHandler(sqltemp, bean), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, Object param1, Object param2) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param1, param2 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param1, param2, param3 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param1, param2, param3, param4 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, Object[] params) {
		return queryIterator(getParamHandler(sqltemp, params), DATETIME_OBJECT_ROWMAPPER);
	}


	public List<JaTime> queryForTimeListDynamic(String sql) {
		// JaTime lists through the shared time mapper.
		return queryList(getDynamicParamHandler(sql), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql) {
		// Plain SQL, no values.
		return queryList(getParamHandler(sql), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, String param) {
		return queryList(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, Integer param) {
		return queryList(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, Long param) {
		return queryList(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, JaDate param) {
		return queryList(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, JaTime param) {
		return queryList(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, JaDateTime param) {
		return queryList(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, EnumValue param) {
		return queryList(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, Double param) {
		return queryList(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, Object param1, Object param2) {
		return queryList(getParamHandler(sql, new Object[] { param1, param2 }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, Object param1, Object param2, Object param3) {
		return queryList(getParamHandler(sql, new Object[] { param1, param2, param3 }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, Object param1, Object param2, Object param3, Object param4) {
		return queryList(getParamHandler(sql, new Object[] { param1, param2, param3, param4 }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, Object[] params) {
		return queryList(getParamHandler(sql, params), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, Object[] params, int[] types) {
		return queryList(getParamHandler(sql, params, types), TIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaTime> queryForTimeIteratorDynamic(String sql) {
		// JaTime iterators; the statement stays open until the iterator is closed.
		return queryIterator(getDynamicParamHandler(sql), TIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaTime> queryForTimeIterator(String sql) {
		// Plain SQL, no values.
		return queryIterator(getParamHandler(sql), TIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaTime> queryForTimeIterator(String sql, String param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaTime> queryForTimeIterator(String sql, Integer param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaTime> queryForTimeIterator(String sql, Long param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaTime> queryForTimeIterator(String sql, JaDate param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaTime> queryForTimeIterator(String sql, JaTime param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}



	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaTime> queryForTimeIterator(String sql, JaDateTime param) {
		// Single typed value wrapped; the handler is kept in a local but the call is the same as
		// the one-line forms above.
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaTime> queryForTimeIterator(String sql, EnumValue param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaTime> queryForTimeIterator(String sql, Double param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaTime> queryForTimeIterator(String sql, Object param1, Object param2) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2 });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaTime> queryForTimeIterator(String sql, Object param1,
			Object param2, Object param3) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2, param3 });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaTime> queryForTimeIterator(String sql, Object param1,
			Object param2, Object param3, Object param4) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2, param3, param4 });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaTime> queryForTimeIterator(String sql, Object[] params) {
		ParamHandler ph = getParamHandler(sql, params);
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaTime> queryForTimeIterator(String sql,
			Object[] params, int[] types) {
		// Whole positional array with one type code per entry.
		ParamHandler ph = getParamHandler(sql, params, types);
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sqlフラグメントを用いて検索を行い、結果を返す。 */
	public List<JaTime> queryForTimeListDynamic(SQLTemplate sqltemp) {
		// Dynamic template JaTime list.
		ParamHandler ph = getDynamicParamHandler(sqltemp);
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sqlフラグメントを用いて検索を行い、結果を返す。 */
	public List<JaTime> queryForTimeListDynamic(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getDynamicParamHandler(sqltemp, bean);
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp) {
		// Template JaTime lists: typed values wrapped, ServiceData and Object bound as beans.
		ParamHandler ph = getParamHandler(sqltemp);
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, ServiceData cond) {
		ParamHandler ph = getParamHandler(sqltemp, cond);
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, String param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, Integer param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, Long param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, JaDate param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, JaTime param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, JaDateTime param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, EnumValue param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp,
			Double param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getParamHandler(sqltemp, bean);
		// Non-array Object bound as a bean.
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp,
			Object param1, Object param2) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2 });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, Object param1,
			Object param2, Object param3) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2, param3 });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, Object param1,
			Object param2, Object param3, Object param4) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2, param3, param4 });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, Object[] params) {
		ParamHandler ph = getParamHandler(sqltemp, params);
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sqlフラグメントを用いて検索を行い、結果を返す。 iteratorで受け取るやり方 */
	public DBIterator<JaTime> queryForTimeIteratorDynamic(SQLTemplate sqltemp) {
		// Dynamic template JaTime iterator.
		ParamHandler ph = getDynamicParamHandler(sqltemp);
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sqlフラグメントを用いて検索を行い、結果を返す。 iteratorで受け取るやり方 */
	public DBIterator<JaTime> queryForTimeIteratorDynamic(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getDynamicParamHandler(sqltemp, bean);
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp) {
		// Template JaTime iterators, with the same argument rules as the lists.
		ParamHandler ph = getParamHandler(sqltemp);
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, ServiceData cond) {
		ParamHandler ph = getParamHandler(sqltemp, cond);
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, String param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, Integer param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, Long param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, JaDate param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, JaTime param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, JaDateTime param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, EnumValue param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, Double param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getParamHandler(sqltemp, bean);
		// Non-array Object bound as a bean.
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp,
			Object param1, Object param2) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2 });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, Object param1,
			Object param2, Object param3) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2, param3 });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, Object param1,
			Object param2, Object param3, Object param4) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2, param3, param4 });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, Object[] params) {
		ParamHandler ph = getParamHandler(sqltemp, params);
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateListDynamic(String sql) {
		ParamHandler ph = getDynamicParamHandler(sql);
		// JaDate lists through the shared date mapper.
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql) {
		ParamHandler ph = getParamHandler(sql);
		// Plain SQL, no values.
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, String param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, Integer param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, Long param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, JaDate param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, JaTime param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, JaDateTime param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, EnumValue param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, Double param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, Object param1, Object param2) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2 });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, Object param1,
			Object param2, Object param3) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2, param3 });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, Object param1,
			Object param2, Object param3, Object param4) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2, param3, param4 });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, Object[] params) {
		ParamHandler ph = getParamHandler(sql, params);
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, Object[] params,
			int[] types) {
		ParamHandler ph = getParamHandler(sql, params, types);
		// Whole positional array with type codes.
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIteratorDynamic(String sql) {
		ParamHandler ph = getDynamicParamHandler(sql);
		// JaDate iterators; the caller closes them.
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql) {
		ParamHandler ph = getParamHandler(sql);
		// Plain SQL, no values.
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, String param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, Integer param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, Long param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, JaDate param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, JaTime param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, JaDateTime param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, EnumValue param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, Double param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, Object param1,
			Object param2) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2 });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, Object param1, Object param2,
			Object param3) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2, param3 });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, Object param1, Object param2,
			Object param3, Object param4) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2, param3, param4 });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, Object[] params) {
		ParamHandler ph = getParamHandler(sql, params);
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql,
			Object[] params, int[] types) {
		ParamHandler ph = getParamHandler(sql, params, types);
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sqlフラグメントを用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateListDynamic(SQLTemplate sqltemp) {
		ParamHandler ph = getDynamicParamHandler(sqltemp);
		// Dynamic template JaDate list.
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sqlフラグメントを用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateListDynamic(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getDynamicParamHandler(sqltemp, bean);
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp) {
		ParamHandler ph = getParamHandler(sqltemp);
		// Template JaDate lists.
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, ServiceData cond) {
		ParamHandler ph = getParamHandler(sqltemp, cond);
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, String param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, Integer param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, Long param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, JaDate param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, JaTime param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, JaDateTime param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, EnumValue param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp,
			Double param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getParamHandler(sqltemp, bean);
		// Non-array Object bound as a bean.
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp,
			Object param1, Object param2) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2 });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp,
			Object param1, Object param2, Object param3) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2, param3 });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp,
			Object param1, Object param2, Object param3, Object param4) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2, param3, param4 });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, Object[] params) {
		ParamHandler ph = getParamHandler(sqltemp, params);
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sqlフラグメントを用いて検索を行い、結果を返す。 iteratorで受け取るやり方 */
	public DBIterator<JaDate> queryForDateIteratorDynamic(SQLTemplate sqltemp) {
		ParamHandler ph = getDynamicParamHandler(sqltemp);
		// Dynamic template JaDate iterators.
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sqlフラグメントを用いて検索を行い、結果を返す。 iteratorで受け取るやり方 */
	public DBIterator<JaDate> queryForDateIteratorDynamic(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getDynamicParamHandler(sqltemp, bean);
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp) {
		ParamHandler ph = getParamHandler(sqltemp);
		// Template JaDate iterators.
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, ServiceData cond) {
		ParamHandler ph = getParamHandler(sqltemp, cond);
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, String param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, Integer param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, Long param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, JaDate param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, JaTime param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, JaDateTime param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, EnumValue param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, Double param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getParamHandler(sqltemp, bean);
		// Non-array Object bound as a bean.
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, Object[] params) {
		ParamHandler ph = getParamHandler(sqltemp, params);
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

    /**
     * The forms a generated List&lt;Double&gt; query calls, as queryForLongList has them: the template
     * alone, one typed value wrapped in an array, a ServiceData or another value passed
     * unwrapped, and an array as the whole parameter list.
     */
    public List<Double> queryForDoubleList(final SQLTemplate sqltemp) {
        // Each row becomes one Double through the shared mapper; unlike queryOneDouble, no 0 is
        // put in for a null.
        return this.<Double>queryList(getParamHandler(sqltemp), DOUBLE_OBJECT_ROWMAPPER);
    }

    public List<Double> queryForDoubleList(final SQLTemplate sqltemp, final ServiceData serviceData) {
        return this.<Double>queryList(getParamHandler(sqltemp, serviceData), DOUBLE_OBJECT_ROWMAPPER);
    }

    public List<Double> queryForDoubleList(final SQLTemplate sqltemp, final String param1) {
        return this.<Double>queryList(getParamHandler(sqltemp, new Object[]{param1}), DOUBLE_OBJECT_ROWMAPPER);
    }

    public List<Double> queryForDoubleList(final SQLTemplate sqltemp, final Integer param1) {
        return this.<Double>queryList(getParamHandler(sqltemp, new Object[]{param1}), DOUBLE_OBJECT_ROWMAPPER);
    }

    public List<Double> queryForDoubleList(final SQLTemplate sqltemp, final Long param1) {
        return this.<Double>queryList(getParamHandler(sqltemp, new Object[]{param1}), DOUBLE_OBJECT_ROWMAPPER);
    }

    public List<Double> queryForDoubleList(final SQLTemplate sqltemp, final JaDate param1) {
        return this.<Double>queryList(getParamHandler(sqltemp, new Object[]{param1}), DOUBLE_OBJECT_ROWMAPPER);
    }

    public List<Double> queryForDoubleList(final SQLTemplate sqltemp, final JaTime param1) {
        return this.<Double>queryList(getParamHandler(sqltemp, new Object[]{param1}), DOUBLE_OBJECT_ROWMAPPER);
    }

    public List<Double> queryForDoubleList(final SQLTemplate sqltemp, final JaDateTime param1) {
        return this.<Double>queryList(getParamHandler(sqltemp, new Object[]{param1}), DOUBLE_OBJECT_ROWMAPPER);
    }

    public List<Double> queryForDoubleList(final SQLTemplate sqltemp, final EnumValue param1) {
        return this.<Double>queryList(getParamHandler(sqltemp, new Object[]{param1}), DOUBLE_OBJECT_ROWMAPPER);
    }

    public List<Double> queryForDoubleList(final SQLTemplate sqltemp, final Double param1) {
        return this.<Double>queryList(getParamHandler(sqltemp, new Object[]{param1}), DOUBLE_OBJECT_ROWMAPPER);
    }

    public List<Double> queryForDoubleList(final SQLTemplate sqltemp, final Object params) {
        // A non-array Object goes to the bean handler; the Object[] overload below takes arrays
        // because it is more specific.
        return this.<Double>queryList(getParamHandler(sqltemp, params), DOUBLE_OBJECT_ROWMAPPER);
    }

    public List<Double> queryForDoubleList(final SQLTemplate sqltemp, final Object[] params) {
        return this.<Double>queryList(getParamHandler(sqltemp, params), DOUBLE_OBJECT_ROWMAPPER);
    }

    /**
     * The iterator forms of the queryForDoubleList forms above, with the same parameters.
     */
    public DBIterator<Double> queryForDoubleIterator(final SQLTemplate sqltemp) {
        // Same handlers as the Double lists, but the open statement lives in the iterator until it
        // is closed.
        return this.<Double>queryIterator(getParamHandler(sqltemp), DOUBLE_OBJECT_ROWMAPPER);
    }

    public DBIterator<Double> queryForDoubleIterator(final SQLTemplate sqltemp, final ServiceData serviceData) {
        return this.<Double>queryIterator(getParamHandler(sqltemp, serviceData), DOUBLE_OBJECT_ROWMAPPER);
    }

    public DBIterator<Double> queryForDoubleIterator(final SQLTemplate sqltemp, final String param1) {
        return this.<Double>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), DOUBLE_OBJECT_ROWMAPPER);
    }

    public DBIterator<Double> queryForDoubleIterator(final SQLTemplate sqltemp, final Integer param1) {
        return this.<Double>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), DOUBLE_OBJECT_ROWMAPPER);
    }

    public DBIterator<Double> queryForDoubleIterator(final SQLTemplate sqltemp, final Long param1) {
        return this.<Double>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), DOUBLE_OBJECT_ROWMAPPER);
    }

    public DBIterator<Double> queryForDoubleIterator(final SQLTemplate sqltemp, final JaDate param1) {
        return this.<Double>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), DOUBLE_OBJECT_ROWMAPPER);
    }

    public DBIterator<Double> queryForDoubleIterator(final SQLTemplate sqltemp, final JaTime param1) {
        return this.<Double>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), DOUBLE_OBJECT_ROWMAPPER);
    }

    public DBIterator<Double> queryForDoubleIterator(final SQLTemplate sqltemp, final JaDateTime param1) {
        return this.<Double>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), DOUBLE_OBJECT_ROWMAPPER);
    }

    public DBIterator<Double> queryForDoubleIterator(final SQLTemplate sqltemp, final EnumValue param1) {
        return this.<Double>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), DOUBLE_OBJECT_ROWMAPPER);
    }

    public DBIterator<Double> queryForDoubleIterator(final SQLTemplate sqltemp, final Double param1) {
        return this.<Double>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), DOUBLE_OBJECT_ROWMAPPER);
    }

    public DBIterator<Double> queryForDoubleIterator(final SQLTemplate sqltemp, final Object params) {
        return this.<Double>queryIterator(getParamHandler(sqltemp, params), DOUBLE_OBJECT_ROWMAPPER);
    }

    public DBIterator<Double> queryForDoubleIterator(final SQLTemplate sqltemp, final Object[] params) {
        return this.<Double>queryIterator(getParamHandler(sqltemp, params), DOUBLE_OBJECT_ROWMAPPER);
    }



    public DBIterator<Long> queryForLongIterator(final String sql, final Object param1, final Object param2, final Object param3, final Object param4) {
        // Long iterators over plain SQL with four loose values, packed in call order.
        return this.<Long>queryIterator(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final String sql, final Object[] params) {
        // Whole positional array, optionally with type codes.
        return this.<Long>queryIterator(getParamHandler(sql, params), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final String sql, final Object[] params, final int[] paramTypes) {
        return this.<Long>queryIterator(getParamHandler(sql, params, paramTypes), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongListDynamic(final SQLTemplate sqltemp) {
        // Dynamic template Long lists.
        return this.<Long>queryList(getDynamicParamHandler(sqltemp), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongListDynamic(final SQLTemplate sqltemp, final Object params) {
        return this.<Long>queryList(getDynamicParamHandler(sqltemp, params), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp) {
        // Template Long lists; the values stay boxed, so nulls survive.
        return this.<Long>queryList(getParamHandler(sqltemp), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final ServiceData serviceData) {
        return this.<Long>queryList(getParamHandler(sqltemp, serviceData), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final String param1) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final Integer param1) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final Long param1) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final JaDate param1) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final JaTime param1) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final JaDateTime param1) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final EnumValue param1) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final Double param1) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final Object params) {
        // A lone non-array Object is bound as a bean; arrays take the Object[] form.
        return this.<Long>queryList(getParamHandler(sqltemp, params), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final Object param1, final Object param2) {
        // Loose values packed in call order.
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1, param2}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1, param2, param3}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Object param4) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final Object[] params) {
        return this.<Long>queryList(getParamHandler(sqltemp, params), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIteratorDynamic(final SQLTemplate sqltemp) {
        // Dynamic template Long iterators.
        return this.<Long>queryIterator(getDynamicParamHandler(sqltemp), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIteratorDynamic(final SQLTemplate sqltemp, final Object params) {
        return this.<Long>queryIterator(getDynamicParamHandler(sqltemp, params), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp) {
        // Template Long iterators.
        return this.<Long>queryIterator(getParamHandler(sqltemp), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final ServiceData serviceData) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, serviceData), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final String param1) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final Integer param1) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final Long param1) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final JaDate param1) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final JaTime param1) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final JaDateTime param1) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final EnumValue param1) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final Double param1) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final Object params) {
        // Non-array Object bound as a bean.
        return this.<Long>queryIterator(getParamHandler(sqltemp, params), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final Object param1, final Object param2) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2, param3}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Object param4) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final Object[] params) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, params), LONG_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerListDynamic(final String sql) {
        // Integer lists over plain SQL; values stay boxed.
        return this.<Integer>queryList(getDynamicParamHandler(sql), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql) {
        // Plain SQL, no values.
        return this.<Integer>queryList(getParamHandler(sql), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final String param1) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final Integer param1) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final Long param1) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final JaDate param1) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final JaTime param1) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final JaDateTime param1) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final EnumValue param1) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final Double param1) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final Object param1, final Object param2) {
        // Loose values packed in call order.
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1, param2}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final Object param1, final Object param2, final Object param3) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1, param2, param3}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final Object param1, final Object param2, final Object param3, final Object param4) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final Object[] params) {
        return this.<Integer>queryList(getParamHandler(sql, params), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final Object[] params, final int[] paramTypes) {
        return this.<Integer>queryList(getParamHandler(sql, params, paramTypes), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIteratorDynamic(final String sql) {
        // Integer iterators over plain SQL.
        return this.<Integer>queryIterator(getDynamicParamHandler(sql), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql) {
        // Plain SQL, no values.
        return this.<Integer>queryIterator(getParamHandler(sql), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final String param1) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final Integer param1) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final Long param1) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final JaDate param1) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final JaTime param1) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final JaDateTime param1) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final EnumValue param1) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final Double param1) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final Object param1, final Object param2) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1, param2}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final Object param1, final Object param2, final Object param3) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1, param2, param3}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final Object param1, final Object param2, final Object param3, final Object param4) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final Object[] params) {
        return this.<Integer>queryIterator(getParamHandler(sql, params), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final Object[] params, final int[] paramTypes) {
        return this.<Integer>queryIterator(getParamHandler(sql, params, paramTypes), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerListDynamic(final SQLTemplate sqltemp) {
        // Dynamic template Integer lists.
        return this.<Integer>queryList(getDynamicParamHandler(sqltemp), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerListDynamic(final SQLTemplate sqltemp, final Object params) {
        return this.<Integer>queryList(getDynamicParamHandler(sqltemp, params), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp) {
        // Template Integer lists.
        return this.<Integer>queryList(getParamHandler(sqltemp), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final ServiceData serviceData) {
        return this.<Integer>queryList(getParamHandler(sqltemp, serviceData), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final String param1) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final Integer param1) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final Long param1) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final JaDate param1) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final JaTime param1) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final JaDateTime param1) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final EnumValue param1) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final Double param1) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final Object params) {
        // Non-array Object bound as a bean.
        return this.<Integer>queryList(getParamHandler(sqltemp, params), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final Object param1, final Object param2) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1, param2}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1, param2, param3}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Object param4) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final Object[] params) {
        return this.<Integer>queryList(getParamHandler(sqltemp, params), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIteratorDynamic(final SQLTemplate sqltemp) {
        // Dynamic template Integer iterators.
        return this.<Integer>queryIterator(getDynamicParamHandler(sqltemp), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIteratorDynamic(final SQLTemplate sqltemp, final Object params) {
        return this.<Integer>queryIterator(getDynamicParamHandler(sqltemp, params), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp) {
        // Template Integer iterators.
        return this.<Integer>queryIterator(getParamHandler(sqltemp), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final ServiceData serviceData) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, serviceData), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final String param1) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final Integer param1) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final Long param1) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final JaDate param1) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final JaTime param1) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final JaDateTime param1) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final EnumValue param1) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final Double param1) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final Object params) {
        // Non-array Object bound as a bean.
        return this.<Integer>queryIterator(getParamHandler(sqltemp, params), INTEGER_OBJECT_ROWMAPPER);
    }


    /**
     * Query to integer iterator
     * @param sqltemp
     * @param param1
     * @param param2
     * @return DBIterator<Integer>
     */
    public DBIterator<Integer> queryForIntegerIterator(SQLTemplate sqltemp, Object param1, Object param2) {
        // Two loose values packed in call order and bound positionally on the template.
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2}), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * Query to integer iterator
     * @param sqltemp
     * @param param1
     * @param param2
     * @param param3
     * @return DBIterator<Integer>
     */
    public DBIterator<Integer> queryForIntegerIterator(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2, param3}), INTEGER_OBJECT_ROWMAPPER);
    }
    
    /**
     * Query to integer iterator
     * @param sqltemp
     * @param param1
     * @param param2
     * @param param3
     * @param param4
     * @return DBIterator<Integer>
     */
    public DBIterator<Integer> queryForIntegerIterator(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4}), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * Query to integer iterator
     * @param sqltemp
     * @param params
     * @return DBIterator<Integer>
     */
    public DBIterator<Integer> queryForIntegerIterator(SQLTemplate sqltemp, Object[] params) {
        // Whole array as the positional list.
        return queryIterator(getParamHandler(sqltemp, params), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * Query the first service-object, the dynamic mode
     * @param sql
     * @return ServiceData
     */
    public ServiceData queryForServiceDataDynamic(String sql) {
        // Unlike the scalar families, each call builds a new BeanRowMapper for ServiceData from
        // the SQL text; the query runs through queryOne with the session's single-row check
        // setting.
        return queryOne(getDynamicParamHandler(sql), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql) {
        // Plain-SQL ServiceData forms: typed single values wrapped, loose values packed, arrays
        // passed through, type codes alongside.
        return queryOne(getParamHandler(sql), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, String param1) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, Integer param1) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, Long param1) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, JaDate param1) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, JaTime param1) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, JaDateTime param1) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, EnumValue param1) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, Double param1) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @param param2
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, Object param1, Object param2) {   
        // Loose values packed in call order.
        return queryOne(getParamHandler(sql, new Object[]{param1, param2}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, Object param1, Object param2, Object param3) {
        return queryOne(getParamHandler(sql, new Object[]{param1, param2, param3}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, Object param1, Object param2, Object param3, Object param4) {
        return queryOne(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param params
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, Object[] params) {
        // Whole positional array.
        return queryOne(getParamHandler(sql, params), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param params
     * @param types
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, Object[] params, int[] types) {
        return queryOne(getParamHandler(sql, params, types), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first object-bean, the dynamic mode
     * @param <T>
     * @param sql
     * @param objcls
     * @return T
     */
    public <T> T queryForBeanDynamic(String sql, Class<T> objcls) {
        // Bean results: a BeanRowMapper for objcls is built per call from the SQL text, and only
        // the class is given to it.
        return queryOne(getDynamicParamHandler(sql), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Class<T> objcls) {
        // Plain SQL, no values.
        return queryOne(getParamHandler(sql), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, String param1, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Integer param1, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Long param1, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, JaDate param1, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, JaTime param1, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, JaDateTime param1, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, EnumValue param1, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Double param1, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param param2
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Object param1, Object param2, Class<T> objcls) {
        // Loose values packed in call order.
        return queryOne(getParamHandler(sql, new Object[]{param1, param2}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Object param1, Object param2, Object param3, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1, param2, param3}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Object param1, Object param2, Object param3, Object param4, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param params
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Object[] params, Class<T> objcls) {
        return queryOne(getParamHandler(sql, params), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param params
     * @param types
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Object[] params, int[] types, Class<T> objcls) {
        return queryOne(getParamHandler(sql, params, types), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean, the dynamic mode
     * @param sql
     * @param bean
     */
    public void queryToBeanDynamic(String sql, Object bean) {
        // The mapper is given the caller's bean itself and queryOne's return value is dropped, so
        // the result can reach the caller only through that object.
        queryOne(getDynamicParamHandler(sql), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param bean
     */
    public void queryToBean(String sql, Object bean) {
        // Plain-SQL queryToBean forms: values follow the usual wrapping rules, and the bean is
        // passed only to the mapper, never to the parameter handler.
        queryOne(getParamHandler(sql), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param bean
     */
    public void queryToBean(String sql, String param1, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param bean
     */
    public void queryToBean(String sql, Integer param1, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param bean
     */
    public void queryToBean(String sql, Long param1, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param bean
     */
    public void queryToBean(String sql, JaDate param1, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param bean
     */
    public void queryToBean(String sql, JaTime param1, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param bean
     */
    public void queryToBean(String sql, JaDateTime param1, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param bean
     */
    public void queryToBean(String sql, EnumValue param1, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param bean
     */
    public void queryToBean(String sql, Double param1, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param param2
     * @param bean
     */
    public void queryToBean(String sql, Object param1, Object param2, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1, param2}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param bean
     */
    public void queryToBean(String sql, Object param1, Object param2, Object param3, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1, param2, param3}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param bean
     */
    public void queryToBean(String sql, Object param1, Object param2, Object param3, Object param4, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param params
     * @param bean
     */
    public void queryToBean(String sql, Object[] params, Object bean) {
        queryOne(getParamHandler(sql, params), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param params
     * @param types
     * @param bean
     */
    public void queryToBean(String sql, Object[] params, int[] types, Object bean) {
        queryOne(getParamHandler(sql, params, types), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query all the service-object-list, the dynamic mode
     * @param sql
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataListDynamic(String sql) {
        // ServiceData lists: a per-call mapper with queryList, so the list-row cap applies.
        return queryList(getDynamicParamHandler(sql), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql) {
        // Plain SQL, no values.
        return queryList(getParamHandler(sql), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, String param1) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, Integer param1) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, Long param1) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, JaDate param1) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, JaTime param1) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, JaDateTime param1) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, EnumValue param1) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, Double param1) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @param param2
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, Object param1, Object param2) {
        // Loose values packed in call order.
        return queryList(getParamHandler(sql, new Object[]{param1, param2}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, Object param1, Object param2, Object param3) {
        return queryList(getParamHandler(sql, new Object[]{param1, param2, param3}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @param param4
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, Object param1, Object param2, Object param3, Object param4) {
        return queryList(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param params
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, Object[] params) {
        return queryList(getParamHandler(sql, params), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param params
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, Object[] params, int[] types) {
        return queryList(getParamHandler(sql, params, types), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator, set the dynamic mode
     * @param sql
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIteratorDynamic(String sql) {
        // ServiceData iterators: per-call mapper, with the open statement held by the iterator.
        return queryIterator(getDynamicParamHandler(sql), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql) {
        // Plain SQL, no values.
        return queryIterator(getParamHandler(sql), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, String param1) {
        return queryIterator(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, Integer param1) {
        return queryIterator(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, Long param1) {
        return queryIterator(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, JaDate param1) {
        return queryIterator(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, JaTime param1) {
        return queryIterator(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, JaDateTime param1) {
        return queryIterator(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, EnumValue param1) {
        return queryIterator(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, Double param1) {
        return queryIterator(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @param param2
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, Object param1, Object param2) {
        return queryIterator(getParamHandler(sql, new Object[]{param1, param2}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, Object param1, Object param2, Object param3) {
        return queryIterator(getParamHandler(sql, new Object[]{param1, param2, param3}), getServiceDataRowMapper(sql));
    }
    
    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @param param4
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, Object param1, Object param2, Object param3, Object param4) {
        return queryIterator(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param params
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, Object[] params) {
        return queryIterator(getParamHandler(sql, params), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param params
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, Object[] params, int[] types) {
        return queryIterator(getParamHandler(sql, params, types), getServiceDataRowMapper(sql));
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, int first, int max) {
        // first and max become pageForBeanList's offset and limit. The plain-SQL paging path
        // passes them to SqlParamHandler and maps with a BeanRowMapper built from the SQL text;
        // getPageBeanRowMapper is used only by the template paging forms.
        return pageForBeanList(sql, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, String param1, int first, int max) {
        // A typed single value resolves to the matching pageForBeanList overload, which does the
        // wrapping.
        return pageForBeanList(sql, param1, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, Integer param1, int first, int max) {
        return pageForBeanList(sql, param1, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, Long param1, int first, int max) {
        return pageForBeanList(sql, param1, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, JaDate param1, int first, int max) {
        return pageForBeanList(sql, param1, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, JaTime param1, int first, int max) {
        return pageForBeanList(sql, param1, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, JaDateTime param1, int first, int max) {
        return pageForBeanList(sql, param1, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, EnumValue param1, int first, int max) {
        return pageForBeanList(sql, param1, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, Double param1, int first, int max) {
        return pageForBeanList(sql, param1, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param param2
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, Object param1, Object param2, int first, int max) {
        // Loose values are forwarded unwrapped; pageForBeanList packs them in order.
        return pageForBeanList(sql, param1, param2, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, Object param1, Object param2, Object param3, int first, int max) {
        return pageForBeanList(sql, param1, param2, param3, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @param param4
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, Object param1, Object param2, Object param3, Object param4, int first, int max) {
        return pageForBeanList(sql, param1, param2, param3, param4, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param params
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, Object[] params, int first, int max) {
        // Whole array forwarded as the positional list.
        return pageForBeanList(sql, params, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param params
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, Object[] params, int[] types, int first, int max) {
        return pageForBeanList(sql, params, types, ServiceData.class, first, max);
    }

    /**
     * Query all the object-bean-list, the dynamic mode
     * @param <T>
     * @param sql
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanListDynamic(String sql, Class<T> objcls) {
        // Bean lists over plain SQL, under the list-row cap of queryList.
        return queryList(getDynamicParamHandler(sql), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Class<T> objcls) {
        // Plain SQL, no values.
        return queryList(getParamHandler(sql), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, String param1, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Integer param1, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Long param1, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, JaDate param1, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, JaTime param1, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, JaDateTime param1, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, EnumValue param1, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Double param1, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param param2
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Object param1, Object param2, Class<T> objcls) {
        // Loose values packed in call order.
        return queryList(getParamHandler(sql, new Object[]{param1, param2}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Object param1, Object param2, Object param3, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1, param2, param3}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @param param4
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Object param1, Object param2, Object param3, Object param4, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param params
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Object[] params, Class<T> objcls) {
        return queryList(getParamHandler(sql, params), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param params
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Object[] params, int[] types, Class<T> objcls) {
        return queryList(getParamHandler(sql, params, types), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query to object-bean iterator, set the dynamic mode
     * @param <T>
     * @param sql
     * @param objcls
     * @return DBIterator<T>
     */
    public <T> DBIterator<T> queryForBeanIteratorDynamic(String sql, Class<T> objcls) {
        // Bean iterators over plain SQL; the statement stays open until the iterator closes.
        return queryIterator(getDynamicParamHandler(sql), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query to object-bean iterator
     * @param <T>
     * @param sql
     * @param objcls
     * @return DBIterator<T>
     */
    public <T> DBIterator<T> queryForBeanIterator(String sql, Class<T> objcls) {
        // Plain SQL, no values.
        return queryIterator(getParamHandler(sql), getBeanRowMapper(sql, objcls));
    }



	public  <T> DBIterator<T> queryForBeanIterator(String sql,String param,Class<T> objcls ){
		
		// Typed single value wrapped; the mapper is built from the SQL text on each call.
		return queryIterator(getParamHandler(sql,new Object[]{param}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,Integer param,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,Long param,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,JaDate param,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,JaTime param,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,JaDateTime param,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,EnumValue param,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,Double param,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,Object param1,Object param2,Class<T> objcls ){
		
		// Loose values packed in call order.
		return queryIterator(getParamHandler(sql,new Object[]{param1,param2}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,Object param1,Object param2,Object param3,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param1,param2,param3}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,Object param1,Object param2,Object param3,Object param4,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param1,param2,param3,param4}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,Object[] params,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,params),getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,Object[] params,int[] types,Class<T> objcls ){
		return queryIterator(getParamHandler(sql,params,types),getBeanRowMapper(sql, objcls));
	}
	public  <T> List<T> pageForBeanList(String sql,Class<T> objcls ,int offset,int limit){
		// Paging over plain SQL: offset and limit go into SqlParamHandler, and executeQuery then
		// skips and stops by what the statement handler reports. Example: with offset 20 and limit
		// 10 reported, skip lands on row 21 and rows 21 to 30 are handled. The list-row cap still
		// applies.
		return pageForBeanList(getParamHandler(sql,offset,limit),getBeanRowMapper(sql, objcls));
	}
	public  <T> List<T> pageForBeanList(String sql,String param,Class<T> objcls ,int offset,int limit){
		
		// Typed single value wrapped, with offset and limit passed alongside.
		return pageForBeanList(getParamHandler(sql,new Object[]{param},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,Integer param,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,Long param,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,JaDate param,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,JaTime param,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,JaDateTime param,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,EnumValue param,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,Double param,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,Object param1,Object param2,Class<T> objcls ,int offset,int limit){
		
		// Loose values packed in call order, with offset and limit.
		return pageForBeanList(getParamHandler(sql,new Object[]{param1,param2},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,Object param1,Object param2,Object param3,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param1,param2,param3},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,Object param1,Object param2,Object param3,Object param4,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param1,param2,param3,param4},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,Object[] params,Class<T> objcls ,int offset,int limit){
		// Whole array with offset and limit; the types form below adds one type code per value.
		return pageForBeanList(getParamHandler(sql,params,offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,Object[] params,int[] types,Class<T> objcls ,int offset,int limit){
		return pageForBeanList(getParamHandler(sql,params,types,offset,limit),getBeanRowMapper(sql, objcls));
	}
	

	public  int executeDynamic(String sql){
		// Writes return the row count from the statement. The dynamic form uses
		// DynamicParamHandler; no key handler is attached.
		return executeUpdate(getDynamicParamHandler(sql));
	}
	public  int execute(String sql){
		// Plain SQL, no values.
		return executeUpdate(getParamHandler(sql));
	}

	
	public  int execute(final String sql,String param){
		// Single typed value wrapped; the statement is closed in executeUpdate's finally.
		return executeUpdate(getParamHandler(sql, new Object[]{param}));
	}
	
	public  int execute(final String sql,Integer param){
		return executeUpdate(getParamHandler(sql, new Object[]{param}));
	}
	
	public  int execute(final String sql,Long param){
		return executeUpdate(getParamHandler(sql, new Object[]{param}));
	}
	
	public  int execute(final String sql,JaDate param){
		return executeUpdate(getParamHandler(sql, new Object[]{param}));
	}
	
	public  int execute(final String sql,JaTime param){
		return executeUpdate(getParamHandler(sql, new Object[]{param}));
	}
	
	public  int execute(final String sql,JaDateTime param){
		return executeUpdate(getParamHandler(sql, new Object[]{param}));
	}
	
	public  int execute(final String sql,EnumValue param){
		return executeUpdate(getParamHandler(sql, new Object[]{param}));
	}
	
	public  int execute(final String sql,Double param){
		return executeUpdate(getParamHandler(sql, new Object[]{param}));
	}
	
	public  int execute(final String sql,Object param1,Object param2){
		// Loose values packed in call order.
		return executeUpdate(getParamHandler(sql, new Object[]{param1,param2}));
	}
	
	public  int execute(final String sql,Object param1,Object param2,Object param3){
		return executeUpdate(getParamHandler(sql, new Object[]{param1,param2,param3}));
	}
	
	public  int execute(final String sql,Object param1,Object param2,Object param3,Object param4){
		return executeUpdate(getParamHandler(sql, new Object[]{param1,param2,param3,param4}));
	}
	
	public  int execute(String sql,Object[] params){
		// Whole positional array, optionally with type codes.
		return executeUpdate(getParamHandler(sql,params));
	}
	public  int execute(String sql,Object[] params,int[] types){
		return executeUpdate(getParamHandler(sql,params,types));
	}
	public  int[] executeBatch(final String sql, final Object[]... pparams){
		// Each Object[] is one row of positional values. A single Object[] argument becomes a
		// one-row batch through varargs, while one Object[][] argument is taken as the whole row
		// set.
		return executeBatchUpdate(sql, getArrayBatchStmtParamSetter(dbsource,pparams));
	}
	
	public  int[] executeBatch(final String sql, final Object[][] pparams,final int[] types){
		// Not varargs, so the rows must come as an Object[][] next to the type codes.
		return executeBatchUpdate(sql, getArrayBatchStmtParamSetter(dbsource,pparams,types));
	}
	
	
	public  ServiceData queryForServiceData(SQLTemplate sqltemp){
		// ServiceData by template: a per-call BeanRowMapper built for the template with
		// NORMAL_SQL.
		return queryOne(getParamHandler(sqltemp),getServiceDataRowMapper(sqltemp));
	}
	 public  ServiceData queryForServiceData(SQLTemplate sqltemp,ServiceData cond){
		// ServiceData condition bound as a bean.
		return queryOne(getParamHandler(sqltemp, cond),getServiceDataRowMapper(sqltemp));
	}
	 

	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final String para1 ){
		// Typed single value wrapped.
		return queryOne(getParamHandler(sqltemp, new Object[]{para1}),getServiceDataRowMapper(sqltemp));
	}

	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final Integer para1 ){
		return queryOne(getParamHandler(sqltemp, new Object[]{para1}),getServiceDataRowMapper(sqltemp));
	}

	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final Long para1 ){
		return queryOne(getParamHandler(sqltemp, new Object[]{para1}),getServiceDataRowMapper(sqltemp));
	}

	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final JaDate para1 ){
		return queryOne(getParamHandler(sqltemp, new Object[]{para1}),getServiceDataRowMapper(sqltemp));
	}

	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final JaTime para1 ){
		return queryOne(getParamHandler(sqltemp, new Object[]{para1}),getServiceDataRowMapper(sqltemp));
	}

	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final JaDateTime para1 ){
		return queryOne(getParamHandler(sqltemp, new Object[]{para1}),getServiceDataRowMapper(sqltemp));
	}

	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final EnumValue para1 ){
		return queryOne(getParamHandler(sqltemp, new Object[]{para1}),getServiceDataRowMapper(sqltemp));
	}

	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final Double para1 ){
		return queryOne(getParamHandler(sqltemp, new Object[]{para1}),getServiceDataRowMapper(sqltemp));
	}

	
	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final Object bean ){
		// Object bean bound through SqlTempBeanParamHandler.
		return queryOne(getParamHandler(sqltemp, bean),getServiceDataRowMapper(sqltemp));
	}
	public  ServiceData queryForServiceData(SQLTemplate sqltemp,Object param1,Object param2){
		// Loose values packed in call order.
		return queryOne(getParamHandler(sqltemp,new Object[]{param1,param2}),getServiceDataRowMapper(sqltemp));
	}
	public  ServiceData queryForServiceData(SQLTemplate sqltemp,Object param1,Object param2,Object param3){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1,param2,param3}),getServiceDataRowMapper(sqltemp));
	}
	public  ServiceData queryForServiceData(SQLTemplate sqltemp,Object param1,Object param2,Object param3,Object param4){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1,param2,param3,param4}),getServiceDataRowMapper(sqltemp));
	}
	public  ServiceData queryForServiceData(SQLTemplate sqltemp,Object[] params){
		return queryOne(getParamHandler(sqltemp,params),getServiceDataRowMapper(sqltemp));
		
	}
	public  ServiceData queryForServiceDataDynamic(SQLTemplate sqltemp){
		// Dynamic template ServiceData queries, with or without a bean.
		return queryOne(getDynamicParamHandler(sqltemp),getServiceDataRowMapper(sqltemp));
	}
	public  ServiceData queryForServiceDataDynamic(SQLTemplate sqltemp,Object bean){
		return queryOne(getDynamicParamHandler(sqltemp,bean),getServiceDataRowMapper(sqltemp));	
	}
	
	public  <T> T queryForBeanDynamic(SQLTemplate sqltemp, Class<T> objcls){
		// Bean results by template; the mapper is built for objcls with NORMAL_SQL.
		return queryOne(getDynamicParamHandler(sqltemp),getBeanRowMapper(sqltemp,objcls));	
	}
	
	public  <T> T queryForBeanDynamic(SQLTemplate sqltemp,Object bean, Class<T> objcls){
		return queryOne(getDynamicParamHandler(sqltemp,bean),getBeanRowMapper(sqltemp,objcls));	
	}
	
	public  <T> T queryForBean(SQLTemplate sqltemp, Class<T> objcls){
		// Template without values.
		return queryOne(getParamHandler(sqltemp),getBeanRowMapper(sqltemp,objcls));	
	}
	

	public  <T> T queryForBean(SQLTemplate sqltemp,ServiceData cond, Class<T> objcls){
		// ServiceData condition bound as a bean.
		return queryOne(getParamHandler(sqltemp,cond),getBeanRowMapper(sqltemp,objcls));	
	}
	// bean supplies the parameters and, through its runtime class, the mapped type; the mapper
	// never receives bean itself. The cast to Class<T> is unchecked, so a subclass instance yields
	// results of that subclass.
	@SuppressWarnings("unchecked")
	public  <T> T queryForBean(SQLTemplate sqltemp,T bean){
		return queryOne(getParamHandler(sqltemp,bean),getBeanRowMapper(sqltemp, (Class<T>) bean.getClass()));
	}
	
	public  <T> T queryForBean(SQLTemplate sqltemp,String param1,Class<T> objcls){
		// Typed single values by template, wrapped and bound positionally.
		return queryOne(getParamHandler(sqltemp,new Object[]{param1}),getBeanRowMapper(sqltemp,objcls));	
	}
	
	public  <T> T queryForBean(SQLTemplate sqltemp,Integer param1,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1}),getBeanRowMapper(sqltemp,objcls));	
	}
	

	public  <T> T queryForBean(SQLTemplate sqltemp,Long param1,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1}),getBeanRowMapper(sqltemp,objcls));	
	}
	
		public  <T> T queryForBean(SQLTemplate sqltemp,JaDate param1,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1}),getBeanRowMapper(sqltemp,objcls));	
	}
	
		public  <T> T queryForBean(SQLTemplate sqltemp,JaTime param1,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1}),getBeanRowMapper(sqltemp,objcls));	
	}
	
		public  <T> T queryForBean(SQLTemplate sqltemp,JaDateTime param1,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1}),getBeanRowMapper(sqltemp,objcls));	
	}
	
		public  <T> T queryForBean(SQLTemplate sqltemp,EnumValue param1,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1}),getBeanRowMapper(sqltemp,objcls));	
	}
	
		public  <T> T queryForBean(SQLTemplate sqltemp,Double param1,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1}),getBeanRowMapper(sqltemp,objcls));	
	}
	
	
		public  <T> T queryForBean(SQLTemplate sqltemp,Object bean,Class<T> objcls){
		// A separate bean supplies the parameters and objcls the mapped type.
		return queryOne(getParamHandler(sqltemp,bean),getBeanRowMapper(sqltemp,objcls));	
	}
		
		public  <T> T queryForBean(SQLTemplate sqltemp,Object param1,Object param2,Class<T> objcls){
		// Loose values packed in call order.
		return queryOne(getParamHandler(sqltemp,new Object[]{param1,param2}),getBeanRowMapper(sqltemp,objcls));	
	}
		
		public  <T> T queryForBean(SQLTemplate sqltemp,Object param1,Object param2,Object param3,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1,param2,param3}),getBeanRowMapper(sqltemp,objcls));	
	}
	
	
		public  <T> T queryForBean(SQLTemplate sqltemp,Object param1,Object param2,Object param3,Object param4,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1,param2,param3,param4}),getBeanRowMapper(sqltemp,objcls));	
	}
	
	
		
		public  <T> T queryForBean(SQLTemplate sqltemp,Object[] params,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,params),getBeanRowMapper(sqltemp,objcls));	
	}
	
	public  void queryToBeanDynamic(SQLTemplate sqltemp,Object bean){
		// Dynamic queryToBean: the same bean object supplies the parameters and is given to the
		// mapper.
		queryOne(getDynamicParamHandler(sqltemp, bean),getObjectBeanRowMapper(sqltemp, bean));
	}
		
	public  void queryToBean(SQLTemplate sqltemp,ServiceData cond, Object bean){
		// cond supplies the parameters and bean is given to the mapper: two separate objects here.
		queryOne(getParamHandler(sqltemp, cond),getObjectBeanRowMapper(sqltemp, bean));
	}
		
	
		public  void queryToBean(SQLTemplate sqltemp,String param1, Object bean){
		// Typed single value wrapped; bean only goes to the mapper.
		queryOne(getParamHandler(sqltemp,new Object[]{param1}),getObjectBeanRowMapper(sqltemp, bean));
	}
		
		public  void queryToBean(SQLTemplate sqltemp,Integer param1, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1}),getObjectBeanRowMapper(sqltemp, bean));
	}
		
		public  void queryToBean(SQLTemplate sqltemp,Long param1, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1}),getObjectBeanRowMapper(sqltemp, bean));
	}

		public  void queryToBean(SQLTemplate sqltemp,JaDate param1, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1}),getObjectBeanRowMapper(sqltemp, bean));
	}

		public  void queryToBean(SQLTemplate sqltemp,JaTime param1, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1}),getObjectBeanRowMapper(sqltemp, bean));
	}

		public  void queryToBean(SQLTemplate sqltemp,JaDateTime param1, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1}),getObjectBeanRowMapper(sqltemp, bean));
	}

		public  void queryToBean(SQLTemplate sqltemp,EnumValue param1, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1}),getObjectBeanRowMapper(sqltemp, bean));
	}

		public  void queryToBean(SQLTemplate sqltemp,Double param1, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1}),getObjectBeanRowMapper(sqltemp, bean));
	}

		
		public  void queryToBean(SQLTemplate sqltemp, Object bean){
		// One object in both roles: parameters are read from bean and ObjectBeanRowMapper is given
		// that same bean.
		queryOne(getParamHandler(sqltemp,bean),getObjectBeanRowMapper(sqltemp, bean));
	}
		public  void queryToBean(SQLTemplate sqltemp,Object param1,Object param2, Object bean){
		// Loose values packed in call order; bean goes to the mapper.
		queryOne(getParamHandler(sqltemp,new Object[]{param1,param2}),getObjectBeanRowMapper(sqltemp, bean));
	}
		public  void queryToBean(SQLTemplate sqltemp,Object param1,Object param2,Object param3, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1,param2,param3}),getObjectBeanRowMapper(sqltemp, bean));
	}
		public  void queryToBean(SQLTemplate sqltemp,Object param1,Object param2,Object param3,Object param4, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1,param2,param3,param4}),getObjectBeanRowMapper(sqltemp, bean));
	}
		public  void queryToBean(SQLTemplate sqltemp,Object[] params, Object bean){
		queryOne(getParamHandler(sqltemp,params),getObjectBeanRowMapper(sqltemp, bean));
	}
		
	
	public  List<ServiceData> queryForServiceDataListDynamic(SQLTemplate sqltemp){	
		// Dynamic template ServiceData lists.
		return queryList(getDynamicParamHandler(sqltemp), getServiceDataRowMapper(sqltemp));
	}
	
	public  List<ServiceData> queryForServiceDataListDynamic(SQLTemplate sqltemp,Object bean){	
		return queryList(getDynamicParamHandler(sqltemp,bean), getServiceDataRowMapper(sqltemp));
	}
	
	public  List<ServiceData> queryForServiceDataList(SQLTemplate sqltemp){	
		// Template ServiceData lists; the template mapper uses NORMAL_SQL.
		return queryList(getParamHandler(sqltemp), getServiceDataRowMapper(sqltemp));
	}
	

	
	public  List<ServiceData> queryForServiceDataList(SQLTemplate sqltemp,ServiceData cond){	
		return queryList(getParamHandler(sqltemp,cond), getServiceDataRowMapper(sqltemp));
	}
		
	
	
	public  List<ServiceData> queryForServiceDataList(SQLTemplate sqltemp,String param1){	
		// Typed single value wrapped.
		return queryList(getParamHandler(sqltemp,new Object[]{param1}), getServiceDataRowMapper(sqltemp));
	}
	
	public  List<ServiceData> queryForServiceDataList(SQLTemplate sqltemp,Integer param1){	
		return queryList(getParamHandler(sqltemp,new Object[]{param1}), getServiceDataRowMapper(sqltemp));
	}
		
	public  List<ServiceData> queryForServiceDataList(SQLTemplate sqltemp,Long param1){	
		return queryList(getParamHandler(sqltemp,new Object[]{param1}), getServiceDataRowMapper(sqltemp));
	}
		
	public  List<ServiceData> queryForServiceDataList(SQLTemplate sqltemp,JaDate param1){	
		return queryList(getParamHandler(sqltemp,new Object[]{param1}), getServiceDataRowMapper(sqltemp));
	}
	

    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final JaTime param) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final JaDateTime param) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final EnumValue param) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final Double param) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final Object bean) {
        // Object bean bound as a bean.
        return queryList(getParamHandler(sqltemp, bean), getServiceDataRowMapper(sqltemp));
    }

    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final Object param1, final Object param2) {
        // Loose values packed in call order.
        return queryList(getParamHandler(sqltemp, new Object[]{param1, param2}), getServiceDataRowMapper(sqltemp));
    }

    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3) {
        return queryList(getParamHandler(sqltemp, new Object[]{param1, param2, param3}), getServiceDataRowMapper(sqltemp));
    }

    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Object param4) {
        return queryList(getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4}), getServiceDataRowMapper(sqltemp));
    }

    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final Object[] params) {
        return queryList(getParamHandler(sqltemp, params), getServiceDataRowMapper(sqltemp));
    }


    public DBIterator<ServiceData> queryForServiceDataIteratorDynamic(final SQLTemplate sqltemp) {
        // Dynamic template ServiceData iterators.
        return queryIterator(getDynamicParamHandler(sqltemp), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIteratorDynamic(final SQLTemplate sqltemp, Object bean) {
        return queryIterator(getDynamicParamHandler(sqltemp, bean), getServiceDataRowMapper(sqltemp));
    }


    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp) {
        // Template ServiceData iterators; the caller closes them.
        return queryIterator(getParamHandler(sqltemp), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp, ServiceData cond) {
        return queryIterator(getParamHandler(sqltemp, cond), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final String param) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final Integer param) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final Long param) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final JaDate param) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final JaTime param) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final JaDateTime param) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final EnumValue param) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final Double param) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final Object bean) {
        // Object bean bound as a bean.
        return queryIterator(getParamHandler(sqltemp, bean), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final Object param1,final Object param2) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final Object param1,final Object param2,final Object param3) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2, param3}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final Object param1,final Object param2,final Object param3,final Object param4) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final Object[] params) {
        return queryIterator(getParamHandler(sqltemp, params), getServiceDataRowMapper(sqltemp));
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final int offset, final int limit) {
        // Template paging for ServiceData delegates to pageForBeanList, which pairs an offset and
        // limit parameter handler with getPageBeanRowMapper.
        return pageForBeanList(sqltemp, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final ServiceData cond, final int offset, final int limit) {
        // The ServiceData cond resolves to pageForBeanList's ServiceData overload, not its plain
        // bean overload.
        return pageForBeanList(sqltemp, cond, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final String param, final int offset, final int limit) {
        // Typed single values resolve to the matching typed paging overload.
        return pageForBeanList(sqltemp, param, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final Integer param, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final Long param, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final JaDate param, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final JaTime param, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final JaDateTime param, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final EnumValue param, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final Double param, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final Object bean, final int offset, final int limit) {
        // Object bean goes to the bean-with-class overload.
        return pageForBeanList(sqltemp, bean, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final Object param1, final Object param2, final int offset, final int limit) {
        // Loose values forwarded unwrapped for pageForBeanList to pack.
        return pageForBeanList(sqltemp, param1, param2, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param1, param2, param3, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Object param4, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param1, param2, param3, param4, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final Object[] params, final int offset, final int limit) {
        return pageForBeanList(sqltemp, params, ServiceData.class, offset, limit);
    }




    public <T> List<T> queryForBeanListDynamic(final SQLTemplate sqltemp, final Class<T> objcls) {
        // Dynamic template bean lists.
        return queryList(getDynamicParamHandler(sqltemp), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanListDynamic(final SQLTemplate sqltemp, Object bean, final Class<T> objcls) {
        return queryList(getDynamicParamHandler(sqltemp, bean), getBeanRowMapper(sqltemp, objcls));
    }



    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Class<T> objcls) {
        // Template bean lists.
        return queryList(getParamHandler(sqltemp), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final ServiceData cond, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, cond), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final T bean) {
        // bean supplies the parameters and its runtime class the mapped type, through the same
        // unchecked cast as queryForBean(SQLTemplate, T).
        return queryList(getParamHandler(sqltemp, bean), getBeanRowMapper(sqltemp, (Class<T>) bean.getClass()));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final String param, final Class<T> objcls) {
        // Typed single value wrapped.
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Integer param, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Long param, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final JaDate param, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final JaTime param, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final JaDateTime param, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final EnumValue param, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Double param, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Object bean, final Class<T> objcls) {
        // Object bean with an explicit result class.
        return queryList(getParamHandler(sqltemp, bean), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param1, param2}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param1, param2, param3}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Object param4, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Object[] params, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, params), getBeanRowMapper(sqltemp, objcls));
    }


    public <T> DBIterator<T> queryForBeanIteratorDynamic(final SQLTemplate sqltemp, final Class<T> objcls) {
        // Dynamic template bean iterators.
        return queryIterator(getDynamicParamHandler(sqltemp), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIteratorDynamic(final SQLTemplate sqltemp, Object bean, final Class<T> objcls) {
        return queryIterator(getDynamicParamHandler(sqltemp, bean), getBeanRowMapper(sqltemp, objcls));
    }


    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Class<T> objcls) {
        // Template bean iterators.
        return queryIterator(getParamHandler(sqltemp), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final ServiceData cond, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, cond), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final T bean) {
        // Runtime class of bean as mapped type, bean as parameter source.
        return queryIterator(getParamHandler(sqltemp, bean), getBeanRowMapper(sqltemp, (Class<T>) bean.getClass()));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final String param, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Integer param, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Long param, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final JaDate param, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final JaTime param, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final JaDateTime param, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final EnumValue param, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Double param, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Object bean, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, bean), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Object param1, final Object param2, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2, param3}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Object param4, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Object[] params, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, params), getBeanRowMapper(sqltemp, objcls));
    }



    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final Class<T> objcls, final int offset, final int limit) {
        // With no values, an empty array goes to SqlTempArrayParamHandler together with offset and
        // limit, and getPageBeanRowMapper picks the mapper's SQL variant from the same offset and
        // limit, so handler and mapper see one pair.
        return pageForBeanList(getParamHandler(sqltemp, new Object[0], offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final ServiceData cond, final Class<T> objcls, final int offset, final int limit) {
        // ServiceData condition bound as a bean, with offset and limit.
        return pageForBeanList(getParamHandler(sqltemp, cond, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final T bean, final int offset, final int limit) {
        // Runtime class of bean picks the mapped type; bean is also the parameter source.
        return pageForBeanList(getParamHandler(sqltemp, bean, offset, limit), getPageBeanRowMapper(sqltemp, (Class<T>) bean.getClass(), offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final String param, final Class<T> objcls, final int offset, final int limit) {
        // Typed single value wrapped, with offset and limit.
        return pageForBeanList(getParamHandler(sqltemp, new Object[]{param}, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final Integer param, final Class<T> objcls, final int offset, final int limit) {
        return pageForBeanList(getParamHandler(sqltemp, new Object[]{param}, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final Long param, final Class<T> objcls, final int offset, final int limit) {
        return pageForBeanList(getParamHandler(sqltemp, new Object[]{param}, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final JaDate param, final Class<T> objcls, final int offset, final int limit) {
        return pageForBeanList(getParamHandler(sqltemp, new Object[]{param}, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final JaTime param, final Class<T> objcls, final int offset, final int limit) {
        return pageForBeanList(getParamHandler(sqltemp, new Object[]{param}, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final JaDateTime param, final Class<T> objcls, final int offset, final int limit) {
        return pageForBeanList(getParamHandler(sqltemp, new Object[]{param}, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final EnumValue param, final Class<T> objcls, final int offset, final int limit) {
        return pageForBeanList(getParamHandler(sqltemp, new Object[]{param}, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

	

	public <T> List<T> pageForBeanList(SQLTemplate sqltemp, Double param, Class<T> objcls, int offset, int limit) {
		return pageForBeanList(getParamHandler(sqltemp, new Object[] { param }, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
	}

	public <T> List<T> pageForBeanList(SQLTemplate sqltemp, Object bean, Class<T> objcls, int offset, int limit) {
		// Object bean with an explicit class.
		return pageForBeanList(getParamHandler(sqltemp, bean, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
	}

	public <T> List<T> pageForBeanList(SQLTemplate sqltemp, Object param1, Object param2, Class<T> objcls, int offset, int limit) {
		// Loose values packed in call order.
		return pageForBeanList(getParamHandler(sqltemp, new Object[] { param1, param2 }, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
	}

	public <T> List<T> pageForBeanList(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Class<T> objcls, int offset, int limit) {
		return pageForBeanList(getParamHandler(sqltemp, new Object[] { param1, param2, param3 }, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
	}

	public <T> List<T> pageForBeanList(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4, Class<T> objcls, int offset, int limit) {
		return pageForBeanList(getParamHandler(sqltemp, new Object[] { param1, param2, param3, param4 }, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
	}

	public <T> List<T> pageForBeanList(SQLTemplate sqltemp, Object[] params, Class<T> objcls, int offset, int limit) {
		return pageForBeanList(getParamHandler(sqltemp, params, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
	}

	public <T> List<T> pageForBeanList(ParamHandler ph, RowMapper<T> rowMapper) {
		// Public and identical to queryList: any paging comes from the handler and mapper the
		// caller built.
		return queryList(ph, rowMapper);
	}

	public int executeDynamic(SQLTemplate sqltemp) {
		// Dynamic template writes, with or without a bean.
		return executeUpdate(getDynamicParamHandler(sqltemp));
	}
	
	public int executeDynamic(SQLTemplate sqltemp, Object bean) {
		return executeUpdate(getDynamicParamHandler(sqltemp, bean));
	}
	
	public int execute(SQLTemplate sqltemp) {
		// Template write without values.
		return executeUpdate(getParamHandler(sqltemp));
	}
	
	public int execute(SQLTemplate sqltemp, ServiceData cond) {
		// Passes a null ExtensionObject, so this binds cond with no extension data.
		return executeWithExtensionObject(sqltemp, cond, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, ServiceData cond, ExtensionObject extobj) {
		// extobj travels with cond to SqlTempBeanParamHandler.
		return executeUpdate(getParamHandler(sqltemp, cond, extobj));
	}

	public int execute(SQLTemplate sqltemp, String param) {
		// Each typed execute forwards with a null ExtensionObject to its
		// executeWithExtensionObject twin, which wraps the value in a one-element array.
		return executeWithExtensionObject(sqltemp, param, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, String param, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param }, extobj));
	}

	public int execute(SQLTemplate sqltemp, Integer param) {
		return executeWithExtensionObject(sqltemp, param, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, Integer param, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param }, extobj));
	}

	public int execute(SQLTemplate sqltemp, Long param) {
		return executeWithExtensionObject(sqltemp, param, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, Long param, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param }, extobj));
	}

	public int execute(SQLTemplate sqltemp, JaDate param) {
		return executeWithExtensionObject(sqltemp, param, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, JaDate param, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param }, extobj));
	}

	public int execute(SQLTemplate sqltemp, JaTime param) {
		return executeWithExtensionObject(sqltemp, param, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, JaTime param, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param }, extobj));
	}

	public int execute(SQLTemplate sqltemp, JaDateTime param) {
		return executeWithExtensionObject(sqltemp, param, null);
	}
	
	public int executeWithExtensionObject(SQLTemplate sqltemp, JaDateTime param, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param }, extobj));
	}

	public int execute(SQLTemplate sqltemp, EnumValue param) {
		return executeWithExtensionObject(sqltemp, param, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, EnumValue param, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param }, extobj));
	}

	public int execute(SQLTemplate sqltemp, Double param) {
		return executeWithExtensionObject(sqltemp, param, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, Double param, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param }, extobj));
	}

	public int execute(SQLTemplate sqltemp, Object bean) {
		// Object bean: bean binding with a null ExtensionObject.
		return executeWithExtensionObject(sqltemp, bean, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, Object bean, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, bean, extobj));
	}

	public int insert(SQLTemplate sqltemp, Object bean, String id) {
		// Delegates with a null table name, so an ExtensionObject is built only when id is
		// non-null.
		return insert(sqltemp, bean, id, null);
	}

	public int insert(SQLTemplate sqltemp, ServiceData bean, String id) {
		// Chosen when the argument's static type is ServiceData. An ExtensionObject carrying id is
		// built only for a non-null id, but the generated-key handler is attached in every case,
		// whereas the Object form attaches it only for a non-null id.
		ExtensionObject extobj = null;
		if (id != null) {
			extobj = new ExtensionObject();
			extobj.setIdentityKey(id);
		}
		return executeUpdate(getParamHandler(sqltemp, bean, extobj), getBeanGeneratedKeyHandler(bean, id));
	}

	public int insert(SQLTemplate sqltemp, Object bean, String id, String tableName) {
		// Example: id "ID" with a null tableName builds an ExtensionObject with table name null
		// and identity key "ID" and attaches a key handler; both null skip the ExtensionObject and
		// the key handler and give a plain update.
		ExtensionObject extobj = null;
		if (tableName != null || id != null) {
			extobj = new ExtensionObject();
			extobj.setTableName(tableName);
			extobj.setIdentityKey(id);
		}
		// Key retrieval happens inside executeUpdate, and only when the statement affected rows.
		if (id != null) {
			return executeUpdate(getParamHandler(sqltemp, bean, extobj), getBeanGeneratedKeyHandler(bean, id));
		}
		return executeUpdate(getParamHandler(sqltemp, bean, extobj));
	}

	public int execute(SQLTemplate sqltemp, Object param1, Object param2) {
		// Loose values packed in call order, no extension data.
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param1, param2 }));
	}

	public int execute(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param1, param2, param3 }));
	}

	public int execute(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param1, param2, param3, param4 }));
	}

	public int execute(SQLTemplate sqltemp, Object[] params) {
		// Whole positional array.
		return executeUpdate(getParamHandler(sqltemp, params));
	}

	public int[] executeBatch(SQLTemplate sqltemp, Object[] beans) {
		// The template's plain SQL is prepared once in executeBatchUpdate, and
		// BeanArrayBatchStmtParamSetter binds the beans through the template. A single Object[]
		// argument lands here, not in the varargs row form.
		String sql = sqltemp.getSql();
		return executeBatchUpdate(sql, getBeanArrayBatchStmtSetter(sqltemp, beans));
	}

	public int[] executeBatch(SQLTemplate sqltemp, Object[] beans, ExtensionObject extobj) {
		// Same, with the ExtensionObject passed to the setter.
		String sql = sqltemp.getSql();
		return executeBatchUpdate(sql, getBeanArrayBatchStmtSetter(sqltemp, beans, extobj));
	}

	public int[] executeBatch(SQLTemplate sqltemp, Collection<?> beans, ExtensionObject extobj) {
		// Collection form; it always takes an ExtensionObject argument.
		String sql = sqltemp.getSql();
		return executeBatchUpdate(sql, getBeanArrayBatchStmtSetter(sqltemp, beans, extobj));
	}

	public int[] executeBatch(SQLTemplate sqltemp, Object[]... params) {
		// Rows of positional values: reached with two or more Object[] arguments or one
		// Object[][]. A lone Object[] goes to the bean-array form instead, because Java tries
		// calls without varargs expansion first.
		String sql = sqltemp.getSql();
		return executeBatchUpdate(sql, getArrayBatchStmtParamSetter(dbsource, params));
	}

	public int[] executeBatch(SQLTemplate sqltemp, List beans) {
		// A raw List goes to BeanListBatchStmtParamSetter rather than the Collection form, which
		// requires an ExtensionObject.
		String sql = sqltemp.getSql();
		return executeBatchUpdate(sql, getBeanListBatchStmtSetter(sqltemp, beans));
	}

	public <T> int[] executeBatch(SQLTemplate sqltemp, Iterator<T> beans) {
		// Iterator of beans, handed to BeanIteratorBatchStmtParamSetter.
		String sql = sqltemp.getSql();
		return executeBatchUpdate(sql, getBeanIteratorBatchStmtSetter(sqltemp, beans));
	}

	public <T> int[] executeBatch(SQLTemplate sqltemp, Iterator<T> beans, ExtensionObject extobj) {
		String sql = sqltemp.getSql();
		return executeBatchUpdate(sql, getBeanIteratorBatchStmtSetter(sqltemp, beans, extobj));
	}

	public JaDateTime getDBDateTime() {
		// Cached on the source: the database is queried only when the source has no value, and the
		// local clock reading taken just before that query is stored with the result.
		JaDateTime dt = dbsource.getDBDateTime();
		if(dt == null) {
			final long now = System.currentTimeMillis();
			dt = getDBDateTimeReal();
			dbsource.setDBDateTime(dt, now);
		}
		return dt;
	}
	
	private JaDateTime getDBDateTimeReal() {
		// The dialect supplies the SQL; it runs through queryForDateTime, so it needs an open
		// session like any query.
		return queryForDateTime(dbsource.getDialect().getDBTimeSql());
	}
	
	public JaDate getDBDate() {
		// Derived from the possibly cached date-time, so it costs a query only when the cache is
		// empty.
		return getDBDateTime().jaDateValue();
	}
	
	public JaTime getDBTime() {
		// Time part of the same cached value.
		return getDBDateTime().jaTimeValue();
	}
	
	public Stmt getStmt(String sql) {
		// The Stmt is built on this session's connection, so getConnection's closed and thread
		// checks apply.
		Connection conn = getConnection();
		return new Stmt(conn, sql);
	}
	
	public Stmt getStmt(SQLTemplate sqltemp) {
		// Template Stmt; only this kind passes assertSQLTemplate for bean binding.
		Connection conn = getConnection();
		return new Stmt(conn, sqltemp);
	}
	
	public int execute(Stmt stmt, String param) {
		// Stmt-based writes: values wrapped or packed into an array for StmtArrayParamHandler.
		return executeUpdate(getParamHandler(stmt, new Object[] { param }));
	}

	public int execute(Stmt stmt, Integer param) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param }));
	}

	public int execute(Stmt stmt, Long param) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param }));
	}

	public int execute(Stmt stmt, JaDate param) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param }));
	}

	public int execute(Stmt stmt, JaTime param) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param }));
	}

	public int execute(Stmt stmt, JaDateTime param) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param }));
	}

	public int execute(Stmt stmt, EnumValue param) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param }));
	}

	public int execute(Stmt stmt, Double param) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param }));
	}

	public int execute(Stmt stmt, Object param1, Object param2) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param1, param2 }));
	}

	public int execute(Stmt stmt, Object param1, Object param2, Object param3) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param1, param2, param3 }));
	}

	public int execute(Stmt stmt, Object param1, Object param2, Object param3, Object param4) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param1, param2, param3, param4 }));
	}

	public int execute(Stmt stmt, Object[] params) {
		// The array is the whole positional list; no template is needed for array binding.
		return executeUpdate(getParamHandler(stmt, params));
	}

	public int execute(Stmt stmt, Object bean) {
		// Bean binding needs a Stmt created from an SQLTemplate; a plain-SQL Stmt fails in
		// assertSQLTemplate before anything runs.
		assertSQLTemplate(stmt);
		return executeUpdate(getParamHandler(stmt, bean));
	}
	
	public int[] executeBatch(Stmt stmt, Object[] beans) {
		// Batch on a prepared Stmt: the template comes from the Stmt, and executeBatchUpdate(Stmt,
		// ...) calls close on it afterwards.
		SQLTemplate sqltemp = assertSQLTemplate(stmt);
		return executeBatchUpdate(stmt, getBeanArrayBatchStmtSetter(sqltemp, beans));
	}
	
	public int[] executeBatch(Stmt stmt, Collection<?> beans) {
		// Collection form of the Stmt batch.
		SQLTemplate sqltemp = assertSQLTemplate(stmt);
		return executeBatchUpdate(stmt, getBeanArrayBatchStmtSetter(sqltemp, beans));
	}
	
	private SQLTemplate assertSQLTemplate(Stmt stmt) {
		// Returns the Stmt's template or throws SYS_DB_BEAN_PARAM_MUST_SQLTEMPLATE with the source
		// and SQL text as scenes.
		SQLTemplate sqltemp = stmt.getSqlTemplate();
		if(sqltemp == null) {
			throw new DBException("SYS_DB_BEAN_PARAM_MUST_SQLTEMPLATE").addScene("DBSource", dbsource).addScene("SQL", stmt.getSql());
		}
		return sqltemp;
	}

	private RowMapper<?> getObjectBeanRowMapper(String sql, Object bean) {
		// ObjectBeanRowMapper factories: the mapper is given the caller's bean; the template form
		// fixes NORMAL_SQL.
		return new ObjectBeanRowMapper(dbsource, sql, bean);
	}
	
	private RowMapper<?> getObjectBeanRowMapper(SQLTemplate sqltemp, Object bean) {
		return new ObjectBeanRowMapper(dbsource, sqltemp, NORMAL_SQL, bean);
	}

	private <T> RowMapper<T> getBeanRowMapper(String sql, Class<T> beanClass) {
		// BeanRowMapper factories for a class, new on each call, unlike the shared scalar mappers.
		return new BeanRowMapper<T>(dbsource, sql, beanClass);
	}
	
	private <T> RowMapper<T> getBeanRowMapper(SQLTemplate sqltemp, Class<T> beanClass) {
		return new BeanRowMapper<T>(dbsource, sqltemp, NORMAL_SQL, beanClass);
	}
	
	private <T> RowMapper<T> getPageBeanRowMapper(SQLTemplate sqltemp, Class<T> beanClass, int offset, int limit) {
		// Falls back to NORMAL_SQL when limit is negative, when offset is below the source's minimum paging
		// offset, or when the template has no paging SQL for this dialect and offset. With limit
		// -1 the result is always NORMAL_SQL, whatever the offset.
		if(limit < 0 || offset < dbsource.getMinOffsetForPage() || !sqltemp.hasPagingSql(dbsource.getDialect(), offset)) {
			return new BeanRowMapper<T>(dbsource, sqltemp, NORMAL_SQL, beanClass);
		}
		// With paging in effect, offset 0 gives PAGING_SQL and any positive offset, e.g. 20, gives
		// OFFSET_PAGING_SQL.
		return offset > 0 ? new BeanRowMapper<T>(dbsource, sqltemp, OFFSET_PAGING_SQL, beanClass) : 
			new BeanRowMapper<T>(dbsource, sqltemp, PAGING_SQL, beanClass);
	}

	private BeanRowMapper<ServiceData> getServiceDataRowMapper(String sql) {
		// ServiceData mappers: the bean factories with ServiceData.class fixed.
		return new BeanRowMapper<ServiceData>(dbsource, sql, ServiceData.class);
	}
	
	private BeanRowMapper<ServiceData> getServiceDataRowMapper(SQLTemplate sqltemp) {
		return new BeanRowMapper<ServiceData>(dbsource, sqltemp, NORMAL_SQL, ServiceData.class);
	}

	private ArrayBatchStmtParamSetter getArrayBatchStmtParamSetter(DBSource dbsource, Object[][] pparams) {
		// Batch-setter factories; the Object[][] row forms take the source as an argument, and the
		// bean forms read it through getDBSource.
		return new ArrayBatchStmtParamSetter(dbsource, pparams);
	}
	
	private ArrayBatchStmtParamSetter getArrayBatchStmtParamSetter(DBSource dbsource, Object[][] pparams, int[] types) {
		return new ArrayBatchStmtParamSetter(dbsource, pparams, types);
	}
	
	private BeanArrayBatchStmtParamSetter getBeanArrayBatchStmtSetter(SQLTemplate sqltemp, Object[] beans) {
		return new BeanArrayBatchStmtParamSetter(getDBSource(), sqltemp, beans);
	}
	
	private BeanArrayBatchStmtParamSetter getBeanArrayBatchStmtSetter(SQLTemplate sqltemp, Collection<?> beans) {
		return new BeanArrayBatchStmtParamSetter(getDBSource(), sqltemp, beans);
	}
	
	private BeanArrayBatchStmtParamSetter getBeanArrayBatchStmtSetter(SQLTemplate sqltemp, Object[] beans, ExtensionObject extobj) {
		return new BeanArrayBatchStmtParamSetter(getDBSource(), sqltemp, beans, extobj);
	}
	
	private BeanArrayBatchStmtParamSetter getBeanArrayBatchStmtSetter(SQLTemplate sqltemp, Collection<?> beans, ExtensionObject extobj) {
		return new BeanArrayBatchStmtParamSetter(getDBSource(), sqltemp, beans, extobj);
	}
	
	private BeanListBatchStmtParamSetter getBeanListBatchStmtSetter(SQLTemplate sqltemp, List beans) {
		return new BeanListBatchStmtParamSetter(getDBSource(), sqltemp, beans);
	}
	
	private BeanIteratorBatchStmtParamSetter getBeanIteratorBatchStmtSetter(SQLTemplate sqltemp, Iterator<?> beans) {
		return new BeanIteratorBatchStmtParamSetter(getDBSource(), sqltemp, beans);
	}
	
	private BeanIteratorBatchStmtParamSetter getBeanIteratorBatchStmtSetter(SQLTemplate sqltemp, Iterator<?> beans, ExtensionObject extobj) {
		return new BeanIteratorBatchStmtParamSetter(getDBSource(), sqltemp, beans, extobj);
	}
	
	private GeneratedKeyHandler getBeanGeneratedKeyHandler(Object bean, String id) {
		// Key handler built from the source, the bean and the identity key name.
		return new BeanGeneratedKeyHandler(dbsource, bean, id);
	}

	private ParamHandler getParamHandler(SQLTemplate sqltemp) {
		// ParamHandler factories. Argument shape decides the class: a template with no value or a
		// bean uses SqlTempBeanParamHandler, a template with an array SqlTempArrayParamHandler,
		// plain SQL SqlParamHandler, dynamic calls DynamicParamHandler, counts CountParamHandler,
		// and Stmt calls the Stmt handlers.
		return new SqlTempBeanParamHandler(dbsource, sqltemp);
	}

	private ParamHandler getParamHandler(SQLTemplate sqltemp, Object bean) {
		return new SqlTempBeanParamHandler(dbsource, sqltemp, bean);
	}

	private ParamHandler getParamHandler(SQLTemplate sqltemp, Object bean, ExtensionObject extobj) {
		return new SqlTempBeanParamHandler(dbsource, sqltemp, bean, extobj);
	}

	private ParamHandler getParamHandler(SQLTemplate sqltemp, Object[] params) {
		// Java picks this array form over the bean form whenever the argument's static type is
		// Object[].
		return new SqlTempArrayParamHandler(dbsource, sqltemp, params);
	}

	private ParamHandler getParamHandler(SQLTemplate sqltemp, Object[] params, ExtensionObject extobj) {
		return new SqlTempArrayParamHandler(dbsource, sqltemp, params, extobj);
	}

	private ParamHandler getParamHandler(SQLTemplate sqltemp, int offset, int limit) {
		return new SqlTempBeanParamHandler(dbsource, sqltemp, null, offset, limit);
	}

	private ParamHandler getParamHandler(SQLTemplate sqltemp, Object bean, int offset, int limit) {
		return new SqlTempBeanParamHandler(dbsource, sqltemp, bean, offset, limit);
	}
	
	private ParamHandler getParamHandler(SQLTemplate sqltemp, Object[] params, int offset, int limit) {
		return new SqlTempArrayParamHandler(dbsource, sqltemp, params, offset, limit);
	}
	

	private ParamHandler getParamHandler(String sql) {
		// Plain-SQL handlers, with optional values, type codes, and offset and limit for the
		// paging callers.
		return new SqlParamHandler(dbsource, sql);
	}

	private ParamHandler getParamHandler(String sql, Object[] params) {
		return new SqlParamHandler(dbsource, sql, params);
	}

	private ParamHandler getParamHandler(String sql, Object[] params, int[] types) {
		return new SqlParamHandler(dbsource, sql, params, types);
	}

	private ParamHandler getParamHandler(String sql, int offset, int limit) {
		return new SqlParamHandler(dbsource, sql, offset, limit);
	}
	
	private ParamHandler getParamHandler(String sql, Object[] params, int offset, int limit) {
		return new SqlParamHandler(dbsource, sql, params, offset, limit);
	}
	
	private ParamHandler getParamHandler(String sql, Object[] params, int[] types, int offset, int limit) {
		return new SqlParamHandler(dbsource, sql, params, types, offset, limit);
	}
	
	private ParamHandler getDynamicParamHandler(String sql) {
		// Dynamic handlers, built from SQL text or a template, with an optional bean.
		return new DynamicParamHandler(dbsource, sql);
	}
	
	private ParamHandler getDynamicParamHandler(String sql, int offset, int limit) {
		return new DynamicParamHandler(dbsource, sql, offset, limit);
	}
	
	private ParamHandler getDynamicParamHandler(SQLTemplate sqltemp) {
		return new DynamicParamHandler(dbsource, sqltemp);
	}
	
	private ParamHandler getDynamicParamHandler(SQLTemplate sqltemp, int offset, int limit) {
		return new DynamicParamHandler(dbsource, sqltemp, offset, limit);
	}
	
	private ParamHandler getDynamicParamHandler(SQLTemplate sqltemp, Object bean) {
		return new DynamicParamHandler(dbsource, sqltemp, bean);
	}
	
	private ParamHandler getDynamicParamHandler(SQLTemplate sqltemp, Object bean, int offset, int limit) {
		return new DynamicParamHandler(dbsource, sqltemp, bean, offset, limit);
	}
	
	private ParamHandler getCountParamHandler(String sql) {
		// Count handlers over SQL text, with optional values.
		return new CountParamHandler(dbsource, sql);
	}
	
	private ParamHandler getCountParamHandler(String sql, Object[] params) {
		return new CountParamHandler(dbsource, sql, params);
	}

    
	 
 
    
    
    
 
	 
    
    
    private ParamHandler getCountParamHandler(SQLTemplate sqltemp){
        // Template count handlers, with no value, an array or a bean.
        return new CountParamHandler(dbsource,sqltemp);
    }   
    private ParamHandler getCountParamHandler(SQLTemplate sqltemp,Object[] params){
        return new CountParamHandler(dbsource,sqltemp,params);
    }   
    private ParamHandler getCountParamHandler(SQLTemplate sqltemp,Object bean){
        return new CountParamHandler(dbsource,sqltemp,bean);
    }   
    
    private ParamHandler getParamHandler(Stmt stmt,Object[] params){
        // Stmt handlers: array values go to StmtArrayParamHandler, a bean to StmtBeanParamHandler.
        return new StmtArrayParamHandler(dbsource,stmt,params);
    }
    
    private ParamHandler getParamHandler(Stmt stmt,Object bean){
        return new StmtBeanParamHandler(dbsource,stmt,bean);
    }
    
    
    private void closeStmt(Statement stmt){
        // Null-safe, and it swallows the SQLException from close, so an exception already leaving
        // executeBatchUpdate is not replaced by it.
        if(stmt != null){
            try{
                stmt.close();
            }catch(SQLException e){}
        }
    }
  
    private DBException convertSQLException(String errCode,SQLException e){
       String sqlstate = SQLExceptionHelper.getSQLState(e);
       if(sqlstate != null){
           if(sqlstate.startsWith("42")){
               return new SQLSyntaxErrorException(e);
           }else if(sqlstate.startsWith("22")){
               return new InvalidParameterException(e);
           }else if(sqlstate.startsWith("23")){
               return new ConstraintViolationException(e);
           }
       }
       return new DBException(errCode,e);
    }
    
    private DBException getDBException(String errCode,String sql,SQLException e){
        // Converts through SQLExceptionHelper and adds the source and SQL as scenes. JDBC chains
        // further errors through getNextException; only the first follow-on is recorded, e.g. the
        // second error of a failed batch.
        DBException ex = SQLExceptionHelper.convertSQLException(errCode,e);
        ex.addScene("DataSource",dbsource);
        ex.addScene("Sql",sql);
        SQLException next = e.getNextException();
        if(next != null){
            ex.addScene("NextException", next);
        }
        return ex;
    }
    
    private DBException getDBException(String errCode,StmtHandler stmt,SQLException e){
        // Same conversion, reading the SQL from the statement handler.
        DBException ex = SQLExceptionHelper.convertSQLException(errCode,e);
        ex.addScene("DataSource",dbsource);
        ex.addScene("Sql",stmt.getSql());
        SQLException next = e.getNextException();
        if(next != null){
            ex.addScene("NextException", next);
        }
        return ex;
    }
    
    private DBException getDBException(String errCode,StmtHandler stmt,RowHandler handler,SQLException e){
        // Also records the row handler, for query failures.
        DBException ex = SQLExceptionHelper.convertSQLException(errCode,e);
        ex.addScene("DataSource",dbsource);
        ex.addScene("Sql",stmt.getSql());
        ex.addScene("RowHandler",handler);
        SQLException next = e.getNextException();
        if(next != null){
            ex.addScene("NextException", next);
        }
        return ex;
    }
    
    
    private void queryWithHandler(ParamHandler ph, RowHandler rh) {
        // RowHandler path: no result object; the handler sees each row, and executeQuery closes
        // the statement.
        checkClosed();
        executeQuery(ph.getStmtHandler(), rh);
    }
    
    private <T> T queryOne(ParamHandler ph, RowMapper<T> rowMapper) {
        checkClosed();
        // Single-value path: built with true and the session's check_single_row_query flag.
        // getResult is read after executeQuery has closed the ResultSet, so the mapper must have
        // copied what it needed by then.
        SingleRowMapperHandler<T> rh = new SingleRowMapperHandler<T>(rowMapper,true,check_single_row_query);
        executeQuery(ph.getStmtHandler(), rh);
        return rh.getResult();
    }
    
    private <T> DBIterator<T> queryIterator(ParamHandler ph, RowMapper<T> rowMapper) {
        checkClosed();
        // Iterator path: both flags false, so check_single_row_query does not apply, and the
        // statement is left open here.
        SingleRowMapperHandler<T> rh = new SingleRowMapperHandler<T>(rowMapper,false,false);
        return executeQueryIterator(ph.getStmtHandler(), rh);
    }

    private <T> List<T> queryList(ParamHandler ph, RowMapper<T> rowMapper) {
        checkClosed();
        // ListRowMapperHandler is the type executeQuery recognises for the list-row cap.
        ListRowMapperHandler<T> rh = new ListRowMapperHandler<T>(rowMapper);
        executeQuery(ph.getStmtHandler(), rh);
        return rh.getResult();
    }
    


    
    // Runs a query through a RowHandler, applying the statement handler's offset and limit, the
    // list-row cap, slow-query logging and error scenes; the ResultSet and statement handler are
    // closed in finally on every outcome.
    private void executeQuery(StmtHandler stmt,RowHandler rh){
        
        ResultSet rs = null;
        // Read once up front so both catch blocks can report them after a failure.
        final int offset = stmt.getOffset();
        final int limit = stmt.getLimit();
        
        long start = 0 , time = 0;
        
        try{
            if(logger.isPerfEnabled()){
                logger.plog("Execute query with stmt creator [{}]",stmt);
            }
            // Started before executeQuery, so a failure's executeTime scene includes the execution
            // itself.
            start = System.nanoTime();
            rs = stmt.executeQuery();
            
            
            if(logger.isPerfEnabled()){
                long now = System.nanoTime();
                logger.plog("Execute sql time:", now - start);
                start = now;
            }else{
                // start is reset here whether or not perf logging is on, so the slow-query
                // thresholds below measure row reading and handling, not the statement's
                // execution.
                start = System.nanoTime();
            }
            long qstart = start;
            int rownum = 1;
            // skip positions on row offset+1. Example: offset 20 gives size 21 and the cursor on
            // the 21st row; offset 0 gives size 1 and a plain rs.next(). An empty result or an
            // offset past the end skips the loop entirely.
            if(skip(rs,offset+1)){
                if(offset > 0 && logger.isPerfEnabled()){
                    long now = System.nanoTime();
                    logger.plog("Skip {} records time:", Integer.valueOf(offset), now - start);
                    start = now;
                }
                // The cap applies only to list handlers; RowHandler and single-value queries may
                // read past it.
                boolean is_list_handler = (rh instanceof ListRowMapperHandler);
                int max_list_size = dbsource.getMaxListRows();
                do{
                    // A limit of 0 or less means no limit. With limit 10, rows 1 to 10 are
                    // handled, rownum becomes 11 after one more rs.next(), and this test stops the
                    // loop.
                    if(limit > 0 && rownum > limit){
                        break;
                    }
                    // Example with a cap of 1000: rows 1 to 1000 are handled, and reaching row
                    // 1001 throws SYS_DB_LIST_ROWS_EXCEED_SIZE with the row number and the cap as
                    // scenes.
                    if(is_list_handler && rownum > max_list_size){
                        throw new DBException("SYS_DB_LIST_ROWS_EXCEED_SIZE")
                        .addScene("curr_rownum", Integer.valueOf(rownum))
                        .addScene("db.jdbc.max_list_size", Integer.valueOf(max_list_size));
                    }
                    // rownum is 1-based within the page, not the row's position in the full
                    // result.
                    if(rh.handleRow(rs, rownum++) == RowHandler.BREAK){
                        break;
                    }
                }while(rs.next());
            }
            // Closed before timing, so the measured span includes closing; the finally block
            // closes it again through CloseUtil, which JDBC treats as a no-op on a closed
            // ResultSet.
            rs.close();
            long end = System.nanoTime();
            time = end - qstart;
            // Thresholds are in nanoseconds: DEADLOCK_TIMEOUT is 20 s and ABNORMAL_SQLTIME is 10 s. Anything
            // at or below 10 s is only logged at debug level.
            if(time > DEADLOCK_TIMEOUT){
                logger.flog(Log.ERROR,"May be db deadlock time [{}] with [{}]", Long.valueOf(time),stmt);
            }else if(time > ABNORMAL_SQLTIME){
                logger.flog(Log.ERROR,"May be abnormal sql index time [{}] with [{}]", Long.valueOf(time),stmt);
            }else{
                logger.debug("sql execute time [{}] with [{}]", Long.valueOf(time),stmt);
            }
            if(logger.isPerfEnabled()){
                logger.plog("Get result time:", end - start);
            }
        }
        catch(DBException dbe){
            // A DBException raised anywhere in the try, e.g. by the handler or the row cap, gets
            // the source, SQL, handler, offset and limit when positive, and the milliseconds since
            // start, then is logged at info and rethrown.
            dbe.addScene("DataSource",dbsource)
            .addScene("Sql",stmt.getSql())
            .addScene("RowHandler",rh)
            .addScene(offset > 0,"Offset",Integer.valueOf(offset))
            .addScene(limit > 0,"Limit",Integer.valueOf(limit))
            .addScene("executeTime",new StringBuilder().append((System.nanoTime()-start)/1000000L).append("ms").toString());
            logger.info("SQL execute db error:",dbe);
            throw dbe;
        }
        catch(SQLException e){
            logger.info("SQL execute error:",e);
            // Driver errors are converted and receive the same scenes as the DBException branch.
            DBException ex = getDBException("SYS_DB_SQL_QUERY",stmt,rh,e);
            if(offset > 0)
                ex.addScene("Offset",Integer.valueOf(offset));
            if(limit > 0)
                ex.addScene("Limit",Integer.valueOf(limit));
            ex.addScene("executeTime",new StringBuilder().append((System.nanoTime()-start)/1000000L).append("ms").toString());
            throw ex;
        }
       finally{
            // CloseUtil.close(rs) covers the early exits where rs.close above was not reached, and
            // stmt.close releases the statement handler.
            CloseUtil.close(rs);
            stmt.close();
        }
    }
    
    // Moves the cursor onto row size, counted from 1, and reports whether that row exists.
    private boolean skip(ResultSet rs,int size) throws SQLException{
        // size 1 or less means a plain next(); this also covers negative offsets.
        if(size <= 1){
            return rs.next();
        }
        // Scrollable result sets jump there with absolute(size), which returns false when there
        // are fewer rows.
        if(dbsource.useScrollResultSet()){
            return rs.absolute(size);
        }
        else{
            // Forward-only: next() size times. Example: size 3 calls next() three times and lands
            // on row 3, or returns false at the first missing row.
            int count = 0;
            while(count < size){
                if(rs.next()){
                    count++;
                }else{
                    return false;
                }
            }
            return true;
        }
    }
    
    // Executes the query and wraps statement, handler and ResultSet in an RSIterator together with
    // this session, so the iterator owns them from then on; only failures close them here.
    private <T> DBIterator<T> executeQueryIterator(StmtHandler stmt,SingleRowMapperHandler<T> rh){
        ResultSet rs = null;
        try{
            long start = 0 , time = 0;
            if(logger.isPerfEnabled()){
                logger.plog("Execute query with stmt creator [{}]",stmt);
            }
            start = System.nanoTime();
             rs = stmt.executeQuery();
             // Unlike executeQuery, the timed span covers execution only, since rows are read
             // later through the iterator.
             time = System.nanoTime() - start;
             if(time > DEADLOCK_TIMEOUT){
                 logger.flog(Log.ERROR,"May be db deadlock time [{}] with [{}]", Long.valueOf(time),stmt);
             }else if(time > ABNORMAL_SQLTIME){
                 logger.flog(Log.ERROR,"May be abnormal sql index time [{}] with [{}]", Long.valueOf(time),stmt);
             }else{
                 logger.debug("sql execute query iterator time [{}] with [{}]", Long.valueOf(time),stmt);
             }
             if(logger.isPerfEnabled()){
                 logger.plog("Execute sql time:",time);
             }
            return new RSIterator<T>(this,stmt,rh,rs);
        }
        catch(SQLException e){
            // Converted driver error; the ResultSet and statement handler are closed before
            // throwing because no iterator will own them.
            logger.info("SQL execute error:",e);
            DBException ex = getDBException("SYS_DB_SQL_QUERY",stmt,rh,e);
            CloseUtil.close(rs);
            stmt.close();
            throw ex;
        }
        catch(RuntimeException e){
            // A runtime failure, e.g. one thrown while constructing the RSIterator, also closes
            // both and is rethrown unchanged.
            CloseUtil.close(rs);
            stmt.close();
            throw e;
        }
    }
 
    
    
    // Records an iterator's statement handler under its SQL text when check_iterator_close is on.
    // Package-private, for callers in com.wk.db.
    void add_unclosed_stmt_handler(StmtHandler stmt){
        if(!check_iterator_close){
            return;  
        }
        if(unclosed_stmt_handler == null){
            unclosed_stmt_handler = new HashMap<String,ArrayList<StmtHandler>>();
        }
        String sql = stmt.getSql();
        ArrayList<StmtHandler> handlers = unclosed_stmt_handler.get(sql);
        if(handlers == null){
            handlers = new ArrayList<StmtHandler>();
            handlers.add(stmt);
            unclosed_stmt_handler.put(sql, handlers);
        }
        else{
            // At most four open handlers per SQL text: the fifth add, with four already listed,
            // logs an error and throws SYS_DB_UNCLOSED_ITERATOR_SQL without adding it.
            if(handlers.size() >= 4){
                logger.flog(Log.ERROR,"Unclosed dbiterator for sql [{}] in recycle",sql);
                throw new DBException("SYS_DB_UNCLOSED_ITERATOR_SQL").addScene("Sql", sql);
            }else{
                handlers.add(stmt);
            }
        }
        
    }
    
    /**
     * Stops tracking only this handler. The entry for its SQL text is dropped once no handler
     * remains under it.
     */
    void remove_unclosed_stmt_handler(StmtHandler stmt){
        if(!check_iterator_close){
            return;  
        }
        if(unclosed_stmt_handler != null){
            ArrayList<StmtHandler> list = unclosed_stmt_handler.get(stmt.getSql());
            if(list != null){
                // ArrayList.remove(Object) removes the first element equal to stmt; a handler that
                // was never added is ignored.
                list.remove(stmt);
                if(list.isEmpty()){
                    unclosed_stmt_handler.remove(stmt.getSql());
                }
            }
        }
    }
    
    // Called from commit and rollback: closes every tracked handler and drops the map, even when
    // nothing was tracked.
    private void close_unclosed_stmt_handler(){
        if(!check_iterator_close){
            return;  
        }
        if(unclosed_stmt_handler != null && unclosed_stmt_handler.size()>0){
            for(ArrayList<StmtHandler> list:unclosed_stmt_handler.values()){
                for(StmtHandler stmt:list){
                    stmt.close();
                }
            }
        }
        unclosed_stmt_handler = null;
    }
    
 
    
    
    
    private int executeUpdate(ParamHandler ph) {
        // Write without generated-key retrieval.
        return executeUpdate(ph, null);
    }
    
    // Runs one update, logs its time against the slow thresholds, and, when rows were affected and
    // a key handler is given, fetches generated keys; the statement and the key ResultSet are
    // closed in finally.
    private int executeUpdate(ParamHandler ph, final GeneratedKeyHandler keyHandler ) {
        
        checkClosed();
        StmtHandler stmt = null;
        ResultSet rs = null;
        
        try {
            // Inside the try, so a failure while building the statement handler still reaches
            // finally with stmt null, which the null check there allows.
            stmt = ph.getStmtHandler();
            long start = 0 , time = 0;
            if(logger.isPerfEnabled()){
                logger.plog("Execute update with stmt creator [{}]",stmt);
            }
            start = System.nanoTime();
            int count = stmt.executeUpdate();
            time = System.nanoTime() - start;
            if(time > DEADLOCK_TIMEOUT){
                logger.flog(Log.ERROR,"May be db deadlock time [{}] with [{}]", Long.valueOf(time),stmt);
            }else if(time > ABNORMAL_SQLTIME){
                logger.flog(Log.ERROR,"May be abnormal sql index time [{}] with [{}]", Long.valueOf(time),stmt);
            }else{
                logger.debug("sql execute update time [{}] with [{}]", Long.valueOf(time),stmt);
            }
            if(logger.isPerfEnabled()){
                logger.plog("Execute sql time:",time);
            }
            final boolean needIdentityKey = keyHandler != null;
            // find identity
            if (count > 0 && needIdentityKey) {
                boolean mapped = false;
                // First choice is JDBC getGeneratedKeys when the source reports driver support;
                // only the first key row is mapped.
                if (dbsource.isSupportGetGeneratedKeys()) {
                    logger.info("Get identity using getGeneratedKeys");
                    rs =stmt.getGeneratedKeys();
                    if (rs != null && rs.next()) {
                    		keyHandler.mapKey(rs);
                        mapped = true;
                    }
                }
                // Fallback when getGeneratedKeys is unsupported or gave no row: the dialect's
                // identity select, when it has one.
                if (!mapped) {
                	// 可以修改 getIdentitySelectString 返回null
                    final Dialect dialect = dbsource.getDialect();
                    String gisql = dialect.getIdentitySelectString();
                    if (gisql != null) {
                        logger.info("Get identity using identity select string");
						// Runs the identity query on this session while the update's statement is
						// still open; the anonymous handler maps the first row and returns BREAK.
						queryWithHandler(getParamHandler(gisql), new RowHandler() {
							@Override
							public RowHandler.State handleRow(ResultSet rs, int rownum) throws SQLException {
								keyHandler.mapKey(rs);
								return BREAK;
							}
						});
                        
                    } else {
                        logger.warn("Unable to get identity column");
                    }
                }
            }
            return count;
        }
        catch (SQLException e) {
            logger.info("SQL execute error:",e);
            throw getDBException("SYS_DB_SQL_UPDATE",stmt,e);
        } finally {
        	// Closes the generated-key ResultSet, then the statement handler if one was obtained.
        	CloseUtil.close(rs);
            if (stmt != null){
                stmt.close();
            }
        }
    }
    
    // Batch on a caller's Stmt. Only DBException is caught here, and close is called on the Stmt
    // in finally whether or not the batch succeeds.
    private int[] executeBatchUpdate(Stmt stmt,BatchStmtParamSetter sps){
        checkClosed();
        final String sql = stmt.getSql();
        try{
            long start = 0 , time = 0;
            if(logger.isPerfEnabled()){
                logger.plog("Execute {} update batch sql []",dbsource,sql);
                start = System.nanoTime();
            }
            // The Stmt's own PreparedStatement is reused instead of preparing the SQL again.
            PreparedStatement pstmt = stmt.getStatement();
            int[] retval = sps.setParamAndExecute(pstmt,0);
            if(logger.isPerfEnabled()){
                logger.plog("Execute sql time:",System.nanoTime()-start);
            }
            return retval;
        }
        catch(DBException e){
            logger.info("SQL execute error:",e);
            throw e.addScene("Sql",sql)
            .addScene("StmtParamSetter",sps);
        }
        finally{
            stmt.close();
        }
    }
    
    // Batch on plain SQL: prepares a new statement on the session's connection, lets the setter
    // bind and execute, and closes the statement in finally.
    private int[] executeBatchUpdate(String sql,BatchStmtParamSetter sps){
        checkClosed();
        PreparedStatement stmt= null;
        try{
            long start = 0 , time = 0;
            if(logger.isPerfEnabled()){
                logger.plog("Execute {} update batch sql []",dbsource,sql);
                start = System.nanoTime();
            }
            Connection conn = getConnection();
            if(logger.isPerfEnabled()){
                long now = System.nanoTime();
                logger.plog("Get connection time:",now - start);
                start = now;
            }
            // Prepared after getConnection, so a closed session fails before any statement exists.
            stmt = conn.prepareStatement(sql);
            int[] retval = sps.setParamAndExecute(stmt,0);
            if(logger.isPerfEnabled()){
                logger.plog("Execute sql time:",System.nanoTime()-start);
            }
            return retval;
        }
        catch(DBException dbe){
            logger.info("SQL execute error:",dbe);
            throw dbe.addScene("Sql",sql)
            .addScene("StmtParamSetter",sps);
        }
        catch(SQLException e){
            logger.info("SQL execute error:",e);
            // A driver error keeps the setter as a scene for diagnosis.
            throw getDBException("SYS_DB_EXECUTE_BATCH",sql,e)
            .addScene("StmtParamSetter",sps);
        }
        finally{
            closeStmt(stmt);
        }
    }
    
 
    
    
      // The truncation SQL comes from the dialect. When the dialect asks for a separate
      // transaction, the statement runs in a Runnable handed to DBTransaction.doInNewTransaction,
      // on a session opened from the source there; otherwise it runs on this session through the
      // dynamic handler.
      public void truncateTable(final String tableName){
    	  Dialect dialect = dbsource.getDialect();
    	  final String sql = dialect.getTruncateTableSql(tableName);
    	  if(dialect.truncateTableNewTransaction()){
    		  DBTransaction.doInNewTransaction(new Runnable(){
				public void run() {
					Session s = dbsource.openSession();
					s.executeDynamic(sql);
				}});
    	  }
    	  else{
    		  this.executeDynamic(sql);
    	  }
      }
      
      // Listeners hear about commits and rollbacks of this session only.
      public void register(TransactionEventListener listener){
          if(tran_listeners == null){
              tran_listeners = new HashSet<TransactionEventListener>();
          }
          tran_listeners.add(listener);
      }
      
      // Does nothing when no listener was ever registered.
      public void unregister(TransactionEventListener listener){
          if(tran_listeners != null){
              tran_listeners.remove(listener);
          }
      }
      
      // Runs before ds.commit; a listener exception propagates and stops commit before the
      // database commit.
      private void fireEventBeforeCommit(){
          if(tran_listeners != null){
        	  for(TransactionEventListener listener:tran_listeners){
        		  listener.onBeforeCommit(this);
        	  }
          }
      }
      
      // success is false when ds.commit threw; a listener exception here stops later listeners.
      private void fireEventAfterCommit(boolean success){
          if(tran_listeners != null){
        	  for(TransactionEventListener listener:tran_listeners){
        		  listener.onAfterCommit(this, success);
        	  }
          }
      }
      
      // Runs before ds.rollback; an exception here stops rollback before the database rollback.
      private void fireEventBeforeRollback(){
          if(tran_listeners != null){
        	  for(TransactionEventListener listener:tran_listeners){
        		  listener.onBeforeRollback(this);
        	  }
          }
      }
      
      // Called from finally in rollback and rollbackAndResume, so it runs even when the database
      // rollback failed.
      private void fireEventAfterRollback(){
          if(tran_listeners != null){
        	  for(TransactionEventListener listener:tran_listeners){
        		  listener.onAfterRollback(this);
        	  }
          }
      }
      
      // DAOs the source lists for commit notification get onCommit, after the session caches were
      // cleared.
      private void userCacheOnCommit(){
    	  List<EntityDao> daos = dbsource.getOnCommitDaos();
    	  for(EntityDao dao:daos){
    		  dao.onCommit();
    	  }
      }
      
      // Rollback counterpart, called after the lazy queues and caches were dropped.
      private void userCacheOnRollback(){
    	  List<EntityDao> daos = dbsource.getOnRollbackDaos();
    	  for(EntityDao dao:daos){
    		  dao.onRollback();
    	  }
      }
      
      
      // These switches only change the session's flags; queues already filled stay as they are
      // until flushed or cleared.
      public void enableLazyInsert() {
          lazy_insert = true;
      }

      public void disableLazyInsert() {
          lazy_insert = false;
      }
      
      public boolean isLazyInsertEnabled(){
          return lazy_insert;
      }
      
      // Flushes lazy inserts of every SessionDao created in this session, in DAO index order.
      public void flushLazyInsert(){
          for(SessionDao<?> sdao:session_daos){
              if(sdao != null){
                  sdao.flushLazyInsert();
              }
          }   
      }
      
      
      // An index beyond the array means no SessionDao was created for this DAO, so nothing is
      // flushed.
      public void flushLazyInsert(EntityDao<?> dao){
          int index = dao.getIndex();
          if(index < session_daos.length){
              SessionDao<?> sdao = session_daos[index];
              if(sdao != null){
                  sdao.flushLazyInsert();
              }
          }
      }

      public void enableLazyUpdate() {
          lazy_update = true;
      }

      public void disableLazyUpdate() {
          lazy_update = false;
      }
      
      public boolean isLazyUpdateEnabled(){
          return lazy_update;
      }


      // Update counterpart of flushLazyInsert(EntityDao).
      public void flushLazyUpdate(EntityDao<?> dao){
          int index = dao.getIndex();
          if(index < session_daos.length){
              SessionDao<?> sdao = session_daos[index];
              if(sdao != null){
                  sdao.flushLazyUpdate();
              }
          }
      }
      
      // Flushes lazy updates of all SessionDaos in index order, without touching inserts.
      public void flushLazyUpdate(){
          for(SessionDao<?> sdao:session_daos){
              if(sdao != null){
                  sdao.flushLazyUpdate();
              }
          }   
      }
      
      // Turns both lazy modes on or off together.
      public void enableLazyExecute() {
          lazy_insert = true;
          lazy_update = true;
      }

      public void disableLazyExecute() {
          lazy_insert = false;
          lazy_update = false;
      }
      
      // Used by commit and commitAndResume. Per SessionDao, inserts go before updates, and DAOs
      // are visited by index, so DAO 3's updates run before DAO 5's inserts.
      public void flushUpdate(){
          for(SessionDao<?> sdao:session_daos){
              if(sdao != null){
            	  logger.info("Dao has flushupdate by session dao [{}]", sdao);
                  sdao.flushLazyInsert();
                  sdao.flushLazyUpdate();
              }
          }
      }
      
      // Discards queued inserts and updates without writing them; caches are kept.
      public void clearLazyUpdate(){
          for(SessionDao<?> sdao:session_daos){
              if(sdao != null){
                  sdao.clearLazyInsert();
                  sdao.clearLazyUpdate();
              }
          }
      }
      
      
      public void flushUpdate(EntityDao<?> dao){
          // Flush for one DAO, inserts before updates; a null from getSessionDao means there is
          // nothing to flush.
          SessionDao<?> sdao = getSessionDao(dao);
          if(sdao != null){
        	  logger.info("Dao has flushupdate by dao [{}]", sdao);
              sdao.flushLazyInsert();
              sdao.flushLazyUpdate();
          }
      }
      
      
      

      public <T>SessionDao<T> getSessionDao(EntityDao<T> dao){
          // Returns null when the index lies beyond the array or no SessionDao was created for it;
          // it never creates one.
          int index;
          if((index = dao.getIndex()) < session_daos.length){
              return (SessionDao<T>)session_daos[index];
          }
          return null;
      }
      
      <T> SessionDao<T> createSessionDao(EntityDao<T> dao){
          // Get-or-create: repeated calls for the same EntityDao return the one SessionDao stored
          // at its index.
          int index ;
          // The array grows by at least 10 slots, and far enough to hold the index. Example:
          // length 10 and index 10 give a new array of length 20, with the old entries copied over.
          if((index = dao.getIndex()) >= session_daos.length){
              SessionDao[] sds = new SessionDao[Math.max(session_daos.length+10, index+1)];
              System.arraycopy(session_daos, 0, sds, 0, session_daos.length);
              session_daos = sds;
          }
          // An existing SessionDao is reused; only an empty slot gets a new one bound to this
          // session.
          SessionDao<T> sdao = (SessionDao<T>)session_daos[index];
          if(sdao == null){
              sdao = new SessionDao<T>(this,dao);
              session_daos[index] = sdao;
          }
          return sdao;
      }
      
      private void clearCacheAndLazyUpdate(){
          // Rollback cleanup: method and session caches plus both lazy queues.
          for(SessionDao<?> sdao:session_daos){
              if(sdao != null){
                  sdao.clearMethodCache();
                  sdao.clearSessionCache();
                  sdao.clearLazyInsert();
                  sdao.clearLazyUpdate();
              }
          }
      }
      
      private void clearCache(){
          // Commit cleanup: caches only, since flushUpdate wrote the queues before the commit.
          for(SessionDao<?> sdao:session_daos){
              if(sdao != null){
                  sdao.clearMethodCache();
                  sdao.clearSessionCache();
              }
          }   
      } 
    
  
    
}
