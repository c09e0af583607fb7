/*
 * Wraps a pooled JDBC connection so the statements it hands out are tracked and, when the cache
 * size is positive, prepared statements are reused from a keyed pool rather than prepared again.
 * Each prepareStatement call builds a PStmtKey from the SQL and any result-set options, borrows a
 * PoolableStatement for it through PStmtCreator, and records it in stmts; closing that statement
 * returns it to the keyed pool and drops it from stmts. Closing the connection closes every
 * still-open tracked statement and then hands this object back to the pool given by setObjectPool,
 * so that setter must run before close. commit, rollback and heartBeat stamp the last-active time
 * on the record given by setPooledObject.
 */
package com.wk.db.pool.impl.vframe;

import com.wk.db.DBException;
import com.wk.db.util.CloseUtil;
import com.wk.db.util.DelegateConnection;
import com.wk.db.util.DelegatePreparedStatement;
import com.wk.db.util.DelegateResultSet;
import com.wk.db.util.DelegateStatement;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.pool.KeyedObjectPool;
import com.wk.pool.KeyedPoolObjectCreator;
import com.wk.pool.LinkedHashMapObjectPool;
import com.wk.pool.ObjectPool;
import com.wk.pool.PoolableObject;
import com.wk.pool.PooledObject;
import com.wk.resource.Recycleable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class PoolableConnection extends DelegateConnection implements PoolableObject<PoolableConnection>, Connection, Recycleable {
	private static final Log logger = LogFactory.getLog();

	/**
	 * Identifies a cached prepared statement by its SQL plus optional result-set type, concurrency
	 * and holdability; a null field means the option was not given, so a key built from plain SQL
	 * never equals one built with explicit options, even when the values match driver defaults.
	 */
	public static class PStmtKey {

		protected final String sql;
		protected final Integer resultSetType;
		protected final Integer resultSetConcurrency;
		protected final Integer resultSetHoldability;

		PStmtKey(String sql){
			this.sql = sql;
			this.resultSetType = null;
			this.resultSetConcurrency = null;
			this.resultSetHoldability = null;
		}

		PStmtKey(String sql, int resultSetType, int resultSetConcurrency){
			this.sql = sql;
			this.resultSetType = resultSetType;
			this.resultSetConcurrency = resultSetConcurrency;
			this.resultSetHoldability = null;
		}

		PStmtKey(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability){
			this.sql = sql;
			this.resultSetType = resultSetType;
			this.resultSetConcurrency = resultSetConcurrency;
			this.resultSetHoldability = resultSetHoldability;
		}

		@Override
		public boolean equals(final Object that){
			// A non-PStmtKey argument fails the cast and a null sql fails the equals call; both
			// exceptions are turned into false instead of escaping.
			try {
				if(that == null){
					return false;
				} else {
					final PStmtKey key = (PStmtKey )that;
					if(
						this.sql.equals(key.sql) && 
							((this.resultSetType == null ? key.resultSetType == null : this.resultSetType.equals(key.resultSetType))) && 
							((this.resultSetConcurrency == null ? key.resultSetConcurrency == null : this.resultSetConcurrency.equals(key.resultSetConcurrency))) && 
							((this.resultSetHoldability == null ? key.resultSetHoldability == null : this.resultSetHoldability.equals(key.resultSetHoldability)))
					){
						return true;
					} else {
						return false;
					}
				}
			} catch (ClassCastException e){
				return false;
			} catch (java.lang.NullPointerException e){
				return false;
			}
		}

		@Override
		public int hashCode(){
			// Only the SQL feeds the hash, which stays consistent with equals because equal keys
			// always share equal SQL; keys differing only in options share a hash.
			return sql.hashCode();
		}

		@Override
		public String toString(){
			final StringBuffer buf = new StringBuffer();
			buf.append("PStmtKey: ");
			buf.append("sql=");
			buf.append(this.sql);
			buf.append(", resultSetType=");
			buf.append(this.resultSetType);
			buf.append(", resultSetConcurrency=");
			buf.append(this.resultSetConcurrency);
			buf.append(", resultSetHoldability=");
			buf.append(this.resultSetHoldability);
			return buf.toString();
		}
	}

	/**
	 * A prepared statement owned by the keyed pool; it keeps its key so close can park it back
	 * under the same entry, and it keeps the last result set it produced.
	 */
	public static class PoolableStatement extends DelegatePreparedStatement implements PreparedStatement {

		final KeyedObjectPool<PStmtKey, PoolableStatement> pstmt_pool;
		final PStmtKey key;
		private DelegateResultSet lastrs;

		public PoolableStatement(final KeyedObjectPool<PStmtKey, PoolableStatement> pstmt_pool, final PoolableConnection conn, final PreparedStatement stmt, final PStmtKey key){
			super(conn, stmt);
			this.pstmt_pool = pstmt_pool;
			this.key = key;
		}

		@Override
		public void close(boolean event_call) throws SQLException {
			// A result set left open by the last executeQuery is closed first, so the statement
			// goes back to the cache without a live cursor.
			if(lastrs != null && !lastrs.isClosed()){
				CloseUtil.close(lastrs);
			}
			// A non-null result from returnObject is treated as another statement already held
			// under this key and is raised as a DBException carrying the SQL.
			PoolableStatement oldstmt = pstmt_pool.returnObject(key, this);
			if(oldstmt != null){
				throw new DBException("SYS_DB_SAME_STMT_USED_BEFORE_CLOSE").addScene("Sql", key.sql);
			}
			// Only when event_call is true is the owning connection told to drop this statement
			// from its tracked list, so a caller already iterating that list can pass false.
			if(event_call){
				conn.onStatementClose(this);
			}
		}

		@Override
		public ResultSet executeQuery() throws SQLException {
			// Each new query closes the previous result set, so at most one result set per cached
			// statement is open and lastrs always holds the latest.
			if(lastrs != null && !lastrs.isClosed()){
				CloseUtil.close(lastrs);
			}
			ResultSet rs = stmt.executeQuery();
			lastrs = new DelegateResultSet(this, rs);
			return lastrs;
		}

		@Override
		public String toString(){
			return new StringBuilder().append("Pool pstmt [").append(stmt).append("]").toString();
		}

	}

	/**
	 * Non-static so it can reach the enclosing connection's raw conn and pstmt_pool; the keyed
	 * pool uses create to build statements and destroy to discard them.
	 */
	public class PStmtCreator implements KeyedPoolObjectCreator<PStmtKey, PoolableStatement> {

		public PoolableStatement create(PStmtKey key) {
			try {
				PreparedStatement stmt;
				// The driver overload follows which key fields are set: no type means plain SQL, a
				// type without holdability means the three-argument form; e.g. PStmtKey(sql,
				// TYPE_FORWARD_ONLY, CONCUR_READ_ONLY) takes the middle branch.
				if(key.resultSetType == null) {
					stmt = conn.prepareStatement(key.sql);
				} else if(key.resultSetHoldability == null) {
					stmt = conn.prepareStatement(key.sql, key.resultSetType.intValue(), key.resultSetConcurrency.intValue());
				} else {
					stmt = conn.prepareStatement(key.sql, key.resultSetType.intValue(), key.resultSetConcurrency.intValue(), key.resultSetHoldability.intValue());
				}
				// The new statement is bound to pstmt_pool so its close returns it there;
				// pstmt_pool is non-null here because the constructor only builds this creator for
				// a positive cache size.
				PoolableStatement poolable_stmt = new PoolableStatement(pstmt_pool, PoolableConnection.this, stmt, key);
				return poolable_stmt;
			} catch(SQLException ex){
				throw new DBException("SYS_DB_CREATE_STMT_FAIL", ex).addScene("Sql", key.sql)
						.addScene(key.resultSetType != null, "ResultSetType", key.resultSetType)
						.addScene(key.resultSetConcurrency != null, "ResultSetConcurrency", key.resultSetConcurrency);
			}
		}

		public void destroy(PStmtKey key, PoolableStatement stmt) {
			try {
				// The wrapped statement from getStatement is closed rather than stmt itself, since
				// stmt's own close would put it back into the pool; a failure is only logged.
				stmt.getStatement().close();
			} catch(SQLException ex) {
				logger.error("Close db stmt error", ex);
			}
		}
	}

	private final KeyedObjectPool<PStmtKey, PoolableStatement> pstmt_pool;
	private ObjectPool<PoolableConnection> pool;
	/**
	 * Every statement handed out and not yet closed, so close can shut leftovers before this
	 * connection goes back to the pool.
	 */
	private final ArrayList<DelegateStatement> stmts = new ArrayList<DelegateStatement>(256);
	private final int pstmt_cache_size;
	private PooledObject<PoolableConnection> pooled_obj;

	public PoolableConnection(Connection conn, int pstmt_cache_size){
		super(conn);
		this.pstmt_cache_size = pstmt_cache_size;

		// A cache size of zero or less disables statement caching: pstmt_pool stays null and each
		// prepareStatement call prepares a fresh driver statement.
		if(pstmt_cache_size > 0){
			pstmt_pool = new LinkedHashMapObjectPool<PStmtKey, PoolableStatement>(new PStmtCreator(), pstmt_cache_size);
		} else {
			pstmt_pool = null;
		}
	}

	void clearStatementCache(){
		if(pstmt_pool != null){
			pstmt_pool.clear();
		}
	}

	@Override
	public void close() throws SQLException {
		// Open statements are closed with the false flag so they do not remove themselves from
		// stmts while this loop walks it; the list is then emptied in one step.
		for (DelegateStatement stmt : stmts) {
			if(!stmt.isClosed()){
				CloseUtil.close(stmt, false);
			}
		}
		stmts.clear();
		// The physical connection stays open; only this wrapper is handed back to pool, which is
		// null until setObjectPool is called.
		pool.returnObject(this);
	}

	@Override
	public void onStatementClose(DelegateStatement stmt) {
		// Called from a statement's close, so stmts keeps only statements that are still open.
		stmts.remove(stmt);
	}

	public void heartBeat() {
		// Only the last-active time on the pooled-object record changes; no SQL is sent to the
		// database.
		PooledObject<PoolableConnection> pooled_obj = getPooledObject();
		pooled_obj.setLastActiveTime(System.currentTimeMillis());
	}

	@Override
	public void commit() throws SQLException {
		PooledObject<PoolableConnection> pooled_obj = getPooledObject();
		// The time is stamped before delegating, so it is updated even when the commit throws.
		pooled_obj.setLastActiveTime(System.currentTimeMillis());
		conn.commit();
	}

	@Override
	public void rollback() throws SQLException {
		PooledObject<PoolableConnection> pooled_obj = getPooledObject();
		pooled_obj.setLastActiveTime(System.currentTimeMillis());
		conn.rollback();
	}
	
	@Override
	public Statement createStatement() throws SQLException {
		DelegateStatement stmt = new DelegateStatement(this, conn.createStatement());
		stmts.add(stmt);
		return stmt;
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		DelegateStatement stmt = new DelegateStatement(this, conn.createStatement(resultSetType, resultSetConcurrency));
		stmts.add(stmt);
		return stmt;
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		DelegateStatement stmt = new DelegateStatement(this, conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
		stmts.add(stmt);
		return stmt;
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
        // With caching on, the statement is borrowed by key so repeated SQL reuses one driver
        // statement; in both cases it goes into stmts so connection close can reach it.
        DelegatePreparedStatement stmt = pstmt_pool != null ? pstmt_pool.borrowObject(new PStmtKey(sql)) : new DelegatePreparedStatement(this, conn.prepareStatement(sql));
		stmts.add(stmt);
		return stmt;
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        DelegatePreparedStatement stmt = pstmt_pool != null ? pstmt_pool.borrowObject(new PStmtKey(sql, resultSetType, resultSetConcurrency)) : new DelegatePreparedStatement(this, conn.prepareStatement(sql, resultSetType, resultSetConcurrency));
		stmts.add(stmt);
		return stmt;
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        DelegatePreparedStatement stmt = pstmt_pool != null ? pstmt_pool.borrowObject(new PStmtKey(sql, resultSetType, resultSetConcurrency, resultSetHoldability)) : new DelegatePreparedStatement(this, conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
		stmts.add(stmt);
		return stmt;
	}

	public void setObjectPool(ObjectPool<PoolableConnection> pool) {
		this.pool = pool;
	}

	public ObjectPool<PoolableConnection> getObjectPool() {
		return pool;
	}

	public void setPooledObject(PooledObject<PoolableConnection> pooled_obj) {
		this.pooled_obj = pooled_obj;
	}

	public PooledObject<PoolableConnection> getPooledObject() {
		return pooled_obj;
	}

	@Override
	public String toString(){
		return new StringBuilder().append("Pooled connection [").append(conn.toString()).append("]").toString();
	}
	
}
