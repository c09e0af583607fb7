/*
 * Generates subclasses of a bean class at runtime that wrap an existing instance and forward every
 * overridable method to it, along with a generated creator class for each proxy. Read-only proxies
 * throw on any method whose name starts with "set". Modifiable proxies raise a flag before
 * forwarding a setter, and throw for properties listed as read-only. Each proxy class and its
 * creator are built once and held in two caches: one keyed by bean class, the other by class plus
 * read-only list. The static helpers reach the wrapped bean, the attachment, copies and the
 * modified flag through the BeanProxyObject and Modifiable interfaces, throwing SystemException
 * for any object that is not a proxy.
 */
package com.wk.util;

import com.wk.bytecode.BClass;
import com.wk.bytecode.BField;
import com.wk.bytecode.BMethod;
import com.wk.bytecode.Code;
import com.wk.bytecode.DuplicateMethodException;
import com.wk.bytecode.Local;
import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.lang.SystemException;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.wk.bytecode.Stmts.*;

public class BeanProxy {
	
	/**
	 * Suffix counter for generated class names, so one bean class can have several distinct
	 * proxies, e.g. two read-only lists for the same class give ...$ModifiableBeanProxy0 and
	 * ...$ModifiableBeanProxy1.
	 */
	private static final AtomicInteger ID = new AtomicInteger();
	
	/**
	 * Filled lazily: the first get for a class generates the read-only proxy class and then its
	 * creator, and later gets reuse that creator.
	 */
	private static Cache<Class<?>, BeanProxyCreator<?>> unmod_bean_creator_cache;
	
	/**
	 * Keyed by class plus read-only property list, so each distinct list gets its own proxy class.
	 */
	private static Cache<Key, BeanProxyCreator<?>> mod_bean_creator_cache;
	
	static {
		unmod_bean_creator_cache = new HashCache<Class<?>, BeanProxyCreator<?>>(new CacheObjectCreator<Class<?>, BeanProxyCreator<?>>() {

			@Override
			public BeanProxyCreator<?> create(Class<?> key) {
				Class proxy = unmodifiableProxy(key);
				return proxyCreator(proxy, key);
			}
		});
		
		mod_bean_creator_cache = new HashCache<Key, BeanProxyCreator<?>>(new CacheObjectCreator<Key, BeanProxyCreator<?>>() {

			@Override
			public BeanProxyCreator<?> create(Key key) {
				Class proxy = modifiableProxy(key);
				return proxyCreator(proxy, key.clazz);
			}
		});
	}
	
	public static boolean isProxy(Object bean) {
		return (bean instanceof BeanProxyObject);
	}
	
	public static boolean isProxy(Class clazz) {
		return BeanProxyObject.class.isAssignableFrom(clazz);
	}
	
	public static boolean isReadOnlyProxy(Object bean) {
		if ((bean instanceof BeanProxyObject) && !(bean instanceof Modifiable)) {
			return true;
		}
		return false;
	}
	
	public static boolean isReadWriteProxy(Object bean) {
		return (bean instanceof Modifiable);
	}
	
	/**
	 * 为指定的Proxy bean设置对应的POJO bean对象
	 * @param proxybean
	 * @param bean
	 */
	public static void setProxyObject(Object proxybean, Object bean) {
		if (proxybean instanceof BeanProxyObject) {
			// The proxy's superclass is the bean class it was generated for, so the bean must be
			// that class or a subclass, or the cast in the generated set$ would fail; a null bean
			// fails here with NullPointerException.
			if (proxybean.getClass().getSuperclass().isAssignableFrom(bean.getClass())) {
				((BeanProxyObject)proxybean).set$(bean);
			} else {
				throw new SystemException("SYS_PROXY_OBJECT_UNCOMPATIABLE")
					.addScene("ProxyObjectClass", proxybean.getClass().getSuperclass())
					.addScene("BeanClass", bean.getClass());
			}
		} else {
			throw new SystemException("SYS_NOT_BEAN_PROXY_OBJECT").addScene("Object", proxybean);
		}
	}
	
