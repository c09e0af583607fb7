package com.wk.db;
import com.wk.db.util.SQLUtil;
import com.wk.sdo.ServiceData;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

/**
 * Public query helpers that build a parameter handler and hand it to a shared query method,
 * returning an Integer, long, Long, int count, String or double result.
 */
public final class Session implements DBTransactionCallback{

    /**
     * 查询一个整数，根据提供的查询模板.
     *
     * @param sqltemp SQLTemplate SQL模板
     * @return Integer 查询结果
     */

    public Integer queryForInteger(SQLTemplate sqltemp, EnumValue param)
    {
        // The single value is wrapped in a one-element array so it reaches getParamHandler as one
        // positional parameter, the same shape as the Object[] overload.
        return queryOneInteger(getParamHandler(sqltemp,
                                               new Object[]{ param }));
    }

    public Integer queryForInteger(SQLTemplate sqltemp, Double param)
    {
        return queryOneInteger(getParamHandler(sqltemp,
                                               new Object[]{ param }));
    }

    /**
     * An argument whose static type is Object, or that matches no more specific overload, lands
     * here. It is passed to getParamHandler as it is, not inside a one-element array as the typed
     * overloads do. So the same value can reach the handler in two shapes depending on its
     * declared type at the call site.
     */
    public Integer queryForInteger(SQLTemplate sqltemp, Object param)
    {
        return queryOneInteger(getParamHandler(sqltemp, param));
    }

    public Integer queryForInteger(SQLTemplate sqltemp, Object param1, Object param2)
    {
        return queryOneInteger(getParamHandler(sqltemp,
                                               new Object[]{
                param1, param2}));
    }

    public Integer queryForInteger(SQLTemplate sqltemp, Object param1, Object param2, Object param3)
    {
        return queryOneInteger(getParamHandler(sqltemp,
                                               new Object[]{
                param1, param2, param3}));
    }

    public Integer queryForInteger(SQLTemplate sqltemp, Object param1, Object param2, Object param3,
                                   Object param4)
    {
        return queryOneInteger(getParamHandler(sqltemp,
                                               new Object[]{
                param1, param2, param3, param4}));
    }

    /**
     * An Object[] argument picks this overload over the Object one, because Object[] is the more
     * specific type, and is passed on unchanged. A one-element array here and the single-value
     * typed overloads therefore reach the handler in the same shape.
     */
    public Integer queryForInteger(SQLTemplate sqltemp, Object[] params)
    {
        return queryOneInteger(getParamHandler(sqltemp, params));
    }

    /**
     * 查询一个长整型数据.
     *
     * @param sql 查询语句
     * @return long 查询结果
     */

    public long queryForLongDynamic(String sql)
    {
        // The dynamic path goes through getDynamicParamHandler instead of getParamHandler. Apart
        // from that choice, the call matches queryForLong(String).
        return queryOneLong(getDynamicParamHandler(sql));
    }

    /**
     * No parameters are supplied, so the SQL must carry no placeholders for getParamHandler to
     * fill.
     */
    public long queryForLong(String sql)
    {
        return queryOneLong(getParamHandler(sql));
    }

