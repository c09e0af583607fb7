/*
 * Maps each result-set row to an object of the target class through a ResultSetToObject converter
 * from ConverterCache. The converter is keyed either by a plain SQL string or by an SQL template
 * and type, depending on the constructor. It is resolved on the first row and reused afterwards,
 * and failures are wrapped in DBException with the bean class, data source and SQL.
 */
package com.wk.db.dao;

import com.wk.db.DBException;
import com.wk.db.DBSource;
import com.wk.db.SQLTemplate;
import com.wk.sdo.ServiceData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Bean映射，将ResultSet中的内容映射为JavaBean
 * 
 *
 * @param <T> 需要映射的类型
 * 
 * @see RowMapper
 * @see ResultSetToObject
 * @see ConverterCache#getRS2BeanConverter
 */
public final class BeanRowMapper<T> implements RowMapper<T> {
	protected final DBSource dbsource;
	protected final Class<T> beanClass;
	protected final boolean isServiceData;
	protected final boolean isMap;
	protected String sql;
	protected SQLTemplate sqltemp;
	protected int type;
	/**
	 * Stays null until the first mapRow, because the lookup needs the live ResultSet.
	 */
	ResultSetToObject r2b;

	public BeanRowMapper(DBSource dbsource, String sql, Class<T> beanClass) {
		this.dbsource = dbsource;
		this.sql = sql;
		this.beanClass = beanClass;
		// Requires an exact class match, so ServiceData subclasses take the plain bean path.
		this.isServiceData = beanClass == ServiceData.class;
		// True for Map itself and for any Map subtype; in both cases a HashMap is created as the
		// row target.
		this.isMap = Map.class.isAssignableFrom(beanClass);
	}

	public BeanRowMapper(DBSource dbsource, SQLTemplate sqltemp, int type, Class<T> beanClass) {
		this.dbsource = dbsource;
		this.sqltemp = sqltemp;
		this.type = type;
		this.beanClass = beanClass;
		this.isServiceData = beanClass == ServiceData.class;
		this.isMap = Map.class.isAssignableFrom(beanClass);
	}

	@SuppressWarnings("unchecked")
	public T mapRow(ResultSet rs, int rownum) throws SQLException {
		if (r2b == null) {
			// Only the first constructor sets sql, so a null sql selects the template lookup.
			if (sql != null) {
				r2b = ConverterCache.getRS2BeanConverter(dbsource, sql, rs, beanClass, null);
			} else {
				r2b = ConverterCache.getRS2BeanConverter(dbsource, sqltemp, type, rs, beanClass, null);
			}
		}
		try {
			T bean;
			if (isMap) {
				bean = (T) (new HashMap<String, Object>());
			} else if (isServiceData) {
				bean = (T) (new ServiceData());
			} else {
				// Plain beans pass a null target, and the converter's return value becomes the
				// row.
				bean = null;
			}
			return (T) r2b.convertTo(rs, bean);
		} catch (Exception e) {
			DBException ex = new DBException("SYS_DB_CONVERT_BEAN", e);
			ex.addScene("BeanClass", beanClass);
			ex.addScene("DBSource", dbsource);
			if (sql != null) {
				ex.addScene("SQL", sql);
			} else {
				ex.addScene("SQLT", sqltemp.getOriginSql());
			}
			throw ex;
		}
	}

	/**
	 * Shows the plain SQL when it is set, otherwise the template's original SQL.
	 */
	public String toString() {
		String sql;
		if (this.sql != null) {
			sql = this.sql;
		} else {
			sql = this.sqltemp.getOriginSql();
		}
		return new StringBuilder("BeanRowMapper:[bean=[").append(this.beanClass.getName())
				.append("], sql=").append(sql).append("]").toString();
	}
}