	/**
	 * 获取指定的Proxy bean引用的POJO bean对象
	 * @param proxybean
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getProxyObject(T proxybean) {
		if (proxybean instanceof BeanProxyObject) {
			// Returns the wrapped instance, not the proxy itself.
			return (T)((BeanProxyObject)proxybean).get$();
		} else {
			throw new SystemException("SYS_NOT_BEAN_PROXY_OBJECT").addScene("Object", proxybean);
		}
	}
	
	public static void setAttachObject(Object proxybean, Object attach) {
		if (proxybean instanceof BeanProxyObject) {
			((BeanProxyObject)proxybean).setAttach$(attach);
		} else {
			throw new SystemException("SYS_NOT_BEAN_PROXY_OBJECT").addScene("Object", proxybean);
		}
	}
	
	public static Object getAttachObject(Object proxybean) {
		if (proxybean instanceof BeanProxyObject) {
			return ((BeanProxyObject)proxybean).getAttach$();
		} else {
			throw new SystemException("SYS_NOT_BEAN_PROXY_OBJECT").addScene("Object", proxybean);
		}
	}
	
	/**
	 * 获取指定的Proxy bean引用对象的clone克隆副本
	 * @param proxybean
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getClone(T proxybean) {
		if (proxybean instanceof BeanProxyObject) {
			// clone$ returns a plain bean built by the copier, not a proxy.
			return (T)((BeanProxyObject)proxybean).clone$();
		} else {
			throw new SystemException("SYS_NOT_BEAN_PROXY_OBJECT").addScene("Object", proxybean);
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T copy(T bean, T proxybean) {
		if (proxybean instanceof BeanProxyObject) {
			// copy$ pushes the given bean's state into the wrapped instance and the proxy's own
			// fields, and returns the proxy.
			return (T)((BeanProxyObject)proxybean).copy$(bean);
		} else {
			throw new SystemException("SYS_NOT_BEAN_PROXY_OBJECT").addScene("Object", proxybean);
		}
	}
	
	/**
	 * 判断Proxy bean对象的属性是否被修改过
	 * @param proxybean
	 * @return
	 */
	public static boolean isModified(Object proxybean) {
		// Read-only proxies do not implement Modifiable, so they also end up in the not-a-proxy
		// error below.
		if (proxybean instanceof Modifiable) {
			return ((Modifiable)proxybean).isModified$();
		} else {
			throw new SystemException("SYS_NOT_BEAN_PROXY_OBJECT").addScene("Object", proxybean);
		}
	}
	
	public static void setModified(Object proxybean, boolean modify) {
		if (proxybean instanceof Modifiable) {
			((Modifiable)proxybean).setModified$(modify);
		} else {
			throw new SystemException("SYS_NOT_BEAN_PROXY_OBJECT").addScene("Object", proxybean);
		}
	}
	
	public static <T> BeanProxyCreator<T> getUnmodifiableBeanProxyCreator(Class<T> clazz) {
		return (BeanProxyCreator<T>)unmod_bean_creator_cache.get(clazz);
	}
	
	public static <T> BeanProxyCreator<T> getModifiableBeanProxyCreator(Class<T> clazz) {
		// A null read-only list is only equal to another null list, so an empty array makes a
		// separate cache entry and proxy class.
		return (BeanProxyCreator<T>)mod_bean_creator_cache.get(new Key(clazz));
	}
	
	public static <T> BeanProxyCreator<T> getModifiableBeanProxyCreator(Class<T> clazz, String[] readonly_props) {
		// Arrays.equals is order-sensitive, so {"a","b"} and {"b","a"} produce two proxy classes.
		return (BeanProxyCreator<T>)mod_bean_creator_cache.get(new Key(clazz, readonly_props));
	}
	