    /**
     * As with the template overloads, passing a bare null literal here is ambiguous at compile
     * time, so cast it to the intended type.
     */
    public long queryForLong(String sql, String param)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{ param }));
    }

    public long queryForLong(String sql, Integer param)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{ param }));
    }

    public long queryForLong(String sql, Long param)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{ param }));
    }

    public long queryForLong(String sql, JaDate param)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{ param }));
    }

    public long queryForLong(String sql, JaTime param)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{ param }));
    }

    public long queryForLong(String sql, JaDateTime param)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{ param }));
    }

    public long queryForLong(String sql, EnumValue param)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{ param }));
    }

    public long queryForLong(String sql, Double param)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{ param }));
    }

    public long queryForLong(String sql, Object param1, Object param2)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{
                                            param1, param2}));
    }

    public long queryForLong(String sql, Object param1, Object param2, Object param3)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{
                                            param1, param2, param3}));
    }

    /**
     * Arguments go into the array in declared order: param1 first, param4 last. More than four
     * values need the Object[] overload.
     */
    public long queryForLong(String sql, Object param1, Object param2, Object param3,
                             Object param4)
    {
        return queryOneLong(getParamHandler(sql,
                                            new Object[]{
                                            param1, param2, param3, param4}));
    }

    public long queryForLong(String sql, Object[] params)
    {
        return queryOneLong(getParamHandler(sql, params));
    }

    /**
     * params and types are handed on together unchanged, so whatever pairing getParamHandler
     * expects between the two arrays must already hold at the call site.
     */
    public long queryForLong(String sql, Object[] params, int[] types)
    {
        return queryOneLong(getParamHandler(sql, params, types));
    }

    /**
     *根据提供的查询模板查询一个长整型数据.
     *
     * @param sqltemp SQLTemplate SQL模板
     * @return long 查询结果
     */

    public long queryForLong(SQLTemplate sqltemp)
    {
        // With no parameters, the template must need none to be filled.
        return queryOneLong(getParamHandler(sqltemp));
    }

    public long queryForLongDynamic(SQLTemplate sqltemp)
    {
        return queryOneLong(getDynamicParamHandler(sqltemp));
    }

    /**
     * The param is handed to getDynamicParamHandler as it is, with no array wrapping, so it is
     * passed in the same shape as the non-dynamic queryForLong(SQLTemplate, Object).
     */
    public long queryForLongDynamic(SQLTemplate sqltemp, Object param)
    {
        return queryOneLong(getDynamicParamHandler(sqltemp, param));
    }

    /**
     * The ServiceData is passed whole rather than wrapped in an array, so getParamHandler receives
     * the ServiceData object itself.
     */
    public long queryForLong(SQLTemplate sqltemp, ServiceData param)
    {
        return queryOneLong(getParamHandler(sqltemp, param));
    }

    /**
     * A bare null literal as the single argument does not compile, because String, Integer, Long,
     * the date and time types, EnumValue, Double and Object[] all accept it and none is most
     * specific. Cast the null to pick an overload.
     */
    public long queryForLong(SQLTemplate sqltemp, String param)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{ param }));
    }

    public long queryForLong(SQLTemplate sqltemp, Integer param)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{ param }));
    }

    public long queryForLong(SQLTemplate sqltemp, Long param)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{ param }));
    }

    public long queryForLong(SQLTemplate sqltemp, JaDate param)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{ param }));
    }

    public long queryForLong(SQLTemplate sqltemp, JaTime param)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{ param }));
    }

    public long queryForLong(SQLTemplate sqltemp, JaDateTime param)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{ param }));
    }

    public long queryForLong(SQLTemplate sqltemp, EnumValue param)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{ param }));
    }

    public long queryForLong(SQLTemplate sqltemp, Double param)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{ param }));
    }

    /**
     * A single argument declared as Object resolves here and is passed on unwrapped, while the
     * same value declared as String, Integer, Long, JaDate, JaTime, JaDateTime, EnumValue or
     * Double takes its typed overload and is wrapped in an array.
     */
    public long queryForLong(SQLTemplate sqltemp, Object param)
    {
        return queryOneLong(getParamHandler(sqltemp, param));
    }

    public long queryForLong(SQLTemplate sqltemp, Object param1, Object param2)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{
                                            param1, param2}));
    }

    public long queryForLong(SQLTemplate sqltemp, Object param1, Object param2, Object param3)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{
                                            param1, param2, param3}));
    }

    public long queryForLong(SQLTemplate sqltemp, Object param1, Object param2, Object param3,
                             Object param4)
    {
        return queryOneLong(getParamHandler(sqltemp,
                                            new Object[]{
                                            param1, param2, param3, param4}));
    }

    public long queryForLong(SQLTemplate sqltemp, Object[] params)
    {
        return queryOneLong(getParamHandler(sqltemp, params));
    }
    /**
     * 查询一个长整型数据.
     *
     * @param sql 查询语句
     * @return Long 查询结果
     */

    public Long queryForLongObjectDynamic(String sql)
    {
        return queryOneLongObject(getDynamicParamHandler(sql));
    }

    /**
     * The Long variants exist beside the long ones because a primitive long cannot be null.
     * Callers that must tell an absent result apart from a number should use these.
     */
    public Long queryForLongObject(String sql)
    {
        return queryOneLongObject(getParamHandler(sql));
    }

    public Long queryForLongObject(String sql, String param)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(String sql, Integer param)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(String sql, Long param)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(String sql, JaDate param)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(String sql, JaTime param)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(String sql, JaDateTime param)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(String sql, EnumValue param)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(String sql, Double param)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(String sql, Object param1, Object param2)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param1, param2}));
    }

    public Long queryForLongObject(String sql, Object param1, Object param2, Object param3)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param1, param2, param3}));
    }

    public Long queryForLongObject(String sql, Object param1, Object param2, Object param3,
                                   Object param4)
    {
        return queryOneLongObject(getParamHandler(sql,
                                                  new Object[]{
                                                  param1, param2, param3, param4}));
    }

    public Long queryForLongObject(String sql, Object[] params)
    {
        return queryOneLongObject(getParamHandler(sql, params));
    }

    /**
     * Same pairing of values and types as the long variant. Only the return type differs, because
     * queryOneLongObject returns a Long.
     */
    public Long queryForLongObject(String sql, Object[] param, int[] types)
    {
        return queryOneLongObject(getParamHandler(sql, param, types));
    }


    /**
     *根据提供的查询模板查询一个长整型数据.
     *
     * @param sqltemp SQLTemplate SQL模板
     * @return Long 查询结果
     */

    public Long queryForLongObject(SQLTemplate sqltemp)
    {
        return queryOneLongObject(getParamHandler(sqltemp));
    }

    public Long queryForLongObjectDynamic(SQLTemplate sqltemp)
    {
        return queryOneLongObject(getDynamicParamHandler(sqltemp));
    }

    public Long queryForLongObjectDynamic(SQLTemplate sqltemp, Object param)
    {
        return queryOneLongObject(getDynamicParamHandler(sqltemp, param));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, ServiceData param)
    {
        return queryOneLongObject(getParamHandler(sqltemp, param));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, String param)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, Integer param)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, Long param)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, JaDate param)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, JaTime param)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, JaDateTime param)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, EnumValue param)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, Double param)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, Object param)
    {
        return queryOneLongObject(getParamHandler(sqltemp, param));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, Object param1, Object param2)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param1, param2}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, Object param1, Object param2, Object param3)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param1, param2, param3}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, Object param1, Object param2, Object param3,
                                   Object param4)
    {
        return queryOneLongObject(getParamHandler(sqltemp,
                                                  new Object[]{
                                                  param1, param2, param3, param4}));
    }

    public Long queryForLongObject(SQLTemplate sqltemp, Object[] params)
    {
        return queryOneLongObject(getParamHandler(sqltemp, params));
    }
    /**
     * 查询一个整数，表示查询sql语句表示的记录的数目.
     *
     * @param sql 查询语句
     * @return int 查询结果
     */

    public int queryForCountDynamic(String sql)
    {
        // The SQL is converted to its count form before the dynamic handler is built, and only the
        // converted text is handed on. The non-dynamic queryForCount(String) leaves this step to
        // getCountParamHandler instead. Reordering these two lines would query with the original
        // SQL.
        sql = SQLUtil.getCountSql(sql);
        return queryOneInt(getDynamicParamHandler(sql));
    }

    /**
     * The count is read as an int through queryOneInt, unlike queryForLong, which returns a long.
     */
    public int queryForCount(String sql)
    {
        return queryOneInt(getCountParamHandler(sql));
    }

    public int queryForCount(String sql, String param)
    {
        // Counting goes through getCountParamHandler, not getParamHandler. Apart from that, the
        // parameter wrapping matches queryForLong(String, String).
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{ param }));
    }

    public int queryForCount(String sql, Integer param)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{ param }));
    }

    public int queryForCount(String sql, Long param)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{ param }));
    }

    public int queryForCount(String sql, JaDate param)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{ param }));
    }

    public int queryForCount(String sql, JaTime param)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{ param }));
    }

    public int queryForCount(String sql, JaDateTime param)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{ param }));
    }

    public int queryForCount(String sql, EnumValue param)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{ param }));
    }

    public int queryForCount(String sql, Double param)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{ param }));
    }

    public int queryForCount(String sql, Object param1, Object param2)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{
                                                param1, param2}));
    }

    public int queryForCount(String sql, Object param1, Object param2, Object param3)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{
                                                param1, param2, param3}));
    }

    public int queryForCount(String sql, Object param1, Object param2, Object param3,
                             Object param4)
    {
        return queryOneInt(getCountParamHandler(sql,
                                                new Object[]{
                                                param1, param2, param3, param4}));
    }

    public int queryForCount(String sql, Object[] params)
    {
        return queryOneInt(getCountParamHandler(sql, params));
    }

    /**
     * 查询一个整数，表示查询SQL模板表示的记录的数目.
     *
     * @param sqltemp SQLTemplate SQL模板
     * @return int 查询结果
     */


    public int queryForCount(SQLTemplate sqltemp)
    {
        // The template goes to getCountParamHandler with no parameters, so it must need none to be
        // filled.
        return queryOneInt(getCountParamHandler(sqltemp));
    }

    /**
     * Unlike queryForLongDynamic(SQLTemplate), this does not pass the template to
     * getDynamicParamHandler; it passes the count SQL string derived from it.
     */
    public int queryForCountDynamic(SQLTemplate sqltemp)
    {
        // The template is turned into count SQL here and then treated as a plain string, so this
        // uses the String form of getDynamicParamHandler, not the SQLTemplate form that the other
        // dynamic template methods use.
        String sql = sqltemp.getCountSql();
        return queryOneInt(getDynamicParamHandler(sql));
    }

    public int queryForCountDynamic(SQLTemplate sqltemp, Object param)
    {
        // The param is used only to produce the count SQL text and is not passed to the handler
        // afterwards, so the statement that runs is whatever getCountSql(param) returned. Anything
        // that should reach the database must already be in that text.
        String sql = sqltemp.getCountSql(param);
        return queryOneInt(getDynamicParamHandler(sql));
    }

    public int queryForCount(SQLTemplate sqltemp, ServiceData param)
    {
        // The ServiceData goes to getCountParamHandler whole, matching queryForLong(SQLTemplate,
        // ServiceData).
        return queryOneInt(getCountParamHandler(sqltemp, param));
    }

    public int queryForCount(SQLTemplate sqltemp, String param)
    {
        // The local array is the same one-element wrapping the other groups build inline. It is
        // bound to a name here only for readability.
        Object args[] = { param };
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, Integer param)
    {
        Object args[] = { param };
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, Long param)
    {
        Object args[] = { param };
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, JaDate param)
    {
        Object args[] = { param };
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, JaTime param)
    {
        Object args[] = { param };
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, JaDateTime param)
    {
        Object args[] = { param };
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, EnumValue param)
    {
        Object args[] = { param };
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, Double param)
    {
        Object args[] = { param };
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    /**
     * Like queryForLong(SQLTemplate, Object), the value is passed to getCountParamHandler
     * unwrapped, not inside a one-element array.
     */
    public int queryForCount(SQLTemplate sqltemp, Object param)
    {
        return queryOneInt(getCountParamHandler(sqltemp, param));
    }

    public int queryForCount(SQLTemplate sqltemp, Object param1, Object param2)
    {
        Object args[] = {
            param1, param2};
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, Object param1, Object param2, Object param3)
    {
        Object args[] = {
            param1, param2, param3};
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, Object param1, Object param2, Object param3,
                             Object param4)
    {
        Object args[] = {
            param1, param2, param3, param4};
        return queryOneInt(getCountParamHandler(sqltemp, args));
    }

    public int queryForCount(SQLTemplate sqltemp, Object[] params)
    {
        return queryOneInt(getCountParamHandler(sqltemp, params));
    }

    /**
     * 查询一个字符串.
     *
     * @param sql 查询语句
     * @return String 查询结果
     */

    public String queryForStringDynamic(String sql)
    {
        return queryOneString(getDynamicParamHandler(sql));
    }

    public String queryForString(String sql)
    {
        return queryOneString(getParamHandler(sql));
    }

    public String queryForString(String sql, String param)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public String queryForString(String sql, Integer param)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public String queryForString(String sql, Long param)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public String queryForString(String sql, JaDate param)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public String queryForString(String sql, JaTime param)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public String queryForString(String sql, JaDateTime param)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public String queryForString(String sql, EnumValue param)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{
                                              param}));
    }

    public String queryForString(String sql, Double param)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{
                                              param}));
    }

    public String queryForString(String sql, Object param1, Object param2)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{
                                              param1, param2}));
    }

    public String queryForString(String sql, Object param1, Object param2, Object param3)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{
                                              param1, param2, param3}));
    }

    public String queryForString(String sql, Object param1, Object param2, Object param3,
                                 Object param4)
    {
        return queryOneString(getParamHandler(sql,
                                              new Object[]{
                                              param1, param2, param3, param4}));
    }

    public String queryForString(String sql, Object[] params)
    {
        return queryOneString(getParamHandler(sql, params));
    }

    /**
     * The types array rides alongside params unchanged, as in queryForLong(String, Object[],
     * int[]).
     */
    public String queryForString(String sql, Object[] params, int types[])
    {
        return queryOneString(getParamHandler(sql, params, types));
    }

    /**
     * 查询一个字符串，根据提供的查询模板.
     *
     * @param sqltemp SQLTemplate SQL模板
     * @return String 查询结果
     */

    public String queryForString(SQLTemplate sqltemp)
    {
        // With no parameters, the template must need none to be filled.
        return queryOneString(getParamHandler(sqltemp));
    }

    public String queryForStringDynamic(SQLTemplate sqltemp)
    {
        return queryOneString(getDynamicParamHandler(sqltemp));
    }

    /**
     * The param goes to getDynamicParamHandler with the template and is not wrapped in an array.
     */
    public String queryForStringDynamic(SQLTemplate sqltemp, Object param)
    {
        return queryOneString(getDynamicParamHandler(sqltemp, param));
    }

    /**
     * The ServiceData is passed whole to getParamHandler, as in the long and count groups.
     */
    public String queryForString(SQLTemplate sqltemp, ServiceData param)
    {
        return queryOneString(getParamHandler(sqltemp, param));
    }

    public String queryForString(SQLTemplate sqltemp, String param)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{ param }));
    }

    public String queryForString(SQLTemplate sqltemp, Integer param)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{ param }));
    }

    public String queryForString(SQLTemplate sqltemp, Long param)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{ param }));
    }

    public String queryForString(SQLTemplate sqltemp, JaDate param)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{ param }));
    }

    public String queryForString(SQLTemplate sqltemp, JaTime param)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{ param }));
    }

    public String queryForString(SQLTemplate sqltemp, JaDateTime param)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{ param }));
    }

    public String queryForString(SQLTemplate sqltemp, EnumValue param)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{
                                              param}));
    }

    public String queryForString(SQLTemplate sqltemp, Double param)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{ param }));
    }

    /**
     * A value declared as Object arrives here unwrapped, while the typed single-value overloads
     * above wrap it in a one-element array first.
     */
    public String queryForString(SQLTemplate sqltemp, Object param)
    {
        return queryOneString(getParamHandler(sqltemp, param));
    }

    public String queryForString(SQLTemplate sqltemp, Object param1, Object param2)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{
                                              param1, param2}));
    }

    public String queryForString(SQLTemplate sqltemp, Object param1, Object param2, Object param3)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{
                                              param1, param2, param3}));
    }

    public String queryForString(SQLTemplate sqltemp, Object param1, Object param2, Object param3,
                                 Object param4)
    {
        return queryOneString(getParamHandler(sqltemp,
                                              new Object[]{
                                              param1, param2, param3, param4}));
    }

    public String queryForString(SQLTemplate sqltemp, Object[] params)
    {
        return queryOneString(getParamHandler(sqltemp, params));
    }

    /**
     * 查询一个双精度浮点型数据.
     *
     * @param sql 查询语句
     * @return double 查询结果
     */

    public double queryForDoubleDynamic(String sql)
    {
        // Uses the dynamic handler on the raw SQL string, in the same way as
        // queryForLongDynamic(String).
        return queryOneDouble(getDynamicParamHandler(sql));
    }

    /**
     * The result comes back as a primitive double, so it cannot be null.
     */
    public double queryForDouble(String sql)
    {
        return queryOneDouble(getParamHandler(sql));
    }

    /**
     * The String is wrapped in a one-element array so it is bound as a single positional value.
     */
    public double queryForDouble(String sql, String param)
    {
        return queryOneDouble(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public double queryForDouble(String sql, Integer param)
    {
        return queryOneDouble(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public double queryForDouble(String sql, Long param)
    {
        return queryOneDouble(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public double queryForDouble(String sql, JaDate param)
    {
        return queryOneDouble(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public double queryForDouble(String sql, JaTime param)
    {
        return queryOneDouble(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public double queryForDouble(String sql, JaDateTime param)
    {
        return queryOneDouble(getParamHandler(sql,
                                              new Object[]{ param }));
    }

    public double queryForDouble(String sql, EnumValue param)
    {
        // The EnumValue is wrapped like the other single typed values, so it reaches the handler
        // in the same shape as a one-element Object[].
        return queryOneDouble(getParamHandler(sql,
                                              new Object[]{
                                              param}));
    }
  
}
