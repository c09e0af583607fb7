/*
 * Builds, caches and hands out generated implementations of annotated DAO interfaces and abstract
 * classes. A call to get with a DAO class and an optional table name makes a Key, and the cache
 * calls DaoObjectCreator.create when that key is new. create resolves the entity class and then
 * collects table, schema, key, lock, exclude, identity and cache settings through getDaoParam.
 * genClass checks every declared method of the DAO and writes Java source for fields and methods
 * into a ClassCreator, which compiles the class. genObject then instantiates it, and each instance
 * is also recorded in a name-keyed map read by getDaoWithClassName.
 */
package com.wk.db;

import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.cache.RWCache;
import com.wk.db.cache.DBCacheInfo;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.util.Class2;
import com.wk.util.ClassCreator;
import com.wk.util.ClassNameGenerator;
import com.wk.util.Method2;
import com.wk.util.StringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

class DaoManager extends GeneratorBase {
  private static final Log logger = LogFactory.getLog();
  
  /**
   * Cache miss handler: runs once per distinct Key and returns the DAO instance the cache then
   * stores for that key.
   */
  private class DaoObjectCreator implements CacheObjectCreator<Key, EntityDao> {
    public EntityDao create(Key key) {
      Class<?> dao = key.dao;
      Class entity = AnnotationUtil.getEntityClass(dao);
      Class2 dao2 = Class2.get(dao);
      Class2 entity2 = Class2.get(entity);
      
      // getDaoParam is called before any class is generated, so a missing table name or table
      // fails here before any source is built.
      DaoParam param = getDaoParam(dao2, entity2, key.tableName);
      
      Class clazz = null;
      if(key.isModified()){
        clazz = genClass(dao2, entity2, param);
      }else{
        try{
          clazz = Class.forName(key.getClassName(), true, dao.getClassLoader());
        }catch(ClassNotFoundException cnf){
          clazz = genClass(dao2, entity2, param);
        }
      }
      
      // Both generated and loaded classes go through genObject, which picks the constructor style
      // from whether the DAO is an interface.
      EntityDao dao_obj = genObject(dao2, clazz, param);
      
      // Registers the instance under the DAO class name plus the instance's own table name, so
      // getDaoWithClassName can find it by text without a Class object.
      map.put(dao.getName() + "." + dao_obj.getTableName(), dao_obj);
      
      return dao_obj;
    }
  }
  
  DaoManager(DBSource dbsource) {
    super(dbsource);
  }
  
  /**
   * Only finds DAOs already created through get, because the map is filled solely by
   * DaoObjectCreator.create.
   */
  EntityDao<?> getDaoWithClassName(String dao_class_name, String table_name) {
    return map.get(dao_class_name + "." + table_name);
  }
  
  private final CacheObjectCreator<Key, EntityDao> DAO_OBJECT_CREATOR = new DaoObjectCreator();
  /**
   * Holds one EntityDao per Key; a lookup of an absent key builds the DAO through
   * DAO_OBJECT_CREATOR.
   */
  private final Cache<Key, EntityDao> cache = new HashCache<Key, EntityDao>(DAO_OBJECT_CREATOR);
  /**
   * Secondary index filled on creation, keyed like "com.x.UserDao.USER", where the table part is
   * the value returned by the instance's getTableName.
   */
  private final HashMap<String, EntityDao<?>> map = new HashMap<String, EntityDao<?>>();
  
  /**
   * Iterates the cached DAO instances, so only DAOs already requested through get are visited.
   */
  @Override
  public Iterator<EntityDao> eachDao(){
    return cache.valueIterator();
  }
  
  /**
   * Cache key: the same DAO class bound to different tables gives different keys and so separate
   * generated instances.
   */
  private static class Key{
    final Class<?> dao;
    final String tableName;///一般为null, 表示使用注解，但可以使用参数指定表
    
    public Key(Class<?> dao, String tableName) {
      super();
      this.dao = dao;
      this.tableName = tableName;
    }

    public String getClassName(){
      return ClassNameGenerator.getImplClassName(dao);
    }
    
    public boolean isModified(){
      return true;
    }


    /**
     * Hashes only the DAO class, so keys for one DAO with different table names share a hash. This
     * stays consistent with equals, which also compares the table name.
     */
    @Override
    public int hashCode() {
      return dao.hashCode();
    }

    /**
     * Compares classes by identity and table names with null treated as its own value, so
     * (UserDao, null) and (UserDao, "T") differ.
     */
    @Override
    public boolean equals(Object obj) {
      if(this == obj) 
        return true;
      
      if (!(obj instanceof Key))
        return false;
      
      final Key key = (Key)obj;
      
      if(dao != key.dao)
        return false;
      
      final String tableName2 = key.tableName; 
      if (tableName == null) {
        if (tableName2 != null)
          return false;
      } else 
        if (!tableName.equals(tableName2))
          return false;
      return true;
    }
  }
  
