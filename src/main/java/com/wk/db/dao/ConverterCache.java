/*
 * Keeps one static cache per converter kind, mapping a lookup key to either a ResultSetToObject
 * that fills objects from query rows or an IBean2Param that sets a bean's values as statement
 * parameters. Each public getter swaps a BeanProxy class for its superclass, wraps its arguments
 * in a key and asks the matching HashCache, whose creator runs on a miss. The creator asks
 * Converter to build a converter when the key reports its class as modified. Otherwise it loads
 * the class named by the key's getClassName and instantiates it, and generates that class through
 * Converter if it is not found. The ExtensionObject and ResultSet in a key take no part in
 * equality, so requests that differ only in them map to the same entry.
 */
package com.wk.db.dao;

import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.db.DBSource;
import com.wk.db.SQLTemplate;
import com.wk.db.util.SQLUtil;
import com.wk.lang.SystemException;
import com.wk.util.BeanProxy;
import com.wk.util.ClassNameGenerator;

import java.sql.ResultSet;

final class ConverterCache {

	/**
	 * Cache for converters of plain SQL query results, keyed by RS2BeanKey.
	 */
	private static Cache<RS2BeanKey, ResultSetToObject> rs2bean_cache = 
		new HashCache<RS2BeanKey, ResultSetToObject>(new CacheObjectCreator<RS2BeanKey, ResultSetToObject>() {
			public ResultSetToObject create(RS2BeanKey key) {
				// The same name is used to load an existing class and is passed to Converter as
				// the name of a generated one.
				final String genClassName = key.getClassName();
				try {
					if (key.isModified()) {
						return Converter.getConverter(key.dbsource, key.rs, key.objcls, genClassName, key.extobj);
					} else {
						try {
							// 加载时需要指定加载器，否则会使用系统类加载器加载，可能导致类转换的异常
							final Class clazz = Class.forName(genClassName, true, key.objcls.getClassLoader());
							return (ResultSetToObject) clazz.newInstance();
						} catch (ClassNotFoundException cnf) {
							// No class by that name can be loaded, so one is generated under the
							// same name.
							return Converter.getConverter(key.dbsource, key.rs, key.objcls, genClassName, key.extobj);
						} catch (Exception e) {
							// Any other failure is wrapped with the code SYS_GEN_RESULT_TO_BEAN.
							// That includes a loaded class that is not a ResultSetToObject, which
							// fails the cast with a ClassCastException.
							throw new SystemException("SYS_GEN_RESULT_TO_BEAN", e);
						}
					}
				} finally {
					// The result set is only needed while building the converter, so the key drops
					// it whether create returns or throws.
					key.rs = null;
				}
			}
		});
	
	/**
	 * Cache for converters of template query results, keyed by RS2BeanKey2, with the same creation
	 * steps as rs2bean_cache.
	 */
	private static Cache<RS2BeanKey2, ResultSetToObject> rs2bean2_cache = 
		new HashCache<RS2BeanKey2, ResultSetToObject>(new CacheObjectCreator<RS2BeanKey2, ResultSetToObject>() {
			public ResultSetToObject create(RS2BeanKey2 key) {
				final String genClassName = key.getClassName();
				try {
					if (key.isModified()) {
						return Converter.getConverter(key.dbsource, key.rs, key.objcls, genClassName, key.extobj);
					} else {
						try {
							// 加载时需要指定加载器，否则会使用系统类加载器加载，可能导致类转换的异常
							final Class clazz = Class.forName(genClassName, true, key.objcls.getClassLoader());
							return (ResultSetToObject) clazz.newInstance();
						} catch (ClassNotFoundException cnf) {
							return Converter.getConverter(key.dbsource, key.rs, key.objcls, genClassName, key.extobj);
						} catch (Exception e) {
							throw new SystemException("SYS_GEN_RESULT_TO_BEAN", e);
						}
					}
				} finally {
					key.rs = null;
				}
			}
		});
	
	/**
	 * Cache for results mapped by an id, keyed by RS2Key; Converter also receives key.id when it
	 * builds the converter.
	 */
	private static Cache<RS2Key, ResultSetToObject> rs2beankey_cache = 
		new HashCache<RS2Key, ResultSetToObject>(new CacheObjectCreator<RS2Key, ResultSetToObject>() {
			public ResultSetToObject create(RS2Key key) {
				final String genClassName = key.getClassName();
				try {
					if (key.isModified()) {
						return Converter.getConverter(key.dbsource, key.rs, key.objcls, key.id, genClassName, key.extobj);
					} else {
						try {
							// 加载时需要指定加载器，否则会使用系统类加载器加载，可能导致类转换的异常
							final Class clazz = Class.forName(genClassName, true, key.objcls.getClassLoader());
							return (ResultSetToObject) clazz.newInstance();
						} catch (ClassNotFoundException cnf) {
							return Converter.getConverter(key.dbsource, key.rs, key.objcls, key.id, genClassName, key.extobj);
						} catch (Exception e) {
							throw new SystemException("SYS_GEN_RESULT_TO_BEAN", e);
						}
					}
				} finally {
					key.rs = null;
				}
			}
		});
	
