/*
 * Builds SQL text with named ":column" parameters for a single table mapped to a bean type. Table
 * metadata, identity key, primary keys, lock mode, version field, cache strategy and bean helpers
 * are all resolved once in the constructor. The get* helpers wrap the SQL strings in SQLTemplate
 * objects. The string builders share the private append helpers for the from, where, column-list,
 * set and condition parts. The no-argument constructor reads its DaoParam from the static
 * thread-local, so that value must be set on the constructing thread beforehand. Multi-row update
 * templates are memoised per instance in a synchronized map, and their fixed prefix and suffix are
 * computed lazily once.
 */
package com.wk.db;

import com.wk.db.cache.DBAppCacheFactory;
import com.wk.db.cache.DBAppCacheStrategy;
import com.wk.db.cache.DBCacheInfo;
import com.wk.db.dao.ExtensionObject;
import com.wk.db.id.IdentityKeyGeneratorFactory;
import com.wk.db.id.IdentityKeyService;
import com.wk.db.util.BeanComparator;
import com.wk.db.util.BeanComparators;
import com.wk.sdo.ServiceData;
import com.wk.util.BeanClone;
import com.wk.util.BeanCopy;
import com.wk.util.BeanProperty;
import com.wk.util.BeanProxy;
import com.wk.util.BeanProxyCreator;
import com.wk.util.BeanUtil;
import com.wk.util.ClassUtil;
import com.wk.util.Delegate;
import com.wk.util.GeneralKey;
import com.wk.util.GenericUtil;
import com.wk.util.KeyFactory;
import com.wk.util.PropertyGetter;
import com.wk.util.PropertySetter;
import com.wk.util.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Dao基类，<br>
 * 封装了基于bean的各种SQL操作
 *
 * @see EntityDao
 */
public abstract class EntityDaoBase<T> {
	/**
	 * 数据源
	 */
	final protected DBSource dbsource;

	/**
	 * 表名
	 */
	final protected String table_name;
	
	/**
	 * 实体类
	 */
	final protected Class<T> bean_class;

	/**
	 * 表字段列表
	 */
	final protected DBColumn[] columns;
	/**
	 * 列名集合
	 */
	final protected Set<String> fieldset;

	/**
	 * <tt>Get</tt>/<tt>Delete</tt>方法中的主键字段，
	 * 允许<tt>主键字段</tt>为联合主键。
	 */
	final protected String[] primarykeys;

	/**
	 * <tt>Insert</tt>方法中需要排除不插入字段列表
	 */
	final protected String[] excludeset;
	
	/**
	 * Column names for which BeanUtil finds no readable bean property. These are skipped in insert
	 * column lists, select lists and update set lists. The field is null for ServiceData beans,
	 * and contains() treats null as matching nothing.
	 */
	final protected String[] props_not_in_bean;
	
	/**
	 * 指定的锁类型
	 */
	final protected LockType lock_type;
	/**
	 * 版本字段名
	 */
	final protected String version_field_name;
	/**
	 * 版本字段类型(int,long)
	 */
	final protected Class version_field_type;
	/**
	 * 版本字段setter
	 */
	final protected PropertySetter<T> version_setter;
	/**
	 * 版本字段getter
	 */
	final protected PropertyGetter<T> version_getter;
	/**
	 * 标识键信息
	 */
	final protected IdentityKeyInfo idsetinfo;
	/**
	 *统一标识键为主键标志
	 */
	final protected boolean isReplacePK;
	/**
	 * 主键Getter实例
	 */
	final protected PropertyGetter<T>[] pk_getter;
	/**
	 * DB缓存配置参数
	 */
	final protected DBCacheInfo dbcacheInfo;

	/**
	 * {@link BeanClone}克隆实例
	 */
	final protected BeanClone<T> beanClone;

	/**
	 * bean的Comparator
	 */
	final protected BeanComparator<T> beanComparator;

	/**
	 * IdentityKey产生器
	 */
	final protected IdentityKeyService idservice;

	/**
	 * IdentityKeySetter
	 */
	final protected PropertySetter<T> id_setter;

	/**
	 * 扩展对象，记录表名
	 */
	final protected ExtensionObject extobj;

	/**
	 * 应用DB缓存策略
	 */
	final protected DBAppCacheStrategy<T> appcache;

	/**
	 * Created with the primary keys, plus the version field name when one is set, as its
	 * unmodifiable fields.
	 */
	final protected BeanProxyCreator<T> mod_bean_proxy_creator;
	final protected BeanProxyCreator<T> readonly_bean_proxy_creator;
	/**
	 * Number of methods declared directly on the runtime subclass, computed in the constructor; it
	 * is 0 for an instance built without a DaoParam.
	 */
	final protected int max_methods;
	
	/**
	 * 获取Bean Class
	 */
	public Class<T> getBeanClass() {
		return bean_class;
	}

	/**
	 * 获取数据库SQL类型
	 */
	private String getTypeName(int type, int size, int scale) {
		// Maps a java.sql.Types code to DDL type text; scale is ignored and size is used only for
		// char and varchar. For example VARCHAR with size 32 gives "varchar(32)", and BIT or
		// BOOLEAN both give "int".
		String s = "";
		switch (type) {
		case Types.BIT:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BOOLEAN:
			s = "int";
			break;
		case Types.BIGINT:
			s = "bigint";
			break;
		case Types.NUMERIC:
		case Types.DOUBLE:
		case Types.DECIMAL:
			s = "double";
			break;
		case Types.FLOAT:
		case Types.REAL:
			s = "float";
			break;
		case Types.CHAR:
			s = "char(" + size + ")";
			break;
		case Types.VARCHAR:
		case Types.LONGVARCHAR:

			s = "varchar(" + size + ")";
			break;
		case Types.DATE:
			s = "date";
			break;
		case Types.TIME:
			s = "time";
			break;
		case Types.TIMESTAMP:
			s = "timestamp";
			break;
		default:
			// Any other type code, such as BLOB, cannot be rendered and aborts table creation.
			throw new DBException("SYS_DB_UNSUPPORTTED_SQL_TYPE").addScene(
					"Type", type);
		}
		return s;
	}