  /**
   * Gathers everything the generated code needs into one DaoParam, with DAO annotations taking
   * precedence over entity annotations and then database metadata as the fallback.
   */
  private DaoParam getDaoParam(Class2 dao, Class2 entity, String table_name){
    // Table name order: explicit argument, DAO annotation, entity annotation; if all are null the
    // build fails with SYS_DB_NO_TABLE_NAME.
    if(table_name == null)
      table_name = AnnotationUtil.getTableName(dao);
    
    if(table_name == null){
      table_name = AnnotationUtil.getTableName(entity);
      if(table_name == null){
        throw new DBException("SYS_DB_NO_TABLE_NAME");
      }
    }
    
    // The unprefixed name is kept for the cache-info lookup below, which keys on the bare
    // upper-cased table name.
    final String original_table_name = table_name;
    // Adds the schema only if not already present, e.g. schema "APP" and table "USER" give
    // "APP.USER", while "APP.USER" stays unchanged.
    if (dbsource.isNeedDBSchema()) {
      String schemaStr = dbsource.getDBSchema() + ".";
      if (!table_name.startsWith(schemaStr))
        table_name = schemaStr + table_name;
    }
      
    String[] pkeys = AnnotationUtil.getPrimaryKeys(dao);
    if(pkeys == null)
        pkeys = AnnotationUtil.getPrimaryKeys(entity);
    LockMode lockMode = AnnotationUtil.getLockMode(dao, entity);
    String[] excludeset = AnnotationUtil.getExcludeSet(dao);
    if(excludeset == null)
        excludeset = AnnotationUtil.getExcludeSet(entity);
    
    // Column metadata is read with the schema-qualified name; a null result means the table is
    // absent and stops the build.
    DBColumn[] dbcloumn = dbsource.getColumns(table_name);
    if(dbcloumn == null) {
      throw new DBException("SYS_DB_TABLE_NOT_EXIST").addScene("DBSource", dbsource).addScene("Table", table_name);
    }
    
    // Identity column order: DAO annotation, entity annotation, then the first column the database
    // reports as identity.
    IdentityKeyInfo idsetInfo = AnnotationUtil.getIdentityKeys(dao, dbsource);
    if (idsetInfo == null)idsetInfo = AnnotationUtil.getIdentityKeys(entity, dbsource);
    if (idsetInfo == null)idsetInfo = getIdentityColFromColumns(dbcloumn);
    
    // Annotations that give no keys, or an empty list, fall back to the columns flagged as primary
    // key.
    if(pkeys == null || pkeys.length == 0)
      pkeys = getPrimaryKeyFromColumns(dbcloumn);
      
    // If the table has no primary key but has a named identity column, that column becomes the
    // single key, e.g. identity "seq" gives pkeys {"seq"}.
    if(pkeys == null || (pkeys.length == 0 && (idsetInfo != null) && !StringUtil.isEmpty(idsetInfo.getIdName()) ))
      pkeys = new String[]{idsetInfo.getIdName()};
    
    // Annotation cache settings come first and may then be replaced by settings registered in the
    // data source.
    DBCacheInfo dbcacheInfo = AnnotationUtil.getDBCacheInfo(dao, entity);
    dbcacheInfo = getDBCacheInfoFromFile(dbcacheInfo, dao.getName(), original_table_name);

    return new DaoParam(dbsource, table_name, pkeys, lockMode, excludeset, idsetInfo, dbcacheInfo, entity.getClazz());
  }
  
  /**
   * Looks up data-source cache settings by DAO class name first, then by upper-cased table name. A
   * hit replaces the annotation settings; no hit returns them unchanged.
   */
  private DBCacheInfo getDBCacheInfoFromFile(DBCacheInfo dbcacheInfo, String keyDao, String keyTable){
    DBCacheInfo dbci = dbsource.getAppCacheInfoMap(keyDao);
    if (dbci != null){
      dbcacheInfo = dbci;
    }else{
      dbci = dbsource.getAppCacheInfoMap(keyTable.toUpperCase());
      if (dbci != null){
        dbcacheInfo = dbci;
      }
    }
    return dbcacheInfo;
  }
  
  /**
   * Interface DAOs get a generated class with a DaoParam constructor. Subclassed DAOs get a no-arg
   * constructor, and the param is handed over through EntityDaoBase.daoParam during construction.
   */
  @SuppressWarnings("unchecked")
  private EntityDao genObject(Class2 dao, Class<?> clazz, DaoParam param){
    try {
      if(dao.isInterface()){
        Constructor con = clazz.getConstructor(new Class[]{DaoParam.class});
        return (EntityDao)con.newInstance(new Object[]{param});
      }else{
        try{
          // The param must be in place before newInstance, since the generated no-arg constructor
          // has no argument to receive it from.
          EntityDaoBase.daoParam.set(param);
          return (EntityDao)clazz.newInstance();
        }finally{
          // Reset in finally so a failed or finished construction leaves no stale param for the
          // next DAO built on this thread.
          EntityDaoBase.daoParam.set(null);
        }
      }
    } catch (Exception e) {
      throw new SystemException("SYS_GEN_DAO_IMPL", e).addScene("DaoClass", dao).addScene("EntityClass", param.clazz);
    }
  }
  
  /**
   * Generated code overrides or wraps these methods from another class, so private methods are
   * rejected with the class and method name attached.
   */
  private void assertNotPrivate(Method2 method){
    if(Modifier.isPrivate(method.getModifiers())){
      throw new DBException("SYS_DB_PRIVATE_ABSTRACT_METHOD")
      .addScene("Class", method.getDeclaringClass().getName()).addScene("MethodName", method.getName());
    }
  }
  
