/*
 * Maps one configured method name onto a method of an EntityDao built for one table, so a table
 * can be queried or changed without a hand-written service. The setters collect the table, key,
 * exclude, bean-class and data source settings. init then resolves the bean class, builds the DAO
 * and looks up the method by a parameter list chosen from the name's "page" prefix and "All"
 * suffix. execute0 calls that method with a matching argument array on each request. init must
 * succeed before any execute call, because execute0 relies on the flags, dao and method it stores.
 */
package com.wk.service.sys;

import com.wk.db.DBSource;
import com.wk.db.EntityDao;
import com.wk.db.IdentityKeyInfo;
import com.wk.db.IdentityKeyType;
import com.wk.lang.Prototype;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.util.ClassUtil;
import com.wk.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 数据库CRUD访问服务对象
 * <br>基于表维护的CRUD操作实现，该服务只能用于基于表的数据操作，如需完
 * 成更复杂的数据操作请使用SqlService或者直接编写应用服务。
 * 
 * <xmp>
 * <b>服务配置属性</b>
 * 
 * 		method="addAll"				被调用的方法名，此参数为必须配置项
 * 		dbname						所操作的数据源名称
 * 		table="tablename"			所操作的数据库表名
 * 		primarykey="field1,..."		所操作的数据库表的主键字段名
 * 		identitykey="field"			所操作的数据库表自动生成的主键字段名
 * 		excludekey="field1,..."		所操作的数据库表需要排除的字段名
 * 		beanclass="class"			服务请求数据与实体对应的bean的类名
 * 		valuename					将服务执行结果放置到指定的字段中返回，如未指定则直接返回执行结果。
 *
 * </xmp>
 * 
 */
@Prototype
public class CrudService extends BaseService
{
	private static final Log logger = LogFactory.getLog();
	
	protected String methodName;	//被调用的方法名称
	protected String tableName;		//使用的数据库表的名称
	protected String beanName;		//请求数据与BEAN映射的JAVA类名
	protected String dbname;		//操作的数据源名称
	protected String[] primarykey;	//主键信息
	protected IdentityKeyInfo identitykey;	//自动生成主键信息
	protected String[] exclude;
	protected Class beanClass;		//请求数据与BEAN映射的JAVA类
	
	protected EntityDao dao;		//服务使用的DAO对象
	protected Method method;		//使用的DAO对象的方法
	
	protected boolean isPageQuery;	//是否分页查询，查询方法名称以page字符开头
	protected boolean isAll;		//是否操作所有记录，方法名称以All结尾
	
	/**
	 * 指定服务调用的方法名称
	 * 
	 * @param name 方法名称
	 */
	public void setMethodName(String name)
	{
		this.methodName = name;
	}
	
	/**
	 * 指定服务调用的方法名称
	 * 
	 * @param name 方法名称
	 */
	public void setMethod(String name)
	{
		this.methodName = name;
	}
	
	/**
	 * 指定服务调用的方法名称
	 * 
	 * @param name 方法名称
	 */
	public void setAction(String name)
	{
		this.methodName = name;
	}
	
	/**
	 * 指定服务操作的数据库表名称
	 * 
	 * @param name 数据库表名称
	 */
	public void setTable(String name)
	{
		this.tableName = name;
	}
	
	/**
	 * 指定服务操作的数据库表名称
	 * 
	 * @param name 数据库表名称
	 */
	public void setTableName(String name)
	{
		this.tableName = name;
	}
	
	/**
	 * 指定服务请求数据与bean实体间映射时使用的类名称
	 * 
	 * @param name 映射时使用的类名
	 */
	public void setBean(String name)
	{
		this.beanName = name;
	}
	
	/**
	 * 指定服务请求数据与bean实体间映射时使用的类名称
	 * 
	 * @param name 映射时使用的类名
	 */
	public void setBeanClass(String name)
	{
		this.beanName = name;
	}
	
	/**
	 * 指定服务操作数据源的名称
	 * 
	 * @param name 数据源名称
	 */
	public void setDBName(String name)
	{
		dbname = name;
	}
	
	/**
	 * 指定服务操作数据库表的主键名称
	 * 
	 * @param pkeys 数据库表的主键名称
	 */
	public void setPrimaryKey(String pkeys)
	{
		primarykey = StringUtil.split(pkeys, ',');
	}
	