	/**
	 * 根据当前表名获取创建表SQL
	 */
	public String getTableCreateSql() {
		// Produces text like "create table t(id int,name varchar(20))" from the data source's
		// column metadata, in column order.
		StringBuilder sb = new StringBuilder(16 * this.columns.length);
		sb.append("create table ").append(table_name).append('(');
		for (DBColumn col : this.columns) {
			sb.append(col.getName());
			sb.append(' ');
			sb
					.append(getTypeName(col.getType(), col.getSize(), col
							.getScale()));
			sb.append(',');
		}
		// Removes the comma appended after the last column.
		sb.deleteCharAt(sb.length() - 1);
		sb.append(')');
		return sb.toString();
	}

	/**
	 * 构造函数。 <br>
	 * 使用当前线程中设置的{@link DaoParam}
	 */
	@SuppressWarnings("unchecked")
	protected EntityDaoBase() {
		// When the thread-local holds no DaoParam, this yields the inert instance built by the
		// null branch below.
		this(daoParam.get());
	}

	@SuppressWarnings("unchecked")
	protected EntityDaoBase(DaoParam daoParam) {
		// Java requires every final field to be definitely assigned before the early return, so
		// the null case assigns null, false or 0 to each one and skips all metadata lookups.
		if (daoParam == null) {
			dbsource = null;
			table_name = null;
			bean_class = null;
			columns = null;
			fieldset = null;
			primarykeys = null;
			excludeset = null;
			idsetinfo = null;
			isReplacePK = false;
			dbcacheInfo = null;
			pk_getter = null;
			props_not_in_bean = null;
			
			lock_type = null;
			version_field_name = null;
			version_field_type = null;
			version_setter = null;
			version_getter = null;
			
			beanClone = null;
			beanComparator = null;
			idservice = null;
			id_setter = null;
			extobj = null;
			
			appcache = null;
			
			mod_bean_proxy_creator = null;
			readonly_bean_proxy_creator = null;
			max_methods = 0;
			
			return;
		}
		DBSource dbsource = daoParam.dbsource;
		String table_name = daoParam.table_name;
		String[] primarykeys =daoParam.primarykeys;
		LockMode lockMode =daoParam.lockMode;
		String[] excludeset =daoParam.excludeset;
		IdentityKeyInfo idsetinfo =daoParam.idsetinfo;
		DBCacheInfo dbcacheInfo =daoParam.dbcacheInfo;
		Class<T> clazz =daoParam.clazz;
		this.dbsource = dbsource;
		
		if (clazz == null) {
			// With no explicit class, the bean type is resolved by GenericUtil from the generic
			// superclass of the runtime subclass.
			this.bean_class = GenericUtil.getSuperClassGenericType(getClass());
		} else {
			this.bean_class = clazz;
		}

		// Classes loaded by the bootstrap loader report a null class loader, so JDK types such as
		// String or HashMap are rejected as bean classes. The Map branches below can only apply to
		// Map implementations from another loader.
		if (this.bean_class.getClassLoader() == null) {
			throw new DBException("SYS_DB_INVALID_BEAN_CLASS").addScene(
					"DBSource", dbsource).addScene("Table", table_name)
					.addScene("BeanClass", bean_class.getName());
		}

		this.excludeset = excludeset;

		this.table_name = table_name;
		// A null result means the data source knows no such table.
		this.columns = dbsource.getColumns(table_name);
		if (this.columns == null) {
			throw new DBException("SYS_DB_TABLE_NOT_EXIST").addScene("DBSource",
					dbsource).addScene("Table", table_name);
		}
		// Column names exactly as the data source reports them; every later membership test uses
		// case-sensitive String equality.
		this.fieldset = new HashSet<String>(columns.length * 2);
		for (DBColumn column : columns) {
			this.fieldset.add(column.getName());
		}

		// Without a configured identity key name, an identity column found in the metadata becomes
		// a NATIVE key; if none is found, idsetinfo stays null.
		if (idsetinfo == null || StringUtil.isEmpty(idsetinfo.getIdName())) {
			idsetinfo = getIdentityColFromColumns(this.columns);
		}
		
		this.idsetinfo = idsetinfo;
		this.isReplacePK = (idsetinfo != null ? idsetinfo.isReplacePK()
				: false);

		// Non-native keys are generated by a key service and written into the bean. This requires
		// a matching field of type int, long or String and a setter chosen by bean kind.
		if (hasNonNativeIdentityKey()) {
			String key_name = idsetinfo.getIdName();
			Field idField = ClassUtil.getField(bean_class, key_name, true);
			if (idField == null) {
				throw new DBException("SYS_DB_IDENTITY_KEY_NOT_IN_BEAN")
						.addScene("DBSource", dbsource).addScene("Table",
								table_name).addScene("IdentityKey", key_name)
						.addScene("BeanClass", bean_class.getName());
			}
			Class idTypeCls = idField.getType();

			verifyIdentityKeyType(idTypeCls);

			this.idservice = IdentityKeyGeneratorFactory.getKeyService(
					dbsource, this.idsetinfo, idTypeCls, table_name);
			// ServiceData beans are written through putField, Map beans through put, and other
			// beans through a setter created by Delegate.
			if (bean_class == ServiceData.class) {
				this.id_setter = new ServiceDataPropertySetter(key_name);
			} else if (Map.class.isAssignableFrom(bean_class)) {
				this.id_setter = new MapPropertySetter(key_name);
			} else {
				this.id_setter = Delegate.delegatePropertySetter(bean_class,
						key_name);
			}
		} else {
			this.idservice = null;
			this.id_setter = null;
		}

		// Primary keys are resolved in order: configured keys, then primary-key columns from
		// metadata, then the identity key name; with none of these the constructor throws. For
		// example, a table with no primary-key columns but identity column "id" gets {"id"}.
		if (primarykeys == null || primarykeys.length == 0) {
			primarykeys = getPrimaryKeyFromColumns(columns);
			if (primarykeys == null || primarykeys.length == 0) {
				if (!hasIdentityKey()) {
					throw new DBException("SYS_DB_NO_PRIMARY_KEY").addScene(
							"DBSource", dbsource).addScene("Table", table_name)
							.addScene("BeanClass", bean_class.getName());
				}
				primarykeys = new String[] { idsetinfo.getIdName() };
			}
		}
		this.primarykeys = primarykeys;
		
		int size = primarykeys.length;
		// One getter per primary key, in the same order as primarykeys. A null getter means the
		// bean has no readable property for that key.
		this.pk_getter = new PropertyGetter[size];
		for(int i=0;i<size;i++){
			if (bean_class == ServiceData.class) {
				pk_getter[i] = new ServiceDataPropertyGetter(primarykeys[i]);
			} else if (Map.class.isAssignableFrom(bean_class)) {
				pk_getter[i] = new MapPropertyGetter(primarykeys[i]);
			} else {
				pk_getter[i] = Delegate.delegatePropertyGetter(bean_class,
						primarykeys[i]);
			}
			
			if(pk_getter[i]==null){
				throw new DBException("SYS_DB_PRIMARY_KEY_DELEGATE_GET_ERROR").addScene(
						"DBSource", dbsource).addScene("Table", table_name).addScene("PrimaryKey", primarykeys[i])
						.addScene("BeanClass", bean_class.getName());
			}
		}
		
		// 分析乐观锁信息
		String version_field_name = null;
		// Without a LockMode the lock type defaults to PESSIMISTIC. The version name is read only
		// for OPTIMISTIC and NATIVE_OPTIMISTIC.
		if (lockMode != null) {
			this.lock_type = lockMode.type();
			if (this.lock_type == LockType.OPTIMISTIC
					|| this.lock_type == LockType.NATIVE_OPTIMISTIC) {
				version_field_name = lockMode.version();
			}
		} else {
			this.lock_type = LockType.PESSIMISTIC;// 默认悲观锁
		}

		this.version_field_name = version_field_name;
		// Only OPTIMISTIC validates the version field and builds its accessors. NATIVE_OPTIMISTIC
		// keeps the version name for the where clauses, but its type, getter and setter stay null.
		if (this.lock_type == LockType.OPTIMISTIC) {
			if (StringUtil.isEmpty(version_field_name)) {
				throw new DBException(
						"SYS_DB_OPTIMISTIC_LOCK_WITH_EMPTY_VERSION_FIELD")
						.addScene("DBSource", dbsource).addScene("Table",
								table_name).addScene("BeanClass",
								bean_class.getName());
			}

			// version字段必须存在于表和实体类中
			if (!fieldset.contains(version_field_name)) {
				throw new DBException(
						"SYS_DB_OPTIMISTIC_LOCK_VERSION_FIELD_NOT_IN_TABLE")
						.addScene("DBSource", dbsource).addScene("Table",
								table_name).addScene("VersionFieldName",
								version_field_name).addScene("BeanClass",
								bean_class.getName());
			}

			Field version_field = ClassUtil.getField(bean_class,
					version_field_name, true);

			if (version_field == null) {
				throw new DBException(
						"SYS_DB_OPTIMISTIC_LOCK_VERSION_FIELD_NOT_IN_BEAN")
						.addScene("DBSource", dbsource).addScene("Table",
								table_name).addScene("VersionFieldName",
								version_field_name).addScene("BeanClass",
								bean_class.getName());
			}

			// The version field must be declared private, or construction fails.
			if (!Modifier.isPrivate(version_field.getModifiers())) {
				throw new DBException(
						"SYS_DB_OPTIMISTIC_LOCK_VERSION_FIELD_MUST_BE_PRIVATE")
						.addScene("DBSource", dbsource).addScene("Table",
								table_name).addScene("VersionFieldName",
								version_field_name).addScene("BeanClass",
								bean_class.getName());
			}

			Class version_field_type = version_field.getType();

			if ((this.lock_type == LockType.OPTIMISTIC)
					&& version_field_type != int.class
					&& version_field_type != long.class) {
				throw new DBException(
						"SYS_DB_USER_OPTIMISTIC_LOCK_VERSION_FIELD_NOT_INT_OR_LONG")
						.addScene("DBSource", dbsource).addScene("Table",
								table_name).addScene("VersionFieldName",
								version_field_name).addScene("BeanClass",
								bean_class.getName());
			}
			this.version_field_type = version_field_type;

			this.version_setter = Delegate.delegatePropertySetter(bean_class,
					version_field_name);
			if (this.version_setter == null) {
				throw new DBException("SYS_DB_VERSION_FIELD_DELEGATE_SET_ERROR")
						.addScene("DBSource", dbsource)
						.addScene("Table", table_name)
						.addScene("BeanClass", bean_class.getName());
			}

			this.version_getter = Delegate.delegatePropertyGetter(bean_class,
					version_field_name);
			if (this.version_getter == null) {
				throw new DBException("SYS_DB_VERSION_FIELD_DELEGATE_GET_ERROR")
						.addScene("DBSource", dbsource)
						.addScene("Table", table_name)
						.addScene("BeanClass", bean_class.getName());
			}

		} else {
			this.version_field_type = null;
			this.version_setter = null;
			this.version_getter = null;
		}

		this.beanClone = BeanCopy.getBeanClone(bean_class);

		// A missing cache configuration becomes a disabled one, so the cache query methods never
		// see a null dbcacheInfo.
		this.dbcacheInfo = dbcacheInfo == null ? new DBCacheInfo(false)
				: dbcacheInfo;

		if (this.dbcacheInfo.isEnabled()) {
			// The cast requires the runtime object to be an EntityDao. The strategy receives this
			// instance before extobj, props_not_in_bean, the proxy creators and the comparator are
			// assigned.
			this.appcache = (DBAppCacheStrategy<T>) DBAppCacheFactory
					.getDBAppCacheStrategy((EntityDao)this, this.dbcacheInfo);
		} else {
			this.appcache = null;
		}

		this.extobj = new ExtensionObject();
		this.extobj.setTableName(table_name);

		if (bean_class != ServiceData.class) {
			this.props_not_in_bean = getPropsNotInBean(columns, bean_class);
		} else {
			this.props_not_in_bean = null;
		}
		// Primary keys plus the version field whenever a version name is set; for example pk
		// {"id"} with version "ver" gives {"id","ver"}.
		String[] unmodify_fields = (version_field_name == null) ? primarykeys
				: StringUtil.addString(primarykeys, version_field_name);

		this.mod_bean_proxy_creator = BeanProxy.getModifiableBeanProxyCreator(
				bean_class, unmodify_fields);
		this.readonly_bean_proxy_creator = BeanProxy
				.getUnmodifiableBeanProxyCreator(bean_class);
		// Counts only methods declared by the concrete class itself, not inherited ones.
		this.max_methods = getClass().getDeclaredMethods().length;
		this.beanComparator = BeanComparators.get(bean_class, unmodify_fields);
		
	}