  /**
   * Produces the implementation class: one pass over the declared methods checks each against the
   * table settings and adds fields and methods as source text. The method's array index is passed
   * to every generator so each method's field names are unique.
   */
  private Class genClass(Class2 dao, Class2 entity, DaoParam daoparam){
    final String table_name = daoparam.table_name;
    final String[] pkeys = daoparam.primarykeys;
    final LockMode lockMode = daoparam.lockMode;
    final String[] excludeset = daoparam.excludeset;
    final IdentityKeyInfo idsetInfo = daoparam.idsetinfo;
    final DBCacheInfo dbcacheInfo = daoparam.dbcacheInfo;
    
    // @ClassName placeholders are replaced with the simple class name, since constructors in
    // source must use the unqualified name.
    final String cons = "public @ClassName(com.wk.db.DaoParam daoparam) {\n" +
        "    super(daoparam);\n" +
        "}\n";
    final String create = "public Object create() {\n" +
                            "    return new @ClassName();\n" +
                            "}\n";
    // Constructor for subclassed DAOs; the @DaoField slot receives the text from
    // getDaoFieldString, which becomes the constructor body.
    final String def_cons = "public @ClassName() {\n" +
    "@DaoField" +
                            "}\n";
    String clsName = ClassNameGenerator.getImplClassName(dao.getClazz());
    
    ClassCreator ci = new ClassCreator();
    ci.setClassName(clsName);
    
    // An interface is implemented on top of EntityDao, while an abstract class is extended
    // directly, so its own superclass chain is kept.
    if(dao.isInterface()){
      ci.setSuperClass(EntityDao.class);
      ci.addInterface(dao.getClazz());
      ci.addConstructor(StringUtil.replace(cons, "@ClassName", StringUtil.lastPart(clsName)));
    }else{
      ci.setSuperClass(dao.getClazz());
      ci.addConstructor(StringUtil.replace(def_cons, new String[]{"@ClassName", "@DaoField"}, new String[]{ StringUtil.lastPart(clsName), getDaoFieldString(dao) }));
    }
    
    // Shared control field per cache name, fetched by name with MethodCacheControl.get.
    final String CACHE_FIELD_CONTROL = "@Type @Name=@Type.get(\"@CacheName\")";
    // Per-method application-scope cache field created from its control field with the method's
    // timeout.
    final String CACHE_FIELD = "@Type @Name=@MethodCacheControl.addHashCache(@Timeout)";
    
    // Tracks cache names already given a control field, so methods sharing a cache name share one
    // field instead of declaring it twice.
    HashSet<String> cache_control = new HashSet<String>();
    
    Method2[] methods = dao.getDeclaredMethods();
    for(int index=0; index<methods.length; index++){
      Method2 method = methods[index];
      
      final boolean is_method_cache = isMethodCache(method) ;
      final boolean is_new_transaction = method.isAnnotationPresent(NewTransaction.class);
      
      if(is_method_cache){
        MethodCache mc = getMethodCache(method);
        String cacheName = mc.value();
        
        if(cache_control.add(cacheName)){
          ci.addField(StringUtil.replace(CACHE_FIELD_CONTROL, new String[]{"@Type", "@Name", "@CacheName"}, 
                    new String[]{MethodCacheControl.class.getName(), getCacheControlFieldName(cacheName), cacheName}));
        }
        // Only APPLICATION-scope method caches get their own RWCache field; other scopes use just
        // the shared control field.
        if(mc.type() == DBCacheScope.APPLICATION){
          String cacheField = StringUtil.replace(CACHE_FIELD, new String[]{"@Type", "@Name", "@MethodCacheControl", "@Timeout"}, 
                new String[]{RWCache.class.getName(), getCacheFieldName(index), getCacheControlFieldName(cacheName), String.valueOf(mc.timeout())});
          ci.addField(cacheField);
        }
        
        Class[] args = method.getParameterTypes();
        
        // A cached method may not take a single entity, entity array, ServiceData, List or Map
        // parameter, presumably because such arguments make poor cache keys; the code rejects them
        // with a DBException.
        if(args.length == 1 && (args[0] == entity.getClazz() 
          || args[0].getComponentType() == entity.getClazz()
          || args[0] == ServiceData.class
          || args[0] == List.class
          || Map.class.isAssignableFrom(args[0])
           )){
          throw new DBException("SYS_DB_METHOD_CACHE_PARAM_SHOULD_NOT_ENTITY")
          .addScene("DaoClass", dao.getClazz()).addScene("MethodName", method.getName());
        }

      }
      
      // Abstract methods are the ones the generator must implement from their SqlParam annotation;
      // concrete methods are only wrapped below.
      if(method.isAbstract()){
        assertNotPrivate(method);
        
        SqlParam sqlparam = AnnotationUtil.getSqlParam(method);
        
        if(sqlparam == null){
          throw new DBException("SYS_DB_DAO_NO_SQLPARAM").addScene("MethodName", method.getName()).addScene("Class", dao.getClazz());
        }
        
        final SqlType type = getMethodType(method, sqlparam);
        
        if(type == SqlType.UNKNOWN){
          throw new DBException("SYS_DB_UNKNOWN_METHOD_SQLTYPE").addScene("MethodName", method.getName()).addScene("Class", dao.getClazz());
        }
        
        String[] update_set = getUpdateSet(sqlparam);
        String[] query_set = getQuerySet(sqlparam);
        
        // Columns listed for update may be neither a primary key nor the identity column, e.g.
        // update set {"id"} with pkeys {"id"} is rejected.
        if(!StringUtil.isEmpty(update_set)){
          for(String field : update_set){
            if(StringUtil.isExistStringInArray(field, pkeys))
              throw new DBException("SYS_DB_UPDATE_FIELD_IS_PRIMARYKEY").addScene("DaoClass", dao.getClazz())
              .addScene("MethodName", method.getName()).addScene("FieldName", field).addScene("PrimaryKeys", StringUtil.toString(pkeys));
            if(field != null && idsetInfo != null && field.equals(idsetInfo.getIdName()))
            	throw new DBException("SYS_DB_UPDATE_FIELD_IS_IDENTITY_FIELD").addScene("DaoClass", dao.getClazz())
                .addScene("MethodName", method.getName()).addScene("FieldName", field).addScene("ExcludeSet", StringUtil.toString(excludeset));
          }
        }
      
        // Marks statements that may touch rows not identifiable by key, so the generated method
        // clears the cache rather than updating single entries.
        boolean isClearCache = false;
        
        boolean isPkCondition = isMatchPkCondition(method, sqlparam.condition(), pkeys, entity.getClazz());

        // With an application cache enabled, abstract methods may not be INSERT.
        if(dbcacheInfo.isEnabled() && type == SqlType.INSERT){
          throw new DBException("SYS_DB_APPCACHE_CAN_NOT_DEFINE_INSERT")
            .addScene("DaoClass", dao.getClazz())
            .addScene("MethodName", method.getName())
            .addScene("EntityClass", entity.getClazz());
        }
        
        // A generated DELETE has no SQL, no update or query set, a non-key condition, and no
        // application cache; such a delete always clears the cache.
        if(type == SqlType.DELETE){
          if(dbcacheInfo.isEnabled()){
            throw new DBException("SYS_DB_APPCACHE_CANNOT_USE_DELETE_METHOD").addScene("DaoClass", dao.getClazz())
            .addScene("MethodName", method.getName());
          }

          if (!StringUtil.isEmpty(sqlparam.sql()) || !StringUtil.isEmpty(sqlparam.sqlname())) {
            throw new DBException("SYS_DB_CACHE_DELETE_SHOULD_NOT_DEFINE_SQL").addScene("DaoClass", dao.getClazz())
                .addScene("MethodName", method.getName());
          }

          if (!StringUtil.isEmpty(update_set) || !StringUtil.isEmpty(query_set)) {
            throw new DBException("SYS_DB_CACHE_DELETE_SHOULD_NOT_DEFINE_UPDATESET_QUERYSET").addScene("DaoClass",
                dao.getClazz()).addScene("MethodName", method.getName());
          }

          if (StringUtil.isEmpty(sqlparam.condition())){
            throw new DBException("SYS_DB_CACHE_DELETE_SHOULD_DEFINE_CONDITION").addScene("DaoClass", dao.getClazz())
                .addScene("MethodName", method.getName());
          }

          if(isMatchPkCondition(method, sqlparam.condition(), pkeys, entity.getClazz())){
            throw new DBException("SYS_DB_CACHE_DELETE_CONDITION_SHOULD_NOT_BE_PK").addScene("DaoClass", dao.getClazz())
                .addScene("MethodName", method.getName()).addScene("Condition", sqlparam.condition());
          }

          isClearCache = true;
        }else if(type == SqlType.UPDATE){
          // Update without explicit SQL: needs a condition, needs a key condition when the
          // application cache is on, and without an update set must take a single entity or entity
          // array.
          if (StringUtil.isEmpty(sqlparam.sql()) && StringUtil.isEmpty(sqlparam.sqlname())) {
            if (StringUtil.isEmpty(sqlparam.condition()))
              throw new DBException("SYS_DB_UPDATE_SHOULD_DEFINE_CONDITION").addScene("DaoClass", dao.getClazz())
                  .addScene("MethodName", method.getName());

            if (!isPkCondition && dbcacheInfo.isEnabled())
              throw new DBException("SYS_DB_APPCACHE_UPDATE_CONDITION_MUST_BE_PRIMARYKEY")
                  .addScene("DaoClass", dao.getClazz()).addScene("MethodName", method.getName());

            Class[] args = method.getParameterTypes();
            if (StringUtil.isEmpty(update_set)
                && (args.length != 1 || (args[0] != entity.getClazz() && args[0]
                    .getComponentType() != entity.getClazz()))) {//未指定update set时，方法参数只能为bean
              throw new DBException("SYS_DB_UPDATE_ALL_MUST_BEAN_PARAMETER").addScene("DaoClass", dao.getClazz())
                  .addScene("MethodName", method.getName());
            }

            // A key-based update can refresh one cached entry; any other condition may hit several
            // rows, so the cache is cleared.
            isClearCache = !isPkCondition;
          } else {
            // Explicit update SQL is refused with an application cache, and its target table must
            // be this DAO's table.
            if(dbcacheInfo.isEnabled())
              throw new DBException("SYS_DB_APPCACHE_UPDATE_SHOULD_NOT_DEFINE_SQL").addScene("DaoClass", dao.getClazz())
                .addScene("MethodName", method.getName());
              
            //检查表名是否一致
            final String sql = getSql(sqlparam).getSql();
            String sql_table_name = getUpdateSqlTableName(sql);
            
            // Matches either the full name or its StringUtil.lastPart, case-insensitively, so SQL
            // written without the schema still passes when a schema prefix was added. A null
            // result from getUpdateSqlTableName never matches.
            if(!(table_name.equalsIgnoreCase(sql_table_name) || StringUtil.lastPart(table_name).equalsIgnoreCase(sql_table_name))){
              throw new DBException("SYS_DB_SHOULD_NOT_UPDATE_OTHER_TABLE").addScene("DaoClass", dao.getClazz())
              .addScene("MethodName", method.getName()).addScene("Sql", sql);
            }

            isClearCache = true;
          }
        }
        
        // Dynamic SQL cannot be checked for which rows it touches, so it always clears the cache.
        if (sqlparam.dynamic()) {
          isClearCache = true;
        }
        
        String[] field_strs = genField(method, sqlparam, index, type, isPkCondition);
        
        for(String field_str : field_strs){
          ci.addField(field_str);// add new field
        }
        
        // For a key update on a table whose identity replaces the key, an extra template is added
        // that updates by identity column instead.
        if(type == SqlType.UPDATE && !isClearCache && idsetInfo != null && idsetInfo.isReplacePK() && isPkCondition){
          String field_str = genUpdateField2(method, sqlparam, index, pkeys, idsetInfo, isPkCondition);
          ci.addField(field_str);// add new field
        }
        
        // genMethod may return a wrapper alongside the body, so all returned methods are added.
        String[] method_str = genMethod(method, entity.getClazz(), index, type,sqlparam, lockMode, idsetInfo, pkeys, isClearCache, isPkCondition);
        
        ci.addMethods(method_str); //add new method
        
      }else if(is_method_cache){
        assertNotPrivate(method);
        
        // A concrete cached method is wrapped under its own name; the null SqlParam marks that no
        // generated query sits behind it.
        String method_cache = newMethodCacheWrapper(method, method.getName(), index, null);
        
        ci.addMethod(method_cache);// add new method
        
      } else if(is_new_transaction){
        assertNotPrivate(method);
        
        String method_newtran = newTransactionWrapper(method, method.getName());
        
        ci.addMethod(method_newtran);// add new method
      }
    }
    
    try {
      // Compiling here raises any syntax error in the generated source, reported as
      // SYS_GEN_DAO_IMPL with both classes.
      Class clazz = ci.makeClass(dao.getClazz());
      
      return clazz;
    } catch (Exception e) {
      throw new SystemException("SYS_GEN_DAO_IMPL", e).addScene("DaoClass", dao).addScene("EntityClass", entity);
    }    
  }
  
