/*
 * Builds and caches one service object for each pairing of a @DBService-annotated class with its
 * sorted named parameters. On a cache miss, genEntityImpl checks that the class has exactly one
 * declared constructor and collects its @NewTransaction methods. If the class is abstract or has
 * such methods, overrideTranMethod generates a class from source strings that adds a dbsource
 * field, getSession, SQL-backed bodies for abstract methods and transaction wrappers. Constructor
 * arguments are matched to the key's parameters by @Named value or parameter name, and DBSource
 * parameters receive the manager's dbsource. createDBService then instantiates the class and
 * injects the dbsource when no constructor parameter took it.
 */
package com.wk.db;

import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.lang.Named;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.BeanProperty;
import com.wk.util.BeanUtil;
import com.wk.util.Class2;
import com.wk.util.ClassCreator;
import com.wk.util.ClassNameGenerator;
import com.wk.util.ClassUtil;
import com.wk.util.Constructor2;
import com.wk.util.Field2;
import com.wk.util.Method2;
import com.wk.util.Pair;
import com.wk.util.ParamNames;
import com.wk.util.PrimitiveUtil;
import com.wk.util.StringUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * DBService Manager<br>
 * 管理DBService
 */
public class DBServiceManager extends GeneratorBase {
	private static final Log logger = LogFactory.getLog();

	/**
	 * One name used in three places: the generated field and constructor parameter, and the bean
	 * property that injectDBSource looks for.
	 */
	private static final String DBSNAME = "dbsource";

	DBServiceManager(DBSource dbsource){
		super(dbsource);
	}

	/**
	 * On a miss, the creator passed in here builds the value through genEntityImpl, so each
	 * distinct key is generated and instantiated once.
	 */
	private final Cache<DBServiceKey, Object> cache = new HashCache<DBServiceKey, Object>(new DBServiceCreator());

	/**
	 * 
	 * @param <T>
	 * @param t 接口类型
	 * @param params 初始化参数，如果有的话
	 * @param sorted 是否已排序
	 * @return 动态生成的实现类
	 */
	public <T>T get(Class<T> t, Pair<Object>[] params, boolean sorted){
		// Sorting in place relies on Pair's natural ordering. Without it, the same pairs given in
		// a different order would not be equal under Arrays.equals in DBServiceKey and would
		// produce a second instance.
		if(!sorted && params != null){
			java.util.Arrays.sort(params);
		}
		return (T)cache.get(new DBServiceKey(t, params));
	}

