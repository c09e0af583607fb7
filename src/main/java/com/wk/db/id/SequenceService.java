/*
 * Draws keys from a database sequence named SEQ_<TABLE>_<ID> in upper case and creates that
 * sequence when it is missing. nextKey runs the dialect's next-value query. If that throws, it
 * retries once under the instance lock, and if the retry also fails it creates the sequence and
 * returns the table's current maximum id plus one.
 */
package com.wk.db.id;

import com.wk.db.DBException;
import com.wk.db.DBService;
import com.wk.db.DBSource;
import com.wk.db.DBTransaction;
import com.wk.db.Session;
import com.wk.lang.Named;

/**
 * 
 * 从 Sequence 中取数据， 不考虑线程安全的问题，线程安全由数据库的 sequence 处理
 *
 */
@DBService
public class SequenceService extends IdentityKeyServiceBase
{
	final private String seqName;
	
	final private String QUERY_SEQ_SQL;
	
	final private String QUERY_MAX_ID_SQL;
	
	

	
	public SequenceService(DBSource dbsource,
			@Named("tableName")String tableName,
			@Named("type")Class type,
			@Named("id")String id,
			@Named("cache")int cache)
	{
		super(dbsource,tableName,type,id,cache);

		
		// For example, table orders and id oid give SEQ_ORDERS_OID.
		this.seqName = new StringBuilder("SEQ_")
		.append(tableName.toUpperCase())
		.append("_")
		.append(id.toUpperCase())
		.toString();
		
		this.QUERY_SEQ_SQL = dbsource.getDialect().getSequenceNextValString(seqName);
		
		// Reads the current maximum of the id column; this is used only when the sequence has to
		// be created.
		this.QUERY_MAX_ID_SQL = new StringBuilder("select max(")
			.append(id)
			.append(")  from ")
			.append(tableName)
			.toString();;
		

	}
	
	@Override
	protected long nextKey()
	{
		final Session session = dbsource.openSession();
		try
		{

			return session.queryForLong(QUERY_SEQ_SQL);
		}
		catch (DBException e)
		{
			
			// The retry under the lock lets a thread that waited behind another thread's creation
			// read the now-existing sequence instead of creating it again.
			synchronized(this)
			{
				//进来后再次判断是否存在 sequence, 如果存在，直接取值
				try
				{
					return session.queryForLong(QUERY_SEQ_SQL);
				}
				catch(DBException de)
				{
					//如果发生异常，创建 sequence
					return createKey(session);
				}
			}

		}		
	}
	
	private void createSequence(final long start)
	{
		// Creation runs through doInNewTransaction with its own session, not the session that hit
		// the error.
		DBTransaction.doInNewTransaction(new Runnable()
		{
			
			@Override
			public void run()
			{
				// The sequence starts at start+1 because createKey returns start itself as the
				// current key.
				final String seq_create_sql = dbsource
				.getDialect()
				.getCreateSequenceString(seqName, start+1, cache);
				
				final Session session = dbsource.openSession();
				session.execute(seq_create_sql);
			}
		});
		
	}
	

	/**
	 * Synchronized on the same instance lock that nextKey already holds when it calls this method.
	 */
	private synchronized long createKey(Session session)
	{
		long start = 0;
		try
		{
			// If the maximum is 41, start becomes 42 and is returned as the key, and the sequence
			// begins at 43.
			start = session.queryForLong(QUERY_MAX_ID_SQL);		
			start++;
			
			//创建 sequence
			createSequence(start);
			
			return start;
		}
		catch(Exception ne)
		{
			throw new DBException("SYS_DB_IDENTITYKEY_CREATE_SEQUENCE_ERROR",ne)
			.addScene("TableName", tableName)
			.addScene("IdentityKeyName", id);
		}
	}
	
}
