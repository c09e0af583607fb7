package com.wk.db;

import com.wk.db.dao.DateObjectRowMapper;
import com.wk.db.dao.TimeObjectRowMapper;
import com.wk.sdo.ServiceData;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import java.util.List;

/**
 * Every query method follows the same two steps. It builds a ParamHandler from the SQL and its
 * arguments, then runs it with the date or time mapper for the wanted result type. Methods differ
 * only in where the SQL comes from (a string or an SQLTemplate) and in how arguments are bound.
 * They also differ in whether results come back as a List or a DBIterator.
 */
public final class Session implements DBTransactionCallback {

	/**
	 * One mapper instance is shared by every call of every Session, so it must keep no state from
	 * one row or query to the next.
	 */
	private static final DateObjectRowMapper DATE_OBJECT_ROWMAPPER = new DateObjectRowMapper();
	/**
	 * Every JaTime overload maps through this one instance, so a change to it changes all of their
	 * results at once.
	 */
	private static final TimeObjectRowMapper TIME_OBJECT_ROWMAPPER = new TimeObjectRowMapper();

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaTime> queryForTimeIterator(String sql, JaDateTime param) {
		// The parameter type only steers which overload runs and how the value is bound. The
		// mapper alone makes each row a JaTime, so a JaDateTime argument still yields times.
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaTime> queryForTimeIterator(String sql, EnumValue param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaTime> queryForTimeIterator(String sql, Double param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaTime> queryForTimeIterator(String sql, Object param1, Object param2) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2 });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaTime> queryForTimeIterator(String sql, Object param1,
			Object param2, Object param3) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2, param3 });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaTime> queryForTimeIterator(String sql, Object param1,
			Object param2, Object param3, Object param4) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2, param3, param4 });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaTime> queryForTimeIterator(String sql, Object[] params) {
		// The array is not wrapped again, so a caller who wants a single Object[] value bound must
		// wrap it inside another array.
		ParamHandler ph = getParamHandler(sql, params);
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaTime> queryForTimeIterator(String sql,
			Object[] params, int[] types) {
		// types is handed on together with params. This method checks neither their lengths nor
		// their contents against each other.
		ParamHandler ph = getParamHandler(sql, params, types);
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sqlフラグメントを用いて検索を行い、結果を返す。 */
	public List<JaTime> queryForTimeListDynamic(SQLTemplate sqltemp) {
		// The Dynamic forms build their handler through getDynamicParamHandler instead of
		// getParamHandler. Everything after that step matches the non-dynamic overload with the
		// same arguments.
		ParamHandler ph = getDynamicParamHandler(sqltemp);
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sqlフラグメントを用いて検索を行い、結果を返す。 */
	public List<JaTime> queryForTimeListDynamic(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getDynamicParamHandler(sqltemp, bean);
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp) {
		ParamHandler ph = getParamHandler(sqltemp);
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, ServiceData cond) {
		// ServiceData is more specific than Object, so a ServiceData argument comes here rather
		// than to the bean overload. It is passed whole as the condition, not wrapped in an array.
		ParamHandler ph = getParamHandler(sqltemp, cond);
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, String param) {
		// Wrapping gives a one-element array, so a null argument still counts as one parameter
		// whose value is null, not as no parameters.
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, Integer param) {
		// A literal 5 boxes to Integer and comes here, 5L goes to the Long overload and 5.0 to the
		// Double one. A short or float boxes to Short or Float, matches no typed overload, and
		// ends up in the Object bean form instead.
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, Long param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, JaDate param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, JaTime param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, JaDateTime param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, EnumValue param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp,
			Double param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, Object bean) {
		// Java picks an overload by the static type of the argument. A String, Integer, Long,
		// JaDate, JaTime, JaDateTime, EnumValue or Double goes to its own overload and is bound as
		// one positional value. Any other type reaches this method and is handed on whole as a
		// bean. So does one of those types held in a variable declared as Object. Cast the
		// argument when its static type is Object.
		ParamHandler ph = getParamHandler(sqltemp, bean);
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp,
			Object param1, Object param2) {
		// Arguments keep their order in the array: param1 takes the first position, param2 the
		// second. The fixed-arity overloads stop at four; more values go through the Object[]
		// form.
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2 });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, Object param1,
			Object param2, Object param3) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2, param3 });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, Object param1,
			Object param2, Object param3, Object param4) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2, param3, param4 });
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaTime> queryForTimeList(SQLTemplate sqltemp, Object[] params) {
		// The caller's array is passed on as given rather than wrapped, so its elements become the
		// positional values. The array is not bound as one value. A call with a bare null literal
		// matches several overloads here and does not compile; a cast picks the path.
		ParamHandler ph = getParamHandler(sqltemp, params);
		return queryList(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sqlフラグメントを用いて検索を行い、結果を返す。 iteratorで受け取るやり方 */
	public DBIterator<JaTime> queryForTimeIteratorDynamic(SQLTemplate sqltemp) {
		// Same handler as queryForTimeListDynamic, but the rows come back through a DBIterator
		// rather than a List.
		ParamHandler ph = getDynamicParamHandler(sqltemp);
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sqlフラグメントを用いて検索を行い、結果を返す。 iteratorで受け取るやり方 */
	public DBIterator<JaTime> queryForTimeIteratorDynamic(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getDynamicParamHandler(sqltemp, bean);
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp) {
		ParamHandler ph = getParamHandler(sqltemp);
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, ServiceData cond) {
		ParamHandler ph = getParamHandler(sqltemp, cond);
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, String param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, Integer param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, Long param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, JaDate param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, JaTime param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, JaDateTime param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, EnumValue param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, Double param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, Object bean) {
		// Same routing as the List form taking an Object bean. Only arguments that no typed
		// overload accepts end up here.
		ParamHandler ph = getParamHandler(sqltemp, bean);
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp,
			Object param1, Object param2) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2 });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, Object param1,
			Object param2, Object param3) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2, param3 });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, Object param1,
			Object param2, Object param3, Object param4) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2, param3, param4 });
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaTime> queryForTimeIterator(SQLTemplate sqltemp, Object[] params) {
		ParamHandler ph = getParamHandler(sqltemp, params);
		return queryIterator(ph, TIME_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateListDynamic(String sql) {
		// From here on the results are JaDate. Each method builds its handler the same way as the
		// matching JaTime method and differs only in the mapper.
		ParamHandler ph = getDynamicParamHandler(sql);
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql) {
		// No argument array is built at all; the handler gets the SQL alone.
		ParamHandler ph = getParamHandler(sql);
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, String param) {
		// A String argument is bound as one positional value, never read as a bean. The
		// one-element array keeps a null String as a single null value.
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, Integer param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, Long param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, JaDate param) {
		// A JaTime argument here still yields JaDate results, because the result type comes from
		// the date mapper and not from the parameter.
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, JaTime param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, JaDateTime param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, EnumValue param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, Double param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, Object param1, Object param2) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2 });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, Object param1,
			Object param2, Object param3) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2, param3 });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, Object param1,
			Object param2, Object param3, Object param4) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2, param3, param4 });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, Object[] params) {
		ParamHandler ph = getParamHandler(sql, params);
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateList(String sql, Object[] params,
			int[] types) {
		// params and types go to the handler together, as in the time iterator form. The rows come
		// back as a List of JaDate.
		ParamHandler ph = getParamHandler(sql, params, types);
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIteratorDynamic(String sql) {
		ParamHandler ph = getDynamicParamHandler(sql);
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql) {
		ParamHandler ph = getParamHandler(sql);
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, String param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, Integer param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, Long param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, JaDate param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, JaTime param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, JaDateTime param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, EnumValue param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, Double param) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, Object param1,
			Object param2) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2 });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, Object param1, Object param2,
			Object param3) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2, param3 });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, Object param1, Object param2,
			Object param3, Object param4) {
		ParamHandler ph = getParamHandler(sql, new Object[] { param1, param2, param3, param4 });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql, Object[] params) {
		ParamHandler ph = getParamHandler(sql, params);
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sql文を用いて検索を行い、結果を返す。 */
	public DBIterator<JaDate> queryForDateIterator(String sql,
			Object[] params, int[] types) {
		ParamHandler ph = getParamHandler(sql, params, types);
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sqlフラグメントを用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateListDynamic(SQLTemplate sqltemp) {
		ParamHandler ph = getDynamicParamHandler(sqltemp);
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sqlフラグメントを用いて検索を行い、結果を返す。 */
	public List<JaDate> queryForDateListDynamic(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getDynamicParamHandler(sqltemp, bean);
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp) {
		ParamHandler ph = getParamHandler(sqltemp);
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, ServiceData cond) {
		ParamHandler ph = getParamHandler(sqltemp, cond);
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, String param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, Integer param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, Long param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, JaDate param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, JaTime param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, JaDateTime param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, EnumValue param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp,
			Double param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, Object bean) {
		// As with the time overloads, only arguments whose static type matches none of the typed
		// overloads reach this bean form.
		ParamHandler ph = getParamHandler(sqltemp, bean);
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp,
			Object param1, Object param2) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2 });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp,
			Object param1, Object param2, Object param3) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2, param3 });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp,
			Object param1, Object param2, Object param3, Object param4) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param1, param2, param3, param4 });
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。
	 */
	public List<JaDate> queryForDateList(SQLTemplate sqltemp, Object[] params) {
		ParamHandler ph = getParamHandler(sqltemp, params);
		return queryList(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sqlフラグメントを用いて検索を行い、結果を返す。 iteratorで受け取るやり方 */
	public DBIterator<JaDate> queryForDateIteratorDynamic(SQLTemplate sqltemp) {
		ParamHandler ph = getDynamicParamHandler(sqltemp);
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/** sqlフラグメントを用いて検索を行い、結果を返す。 iteratorで受け取るやり方 */
	public DBIterator<JaDate> queryForDateIteratorDynamic(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getDynamicParamHandler(sqltemp, bean);
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp) {
		ParamHandler ph = getParamHandler(sqltemp);
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, ServiceData cond) {
		ParamHandler ph = getParamHandler(sqltemp, cond);
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, String param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, Integer param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, Long param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, JaDate param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

	/**
	 * sqlフラグメントを用いて検索を行い、結果を返す。iteratorで受け取るやり方
	 */
	public DBIterator<JaDate> queryForDateIterator(SQLTemplate sqltemp, JaTime param) {
		ParamHandler ph = getParamHandler(sqltemp, new Object[] { param });
		return queryIterator(ph, DATE_OBJECT_ROWMAPPER);
	}

}