	private Object genEntityImpl(DBServiceKey key) {
		Class<?> cls = key.cls;
		Class2 t = Class2.get(cls);

		if(ClassUtil.getAnnotation(cls, DBService.class)==null)
			throw new DBException("SYS_DB_NO_DBSERVICE_ANNOTATION")
			.addScene("Class", cls);

		Constructor2 con = null;
		try{
			Constructor2[] cons = t.getDeclaredConstructors();
			// This DBException is thrown inside the try, so the catch below rewraps it as
			// SYS_DB_DBSERVICE_GET_CONSTRUCTOR_FAIL with this exception as its cause.
			if(cons.length!=1)
				throw new DBException("SYS_DB_DBSERVICE_MORE_THAN_ONE_CONSTRUCTOR")
				.addScene("Class", cls)
				.addScene("DBSource", dbsource);

			con = cons[0];
			con.setAccessible(true);
		}catch(Exception e){
			throw new DBException("SYS_DB_DBSERVICE_GET_CONSTRUCTOR_FAIL", e)
			.addScene("Class", t)
			.addScene("DBSource", dbsource);
		}

		boolean create_in_new_tran = false;
		boolean need_inject = true;
		Method2[] methods = t.getAllMethods();
		List<Method2> tran_methods = new ArrayList<Method2>();
		for(Method2 method: methods){
			if(method.isAnnotationPresent(NewTransaction.class)){
				// Only public or protected methods are accepted, because they are the ones a
				// generated subclass can override with a wrapper.
				if(!(method.isPublic()||method.isProtected()))
					throw new SystemException("SYS_DB_NEW_TRANSACTION_METHOD_NOT_PUBLIC_OR_PROTECTED")
					.addScene("Class", method.getDeclaringClass())
					.addScene("Method", method.getName());

				tran_methods.add(method);
			}
		}


		Constructor dcon = con.getConstructor();
		// The generated class gets a single constructor at the addConstructor call, so its first
		// declared constructor is used. That constructor takes a DBSource before the original
		// parameters, which create_in_new_tran records.
		if(t.isAbstract()||tran_methods.size()>0){
			Class ncls = overrideTranMethod(t, con);
			try{
				Constructor[] cons = ncls.getDeclaredConstructors();
				dcon = cons[0];
				create_in_new_tran = true;
			}catch(Exception e){
				throw new DBException("SYS_DB_DBSERVICE_GET_CONSTRUCTOR_FAIL", e)
				.addScene("Class", ncls)
				.addScene("DBSource", dbsource);
			}
		}

		Pair<Object>[] params = key.params;
		HashMap<String, Object> param_map = null;
		if(params!=null){
			param_map = new HashMap<String, Object>();
			for(Pair<Object> param: params){
				// If a name appears twice in params, the later pair overwrites the earlier one.
				param_map.put(param.name, param.value);
			}
		}

		Class[] param_types = con.getParameterTypes();
		int param_count = param_types.length;
		int start = 0;
		int real_params = param_count;
		// Example: an original constructor (String name, DBSource ds) gives param_count 2. The
		// generated one takes (DBSource dbsource, String name, DBSource ds), so real_params is 3
		// and start is 1, and original index i fills create_params[i+1].
		if(create_in_new_tran){
			real_params ++;
			start = 1;
		}

		Object[] create_params = new Object[real_params];
		if(create_in_new_tran){
			create_params[0] = dbsource;
		}

		if(param_count!=0){
			// If this returns null, only parameters carrying @Named can be matched.
			String[] param_names = ParamNames.getParameterNames(con.getConstructor());
			Annotation[][] anns_all = con.getParameterAnnotations();
			for(int index=0;index<param_count;index++){
				// A DBSource parameter is filled directly, which also makes the later property or
				// field injection unnecessary.
				if(param_types[index]!=DBSource.class){
					boolean find_param = false;
					Annotation[] anns = anns_all[index];
					String paramName = null;
					for(Annotation ann: anns){
						if(ann instanceof Named){
							Named named = (Named)ann;
							paramName = named.value();
							break;
						}
					}

					// An explicit @Named value takes precedence over the parameter name.
					if(paramName==null&&param_names!=null)
						paramName = param_names[index];
					if(paramName!=null){
						Object value = null;
						if(param_map!=null)
							value = param_map.get(paramName);
						if(value!=null){
							Class<?> paramType = param_types[index];
							// Boxing the declared type lets primitive parameters match: an int
							// parameter becomes Integer, so an Integer value passes isInstance.
							paramType = PrimitiveUtil.getWrapperClass(paramType);
							if(paramType.isInstance(value)){
								create_params[index+start] = value;
								find_param = true;
							}else{
								throw new SystemException("SYS_DBSERVICE_PARAM_TYPE_MISMATCH")
								.addScene("FromClass", cls)
								.addScene("ParamType", param_types[index])
								.addScene("ParamName", paramName)
								.addScene("ParamValueType", value.getClass());
							}
						}
					}
					// Each non-DBSource parameter must get a non-null value. A missing name, a
					// missing map entry or a null value all end here.
					if(!find_param)
						throw new DBException("SYS_DB_DBSERVICE_CONSTRUCTOR_PARAM_NO_PARAM_ANNOTATION")
						.addScene("Class", cls)
						.addScene("ParamIndex", index)
						.addScene("DBSource", dbsource);
				}else{
					create_params[index+start] = dbsource;
					need_inject = false;
				}
			}

		}

		return createDBService(dcon, create_params, need_inject, create_in_new_tran);

	}

