package com.wk.db;

import com.wk.db.dao.ArrayBatchStmtParamSetter;
import com.wk.db.dao.BeanArrayBatchStmtParamSetter;
import com.wk.db.dao.BeanGeneratedKeyHandler;
import com.wk.db.dao.BeanIteratorBatchStmtParamSetter;
import com.wk.db.dao.BeanListBatchStmtParamSetter;
import com.wk.db.dao.BeanRowMapper;
import com.wk.db.dao.CountParamHandler;
import com.wk.db.dao.DynamicParamHandler;
import com.wk.db.dao.ExtensionObject;
import com.wk.db.dao.GeneratedKeyHandler;
import com.wk.db.dao.ObjectBeanRowMapper;
import com.wk.db.dao.ParamHandler;
import com.wk.db.dao.RowMapper;
import com.wk.db.dao.SqlParamHandler;
import com.wk.db.dao.SqlTempArrayParamHandler;
import com.wk.db.dao.SqlTempBeanParamHandler;
import com.wk.sdo.ServiceData;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Facade over one DBSource. Each public call picks a parameter handler by the static types of its
 * arguments and hands it to executeUpdate, executeBatchUpdate or queryList; overload choice, not
 * runtime type, decides positional or bean binding.
 */
public final class Session implements DBTransactionCallback {
	
	private final DBSource dbsource;

