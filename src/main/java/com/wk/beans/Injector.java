/*
 * Builds objects for requested types and injects their dependencies, using bindings, scopes,
 * annotations, listeners and component providers that a Binder produces once in the constructor. A
 * request becomes a Key. If a provider is bound for it, that provider supplies the bean. Otherwise
 * a ConstructorInjector, built once per type and cached, analyses the class's constructors,
 * fields, methods and annotations and then constructs it. The scope comes from the request, the
 * class or a default, and decides between direct creation (prototype) and a bean cache keyed by
 * BeanCreator objects. Cached beans may be handed out as delegate proxies that create the real
 * bean on first use, and an InjectorContext chain links each nested bean to the bean being built
 * around it.
 */
package com.wk.beans;

import com.wk.Controller;
import com.wk.SystemConfig;
import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.CacheVisitor;
import com.wk.cache.HashCache;
import com.wk.lang.BindingAnnotation;
import com.wk.lang.ComponentAnnotation;
import com.wk.lang.Final;
import com.wk.lang.ImplementedBy;
import com.wk.lang.InjectAnnotation;
import com.wk.lang.LazyInject;
import com.wk.lang.MBean;
import com.wk.lang.Named;
import com.wk.lang.New;
import com.wk.lang.NoProxy;
import com.wk.lang.NonBinding;
import com.wk.lang.PostConstruct;
import com.wk.lang.Sync;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.Class2;
import com.wk.util.ClassUtil;
import com.wk.util.Constructor2;
import com.wk.util.Delegate;
import com.wk.util.DelegateProxy;
import com.wk.util.Field2;
import com.wk.util.Method2;
import com.wk.util.ObjectCreator;
import com.wk.util.ObjectProvider;
import com.wk.util.Pair;
import com.wk.util.ParamNames;
import com.wk.util.PrimitiveUtil;

import java.io.PrintStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Final and marked NoProxy, so ClassBeanCreator never chooses a delegate proxy when an Injector is
 * itself requested as a bean: a singleton is never proxied and any other non-prototype scope
 * throws.
 */
@NoProxy
public final class Injector {
	/**
	 * One logger shared by the injector and all its nested classes.
	 */
	final private static Log logger = LogFactory.getLog();
	final private boolean inherit_parent_scope = false;
	/**
	 * Scope given to a request that has no scope of its own (or only NOSCOPE) and no parent
	 * context; see scopeFromParentOrDefault.
	 */
	final private static Scope TOP_DEFAULT_SCOPE = Scopes.SINGLETON;
	/**
	 * Read once when the class loads; each constructor that takes no Stage uses it.
	 */
	final private static Stage default_stage = SystemConfig.getInstance().isProductionMode() ? Stage.PRODUCTION : Stage.DEVELOPMENT;
	/**
	 * Scope given to a nested request (one with a parent context) that has no scope of its own;
	 * assigned in the constructor before preloading can build beans.
	 */
	final private Scope DEFAULT_SCOPE;
	
	/**
	 * PRODUCTION turns on preloading and stops ClassBeanCreator from proxying singletons;
	 * DEVELOPMENT makes provider lookup try test bindings first.
	 */
	final private Stage stage;
	/**
	 * Types whose instances count as unchanging, so mutable fields of these types do not trip the
	 * unsynchronized-field check for singletons.
	 */
	final private Set<Class<?>> immutableClasses;
	/**
	 * Maps a scope annotation type to its Scope; getScopeFromBinder throws for an annotation that
	 * has no entry here.
	 */
	final private Map<Class<? extends Annotation>, Scope> scopes;
	/**
	 * Extra annotations that modules attach to types; they are merged with the class's own
	 * annotations wherever class annotations are read.
	 */
	final private Map<TypeLiteral<?>, Annotation[]> classAnnotations;
	/**
	 * Notified by fireContextCreateEvent; may be null when no listener was registered.
	 */
	final private ContextListener[] ctxListeners;
	/**
	 * Maps a component annotation type to the provider that builds classes carrying that
	 * annotation.
	 */
	final private Map<Class<? extends Annotation>, ComponentProvider<?>> componentProviders;
	/**
	 * Bound providers, searched by getProvider(BinderKey); before any bean is built, preloading
	 * walks every entry.
	 */
	final private Map<BinderKey<?>, AdvancedProvider<?>> bindings;
	
	/**
	 * All public and static constructors funnel into Injector(Stage, Binder); a missing module
	 * array is passed on as null.
	 */
	public Injector() {
		this((IModule[])null);
	}
	
	public Injector(Stage stage) {
		this(stage, (IModule[])null);
	}
	
	public Injector(IModule... modules) {
		this(default_stage, modules);
	}
	
	/**
	 * Wraps the given modules in a fresh Binder; the package-private constructor then installs the
	 * built-in and registered modules into it as well.
	 */
	public Injector(Stage stage, IModule... modules) {
		this(stage, new Binder(modules));
	}
	
	public static Injector create(IModule... modules) {
		return new Injector(modules);
	}
	
	public static Injector create(Binder binder) {
		return new Injector(binder);
	}
	
	public static Injector create(Stage stage, IModule... modules) {
		return new Injector(stage, modules);
	}
	
	/**
	 * Injects into an object that already exists, with no enclosing context.
	 */
	public void inject(Object bean) {
		inject(null, bean);
	}
	
	/**
	 * Fills the members of an existing object instead of constructing one: it looks up the
	 * ConstructorInjector for the object's runtime class, runs its member injectors and then its
	 * PostConstruct methods. When a parent is given, the object is recorded on it first, so nested
	 * injections see it as their enclosing bean; a null bean fails at getClass.
	 */
	public void inject(InjectorContext<?> parent, Object bean) {
		if(parent != null) parent.setObject(bean);
		Class<?> cls = bean.getClass();
		ConstructorInjector<?> ci = getConstructorInjector(cls);
		ci.inject(parent, bean);
	}

	Injector(Binder binder) {
		this(default_stage, binder);
	}
	
	@SuppressWarnings("unchecked")
	Injector(Stage stage, Binder binder) {
		// Controller.startup runs before any module is installed or any registry is built.
		Controller.startup();
		
		// The built-in module and each non-null globally registered module are installed into the
		// caller's binder before the registries are created, so their bindings, scopes and
		// annotations are included.
		binder.install(BuiltinModule.get());
		for(IModule module : Module.getRegisteredModules()) {
			if(module != null) binder.install(module);
		}
		
		this.stage = stage;
		
		//register immutable classes
		immutableClasses = binder.createImmutableClassesFor(this);
		
		//register all scope annotations
		scopes = binder.createScopesFor(this);
		
		//register all classes' annotations
		classAnnotations = binder.createClassAnnotationsFor(this);
		
		//registry all context listeners
		ctxListeners = binder.createContextListenersFor(this);
		
		//register all component providers
		componentProviders = binder.createComponentProvidersFor(this);
		
		// Bindings are created last, after the scopes, annotations, listeners and component
		// providers that the binder may consult.
		bindings = binder.createBindingsFor(this);
		
		// Set before preloading, which already builds nested beans.
		DEFAULT_SCOPE= Scopes.SINGLETON;
		
		// Only production builds constructor injectors for all bindings at startup; development
		// builds each one on its first request.
		if(this.stage == Stage.PRODUCTION) {
			createPreLoader();
		}

	}
	
	private boolean isImmutable(Class<?> cls) {
		return immutableClasses.contains(cls);
	}
	
	@SuppressWarnings("rawtypes")
	private Annotation[] getClassAnnotations(Class2 cls) {
		return Annotations.merge(getUserAnnotations(cls.getClazz()), cls.getAnnotations());
	}
	
	@SuppressWarnings("rawtypes")
	private Annotation[] getClassAnnotations(Class cls) {
		Class2 cls2 = Class2.get(cls);
		return Annotations.merge(getUserAnnotations(cls), cls2.getAnnotations());
	}
	
	/**
	 * Looks up by a TypeLiteral made from the raw class, so a match depends on TypeLiteral
	 * equality with the keys the binder registered.
	 */
	Annotation[] getUserAnnotations(Class<?> cls) {
		return classAnnotations.get(new TypeLiteral<Object>(cls));
	}
	
	<A extends Annotation> A getUserAnnotation(Class<?> cls, Class<A> annType) {
		return this.getUserAnnotation(new TypeLiteral(cls), annType);
	}
	
	Annotation[] getUserAnnotations(TypeLiteral<?> cls) {
		return classAnnotations.get(cls);
	}
	
	<A extends Annotation> A getUserAnnotation(TypeLiteral<?> cls, Class<A> annType) {
		// Null when the type has no registered annotations or none of the requested annotation
		// type.
		return Annotations.getAnnotation(classAnnotations.get(cls), annType);
	}
	
	boolean isUserAnnotationPresent(Class<?> cls, Class<? extends Annotation> ann) {
		if(getUserAnnotation(new TypeLiteral(cls), ann) != null) return true;
		return false;
	}
	
