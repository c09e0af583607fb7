/*
 * Static helpers that read the database layer's annotations and generic signatures from DAO
 * classes, entities, methods and fields. They resolve the entity type a DAO or query method works
 * with, plus the table name, application cache settings, lock mode, primary and excluded keys, and
 * identity-key strategy. When an annotation is absent they return null, or a disabled cache info.
 * Identity-key resolution also checks the data source's dialect and falls back from native to
 * sequence, then to hilo, as support is missing.
 */
package com.wk.db;

import com.wk.db.cache.DBCacheInfo;
import com.wk.util.Class2;
import com.wk.util.Field2;
import com.wk.util.GenericUtil;
import com.wk.util.Method2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class AnnotationUtil
{
    private AnnotationUtil()
    {

    }
    
    /**
     * An interface must extend IEntityDao and a class must extend EntityDao; the entity is the
     * generic argument of that supertype. An Object result means the DAO gave no argument, and it
     * is rejected.
     */
    public static Class getEntityClass(Class<?> dao)
    {
    	Class entity;
    	if (dao.isInterface())
    	{
    		if (!IEntityDao.class.isAssignableFrom(dao))
    			throw new DBException("SYS_DB_DAO_CLASS_NOT_IENTITYDAO").addScene("DaoClass", dao);
    		entity = GenericUtil.getSuperInterfaceGenericType(dao);
    	}
    	else
    	{
    		if (!EntityDao.class.isAssignableFrom(dao))
    			throw new DBException("SYS_DB_DAO_CLASS_NOT_ENTITYDAO").addScene("DaoClass", dao);
    		entity = GenericUtil.getSuperClassGenericType(dao);
    	}
    	
    	if (entity == Object.class)
    		throw new DBException("SYS_DB_DAO_CLASS_NO_GENERIC_ENTITY").addScene("DaoClass", dao);
    	
    	return entity;
    }
    
    /**
     * Collection-like return types (List, ArrayList, any Iterator or Iterable) yield their single
     * type argument, or null when the type is raw or has another number of arguments. A Map yields
     * the map type itself, and a class with a null class loader, such as String, yields null. Any
     * other return type is itself the entity.
     */
    public static Class getEntityClass(Method2 method)
    {
    	Class rettype = method.getReturnType();
    	if (rettype == List.class || rettype == ArrayList.class || Iterator.class.isAssignableFrom(rettype) || Iterable.class.isAssignableFrom(rettype))
    	{
    		Type gtype = method.getGenericReturnType();
    		if (gtype instanceof ParameterizedType)
    		{
    			ParameterizedType ptype = (ParameterizedType) gtype;
    			Type[] targs = ptype.getActualTypeArguments();
    			if (targs.length == 1)
    			{
    				return (Class)targs[0];
    			}
    		}
    		return null;
    	}
    	else if (Map.class.isAssignableFrom(rettype))
    	{
    		return rettype;
    	}
    	else if (rettype.getClassLoader() == null)
    	{
    		return null;
    	}
    	else
    	{
    		return rettype;
    	}
    }
    
    /**
     * Applies the same single-argument rule to the field's declared generic type; e.g. List<Order>
     * gives Order and a raw List gives null.
     */
    public static Class getEntityClass(Field2 field)
    {
    	Type gtype = field.getGenericType();
		if (gtype instanceof ParameterizedType)
		{
			ParameterizedType ptype = (ParameterizedType) gtype;
			Type[] targs = ptype.getActualTypeArguments();
			if (targs.length == 1)
			{
				return (Class)targs[0];
			}
		}
		return null;
    }
    
    /**
     * Returns null when the DAO has no Table annotation.
     */
    public static String getTableName(Class2 dao)
    {
        String tblname;
        if (dao.isAnnotationPresent(Table.class))
        {
            Table tbl = dao.getAnnotation(Table.class);
            tblname = tbl.value();
        }
        else
            tblname = null;
        
        return tblname;
    }
    
    /**
     * The DAO's AppCache annotation wins over the entity's; with neither, caching is reported as
     * disabled.
     */
    public static DBCacheInfo getDBCacheInfo(Class2 dao, Class2 entity)
    {
    	if (dao.isAnnotationPresent(AppCache.class))
            {
                AppCache dbCache = dao.getAnnotation(AppCache.class);
                return getDBCacheInfo(dbCache);
            }
    	else if (entity.isAnnotationPresent(AppCache.class))
            {
                AppCache dbCache = entity.getAnnotation(AppCache.class);
                return getDBCacheInfo(dbCache);
            }
        else
            return new DBCacheInfo(false);
    }
    
    public static DBCacheInfo getDBCacheInfo(Class2 entity)
    {
        if (entity.isAnnotationPresent(AppCache.class))
        {
            AppCache dbCache = entity.getAnnotation(AppCache.class);
            return getDBCacheInfo(dbCache);
        }
        else
        	return new DBCacheInfo(false);
    }
    
    private static DBCacheInfo getDBCacheInfo(AppCache dbCache)
    {
    	return new DBCacheInfo(dbCache.enabled(), dbCache.type(), dbCache.maxRecords());
    }
    
    public static boolean isDao(Field2 field)
    {
    	return field.isAnnotationPresent(Dao.class);
    }
    
    /**
     * A DAO-level LockMode takes precedence; the result is null when neither class carries one.
     */
    public static LockMode getLockMode(Class2 dao, Class2 entity)
    {
        LockMode lockMode = dao.getAnnotation(LockMode.class);
        if (lockMode == null) 
            lockMode = entity.getAnnotation(LockMode.class);
        return lockMode;
    }
    
    /**
     * The annotation value is passed through GeneratorBase.convertParams; the result is null
     * without the annotation.
     */
    public static String[] getPrimaryKeys(Class2 dao)
    {
        if (dao.isAnnotationPresent(PrimaryKey.class))
        {
            PrimaryKey pkey = dao.getAnnotation(PrimaryKey.class);
            return GeneratorBase.convertParams(pkey.value());
        }
        else
            return null;
    }
    
    /**
     * Worked case: a NATIVE key on a dialect without identity columns becomes SEQUENCE, and if
     * that dialect also lacks sequences it ends as HILO. The value, cache and replacePK settings
     * carry through unchanged; without IdentityKey the result is null.
     */
    public static IdentityKeyInfo getIdentityKeys(Class2 dao, DBSource dbsource)
    {
        if (dao.isAnnotationPresent(IdentityKey.class))
        {
            IdentityKey ikey = dao.getAnnotation(IdentityKey.class);
            IdentityKeyInfo iki;
            //如果指定了identityColumns，而数据库不支持该机制，则该机制将变成sequence
            if (ikey.type() == IdentityKeyType.NATIVE && !dbsource.getDialect().supportsIdentityColumns())
            {
                iki = new IdentityKeyInfo(ikey.value(), ikey.cache(), IdentityKeyType.SEQUENCE, ikey.replacePK());
            }
            else
            	iki = new IdentityKeyInfo(ikey.value(), ikey.cache(), ikey.type(), ikey.replacePK());
            
            //如果是sequence，但是数据库不支持sequence
            if (iki.getType() == IdentityKeyType.SEQUENCE && !dbsource.getDialect().supportsSequences())
            {
                iki = new IdentityKeyInfo(ikey.value(), ikey.cache(), IdentityKeyType.HILO, ikey.replacePK());
            }
            
            return iki;
        }
        else
            return null;
    }
    
    public static String[] getExcludeSet(Class2 dao)
    {
        if (dao.isAnnotationPresent(ExcludeSet.class))
        {
            ExcludeSet cols = dao.getAnnotation(ExcludeSet.class);
            return GeneratorBase.convertParams(cols.value());
        }
        else
            return null;
    }
    
    /**
     * Null when the method is not annotated.
     */
    public static SqlParam getSqlParam(Method2 method)
    {
        return method.getAnnotation(SqlParam.class);
    }
}
