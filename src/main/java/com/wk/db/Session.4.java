package com.wk.db;

import com.wk.db.dao.DateTimeObjectRowMapper;
import com.wk.db.dao.DoubleObjectRowMapper;
import com.wk.db.dao.IntegerObjectRowMapper;
import com.wk.db.dao.LongObjectRowMapper;
import com.wk.db.dao.ParamHandler;
import com.wk.db.dao.SimpleObjectRowMapper;
import com.wk.db.dao.StringObjectRowMapper;
import com.wk.sdo.ServiceData;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import java.util.List;

/**
 * Every public query builds a ParamHandler from the SQL or template and its arguments. It then
 * hands that handler, with one of the shared mappers, to queryOne, queryList or queryIterator. The
 * overloads differ only in how they pack the arguments.
 */
public final class Session implements DBTransactionCallback 
{
	/**
	 * These mappers are static and final, so one instance serves every call on every Session. They
	 * must keep no state between rows or between queries.
	 */
	private static final SimpleObjectRowMapper SIMPLE_OBJECT_ROWMAPPER  = new SimpleObjectRowMapper();
	private static final DateTimeObjectRowMapper DATETIME_OBJECT_ROWMAPPER = new DateTimeObjectRowMapper();
	private static final StringObjectRowMapper STRING_OBJECT_ROWMAPPER = new StringObjectRowMapper();
	private static final LongObjectRowMapper LONG_OBJECT_ROWMAPPER = new LongObjectRowMapper();
	private static final DoubleObjectRowMapper DOUBLE_OBJECT_ROWMAPPER = new DoubleObjectRowMapper();
	private static final IntegerObjectRowMapper INTEGER_OBJECT_ROWMAPPER = new IntegerObjectRowMapper();

	public JaDateTime queryForDateTimeDynamic(SQLTemplate sqltemp)
	{
		return queryOneJaDateTime(getDynamicParamHandler(sqltemp));
	}

	public JaDateTime queryForDateTimeDynamic(SQLTemplate sqltemp, Object bean)
	{
		return queryOneJaDateTime(getDynamicParamHandler(sqltemp, bean));
	}

	public JaDateTime queryForDateTime(SQLTemplate sqltemp, ServiceData cond)
	{
		return queryOneJaDateTime(getParamHandler(sqltemp, cond));
	}