	boolean isUserAnnotationPresent(TypeLiteral<?> cls, Class<? extends Annotation> ann) {
		if(getUserAnnotation(cls ,ann) != null) return true;
		return false;
	}
	
	/**
	 * Null when no provider is registered for the component annotation type.
	 */
	private ComponentProvider<?> getComponentProvider(Class<? extends Annotation> anntype) {
		return componentProviders.get(anntype);
	}
	
	/**
	 * Listeners run in array order; a null array means none were registered.
	 */
	void fireContextCreateEvent(InjectorContext<?> context) {
		if(ctxListeners != null) {
			for(ContextListener listener : ctxListeners) listener.onCreate(context);
		}
	}
	
	/**
	 * For each binding, builds and caches the constructor injector of the bound source type and,
	 * for class or provider-class bindings, of the target type too. Building an injector also
	 * analyses the class and runs its static field injection, so problems show up at startup. A
	 * failure is logged per key, and the loop goes on with the other bindings.
	 */
	private void createPreLoader() {
		Set<Map.Entry<BinderKey<?>, AdvancedProvider<?>>> set = bindings.entrySet();
		for(Map.Entry<BinderKey<?>, AdvancedProvider<?>> entry : set) {
			BinderKey<?> key = entry.getKey();
			AdvancedProvider<?> provider = entry.getValue();
			try {
				getConstructorInjector(key.getFrom());
				if(provider instanceof ClassProvider) {
					ClassProvider<?> cp = (ClassProvider<?>)provider;
					getConstructorInjector(cp.to);
				} else if(provider instanceof ProviderClassProvider) {
					ProviderClassProvider<?> cp = (ProviderClassProvider<?>)provider;
					getConstructorInjector(cp.to);
				}
			} catch(Throwable e) {
				logger.error("Create preloader for [{}] error!", key, e);
			}
		}
	}
	
	public Stage getStage() {
		return stage;
	}
	
	/**
	 * Key of the constructor-injector cache. A TypeLiteral with no type arguments collapses to its
	 * raw class, so Foo.class and a literal of plain Foo share one ConstructorInjector. A literal
	 * with arguments, such as List<String>, is keyed by the whole literal, so List<String> and
	 * List<Integer> each get their own injector with their own type resolution.
	 */
	private static class ConCacheKey<T> {
		final Class<T> type;
		final TypeLiteral<T> realType;
		public ConCacheKey(Class<T> type) {
			this.type = type;
			this.realType = null;
		}
		public ConCacheKey(TypeLiteral<T> realType) {
			if(realType.getArgumentCount() == 0) {
				this.type = realType.getRawType();
				this.realType = null;
			} else {
				this.type = null;
				this.realType = realType;
			}
		}
		/**
		 * Exactly one of type and realType is non-null, so the hash comes from whichever one is
		 * set.
		 */
		public int hashCode() {
			if(type != null) return type.hashCode();
			else return realType.hashCode();
		}
		
		@SuppressWarnings("rawtypes")
		public boolean equals(Object obj) {
			if(this == obj) return true;
			if(!(obj instanceof ConCacheKey)) return false;
			ConCacheKey<?> key = (ConCacheKey<?>)obj;
			// Raw-class keys compare by class identity, which is valid because a Class object is
			// unique per class loader.
			if(type != null) {
				if(type == key.type) return true;
				else return false;
			} else {
				return realType.equals(key.realType);
			}
		}
	}
	
	/**
	 * On a miss, builds a ConstructorInjector for the key; that analyses the whole class and runs
	 * its static injections, so it happens once per distinct key.
	 */
	private Cache<ConCacheKey<?>, ConstructorInjector<?>> cons_injector_cache = new HashCache<ConCacheKey<?>, ConstructorInjector<?>>(
		new CacheObjectCreator<ConCacheKey<?>, ConstructorInjector<?>>() {
			public ConstructorInjector<?> create(ConCacheKey<?> key) {
				return new ConstructorInjector(Injector.this, key);
			}
		}
	);
	
	<T> ConstructorInjector<T> getConstructorInjector(Class<T> cls) {
		return (ConstructorInjector<T>)cons_injector_cache.get(new ConCacheKey(cls));
	}

	<T> ConstructorInjector<T> getConstructorInjector(TypeLiteral<T> realType) {
		return (ConstructorInjector<T>)cons_injector_cache.get(new ConCacheKey(realType));
	}
	
	/**
	 * Cache of non-prototype beans keyed by BeanCreator. On a miss it calls create(false), so the
	 * creator's proxy decision applies and the cached value may be a proxy rather than the real
	 * bean. Two creators that compare equal share one cached bean.
	 */
	private Cache<BeanCreator<?>, Object> bean_cache 
		= new HashCache<BeanCreator<?>, Object>(
			new CacheObjectCreator<BeanCreator<?>, Object>() {
				@SuppressWarnings("rawtypes")
				public Object create(BeanCreator<?> creator) {
					return ((BeanCreator)creator).create(false);
				}
			}
		);
	
	void dumpBeanCache() {
		dumpBeanCache(System.out);
	}
	
	/**
	 * Prints each cached creator and its bean to the given stream, for diagnostics.
	 */
	void dumpBeanCache(final PrintStream out) {
		bean_cache.visitAll(new CacheVisitor<BeanCreator<?>, Object>() {
			public int visit(BeanCreator<?> bc,Object bean) {
				 out.println("Key="+bc+" value="+bean);
				 return 0;
			}
		});
	}
	
	/**
	 * ProvisionException and SystemException pass through unchanged; any other Throwable, Errors
	 * included, is wrapped in a ProvisionException that carries the context.
	 */
	private static <T> T callProvider(AdvancedProvider<T> provider, InjectorContext<T> context) {
		try {
			return provider.get(context);
		} catch (ProvisionException e) {
			throw e;
		} catch (SystemException e) {
			throw e;
		} catch (Throwable e) {
			throw new ProvisionException(context, e);
		}
	}
	
	/**
	 * True when the class declares no constructors at all (interfaces, primitives and array types
	 * report none) or at least one non-private one; the proxy decisions below require this.
	 */
	private static boolean hasNonPrivateConstructor(Class<?> cls) {
		Constructor[] cons = cls.getDeclaredConstructors();
		if(cons.length == 0) return true;
		for(Constructor con : cons) {
			if(!Modifier.isPrivate(con.getModifiers())) return true;
		}
		return false;
	}
	
	/**
	 * Creates beans through a bound provider and decides once, when built, whether cached requests
	 * get a delegate proxy.
	 */
	static class ProviderBeanCreator<T> implements BeanCreator<T> {
		final InjectorContext<T> context;
		final AdvancedProvider<T> provider;
		final boolean use_proxy;
		public ProviderBeanCreator(InjectorContext<T> context, AdvancedProvider<T> provider) {
			this.context = context;
			this.provider = provider;
			Key<T> key = context.getKey();
			Class<T> from = key.getFromClass();
			boolean isFinal = Modifier.isFinal(from.getModifiers());
			boolean isClassProvider = provider instanceof ClassProvider;
			boolean isProductionMode = context.getInjector().getStage()==Stage.PRODUCTION;
			boolean hasNonPrivateConstructor = hasNonPrivateConstructor(from);
			final Scope scope = key.getScope(); //same as context
			// ClassProvider bindings are never proxied here. For singletons in development, a
			// non-final class with a non-private constructor and no MBean or NoProxy annotation is
			// proxied; in production, a singleton is proxied only when its class carries
			// LazyInject. Any other non-prototype scope is always proxied, and a final class or
			// one with only private constructors throws instead.
			if(isClassProvider) use_proxy = false;
			else if(scope == Scopes.SINGLETON) {
				if(!isProductionMode && !isFinal && hasNonPrivateConstructor 
						&& !from.isAnnotationPresent(MBean.class) && !from.isAnnotationPresent(NoProxy.class)) {
					use_proxy = true;
				}
				else if(isProductionMode && from.isAnnotationPresent(LazyInject.class)) {
					use_proxy = true;
				}
				else use_proxy = false;
			} else {
				if(scope == Scopes.PROTOTYPE) use_proxy = false;
				else if(isFinal || !hasNonPrivateConstructor) {
					throw new SystemException("SYS_INJECT_CANNOT_USE_PROXY_FOR_CLASS")
						.addScene("Class", from).addScene("Scope", scope);
				}
				else use_proxy = true;
			}
		}
		/**
		 * create(false) returns a proxy when use_proxy is set; create(true), which the proxy's
		 * object providers call, always goes to the provider, so the proxy's target is the real
		 * bean and not another proxy.
		 */
		public T create(boolean noproxy) {
			if(!noproxy) {
				if(use_proxy) return context.getInjector().createBeanWithProxy(context, this);
			}
			return Injector.callProvider(provider, context);
		}
		@Override
		public int hashCode() {
			// Equal creators have the same provider and equal contexts, so they give the same
			// hash; for example, context hash 3 and provider hash 5 give (3 << 8) | 5 = 773.
			return (context.hashCode() << 8) | provider.hashCode();
		}
		@SuppressWarnings("rawtypes")
		@Override
		public boolean equals(Object obj) {
			if(this == obj) return true;
			
			if(!(obj instanceof ProviderBeanCreator)) return false;
			
			ProviderBeanCreator bc = (ProviderBeanCreator)obj;
			if(this.provider == bc.provider && this.context.equals(bc.context)) {
				return true;
			}
			return false;
		}
		