	/**
	 * Cache for bean-to-parameter setters, built from the SQLTemplate rather than a result set, so
	 * there is nothing to clear afterwards. Failures use the code SYS_GEN_BEAN_TO_PARAM.
	 */
	private static Cache<Bean2ParamKey, IBean2Param> bean2param_cache = 
		new HashCache<Bean2ParamKey, IBean2Param>(new CacheObjectCreator<Bean2ParamKey, IBean2Param>() {
			public IBean2Param create(Bean2ParamKey key) {
				final String genClassName = key.getClassName();
				if (key.isModified()) {
					return Converter.getB2PInstance(key.dbsource, key.sqltemp, key.objcls, genClassName, key.extobj);
				} else {
					try {
						// 加载时需要指定加载器，否则会使用系统类加载器加载，可能导致类转换的异常
						final Class clazz = Class.forName(genClassName, true, key.objcls.getClassLoader());
						return (IBean2Param) clazz.newInstance();
					} catch (ClassNotFoundException cnf) {
						return Converter.getB2PInstance(key.dbsource, key.sqltemp, key.objcls, genClassName, key.extobj);
					} catch (Exception e) {
						throw new SystemException("SYS_GEN_BEAN_TO_PARAM", e);
					}
				}
			}
		});
	
	/**
	 * 获取将对象属性设置为语句参数的转换器
	 */
	public static IBean2Param getBean2ParamConverter(DBSource dbsource, SQLTemplate sqltemp, Class objcls, ExtensionObject extobj) {
		// A proxy class is replaced by its superclass, so a proxied bean and its plain class share
		// one key and one converter.
		if (BeanProxy.isProxy(objcls)) {
			objcls = objcls.getSuperclass();
		}
		final Bean2ParamKey key = new Bean2ParamKey(dbsource, sqltemp, objcls, extobj);
		return bean2param_cache.get(key);
	}
	
	/**
	 * 动态语句查询结果转换为对象
	 */
	public static ResultSetToObject getRS2BeanConverter(DBSource dbsource, String sql, ResultSet rs, Class objcls, ExtensionObject extobj) {
		if (BeanProxy.isProxy(objcls)) {
			objcls = objcls.getSuperclass();
		}
		// The key receives the full sql and derives its comparison text from it in the
		// constructor.
		final RS2BeanKey key = new RS2BeanKey(dbsource, sql, objcls, rs, extobj);
		return rs2bean_cache.get(key);
	}
	
	/**
	 * 语句模板查询结果转换为对象
	 */
	public static ResultSetToObject getRS2BeanConverter(DBSource dbsource, SQLTemplate sqltemp, int type, ResultSet rs, Class objcls, ExtensionObject extobj) {
		if (BeanProxy.isProxy(objcls)) {
			objcls = objcls.getSuperclass();
		}
		final RS2BeanKey2 key = new RS2BeanKey2(dbsource, sqltemp, type, objcls, rs, extobj);
		return rs2bean2_cache.get(key);
	}
	
	/**
	 * 查询结果按标识转换为对象
	 */
	public static ResultSetToObject getRS2BeanKeyConverter(DBSource dbsource, ResultSet rs, Class objcls, String id, ExtensionObject extobj) {
		if (BeanProxy.isProxy(objcls)) {
			objcls = objcls.getSuperclass();
		}
		final RS2Key key = new RS2Key(dbsource, rs, objcls, id, extobj);
		return rs2beankey_cache.get(key);
	}
	
	/**
	 * Equality uses dbsource, objcls and id, so two sources with the same class and id keep
	 * separate entries. id must be non-null or equals throws.
	 */
	private static class RS2Key {
		final DBSource dbsource;
		final Class objcls;
		final String id;
		final ExtensionObject extobj;
		/**
		 * Not final, because the cache creator sets it to null once the converter is built.
		 */
		ResultSet rs;
		
		RS2Key(DBSource dbsource, ResultSet rs, Class objcls, String id, ExtensionObject extobj) {
			this.rs = rs;
			this.objcls = objcls;
			this.id = id;
			this.extobj = extobj;
			this.dbsource = dbsource;
		}
		
		public boolean isModified() {
			return ConverterCache.isClassModified(objcls, getClassName());
		}
		
		public String getClassName() {
			return ClassNameGenerator.getImplClassName(
					ResultSetToObject.class, "RS2Key", dbsource.getName(), objcls);
		}
		
