/*
 * Generates small implementation classes at run time, either from Java source text handed to
 * ClassCreator or from bytecode built through BClass and Code. The generated classes read or write
 * a bean property, construct an object, forward one interface method to a target method, invoke a
 * method through Object arguments, or allocate bean arrays. The delegate entry points, fastMethod
 * and createBeanArray each look up their own static HashCache, whose CacheObjectCreator calls one
 * of the create methods on a miss. Getters, object creators and fast methods are cached from the
 * bytecode variants, while setters and bean arrays are cached from the source-text variants.
 * Generation failures are rethrown as SystemException with the class, property or method recorded
 * as scene data.
 */
package com.wk.util;

import com.wk.bytecode.BClass;
import com.wk.bytecode.BMethod;
import com.wk.bytecode.Code;
import com.wk.bytecode.ConstValue;
import com.wk.bytecode.RightValue;
import com.wk.bytecode.Stmts;
import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.lang.SystemException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 类的代理工具
 * <p>
 * 通过动态生成类的方式，为属性读写、对象创建、方法调用及bean数组创建生成代理实现，
 * 生成的代理实现按类型缓存。
 */
public final class Delegate {
	/**
	 * Private so the class, which has only static members, cannot be instantiated.
	 */
	private Delegate() {
	}

	/**
	 * 负责生产 PropertyGetter 对象的生成器，当系统初次申请时会自动调用该接口的方法
	 * 
	 */
	private static class PropertyGetterDelegateCreator implements
			CacheObjectCreator<PropKey<?>, PropertyGetter<?>> {
		/**
		 * Routes getter cache misses to the bytecode-based createPropertyGetter2, not the
		 * source-text createPropertyGetter.
		 */
		public PropertyGetter<?> create(PropKey<?> key) {
			return createPropertyGetter2(key.beanClass, key.property);
		}
	}

	/**
	 * PropertyGetter的代理缓存体
	 * 
	 */
	private static PropertyGetterDelegateCreator PROP_GETTER_DELEGATE_CREATOR = new PropertyGetterDelegateCreator();
	/**
	 * Keyed by PropKey, so lookups depend on its equals and hashCode rather than on key identity.
	 */
	private static Cache<PropKey<?>, PropertyGetter<?>> prop_getter_cache = new HashCache(
			PROP_GETTER_DELEGATE_CREATOR);

	/**
	 * 工具中使用的Property描述信息，记录了类型及属性信息。
	 */
	private static class PropKey<T> {
		Class<T> beanClass;
		/**
		 * Must be non-null, since both hashCode and equals call methods on it.
		 */
		String property;

		public PropKey(Class<T> beanClass, String property) {
			this.beanClass = beanClass;
			this.property = property;
		}

		public int hashCode() {
			// Shifts the class hash left by 8 bits and ORs in the property hash; for example,
			// class hash 1 and property hash 2 give 256 | 2 = 258. Equal keys always hash alike,
			// because both parts come from the values that equals compares.
			return (beanClass.hashCode() << 8) | property.hashCode();
		}

		@SuppressWarnings("unchecked")
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			} else if (obj != null && obj instanceof PropKey) {
				PropKey key = (PropKey) obj;
				// Classes must be the very same Class object while names are compared by content,
				// so one class loaded by two class loaders gives two distinct keys.
				if (this.beanClass == key.beanClass
						&& this.property.equals(key.property)) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	};

	/**
	 * 根据传入的类及属性名称返回对应的属性值读取器，如果没有对应的信息，那么返回null。<br>
	 * 属性读取器带有一个缓存体，当调用此方法的时候会先到缓存中查看是否有缓存，如果有
	 * 缓存信息，则直接从缓存中获得读取器，否则，调用类createPropertyGetter2实现机制来生成读取器。<br>
	 * @param beanClass 类的类型描述信息
	 * @param property 类的属性名称
	 * @return 对应类属性的读取器
	 */
	@SuppressWarnings("unchecked")
	public static <T> PropertyGetter<T> delegatePropertyGetter(
			Class<T> beanClass, String property) {
		// A fresh key is built on each call; an earlier getter is found through PropKey.equals,
		// not by identity.
		PropKey<T> key = new PropKey<T>(beanClass, property);
		// The cast is unchecked, because one cache holds PropertyGetter<?> values for every bean
		// type.
		return (PropertyGetter<T>) prop_getter_cache.get(key);
	}

