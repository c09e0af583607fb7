/*
 * Builds Java beans from XML configuration and serves them by name or by type. A private inner
 * parser reads the configuration, either from a file path or from a string, and receives each
 * element through parseConfig. Every bean element becomes a BeanMetaData registered in the name
 * map, while bind and scope elements collect in a Binder. After parsing, the binder gets this
 * factory bound as the BeanFactory instance and becomes the Injector used for type lookups and
 * injection. A tobean reference is looked up in the name map while parsing runs, so the bean it
 * names must appear earlier in the configuration than the binding that uses it.
 */
package com.wk.beans;

import com.wk.SystemConfig;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.util.BaseConfigParser;
import com.wk.util.ClassUtil;
import com.wk.util.StringUtil;
import com.wk.util.xml.XMLCommonData;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据配置文件动态产生Java bean实例。
 */
public final class BeanFactory
{
	private final static Log logger = LogFactory.getLog();
	/**
	 * Named bean definitions, filled by the parser during construction or by registerBean; a
	 * definition registered under an existing name replaces the earlier one.
	 */
	private final Map<String, BeanMetaData> beans = new HashMap<String, BeanMetaData>();
	/**
	 * Assigned once in each constructor; the parsing constructor can only build it after parsing
	 * has finished.
	 */
	private final Injector injector;//注入器
	
	private BeanFactory()
	{
		// With no configuration the injector starts from an empty Binder, BeanFactory itself is
		// not bound, and the name map stays empty until registerBean is called.
		injector = Injector.create(new Binder());
	}
	
	/**
	 * 根据配置文件路径或配置数据产生工厂对象。
	 * @param buff Bean配置文件路径或配置数据
	 * @param isString buff是否为配置数据
	 */
	private BeanFactory(String buff, boolean isString)
	{
		// The parser is an inner class, so the bean elements it reads are registered directly into
		// this factory's map while parsing runs.
		BeanConfigParser bf = new BeanConfigParser();
		try
		{
			if(isString) 
				bf.parseString(buff);
			else
				bf.parseFile(buff);//解析所有的配置文件。
		} 
		catch (Throwable e) 
		{
			// Any failure while parsing, including Errors, aborts construction with an unchecked
			// exception, so the caller never receives a partly configured factory.
			throw new RuntimeException("Initialize bean factory error:", e);
		}
		// This must follow parsing, because the injector is created from the binder that the bind
		// and scope elements filled.
		injector = bf.getInjector();
	}
	
	static BeanFactory createBeanFactoryFromString(String buff)
	{
		// Here buff is treated as XML content rather than a file path.
		return new BeanFactory(buff, true);
	}
	
	public static BeanFactory createBeanFactory(String file)
	{
		return new BeanFactory(file, false);
	}
	
	public static BeanFactory createBeanFactory()
	{
		return new BeanFactory();
	}
	
	/**
	 * 通过注入器获取bean实例。
	 * @param t bean类型
	 * @return bean实例
	 */
	public <T> T getBean(Class<T> t)
	{
		logger.info("get bean for {}",t);
		// Type lookup goes through the injector's bindings, not through the name map that
		// getBean(String) uses.
		return injector.getBean(t);
	}
	
	public Injector getInjector()
	{
		return injector;
	}
	
	public void inject(Object bean)
	{
		injector.inject(bean);
	}
	
	/**
	 * 获取bean实例。
	 * @param name bean名称
	 * @return bean实例，如果找不到bean或者bean初始化失败，则返回null。
	 */
	public Object getBean(String name)
	{
		// A name that is unknown gives null, and so does a definition whose init has already
		// failed. Otherwise BeanMetaData.getBean may construct the bean on first use and can throw
		// if that construction fails.
		BeanMetaData bmd = beans.get(name);
		if(bmd!=null && bmd.isValid())
		{
			return bmd.getBean();
		}else
		{
			return null;
		}
	}
	
