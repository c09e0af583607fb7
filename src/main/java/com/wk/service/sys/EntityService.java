/*
 * Handles requests whose path names an entity class and an operation, such as deptbean.add. It
 * finds the class in the configured packages, gets an EntityDao for it from the configured data
 * source and runs the operation. Each operation except list first copies the request ServiceData
 * into a new bean of that class. list pages over all rows using only the request's paging fields.
 */
package com.wk.service.sys;

import com.wk.db.DBSource;
import com.wk.db.EntityDao;
import com.wk.lang.Prototype;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.service.ServiceBlock;
import com.wk.util.ClassUtil;
import com.wk.util.ConverterUtil;
import com.wk.util.StringUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 实体服务对象
 * <br>请求路径格式为classname.methodname，如deptbean.add，
 * 执行add方法时会将服务块的当前请求转换为类名为deptbean的实体对象后插入。
 * list方法会取服务块请求数据的sys_page_size和sys_page_no/sys_page_offset
 * 字段的值作为分页的信息。
 * 支持的方法为add/insert、delete/remove、list、edit/update和get。
 */
@Prototype
public class EntityService extends PageService
{
	private static final Log logger = LogFactory.getLog();
	
	private List<String> packages;
	private String dbname;
	
	/**
	 * 设定实体服务需要查找的包名
	 * 
	 * @param s 包名，多个包之间使用","(逗号)分隔
	 */
	public void setPackages(String s)
	{
		if(s == null || s.trim().length() <= 0)
			return;
		
		packages = Arrays.asList( StringUtil.split(s, ',') );
	}
	
	/**
	 * 设定实体服务需要使用的数据源名称
	 */
	public void setDBSource(String dbname)
	{
		this.dbname = dbname;
	}
	
	static class ClassInfo
	{
		Class clazz;
		String method;
		
		public ClassInfo(Class clazz, String method)
		{
			this.clazz = clazz;
			this.method = method;
		}
	}

	/**
	 * Unlike DynamicService, the last dot always separates the method, so "/dept/get" gives class
	 * "dept" and method "get"; a path without a dot, or whose prefix matches no class, yields
	 * null.
	 */
	private ClassInfo findClassFrom(String path)
	{
		if(path.startsWith("/"))
			path = path.substring(1);
		
		if(path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		
		path = path.replace('/', '.');
		
		String method = null;
		int pos = path.lastIndexOf('.');
		if(pos < 0)
			return null;
			
		method = path.substring(pos + 1);
		path = path.substring(0, pos);
		
		Class clazz = ClassUtil.getClass(path, packages);
		
		if(clazz == null)
			return null;
		
		return new ClassInfo(clazz, method);
	}
	
	/**
	 * The class needs an accessible no-argument constructor; any failure creating the instance
	 * becomes a SystemException naming the class.
	 */
	private Object getBeanFrom(Class clazz, ServiceData in)
	{
		Object obj;
		try
		{
			obj = clazz.newInstance();
		}
		catch(Throwable e)
		{
			throw new SystemException("SYS_ENTITY_SERVICE_NEW_BEAN_INSTANCE_FAIL", e)
				.addScene("Class", clazz);
		}
		
		ConverterUtil.serviceData2Bean(in, obj);
		return obj;
	}
	
	public Object execute(ServiceBlock block)
	{
		String path = block.getPathInfo();
		if(path == null)
		{
			throw new SystemException("SYS_NO_PATH_INFO_FOR_ENTITY_SERVICE");
		}
		
		ClassInfo info = findClassFrom(path);
		if(info == null)
		{
			throw new SystemException("SYS_NO_ENTITY_CLASS_MATCH_PATH")
				.addScene("Path", path);
		}
		
		Class clazz = info.clazz;
		ServiceData in = block.getRequest();
		EntityDao dao = DBSource.get(dbname).getEntityDao(info.clazz);
		
		String method = info.method;
		
		// Method names are compared case-sensitively, so "Add" falls through to the
		// unsupported-method exception.
		if(method.equals("add") || method.equals("insert"))
		{
			return dao.insert(getBeanFrom(clazz, in));
		}
		else if(method.equals("delete") || method.equals("remove"))
		{
			return dao.delete(getBeanFrom(clazz, in));
		}
		else if(method.equals("list"))
		{
			// Other request fields do not filter the list; pageAll receives only the offset and
			// size read from sys_page_size and sys_page_offset or sys_page_no.
			Integer pageSize = getPageSize(in);
			Integer pageOffset = getPageOffset(in, pageSize);
			return dao.pageAll(pageOffset, pageSize);
		}
		else if(method.equals("edit") || method.equals("update"))
		{
			return dao.update(getBeanFrom(clazz, in));
		}
		else if(method.equals("get"))
		{
			return dao.get(getBeanFrom(clazz, in));
		}
		else
		{
			throw new SystemException("SYS_ENTITY_SERVICE_UNSUPPORTTED_METHOD")
				.addScene("Method", method);
		}
	}
}