	/**
	 * Each single-value overload wraps its argument in a one-element array, so it binds as the
	 * only positional parameter. A bare null literal does not compile against this family, because
	 * every typed overload accepts it and none is more specific; cast it to the intended type.
	 */
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, String param) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, Integer param) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, Long param) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, JaDate param) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, JaTime param) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, JaDateTime param) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, Double param) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	/**
	 * Java picks the most specific overload. An argument whose static type has its own overload
	 * above, or is an Object[], never reaches this one. Anything else is handed over whole and
	 * read as a bean, not wrapped as a single value.
	 */
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, Object bean) {
		return queryOneJaDateTime(getParamHandler(sqltemp, bean));
	}
    
	/**
	 * Arguments keep their call order in the array. Swapping them here changes which value each
	 * position receives.
	 */
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, Object param1, Object param2) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param1, param2}));
    }    
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param1, param2, param3}));
    }
    
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
		return queryOneJaDateTime(getParamHandler(sqltemp, new Object[] {param1, param2, param3, param4}));
    }
    
	/**
	 * The array is passed on as is, not wrapped, so its elements are the parameters themselves. An
	 * Object[] argument resolves here rather than to the bean overload.
	 */
	public JaDateTime queryForDateTime(SQLTemplate sqltemp, Object[] params) {
		return queryOneJaDateTime(getParamHandler(sqltemp, params));
    }
        
	/**
	 * All JaDateTime lookups go through here, so the date-time mapper is chosen in one place.
	 */
	private JaDateTime queryOneJaDateTime(ParamHandler ph) {
		return queryOne(ph, DATETIME_OBJECT_ROWMAPPER);
    }	  

	public Object queryForObjectDynamic(String sql)
	{
		return queryOneObject(getDynamicParamHandler(sql));
	}
    
	/**
	 * Plain SQL strings have no bean overload. A single argument must be one of the listed types,
	 * or the call must go through the Object[] form.
	 */
	public Object queryForObject(String sql)
	{
		return queryOneObject(getParamHandler(sql));
	}
    
	public Object queryForObject(String sql, String param) {
		return queryOneObject(getParamHandler(sql, new Object[] {param}));
    }
    
	public Object queryForObject(String sql, Integer param) {
		return queryOneObject(getParamHandler(sql, new Object[] {param}));
    }
    
	public Object queryForObject(String sql, Long param) {
		return queryOneObject(getParamHandler(sql, new Object[] {param}));
    }
    
	public Object queryForObject(String sql, JaDate param) {
		return queryOneObject(getParamHandler(sql, new Object[] {param}));
    }
    
	public Object queryForObject(String sql, JaTime param) {
		return queryOneObject(getParamHandler(sql, new Object[] {param}));
    }
    
	public Object queryForObject(String sql, JaDateTime param) {
		return queryOneObject(getParamHandler(sql, new Object[] {param}));
    }
    
	public Object queryForObject(String sql, EnumValue param) {
		return queryOneObject(getParamHandler(sql, new Object[] {param}));
    }
    
	public Object queryForObject(String sql, Double param) {
		return queryOneObject(getParamHandler(sql, new Object[] {param}));
    }
    
	public Object queryForObject(String sql, Object param1, Object param2) {
		return queryOneObject(getParamHandler(sql, new Object[] {param1, param2}));
    }    
    
	public Object queryForObject(String sql, Object param1, Object param2, Object param3) {
		return queryOneObject(getParamHandler(sql, new Object[] {param1, param2, param3}));
    }
    
	public Object queryForObject(String sql, Object param1, Object param2, Object param3, Object param4) {
		return queryOneObject(getParamHandler(sql, new Object[] {param1, param2, param3, param4}));
    }
    
	public Object queryForObject(String sql, Object[] params) {
		return queryOneObject(getParamHandler(sql, params));
    }
    
	/**
	 * types is passed to getParamHandler together with params, without being changed.
	 */
	public Object queryForObject(String sql, Object[] params, int[] types) {
		return queryOneObject(getParamHandler(sql, params, types));
    }
    
	public Object queryForObject(SQLTemplate sqltemp)
	{
		return queryOneObject(getParamHandler(sqltemp));
	}

	public Object queryForObjectDynamic(SQLTemplate sqltemp)
	{
		return queryOneObject(getDynamicParamHandler(sqltemp));
	}

	public Object queryForObjectDynamic(SQLTemplate sqltemp, Object bean)
	{
		return queryOneObject(getDynamicParamHandler(sqltemp, bean));
	}

	public Object queryForObject(SQLTemplate sqltemp, ServiceData cond)
	{
		return queryOneObject(getParamHandler(sqltemp, cond));
	}

	public Object queryForObject(SQLTemplate sqltemp, String param) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, Integer param) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, Long param) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, JaDate param) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, JaTime param) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, JaDateTime param) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, EnumValue param) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, Double param) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, Object bean) {
		return queryOneObject(getParamHandler(sqltemp, bean));
	}
    
	public Object queryForObject(SQLTemplate sqltemp, Object param1, Object param2) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param1, param2}));
    }    
    
	public Object queryForObject(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param1, param2, param3}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
		return queryOneObject(getParamHandler(sqltemp, new Object[] {param1, param2, param3, param4}));
    }
    
	public Object queryForObject(SQLTemplate sqltemp, Object[] params) {
		return queryOneObject(getParamHandler(sqltemp, params));
    }
    
	/**
	 * This uses the generic mapper, so the runtime type of the result is whatever
	 * SimpleObjectRowMapper produces, not a type chosen by the caller.
	 */
	private Object queryOneObject(ParamHandler ph) {
		return queryOne(ph, SIMPLE_OBJECT_ROWMAPPER);
    }	
	
    /**
     * A null from queryOne comes back as 0, so a stored zero and a null or missing value look the
     * same to the caller. Use queryOneInteger when the two must be told apart.
     */
    private int queryOneInt(ParamHandler ph)
    {
        Integer result = queryOneObjectForInteger(ph);
        if(result == null)
        {
            return 0;
        }else
        {
            return result;
        }
    }	
       
    private Integer queryOneInteger(ParamHandler ph)
    {
        return queryOneObjectForInteger(ph);
    }
    
    /**
     * The primitive and boxed Integer helpers both call this, so they always use the same mapper
     * and differ only in how they treat null.
     */
    private Integer queryOneObjectForInteger(ParamHandler ph)
    {
		return queryOne(ph, INTEGER_OBJECT_ROWMAPPER);
    }
    
    /**
     * Same rule as queryOneInt: null becomes 0L. queryOneLongObject keeps the null.
     */
    private long queryOneLong(ParamHandler ph)
    {
        Long result = queryOneObjectForLong(ph);
        if(result == null)
        {
            return 0L;
        }else
        {
            return result;
        }
    }    
    
    private Long queryOneLongObject(ParamHandler ph)
    {
        return queryOneObjectForLong(ph);
    }
    
    private Long queryOneObjectForLong(ParamHandler ph)
    {
		return queryOne(ph, LONG_OBJECT_ROWMAPPER);
    }
    
    /**
     * Both branches return result as it is, so this yields exactly what queryOneObjectForString
     * yields, null included.
     */
    private String queryOneString(ParamHandler ph)
    {
        String result = queryOneObjectForString(ph);
        if(result == null)
        {
            return null;
        }else
        {
            return result;
        }
    }    
        
    private String queryOneObjectForString(ParamHandler ph)
    {
		return queryOne(ph, STRING_OBJECT_ROWMAPPER);
    }
    
    /**
     * Null becomes 0.0 here, so it cannot be told apart from a stored zero. queryOneDoubleObject
     * returns the null unchanged.
     */
    private double queryOneDouble(ParamHandler ph)
    {
        Double result = queryOneObjectForDouble(ph);
        if(result == null)
        {
            return 0;
        }else
        {
            return result;
        }
    } 
    
    private Double queryOneDoubleObject(ParamHandler ph)
    {
        return queryOneObjectForDouble(ph);
    }
    
    private Double queryOneObjectForDouble(ParamHandler ph)
    {
		return queryOne(ph, DOUBLE_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringListDynamic(String sql)
	{
		return queryList(getDynamicParamHandler(sql), STRING_OBJECT_ROWMAPPER);
	}
    
	public List<String> queryForStringList(String sql)
	{
		return queryList(getParamHandler(sql), STRING_OBJECT_ROWMAPPER);
	}
    
	public List<String> queryForStringList(String sql, String param) {
		return queryList(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, Integer param) {
		return queryList(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, Long param) {
		return queryList(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, JaDate param) {
		return queryList(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, JaTime param) {
		return queryList(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, JaDateTime param) {
		return queryList(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, EnumValue param) {
		return queryList(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, Double param) {
		return queryList(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, Object param1, Object param2) {
		return queryList(getParamHandler(sql, new Object[] {param1, param2}), STRING_OBJECT_ROWMAPPER);
    }    
    
	public List<String> queryForStringList(String sql, Object param1, Object param2, Object param3) {
		return queryList(getParamHandler(sql, new Object[] {param1, param2, param3}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, Object param1, Object param2, Object param3, Object param4) {
		return queryList(getParamHandler(sql, new Object[] {param1, param2, param3, param4}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, Object[] params) {
		return queryList(getParamHandler(sql, params), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(String sql, Object[] params, int[] types) {
		return queryList(getParamHandler(sql, params, types), STRING_OBJECT_ROWMAPPER);
    }
    
	/**
	 * This takes the same arguments and mapper as the matching queryForStringList overload. Only
	 * the returned container differs.
	 */
	public DBIterator<String> queryForStringIteratorDynamic(String sql)
	{
		return queryIterator(getDynamicParamHandler(sql), STRING_OBJECT_ROWMAPPER);
	}
    
	public DBIterator<String> queryForStringIterator(String sql)
	{
		return queryIterator(getParamHandler(sql), STRING_OBJECT_ROWMAPPER);
	}
    
	public DBIterator<String> queryForStringIterator(String sql, String param) {
		return queryIterator(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, Integer param) {
		return queryIterator(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, Long param) {
		return queryIterator(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, JaDate param) {
		return queryIterator(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, JaTime param) {
		return queryIterator(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, JaDateTime param) {
		return queryIterator(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, EnumValue param) {
		return queryIterator(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, Double param) {
		return queryIterator(getParamHandler(sql, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, Object param1, Object param2) {
		return queryIterator(getParamHandler(sql, new Object[] {param1, param2}), STRING_OBJECT_ROWMAPPER);
    }    
    
	public DBIterator<String> queryForStringIterator(String sql, Object param1, Object param2, Object param3) {
		return queryIterator(getParamHandler(sql, new Object[] {param1, param2, param3}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, Object param1, Object param2, Object param3, Object param4) {
		return queryIterator(getParamHandler(sql, new Object[] {param1, param2, param3, param4}), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, Object[] params) {
		return queryIterator(getParamHandler(sql, params), STRING_OBJECT_ROWMAPPER);
    }
    
	public DBIterator<String> queryForStringIterator(String sql, Object[] params, int[] types) {
		return queryIterator(getParamHandler(sql, params, types), STRING_OBJECT_ROWMAPPER);
    }
   
	public List<String> queryForStringListDynamic(SQLTemplate sqltemp)
	{
		return queryList(getDynamicParamHandler(sqltemp), STRING_OBJECT_ROWMAPPER);
	}

	public List<String> queryForStringListDynamic(SQLTemplate sqltemp, Object bean)
	{
		return queryList(getDynamicParamHandler(sqltemp, bean), STRING_OBJECT_ROWMAPPER);
	}

    public List<String> queryForStringList(SQLTemplate sqltemp)
    {
		return queryList(getParamHandler(sqltemp), STRING_OBJECT_ROWMAPPER);
    }

    /**
     * ServiceData has its own overload, which is more specific than Object. A ServiceData argument
     * therefore comes here and is never taken by the bean overload.
     */
    public List<String> queryForStringList(SQLTemplate sqltemp, ServiceData cond)
    {
		return queryList(getParamHandler(sqltemp, cond), STRING_OBJECT_ROWMAPPER);
    }

	public List<String> queryForStringList(SQLTemplate sqltemp, String param) {
		return queryList(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, Integer param) {
		return queryList(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, Long param) {
		return queryList(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, JaDate param) {
		return queryList(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, JaTime param) {
		return queryList(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, JaDateTime param) {
		return queryList(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, EnumValue param) {
		return queryList(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, Double param) {
		return queryList(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, Object bean) {
		return queryList(getParamHandler(sqltemp, bean), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, Object param1, Object param2) {
		return queryList(getParamHandler(sqltemp, new Object[] {param1, param2}), STRING_OBJECT_ROWMAPPER);
    }    
    
	public List<String> queryForStringList(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
		return queryList(getParamHandler(sqltemp, new Object[] {param1, param2, param3}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
		return queryList(getParamHandler(sqltemp, new Object[] {param1, param2, param3, param4}), STRING_OBJECT_ROWMAPPER);
    }
    
	public List<String> queryForStringList(SQLTemplate sqltemp, Object[] params) {
		return queryList(getParamHandler(sqltemp, params), STRING_OBJECT_ROWMAPPER);
    }   
    
	public DBIterator<String> queryForStringIteratorDynamic(SQLTemplate sqltemp)
	{
		return queryIterator(getDynamicParamHandler(sqltemp), STRING_OBJECT_ROWMAPPER);
	}    

	public DBIterator<String> queryForStringIteratorDynamic(SQLTemplate sqltemp, Object bean)
	{
		return queryIterator(getDynamicParamHandler(sqltemp, bean), STRING_OBJECT_ROWMAPPER);
	}

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp)
	{
		return queryIterator(getParamHandler(sqltemp), STRING_OBJECT_ROWMAPPER);
	}

    public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, ServiceData cond)
    {
        return queryIterator(getParamHandler(sqltemp, cond), STRING_OBJECT_ROWMAPPER);
    }

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, String param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, Integer param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, Long param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }

	public DBIterator<String> queryForStringIterator(SQLTemplate sqltemp, JaDate param) {
		return queryIterator(getParamHandler(sqltemp, new Object[] {param}), STRING_OBJECT_ROWMAPPER);
    }    
}