	private Class overrideTranMethod(final Class2 t, Constructor2 con) {
		final Class cls = t.getClazz();

		String clsName = ClassNameGenerator.getImplClassName(cls);
		ClassCreator ci = new ClassCreator();
		ci.setClassName(clsName);
		if(t.isInterface())
			ci.addInterface(cls);
		else
			ci.setSuperClass(cls);

		// An existing dbsource field must not be private, because the generated constructor
		// assigns this.dbsource from the subclass. Only a class with no such field gets a new
		// private final one.
		Field field = ClassUtil.getField(cls, DBSNAME, true);
		if(field==null){
			String dbsource_field = "private final com.wk.db.DBSource dbsource;\n";
			ci.addField(dbsource_field);
		}else{
			if(Modifier.isPrivate(field.getModifiers()))
				throw new DBException("SYS_DB_DBSERVICE_DBSOURCE_FILED_NOT_BE_PRIVATE")
				.addScene("Class", cls);
		}

		String get_session_str = "public com.wk.db.Session getSession() {\n" +
		"    return dbsource.openSession();\n" +
		"}\n";

		// getSession is generated only when the class lacks a concrete one, and the loop below
		// skips it for the same reason.
		Method get_session_method = ClassUtil.getExactMethod(cls, "getSession");
		if(get_session_method==null||ClassUtil.isAbstract(get_session_method))
			ci.addMethod(get_session_str);

		// A class that already declares a constructor taking exactly one DBSource is rejected.
		if(ClassUtil.getExactConstructor(cls, DBSource.class)!=null)
			throw new DBException("SYS_DB_CANNOT_DEFINE_CONSTRUCTOR_WITH_DBSOURCE_PARAM")
			.addScene("Class", t);


		StringBuilder sbfield = new StringBuilder(256);
		// Only methods declared by cls itself are handled here. The index i is passed to the
		// field-define, field-initialize and method generators.
		Method2[] methods = t.getDeclaredMethods();
		for(int i=0;i<methods.length;i++){
			Method2 method = methods[i];

			if("getSession".equals(method.getName())){
				continue;
			}
			// An abstract method needs @SqlParam, resolvable SQL and a known SqlType. Any of these
			// missing stops generation with its own error code.
			if(method.isAbstract()){
				SqlParam sqlparam = AnnotationUtil.getSqlParam(method);
				if(sqlparam==null)
					throw new DBException("SYS_DB_DBSERVICE_NO_SQLPARAM")
					.addScene("MethodName", method.getName());

				SqlInfo nsql = getSql(sqlparam);
				if(nsql==null)
					throw new DBException("SYS_DB_SERVICE_NO_SQL")
					.addScene("MethodName", method.getName());

				SqlType type = getMethodType(method, sqlparam);
				if(type==SqlType.UNKNOWN)
					throw new DBException("SYS_DB_UNKNOWN_METHOD_TYPE")
					.addScene("MethodName", method.getName());

				String field_define = genSqlFieldDefine(nsql, i, sqlparam);
				ci.addField(field_define);
				sbfield.append(genSqlFieldInitialize(nsql, i, sqlparam));

				String mname = method.getName();
				if(method.isAnnotationPresent(NewTransaction.class)){
					// On an abstract method, @NewTransaction is allowed only for DELETE, UPDATE
					// and INSERT. The body is generated under the name with _tran appended, and
					// newTransactionWrapper is given that suffixed name.
					if(type!=SqlType.DELETE&&type!=SqlType.UPDATE&&type!=SqlType.INSERT)
						throw new DBException("SYS_DB_DBSERVICE_NEW_TRAN_FOR_QUERY")
						.addScene("MethodName", method.getName());

					mname += "_tran";
				}
				String method_str = genMethod(method, mname, i, type, sqlparam);

				ci.addMethod(method_str);

				if(method.isAnnotationPresent(NewTransaction.class)){
					ci.addMethod(newTransactionWrapper(method, mname));
				}
			}else{
				// A concrete @NewTransaction method has no generated body, so its wrapper is built
				// with the method's own name.
				if(method.isAnnotationPresent(NewTransaction.class)){
					ci.addMethod(newTransactionWrapper(method, method.getName()));
				}
			}
		}

		// Fills the constructor template: @ClassName becomes the simple name of the generated
		// class, @FieldInitialize becomes the SQL field initializers collected above, and
		// @DaoField becomes getDaoFieldString's output.
		ci.addConstructor(StringUtil.replace(
				genConstructorDecl(con), 
				new String[]{"@ClassName", "@FieldInitialize", "@DaoField"},
				new String[]{StringUtil.lastPart(clsName), sbfield.toString(), getDaoFieldString(t)}));
		try{
			return ci.makeClass(cls);
		}catch(Exception e){
			throw new SystemException("SYS_GEN_DBSERVICE_EXTEND", e).addScene("Class", t);
		}
	}

	private static String genMethod(Method2 method, String mname, int index, SqlType type, SqlParam sqlparam) {
		// SELECT, COUNT and PAGE have their return type checked against the query type and use the
		// method's entity class. Every other type is generated as an update.
		if(type==SqlType.SELECT||type==SqlType.COUNT||type==SqlType.PAGE){
			checkQueryReturnType(method, type);
			Class entity = AnnotationUtil.getEntityClass(method);
			return genQueryMethodDirect(method, entity, mname, index, sqlparam, type);
		}else{
			return genUpdateMethodDirect(method, mname, index);
		}
	}

	private String genConstructorDecl(Constructor2 con){
		StringBuilder sb = new StringBuilder(256);
		sb.append(getMethodDecl(con));
		int pos = sb.indexOf("(");
		if(con.getParameterTypes().length==0)
			sb.insert(pos+1, new StringBuilder().append(DBSource.class.getName()).append(" ").append(DBSNAME).toString());
		else
			sb.insert(pos+1, new StringBuilder().append(DBSource.class.getName()).append(" ").append(DBSNAME).append(", ").toString());

		sb.append("{\n");
		sb.append("    super(");
		sb.append(getMethodParam(con));
		sb.append(");\n");

		sb.append("    this.dbsource = ");
		sb.append(DBSNAME).append(";\n");
		sb.append("@FieldInitialize\n");
		sb.append("@DaoField");
		sb.append("}");

		return sb.toString();
	}


