/*
 * Turns the request path of a service block into a class and an optional method name. It registers
 * a new service for them under the calling service's name plus the path, then runs the block
 * through that service. setPackages limits where classes are searched. execute throws
 * SystemException when the path is missing, matches no class, or cannot be registered.
 */
package com.wk.service.sys;

import com.wk.lang.Prototype;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.service.Service;
import com.wk.service.ServiceBlock;
import com.wk.service.ServiceRegistry;
import com.wk.util.ClassUtil;
import com.wk.util.StringUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 动态服务对象
 * <br>动态服务对象只能用于引擎内通过URL调用的方式执行服务。
 * URL为/packge1.class1.method名，表示执行相应的注册服务。
 * 动态服务对象会根据指定的URL信息在服务注册器创建相应的注册服务。
 * 所创建的注册服务名为当前调用的服务名称加上URL信息。
 * 
 */
@Prototype
public class DynamicService
{
	private static final Log logger = LogFactory.getLog();
	
	private List<String> packages;
	
	/**
	 * 设定动态服务需要查找的包名
	 * 
	 * @param s 包名，多个包之间使用","(逗号)分隔
	 */
	public void setPackages(String s)
	{
		if(s == null || s.trim().length() <= 0)
			return;
		
		packages = Arrays.asList( StringUtil.split(s, ',') );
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
	 * Example: "/a/b/c/" becomes "a.b.c"; if that is not a class in the packages, "a.b" is tried
	 * with method "c". A dotless path that is not itself a class yields null, and a whole-path
	 * class match leaves the method null.
	 */
	private ClassInfo findClassFrom(String path)
	{
		if(path.startsWith("/"))
			path = path.substring(1);
		
		if(path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		
		path = path.replace('/', '.');
		
		String method = null;
		Class clazz = ClassUtil.getClass(path, this.packages);
		if(clazz == null)
		{
			int pos = path.lastIndexOf('.');
			if(pos < 0)
				return null;
			
			method = path.substring(pos + 1);
			path = path.substring(0, pos);
			
			clazz = ClassUtil.getClass(path, packages);
		}
		
		if(clazz == null)
			return null;
		
		return new ClassInfo(clazz, method);
	}
	
	public void execute(Service service, ServiceRegistry registry, ServiceBlock block)
	{
		String path = block.getPathInfo();
		if(path == null)
		{
			throw new SystemException("SYS_NO_PATH_INFO_FOR_DYNAMIC_SERVICE");
		}
		
		ClassInfo info = findClassFrom(path);
		if(info == null)
		{
			throw new SystemException("SYS_NO_CLASS_MATCH_PATH")
				.addScene("Path", path);
		}
		
		//创建从属服务，并执行相应的服务
		Service svc = registry.registerService(service.getName() + path, info.clazz.getName(), info.method);
		if(svc == null)
		{
			throw new SystemException("SYS_REGISTER_SERVICE_FAILED")
				.addScene("Path", path);
		}
		
		svc.execute(block);
	}
}
