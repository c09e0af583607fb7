/*
 * Holds one bean's configuration and turns it into a single shared instance on demand. The
 * constructor only stores settings. init builds the object once, either by evaluating an
 * expression or by resolving the class and calling a constructor or static factory method that
 * matches the argument types, then sets properties and calls the init method. getBean triggers
 * init on first use, throws if init failed, and fills in reference properties whose target beans
 * were missing during init. init and the deferred property pass are synchronized, and is_inited
 * and lazy are volatile, so getBean can check them without locking.
 */
package com.wk.beans;

import com.wk.expr.Expr;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.BeanUtil;
import com.wk.util.ClassUtil;
import com.wk.util.ConverterUtil;
import com.wk.util.PrimitiveUtil;
import com.wk.util.StringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * Java bean元数据定义。
 * 将对象配置信息解析为一个Bean元数据。
 */
public final class BeanMetaData 
{
	private final static Log logger = LogFactory.getLog();
	/**
	 * This init method name is used when none is configured; if the bean class does not declare
	 * the method, that is not an error.
	 */
	private final static String DEFAULT_INIT_METHOD = "init";

	private final BeanFactory factory;
	private final String name;//Bean名称
	private final String factory_method;//静态工厂方法名称，如果配置了该项，则用静态工厂方法构造对象。
	private final String init_method;//初始化方法
	private final String expr_str;//Java bean表达式
	private final List<BeanProp> properties;//Bean属性
	private final List<BeanArg> args;//Bean构造参数
	private final boolean lazy_init;
	private final List<String> imports;//类路径搜索列表
	/**
	 * Replaced by the fully qualified name of the class once it is resolved or the expression is
	 * evaluated.
	 */
	private String clsname;//Bean类名
	private Class beanClass;//Bean类
	/**
	 * Filled by getArgTypes in argument order; the types select the constructor or factory method
	 * by exact match, and argValues supplies the call's arguments.
	 */
	private Class[] argTypes;//参数类型列表
	private Object[] argValues;
	//以下是状态变量
	private volatile boolean is_inited=false;//是否已经初始化了。
	/**
	 * Set to true by the constructor and afterwards only to init's result, so false means an init
	 * that has completed and failed.
	 */
	private boolean isValid = false;//表明bean元数据是否是有效的，只有有效的bean元数据才允许实例化。
	private Object instance;//Bean实例
	/**
	 * Set when a reference property could not be resolved during init; getBean then calls
	 * setLazyProperties.
	 */
	private volatile boolean lazy = false;//是否存在需要延迟设置的引用属性
	