	/**
	 * 根据传入的类及属性名称返回对应的属性值读取器，如果没有对应的信息，那么返回null。<br>
	 * @param beanClass 类的类型描述信息
	 * @param property 类的属性名称
	 * @return 对应类属性的读取器
	 */
	public static <T> PropertyGetter<T> createPropertyGetter(
			Class<T> beanClass, String property) {
		// Source template for the generated get method; @BeanType is replaced by the bean class
		// name, so the argument is cast before the property is read.
		String method_start = "public Object get(Object obj) {\n    @BeanType bean = (@BeanType)obj;\n";
		// @Wrapper sits right before the parentheses so that a primitive read is wrapped into an
		// object. For a non-primitive property it is empty, and a field called name yields 'return
		// (bean.name);'.
		String inst_call = "    return @Wrapper(bean.@PropGetter);\n";
		String method_end = "\n}";

		BeanProperty prop = BeanUtil.getReadProperty(beanClass, property, true);
		if (prop == null)
			return null;
		String prop_getter;
		// A field is read by its bare name, while a getter such as getAge becomes the call text
		// 'getAge()'.
		if (prop.isField()) {
			prop_getter = prop.getName();
		} else {
			prop_getter = new StringBuilder(prop.getMethod().getName()).append(
					"()").toString();
		}
		String wrapper = "";
		Class type = prop.getType();
		if (PrimitiveUtil.isPrimitive(type)) {
			wrapper = PrimitiveUtil.getWrapperString(type);
		}
		StringBuilder sb = new StringBuilder(128);
		sb.append(StringUtil.replace(method_start, "@BeanType", ClassUtil
				.getName(beanClass)));
		sb.append(StringUtil.replace(inst_call, new String[] { "@Wrapper",
				"@PropGetter" }, new String[] { wrapper, prop_getter }));
		sb.append(method_end);

		String clsName = ClassNameGenerator.getImplClassName(
				PropertyGetter.class, beanClass, property);
		ClassCreator ci = new ClassCreator();
		ci.setClassName(clsName);
		ci.addInterface(PropertyGetter.class);
		ci.addMethod(sb.toString());
		try {
			// makeClass receives the bean class along with the source. Class.newInstance then
			// needs the generated class to be instantiable without arguments, and a failure in
			// either step is reported as SYS_GEN_PROPERTY_GETTER.
			Class clazz = ci.makeClass(beanClass);
			return (PropertyGetter<T>) clazz.newInstance();
		} catch (Exception e) {
			throw new SystemException("SYS_GEN_PROPERTY_GETTER", e).addScene(
					"Class", beanClass).addScene("Property", property);
		}
	}
	
	/**
	 * 根据传入的类及属性名称返回对应的属性值读取器，如果没有对应的信息，那么返回null。<br>
	 * @param beanClass 类的类型描述信息
	 * @param property 类的属性名称
	 * @return 对应类属性的读取器
	 */
	public static <T> PropertyGetter<T> createPropertyGetter2(
			Class<T> beanClass, String property) {
		BeanProperty prop = BeanUtil.getReadProperty(beanClass, property, true);
		if (prop == null)
			return null;

		String clsName = ClassNameGenerator.getImplClassName(
				PropertyGetter.class, beanClass, property);
		BClass ci = new BClass(clsName);
		ci.setInterfaces(PropertyGetter.class);
		// The first class after the name is the return type, so this declares Object get(Object),
		// matching the method the source-text variant writes.
		BMethod method = ci.createMethod("get", Object.class, Object.class);
		Code bc = method.getCode();
		// Both branches cast ARG(0), the single parameter, to the bean class, then read the field
		// or call the getter. The value passes through box() before being returned as Object.
		if (prop.isField()) {
			bc.STMTS(Stmts.RETURN(bc.ARG(0).cast_to(beanClass).field(prop.getField()).box()));
		} else {
			bc.STMTS(Stmts.RETURN(bc.ARG(0).cast_to(beanClass).call(prop.getMethod()).box()));
		}

		try {
			Class clazz = ci.makeClass(beanClass);
			return (PropertyGetter<T>) clazz.newInstance();
		} catch (Exception e) {
			throw new SystemException("SYS_GEN_PROPERTY_GETTER", e).addScene(
					"Class", beanClass).addScene("Property", property);
		}
	}

	/**
	 * 负责生产 PropertySetter 对象的生成器，当系统初次申请时会自动调用该接口的方法
	 * 
	 */
	private static class PropertySetterDelegateCreator implements
			CacheObjectCreator<PropKey<?>, PropertySetter<?>> {
		/**
		 * Routes setter cache misses to the source-text createPropertySetter.
		 */
		public PropertySetter<?> create(PropKey<?> key) {
			return createPropertySetter(key.beanClass, key.property);
		}
	}

