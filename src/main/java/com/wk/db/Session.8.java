package com.wk.db;

import com.wk.db.dao.IntegerObjectRowMapper;
import com.wk.sdo.ServiceData;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import java.util.List;

/**
 * Database sessions, the application through this interface to the database
 */
public final class Session implements DBTransactionCallback {

	/**
	 * One mapper instance is shared by every Session and by every integer iterator query, so it
	 * must keep no state between rows or between calls.
	 */
	private static final IntegerObjectRowMapper INTEGER_OBJECT_ROWMAPPER = new IntegerObjectRowMapper();

    /**
     * Query to integer iterator
     * @param sqltemp
     * @param param1
     * @param param2
     * @return DBIterator<Integer>
     */
    public DBIterator<Integer> queryForIntegerIterator(SQLTemplate sqltemp, Object param1, Object param2) {
        // The values are bound in the order given. A null argument still takes its slot, so the
        // array here always has length 2.
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2}), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * Query to integer iterator
     * @param sqltemp
     * @param param1
     * @param param2
     * @param param3
     * @return DBIterator<Integer>
     */
    public DBIterator<Integer> queryForIntegerIterator(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
        // Like the two-value form, the array length is fixed at 3 even when some of the arguments
        // are null.
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2, param3}), INTEGER_OBJECT_ROWMAPPER);
    }
    
    /**
     * Query to integer iterator
     * @param sqltemp
     * @param param1
     * @param param2
     * @param param3
     * @param param4
     * @return DBIterator<Integer>
     */
    public DBIterator<Integer> queryForIntegerIterator(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
        // Four is the largest fixed count for integer iterators. A longer list, or a single value,
        // has to go through the Object[] form below.
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4}), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * Query to integer iterator
     * @param sqltemp
     * @param params
     * @return DBIterator<Integer>
     */
    public DBIterator<Integer> queryForIntegerIterator(SQLTemplate sqltemp, Object[] params) {
        // The caller's array is passed on as it is. A lone value that is not already an array does
        // not compile against this method and must be wrapped, e.g. new Object[]{42}.
        return queryIterator(getParamHandler(sqltemp, params), INTEGER_OBJECT_ROWMAPPER);
    }

    /**
     * Query the first service-object, the dynamic mode
     * @param sql
     * @return ServiceData
     */
    public ServiceData queryForServiceDataDynamic(String sql) {
        // The dynamic mode takes no parameter values at all. The handler comes from
        // getDynamicParamHandler and the SQL text alone.
        return queryOne(getDynamicParamHandler(sql), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql) {
        // This is the no-parameter form. Only the SQL text reaches getParamHandler, unlike the
        // dynamic form above, which uses getDynamicParamHandler.
        return queryOne(getParamHandler(sql), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, String param1) {
        // Single values have one overload per type (String, Integer, Long, JaDate, JaTime,
        // JaDateTime, EnumValue, Double) and there is no single Object form. A lone value of any
        // other type, such as Boolean, must go through the Object[] overload. A bare null literal
        // is ambiguous among these overloads and does not compile, so cast it to the intended
        // type. A cast null is still bound as a one-element array holding null.
        return queryOne(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, Integer param1) {
        // An int argument boxes to Integer and resolves here. It is not widened to Long or Double
        // first.
        return queryOne(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, Long param1) {
        // A long argument boxes to Long and resolves here, which keeps values beyond the int
        // range, e.g. 3000000000L.
        return queryOne(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, JaDate param1) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, JaTime param1) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, JaDateTime param1) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, EnumValue param1) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, Double param1) {
        // A double argument boxes to Double and resolves here. A float or short does not, because
        // Java never widens a primitive before boxing. Pass such values as double, as Integer, or
        // inside an Object[].
        return queryOne(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @param param2
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, Object param1, Object param2) {   
        // If the two values are an Object[] and an int[], Java picks the (String, Object[], int[])
        // overload instead, because its parameter types are more specific. Such a pair is then
        // treated as values plus types rather than as two values. To bind them as plain values,
        // wrap both in an Object[].
        return queryOne(getParamHandler(sql, new Object[]{param1, param2}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, Object param1, Object param2, Object param3) {
        return queryOne(getParamHandler(sql, new Object[]{param1, param2, param3}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, Object param1, Object param2, Object param3, Object param4) {
        // Four is the largest fixed count. Longer lists must use the Object[] form.
        return queryOne(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param params
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, Object[] params) {
        // Nothing here checks params. An empty array, a null array, or a count that does not match
        // the placeholders in sql all reach getParamHandler as they are.
        return queryOne(getParamHandler(sql, params), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first service-object
     * @param sql
     * @param params
     * @param types
     * @return ServiceData
     */
    public ServiceData queryForServiceData(String sql, Object[] params, int[] types) {
        // This is the overload chosen whenever the second and third arguments are an Object[] and
        // an int[]. Both arrays are handed over together to getParamHandler.
        return queryOne(getParamHandler(sql, params, types), getServiceDataRowMapper(sql));
    }

    /**
     * Query the first object-bean, the dynamic mode
     * @param <T>
     * @param sql
     * @param objcls
     * @return T
     */
    public <T> T queryForBeanDynamic(String sql, Class<T> objcls) {
        // Only the mapper differs from queryForServiceDataDynamic. Rows go through
        // getBeanRowMapper for objcls instead of getServiceDataRowMapper.
        return queryOne(getDynamicParamHandler(sql), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Class<T> objcls) {
        // The target Class always comes last, after any values, and the bean mapper is requested
        // with the same sql the handler gets.
        return queryOne(getParamHandler(sql), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, String param1, Class<T> objcls) {
        // The per-type single-value rules of queryForServiceData apply here too. A bare null for
        // param1 does not compile, and other value types need the Object[] form.
        return queryOne(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Integer param1, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Long param1, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, JaDate param1, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, JaTime param1, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, JaDateTime param1, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, EnumValue param1, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Double param1, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param param1
     * @param param2
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Object param1, Object param2, Class<T> objcls) {
        // Because the Class is the final argument, queryForBean(sql, a, b, X.class) resolves here,
        // never to the three-value form. An Object[] followed by an int[] resolves to the typed
        // overload instead.
        return queryOne(getParamHandler(sql, new Object[]{param1, param2}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Object param1, Object param2, Object param3, Class<T> objcls) {
        return queryOne(getParamHandler(sql, new Object[]{param1, param2, param3}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Object param1, Object param2, Object param3, Object param4, Class<T> objcls) {
        // Four is the largest fixed count. Longer lists must use the Object[] form.
        return queryOne(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param params
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Object[] params, Class<T> objcls) {
        return queryOne(getParamHandler(sql, params), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean
     * @param <T>
     * @param sql
     * @param params
     * @param types
     * @param objcls
     * @return T
     */
    public <T> T queryForBean(String sql, Object[] params, int[] types, Class<T> objcls) {
        // This overload is selected whenever an Object[] and an int[] precede the Class.
        return queryOne(getParamHandler(sql, params, types), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query the first object-bean, the dynamic mode
     * @param sql
     * @param bean
     */
    public void queryToBeanDynamic(String sql, Object bean) {
        // The return value of queryOne is dropped. The only effect visible to the caller is
        // whatever the mapper from getObjectBeanRowMapper writes into bean.
        queryOne(getDynamicParamHandler(sql), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param bean
     */
    public void queryToBean(String sql, Object bean) {
        // The bean parameter is declared as Object, so any argument compiles in that position.
        // Passing a Class here by mistake, as the queryForBean forms expect, still compiles and
        // the Class object is treated as the bean.
        queryOne(getParamHandler(sql), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param bean
     */
    public void queryToBean(String sql, String param1, Object bean) {
        // The per-type single-value rules apply. A bare null for param1 is ambiguous, and other
        // value types need the Object[] form.
        queryOne(getParamHandler(sql, new Object[]{param1}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param bean
     */
    public void queryToBean(String sql, Integer param1, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param bean
     */
    public void queryToBean(String sql, Long param1, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param bean
     */
    public void queryToBean(String sql, JaDate param1, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param bean
     */
    public void queryToBean(String sql, JaTime param1, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param bean
     */
    public void queryToBean(String sql, JaDateTime param1, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param bean
     */
    public void queryToBean(String sql, EnumValue param1, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param bean
     */
    public void queryToBean(String sql, Double param1, Object bean) {
        queryOne(getParamHandler(sql, new Object[]{param1}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param param1
     * @param param2
     * @param bean
     */
    public void queryToBean(String sql, Object param1, Object param2, Object bean) {
        // Argument count alone decides which argument is the bean, since every slot accepts
        // Object. One value too many shifts the last value into the bean position. An Object[]
        // followed by an int[] resolves to the typed overload instead of this one.
        queryOne(getParamHandler(sql, new Object[]{param1, param2}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param bean
     */
    public void queryToBean(String sql, Object param1, Object param2, Object param3, Object bean) {
        // With five arguments after sql, the fifth is always taken as the bean.
        queryOne(getParamHandler(sql, new Object[]{param1, param2, param3}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param bean
     */
    public void queryToBean(String sql, Object param1, Object param2, Object param3, Object param4, Object bean) {
        // With six arguments after sql, the sixth is always taken as the bean. Longer value lists
        // must use the Object[] form.
        queryOne(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param params
     * @param bean
     */
    public void queryToBean(String sql, Object[] params, Object bean) {
        // The bean is still the last argument. Only the values are gathered into params.
        queryOne(getParamHandler(sql, params), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query the first object-bean
     * @param sql
     * @param params
     * @param types
     * @param bean
     */
    public void queryToBean(String sql, Object[] params, int[] types, Object bean) {
        // This overload is selected whenever an Object[] and an int[] precede the bean.
        queryOne(getParamHandler(sql, params, types), getObjectBeanRowMapper(sql, bean));
    }

    /**
     * Query all the service-object-list, the dynamic mode
     * @param sql
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataListDynamic(String sql) {
        // Handler and mapper match queryForServiceDataDynamic. Only queryList in place of queryOne
        // changes the result to every row.
        return queryList(getDynamicParamHandler(sql), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql) {
        return queryList(getParamHandler(sql), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, String param1) {
        // The per-type single-value rules apply. A bare null for param1 does not compile.
        return queryList(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, Integer param1) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, Long param1) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, JaDate param1) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, JaTime param1) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, JaDateTime param1) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, EnumValue param1) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, Double param1) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @param param2
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, Object param1, Object param2) {
        // An Object[] followed by an int[] resolves to the typed overload, not to this two-value
        // form.
        return queryList(getParamHandler(sql, new Object[]{param1, param2}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, Object param1, Object param2, Object param3) {
        return queryList(getParamHandler(sql, new Object[]{param1, param2, param3}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @param param4
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, Object param1, Object param2, Object param3, Object param4) {
        // Four is the largest fixed count. Longer lists must use the Object[] form.
        return queryList(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param params
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, Object[] params) {
        // The caller's array is passed on unchecked and uncopied at this level.
        return queryList(getParamHandler(sql, params), getServiceDataRowMapper(sql));
    }

    /**
     * Query all the service-object-list
     * @param sql
     * @param params
     * @return List<ServiceData>
     */
    public List<ServiceData> queryForServiceDataList(String sql, Object[] params, int[] types) {
        return queryList(getParamHandler(sql, params, types), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator, set the dynamic mode
     * @param sql
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIteratorDynamic(String sql) {
        // Handler and mapper match the other ServiceData queries. Only the result comes back as a
        // DBIterator from queryIterator.
        return queryIterator(getDynamicParamHandler(sql), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql) {
        return queryIterator(getParamHandler(sql), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, String param1) {
        // The per-type single-value rules apply. A bare null for param1 does not compile.
        return queryIterator(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, Integer param1) {
        return queryIterator(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, Long param1) {
        return queryIterator(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, JaDate param1) {
        return queryIterator(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, JaTime param1) {
        return queryIterator(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, JaDateTime param1) {
        return queryIterator(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, EnumValue param1) {
        return queryIterator(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, Double param1) {
        return queryIterator(getParamHandler(sql, new Object[]{param1}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @param param2
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, Object param1, Object param2) {
        // An Object[] followed by an int[] resolves to the typed overload, not to this two-value
        // form.
        return queryIterator(getParamHandler(sql, new Object[]{param1, param2}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, Object param1, Object param2, Object param3) {
        return queryIterator(getParamHandler(sql, new Object[]{param1, param2, param3}), getServiceDataRowMapper(sql));
    }
    
    /**
     * Query to server-object-list iterator
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @param param4
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, Object param1, Object param2, Object param3, Object param4) {
        // Four is the largest fixed count. Longer lists must use the Object[] form.
        return queryIterator(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param params
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, Object[] params) {
        return queryIterator(getParamHandler(sql, params), getServiceDataRowMapper(sql));
    }

    /**
     * Query to server-object-list iterator
     * @param sql
     * @param params
     * @return DBIterator<ServiceData>
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(String sql, Object[] params, int[] types) {
        return queryIterator(getParamHandler(sql, params, types), getServiceDataRowMapper(sql));
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, int first, int max) {
        // Paging does not call getServiceDataRowMapper as the non-paged ServiceData queries do. It
        // hands ServiceData.class to pageForBeanList, so a change to how ServiceData rows are
        // built must cover that path as well. first and max are forwarded unchanged, with no range
        // check here.
        return pageForBeanList(sql, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, String param1, int first, int max) {
        // The typed value is forwarded to the pageForBeanList overload of the same parameter type,
        // so the same per-type resolution applies there.
        return pageForBeanList(sql, param1, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, Integer param1, int first, int max) {
        return pageForBeanList(sql, param1, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, Long param1, int first, int max) {
        return pageForBeanList(sql, param1, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, JaDate param1, int first, int max) {
        return pageForBeanList(sql, param1, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, JaTime param1, int first, int max) {
        return pageForBeanList(sql, param1, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, JaDateTime param1, int first, int max) {
        return pageForBeanList(sql, param1, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, EnumValue param1, int first, int max) {
        return pageForBeanList(sql, param1, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, Double param1, int first, int max) {
        return pageForBeanList(sql, param1, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param param2
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, Object param1, Object param2, int first, int max) {
        // In the forwarded call the Class sits between the values and first/max, matching the
        // pageForBeanList argument order.
        return pageForBeanList(sql, param1, param2, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, Object param1, Object param2, Object param3, int first, int max) {
        return pageForBeanList(sql, param1, param2, param3, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @param param4
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, Object param1, Object param2, Object param3, Object param4, int first, int max) {
        // Four is the largest fixed count for paging. Longer lists must use the Object[] form.
        return pageForBeanList(sql, param1, param2, param3, param4, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param params
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, Object[] params, int first, int max) {
        // The array is forwarded to pageForBeanList as it is.
        return pageForBeanList(sql, params, ServiceData.class, first, max);
    }

    /**
     * Return a page of specified number of service-object data
     * @param sql
     * @param params
     * @param first  The first record that needs to be obtained
     * @param max  The maximum number of records returned
     * @return List<ServiceData>
     */
    public List<ServiceData> pageForServiceDataList(String sql, Object[] params, int[] types, int first, int max) {
        // params and types are forwarded together, in that order, ahead of the Class.
        return pageForBeanList(sql, params, types, ServiceData.class, first, max);
    }

    /**
     * Query all the object-bean-list, the dynamic mode
     * @param <T>
     * @param sql
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanListDynamic(String sql, Class<T> objcls) {
        // Handler and mapper match queryForBeanDynamic. queryList returns every mapped row instead
        // of one.
        return queryList(getDynamicParamHandler(sql), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Class<T> objcls) {
        return queryList(getParamHandler(sql), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, String param1, Class<T> objcls) {
        // The per-type single-value rules apply. A bare null for param1 does not compile.
        return queryList(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Integer param1, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Long param1, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, JaDate param1, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, JaTime param1, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, JaDateTime param1, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, EnumValue param1, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Double param1, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param param2
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Object param1, Object param2, Class<T> objcls) {
        // Because the Class is last, queryForBeanList(sql, a, b, X.class) resolves here. An
        // Object[] followed by an int[] resolves to the typed overload instead.
        return queryList(getParamHandler(sql, new Object[]{param1, param2}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Object param1, Object param2, Object param3, Class<T> objcls) {
        return queryList(getParamHandler(sql, new Object[]{param1, param2, param3}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param param1
     * @param param2
     * @param param3
     * @param param4
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Object param1, Object param2, Object param3, Object param4, Class<T> objcls) {
        // Four is the largest fixed count. Longer lists must use the Object[] form.
        return queryList(getParamHandler(sql, new Object[]{param1, param2, param3, param4}), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param params
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Object[] params, Class<T> objcls) {
        return queryList(getParamHandler(sql, params), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query all the object-bean-list
     * @param <T>
     * @param sql
     * @param params
     * @param objcls
     * @return List<T>
     */
    public <T> List<T> queryForBeanList(String sql, Object[] params, int[] types, Class<T> objcls) {
        return queryList(getParamHandler(sql, params, types), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query to object-bean iterator, set the dynamic mode
     * @param <T>
     * @param sql
     * @param objcls
     * @return DBIterator<T>
     */
    public <T> DBIterator<T> queryForBeanIteratorDynamic(String sql, Class<T> objcls) {
        // Handler and mapper match queryForBeanDynamic. queryIterator returns a DBIterator in
        // place of a single object.
        return queryIterator(getDynamicParamHandler(sql), getBeanRowMapper(sql, objcls));
    }

    /**
     * Query to object-bean iterator
     * @param <T>
     * @param sql
     * @param objcls
     * @return DBIterator<T>
     */
    public <T> DBIterator<T> queryForBeanIterator(String sql, Class<T> objcls) {
        // There is no parameter array in this form. Only the SQL text reaches getParamHandler.
        return queryIterator(getParamHandler(sql), getBeanRowMapper(sql, objcls));
    }

}