  /**
   * Returns one or two method sources: the implementation, plus a cache or transaction wrapper
   * when the method asks for one.
   */
  private static String[] genMethod(Method2 method, Class entity, int index, SqlType type, SqlParam sqlparam,
      LockMode lockMode,
      IdentityKeyInfo idsetInfo,
      String[] pkeys,
      boolean isClearCache,
      boolean isPkCondition){
    if(type == SqlType.SELECT || type == SqlType.COUNT || type == SqlType.PAGE){
      checkQueryReturnType(method, type);
      
      final String query_method;
      
      String mname = method.getName();
      
      // An entity type given on the method may override the DAO's entity for query results.
      Class entity_method = AnnotationUtil.getEntityClass(method);
      
      boolean is_method_cache = isMethodCache(method);
      
      if(is_method_cache){
        mname = getMethodNameWithoutMethodCache(mname);
      }
      
      // Because && binds before ||, the direct path is taken for any PAGE or COUNT, or when the
      // method's entity is a different non-simple type. Other queries go through genQueryMethod,
      // which also receives the key information.
      if(entity_method != null && entity_method != entity && !isSimpleObjectType(entity_method) || type == SqlType.PAGE || type == SqlType.COUNT){
        boolean same_entity = (entity_method == entity);
        entity = (entity_method != null) ? entity_method : entity;
        query_method = genQueryMethodDirect(method, entity, mname, index, sqlparam, type, same_entity, true);
      }else{
        query_method = genQueryMethod(method, entity, mname, index, sqlparam, pkeys, isPkCondition);
      }
      
      if(is_method_cache){
        String query_method_cache = newMethodCacheWrapper(method, mname, index, sqlparam);
        return new String[]{query_method, query_method_cache};
      }

      return new String[]{query_method};
    }else{
      // For a new transaction the body is generated under the name plus "_tran", and
      // newTransactionWrapper receives that name, so body and wrapper get distinct names.
      final boolean is_new_tran = method.isAnnotationPresent(NewTransaction.class);
      
      String mname = method.getName();
      
      if(is_new_tran){
        mname += "_tran";
      }
      
      // Optimistic only when a lock mode is given and its type is OPTIMISTIC; a null lock mode
      // means no optimistic check.
      final boolean optimistic = (lockMode != null && lockMode.type() == LockType.OPTIMISTIC);
      
      String update_method = genUpdateMethod(method, entity, mname, index, sqlparam, optimistic, pkeys, isPkCondition, type, idsetInfo, isClearCache);
      
      if(is_new_tran){
        String update_method_newtran = newTransactionWrapper(method, mname);
        return new String[]{update_method, update_method_newtran};
      }
      
      return new String[]{update_method};
    }    
  }
  