	/**
	 * PropertySetter的代理缓存体
	 * 
	 */
	private static PropertySetterDelegateCreator PROP_SETTER_DELEGATE_CREATOR = new PropertySetterDelegateCreator();
	private static Cache<PropKey<?>, PropertySetter<?>> prop_setter_cache = new HashCache(
			PROP_SETTER_DELEGATE_CREATOR);

	/**
	 * 根据传入的类及属性名称返回对应的属性值写入器，如果没有对应的信息，那么返回null。<br>
	 * 属性写入器带有一个缓存体，当调用此方法的时候会先到缓存中查看是否有缓存，如果有
	 * 缓存信息，则直接从缓存中获得写入器，否则，调用类createPropertySetter实现
	 * 机制来生成写入器。<br>
	 * 属性写入器用来向指定的类实例的某个属性写入指定的需要值。
	 * 
	 * @param beanClass 类的类型描述信息
	 * @param property 类的属性名称
	 * @return 对应类属性的写入器
	 */
	@SuppressWarnings("unchecked")
	public static <T> PropertySetter<T> delegatePropertySetter(
			Class<T> beanClass, String property) {
		PropKey<T> key = new PropKey<T>(beanClass, property);
		return (PropertySetter<T>) prop_setter_cache.get(key);
	}

	/**
	 * 根据传入的类及属性名称返回对应的属性值写入器，如果没有对应的信息，那么返回null。<br>
	 * 属性写入器用来向指定的类实例的某个属性写入指定的需要值。
	 * 
	 * @param beanClass 类的类型描述信息
	 * @param property 类的属性名称
	 * @return 对应类属性的写入器
	 */
	public static <T> PropertySetter<T> createPropertySetter(
			Class<T> beanClass, String property) {
		// Declares set(Object obj, Object value) and casts the bean to its class, as the getter
		// template does.
		String method_start = "public void set(Object obj, Object value) {\n    @BeanType bean = (@BeanType)obj;\n";
		String method_end = "\n}";

		BeanProperty prop = BeanUtil.getWriteProperty(beanClass, property, true);
		if (prop == null)
			return null;
		String value;
		Class type = prop.getType();
		// Primitive values arrive as objects, so they are cast to the wrapper type with the
		// unwrapper text appended. Other values are cast directly to the property type.
		if (PrimitiveUtil.isPrimitive(type)) {
			String unwrapper = PrimitiveUtil.getUnwrapperString(type);
			String wrapper_type = PrimitiveUtil.getWrapperName(type);
			value = new StringBuilder("((").append(wrapper_type).append(")value)")
					.append(unwrapper).toString();
		} else {
			value = new StringBuilder("(").append(ClassUtil.getName(type))
					.append(")value").toString();
		}
		String set_value;
		// For a property of object type T, where T is the name ClassUtil.getName gives, a field
		// name yields '    bean.name = (T)value;' and a setter setName yields '
		// bean.setName((T)value);'.
		if (prop.isField()) {
			set_value = new StringBuilder("    bean.").append(prop.getName())
					.append(" = ").append(value).append(";").toString();
		} else {
			set_value = new StringBuilder("    bean.").append(
					prop.getMethod().getName()).append("(").append(value)
					.append(");").toString();
		}
		StringBuilder sb = new StringBuilder(128);
		sb.append(StringUtil.replace(method_start, "@BeanType", ClassUtil
				.getName(beanClass)));
		sb.append(set_value);
		sb.append(method_end);

		String clsName = ClassNameGenerator.getImplClassName(
				PropertySetter.class, beanClass, property);
		ClassCreator ci = new ClassCreator();
		ci.setClassName(clsName);
		ci.addInterface(PropertySetter.class);
		ci.addMethod(sb.toString());
		try {
			Class clazz = ci.makeClass(beanClass);
			return (PropertySetter<T>) clazz.newInstance();
		} catch (Exception e) {
			throw new SystemException("SYS_GEN_PROPERTY_SETTER", e).addScene(
					"Class", beanClass).addScene("Property", property);
		}
	}

	/**
	 * 负责生产 ObjectCreator 对象的生成器，当系统初次申请时会自动调用该接口的方法
	 * 
	 */
	private static class ObjectCreatorDelegateCreator implements
			CacheObjectCreator<Class<?>, ObjectCreator<?>> {
		/**
		 * Routes object creator cache misses to the bytecode-based createObjectCreator2.
		 */
		public ObjectCreator<?> create(Class<?> key) {
			return createObjectCreator2(key);
		}
	}