		@Override
		public String toString() {
			return this.context.getKey().toString();
		}
	}
	
	
	/**
	 * Creates beans by constructing the class through its ConstructorInjector, with its own proxy
	 * rule. A singleton is proxied only outside production, and only when the class is not final,
	 * has a non-private constructor, is not flagged isNoProxy and carries no MBean annotation.
	 * Other scopes follow the same rule as ProviderBeanCreator.
	 */
	static class ClassBeanCreator<T> implements BeanCreator<T> {
		final InjectorContext<T> context;
		final Injector injector;
		final ConstructorInjector<T> ci;
		final boolean use_proxy;
		public ClassBeanCreator(InjectorContext<T> context, ConstructorInjector<T> ci) {
			this.context = context;
			this.injector = context.getInjector();
			this.ci = ci;
			Key<T> key = context.getKey();
			Class<T> from = key.getFromClass();
			boolean isFinal = Modifier.isFinal(from.getModifiers());
			boolean isProductionMode = context.getInjector().getStage()==Stage.PRODUCTION;
			boolean hasNonPrivateConstructor = hasNonPrivateConstructor(from);
			final Scope scope = key.getScope(); //same as context
			if(scope == Scopes.SINGLETON) {
				if(isProductionMode || isFinal || !hasNonPrivateConstructor 
						|| ci.isNoProxy || from.isAnnotationPresent(MBean.class)) use_proxy = false;
				else use_proxy = true;
			} else {
				if(scope == Scopes.PROTOTYPE) use_proxy = false;
				else if(isFinal || !hasNonPrivateConstructor) {
					throw new SystemException("SYS_INJECT_CANNOT_USE_PROXY_FOR_CLASS")
						.addScene("Class", from).addScene("Scope", scope);
				}
				else use_proxy = true;
			}
		}
		public T create(boolean noproxy) {
			if(!noproxy) {
				if(use_proxy) return injector.createBeanWithProxy(context, this);
			}
			// Without a proxy, builds the bean now through component providers, construction or
			// ImplementedBy redirection.
			return injector.createBeanFromKeyReally(context, ci);
		}
		@Override
		public int hashCode() {
			// Identity is the context alone, because for a class-built bean the context's key
			// already names what is built.
			return context.hashCode();
		}
		@SuppressWarnings("rawtypes")
		@Override
		public boolean equals(Object obj) {
			if(this == obj) return true;
			
			if(!(obj instanceof ClassBeanCreator)) return false;
			
			ClassBeanCreator bc = (ClassBeanCreator)obj;
			return this.context.equals(bc.context);
		}
		
		@Override
		public String toString() {
			return this.context.getKey().toString();
		}
	}
	
	@SuppressWarnings("unchecked")
	private <T> T getBeanFromCache(final BeanCreator<T> creator) {
		return (T)bean_cache.get(creator);
	}
	
	/**
	 * noproxy true means the caller wants the real bean, never a proxy wrapped around it.
	 */
	public static interface BeanCreator<T> {
		public T create(boolean noproxy);
	}
	
	/**
	 * Supplies the real object behind a delegate proxy; setDelegateBean is given the proxy after
	 * it has been created.
	 */
	interface BeanObjectProvider<T> extends ObjectProvider<T> {
		void setDelegateBean(T bean);
	}
	
	/**
	 * Creates the real singleton lazily on the first call through the proxy and keeps it.
	 * Double-checked locking uses a volatile field and locks on the owning Injector, so lazy
	 * creations within one injector run one at a time and each bean is built at most once. It
	 * ignores the proxy passed to setDelegateBean.
	 */
	static class SingletonObjectProvider<T> implements BeanObjectProvider<T> {
		private final BeanCreator<T> creator;
		private final InjectorContext<T> context;
		private volatile T bean;
		public SingletonObjectProvider(InjectorContext<T> context, BeanCreator<T> creator) {
			this.creator = creator;
			this.context = context;
		}
		public void setDelegateBean(T bean) {
		}
		public T get() {
			if(bean == null) {
				synchronized(context.getInjector()) {
					if(bean == null) {
						logger.info("Creating real bean with key [{}]", context.getKey());
						bean = creator.create(true);
						logger.info("Created real bean with key [{}]", context.getKey());
					}
				}
			}
			return bean;
		}
	}

	/**
	 * Asks the scope for the bean on every call, so the scope decides reuse. If the scope hands
	 * back the proxy itself, get throws, because the proxy would otherwise forward each call to
	 * itself.
	 */
	static class ScopeObjectProvider<T> implements BeanObjectProvider<T> {
		private final InjectorContext<T> context;
		private final Provider<T> provider;
		private T delegateBean;
		public ScopeObjectProvider(final InjectorContext<T> context, final BeanCreator<T> creator, Scope scope) {
			this.context = context;
			// The wrapped provider builds with noproxy true, so the scope stores real beans and
			// never nested proxies.
			this.provider =scope.scope(context, new Provider<T>() {
				public T get() {
					return creator.create(true);
				}
			});
		}
		public void setDelegateBean(T bean) {
			this.delegateBean = bean;
		}
		public T get() {
			T bean = provider.get();
			if(bean == delegateBean) {
				throw new SystemException("SYS_INJECT_DEAD_RECYCLE_CREATE_BEAN")
				.addScene("Context", context);
			}
			return bean;
		}
	}
	
	
	private Scope getScopeFromBinder(Class<? extends Annotation> type) {
		// Throws when a class carries a scope annotation that no module bound to a Scope.
		Scope scope = scopes.get(type);
		if(scope == null) {
			throw new SystemException("SYS_INJECT_UNBINDED_SCOPE_ANNOTATION")
				.addScene("Class", type);
		}
		return scope;
	}
	
	
	@SuppressWarnings({ "rawtypes"})
	Scope getScopeWithClass(Class2 cls, Annotation[] anns) {
		Annotation ann;
		if(anns == null) {
			anns = getClassAnnotations(cls);
			ann = Annotations.getScopeAnnotation(anns);
		} else {
			ann = Annotations.getScopeAnnotation(anns);
		}
		if(ann != null) {
			Class<? extends Annotation> type = ann.annotationType();
			return getScopeFromBinder(type);
		}
		else return null;
	}
	
	@SuppressWarnings({ "rawtypes"})
	Scope getScopeWithClass(Class cls) {
		Annotation[] anns = getClassAnnotations(cls);
		Annotation ann = Annotations.getScopeAnnotation(anns);
		if(ann != null) {
			Class<? extends Annotation> type = ann.annotationType();
			return getScopeFromBinder(type);
		}
		else return null;
	}
	

	@SuppressWarnings("unchecked")
	public <T> T getBean(String clsName, Class<T> t) {
		return getBean(clsName, t, null);
	}
	

	@SuppressWarnings("unchecked")
	public <T> T getBean(String clsName, Class<T> t, Scope scope) {
		Class<T> cls = null;
		try {
			cls = ClassUtil.classFromName(clsName);
			if(cls != t && !t.isAssignableFrom(cls)) {
				throw new SystemException("SYS_INJECT_GET_BEAN_BY_STRING_UNMATCH_CLASS")
					.addScene("ClassName", clsName)
					.addScene("ClassType", cls.getName())
					.addScene("Should Class Type", t.getName())
				;
			}
			return getBean(cls, scope);
		} catch (ClassNotFoundException cnfe) {
			throw new SystemException("SYS_INJECT_GET_BEAN_BY_STRING_NOT_FOUND", cnfe)
				.addScene("ClassName", clsName)
			;
		}
	}
	
	/**
	 * The overloads below all reach the four-argument getBean. An empty type string is the same
	 * value an injection point without Named uses, and a null scope means the class's own scope.
	 */
	public <T> T getBean(Class<T> t) {
		return getBean(new TypeLiteral<T>(t), "", (Scope)null);
	}
	
	public <T> T getBean(Class<T> t, String type) {
		return getBean(new TypeLiteral<T>(t), type, (Scope)null);
	}
	
	public <T> T getBean(Class<T> t, Scope scope) {
		return getBean(new TypeLiteral<T>(t), "", scope);
	}
	
	public <T> T getBean(Class<T> t, String type, Scope scope) {
		return getBean(new TypeLiteral<T>(t), type, scope);
	}
	
	public <T> T getBean(TypeLiteral<T> t) {
		return getBean(t, "", (Scope)null);
	}
	