	/**
	 * Collects every column for which BeanUtil reports no readable property, in column order. Null
	 * or empty input returns an empty array.
	 */
	private static String[] getPropsNotInBean(DBColumn[] dbclomns,
			Class bean_class) {
		if (dbclomns == null || dbclomns.length == 0 || bean_class == null) {
			return new String[0];
		}
		List<String> propList = new ArrayList<String>();

		for (DBColumn tmp : dbclomns) {
			BeanProperty prop = BeanUtil
					.getReadProperty(bean_class, tmp.getName());
			if (prop == null) {
				propList.add(tmp.getName());
			}
		}

		return propList.toArray(new String[propList.size()]);
	}

	/**
	 * Checks every column; if several are flagged as identity, the last one wins. Returns null
	 * when none is flagged.
	 */
	private static IdentityKeyInfo getIdentityColFromColumns(DBColumn[] columns) {
		IdentityKeyInfo iki = null;
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].isIdentity()) {
				iki = new IdentityKeyInfo(columns[i].getName(),
						IdentityKeyType.NATIVE);
			}
		}
		return iki;
	}

	/**
	 * Returns primary-key column names in metadata order, or an empty array when the table has
	 * none.
	 */
	private static String[] getPrimaryKeyFromColumns(DBColumn[] columns) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].isPrimaryKey()) {
				list.add(columns[i].getName());
			}
		}
		return list.toArray(new String[list.size()]);
	}

	
	/**
	 * 获取Truncate表数据的SQL
	 */
	protected SQLTemplate getTruncateTableSql() {
		String sql = dbsource
				.getDialect().getTruncateTableSql(
				table_name);
		return SQLTemplate.get(dbsource, sql);
		
	}

	protected SQLTemplate getQueryAll() {
		String sql = getQuerySqlAll();
		return SQLTemplate.get(dbsource, sql);
	}

	protected SQLTemplate getQueryByPrimaryKey() {
		String sql = getQuerySql(primarykeys);
		return SQLTemplate.get(dbsource, sql);
	}
	
	/**
	 * The dialect's row-lock suffix is appended only without optimistic locking; optimistic tables
	 * rely on the version condition that update SQL adds instead.
	 */
	protected SQLTemplate getQueryByPrimaryKeyForUpdate() {
		String sql = getQuerySql(primarykeys);
		if(!isOptimisticLock()){
			sql=sql + dbsource.getDialect().getForUpdateString();;
		}
		return SQLTemplate.get(dbsource, sql);
	}

	protected SQLTemplate getQueryBy(String... params) {
		String sql = getQuerySql(params);
		return SQLTemplate.get(dbsource, sql);
	}
	
	protected String getQueryByCondition(String condition,boolean isForUpdate) {
		return getQueryByCondition(condition,false,isForUpdate);
	}
	
	/**
	 * Every getQueryByCondition overload ends in getQuerySqlByCondition, passing null for an
	 * omitted column set or order and false for an omitted distinct flag. Each returns plain SQL
	 * text rather than a template.
	 */
	protected String getQueryByCondition(String condition,boolean isDistinct,boolean isForUpdate) {
		String sql = getQuerySqlByCondition(null, condition, null, isDistinct);
		if(isForUpdate&&!isOptimisticLock()){
			sql=sql + dbsource.getDialect().getForUpdateString();;
		}
		return sql;
	}
	
	protected String getQueryByCondition(String condition, String[] set,boolean isForUpdate) {
		return getQueryByCondition(condition, set, false,isForUpdate);
	}

	protected String getQueryByCondition(String condition, String[] set, boolean isDistinct,boolean isForUpdate) {
		String sql = getQuerySqlByCondition(set, condition, null, isDistinct);
		if(isForUpdate&&!isOptimisticLock()){
			sql=sql + dbsource.getDialect().getForUpdateString();;
		}
		return sql;
	}
	
	protected String getQueryByCondition(String condition, String orderBy,boolean isForUpdate) {
		return getQueryByCondition(condition, orderBy, false,isForUpdate);
	}

	protected String getQueryByCondition(String condition, String orderBy,
			boolean isDistinct, boolean isForUpdate) {
		String sql = getQuerySqlByCondition(null, condition, orderBy, isDistinct);
		if(isForUpdate&&!isOptimisticLock()){
			sql=sql + dbsource.getDialect().getForUpdateString();;
		}
		return sql;
	}

	protected String getQueryByCondition(String condition, String[] set,
			String orderBy,boolean isForUpdate) {
		return getQueryByCondition(condition, set, orderBy, false,isForUpdate);
	}

	protected String getQueryByCondition(String condition, String[] set,
			String orderBy, boolean isDistinct,boolean isForUpdate) {
		String sql = getQuerySqlByCondition(set, condition, orderBy, isDistinct);
		if(isForUpdate&&!isOptimisticLock()){
			sql=sql + dbsource.getDialect().getForUpdateString();;
		}
		return sql;
	}

	protected SQLTemplate getInsertAll() {
		String sql = getInsertAllSql();
		return SQLTemplate.get(dbsource, sql);
	}

	protected SQLTemplate getInsertExcludeBy(String... params) {
		String sql = getInsertSql(params);
		return SQLTemplate.get(dbsource, sql);
	}

	protected SQLTemplate getDeleteByPrimaryKey() {
		String sql = getDeleteSql(primarykeys);
		return SQLTemplate.get(dbsource, sql);
	}

	protected SQLTemplate getDeleteBy(String... params) {
		String sql = getDeleteSql(params);
		return SQLTemplate.get(dbsource, sql);
	}

	/**
	 * The dynamic flag is passed straight to SQLTemplate.get.
	 */
	protected SQLTemplate getDeleteByCondition(String condition, boolean dynamic) {
		String sql = getDeleteSqlByCondition(condition);
		return SQLTemplate.get(dbsource, sql, dynamic);
	}

	protected SQLTemplate getUpdateAllByPrimaryKey() {
		// A null set list means every updatable column goes into the set clause.
		String sql = getUpdateSql(null, primarykeys);
		return SQLTemplate.get(dbsource, sql);
	}

	protected SQLTemplate getUpdateByPrimaryKey(String... params) {
		String sql = getUpdateSql(params, primarykeys);
		return SQLTemplate.get(dbsource, sql);
	}

	protected SQLTemplate getUpdateAllBy(String... params) {
		String sql = getUpdateSql(null, params);
		return SQLTemplate.get(dbsource, sql);
	}

	protected SQLTemplate getUpdateBy(String[] values, String[] params) {
		String sql = getUpdateSql(values, params);
		return SQLTemplate.get(dbsource, sql);
	}

	protected SQLTemplate getUpdateAllByCondition(String condition) {
		String sql = getUpdateSqlByCondition(null, condition);
		return SQLTemplate.get(dbsource, sql);
	}

	protected SQLTemplate getUpdateByCondition(String[] values, String condition) {
		String sql = getUpdateSqlByCondition(values, condition);
		return SQLTemplate.get(dbsource, sql);
	}
	
	/**
	 * The dynamic path builds a fresh template on each call, while the static path reuses one
	 * template per distinct update_sets value.
	 */
	protected SQLTemplate getUpdateSqlTemplate(String[][] update_sets,boolean dynamic){
		return dynamic ? getUpdateSqlTemplateDynamic(update_sets) : getUpdateSqlTemplateStatic(update_sets);
	}
	
	/**
	 * Cache for static update templates, keyed by KeyFactory keys of the update sets; entries are
	 * never removed. update_start and update_end hold the lazily built fixed prefix and where
	 * suffix.
	 */
	private final HashMap<GeneralKey, SQLTemplate> map =new HashMap<GeneralKey, SQLTemplate>();
	private volatile String update_start;
	private volatile String update_end;
	
	private SQLTemplate getUpdateSqlTemplateStatic(String[][] update_sets) {
		GeneralKey key=KeyFactory.getKey(update_sets);
		// The lookup, build and put all run under the map's lock, so concurrent callers with equal
		// keys get the same template.
		synchronized (map) {
			SQLTemplate sqlt=map.get(key);
			if(sqlt==null){
				sqlt= getUpdateSqlTemplateDynamic(update_sets);
				map.put(key, sqlt);
			}
			return sqlt;
		}
	}
	
	private SQLTemplate getUpdateSqlTemplateDynamic(String[][] update_sets) {
		StringBuilder sql = new StringBuilder(512);
		// Lazy initialisation that may run in more than one thread at once; each run computes
		// identical strings.
		if(update_start==null){
			String update_start ="update " + table_name + " set ";
			// Under user optimistic locking the set list starts with "ver=ver+1". That is why the
			// column loops below start with first=false and place a comma before the first column.
			if (this.isUserOptimisticLock()) {
				update_start+=version_field_name + "=" + version_field_name+"+1";
			}
			StringBuilder sb=new StringBuilder(128);
			sb.append(" where ");
			// The where clause matches all primary keys joined by "and", or only the identity key
			// when it replaces the primary key. Both optimistic lock types add the version match.
			if (!this.isReplacePK) {
				for (int i = 0; i < primarykeys.length; i++) {
					String key = primarykeys[i];
					sb.append(key).append("=:").append(key);
					if (i != primarykeys.length - 1) {
						sb.append(" and ");
					}
				}
			} else {
				String id = idsetinfo.getIdName();
				sb.append(id).append("=:").append(id);
			}
			if (isOptimisticLock()) {
				sb.append(" and ");
				sb.append(version_field_name).append("=:").append(version_field_name);
			}
			// update_end is written before the volatile update_start. A thread that sees a
			// non-null update_start therefore also sees update_end.
			update_end=sb.toString();
			this.update_start=update_start;
		}
		
		sql.append(update_start);
		
		
		// With several rows, the set clause covers the sorted union of all their columns so one
		// statement fits every row. For example {{"b","a"},{"a","c"}} gives "a=:a,b=:b,c=:c". A
		// single row keeps its given order, and at least one row is required.
		if (update_sets.length >1) {
			//多行同时set，最完全的set
			TreeSet<String> fields=new TreeSet<String>();
			for(String[] row:update_sets){
				for(String s:row){
					fields.add(s);
				}
			}
			boolean first= !this.isUserOptimisticLock();
			for(String s:fields){
				if (first) {
					first = false;
				} else {
					sql.append(",");
				}
				// Names are used as given here, without the table, key and exclusion checks that
				// appendUpdateSet applies.
				sql.append(s).append("=:").append(s);
			}
		}else{
			boolean first= !this.isUserOptimisticLock();
			for (String s : update_sets[0]) {
				if (first) {
					first = false;
				} else {
					sql.append(",");
				}
				sql.append(s).append("=:").append(s);
			}
		}
		
		sql.append(update_end);
		// Example: table t, pk id, OPTIMISTIC version ver and {{"name"}} give "update t set
		// ver=ver+1,name=:name where id=:id and ver=:ver".
		return SQLTemplate.get(dbsource, sql.toString());
	}
	
	protected SQLTemplate getCountAll() {
		String sql = getCountSql();
		return SQLTemplate.get(dbsource, sql);
	}

	protected SQLTemplate getCountBy(String... params) {
		String sql = getCountSql(params);
		return SQLTemplate.get(dbsource, sql);
	}

	protected String getCountByCondition(String condition) {
		return getCountSqlByCondition(condition);
	}

	protected String getQuerySqlAll() {
		StringBuilder sql = new StringBuilder(256);
		sql.append("select ");
		appendQueryColumns(sql);
		appendFrom(sql);
		return sql.toString();
	}

	protected String getQuerySql(String... params) {
		StringBuilder sql = new StringBuilder(256);
		sql.append("select ");
		appendQueryColumns(sql);
		appendFrom(sql);
		appendWhere(sql, params);
		return sql.toString();
	}

	protected String getQuerySqlByCondition(String[] set, String condition,
			String orderBy, boolean isDistinct) {
		StringBuilder sql = new StringBuilder(256);
		sql.append("select ");
		if (isDistinct)
			sql.append("distinct ");
		appendQueryColumns(sql, set);
		appendFrom(sql);
		appendCondition(sql, condition);

		if (orderBy != null) {
			sql.append(" order by ");
			sql.append(orderBy);
		}
		return sql.toString();
	}

	protected String getInsertAllSql() {
		return getInsertSql();
	}

	/**
	 * params lists columns to leave out of the insert. Columns in excludeset, the native identity
	 * column and columns without a bean property are also skipped. For example columns id
	 * (native), name and age with params {"age"} give "insert into t(name) values(:name)".
	 */
	protected String getInsertSql(String... params) {
		StringBuilder sql = new StringBuilder(256);
		sql.append("insert into ");
		sql.append(table_name);
		StringBuilder values = new StringBuilder(128);
		sql.append('(');
		
		boolean first = true;
		for (int i = 0; i < this.columns.length; i++) {
			DBColumn col = columns[i];
			String name = col.getName();
			if (contains(params, name))
				continue;
			if (contains(excludeset, name))
				continue;
			if (this.hasNativeIdentityKey()
					&& name.equals(this.idsetinfo.getIdName()))
				continue;// 有IdentityKey自增字段的要排除
			if (contains(this.props_not_in_bean, name)) {
				continue;
			}
			if (!first) {
				sql.append(",");
				values.append(",");
			} else {
				first = false;
			}
			sql.append(name);
			values.append(':').append(name);
		}
		sql.append(')');
		sql.append(" values(");
		sql.append(values);
		sql.append(')');
		return sql.toString();
	}

	/**
	 * With no params appendWhere adds nothing, so the statement has no where clause.
	 */
	protected String getDeleteSql(String... params) {
		StringBuilder sql = new StringBuilder(256);
		sql.append("delete ");
		appendFrom(sql);
		appendWhere(sql, params);
		return sql.toString();
	}

	protected String getDeleteSqlByCondition(String condition) {
		StringBuilder sql = new StringBuilder(256);
		sql.append("delete ");
		appendFrom(sql);
		appendCondition(sql, condition);
		return sql.toString();
	}

	protected String getUpdateSql(String[] values, String[] params) {
		StringBuilder sql = new StringBuilder(256);
		sql.append("update ");
		sql.append(table_name);
		appendUpdateSet(sql, values);
		// Passing true lets appendWhere add the version match when the where columns are the
		// primary keys.
		appendWhere(sql, params, true);
		return sql.toString();
	}

	protected String getUpdateSqlByCondition(String[] values, String condition) {
		StringBuilder sql = new StringBuilder(256);
		sql.append("update ");
		sql.append(table_name);
		appendUpdateSet(sql, values);
		appendCondition(sql, condition);
		return sql.toString();
	}

	protected String getCountSql(String... params) {
		StringBuilder sql = new StringBuilder(256);
		sql.append("select ");
		sql.append("count(*)");
		appendFrom(sql);
		appendWhere(sql, params);
		return sql.toString();
	}

	protected String getCountSqlByCondition(String condition) {
		StringBuilder sql = new StringBuilder(256);
		sql.append("select ");
		sql.append("count(*)");
		appendFrom(sql);
		appendCondition(sql, condition);
		return sql.toString();
	}

	private void appendFrom(StringBuilder sql) {
		sql.append(" from ");
		sql.append(table_name);
	}

	private void appendWhere(StringBuilder sql, String[] params) {
		appendWhere(sql, params, false);
	}

	/**
	 * Each param becomes "col=:col" joined by "and". The version condition is added only for
	 * update SQL under optimistic locking, when params equal the primary keys or equal the
	 * identity key that replaces them. For example {"id"} with version ver gives " where id=:id
	 * and ver=:ver".
	 */
	private void appendWhere(StringBuilder sql, String[] params,
			boolean is_update_sql) {
		if (params.length > 0) {
			sql.append(" where ");
			boolean first = true;
			for (int i = 0; i < params.length; i++) {
				if (first) {
					first = false;
				} else {
					sql.append(" and ");
				}
				sql.append(params[i]);
				sql.append("=:").append(params[i]);
			}
			boolean append_version_cond = is_update_sql
					&& isOptimisticLock()
					&& (StringUtil.equals(params, primarykeys) || (isReplacePK && StringUtil
							.equals(params, new String[] { idsetinfo.getIdName() })));
			if (append_version_cond) {
				sql.append(" and ");
				sql.append(version_field_name);
				sql.append("=:").append(version_field_name);
			}
		}
	}

	private void appendQueryColumns(StringBuilder sql) {
		appendQueryColumns(sql, null);
	}

	/**
	 * With no explicit names, all table columns are emitted in HashSet order, not table order.
	 * Explicit names must be table columns unless they contain characters outside [A-Za-z0-9_],
	 * which lets expressions such as "count(id)" pass.
	 */
	private void appendQueryColumns(StringBuilder sql, String[] params) {
		boolean isAll = isSetAllColumns(params);
		String[] names = isAll ? fieldset.toArray(new String[fieldset.size()])
				: params;

		boolean first = true;
		for (String name : names) {
			if ((!isAll) && (!this.fieldset.contains(name))
					&& name.matches("[A-Za-z0-9_]+")) {//非数字和字母的字段不做此限制
				throw new DBException("SYS_DB_QUERY_FIELD_NOT_IN_TABLE").addScene(
						"TableName", table_name).addScene("FieldName", name);
			}
			// excludeset filters only whole-column selects; an excluded column named explicitly is
			// still emitted.
			if (isAll && contains(excludeset, name))
				continue;
			if (contains(this.props_not_in_bean, name)) {
				continue;
			}
			if (first) {
				first = false;
			} else {
				sql.append(",");
			}
			sql.append(name);
		}
		// Under optimistic locking an explicit list gets the version column appended when missing,
		// so the caller can read the version back; {"name"} becomes "name,ver".
		if (isOptimisticLock() && !isAll && !contains(names, version_field_name)) {
			sql.append(",").append(version_field_name);
		}
	}

	/**
	 * Builds the set list while skipping the identity key, the primary keys, the version field and
	 * columns without a bean property. excludeset is skipped only for whole-bean updates. For
	 * example fields {id,name,ver}, pk id and OPTIMISTIC give " set ver=ver+1,name=:name".
	 */
	private void appendUpdateSet(StringBuilder sql, String[] params) {
		sql.append(" set ");
		if (this.isUserOptimisticLock()) {
			// This prefix ends with its own comma, so hasColumn begins false and commas go only
			// between the later columns.
			sql.append(version_field_name).append('=').append(version_field_name)
					.append("+1,");// 乐观锁版本字段加一
		}
		boolean isAll = isSetAllColumns(params);
		String[] names = isAll ? fieldset.toArray(new String[fieldset.size()])
				: params;

		boolean hasColumn = false;
		for (String name : names) {
			if ((!isAll) && (!this.fieldset.contains(name))) {
				throw new DBException("SYS_DB_UPDATE_FIELD_NOT_IN_TABLE").addScene(
						"TableName", table_name).addScene("FieldName", name);
			}
			if (isAll && this.contains(excludeset, name)) {// 如果是整Bean UPDATE，
															// 必须检查excludeset
				continue;
			}
			if (hasIdentityKey()
					&& name.equals(this.idsetinfo.getIdName())) {
				continue;
			}
			if (contains(this.props_not_in_bean, name)) {
				continue;
			}
			if (contains(primarykeys, name))
				continue;
			if (name.equals(this.version_field_name))
				continue;
			if (hasColumn) {
				sql.append(",");
			} else {
				hasColumn = true;
			}
			sql.append(name);
			sql.append("=:").append(name);
		}
		// Fails when every candidate column was skipped, so no statement is built that only bumps
		// the version or sets nothing.
		if (!hasColumn) {
			throw new DBException("SYS_DB_UPDATE_SET_ERROR_NOT_SET").addScene(
					"sql", sql).addScene("TableColumns", StringUtil.toString(names))
					.addScene("props_not_in_bean",
							StringUtil.toString(props_not_in_bean));
		}

	}

	/**
	 * A null array matches nothing; target must be non-null because equals is called on it.
	 */
	private boolean contains(String[] strs, String target) {
		if (strs == null)
			return false;
		for (int i = 0; i < strs.length; i++) {
			if (target.equals(strs[i]))
				return true;
		}
		return false;
	}

	/**
	 * Emptiness is decided by StringUtil.isEmpty; an empty selection means every column.
	 */
	private boolean isSetAllColumns(String[] params) {
		return StringUtil.isEmpty(params);
	}

	/**
	 * The literal condition "PK" stands for a where clause on the primary keys.
	 */
	protected boolean isPKCondition(String condition) {
		return "PK".equals(condition);
	}

	protected void appendCondition(StringBuilder sb, String condition) {
		// appendWhere is called here without the update flag, so a "PK" condition never gets the
		// version match, even inside update SQL. An empty condition adds no where clause.
		if (isPKCondition(condition)) {
			appendWhere(sb, primarykeys);
		} else if (!StringUtil.isEmpty(condition)) {
			sb.append(" where ");
			sb.append(condition);
		}
	}

	/**
	 * Generated identity values must go into an int, long or String field.
	 */
	private void verifyIdentityKeyType(Class idTypeCls) {
		if (idTypeCls != long.class && idTypeCls != int.class
				&& idTypeCls != String.class) {
			throw new DBException("SYS_IDENTITY_KEY_TYPE_UNSUPPORTTED_ERROR")
					.addScene("DBSource", dbsource).addScene("EntityClass",
							bean_class).addScene("IdentityKey",
							this.idsetinfo.getIdName());
		}
	}

	public boolean hasNativeIdentityKey() {
		if (this.idsetinfo != null
				&& this.idsetinfo.getType() == IdentityKeyType.NATIVE) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasNonNativeIdentityKey() {
		if (this.idsetinfo != null
				&& this.idsetinfo.getType() != IdentityKeyType.NATIVE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True for both native and generated keys.
	 */
	public boolean hasIdentityKey() {
		if (this.idsetinfo != null) {
			return true;
		} else {
			return false;
		}
	}

	public String getTableName() {
		return this.table_name;
	}

	/**
	 * Both cache operations do nothing when the app cache is disabled and appcache is null.
	 */
	public void reloadAppCache() {
		if (this.appcache != null)
			this.appcache.setReload();
	}

	public void appCacheClear() {
		if (this.appcache != null)
			this.appcache.clear();
	}

	public DBAppCacheStrategy getAppCacheStrategy() {
		return this.appcache;
	}

	public int getMaxMethodIndex() {
		return max_methods;
	}

	public boolean isOptimisticLock() {
		if (this.lock_type == LockType.OPTIMISTIC
				|| this.lock_type == LockType.NATIVE_OPTIMISTIC) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isUserOptimisticLock() {
		if (this.lock_type == LockType.OPTIMISTIC) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Bumps the bean's version in memory, for example 7 to 8. Any non-Integer value is cast to
	 * Long, which relies on the int-or-long check in the constructor. The getter and setter exist
	 * only under OPTIMISTIC, and an int at Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
	 */
	protected void updateVersionField(T bean) {
		Object version = version_getter.get(bean);
		Object new_version = null;
		if (version instanceof Integer) {
			new_version = (Integer) version + 1;
		} else {
			new_version = (Long) version + 1;
		}
		version_setter.set(bean, new_version);
	}
	
	public boolean isAppCache(){
		return  dbcacheInfo.isEnabled();
	}

	/**
	 * Both cache-type checks also require the cache to be enabled.
	 */
	public boolean isReadOnlyAppCache() {
		if (dbcacheInfo.isEnabled()
				&& dbcacheInfo.getType() == DBCacheType.READONLY) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isReadWriteAppCache() {
		if (dbcacheInfo.isEnabled()
				&& dbcacheInfo.getType() == DBCacheType.READWRITE) {
			return true;
		} else {
			return false;
		}
	}

	public T clone(T bean) {
		return this.beanClone.clone(bean);
	}

	/**
	 * Read by the no-argument constructor on the current thread, so a DaoParam must be set there
	 * before a subclass is instantiated.
	 */
	final static ThreadLocal<DaoParam> daoParam =new ThreadLocal<DaoParam>();

	/**
	 * Writes the generated identity value into a ServiceData bean via putField under the column
	 * name.
	 */
	private static class ServiceDataPropertySetter implements PropertySetter {
		private final String key;

		ServiceDataPropertySetter(String key) {
			this.key = key;
		}

		public void set(Object bean, Object value) {
			ServiceData sd = (ServiceData) bean;
			sd.putField(key, value);
		}
	}

	/**
	 * Reads a primary-key value from a ServiceData bean, returning null when the field is absent.
	 */
	private static class ServiceDataPropertyGetter implements PropertyGetter {
		private final String key;

		ServiceDataPropertyGetter(String key) {
			this.key = key;
		}

		public Object get(Object bean) {
			ServiceData sd = (ServiceData) bean;
			com.wk.sdo.Field fld = sd.getField(key);
			if (fld != null)
				return fld.getValue();
			else
				return null;
		}
	}

	/**
	 * Stores a value in a Map bean under the column name.
	 */
	private static class MapPropertySetter implements PropertySetter {
		private final String key;

		@SuppressWarnings("unchecked")
		MapPropertySetter(String key) {
			this.key = key;
		}

		@SuppressWarnings("unchecked")
		public void set(Object bean, Object value) {
			Map map = (Map) bean;
			map.put(key, value);
		}
	}

	/**
	 * Reads a primary-key value from a Map bean; a missing key yields whatever the Map returns for
	 * it.
	 */
	private static class MapPropertyGetter implements PropertyGetter {
		private final String key;

		@SuppressWarnings("unchecked")
		MapPropertyGetter(String key) {
			this.key = key;
		}

		@SuppressWarnings("unchecked")
		public Object get(Object bean) {
			Map map = (Map) bean;
			return map.get(key);
		}
	}
}
