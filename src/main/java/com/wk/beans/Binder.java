/*
 * Collects injection configuration from modules and turns it into read-only maps that an injector
 * reads when it is built. That configuration covers bindings from keys to classes, instances,
 * providers or components, plus scopes, immutable classes, context listeners and per-class
 * annotations. Installing a module runs its configure step, then scans the module for @Provides
 * methods and binds each one through a generated provider. Bindings are kept as an ordered list of
 * key/binding entries, and the shared forTest flag is stamped onto every key created while it is
 * set. The create…For methods are called during injector construction, and createBindingsFor
 * converts each binding kind into a provider and rejects duplicate keys.
 */
package com.wk.beans;

import com.wk.lang.ComponentAnnotation;
import com.wk.lang.Named;
import com.wk.lang.ScopeAnnotation;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.AnnotationImpl;
import com.wk.util.ClassUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only install and installForTest are synchronized; the bind, add and create methods take no lock,
 * so configuration done outside install runs without one.
 */
public final class Binder {
    private static final Log logger = LogFactory.getLog();

    // 不变类
    private final Set<Class<?>> immutableClasses = new HashSet<>();
    // 域
    private final Map<Class<? extends Annotation>, Scope> scopes = new HashMap<>();
    // 上下文监听器
    private final List<ContextListener> ctxListeners = new ArrayList<>();
    // 组件提供者映射。<组件注解类, 组件提供者或组件提供者类>
    private final Map<Class<? extends Annotation>, Object> componentProviders = new HashMap<>();
    // 类注解
    private final Map<TypeLiteral<?>, Annotation[]> classAnnotations = new HashMap<>();

    /**
     * Pairs a key with its binding. Entries stay in insertion order, so replaceWith finds the
     * newest match first and createBindingsFor reports a duplicate at the later entry.
     */
    private static class Entry {
        final BinderKey<?> key;
        final Binding<?> binding;

        public Entry(BinderKey<?> key, Binding<?> binding) {
            this.key = key;
            this.binding = binding;
        }
    }

    /**
     * A list rather than a map, so a key can still be swapped by replaceWith after it is added;
     * duplicate keys are only detected when an injector is created.
     */
    private final List<Entry> binders = new ArrayList<>();
    // 仅测试用定义的Bean的标记
    private boolean forTest = false;

    boolean isForTest() {
        return forTest;
    }

    /**
     * While true, every BinderKey built by the bind methods is created with forTest set, and
     * createBindingsFor later drops those keys outside the DEVELOPMENT stage.
     */
    void setForTest(boolean forTest) {
        this.forTest = forTest;
    }

    /**
     * Passing null to the varargs constructor hands it a null array, which the modules != null
     * check below absorbs, so the binder starts empty.
     */
    Binder() {
        this(null);
    }

    /**
     * Modules are installed in array order and null entries are skipped; a module that binds a key
     * already bound by an earlier one only fails later, in createBindingsFor.
     */
    Binder(IModule... modules) {
        if (modules != null) {
            for (IModule module : modules) {
                if (module != null) {
                    install(module);
                }
            }
        }
    }

    /**
     * 安装模块
     *
     * @param module 模块
     */
    public synchronized void install(IModule module) {
        // 配置模块
        module.configure(this);
        // 添加 Provides方法
        addMethodProviderFrom(module);
    }

    /**
     * 安装测试模块
     *
     * @param module 模块
     */
    public synchronized void installForTest(IModule module) {
        // The previous flag is saved and restored in finally, so nested calls keep the outer value
        // and an exception from configure does not leave later bindings marked as test-only.
        var old = forTest;
        forTest = true;
        try {
            install(module);
        } finally {
            forTest = old;
        }
    }