	/**
	 * 创建对应类的只读代理实例
	 * @param bean
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T unmodifiableBean(T bean) {
		if (bean == null) {
			throw new SystemException("SYS_NULL_BEAN_OBJECT");
		}
		// Uses the runtime class, so a subclass instance gets a proxy generated for that subclass.
		BeanProxyCreator<T> bpc = getUnmodifiableBeanProxyCreator((Class<T>)bean.getClass());
		return bpc.create(bean);
	}
	
	/**
	 * 创建对应类的可写代理实例
	 * @param bean
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T modifiableBean(T bean) {
		if (bean == null) {
			throw new SystemException("SYS_NULL_BEAN_OBJECT");
		}
		BeanProxyCreator<T> bpc = getModifiableBeanProxyCreator((Class<T>)bean.getClass());
		return bpc.create(bean);
	}
	
	/**
	 * Implemented by every generated proxy; the $ suffix keeps these names apart from the bean's
	 * own methods.
	 */
	public static interface BeanProxyObject {
		
		public void set$(Object bean);
		
		public Object get$();
		
		public Object clone$();
		
		public Object copy$(Object bean);
		
		public void setAttach$(Object attach);
		
		public Object getAttach$();
	}
	
	/**
	 * Implemented only by modifiable proxies, backed by a generated boolean field.
	 */
	public static interface Modifiable {
		
		public boolean isModified$();
		
		public void setModified$(boolean modify);
	}
	
	private static class Key {
		
		final Class<?> clazz;
		
		final String[] readonly_props;
		
		public Key(Class<?> clazz) {
			this(clazz, null);
		}
		
		public Key(Class<?> clazz, String[] readonly_props) {
			this.clazz = clazz;
			this.readonly_props = readonly_props;
		}

