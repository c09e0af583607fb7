/*
 * Copies database-generated key values from a result set into a given bean. It uses a converter
 * that ConverterCache builds for the bean's class and the id, and rethrows conversion failures as
 * DBException carrying the bean class and id.
 */
package com.wk.db.dao;

import com.wk.db.DBException;
import com.wk.db.DBSource;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 用于JavaBean中生成的主键映射的实现類
 * 
 *
 */
public final class BeanGeneratedKeyHandler implements GeneratedKeyHandler {
	private final Class<?> beanClass;
	private final Object bean;
	private final String id;
	private final DBSource dbsource;

	public BeanGeneratedKeyHandler(DBSource dbsource, Object bean, String id) {
		this.bean = bean;
		// Taken once from the bean, so the constructor needs a non-null bean.
		this.beanClass = bean.getClass();
		this.id = id;
		this.dbsource = dbsource;
	}

	public void mapKey(ResultSet rs) throws SQLException {
		ResultSetToObject r2b = ConverterCache.getRS2BeanKeyConverter(
				dbsource, rs, beanClass, id, null);
		try {
			//将结果集中的主键映射到实例bean中
			r2b.convertTo(rs, bean);
		} catch (Exception e) {
			DBException ex=new DBException("SYS_DB_CONVERT_BEAN", e);
			ex.addScene("BeanClass", beanClass);
			ex.addScene("ID", id);
			throw ex;
		}
	}
}
