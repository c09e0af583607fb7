/*
 * Calls one named method on a DAO class that is loaded by name and obtained from a data source,
 * passing it the request ServiceData. init checks that method and dao are set, loads the class,
 * decides whether the method is paged, fetches the DAO and resolves the method. execute0 then
 * invokes that method for each request, adding an offset and a size when it is paged. init must
 * succeed before execute0, which uses the dao and method it stores.
 */
package com.wk.service.sys;

import com.wk.db.DBSource;
import com.wk.db.SqlParam;
import com.wk.db.SqlType;
import com.wk.lang.Prototype;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.util.ClassUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * DAO服务对象
 *
 * <xmp>
 * <b>服务配置属性</b>
 * 
 * 		method="page"				被调用的方法名，此参数为必须配置项
 * 		dbname						所操作的数据源名称
 * 		dao						被调用的DAO名称，此参数为必须配置项
 * 		valuename					将服务执行结果放置到指定的字段中返回，如未指定则直接返回执行结果。
 *
 * </xmp>
 */
@Prototype
public class DaoService extends BaseService
{
	private static final Log logger = LogFactory.getLog();
	
	protected String methodName;	//服务调用的方法名称
	protected String daoName;		//使用的DAO类名称
	protected String dbname;		//操作的数据源名称
	
	protected Class daoClass;		//使用的DAO类
	protected Object dao;			//服务使用的DAO对象
	protected Method method;		//使用的DAO对象的方法
	protected boolean isPageQuery;	//是否分页查询

	public void setMethodName(String name)
	{
		this.methodName = name;
	}
	
	public void setMethod(String name)
	{
		this.methodName = name;
	}
	
	public void setAction(String name)
	{
		this.methodName = name;
	}
	
	public void setDao(String name)
	{
		this.daoName = name;
	}
	
	public void setDaoName(String name)
	{
		this.daoName = name;
	}
	
	public void setDaoClass(String name)
	{
		this.daoName = name;
	}
	
	public void setDaoClassName(String name)
	{
		this.daoName = name;
	}
	
	public void setDBName(String name)
	{
		dbname = name;
	}
	
	/**
	 * An SqlParam annotation decides first: PAGE means paged, and any type other than UNKNOWN
	 * means not paged. Only with UNKNOWN does a "page" name prefix count. A method not returned by
	 * ClassUtil.getMethod, or one without the annotation, is treated as not paged.
	 */
	public static boolean isPageQuery(Class dao, String name)
	{
		Method method = ClassUtil.getMethod(dao, name);
		if(method == null)
			return false;
		
		if(!method.isAnnotationPresent(SqlParam.class))
			return false;
		
		SqlParam param = method.getAnnotation(SqlParam.class);
		SqlType type = param.type();
		if(type == SqlType.PAGE)
			return true;
		else if(type != SqlType.UNKNOWN)
			return false;
		
		if(name.startsWith("page"))
			return true;
		else
			return false;
	}
	
	public boolean init()
	{
		if(methodName == null)
		{
			logger.warn("Must specify [method] parameter for DaoService");
			return false;
		}
		
		if(daoName == null)
		{
			logger.warn("Must specify [dao] parameter for DaoService");
			return false;
		}
		
		try
		{
			daoClass = ClassUtil.forName(daoName);
		}
		catch(ClassNotFoundException cnfe)
		{
			logger.warn("Cannot find dao class [{}] for DaoService", daoName);
			throw new SystemException("SYS_DAO_CLASS_NOT_FOUND", cnfe)
				.addScene("DaoClassName", daoName);
		}
		
		isPageQuery = isPageQuery(daoClass, methodName);
		
		DBSource db = DBSource.get(dbname);
		// The DAO instance is obtained from the named data source rather than built here, and the
		// method is then looked up on that instance's class.
		dao = db.getDao(daoClass);
		
		try
		{
			// A paged method must take (ServiceData, int, int) and any other method must take
			// (ServiceData); any other signature makes init return false.
			if(isPageQuery)
				method = dao.getClass().getMethod(methodName,
					new Class[]{ServiceData.class, int.class, int.class});
			else
				method = dao.getClass().getMethod(methodName, new Class[]{ServiceData.class});
		}
		catch(NoSuchMethodException nse)
		{
			logger.warn("No method [{}] in class [{}]", methodName , daoName);
			return false;
		}
		
		if(logger.isInfoEnabled())
			logger.info("Init DaoService class=[{}] method=[{}]", daoName, methodName);
		
		return true;
	}
	
	protected Object execute0(ServiceData req) throws Throwable
	{
		try
		{
			if(isPageQuery)
			{
				Integer pageSize = getPageSize(req);
				Integer pageOffset = getPageOffset(req, pageSize);
				return method.invoke(dao, new Object[]{req, pageOffset, pageSize});
			}
			else
			{
				return method.invoke(dao, new Object[]{req});
			}
		}
		catch(InvocationTargetException ite)
		{
			// Rethrows the DAO's own exception instead of the reflection wrapper.
			throw ite.getCause();
		}
	}
}