  // true when the condition consists exactly of "pk=:param" terms covering all primary keys
  private static boolean isMatchPkCondition(Method2 method, final String conditionStr, final String[] pks, final Class entity){
    // Null or empty conditions never count as key conditions, so such methods fall back to the
    // plain condition path.
    if(conditionStr == null || conditionStr.equals("")) return false;
    
    // The literal "PK", case-sensitive, is a shorthand accepted without parsing.
    if(conditionStr.equals("PK")) return true;
    
    // Lower-cased before splitting, so "ID=:a AND VER=:b" splits the same as its lower-case form.
    final String[] conditions = conditionStr.toLowerCase().split(" and ");
    
    final int consize = conditions.length;
    final int pksize = pks.length;
    
    final int[] conpks = new int[pksize];
    
    final Class[] args = method.getParameterTypes();
    // A single entity or entity-array parameter supplies values by field name, so term order does
    // not matter for it.
    final boolean paramIsBean = args.length == 1 && (args[0] == entity || args[0].getComponentType() == entity);
    
    for(int i=0; i<pksize; i++){
      // Matches a whole term like " id = :anyName " where the value marker is ':', '@' or '%' and
      // the name is letters or digits.
      String regExstr = "[ ]*"+pks[i].toLowerCase()+"[ ]*=[ ]*[:@%]"+"[a-zA-Z0-9]+"+"[ ]*$";

      Pattern p = Pattern.compile(regExstr);
      boolean ismatch = false;
    
      for(int k=0; k<consize;k++){
        // Only the first matching term is recorded for each key.
        if(p.matcher(conditions[k]).matches()){
          ismatch = true;
          conpks[i] = k;
          break;
        }
      }
      
      if(!ismatch)return false;
    }
    
    // Positional parameters must follow key order in consecutive terms. With pks {id, ver} and
    // "ver=:v and id=:i", conpks is {1,0}; for i=1, 0-1 is -1, not 1, so it throws.
    if(!paramIsBean){
      for(int i=0; i<pksize; i++){
        if(i != conpks[i] - conpks[0])
          throw new DBException("SYS_DB_SQLPARAM_CONDITION_DEFINE_CONDITION_ORDER_SHOULD_BE_PRIMARYKEY")
          .addScene("Include all pks", "but not order by primarykeys")
          .addScene("ConditionStr", conditionStr)
          .addScene("PKS", StringUtil.toString(pks))
          .addScene("ClassName", method.getDeclaringClass().getName()).addScene("MethodName", method.getName());
      }
    }
    
    // All keys matched, but extra terms make it a non-key condition, e.g. pks {id} with "id=:id
    // and name=:n" gives 2 terms against 1 key and returns false.
    if(consize != pksize) return false;
    
    return true;
  }
  
