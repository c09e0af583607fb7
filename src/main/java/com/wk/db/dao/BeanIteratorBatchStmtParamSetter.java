/*
 * Feeds the batch base class from an iterator the caller supplies. Each bean is bound through a
 * converter that ConverterCache resolves from the data source, template, bean class and extension
 * object.
 */
package com.wk.db.dao;

import com.wk.db.DBSource;
import com.wk.db.SQLTemplate;

import java.util.Iterator;

/**
 * 用于向{@link PreparedStatement}批处理设置参数，参数由JavaBean形式提供<br>
 * 每调用一次{@link #setParamAndExecute(PreparedStatement, int)}，将每为一个JavaBean生成的一组参数执行{@link PreparedStatement#addBatch()}方法一次<br>
 * 每累积到数据源的最大批处理数量时执行一次{@link PreparedStatement#executeBatch()}方法，剩余部分在所有JavaBean设置完毕后执行
 * 
 *
 */
public final class BeanIteratorBatchStmtParamSetter extends BatchStmtParamSetter {
	private final SQLTemplate sqltemp;
	private final Iterator<?> beans;

	public BeanIteratorBatchStmtParamSetter(DBSource dbsource,
			SQLTemplate sqltemp, Iterator<?> beans) {
		super(dbsource);
		this.sqltemp = sqltemp;
		this.beans = beans;
	}

	public BeanIteratorBatchStmtParamSetter(DBSource dbsource,
			SQLTemplate sqltemp, Iterator<?> beans, ExtensionObject extobj) {
		super(dbsource, extobj);
		this.sqltemp = sqltemp;
		this.beans = beans;
	}

	@Override
	protected Iterator<?> getBeanIterator() {
		// Returns the stored iterator itself. Once it is consumed, a later setParamAndExecute
		// finds no beans and returns an empty array.
		return beans;
	}

	@Override
	protected IBean2Param getBean2Param(Object bean) {
		return ConverterCache.getBean2ParamConverter(dbsource, sqltemp, bean
				.getClass(), extobj);
	}
}