	public <T> T getBean(TypeLiteral<T> t, String type) {
		return getBean(t, type, (Scope)null);
	}
	
	public <T> T getBean(TypeLiteral<T> t, Scope scope) {
		return getBean(t, "", scope);
	}
	
	public <T> T getBean(TypeLiteral<T> t, String type, Annotation[] ba) {
		return getBean(t, type, null, ba);
	}
	
	public <T> T getBean(TypeLiteral<T> t, String type, Scope scope) {
		return getBean(t, type, scope, null);
	}
	
	/**
	 * Top-level lookup with no parent context. A null scope is replaced by the scope the
	 * ConstructorInjector derived for the type, which may itself be null and then defaults to
	 * singleton later on.
	 */
	public <T> T getBean(TypeLiteral<T> t, String type, Scope scope, Annotation[] ba) {
		ConstructorInjector<T> ci = getConstructorInjector(t);
		if(scope == null) scope = ci.scope;
		Key<T> key = Key.get(t, type, scope, ba);
		return getBeanFromKey(key, ci);
	}
	
	/**
	 * Resolves a prepared key with no parent context.
	 */
	public <T> T getBean(Key<T> key) {
		return getBean(null, key);
	}
	
	
	
	/**
	 * Turns the outer key's parameter pairs into a map; returns null when there are none, and a
	 * later pair with the same name overwrites an earlier one.
	 */
	private HashMap<String, Object> mapFromParams(Pair<Object>[] params) {
		HashMap<String, Object> param_map = null;
		if(params != null) {
			param_map = new HashMap<String, Object>();
			for(Pair<Object> param : params) {
				param_map.put(param.name, param.value);
			}
			return param_map;
		}
		return param_map;
	}
	
	/**
	 * Returns the parameter value whose name matches this key's parameter name, or null when there
	 * is no name, no map or no entry. A primitive key accepts its wrapper: an int key with an
	 * Integer value passes, while a String value throws SYS_INJECT_PARAM_TYPE_MISMATCH. A null
	 * value lets normal injection take over.
	 */
	private <T> T getBeanFromParams(HashMap<String, Object> param_map, Key<?> outKey, Key<T> key) {
		Class<T> keyType = key.getFromClass();
		String paramName = key.getParamName();
		T value = null;
		if(paramName != null) {
			if(param_map != null) value = (T)param_map.get(paramName);
			if(value != null && !keyType.isInstance(value)) {
				if(!(keyType.isPrimitive() && PrimitiveUtil.getWrapperClass(keyType).isInstance(value))) {
					throw new SystemException("SYS_INJECT_PARAM_TYPE_MISMATCH")
						.addScene("FromClass", outKey.getWhere())
						.addScene("ParamType", keyType)
						.addScene("ParamName", paramName)
						.addScene("ParamValueType", value.getClass())
					;
				}
			}
		}
		return value;
	}
	
	@SuppressWarnings({ "unchecked" })
	public <T> T getBean(InjectorContext<?> parent, Key<T> key) {
		if(parent != null) {
			Key<?> outKey = parent.getKey();
			String paramName = key.getParamName();
			if(paramName != null) {
				HashMap<String, Object> param_map = mapFromParams(outKey.getParams());
				T bean = getBeanFromParams(param_map, outKey, key);
				if(bean != null) return bean;
			}
		}
		ConstructorInjector<T> ci = getConstructorInjector(key.getFrom());
		key = key.withScope(ci.scope);
		return getBeanFromKey(parent, key, ci);
	}
	
	@SuppressWarnings("unchecked")
	private <T> Object[] getBean(InjectorContext<?> parent, Key<?>[] keys) { 
		Key<?> outKey = (parent != null) ? parent.getKey() : null;
		Object[] beans = new Object[keys.length];
		HashMap<String, Object> param_map = (outKey != null) ? mapFromParams(outKey.getParams()) : null;
		for(int i=0;i<keys.length;i++) {
			Key<T> ikey = (Key<T>)keys[i];
			T bean = getBeanFromParams(param_map, outKey, ikey);
			if(bean == null) bean = (T)getBean(parent, keys[i]);
			beans[i] = bean;
		}
		return beans;
	}

	private <T> T getBeanFromKey(Key<T> key, ConstructorInjector<T> ci) {
		return getBeanFromKey(null, key, ci);
	}
	
	@SuppressWarnings("unchecked")
	<T> T getBeanFromKey(
		InjectorContext<?> parent, 
		Key<T> key, 
		ConstructorInjector<T> ci
	) {
		AdvancedProvider<T> provider;
		if(key.isProviderSet) provider = key.provider;
		else provider = getProvider(key);

		if(provider != null) {
			return createBeanFromProvider(parent, key, provider);
		}
		else {
			return createBeanFromKey(parent, key, ci);
		}
	}
	
	private <T> T createBeanFromProvider(
		InjectorContext<?> parent, 
		Key<T> key, 
		AdvancedProvider<T> provider
	) {
		// The provider's scope wins; a null or NOSCOPE scope falls back to the default for
		// top-level or nested requests. A prototype calls the provider every time, and any other
		// scope goes through the bean cache.
		Scope scope = provider.getScope();
		scope = scopeFromParentOrDefault(parent, scope);
		key = key.withScope(scope);
		InjectorContext<T> context = InjectorContext.create(parent, this, key);
		if(scope == Scopes.PROTOTYPE) {
			return callProvider(provider, context);
		} else {
			logger.info("Find and create bean from cache with key [{}]", key);
			T bean = getBeanFromCache(new ProviderBeanCreator<T>(context, provider));
			logger.info("Return bean from cache with key [{}]", key);
			return bean;
		}
	}
	
	
	private <T> T createBeanFromKey(
		InjectorContext<?> parent, 
		Key<T> key, 
		ConstructorInjector<T> ci
	) {
		
		// Scope precedence is the key's scope, then the class's, then the default. For example,
		// getBean(Foo.class) on an unannotated Foo has a null key scope and a null class scope
		// with no parent, so it becomes SINGLETON and is cached.
		if(ci == null) ci = getConstructorInjector(key.getFrom());
		Scope scope = key.getScope();
		if(scope == null) scope = ci.scope;
		scope = scopeFromParentOrDefault(parent, scope);
		key = key.withScope(scope);
		InjectorContext<T> context = InjectorContext.create(parent, this, key);
		if(scope == Scopes.PROTOTYPE) {
			return createBeanFromKeyReally(context, ci);
		} else {
			logger.info("Find and create bean from cache with key [{}]", key);
			T bean = getBeanFromCache(new ClassBeanCreator<T>(context, ci));
			logger.info("Return bean from cache with key [{}]", key);
			return bean;
		}
		
	}
	
	private <T> T createBeanFromKeyReally(InjectorContext<T> context, ConstructorInjector<T> ci) {
		Key<T> key = context.getKey();
		
		// Order: a component provider on the key, then one on the class, then plain construction
		// of a concrete class, then redirection through ImplementedBy. Only after all of these
		// fail does it throw, naming the class as interface, member class, unnamed primitive or
		// abstract, in that order.
		if(key.componentProvider != null) {
			T bean = key.componentProvider.get(context);
			logger.info("Create bean with key [{}] using component provider [{}]", key, key.componentProvider);
			return bean;
		}
		else if(ci.componentProvider != null) {
			T bean = ci.componentProvider.get(context);
			logger.info("Create bean with key [{}] using component provider [{}]", key, ci.componentProvider);
			return bean;
		}
		else if(ci.is_normal_class) {
			T bean = ci.constructFull(context);
			logger.info("Create bean with key [{}]", key);
			return bean;
		}
		else {
			Class<T> implementedBy = ci.implementedBy;
			if(implementedBy != null) {
				// Runs the normal lookup again for the key moved to the implementation class,
				// keeping the original parent, so bindings and scope are looked up again for the
				// implementation.
				return getBeanFromKey(context.getParent(), key.withClass(implementedBy), null);
			}
			else {
				if(ci.is_interface) {
					throw new SystemException("SYS_INJECT_INTERFACE_CLASS").addScene("Class", key.getFromClass());
				} else if(ci.is_inner_class) {
					throw new SystemException("SYS_INJECT_MEMBER_CLASS").addScene("Class", key.getFromClass());
				} else if(key.getFromClass().isPrimitive()) {
					throw new SystemException("SYS_INJECT_PRIMITIVE_CLASS_WITHOUT_NAME").addScene("Class", key.getFromClass());
				} else {
					throw new SystemException("SYS_INJECT_ABSTRACT_CLASS").addScene("Class", key.getFromClass());
				}
			}
		}
	}

	
	/**
	 * Singletons get a provider that builds and keeps the real bean on first use; other scopes
	 * delegate to the scope on each call. The proxy is an instance of the requested class that
	 * forwards to the handler, and the handler is then told the proxy so it can detect a scope
	 * returning it.
	 */
	private <T> T createBeanWithProxy(final InjectorContext<T> context, BeanCreator<T> creator) {
		Key<T> key = context.getKey();
		Class<T> from = key.getFromClass();
		logger.info("Create bean proxy with key [{}]", key);

		Scope scope = key.getScope();
		
		BeanObjectProvider<T> handler = (scope == Scopes.SINGLETON) ? 
				new SingletonObjectProvider<T>(context, creator)
				:new ScopeObjectProvider<T>(context, creator, scope);
		
		DelegateProxy<T> pf = new DelegateProxy<T>(from);
		T bean = pf.newInstance(handler);
		handler.setDelegateBean(bean);
		
		return bean;
	}
	
