/*
 * Generates keys from the SVF_HILO table, which holds one row per table name and id name storing
 * the first value of the next unreserved block. Each refill reads that row through the for-update
 * query, advances it by cache inside a new transaction, and keeps the block in memory, where
 * threads share it through atomic increments. The constructor creates the table and row on first
 * use, nextKey refills when the block runs out, and reset writes the unused part of the block
 * back.
 */
package com.wk.db.id;

import com.wk.db.DBException;
import com.wk.db.DBService;
import com.wk.db.DBSource;
import com.wk.db.DBTransaction;
import com.wk.db.Session;
import com.wk.lang.Final;
import com.wk.lang.Named;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 从表 SVF_HILO 中取号，
 * 用于处理各种数据库不支持 sequence 的情况
 * 对于这种情况，需要在 sequence 中定义  cache 字段，
 * 这样在查询时，多取一些号保留在内存中
 *
 */
@DBService
public class TableHiLoIdService extends IdentityKeyServiceBase
{

	
	final private static String TABLE_NAME = "SVF_HILO";
	final private static String  COLUMN_TABLE = "tablename";
	final private static String COLUMN_ID = "keyid";
	final private static String COLUMN_VALUE = "value";
	/**
	 * Writes the row's new stored value. The parameters are the new value, then the table name,
	 * then the id name.
	 */
	final private static String UPDATE_SQL = "update "
		+ TABLE_NAME
		+ " set " + COLUMN_VALUE+ " = ?"
		+ " where " + COLUMN_TABLE + " = ?"
		+ " and " + COLUMN_ID + " = ? " ;

	
	/**
	 * Reads the stored value for a table and id name, with the dialect's for-update suffix
	 * appended; each refill reads and then updates the row within one new transaction.
	 */
	final private String QUERY_SQL;
	
	

	
	
	/**
	 * The current in-memory block. It is volatile so that a block replaced under the lock is
	 * visible to threads that call seq.get() in nextKey without the lock.
	 */
	@Final
	volatile private IdentityCacheValue seq;
	
	
	public TableHiLoIdService(DBSource dbsource,
			@Named("tableName")String tableName,
			@Named("type")Class type,
			@Named("id")String id,
			@Named("cache")int cache)
	{
		super(dbsource,tableName,type,id,cache);


		this.QUERY_SQL = new StringBuilder("select value from ")
		.append(TABLE_NAME)
		.append(" where tablename = ? and keyid = ? ")
		.append(dbsource
				.getDialect()
				.getForUpdateString())
				.toString();
		
		// Called with start true, so the table and the row exist before any key is requested.
		init(true);

	}
	
	/**
	 * With start true, init creates the table if absent and seeds or advances the row; with false,
	 * it only advances an existing row. Either way it installs a new block and returns the block's
	 * first value.
	 */
	private long init(final boolean start)
	{
		

		class Work implements Runnable
		{
			long first;
			@Override
			public void run()
			{
				// Uses the same monitor that nextKey and reset hold, so refills and resets do not
				// interleave. nextKey already owns this lock when it calls init(false), which
				// works because Java monitors are reentrant.
				synchronized(TableHiLoIdService.this)
				{
					Session sessionTM = dbsource.openSession();
					
					if(start)
					{
						if(!dbsource.isTableExists(TABLE_NAME))
						{
							createTable(sessionTM);
						}
						
						first = getSequence(sessionTM);

						
					}
					else
					{
						first = getSequenceDirect(sessionTM);
					
					}
				}
			}

			
		};
		
		final Work work = new Work();
		DBTransaction.doInNewTransaction(work);
	
		
		// The block spans value to value+cache-1, and get increments before returning. With value
		// 5000 and cache 1000, gets yield 5001 to 5999 while init returns 5000, and the row now
		// holds 6000.
		final long value = work.first;
		
		//初始化，并提供给第一个 get 使用，
		seq = new IdentityCacheValue(value, value+cache-1);
		
		return value;
	}
	
	private void createTable(Session sessionTM)
	{

		// The value column uses the dialect's long type, and the composite primary key on table
		// name and id name allows only one row per pair.
		StringBuffer createSql = new StringBuffer(256);
		createSql.append("create table ").append(TABLE_NAME)
		.append("(");
		createSql.append(COLUMN_TABLE).append(" varchar(50) not null,");
		createSql.append(COLUMN_ID).append(" varchar(50) not null,");
		
		createSql.append(COLUMN_VALUE).append(" ")
		.append(dbsource.getDialect().getSqlTypesLongString());
		
		createSql.append(", PRIMARY KEY(")
		.append(COLUMN_TABLE)
		.append(",")
		.append(COLUMN_ID).append("))");


		
		try
		{
			sessionTM.executeDynamic(createSql.toString());
		}
		catch(Exception ne)
		{					
			throw new DBException("SYS_DB_IDENTITYKEY_CREATE_HILO_ERROR",ne)
			.addScene("tableName", tableName)
			.addScene("IdentityKey", id)
			.addScene("sql", createSql);				

		}
	}
	