  /**
   * Returns field source text. Explicit or named SQL takes precedence over the statement type; any
   * type not handled below throws.
   */
  private String[] genField(Method2 method, SqlParam sqlparam, int index, SqlType type, boolean isPkCondition){
    SqlInfo nsql = getSql(sqlparam);
    if(nsql != null){
      return new String[]{genSqlField(nsql, index, sqlparam)};
    }else if(type == SqlType.COUNT){
      return new String[]{genCountField(method, sqlparam, index, isPkCondition)}; 
    }else if(type == SqlType.SELECT){
      return new String[]{genQueryField(method, sqlparam, index, isPkCondition)};  
    }else if(type == SqlType.PAGE){
      return new String[]{genQueryField(method, sqlparam, index, isPkCondition)};
    }else if(type == SqlType.UPDATE){
      // An update needs both a SQL template and a sorted array of the columns it sets.
      return new String[]{genUpdateField(method, sqlparam, index, isPkCondition), genUpdateFieldSet(method, sqlparam, index)};
    }else if(type == SqlType.DELETE){
      return new String[]{genDeleteField(method, sqlparam, index, isPkCondition)};
    }else{
      DBException ex = new DBException("SYS_DB_DAO_UNSUPPORTED_TYPE");
      ex.addScene("Type", type);
      throw ex;
    }
  }
  
  /**
   * Writes a Java array literal, e.g. {"a","b"} becomes new String[]{"a", "b"}, and an empty array
   * becomes new String[]{}.
   */
  private static void appendStringArray(StringBuilder sb, String[] set){
    sb.append("new String[]{");
    for(int i=0; i<set.length; i++){
      sb.append('\"');
      sb.append(set[i]);
      sb.append('\"');
      if(i < set.length - 1){
        sb.append(", ");
      }
    }
    sb.append("}");
  }

  private static void appendString(StringBuilder sb, String str){
    sb.append('\"');
    sb.append(str);
    sb.append('\"');
  }
  
