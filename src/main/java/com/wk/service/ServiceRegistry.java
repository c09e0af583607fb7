/*
 * Builds a name-to-service table and an ordered interceptor list from a service-config XML file or
 * string, and also lets callers register services directly from an object or a class name. Parsing
 * runs inside the constructor through the inner ServiceConfigParser, which turns service elements
 * into BeanService or ClassService entries, interceptor elements into pattern-matched Interceptor
 * records, and dynamic-load-service elements into loaders run once the file is parsed. Each
 * registration path calls init only in production mode, adds a service only when it reports valid,
 * and logs instead of throwing when creation fails.
 */
package com.wk.service;

import com.wk.SystemConfig;
import com.wk.beans.BeanFactory;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.util.BaseConfigParser;
import com.wk.util.ClassUtil;
import com.wk.util.StringUtil;
import com.wk.util.xml.XMLCommonData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class ServiceRegistry {

	private static final Log logger=LogFactory.getLog();
	
	private final BeanFactory factory;
	
	private final Map<String,Service> services=new HashMap<String,Service>();
	
	private final List<Interceptor> interceptors=new ArrayList<Interceptor>();
	
	private ServiceRegistry(BeanFactory factory,String buff,boolean isString)
	{
		this.factory=factory;
		
		ServiceConfigParser bcp=new ServiceConfigParser();
		// The registry is fully populated before the constructor returns; only the file form runs
		// the dynamic loaders, since parseString skips them.
		if(isString) bcp.parseString(buff);
		else bcp.parseFile(buff);
	}
	
	public static ServiceRegistry createServiceRegistry(BeanFactory factory,String file)
	{
		return new ServiceRegistry(factory,file,false);
	}
	
	static ServiceRegistry createServiceRegistryFromString(BeanFactory factory,String buff)
	{
		return new ServiceRegistry(factory,buff,true);
	}
	
	public BeanFactory getBeanFactory(){
		
		return factory;
	}
	
	public Service getService(String name)
	{
		return services.get(name);
	}
	
	/**
	 * Collects, in registration order, each interceptor whose pattern matches the whole service
	 * name or, failing that, the whole class name; matches needs a full match, so order.* matches
	 * order.save but not xorder.save. Returns null rather than an empty array when nothing
	 * matches.
	 */
	public ServiceInterceptor[] getMatchedInterceptors(String serviceName,String clsName)
	{
		List<ServiceInterceptor> list=new ArrayList<ServiceInterceptor>();
		
		int count=interceptors.size();
		for(int i=0;i<count;i++){
			
			Interceptor interceptor=interceptors.get(i);
			
			Pattern p=interceptor.pattern;
			// Interceptors whose pattern was absent or did not compile never attach, and a null
			// service name attaches none at all.
			if(p==null||serviceName==null)continue;
			
			Matcher m=p.matcher(serviceName);
			if(m.matches()){
				
				list.add(interceptor.interceptor);
				
			}else{
				
				if(clsName==null)continue;
				
				m=p.matcher(clsName);
				if(m.matches())list.add(interceptor.interceptor);
			}
		}
		
		if(list.size()>0)return list.toArray(new ServiceInterceptor[list.size()]);
		
		return null;
	}
	
	/**
	 * Only the service table is emptied; interceptors stay registered.
	 */
	synchronized public void clear()
	{
		services.clear();		
	}
	
	synchronized public void clear(String serviceName)
	{
		services.remove(serviceName);
	}
	
	public Service registerService(String serviceName,Object bean)
	{
		return registerService(serviceName,bean,null);
	}
	
	/**
	 * Empty names and null objects throw; otherwise the service is returned even when invalid (and
	 * then not added), and null comes back if construction or init threw.
	 */
	public Service registerService(String serviceName,Object bean,String methodName)
	{
		if(StringUtil.isEmpty(serviceName))
			throw new IllegalArgumentException("Service name cannot be empty");
		
		if(bean==null)
			throw new IllegalArgumentException("Service object cannot be empty");
		
		try{
			
			Service svc=new ObjectService(this,serviceName,bean,methodName);
			
			// Outside production mode init is not called here, so isValid is asked of a service
			// that has not been initialized by this method.
			if(SystemConfig.getInstance().isProductionMode())svc.init();
			
			if(svc.isValid()){
				
				addService(svc);
				
				logger.flog(Log.INFO,"Register service [{}={}]",serviceName,bean);
			}
			else logger.warn("Invalid service [{}={}]",serviceName,bean);
			
			return svc;
		}
		catch(Throwable e)
		{
			logger.flog(Log.ERROR,"Create service [{}={}] failed!",serviceName,bean,e);
			
			return null;
		}
	}
	
	public Service registerService(String serviceName,String clsName)
	{
		return registerService(serviceName, clsName, null);
	}
	
	/**
	 * Same flow as the object form, with a ClassService built from the class name instead.
	 */
	public Service registerService(String serviceName,String clsName,String methodName)
	{
		if(StringUtil.isEmpty(serviceName))
			throw new IllegalArgumentException("Service name cannot be empty");
		
		if(StringUtil.isEmpty(clsName))
			throw new IllegalArgumentException("Service class name cannot be empty");
		
		try{
			
			Service svc=new ClassService(this,serviceName,clsName,methodName);
			
			if(SystemConfig.getInstance().isProductionMode())svc.init();
			
			if(svc.isValid()){
				
				addService(svc);
				
				logger.flog(Log.INFO,"Register service [{}={}]",serviceName,clsName);
			}
			else logger.warn("Invalid service [{}={}]",serviceName,clsName);
			
			return svc;
		}
		catch(Throwable e)
		{
			logger.flog(Log.ERROR,"Create service [{}={}] failed!",serviceName,clsName,e);
			
			return null;
		}
	}
	
	private void addInterceptor(Interceptor interceptor)
	{
		interceptors.add(interceptor);
	}
	
	private void addService(Service svc)
	{
		String name=svc.getName();
		// A duplicate name replaces the earlier service in the table; the clash is only logged.
		if(services.put(name,svc)!=null)logger.error("Same service exist with name [{}]",name);
	}
	
	/**
	 * Turns a wildcard match string into a regex: a * or ? gets a dot before it unless the
	 * previous character is ., ] or ), so user* becomes user.*, while user.* and [a-z]* stay as
	 * they are. All other characters, dots included, pass through and keep their regex meaning.
	 */
	private static String convertMatchString(String match)
	{
		int length=match.length();
		StringBuffer sb=new StringBuffer(length+10);
		
		char last=0;
		for(int i=0;i<length;i++){
			
			char ch=match.charAt(i);
			switch(ch)
			{
			case '*':
			case '?':
				if(last!='.'&&last!=']'&&last!=')')sb.append('.');
				sb.append(ch);
				break;
			default:
				sb.append(ch);
				break;
			}
			
			last=ch;
		}
		
		return sb.toString();
	}	
	
	private static class Interceptor
	{
		final ServiceInterceptor interceptor;
		
		final Pattern pattern;
		
		Interceptor(ServiceInterceptor interceptor,String match)
		{
			this.interceptor=interceptor;
			
			Pattern pattern;
			
			// A null match, or one that fails to compile, leaves the pattern null, so the
			// interceptor stays in the list but never matches.
			if(match==null)pattern=null;
			else{
				
				match=convertMatchString(match);
				
				try {
					pattern=Pattern.compile(match);
				} catch (PatternSyntaxException pse) {
					
					logger.error("interceptor [{}] match pattern [{}] syntax error!",
									interceptor.getClass().getName(),match,pse);
					
					pattern=null;
				}
			}
			
			this.pattern=pattern;
		}
	}
	
	/**
	 * Non-static, so it fills the enclosing registry's tables and uses its factory while that
	 * registry's constructor is still running.
	 */
	private class ServiceConfigParser extends BaseConfigParser
	{
		private static final String START_TAG="service-config";
		 List<DynamicLoadService> dynamicLoadClsList;
		ServiceConfigParser()
		{
			super(START_TAG);
			dynamicLoadClsList=new ArrayList<DynamicLoadService>();
			initImports();
		}
		
		void parseFile(String service_config_file)
		{
			loadConfigFromFile(service_config_file);
			loadByDynamicCls();
		}
		
		void parseString(String buff)
		{
			loadConfigFromString(buff);
		}
		
		/**
		 * Seeds the package list that ClassUtil.forName uses to resolve short class names in the
		 * config.
		 */
		private void initImports()
		{
			imports.add("java.lang");
			imports.add(StringUtil.getPackageName(ServiceData.class));
			imports.add(StringUtil.getPackageName(Map.class));
			imports.add(StringUtil.getPackageName(Service.class));
			imports.add(StringUtil.getPackageName(BeanFactory.class));
			imports.add(StringUtil.getPackageName(StringUtil.class));
		}
		/**
		 * Runs each collected loader with this registry, in declaration order, after the whole
		 * file has been parsed.
		 */
		private void loadByDynamicCls(){
			if(dynamicLoadClsList.size()>0){
				for(DynamicLoadService dls : dynamicLoadClsList) {
					dls.load(ServiceRegistry.this);
					
				}
			}else {
				return;
			}
		}
		protected void parseConfig(String prefix,String name,XMLCommonData config)
		{
			// Element names other than service, interceptor and dynamic-load-service are ignored.
			if(name.equals("service"))parseService(prefix, config);
			else if(name.equals("interceptor"))parseInterceptor(config);
			else if (name.equals("dynamic-load-service")) {
				parseDynamicLoadService(config);
			}
		}
		/**
		 * A class that cannot be found, does not implement DynamicLoadService, or cannot be
		 * obtained from the bean factory is logged and skipped.
		 */
		private void parseDynamicLoadService(XMLCommonData dl_service){
			String clsName=dl_service.getAttribute("class");
			Class cls=getClassOfService(clsName);
			if(cls==null)return;
			if(DynamicLoadService.class.isAssignableFrom(cls)) {
				try {
					DynamicLoadService obj = (DynamicLoadService) factory.getBean(cls);
					dynamicLoadClsList.add(obj);
				} catch (Exception e) {
					logger.warn("service xml dynamicLoadService class [{}] InJector Error", clsName,e);			
				}				
			}else {
				logger.warn("service xml dynamicLoadService unsupport class type [{}]", clsName);					
			}
			
			
		}	
		
		private Class getClassOfService(String clsName)
		{
			try {
				
				return ClassUtil.forName(clsName, imports);
				
			} catch (ClassNotFoundException cnfe) {
				
				logger.warn("service xml dynamicLoadService class [{}] not found!",clsName);
				return null;
			}
		
		}		
		/**
		 * Reads property children: the value attribute wins over the element text, and entries
		 * missing a name or any value are dropped. Returns null when the element has no children,
		 * but an empty map when it has children and none is a usable property.
		 */
		private Map<String,String> parseProperties(XMLCommonData service)
		{
			int count=service.childCount();
			if(count==0)return null;
			
			Map<String,String> map=new HashMap<String,String>();
			for(int i=0;i<count;i++){
				
				XMLCommonData child=service.getChild(i);
				
				String name=child.getName();
				if(name.equals("property")){
					
					String key=child.getAttribute("name");
					if(key==null)continue;
					
					String value=child.getAttribute("value");
					if(value==null)value=child.getValue();
					
					if(value!=null)map.put(key, value);
				}
			}
			
			return map;
		}
		
		/**
		 * The service name gets the prefix added; a bean attribute selects BeanService, otherwise
		 * ClassService is built from the class attribute even when it is missing. Any creation
		 * failure is logged with a stack trace and the parse goes on.
		 */
		private void parseService(String prefix,XMLCommonData service){
			
			String name=service.getAttribute("name");
			
			// Elements without a name are skipped without logging.
			if(name==null||"".equals(name))return;
			
			name=addPrefix(name,prefix);
			
			String clsname=service.getAttribute("class");
			String beaname=service.getAttribute("bean");
			String method=service.getAttribute("method");
			
			Map<String,String> map=parseProperties(service);
			
			try
			{
				Service svc;
				
				if(!StringUtil.isEmpty(beaname)){
				    
					svc=new BeanService(ServiceRegistry.this,
										name,beaname,method,map,imports);
				}
				else svc=new ClassService(ServiceRegistry.this,
										  name,clsname,method,map,imports);
				
				if(SystemConfig.getInstance().isProductionMode())svc.init();
				
				if(svc.isValid()){
					
					addService(svc);
					logger.flog(Log.INFO,"Add service [{}={}]",name,svc.getServiceClassName());
				}
				else logger.flog(Log.INFO,"Invalid service [{}={}]",name,svc.getServiceClassName());
			}
			catch(Throwable e)
			{
				logger.flog(Log.WARN,"Create service [{}={}] failed!",name,clsname,e);
				
				e.printStackTrace();
			}
		}
		
		/**
		 * The interceptor is obtained through the bean factory; a missing class or failed creation
		 * is logged and the element ignored. An absent match attribute leaves the interceptor
		 * unmatched.
		 */
		private void parseInterceptor(XMLCommonData interceptor_config)
		{
			String className=interceptor_config.getAttribute("class");
			if(StringUtil.isEmpty(className))return;
			
			ServiceInterceptor interceptor=null;
			try {
				
				Class clazz=ClassUtil.forName(className,imports);
				
				interceptor=(ServiceInterceptor)factory.getBean(clazz);
				
				logger.info("Add interceptor [{}]",className);
					
			} catch (ClassNotFoundException cnfe) {
				
				logger.error("Interceptor class [{}] not found!",className);
				
			} catch (Exception e) {
				
				logger.error("Create interceptor [{}] instance failed!",className,e);
			}					
			
			
			if(interceptor!=null){
				
				String match=interceptor_config.getAttribute("match");
				
				addInterceptor(new Interceptor(interceptor,match));
			}
		}
	}
	
}