	//initial
	private long getSequence(Session sessionTM)
	{
		long start = 0;		
		int count = sessionTM.queryForIntDynamic(new StringBuilder("select count(*) from ")
		.append(TABLE_NAME)
		.append(" where ").append(COLUMN_TABLE).append(" = '").append(this.tableName).append("' and ")
		.append(COLUMN_ID).append(" = '").append(this.id).append("'")
		.toString());							
					
						
		// When there is no row yet, seeding starts from the target table's current maximum id, or
		// from 0 if that table does not exist.
		if (count==0)
		{
			//如果记录不存在，则从已有表中id取最大值
			if(sessionTM.getDBSource().isTableExists(tableName))
			{
				start =sessionTM.queryForLongDynamic(new StringBuilder("select max(")
				.append(id)
				.append(")  from ")
				.append(this.tableName).toString());

			}

			
			// For example, a maximum id of 41 with cache 1000 stores 1041, and the in-memory block
			// becomes 41 to 1040.
			initSequence(sessionTM,start);
		}
		else
		{
			//get and update
			start =sessionTM.queryForLong(QUERY_SQL, this.tableName,this.id);
			// Advances the stored value by cache: a read value of 5000 becomes 6000, and 5000
			// starts this block.
			updateSequence(sessionTM,start);
		}
		
		return start;
	}
	
	/**
	 * Used for refills after construction; it reads and advances the row without the table and
	 * row-count checks that getSequence makes.
	 */
	private long getSequenceDirect(Session sessionTM)
	{
		//get and update
		long start =sessionTM.queryForLong(QUERY_SQL, this.tableName,this.id);
		updateSequence(sessionTM,start);
		return start;
	}
	
	//初始化 maxId 记录
	private void initSequence(Session sessionTM,long start)
	{
		StringBuffer insertSql = new StringBuffer(256);	
		insertSql.append("insert into ").append(TABLE_NAME)
		.append("(");
		insertSql.append(COLUMN_TABLE).append(",").append(COLUMN_ID);			
		insertSql.append(",").append(COLUMN_VALUE);
		insertSql.append(")")
		.append(" values(?,?,?)");
		
		try
		{
			// Stores start+cache, the same next unreserved value that updateSequence would write.
			sessionTM.execute(insertSql.toString(),
			this.tableName,id,start+(long)cache);
		}
		catch(DBException ne)
		{
			//如果出现问题，检查一下权限问题
			throw new DBException("SYS_DB_IDENTITYKEY_CREATE_HILO_ERROR",ne)
			.addScene("tableName", tableName)
			.addScene("id", id)
			;
		}
	}
	
	//更新
	private void updateSequence(Session sessionTM,long start)
	{
		try
		{
			sessionTM.execute(UPDATE_SQL, 
				start + (long)cache, 
				tableName, 
				id);
		}
		catch(DBException ne)
		{
			throw new DBException("SYS_DB_IDENTITYKEY_UPDATE_HILO_ERROR",ne)
			.addScene("tableName", tableName)
			.addScene("IdentityKey", id);
		}
	}

	@Override
	protected long nextKey() 
	{
		long value =seq.get();
		// Zero signals that the block is exhausted; it is not a key.
		if(value==0)
		{
			synchronized(this)
			{
				// Rechecks under the lock, because another thread may have installed a fresh block
				// while this one was waiting.
				value = seq.get();
				if(value!=0)
					return value;
				
				// On refill, the first value of the new block is returned as this call's key.
				return this.init(false);
			}
		}
		else
		{
			return value;
		}			
	}
	
	
	/**
	 * Synchronized with nextKey so the block cannot be replaced while its unused part is being
	 * written back.
	 */
	public synchronized void reset()
	{
		this.resetUpdate();
	}
	
	//执行释放之前的号的更新，这个动作最好在系统停止时执行，否则，
	//仍然可能出现锁
	private void resetUpdate()
	{
		class Work implements Runnable
		{
			
			@Override
			public void run()
			{
				Session sessionTM = dbsource.openSession();
				// Ends the cached block and writes back the first key not handed out, unless the
				// row has already moved past this block.
				final long maxValue = seq.maxValue;
				// With block 5000 to 5999 and 5100 as the last value handed out, release returns
				// 5100, so next is 5101.
				final long next = seq.release() + 1;
				final long stored = sessionTM.queryForLong(QUERY_SQL, tableName, id);
				// The stored value equals maxValue+1 only if no other refill has advanced the row.
				// updateSequence adds cache, so passing next-cache writes next: 4101+1000 gives
				// 5101.
				if(stored == maxValue + 1)
					updateSequence(sessionTM, next - cache);
			}
		};
		
		final Work work = new Work();
		DBTransaction.doInNewTransaction(work);
	}
	
	/**
	 * Holds a block as its last issued value plus an inclusive upper bound.
	 */
	private static class IdentityCacheValue
	{
		final private AtomicLong currValue;

		final private long maxValue;
		
		public IdentityCacheValue(long currValue, long maxValue)
		{
			this.currValue = new AtomicLong(currValue);
			this.maxValue = maxValue;
		}
		
		public long get()
		{
			// Increments before comparing, so once the bound is passed every call returns 0 until
			// a new block replaces this object.
			final long newValue = currValue.incrementAndGet();
			if(newValue>maxValue)
				return 0;
			else
				return newValue;
		}
		
		private long release()
		{
			// Sets the counter to the bound so that later gets return 0 and force a refill. The
			// min caps the result at maxValue when the counter has already run past it.
			return Math.min(currValue.getAndSet(maxValue), maxValue);
		}
	}
	
	
}
