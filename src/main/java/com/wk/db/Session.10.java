package com.wk.db;
import com.wk.sdo.ServiceData;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import java.util.List;

/**
 * Thin facade over query, iterate and page calls. Every public method pairs a parameter handler
 * built from the template and arguments with a row mapper for the result type. A bare null
 * argument does not compile against most of these names, because several reference-typed overloads
 * apply equally. Cast it to the intended parameter type.
 */
public final class Session implements DBTransactionCallback{

    /**
     * In this list family only JaTime, JaDateTime, EnumValue and Double get a single-value
     * overload that wraps the value as a one-element positional array. A String, Integer, Long or
     * JaDate passed here resolves to the Object overload below and reaches getParamHandler as-is,
     * unwrapped. The iterator family does have those four typed overloads.
     */
    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final JaTime param) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final JaDateTime param) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final EnumValue param) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final Double param) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    /**
     * Chosen for any argument whose static type has no closer overload. The argument is passed
     * through whole rather than wrapped in an array, so it goes down the same path a bean does.
     */
    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final Object bean) {
        return queryList(getParamHandler(sqltemp, bean), getServiceDataRowMapper(sqltemp));
    }

    /**
     * The fixed-arity forms stop at four values. For more, build an Object[] and use the array
     * overload.
     */
    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final Object param1, final Object param2) {
        return queryList(getParamHandler(sqltemp, new Object[]{param1, param2}), getServiceDataRowMapper(sqltemp));
    }

    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3) {
        return queryList(getParamHandler(sqltemp, new Object[]{param1, param2, param3}), getServiceDataRowMapper(sqltemp));
    }

    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Object param4) {
        return queryList(getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4}), getServiceDataRowMapper(sqltemp));
    }

    /**
     * Any reference array such as String[] lands here, because arrays are covariant with Object[].
     * A primitive array such as int[] is not an Object[], so it falls to the Object overload
     * instead.
     */
    public List<ServiceData> queryForServiceDataList(final SQLTemplate sqltemp, final Object[] params) {
        return queryList(getParamHandler(sqltemp, params), getServiceDataRowMapper(sqltemp));
    }


    /**
     * The dynamic variants take only the template, or the template plus one bean. They use
     * getDynamicParamHandler instead of getParamHandler. The row mapping is the same as in the
     * non-dynamic iterator forms.
     */
    public DBIterator<ServiceData> queryForServiceDataIteratorDynamic(final SQLTemplate sqltemp) {
        return queryIterator(getDynamicParamHandler(sqltemp), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIteratorDynamic(final SQLTemplate sqltemp, Object bean) {
        return queryIterator(getDynamicParamHandler(sqltemp, bean), getServiceDataRowMapper(sqltemp));
    }


    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp) {
        return queryIterator(getParamHandler(sqltemp), getServiceDataRowMapper(sqltemp));
    }

    /**
     * A ServiceData argument picks this overload over the Object one because it is the more
     * specific type. Its static type stays ServiceData when passed on to getParamHandler.
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp, ServiceData cond) {
        return queryIterator(getParamHandler(sqltemp, cond), getServiceDataRowMapper(sqltemp));
    }

    /**
     * The single-value overloads below wrap their value as Object[]{param}. Without them, a String
     * or a number would resolve to the Object bean overload and would not be bound positionally.
     */
    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final String param) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final Integer param) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final Long param) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final JaDate param) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final JaTime param) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final JaDateTime param) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final EnumValue param) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final Double param) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final Object bean) {
        return queryIterator(getParamHandler(sqltemp, bean), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final Object param1,final Object param2) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final Object param1,final Object param2,final Object param3) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2, param3}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final Object param1,final Object param2,final Object param3,final Object param4) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4}), getServiceDataRowMapper(sqltemp));
    }

    public DBIterator<ServiceData> queryForServiceDataIterator(final SQLTemplate sqltemp,final Object[] params) {
        return queryIterator(getParamHandler(sqltemp, params), getServiceDataRowMapper(sqltemp));
    }

    /**
     * Paged ServiceData results go through pageForBeanList with ServiceData.class. They are
     * therefore mapped by the paged bean row mapper, not by getServiceDataRowMapper as the query
     * and iterator forms are.
     */
    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final int offset, final int limit) {
        return pageForBeanList(sqltemp, ServiceData.class, offset, limit);
    }

    /**
     * Each paged overload forwards its argument with its static type unchanged. Overload
     * resolution on pageForBeanList therefore picks the matching typed variant there.
     */
    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final ServiceData cond, final int offset, final int limit) {
        return pageForBeanList(sqltemp, cond, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final String param, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final Integer param, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final Long param, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final JaDate param, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final JaTime param, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final JaDateTime param, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final EnumValue param, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final Double param, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final Object bean, final int offset, final int limit) {
        return pageForBeanList(sqltemp, bean, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final Object param1, final Object param2, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param1, param2, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param1, param2, param3, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Object param4, final int offset, final int limit) {
        return pageForBeanList(sqltemp, param1, param2, param3, param4, ServiceData.class, offset, limit);
    }

    public List<ServiceData> pageForServiceDataList(final SQLTemplate sqltemp, final Object[] params, final int offset, final int limit) {
        return pageForBeanList(sqltemp, params, ServiceData.class, offset, limit);
    }




    /**
     * Lists are built with queryList. The iterator methods further down use queryIterator with the
     * same handlers and mappers.
     */
    public <T> List<T> queryForBeanListDynamic(final SQLTemplate sqltemp, final Class<T> objcls) {
        return queryList(getDynamicParamHandler(sqltemp), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanListDynamic(final SQLTemplate sqltemp, Object bean, final Class<T> objcls) {
        return queryList(getDynamicParamHandler(sqltemp, bean), getBeanRowMapper(sqltemp, objcls));
    }



    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final ServiceData cond, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, cond), getBeanRowMapper(sqltemp, objcls));
    }

    /**
     * The row class comes from bean.getClass(), the runtime class. A subclass instance makes rows
     * map into that subclass. A null bean throws NullPointerException here before any query runs.
     * The cast is unchecked: getClass() yields Class<? extends T>, and the mapper expects
     * Class<T>.
     */
    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final T bean) {
        return queryList(getParamHandler(sqltemp, bean), getBeanRowMapper(sqltemp, (Class<T>) bean.getClass()));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final String param, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Integer param, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Long param, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final JaDate param, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final JaTime param, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final JaDateTime param, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final EnumValue param, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Double param, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    /**
     * Same binding as the single-bean form above, but rows map into objcls rather than the bean's
     * own class. This lets the condition object and the result type differ.
     */
    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Object bean, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, bean), getBeanRowMapper(sqltemp, objcls));
    }

    /**
     * Overloads taking an explicit objcls keep that Class last. Each value before it becomes one
     * element of the positional array, in argument order.
     */
    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param1, param2}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param1, param2, param3}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Object param4, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> List<T> queryForBeanList(final SQLTemplate sqltemp, final Object[] params, final Class<T> objcls) {
        return queryList(getParamHandler(sqltemp, params), getBeanRowMapper(sqltemp, objcls));
    }


    public <T> DBIterator<T> queryForBeanIteratorDynamic(final SQLTemplate sqltemp, final Class<T> objcls) {
        return queryIterator(getDynamicParamHandler(sqltemp), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIteratorDynamic(final SQLTemplate sqltemp, Object bean, final Class<T> objcls) {
        return queryIterator(getDynamicParamHandler(sqltemp, bean), getBeanRowMapper(sqltemp, objcls));
    }


    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final ServiceData cond, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, cond), getBeanRowMapper(sqltemp, objcls));
    }

    /**
     * Same rule as the list form. The element type is taken from the bean's runtime class, and a
     * null bean fails on getClass().
     */
    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final T bean) {
        return queryIterator(getParamHandler(sqltemp, bean), getBeanRowMapper(sqltemp, (Class<T>) bean.getClass()));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final String param, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Integer param, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Long param, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final JaDate param, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final JaTime param, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final JaDateTime param, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final EnumValue param, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Double param, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Object bean, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, bean), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Object param1, final Object param2, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2, param3}), getBeanRowMapper(sqltemp, objcls));
    }

    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Object param1, final Object param2, final Object param3, final Object param4, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4}), getBeanRowMapper(sqltemp, objcls));
    }

    /**
     * An array argument is handed over as the whole positional list, not as one element. A
     * single-element array and the single-value overloads therefore bind the same way.
     */
    public <T> DBIterator<T> queryForBeanIterator(final SQLTemplate sqltemp, final Object[] params, final Class<T> objcls) {
        return queryIterator(getParamHandler(sqltemp, params), getBeanRowMapper(sqltemp, objcls));
    }



    /**
     * Binds an explicit empty positional array rather than calling getParamHandler(sqltemp) as the
     * non-paged forms do. The template is therefore run with no parameters. The same offset and
     * limit go to both the handler and the row mapper, for example 20 and 10 to each. Keep the two
     * in step when editing.
     */
    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final Class<T> objcls, final int offset, final int limit) {
        return pageForBeanList(getParamHandler(sqltemp, new Object[0], offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final ServiceData cond, final Class<T> objcls, final int offset, final int limit) {
        // A ServiceData condition keeps its static type here, so the ServiceData variant of the
        // paged handler is used rather than the Object one.
        return pageForBeanList(getParamHandler(sqltemp, cond, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

    /**
     * A Class argument also fits this generic signature, but the Class<T> overload above is more
     * specific and wins. Only non-Class values reach this form. As in the query forms, the row
     * class is the runtime class of the bean, and a null bean throws before paging.
     */
    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final T bean, final int offset, final int limit) {
        return pageForBeanList(getParamHandler(sqltemp, bean, offset, limit), getPageBeanRowMapper(sqltemp, (Class<T>) bean.getClass(), offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final String param, final Class<T> objcls, final int offset, final int limit) {
        // The value is wrapped as a one-element positional array, exactly as in the non-paged
        // forms. Offset and limit are added separately, never as extra positional values.
        return pageForBeanList(getParamHandler(sqltemp, new Object[]{param}, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final Integer param, final Class<T> objcls, final int offset, final int limit) {
        return pageForBeanList(getParamHandler(sqltemp, new Object[]{param}, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final Long param, final Class<T> objcls, final int offset, final int limit) {
        return pageForBeanList(getParamHandler(sqltemp, new Object[]{param}, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final JaDate param, final Class<T> objcls, final int offset, final int limit) {
        return pageForBeanList(getParamHandler(sqltemp, new Object[]{param}, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final JaTime param, final Class<T> objcls, final int offset, final int limit) {
        return pageForBeanList(getParamHandler(sqltemp, new Object[]{param}, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final JaDateTime param, final Class<T> objcls, final int offset, final int limit) {
        return pageForBeanList(getParamHandler(sqltemp, new Object[]{param}, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

    public <T> List<T> pageForBeanList(final SQLTemplate sqltemp, final EnumValue param, final Class<T> objcls, final int offset, final int limit) {
        return pageForBeanList(getParamHandler(sqltemp, new Object[]{param}, offset, limit), getPageBeanRowMapper(sqltemp, objcls, offset, limit));
    }

}
