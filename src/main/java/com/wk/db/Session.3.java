package com.wk.db;
import com.wk.db.dao.DateObjectRowMapper;
import com.wk.db.dao.ParamHandler;
import com.wk.db.dao.TimeObjectRowMapper;
import com.wk.sdo.ServiceData;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

/**
 * Session用于完成数据库的访问
 */
public final class Session implements DBTransactionCallback {

    /**
     * Both mappers are static, so one instance of each serves every Session and every call. They
     * must hold no per-query state.
     */
    private static final DateObjectRowMapper DATE_OBJECT_ROWMAPPER = new DateObjectRowMapper();
    private static final TimeObjectRowMapper TIME_OBJECT_ROWMAPPER = new TimeObjectRowMapper();


    /**
     * 用于执行一个参数化的sql，并返回参数化sql的double结果
     * 该种类型的sql中，有且只有一个sql参数，且造型为Double
     * @param sql 执行的sql
     * @return 该参数化的SQL返回的结果
     */
    public double queryForDouble(String sql, Double param) {
        // Only a Double fits here. A literal 5 boxes to Integer and matches no String-sql
        // overload, so pass 5.0 or 5d. Other single values go through queryForDouble(String,
        // Object[]).
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDouble(ph);
    }

    /**
     * Primitive arguments are boxed, and a null argument stays in the array as a null element
     * rather than being dropped. The position of each value therefore never shifts.
     */
    public double queryForDouble(String sql, Object param1, Object param2) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2});
        return queryOneDouble(ph);
    }

    public double queryForDouble(String sql, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3});
        return queryOneDouble(ph);
    }

    public double queryForDouble(String sql, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3, param4});
        return queryOneDouble(ph);
    }

    public double queryForDouble(String sql, Object[] params) {
        ParamHandler ph = getParamHandler(sql, params);
        return queryOneDouble(ph);
    }

    public double queryForDouble(String sql, Object[] params, int[] types) {
        ParamHandler ph = getParamHandler(sql, params, types);
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp) {
        ParamHandler ph = getParamHandler(sqltemp);
        return queryOneDouble(ph);
    }
    
    public double queryForDoubleDynamic(SQLTemplate sqltemp) {
        ParamHandler ph = getDynamicParamHandler(sqltemp);
        return queryOneDouble(ph);
    }
    /**
     * No typed overloads sit beside this one, so any argument, even a String, an Integer or an
     * Object[], reaches getDynamicParamHandler as the bean. The same holds for every
     * *Dynamic(SQLTemplate, Object) form below.
     */
    public double queryForDoubleDynamic(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getDynamicParamHandler(sqltemp, bean);
		return queryOneDouble(ph);
	}

    /**
     * A ServiceData argument resolves here rather than to the Object bean form, because
     * ServiceData is the more specific type.
     */
    public double queryForDouble(SQLTemplate sqltemp, ServiceData cond) {
        ParamHandler ph = getParamHandler(sqltemp, cond);
        return queryOneDouble(ph);
    }

    /**
     * The typed single-value overloads send a String, Integer, Long, JaDate, JaTime, JaDateTime,
     * EnumValue or Double in as a one-element parameter array. Without them such a value would
     * resolve to the Object bean form. A bare null matches several of them and does not compile.
     * Cast it, e.g. (String) null, to pick the positional binding, or (Object) null to reach the
     * bean form.
     */
    public double queryForDouble(SQLTemplate sqltemp, String param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, Integer param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, Long param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, JaDate param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, JaTime param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, JaDateTime param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, EnumValue param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp,  Double param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDouble(ph);
    }
    /**
     * Java picks the most specific overload, so this bean form only receives values that none of
     * the typed overloads above accept. A primitive short or float boxes to Short or Float and
     * lands here as a bean. An int, long or double boxes to Integer, Long or Double and is bound
     * as a single parameter instead. An int[] is not an Object[], so it also lands here.
     */
    public double queryForDouble(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getParamHandler(sqltemp, bean);
		return queryOneDouble(ph);
	}


    public double queryForDouble(SQLTemplate sqltemp, Object param1, Object param2) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2, param3});
        return queryOneDouble(ph);
    }

    public double queryForDouble(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4});
        return queryOneDouble(ph);
    }

    /**
     * Any reference array, including String[] or Integer[], resolves here rather than to the bean
     * form. It is handed to getParamHandler exactly like the arrays the fixed-arity forms build
     * from their arguments.
     */
    public double queryForDouble(SQLTemplate sqltemp, Object[] params) {
        ParamHandler ph = getParamHandler(sqltemp, params);
        return queryOneDouble(ph);
    }

    public Double queryForDoubleObjectDynamic(String sql) {
        ParamHandler ph = getDynamicParamHandler(sql);
        return queryOneDoubleObject(ph);
    }

    /**
     * These return Double instead of double, so the return type allows null, which the primitive
     * queryForDouble forms cannot express.
     */
    public Double queryForDoubleObject(String sql) {
        ParamHandler ph = getParamHandler(sql);
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, String param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, Integer param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, Long param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, JaDate param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, JaTime param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, JaDateTime param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, EnumValue param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, Double param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, Object param1, Object param2) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3, param4});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, Object[] params) {
        ParamHandler ph = getParamHandler(sql, params);
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(String sql, Object[] params, int[] types) {
        ParamHandler ph = getParamHandler(sql, params, types);
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp) {
        ParamHandler ph = getParamHandler(sqltemp);
        return queryOneDoubleObject(ph);
    }
    public Double queryForDoubleObjectDynamic(SQLTemplate sqltemp) {
        ParamHandler ph = getDynamicParamHandler(sqltemp);
        return queryOneDoubleObject(ph);
    }
    public Double queryForDoubleObjectDynamic(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getDynamicParamHandler(sqltemp, bean);
        return queryOneDoubleObject(ph);
	}

    public Double queryForDoubleObject(SQLTemplate sqltemp, ServiceData cond) {
        ParamHandler ph = getParamHandler(sqltemp, cond);
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, String param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, Integer param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, Long param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, JaDate param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, JaTime param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, JaDateTime param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, EnumValue param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, Double param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneDoubleObject(ph);
    }
    public Double queryForDoubleObject(SQLTemplate sqltemp, Object bean) {
    	ParamHandler ph = getParamHandler(sqltemp, bean);
    	return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, Object param1, Object param2) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2, param3});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4});
        return queryOneDoubleObject(ph);
    }

    public Double queryForDoubleObject(SQLTemplate sqltemp, Object[] params) {
        ParamHandler ph = getParamHandler(sqltemp, params);
        return queryOneDoubleObject(ph);
    }
    
    public JaTime queryForTimeDynamic(String sql) {
    	ParamHandler ph = getDynamicParamHandler(sql);
    	return queryOneJaTime(ph);
    }
    
    
    public JaTime queryForTime(String sql) {
        ParamHandler ph = getParamHandler(sql);
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, String param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, Integer param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, Long param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, Double param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, JaDate param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, JaTime param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, JaDateTime param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, Object param1, Object param2) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3, param4});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, Object[] params) {
        ParamHandler ph = getParamHandler(sql, params);
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(String sql, Object[] params, int[] types) {
        ParamHandler ph = getParamHandler(sql, params, types);
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp) {
        ParamHandler ph = getParamHandler(sqltemp);
        return queryOneJaTime(ph);
    }
    public JaTime queryForTimeDynamic(SQLTemplate sqltemp) {
        ParamHandler ph = getDynamicParamHandler(sqltemp);
        return queryOneJaTime(ph);
    }
    public JaTime queryForTimeDynamic(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getDynamicParamHandler(sqltemp, bean);
		return queryOneJaTime(ph);
	}

    public JaTime queryForTime(SQLTemplate sqltemp, ServiceData cond) {
        ParamHandler ph = getParamHandler(sqltemp, cond);
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, String param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, Integer param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, Long param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, JaDate param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, JaTime param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, JaDateTime param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, Double param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaTime(ph);
    }
    /**
     * As with queryForDouble(SQLTemplate, Object), this only gets values that none of the typed
     * overloads above accept, such as a Short, a Float or a Map.
     */
    public JaTime queryForTime(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getParamHandler(sqltemp, bean);
		return queryOneJaTime(ph);
	}

    public JaTime queryForTime(SQLTemplate sqltemp, Object param1, Object param2) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2, param3});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4});
        return queryOneJaTime(ph);
    }

    public JaTime queryForTime(SQLTemplate sqltemp, Object[] params) {
        ParamHandler ph = getParamHandler(sqltemp, params);
        return queryOneJaTime(ph);
    }

    /**
     * Every queryForTime variant funnels through here, so the shared TIME_OBJECT_ROWMAPPER alone
     * decides how the result becomes a JaTime.
     */
    private JaTime queryOneJaTime(ParamHandler ph) {
        return queryOne(ph, TIME_OBJECT_ROWMAPPER);
    }

    public JaDate queryForDateDynamic(String sql) {
    	ParamHandler ph = getDynamicParamHandler(sql);
    	return queryOneJaDate(ph);
    }
    
    
    public JaDate queryForDate(String sql) {
        ParamHandler ph = getParamHandler(sql);
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, String param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, Integer param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, Long param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, Double param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, JaDate param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, JaTime param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, JaDateTime param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, Object param1, Object param2) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3, param4});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, Object[] params) {
        ParamHandler ph = getParamHandler(sql, params);
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(String sql, Object[] params, int[] types) {
        ParamHandler ph = getParamHandler(sql, params, types);
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp) {
        ParamHandler ph = getParamHandler(sqltemp);
        return queryOneJaDate(ph);
    }
    public JaDate queryForDateDynamic(SQLTemplate sqltemp) {
        ParamHandler ph = getDynamicParamHandler(sqltemp);
        return queryOneJaDate(ph);
    }
    public JaDate queryForDateDynamic(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getDynamicParamHandler(sqltemp, bean);
		return queryOneJaDate(ph);
	}

    public JaDate queryForDate(SQLTemplate sqltemp, ServiceData cond) {
        ParamHandler ph = getParamHandler(sqltemp, cond);
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, String param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, Integer param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, Long param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, JaDate param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, JaTime param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, JaDateTime param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, Double param) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param});
        return queryOneJaDate(ph);
    }
    /**
     * As with queryForDouble(SQLTemplate, Object), this only gets values that none of the typed
     * overloads above accept, such as a Short, a Float or a Map.
     */
    public JaDate queryForDate(SQLTemplate sqltemp, Object bean) {
		ParamHandler ph = getParamHandler(sqltemp, bean);
		return queryOneJaDate(ph);
	}

    public JaDate queryForDate(SQLTemplate sqltemp, Object param1, Object param2) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2, param3});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sqltemp, new Object[]{param1, param2, param3, param4});
        return queryOneJaDate(ph);
    }

    public JaDate queryForDate(SQLTemplate sqltemp, Object[] params) {
        ParamHandler ph = getParamHandler(sqltemp, params);
        return queryOneJaDate(ph);
    }

    /**
     * Every queryForDate variant funnels through here, so the shared DATE_OBJECT_ROWMAPPER alone
     * decides how the result becomes a JaDate.
     */
    private JaDate queryOneJaDate(ParamHandler ph) {
        return queryOne(ph, DATE_OBJECT_ROWMAPPER);
    }
    

    public JaDateTime queryForDateTimeDynamic(String sql) {
        ParamHandler ph = getDynamicParamHandler(sql);
        return queryOneJaDateTime(ph);
    }
    
    public JaDateTime queryForDateTime(String sql) {
        ParamHandler ph = getParamHandler(sql);
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, String param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, Integer param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, Long param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, Double param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, JaDate param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, JaTime param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, JaDateTime param) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, Object param1, Object param2) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, Object param1, Object param2, Object param3) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, Object param1, Object param2, Object param3, Object param4) {
        ParamHandler ph = getParamHandler(sql, new Object[]{param1, param2, param3, param4});
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, Object[] params) {
        ParamHandler ph = getParamHandler(sql, params);
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(String sql, Object[] params, int[] types) {
        ParamHandler ph = getParamHandler(sql, params, types);
        return queryOneJaDateTime(ph);
    }

    public JaDateTime queryForDateTime(SQLTemplate sqltemp) {
        ParamHandler ph = getParamHandler(sqltemp);
        return queryOneJaDateTime(ph);
    }


}
