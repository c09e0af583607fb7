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
import com.wk.lang.SystemException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Proxy of a class or interface whose every overridable method forwards to the object an
 * ObjectProvider gives at the time of the call, so the real object can be made late or be
 * different per scope. The generated class extends the class (or implements the interface), so
 * getClass().getSuperclass() of a proxy of a class is that class.
 * <p>
 * One class is generated per proxied class and cached. Instances are allocated without running
 * any constructor, so creating a proxy never creates a second real object.
 */
public class DelegateProxy<T> {
	/**
	 * Implemented by every generated proxy class.
	 */
	public static interface ProxyObject {
		void setProvider$(ObjectProvider<?> provider);
	}

	private static final String PROVIDER_FIELD = "fprovider$proxy";
	private static final Method PROVIDER_GET;
	private static final Method SET_PROVIDER;
	static {
		try {
			PROVIDER_GET = ObjectProvider.class.getMethod("get");
			SET_PROVIDER = ProxyObject.class.getMethod("setProvider$", ObjectProvider.class);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
	}

	private static final Cache<Class<?>, Class<?>> cache = new HashCache<Class<?>, Class<?>>(
			new CacheObjectCreator<Class<?>, Class<?>>() {
				public Class<?> create(Class<?> key) {
					return makeClass(key);
				}
			});

	private final Class<T> from;

	public DelegateProxy(Class<T> from) {
		this.from = from;
	}

	/**
	 * A new proxy whose calls go to provider.get().
	 */
	@SuppressWarnings("unchecked")
	public T newInstance(ObjectProvider<T> provider) {
		Class<?> cls = cache.get(from);
		Object obj;
		try {
			obj = UnsafeUtil.getUnsafe().allocateInstance(cls);
		} catch (InstantiationException e) {
			throw new SystemException("SYS_DELEGATE_PROXY_CREATE_FAILED", e).addScene("Class", from);
		}
		((ProxyObject) obj).setProvider$(provider);
		return (T) obj;
	}

	public static boolean isProxy(Class<?> cls) {
		return ProxyObject.class.isAssignableFrom(cls);
	}

	public static boolean isProxy(Object obj) {
		return obj instanceof ProxyObject;
	}

	private static Class<?> makeClass(Class<?> from) {
		if (Modifier.isFinal(from.getModifiers())) {
			throw new SystemException("SYS_DELEGATE_PROXY_FINAL_CLASS").addScene("Class", from);
		}
		String classname = ClassNameGenerator.getImplClassName(from, "DelegateProxy");
		String package_name = getPackageName(classname);

		// An interface given as super class is implemented, with Object as the super class.
		BClass ncls = new BClass(classname, from);
		if (from.isInterface()) {
			ncls.setInterfaces(from, ProxyObject.class);
		} else {
			ncls.setInterfaces(ProxyObject.class);
		}

		BField fprovider = ncls.createField(PROVIDER_FIELD, ObjectProvider.class);
		Code sc = ncls.createMethod(SET_PROVIDER).getCode();
		sc.STMTS(sc.THIS().field(fprovider).assign(sc.ARG(0)), Stmts.RETURN());

		HashSet<String> done = new HashSet<String>();
		List<Method> methods = new ArrayList<Method>();
		getMethods(methods, from);
		if (from.isInterface()) {
			getMethods(methods, Object.class);
		}
		for (Method meth : methods) {
			int mod = meth.getModifiers();
			// The most derived declaration comes first; overridden ones repeat its descriptor, so a
			// method made final in a subclass is not overridden through its super class either.
			String desc = meth.getName() + Descriptor.of(meth);
			if (!done.add(desc) || Modifier.isFinal(mod) || !isVisible(mod, package_name, meth)) {
				continue;
			}

			BMethod bm = ncls.createMethod(meth);
			bm.setModifier(mod & (~(Modifier.ABSTRACT | Modifier.NATIVE | Modifier.SYNCHRONIZED)));
			Code bc = bm.getCode();
			bc.STMTS(Stmts.RETURN(bc.THIS().field(fprovider).call(PROVIDER_GET).cast_to(from).call(meth, bc.ARGS())));
		}

		try {
			return ncls.makeClass(from);
		} catch (Exception e) {
			throw new SystemException("SYS_DELEGATE_PROXY_CREATE_FAILED", e).addScene("Class", from);
		}
	}

	/**
	 * Public members always; others only when declared in the package of the proxy, where the
	 * proxy may call them on the real object.
	 */
	private static boolean isVisible(int mod, String package_name, Method meth) {
		if (Modifier.isPublic(mod)) {
			return true;
		}
		String declaringPackage = getPackageName(meth.getDeclaringClass().getName());
		return package_name == null ? declaringPackage == null : package_name.equals(declaringPackage);
	}

	private static String getPackageName(String name) {
		int i = name.lastIndexOf('.');
		return i < 0 ? null : name.substring(0, i);
	}

	/**
	 * The non-private instance methods of clazz, its super classes and its interfaces, the class's
	 * own first.
	 */
	private static void getMethods(List<Method> list, Class<?> clazz) {
		for (Method m : clazz.getDeclaredMethods()) {
			int mod = m.getModifiers();
			if (!Modifier.isPrivate(mod) && !Modifier.isStatic(mod)) {
				list.add(m);
			}
		}
		Class<?> parent = clazz.getSuperclass();
		if (parent != null) {
			getMethods(list, parent);
		}
		for (Class<?> inf : clazz.getInterfaces()) {
			getMethods(list, inf);
		}
	}
}