	/**
	 * ObjectCreator的代理缓存体
	 * 
	 */
	private static ObjectCreatorDelegateCreator OBJECT_CREATOR_DELEGATE_CREATOR = new ObjectCreatorDelegateCreator();
	private static Cache<Class<?>, ObjectCreator<?>> object_creator_cache = new HashCache(
			OBJECT_CREATOR_DELEGATE_CREATOR);

	/**
	 * 根据传入的类型创建ObjectCreator接口。<br>
	 * 代理缓存体会首先在缓存中查找是否存在指定参数的缓存，如果缓存存在则直接返回，否
	 * 则会调用ObjectCreator对象生成器方法createObjectCreator2来生成一个ObjectCreator，并
	 * 且缓存这个生成的ObjectCreator。
	 * 
	 * @param cls ObjectCreator对象创建的类型描述
	 * @return 指定类型对应的ObjectCreator
	 */
	@SuppressWarnings("unchecked")
	public static <T> ObjectCreator<T> delegateObjectCreator(Class<T> cls) {
		return (ObjectCreator<T>) object_creator_cache.get(cls);
	}

	/**
	 * 根据传入的类型创建ObjectCreator接口。<br>
	 * <p>
	 * ObjectCreator接口有一个create方法，该方法返回一个传入类型的新对象。
	 * <p>
	 * 构造ObjectCreator需要调用一个类的空参构造方法，因此，传入的类型必须具有public的空参构造方法，否则返回null。
	 * @param cls ObjectCreator对象创建的类型描述
	 * @return 指定类型对应的ObjectCreator
	 */
	@SuppressWarnings("unchecked")
	public static <T> ObjectCreator<T> createObjectCreator(Class<T> cls) {
		String method_start = "public Object create() {\n";
		String create = "    return new @ClassName();\n";
		String method_end = "\n}";

		Constructor defcon = null;
		// getConstructor sees only public constructors and throws NoSuchMethodException when no
		// public no-arg one exists. The exception is swallowed, so defcon stays null and the
		// method returns null.
		try {
			defcon = cls.getConstructor();
		} catch (Exception e) {
		}
		if (defcon == null || !ClassUtil.isPublic(defcon)) {
			return null;
		}

		StringBuilder sb = new StringBuilder(128);
		sb.append(method_start);
		// For a class whose ClassUtil name is C, the body becomes '    return new C();'.
		sb.append(StringUtil.replace(create, "@ClassName", ClassUtil.getName(cls)));
		sb.append(method_end);

		String clsName = ClassNameGenerator.getImplClassName(
				ObjectCreator.class, cls);
		ClassCreator ci = new ClassCreator();
		ci.setClassName(clsName);
		ci.addInterface(ObjectCreator.class);
		ci.addMethod(sb.toString());
		try {
			Class clazz = ci.makeClass(cls);
			return (ObjectCreator<T>) clazz.newInstance();
		} catch (Exception e) {
			throw new SystemException("SYS_GEN_OBJECT_CREATOR", e).addScene(
					"Class", cls);
		}
	}
	
	/**
	 * 根据传入的类型创建ObjectCreator接口。<br>
	 * <p>
	 * ObjectCreator接口有一个create方法，该方法返回一个传入类型的新对象。
	 * <p>
	 * 构造ObjectCreator需要调用一个类的空参构造方法，因此，传入的类型必须具有public的空参构造方法，否则返回null。
	 * @param cls ObjectCreator对象创建的类型描述
	 * @return 指定类型对应的ObjectCreator
	 */
	@SuppressWarnings("unchecked")
	public static <T> ObjectCreator<T> createObjectCreator2(Class<T> cls) {
		Constructor defcon = null;
		// Uses the same constructor check as createObjectCreator, so both variants return null for
		// the same classes.
		try {
			defcon = cls.getConstructor();
		} catch (Exception e) {
		}
		if (defcon == null || !ClassUtil.isPublic(defcon)) {
			return null;
		}

		String clsName = ClassNameGenerator.getImplClassName(
				ObjectCreator.class, cls);
		BClass ci = new BClass(clsName);
		ci.setInterfaces(ObjectCreator.class);
		BMethod method = ci.createMethod("create", Object.class);
		Code bc = method.getCode();
		// Stmts.new_object builds the construction of cls; the check above has already found a
		// public no-arg constructor for it.
		bc.STMTS(Stmts.RETURN(Stmts.new_object(cls)));
		try {
			Class clazz = ci.makeClass(cls);
			return (ObjectCreator<T>) clazz.newInstance();
		} catch (Exception e) {
			throw new SystemException("SYS_GEN_OBJECT_CREATOR", e).addScene(
					"Class", cls);
		}
	}

