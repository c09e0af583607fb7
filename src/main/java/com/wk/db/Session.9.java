package com.wk.db;
import com.wk.sdo.ServiceData;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import java.util.List;

/**
 * Every public method pairs a parameter handler with a row mapper and passes both to a shared
 * query, paging or update routine. Overloads differ only in how the parameters arrive: one typed
 * value, two to four Objects, an array, an array with types, a bean or a ServiceData.
 */
public final class Session implements DBTransactionCallback {

	private final DBSource dbsource;

	/**
	 * The single-value overloads cover only these eight types. Any other single value has to go
	 * through the Object[] form. A bare null literal is ambiguous here and will not compile.
	 */
	public  <T> DBIterator<T> queryForBeanIterator(String sql,String param,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,Integer param,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,Long param,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,JaDate param,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,JaTime param,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,JaDateTime param,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,EnumValue param,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,Double param,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param}),
				getBeanRowMapper(sql, objcls));
	}
	
	/**
	 * With two or more values every parameter is declared Object, so any type is accepted. Typed
	 * overloads exist only for the one-value case.
	 */
	public  <T> DBIterator<T> queryForBeanIterator(String sql,Object param1,Object param2,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param1,param2}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,Object param1,Object param2,Object param3,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param1,param2,param3}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,Object param1,Object param2,Object param3,Object param4,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,new Object[]{param1,param2,param3,param4}),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> DBIterator<T> queryForBeanIterator(String sql,Object[] params,Class<T> objcls ){
		
		return queryIterator(getParamHandler(sql,params),getBeanRowMapper(sql, objcls));
	}
	
	/**
	 * If the two values are an Object[] and an int[], this overload beats the two-Object one. They
	 * are then read as a parameter array and its types, not as two positional values.
	 */
	public  <T> DBIterator<T> queryForBeanIterator(String sql,Object[] params,int[] types,Class<T> objcls ){
		return queryIterator(getParamHandler(sql,params,types),getBeanRowMapper(sql, objcls));
	}
	/**
	 * The same sql string builds both the parameter handler and the row mapper. Together with
	 * offset and limit it goes to the handler, and the result is a List, not an iterator.
	 */
	public  <T> List<T> pageForBeanList(String sql,Class<T> objcls ,int offset,int limit){
		return pageForBeanList(getParamHandler(sql,offset,limit),getBeanRowMapper(sql, objcls));
	}
	public  <T> List<T> pageForBeanList(String sql,String param,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,Integer param,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,Long param,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,JaDate param,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,JaTime param,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,JaDateTime param,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,EnumValue param,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,Double param,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,Object param1,Object param2,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param1,param2},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,Object param1,Object param2,Object param3,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param1,param2,param3},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,Object param1,Object param2,Object param3,Object param4,Class<T> objcls ,int offset,int limit){
		
		return pageForBeanList(getParamHandler(sql,new Object[]{param1,param2,param3,param4},offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	public  <T> List<T> pageForBeanList(String sql,Object[] params,Class<T> objcls ,int offset,int limit){
		return pageForBeanList(getParamHandler(sql,params,offset,limit),
				getBeanRowMapper(sql, objcls));
	}
	
	/**
	 * An Object[] and an int[] before the class resolve here, not to the two-Object overload. They
	 * are taken as parameters and their types.
	 */
	public  <T> List<T> pageForBeanList(String sql,Object[] params,int[] types,Class<T> objcls ,int offset,int limit){
		return pageForBeanList(getParamHandler(sql,params,types,offset,limit),getBeanRowMapper(sql, objcls));
	}
	

	/**
	 * The dynamic handler is built from sql alone. No parameter values are passed in.
	 */
	public  int executeDynamic(String sql){
		return executeUpdate(getDynamicParamHandler(sql));
	}
	public  int execute(String sql){
		return executeUpdate(getParamHandler(sql));
	}

	
	public  int execute(final String sql,String param){
		return executeUpdate(getParamHandler(sql, new Object[]{param}));
	}
	
	public  int execute(final String sql,Integer param){
		return executeUpdate(getParamHandler(sql, new Object[]{param}));
	}
	
	public  int execute(final String sql,Long param){
		return executeUpdate(getParamHandler(sql, new Object[]{param}));
	}
	
	public  int execute(final String sql,JaDate param){
		return executeUpdate(getParamHandler(sql, new Object[]{param}));
	}
	
	public  int execute(final String sql,JaTime param){
		return executeUpdate(getParamHandler(sql, new Object[]{param}));
	}
	
	public  int execute(final String sql,JaDateTime param){
		return executeUpdate(getParamHandler(sql, new Object[]{param}));
	}
	
	public  int execute(final String sql,EnumValue param){
		return executeUpdate(getParamHandler(sql, new Object[]{param}));
	}
	
	public  int execute(final String sql,Double param){
		return executeUpdate(getParamHandler(sql, new Object[]{param}));
	}
	
	public  int execute(final String sql,Object param1,Object param2){
		return executeUpdate(getParamHandler(sql, new Object[]{param1,param2}));
	}
	
	public  int execute(final String sql,Object param1,Object param2,Object param3){
		return executeUpdate(getParamHandler(sql, new Object[]{param1,param2,param3}));
	}
	
	public  int execute(final String sql,Object param1,Object param2,Object param3,Object param4){
		return executeUpdate(getParamHandler(sql, new Object[]{param1,param2,param3,param4}));
	}
	
	public  int execute(String sql,Object[] params){
		return executeUpdate(getParamHandler(sql,params));
	}
	/**
	 * An Object[] followed by an int[] resolves here, not to execute(String, Object, Object). The
	 * pair is read as parameters and their types.
	 */
	public  int execute(String sql,Object[] params,int[] types){
		return executeUpdate(getParamHandler(sql,params,types));
	}
	/**
	 * Each inner array is the parameter set for one execution of sql. Passing a single Object[]
	 * makes varargs wrap it as a batch of one row. An Object[][] is taken as the whole batch.
	 */
	public  int[] executeBatch(final String sql, final Object[]... pparams){
		return executeBatchUpdate(sql, getArrayBatchStmtParamSetter(dbsource,pparams));
	}
	
	/**
	 * Supplying an int[] of types always selects this overload, because an int[] cannot be an
	 * Object[] element of the varargs form.
	 */
	public  int[] executeBatch(final String sql, final Object[][] pparams,final int[] types){
		return executeBatchUpdate(sql, getArrayBatchStmtParamSetter(dbsource,pparams,types));
	}
	
	
	public  ServiceData queryForServiceData(SQLTemplate sqltemp){
		return queryOne(getParamHandler(sqltemp),getServiceDataRowMapper(sqltemp));
	}
	 /**
	  * ServiceData is more specific than Object, so a ServiceData argument takes this path rather
	  * than the bean path at queryForServiceData(SQLTemplate, Object). That holds only while its
	  * static type is ServiceData.
	  */
	 public  ServiceData queryForServiceData(SQLTemplate sqltemp,ServiceData cond){
		return queryOne(getParamHandler(sqltemp, cond),getServiceDataRowMapper(sqltemp));
	}
	 

	/**
	 * Each single-value overload wraps its argument in a one-element array and binds it
	 * positionally. A bare null literal matches several of these overloads and will not compile,
	 * so cast it to the intended type.
	 */
	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final String para1 ){
		return queryOne(getParamHandler(sqltemp, new Object[]{para1}),getServiceDataRowMapper(sqltemp));
	}

	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final Integer para1 ){
		return queryOne(getParamHandler(sqltemp, new Object[]{para1}),getServiceDataRowMapper(sqltemp));
	}

	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final Long para1 ){
		return queryOne(getParamHandler(sqltemp, new Object[]{para1}),getServiceDataRowMapper(sqltemp));
	}

	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final JaDate para1 ){
		return queryOne(getParamHandler(sqltemp, new Object[]{para1}),getServiceDataRowMapper(sqltemp));
	}

	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final JaTime para1 ){
		return queryOne(getParamHandler(sqltemp, new Object[]{para1}),getServiceDataRowMapper(sqltemp));
	}

	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final JaDateTime para1 ){
		return queryOne(getParamHandler(sqltemp, new Object[]{para1}),getServiceDataRowMapper(sqltemp));
	}

	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final EnumValue para1 ){
		return queryOne(getParamHandler(sqltemp, new Object[]{para1}),getServiceDataRowMapper(sqltemp));
	}

	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final Double para1 ){
		return queryOne(getParamHandler(sqltemp, new Object[]{para1}),getServiceDataRowMapper(sqltemp));
	}

	
	/**
	 * Overloads are chosen by the argument's static type. A String, number, date, ServiceData or
	 * Object[] held in a variable declared as Object lands here and is read as a bean, not bound
	 * as one positional value.
	 */
	public  ServiceData queryForServiceData(SQLTemplate sqltemp,final Object bean ){
		return queryOne(getParamHandler(sqltemp, bean),getServiceDataRowMapper(sqltemp));
	}
	public  ServiceData queryForServiceData(SQLTemplate sqltemp,Object param1,Object param2){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1,param2}),getServiceDataRowMapper(sqltemp));
	}
	public  ServiceData queryForServiceData(SQLTemplate sqltemp,Object param1,Object param2,Object param3){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1,param2,param3}),getServiceDataRowMapper(sqltemp));
	}
	public  ServiceData queryForServiceData(SQLTemplate sqltemp,Object param1,Object param2,Object param3,Object param4){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1,param2,param3,param4}),getServiceDataRowMapper(sqltemp));
	}
	public  ServiceData queryForServiceData(SQLTemplate sqltemp,Object[] params){
		return queryOne(getParamHandler(sqltemp,params),getServiceDataRowMapper(sqltemp));
		
	}
	/**
	 * Dynamic variants take either no argument or a bean. No positional-value overload has a
	 * dynamic form.
	 */
	public  ServiceData queryForServiceDataDynamic(SQLTemplate sqltemp){
		return queryOne(getDynamicParamHandler(sqltemp),getServiceDataRowMapper(sqltemp));
	}
	public  ServiceData queryForServiceDataDynamic(SQLTemplate sqltemp,Object bean){
		return queryOne(getDynamicParamHandler(sqltemp,bean),getServiceDataRowMapper(sqltemp));	
	}
	
	public  <T> T queryForBeanDynamic(SQLTemplate sqltemp, Class<T> objcls){
		return queryOne(getDynamicParamHandler(sqltemp),getBeanRowMapper(sqltemp,objcls));	
	}
	
	public  <T> T queryForBeanDynamic(SQLTemplate sqltemp,Object bean, Class<T> objcls){
		return queryOne(getDynamicParamHandler(sqltemp,bean),getBeanRowMapper(sqltemp,objcls));	
	}
	
	public  <T> T queryForBean(SQLTemplate sqltemp, Class<T> objcls){
		return queryOne(getParamHandler(sqltemp),getBeanRowMapper(sqltemp,objcls));	
	}
	

	/**
	 * A ServiceData condition selects this overload over the bean one only while its static type
	 * is ServiceData.
	 */
	public  <T> T queryForBean(SQLTemplate sqltemp,ServiceData cond, Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,cond),getBeanRowMapper(sqltemp,objcls));	
	}
	/**
	 * The parameters come from the bean, and the row is mapped to the bean's runtime class. That
	 * class may be a subclass of T, so the cast to Class<T> is unchecked. A null bean throws
	 * NullPointerException at getClass() before any query runs.
	 */
	@SuppressWarnings("unchecked")
	public  <T> T queryForBean(SQLTemplate sqltemp,T bean){
		return queryOne(getParamHandler(sqltemp,bean),getBeanRowMapper(sqltemp, (Class<T>) bean.getClass()));
	}
	
	public  <T> T queryForBean(SQLTemplate sqltemp,String param1,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1}),getBeanRowMapper(sqltemp,objcls));	
	}
	
	public  <T> T queryForBean(SQLTemplate sqltemp,Integer param1,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1}),getBeanRowMapper(sqltemp,objcls));	
	}
	

	public  <T> T queryForBean(SQLTemplate sqltemp,Long param1,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1}),getBeanRowMapper(sqltemp,objcls));	
	}
	
		public  <T> T queryForBean(SQLTemplate sqltemp,JaDate param1,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1}),getBeanRowMapper(sqltemp,objcls));	
	}
	
		public  <T> T queryForBean(SQLTemplate sqltemp,JaTime param1,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1}),getBeanRowMapper(sqltemp,objcls));	
	}
	
		public  <T> T queryForBean(SQLTemplate sqltemp,JaDateTime param1,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1}),getBeanRowMapper(sqltemp,objcls));	
	}
	
		public  <T> T queryForBean(SQLTemplate sqltemp,EnumValue param1,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1}),getBeanRowMapper(sqltemp,objcls));	
	}
	
		public  <T> T queryForBean(SQLTemplate sqltemp,Double param1,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1}),getBeanRowMapper(sqltemp,objcls));	
	}
	
	
		public  <T> T queryForBean(SQLTemplate sqltemp,Object bean,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,bean),getBeanRowMapper(sqltemp,objcls));	
	}
		
		public  <T> T queryForBean(SQLTemplate sqltemp,Object param1,Object param2,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1,param2}),getBeanRowMapper(sqltemp,objcls));	
	}
		
		public  <T> T queryForBean(SQLTemplate sqltemp,Object param1,Object param2,Object param3,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1,param2,param3}),getBeanRowMapper(sqltemp,objcls));	
	}
	
	
		public  <T> T queryForBean(SQLTemplate sqltemp,Object param1,Object param2,Object param3,Object param4,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,new Object[]{param1,param2,param3,param4}),getBeanRowMapper(sqltemp,objcls));	
	}
	
	
		
		public  <T> T queryForBean(SQLTemplate sqltemp,Object[] params,Class<T> objcls){
		return queryOne(getParamHandler(sqltemp,params),getBeanRowMapper(sqltemp,objcls));	
	}
	
	/**
	 * The bean supplies the dynamic parameters and is also handed to the row mapper. The query
	 * result is not returned.
	 */
	public  void queryToBeanDynamic(SQLTemplate sqltemp,Object bean){
		queryOne(getDynamicParamHandler(sqltemp, bean),getObjectBeanRowMapper(sqltemp, bean));
	}
		
	/**
	 * The last argument only receives the mapped row. All earlier arguments supply parameters, and
	 * the return value of queryOne is discarded.
	 */
	public  void queryToBean(SQLTemplate sqltemp,ServiceData cond, Object bean){
		queryOne(getParamHandler(sqltemp, cond),getObjectBeanRowMapper(sqltemp, bean));
	}
		
	
		public  void queryToBean(SQLTemplate sqltemp,String param1, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1}),getObjectBeanRowMapper(sqltemp, bean));
	}
		
		public  void queryToBean(SQLTemplate sqltemp,Integer param1, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1}),getObjectBeanRowMapper(sqltemp, bean));
	}
		
		public  void queryToBean(SQLTemplate sqltemp,Long param1, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1}),getObjectBeanRowMapper(sqltemp, bean));
	}

		public  void queryToBean(SQLTemplate sqltemp,JaDate param1, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1}),getObjectBeanRowMapper(sqltemp, bean));
	}

		public  void queryToBean(SQLTemplate sqltemp,JaTime param1, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1}),getObjectBeanRowMapper(sqltemp, bean));
	}

		public  void queryToBean(SQLTemplate sqltemp,JaDateTime param1, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1}),getObjectBeanRowMapper(sqltemp, bean));
	}

		public  void queryToBean(SQLTemplate sqltemp,EnumValue param1, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1}),getObjectBeanRowMapper(sqltemp, bean));
	}

		public  void queryToBean(SQLTemplate sqltemp,Double param1, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1}),getObjectBeanRowMapper(sqltemp, bean));
	}

		
		/**
		 * The same bean is both the parameter source and the object handed to the row mapper.
		 * Nothing is returned, so the caller reads the outcome from the bean.
		 */
		public  void queryToBean(SQLTemplate sqltemp, Object bean){
		queryOne(getParamHandler(sqltemp,bean),getObjectBeanRowMapper(sqltemp, bean));
	}
		public  void queryToBean(SQLTemplate sqltemp,Object param1,Object param2, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1,param2}),getObjectBeanRowMapper(sqltemp, bean));
	}
		public  void queryToBean(SQLTemplate sqltemp,Object param1,Object param2,Object param3, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1,param2,param3}),getObjectBeanRowMapper(sqltemp, bean));
	}
		public  void queryToBean(SQLTemplate sqltemp,Object param1,Object param2,Object param3,Object param4, Object bean){
		queryOne(getParamHandler(sqltemp,new Object[]{param1,param2,param3,param4}),getObjectBeanRowMapper(sqltemp, bean));
	}
		public  void queryToBean(SQLTemplate sqltemp,Object[] params, Object bean){
		queryOne(getParamHandler(sqltemp,params),getObjectBeanRowMapper(sqltemp, bean));
	}
		
	
	/**
	 * The list variants return every mapped row, using the same handler choices as the single-row
	 * queryForServiceData methods.
	 */
	public  List<ServiceData> queryForServiceDataListDynamic(SQLTemplate sqltemp){	
		return queryList(getDynamicParamHandler(sqltemp), getServiceDataRowMapper(sqltemp));
	}
	
	public  List<ServiceData> queryForServiceDataListDynamic(SQLTemplate sqltemp,Object bean){	
		return queryList(getDynamicParamHandler(sqltemp,bean), getServiceDataRowMapper(sqltemp));
	}
	
	public  List<ServiceData> queryForServiceDataList(SQLTemplate sqltemp){	
		return queryList(getParamHandler(sqltemp), getServiceDataRowMapper(sqltemp));
	}
	

	
	public  List<ServiceData> queryForServiceDataList(SQLTemplate sqltemp,ServiceData cond){	
		return queryList(getParamHandler(sqltemp,cond), getServiceDataRowMapper(sqltemp));
	}
		
	
	
	public  List<ServiceData> queryForServiceDataList(SQLTemplate sqltemp,String param1){	
		return queryList(getParamHandler(sqltemp,new Object[]{param1}), getServiceDataRowMapper(sqltemp));
	}
	
	public  List<ServiceData> queryForServiceDataList(SQLTemplate sqltemp,Integer param1){	
		return queryList(getParamHandler(sqltemp,new Object[]{param1}), getServiceDataRowMapper(sqltemp));
	}
		
	public  List<ServiceData> queryForServiceDataList(SQLTemplate sqltemp,Long param1){	
		return queryList(getParamHandler(sqltemp,new Object[]{param1}), getServiceDataRowMapper(sqltemp));
	}
		
	public  List<ServiceData> queryForServiceDataList(SQLTemplate sqltemp,JaDate param1){	
		return queryList(getParamHandler(sqltemp,new Object[]{param1}), getServiceDataRowMapper(sqltemp));
	}
	
	}
