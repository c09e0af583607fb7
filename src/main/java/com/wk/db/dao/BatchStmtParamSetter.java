/*
 * Base for setters that turn a sequence of beans into JDBC batch entries. Subclasses supply the
 * bean iterator and a converter for a bean, and setParamAndExecute drives both. It splits the work
 * by the data source's maximum batch size and returns all update counts joined in execution order.
 * setParam binds nothing here, so parameters are bound only inside setParamAndExecute.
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
 * 用于向{@link PreparedStatement}批处理设置参数，参数由JavaBean形式提供<br>
 * 每调用一次{@link #setParamAndExecute(PreparedStatement, int)}，将每为一个JavaBean生成的一组参数执行{@link PreparedStatement#addBatch()}方法一次<br>
 * 每累积到数据源的最大批处理数量时执行一次{@link PreparedStatement#executeBatch()}方法，剩余部分在所有JavaBean设置完毕后执行
 * 
 *
 */
public abstract class BatchStmtParamSetter extends StmtParamSetterBase {
	private final static Log logger = LogFactory.getLog();
	protected final DBSource dbsource;
	protected abstract Iterator<?> getBeanIterator();

	protected abstract IBean2Param getBean2Param(Object bean);

	/**
	 * Resolved from the first bean and kept for the life of the object, including later calls.
	 * Every bean is therefore bound with the converter chosen for the first bean's class.
	 */
	private IBean2Param b2p = null;

	public BatchStmtParamSetter(DBSource dbsource) {
		this.dbsource = dbsource;
	}

	public BatchStmtParamSetter(DBSource dbsource, ExtensionObject extobj) {
		super(extobj);
		this.dbsource = dbsource;
	}

	/**
	 * When one side is null, the other array itself is returned, not a copy.
	 */
	protected int[] mergeIntArray(int[] ia1, int[] ia2) {
		if (ia1 == null) {
			return ia2;
		}
		if (ia2 == null) {
			return ia1;
		}
		int[] na = new int[ia1.length + ia2.length];
		System.arraycopy(ia1, 0, na, 0, ia1.length);
		System.arraycopy(ia2, 0, na, ia1.length, ia2.length);
		return na;
	}

	@Override
	public int setParam(PreparedStatement stmt, int start) {
		return start; // 不需要设置参数
	}

	/**
	 * 设置参数并执行
	 */
	public int[] setParamAndExecute(PreparedStatement stmt, int start) {
		// A null iterator yields an empty result. For example, 5 beans with a maximum of 2 execute
		// after beans 2 and 4, then once for the fifth, returning 5 counts.
		Iterator<?> beans = getBeanIterator();
		if (beans != null) {
			int index = 0;
			int size = 0;
			int batch_size = dbsource.getMaxBatchSize();
			int[] retval = new int[0];
			while (beans.hasNext()) {
				Object bean = beans.next();
				if (b2p == null) {
					b2p = getBean2Param(bean);
				}
				if (logger.isInfoEnabled()) {
					logger.info("set param for batch [{}]", index);
				}
				// The converter binds from start, so each bean fills the same placeholder
				// positions before addBatch records them.
				b2p.setParam(stmt, bean, start);

				try {
					stmt.addBatch();
				} catch (SQLException e) {
					// The chained next exception is added to the error context only when JDBC
					// supplied one.
					throw new DBException("SYS_DB_ADD_BATCH_EXCEPT", e)
							.addScene(e.getNextException() != null, "NextException", e
									.getNextException());
				}
				index++;
				size++;

				if (size == batch_size) {
					try {
						retval = mergeIntArray(retval, stmt.executeBatch());
						size = 0;
					} catch (SQLException e) {
						throw new DBException("SYS_DB_EXECUTE_BATCH_EXCEPT", e)
								.addScene(e.getNextException() != null, "NextException", e
										.getNextException());
					}
				}
			}
			if (size > 0) {
				try {
					retval = mergeIntArray(retval, stmt.executeBatch());
				} catch (SQLException e) {
					throw new DBException("SYS_DB_EXECUTE_BATCH_EXCEPT", e)
							.addScene(e.getNextException() != null, "NextException", e
									.getNextException());
				}
			}
			return retval;
		} else {
			return new int[0];
		}
	}
}