    /**
     * Matches keys by identity (==), not equals, so the caller must pass the exact key object that
     * addBinder stored, such as the one held by a BinderWithAnnotation. The binding is checked
     * again because the new key may carry a scope that an instance binding does not accept. Throws
     * when no entry holds oldKey.
     */
    BinderWithAnnotation replaceWith(BinderKey<?> oldKey, BinderKey<?> newKey) {
        int n = binders.size();
        for (int i = n - 1; i >= 0; --i) {
            var item = binders.get(i);
            if (item.key == oldKey) {
                var binding = item.binding;
                checkBinding(newKey, binding);
                binders.set(i, new Binder.Entry(newKey, binding));
                return new BinderWithAnnotation(this, newKey);
            }
        }
        throw new SystemException("SYS_INJECT_NO_BINDING_WITH_KEY")
                .addScene("Key", oldKey);
    }

    /**
     * An instance binding holds one fixed object, so its key may only have no scope or
     * Scopes.SINGLETON; any other scope is rejected here rather than at injection time.
     */
    private void checkBinding(BinderKey<?> key, Binding<?> binding) {
        if (binding instanceof InstanceBinding && key.scope != null && key.scope != Scopes.SINGLETON) {
            throw new SystemException("SYS_INJECT_INSTANCE_BIND_ONLY_TO_SINGLETON")
                    .addScene("Key", key);
        }
    }

    /**
     * Appends without a duplicate check and returns a fluent wrapper around the same key object,
     * which later calls like withName or withAnnotation may replace through replaceWith.
     */
    private BinderWithAnnotation addBinder(BinderKey<?> key, Binding<?> binding) {
        checkBinding(key, binding);
        binders.add(new Entry(key, binding));
        return new BinderWithAnnotation(this, key);
    }

    /**
     * 将Provides方法添加至绑定。
     *
     * @param module 模块
     */
    private void addMethodProviderFrom(IModule module) {
        // Runs after module.configure in install, so scopes bound inside configure are already in
        // the scopes map when getScope inspects the @Provides methods found here.
        var methods = ClassUtil.getAllMethods(module.getClass());
        for (var method : methods) {
            if (method.isAnnotationPresent(Provides.class)) {
                addMethodProvider(module, method);
            }
        }
    }

    /**
     * 添加方法提供类
     *
     * @param providers 提供类
     * @param method    提供方法
     */
    private <T> void addMethodProvider(Object providers, Method method) {
        // Lets non-public @Provides methods be invoked reflectively on the module instance.
        method.setAccessible(true);
        // The parameter lookups are built once at install time; each one resolves its bean only
        // when the provider's get is called.
        AdvancedProvider<?>[] parameterProviders = getParameterProviders(method);
        TypeLiteral<T> returnType = new TypeLiteral<>(method.getGenericReturnType());
        // Throws if the method has a scope annotation that has not been bound with bindScope, so
        // the scope must be bound before the module holding the method is installed.
        Scope scope = getScope(method);
        Annotation[] bindingAnns = Annotations.getBindingAnnotations(method.getAnnotations());
        String name = getNameOf(method);
        // Each get call resolves every parameter through the current context, in parameter order,
        // and then calls the method on the module instance; nothing is cached here.
        AdvancedProvider<T> provider = new AdvancedProvider<T>() {
            @SuppressWarnings("unchecked")
            @Override
            public T get(InjectorContext context) {
                int n = parameterProviders.length;
                Object[] parameters = new Object[n];
                for (int i = 0; i < n; i++) {
                    parameters[i] = parameterProviders[i].get(context);
                }
                try {
                    return (T) method.invoke(providers, parameters);
                } catch (IllegalAccessException e) {
                    // Access was already opened by setAccessible above, so this exception is
                    // treated as impossible.
                    throw new AssertionError(e);
                } catch (InvocationTargetException e) {
                    // Rethrows with the exception the provider method itself threw as the cause,
                    // not the reflective wrapper.
                    throw new SystemException("SYS_INJECT_CALL_PROVIDER_METHOD_ERROR", e.getCause());
                }
            }

            @Override
            public Scope getScope() {
                return scope;
            }
        };
        // The provider is an AdvancedProvider, so bindToProvider stores it as an
        // AdvancedProviderInstanceBinding. The key then takes the method's @Named value (or "")
        // and its binding annotations through the fluent calls.
        bindToProvider(returnType, provider)
                .withName(name)
                .withAnnotation(bindingAnns);
    }