		@Override
		public int hashCode() {
			// Hashes on the class alone; keys for the same class with different lists share a hash
			// and are told apart by equals.
			return clazz.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj != null && obj instanceof Key) {
				if (this == obj) {
					return true;
				}
				Key key = (Key)obj;
				if (clazz == key.clazz && (readonly_props == null ? key.readonly_props == null : Arrays.equals(readonly_props, key.readonly_props))) {
					return true;
				}
			}
			return false;
		}
	}
	
	private static Class unmodifiableProxy(Class clazz) {
		// The generated class extends clazz, so the proxy can be used wherever the bean type is
		// expected.
		BClass bcls = new BClass(clazz.getName() + "$ReadOnlyBeanProxy" + ID.getAndIncrement(), clazz);
		bcls.setInterfaces(BeanProxyObject.class);
		
		BField finst = createInstField(clazz, bcls);
		
		createConstructor(clazz, bcls, finst);
		
		List<Method> methods = ClassUtil.getAllMethods(clazz);
		for (Method method : methods) {
			if (skipMemeber(method, clazz)) {
				continue;
			}
			
			BMethod bm = null;
			try {
				// A signature already created in this class is skipped, so only the first matching
				// method returned by getAllMethods is generated.
				bm = bcls.createMethod(method);
			} catch (DuplicateMethodException dme) {
				continue;
			}
			Code bc = bm.getCode();
			
			String mname = method.getName();
			// Matches on prefix only, so a method such as "settle" is also blocked.
			if (mname.startsWith("set")) {
				bc.STMTS(THROW(new_object(SystemException.class, "SYS_UNMODIFIABLE_BEAN")));
			} else {
				// Every other method delegates to the wrapped instance with the same arguments and
				// returns its result.
				bc.STMTS(RETURN(bc.THIS().field(finst).call(method, bc.ARGS())));
			}
		}
		
		try {
			return bcls.makeClass(clazz);
		} catch (Exception e) {
			throw new SystemException("SYS_BEAN_PROXY_CREATE_FAILED", e).addScene("Class", clazz);
		}
	}
	
	private static boolean isReadOnlyProp(String name, String[] readonly_props) {
		if (readonly_props == null) {
			return false;
		}
		// Strips "set" and an optional underscore, then decapitalizes: "setUserName" and
		// "set_UserName" both reduce to the same name, which is compared with each read-only
		// entry.
		name = name.substring(3);
		if (name.startsWith("_")) {
			name = name.substring(1);
		}
		name = StringUtil.decapitalize(name);
		for (String prop : readonly_props) {
			if (name.equals(prop)) {
				return true;
			}
		}
		return false;
	}
	
	private static Class modifiableProxy(Key key) {
		Class clazz = key.clazz;
		String[] readonly_props = key.readonly_props;
		
		BClass bcls = new BClass(clazz.getName() + "$ModifiableBeanProxy" + ID.getAndIncrement(), clazz);
		bcls.setInterfaces(BeanProxyObject.class, Modifiable.class);
		
		BField finst = createInstField(clazz, bcls);
		
		createConstructor(clazz, bcls, finst);
		
		BField fmod = createModifyField(clazz, bcls);
		
		List<Method> methods = ClassUtil.getAllMethods(clazz);
		for (Method method : methods) {
			if (skipMemeber(method, clazz)) {
				continue;
			}
			
			BMethod bm = null;
			try {
				bm = bcls.createMethod(method);
			} catch (DuplicateMethodException dme) {
				continue;
			}
			Code bc = bm.getCode();
			
			String mname = method.getName();
			if (mname.startsWith("set")) {
				if (isReadOnlyProp(mname, readonly_props)) {
					// The continue skips the forwarding call below, so a read-only setter never
					// reaches the wrapped bean.
					bc.STMTS(THROW(new_object(SystemException.class, "SYS_READONLY_PROPERTIES")));
					continue;
				} else {
					// The flag is set before forwarding, so it stays true even if the wrapped
					// setter throws.
					bc.STMTS(bc.THIS().field(fmod).assign(true));
				}
				
			}
			bc.STMTS(RETURN(bc.THIS().field(finst).call(method, bc.ARGS())));
		}
		
		try {
			return bcls.makeClass(clazz);
		} catch (Exception e) {
			throw new SystemException("SYS_BEAN_PROXY_CREATE_FAILED", e).addScene("Class", clazz);
		}
	}
	
	private static BMethod createConstructor(Class clazz, BClass bcls, BField finst) {
		// The generated constructor takes the bean as argument 0.
		BMethod bm = bcls.createConstructor(clazz);
		
		Code bc = bm.getCode();
		
		bc.STMTS(bc.THIS().CALL_SUPER());
		// Stores the bean first, then copies each non-skipped field into the proxy's inherited
		// fields, so direct field reads on the proxy see the values from construction time.
		bc.STMTS(bc.THIS().field(finst).assign(bc.ARG(0)));
		
		List<Field> fields = ClassUtil.getAllFields(clazz);
		for (Field field : fields) {
			if (skipMemeber(field, clazz)) {
				continue;
			}
			bc.STMTS(bc.THIS().field(field).assign(bc.ARG(0).field(field)));
		}
		bc.RETURN();
		return bm;
	}
	
	private static BField createModifyField(Class clazz, BClass bcls) {
		// Backs both Modifiable methods: isModified$ returns this field, and setModified$ assigns
		// its argument to it.
		BField fmod = bcls.createField("fmodify$bean", boolean.class);
		for (Method method : Modifiable.class.getMethods()) {
			String mname = method.getName();
			Code bc = bcls.createMethod(method).getCode();
			if ("isModified$".equals(mname)) {
				bc.STMTS(RETURN(bc.THIS().field(fmod)));
			} else {
				bc.STMTS(bc.THIS().field(fmod).assign(bc.ARG(0)), RETURN());
			}
		}
		return fmod;
	}
	
	private static BField createInstField(Class clazz, BClass bcls) {
		// Adds three fields to the proxy: the wrapped instance, a static copier for the bean
		// class, and an attachment slot.
		BField finst = bcls.createField("finst$bean", clazz);
		
		BField fcopier = bcls.createField("fcopier$bean", BeanCopier.class);
		BField fattach = bcls.createField("fattach$bean", Object.class);
		
		fcopier.addModifier(Modifier.STATIC);
		
		Code bc = bcls.createStaticInit().getCode();
		// The copier is fetched once per proxy class in its static initializer and shared by all
		// of its instances.
		bc.STMTS(field(fcopier).assign(call(BeanCopy.class, "getBeanCopier", clazz, clazz)), RETURN());
		
		for (Method method : BeanProxyObject.class.getMethods()) {
			String mname = method.getName();
			Code code = bcls.createMethod(method).getCode();
			if ("get$".equals(mname)) {
				code.STMTS(RETURN(code.THIS().field(finst)));
			} else if ("set$".equals(mname)) {
				code.STMTS(code.THIS().field(finst).assign(code.ARG(0).cast_to(clazz)), RETURN());
			} else if ("getAttach$".equals(mname)) {
				code.STMTS(RETURN(code.THIS().field(fattach)));
			} else if ("setAttach$".equals(mname)) {
				code.STMTS(code.THIS().field(fattach).assign(code.ARG(0)), RETURN());
			} else if ("copy$".equals(mname)) {
				Local obj = new_local(clazz);
				code.STMTS(obj.assign(code.ARG(0).cast_to(clazz)));
				// Copies from the argument into the wrapped instance, then refreshes the proxy's
				// own fields from the argument so both views agree.
				code.STMTS(field(fcopier).CALL("copy", obj, code.THIS().field(finst)));
				List<Field> fields = ClassUtil.getAllFields(clazz);
				for (Field field : fields) {
					if (skipMemeber(field, clazz)) {
						continue;
					}
					code.STMTS(code.THIS().field(field).assign(obj.field(field)));
				}
				code.RETURN(code.THIS());
			} else {
				Local obj = new_local(clazz);
				// Calls the copier with a null target and casts its result to the bean class; the
				// loop below then overwrites that result's fields.
				code.STMTS(obj.assign(field(fcopier).call("copy", code.THIS().field(finst), null).cast_to(clazz)));
				List<Field> fields = ClassUtil.getAllFields(clazz);
				for (Field field : fields) {
					if (skipMemeber(field, clazz)) {
						continue;
					}
					// Sets the copier's result to the wrapped bean's current field values for every
					// non-skipped field.
					code.STMTS(obj.field(field).assign(code.THIS().field(finst).field(field)));
				}
				code.RETURN(obj);
			}
		}
		return finst;
	}
	
	/**
	 * Skips private, final and static members, and non-public members declared outside clazz
	 * itself. For example, a protected field inherited from a superclass is skipped, while one
	 * declared in clazz is kept.
	 */
	private static boolean skipMemeber(Member mem, Class clazz) {
		int mod = mem.getModifiers();
		if (Modifier.isPrivate(mod) || Modifier.isFinal(mod) || Modifier.isStatic(mod)) {
			return true;
		}
		if (!Modifier.isPublic(mod) && mem.getDeclaringClass() != clazz) {
			return true;
		}
		return false;
	}
	
	private static <T> BeanProxyCreator<T> proxyCreator(Class<T> proxy, Class<T> clazz) {
		// Named after the proxy class plus "$Creator", so each proxy gets exactly one creator
		// class.
		BClass bcls = new BClass(proxy.getName() + "$Creator");
		bcls.setInterfaces(BeanProxyCreator.class);
		
		for (Method method : BeanProxyCreator.class.getMethods()) {
			String mname = method.getName();
			
			Code bc = bcls.createMethod(method).getCode();
			
			// create(bean) just wraps the bean; create(bean, attach) also stores the attachment
			// through setAttach$ before returning the proxy.
			if (method.getParameterTypes().length == 1) {
				bc.STMTS(RETURN(new_object(proxy, bc.ARG(0).cast_to(clazz))));
			} else {
				Local local = new_local(proxy);
				bc.STMTS(local.assign(new_object(proxy, bc.ARG(0).cast_to(clazz))),
						local.cast_to(BeanProxyObject.class).CALL("setAttach$", bc.ARG(1)),
						RETURN(local));
			}
		}
		
		try {
			// One creator instance is made per cache entry and shared by every later caller.
			return (BeanProxyCreator)bcls.makeClass(clazz).newInstance();
		} catch (Exception e) {
			throw new SystemException("SYS_BEAN_PROXY_CREATOR_CREATE_FAILED", e).addScene("Class", clazz);
		}
	}
}
