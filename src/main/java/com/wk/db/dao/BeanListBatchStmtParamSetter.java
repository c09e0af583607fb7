/*
 * Feeds the batch base class from a list of beans. Each bean is bound through a converter that
 * ConverterCache resolves for the data source, template, bean class and extension object.
 */
package com.wk.db.dao;

import com.wk.db.DBSource;
import com.wk.db.SQLTemplate;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.util.Iterator;
import java.util.List;

/**
 * 用于向{@link PreparedStatement}批处理设置参数，参数由JavaBean形式提供<br>
 * 每调用一次{@link #setParamAndExecute(PreparedStatement, int)}，将每为一个JavaBean生成的一组参数执行{@link PreparedStatement#addBatch()}方法一次<br>
 * 每累积到数据源的最大批处理数量时执行一次{@link PreparedStatement#executeBatch()}方法，剩余部分在所有JavaBean设置完毕后执行
 * 
 *
 */
public final class BeanListBatchStmtParamSetter extends BatchStmtParamSetter {
	private final static Log logger = LogFactory.getLog();
	private SQLTemplate sqltemp;
	private List beans;

	public BeanListBatchStmtParamSetter(DBSource dbsource, SQLTemplate sqltemp, List beans) {
		super(dbsource);
		this.sqltemp = sqltemp;
		this.beans = beans;
	}

	public BeanListBatchStmtParamSetter(DBSource dbsource, SQLTemplate sqltemp, List beans,
			ExtensionObject extobj) {
		super(dbsource, extobj);
		this.sqltemp = sqltemp;
		this.beans = beans;
	}

	@Override
	protected Iterator<?> getBeanIterator() {
		// A fresh iterator per call lets the setter run more than once over the same list; the
		// list must be non-null.
		return beans.iterator();
	}

	@Override
	protected IBean2Param getBean2Param(Object bean) {
		// Only the first bean's class matters here, because the base class caches the result.
		return ConverterCache.getBean2ParamConverter(dbsource, sqltemp, bean.getClass(), extobj);
	}
}