    /**
     * Returns the value of the first Named annotation; "" means the parameter is unnamed.
     */
    private String getInjectName(Annotation[] anns) {
        for (var ann : anns) {
            if (ann instanceof Named) {
                return ((Named) ann).value();
            }
        }
        return "";
    }

    private AdvancedProvider<?>[] getParameterProviders(Method method) {
        var paramTypes = method.getGenericParameterTypes();
        var paramAnnotations = method.getParameterAnnotations();
        int n = paramTypes.length;
        TypeLiteral<?>[] types = new TypeLiteral[n];
        Annotation[][] paramBindingAnns = new Annotation[n][];
        String[] names = new String[n];
        for (int i = 0; i < n; ++i) {
            types[i] = new TypeLiteral<>(paramTypes[i]);
            paramBindingAnns[i] = Annotations.getBindingAnnotations(paramAnnotations[i]);
            names[i] = getInjectName(paramAnnotations[i]);
        }

        AdvancedProvider<?>[] providers = new AdvancedProvider[n];
        for (int i = 0; i < n; ++i) {
            providers[i] = providerFrom(types[i], names[i], paramBindingAnns[i]);
        }
        return providers;
    }

    /**
     * Parameters of raw type Key, Injector or InjectorContext are served from the context itself
     * and never looked up as beans; every other type goes through getBean with a fixed key.
     */
    private <T> AdvancedProvider<T> providerFrom(TypeLiteral<T> type, String name,
                                                 Annotation[] anns) {
        return new AdvancedProvider<T>() {
            // Built once per parameter, not on every get call; the name and binding annotations
            // come from the parameter itself.
            final Key<T> key = new Key<>(type, name, null, anns);

            @Override
            public T get(InjectorContext<T> context) {
                var from = type.getRawType();
                // Comparing the raw type means a parameter declared as Key<Foo> or
                // InjectorContext<Bar> also matches.
                if (from == Key.class) {
                    return (T) context.getKey();
                } else if (from == Injector.class) {
                    return (T) context.getInjector();
                } else if (from == InjectorContext.class) {
                    return (T) context;
                }
                return context.getInjector().getBean(context, key);
            }

            @Override
            public Scope getScope() {
                // These per-parameter lookups carry no scope of their own.
                return null;
            }
        };
    }

    /**
     * The first annotation whose type is meta-annotated with ScopeAnnotation decides the scope; a
     * method with none defaults to Scopes.SINGLETON.
     */
    private Scope getScope(Method method) {
        for (var ann : method.getAnnotations()) {
            var type = ann.annotationType();
            if (type.isAnnotationPresent(ScopeAnnotation.class)) {
                var scope = scopes.get(type);
                if (scope == null) {
                    throw new SystemException("SYS_INJECT_UNBINDED_SCOPE_ANNOTATION")
                            .addScene("Class", type);
                }
                return scope;
            }
        }
        return Scopes.SINGLETON;
    }

    /**
     * Injector工厂调用函数。
     */
    Set<Class<?>> createImmutableClassesFor(Injector injector) {
        // Collections.unmodifiableSet returns a read-only view, so classes added to the binder
        // afterwards are still visible through it.
        return Collections.unmodifiableSet(immutableClasses);
    }

    /**
     * Injector工厂调用函数。
     */
    Map<Class<? extends Annotation>, Scope> createScopesFor(Injector injector) {
        // A read-only view of the live map, as with the immutable classes above.
        return Collections.unmodifiableMap(scopes);
    }