		/**
		 * The hash uses only the class, so keys for one class with different ids or sources share
		 * a bucket and are told apart by equals.
		 */
		public int hashCode() {
			return objcls.hashCode();
		}
		
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof RS2Key)) {
				return false;
			}
			
			final RS2Key key = (RS2Key) obj;
			if (dbsource != key.dbsource || objcls != key.objcls || !id.equals(key.id)) {
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Key for template queries: the source, class and type must match, and then either the
	 * template object or its simple SQL text must match.
	 */
	private static class RS2BeanKey2 {
		DBSource dbsource;
		SQLTemplate sqltemp;
		int type;
		Class objcls;
		ResultSet rs;
		ExtensionObject extobj;
		String simple_sql;
		int hash;
		
		RS2BeanKey2(DBSource dbsource, SQLTemplate sqltemp, int type, Class objcls, ResultSet rs, ExtensionObject extobj) {
			this.dbsource = dbsource;
			this.sqltemp = sqltemp;
			this.type = type;
			this.objcls = objcls;
			this.rs = rs;
			this.extobj = extobj;
			// sqltemp must be non-null here; its simple SQL supplies both the hash and the text
			// compared in equals.
			this.simple_sql = sqltemp.getSimpleSql();
			this.hash = simple_sql.hashCode();
		}
		
		public boolean isModified() {
			return ConverterCache.isClassModified(objcls, getClassName());
		}
		
		/**
		 * The name uses the template's own hashCode, not the simple SQL. Two templates with equal
		 * simple SQL therefore share an entry whose class name came from the key that created it.
		 */
		public String getClassName() {
			return ClassNameGenerator.getImplClassName(
					ResultSetToObject.class, "RS2Bean2", dbsource.getName(), type, sqltemp.hashCode(), objcls);
		}
		
		public int hashCode() {
			return hash;
		}
	
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof RS2BeanKey2)) {
				return false;
			}
			
			final RS2BeanKey2 key = (RS2BeanKey2) obj;
			// && binds tighter than ||, so a different template object fails the match only when
			// its simple SQL also differs. Example: templates A and B with equal simple SQL, the
			// same source, class and type compare equal, and their equal hashes put them in one
			// bucket.
			if (dbsource != key.dbsource 
					|| objcls != key.objcls
					|| type != key.type
					|| sqltemp != key.sqltemp && !simple_sql.equals(key.simple_sql)) {
				return false;
			}
			return true;
		}
	}
	

	/**
	 * Key for plain SQL queries: equal when source and class are the same objects and the text
	 * SQLUtil.getSelectSqlBeforWhere derives from sql is equal.
	 */
	private static class RS2BeanKey {
		DBSource dbsource;
		String sql;
		Class objcls;
		ResultSet rs;
		ExtensionObject extobj;
		String simple_sql;
		int hash;
		
		RS2BeanKey(DBSource dbsource, String sql, Class objcls, ResultSet rs, ExtensionObject extobj) {
			this.dbsource = dbsource;
			this.sql = sql;
			this.objcls = objcls;
			this.rs = rs;
			this.extobj = extobj;
			this.simple_sql = SQLUtil.getSelectSqlBeforWhere(sql);
			this.hash = simple_sql.hashCode();
		}
		
		public boolean isModified() {
			return ConverterCache.isClassModified(objcls, getClassName());
		}
		
		/**
		 * This uses the full sql's hash while equality uses the derived text. Statements with
		 * equal derived text therefore share one entry named after the sql that created it.
		 */
		public String getClassName() {
			return ClassNameGenerator.getImplClassName(
					ResultSetToObject.class, "RS2Bean", dbsource.getName(), sql.hashCode(), objcls);
		}
		
		public int hashCode() {
			return hash;
		}
	
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof RS2BeanKey)) {
				return false;
			}
			
			final RS2BeanKey key = (RS2BeanKey) obj;
			if (dbsource != key.dbsource 
					|| objcls != key.objcls
					|| !simple_sql.equals(key.simple_sql)) {
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Key for parameter setters: equal only when source, template and class are the same objects,
	 * with the template's hashCode as the hash.
	 */
	private static class Bean2ParamKey {
		SQLTemplate sqltemp;
		Class objcls;
		DBSource dbsource;
		ExtensionObject extobj;
		
		Bean2ParamKey(DBSource dbsource, SQLTemplate sqltemp, Class objcls, ExtensionObject extobj) {
			this.dbsource = dbsource;
			this.sqltemp = sqltemp;
			this.objcls = objcls;
			this.extobj = extobj;
		}
		
		public boolean isModified() {
			return ConverterCache.isClassModified(objcls, getClassName());
		}
		
		public String getClassName() {
			return ClassNameGenerator.getImplClassName(
					ResultSetToObject.class, "Bean2Param", dbsource.getName(), sqltemp.hashCode(), objcls);
		}
		
		public int hashCode() {
			return sqltemp.hashCode();
		}
	
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof Bean2ParamKey)) {
				return false;
			}
			
			final Bean2ParamKey key = (Bean2ParamKey) obj;
			if (dbsource != key.dbsource || sqltemp != key.sqltemp || objcls != key.objcls) {
				return false;
			}
			return true;
		}
	}
	
	private static boolean isClassModified(Class clazz, String className) {
		// 始终视为已修改，转换类每次都重新生成
		return true;
	}
}
