package com.wk.db.datastore;

import com.wk.db.DBException;
import com.wk.db.DBSource;
import com.wk.db.DBTransaction;
import com.wk.db.Session;
import com.wk.db.pool.ConnectionPool;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;

/**
 * 一条数据库连接,可进行事务方面的操作
 * 抽象类,根据事务类型的不同由子类实现,如GlobalDataStore
 * 
 */
public abstract class DataStore {
	
	/** log日志 */
	protected final static Log logger = LogFactory.getLog();
	
	/** inner driver管理 */
	protected static final DBDriverManager driverManager = DBDriverManager.getInstance();
	
	/** 使用的dbsource */
	protected final DBSource dbsource;
	
	/** 事务对象*/
	protected final DBTransaction tranobj;
	
	/** 该dbsource所对应的真实数据库的连接池 */
	protected final ConnectionPool pool;
	
	/** 真实的数据库连接 */
	protected Connection conn;

	/** 包裹类,防止直接执行close等操作 */
	protected Connection connWrapper;

	/**
	 * DataStore构造函数,初始化一些变量
	 * 
	 * @param dbsource		DBSource对象
	 * @param tranobj		DBTransaction对象
	 */
	public DataStore(DBSource dbsource,DBTransaction tranobj){
		this.dbsource = dbsource;
		// The pool is fetched once and kept for the life of this store.
		this.pool =  dbsource.getConnectionPool();
		this.tranobj = tranobj;
	}

	/**
	 * 该方法在创建完连接之后执行,供子类扩展
	 * 
	 * @param conn	当前创建的Connection
	 */
	protected void afterCreateConnection(Connection conn){		
	}
	
	
	/**
	 *	测试当前的Connection是否已经关闭
	 * 
	 * @param conn	检测的Connection
	 * @return true 已经关闭		false	没有关闭
	 */
	protected boolean isConnClosed(Connection conn){		
		try {
			// A failing check counts as closed.
			return conn.isClosed();
		}catch (SQLException e) {
			return true;
		}
	}
	
	/**
	 * 获得内部实际保存的conn,若不存在,则从连接池中获得一条
	 * 
	 * @return 	经过包裹过的可用的conn对象,不可与真实的conn对象比较
	 */
	public Connection getConnection(){
		// The connection is taken lazily on the first call and reused until close clears
		// connWrapper.
		if( connWrapper == null){
			conn = pool.getConnection();
			try{
				// A pooled connection's isolation is changed only when it differs from the
				// dbsource's setting.
				if(conn.getTransactionIsolation() != dbsource.getTransactionIsolation())
					conn.setTransactionIsolation(dbsource.getTransactionIsolation());				
			}catch(SQLException se){
				throw new DBException("SYS_DB_CANNOT_SET_ISOLATION",se)
					.addScene("driver", dbsource.getDriver())
					.addScene("url",dbsource.getUrl());				
			}	catch(Exception e){
				// Any non-SQL exception lands here, including a NullPointerException if the pool
				// returned null.
				throw new DBException("SYS_DB_CANNOT_CONNECT",e)
					.addScene("driver", dbsource.getDriver())
					.addScene("url",dbsource.getUrl());				
			}
			afterCreateConnection(conn);
			// If this source is a cache for a main database, a session is opened on that main
			// source and its connection is paired with this one. Non-query SQL then runs on both
			// databases.
			DBSource maindb = dbsource.getCacheDBFor();
			if(maindb != null){				
				Session session = maindb.openSession();
				connWrapper = new CacheConnectionWrapper(conn,session.getConnection());
			}else
				connWrapper = new ConnectionWrapper(conn);
		}			
		return connWrapper;
	}
	
	/**
	 * 开始事务
	 */
	public abstract boolean beginTransaction();
	
	/**
	 * 是否还有事务
	 * 
	 * @return	false	没有开始事务		true 开始事务
	 */
	public abstract boolean isActive();
	
	/**
	 * 提交事务
	 */
	public abstract void commit();
	
	
	/**
	 * 回滚至最初的间隔点
	 */
	public void rollback(){
		rollback(null);
	}

	/**
	 * 回滚至某一制定的间隔点
	 * 
	 * @param sp
	 */
	public abstract void rollback(Savepoint sp);
	
	
	/**
	 * 回滚至最初的间隔点,并重新开始事务
	 */
	public void rollbackAndResume(){
		this.rollbackAndResume(null);
	}

	/**
	 * 回滚之某一制定的间隔点,并重新开始事务
	 * 
	 * @param sp
	 */
	public void rollbackAndResume(Savepoint sp){
		// Rolls back first, then begins a new transaction.
		this.rollback(sp);
		this.beginTransaction();
	}
	
	/**
	 * 提交事务,并重新开始事务
	 */
	public void commitAndResume(){
		this.commit();
		this.beginTransaction();
	}
	
	/**
	 * 子类扩展用于close之后的动作
	 */
	protected void afterClose(){		
	}
	
	/**
	 * 关闭
	 * 将conn交还连接池
	 */
	public void close(){

    	try {
            // Only an open connection is returned to the pool. An already closed one is just
            // dropped. A SQLException is logged, not thrown.
            if (conn != null) {
                if (!conn.isClosed()) {
                    logger.dlog(Log.INFO, "Close connection");
                    pool.closeConnection(conn);
                }
                conn = null;
                connWrapper = null;
                afterClose();
            }
        } catch (SQLException ex) {
            if( logger.isErrorEnabled() )
                logger.error("SQLException:",ex);
         }
	}

}