	/**
	 * NOSCOPE counts as no scope, so only a real scope is kept; both defaults shown here are
	 * SINGLETON.
	 */
	private Scope scopeFromParentOrDefault(InjectorContext<?> parent, Scope scope) {
		if(scope != null && scope != Scopes.NOSCOPE) return scope;
		if(parent == null) return TOP_DEFAULT_SCOPE;
		else return DEFAULT_SCOPE;
	}
	
	private <T> AdvancedProvider<T> getProvider(TypeLiteral<T> from, String type, Annotation[] bindingAnns) {
		// In DEVELOPMENT a binding marked for testing is tried first and the normal binding is the
		// fallback; other stages look only at normal bindings.
		BinderKey<T> key = new BinderKey<T>(from, type, bindingAnns, stage == Stage.DEVELOPMENT);
		AdvancedProvider<T> provider = getProvider(key);
		if(provider == null && stage == Stage.DEVELOPMENT) provider = getProvider(new BinderKey<T>(from, type, bindingAnns, false));
		return provider;
	}
	
	private <T> AdvancedProvider<T> getProvider(TypeLiteral<T> from, String type, Class<? extends Annotation>[] bindingAnnTypes) {
		BinderKey<T> key = new BinderKey<T>(from, type, bindingAnnTypes, stage == Stage.DEVELOPMENT);
		AdvancedProvider<T> provider = getProvider(key);
		if(provider == null && stage == Stage.DEVELOPMENT) provider = getProvider(new BinderKey<T>(from, type, bindingAnnTypes, false));
		return provider;
	}

	/**
	 * Matches on binding annotation instances first, then falls back to matching on the annotation
	 * types alone.
	 */
	private <T> AdvancedProvider<T> getProvider(TypeLiteral<T> from, String type, Annotation[] bindingAnns, Class<? extends Annotation>[] bindingAnnTypes) {
		AdvancedProvider<T> provider = getProvider(from, type, bindingAnns);
		if(provider == null && bindingAnnTypes != null) provider = getProvider(from, type,  bindingAnnTypes);
		return provider;
	}
	
	private <T> AdvancedProvider<T> getProvider(Key<T> key) {
		// Marker keys match only by binding annotation type, never by annotation values.
		if(key.isMarker) return getProvider(key.getFrom(), key.type, key.bindingAnnTypes);
		else return getProvider(key.getFrom(), key.type, key.bindingAnns, key.bindingAnnTypes);
	}
	
	@SuppressWarnings("unchecked")
	private <T> AdvancedProvider<T> getProvider(BinderKey<T> key) {
		AdvancedProvider provider = bindings.get(key);
		if(provider == null) {
			TypeLiteral<T> from = key.getFrom();
			if(from.size > 0) {
				provider = bindings.get(new BinderKey<T>(from.type, key.type, key.bindingAnnTypes, key.forTest));
			}
		}
		return provider;
	}

	
	/**
	 * Any IProvider implementation is treated as a singleton wherever it is injected.
	 */
	private static boolean isProvider(Class<?> cls) {
		return IProvider.class.isAssignableFrom(cls);
	}
	
	@SuppressWarnings({ "rawtypes" })
	private static void checkComponentProviderCompatible(ComponentProvider<?> provider, Class<?> cls) {
		Class<?> compClass;
		if(provider instanceof ComponentClassComponentProvider) {
			ComponentClassComponentProvider<?> ccp = (ComponentClassComponentProvider<?>)provider;
			compClass = ccp.to;
		} else compClass = provider.getClass();
		Method method = null;
		try {
			method = compClass.getMethod("get",  InjectorContext.class);
		} catch (Exception e) {
			throw new SystemException("SYS_UNREACHABLE")
				.addScene("Type", cls)
				.addScene("provider", compClass);
		} 
		Type gtype = method.getGenericReturnType();
		Class<?> retClass;
		if(gtype instanceof ParameterizedType) {
			ParameterizedType ptype = (ParameterizedType)gtype;
			retClass = (Class<?>)ptype.getRawType();
		} else if(gtype instanceof Class){
			retClass = (Class<?>)gtype;
		} else if(gtype instanceof TypeVariable) {
			return;
		} else if(gtype instanceof GenericArrayType) {
			if(cls.isArray()) return;
			throw new SystemException("SYS_INJECT_NOT_COMPATIBLE_COMPONENT_RETURN_TYPE")
				.addScene("Type", cls)
				.addScene("ComponentReturnType", gtype);
		}
		else {
			throw new SystemException("SYS_INJECT_NOT_SUPPORTTED_COMPONENT_RETURN_TYPE")
				.addScene("Type", gtype);
		}
		if(!cls.isAssignableFrom(retClass)) {
			throw new SystemException("SYS_INJECT_NOT_COMPATIBLE_COMPONENT_RETURN_TYPE")
				.addScene("Type", cls)
				.addScene("ComponentReturnType", retClass);
		}
	}
	
	/**
	 * Fills one injection point (a field or a method) on a target object; static injectors receive
	 * a null target.
	 */
	static interface MemberInjector {
		public void inject(InjectorContext<?> parent, Object o);
	}
	
	/**
	 * The field is made accessible once, when the injector is built. A null resolved bean leaves
	 * the field's current value untouched.
	 */
	static class FieldMemberInjector implements MemberInjector {
		final Injector injector;
		final Field field;
		final Key<?> key;
		FieldMemberInjector(Injector injector, Field field, Key<?> key) {
			this.injector = injector;
			this.field = field;
			this.key = key;
			field.setAccessible(true);
		}
		public void inject(InjectorContext<?> parent, Object o) {
			Object value = injector.getBean(parent, key);
			if(value != null) {
				try {
					field.set(o, value);
					if(parent != null) logger.info("Inject bean with context [{}] to bean [{}]", parent, o);
					else logger.info("Inject bean with key [{}] to bean [{}]", key, o);
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				} catch(SystemException se) {
					throw se
						.addScene("FieldClass", field.getDeclaringClass())
						.addScene("FieldName", field.getName());
				}
			}
		}
	}
	
	/**
	 * All parameters are resolved first; an exception thrown by the method itself becomes
	 * SYS_INJECT_CALL_METHOD_FAILED with the original cause.
	 */
	static class MethodMemberInjector implements MemberInjector {
		final Injector injector;
		final Method method;
		final Key<?>[] keys;
		MethodMemberInjector(Injector injector, Method method, Key<?>[] keys) {
			this.injector = injector;
			this.method = method;
			this.keys = keys;
			method.setAccessible(true);
		}
		public void inject(InjectorContext<?> parent, Object o) {
			Object[] args = injector.getBean(parent, keys);
			try {
				method.invoke(o, args);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			} catch (InvocationTargetException e) {
				throw new SystemException("SYS_INJECT_CALL_METHOD_FAILED", e.getCause())
					.addScene("Method", method);
			}
		}
	}
	
	/**
	 * Everything learned once about how to build and inject one type: its constructor and its
	 * keys, field and method injectors, PostConstruct methods, its scope, its component provider
	 * and its flags. The Injector caches one per ConCacheKey and consults it on every bean request
	 * for that type.
	 */
	static class ConstructorInjector<T> {
		final Injector injector;
		final TypeResolver resolver;
		final Class<T> cls;
		/**
		 * Set only for non-concrete types that carry a valid ImplementedBy annotation; null for
		 * concrete classes.
		 */
		final Class<T> implementedBy;
		final Class2 cls2;
		/**
		 * Scope derived from the class; null when no rule in getClassScope finds one.
		 */
		final Scope scope;
		final boolean is_normal_class;
		final boolean is_interface;
		final boolean is_inner_class;
		/**
		 * Name of the last mutable, non-Sync, non-injected field found; a singleton context is
		 * refused while it is set.
		 */
		final String nosync_field_name;
		final String prototype_scope_bean_name;
		/**
		 * Delegate-based creator; when present it is used instead of any constructor.
		 */
		final ObjectCreator<?> oc;
		/**
		 * Instance field injectors and inject-method injectors, in the order getAllFields and
		 * getAllMethods return them.
		 */
		final MemberInjector[] member_injectors;
		final MemberInjector[] static_member_injectors;
		final Constructor default_cons;
		/**
		 * Keys for the chosen constructor's parameters; null when no constructor was chosen.
		 */
		final Key<?>[] cons_params;
		final Method[] post_con_methods;
		final Annotation componentAnnotation;
		final Annotation[] anns;
		final ComponentProvider<T> componentProvider;
		final boolean isImmutable;
		final boolean isNoProxy;
		/**
		 * Sequence number of this injector, added to scene labels, so entries added by nested
		 * constructor failures get labels distinct from each other.
		 */
		final int cid;
		static final AtomicInteger index = new AtomicInteger();
		
		
		boolean hasCreator() {
			if(oc != null) return true;
			else return false;
		}
		