    /**
     * Injector工厂调用函数。
     */
    Map<TypeLiteral<?>, Annotation[]> createClassAnnotationsFor(Injector injector) {
        return Collections.unmodifiableMap(classAnnotations);
    }

    /**
     * Injector工厂调用函数。
     */
    ContextListener[] createContextListenersFor(Injector injector) {
        // Returns null rather than an empty array when no listener is registered, so callers must
        // check for null.
        if (ctxListeners.size() > 0) {
            return ctxListeners.toArray(new ContextListener[ctxListeners.size()]);
        }
        return null;
    }

    /**
     * Injector工厂调用函数。
     */
    Map<Class<? extends Annotation>, ComponentProvider<?>> createComponentProvidersFor(Injector injector) {
        // Stored values are either provider instances, used as they are, or provider classes,
        // which are wrapped with this injector. Any other value fails the whole call.
        Map<Class<? extends Annotation>, ComponentProvider<?>> map = new HashMap<>(componentProviders.size());
        var entries = componentProviders.entrySet();
        for (var entry : entries) {
            var compType = entry.getKey();
            var value = entry.getValue();
            if (value instanceof ComponentProvider) {
                map.put(compType, (ComponentProvider<?>) value);
                continue;
            }
            if (value instanceof Class && ComponentProvider.class.isAssignableFrom((Class<?>) value)) {
                map.put(compType, new ComponentClassComponentProvider<>(injector, (Class) value));
                continue;
            }
            throw new SystemException("SYS_INJECT_UNKNOWN_COMPONENT_TYPE")
                    .addScene("ComponentProvider", value);
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * Injector工厂调用函数。
     */
    Map<BinderKey<?>, AdvancedProvider<?>> createBindingsFor(Injector injector) {
        // Only the DEVELOPMENT stage counts as a test environment here; in every other stage, keys
        // created while forTest was set are dropped.
        boolean isForTest = (injector.getStage() == Stage.DEVELOPMENT);
        Map<BinderKey<?>, AdvancedProvider<?>> map = new HashMap<>(binders.size());
        for (var entry : binders) {
            var key = entry.key;
            var value = entry.binding;
            if (!isForTest && key.forTest) {  // 非测试环境跳过 forTest 的定义.
                continue;
            }
            // Checked after the forTest skip, so a dropped entry never triggers a duplicate. The
            // exception names the second entry found for an equal key.
            if (map.containsKey(key)) {
                throw new SystemException("SYS_INJECT_DUPLICATE_BINDING")
                        .addScene("Key", key);
            }
            // Dispatches on the concrete binding type. Every kind except the two instance-like
            // ones receives key.scope, so the scope chosen on the key is applied by the provider
            // built here.
            if (value instanceof ClassBinding) {
                var binding = ((ClassBinding<?>) value);
                map.put(key, new ClassProvider<>(injector, binding.to, key.scope));
            } else if (value instanceof InstanceBinding) {
                var binding = ((InstanceBinding<?>) value);
                // No scope is passed; checkBinding has already limited instance bindings to no
                // scope or singleton.
                map.put(key, new BeanProvider<>(binding.to));
            } else if (value instanceof ProviderBinding) {
                var binding = ((ProviderBinding<?>) value);
                map.put(key, new ProviderClassProvider<>(injector, binding.to, key.scope));
            } else if (value instanceof ProviderInstanceBinding) {
                var binding = ((ProviderInstanceBinding<?>) value);
                map.put(key, new ProviderInstanceProvider<>(injector, binding.to, key.scope));
            } else if (value instanceof AdvancedProviderBinding) {
                var binding = ((AdvancedProviderBinding<?>) value);
                map.put(key, new AdvancedProviderClassProvider<>(injector, binding.to, key.scope));
            } else if (value instanceof AdvancedProviderInstanceBinding) {
                var binding = (AdvancedProviderInstanceBinding<?>) value;
                // Used as is, without key.scope; a provider from a @Provides method brings its own
                // scope through getScope.
                map.put(key, binding.to);
            } else if (value instanceof ComponentAnnotationBinding) {
                var binding = (ComponentAnnotationBinding<?>) value;
                // Component annotations are resolved only now, so bindComponent may be called
                // before or after bindToComponent as long as it happens before the injector is
                // created.
                var provider = componentProviders.get(binding.to);
                if (provider == null) {
                    throw new SystemException("SYS_INJECT_UNBIND_COMPONENT_ANNOTATION")
                            .addScene("Annotation", binding.to);
                }
                if (provider instanceof ComponentProvider) {
                    // key.getFrom() passes the requested type so that one component provider can
                    // serve several bound types.
                    map.put(key, new ComponentProviderProvider<>(injector, key.getFrom(), (ComponentProvider) provider, key.scope));
                } else if (provider instanceof Class && ComponentProvider.class.isAssignableFrom((Class<?>) provider)) {
                    map.put(key, new ComponentClassProvider<>(injector, key.getFrom(), (Class) provider, key.scope));
                } else {
                    throw new SystemException("SYS_INJECT_UNKNOWN_COMPONENT_TYPE")
                            .addScene("ComponentProvider", provider);
                }
            } else if (value instanceof ComponentProviderBinding) {
                var binding = (ComponentProviderBinding<?>) value;
                // A component provider bound directly needs no lookup in componentProviders.
                map.put(key, new ComponentProviderProvider(injector, key.getFrom(), binding.to, key.scope));
            } else {
                throw new SystemException("SYS_INJECT_UNKNOWN_BINDING")
                        .addScene("BindingClass", value.getClass());
            }
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * 添加不变类
     *
     * @param classes 不变类
     */
    public void addImmutableClass(Class<?>... classes) {
        // A null array is ignored; the set drops repeated classes.
        if (classes != null) {
            for (var cls : classes) {
                immutableClasses.add(cls);
            }
        }
    }

    /**
     * 添加上下文监听器。
     *
     * @param listeners 监听器
     */
    public void addContextListener(ContextListener... listeners) {
        // Repeats are detected with contains (equals), and the first registration order is kept.
        if (listeners != null) {
            for (var listener : listeners) {
                if (!ctxListeners.contains(listener)) {
                    ctxListeners.add(listener);
                }
            }
        }
    }

    /**
     * 为类注入指定注解。
     *
     * @param cls     类
     * @param annType 注解类型
     */
    public void bindAnnotation(Class<?> cls, Class<? extends Annotation> annType) {
        // Builds one annotation instance from the type and delegates to the varargs form, so the
        // same duplicate rule applies.
        bindAnnotation(cls, AnnotationImpl.create(annType));
    }

    public void bindAnnotation(TypeLiteral<?> cls, Class<? extends Annotation> annType) {
        bindAnnotation(cls, AnnotationImpl.create(annType));
    }

    /**
     * The class is wrapped into a TypeLiteral, so the Class and TypeLiteral overloads share one
     * key space. A null array is ignored, an empty array is still stored, and a second binding for
     * the same type throws.
     */
    public void bindAnnotation(Class<?> cls, Annotation... anns) {
        if (anns == null) {
            return;
        }
        if (classAnnotations.put(new TypeLiteral<>(cls), anns) != null) {
            throw new SystemException("SYS_INJECT_DUPLICATE_ANNOTATION_BINDING")
                    .addScene("Class", cls);
        }
    }

    public void bindAnnotation(TypeLiteral<?> cls, Annotation... anns) {
        if (anns == null) {
            return;
        }
        if (classAnnotations.put(cls, anns) != null) {
            throw new SystemException("SYS_INJECT_DUPLICATE_ANNOTATION_BINDING")
                    .addScene("Class", cls);
        }
    }

    /**
     * 绑定域实体。
     *
     * @param annCls 域注解类。
     * @param scope  域实体
     */
    public void bindScope(Class<? extends Annotation> annCls, Scope scope) {
        // Only annotation types meta-annotated with ScopeAnnotation are accepted, and each may be
        // bound to one scope only.
        if (!annCls.isAnnotationPresent(ScopeAnnotation.class)) {
            throw new SystemException("SYS_INJECT_NOT_SCOPE_ANNOTATIONED_CLASS")
                    .addScene("Class", annCls);
        }
        if (scopes.put(annCls, scope) != null) {
            throw new SystemException("SYS_INJECT_DUPLICATE_SCOPE_BINDING")
                    .addScene("From", annCls)
                    .addScene("To", scope);
        }
    }

    /**
     * 绑定组件提供者。
     *
     * @param annCls   组件注解类。
     * @param provider 组件提供者。
     */
    public void bindComponent(Class<? extends Annotation> annCls, ComponentProvider<?> provider) {
        // Instances and classes share the componentProviders map, so binding an instance and a
        // class for the same annotation also counts as a duplicate.
        if (!annCls.isAnnotationPresent(ComponentAnnotation.class)) {
            throw new SystemException("SYS_INJECT_NOT_COMPONENT_ANNOTATIONED_CLASS")
                    .addScene("Class", annCls);
        }
        if (componentProviders.put(annCls, provider) != null) {
            throw new SystemException("SYS_INJECT_DUPLICATE_COMPONENT_BINDING")
                    .addScene("From", annCls)
                    .addScene("To", provider);
        }
    }

    /**
     * 绑定组件提供者类。
     *
     * @param annCls        组件注解类。
     * @param componentType 组件提供者类。
     */
    public void bindComponent(Class<? extends Annotation> annCls, Class<? extends ComponentProvider> componentType) {
        if (!annCls.isAnnotationPresent(ComponentAnnotation.class)) {
            throw new SystemException("SYS_INJECT_NOT_COMPONENT_ANNOTATIONED_CLASS")
                    .addScene("Class", annCls);
        }
        if (componentProviders.put(annCls, componentType) != null) {
            throw new SystemException("SYS_INJECT_DUPLICATE_COMPONENT_BINDING")
                    .addScene("From", annCls)
                    .addScene("To", componentType);
        }
    }

    /**
     * Returns "" when the class has no Named annotation, which serves as the unnamed key.
     */
    private String getNameOf(Class<?> cls) {
        var named = cls.getAnnotation(Named.class);
        if (named != null) {
            return named.value();
        }
        return "";
    }

    private String getNameOf(Method method) {
        var named = method.getAnnotation(Named.class);
        if (named != null) {
            return named.value();
        }
        return "";
    }

    // =========================================================================
    // = 绑定实现
    // =========================================================================

    /**
     * 绑定到类。
     *
     * @param from Class 被绑定类
     * @param to   被绑定类的实现类
     */
    public <T> BinderWithAnnotation bind(Class<T> from, Class<? extends T> to) {
        // The name and binding annotations come from the implementation class, not the bound type.
        // For example, bind(Service.class, FastService.class) where FastService has @Named("fast")
        // registers the key (Service, "fast").
        if (from == to) {
            throw new SystemException("SYS_INJECT_SAME_CLASS_FOR_BINDING")
                    .addScene("Class", from);
        }
        return addBinder(new BinderKey<>(from, getNameOf(to), forTest), new ClassBinding<>(to))
                .withAnnotation(Annotations.getBindingAnnotations(to));
    }

    /**
     * 绑定到类字面量。
     *
     * @param from Class 被绑定类
     * @param to   TypeLiteral
     */
    public <T> BinderWithAnnotation bind(Class<T> from, TypeLiteral<? extends T> to) {
        // Only the raw type of the literal is inspected for Named and binding annotations.
        return addBinder(new BinderKey<>(from, getNameOf(to.getRawType()), forTest), new ClassBinding<>(to))
                .withAnnotation(Annotations.getBindingAnnotations(to.getRawType()));
    }

    /**
     * 绑定到类。
     *
     * @param from TypeLiteral 被绑定类的字面量
     * @param to   被绑定类的实现类
     */
    public <T> BinderWithAnnotation bind(TypeLiteral<T> from, Class<? extends T> to) {
        return addBinder(new BinderKey<>(from, getNameOf(to), forTest), new ClassBinding<>(to))
                .withAnnotation(Annotations.getBindingAnnotations(to));
    }

    /**
     * 绑定到类字面量。
     *
     * @param from TypeLiteral 被绑定类的字面量
     * @param to   TypeLiteral
     */
    public <T> BinderWithAnnotation bind(TypeLiteral<T> from, TypeLiteral<? extends T> to) {
        return addBinder(new BinderKey<>(from, getNameOf(to.getRawType()), forTest), new ClassBinding<>(to))
                .withAnnotation(Annotations.getBindingAnnotations(to.getRawType()));
    }

    /**
     * 绑定到类实例。
     *
     * @param from Class 被绑定的类
     * @param to   T   被绑定类的实例
     */
    public <T> BinderWithAnnotation bindInstance(Class<T> from, T to) {
        // No name or annotations are taken from the instance; they can only be added through the
        // returned BinderWithAnnotation.
        return addBinder(new BinderKey<>(from, forTest), new InstanceBinding<>(to));
    }

    /**
     * 绑定到类实例。
     *
     * @param from TypeLiteral 被绑定的类的字面量
     * @param to   T   被绑定类的实例
     */
    public <T> BinderWithAnnotation bindInstance(TypeLiteral<T> from, T to) {
        return addBinder(new BinderKey<>(from, forTest), new InstanceBinding<>(to));
    }

    /**
     * 绑定到组件注解类。
     *
     * @param from Class 被绑定的类
     * @param to   Class 组件注解的类
     */
    public <T> BinderWithAnnotation bindToComponent(Class<T> from, Class<? extends Annotation> to) {
        // Only the annotation type is checked here; its provider is looked up in
        // createBindingsFor.
        if (!to.isAnnotationPresent(ComponentAnnotation.class)) {
            throw new SystemException("SYS_INJECT_NOT_COMPONENT_ANNOTATIONED_CLASS")
                    .addScene("Class", to);
        }
        return addBinder(new BinderKey<>(from, forTest), new ComponentAnnotationBinding<>(to));
    }

    /**
     * 绑定到组件提供者。
     *
     * @param from Class 被绑定的类
     * @param to   ComponentProvider 组件提供者
     */
    public <T> BinderWithAnnotation bindToComponent(Class<T> from, ComponentProvider<? extends T> to) {
        return addBinder(new BinderKey<>(from, forTest), new ComponentProviderBinding<>(to));
    }

    /**
     * 绑定到提供者实例。
     *
     * @param from Class      被绑定类
     * @param to   AdvancedProvider 类实例的提供者
     */
    public <T> BinderWithAnnotation bindToProvider(Class<T> from, IProvider<? extends T> to) {
        // The runtime type picks the binding kind: an AdvancedProvider is kept as one, and any
        // other IProvider is stored as a Provider.
        if (to instanceof AdvancedProvider) {
            return addBinder(new BinderKey<>(from, forTest), new AdvancedProviderInstanceBinding((AdvancedProvider<?>) to));
        }
        return addBinder(new BinderKey<>(from, forTest), new ProviderInstanceBinding((Provider) to));
    }

    /**
     * 绑定到提供者类。
     *
     * @param from Class 被绑定类
     * @param to   AdvancedProvider 类实现的提供者类
     */
    public <T> BinderWithAnnotation bindToProvider(Class<T> from, Class<? extends IProvider<? extends T>> to) {
        // The class-based form chooses the binding kind by assignability, since there is no
        // instance to test.
        if (AdvancedProvider.class.isAssignableFrom(to)) {
            return addBinder(new BinderKey<>(from, forTest), new AdvancedProviderBinding((Class) to));
        }
        return addBinder(new BinderKey<>(from, forTest), new ProviderBinding((Class) to));
    }

    /**
     * 绑定到提供者实例。
     *
     * @param from TypeLiteral 被绑定类的字面量
     * @param to   AdvancedProvider 类实例的提供者
     */
    public <T> BinderWithAnnotation bindToProvider(TypeLiteral<T> from, IProvider<? extends T> to) {
        // Same dispatch as the Class overload, for a generic bound type given as a TypeLiteral.
        if (to instanceof AdvancedProvider) {
            return addBinder(new BinderKey<>(from, forTest), new AdvancedProviderInstanceBinding((AdvancedProvider<?>) to));
        }
        return addBinder(new BinderKey<>(from, forTest), new ProviderInstanceBinding((Provider) to));
    }

    public <T> BinderWithAnnotation bindToProvider(TypeLiteral<T> from, Class<? extends IProvider<? extends T>> to) {
        if (AdvancedProvider.class.isAssignableFrom(to)) {
            return addBinder(new BinderKey<>(from, forTest), new AdvancedProviderBinding((Class) to));
        }
        return addBinder(new BinderKey<>(from, forTest), new ProviderBinding((Class) to));
    }

    /**
     * Holds the implementation type; createBindingsFor turns it into a ClassProvider with the
     * key's scope.
     */
    static class ClassBinding<T> implements Binding<T> {
        final TypeLiteral<T> to;

        /**
         * A plain Class is normalised to a TypeLiteral so that both bind overloads store the same
         * form.
         */
        ClassBinding(Class<T> to) {
            this(new TypeLiteral<T>(to));
        }

        ClassBinding(TypeLiteral<T> to) {
            this.to = to;
        }
    }

    /**
     * Holds the one object returned for the key; checkBinding limits its key scope to none or
     * singleton.
     */
    static class InstanceBinding<T> implements Binding<T> {
        final T to;

        InstanceBinding(T to) {
            this.to = to;
        }
    }

    /**
     * Holds a Provider class, which is turned into a ProviderClassProvider when the injector is
     * created.
     */
    static class ProviderBinding<T> implements Binding<T> {
        final Class<? extends Provider<? extends T>> to;

        ProviderBinding(Class<? extends Provider<? extends T>> to) {
            this.to = to;
        }
    }

    static class ProviderInstanceBinding<T> implements Binding<T> {
        final Provider<? extends T> to;

        ProviderInstanceBinding(Provider<? extends T> to) {
            this.to = to;
        }
    }

    /**
     * Holds a ready AdvancedProvider, which createBindingsFor places in the map directly.
     */
    static class AdvancedProviderInstanceBinding<T> implements Binding<T> {
        final AdvancedProvider<? extends T> to;

        AdvancedProviderInstanceBinding(AdvancedProvider<? extends T> to) {
            this.to = to;
        }
    }

    static class AdvancedProviderBinding<T> implements Binding<T> {
        final Class<? extends AdvancedProvider<? extends T>> to;

        AdvancedProviderBinding(Class<? extends AdvancedProvider<? extends T>> to) {
            this.to = to;
        }
    }

    /**
     * Holds only the component annotation type; the matching provider comes from
     * componentProviders.
     */
    static class ComponentAnnotationBinding<T> implements Binding<T> {
        final Class<? extends Annotation> to;

        ComponentAnnotationBinding(Class<? extends Annotation> to) {
            this.to = to;
        }
    }

    static class ComponentProviderBinding<T> implements Binding<T> {
        final ComponentProvider<? extends T> to;

        ComponentProviderBinding(ComponentProvider<T> to) {
            this.to = to;
        }
    }

    /**
     * Has no methods and exists for dispatch. A new implementation also needs its own branch in
     * createBindingsFor, or that method throws SYS_INJECT_UNKNOWN_BINDING.
     */
    interface Binding<T> {
    }
}
