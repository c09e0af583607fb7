package com.wk.db;
import com.wk.db.dao.DateTimeObjectRowMapper;
import com.wk.db.dao.StringObjectRowMapper;
import com.wk.db.dao.TimeObjectRowMapper;
import com.wk.sdo.ServiceData;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import java.util.List;

/**
 * Each query method here only picks a parameter handler and a row mapper and passes both to
 * queryList or queryIterator. The overloads differ in how arguments are bound, not in how rows are
 * read.
 */
public final class Session implements DBTransactionCallback {

	/**
	 * A single mapper instance is shared by every Session and every call through this static
	 * field, so it must not keep state between rows or between queries.
	 */
	private static final StringObjectRowMapper STRING_OBJECT_ROWMAPPER = new StringObjectRowMapper();

	/**
	 * The typed single-value overloads wrap the value in a one-element array so it binds as one
	 * positional parameter. Without them, a JaTime would resolve to the Object overload below and
	 * be handed over unwrapped as a bean.
	 */
	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, JaTime param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), STRING_OBJECT_ROWMAPPER);
	}

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, JaDateTime param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), STRING_OBJECT_ROWMAPPER);
	}

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, EnumValue param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), STRING_OBJECT_ROWMAPPER);
	}

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, Double param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), STRING_OBJECT_ROWMAPPER);
	}

	/**
	 * This overload is chosen when the argument's static type is Object, and the value is passed
	 * unwrapped as a bean. An array declared as Object also lands here, while one declared as
	 * Object[] resolves to the params overload. A bare null does not compile because several
	 * overloads accept it. A cast decides the meaning: (JaTime) null binds one null parameter, and
	 * (Object) null passes a null bean.
	 */
	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, Object bean) {
		return queryIterator(getParamHandler(sqltemp, bean), STRING_OBJECT_ROWMAPPER);
	}

	/**
	 * Arguments are wrapped in call order, so param1 comes before param2. Each value is wrapped as
	 * given, including null.
	 */
	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, Object param1, Object param2) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param1, param2 }), STRING_OBJECT_ROWMAPPER);
	}

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param1, param2, param3 }), STRING_OBJECT_ROWMAPPER);
	}

	/**
	 * Four values is the largest fixed arity. Five or more values go through the Object[] form.
	 */
	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param1, param2, param3, param4 }), STRING_OBJECT_ROWMAPPER);
	}

	/**
	 * An argument whose static type is Object[] resolves here rather than to the bean overload, so
	 * the array is handed over as the parameter list itself rather than as a single bean.
	 */
	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, Object[] params) {
		return queryIterator(getParamHandler(sqltemp, params), STRING_OBJECT_ROWMAPPER);
	}

	/**
	 * Like STRING_OBJECT_ROWMAPPER, this one instance serves all sessions and all threads, so it
	 * must stay free of per-query state.
	 */
	private static final DateTimeObjectRowMapper DATETIME_OBJECT_ROWMAPPER = new DateTimeObjectRowMapper();

	/**
	 * The Dynamic variants take only the statement and build their handler through
	 * getDynamicParamHandler. No parameter values can be supplied in this form.
	 */
	public List<JaDateTime> queryForDateTimeListDynamic(String sql) {
		return queryList(getDynamicParamHandler(sql), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql) {
		return queryList(getParamHandler(sql), DATETIME_OBJECT_ROWMAPPER);
	}

	/**
	 * With a String statement, a bare null second argument does not compile, because the String,
	 * Integer, Long, JaDate, JaTime, JaDateTime, EnumValue, Double and Object[] overloads all
	 * accept it. Cast it to the intended type.
	 */
	public List<JaDateTime> queryForDateTimeList(String sql, String param) {
		return queryList(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, Integer param) {
		return queryList(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, Long param) {
		return queryList(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, JaDate param) {
		return queryList(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, JaTime param) {
		return queryList(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, JaDateTime param) {
		return queryList(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, EnumValue param) {
		return queryList(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, Double param) {
		return queryList(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	/**
	 * Mixed types are allowed here because the values are declared as Object. For example,
	 * queryForDateTimeList(sql, "A", 3) binds "A" first and 3 second.
	 */
	public List<JaDateTime> queryForDateTimeList(String sql, Object param1, Object param2) {
		return queryList(getParamHandler(sql, new Object[] { param1, param2 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, Object param1, Object param2, Object param3) {
		return queryList(getParamHandler(sql, new Object[] { param1, param2, param3 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, Object param1, Object param2, Object param3, Object param4) {
		return queryList(getParamHandler(sql, new Object[] { param1, param2, param3, param4 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(String sql, Object[] params) {
		return queryList(getParamHandler(sql, params), DATETIME_OBJECT_ROWMAPPER);
	}

	/**
	 * The types array is passed along with params exactly as given. There is no check here that
	 * the two arrays have the same length.
	 */
	public List<JaDateTime> queryForDateTimeList(String sql, Object[] params, int[] types) {
		return queryList(getParamHandler(sql, params, types), DATETIME_OBJECT_ROWMAPPER);
	}

	/**
	 * The iterator variants hand rows back through queryIterator instead of queryList. Apart from
	 * that, they match the List overloads above argument for argument, so a change to one set
	 * usually needs the same change in the other.
	 */
	public DBIterator<JaDateTime> queryForDateTimeIteratorDynamic(String sql) {
		return queryIterator(getDynamicParamHandler(sql), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql) {
		return queryIterator(getParamHandler(sql), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, String param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, Integer param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, Long param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, JaDate param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, JaTime param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, JaDateTime param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, EnumValue param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, Double param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, Object param1, Object param2) {
		return queryIterator(getParamHandler(sql, new Object[] { param1, param2 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, Object param1, Object param2, Object param3) {
		return queryIterator(getParamHandler(sql, new Object[] { param1, param2, param3 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, Object param1, Object param2, Object param3, Object param4) {
		return queryIterator(getParamHandler(sql, new Object[] { param1, param2, param3, param4 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, Object[] params) {
		return queryIterator(getParamHandler(sql, params), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(String sql, Object[] params, int[] types) {
		return queryIterator(getParamHandler(sql, params, types), DATETIME_OBJECT_ROWMAPPER);
	}

	/**
	 * The SQLTemplate forms mirror the String forms and add a ServiceData form and a bean form.
	 */
	public List<JaDateTime> queryForDateTimeListDynamic(SQLTemplate sqltemp) {
		return queryList(getDynamicParamHandler(sqltemp), DATETIME_OBJECT_ROWMAPPER);
	}

	/**
	 * The bean goes to getDynamicParamHandler here. The non-dynamic bean overload passes its bean
	 * to getParamHandler instead.
	 */
	public List<JaDateTime> queryForDateTimeListDynamic(SQLTemplate sqltemp, Object bean) {
		return queryList(getDynamicParamHandler(sqltemp, bean), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp) {
		return queryList(getParamHandler(sqltemp), DATETIME_OBJECT_ROWMAPPER);
	}

	/**
	 * A ServiceData argument resolves here rather than to the Object bean overload, because
	 * ServiceData is the more specific type. It is therefore passed as cond, and no one-element
	 * array is built.
	 */
	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, ServiceData cond) {
		return queryList(getParamHandler(sqltemp, cond), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, String param) {
		return queryList(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, Integer param) {
		return queryList(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, Long param) {
		return queryList(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, JaDate param) {
		return queryList(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, JaTime param) {
		return queryList(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, JaDateTime param) {
		return queryList(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, EnumValue param) {
		return queryList(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, Double param) {
		return queryList(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	/**
	 * Any single argument whose static type is Object resolves here unwrapped. To bind such a
	 * value positionally, wrap it in an Object[] or cast it to one of the typed overloads.
	 */
	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, Object bean) {
		return queryList(getParamHandler(sqltemp, bean), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, Object param1, Object param2) {
		return queryList(getParamHandler(sqltemp, new Object[] { param1, param2 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
		return queryList(getParamHandler(sqltemp, new Object[] { param1, param2, param3 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
		return queryList(getParamHandler(sqltemp, new Object[] { param1, param2, param3, param4 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public List<JaDateTime> queryForDateTimeList(SQLTemplate sqltemp, Object[] params) {
		return queryList(getParamHandler(sqltemp, params), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIteratorDynamic(SQLTemplate sqltemp) {
		return queryIterator(getDynamicParamHandler(sqltemp), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIteratorDynamic(SQLTemplate sqltemp, Object bean) {
		return queryIterator(getDynamicParamHandler(sqltemp, bean), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp) {
		return queryIterator(getParamHandler(sqltemp), DATETIME_OBJECT_ROWMAPPER);
	}

	/**
	 * This overload has the same ServiceData precedence over the Object bean overload as the List
	 * form.
	 */
	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, ServiceData cond) {
		return queryIterator(getParamHandler(sqltemp, cond), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, String param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, Integer param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, Long param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, JaDate param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, JaTime param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, JaDateTime param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, EnumValue param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, Double param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, Object bean) {
		return queryIterator(getParamHandler(sqltemp, bean), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, Object param1, Object param2) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param1, param2 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param1, param2, param3 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
		return queryIterator(getParamHandler(sqltemp, new Object[] { param1, param2, param3, param4 }), DATETIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaDateTime> queryForDateTimeIterator(SQLTemplate sqltemp, Object[] params) {
		return queryIterator(getParamHandler(sqltemp, params), DATETIME_OBJECT_ROWMAPPER);
	}

	/**
	 * This is the third shared mapper instance, and the same rule applies: one instance is used
	 * across all sessions, so it must not hold state between calls.
	 */
	private static final TimeObjectRowMapper TIME_OBJECT_ROWMAPPER = new TimeObjectRowMapper();

	/**
	 * This form has no parameters and follows the same Dynamic path as the DateTime variants, but
	 * rows are read by TIME_OBJECT_ROWMAPPER into JaTime.
	 */
	public List<JaTime> queryForTimeListDynamic(String sql) {
		return queryList(getDynamicParamHandler(sql), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql) {
		return queryList(getParamHandler(sql), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, String param) {
		return queryList(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, Integer param) {
		return queryList(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, Long param) {
		return queryList(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, JaDate param) {
		return queryList(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, JaTime param) {
		return queryList(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, JaDateTime param) {
		return queryList(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, EnumValue param) {
		return queryList(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, Double param) {
		return queryList(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, Object param1, Object param2) {
		return queryList(getParamHandler(sql, new Object[] { param1, param2 }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, Object param1, Object param2, Object param3) {
		return queryList(getParamHandler(sql, new Object[] { param1, param2, param3 }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, Object param1, Object param2, Object param3, Object param4) {
		return queryList(getParamHandler(sql, new Object[] { param1, param2, param3, param4 }), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, Object[] params) {
		return queryList(getParamHandler(sql, params), TIME_OBJECT_ROWMAPPER);
	}

	public List<JaTime> queryForTimeList(String sql, Object[] params, int[] types) {
		return queryList(getParamHandler(sql, params, types), TIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaTime> queryForTimeIteratorDynamic(String sql) {
		return queryIterator(getDynamicParamHandler(sql), TIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaTime> queryForTimeIterator(String sql) {
		return queryIterator(getParamHandler(sql), TIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaTime> queryForTimeIterator(String sql, String param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaTime> queryForTimeIterator(String sql, Integer param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaTime> queryForTimeIterator(String sql, Long param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaTime> queryForTimeIterator(String sql, JaDate param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

	public DBIterator<JaTime> queryForTimeIterator(String sql, JaTime param) {
		return queryIterator(getParamHandler(sql, new Object[] { param }), TIME_OBJECT_ROWMAPPER);
	}

}
