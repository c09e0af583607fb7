package com.wk.db;
import com.wk.db.dao.BatchStmtParamSetter;
import com.wk.db.dao.CountParamHandler;
import com.wk.db.dao.GeneratedKeyHandler;
import com.wk.db.dao.ListRowMapperHandler;
import com.wk.db.dao.ParamHandler;
import com.wk.db.dao.RowMapper;
import com.wk.db.dao.SingleRowMapperHandler;
import com.wk.db.dao.StmtArrayParamHandler;
import com.wk.db.dao.StmtBeanParamHandler;
import com.wk.db.dao.StmtHandler;
import com.wk.db.dialect.Dialect;
import com.wk.db.util.CloseUtil;
import com.wk.db.util.SQLExceptionHelper;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class Session implements DBTransactionCallback {
    
	 
    private final static Log logger = LogFactory.getLog();
    private final DBSource dbsource;
    private final boolean check_iterator_close;
    private final boolean check_single_row_query;
 
    
    private boolean lazy_insert;
    private boolean lazy_update;
    private SessionDao<?>[] session_daos;
    
    private HashMap<String,ArrayList<StmtHandler>> unclosed_stmt_handler;
    private HashSet<TransactionEventListener> tran_listeners;
    
 
	 
    
    
    private ParamHandler getCountParamHandler(SQLTemplate sqltemp){
        return new CountParamHandler(dbsource,sqltemp);
    }   
    private ParamHandler getCountParamHandler(SQLTemplate sqltemp,Object[] params){
        return new CountParamHandler(dbsource,sqltemp,params);
    }   
    private ParamHandler getCountParamHandler(SQLTemplate sqltemp,Object bean){
        return new CountParamHandler(dbsource,sqltemp,bean);
    }   
    
    private ParamHandler getParamHandler(Stmt stmt,Object[] params){
        return new StmtArrayParamHandler(dbsource,stmt,params);
    }
    
    private ParamHandler getParamHandler(Stmt stmt,Object bean){
        return new StmtBeanParamHandler(dbsource,stmt,bean);
    }
    
    
    /**
     * Close failures are ignored so they cannot hide the exception that is already being thrown.
     */
    private void closeStmt(Statement stmt){
        if(stmt != null){
            try{
                stmt.close();
            }catch(SQLException e){}
        }
    }
  
    private DBException convertSQLException(String errCode,SQLException e){
       String sqlstate = SQLExceptionHelper.getSQLState(e);
       if(sqlstate != null){
           // SQLState class 42 is a syntax or access rule error, 22 is a data exception and 23 is
           // an integrity constraint violation. Any other state, or none, falls back to a plain
           // DBException with errCode.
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
        DBException ex = SQLExceptionHelper.convertSQLException(errCode,e);
        ex.addScene("DataSource",dbsource);
        ex.addScene("Sql",sql);
        // JDBC drivers may chain the real cause behind the first exception, so the next one is
        // kept as context.
        SQLException next = e.getNextException();
        if(next != null){
            ex.addScene("NextException", next);
        }
        return ex;
    }
    
    private DBException getDBException(String errCode,StmtHandler stmt,SQLException e){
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
        checkClosed();
        executeQuery(ph.getStmtHandler(), rh);
    }
    
    private <T> T queryOne(ParamHandler ph, RowMapper<T> rowMapper) {
        checkClosed();
        SingleRowMapperHandler<T> rh = new SingleRowMapperHandler<T>(rowMapper,true,check_single_row_query);
        executeQuery(ph.getStmtHandler(), rh);
        return rh.getResult();
    }
    
    private <T> DBIterator<T> queryIterator(ParamHandler ph, RowMapper<T> rowMapper) {
        checkClosed();
        SingleRowMapperHandler<T> rh = new SingleRowMapperHandler<T>(rowMapper,false,false);
        return executeQueryIterator(ph.getStmtHandler(), rh);
    }

    private <T> List<T> queryList(ParamHandler ph, RowMapper<T> rowMapper) {
        checkClosed();
        ListRowMapperHandler<T> rh = new ListRowMapperHandler<T>(rowMapper);
        executeQuery(ph.getStmtHandler(), rh);
        return rh.getResult();
    }
    


    
    private void executeQuery(StmtHandler stmt,RowHandler rh){
        
        ResultSet rs = null;
        final int offset = stmt.getOffset();
        final int limit = stmt.getLimit();
        
        long start = 0 , time = 0;
        
        try{
            if(logger.isPerfEnabled()){
                logger.plog("Execute query with stmt creator [{}]",stmt);
            }
            start = System.nanoTime();
            rs = stmt.executeQuery();
            
            
            if(logger.isPerfEnabled()){
                long now = System.nanoTime();
                logger.plog("Execute sql time:", now - start);
                start = now;
            }else{
                start = System.nanoTime();
            }
            // The slow-query timing below starts after executeQuery has returned, so it covers
            // skipping and row handling, not the statement execution itself.
            long qstart = start;
            int rownum = 1;
            // skip() leaves the cursor on the first row to hand over, so the loop below is a
            // do-while. Example: offset 10 gives skip(rs, 11), which lands on row 11, and that row
            // reaches the handler as rownum 1.
            if(skip(rs,offset+1)){
                if(offset > 0 && logger.isPerfEnabled()){
                    long now = System.nanoTime();
                    logger.plog("Skip {} records time:", Integer.valueOf(offset), now - start);
                    start = now;
                }
                boolean is_list_handler = (rh instanceof ListRowMapperHandler);
                int max_list_size = dbsource.getMaxListRows();
                do{
                    // rownum counts handled rows from 1, so with limit 5 the loop stops when row 6
                    // would be handled. A limit of 0 or less means no cap.
                    if(limit > 0 && rownum > limit){
                        break;
                    }
                    // Only list handlers are capped by the data source's max list rows, because
                    // they keep every row in memory. The check runs before the row is handled, so
                    // exactly max_list_size rows can be collected.
                    if(is_list_handler && rownum > max_list_size){
                        throw new DBException("SYS_DB_LIST_ROWS_EXCEED_SIZE")
                        .addScene("curr_rownum", Integer.valueOf(rownum))
                        .addScene("db.jdbc.max_list_size", Integer.valueOf(max_list_size));
                    }
                    // rownum++ passes the current number and then advances it. A handler returning
                    // BREAK stops reading without an error.
                    if(rh.handleRow(rs, rownum++) == RowHandler.BREAK){
                        break;
                    }
                }while(rs.next());
            }
            rs.close();
            long end = System.nanoTime();
            time = end - qstart;
            // Thresholds are in nanoseconds: 20000000000 is 20 s and 10000000000 is 10 s. Anything
            // at or below 10 s is only logged at debug level.
            if(time > 20000000000L){
                logger.flog(4,"May be db deadlock time [{}] with [{}]", Long.valueOf(time),stmt);
            }else if(time > 10000000000L){
                logger.flog(4,"May be abnormal sql index time [{}] with [{}]", Long.valueOf(time),stmt);
            }else{
                logger.debug("sql execute time [{}] with [{}]", Long.valueOf(time),stmt);
            }
            if(logger.isPerfEnabled()){
                logger.plog("Get result time:", end - start);
            }
        }
        catch(DBException dbe){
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
            DBException ex = getDBException("SYS_DB_SQL_QUERY",stmt,rh,e);
            if(offset > 0)
                ex.addScene("Offset",Integer.valueOf(offset));
            if(limit > 0)
                ex.addScene("Limit",Integer.valueOf(limit));
            ex.addScene("executeTime",new StringBuilder().append((System.nanoTime()-start)/1000000L).append("ms").toString());
            throw ex;
        }
       finally{
            // Both the result set and the statement are closed on every path. The result set may
            // already be closed at this point, and closing a closed JDBC result set again does
            // nothing.
            CloseUtil.close(rs);
            stmt.close();
        }
    }
    
    /**
     * size is the 1-based row to land on. With a scrollable result set this is a single absolute()
     * call. Otherwise next() is called size times, and false comes back if the rows run out first.
     */
    private boolean skip(ResultSet rs,int size) throws SQLException{
        if(size <= 1){
            return rs.next();
        }
        if(dbsource.useScrollResultSet()){
            return rs.absolute(size);
        }
        else{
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
    
    /**
     * On success neither the statement nor the result set is closed here. Both pass to the
     * returned RSIterator, which must be closed by the caller.
     */
    private <T> DBIterator<T> executeQueryIterator(StmtHandler stmt,SingleRowMapperHandler<T> rh){
        try{
            long start = 0 , time = 0;
            if(logger.isPerfEnabled()){
                logger.plog("Execute query with stmt creator [{}]",stmt);
            }
            start = System.nanoTime();
             ResultSet rs = stmt.executeQuery();
             time = System.nanoTime() - start;
             if(time > 20000000000L){
                 logger.flog(4,"May be db deadlock time [{}] with [{}]", Long.valueOf(time),stmt);
             }else if(time > 10000000000L){
                 logger.flog(4,"May be abnormal sql index time [{}] with [{}]", Long.valueOf(time),stmt);
             }else{
                 logger.debug("sql execute query iterator time [{}] with [{}]", Long.valueOf(time),stmt);
             }
             if(logger.isPerfEnabled()){
                 logger.plog("Execute sql time:",time);
             }
            return new RSIterator<T>(this,stmt,rh,rs);
        }
        catch(SQLException e){
            logger.info("SQL execute error:",e);
            throw getDBException("SYS_DB_SQL_QUERY",stmt,rh,e);
        }
    }
 
    
    
    /**
     * Active only when iterator close checking is on. Up to four open iterators are tracked per
     * SQL text; opening a fifth with the same SQL throws SYS_DB_UNCLOSED_ITERATOR_SQL.
     */
    void add_unclosed_stmt_handler(StmtHandler stmt){
        if(!check_iterator_close){
            return;  
        }
        if(unclosed_stmt_handler == null){
            unclosed_stmt_handler = new HashMap<String,ArrayList<StmtHandler>>();
        }
        String sql = stmt.getSql();
        ArrayList<StmtHandler> prev = unclosed_stmt_handler.get(sql);
        if(prev == null){
            prev = new ArrayList<StmtHandler>();
            prev.add(stmt);
            unclosed_stmt_handler.put(sql, prev);
        }
        else{
            if(prev.size() >= 4){
                logger.flog(4,"Unclosed dbiterator for sql [{}] in recycle",sql);
                throw new DBException("SYS_DB_UNCLOSED_ITERATOR_SQL").addScene("Sql", sql);
            }else{
                prev.add(stmt);
            }
        }
        
    }
    
    /**
     * Drops the whole entry for this SQL text, so every handler recorded under it stops being
     * tracked, not only this one.
     */
    void remove_unclosed_stmt_handler(StmtHandler stmt){
        if(!check_iterator_close){
            return;  
        }
        if(unclosed_stmt_handler != null){
            unclosed_stmt_handler.remove(stmt.getSql());
        }
    }
    
    /**
     * Closes every tracked statement and then resets the map to null, so tracking starts again
     * empty.
     */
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
    
 
    
    
    
    private int executeUpdate(ParamHandler stmt) {
        return executeUpdate(stmt, null);
    }
    
    private int executeUpdate(ParamHandler ph, final GeneratedKeyHandler keyHandler ) {
        
        checkClosed();
        StmtHandler stmt = null;
        ResultSet rs = null;
        
        try {
            stmt = ph.getStmtHandler();
            long start = 0 , time = 0;
            if(logger.isPerfEnabled()){
                logger.plog("Execute update with stmt creator [{}]",stmt);
            }
            start = System.nanoTime();
            int count = stmt.executeUpdate();
            time = System.nanoTime() - start;
            if(time > 20000000000L){
                logger.flog(4,"May be db deadlock time [{}] with [{}]", Long.valueOf(time),stmt);
            }else if(time > 10000000000L){
                logger.flog(4,"May be abnormal sql index time [{}] with [{}]", Long.valueOf(time),stmt);
            }else{
                logger.debug("sql execute update time [{}] with [{}]", Long.valueOf(time),stmt);
            }
            if(logger.isPerfEnabled()){
                logger.plog("Execute sql time:",time);
            }
            // Keys are fetched only when a key handler is given and at least one row changed. An
            // update that affects 0 rows never calls the handler.
            final boolean needIdentityKey = keyHandler != null;
            // find identity
            if (count > 0 && needIdentityKey) {
                boolean mapped = false;
                // JDBC getGeneratedKeys is tried first. If it is unsupported or returns no row,
                // the dialect's identity select is used instead; a null select string only logs a
                // warning.
                if (dbsource.isSupportGetGeneratedKeys()) {
                    logger.info("Get identity using getGeneratedKeys");
                    rs =stmt.getGeneratedKeys();
                    if (rs != null && rs.next()) {
                    		keyHandler.mapKey(rs);
                        mapped = true;
                    }
                }
                if (!mapped) {
                	// 可以修改 getIdentitySelectString 返回null
                    final Dialect dialect = dbsource.getDialect();
                    String gisql = dialect.getIdentitySelectString();
                    if (gisql != null) {
                        logger.info("Get identity using identity select string");
						queryWithHandler(getParamHandler(gisql), new RowHandler() {
							@Override
							public RowHandler.State handleRow(ResultSet rs, int rownum) throws SQLException {
								keyHandler.mapKey(rs);
								// Only the first row of the identity query is mapped.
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
        	CloseUtil.close(rs);
            if (stmt != null){
                stmt.close();
            }
        }
    }
    
    private int[] executeBatchUpdate(Stmt stmt,BatchStmtParamSetter sps){
        checkClosed();
        final String sql = stmt.getSql();
        try{
            long start = 0 , time = 0;
            if(logger.isPerfEnabled()){
                logger.plog("Execute {} update batch sql []",dbsource,sql);
                start = System.nanoTime();
            }
            PreparedStatement pstmt = stmt.getStatement();
            // The second argument to setParamAndExecute is 0. start stays 0 unless perf logging is
            // on, and it is only read in that case.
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
    
    private int[] executeBatchUpdate(String sql,BatchStmtParamSetter sps){
        checkClosed();
        PreparedStatement stmt= null;
        try{
            long start = 0 , time = 0;
            if(logger.isPerfEnabled()){
                logger.plog("Execute {} update batch sql []",dbsource,sql);
                start = System.nanoTime();
            }
            // Only the prepared statement is closed by this method; the connection is not closed
            // here.
            Connection conn = getConnection();
            if(logger.isPerfEnabled()){
                long now = System.nanoTime();
                logger.plog("Get connection time:",now - start);
                start = now;
            }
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
            throw getDBException("SYS_DB_EXECUTE_BATCH",sql,e)
            .addScene("StmtParamSetter",sps);
        }
        finally{
            closeStmt(stmt);
        }
    }
    
 
    
    
      public void truncateTable(final String tableName){
    	  Dialect dialect = dbsource.getDialect();
    	  final String sql = dialect.getTruncateTableSql(tableName);
    	  // Some dialects need truncate to run in a transaction of its own. That work goes through
    	  // a separately opened session inside doInNewTransaction, not through this session.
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
      
      /**
       * Listeners are kept in a HashSet, so registering the same listener twice has no extra
       * effect and the order of notification is not defined.
       */
      public void register(TransactionEventListener listener){
          if(tran_listeners == null){
              tran_listeners = new HashSet<TransactionEventListener>();
          }
          tran_listeners.add(listener);
      }
      
      public void unregister(TransactionEventListener listener){
          if(tran_listeners != null){
              tran_listeners.remove(listener);
          }
      }
      
      private void fireEventBeforeCommit(){
          if(tran_listeners != null){
        	  for(TransactionEventListener listener:tran_listeners){
        		  listener.onBeforeCommit(this);
        	  }
          }
      }
      
      private void fireEventAfterCommit(boolean success){
          if(tran_listeners != null){
        	  for(TransactionEventListener listener:tran_listeners){
        		  listener.onAfterCommit(this, success);
        	  }
          }
      }
      
      private void fireEventBeforeRollback(){
          if(tran_listeners != null){
        	  for(TransactionEventListener listener:tran_listeners){
        		  listener.onBeforeRollback(this);
        	  }
          }
      }
      
      private void fireEventAfterRollback(){
          if(tran_listeners != null){
        	  for(TransactionEventListener listener:tran_listeners){
        		  listener.onAfterRollback(this);
        	  }
          }
      }
      
      private void userCacheOnCommit(){
    	  List<EntityDao> daos = dbsource.getOnCommitDaos();
    	  for(EntityDao dao:daos){
    		  dao.onCommit();
    	  }
      }
      
      private void userCacheOnRollback(){
    	  List<EntityDao> daos = dbsource.getOnRollbackDaos();
    	  for(EntityDao dao:daos){
    		  dao.onRollback();
    	  }
      }
      
      
      public void enableLazyInsert() {
          lazy_insert = true;
      }

      public void disableLazyInsert() {
          lazy_insert = false;
      }
      
      public boolean isLazyInsertEnabled(){
          return lazy_insert;
      }
      
      public void flushLazyInsert(){
          for(SessionDao<?> sdao:session_daos){
              if(sdao != null){
                  sdao.flushLazyInsert();
              }
          }   
      }
      
      
      /**
       * A DAO whose index is beyond the array has no session DAO yet, so there is nothing to
       * flush.
       */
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


      public void flushLazyUpdate(EntityDao<?> dao){
          int index = dao.getIndex();
          if(index < session_daos.length){
              SessionDao<?> sdao = session_daos[index];
              if(sdao != null){
                  sdao.flushLazyUpdate();
              }
          }
      }
      
      public void flushLazyUpdate(){
          for(SessionDao<?> sdao:session_daos){
              if(sdao != null){
                  sdao.flushLazyUpdate();
              }
          }   
      }
      
      /**
       * Turns on lazy insert and lazy update together; disableLazyExecute turns both off.
       */
      public void enableLazyExecute() {
          lazy_insert = true;
          lazy_update = true;
      }

      public void disableLazyExecute() {
          lazy_insert = false;
          lazy_update = false;
      }
      
      /**
       * For each session DAO, pending inserts are flushed before pending updates.
       */
      public void flushUpdate(){
          for(SessionDao<?> sdao:session_daos){
              if(sdao != null){
            	  logger.info("Dao has flushupdate by session dao [{}]", sdao);
                  sdao.flushLazyInsert();
                  sdao.flushLazyUpdate();
              }
          }
      }
      
      /**
       * Pending lazy inserts and updates are thrown away without being written.
       */
      public void clearLazyUpdate(){
          for(SessionDao<?> sdao:session_daos){
              if(sdao != null){
                  sdao.clearLazyInsert();
                  sdao.clearLazyUpdate();
              }
          }
      }
      
      
      public void flushUpdate(EntityDao<?> dao){
          SessionDao<?> sdao = getSessionDao(dao);
          if(sdao != null){
        	  logger.info("Dao has flushupdate by dao [{}]", sdao);
              sdao.flushLazyInsert();
              sdao.flushLazyUpdate();
          }
      }
      
      
      

      /**
       * Returns null when no session DAO slot exists for this DAO's index. A slot inside the array
       * can also still be null.
       */
      public <T>SessionDao<T> getSessionDao(EntityDao<T> dao){
          int index;
          if((index = dao.getIndex()) < session_daos.length){
              return (SessionDao<T>)session_daos[index];
          }
          return null;
      }
      
      <T> SessionDao<T> createSessionDao(EntityDao<T> dao){
          int index ;
          // The array grows by 10 slots. Example: length 10 and index 10 give a new array of
          // length 20, with the old entries copied over.
          if((index = dao.getIndex()) >= session_daos.length){
              SessionDao[] sds = new SessionDao[session_daos.length+10];
              System.arraycopy(session_daos, 0, sds, 0, session_daos.length);
              session_daos = sds;
          }
          SessionDao<T> sdao = (SessionDao<T>)session_daos[index];
          // A session DAO is created once per index and reused on later calls.
          if(sdao == null){
              sdao = new SessionDao<T>(this,dao);
              session_daos[index] = sdao;
          }
          return sdao;
      }
      
      /**
       * Unlike clearCache, this also drops pending lazy inserts and updates.
       */
      private void clearCacheAndLazyUpdate(){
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
          for(SessionDao<?> sdao:session_daos){
              if(sdao != null){
                  sdao.clearMethodCache();
                  sdao.clearSessionCache();
              }
          }   
      } 
    
  
    
}