  /**
   * Emits a query template field built with getQueryByCondition: condition, optional query set,
   * optional order-by, distinct and for-update flags, then the dynamic flag for SQLTemplate.get.
   */
  private static String genQueryField(Method2 method, SqlParam sqlparam, int index, boolean isPkCondition){
    String cond = isPkCondition ? "PK" : sqlparam.condition();
    
    // A query without a condition is allowed only when the method returns an iterator; otherwise
    // the build fails.
    if(StringUtil.isEmpty(cond) && !isIteratorReturnType(method)){
      DBException ex = new DBException("SYS_DB_QUERY_NO_CONDITION");
      ex.addScene("MethodName",method.getName()).addScene("ClassName", method.getDeclaringClass().getName());
      throw ex;
    }
    
    final String orderby = sqlparam.orderBy();
    
    final String[] query_set = getQuerySet(sqlparam);
    
    StringBuilder sb = new StringBuilder();
    
    sb.append("final " + SQLTemplate.class.getName() + " ").append(getSqlTemplateFieldName(index)).append(" = ")
    .append(SQLTemplate.class.getName()).append(".get(dbsource, ").append("getQueryByCondition(\"").append(cond).append('\"');
    // Optional arguments are written only when present, so the generated call's argument count
    // varies with the annotation.
    if(!StringUtil.isEmpty(query_set)){
      sb.append(", ");
      appendStringArray(sb, query_set);
    }
    if(!StringUtil.isEmpty(orderby)){
      sb.append(", ");
    	appendString(sb, orderby);
    }
    
    sb.append(", ").append(sqlparam.distinct());
    sb.append(", ").append(sqlparam.forUpdate());

    sb.append("), ").append(sqlparam.dynamic()).append(");");
    
    return sb.toString();
  }
  
  /**
   * Same layout as the query field but with getCountByCondition and only the condition; a count
   * with no condition fails.
   */
  private static String genCountField(Method2 method, SqlParam sqlparam, int index, boolean isPkCondition){
    final String cond = isPkCondition ? "PK" : sqlparam.condition();
    
    if(StringUtil.isEmpty(cond)){
      DBException ex = new DBException("SYS_DB_COUNT_NO_CONDITION");
      ex.addScene("MethodName",method.getName());
      throw ex;
    }
   
    StringBuilder sb = new StringBuilder();
    
    sb.append("final " + SQLTemplate.class.getName() + " ").append(getSqlTemplateFieldName(index)).append(" = ")
      .append(SQLTemplate.class.getName()).append(".get(dbsource, ").append("getCountByCondition(\"").append(cond).append('\"');
    sb.append("), ").append(sqlparam.dynamic()).append(");");
    
    return sb.toString();
  }
  
  /**
   * Emits getUpdateByCondition with the update set, or null when none is given, and the key token
   * or raw condition.
   */
  private static String genUpdateField(Method2 method, SqlParam sqlparam, int index, boolean isPkCondition){
    final String cond = isPkCondition ? "PK" : sqlparam.condition();
    
    final String[] update_set = getUpdateSet(sqlparam);
   
    StringBuilder sb = new StringBuilder();
    
    sb.append("final " + SQLTemplate.class.getName() + " ").append(getSqlTemplateFieldName(index)).append(" = ")
    .append("getUpdateByCondition(");
    
    if(StringUtil.isEmpty(update_set))
      sb.append("null");
    else
      appendStringArray(sb, update_set);
    
    sb.append(", ");
    
    appendString(sb, cond);
    
    sb.append(");\n");
    
    return sb.toString();
  }
  
  /**
   * Emits the update-set array field for the same method index; null when no set is given.
   */
  private static String genUpdateFieldSet(Method2 method, SqlParam sqlparam, int index){
    final String[] update_set = getUpdateSet(sqlparam);
   
    StringBuilder sb = new StringBuilder();
    
    sb.append("final String[] ").append(getUpdateSetFieldName(index)).append(" = ");
    
    if(StringUtil.isEmpty(update_set))
      sb.append("null");
    else{
      // Sorted so the generated array is in natural String order, e.g. {"name","age"} is emitted
      // as {"age","name"}.
      Arrays.sort(update_set);
      appendStringArray(sb, update_set);
    }
    
    sb.append(";\n");
    
    return sb.toString();
  }
  
  /**
   * Builds a second update template under getIdSqlTemplateFieldName(index), with the same update
   * set but matched on the identity column.
   */
  private static String genUpdateField2(Method2 method, SqlParam sqlparam, int index, String[] pkeys, IdentityKeyInfo idsetInfo, boolean isPkCondition){
    final String cond = isPkCondition ? "PK" : sqlparam.condition();
    
    if(StringUtil.isEmpty(cond)){
      DBException ex = new DBException("SYS_DB_UPDATE_NO_CONDITION");
      ex.addScene("MethodName",method.getName());
      throw ex;
    }
    
    final String[] update_set = getUpdateSet(sqlparam);
   
    StringBuilder sb = new StringBuilder();
    
    sb.append("final " + SQLTemplate.class.getName() + " ").append(getIdSqlTemplateFieldName(index)).append(" = ")
    .append("getUpdateByCondition(");
    
    if(StringUtil.isEmpty(update_set))
      sb.append("null");
    else
      appendStringArray(sb, update_set);
    
    sb.append(", ");
    
    // The condition names the identity column and a parameter of the same name, e.g. identity
    // "seq" gives "seq=:seq".
    String id = idsetInfo.getIdName();
    appendString(sb, id+"=:"+id);
    
    sb.append(");\n");
    return sb.toString();
  }
  