	/**
	 * 创建一个实现传入接口的代理类，并返回代理类的实例，接口方法的调用会转发到 obj 的 method 方法。<br>
	 * 传入本方法的相关类型或对象需要满足下面的条件，否则抛出 SystemException ：<br>
	 * 1. 接口 inf 必须是一个java接口，即： inf.isInterface()= true；<br>
	 * 2. obj 必须是 method 声明类的实例；<br>
	 * 3. 接口 inf 必须只提供一个方法的定义；<br>
	 * 4. 接口方法的参数个数必须与 method 的参数个数一致，并且 method 的每个参数类型
	 * 必须与接口方法对应位置的参数类型相同或是其父类；<br>
	 * 5. method 的返回类型必须与接口方法的返回类型相同或是其父类。
	 * 
	 * @param <T> 对应实现 inf 的泛型类型。<br>
	 * @param obj 具体要操作的类实例
	 * @param method 操作的类的方法
	 * @param inf 代理接口
	 * @return 返回一个 T 类型的实例对象
	 */
	@SuppressWarnings("unchecked")
	public static <T> T delegateMethod(Object obj, Method method, Class<T> inf) {
		// The unchecked cast relies on delegateMethod0 returning an instance of a class generated
		// to implement inf.
		return (T) delegateMethod0(obj, method, inf);
	}
	
	/**
	 * 创建一个实现传入接口的代理类实例，接口方法的第一个参数作为调用 method 的实例，
	 * 其余参数依次传给 method。
	 * 
	 * @param method 操作的类的方法
	 * @param inf 代理接口
	 * @return 返回一个 T 类型的实例对象
	 */
	@SuppressWarnings("unchecked")
	public static <T> T delegateMethod(Method method, Class<T> inf) {
		return (T) delegateMethod0(null, method, inf);
	}

