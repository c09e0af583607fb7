/*
 * Fills one caller-supplied bean from the current result-set row and returns that same object on
 * every call. The row-to-bean converter is fetched from ConverterCache on the first row and reused
 * for later rows. It is keyed either by raw SQL or by template and type, depending on the
 * constructor used. Any conversion error becomes DBException "SYS_DB_CONVERT_BEAN" carrying the
 * bean class, data source and SQL.
 */
package com.wk.db.dao;

import com.wk.db.DBException;
import com.wk.db.DBSource;
import com.wk.db.SQLTemplate;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数据行处理器,用于将结果集中的数据行映射到指定对象中
 * 
 */
public final class ObjectBeanRowMapper implements RowMapper<Object> {
	/**
	 * 所属的数据源
	 */
	private final DBSource dbsource;

	/**
	 * 要填充值的bean
	 */
	private final Object bean;

	/**
	 * Bean的类
	 */
	private final Class<?> beanClass;

	/**
	 * sql语句
	 */
	private String sql;

	/**
	 * sql模板
	 */
	private SQLTemplate sqltemp;

	/**
	 * 对象类型
	 */
	private int type;

	/**
	 * 数据行转对象转换器
	 */
	ResultSetToObject r2b;

	/**
	 * 数据行处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sql
	 *            sql语句
	 * @param bean
	 *            存储数据行用的对象
	 */
	public ObjectBeanRowMapper(final DBSource dbsource, final String sql,
			Object bean) {
		this.dbsource = dbsource;
		this.sql = sql;
		this.bean = bean;
		// Calling getClass on a null bean throws NullPointerException here, at construction.
		this.beanClass = bean.getClass();
	}

	/**
	 * 数据行处理器构造函数
	 * 
	 * @param dbsource
	 *            数据源
	 * @param sqltemp
	 *            sql模板
	 * @param type
	 *            参数类型
	 * @param bean
	 *            存储数据行用的对象
	 */
	public ObjectBeanRowMapper(final DBSource dbsource,
			final SQLTemplate sqltemp, final int type, Object bean) {
		this.dbsource = dbsource;
		this.sqltemp = sqltemp;
		this.type = type;
		this.bean = bean;
		this.beanClass = bean.getClass();
	}

	/**
	 * 处理数据行
	 */
	public Object mapRow(ResultSet rs, int rownum) throws SQLException {
		// The lookup needs a live result set, so it waits for the first row; later rows are
		// assumed to have the same columns.
		if (r2b == null) {
			// sql is null when the template constructor was used, so that selects the template
			// lookup.
			if (sql != null) {
				r2b = ConverterCache.getRS2BeanConverter(dbsource, sql, rs,
						beanClass, null);
			}
			else {
				r2b = ConverterCache.getRS2BeanConverter(dbsource, sqltemp,
						type, rs, beanClass, null);
			}
		}
		try {
			r2b.convertTo(rs, bean);
		}
		catch (Exception ex) {
			DBException ex1 = new DBException("SYS_DB_CONVERT_BEAN", ex);
			ex1.addScene("BeanClass", beanClass);
			ex1.addScene("DBSource", dbsource);
			// For a template-built mapper this records a null SQL.
			ex1.addScene("SQL", sql);
			throw ex1;
		}
		// Each row overwrites the same bean, so collecting the results gives repeated references
		// to one object.
		return bean;
	}

	/**
	 * 返回字符串
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ObjectBeanRowMapper:[map sql [").append(sql)
				.append("] to bean [").append(beanClass.getName())
				.append("]]");
		return sb.toString();
	}
}