  // replaces the primary key terms of the condition by a single identity term
  private static String replacePkCondition(Method2 method, final String conditionStr, final String[] pks, final String idsetStr){
    // Returns "" for a null or empty condition.
    if(conditionStr == null || conditionStr.equals("")) return "";
    
    final String[] conditions = conditionStr.toLowerCase().split(" and ");
    
    final int consize = conditions.length;
    final int pksize = pks.length;
   
    boolean first = true;
    StringBuffer rtuStr = new StringBuffer(256);
    String stag="";
    
    for(int k=0; k<consize;k++){
      boolean ismatch = false;
      for(int i=0; i<pksize; i++){
        // Unlike isMatchPkCondition, this needs the parameter to have the key's own name, e.g.
        // "id=:id", and the key name is not lower-cased.
        String regExstr = "[ ]*"+pks[i]+"[ ]*=[ ]*[:@%]"+pks[i]+"[ ]*$";
        
        Pattern p = Pattern.compile(regExstr);
        
        if(p.matcher(conditions[k]).matches()){
          ismatch = true;
          if(first){
            // Keeps the value marker of the first key term by stripping the key name and '='. For
            // "id=:id", removing "id" leaves "=:", and removing "=" leaves ":".
            stag = conditions[k].replaceAll(pks[i], "").replace("=", "").trim();
          }
          break;
        }
      }
      
      if(!ismatch){
        rtuStr.append(conditions[k]);
        if(k != consize-1){
          rtuStr.append(" and ");
        }
      }else if(first) {
        first = false;
        // The first key term becomes the identity term and later key terms are dropped. With pks
        // {id}, identity "seq" and "name=:n and id=:id", the result is "name=:n and seq=:seq".
        rtuStr.append(idsetStr).append("=").append(stag).append(idsetStr);
        if(k != consize-1){
          rtuStr.append(" and ");
        }
      }
    }
    
    return rtuStr.toString();
  }
  
  /**
   * Emits getDeleteByCondition with the key token or condition and the dynamic flag; an empty
   * condition fails.
   */
  private static String genDeleteField(Method2 method, SqlParam sqlparam, int index, boolean isPkCondition){
    final String cond = isPkCondition ? "PK" : sqlparam.condition();
    if(StringUtil.isEmpty(cond)){
      DBException ex = new DBException("SYS_DB_DELETE_NO_CONDITION");
      ex.addScene("MethodName",method.getName());
      throw ex;
    }
    
    StringBuilder sb = new StringBuilder();
    
    sb.append("final " + SQLTemplate.class.getName() + " ").append(getSqlTemplateFieldName(index)).append(" = ")
      .append("getDeleteByCondition(").append('\"').append(cond).append('\"');
    sb.append(", ").append(sqlparam.dynamic());
    sb.append(");");
    
    return sb.toString();
  }
  
  /**
   * Uses the table named by annotations; the first call for a class generates and caches its DAO.
   */
  public <T> T get(Class<T> t){
    return (T) cache.get(new Key(t, null));
  }
  
  //support change table
  public <T> T get(Class<T> t, String tableName){
    // An explicit table name overrides the annotations and gets its own cached instance for the
    // same DAO class.
    return (T) cache.get(new Key(t, tableName));
  }
  
  /**
   * Takes the first column flagged as identity and marks it NATIVE; returns null if none is
   * flagged.
   */
  private static IdentityKeyInfo getIdentityColFromColumns(DBColumn[] columns) {
    IdentityKeyInfo iki = null;
    for (int i = 0; i < columns.length; i++) {
      if (columns[i].isIdentity()){
        iki = new IdentityKeyInfo(columns[i].getName(), IdentityKeyType.NATIVE);
        break;
      }
    }
    return iki;
  }
  
  /**
   * Returns key columns in metadata order, or an empty array when the table has none.
   */
  private static String[] getPrimaryKeyFromColumns(DBColumn[] columns) {
    List<String> list = new ArrayList<String>();
    
    for(int i=0; i<columns.length; i++){
      if(columns[i].isPrimaryKey()){
        list.add(columns[i].getName());
      }
    }
    
    return list.toArray(new String[list.size()]);
  }
  
  /**
   * Finds the target of an UPDATE statement, e.g. "  UPDATE App.User SET a=1" becomes "app.user
   * set a=1" and then "app.user".
   */
  private String getUpdateSqlTableName(String sql) {
    sql = sql.trim().toLowerCase();
    
    // Only a statement that begins with "update " followed by a space is recognised; anything else
    // returns null.
    if (sql.startsWith("update ")) {
      sql = sql.substring(7).trim();
      // No space after the table name means no SET clause follows, so null is returned.
      int space_pos = sql.indexOf(' ');
      if (space_pos < 0) {
        return null;
      }
      return sql.substring(0, space_pos);
    }
    return null;
  }
}
