package com.wk.db;

import com.wk.db.dao.IntegerObjectRowMapper;
import com.wk.db.dao.LongObjectRowMapper;
import com.wk.sdo.ServiceData;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import java.util.List;

/**
 * Typed query entry points. Each overload picks a parameter handler and one of the two shared row
 * mappers, then delegates: queryList for a List result, queryIterator for a DBIterator. Which
 * overload runs is fixed by the static types at the call site, not the runtime types.
 */
public final class Session implements DBTransactionCallback {

    /**
     * Static, so one instance serves every Session and every query below. A mapper must keep no
     * per-query state, or concurrent queries would see each other's rows.
     */
    private static final LongObjectRowMapper LONG_OBJECT_ROWMAPPER = new LongObjectRowMapper();
    private static final IntegerObjectRowMapper INTEGER_OBJECT_ROWMAPPER = new IntegerObjectRowMapper();

    /**
     * The four arguments are packed into an array in the order given. A null argument keeps its
     * slot, so the array always has length 4.
     */
    public DBIterator<Long> queryForLongIterator(final String sql, final Object param1, final Object param2, final Object param3, final Object param4) {
        return this.<Long>queryIterator(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), LONG_OBJECT_ROWMAPPER);
    }

    /**
     * The caller's array reaches getParamHandler directly, with no wrapping or copying here. An
     * Integer[] or Long[] also lands here through array covariance. A primitive array such as
     * int[] is not an Object[].
     */
    public DBIterator<Long> queryForLongIterator(final String sql, final Object[] params) {
        return this.<Long>queryIterator(getParamHandler(sql, params), LONG_OBJECT_ROWMAPPER);
    }

    /**
     * No length check happens here. The params and paramTypes arrays are passed on exactly as
     * given.
     */
    public DBIterator<Long> queryForLongIterator(final String sql, final Object[] params, final int[] paramTypes) {
        return this.<Long>queryIterator(getParamHandler(sql, params, paramTypes), LONG_OBJECT_ROWMAPPER);
    }

    /**
     * The dynamic variants call getDynamicParamHandler instead of getParamHandler. They take only
     * the template, or the template plus one Object passed unwrapped.
     */
    public List<Long> queryForLongListDynamic(final SQLTemplate sqltemp) {
        return this.<Long>queryList(getDynamicParamHandler(sqltemp), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongListDynamic(final SQLTemplate sqltemp, final Object params) {
        return this.<Long>queryList(getDynamicParamHandler(sqltemp, params), LONG_OBJECT_ROWMAPPER);
    }

    /**
     * No parameter array is built here. The handler gets the template alone, which is a different
     * call from passing an empty array.
     */
    public List<Long> queryForLongList(final SQLTemplate sqltemp) {
        return this.<Long>queryList(getParamHandler(sqltemp), LONG_OBJECT_ROWMAPPER);
    }

    /**
     * A ServiceData argument picks this overload because ServiceData is more specific than Object.
     * The same value held in a variable typed Object goes to the Object overload instead.
     */
    public List<Long> queryForLongList(final SQLTemplate sqltemp, final ServiceData serviceData) {
        return this.<Long>queryList(getParamHandler(sqltemp, serviceData), LONG_OBJECT_ROWMAPPER);
    }

    /**
     * Each typed single-argument overload wraps its value in a one-element array. A bare null
     * literal matches several of these overloads and fails to compile as ambiguous. Casting it,
     * for example (String) null, yields the array {null}.
     */
    public List<Long> queryForLongList(final SQLTemplate sqltemp, final String param1) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final Integer param1) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final Long param1) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final JaDate param1) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final JaTime param1) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final JaDateTime param1) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final EnumValue param1) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final Double param1) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    /**
     * The value is passed unwrapped, unlike the typed overloads, which wrap it in an array.
     * Arguments whose static type matches no typed overload land here. These include Boolean,
     * BigDecimal, a boxed short, byte, float or char, an int[], and a String held in an Object
     * variable. A primitive int or long boxes to Integer or Long and takes the wrapping overload
     * instead.
     */
    public List<Long> queryForLongList(final SQLTemplate sqltemp, final Object params) {
        return this.<Long>queryList(getParamHandler(sqltemp, params), LONG_OBJECT_ROWMAPPER);
    }

    /**
     * The arguments are packed in order into a fresh array, and nulls keep their position. The
     * three- and four-argument forms below follow the same rule.
     */
    public List<Long> queryForLongList(final SQLTemplate sqltemp, final Object param1, final Object param2) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1, param2}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1, param2, param3}), LONG_OBJECT_ROWMAPPER);
    }

    public List<Long> queryForLongList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Object param4) {
        return this.<Long>queryList(getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4}), LONG_OBJECT_ROWMAPPER);
    }

    /**
     * An Object[] is more specific than Object, so arrays choose this overload and are passed on
     * as the full parameter list rather than as one value.
     */
    public List<Long> queryForLongList(final SQLTemplate sqltemp, final Object[] params) {
        return this.<Long>queryList(getParamHandler(sqltemp, params), LONG_OBJECT_ROWMAPPER);
    }

    /**
     * The iterator counterpart of queryForLongListDynamic. It uses the same handler, but the
     * result goes through queryIterator.
     */
    public DBIterator<Long> queryForLongIteratorDynamic(final SQLTemplate sqltemp) {
        return this.<Long>queryIterator(getDynamicParamHandler(sqltemp), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIteratorDynamic(final SQLTemplate sqltemp, final Object params) {
        return this.<Long>queryIterator(getDynamicParamHandler(sqltemp, params), LONG_OBJECT_ROWMAPPER);
    }

    /**
     * This is the iterator form of queryForLongList. Each overload from here to the end of the
     * Long section mirrors the list overload with the same parameters. They share its wrapping,
     * null and dispatch rules.
     */
    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp) {
        return this.<Long>queryIterator(getParamHandler(sqltemp), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final ServiceData serviceData) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, serviceData), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final String param1) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final Integer param1) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final Long param1) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final JaDate param1) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final JaTime param1) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final JaDateTime param1) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final EnumValue param1) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final Double param1) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), LONG_OBJECT_ROWMAPPER);
    }

    /**
     * The value is passed unwrapped, just as in the list form. Values matching no typed overload,
     * such as Boolean or BigDecimal, end up here.
     */
    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final Object params) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, params), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final Object param1, final Object param2) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2, param3}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Object param4) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4}), LONG_OBJECT_ROWMAPPER);
    }

    public DBIterator<Long> queryForLongIterator(final SQLTemplate sqltemp, final Object[] params) {
        return this.<Long>queryIterator(getParamHandler(sqltemp, params), LONG_OBJECT_ROWMAPPER);
    }

    /**
     * Plain SQL string with no parameters, passed to the dynamic handler.
     */
    public List<Integer> queryForIntegerListDynamic(final String sql) {
        return this.<Integer>queryList(getDynamicParamHandler(sql), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * Plain SQL string with no parameters. No array is built, which differs from passing an empty
     * Object[].
     */
    public List<Integer> queryForIntegerList(final String sql) {
        return this.<Integer>queryList(getParamHandler(sql), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * The single-argument forms on a plain SQL string wrap the value in a one-element array. A
     * bare null literal is ambiguous here too and needs a cast.
     */
    public List<Integer> queryForIntegerList(final String sql, final String param1) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final Integer param1) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final Long param1) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final JaDate param1) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final JaTime param1) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final JaDateTime param1) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final EnumValue param1) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final Double param1) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * There is no single-Object overload for a plain SQL string. So a Boolean or BigDecimal
     * argument does not compile here. Pass it through the Object[] overload instead.
     */
    public List<Integer> queryForIntegerList(final String sql, final Object param1, final Object param2) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1, param2}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final Object param1, final Object param2, final Object param3) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1, param2, param3}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final String sql, final Object param1, final Object param2, final Object param3, final Object param4) {
        return this.<Integer>queryList(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * The array is passed as the full parameter list. Reference-typed arrays such as Long[] arrive
     * here through covariance. An int[] has no matching overload on a plain SQL string and does
     * not compile.
     */
    public List<Integer> queryForIntegerList(final String sql, final Object[] params) {
        return this.<Integer>queryList(getParamHandler(sql, params), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * params and paramTypes are passed on as given. Any check that their lengths match happens
     * beyond this method.
     */
    public List<Integer> queryForIntegerList(final String sql, final Object[] params, final int[] paramTypes) {
        return this.<Integer>queryList(getParamHandler(sql, params, paramTypes), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * The iterator form of queryForIntegerListDynamic(String). It calls the dynamic handler with
     * the SQL alone.
     */
    public DBIterator<Integer> queryForIntegerIteratorDynamic(final String sql) {
        return this.<Integer>queryIterator(getDynamicParamHandler(sql), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * The Integer iterators on a plain SQL string mirror the list overloads above. They use the
     * same wrapping rules and the same gaps, with no single-Object form.
     */
    public DBIterator<Integer> queryForIntegerIterator(final String sql) {
        return this.<Integer>queryIterator(getParamHandler(sql), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final String param1) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final Integer param1) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final Long param1) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final JaDate param1) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final JaTime param1) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final JaDateTime param1) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final EnumValue param1) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final Double param1) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final Object param1, final Object param2) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1, param2}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final Object param1, final Object param2, final Object param3) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1, param2, param3}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final Object param1, final Object param2, final Object param3, final Object param4) {
        return this.<Integer>queryIterator(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final Object[] params) {
        return this.<Integer>queryIterator(getParamHandler(sql, params), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final String sql, final Object[] params, final int[] paramTypes) {
        return this.<Integer>queryIterator(getParamHandler(sql, params, paramTypes), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * Integer results from a template. This section mirrors the Long template section and uses
     * INTEGER_OBJECT_ROWMAPPER.
     */
    public List<Integer> queryForIntegerListDynamic(final SQLTemplate sqltemp) {
        return this.<Integer>queryList(getDynamicParamHandler(sqltemp), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerListDynamic(final SQLTemplate sqltemp, final Object params) {
        return this.<Integer>queryList(getDynamicParamHandler(sqltemp, params), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp) {
        return this.<Integer>queryList(getParamHandler(sqltemp), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * The ServiceData overload is chosen by static type. The same value held in an Object variable
     * goes to the Object overload instead.
     */
    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final ServiceData serviceData) {
        return this.<Integer>queryList(getParamHandler(sqltemp, serviceData), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final String param1) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final Integer param1) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final Long param1) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final JaDate param1) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final JaTime param1) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final JaDateTime param1) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final EnumValue param1) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final Double param1) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * The value is passed unwrapped, not wrapped in an array. This catches types with no typed
     * overload and any value statically typed Object.
     */
    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final Object params) {
        return this.<Integer>queryList(getParamHandler(sqltemp, params), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final Object param1, final Object param2) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1, param2}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1, param2, param3}), INTEGER_OBJECT_ROWMAPPER);
    }

    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Object param4) {
        return this.<Integer>queryList(getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4}), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * Object[] wins over Object for array arguments, so the array becomes the parameter list
     * itself rather than a single value.
     */
    public List<Integer> queryForIntegerList(final SQLTemplate sqltemp, final Object[] params) {
        return this.<Integer>queryList(getParamHandler(sqltemp, params), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIteratorDynamic(final SQLTemplate sqltemp) {
        return this.<Integer>queryIterator(getDynamicParamHandler(sqltemp), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIteratorDynamic(final SQLTemplate sqltemp, final Object params) {
        return this.<Integer>queryIterator(getDynamicParamHandler(sqltemp, params), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * The Integer template iterators mirror the list overloads above. They share the same dispatch
     * and wrapping rules.
     */
    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final ServiceData serviceData) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, serviceData), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final String param1) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final Integer param1) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final Long param1) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final JaDate param1) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final JaTime param1) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final JaDateTime param1) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final EnumValue param1) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final Double param1) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, new Object[]{param1}), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * Unwrapped pass-through, as in the list form. A String held in an Object variable arrives
     * here unwrapped, while a String-typed one is wrapped.
     */
    public DBIterator<Integer> queryForIntegerIterator(final SQLTemplate sqltemp, final Object params) {
        return this.<Integer>queryIterator(getParamHandler(sqltemp, params), INTEGER_OBJECT_ROWMAPPER);
    }
}