	/**
	 * 获取bean实例。
	 * @param name bean名称
	 * @return bean实例，如果找不到bean、bean初始化失败或者指定类型不对，则返回null。
	 */
	public <T> T getBean(String name, Class<T> clazz)
	{
		Object bean = getBean(name);
		if(bean != null)
		{
			// A bean of the wrong type gives null rather than a ClassCastException; for example,
			// asking for a String-valued bean with Integer.class returns null.
			if(clazz.isInstance(bean))
				return (T)bean;
			else
				return null;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 获取bean元数据。
	 * @param name bean名称
	 * @return bean元数据实例，如果找不到bean的元数据，则返回null。
	 */
	public BeanMetaData getBeanMetaData(String name)
	{
		return beans.get(name);
	}
	
	/**
	 * 添加一个Java bean元数据。
	 * @param bmd bean元数据
	 * 
	 */
	public void registerBean(BeanMetaData bmd)
	{
		String name = bmd.getName();
		// The new definition stays in the map even though the clash is logged as an error, so the
		// last definition with a given name wins.
		if(beans.put(name, bmd) != null)
		{
			logger.error("Same bean exist with name [{}]", name);
		}
	}
	
	//以下是bean配置文件解析器定义：
	private class BeanConfigParser extends BaseConfigParser
	{
		private final static String START_TAG = "bean-config";
		/**
		 * Collects bind and scope declarations during parsing; getInjector turns it into the
		 * injector.
		 */
		private final Binder binder;
		
		Injector getInjector()
		{
			// This makes the factory itself injectable wherever a BeanFactory is requested.
			binder.bindInstance(BeanFactory.class, BeanFactory.this);
			return Injector.create(binder);
		}
		
		Map<String, BeanMetaData> getBeansMap()
		{
			// Returns the factory's live map, not a copy.
			return beans;
		}
		
		BeanConfigParser()
		{
			super(START_TAG);
			this.binder=new Binder();
			// The default packages must be in place before any element is parsed, because class
			// attributes are resolved against this list.
			initImports();
		}
		
		//解析XML配置文件。
		void parseFile(String beans_config_file)
		{
			loadConfigFromFile(beans_config_file);
		}
		
		//解析XML配置数据。
		void parseString(String buff)
		{
			loadConfigFromString(buff);
		}
		
		//初始化默认引用类型。
		private void initImports()
		{
			// These package names go to ClassUtil.getClass and forName as the search list for
			// class names written in the configuration.
			imports.add("java.lang");
			imports.add(StringUtil.getPackageName(ServiceData.class));
			imports.add(StringUtil.getPackageName(Map.class));
			imports.add(StringUtil.getPackageName(BeanFactory.class));
			imports.add(StringUtil.getPackageName(StringUtil.class));
		}
		
		@Override
		protected void parseConfig(String prefix, String name, XMLCommonData config)
		{
			// Elements with any other name are ignored.
			if(name.equals("bean"))
			{
				parseBean(prefix, config);
			}
			else if(name.equals("bind"))
			{
				parseBind(config);
			}
			else if(name.equals("scope") || name.equals("bindScope"))
			{
				parseScope(config);
			}
		}
		
		private void parseScope(XMLCommonData bind_config)
		{
			// A missing or empty class attribute skips the element silently; the class it names
			// must be an annotation type.
			String from = bind_config.getAttribute("class");
			if(StringUtil.isEmpty(from)) return;
			Class fromCls = ClassUtil.getClass(from, imports);
			if(fromCls == null)
			{
				logger.error("Cannot find from class [{}]", from);
				return;
			}
			if(!Annotation.class.isAssignableFrom(fromCls))
			{
				logger.error("Bind scope class [{}] is not annotation", fromCls);
				return;
			}

			// The scope comes from one of three sources, checked in order: a to class, which is
			// instantiated; a tobean name; or a nested bean element. In this method an empty to
			// counts as absent.
			String to = bind_config.getAttribute("to");
			if(StringUtil.isEmpty(to))
			{
				String tobean = bind_config.getAttribute("tobean");
				if(tobean == null)
				{
					XMLCommonData innerbean = bind_config.getChild("bean");
					if(innerbean != null)
					{
						Object ibean = parseInnerBean(innerbean);
						if(ibean != null)
						{
							if(Scope.class.isInstance(ibean))
							{
								try
								{
									binder.bindScope(fromCls, (Scope)ibean);
								}
								catch (Exception e)
								{
									logger.error("Bind scope [{}] to bean [{}] failed", fromCls, ibean, e);
								}
							}
							else
							{
								logger.error("Bean [{}] is not scope class", ibean);
							}
						}
					}
					else
					{
						logger.error("No to/tobean attribute for bind from class [{}]", fromCls);
					}
				}
				else
				{
					// This resolves through the factory's name map, so the bean must have been
					// registered earlier in the configuration; if it was not yet built, it is
					// constructed now.
					Object bean = getBean(tobean);
					if(bean == null)
					{
						logger.error("Bean [{}] not exist", tobean);
						return;
					}
					if(Scope.class.isInstance(bean))
					{
						try
						{
							binder.bindScope(fromCls, (Scope)bean);
						}
						catch (Exception e)
						{
							logger.error("Bind scope [{}] to bean [{}] failed", fromCls, bean, e);
						}
					}
					else
					{
						logger.error("Bean [{}] is not scope class", bean);
					}
				}
			}
			else
			{
				Class toCls = ClassUtil.getClass(to, imports);
				if(toCls == null)
				{
					logger.error("Cannot find to class [{}]", to);
					return;
				}
				if(!Scope.class.isAssignableFrom(toCls))
				{
					logger.error("Scope class [{}] is not scope type", to);
					return;
				}
				// The Scope class is instantiated once, here at parse time, and that single
				// instance is bound to the annotation.
				Scope scope = null;
				try
				{
					scope = (Scope)ClassUtil.newInstance(toCls);
				}catch (Exception e)
				{
					logger.error("Create scope class [{}] failed", to, e);
					return;
				}
				binder.bindScope(fromCls, scope);
			}
		}
		
		//解析bind配置。
		private <T> void parseBind(XMLCommonData bind_config)
		{
			// A missing or empty class attribute skips the element without a message.
			String from = bind_config.getAttribute("class");
			if(StringUtil.isEmpty(from)) return;
			
			// The optional type attribute becomes the binding's name; when it is missing, the
			// empty name is used.
			String type = bind_config.getAttribute("type");
			if(type == null) type = "";
			
			Class<T> fromCls = ClassUtil.getClass(from, imports);
			if(fromCls == null)
			{
				logger.error("Cannot find from class [{}]", from);
				return;
			}
			
			// The three sources are the same as for scopes, but here only a missing to attribute
			// falls through; an empty to is looked up as a class name and fails.
			String to = bind_config.getAttribute("to");
			if(to == null)
			{
				String tobean = bind_config.getAttribute("tobean");
				if(tobean == null)
				{
					XMLCommonData innerbean = bind_config.getChild("bean");
					if(innerbean != null)
					{
						// A nested bean is built immediately and bound as a fixed instance.
						T ibean = (T)parseInnerBean(innerbean);
						if(ibean != null)
						{
							if(fromCls.isInstance(ibean))
							{
								try
								{
									binder.bindInstance(fromCls, ibean).withName(type);
								}
								catch (Exception e)
								{
									logger.error("Bind class [{}] to bean [{}] failed", fromCls, ibean, e);
								}
							}
							else
							{
								logger.error("Bean [{}] unable to assign to class [{}]", ibean, fromCls);
							}
						}
					}
					else
					{
						logger.error("No to/tobean attribute for bind from class [{}]", fromCls);
					}
				}
				else
				{
					// Like the scope case, the named bean must already be registered, and looking
					// it up may construct it now.
					T bean = (T)getBean(tobean);
					if(bean == null)
					{
						logger.error("Bean [{}] not exist", tobean);
						return;
					}
					if(fromCls.isInstance(bean))
					{
						try
						{
							binder.bindInstance(fromCls, bean).withName(type);
						}
						catch (Exception e)
						{
							logger.error("Bind class [{}] to bean [{}] failed", fromCls, bean, e);
						}
					}
					else
					{
						logger.error("Bean [{}] unable to assign to class [{}]", bean, fromCls);
					}
				}
			}
			else
			{
				Class<? extends T> toCls = ClassUtil.getClass(to, imports);
				if(toCls == null)
				{
					logger.error("Cannot find to class [{}]", to);
					return;
				}
				//作类型校验，确保调用newInstance(toCls)不会出错。
				//即确保toCls是fromCls的子类，或者toCls实现了fromCls
				if(fromCls.isAssignableFrom(toCls))
				{
					try
					{
						// This binds by class, so the injector decides how and when toCls is
						// instantiated.
						binder.bind(fromCls, toCls).withName(type);
					}
					catch (Exception e)
					{
						logger.error("Bind class [{}] to class [{}] failed", fromCls, toCls, e);
					}
				}
				else
				{
					logger.error("Class [{}] unable to assign to class [{}]", toCls, fromCls);
				}
			}
		}
		
		//解析bean的property配置。
		private List<BeanProp> parseProperties(XMLCommonData bean_config)
		{
			// Returns null when the element has no children at all, but an empty list when its
			// children include no usable property.
			int count = bean_config.childCount();
			if(count == 0) return null;
			List<BeanProp> list = new ArrayList<BeanProp>();
			for(int i=0; i<count; i++)
			{
				XMLCommonData child = bean_config.getChild(i);
				String name = child.getName();
				// A property value comes from the first source present: the value attribute, the
				// beanref attribute, the element text, a nested bean, then an expr child. A
				// property with none of these is dropped without a warning.
				if(name.equals("property"))
				{
					String key = child.getAttribute("name");
					if(key != null)
					{
						String value = child.getAttribute("value");
						if(value == null)
						{
							String ref = child.getAttribute("beanref");
							// A reference is stored as a bean name and is resolved only when the
							// owning bean is initialised.
							if(ref != null)
								list.add(new BeanProp(key, ref, true));
							else
							{
								value = child.getValue();
								if(!StringUtil.isEmpty(value))
								{
									list.add(new BeanProp(key, value, false));
								}
								else
								{
									//处理是否存在内部bean
									XMLCommonData innerbean = child.getChild("bean");
									if(innerbean != null)
									{
										// The nested bean is constructed now and stored as a ready
										// object.
										Object ibean = parseInnerBean(innerbean);
										if(ibean != null)
										{
											list.add(new BeanProp(key, ibean));
										}
									}
									else
									{
										//处理是否存在表达式配置
										XMLCommonData expr_config = child.getChild("expr");
										if(expr_config != null)
										{
											// An expression is evaluated at parse time by the base
											// parser, and its result is stored as a ready object.
											Object exp_value = parseExpr(expr_config);
											if(exp_value != null)
											{
												list.add(new BeanProp(key, exp_value));
											}
										}
									}
								}
							}
						}
						else
						{
							list.add(new BeanProp(key, value, false));
						}
					}
					else
					{
						logger.warn("Property no name for bean [{}]", bean_config.getName());
					}
				}
			}
			return list;
		}
		
		//解析bean的argument配置。
		private List<BeanArg> parseArguments(XMLCommonData bean_config)
		{
			// This mirrors parseProperties for arg children, keyed by the type attribute; the list
			// follows document order, which must match the constructor or factory method
			// signature.
			int count = bean_config.childCount();
			if(count == 0) return null;
			List<BeanArg> list = new ArrayList<BeanArg>();
			for(int i=0; i<count; i++)
			{
				XMLCommonData child = bean_config.getChild(i);
				String name = child.getName();
				if(name.equals("arg"))
				{
					String type = child.getAttribute("type");
					if(type != null)
					{
						String value = child.getAttribute("value");
						if(value == null)
						{
							String ref = child.getAttribute("beanref");
							if(ref != null)
								list.add(new BeanArg(type, ref, true));
							else
							{
								value = child.getValue();
								if(!StringUtil.isEmpty(value))
								{
									list.add(new BeanArg(type, value, false));
								}
								else
								{
									//处理是否存在内部bean
									XMLCommonData innerbean = child.getChild("bean");
									if(innerbean != null)
									{
										Object ibean = parseInnerBean(innerbean);
										if(ibean != null)
										{
											list.add(new BeanArg(type, ibean));
										}
									}
									else
									{
										//处理是否存在表达式配置
										XMLCommonData expr_config = child.getChild("expr");
										if(expr_config != null)
										{
											Object exp_value = parseExpr(expr_config);
											if(exp_value != null)
											{
												list.add(new BeanArg(type, exp_value));
											}
										}
									}
								}
							}
						}
						else
						{
							list.add(new BeanArg(type, value, false));
						}
					}
					else
					{
						logger.warn("Argument no type for bean [{}]", bean_config.getName());
					}
				}
			}
			return list;
		}
		
		//解析内部bean定义
		private Object parseInnerBean(XMLCommonData bean_config)
		{
			// An inner bean is parsed with an empty prefix under a fixed name and is never
			// registered, so it cannot be referenced by name.
			return parseBean("", bean_config, true);
		}
		
		//解析Java bean的配置。
		private void parseBean(String prefix, XMLCommonData bean_config)
		{
			parseBean(prefix, bean_config, false);
		}
		
		private Object parseBean(String prefix, XMLCommonData bean_config, boolean isInner)
		{
			String name;
			if(isInner)
			{
				// The fixed name lets the metadata pass its non-empty name check.
				name = "$InnerBean";
			}
			else
			{
				name = bean_config.getAttribute("name", "id");
			}
			// A top-level bean without a name or id is skipped without a message.
			if(name == null || "".equals(name)) return null;
			name = addPrefix(name, prefix);
			String clsname = bean_config.getAttribute("class");
			String factory_method = bean_config.getAttribute("factory-method");
			String lazy_init_str = bean_config.getAttribute("lazy-init");
			boolean lazy_init = StringUtil.toBoolean(lazy_init_str);
			String init_method = bean_config.getAttribute("init-method");
			String expr_str = null;
			XMLCommonData expr_config = bean_config.getChild("expr");
			if(expr_config != null)
			{
				// An expr child makes the bean expression-built, so its class, args and factory
				// method are not used to construct it; its properties and init method still apply.
				expr_str = getValue(expr_config);
			}
			List<BeanProp> props = parseProperties(bean_config);
			List<BeanArg> args = parseArguments(bean_config);
			try
			{
				BeanMetaData bmd = new BeanMetaData(BeanFactory.this, name, clsname, factory_method, init_method, expr_str, lazy_init, args, props, imports);
				//只有生产模式才立刻对非延迟的bean进行初始化
				if(!lazy_init && SystemConfig.getInstance().isProductionMode()) bmd.init();
				// Validity is false here only when init ran and failed; a bean not yet initialised
				// counts as valid, and any errors appear on its first getBean.
				if(!bmd.isValid())
				{
					//bean无效，警告。
					logger.warn("invalid bean [{}={}]", name, bmd.getClassName());
					return null;
				}
				// Top-level beans are only registered, and the method returns null because nothing
				// consumes the object.
				if(!isInner)
				{
					//注册bean
					registerBean(bmd);
					logger.info("add bean [{}={}]", name, bmd.getClassName());
					//返回空。
					return null;
				}
				else
				{
					logger.info("create bean [{}={}]", name, bmd.getClassName());
					// An inner bean is initialised now whatever lazy-init says, because the caller
					// needs the object itself.
					return bmd.getBean();
				}
			}catch(Throwable e)
			{
				// Failures are logged and swallowed, so one bad bean does not stop the rest of the
				// configuration from loading.
				if(isInner)
				{
					logger.warn("create bean [{}={}] failed!", name, clsname, e);
					return null;
				}
				logger.warn("add bean [{}={}] failed!", name, clsname, e);
				return null;
			}
		}
	}
}