		/**
		 * Per-thread one-slot holder for the bean this injector is injecting on the current
		 * thread; constructFull reads it to break circular references.
		 */
		final ThreadLocal<T[]> bean_creating = new ThreadLocal<T[]>() {
			protected T[] initialValue() {
				return (T[])new Object[1];
			}
		};
		
		/**
		 * Returns NOSCOPE rather than null when a component provider exists but names no scope,
		 * which ends getClassScope's fallback chain at the component step.
		 */
		private Scope getScopeWithComponent(Class2 cls, Annotation[] anns) {
			ComponentProvider<?> componentProvider = getComponentProviderFromClass(cls, anns);
			if(componentProvider == null) return null;
			Scope scope = ((ComponentProvider) componentProvider).getScope(new TypeLiteral<Object>(cls.getClazz()));
			if(scope == null) return Scopes.NOSCOPE;
			else return scope;
		}
		
		private ComponentProvider<?> getComponentProviderFromClass(Class2 cls, Annotation[] anns) {
			if(anns == null) anns = injector.getClassAnnotations(cls);
			Annotation componentAnnotation = Annotations.getComponentAnnotation(anns);
			if(componentAnnotation != null) {
				return injector.getComponentProvider(componentAnnotation.annotationType());
			}
			else return null;
		}
		
		/**
		 * Uses the scope of the ImplementedBy target class, found through the same getClassScope
		 * rules.
		 */
		private Scope getScopeWithImplementedBy(Class2 cls, Annotation[] anns) {
			if(anns == null) anns = injector.getClassAnnotations(cls);
			Class<?> implementedBy = getImplementedBy(cls, anns);
			if(implementedBy != null) {
				return getClassScope(Class2.get(implementedBy), null);
			}
			return null;
		}
		
		/**
		 * Only interfaces are redirected; the target must implement the interface and must not be
		 * an interface itself, or this throws.
		 */
		private Class<?> getImplementedBy(Class2 cls, Annotation[] anns) {
			if(!cls.isInterface()) return null;
			Class<?> implementedBy = null;
			ImplementedBy imp = Annotations.getAnnotation(anns, ImplementedBy.class);
			if(imp != null) {
				implementedBy = imp.value();
				if(!cls.isAssignableFrom(implementedBy)) {
					throw new SystemException("SYS_INJECT_NOT_COMPATIBLE_IMPLEMENTBY")
						.addScene("Class", cls)
						.addScene("ImplementedBy", implementedBy);
				}
				else if(implementedBy.isInterface()) {
					throw new SystemException("SYS_INJECT_IMPLEMENTBY_CLASS_IS_INTERFACE")
						.addScene("Class", cls)
						.addScene("ImplementedBy", implementedBy);
				}
			}
			return implementedBy;
		}
		
		/**
		 * Walks the superclasses upward and returns the first scope annotation found, or null at
		 * the top of the hierarchy.
		 */
		private Scope getScopeFromSuperclass(Class2 cls) {
			while(true) {
				cls = cls.getSuperclass();
				if(cls == null) return null;
				Scope scope = injector.getScopeWithClass(cls, null);
				if(scope != null) return scope;
			}
		}
		
		/**
		 * Order: an IProvider is a singleton; otherwise the class's own scope annotation, then its
		 * component provider, then a superclass scope, then the scope of its ImplementedBy target.
		 * The result is null when none of these gives one.
		 */
		private Scope getClassScope(Class2 cls, Annotation[] anns) {
			Scope scope = null;
			if(isProvider(cls.getClazz())) {
				scope = Scopes.SINGLETON;
			} else {
				scope = injector.getScopeWithClass(cls, anns);
				if(scope == null) {
					scope = getScopeWithComponent(cls, anns);
					if(scope == null) {
						scope = getScopeFromSuperclass(cls);
						if(scope == null) {
							scope = getScopeWithImplementedBy(cls, anns);
						}
					}
				}
			}
			return scope;
		}
		
		@SuppressWarnings({ "unchecked", "rawtypes" })
		private ConstructorInjector(Injector injector, ConCacheKey<T> conkey) {
			cid = index.getAndIncrement();
			
			this.injector = injector;
			// A raw key resolves type variables without arguments; a generic key resolves them
			// against its literal's actual arguments.
			if(conkey.type != null) {
				this.cls = conkey.type;
				this.cls2 = Class2.get(cls);
				resolver = new TypeResolver(conkey.type);
			} else {
				this.cls = conkey.realType.getRawType();
				this.cls2 = Class2.get(cls);
				resolver = new TypeResolver(conkey.realType);
			}
			is_interface = cls.isInterface();
			
			isImmutable = injector.isImmutable(cls);
			
			// Member classes are detected by name: a '$' after the first character in a
			// non-static, non-array class, for example a non-static Outer$Inner; these need an
			// enclosing instance and cannot be constructed here.
			is_inner_class = !cls.isArray() 
				&& (cls.getName().indexOf('$') > 0) 
				&& !Modifier.isStatic(cls.getModifiers());
			
			if(is_interface || is_inner_class 
				|| Modifier.isAbstract(cls.getModifiers())
			) {
				is_normal_class = false;
			} else {
				is_normal_class = true;
			}
			
			anns = injector.getClassAnnotations(cls2);
			componentAnnotation = Annotations.getComponentAnnotation(anns);
			if(componentAnnotation != null) {
				componentProvider = (ComponentProvider<T>) injector.getComponentProvider(componentAnnotation.annotationType());
			} else componentProvider = null;
			if(componentProvider != null) Injector.checkComponentProviderCompatible(componentProvider, cls);
			
			String prototype_scope_bean_name = null;
			// Constructor choice for a concrete class: a Delegate creator wins. Otherwise a class
			// with exactly one declared constructor uses it, with or without an annotation, and a
			// class with several uses the first one carrying an inject annotation. With none
			// found, both fields stay null and constructFull later throws
			// SYS_INJECT_NO_PROPER_CONSTRUCTOR.
			if(is_normal_class) {
				implementedBy = null;
				oc = Delegate.delegateObjectCreator(cls);
				if(oc == null) {
					Constructor2[] cons = cls2.getDeclaredConstructors();
					if(cons.length != 1) {
						Constructor2 ok_cons = null;
						Key[] ok_cons_params = null;
						for(Constructor2 con : cons) {
							if(Annotations.isInjectAnnotationPresent(con.getAnnotations())) {
								ok_cons = con;
								ok_cons_params = getInjectKey(con, resolver);
								break;
							}
						}
						if(ok_cons != null) {
							this.default_cons = ok_cons.getConstructor();
							this.cons_params = ok_cons_params;
						} else {
							this.default_cons = null;
							this.cons_params = null;
						}
					} else {
						this.default_cons = cons[0].getConstructor();
						this.cons_params = getInjectKey(cons[0], resolver);
					}
				} else {
					this.default_cons = null;
					this.cons_params = null;
				}
				
				// Lets private and package-private constructors be called reflectively.
				if(default_cons != null) default_cons.setAccessible(true);
				
				// Remembers a constructor parameter of prototype scope; the last one found wins.
				if(this.cons_params != null) {
	                for(Key<?> key : cons_params) {
	                    if(key.scope == Scopes.PROTOTYPE) {
	                    	prototype_scope_bean_name = key.getFromClass().getName();
	                    }
	                }
				}
			} else {
				implementedBy = (Class<T>)getImplementedBy(cls2, anns);
				this.oc = null;
				this.default_cons = null;
	            this.cons_params = null;
			}
			
			// Scope is derived after annotations and constructors are known, and before fields,
			// because the field check depends on it.
			scope = getClassScope(cls2, anns);
			
			boolean has_public_final_method = false;
			boolean has_non_private_inject_field = false;
			String nosync_field_name = null;
			// Interfaces have no fields or methods to inject, so all member arrays stay null for
			// them.
			if(!is_interface) {
				List<MemberInjector> meminj = new ArrayList<MemberInjector>();
				List<MemberInjector> static_meminj = new ArrayList<MemberInjector>();
				Field2[] fields = cls2.getAllFields();
				boolean is_singleton = scope == Scopes.SINGLETON;
				for(Field2 field : fields) {
					Key<?> key = getInjectKey(field, resolver);
					if(key != null) {
						if(!field.isPrivate()) has_non_private_inject_field = true;
						// Static fields get their own injectors, which run once when this
						// ConstructorInjector finishes being built, not once per bean.
						if(field.isStatic()) {
							static_meminj.add(new FieldMemberInjector(injector, field.getField(), key));
							logger.info("Static inject field [{}] for class [{}]", key, cls);
						} else {
							meminj.add(new FieldMemberInjector(injector, field.getField(), key));
							// A non-Sync field of prototype scope, for example one marked New, is
							// recorded by name.
							if(key.scope == Scopes.PROTOTYPE && !field.isAnnotationPresent(Sync.class)) {
								prototype_scope_bean_name = field.getName();
							}
							logger.info("Inject field [{}] for class [{}]", key, cls);
						}
					} else if(!isImmutable && !field.isFinal() && !field.isAnnotationPresent(Final.class)) {
						if(!field.isAnnotationPresent(Sync.class)
							&& !injector.isImmutable(field.getType())
						){
							if(is_singleton) {
								throw new SystemException("SYS_INJECT_NON_SYNC_FIELD_IN_SINGLETON_SCOPE")
									.addScene("Class", field.getDeclaringClass())
									.addScene("Field", field.getName())
								;
							}
							nosync_field_name = field.getName();
						}
					}
				}
				
				Method2[] methods;
				try {
					methods = cls2.getAllMethods();
				} catch (Throwable e) {
					throw new SystemException("SYS_INJECT_GET_ALL_METHODS", e)
						.addScene("class", cls2.getName());
				}
				List<Method> post_methods = new ArrayList<Method>();
				for(Method2 method : methods) {
					// Any public final method makes isNoProxy true below, which keeps
					// ClassBeanCreator from proxying a singleton of this class.
					if(!has_public_final_method && method.isPublic() && method.isFinal()) {
						has_public_final_method = true;
					}
					// Every parameter of an inject method becomes a key, because getKey treats
					// parameters as injection points by default.
					if(Annotations.isInjectAnnotationPresent(method.getAnnotations())) {
						Key<?>[] keys = getInjectKey(method, resolver);
						meminj.add(new MethodMemberInjector(injector, method.getMethod(), keys));
					}
					// PostConstruct methods must take no arguments; they are made accessible and
					// kept in getAllMethods order.
					if(method.isAnnotationPresent(PostConstruct.class)) {
						if(method.getParameterTypes().length != 0) {
							throw new SystemException("SYS_INJECT_POST_CONSTRUCTOR_NOT_ZERO_PARAM")
								.addScene("Class", method.getDeclaringClass())
								.addScene("Method", method.getName());
						}
						method.setAccessible(true);
						post_methods.add(method.getMethod());
					}
				}
					
				if(post_methods.size() != 0) {
					this.post_con_methods = post_methods.toArray(new Method[post_methods.size()]);
				} else {
					this.post_con_methods = null;
				}
					
				this.member_injectors = meminj.toArray(new MemberInjector[meminj.size()]);
				this.static_member_injectors = static_meminj.toArray(new MemberInjector[static_meminj.size()]);
			}
			else {
				member_injectors = null;
				static_member_injectors = null;
				post_con_methods = null;
			}
			
			// Proxying is ruled out by a public final method, an injected non-private field, or a
			// NoProxy annotation on the class.
			isNoProxy = has_public_final_method || has_non_private_inject_field || Annotations.isAnnotationPresent(anns, NoProxy.class);
			this.nosync_field_name = nosync_field_name;
			this.prototype_scope_bean_name = prototype_scope_bean_name;
			
			// A singleton class is checked against its own scope now, so a mutable unsynchronized
			// field fails when the injector is built rather than on first use.
			if(this.scope == Scopes.SINGLETON) {
				checkContextScope(scope);
			}
			
			// Static members are injected with no parent and a null target as soon as the type is
			// first analysed, whether by a request or by preloading.
			if(this.static_member_injectors != null) {
                for(MemberInjector inj : this.static_member_injectors)  {
                    inj.inject(null, null);
                }
			}
		}
		