	/**
	 * Only Double has a scalar paging overload. Another single value typed as its own class
	 * resolves to the Object bean overload below; wrap it in an Object[] to bind it positionally.
	 */
	public <T> List<T> pageForBeanList(SQLTemplate sqltemp, Double param, Class<T> objcls, int offset, int limit) {
		return pageForBeanList(getParamHandler(sqltemp, new Object[] { param }, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
	}

	public <T> List<T> pageForBeanList(SQLTemplate sqltemp, Object bean, Class<T> objcls, int offset, int limit) {
		return pageForBeanList(getParamHandler(sqltemp, bean, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
	}

	public <T> List<T> pageForBeanList(SQLTemplate sqltemp, Object param1, Object param2, Class<T> objcls, int offset, int limit) {
		return pageForBeanList(getParamHandler(sqltemp, new Object[] { param1, param2 }, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
	}

	public <T> List<T> pageForBeanList(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Class<T> objcls, int offset, int limit) {
		return pageForBeanList(getParamHandler(sqltemp, new Object[] { param1, param2, param3 }, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
	}

	public <T> List<T> pageForBeanList(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4, Class<T> objcls, int offset, int limit) {
		return pageForBeanList(getParamHandler(sqltemp, new Object[] { param1, param2, param3, param4 }, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
	}

	public <T> List<T> pageForBeanList(SQLTemplate sqltemp, Object[] params, Class<T> objcls, int offset, int limit) {
		return pageForBeanList(getParamHandler(sqltemp, params, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
	}

	/**
	 * The handler and mapper are used as given. When building them by hand, derive both from the
	 * same template, offset and limit.
	 */
	public <T> List<T> pageForBeanList(ParamHandler ph, RowMapper<T> rowMapper) {
		return queryList(ph, rowMapper);
	}

	public int executeDynamic(SQLTemplate sqltemp) {
		return executeUpdate(getDynamicParamHandler(sqltemp));
	}
	
	public int executeDynamic(SQLTemplate sqltemp, Object bean) {
		return executeUpdate(getDynamicParamHandler(sqltemp, bean));
	}
	
	public int execute(SQLTemplate sqltemp) {
		return executeUpdate(getParamHandler(sqltemp));
	}
	
	/**
	 * Chosen over the Object bean overload only when the argument's static type is ServiceData.
	 */
	public int execute(SQLTemplate sqltemp, ServiceData cond) {
		return executeWithExtensionObject(sqltemp, cond, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, ServiceData cond, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, cond, extobj));
	}

	public int execute(SQLTemplate sqltemp, String param) {
		return executeWithExtensionObject(sqltemp, param, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, String param, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param }, extobj));
	}

	public int execute(SQLTemplate sqltemp, Integer param) {
		return executeWithExtensionObject(sqltemp, param, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, Integer param, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param }, extobj));
	}

	public int execute(SQLTemplate sqltemp, Long param) {
		return executeWithExtensionObject(sqltemp, param, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, Long param, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param }, extobj));
	}

	public int execute(SQLTemplate sqltemp, JaDate param) {
		return executeWithExtensionObject(sqltemp, param, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, JaDate param, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param }, extobj));
	}

	public int execute(SQLTemplate sqltemp, JaTime param) {
		return executeWithExtensionObject(sqltemp, param, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, JaTime param, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param }, extobj));
	}

	public int execute(SQLTemplate sqltemp, JaDateTime param) {
		return executeWithExtensionObject(sqltemp, param, null);
	}
	
	public int executeWithExtensionObject(SQLTemplate sqltemp, JaDateTime param, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param }, extobj));
	}

	public int execute(SQLTemplate sqltemp, EnumValue param) {
		return executeWithExtensionObject(sqltemp, param, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, EnumValue param, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param }, extobj));
	}

	public int execute(SQLTemplate sqltemp, Double param) {
		return executeWithExtensionObject(sqltemp, param, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, Double param, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param }, extobj));
	}

	/**
	 * Reached by any argument whose static type is Object, even a String or Integer at runtime, so
	 * it is bound as a bean, not positionally.
	 */
	public int execute(SQLTemplate sqltemp, Object bean) {
		return executeWithExtensionObject(sqltemp, bean, null);
	}

	public int executeWithExtensionObject(SQLTemplate sqltemp, Object bean, ExtensionObject extobj) {
		return executeUpdate(getParamHandler(sqltemp, bean, extobj));
	}

	public int insert(SQLTemplate sqltemp, Object bean, String id) {
		return insert(sqltemp, bean, id, null);
	}

	/**
	 * Unlike the Object overload, this one always passes a generated-key handler, even when id is
	 * null. It is selected only when the argument's static type is ServiceData.
	 */
	public int insert(SQLTemplate sqltemp, ServiceData bean, String id) {
		ExtensionObject extobj = null;
		if (id != null) {
			extobj = new ExtensionObject();
			extobj.setIdentityKey(id);
		}
		return executeUpdate(getParamHandler(sqltemp, bean, extobj), getBeanGeneratedKeyHandler(bean, id));
	}

	/**
	 * The generated-key handler is attached only when id is non-null. A table name alone changes
	 * the extension object but returns no keys.
	 */
	public int insert(SQLTemplate sqltemp, Object bean, String id, String tableName) {
		ExtensionObject extobj = null;
		// One non-null value is enough to create the extension object. The other is still set,
		// possibly to null.
		if (tableName != null || id != null) {
			extobj = new ExtensionObject();
			extobj.setTableName(tableName);
			extobj.setIdentityKey(id);
		}
		if (id != null) {
			return executeUpdate(getParamHandler(sqltemp, bean, extobj), getBeanGeneratedKeyHandler(bean, id));
		}
		return executeUpdate(getParamHandler(sqltemp, bean, extobj));
	}

	public int execute(SQLTemplate sqltemp, Object param1, Object param2) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param1, param2 }));
	}

	public int execute(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param1, param2, param3 }));
	}

	public int execute(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
		return executeUpdate(getParamHandler(sqltemp, new Object[] { param1, param2, param3, param4 }));
	}

	/**
	 * An Object[] static type picks positional binding, not the bean overload.
	 */
	public int execute(SQLTemplate sqltemp, Object[] params) {
		return executeUpdate(getParamHandler(sqltemp, params));
	}

	/**
	 * A single Object[] argument binds here, before varargs are considered, so its elements are
	 * treated as beans, not as one row of values. Pass an Object[][] to reach the positional
	 * overload.
	 */
	public int[] executeBatch(SQLTemplate sqltemp, Object[] beans) {
		String sql = sqltemp.getSql();
		return executeBatchUpdate(sql, getBeanArrayBatchStmtSetter(sqltemp, beans));
	}

	public int[] executeBatch(SQLTemplate sqltemp, Object[] beans, ExtensionObject extobj) {
		String sql = sqltemp.getSql();
		return executeBatchUpdate(sql, getBeanArrayBatchStmtSetter(sqltemp, beans, extobj));
	}

	public int[] executeBatch(SQLTemplate sqltemp, Collection<?> beans, ExtensionObject extobj) {
		String sql = sqltemp.getSql();
		return executeBatchUpdate(sql, getBeanArrayBatchStmtSetter(sqltemp, beans, extobj));
	}

	/**
	 * Each inner array is one batch row bound by position. The template supplies only its SQL
	 * text, not its bean parameter names.
	 */
	public int[] executeBatch(SQLTemplate sqltemp, Object[]... params) {
		String sql = sqltemp.getSql();
		return executeBatchUpdate(sql, getArrayBatchStmtParamSetter(dbsource, params));
	}

	/**
	 * A List argument resolves here rather than to the Collection overload, which also requires an
	 * extension object.
	 */
	public int[] executeBatch(SQLTemplate sqltemp, List beans) {
		String sql = sqltemp.getSql();
		return executeBatchUpdate(sql, getBeanListBatchStmtSetter(sqltemp, beans));
	}

	public <T> int[] executeBatch(SQLTemplate sqltemp, Iterator<T> beans) {
		String sql = sqltemp.getSql();
		return executeBatchUpdate(sql, getBeanIteratorBatchStmtSetter(sqltemp, beans));
	}

	public <T> int[] executeBatch(SQLTemplate sqltemp, Iterator<T> beans, ExtensionObject extobj) {
		String sql = sqltemp.getSql();
		return executeBatchUpdate(sql, getBeanIteratorBatchStmtSetter(sqltemp, beans, extobj));
	}

	/**
	 * The value is cached on the DBSource. Only a null from the cache triggers the database query,
	 * so callers that both see null each run it.
	 */
	public JaDateTime getDBDateTime() {
		JaDateTime dt = dbsource.getDBDateTime();
		if(dt == null) {
			// The local clock is read before the query, so the stored stamp is never later than
			// the moment the database time was fetched.
			final long now = System.currentTimeMillis();
			dt = getDBDateTimeReal();
			dbsource.setDBDateTime(dt, now);
		}
		return dt;
	}
	
	private JaDateTime getDBDateTimeReal() {
		return queryForDateTime(dbsource.getDialect().getDBTimeSql());
	}
	
	/**
	 * Both the date and time accessors go through getDBDateTime, so they share its cache and its
	 * query.
	 */
	public JaDate getDBDate() {
		return getDBDateTime().jaDateValue();
	}
	
	public JaTime getDBTime() {
		return getDBDateTime().jaTimeValue();
	}
	
	public Stmt getStmt(String sql) {
		Connection conn = getConnection();
		return new Stmt(conn, sql);
	}
	
	public Stmt getStmt(SQLTemplate sqltemp) {
		Connection conn = getConnection();
		return new Stmt(conn, sqltemp);
	}
	
	/**
	 * Positional overloads work with a Stmt built from a raw SQL string. Only the bean and batch
	 * forms require a template.
	 */
	public int execute(Stmt stmt, String param) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param }));
	}

	public int execute(Stmt stmt, Integer param) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param }));
	}

	public int execute(Stmt stmt, Long param) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param }));
	}

	public int execute(Stmt stmt, JaDate param) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param }));
	}

	public int execute(Stmt stmt, JaTime param) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param }));
	}

	public int execute(Stmt stmt, JaDateTime param) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param }));
	}

	public int execute(Stmt stmt, EnumValue param) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param }));
	}

	public int execute(Stmt stmt, Double param) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param }));
	}

	public int execute(Stmt stmt, Object param1, Object param2) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param1, param2 }));
	}

	public int execute(Stmt stmt, Object param1, Object param2, Object param3) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param1, param2, param3 }));
	}

	public int execute(Stmt stmt, Object param1, Object param2, Object param3, Object param4) {
		return executeUpdate(getParamHandler(stmt, new Object[] { param1, param2, param3, param4 }));
	}

	public int execute(Stmt stmt, Object[] params) {
		return executeUpdate(getParamHandler(stmt, params));
	}

	/**
	 * Bean binding needs named parameters, so a Stmt without a template fails before any update
	 * runs.
	 */
	public int execute(Stmt stmt, Object bean) {
		assertSQLTemplate(stmt);
		return executeUpdate(getParamHandler(stmt, bean));
	}
	
	/**
	 * The statement must carry a template, because the batch setter reads bean fields through it.
	 */
	public int[] executeBatch(Stmt stmt, Object[] beans) {
		SQLTemplate sqltemp = assertSQLTemplate(stmt);
		return executeBatchUpdate(stmt, getBeanArrayBatchStmtSetter(sqltemp, beans));
	}
	
	public int[] executeBatch(Stmt stmt, Collection<?> beans) {
		SQLTemplate sqltemp = assertSQLTemplate(stmt);
		return executeBatchUpdate(stmt, getBeanArrayBatchStmtSetter(sqltemp, beans));
	}
	
	/**
	 * Throws DBException with the source and SQL attached when the Stmt was built from a plain
	 * string. Otherwise it returns the Stmt's template.
	 */
	private SQLTemplate assertSQLTemplate(Stmt stmt) {
		SQLTemplate sqltemp = stmt.getSqlTemplate();
		if(sqltemp == null) {
			throw new DBException("SYS_DB_BEAN_PARAM_MUST_SQLTEMPLATE").addScene("DBSource", dbsource).addScene("SQL", stmt.getSql());
		}
		return sqltemp;
	}

	private RowMapper<?> getObjectBeanRowMapper(String sql, Object bean) {
		return new ObjectBeanRowMapper(dbsource, sql, bean);
	}
	
	private RowMapper<?> getObjectBeanRowMapper(SQLTemplate sqltemp, Object bean) {
		return new ObjectBeanRowMapper(dbsource, sqltemp, 1, bean);
	}

	private <T> RowMapper<T> getBeanRowMapper(String sql, Class<T> beanClass) {
		return new BeanRowMapper<T>(dbsource, sql, beanClass);
	}
	
	private <T> RowMapper<T> getBeanRowMapper(SQLTemplate sqltemp, Class<T> beanClass) {
		return new BeanRowMapper<T>(dbsource, sqltemp, 1, beanClass);
	}
	
	/**
	 * Chooses the row mapper's third argument from the same offset and limit the paging handler
	 * received. Both must be built from identical values, or the mapper and the bound SQL disagree
	 * about the paging form.
	 */
	private <T> RowMapper<T> getPageBeanRowMapper(SQLTemplate sqltemp, Class<T> beanClass, int offset, int limit) {
		// Falls back to 1 when limit is negative, when offset is below the source's minimum paging
		// offset, or when the template has no paging SQL for this dialect and offset. With limit
		// -1 the result is always 1, whatever the offset.
		if(limit < 0 || offset < dbsource.getMinOffsetForPage() || !sqltemp.hasPagingSql(dbsource.getDialect(), offset)) {
			return new BeanRowMapper<T>(dbsource, sqltemp, 1, beanClass);
		}
		// With paging in effect, offset 0 gives 2 and any positive offset, e.g. 20, gives 3.
		return offset > 0 ? new BeanRowMapper<T>(dbsource, sqltemp, 3, beanClass) : 
			new BeanRowMapper<T>(dbsource, sqltemp, 2, beanClass);
	}

	private BeanRowMapper<ServiceData> getServiceDataRowMapper(String sql) {
		return new BeanRowMapper<ServiceData>(dbsource, sql, ServiceData.class);
	}
	
	private BeanRowMapper<ServiceData> getServiceDataRowMapper(SQLTemplate sqltemp) {
		return new BeanRowMapper<ServiceData>(dbsource, sqltemp, 1, ServiceData.class);
	}

	private ArrayBatchStmtParamSetter getArrayBatchStmtParamSetter(DBSource dbsource, Object[][] pparams) {
		return new ArrayBatchStmtParamSetter(dbsource, pparams);
	}
	
	private ArrayBatchStmtParamSetter getArrayBatchStmtParamSetter(DBSource dbsource, Object[][] pparams, int[] types) {
		return new ArrayBatchStmtParamSetter(dbsource, pparams, types);
	}
	
	private BeanArrayBatchStmtParamSetter getBeanArrayBatchStmtSetter(SQLTemplate sqltemp, Object[] beans) {
		return new BeanArrayBatchStmtParamSetter(getDBSource(), sqltemp, beans);
	}
	
	private BeanArrayBatchStmtParamSetter getBeanArrayBatchStmtSetter(SQLTemplate sqltemp, Collection<?> beans) {
		return new BeanArrayBatchStmtParamSetter(getDBSource(), sqltemp, beans);
	}
	
	private BeanArrayBatchStmtParamSetter getBeanArrayBatchStmtSetter(SQLTemplate sqltemp, Object[] beans, ExtensionObject extobj) {
		return new BeanArrayBatchStmtParamSetter(getDBSource(), sqltemp, beans, extobj);
	}
	
	private BeanArrayBatchStmtParamSetter getBeanArrayBatchStmtSetter(SQLTemplate sqltemp, Collection<?> beans, ExtensionObject extobj) {
		return new BeanArrayBatchStmtParamSetter(getDBSource(), sqltemp, beans, extobj);
	}
	
	private BeanListBatchStmtParamSetter getBeanListBatchStmtSetter(SQLTemplate sqltemp, List beans) {
		return new BeanListBatchStmtParamSetter(getDBSource(), sqltemp, beans);
	}
	
	private BeanIteratorBatchStmtParamSetter getBeanIteratorBatchStmtSetter(SQLTemplate sqltemp, Iterator<?> beans) {
		return new BeanIteratorBatchStmtParamSetter(getDBSource(), sqltemp, beans);
	}
	
	private BeanIteratorBatchStmtParamSetter getBeanIteratorBatchStmtSetter(SQLTemplate sqltemp, Iterator<?> beans, ExtensionObject extobj) {
		return new BeanIteratorBatchStmtParamSetter(getDBSource(), sqltemp, beans, extobj);
	}
	
	private GeneratedKeyHandler getBeanGeneratedKeyHandler(Object bean, String id) {
		return new BeanGeneratedKeyHandler(dbsource, bean, id);
	}

	private ParamHandler getParamHandler(SQLTemplate sqltemp) {
		return new SqlTempBeanParamHandler(dbsource, sqltemp);
	}

	private ParamHandler getParamHandler(SQLTemplate sqltemp, Object bean) {
		return new SqlTempBeanParamHandler(dbsource, sqltemp, bean);
	}

	private ParamHandler getParamHandler(SQLTemplate sqltemp, Object bean, ExtensionObject extobj) {
		return new SqlTempBeanParamHandler(dbsource, sqltemp, bean, extobj);
	}

	private ParamHandler getParamHandler(SQLTemplate sqltemp, Object[] params) {
		return new SqlTempArrayParamHandler(dbsource, sqltemp, params);
	}

	private ParamHandler getParamHandler(SQLTemplate sqltemp, Object[] params, ExtensionObject extobj) {
		return new SqlTempArrayParamHandler(dbsource, sqltemp, params, extobj);
	}

	/**
	 * No bean, so only offset and limit take part in binding.
	 */
	private ParamHandler getParamHandler(SQLTemplate sqltemp, int offset, int limit) {
		return new SqlTempBeanParamHandler(dbsource, sqltemp, null, offset, limit);
	}

	private ParamHandler getParamHandler(SQLTemplate sqltemp, Object bean, int offset, int limit) {
		return new SqlTempBeanParamHandler(dbsource, sqltemp, bean, offset, limit);
	}
	
	private ParamHandler getParamHandler(SQLTemplate sqltemp, Object[] params, int offset, int limit) {
		return new SqlTempArrayParamHandler(dbsource, sqltemp, params, offset, limit);
	}
	

	private ParamHandler getParamHandler(String sql) {
		return new SqlParamHandler(dbsource, sql);
	}

	private ParamHandler getParamHandler(String sql, Object[] params) {
		return new SqlParamHandler(dbsource, sql, params);
	}

	private ParamHandler getParamHandler(String sql, Object[] params, int[] types) {
		return new SqlParamHandler(dbsource, sql, params, types);
	}

	private ParamHandler getParamHandler(String sql, int offset, int limit) {
		return new SqlParamHandler(dbsource, sql, offset, limit);
	}
	
	private ParamHandler getParamHandler(String sql, Object[] params, int offset, int limit) {
		return new SqlParamHandler(dbsource, sql, params, offset, limit);
	}
	
	private ParamHandler getParamHandler(String sql, Object[] params, int[] types, int offset, int limit) {
		return new SqlParamHandler(dbsource, sql, params, types, offset, limit);
	}
	
	private ParamHandler getDynamicParamHandler(String sql) {
		return new DynamicParamHandler(dbsource, sql);
	}
	
	private ParamHandler getDynamicParamHandler(String sql, int offset, int limit) {
		return new DynamicParamHandler(dbsource, sql, offset, limit);
	}
	
	private ParamHandler getDynamicParamHandler(SQLTemplate sqltemp) {
		return new DynamicParamHandler(dbsource, sqltemp);
	}
	
	private ParamHandler getDynamicParamHandler(SQLTemplate sqltemp, int offset, int limit) {
		return new DynamicParamHandler(dbsource, sqltemp, offset, limit);
	}
	
	private ParamHandler getDynamicParamHandler(SQLTemplate sqltemp, Object bean) {
		return new DynamicParamHandler(dbsource, sqltemp, bean);
	}
	
	private ParamHandler getDynamicParamHandler(SQLTemplate sqltemp, Object bean, int offset, int limit) {
		return new DynamicParamHandler(dbsource, sqltemp, bean, offset, limit);
	}
	
	private ParamHandler getCountParamHandler(String sql) {
		return new CountParamHandler(dbsource, sql);
	}
	
	private ParamHandler getCountParamHandler(String sql, Object[] params) {
		return new CountParamHandler(dbsource, sql, params);
	}

}