	/**
	 * 指定服务操作数据库表自动生成主键的字段名称
	 * 
	 * @param ikeys 数据库表自动生成主键的字段名称
	 */
	public void setIdentityKey(String ikeys)
	{
		// The key kind depends on the data source named by dbname at the moment this setter runs,
		// so dbname must be set first. The choice is generated keys if the source reports support,
		// else a sequence if the dialect has sequences, else HILO.
		if(DBSource.get(dbname).isSupportGetGeneratedKeys())
			identitykey = new IdentityKeyInfo(ikeys, IdentityKeyType.NATIVE);
		else
		{
			if(DBSource.get(dbname).getDialect().supportsSequences())
				identitykey = new IdentityKeyInfo(ikeys, IdentityKeyType.SEQUENCE);
			else
				identitykey = new IdentityKeyInfo(ikeys, IdentityKeyType.HILO);
		}
	}
	
	/**
	 * 指定服务操作数据库表不使用的字段名称
	 */
	public void setExclude(String exkeys)
	{
		setExcludeKey(exkeys);
	}
	
	public void setExcludeKey(String exkeys)
	{
		exclude = StringUtil.split(exkeys, ',');
	}
	
	/**
	 * Returns false when the method name is missing or the DAO lacks a method with the expected
	 * parameters; a bean class name that cannot be loaded throws SystemException instead.
	 */
	public boolean init()
	{
		if(methodName == null)
		{
			logger.warn("Must specify [method] parameter for CrudService");
			return false;
		}
		
		// Example: "pageAll" sets both flags, while "deleteAll" sets only isAll and is looked up
		// with no parameters.
		if(this.methodName.startsWith("page"))
			isPageQuery = true;
		
		if(this.methodName.endsWith("All"))
			isAll = true;
		
		// With no bean configured, ServiceData.class is the entity type handed to EntityDao.
		if(beanName == null)
			beanClass = ServiceData.class;
		else
		{
			try
			{
				beanClass = ClassUtil.forName(beanName);
			}
			catch(ClassNotFoundException cnfe)
			{
				logger.warn("Cannot find bean class [{}] for CrudService",
					beanName);
				throw new SystemException("SYS_BEAN_CLASS_NOT_FOUND", cnfe)
					.addScene("BeanClassName", beanName);
			}
		}
		
		// Settings that were never configured, such as primarykey, exclude or identitykey, reach
		// the DAO as null.
		dao = new EntityDao(DBSource.get(dbname), tableName,
			primarykey, exclude, identitykey, beanClass);
		
		Class[] paramTypes;
		try
		{
			// These parameter types must match the argument arrays built in execute0, e.g.
			// pageAll(int offset, int size) or update(T), found by its erasure update(Object).
			if(isPageQuery)
			{
				if(isAll)
					paramTypes = new Class[]{int.class, int.class};
				else
					paramTypes = new Class[]{ServiceData.class, int.class, int.class};
			}
			else
			{
				if(isAll)
					paramTypes = new Class[0];
				else
					paramTypes = new Class[]{Object.class};
			}
			
			// getMethod finds only public methods, inherited ones included, whose parameter types
			// match exactly.
			method = dao.getClass().getMethod(methodName, paramTypes);
		}
		catch(NoSuchMethodException nse)
		{
			logger.warn("No such method [{}]", methodName , nse);
			return false;
		}
		
		if(logger.isInfoEnabled())
			logger.info("Init CrudService table=[{}] method=[{}]", tableName, methodName);
		
		return true;
	}
	
	/**
	 * The argument array mirrors the parameter list chosen in init; for paged calls the offset
	 * comes before the size, and both are read from the request through PageService.
	 */
	protected Object execute0(ServiceData req) throws Throwable
	{
		try
		{
			if(isPageQuery)
			{
				Integer pageSize = getPageSize(req);
				Integer pageOffset = getPageOffset(req, pageSize);
				
				if(isAll)
					return method.invoke(dao, new Object[]{pageOffset, pageSize});
				else
					return method.invoke(dao, new Object[]{req, pageOffset, pageSize});
			}
			else
			{
				if(isAll)
					return method.invoke(dao);
				else
					return method.invoke(dao, new Object[]{req});
			}
		}
		catch(InvocationTargetException ite)
		{
			// Rethrows the DAO's own exception rather than the reflection wrapper, so callers see
			// the original failure.
			throw ite.getCause();
		}
	}
}