		public boolean isSingleton() {
			if(this.scope == Scopes.SINGLETON) return true;
			else return false;
		}
		
		/**
		 * A null scope always throws, and a singleton context throws when a mutable unsynchronized
		 * field exists. A prototype context, or a class with no scope or a prototype scope,
		 * accepts any other context; a class with another scope requires exactly that scope, so a
		 * class annotated with one custom scope but requested in another throws
		 * SYS_INJECT_SCOPE_CONFLICT.
		 */
		private void checkContextScope(Scope context_scope) {
			if(context_scope == null) {
				throw new SystemException("SYS_INJECT_CONSTRUCT_WITH_NULL_SCOPE")
					.addScene("Class", cls);
			}
			else if(context_scope == Scopes.SINGLETON) {
				if(nosync_field_name != null) {
					throw new SystemException("SYS_INJECT_NON_SYNC_FIELD_IN_SINGLETON_SCOPE")
						.addScene("Class", cls)
						.addScene("Field", nosync_field_name)
					;
				}
			}
			else if(scope != null && context_scope != Scopes.PROTOTYPE && scope != Scopes.PROTOTYPE) {
				if(context_scope != scope) {
					throw new SystemException("SYS_INJECT_SCOPE_CONFLICT")
						.addScene("Class", cls)
						.addScene("DefaultScope", scope)
						.addScene("ContextScope", context_scope)
					;
				}
			}
		}
		
		/**
		 * Preconditions hold only without a component provider: the class must be concrete and
		 * have a creator or a chosen constructor. The request's scope is checked against the class
		 * before building.
		 */
		public T constructFull(InjectorContext<T> context) {
			if(componentProvider == null) {
				if(!is_normal_class) {
					throw new SystemException("SYS_INJECT_NOT_NORMAL_CLASS")
						.addScene("Context", context)
						.addScene("Class", cls);
				}
				if(oc == null && default_cons == null) {
					throw new SystemException("SYS_INJECT_NO_PROPER_CONSTRUCTOR")
						.addScene("Context", context)
						.addScene("Class", cls);
				}
			}
			Scope context_scope = context.getKey().getScope();
			checkContextScope(context_scope);
			
			//for circular references
			T[] values = bean_creating.get();
			// While this thread is already injecting a bean of this type, an unscoped class gets
			// the bean in progress back, closing the cycle; a prototype context throws. In any
			// other case a new bean is built.
			if(values[0] != null) {
				if(scope == null || scope == Scopes.NOSCOPE) return values[0];
				else if(context_scope == Scopes.PROTOTYPE){
					throw new SystemException("SYS_INJECT_CIRCULAR_REFERENCE_FOR_PROTOTYPE_BEAN")
						.addScene("Class", cls);
				}
			}
			// The bean in progress becomes visible to nested requests only after construction and
			// only during member injection; the finally block clears the slot even when injection
			// throws.
			T bean = construct(context);
			context.setObject(bean);
			values[0] = bean;
			try {
				inject(context, bean);
			} finally {
				values[0] = null;
			}
			return bean;
		}
		
		
		/**
		 * Order: component provider, then Delegate creator, then the chosen constructor with
		 * resolved arguments; a null argument array calls a no-argument constructor.
		 */
		private T construct(InjectorContext<T> context) {
			Object bean;
			if(componentProvider != null) {
				bean = componentProvider.get(context);
			} else if(oc != null) {
				bean = oc.create();
			} else {
				try {
					// SystemExceptions from resolving arguments get the class and constructor
					// attached; any other failure, including an exception thrown inside the
					// constructor, becomes SYS_INJECT_CREATE_BEAN_FAILED.
					Object[] cons_args = (cons_params == null) ? null : injector.getBean(context, cons_params);
					bean = default_cons.newInstance(cons_args);
				} catch(SystemException se) {
					throw se
						.addScene("Class"+cid, cls)
						.addScene("Constructor"+cid, default_cons);
				} catch (Exception e) {
					throw new SystemException("SYS_INJECT_CREATE_BEAN_FAILED", e)
						.addScene("Class"+cid, cls)
						.addScene("Constructor"+cid, default_cons);
				}
			}
			
			logger.info("Create bean [{}] in context [{}]", bean, context);
			return (T)bean;
		}
		
		
		/**
		 * Fields and inject methods run in member order before any PostConstruct method, so those
		 * methods see fully injected members.
		 */
		public void inject(InjectorContext<?> parent, Object o) {
			if(this.member_injectors != null) {
				for(MemberInjector inj : this.member_injectors) {
					inj.inject(parent, o);
				}
			}
			invokePostConstructor(o);
		}
		
		
        /**
         * Each method runs with no arguments; an exception thrown inside one becomes
         * SYS_INJECT_CALL_POST_CONSTRUCTOR_ERROR, and the remaining methods do not run.
         */
        private void invokePostConstructor(Object bean) {
        	if(post_con_methods != null) {
	            for(Method method : post_con_methods) {
	                try {
	                    method.invoke(bean, (Object[])null);
	                } catch (IllegalAccessException e) {
	                    // Should not happen
	                    throw new AssertionError(e);
	                } catch (InvocationTargetException e) {
	                    throw new SystemException("SYS_INJECT_CALL_POST_CONSTRUCTOR_ERROR", e.getCause())
	                    	.addScene("Class", cls);
	                }
	            }
        	}
		}

