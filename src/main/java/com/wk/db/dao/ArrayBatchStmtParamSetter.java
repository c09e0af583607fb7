/*
 * Feeds rows of positional values to a prepared statement through the base class's batch
 * machinery, optionally with one SQL type per column. It replaces the inherited bean loop, so the
 * two bean hooks are never reached and throw if called.
 */
package com.wk.db.dao;

import com.wk.db.DBException;
import com.wk.db.DBSource;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * 用于向{@link PreparedStatement}批处理设置参数，参数由数组形式提供<br>
 * 每组参数执行一次{@link PreparedStatement#addBatch()}，每累积到数据源的最大批处理数量时执行一次{@link PreparedStatement#executeBatch()}，剩余部分在最后执行<br>
 * 
 * 
 */
public final class ArrayBatchStmtParamSetter extends BatchStmtParamSetter {
	private final static Log logger = LogFactory.getLog();
	private Object[][] pparams;
	/**
	 * Indexed by column position, so when present it needs at least as many entries as the longest
	 * row.
	 */
	private int[] types;

	public ArrayBatchStmtParamSetter(DBSource dbsource, Object[][] pparams,int[] types) {
		this(dbsource, pparams, types, null);
	}

	public ArrayBatchStmtParamSetter(DBSource dbsource, Object[][] pparams) {
		this(dbsource, pparams, null, null);
	}

	public ArrayBatchStmtParamSetter(DBSource dbsource, Object[][] pparams,
			ExtensionObject extobj) {
		this(dbsource, pparams,null, extobj);
	}
	
	public ArrayBatchStmtParamSetter(DBSource dbsource, Object[][] pparams,int[] types,
			ExtensionObject extobj) {
		super(dbsource, extobj);
		this.pparams = pparams;
		this.types=types;
	}

	@Override
	protected Iterator<?> getBeanIterator() {
		throw new DBException("SYS_DB_UNREACHABLE_CODE");
	}

	@Override
	protected IBean2Param getBean2Param(Object bean) {
		throw new DBException("SYS_DB_UNREACHABLE_CODE");
	}

	/**
	 * 设置参数并执行
	 */
	public int[] setParamAndExecute(PreparedStatement stmt, int start) {
		// Update counts from each executeBatch are joined in order. For example, 2500 rows with a
		// maximum of 1000 execute after rows 1000 and 2000 and then for the last 500, returning
		// 2500 counts. A maximum of zero or less never equals the running size, so all rows run as
		// one final batch.
		if (pparams != null) {
			int batch_size = dbsource.getMaxBatchSize();
			int size = 0;
			int[] retval = new int[0];

			for (int bi = 0, bcount = pparams.length; bi < bcount; bi++) {
				Object[] params = pparams[bi];
				if (logger.isInfoEnabled()) {
					logger.info("set param for batch [{}]", bi + 1);
				}
				for (int i = 0, count = params.length; i < count; i++) {
					Object param = params[i];
					if(types!=null){
					// JDBC parameter indexes are one-based, hence start + i + 1.
					setParam(stmt, start + i + 1, param,types[i]);
					}else{
						setParam(stmt, start + i + 1, param); //使用默认的类型
					}
				}
				try {
					stmt.addBatch();
				} catch (SQLException e) {
					throw new DBException("SYS_DB_ADD_BATCH_EXCEPT", e);
				}
				size++;

				if (size == batch_size) {
					try {
						retval = mergeIntArray(retval, stmt.executeBatch());
						// The size resets only after a successful execute. Any SQLException aborts
						// the whole call, and rows already executed stay executed.
						size = 0;
					} catch (SQLException e) {
						throw new DBException(
								"SYS_DB_EXECUTE_BATCH_EXCEPT", e);
					}
				}
			}
			if (size > 0) {
				try {
					retval = mergeIntArray(retval, stmt.executeBatch());
				} catch (SQLException e) {
					throw new DBException(
							"SYS_DB_EXECUTE_BATCH_EXCEPT", e);
				}
			}
			return retval;
		} else {
			return new int[0];
		}
	}
}