	private Object newInstance(Constructor con, Object[] params){
		try {
			return con.newInstance(params);
		} catch (Exception ne) {
			throw new DBException("SYS_DB_CREATE_DBSERVICE_OBJECT_FAILED", ne)
			.addScene("Class", con.getDeclaringClass())
			.addScene("DBSource", dbsource.getName());
		} 
	}

	/**
	 * A non-public constructor is made accessible only for this call, and the finally block
	 * restores it even when instantiation fails.
	 */
	private Object createDBService(final Constructor con, final Object[] params, boolean need_inject, final boolean create_in_new_tran){
		try{
			boolean setacc = false;
			try{
				if(!ClassUtil.isPublic(con.getDeclaringClass(), con)){
					con.setAccessible(true);
					setacc = true;
				}
				Object dbservice;
				
				if(create_in_new_tran){
					// Runnable cannot return a value, so Work holds the instance, which is read
					// back after doInNewTransaction returns.
					class Work implements Runnable{
						Object dbservice;
						@Override
						public void run() {
							dbservice = newInstance(con, params);
						}
					}
					Work work = new Work();
					DBTransaction.doInNewTransaction(work);
					dbservice = work.dbservice;
				}else{
					dbservice = newInstance(con, params);
				}
				
				if(need_inject){
					injectDBSource(dbservice);
				}
				return dbservice;
			}finally{
				if(setacc)
					con.setAccessible(false);
			}
		}catch(SecurityException se){
			throw new DBException("SYS_DB_CREATE_DBSERVICE_SET_ACCESSIBLE_FAIL", se)
			.addScene("Class", con.getDeclaringClass())
			.addScene("DBSource", dbsource);
		}
	}

	/**
	 * A writable dbsource bean property wins. Without one, the first field found whose type is
	 * exactly DBSource is set, and a field of a DBSource subclass does not match the == test.
	 */
	private void injectDBSource(Object bean) {
		BeanProperty prop = BeanUtil.getWriteProperty(bean.getClass(), DBSNAME, false, true);
		if(prop!=null){
			BeanUtil.setProperty(bean, DBSNAME, dbsource, false, false, true);
		}
		
		prop = BeanUtil.getWriteProperty(bean.getClass(), DBSNAME, false, true);
		if(prop==null){
			Field2[] fields = Class2.get(bean.getClass()).getAllFields();
			for(Field2 field: fields){
				if(field.getType()==DBSource.class){
					BeanUtil.setProperty(bean, field.getName(), dbsource, false, false, true);
					break;
				}
			}
		}else{
			BeanUtil.setProperty(bean, DBSNAME, dbsource, false, false, true);
		}

	}

	/**
	 * Equality needs the same Class object and element-wise equal params through Pair.equals. The
	 * hash uses only the class hash and the parameter count: a class hash of 0x1234 with 2 params
	 * gives 0x123402, so keys that differ only in values share a bucket.
	 */
	private static class DBServiceKey{
		final Class<?> cls;
		final Pair<Object>[] params;

		String value;

		public DBServiceKey(Class<?> cls, Pair<Object>[] params){
			this.cls = cls;
			this.params = params;
		}

		@Override
		public String toString(){
			// Built lazily once: the class name followed by each Pair's toString, used for the log
			// line in DBServiceCreator.
			if(value==null){
				StringBuffer name = new StringBuffer(cls.getName());
				if(params!=null&&params.length!=0){
					int count = params.length;
					for(int i=0;i<count;i++){
						name.append(params[i]);
					}
				}
				value = name.toString();
			}

			return value;
		}

		@Override
		public boolean equals(Object obj){
			if(this==obj)
				return true;
			if(!(obj instanceof DBServiceKey))
				return false;

			DBServiceKey key = (DBServiceKey)obj;
			if(cls!=key.cls)
				return false;

			return Arrays.equals(params, key.params);
		}

		@Override
		public int hashCode(){
			return (cls.hashCode()<<8)|(params==null?0:params.length);
		}
	}

	/**
	 * It is an inner class so it can reach genEntityImpl and the manager's dbsource, and it logs
	 * every new instance with its key.
	 */
	private class DBServiceCreator implements CacheObjectCreator<DBServiceKey, Object> {

		@Override
		public Object create(DBServiceKey key) {
			Object obj = genEntityImpl(key);
			logger.info("Add dbservice [{}] with key [{}]", obj, key);
			return obj;
		}
		
	}

}