		@SuppressWarnings("unchecked")
		private void addParamFromAnnotation(ArrayList<Pair<Object>> param_list, Annotation ann) {
			Class<? extends Annotation> anntype = ann.annotationType();
			Method[] methods = anntype.getDeclaredMethods();
			for(Method method : methods) {
				if(!method.isAnnotationPresent(NonBinding.class)) {
					String name = method.getName();
					Object value = null;
					try {
						value = method.invoke(ann);
					} catch (InvocationTargetException e) {
						return;
					} catch (IllegalAccessException e) {
						throw new AssertionError(e);
					}
					param_list.add(new Pair(name, value));
				}
			}
		}
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		private Key<?> getKey(Class2 where, InjectionPoint injectionPoint, TypeResolver resolver) {
			Type gtype = injectionPoint.getGenericType();
			Annotation[] anns = injectionPoint.getAnnotations();
			String type = "";
			// Constructor and method parameters are injection points by default; a field becomes
			// one only through an inject or component annotation.
			boolean isinject = injectionPoint.isParam();
			boolean synced = false;
			String paramName = injectionPoint.getParamName();
			ArrayList<Class<? extends Annotation>> bindingAnnTypeList = new ArrayList<Class<? extends Annotation>>();
			ArrayList<Annotation> bindingAnnList = new ArrayList<Annotation>();
			ArrayList<Annotation> paramAnnList = new ArrayList<Annotation>();
			Annotation injectAnnotation = null;
			// Named sets the binding name and, for parameters, the parameter name; Sync marks the
			// key as synced. Any other annotation is sorted by its meta-annotations into binding,
			// parameter, inject or component roles, and one annotation may fill several roles.
			for(Annotation ann : anns) {
				if(ann instanceof Named) {
					Named named = (Named)ann;
					type = named.value();
					if(injectionPoint.isParam()) paramName = named.value();
				} else if(ann instanceof Sync) {
					synced = true;
				} else{
					Class<? extends Annotation> anntype = ann.annotationType();
					if(anntype.isAnnotationPresent(BindingAnnotation.class)) {
						bindingAnnTypeList.add(anntype);
						bindingAnnList.add(ann);
					}
					if(anntype.isAnnotationPresent(ParamAnnotation.class)) {
						paramAnnList.add(ann);
					}
					if(anntype.isAnnotationPresent(InjectAnnotation.class)) {
						injectAnnotation = ann;
						isinject = true;
					}
					if(anntype.isAnnotationPresent(ComponentAnnotation.class)) {
						isinject = true;
					}
				}
			}
			
			if(!isinject) return null;
			else {
				// A field always uses its own name as the parameter name. For example, a field
				// named source carrying an inject annotation and Named("main") gets type "main"
				// and parameter name source.
				if(injectionPoint.isField()) paramName = injectionPoint.getField().getName();
				Class<? extends Annotation>[] bindingAnnTypes = null;
				Annotation[] bindingAnns = null;
				// Binding annotations, their types and parameter annotations are sorted, so two
				// injection points that list the same annotations in different orders produce
				// equal keys.
				if(bindingAnnList.size() > 0) {
					bindingAnnTypes = bindingAnnTypeList.toArray(new Class[bindingAnnTypeList.size()]);
					Annotations.sort(bindingAnnTypes);
					bindingAnns = bindingAnnList.toArray(new Annotation[bindingAnnList.size()]);
					Annotations.sort(bindingAnns);
				}
				Annotation[] paramAnns = null;
				if(paramAnnList.size() > 0) {
					paramAnns = paramAnnList.toArray(new Annotation[paramAnnList.size()]);
					Annotations.sort(paramAnns);
				}
				Pair[] params = null;
				if(paramAnns != null) {
					ArrayList<Pair<Object>> param_list = new ArrayList<Pair<Object>>();
					for(Annotation ann : paramAnns) {
						addParamFromAnnotation(param_list, ann);
					}
					if(param_list.size() > 0) {
						params = param_list.toArray(new Pair[param_list.size()]);
						Arrays.sort(params);
					}
				}
				// Resolves type variables against the owning class, so a field of type T in a
				// class bound as Holder<String> gets a String key.
				TypeLiteral<?> keyType = resolver.resolve(gtype);
				Class<?> from = keyType.getRawType();
				Class2 from2 = Class2.get(from);
				// A component annotation on the injection point wins over one on the injected
				// type's class.
				Annotation componentAnnotation = Annotations.getComponentAnnotation(anns);
				if(componentAnnotation == null) {
					componentAnnotation = Annotations.getComponentAnnotation(injector.getClassAnnotations(from2));
				}
				ComponentProvider<?> componentProvider = null;
				if(componentAnnotation != null) {
					componentProvider = injector.getComponentProvider(componentAnnotation.annotationType());
				}
				if(componentProvider != null) Injector.checkComponentProviderCompatible(componentProvider, from);
				
				// Scope precedence: an IProvider type is a singleton, and New on a field or
				// parameter means prototype. Otherwise the bound provider's scope, then the
				// component provider's scope (NOSCOPE when either names none), and last the
				// injected class's own scope.
				Scope scope = null;
				if(isProvider(from)) {
					scope = Scopes.SINGLETON;
				} else if(injectionPoint.isParam() || injectionPoint.isField()){
					for(Annotation ann : anns) {
						if(ann.annotationType() == New.class) {
							scope = Scopes.PROTOTYPE;//for prototype
						}
					}
				}
				
				Key<?> key = new Key(keyType, type, scope, injectionPoint, injectAnnotation, paramAnns,
					 bindingAnnTypes, bindingAnns, 
					 componentAnnotation, componentProvider,
					 params, paramName, synced, where.getClazz());
				
				// The provider is looked up once here and stored on the key, so each later request
				// for this injection point skips the binding lookup.
				AdvancedProvider provider = injector.getProvider(key);
				if(scope == null) {
					if(provider != null) {
						scope = provider.getScope();
						if(scope == null) scope = Scopes.NOSCOPE;
					}
					else if(componentProvider != null) {
						scope = ((ComponentProvider) componentProvider).getScope(keyType);
						if(scope == null) scope = Scopes.NOSCOPE;
					}
					else {
						scope = getClassScope(from2, null);
					}
				}
				
				return key.withScope(scope).withProvider(provider);
			}
		}
		
		/**
		 * Returns null for a field that is not an injection point; any SystemException gets the
		 * declaring class and field attached.
		 */
		private Key<?> getInjectKey(Field2 field, TypeResolver resolver) {
			try {
				return getKey(field.getDeclaringClass(), new FieldInjectionPoint(injector, field, resolver), resolver);
			} catch(SystemException se) {
				throw se.addScene("Class", field.getDeclaringClass()).addScene("Field", field);
			}
		}
		
		/**
		 * Builds one key per parameter, in order; when parameter names cannot be found, each
		 * parameter name starts as null and only Named can supply one.
		 */
		private Key<?>[] getInjectKey(Method2 method, TypeResolver resolver) {
			Class2 where = method.getDeclaringClass();
			try {
				Type[] params = method.getGenericParameterTypes();
				Annotation[][] anns_list = method.getParameterAnnotations();
				String[] param_names = ParamNames.getParameterNames(method.getMethod());
				Key<?>[] keys = new Key<?>[params.length];
				for(int i=0;i<params.length;i++) {
					String param_name = param_names != null ? param_names[i] : null;
					keys[i] = getKey(where, new ParamInjectionPoint(injector, method, i, param_name, params[i], anns_list[i], resolver), resolver);
				}
				return keys;
			} catch(SystemException se) {
				throw se.addScene("Class", where).addScene("Method", method);
			}
		}
		
		/**
		 * Same as for methods, for the chosen constructor's parameters; failures get the declaring
		 * class and constructor attached.
		 */
		private Key<?>[] getInjectKey(Constructor2 con, TypeResolver resolver) {
			Class2 where = con.getDeclaringClass();
			try {
				Type[] params = con.getGenericParameterTypes();
				Annotation[][] anns_list = con.getParameterAnnotations();
				String[] param_names = ParamNames.getParameterNames(con.getConstructor());
				Key<?>[] keys = new Key<?>[params.length];
				for(int i=0;i<params.length;i++) {
					String param_name = param_names != null ? param_names[i] : null;
					keys[i] = getKey(where, new ParamInjectionPoint(injector, con, i, param_name, params[i], anns_list[i], resolver), resolver);
				}
				return keys;
			} catch(SystemException se) {
				throw se.addScene("Class", where).addScene("Constructor", con);
			}
		}
	}
}
