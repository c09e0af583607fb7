/*
 * Builds at runtime a subclass of a given superclass that also implements the given interfaces
 * plus ProxyObject, where each visible, non-final method forwards to one of several delegate
 * objects with a matching method. The constructor checks and normalizes the configuration. The
 * first newInstance call looks the configuration up in a static cache, so equal configurations
 * share one generated class and creator. Each instance then receives its delegates through
 * setObjects$, which stores them in one generated field per delegator.
 */
package com.wk.util;

import com.wk.bytecode.BClass;
import com.wk.bytecode.BField;
import com.wk.bytecode.BMethod;
import com.wk.bytecode.Code;
import com.wk.bytecode.Descriptor;
import com.wk.bytecode.Stmts;
import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;

import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MultiDelegateProxy<T> {
	/**
	 * Implemented by every generated class; its single method takes the delegates in delegator
	 * order and assigns each one to its own field.
	 */
	public static interface ProxyObject {
		void setObjects$(Object[] objects);
	}

	private static final Class[] NULL_CLASSES = new Class[0];

	private final Class<?> superClass;
	private final Class[] interfaces;
	private final Class[] mixins;
	private final Class[] delegators;
	private final MethodFilter filter;
	/**
	 * Keyed by configuration through equals and hashCode; on a miss DelegateProxyCreator builds
	 * the class on the key object itself, so later equal configurations reuse that class and
	 * creator.
	 */
	private static final Cache<MultiDelegateProxy<?>, MultiDelegateProxy<?>> cache =
			new HashCache<MultiDelegateProxy<?>, MultiDelegateProxy<?>>(new DelegateProxyCreator());
	private Class<T> thisClass;
	private ObjectCreator<T> oc;
	/**
	 * Field names are numbered from 1, so delegator 0 is stored in finst$deleobj1.
	 */
	private static final String DELEGATE_OBJECT = "finst$deleobj";
	/**
	 * makeClass compares each collected method against this one to emit a field-assigning body
	 * instead of a forwarding call.
	 */
	private static final Method object_set_method = ProxyObject.class.getMethods()[0];

	public MultiDelegateProxy(Class[] infs, Class[] delegator) {
		this(null, infs, null, delegator, null);
	}

	public MultiDelegateProxy(Class[] infs, Class[] delegator, MethodFilter filter) {
		this(null, infs, null, delegator, filter);
	}

	public MultiDelegateProxy(Class<?> superClass, Class[] infs, Class[] mixins, Class[] delegators,
			MethodFilter filter) {
		if (superClass != null && superClass.isInterface()) {
			throw new RuntimeException("Super class [" + superClass + "] is interface");
		}
		if (superClass != null && Modifier.isFinal(superClass.getModifiers())) {
			throw new RuntimeException("Super class [" + superClass + "] is final cannot create proxy");
		}
		if (infs != null) {
			for (Class inf : infs) {
				if (!inf.isInterface()) {
					throw new RuntimeException("Class [" + inf + "] is not interface");
				}
			}
		}
		this.superClass = superClass == null ? Object.class : superClass;
		this.interfaces = infs == null ? NULL_CLASSES : infs;
		this.mixins = mixins == null ? NULL_CLASSES : mixins;
		this.delegators = delegators == null ? NULL_CLASSES : delegators;

		// The combined filter, not the caller's own, drives generation and takes part in equals
		// and hashCode.
		MethodFilter mf = MethodFilters.fromClass(this.superClass);
		this.filter = MethodFilters.or(filter, mf);
	}

	public T newInstance(Object... objs) {
		checkCreate();

		int count = delegators.length;
		// Arguments must match the delegators one to one: two delegators need exactly two
		// arguments, each an instance of its class, and a null argument fails isInstance.
		if (objs.length != count) {
			throw new RuntimeException("Must " + count + " delegator arguments");
		}
		for (int i = 0; i < count; i++) {
			if (!delegators[i].isInstance(objs[i])) {
				throw new RuntimeException("Arguments [" + i + "] is not type [" + delegators[i].getName() + "]");
			}
		}

		// Delegate fields are only filled by setObjects$, so it must run before the instance is
		// returned.
		ProxyObject obj = (ProxyObject) oc.create();
		obj.setObjects$(objs);
		return (T) obj;
	}

	/**
	 * Synchronized so concurrent first calls on one instance do a single lookup; the cache may
	 * return this same object or an earlier equal one, and its class and creator are copied either
	 * way.
	 */
	private synchronized void checkCreate() {
		if (thisClass == null) {
			MultiDelegateProxy<?> dp = cache.get(this);
			thisClass = (Class<T>) dp.thisClass;
			oc = (ObjectCreator<T>) dp.oc;
		}
	}

	private Class<T> createClass() {
		ClassLoader cl = getClassLoader();
		return createClass(cl);
	}

	/**
	 * Builds only when no class exists yet, so repeated calls return the same class.
	 */
	private Class<T> createClass(ClassLoader cl) {
		if (thisClass == null) {
			thisClass = (Class<T>) make(cl);
			oc = Delegate.delegateObjectCreator(thisClass);
		}
		return thisClass;
	}

	/**
	 * Order of preference: the superclass loader unless it is Object, then the first interface's,
	 * then the first delegator's, then this class's own loader.
	 */
	protected ClassLoader getClassLoader() {
		ClassLoader loader = null;

		if (superClass != null && superClass != Object.class) {
			loader = superClass.getClassLoader();
		}
		if (loader == null && interfaces != null && interfaces.length > 0) {
			loader = interfaces[0].getClassLoader();
		}
		if (loader == null) {
			loader = this.delegators[0].getClassLoader();
		}
		if (loader == null) {
			loader = this.getClass().getClassLoader();
		}

		return loader;
	}

	private static AtomicInteger counter = new AtomicInteger();

	/**
	 * The shared atomic counter makes each name unique, e.g. com.x.Foo becomes
	 * com.x.Foo_$$_multi_delegate3, while java.lang.Object_$$_multi_delegate0 is moved under
	 * com.wk.util.proxy.
	 */
	private static String makeProxyName(String classname) {
		classname = classname + "_$$_multi_delegate"
				+ counter.getAndIncrement();
		if (classname.startsWith("java.")) {
			classname = "com.wk.util.proxy." + classname;
		}
		return classname;
	}

	private Class make(ClassLoader cl) {
		String superName = superClass.getName();

		if (Modifier.isFinal(superClass.getModifiers())) {
			throw new RuntimeException(superName + " is final cannot create proxy");
		}

		String classname;
		// With a plain Object superclass the name is based on the first interface when there is
		// one, giving the proxy a recognizable name.
		if (superClass == Object.class) {
			classname = interfaces.length == 0 ? superName : interfaces[0].getName();
		} else {
			classname = superName;
		}
		classname = makeProxyName(classname);

		Class[] implInfs = getImplInterfaces();

		return makeClass(cl, classname, superClass, implInfs, delegators, filter);
	}

	private Class[] getImplInterfaces() {
		return addClass(interfaces, ProxyObject.class);
	}

	/**
	 * Appends other after the existing entries, so ProxyObject is always the last implemented
	 * interface.
	 */
	private static Class[] addClass(Class[] params, Class other) {
		int len = params.length;
		if (len == 0) {
			return new Class[] { other };
		} else {
			Class[] result = new Class[len + 1];
			System.arraycopy(params, 0, result, 0, len);
			result[len] = other;
			return result;
		}
	}

	private static Class makeClass(ClassLoader cl,
			String classname,
			Class superClass,
			Class[] interfaces,
			Class[] delegators,
			MethodFilter filter)
	{
		String package_name = getPackageName(classname);

		BClass ncls = new BClass(classname, superClass);
		ncls.setInterfaces(interfaces);

		int delegator_count = delegators.length;
		BField[] deleobj = new BField[delegator_count];
		for (int i = 0; i < delegator_count; i++) {
			deleobj[i] = ncls.createField(DELEGATE_OBJECT + (i + 1), delegators[i]);
		}

		// Each non-final declared constructor visible from the proxy's package gets a matching
		// constructor that passes all its arguments on to it.
		Constructor[] cons = superClass.getDeclaredConstructors();
		for (int i = 0; i < cons.length; i++) {
			Constructor c = cons[i];

			int mod = c.getModifiers();
			if (Modifier.isFinal(mod)) {
				continue;
			}
			if (!isVisible(mod, package_name, c)) {
				continue;
			}

			BMethod bcon = ncls.createConstructor(c);

			Code bc = bcon.getCode();
			bc.STMTS(Stmts.RETURN(bc.THIS().call(c, bc.ARGS())));
		}

		// Maps delegator index to its public methods; when several delegators match a method, the
		// first one met while iterating this map wins.
		Map<Integer, Method[]> delegators_method_map = new HashMap<Integer, Method[]>();
		for (int i = 0; i < delegator_count; i++) {
			delegators_method_map.put(i, delegators[i].getMethods());
		}
		// Holds name plus parameter descriptor; because subclass methods are collected before
		// their parents', the most derived declaration is kept and later overridden copies are
		// skipped.
		HashSet<String> set = new HashSet<String>();

		List<Method> allMethods = getMethods(superClass, interfaces);
		for (Method meth : allMethods) {
			int mod = meth.getModifiers();
			if (!isVisible(mod, package_name, meth)) {
				continue;
			}
			if (filter != null && filter.isExclude(meth)) {
				continue;
			}

			String desc = meth.getName() + Descriptor.of(meth.getParameterTypes());
			if (set.contains(desc)) {
				continue;
			}
			set.add(desc);

			BMethod bm = ncls.createMethod(meth);

			// generated methods are final, with a concrete, unsynchronized body
			bm.setModifier(mod & (~(Modifier.ABSTRACT | Modifier.NATIVE
					| Modifier.SYNCHRONIZED)) | Modifier.FINAL);

			Code bc = bm.getCode();
			if (MultiDelegateProxy.object_set_method.equals(meth)) {
				for (int i = 0; i < delegator_count; i++) {
					// Casts element i of the array argument to delegator i's type and stores it in
					// that delegator's field.
					bc.STMTS(bc.THIS().field(deleobj[i]).assign(bc.ARG(0).item(i).cast_to(delegators[i])));
				}
				bc.STMTS(Stmts.RETURN());
			} else {
				int index = findClassImplements(meth, delegators_method_map);
				// Every method left after filtering must be matched by some delegator, otherwise
				// class generation fails here.
				if (index == -1) {
					throw new RuntimeException("Method [" + meth + "] have not be implemented by any delegator");
				}
				BField f = deleobj[index];
				bc.STMTS(Stmts.RETURN(
						bc.THIS().field(f).call(meth, bc.ARGS())
						));
			}
		}

		return ncls.makeClass(cl);
	}

	private static int findClassImplements(Method m, Map<Integer, Method[]> all_methods_map) {
		for (Map.Entry<Integer, Method[]> entry : all_methods_map.entrySet()) {
			for (Method method : entry.getValue()) {
				if (isSameMethod(method, m)) {
					return entry.getKey();
				}
			}
		}

		return -1;
	}

	private static boolean isSameMethod(Method first, Method second) {
		// Requires the same name, identical return type and identical parameter types, so a
		// covariant return type does not match.
		if (first.getName().equals(second.getName()) &&
				first.getReturnType() == second.getReturnType() &&
				Arrays.equals(first.getParameterTypes(), second.getParameterTypes())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Private members are never visible and public ones always are; protected and package-private
	 * ones count only when declared in the proxy's package, with two null packages meaning both
	 * are in the default package.
	 */
	private static boolean isVisible(int mod, String package_name, Member meth) {
		if ((mod & Modifier.PRIVATE) != 0) {
			return false;
		}
		if ((mod & Modifier.PUBLIC) != 0) {
			return true;
		}
		String declaringPackage = getPackageName(meth.getDeclaringClass().getName());
		return package_name == null ? declaringPackage == null : package_name.equals(declaringPackage);
	}

	private static String getPackageName(String name) {
		int i = name.lastIndexOf('.');
		if (i < 0) {
			return null;
		} else {
			return name.substring(0, i);
		}
	}

	/**
	 * Superclass methods come before interface methods, which decides which duplicate survives in
	 * makeClass.
	 */
	private static List<Method> getMethods(Class superClass, Class[] infs) {
		List<Method> list = new ArrayList<Method>();
		getMethods(list, superClass);
		for (Class inf : infs) {
			getMethods(list, inf);
		}
		return list;
	}

	/**
	 * Recurses into the superclass and all interfaces, so the same inherited method can be added
	 * more than once; makeClass removes those duplicates.
	 */
	private static void getMethods(List<Method> list, Class clazz) {
		Method[] methods = clazz.getDeclaredMethods();
		for (Method m : methods) {
			int mod = m.getModifiers();
			if (!Modifier.isPrivate(mod) && !Modifier.isFinal(mod) && !Modifier.isStatic(mod)) {
				list.add(m);
			}
		}

		Class parent = clazz.getSuperclass();
		if (parent != null) {
			getMethods(list, parent);
		}
		Class[] infs = clazz.getInterfaces();
		for (Class inf : infs) {
			getMethods(list, inf);
		}
	}

	@Override
	public int hashCode() {
		// Uses only superClass and filter, a subset of what equals compares, so equal
		// configurations hash alike; mixins play no part in equality.
		return (superClass.hashCode() << 8) | (filter == null ? 0 : filter.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MultiDelegateProxy)) {
			return false;
		}
		MultiDelegateProxy<?> dp = (MultiDelegateProxy<?>) obj;
		if (superClass == dp.superClass &&
				Arrays.equals(interfaces, dp.interfaces) &&
				Arrays.equals(this.delegators, dp.delegators) &&
				(filter == null && dp.filter == null || (filter != null && filter.equals(dp.filter)))) {
			return true;
		} else {
			return false;
		}
	}

	static class DelegateProxyCreator implements CacheObjectCreator<MultiDelegateProxy<?>, MultiDelegateProxy<?>> {
		/**
		 * Builds the class on the key and returns the key itself as the cached value.
		 */
		public MultiDelegateProxy<?> create(MultiDelegateProxy<?> key) {
			key.createClass();
			return key;
		}
	}
}
