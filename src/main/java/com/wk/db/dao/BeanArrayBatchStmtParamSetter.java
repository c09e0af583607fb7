/*
 * Supplies beans from either an array or a collection to the batch base class. Each bean is bound
 * with a converter that ConverterCache resolves from the data source, SQL template, bean class and
 * extension object.
 */
package com.wk.db.dao;

import com.wk.db.DBSource;
import com.wk.db.SQLTemplate;
import com.wk.lang.ArrayIterator;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.util.Collection;
import java.util.Iterator;

/**
 * 用于向{@link PreparedStatement}批处理设置参数，参数由JavaBean形式提供<br>
 * 每调用一次{@link #setParamAndExecute(PreparedStatement, int)}，将每为一个JavaBean生成的一组参数执行{@link PreparedStatement#addBatch()}方法一次<br>
 * 每累积到数据源的最大批处理数量时执行一次{@link PreparedStatement#executeBatch()}方法，剩余部分在所有JavaBean设置完毕后执行
 * 
 *
 */
public final class BeanArrayBatchStmtParamSetter extends BatchStmtParamSetter {
	private final static Log logger = LogFactory.getLog();
	private final SQLTemplate sqltemp;
	private final Object[] beans_array;
	private final Collection<?> beans_coll;

	public BeanArrayBatchStmtParamSetter(DBSource dbsource,
			SQLTemplate sqltemp, Object[] beans) {
		super(dbsource);
		this.sqltemp = sqltemp;
		this.beans_array = beans;
		this.beans_coll = null;
	}

	public BeanArrayBatchStmtParamSetter(DBSource dbsource,
			SQLTemplate sqltemp, Collection<?> beans) {
		super(dbsource);
		this.sqltemp = sqltemp;
		this.beans_array = null;
		this.beans_coll = beans;
	}

	public BeanArrayBatchStmtParamSetter(DBSource dbsource,
			SQLTemplate sqltemp, Object[] beans, ExtensionObject extobj) {
		super(dbsource, extobj);
		this.sqltemp = sqltemp;
		this.beans_array = beans;
		this.beans_coll = null;
	}

	public BeanArrayBatchStmtParamSetter(DBSource dbsource,
			SQLTemplate sqltemp, Collection<?> beans, ExtensionObject extobj) {
		super(dbsource, extobj);
		this.sqltemp = sqltemp;
		this.beans_array = null;
		this.beans_coll = beans;
	}

	@Override
	protected Iterator<?> getBeanIterator() {
		// Each call builds a fresh iterator, so the same setter can run again over the same beans.
		// The array is tested first, and the collection is used only when no array was given.
		if (beans_array != null) {
			return new ArrayIterator<Object>(beans_array);
		} else {
			return beans_coll.iterator();
		}
	}

	@Override
	protected IBean2Param getBean2Param(Object bean) {
		// The base class calls this only for the first bean, so the converter matches that bean's
		// class.
		return ConverterCache.getBean2ParamConverter(dbsource, sqltemp, bean
				.getClass(), extobj);
	}
}
