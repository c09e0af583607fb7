/*
 * Binds one object's values to the placeholders an SQL template describes and returns start plus
 * the template's field count. ServiceData and Map objects are read directly by field name. Any
 * other bean goes to a converter from ConverterCache, which binds all fields itself.
 */
package com.wk.db.dao;

import com.wk.db.DBSource;
import com.wk.db.ParamField;
import com.wk.db.SQLTemplate;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;

import java.sql.PreparedStatement;
import java.util.Map;

/**
 * 通过{@link IBean2Param}的实现，将JavaBean中的内容设入到{@link PreparedStatement}中
 * 
 * @see IBean2Param
 * @see ConverterCache#getBean2ParamConverter
 */
public final class BeanStmtParamSetter extends StmtParamSetterBase {
	private final static Log logger = LogFactory.getLog();
	private final SQLTemplate sqltemp;
	private final Object bean;
	private final Class beanClass;
	/**
	 * Uses instanceof, so ServiceData subclasses are also read by field name; this check runs
	 * before the Map check.
	 */
	private final boolean isServiceData;
	private final boolean isMap;
	private DBSource dbsource;

	public BeanStmtParamSetter(DBSource dbsource, SQLTemplate sqltemp, Object bean) {
		this.sqltemp = sqltemp;
		this.bean = bean;
		this.beanClass = bean.getClass();
		this.isServiceData = bean instanceof ServiceData;
		this.isMap = Map.class.isAssignableFrom(beanClass);
		this.dbsource = dbsource;
	}

	public BeanStmtParamSetter(DBSource dbsource, SQLTemplate sqltemp, Object bean,
			ExtensionObject extobj) {
		super(extobj);
		this.sqltemp = sqltemp;
		this.bean = bean;
		this.beanClass = bean.getClass();
		this.isServiceData = bean instanceof ServiceData;
		this.isMap = Map.class.isAssignableFrom(beanClass);
		this.dbsource = dbsource;
	}

	/**
	 * 设置参数，并返回起始位置加上参数字段个数后的位置
	 */
	public int setParam(PreparedStatement stmt, int start) {
		// Template parameter types are applied even when the template has no fields.
		sqltemp.setParamType(stmt);
		ParamField[] params = sqltemp.getParamFields();
		int count = params.length;
		if (count > 0) {
			if (isServiceData) { // ServiceData
				ServiceData cond = (ServiceData) bean;
				for (int i = 0; i < count; i++) {
					String name = params[i].getName();
					// A field missing from the ServiceData binds as null rather than failing.
					Field fld = cond.getField(name);
					Object value = null;
					if (fld != null) {
						value = fld.getValue();
					}
					setParam(stmt, name, start + i + 1, value, params[i].getType());
				}
			} else if (isMap) {
				Map cond = (Map) bean;
				for (int i = 0; i < count; i++) {
					String name = params[i].getName();
					// A missing key also binds null, so Map keys must equal the template's field
					// names.
					Object value = cond.get(name);
					setParam(stmt, name, start + i + 1, value, params[i].getType());
				}
			} else { // 其他JavaBean
				IBean2Param b2p = ConverterCache.getBean2ParamConverter(dbsource, sqltemp,
						beanClass, extobj);
				// Any result from the converter is not used; the position always advances by the
				// template's field count.
				b2p.setParam(stmt, bean, start);
			}
			return start + count;
		} else {
			return start;
		}
	}
}