	/**
	 * 
	 * @see #delegateMethod(Object, Method, Class)
	 * @param obj 具体要操作的类实例，如果是null，那么接口方法的第一个参数作为调用 method 的实例
	 * @param method 操作的类的方法
	 * @param inf 代理接口
	 * @return 代理类的实例
	 */
	public static Object delegateMethod0(Object obj, Method method, Class<?> inf) {
		// Checks run in this order and stop at the first failure, each raising a SystemException
		// whose code names the broken rule.
		if (method == null) {
			throw new SystemException("SYS_GEN_NULL_METHOD").addScene("Interface",
					inf).addScene(obj != null, "Object", obj);
		}
		if (! inf.isInterface()) {
			throw new SystemException("SYS_GEN_NOT_INTERFACE").addScene("Class", inf);
		}
		
		Class<?> declare_class = method.getDeclaringClass();
		if (obj != null && ! declare_class.isInstance(obj)) {
			throw new SystemException("SYS_GEN_NOT_INSTANCE_OF").addScene("Interface", inf)
					.addScene("Class", declare_class).addScene("Object", obj);
		}

		// getMethods includes public methods inherited from super-interfaces, so an interface that
		// adds a method to a one-method parent fails this check.
		Method[] inf_methods = inf.getMethods();
		if (inf_methods.length != 1) {
			throw new SystemException("SYS_GEN_ONE_METHOD_ONLY").addScene("Interface", inf);
		}
		Method inf_method = inf_methods[0];
		String inf_method_name = inf_method.getName();
		String method_name = method.getName();

		Class[] inf_method_param_types = inf_method.getParameterTypes();
		Class[] method_param_types = method.getParameterTypes();
		int inf_method_param_count = inf_method_param_types.length;
		int method_param_count = method_param_types.length;
		// relative is the number of leading interface parameters that are not passed on to method:
		// 1 when the target arrives as the first argument, 0 otherwise.
		int relative = 0;
		if (obj == null) {
			relative = 1;
		}

		// With obj null, a method String foo(int) needs a two-parameter interface method such as
		// (declaring class, int). This check also runs before the [0] access below, so a
		// parameterless interface method fails here first.
		if (method_param_count + relative != inf_method_param_count) {
			throw new SystemException("SYS_GEN_PARAM_COUNT_ERROR").addScene("Interface", inf)
					.addScene("MethodParamCount", method_param_count)
					.addScene("InterfaceMethodParamCount", inf_method_param_count);
		}
		
		// The first interface parameter must be the declaring class or a subtype, so that method
		// can be called on arg1 in the generated code.
		if (obj == null && ! declare_class.isAssignableFrom(inf_method_param_types[0])) {
			throw new SystemException("SYS_GEN_PARAM_OBJECT_TYPE_ERROR").addScene("Interface", inf)
					.addScene("ParamClass", inf_method_param_types[0])
					.addScene("RealClass", declare_class);
		}

		// Parameter i of method is matched with interface parameter i + relative, and each method
		// type must accept the interface type, so an Object parameter accepts String. For
		// primitives, isAssignableFrom holds only for the identical type, so int never matches
		// Integer.
		for (int i = 0;i < method_param_count;i ++) {
			Class<?> t1 = method_param_types[i];
			Class<?> t2 = inf_method_param_types[i + relative];
			if (! t1.isAssignableFrom(t2)) {
				throw new SystemException("SYS_GEN_PARAM_TYPE_ERROR").addScene("Interface", inf)
						.addScene("ParamClass", t2).addScene("RealClass", t1)
						.addScene("ParamIndex", i + 1);
			}
		}

		Class<?> ret_type = method.getReturnType();
		Class<?> inf_ret_type = inf_method.getReturnType();
		// The return check runs the other way: an interface returning String fits a method
		// returning Object, and the generated code casts the result to String. isAssignableFrom
		// involving void holds only for void itself, so void matches only void.
		if (! ret_type.isAssignableFrom(inf_ret_type)) {
			throw new SystemException("SYS_GEN_RETURN_TYPE_ERROR").addScene("Interface", inf)
					.addScene("ParamClass", inf_ret_type).addScene("RealClass",
							ret_type);
		}

		String method_start = "public @ReturnType @InfMethodName(@Params) {\n";
		String inst_call = "@Inst.@MethodName(@Args);";
		String method_end = "\n}";

		StringBuffer buff = new StringBuffer(512);
		StringBuffer param_str = new StringBuffer(64);
		StringBuffer args_str = new StringBuffer(64);
		// Every interface parameter goes into param_str, but only those from index relative on go
		// into args_str. With relative 1 and three parameters, args_str is 'arg2,arg3', because
		// commas follow only arguments that were themselves appended.
		for (int i = 0;i < inf_method_param_count;i ++) {
			param_str.append(ClassUtil.getName(inf_method_param_types[i]));
			param_str.append(' ');
			String arg = new StringBuilder("arg").append(i + 1).toString();
			param_str.append(arg);
			if (i >= relative) {
				args_str.append(arg);
			}
			if (i != inf_method_param_count - 1) {
				param_str.append(',');
				if (i >= relative) {
					args_str.append(',');
				}
			}
		}
		buff.append(StringUtil.replace(method_start, new String[] {
				"@ReturnType", "@InfMethodName", "@Params" }, new String[] {
				ClassUtil.getName(inf_ret_type), inf_method_name,
				param_str.toString() }));
		// Only a non-void method gets the return keyword and the cast to the interface return
		// type; the return check above guarantees the interface method is then non-void too.
		if (ret_type != void.class) {
			buff.append("return (").append(ClassUtil.getName(inf_ret_type)).append(")");
		}
		String inst_name;
		// Without obj the target is the first parameter arg1; with obj it is the field inst set by
		// the generated constructor.
		if (obj == null) {
			inst_name = "arg1";
		} else {
			inst_name = "inst";
		}
		buff.append(StringUtil.replace(inst_call, new String[] { "@Inst",
				"@MethodName", "@Args" }, new String[] { inst_name,
				method_name, args_str.toString() }));
		buff.append(method_end);

		String clsName = ClassNameGenerator.getImplClassName(inf, "Delegate",
				method_name);
		// The field and constructor are added only when obj is given. They use obj's runtime class
		// rather than the declaring class, and the constructor is named by StringUtil.lastPart of
		// the class name, because a Java constructor bears the simple class name.
		String fld = "private @ObjectType inst;";
		String cons = "public @ClassName(@ObjectType obj) {this.inst = obj;}";
		ClassCreator ci = new ClassCreator();
		ci.setClassName(clsName);
		ci.addInterface(inf);
		if (obj != null) {
			ci.addField(StringUtil.replace(fld, "@ObjectType", ClassUtil
					.getName(obj.getClass())));
			ci.addConstructor(StringUtil.replace(cons, new String[] {
					"@ClassName", "@ObjectType" }, new String[] {
					StringUtil.lastPart(clsName),
					ClassUtil.getName(obj.getClass()) }));
		}
		ci.addMethod(buff.toString());
		try {
			Class<?> clazz = ci.makeClass(inf);
			if (obj != null) {
				// Looks up the constructor by obj's runtime class, the type written into the
				// generated constructor, and passes obj to it.
				Constructor con = clazz.getConstructor(obj.getClass());
				return con.newInstance(obj);
			} else {
				// No constructor was added in this case, so newInstance relies on a no-argument
				// one.
				return clazz.newInstance();
			}
		} catch (Exception e) {
			throw new SystemException("SYS_GEN_METHOD_DELEGATE", e).addScene(
					obj != null, "Object", obj).addScene("Interface", inf).addScene("Method",
					method_name);
		}
	}
	