	public boolean isValid()
	{
		return isValid;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getClassName()
	{
		return clsname;
	}
	
	public Class getBeanClass()
	{
		return beanClass;
	}
	
	/**
	 * 构造bean元数据的参数有：
	 * @param factory 所属bean工厂。
	 * @param name bean名字。
	 * @param clsname bean类名称。
	 * @param properties bean属性。
	 * @param args bean构造函数参数。
	 * @param lazy_init 是否延迟初始化bean。为true时，被引用的bean不存在将直接报错。
	 * @param expr_str bean表达式
	 * @param imports 类路径名称列表。
	 * @param init_method 初始化函数。如果未定义，默认为bean的无参数init()函数。
	 * @param factory_method 构造bean的静态工厂方法。
	 */
	public BeanMetaData(BeanFactory factory,
			String name,
			String clsname,
			String factory_method,
			String init_method,
			String expr_str,
			boolean lazy_init,
			List<BeanArg> args,
			List<BeanProp> properties,
			List<String> imports)
	{
		if(StringUtil.isEmpty(name))
			throw new IllegalArgumentException("Bean name cannot be empty");
		this.factory = factory;
		this.imports = imports;
		this.name = name;
		this.clsname = clsname;
		this.expr_str = expr_str;
		this.factory_method = factory_method;
		if(StringUtil.isEmpty(init_method))
			this.init_method = DEFAULT_INIT_METHOD;
		else
			this.init_method = init_method;
		this.args = args;
		this.properties = properties;
		this.lazy_init = lazy_init;
		isValid = true;
	}

	private boolean isValidArgType(Class type) {
		if(type == String.class || 
				PrimitiveUtil.isPrimitive(type) || PrimitiveUtil.isPrimitiveWrapper(type))
			return true;
		return false;
	}
	
	private void getArgTypes() 
	{
		// When there are no args, both arrays are empty, so the no-argument constructor or factory
		// method is selected.
		if(args == null)
		{
			argTypes = new Class[0];
			argValues = new Object[0];
			return;
		}
		int arg_count = args.size();
		argTypes = new Class[arg_count];
		argValues = new Object[arg_count];
		for(int i=0; i<arg_count; i++)
		{
			BeanArg arg = args.get(i);
			try 
			{
				argTypes[i] = ClassUtil.forName(arg.type, imports);
				if(arg.isbean)
				{
					argValues[i] = arg.bean;
				}
				else if(arg.isref)
				{
					// Unlike properties, argument references are never deferred: a missing bean
					// makes construction fail at once.
					Object bean = factory.getBean(arg.value);
					if(bean == null)
					{
						throw new SystemException("SYS_BEAN_NOT_EXIST").addScene("Name", arg.value);
					}
					argValues[i] = bean;
				}
				else
				{
					//把bean参数转换为合适的类型。
					argValues[i] = ConverterUtil.string2Object(arg.value, argTypes[i], beanClass);
				}
			} 
			catch (ClassNotFoundException cnfe) 
			{
				logger.error("Cannot found argument class [{}]", arg.type);
				return;
			}
		}
	}
	
	/**
	 * 设置延迟属性，只有引用类型会被延迟求值。
	 */
	private synchronized void setLazyProperties()
	{
		// This re-sets every reference property, not only the ones missing earlier. A target that
		// is still missing throws before lazy is cleared, so the next getBean tries again.
		if(lazy && properties != null)
		{
			int count = properties.size();
			for(int i=0;i<count; i++)
			{
				BeanProp prop=properties.get(i);
				if(prop.isref)
				{
					Object bean = factory.getBean(prop.value);
					if(bean == null)
					{
						throw new SystemException("SYS_BEAN_NOT_EXIST").addScene("Name", prop.value);
					}
					BeanUtil.setProperty(instance, prop.name, bean, false, true, true);
				}
			}
		}
		lazy = false;
	}
		
	/**
	 * 对bean的属性进行赋值。
	 */
	private void setProperties()
	{
		if(properties == null) return;
		int count = properties.size();
		for(int i=0;i<count; i++)
		{
			BeanProp prop=properties.get(i);
			if(prop.isbean)
			{
				BeanUtil.setProperty(instance, prop.name, prop.bean, false, true, true);
			}else if(prop.isref)
			{
				Object bean = factory.getBean(prop.value);
				if(bean == null)
				{
					// A lazy-init bean is built on demand, so a reference still missing at that
					// point is an error. An eagerly built bean is built while parsing, before
					// later beans are registered, so the property is deferred to its first
					// getBean.
					if(lazy_init)
					{
						throw new SystemException("SYS_BEAN_NOT_EXIST").addScene("Name", prop.value);
					}
					else
					{
						lazy = true;
						logger.warn("Lazy properties set to true for bean [{}]", name);
						continue;
					}
				}
				BeanUtil.setProperty(instance, prop.name, bean, false, true, true);
			}else
			{
				BeanUtil.setProperty(instance, prop.name, prop.value, false, true, true);
			}
		}
	}
	
	/**
	 * 构造bean实例。
	 * @return 如果bean实例构造失败，返回false，否则返回true。
	 */
	private boolean initBeanInstance()
	{
		try
		{
			setProperties();//对bean属性进行赋值，这里可能产生异常。
			Method method;
			// getDeclaredMethod sees only methods declared on beanClass itself, so an init method
			// inherited from a superclass is not found and counts as success.
			method = beanClass.getDeclaredMethod(init_method);
			Object value = ClassUtil.invoke(beanClass, method, instance, true, new Object[0]);
			// Only an explicit Boolean false marks failure; a null result, such as from a void
			// method, counts as success.
			if(!(value instanceof Boolean))
			{
				//认为是null或其它对象，初始化成功。
				return true;
			}else
				return (Boolean)value;
		}
		catch(NoSuchMethodException nse)
		{
			//方法不存在，认为初始化成功。
			return true;
		}
		catch(Throwable te)
		{
			logger.error("Init bean [{}] failed", name, te);
			//某个方法发生异常，说明初始化失败。
			return false;
		}
	}
		
	synchronized boolean init()
	{
		// is_inited is set even when init fails, so a failed bean is never rebuilt and later calls
		// simply return false.
		if(!is_inited)
		{
			isValid = init0();
			is_inited = true;
		}
		return isValid;
	}
	
	private boolean init0()
	{
		if(StringUtil.isEmpty(expr_str))
		{
			if(StringUtil.isEmpty(clsname))
				throw new IllegalArgumentException("Bean class name cannot be empty");
			try 
			{
				beanClass = ClassUtil.forName(clsname, imports);
				clsname = beanClass.getName();
			} catch (ClassNotFoundException cnfe) 
			{
				logger.error("Cannot found bean class [{}]", clsname);
				return false;
			}
			try
			{
				getArgTypes();
				if(StringUtil.isEmpty(factory_method))
				{
					Constructor cons = null;
					try
					{
						// The match is on exact parameter types: an arg declared as int does not
						// select a constructor that takes Integer.
						cons = beanClass.getDeclaredConstructor(argTypes);
					}
					catch(NoSuchMethodException nsme)
					{
						logger.error("Cannot found constructor method in bean class [{}]", clsname);
						return false;
					}
					instance = ClassUtil.newInstance(beanClass, cons, true, argValues);
				}
				else
				{
					//需要通过工厂方法构造对象。
					//首先查找工厂方法所属对象，如果未定义，使用bean的类对象。
					Class factClass = beanClass;
					String fact_method_name = factory_method;
					// A dot after the first character means the value holds a class name before
					// the method name.
					if(factory_method.indexOf('.')>0)
					{
						String factClassName = StringUtil.partWithoutLast(factory_method);
						factClass = ClassUtil.getClass(factClassName, imports);
						if(factClass == null)
						{
							logger.error("Cannot found factory class [{}] in bean class [{}]", factClassName, clsname);
							return false;
						}
						fact_method_name = StringUtil.lastPart(factory_method);
					}
					Method method = factClass.getDeclaredMethod(fact_method_name, argTypes);
					if(method == null)
					{
						logger.error("Cannot found factory method [{}] in factory class [{}]", fact_method_name, factClass.getName());
						return false;
					}
					//必须是静态方法。
					int mod = method.getModifiers();
					// The method is invoked without a target object, so it has to be static.
					if(!Modifier.isStatic(mod))
					{
						logger.error("Factory method [{}] in factory class [{}] is not static", fact_method_name, factClass.getName());
						return false;
					}
					instance = ClassUtil.invokeStatic(factClass, method, true, argValues);
				}
			}
			catch(Exception e)
			{
				logger.error("Cannot create bean instance for class [{}]", clsname, e);
				return false;
			}
		}
		else
		{
			//通过表达式构造bean
			try
			{
				// The expression resolves class names through the same import list as the class
				// attribute does.
				String[] expr_imports = imports.toArray(new String[imports.size()]);
				Expr exp = Expr.getExpr(expr_str, expr_imports, Object.class);
				instance = exp.eval();
				// The class is taken from the runtime result; a null result throws here, and the
				// bean becomes invalid.
				beanClass = instance.getClass();
				clsname = beanClass.getName();
			}
			catch(Exception e)
			{
				logger.error("Parse expression error [{}]", expr_str, e);
				return false;
			}
		}
		// Both construction paths finish with property assignment and the init method.
		return initBeanInstance();
	}
	
	public Object getBean()
	{
		// Once a successful init is visible, this path needs no lock; otherwise the synchronized
		// init decides.
		if(!is_inited || !isValid)
		{
			if(!init())
			{
				throw new SystemException("SYS_BEAN_INIT_FAILED").addScene("Name", name);
			}
		}
		// Fills reference properties that could not be resolved while the bean was being built.
		if(lazy) 
			setLazyProperties();
		return instance;
	}
}