	/**
	 * Caches one FastMethod per Method, generated by the bytecode variant fastMethod1 on a miss.
	 */
	private static Cache<Method, FastMethod> fast_method_cache = new HashCache<Method, FastMethod>(new CacheObjectCreator<Method, FastMethod>() {
		public FastMethod create(Method key) {
			return fastMethod1(key);
		}
	});
	
	/**
	 * Method.equals compares the declaring class, name, parameter types and return type, so equal
	 * Method instances share one generated invoker.
	 */
	public static FastMethod fastMethod(Method method) {
		return fast_method_cache.get(method);
	}
	
	public static FastMethod fastMethod1(Method method) {
		Class objcls = method.getDeclaringClass();
		String clsName = ClassNameGenerator.getImplClassName(FastMethod.class, objcls, method.getName());

		BClass ci = new BClass(clsName);
		ci.setInterfaces(FastMethod.class);
		// Declares Object invoke(Object, Object[]); setVarargs marks the array as a varargs
		// parameter, so callers can list the arguments directly.
		BMethod bm = ci.createMethod("invoke", Object.class, Object.class, Object[].class);
		bm.setVarargs();
		Code bc = bm.getCode();
		
		Class[] param_types = method.getParameterTypes();
		int arg_size = param_types.length;
		RightValue[] rvs = new RightValue[arg_size];
		RightValue arg2 = bc.ARG(1);
		// Item i of ARG(1) is cast by cast_to to parameter type i. For int add(int, int), the call
		// invoke(t, 1, 2) supplies items 0 and 1 as the two ints.
		for (int i = 0;i < arg_size;i ++) {
			rvs[i] = arg2.item(i).cast_to(param_types[i]);
		}
		RightValue obj = bc.ARG(0).cast_to(objcls);
		// A void method is called as a plain statement and invoke returns null; otherwise the
		// result passes through box() and is returned.
		if (method.getReturnType() == void.class) {
			bc.STMTS(Stmts.CALL(obj, method, rvs), Stmts.RETURN(ConstValue.NULL_VALUE));
		} else {
			bc.STMTS(Stmts.RETURN(obj.call(method, rvs).box()));
		}
		
		try {
			Class clazz = ci.makeClass(method.getDeclaringClass());
			return (FastMethod) clazz.newInstance();
		} catch (Exception e) {
			throw new SystemException("SYS_GEN_FAST_METHOD", e).addScene("Method", method);
		}
	}

	/**
	 * 生成一个类方法的代理实现类，使得代理类中这个类方法的访问更加高效。
	 */
	public static FastMethod fastMethod0(Method method) {
		// Source-text variant of fastMethod1; the cache above calls fastMethod1, not this method.
		String method_name = method.getName();
		Class ret_type = method.getReturnType();
		Class[] param_types = method.getParameterTypes();
		Class[] need_param_types = null;
		Method need_method = null;
		
		String method_start = "public Object invoke(Object obj, Object[] args) {\n";
		String method_end = "\n}";
		String inst_call = "@Wrapper(((@Type)obj).@MethodName(@Args));\n";
		
		StringBuffer buff = new StringBuffer(512);
		StringBuffer args_str = new StringBuffer(64);
		StringBuffer define_str = new StringBuffer(128);
		// Each parameter becomes a local arg<i>, indexed from 0, read from args[i]. It is cast to
		// its wrapper type if primitive and to its own type otherwise, and primitives also get the
		// unwrapper text appended.
		String define = "@Type arg@Index = ((@Wrapper)args[@Index])@Unwrapper;\n";
		int param_count = param_types.length;
		for (int i = 0;i < param_count;i ++) {
			Class type = param_types[i];
			String wrapper_type;
			String unwrapper_string = "";
			if (PrimitiveUtil.isPrimitive(type)) {
				wrapper_type = PrimitiveUtil.getWrapperName(type);
				unwrapper_string = PrimitiveUtil.getUnwrapperString(type);
			} else {
				wrapper_type = ClassUtil.getName(type);
			}
			define_str.append(StringUtil.replace(define, new String[] { "@Type", "@Name", "@Wrapper", "@Index", "@Unwrapper" }, new String[] {
					ClassUtil.getName(type), new StringBuilder("arg").append(i).toString(), wrapper_type, String.valueOf(i),
					unwrapper_string }));
			args_str.append(new StringBuilder("arg").append(i).toString());
			if (i != param_count - 1) {
				args_str.append(',');
			}
		}
		
		buff.append(method_start);
		buff.append(define_str);
		if (ret_type != void.class) {
			buff.append("return ");
		}

		// For String getName() the wrapper is empty, so the emitted line is 'return
		// (((C)obj).getName());', where C is the declaring class name. A primitive return puts the
		// wrapper text before the outer parentheses.
		String ret_wrapper = "";
		if (PrimitiveUtil.isPrimitive(ret_type)) {
			ret_wrapper = PrimitiveUtil.getWrapperString(ret_type);
		}

		buff.append(StringUtil.replace(inst_call, new String[] { "@Wrapper", "@Type",
				"@MethodName", "@Args" }, new String[] { ret_wrapper,
				ClassUtil.getName(method.getDeclaringClass()), method_name,
				args_str.toString() }));
		// A void method gets no return before the call, so null is returned afterwards to satisfy
		// the Object return type.
		if (ret_type == void.class) {
			buff.append("return null;\n");
		}
		buff.append(method_end);

		String clsName = ClassNameGenerator.getImplClassName(FastMethod.class,
				method.getDeclaringClass(), method_name);
		ClassCreator ci = new ClassCreator();
		ci.setClassName(clsName);
		ci.addInterface(FastMethod.class);
		ci.addMethod(buff.toString());
		try {
			Class clazz = ci.makeClass(method.getDeclaringClass());
			return (FastMethod) clazz.newInstance();
		} catch (Exception e) {
			throw new SystemException("SYS_GEN_FAST_METHOD", e).addScene("Method",
					method);
		}
	}

	/**
	 * Routes bean array cache misses to the source-text createBeanArrayCreator.
	 */
	private static class BeanArrayCreatorImpl implements CacheObjectCreator<Class<?>, BeanArrayCreator> {
		public BeanArrayCreator create(Class<?> key) {
			return createBeanArrayCreator(key);
		}
	}

	/**
	 * BeanArrayCreator的代理缓存体
	 * 
	 */
	private static BeanArrayCreatorImpl BEAN_ARRAY_CREATOR_DELEGATE_CREATOR = new BeanArrayCreatorImpl();
	private static Cache<Class<?>, BeanArrayCreator> bean_array_creator_cache = new HashCache<Class<?>, BeanArrayCreator>(
			BEAN_ARRAY_CREATOR_DELEGATE_CREATOR);

	/**
	 * 根据传入的Bean类型创建Bean的数组
	 */
	public static Object[] createBeanArray(Class<?> beanClass, int size) {
		// createBeanArrayCreator returns null for a class without a public no-arg constructor, so
		// beanClass needs one for the createBeanArray call to be reached.
		BeanArrayCreator bac = bean_array_creator_cache.get(beanClass);
		return bac.createBeanArray(size);
	}

	/**
	 * 根据对象的类型生成bean数组的创建器，传入的类型没有public的空参构造方法时返回null。
	 * @param cls bean类型的类信息
	 * @return 对应bean类型的数组创建器
	 */
	private static BeanArrayCreator createBeanArrayCreator(Class<?> cls) {
		String method_start = "public Object[] createBeanArray(int size) {\n";
		// For class name C, the body is '    return new C[size];'. The result has component type C
		// and size null elements, and a negative size throws NegativeArraySizeException.
		String create = "    return new @ClassName[size];\n";
		String method_end = "\n}";

		Constructor defcon = null;
		try {
			defcon = cls.getConstructor();
		} catch (Exception e) {
		}
		// Allocating an array calls no constructor, but the same public no-arg constructor check
		// as for object creators decides whether a creator is made.
		if (defcon == null || !ClassUtil.isPublic(defcon)) {
			return null;
		}

		StringBuilder sb = new StringBuilder(128);
		sb.append(method_start);
		sb.append(StringUtil.replace(create, "@ClassName", ClassUtil.getName(cls)));
		sb.append(method_end);

		String clsName = ClassNameGenerator.getImplClassName(
				BeanArrayCreator.class, cls);
		ClassCreator ci = new ClassCreator();
		ci.setClassName(clsName);
		ci.addInterface(BeanArrayCreator.class);
		ci.addMethod(sb.toString());
		try {
			Class clazz = ci.makeClass(cls);
			return (BeanArrayCreator) clazz.newInstance();
		} catch (Exception e) {
			throw new SystemException("SYS_GEN_BEAN_ARRAY_CREATOR", e).addScene(
					"Class", cls);
		}
	}
}
